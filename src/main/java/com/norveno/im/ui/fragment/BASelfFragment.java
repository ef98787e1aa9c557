/*
 * Shows the signed-in user's own page: a header with photo, name and personal note, above a column
 * of rows that each start another screen. onViewCreated binds the title, builds the header and
 * each row through view holders, attaches this fragment as the single click listener, and
 * registers a broadcast receiver. onClick tells rows apart by view ID, so the header and row views
 * must carry the IDs it checks. updateSelfInfo refreshes the header on every resume and whenever
 * one of the four contact or user-info broadcasts arrives. The receiver stays registered from the
 * first onViewCreated until onDestroy; isRegister stops a rebuilt view from registering it twice.
 */
package com.norveno.im.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.ui.view.BACollectionActivity;
import com.norveno.im.ui.view.BADownloadFilesActivity;
import com.norveno.im.ui.view.BAModifyNoteActivity;
import com.norveno.im.ui.view.BASelfDetailActivity;
import com.norveno.im.ui.view.BASelfFileActivity;
import com.norveno.im.ui.view.BASettingsActivity;
import com.norveno.im.ui.view.BAWebActivity;
import com.norveno.im.ui.viewholder.BASelfItemHolder;
import com.norveno.im.ui.viewholder.BAUserBaseInfoHolder;
import com.norveno.im.util.BAImageUtil;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.data.BAUser;

public class BASelfFragment extends BABaseFragment implements View.OnClickListener {

    /**
     * Clickable parent views of the header and rows, set by the init methods and wired in
     * setListeners.
     */
    private View                selfInfos;
    private View                selfNote;
    private View                selfMeeting;
    private View                selfWorkSpace;
    private View                selfFilesTime;
    private View                selfFiles;
    private View                selfConnection;
    private View                selfSettings;

    /**
     * Header views rewritten by updateSelfInfo.
     */
    private ImageView           selfPhoto;
    private TextView            selfName;
    private TextView            selfNoteContent;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // All four actions lead to the same immediate header refresh, with no delay or
            // debouncing.
            if ("com.bellelin.im.getEntireOrgDone".equals(action)
                    || "com.bellelin.im.getAllFriendDone".equals(action)
                    || "com.bellelin.im.getAllGroupsDone".equals(action)
                    || "com.bellelin.im.onUserInfosChanged".equals(action)
                    ) {
                updateSelfInfo();
            }
        }
    };
    private boolean isRegister = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.im_fragment_self, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View title = view.findViewById(R.id.view_self_title);
        initTitleView(title);
        // initTitleView has to run first, because it is what sets titleName.
        titleName.setText(R.string.im_navigation_self);

        initSelfInfo(view);
        initNote(view);
        initWorkSpace(view);
        initSelfFilesTime(view);
        initSelfFiles(view);
        initSelfCollection(view);
        initSettings(view);
        // Runs after every init call, because setListeners reads the parent fields those calls
        // set.
        setListeners();
        // Registered here rather than in onActivityCreated; the isRegister guard makes repeated
        // view creation harmless.
        registerReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes each time the fragment resumes, so changes made while another screen was in
        // front show up.
        updateSelfInfo();
    }

    private void initSelfInfo(View view){
        BAUserBaseInfoHolder holder = new BAUserBaseInfoHolder(view.findViewById(R.id.view_self_infos));
        selfPhoto = holder.userPhoto;
        selfName = holder.userName;
        // The header reuses the holder's sub-name line to display the note.
        selfNoteContent = holder.userSubName;
        selfInfos = holder.parent;
    }

    private void initNote(View view){
        BASelfItemHolder holder = new BASelfItemHolder(view.findViewById(R.id.view_self_note));
        holder.itemIcon.setImageResource(R.drawable.im_self_item_note);
        holder.itemName.setText(R.string.im_self_item_note);
        selfNote = holder.parent;
    }

    private void initWorkSpace(View view){
        BASelfItemHolder holder = new BASelfItemHolder(view.findViewById(R.id.view_self_work_space));
        holder.itemIcon.setImageResource(R.drawable.im_self_item_workspace);
        holder.itemName.setText(R.string.im_self_item_workspace);
        selfWorkSpace = holder.parent;
    }

    private void initSelfFilesTime(View view){
        BASelfItemHolder holder = new BASelfItemHolder(view.findViewById(R.id.view_self_files_time));
        holder.itemIcon.setImageResource(R.drawable.im_self_item_files);
        holder.itemName.setText(R.string.im_self_item_files);
        // Opens BASelfFileActivity, while the row from initSelfFiles opens
        // BADownloadFilesActivity, although both show the same icon and label.
        selfFilesTime = holder.parent;
    }

    private void initSelfFiles(View view){
        BASelfItemHolder holder = new BASelfItemHolder(view.findViewById(R.id.view_self_files));
        holder.itemIcon.setImageResource(R.drawable.im_self_item_files);
        holder.itemName.setText(R.string.im_self_item_files);
        selfFiles = holder.parent;
    }

    private void initSelfCollection(View view){
        BASelfItemHolder holder = new BASelfItemHolder(view.findViewById(R.id.view_self_collection));
        holder.itemIcon.setImageResource(R.drawable.im_self_item_collection);
        holder.itemName.setText(R.string.im_self_item_collection);
        // Kept in selfConnection, the field setListeners wires for the collection row.
        selfConnection = holder.parent;
    }

    private void initSettings(View view){
        BASelfItemHolder holder = new BASelfItemHolder(view.findViewById(R.id.view_self_settings));
        holder.itemIcon.setImageResource(R.drawable.im_self_item_settings);
        holder.itemName.setText(R.string.im_self_item_settings);
        selfSettings = holder.parent;
    }

    private void updateSelfInfo(){
        // The lookup uses the logged-in user ID and may return null; only the note branch below
        // checks for that.
        BAUser tempUser = BABusinessApi.getBAUserBySequenceId(BALoginInfos.getInstance().getUserID());
        BAImageUtil.getInstance().setMemberItemPhoto(getActivity(), tempUser, selfPhoto);
        // The name comes from the login info, not the looked-up user, so it still shows when the
        // lookup fails.
        selfName.setText(BALoginInfos.getInstance().getUserName());
        if (tempUser != null && !TextUtils.isEmpty(tempUser.getNote())){
            selfNoteContent.setText(tempUser.getNote());
            selfNoteContent.setVisibility(View.VISIBLE);
        } else {
            selfNoteContent.setText("");
            selfNoteContent.setVisibility(View.GONE);
        }
    }

    private void setListeners(){
        // One listener serves every row; onClick dispatches on getId().
        selfInfos.setOnClickListener(this);
        selfNote.setOnClickListener(this);
        selfWorkSpace.setOnClickListener(this);
        selfFilesTime.setOnClickListener(this);
        selfFiles.setOnClickListener(this);
        selfConnection.setOnClickListener(this);
        selfSettings.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.view_self_infos) {
            Intent intent = new Intent(getActivity(), BASelfDetailActivity.class);
            startActivity(intent);
        }
        else if (viewId == R.id.view_self_note) {
            // Editing the note requires bit 4 of the user-info edit permission: a value of 3 gives
            // 3 & 4 = 0 and shows the refusal toast, while 6 gives 4 and opens the editor.
            if ((BALoginInfos.getInstance().getUserInfoEditAce() & 4) == 0) {
                BAUtil.showToast(getContext(), R.string.im_forbid_modify_note);
                return;
            }
            Intent intent = new Intent(getActivity(), BAModifyNoteActivity.class);
            startActivity(intent);
        }
        else if (viewId == R.id.view_self_work_space) {
            Intent intent = new Intent(getActivity(), BAWebActivity.class);
            // Appending an empty string turns whatever getWebServer returns into a String for
            // Uri.parse.
            intent.setData(Uri.parse(BALoginInfos.getInstance().getWebServer() + ""));
            startActivity(intent);
        }
        else if (viewId == R.id.view_self_files_time) {
            startActivity(new Intent(getContext(), BASelfFileActivity.class));
        }
        else if (viewId == R.id.view_self_files) {    //我的文件
            startActivity(new Intent(getContext(), BADownloadFilesActivity.class));
        }
        else if (viewId == R.id.view_self_collection) {
            startActivity(new Intent(getContext(), BACollectionActivity.class));
        }
        else if (viewId == R.id.view_self_settings) {
            startActivity(new Intent(getContext(), BASettingsActivity.class));
        }

    }

    private void registerReceiver(){
        if (isRegister){
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bellelin.im.getAllFriendDone");
        filter.addAction("com.bellelin.im.getAllGroupsDone");
        filter.addAction("com.bellelin.im.getEntireOrgDone");
        filter.addAction("com.bellelin.im.onUserInfosChanged");
        getActivity().registerReceiver(receiver, filter);
        isRegister = true;
    }

    private void unregisterReceiver(){
        if (!isRegister){
            return;
        }
        getActivity().unregisterReceiver(receiver);
        isRegister = false;
    }

    @Override
    public void onDestroy() {
        // Tied to the fragment's own destruction rather than its view's, so the receiver spans any
        // view re-creation in between.
        unregisterReceiver();
        super.onDestroy();
    }
}
