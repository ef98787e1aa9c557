/*
 * Plays the video at the "url" extra in a VideoView with standard media controls, then shows a
 * toast and closes when playback completes. With a missing or empty url it only shows a toast and
 * never sets up the player.
 */
package com.quaralia.wuchang.actys;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;

/**
 * 视频播放Activity
 */
public class ViedPlayerActivity extends MOABaseActivity {

    /**
     * Assigned only when a url is present, so it stays null otherwise.
     */
    private VideoView videoView;

    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_vied_player);
        getNbBar().nbTitle.setText("视频播放");

        url = getIntent().getStringExtra("url");

        // On this branch the screen stays open with only its title bar.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toastShort(getContext(), "没有视频地址");
        } else {
            // Uri.parse does not validate the address, so a bad one fails later, inside the
            // player.
            Uri uri = Uri.parse(url);
            videoView = (VideoView) findViewById(R.id.videoView);
            // 设置视频控制器
            videoView.setMediaController(new MediaController(this));
            // 播放完成回调
            videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());

            // 设置视频路径
            videoView.setVideoURI(uri);
            // 开始播放视频
            videoView.start();
        }

    }

    /**
     * 播放完成监听
     */
    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            ToastUtil.toastShort(getContext(), "播放完成了");
            // Closing after completion returns the user to the previous screen.
            finish();
        }

    }

}
