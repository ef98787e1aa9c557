/*
 * Builds a full-size relative layout holding one centred, numeric-only EditText on a light-grey
 * background, with long press, context menu, cursor and text selection switched off and an
 * optional length cap. Callers read the typed value through getText, which hands back the inner
 * field's live Editable.
 */
package com.garsadex.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class NumberEditView extends RelativeLayout {
	private static final String TAG = "NumberEditView";

	private EditText mEditText;

	public NumberEditView(Context ctx, int maxLength) {
		super(ctx);

		// The container fills its parent, so the CENTER_IN_PARENT rule below centres the field
		// within the whole available area rather than a wrapped box.
		setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mEditText = new EditText(ctx);

		LayoutParams editViewLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		editViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);
		editViewLayoutParams.leftMargin = ViewUtils.dp(16);
		editViewLayoutParams.rightMargin = ViewUtils.dp(16);
		editViewLayoutParams.topMargin = ViewUtils.dp(16);

		mEditText.setLayoutParams(editViewLayoutParams);
		mEditText.setGravity(Gravity.CENTER);
		mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

		Drawable backDrawable = ViewUtils.colorDrawable(Color.LTGRAY);
		mEditText.setBackgroundDrawable(backDrawable);

		// block copy/paste: no long click, no context menu, no selection actions
		mEditText.setLongClickable(false);
		mEditText.setOnCreateContextMenuListener(new ContextMenuBlocker(this));

		mEditText.setCursorVisible(false);
		mEditText.setTextIsSelectable(false);

		mEditText
				.setCustomSelectionActionModeCallback(new SelectionCallbackBlocker(
						this));

		// NO_EXTRACT_UI stops the input method from opening its full-screen editor in landscape,
		// so typing stays in this field.
		mEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		// A maxLength of zero or less adds no filter, so input length is unbounded; a value of 6
		// cuts entry off at six characters.
		if (maxLength > 0) {
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					maxLength) });
		}

		this.addView(mEditText);
	}

	/**
	 * Returns the field's own Editable, not a String copy, so it reflects later typing.
	 */
	public Editable getText() {
		return mEditText.getText();

	}

}
