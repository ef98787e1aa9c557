package com.norveno.im.ui.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.norveno.im.R;
import com.norveno.im.util.BAStaticPath;
import com.norveno.im.util.BAUtil;

import java.io.File;

/**
 * 拍摄小视频：调用相机录像（最长 10 秒），完成后以 SHOOT_PATH 返回视频文件路径
 */
public class BAShootActivity extends Activity {

    public static final String SHOOT_PATH = "SHOOT_PATH";
    private static final int REQUEST_SHOOT = 1;
    private static final int MAX_SECONDS = 10;

    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            videoPath = savedInstanceState.getString(SHOOT_PATH);
            return;
        }
        File dir = new File(BAStaticPath.ATTACH_FOLDER);
        dir.mkdirs();
        videoPath = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(videoPath)));
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, MAX_SECONDS);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        try {
            startActivityForResult(intent, REQUEST_SHOOT);
        } catch (ActivityNotFoundException e) {
            BAUtil.showToast(this, R.string.im_text_tiny_video);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SHOOT_PATH, videoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SHOOT) {
            return;
        }
        if (resultCode == RESULT_OK && new File(videoPath).length() > 0) {
            Intent result = new Intent();
            result.putExtra(SHOOT_PATH, videoPath);
            setResult(RESULT_OK, result);
        } else {
            new File(videoPath).delete();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
