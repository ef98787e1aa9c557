/*
 * Holds the views of a file message bubble: icon, divider, name, size, status text and download
 * progress bar, found once from the content view so an adapter can update them on each bind
 * without searching again.
 */
package com.norveno.im.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norveno.im.R;

public class BAChatMsgFileHolder {
    public ImageView fileIcon;
    public ImageView fileDivider;
    public TextView fileName;
    public TextView fileSize;
    public TextView fileStatus;
    public ProgressBar fileProgress;

    /**
     * The casts assume each id points to a view of the named type; a mismatch throws
     * ClassCastException here, while a missing id leaves that field null.
     */
    public static BAChatMsgFileHolder init(View view){
        BAChatMsgFileHolder fileHolder = new BAChatMsgFileHolder();
        fileHolder.fileIcon = (ImageView) view.findViewById(R.id.iv_msg_content_file_icon);
        fileHolder.fileDivider = (ImageView) view.findViewById(R.id.iv_chat_msg_content_divider);
        fileHolder.fileName = (TextView) view.findViewById(R.id.tv_chat_file_name);
        fileHolder.fileSize = (TextView) view.findViewById(R.id.tv_chat_file_size);
        fileHolder.fileStatus = (TextView) view.findViewById(R.id.tv_chat_file_status);
        fileHolder.fileProgress = (ProgressBar) view.findViewById(R.id.pb_file_download_progress);
        return fileHolder;
    }
}
