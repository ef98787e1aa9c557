// Stand-in for the file chooser library's FileChooseActivity (browse the storage and pick one file).
package com.filechoose;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the folders and files of the external storage; a folder opens, "上一级" goes up, and a
 * file ends the screen with RESULT_OK and its absolute path in the "path" extra. The top bar
 * takes the theme's bar drawable (by name) and text colour.
 */
public class FileChooseActivity extends Activity {

    private static final String EXTRA_TOPBAR_IMAGE = "topbarImage";
    private static final String EXTRA_TOPBAR_COLOR = "topbarFilterColor";
    private static final String UP = "上一级";

    private File mRoot;
    private File mDir;
    private TextView mTitle;
    private ArrayAdapter<String> mAdapter;
    private final List<File> mFiles = new ArrayList<File>();

    public static void goFileChooseActivity(Activity activity, int requestCode, String topbarImage,
                                            String topbarFilterColor) {
        activity.startActivityForResult(newIntent(activity, topbarImage, topbarFilterColor), requestCode);
    }

    public static void goFileChooseActivity(Fragment fragment, int requestCode, String topbarImage,
                                            String topbarFilterColor) {
        fragment.startActivityForResult(newIntent(fragment.getActivity(), topbarImage, topbarFilterColor),
                requestCode);
    }

    private static Intent newIntent(Context context, String topbarImage, String topbarFilterColor) {
        return new Intent(context, FileChooseActivity.class)
                .putExtra(EXTRA_TOPBAR_IMAGE, topbarImage)
                .putExtra(EXTRA_TOPBAR_COLOR, topbarFilterColor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(this);
        mTitle.setGravity(Gravity.CENTER_VERTICAL);
        mTitle.setTextSize(18);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mTitle.setPadding(pad, pad, pad, pad);
        mTitle.setBackgroundColor(Color.rgb(0x2E, 0x8B, 0xEF));
        mTitle.setTextColor(Color.WHITE);
        applyTheme();
        root.addView(mTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = mFiles.get(position);
                if (file.isDirectory()) {
                    show(file);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
                    finish();
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        mRoot = Environment.getExternalStorageDirectory();
        show(mRoot);
    }

    private void applyTheme() {
        String image = getIntent().getStringExtra(EXTRA_TOPBAR_IMAGE);
        if (!TextUtils.isEmpty(image)) {
            int id = getResources().getIdentifier(image, "drawable", getPackageName());
            if (id != 0) {
                mTitle.setBackgroundResource(id);
            }
        }
        String color = getIntent().getStringExtra(EXTRA_TOPBAR_COLOR);
        if (!TextUtils.isEmpty(color)) {
            try {
                mTitle.setTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                // unknown colour name: the default stays
            }
        }
    }

    /** Shows a folder: "上一级" first (below the root), then folders, then files, by name. */
    private void show(File dir) {
        mDir = dir;
        mTitle.setText("选择文件  " + dir.getAbsolutePath());
        mFiles.clear();
        List<String> names = new ArrayList<String>();
        if (!dir.equals(mRoot) && dir.getParentFile() != null) {
            mFiles.add(dir.getParentFile());
            names.add(UP);
        }
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File child : children) {
                if (child.getName().startsWith(".")) {
                    continue;
                }
                mFiles.add(child);
                names.add(child.isDirectory() ? child.getName() + "/" : child.getName());
            }
        }
        mAdapter.clear();
        mAdapter.addAll(names);
    }

    @Override
    public void onBackPressed() {
        if (mDir != null && !mDir.equals(mRoot) && mDir.getParentFile() != null) {
            show(mDir.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
