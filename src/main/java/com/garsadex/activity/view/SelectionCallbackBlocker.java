package com.garsadex.activity.view;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Refuses the text selection mode of the code field, so nothing can be copied or pasted.
 */
class SelectionCallbackBlocker implements ActionMode.Callback {

	final NumberEditView view;

	SelectionCallbackBlocker(NumberEditView view) {
		this.view = view;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
	}
}
