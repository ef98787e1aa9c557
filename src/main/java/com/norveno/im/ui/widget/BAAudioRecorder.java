package com.norveno.im.ui.widget;

import android.media.MediaRecorder;

import com.norveno.im.util.BAStaticPath;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 语音消息录音：AMR 格式，文件放在录音目录
 */
public class BAAudioRecorder {

    private MediaRecorder recorder;
    private String filePath;
    private boolean recording;

    /** 准备一个新的录音文件 */
    public void prepare() throws IOException {
        release();
        File dir = new File(BAStaticPath.RECORDER_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        filePath = new File(dir, UUID.randomUUID().toString() + ".amr").getAbsolutePath();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(filePath);
        recorder.prepare();
    }

    public void start() {
        if (recorder != null) {
            recorder.start();
            recording = true;
        }
    }

    /** 停止录音；可重复调用 */
    public void stop() {
        if (recorder == null) {
            return;
        }
        try {
            if (recording) {
                recorder.stop();
            }
        } catch (RuntimeException e) {
            // 录音时间太短时 stop 会抛出异常，文件无效
        } finally {
            recording = false;
            release();
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /** 当前音量（0-32767） */
    public double getAmplitude() {
        if (recorder == null || !recording) {
            return 0;
        }
        try {
            return recorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    /** 删除本次录音的文件（取消或太短时） */
    public void deleteOldFile() {
        if (filePath != null) {
            new File(filePath).delete();
        }
    }
}
