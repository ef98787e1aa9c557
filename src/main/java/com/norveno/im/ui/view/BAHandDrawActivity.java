/*
 * Lets the user draw over an image given by the "image_path" extra, decoded with a 720 by 720
 * target and shown in a BABorderView, with undo, pen colour choice, save and send. The colour
 * panel holds one button per entry of BAMarkPath.m_penColors; picking one rebuilds the panel so
 * the ring marks the new index and passes that index to the view as the pen type. A broadcast with
 * ACTION_LINE_TOUCH and isTouch true collapses an open panel. Sending saves the drawing and
 * returns its path with ENSURE_BACK false, while confirming the back dialog returns ENSURE_BACK
 * true.
 */
package com.norveno.im.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norveno.im.R;
import com.norveno.im.R;
import com.norveno.im.ui.widget.BABorderView;
import com.norveno.im.ui.widget.BAMarkPath;
import com.norveno.im.util.BitmapUtils;

public class BAHandDrawActivity extends BABaseActivity implements View.OnClickListener{
    /**
     * Result extras: the sent image path, and whether the user left through the back dialog rather
     * than by sending.
     */
    public static final String HAND_IMAGE_PATH = "hand_image_path";
    public static final String ENSURE_BACK = "ensure_back";
    /**
     * Request code checked in onActivityResult; a picked gallery image replaces the one being
     * drawn on.
     */
    public static final int PICTURE_REQUEST_GALLERY = 512;
    /**
     * Receiver reacts only when the broadcast also carries isTouch true.
     */
    public static final String ACTION_LINE_TOUCH = "com.bellelin.im.lineTouch";
    private LinearLayout colorLayout;
    private BABorderView mBABorderView;
    /**
     * Index into m_penColors of the selected colour; starting at 0 marks the first colour on
     * launch.
     */
    private int index = 0;
    /**
     * Guards register so the receiver is registered at most once.
     */
    private boolean isRegister = false;
    private Button penBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_hand_draw_activity);

        initTitleView(findViewById(R.id.view_chant_title));
        titleName.setText(R.string.handDraw);

        final Context context =  this.getApplicationContext();
        LinearLayout container = (LinearLayout) findViewById(R.id.ll_container);
        colorLayout = (LinearLayout) findViewById(R.id.layout);
        penBtn = (Button) findViewById(R.id.pen);
        View undoBtn = findViewById(R.id.undo_path);
        View sendBtn = findViewById(R.id.send_result);
        View saveBtn = findViewById(R.id.save_result);

        undoBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        penBtn.setOnClickListener(this);
        // Builds the colour buttons; the BABorderView it refers to is only used inside click
        // handlers, after it has been created below.
        invalidate();//画笔颜色控制面板
        mBABorderView = new BABorderView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.addRule(17);
        container.addView(mBABorderView, params);
        Bitmap bm = BitmapUtils.decodeSampledBitmapFromResource(getIntent().getStringExtra("image_path"), 720, 720);
        mBABorderView.setImageView(bm);
        register();
    }

    private void register() {
        // A second call returns early instead of registering the receiver again.
        if (isRegister) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LINE_TOUCH);
        registerReceiver(receiver, filter);
        isRegister = true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.undo_path){
            undoPath();
        }else if(id == R.id.send_result){
            sendResultImage();
        }else if(id == R.id.save_result){
            saveResultImage();
        }else if(id == R.id.pen){
            colorSelect();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery request is handled, and a missing data intent is ignored.
        if(requestCode == PICTURE_REQUEST_GALLERY && resultCode == RESULT_OK){
            if(data == null) return;
            Context context = getApplicationContext();
            Bitmap bitmap = BitmapUtils.getBitmapPathFromData(data, context);
            mBABorderView.setImageView(bitmap);
        }
    }

    public void undoPath() {
        mBABorderView.undo();
    }

    public void saveResultImage() {
        // The rendered bitmap is handed back to the view as its cutout image before being saved
        // under "save"; the last argument is false here and true when sending.
        Bitmap mBitmap = mBABorderView.getResultBitmap();
        mBABorderView.setCutoutImage(mBitmap);
        String savePath = "save";
        Context context = this.getApplicationContext();
        BitmapUtils.saveBitmap(mBitmap, savePath, context, false);
    }

    public void sendResultImage() {
        Bitmap mBitmap = mBABorderView.getResultBitmap();
        mBABorderView.setCutoutImage(mBitmap);
        String savePath = "send";
        Context context = this.getApplicationContext();
        BitmapUtils.saveBitmap(mBitmap, savePath, context, true);
        // The path is read from BitmapUtils only after the save call, so the save must come first.
        String resultBitmapPath = BitmapUtils.getImagePath();
        Intent intent = new Intent();
        intent.putExtra(HAND_IMAGE_PATH, resultBitmapPath);
        // false marks a send, so the caller can tell it apart from the back-dialog exit, which
        // sends true.
        intent.putExtra(ENSURE_BACK, false);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void colorSelect() {
        // Toggles between VISIBLE and GONE and swaps the pen button image to match; an INVISIBLE
        // panel matches neither branch.
        if (colorLayout.getVisibility() == View.VISIBLE) {
            colorLayout.setVisibility(View.GONE);
            penBtn.setBackgroundResource(R.drawable.im_pen_btn_normal);
        } else if (colorLayout.getVisibility() == View.GONE) {
            colorLayout.setVisibility(View.VISIBLE);
            penBtn.setBackgroundResource(R.drawable.im_pen_btn_pressed);
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation; cancel keeps editing, and confirm returns RESULT_OK with
        // ENSURE_BACK true and no image path.
        new AlertDialog.Builder(this)
                .setTitle(R.string.im_text_reminder)
                .setMessage("确认退出？")
                .setNegativeButton(R.string.im_text_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.im_text_ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra(ENSURE_BACK, true);
                        setResult(RESULT_OK, intent);
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Gives the same collapse as tapping the pen button, but only when the panel is open.
            if(ACTION_LINE_TOUCH.equals(intent.getAction()) && intent.getBooleanExtra("isTouch", false)) {
                if (colorLayout.getVisibility() == View.VISIBLE) {
                    colorLayout.setVisibility(View.GONE);
                    penBtn.setBackgroundResource(R.drawable.im_pen_btn_normal);
                }
            }
        }
    };

    private void invalidate() {
        // One button per pen colour, all added to colorLayout in array order.
        final int length = BAMarkPath.m_penColors.length;
        for(int i=0;i<length;i++){
            ImageButton btn = new ImageButton(this);
            Bitmap mBitmap;
            final int finalIndex = i;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // A 60 by 60 bitmap centred at (30,30): the selected colour gets a half-transparent
            // ring of radius 28 and stroke 2, outside the filled circle of radius 25.
            mBitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(mBitmap);

            //画笔颜色被选中，绘制被选状态
            if(index==i){
                paint.setStyle(Paint.Style.STROKE);
                int color = Color.argb(128, 0, 253, 77);
                paint.setColor(color);
                paint.setStrokeWidth(2.0f);
                canvas.drawCircle(30, 30, 28, paint);
            }
            //画笔颜色 绘制到按钮上
            paint.setColor(BAMarkPath.m_penColors[i]);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(30, 30, 25, paint);
            // Weight 1 makes every colour button share the row equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1);
            btn.setLayoutParams(params);//设置参数
            btn.setImageBitmap(mBitmap);
            btn.setBackgroundColor(5395026);
            colorLayout.addView(btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection ring is drawn into each button's bitmap, so the whole panel is
                    // cleared and rebuilt before the pen type is updated.
                    index = finalIndex;
                    colorLayout.removeAllViews();
                    invalidate();//重新绘制颜色控制面板
                    mBABorderView.setPenType(index);//改变画笔颜色
                }
            });
        }
    }

}
