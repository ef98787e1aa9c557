package com.quaralia.mobileoa.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员选择输入框：以"姓名；"的形式显示已选人员，点击某个姓名即将其移除，
 * 移除后回调宿主页面（实现EpointEditTextCallBack）的removeUser。
 */
public class EpointEditTextView extends EditText {

    /** 调用方自定义的标识（如步骤Guid） */
    public String EETTAG = "";

    private ArrayList<String> nameList = new ArrayList<String>();
    private ArrayList<String> guidList = new ArrayList<String>();
    private ArrayList<String> dpList = new ArrayList<String>();

    public interface EpointEditTextCallBack {
        void removeUser(EpointEditTextView editTextView);
    }

    public EpointEditTextView(Context context) {
        super(context);
        init();
    }

    public EpointEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 是否显示光标并可输入
     */
    public void setVisible(boolean visible) {
        setCursorVisible(visible);
        setFocusable(visible);
        setFocusableInTouchMode(visible);
    }

    /**
     * 设置已选人员，三个列表按下标一一对应
     */
    public void setUsers(List<String> names, List<String> guids, List<String> dps) {
        // Copies first: callers pass this view's own lists back in after a removal.
        ArrayList<String> n = new ArrayList<String>(names);
        ArrayList<String> g = new ArrayList<String>(guids);
        ArrayList<String> d = new ArrayList<String>(dps);
        nameList = n;
        guidList = g;
        dpList = d;

        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (int i = 0; i < nameList.size(); i++) {
            int start = sb.length();
            sb.append(nameList.get(i));
            sb.setSpan(new UserSpan(guidList.get(i)), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append("；");
        }
        setText(sb);
    }

    /**
     * 移除一个人员并通知宿主页面
     */
    void removeUser(String guid) {
        int index = guidList.indexOf(guid);
        if (index < 0) {
            return;
        }
        nameList.remove(index);
        guidList.remove(index);
        if (index < dpList.size()) {
            dpList.remove(index);
        }
        if (getContext() instanceof EpointEditTextCallBack) {
            ((EpointEditTextCallBack) getContext()).removeUser(this);
        } else {
            setUsers(nameList, guidList, dpList);
        }
    }

    public ArrayList<String> getNameList() {
        return nameList;
    }

    public ArrayList<String> getGuidList() {
        return guidList;
    }

    public ArrayList<String> getDpList() {
        return dpList;
    }

    private class UserSpan extends ClickableSpan {
        private final String guid;

        UserSpan(String guid) {
            this.guid = guid;
        }

        @Override
        public void onClick(View widget) {
            removeUser(guid);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }
}
