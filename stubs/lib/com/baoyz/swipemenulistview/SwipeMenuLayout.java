// Stand-in for the SwipeMenuListView library's SwipeMenuLayout (a row with its menu behind it).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list row: the adapter's view in front, the menu buttons at the right edge behind it. Opening
 * slides the front view left by the menu's width.
 */
public class SwipeMenuLayout extends FrameLayout {

    private static final int ANIM_MS = 200;

    private final View mContentView;
    private final LinearLayout mMenuView;
    private SwipeMenu mMenu;
    private SwipeMenuCreator mCreator;
    private int mPosition;
    private int mMenuWidth;
    private boolean mOpen;

    SwipeMenuLayout(Context context, View contentView) {
        super(context);
        mContentView = contentView;
        mMenuView = new LinearLayout(context);
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.RIGHT));
        mMenuView.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(contentView, lp);
    }

    View getContentView() {
        return mContentView;
    }

    SwipeMenuCreator getCreator() {
        return mCreator;
    }

    int getPosition() {
        return mPosition;
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    boolean isOpen() {
        return mOpen;
    }

    int getMenuWidth() {
        return mMenuWidth;
    }

    /** Puts the menu's buttons behind the row; clicks go to the list's listener. */
    void setMenu(final SwipeMenu menu, SwipeMenuCreator creator, final SwipeMenuListView listView) {
        mMenu = menu;
        mCreator = creator;
        mMenuView.removeAllViews();
        mMenuWidth = 0;
        if (menu == null) {
            return;
        }
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            Drawable bg = item.getBackground();
            if (bg != null) {
                button.setBackground(bg);
            }
            if (!TextUtils.isEmpty(item.getTitle())) {
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                if (item.getTitleSize() > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
            }
            if (item.getIcon() != 0) {
                button.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
            }
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                    LinearLayout.LayoutParams.MATCH_PARENT));
            mMenuWidth += item.getWidth();
        }
    }

    void setPosition(int position) {
        mPosition = position;
    }

    /** Follows a finger: offset is how far the front view is moved left, 0 to the menu's width. */
    void swipe(float offset) {
        if (mMenuWidth == 0) {
            return;
        }
        offset = Math.max(0, Math.min(mMenuWidth, offset));
        mMenuView.setVisibility(VISIBLE);
        mContentView.animate().cancel();
        mContentView.setTranslationX(-offset);
    }

    /** How far the front view is moved left now. */
    float getOffset() {
        return -mContentView.getTranslationX();
    }

    public void smoothOpenMenu() {
        if (mMenuWidth == 0) {
            return;
        }
        mOpen = true;
        mMenuView.setVisibility(VISIBLE);
        mContentView.animate().translationX(-mMenuWidth).setDuration(ANIM_MS).start();
    }

    void smoothCloseMenu() {
        mOpen = false;
        mContentView.animate().translationX(0).setDuration(ANIM_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!mOpen) {
                    mMenuView.setVisibility(GONE);
                }
            }
        }).start();
    }

    /** Closes at once, for a row that is reused for another position. */
    void closeMenu() {
        mOpen = false;
        mContentView.animate().cancel();
        mContentView.setTranslationX(0);
        mMenuView.setVisibility(GONE);
    }
}
