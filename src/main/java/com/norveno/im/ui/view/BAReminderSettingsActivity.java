/*
 * Lets the user toggle the SDK's sound and vibration notification settings, each with an image
 * switch. Each tap reads both current values from the SDK, flips one, stores it back and redraws
 * both switch images. The screen therefore follows the SDK values rather than a local copy.
 */
package com.norveno.im.ui.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.norveno.im.R;
import com.bellelin.basdk.BAIM;

public class BAReminderSettingsActivity extends BABaseActivity{

    ImageView ivSoundSwitcher;
    ImageView ivVibrateSwitcher;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_reminder_settings);

        ivSoundSwitcher = (ImageView) findViewById(R.id.iv_sound_switcher);
        ivVibrateSwitcher = (ImageView) findViewById(R.id.iv_vibrate_switcher);

        initTitleView(findViewById(R.id.view_reminder_settings_title));
        titleName.setText(R.string.im_settings_new_msg_notice);

        // The initial images come from the stored SDK settings.
        final boolean sound = BAIM.getInstance().getSoundConfig();
        boolean vibrate = BAIM.getInstance().getVibrateConfig();
        updateSwitcher(sound,vibrate);

        ivSoundSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are re-read on every tap instead of reusing the ones captured in
                // onCreate, so repeated taps keep toggling correctly.
                boolean sound = BAIM.getInstance().getSoundConfig();
                boolean vibrate = BAIM.getInstance().getVibrateConfig();
                BAIM.getInstance().setSoundConfig(!sound);
                updateSwitcher(!sound,vibrate);
            }
        });

        ivVibrateSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean sound = BAIM.getInstance().getSoundConfig();
                boolean vibrate = BAIM.getInstance().getVibrateConfig();
                BAIM.getInstance().setVibrateConfig(!vibrate);
                updateSwitcher(sound,!vibrate);
            }
        });

    }

    private void updateSwitcher(boolean sound, boolean vibrate) {
        Log.e("updateSwitcher","sound = "+sound+" vibrate = "+vibrate);
        // Each flag picks the open drawable when true and the closed one when false.
        int soundResId = sound?R.drawable.im_switcher_open:R.drawable.im_switcher_close;
        int vibrateResId = vibrate?R.drawable.im_switcher_open:R.drawable.im_switcher_close;
        ivSoundSwitcher.setImageResource(soundResId);
        ivVibrateSwitcher.setImageResource(vibrateResId);
    }

}
