package com.quaralia.frame.core.controls;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 搜索栏（布局 frm_searchbar，基础页面中默认隐藏，创建本对象时显示）：输入回车或点搜索时回调 search(keyword)，清除时回调空关键字
 */
public class FrmSearchBar {

    public interface SearchActionListener {
        void search(String keyword);
    }

    private View searchBar;
    private EditText etSearch;
    private View ivClear;
    private SearchActionListener listener;

    public FrmSearchBar(View rootView, SearchActionListener listener) {
        this.listener = listener;
        searchBar = rootView.findViewById(FrmControlsUtil.getId("frm_searchbar"));
        if (searchBar == null) {
            // 传入的就是搜索栏本身（include 时改了id）
            searchBar = rootView;
        }
        searchBar.setVisibility(View.VISIBLE);
        etSearch = (EditText) searchBar.findViewById(FrmControlsUtil.getId("etSearch"));
        ivClear = searchBar.findViewById(FrmControlsUtil.getId("ivSearchClear"));
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        doSearch();
                    }
                    return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ivClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        ivClear.setVisibility(View.GONE);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearKeyWord();
                doSearch();
            }
        });
    }

    private void doSearch() {
        InputMethodManager imm = (InputMethodManager) etSearch.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }
        if (listener != null) {
            listener.search(etSearch.getText().toString());
        }
    }

    public void clearKeyWord() {
        etSearch.setText("");
    }

    public void hideSearch() {
        searchBar.setVisibility(View.GONE);
    }
}
