/*
 * Lists the files in the download folder, opens a detail screen for a tapped file, and deletes a
 * file through a swipe-menu action. The files array is shared by the adapter and both listeners,
 * so a position from either listener indexes the same array the rows were built from. After a
 * successful delete the folder is listed again, and the new array is handed to the adapter before
 * the list is redrawn. A tapped file is wrapped in a BAAttach built from its local name, path and
 * size and passed to BAAttachDetailActivity under the key "attach".
 */
package com.norveno.im.ui.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.norveno.im.R;
import com.norveno.im.ui.adapter.BADownloadAdapter;
import com.norveno.im.util.BAStaticPath;
import com.bellelin.basdk.data.BAAttach;

import java.io.File;

/**
 * 文件下载
 */
public class BADownloadFilesActivity extends BABaseActivity {

    private SwipeMenuListView listView;
    // 当前列表中显示的文件
    private File[] files;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_download_files);
        initTitleView(findViewById(R.id.view_download_title));
        titleName.setText(R.string.im_self_item_files);
        // Loaded before the adapter is built, because the adapter receives this array.
        files = getAllFiles();
        listView = (SwipeMenuListView) findViewById(R.id.download_list);
        final BADownloadAdapter adapter = new BADownloadAdapter(this, files);
        listView.setAdapter(adapter);
        // Each row gets exactly one swipe item, a white-titled delete button, so the click handler
        // below ignores the item index.
        SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu swipeMenu) {
                SwipeMenuItem deleteMenu = new SwipeMenuItem(BADownloadFilesActivity.this);
                deleteMenu.setBackground(new ColorDrawable(getResources().getColor(R.color.colorSwipeMenuDelete)));
                deleteMenu.setWidth((int) (getResources().getDimension(R.dimen.recent_swipe_menu_normal_width)));
                deleteMenu.setTitle(R.string.im_text_delete);
                deleteMenu.setTitleSize(16);
                deleteMenu.setTitleColor(Color.WHITE);
                swipeMenu.addMenuItem(deleteMenu);
            }
        };
        listView.setMenuCreator(menuCreator);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into files, the same array the adapter currently
                // shows.
                File file = files[position];
                BAAttach attach = new BAAttach();
                attach.setName(file.getName());
                attach.setId("downloadFile");
                attach.setStatus(1);
                attach.setPath(file.getPath());
                attach.setSize(file.length());
                // The detail screen receives a BAAttach filled only from the local file, with no
                // server-side data.
                Intent intent = new Intent(BADownloadFilesActivity.this, BAAttachDetailActivity.class);
                intent.putExtra("attach", attach);
                startActivity(intent);
            }
        });
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                try {
                    File file = files[position];
                    // Only a successful delete triggers a reload; if File.delete returns false the
                    // list stays as it is.
                    if (file.delete()) {
                        files = getAllFiles();
                        adapter.setFiles(files);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With this swipe list library, returning false closes the open menu after the
                // click.
                return false;
            }
        });
    }

    /**
     * 获取文件夹中所有的文件
     */
    private File[] getAllFiles() {
        // Returns null when the folder is missing or is not a directory; listFiles gives no
        // guaranteed order, so row order follows the file system.
        File downloadFile = new File(BAStaticPath.DOWNLOAD_FOLDER);
        if (downloadFile.isDirectory() && downloadFile.exists()) {
            return downloadFile.listFiles();
        } else {
            return null;
        }
    }
}
