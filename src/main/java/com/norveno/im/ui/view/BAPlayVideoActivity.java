/*
 * Plays the video whose path arrives in PLAY_SWITCH_MOVIE full-screen and loops it: on completion
 * it shows a notice view and restarts the same path. Lifting a finger anywhere closes the screen,
 * and a playback error shows a non-cancellable dialog whose button also closes it.
 */
package com.norveno.im.ui.view;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.norveno.im.R;

/**
 * 视频预览
 */

public class BAPlayVideoActivity extends BABaseActivity{

    /**
     * Intent extra key holding the video path that initData reads and reuses for every replay.
     */
    public static final String PLAY_SWITCH_MOVIE = "PLAY_SWITCH_MOVIE";
    private VideoView playVideo;
    private TextView videoToast;
    private String path;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_play_video);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
    }

    private void initView() {
        playVideo = (VideoView) findViewById(R.id.vv_play_video);
        videoToast = (TextView) findViewById(R.id.tv_video_toast);
        initData();
    }

    private void initData() {
        //接收传递过来的数据
        path = getIntent().getStringExtra(PLAY_SWITCH_MOVIE);
        MediaController mediaController = new MediaController(this);
        // The controller is attached but kept invisible, so no playback bar appears over the
        // video.
        mediaController.setVisibility(View.INVISIBLE);
        //设置底部栏
        playVideo.setMediaController(mediaController);
        //设置视频路径
        playVideo.setVideoPath(path);
        //使用VideoView,和焦点相关,如果没有焦点,视频控制条是不能拖到的
        playVideo.requestFocus();
        playVideo.start();
        //给播放器设置监听事件
        playVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //播放完成之后就重新播放
                videoToast.setVisibility(View.VISIBLE);
                // Setting the path again reloads the video before restarting it; the notice stays
                // visible from the first completion on.
                playVideo.setVideoPath(path);
                playVideo.start();
            }
        });

        playVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showErrorDialog();
                // Returning true marks the error as handled, so VideoView does not go on to call
                // the completion listener and restart playback.
                return true;
            }
        });

    }

    /**
     * 触摸事件返回（当触摸时返回）
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // finish runs when any touch is released, yet the event is still passed on to normal
        // dispatch.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            finish();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showErrorDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.im_file_not_download_or_not_exist)
                .setCancelable(false)
                .setPositiveButton(R.string.im_text_ensure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                dialog.dismiss();
                            }
                        }).setNegativeButton(null, null).show();
    }
}
