// Stand-in for the SlidingMenu library's SlidingMenu (side menus behind an activity's content).
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content above a left and a right menu. Showing a menu slides the content
 * aside so the menu, as wide as the screen less the behind offset, shows; a tap on the content
 * then slides it back. Menus open only through showMenu/showSecondaryMenu: swiping them open is
 * not offered here.
 */
public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    public static final int TOUCHMODE_NONE = 2;

    public static final int SLIDING_WINDOW = 0;

    private final FrameLayout mMenu;
    private final FrameLayout mSecondaryMenu;
    private final FrameLayout mContent;
    private int mMode = LEFT;
    private int mBehindOffset;

    public SlidingMenu(Context context) {
        super(context);
        mMenu = new FrameLayout(context);
        mSecondaryMenu = new FrameLayout(context);
        mContent = new FrameLayout(context);
        addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        addView(mSecondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMenu.setVisibility(GONE);
        mSecondaryMenu.setVisibility(GONE);
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    /** Only TOUCHMODE_NONE is offered: the content does not take swipes to open a menu. */
    public void setTouchModeAbove(int touchMode) {
    }

    /** The menus are not faded while sliding. */
    public void setFadeDegree(float degree) {
    }

    /** The menus do not move while sliding. */
    public void setBehindScrollScale(float scale) {
    }

    /** How much of the content stays in view beside an open menu, in pixels. */
    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        requestLayout();
    }

    /** Puts this view around the whole window (SLIDING_WINDOW) or the content area. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = slideStyle == SLIDING_WINDOW
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        while (parent.getChildCount() > 0) {
            View child = parent.getChildAt(0);
            parent.removeViewAt(0);
            mContent.addView(child);
        }
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        mMenu.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, mMenu, true);
    }

    public void setSecondaryMenu(int layoutRes) {
        mSecondaryMenu.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, mSecondaryMenu, true);
    }

    public boolean isMenuShowing() {
        return mMenu.getVisibility() == VISIBLE || mSecondaryMenu.getVisibility() == VISIBLE;
    }

    public void showMenu() {
        if (mMode == RIGHT) {
            showSecondaryMenu();
            return;
        }
        mSecondaryMenu.setVisibility(GONE);
        mMenu.setVisibility(VISIBLE);
        mContent.setTranslationX(menuWidth());
    }

    public void showSecondaryMenu() {
        if (mMode == LEFT) {
            showMenu();
            return;
        }
        mMenu.setVisibility(GONE);
        mSecondaryMenu.setVisibility(VISIBLE);
        mContent.setTranslationX(-menuWidth());
    }

    public void showContent() {
        mContent.setTranslationX(0);
        mMenu.setVisibility(GONE);
        mSecondaryMenu.setVisibility(GONE);
    }

    private int menuWidth() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, width - mBehindOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int menuWidth = Math.max(0, width - mBehindOffset);
        for (FrameLayout menu : new FrameLayout[]{mMenu, mSecondaryMenu}) {
            LayoutParams lp = (LayoutParams) menu.getLayoutParams();
            if (lp.width != menuWidth) {
                lp.width = menuWidth;
                menu.setLayoutParams(lp);
            }
        }
        if (mContent.getTranslationX() != 0) {
            mContent.setTranslationX(mContent.getTranslationX() > 0 ? menuWidth : -menuWidth);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** A tap on the content beside an open menu closes the menu. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isMenuShowing() && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float x = ev.getX() - mContent.getTranslationX();
            if (x >= 0 && x < mContent.getWidth()) {
                showContent();
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
