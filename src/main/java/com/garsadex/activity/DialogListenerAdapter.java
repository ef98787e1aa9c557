package com.garsadex.activity;

/**
 * DialogListener that does nothing; subclasses override what they need.
 */
public class DialogListenerAdapter implements DialogListener {

    @Override
    public void onConfirm(int id) {
    }

    @Override
    public void onDismiss(int id) {
    }
}
