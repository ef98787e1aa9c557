/*
 * A press-and-hold voice recording button. Pressing it tells the listener a recording started and
 * starts a thread that prepares and starts the recorder, then polls it every 100 ms while
 * recordState is RECORD_ON. The thread posts messages to a handler, which updates the volume image
 * in a dialog and stops recording at the time limit. Sliding the finger up marks the recording
 * cancelled. Releasing calls stopAndSendVoice, which deletes the file if the recording was
 * cancelled or too short and otherwise passes its path to the listener. recordState, isCanceled,
 * recodeTime and voiceValue are shared between the UI thread and the timing thread, and
 * setAudioRecord must be called before a press for any recording to start.
 */
package com.norveno.im.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norveno.im.R;
import com.norveno.im.util.BAUtil;

public class BARecordButton extends Button {

    private static final  int RECORD_OFF = 0;// 不在录音
    private static final  int RECORD_ON = 1;// 正在录音

    private Dialog mRecordDialog;
    private Thread mRecordThread;
    /**
     * Setting this to RECORD_OFF, from stopAndSendVoice or the handler, is what ends the timing
     * thread's loop.
     */
    private int recordState = RECORD_OFF;

    /**
     * In seconds: the timing thread vibrates at 50 and requests stop-and-send at 60.
     */
    private static final int MAX_RECORD_TIME = 60;
    /**
     * Recordings shorter than this many seconds are deleted with a warning toast instead of being
     * sent.
     */
    private static final int MIN_RECORD_TIME = 1;

    /**
     * Elapsed seconds, raised by 0.1 after each 100 ms sleep, so it counts polling steps and can
     * lag behind wall-clock time.
     */
    private float recodeTime = 0.0f;
    /**
     * Latest recorder amplitude, matched against the thresholds in setDialogImage; set back to
     * zero on stop.
     */
    private double voiceValue = 0.0;

    /**
     * If true when recording stops, the file is deleted instead of sent. While it is true,
     * amplitude updates are also not posted.
     */
    public boolean isCanceled = false;
    private BAAudioRecorder mAudioRecorder;
    private ImageView dialogImg;
    private TextView dialogTextView;
    /**
     * Y position of the initial touch, compared against later move positions to detect an upward
     * slide.
     */
    private float downY;
    private Context mContext;
    /**
     * Keeps the near-limit warning vibration to once per recording.
     */
    private boolean isVibrate = false;

    public BARecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BARecordButton(Context context) {
        super(context);
        init(context);
    }

    public BARecordButton(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setAudioRecord(BAAudioRecorder mAudioRecorder){
        this.mAudioRecorder = mAudioRecorder;
    }

    public void setRecordListener(RecordListener listener){
        this.listener = listener;
    }

    /**
     * 录音时显示Dialog
     */
    private void showVoiceDialog(int z) {
        // The dialog and its views are created on first use and reused afterwards, so dialogImg
        // and dialogTextView are null until the first call.
        if (mRecordDialog == null){
            mRecordDialog = new Dialog(mContext, R.style.DialogStyle);
            mRecordDialog.setContentView(R.layout.im_dialog_record);
            dialogImg = (ImageView)mRecordDialog.findViewById(R.id.record_dialog_img);
            dialogTextView = (TextView)mRecordDialog.findViewById(R.id.record_dialog_txt);
        }

        // Mode 1 shows the release-to-cancel state; any other value shows the normal recording
        // state with the lowest volume frame.
        switch (z) {
            case 1:
                dialogImg.setImageResource(R.drawable.im_record_cancel);
                dialogTextView.setText(R.string.im_chat_record_cancel_loosen);
                setText(R.string.im_chat_record_cancel_loosen);
                break;

            default:
                dialogImg.setImageResource(R.drawable.im_record_animate_01);
                dialogTextView.setText(R.string.im_chat_record_cancel_slip_up);
                setText(R.string.im_chat_record_done_loosen);
                break;
        }

        dialogTextView.setTextSize(14);
        mRecordDialog.show();
    }

    /**
     * 录音时间太短时Toast显示
     */
    private void showWarnToast(){
        // Uses a custom layout centred on screen rather than a plain text toast.
        Toast toast = new Toast(mContext);
        LayoutInflater inflate = LayoutInflater.from(mContext);
        View v = inflate.inflate(R.layout.im_toast_warnning, null);
        toast.setView(v);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 录音计时线程
     */
    private void callRecordTimeThread() {
        // Each press starts a fresh thread running recordThread; stopAndSendVoice interrupts it.
        mRecordThread = new Thread(recordThread);
        mRecordThread.start();
    }

    private Runnable recordThread = new Runnable() {

        @Override
        public void run() {
            // Counters are reset on the new thread at its start, so each recording is timed from
            // zero.
            recodeTime = 0.0f;
            isVibrate = false;
            try {
                // 准备录音
                mAudioRecorder.prepare();
                // 开始录音
                mAudioRecorder.start();

            } catch (Exception e) {
                // On failure, message 2 makes the UI-thread handler close the dialog and restore
                // the label, and the polling loop is skipped.
                e.printStackTrace();
                // 开始录音出错
                recordHandler.sendEmptyMessage(2);
                return;
            }

            // 循环录音
            while (recordState == BARecordButton.RECORD_ON) {
                try {
                    // With a 60 s limit, this fires once elapsed time reaches 50 s; isVibrate
                    // prevents it from repeating.
                    if (recodeTime >= MAX_RECORD_TIME - 10 && !isVibrate){
                        vibrate();
                        isVibrate = true;
                    }

                    // At the limit there is no sleep, so message 3 is posted on every pass until
                    // stopAndSendVoice sets RECORD_OFF. Its guard makes the extra messages do
                    // nothing.
                    if (recodeTime >= MAX_RECORD_TIME){
                        recordHandler.sendEmptyMessage(3);
                    }else{
                        // 继续录音
                        Thread.sleep(100);
                        // Each 100 ms step adds 0.1, so about ten steps make one second.
                        recodeTime += 0.1;
                        // While cancelled, the dialog keeps the cancel icon because no volume
                        // frames are posted over it.
                        if (!isCanceled) {
                            voiceValue = mAudioRecorder.getAmplitude();
                            recordHandler.sendEmptyMessage(1);
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt from stopAndSendVoice lands here; recordState is already
                    // RECORD_OFF by then, so the loop exits on its next check.
                    e.printStackTrace();
                }
            }

            // 结束录音
            if (recordState == BARecordButton.RECORD_OFF) {
                // Any error from closing the dialog or stopping the recorder is printed and
                // ignored.
                try {
                    if (mRecordDialog.isShowing())
                        mRecordDialog.dismiss();

                    mAudioRecorder.stop();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler recordHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {// 变化音量频率
                setDialogImage();

                // If elapsed time passes the limit, this stops and sends here. It sets RECORD_OFF
                // first so a later message 3 finds nothing left to do, then shows the too-long
                // hint.
                if (recodeTime > MAX_RECORD_TIME && recordState == BARecordButton.RECORD_ON) {
                    recordState = BARecordButton.RECORD_OFF;
                    mAudioRecorder.stop();
                    voiceValue = 0.0;
                    if (listener!=null)
                        listener.recordEnd(mAudioRecorder.getFilePath());

                    mRecordThread.interrupt();
                    isCanceled = false;
                    BAUtil.showToast(mContext,R.string.im_hint_record_too_long);
                    setText(R.string.im_chat_record_by_press);
                }
            } else if (msg.what == 2) {// 开始录音出错
                if (mRecordDialog.isShowing())
                    mRecordDialog.dismiss();
                setText(R.string.im_chat_record_by_press);
            } else if (msg.what == 3){// 达到最长录音时间，停止并发送
                stopAndSendVoice();
            }
        }
    };

    /**
     * Maps voiceValue to one of fourteen frames. Below 600 gives frame 01; 1500 falls in the 1400
     * to 1600 range and gives frame 05; 12000 or more gives frame 14.
     */
    private void setDialogImage() {

        if (voiceValue < 600.0) {
            dialogImg.setImageResource(R.drawable.im_record_animate_01);
        } else if (voiceValue >= 600.0 && voiceValue < 1000) {
            dialogImg.setImageResource(R.drawable.im_record_animate_02);
        } else if (voiceValue >= 1000.0 && voiceValue < 1200) {
            dialogImg.setImageResource(R.drawable.im_record_animate_03);
        } else if (voiceValue >= 1200.0 && voiceValue < 1400) {
            dialogImg.setImageResource(R.drawable.im_record_animate_04);
        } else if (voiceValue >= 1400.0 && voiceValue < 1600) {
            dialogImg.setImageResource(R.drawable.im_record_animate_05);
        } else if (voiceValue >= 1600.0 && voiceValue < 1800) {
            dialogImg.setImageResource(R.drawable.im_record_animate_06);
        } else if (voiceValue >= 1800.0 && voiceValue < 2000) {
            dialogImg.setImageResource(R.drawable.im_record_animate_07);
        } else if (voiceValue >= 2000.0 && voiceValue < 3000) {
            dialogImg.setImageResource(R.drawable.im_record_animate_08);
        } else if (voiceValue >= 3000.0 && voiceValue < 4000) {
            dialogImg.setImageResource(R.drawable.im_record_animate_09);
        } else if (voiceValue >= 4000.0 && voiceValue < 6000) {
            dialogImg.setImageResource(R.drawable.im_record_animate_10);
        } else if (voiceValue >= 6000.0 && voiceValue < 8000) {
            dialogImg.setImageResource(R.drawable.im_record_animate_11);
        } else if (voiceValue >= 8000.0 && voiceValue < 10000) {
            dialogImg.setImageResource(R.drawable.im_record_animate_12);
        } else if (voiceValue >= 10000.0 && voiceValue < 12000) {
            dialogImg.setImageResource(R.drawable.im_record_animate_13);
        } else if (voiceValue >= 12000.0) {
            dialogImg.setImageResource(R.drawable.im_record_animate_14);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Log.e("xxxx","onTouchEvent");

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down event while already recording is ignored, so no second thread starts.
                if (recordState != RECORD_ON) {

                    if (listener!=null)
                        listener.recordStart();

                    downY = event.getY();
                    // a new recording starts uncancelled, whatever a pause left behind
                    isCanceled = false;
                    // Without a recorder from setAudioRecord, no thread starts and recordState
                    // stays off. The listener is still told of a start and the dialog is still
                    // shown.
                    if (mAudioRecorder != null) {
                        recordState = RECORD_ON;
                        callRecordTimeThread();
                    }
                    showVoiceDialog(0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();

                // 手指向上滑动取消发送
                if (downY - moveY > 50) {
                    isCanceled = true;
                   // The dialog is refreshed on every qualifying move event, not only when the
                   // state changes.
                   showVoiceDialog(1);
                }

                // Between 20 and 50 px above the start neither branch runs, so the previous state
                // holds. For example, sliding up 60 px cancels, and coming back to 30 px stays
                // cancelled until the finger is less than 20 px up.
                if (downY - moveY < 20) {
                    isCanceled = false;
                    showVoiceDialog(0);
                }

                break;
            case MotionEvent.ACTION_UP:
                stopAndSendVoice();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A system-cancelled gesture always discards the recording.
                isCanceled = true;
                stopAndSendVoice();
                break;
        }
        // Consuming every event keeps the moves and the release coming to this button.
        return true;
    }

    /**
     * Called on touch release or cancel and by handler message 3. The RECORD_ON guard turns repeat
     * calls into no-ops. recordState is set to off before the interrupt so the timing loop exits
     * when it wakes.
     */
    public void stopAndSendVoice(){
        if (recordState == RECORD_ON) {
            recordState = RECORD_OFF;

            if (mRecordDialog.isShowing())
                mRecordDialog.dismiss();

            mAudioRecorder.stop();
            mRecordThread.interrupt();
            voiceValue = 0.0;
            if (isCanceled) {
                mAudioRecorder.deleteOldFile();
            } else {
                // For example, a 0.5 s press shows the warning toast and deletes the file, and
                // recordEnd is not called even though recordStart was.
                if (recodeTime < MIN_RECORD_TIME) {
                    showWarnToast();
                    mAudioRecorder.deleteOldFile();
                } else if (listener!=null) {
                    listener.recordEnd(mAudioRecorder.getFilePath());
                }
            }

            // Reset so the next press starts uncancelled.
            isCanceled = false;
            setText(R.string.im_chat_record_by_press);
        }
    }

    /**
     * The value is read at stop time and by the timing thread on each step.
     */
    public void setIsCanceled(boolean isCanceled){
        this.isCanceled = isCanceled;
    }

    private RecordListener listener;
    public interface RecordListener{
        void recordStart();
        void recordEnd(String filePath);
    }

    /**
     * Shows a centred, focusable popup with the recording-permission hint; its OK button closes
     * it.
     */
    private void showPopup(View view){
            View v = LayoutInflater.from(mContext).inflate(R.layout.im_popup_permission,null);
            final PopupWindow mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(false);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            TextView content = (TextView) v.findViewById(R.id.popup_content);
            content.setText(R.string.im_hint_record_permission_content);
            TextView okBtn = (TextView) v.findViewById(R.id.btn_ok);
            okBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                }
            });
               mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
    }

    /**
     * A 200 ms vibration, triggered once per recording ten seconds before the limit.
     */
    private void vibrate(){
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }
}
