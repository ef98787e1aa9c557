/*
 * Edits the logged-in user's personal note and saves it through the IM SDK. The user record is
 * fetched once in onCreate and serves as the saved baseline. A text watcher updates a length
 * counter and hides the save button while the text equals that baseline. Both the save button and
 * the back-press dialog go through saveNote, which finishes the screen on a zero result and shows
 * a failure toast otherwise. Leaving with unsaved changes asks whether to save or discard.
 */
package com.norveno.im.ui.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改个人备注信息的页面
 */

public class BAModifyNoteActivity extends BABaseActivity {
    EditText etChangeNoteEdit;
    TextView tvChangeNoteLength;

    /**
     * Baseline for the saved note. Only saveNote changes its note, and only after a successful
     * call, so a match against it means the text is unchanged since the last save.
     */
    private BAUser self;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_change_note);

        etChangeNoteEdit = (EditText)findViewById(R.id.et_change_note_edit);
        tvChangeNoteLength = (TextView)findViewById(R.id.tv_change_note_length);

        initTitleView(findViewById(R.id.view_change_note_title));

        titleName.setText(R.string.im_self_item_note);
        titleRightFun1.setText(R.string.im_text_save);
        titleRightFun1.setVisibility(View.VISIBLE);

        String userID = BALoginInfos.getInstance().getUserID();
        self = BABusinessApi.getBAUserBySequenceId(userID);

        etChangeNoteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int count = s.length();
                String text = count + getString(R.string.im_change_note_limit);
                tvChangeNoteLength.setText(text);

                // Hides save while the edit matches the saved note. For example, deleting a
                // character and retyping it hides the button again.
                if(s.toString().equals(self.getNote())){
                    titleRightFun1.setVisibility(View.GONE);
                }else{
                    titleRightFun1.setVisibility(View.VISIBLE);
                }
            }
        });

        // Set after the watcher is attached, so the watcher runs for the initial text and fills
        // the counter and the save button's visibility from the start.
        etChangeNoteEdit.setText(self.getNote());
        if(!TextUtils.isEmpty(self.getNote())){
            etChangeNoteEdit.setSelection(self.getNote().length());
        }

        titleRightFun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newNote = etChangeNoteEdit.getText().toString();

                // An unchanged note ends here with no toast and no closing.
                if (newNote.equals(self.getNote())) {
                    return;
                }

                // Zero from the SDK means success. Any other value keeps the screen open so the
                // user can try again.
                if (saveNote(newNote) == 0) {
                    titleRightFun1.setVisibility(View.INVISIBLE);
                    BAUtil.showToast(BAModifyNoteActivity.this, R.string.im_text_save_ok);
                    finish();
                } else {
                    BAUtil.showToast(BAModifyNoteActivity.this, R.string.im_text_save_fail);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        final String newNote = etChangeNoteEdit.getText().toString();
        // The second test treats an empty field as unchanged when no note was ever stored, because
        // the first test compares "" with null and fails.
        if (newNote.equals(self.getNote()) || (self.getNote() == null && newNote.equals(""))) {
            super.onBackPressed();
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.im_modify_note_dialog)
                .setPositiveButton(R.string.im_text_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (saveNote(newNote) == 0) {
                            titleRightFun1.setVisibility(View.INVISIBLE);
                            BAUtil.showToast(BAModifyNoteActivity.this, R.string.im_text_save_ok);
                            finish();
                        } else {
                            BAUtil.showToast(BAModifyNoteActivity.this, R.string.im_text_save_fail);
                        }
                    }
                })
                .setNegativeButton(R.string.im_text_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Discard leaves without saving, and the typed text is dropped.
                        finish();
                    }
                })
                .show();
    }

    /**
     * Sends only the NOTE key for the logged-in user and returns the SDK's status code as is, with
     * 0 meaning success.
     */
    private int saveNote(String newNote) {
        Map<String, String> userInfos = new HashMap<>(1);
        userInfos.put("NOTE", newNote);
        // self is updated only when the call succeeds, so after a failure the text still counts as
        // unsaved: save retries it and back asks again.
        int result = BAIM.getInstance().changUserInfos(BALoginInfos.getInstance().getUserID(), userInfos);
        if (result == 0) {
            self.setNote(newNote);
        }
        return result;
    }
}
