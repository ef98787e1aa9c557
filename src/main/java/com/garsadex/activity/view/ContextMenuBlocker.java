package com.garsadex.activity.view;

import android.view.ContextMenu;
import android.view.View;

/**
 * Keeps the context menu (copy, paste) of the code field empty.
 */
class ContextMenuBlocker implements View.OnCreateContextMenuListener {

	final NumberEditView view;

	ContextMenuBlocker(NumberEditView view) {
		this.view = view;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.clear();
	}
}
