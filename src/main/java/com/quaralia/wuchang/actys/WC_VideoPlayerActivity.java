/*
 * A full-screen landscape player for the video at the url intent extra. An empty url shows a toast
 * and closes the activity. Otherwise playback starts at once with standard media controls, and the
 * activity closes when playback completes.
 */
package com.quaralia.wuchang.actys;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.utils.ToastUtil;

public class WC_VideoPlayerActivity extends Activity {
    String url = "";

    private VideoView videoView;
    private int screenWidth;
    private int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title flag is requested before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Display currentDisplay = getWindowManager().getDefaultDisplay();
        screenWidth = currentDisplay.getWidth();
        screenHeight = currentDisplay.getHeight();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //设置activity显示模式为横向
        setContentView(R.layout.activity_wc__video_player);
        url = getIntent().getStringExtra("url");
        // TextUtils.isEmpty covers both a missing extra and an empty string. The early return
        // keeps the view code from running on a finishing activity.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toastShort(this, "没有视频地址");
            finish();
            return;
        }
        Uri uri = Uri.parse(url);
        videoView = (VideoView) findViewById(R.id.videoView);
        // 设置视频控制器
        videoView.setMediaController(new MediaController(this));
        // 播放完成回调
        videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
        //设置视频路径
        videoView.setVideoURI(uri);
        //开始播放视频
        videoView.start();


    }

    /**
     * Shows a toast when the video ends and then closes the player.
     */
    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            ToastUtil.toastShort(WC_VideoPlayerActivity.this, "播放完成了");
            finish();
        }
    }
}
