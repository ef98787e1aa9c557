package com.quaralia.frame.actys.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.BaseActivity;

/**
 * 通用搜索页：输入关键字后回调 searchResult，返回时回调 searchCancel
 */
public class EpointCommonSearchActivity extends BaseActivity {

    public interface EpointCommonSearchListener {
        void searchResult(String searchContent);

        void searchCancel();
    }

    private static EpointCommonSearchListener searchListener;

    EditText etSearch;

    public static void commonSearch(Context context, String hint, EpointCommonSearchListener listener) {
        searchListener = listener;
        Intent intent = new Intent(context, EpointCommonSearchActivity.class);
        intent.putExtra("hint", hint);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_commonsearch);
        getNbBar().setNBTitle("搜索");
        getNbBar().nbRightText.setText("搜索");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
        etSearch = (EditText) findViewById(R.id.etCommonSearch);
        String hint = getIntent().getStringExtra("hint");
        if (hint != null) {
            etSearch.setHint(hint);
        }
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    onNBRight();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onNBRight() {
        EpointCommonSearchListener listener = searchListener;
        searchListener = null;
        if (listener != null) {
            listener.searchResult(etSearch.getText().toString());
        }
        finish();
    }

    @Override
    public void onNBBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        EpointCommonSearchListener listener = searchListener;
        searchListener = null;
        if (listener != null) {
            listener.searchCancel();
        }
        super.onBackPressed();
    }
}
