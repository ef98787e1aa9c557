package com.norveno.im.function;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.norveno.im.R;
import com.norveno.im.util.BASpeakerMode;
import com.bellelin.basdk.BAIM;

/**
 * 语音消息播放：同一时间只播一条，再点正在播放的一条则停止。
 * 播放时贴近耳朵（距离传感器）自动切到听筒。
 */
public class BAVoicePlayer implements SensorEventListener {

    private static BAVoicePlayer instance;

    private Context context;
    private MediaPlayer player;
    private String playingPath;
    private ImageView playingView;
    private int playingDirection;
    private SensorManager sensorManager;
    private BASpeakerMode speakerMode;

    public static synchronized BAVoicePlayer getInstance() {
        if (instance == null) {
            instance = new BAVoicePlayer();
        }
        return instance;
    }

    private BAVoicePlayer() {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        speakerMode = new BASpeakerMode(this.context);
    }

    /**
     * @param direction 消息方向，决定图标朝向（1 为自己发送的，在右侧）
     */
    public void startOrStopPlay(ImageView view, String path, int direction) {
        boolean same = path != null && path.equals(playingPath);
        stop();
        if (same || path == null) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (Exception e) {
            player.release();
            player = null;
            return;
        }
        playingPath = path;
        playingView = view;
        playingDirection = direction;
        if (view != null) {
            view.setAlpha(0.5f);
        }
        if (speakerMode != null) {
            if (BAIM.getInstance().getEarphoneConfig()) {
                speakerMode.setToReceiver();
            } else {
                speakerMode.setToSpeaker();
            }
        }
        registerSensor();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        player.start();
    }

    private void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
        if (playingView != null) {
            playingView.setAlpha(1f);
            playingView.setImageResource(playingDirection == 1 ? R.drawable.im_chat_to_voice_playing_f3_right
                    : R.drawable.im_chat_to_voice_playing_f3_left);
        }
        playingView = null;
        playingPath = null;
        unRegistListener();
    }

    private void registerSensor() {
        if (context == null) {
            return;
        }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    /** 注销距离传感器（界面暂停时） */
    public void unRegistListener() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    /** 停止播放并释放 */
    public void exit() {
        stop();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (speakerMode == null || player == null) {
            return;
        }
        if (event.values[0] < event.sensor.getMaximumRange()) {
            speakerMode.setToReceiver();
        } else if (!BAIM.getInstance().getEarphoneConfig()) {
            speakerMode.setToSpeaker();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
