/*
 * Supplies a fragment whose only behavior of its own is inflating the im_fragment_app layout;
 * passing false for attachToRoot leaves adding the view to the fragment manager.
 */
package com.norveno.im.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norveno.im.R;

public class BAAppFragment extends BABaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.im_fragment_app, container, false);
    }

}
