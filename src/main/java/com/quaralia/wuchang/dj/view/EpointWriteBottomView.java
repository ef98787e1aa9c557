/*
 * Builds a bottom toolbar for a handwriting view: a row of five tab buttons pinned to the bottom
 * and, above it, a panel that shows one settings section at a time. The constructor must run init
 * first, because init creates every container and loads the saved pen width and color, which the
 * later init methods read. Tab clicks go through onClick. It swaps the pen-type, width or color
 * section into the panel below the preview curve, and it closes the panel when the same tab is
 * clicked twice. Width and color changes update the preview at once and are passed to the DJ
 * content view through EpointWriteUtil.
 */
package com.quaralia.wuchang.dj.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dianju.showpdf.DJContentView;
import com.quaralia.frame.R;
import com.quaralia.wuchang.dj.utils.ClfUtil;
import com.quaralia.wuchang.dj.utils.ELog;
import com.quaralia.wuchang.dj.utils.EpointWriteUtil;

public class EpointWriteBottomView extends RelativeLayout implements View.OnClickListener
{
    // 点聚
    DJContentView mDjContentView;
    // 底部导航条
    LinearLayout bottomTabBar;
    /**
     * Id given to the tab bar in initTab so the panel can be laid out with an ABOVE rule against
     * it.
     */
    int bottomTabBarId = 1;
    // 跑笔展示view
    LinearLayout writeShowView;
    // 用于显示弹出内容的基准View
    LinearLayout panelView;
    // 跑笔类型
    LinearLayout penTypeView;
    // 跑笔大小
    LinearLayout writeWidthView;
    // 选择颜色
    LinearLayout colorView;
    // 记录当前点击的tab
    View currentTab;
    // 是否正在显示panelView里的内容
    boolean isShowView;

    /**
     * Preview curve drawn with the current width and color. It is added to panelView first and
     * clearView never removes it, so it stays above whichever section is shown.
     */
    PenShowView penShowView;

    /**
     * The tick label of the selected color swatch. A tick is shown as white text and hidden as
     * transparent text, so only this swatch shows it.
     */
    TextView selectColorTv;
    // 颜色对应的资源
    int[] colorResArr =
    { R.drawable.bg_black_corner, R.drawable.bg_red_corner,
            R.drawable.bg_purple_corner, R.drawable.bg_blue_corner,
            R.drawable.bg_green_corner, R.drawable.bg_lightgreen_corner,
            R.drawable.bg_yellow_corner, R.drawable.bg_orange_corner,
            R.drawable.bg_pink_corner, R.drawable.bg_gray_corner,
            R.drawable.bg_darkred_corner, R.drawable.bg_gold_corner };

    // 颜色对应的值
    int[] colorResValueArr =
    { Color.BLACK, Color.RED, 0xff8046d0, Color.BLUE, 0xff009fb0, Color.GREEN,
            Color.YELLOW, 0xffff8f00, 0xffff34b3, 0xffbdbdbd, 0xffcd0000,
            0xffcdad00 };

    /**
     * Saved pen width, read in init with a default of 15. It seeds both the preview and the seek
     * bar, whose range is 0 to 50.
     */
    int penWidth;

    /**
     * Saved pen color, read in init with black as the default, and used to color the preview.
     */
    int penColor;

    /**
     * 每次点击颜色时重新设置画笔颜色
     */
    OnClickListener onColorClickListener = new OnClickListener()
    {

        @Override
        public void onClick(View v)
        {

            // The tag is the swatch index set in initPenColor. It also indexes colorResValueArr,
            // because both arrays list the same colors in the same order.
            int clickPositon = (Integer) v.getTag();
            int color = colorResValueArr[clickPositon];
            EpointWriteUtil.setPenColor(getContext(), mDjContentView, color);

            // Hide the tick on the previously selected swatch before moving the selection to the
            // clicked one.
            selectColorTv.setTextColor(Color.TRANSPARENT);

            selectColorTv = (TextView) v;
            selectColorTv.setTextColor(Color.WHITE);
            penShowView.setPenColor(color);
        }
    };

    public EpointWriteBottomView(Context context, DJContentView mDjContentView)
    {
        super(context);
        this.mDjContentView = mDjContentView;
        // The order matters: init creates the containers and loads the saved width and color,
        // initTab attaches the tab bar and panel, and initPenShow puts the preview into the panel
        // before any section is added by onClick.
        init();
        initTab();
        initPenShow();
        initPenWidth();
        initPenColor();
        initPenType();
    }

    void init()
    {
        bottomTabBar = new LinearLayout(getContext());
        writeShowView = new LinearLayout(getContext());
        writeWidthView = new LinearLayout(getContext());
        colorView = new LinearLayout(getContext());
        penTypeView = new LinearLayout(getContext());
        panelView = new LinearLayout(getContext());

        panelView.setOrientation(LinearLayout.VERTICAL);
        colorView.setOrientation(LinearLayout.VERTICAL);

        // Panel padding comes from dimension resources, cast down to whole pixels.
        int paddingTop = (int) getContext().getResources().getDimension(
                R.dimen.panel_top_padding);
        int paddingBottom = (int) getContext().getResources().getDimension(
                R.dimen.panel_bottom_padding);
        panelView.setPadding(0, paddingTop, 0, paddingBottom);

        LayoutParams panelRulrs = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        panelView.setLayoutParams(panelRulrs);
        panelView.setBackgroundColor(0xfff5f5f5);
        panelView.setGravity(Gravity.CENTER);
        // Both values come from shared preferences through ClfUtil; 15 and black are used when
        // nothing was stored.
        penWidth = ClfUtil.getSPInt(getContext(), "penWidth", 15);
        penColor = ClfUtil.getSPInt(getContext(), "penColor", Color.BLACK);
    }

    void initTab()
    {
        // Each tab takes a title plus a normal and a clicked image, which setSelectImg switches
        // between.
        TabButtonView writeBtn = new TabButtonView(getContext(), "笔触",
                R.drawable.img_brushwork_tab_btn,
                R.drawable.img_brushwork_clicked_tab_btn);
        bottomTabBar.addView(writeBtn);

        TabButtonView penSizeBtn = new TabButtonView(getContext(), "大小",
                R.drawable.img_size_tab_btn,
                R.drawable.img_size_clicked_tab_btn);
        bottomTabBar.addView(penSizeBtn);


        TabButtonView colorBtn = new TabButtonView(getContext(), "颜色",
                R.drawable.img_color_tab_btn,
                R.drawable.img_color_clicked_tab_btn);
        bottomTabBar.addView(colorBtn);

        TabButtonView repealBtn = new TabButtonView(getContext(), "撤销",
                R.drawable.img_repeal_tab_btn,
                R.drawable.img_repeal_clicked_tab_btn);
        bottomTabBar.addView(repealBtn);

        TabButtonView emptyBtn = new TabButtonView(getContext(), "清空",
                R.drawable.img_empty_tab_btn,
                R.drawable.img_empty_clicked_tab_btn);
        bottomTabBar.addView(emptyBtn);

        // All five tabs report to onClick, which tells them apart by their title text, so these
        // titles must match the strings compared there.
        writeBtn.setOnClickListener(this);
        penSizeBtn.setOnClickListener(this);
        colorBtn.setOnClickListener(this);
        repealBtn.setOnClickListener(this);
        emptyBtn.setOnClickListener(this);
        bottomTabBar.setId(bottomTabBarId);
        bottomTabBar.setWeightSum(1f);
        bottomTabBar.setBackgroundColor(0xfffefefe);
        LayoutParams tabRules = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The tab bar is pinned to the bottom. The panel is placed above it through bottomTabBarId
        // and starts hidden until a tab is clicked.
        tabRules.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomTabBar, tabRules);
        LayoutParams panelLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        panelLayoutParams.addRule(ABOVE, bottomTabBarId);
        addView(panelView, panelLayoutParams);
        panelView.setVisibility(View.GONE);
    }

    /**
     * 初始化跑笔展示view
     */
    void initPenShow()
    {
        penShowView = new PenShowView(getContext(), mDjContentView);
        penShowView.setBackgroundResource(R.drawable.bg_corner);
        LinearLayout.LayoutParams showParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        showParams.leftMargin = (int) getContext().getResources().getDimension(
                R.dimen.pen_show_margin_left);
        showParams.rightMargin = (int) getContext().getResources()
                .getDimension(R.dimen.pen_show_margin_right);
        showParams.bottomMargin = (int) getContext().getResources()
                .getDimension(R.dimen.pen_show_margin_bottom);

        // Seed the preview with the saved values so it matches the pen before the user changes
        // anything.
        penShowView.setPenWidth(penWidth);
        penShowView.setPenColor(penColor);

        panelView.addView(penShowView, showParams);
    }

    /**
     * 初始化跑笔宽度
     */
    void initPenWidth()
    {
        TextView thinTv = new TextView(getContext());
        TextView thickTv = new TextView(getContext());
        SeekBar writeSeekBar = new SeekBar(getContext());

        writeSeekBar.setThumb(getResources().getDrawable(
                R.drawable.bg_seekbar_thumb,
                getContext().getTheme()));
        writeSeekBar.setProgressDrawable(getResources().getDrawable(
                R.drawable.bg_seekbar, getContext().getTheme()));
        // Progress maps directly to pen width, from 0 to 50, starting at the saved width, for
        // example 15.
        writeSeekBar.setMax(50);
        writeSeekBar.setProgress(penWidth);
        writeSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                {
                    @Override
                    public void
                            onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                    {
                        // While dragging, only the preview changes. The DJ pen is updated once on
                        // release below, not on every step.
                        penShowView.setPenWidth(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar)
                    {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar)
                    {
                        // Commit the final position to the DJ view. For example, releasing at 20
                        // sets pen width 20 there, while the preview draws a stroke of 10.
                        int progress = seekBar.getProgress();
                        EpointWriteUtil.setPenWidth(getContext(), mDjContentView,
                                progress);

                    }
                });

        thinTv.setText("细");
        thinTv.setTextColor(Color.GRAY);
        thinTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(
                R.dimen.pensize_text_size));
        thickTv.setText("粗");
        thickTv.setTextColor(Color.GRAY);
        thickTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(
                R.dimen.pensize_text_size));

        // Weights 1, 9 and 1 give each label about a tenth of the row and the seek bar the rest.
        LinearLayout.LayoutParams penTextParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams sbParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);

        penTextParams.weight = 1;
        sbParams.weight = 9;

        writeWidthView.addView(thinTv, penTextParams);
        writeWidthView.addView(writeSeekBar, sbParams);
        writeWidthView.addView(thickTv, penTextParams);
        writeWidthView.setGravity(Gravity.CENTER);
    }

    /**
     * 初始化画笔颜色
     */
    void initPenColor()
    {
        LinearLayout rowLayout = null;
        LinearLayout.LayoutParams textRules = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams rowRules = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams textRules1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // 选中的颜色
        int selectColor = ClfUtil.getSPInt(getContext(), "penColor", Color.BLACK);
        ELog.d("tracy", "penColor=" + selectColor);
        // Swatches per row: 4 normally, 6 when isERENEBEN is true.
        int onePagePenCount = 4;
        textRules.leftMargin = (int) getContext().getResources().getDimension(
                R.dimen.margin_left);
        rowRules.topMargin = (int) getContext().getResources().getDimension(
                R.dimen.margin_top);
        int textPadding = (int) getContext().getResources().getDimension(
                R.dimen.pensize_padding);
        // With isERENEBEN, all 12 colors show in 2 rows of 6. Otherwise the last 4 colors are
        // dropped, giving 8 colors in 2 rows of 4.
        int len = colorResArr.length;
        // 如果是ERN修改样式
        if (EpointWriteUtil.isERENEBEN())
        {
            textPadding = (int) getContext().getResources().getDimension(
                    R.dimen.pensize_padding_pad);
            onePagePenCount = 6;
            textRules.leftMargin = (int) getContext().getResources().getDimension(
                    R.dimen.margin_left_pad);
        }
        else
        {
            len = colorResArr.length - 4;
        }

        for (int i = 0; i < len; i++)
        {
            // A new row starts at each multiple of onePagePenCount. With 4 per row, indices 0 and
            // 4 open rows, and since index 0 always opens one, rowLayout is set before the first
            // swatch is added.
            if (i % onePagePenCount == 0)
            {
                rowLayout = new LinearLayout(getContext());
                rowLayout.setGravity(Gravity.CENTER);
                colorView.addView(rowLayout, rowRules);
            }
            TextView penTv = new TextView(getContext());
            penTv.setBackgroundResource(colorResArr[i]);
            penTv.setText(" √ ");

            // The swatch whose value equals the stored color gets the visible tick and becomes
            // selectColorTv.
            if (colorResValueArr[i] == selectColor)
            {
                ELog.d("tracy", "colorResArr[" + i + "]=" + colorResArr[i]);
                penTv.setTextColor(Color.WHITE);
                selectColorTv = penTv;
            }
            else
            {
                penTv.setTextColor(Color.TRANSPARENT);
            }


            // 如果是ERN修改样式
            if (EpointWriteUtil.isERENEBEN())
            {
                textPadding = (int) getContext().getResources().getDimension(
                        R.dimen.pensize_padding_pad);
                penTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(
                        R.dimen.pensize_text_size_pad));
                penTv.setPadding(textPadding, textPadding, textPadding,
                        textPadding);
            }
            else
            {
                penTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(
                        R.dimen.pensize_text_size));
                penTv.setPadding(textPadding, textPadding, textPadding,
                        textPadding);
            }
            penTv.setTypeface(Typeface.DEFAULT_BOLD);

            penTv.setGravity(Gravity.CENTER);
            penTv.setOnClickListener(onColorClickListener);
            // The index tag is what onColorClickListener uses to look up the color value.
            penTv.setTag(i);
            // The first swatch in a row uses params with no left margin so the row starts flush.
            // The others share textRules, which carries the gap between swatches.
            if (i % onePagePenCount == 0)
            {
                textRules1.leftMargin = 0;
                rowLayout.addView(penTv, textRules1);
            }
            else
            {
                rowLayout.addView(penTv, textRules);
            }

        }
    }

    /**
     * 初始化跑笔类型
     */
    void initPenType()
    {
        PenTypeView steelPen = new PenTypeView(getContext(), "钢笔",
                R.drawable.img_pen_normal_btn, R.drawable.img_pen_clicked_btn,
                R.drawable.bg_pentype_left_corner,
                R.drawable.bg_pentype_left_corner_clicked);
        penTypeView.addView(steelPen);
        PenTypeView brush = new PenTypeView(getContext(), "毛笔",
                R.drawable.img_chinese_brush_normal_btn,
                R.drawable.img_chinese_brush_clicked_btn,
                R.drawable.bg_pentype_middle_corner,
                R.drawable.bg_pentype_middle_corner_clicked);
        penTypeView.addView(brush);
        PenTypeView lead = new PenTypeView(getContext(), "铅笔",
                R.drawable.img_pencil_normal_btn,
                R.drawable.img_pencil_clicked_btn,
                R.drawable.bg_pentype_middle_corner,
                R.drawable.bg_pentype_middle_corner_clicked);
        penTypeView.addView(lead);
        PenTypeView watercolor = new PenTypeView(getContext(), "水彩笔",
                R.drawable.img_water_normal_btn,
                R.drawable.img_water_clicked_btn,
                R.drawable.bg_pentype_right_corner,
                R.drawable.bg_pentype_right_corner_clicked);
        penTypeView.addView(watercolor);

        // Pen buttons also report to onClick, which tells them from tabs by type. resetPenBtnState
        // casts every child of penTypeView, so it must hold only PenTypeView buttons.
        steelPen.setOnClickListener(this);
        brush.setOnClickListener(this);
        lead.setOnClickListener(this);
        watercolor.setOnClickListener(this);

        penTypeView.setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v)
    {
        // Tabs and pen buttons share this listener and are told apart by class.
        if (v instanceof TabButtonView)
        {
            TabButtonView tbv = (TabButtonView) v;
            // 重置tab按钮状态
            resetTabBtnState();

            if ("笔触".equals(tbv.getTitle()))
            {
                // Swap the panel content: clearView detaches any section still shown, then the
                // pen-type section is added below the preview.
                clearView();
                LinearLayout.LayoutParams penTypeViewParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                penTypeViewParams.leftMargin = (int) getContext().getResources()
                        .getDimension(R.dimen.pentype_margin_left);
                penTypeViewParams.rightMargin = (int) getContext()
                        .getResources().getDimension(R.dimen.pentype_margin_right);
                panelView.addView(penTypeView, penTypeViewParams);
            }
            else if ("大小".equals(tbv.getTitle()))
            {
                // Same swap as above, this time for the width section with its own side margins.
                clearView();
                LinearLayout.LayoutParams writeWidthViewParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                writeWidthViewParams.leftMargin = (int) getContext()
                        .getResources().getDimension(R.dimen.pensize_margin_left);
                writeWidthViewParams.rightMargin = (int) getContext()
                        .getResources().getDimension(R.dimen.pensize_margin_right);
                panelView.addView(writeWidthView, writeWidthViewParams);
            }
            else if ("颜色".equals(tbv.getTitle()))
            {
                clearView();
                panelView.addView(colorView);
            }
            else if ("撤销".equals(tbv.getTitle()))
            {
                // Undo and clear open no section. Setting currentTab to this tab makes the check
                // below hide the panel right away.
                currentTab = v;
            }
            else if ("清空".equals(tbv.getTitle()))
            {
                currentTab = v;
            }
            tbv.setSelectImg(true);
            ELog.d("tracy", tbv.getTitle());
            // Clicking the tab that is already current closes the panel and deselects every tab.
            // For example, tapping 大小 twice first shows and then hides the width section.
            if (currentTab == v)
            {
                panelView.setVisibility(View.GONE);
                // 重置tab按钮状态
                resetTabBtnState();
                currentTab = null;
            }
            else
            {
                panelView.setVisibility(View.VISIBLE);
                currentTab = v;
            }
            // Marks that a section may be attached, so the next clearView detaches it.
            isShowView = true;
        }
        else if (v instanceof PenTypeView)
        {
            PenTypeView ptv = (PenTypeView) v;
            // 重置按钮状态
            resetPenBtnState();
            // Only the clicked pen button shows its selected image; the other three are reset
            // first.
            ptv.setSelectImg(true);
        }
    }

    /**
     * 隐藏盛放内容的view
     */
    public void clearView()
    {
        // Guarded by isShowView, which onClick sets after each tab click. The preview is not
        // removed and stays in the panel.
        if (isShowView)
        {
            isShowView = false;
            panelView.removeView(penTypeView);
            panelView.removeView(writeWidthView);
            panelView.removeView(colorView);
        }
    }

    /**
     * 重置tab按钮状态
     */
    void resetTabBtnState()
    {
        for (int i = 0; i < bottomTabBar.getChildCount(); i++)
        {
            // Every child is cast to TabButtonView, so only tab buttons may be added to
            // bottomTabBar.
            TabButtonView tbv = (TabButtonView) bottomTabBar.getChildAt(i);
            tbv.setSelectImg(false);
        }
    }

    /**
     * 重置笔按钮的点击状态
     */
    void resetPenBtnState()
    {
        for (int i = 0; i < penTypeView.getChildCount(); i++)
        {
            PenTypeView tbv = (PenTypeView) penTypeView.getChildAt(i);
            tbv.setSelectImg(false);
        }
    }
}
