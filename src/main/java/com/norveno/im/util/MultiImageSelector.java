package com.norveno.im.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 多选图片：用系统的图片选择器挑选，结果以 "select_result"（文件路径列表）返回给调用的界面。
 * 用法：create(ctx) 后设置 showCamera / count / multi / origin，再 start(activity, requestCode)。
 */
public class MultiImageSelector {

    public static final String EXTRA_RESULT = "select_result";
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
            setResult(RESULT_OK, back);
            finish();
        }

        private static void addPath(ArrayList<String> list, String path) {
            if (path != null && !list.contains(path)) {
                list.add(path);
            }
        }
    }
}
