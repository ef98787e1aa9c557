/*
 * Shows the push-notification settings. Saved values are read once from MOAMessagePushAction in
 * onCreate and used to set the four switches. Each later toggle is written back through
 * setSingleItem under that switch's own key. The sub-settings layout is visible only while the
 * notify switch is on. Sound changes are also passed to BAIM when MOABaseInfo.isWxxEnable()
 * returns 3, and the rl_wxx row with its two divider lines is hidden when it returns 0.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.action.MOAMessagePushAction;
import com.quaralia.mobileoa.model.MOASetMessagePushModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.bellelin.basdk.BAIM;

/**
 * 功能描述：推送设置
 */
public class MOASettingMessagePushActivity extends MOABaseActivity {

    @InjectView(R.id.switchNotify)
    Switch switchNotify;
    @InjectView(R.id.switchSound)
    Switch switchSound;
    @InjectView(R.id.switchViba)
    Switch switchViba;
    @InjectView(R.id.switchMicroBackReceive)
    Switch switchMicroBackReceive;
    @InjectView(R.id.subSetItem)
    LinearLayout subSetItem;
    /**
     * 数据模型
     */
    MOASetMessagePushModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_set_messagepush);
        getNbBar().setNBTitle("推送设置");
        model = MOAMessagePushAction.getMessagePushSet();
        // Initial states are applied before any listener is attached, so these setChecked calls do
        // not write the same values back to storage.
        switchNotify.setChecked(model.isNotifhyEnable());
        // Only the starting state is handled here; the notify listener below shows or hides the
        // layout on later changes.
        if (!model.isNotifhyEnable()) {
            subSetItem.setVisibility(View.GONE);
        }
        switchSound.setChecked(model.isSoundEnable());
        switchViba.setChecked(model.isVibaEnable());
        switchMicroBackReceive.setChecked(model.isMicroBackEnable());
        switchNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning notify off hides the sound, vibration and related switches but leaves
                // their stored values unchanged.
                subSetItem.setVisibility(b ? View.VISIBLE : View.GONE);
                MOAMessagePushAction.setSingleItem("MOAConfigKeys_MESSAGEPUSH_SET_NOTIFY", b);
            }
        });
        switchSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                MOAMessagePushAction.setSingleItem("MOAConfigKeys_MESSAGEPUSH_SET_SOUND", b);
                // BAIM is told about the sound setting only when isWxxEnable() is exactly 3; for
                // any other value only the local setting is saved.
                if (MOABaseInfo.isWxxEnable() == 3)
                    BAIM.getInstance().setSoundConfig(b);
            }
        });
        switchViba.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                MOAMessagePushAction.setSingleItem("MOAConfigKeys_MESSAGEPUSH_SET_VIBA", b);
                MOABaseInfo.isWxxEnable();
            }
        });
        switchMicroBackReceive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                MOAMessagePushAction.setSingleItem("MOAConfigKeys_MESSAGEPUSH_SET_MICRONEWRECEIVE", b);
            }
        });
        // A result of 0 removes the rl_wxx row and both divider lines from the layout; any other
        // value leaves them shown.
        if (MOABaseInfo.isWxxEnable() == 0) {

            findViewById(R.id.rl_wxx).setVisibility(View.GONE);
            findViewById(R.id.iv_line1).setVisibility(View.GONE);
            findViewById(R.id.iv_line2).setVisibility(View.GONE);
        }
    }

}
