/*
 * Settings screen for choosing the chat text size from three options, each shown as a row with a
 * check mark. On open, the check mark matches the stored size: 1 is small, 2 is big, and any other
 * value counts as normal. Tapping a row hides all three marks, shows the tapped one, stores 1, 0
 * or 2 in BAConfig and saves the user configuration right away.
 */
package com.norveno.im.ui.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norveno.im.R;
import com.norveno.im.config.BAConfig;

public class BAChatTextSizeSettingActivity extends BABaseActivity implements View.OnClickListener {

    ImageView ivTextSizeSmall;
    ImageView ivTextSizeNormal;
    ImageView ivTextSizeBig;
    LinearLayout llTextSizeSmall;
    LinearLayout llTextSizeNormal;
    LinearLayout llTextSizeBig;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_chat_text_size_setting);
        initView();
        initTitleView(findViewById(R.id.view_chat_text_size_setting_title));
        titleName.setText(R.string.im_text_text_size);
        // 1: 小号, 2: 大号, 其他: 正常
        switch (BAConfig.getInstance().getChatTextSize()) {
            case 1 :
                ivTextSizeSmall.setVisibility(View.VISIBLE);
                break;
            case 2 :
                ivTextSizeBig.setVisibility(View.VISIBLE);
                break;
            default:
                ivTextSizeNormal.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initView() {
        ivTextSizeSmall = (ImageView) findViewById(R.id.iv_text_size_small);
        llTextSizeSmall = (LinearLayout) findViewById(R.id.ll_text_size_small);
        ivTextSizeNormal = (ImageView) findViewById(R.id.iv_text_size_normal);
        llTextSizeNormal = (LinearLayout) findViewById(R.id.ll_text_size_normal);
        ivTextSizeBig = (ImageView) findViewById(R.id.iv_text_size_big);
        llTextSizeBig = (LinearLayout) findViewById(R.id.ll_text_size_big);

        llTextSizeSmall.setOnClickListener(this);
        llTextSizeNormal.setOnClickListener(this);
        llTextSizeBig.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three marks are hidden first so that only the tapped row ends up checked.
        ivTextSizeBig.setVisibility(View.GONE);
        ivTextSizeSmall.setVisibility(View.GONE);
        ivTextSizeNormal.setVisibility(View.GONE);
        int id = v.getId();
        if (id == R.id.ll_text_size_small) {
            ivTextSizeSmall.setVisibility(View.VISIBLE);
            BAConfig.getInstance().setChatTextSize(1);
            // The value is saved on every tap, so the choice lasts without a separate save step.
            BAConfig.getInstance().saveUserConfig();
        } else if (id == R.id.ll_text_size_normal) {
            ivTextSizeNormal.setVisibility(View.VISIBLE);
            // Normal is stored as 0, which the switch in onCreate falls through to its default
            // case.
            BAConfig.getInstance().setChatTextSize(0);
            BAConfig.getInstance().saveUserConfig();
        } else if (id == R.id.ll_text_size_big) {
            ivTextSizeBig.setVisibility(View.VISIBLE);
            BAConfig.getInstance().setChatTextSize(2);
            BAConfig.getInstance().saveUserConfig();
        }
    }
}
