package com.norveno.im.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.norveno.im.R;

import java.util.ArrayList;

/**
 * 多选图片：用系统的图片选择器挑选，结果以 "select_result"（文件路径列表）返回给调用的界面。
 * 只挑了一张时先显示它，可 发送（同上）或 编辑：编辑以结果码 10001 带 "edit_result"（该图片的路径）返回。
 * 用法：create(ctx) 后设置 showCamera / count / multi / origin，再 start(activity, requestCode)。
 */
public class MultiImageSelector {

    public static final String EXTRA_RESULT = "select_result";
    public static final int RESULT_EDIT = 10001;
    public static final String EXTRA_EDIT_RESULT = "edit_result";
    private static final String EXTRA_COUNT = "max_select_count";
    private static final String EXTRA_MULTI = "select_multi";
    private static final String EXTRA_ORIGIN = "default_list";

    private int count = 9;
    private boolean multi = true;
    private ArrayList<String> origin;

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    /** 系统选择器不提供拍照格，此项只为接口一致 */
    public void showCamera(boolean show) {
    }

    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    public MultiImageSelector multi() {
        this.multi = true;
        return this;
    }

    /** 已选中的图片，会合并进结果 */
    public MultiImageSelector origin(ArrayList<String> images) {
        this.origin = images;
        return this;
    }

    public void start(Context context, int requestCode) {
        Intent intent = new Intent(context, PickActivity.class);
        intent.putExtra(EXTRA_COUNT, count);
        intent.putExtra(EXTRA_MULTI, multi);
        intent.putStringArrayListExtra(EXTRA_ORIGIN, origin);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /** 打开系统图片选择器，把选中的 Uri 转为文件路径后返回 */
    public static class PickActivity extends Activity {

        private static final int REQUEST_PICK = 1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                return;
            }
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(EXTRA_MULTI, true));
            try {
                startActivityForResult(pick, REQUEST_PICK);
            } catch (ActivityNotFoundException e) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_PICK) {
                return;
            }
            if (resultCode != RESULT_OK || data == null) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            int max = getIntent().getIntExtra(EXTRA_COUNT, 9);
            ArrayList<String> result = new ArrayList<String>();
            ArrayList<String> origin = getIntent().getStringArrayListExtra(EXTRA_ORIGIN);
            if (origin != null) {
                result.addAll(origin);
            }
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && result.size() < max; i++) {
                    addPath(result, BAFileUtil.getConvertFilePath(this, clip.getItemAt(i).getUri()));
                }
            } else if (data.getData() != null) {
                addPath(result, BAFileUtil.getConvertFilePath(this, data.getData()));
            }
            Intent back = new Intent();
            back.putStringArrayListExtra(EXTRA_RESULT, result);
            if (result.size() == 1) {
                offerEdit(result.get(0), back);
                return;
            }
            setResult(RESULT_OK, back);
            finish();
        }

        /** 显示挑中的一张图片，由用户选 发送 或 编辑；取消则什么也不返回 */
        private void offerEdit(final String path, final Intent back) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
            options.inJustDecodeBounds = false;
            ImageView preview = new ImageView(this);
            preview.setAdjustViewBounds(true);
            preview.setImageBitmap(BitmapFactory.decodeFile(path, options));
            new AlertDialog.Builder(this)
                    .setView(preview)
                    .setPositiveButton(R.string.mis_action_send, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_OK, back);
                            finish();
                        }
                    })
                    .setNeutralButton(R.string.mis_action_edit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_EDIT, new Intent().putExtra(EXTRA_EDIT_RESULT, path));
                            finish();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    })
                    .show();
        }

        private static void addPath(ArrayList<String> list, String path) {
            if (path != null && !list.contains(path)) {
                list.add(path);
            }
        }
    }
}
