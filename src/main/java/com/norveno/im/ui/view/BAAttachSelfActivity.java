/*
 * Lists the user's received file attachments in one RecyclerView, grouped under day-level date
 * headers, with five tabs (all, documents, pictures, audio/video, other) that switch which subset
 * is shown. At creation it loads the entries whose sender name is set, sorts them by time, splits
 * them by file extension into the category lists, and flattens the chosen list into `list`, where
 * each date string is followed by that day's entries; the adapter renders `list`. A long press
 * opens a small delete popup and then a bottom confirmation popup. Confirming deletes the local
 * file, resets the attachment's status and path in the database, and removes the entry from every
 * list, along with its date header when that day becomes empty.
 */
package com.norveno.im.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.data.BAAttachMsgInfo;
import com.norveno.im.ui.adapter.BAAttachMsgAdapter;
import com.norveno.im.ui.viewholder.BAAttachHolder;
import com.norveno.im.ui.widget.BABottomPushPopupWindow;
import com.norveno.im.util.BAAttachMsgUtil;
import com.norveno.im.util.BADateUtil;
import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.databases.BADataHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * APP文件
 */

public class BAAttachSelfActivity extends BABaseActivity implements BAAttachMsgAdapter.OnAttachItemClickListener, View.OnClickListener {
    private BAAttachMsgAdapter amAdapter;

    /**
     * Master list of entries with a non-empty sender name, kept sorted by time; the four category
     * lists below partition it and hold the same objects, so deleteAttach can remove an entry from
     * each by equality.
     */
    private List<BAAttachMsgInfo> attachMsgList = new ArrayList<>();      //接收的文件list
    private List<BAAttachMsgInfo> yetAttachList = new ArrayList<>();     //已下载的文件list
    private List<BAAttachMsgInfo> docAttachList = new ArrayList<>();      //doc文件list
    private List<BAAttachMsgInfo> picAttachList = new ArrayList<>();      //picture图片list
    private List<BAAttachMsgInfo> avAttachList = new ArrayList<>();       //音视频文件list
    private List<BAAttachMsgInfo> otherAttachList = new ArrayList<>();    //其他文件list

    private RecyclerView attachRecyclerView;
    private BAAttachHolder allHolder;
    private BAAttachHolder docHolder;
    private BAAttachHolder picHolder;
    private BAAttachHolder avHolder;
    private BAAttachHolder otherHolder;

    private Context mContext;
    private View allView;
    private View docView;
    private View picView;
    private View avView;
    private View otherView;

    /**
     * Day-precision pattern; grouping and header removal both compare strings made with it, so any
     * two timestamps on the same calendar day share one header.
     */
    private static final String DATE_FORMAT = "yyyy年MM月dd日";
    private BABottomPushPopupWindow deletePopup;
    private PopupWindow sadPop;
    /**
     * Date string of the group that groupByDate is currently filling.
     */
    String sendTime;
    /**
     * Flat rows handed to the adapter: String date headers mixed with BAAttachMsgInfo entries,
     * rebuilt by groupByDate on each tab change and edited in place by deleteAttach.
     */
    List<Object> list=new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_attach_self);
        mContext = this;
        // Must run before initData, which writes the page title through the titleName field set
        // here.
        initTitleView(findViewById(R.id.view_attach_self_title));
        attachRecyclerView = (RecyclerView) findViewById(R.id.recycler_attach_self);
        initUI();
        initData();
    }

    //初始化界面
    private void initUI() {
        //选中文件
        allView = findViewById(R.id.iv_attach_all);
        docView = findViewById(R.id.iv_attach_doc);
        picView = findViewById(R.id.iv_attach_pic);
        avView = findViewById(R.id.iv_attach_av);
        otherView = findViewById(R.id.iv_attach_other);
        //Holder
        allHolder = BAAttachHolder.init(allView);
        docHolder = BAAttachHolder.init(docView);
        picHolder = BAAttachHolder.init(picView);
        avHolder = BAAttachHolder.init(avView);
        otherHolder = BAAttachHolder.init(otherView);
        //类型
        allHolder.type.setText(getResources().getString(R.string.im_attach_all));
        docHolder.type.setText(getResources().getString(R.string.im_attach_doc));
        picHolder.type.setText(getResources().getString(R.string.im_attach_pic));
        avHolder.type.setText(getResources().getString(R.string.im_attach_av));
        otherHolder.type.setText(getResources().getString(R.string.im_attach_other));
        // The all tab starts selected, matching initData, which groups the whole master list.
        hideUnderLine();
        allHolder.underLine.setVisibility(View.VISIBLE);
        //点击事件
        allView.setOnClickListener(this);
        docView.setOnClickListener(this);
        picView.setOnClickListener(this);
        avView.setOnClickListener(this);
        otherView.setOnClickListener(this);
    }

    //隐藏所有下划线
    private void hideUnderLine() {
        allHolder.underLine.setVisibility(View.GONE);
        docHolder.underLine.setVisibility(View.GONE);
        picHolder.underLine.setVisibility(View.GONE);
        avHolder.underLine.setVisibility(View.GONE);
        otherHolder.underLine.setVisibility(View.GONE);
    }

    private void initData() {
        titleName.setText(R.string.im_self_item_files);
        List<BAAttachMsgInfo> aList = BAAttachMsgUtil.getAttachMsgList(mContext);
        for (int i = 0; i < aList.size(); i++) {
            // Entries without a sender name are left out of every list on this page.
            if (!TextUtils.isEmpty(aList.get(i).getFromName())) {
                attachMsgList.add(aList.get(i));   //文件list
            }
        }
        //按照时间排序
        getTimeSort();
        // Runs after sorting, so each category list inherits the time order that groupByDate
        // needs.
        getTypeList();
        // Passing true clears `list` first, then fills it for the initially selected all tab.
        groupByDate(attachMsgList, true);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        attachRecyclerView.setLayoutManager(manager);
        amAdapter = new BAAttachMsgAdapter(mContext,list);
        attachRecyclerView.setAdapter(amAdapter);
        amAdapter.setAttachItemClickListener(this);
    }

    @Override
    public void onAttachItemClick(int position) {
        Intent intent = new Intent(mContext, BAAttachDetailActivity.class);
        // The cast assumes the position is a file row; the full BAAttach is reloaded from the
        // database by id, so the detail page gets the stored record rather than the list entry.
        String id = ((BAAttachMsgInfo) amAdapter.getItem(position)).getId();
        BAAttach attach = BADataHelper.getAttachByID(mContext, id);
        intent.putExtra("attach", attach);
        startActivity(intent);
    }

    @Override
    public void onAttachItemLongClick(View view, int position) {
        deleteFilePopup(view, position);
    }

    //已下载
    private void getYetDown() {
        yetAttachList = new ArrayList<>();
        for (BAAttachMsgInfo aInfo : attachMsgList) {
            if (aInfo.getStatus() == 1 && aInfo.getType() != 2) {
                yetAttachList.add(aInfo);
            }
        }
    }

    //按时间排序
    private void getTimeSort() {
        Collections.sort(attachMsgList, BAAttachMsgInfo.timeComparator);
    }

    //按类型排序
    private void getTypeSort() {
        List<BAAttachMsgInfo> downList = new ArrayList<>();
        List<BAAttachMsgInfo> unDownList;
        unDownList = new ArrayList<>();
        for (int i = 0; i < yetAttachList.size(); i++) {
            if (yetAttachList.get(i).getType() == 2) {
                unDownList.add(yetAttachList.get(i));
            } else {
                downList.add(yetAttachList.get(i));
            }
        }
        yetAttachList.clear();
        yetAttachList.addAll(downList);
        yetAttachList.addAll(unDownList);
    }

    /**
     * 长按文件删除弹框
     */
    private void deleteFilePopup(View view, final int position) {
        //popup布局文件
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View deletePopView = inflater.inflate(R.layout.im_self_attach_popup_delete, null, false);
        TextView btnDelete = (TextView) deletePopView.findViewById(R.id.btn_self_attach_popup_delete);
        // Focusable popup; together with a non-null background and outside-touchable set below, a
        // tap outside dismisses it.
        sadPop = new PopupWindow(deletePopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ColorDrawable back = new ColorDrawable(0);
        sadPop.setBackgroundDrawable(back);
        sadPop.setOutsideTouchable(true);
        Drawable drawableA = mContext.getResources().getDrawable(R.drawable.im_popup_file_delete_left);
        Drawable drawableB = mContext.getResources().getDrawable(R.drawable.im_popup_file_delete_middle_nomal);
        Drawable drawableC = mContext.getResources().getDrawable(R.drawable.im_popup_file_delete_bottom);

        // Centres the popup's pointer on the row, e.g. row width 400 px, left piece 30 px and
        // middle piece 40 px give 200 - 30 - 40 = 130 px from the row's left edge.
        int xOffset = (view.getWidth() / 2) - drawableA.getIntrinsicWidth() - drawableB.getIntrinsicWidth();
        // showAsDropDown places the popup below the anchor, so a negative y moves it up, e.g. row
        // height 120, middle 40 and bottom 20 give 120 + 40 + 20 - 5 = 175, lifting it 175 px so
        // it sits above the row.
        int yOffset = view.getHeight() + drawableB.getIntrinsicHeight() + drawableC.getIntrinsicHeight() - 5;
        sadPop.showAsDropDown(view, xOffset, 0 - yOffset);
        sadPop.update();
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sadPop.dismiss();
                // A fresh confirmation popup is built for each delete, so it captures this row's
                // position.
                initDeletePopup(position);
                deletePopup.show(BAAttachSelfActivity.this);
            }
        });
    }

    /**
     * 删除确认弹框
     */
    private void initDeletePopup(final int position) {
        // A new window each time replaces the previous reference, so onStop dismisses only the
        // latest one.
        deletePopup = new BABottomPushPopupWindow(this);
        View view = deletePopup.initView(R.layout.im_popup_menu_two_select_item);
        TextView prompt = (TextView) view.findViewById(R.id.tv_operation_item1);
        TextView confirm = (TextView) view.findViewById(R.id.tv_operation_item2);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel_item);
        // The first item serves as a prompt rather than an action: it gets no click listener and
        // uses the disabled colour.
        prompt.setText(R.string.im_text_delete_attach_confirm);
        prompt.setTextColor(getResources().getColor(R.color.colorPopupItemDisable));
        confirm.setText(R.string.im_text_delete);
        confirm.setTextColor(getResources().getColor(R.color.colorPopupItemConfirm));
        cancel.setText(R.string.im_text_cancel);
        cancel.setTextColor(getResources().getColor(R.color.colorPopupItemEnable));


        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePopup.dismiss();
                deleteAttach(position);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePopup.dismiss();
            }
        });
    }

    /**
     * 删除文件
     */
    private void deleteAttach(int position) {
        // position indexes `list`, the same rows the adapter shows, so it must point at a file
        // entry and not a date header.
        BAAttachMsgInfo attachMsgInfo = (BAAttachMsgInfo) amAdapter.getItem(position);
        String id = ((BAAttachMsgInfo) amAdapter.getItem(position)).getId();
        BAAttach attach = BADataHelper.getAttachByID(mContext, id);
        File file = new File(attach.getPath());
        if (file.exists()) {
            file.delete();
        }
        // Status 0 and an empty path record in the database that the attachment is no longer on
        // the device.
        attach.setStatus(0);
        attach.setPath("");
        BADataHelper.updateAttachStatusAndPath(mContext, attach);

        // Removed by index from the flat rows, while the lines below remove the same object by
        // equality from the master and category lists; it sits in only one category, so the other
        // category removals do nothing.
        list.remove(position);
        attachMsgList.remove(attachMsgInfo);
        docAttachList.remove(attachMsgInfo);
        picAttachList.remove(attachMsgInfo);
        avAttachList.remove(attachMsgInfo);
        otherAttachList.remove(attachMsgInfo);
        long timeStamp = attachMsgInfo.getTime(true);
        String clickTime = BADateUtil.dateToString(new Date(timeStamp), DATE_FORMAT);
        // Counts the remaining file rows whose formatted date matches the deleted one, e.g.
        // deleting the only file of a day leaves count 0 and the header goes too, while deleting
        // one of two leaves count 1 and the header stays.
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if(list.get(i) instanceof BAAttachMsgInfo){
                long showTimeStamp = ((BAAttachMsgInfo) list.get(i)).getTime(true);
                String showClickTime = BADateUtil.dateToString(new Date(showTimeStamp), DATE_FORMAT);
                if (showClickTime.equals(clickTime)) {
                    count++;
                }
            }
        }
        //该日期下已无文件时移除日期标题
        if(count == 0){
            // list holds Objects, so this is remove(Object) and drops the header equal to
            // clickTime rather than removing by index.
            list.remove(clickTime);
        }
       amAdapter.setAmInfoList(list);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here leaves no popup attached to the window after the page stops; either one
        // may still be null if no long press happened.
        if (sadPop != null) {
            sadPop.dismiss();
        }
        if (deletePopup != null) {
            deletePopup.dismiss();
        }
    }

    //==========数据方法===========================================================
    //分类list
    private void getTypeList() {
        // Checks run in the order documents, pictures, audio/video, so each entry lands in exactly
        // one list, the first whose extension set matches, and anything unmatched, including names
        // with no dot, goes to other.
        BAAttachMsgInfo attachMsgInfo;
        for (int i = 0; i < attachMsgList.size(); i++) {
            attachMsgInfo = attachMsgList.get(i);
            if (isDoc(attachMsgInfo)) {         //文档类
                docAttachList.add(attachMsgInfo);
            } else if (isPic(attachMsgInfo)) {            //图片类
                picAttachList.add(attachMsgInfo);
            } else if (isAV(attachMsgInfo)) {             //音视频
                avAttachList.add(attachMsgInfo);
            } else {
                otherAttachList.add(attachMsgInfo);
            }
        }
    }

    //按日期分组，日期字符串作为标题插入到文件之前
    private void groupByDate(List<BAAttachMsgInfo> attachList,boolean isGo){
        // Works on a copy so the caller's list is never shortened by the removeAll below.
        List<BAAttachMsgInfo> tempList =new ArrayList<>();
        tempList.addAll(attachList);
        // Only the top-level call clears the rows; recursive calls pass false, so each later day
        // appends after the earlier ones.
        if (isGo){
            if (list.size() != 0) {
                list.clear();
            }
        }
        if (tempList.size()==0){
            return;
        }else{
            // The input is expected to be time-sorted so that all entries of a day are contiguous;
            // the first entry's date opens the first group.
            long timeStamp = tempList.get(0).getTime(true);
            String time = BADateUtil.dateToString(new Date(timeStamp), DATE_FORMAT);
            sendTime=time;
            list.add(time);
            for (int i = 0; i < tempList.size(); i++) {
                BAAttachMsgInfo messageInfo = tempList.get(i);
                long timeStamp2 = messageInfo.getTime(true);
                String time2 = BADateUtil.dateToString(new Date(timeStamp2), DATE_FORMAT);
                // Entries matching the current day are appended under its header until the first
                // entry of a different day.
                if (time2.equals(sendTime)) {
                    list.add(messageInfo);
                    continue;
                }
                // Drops the entries already placed, leaving the copy starting at the new day, then
                // recurses once per distinct date, e.g. days A, A, B produce [A, e1, e2, B, e3].
                tempList.removeAll(list);
                groupByDate(tempList,false);
                // The recursive call has already handled the rest of the copy, so the loop must
                // stop here.
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        //判断是否显示下划线，判断是哪个TextView
        if (v.getId() == R.id.iv_attach_all) {
            // Acts only when the tapped tab is not already selected, so tapping the current tab
            // does not rebuild the rows.
            if (allHolder.underLine.getVisibility() == View.GONE) {
                hideUnderLine();
                allHolder.underLine.setVisibility(View.VISIBLE);
                groupByDate(attachMsgList, true);
            }
        } else if (v.getId() == R.id.iv_attach_doc) {
            if (docHolder.underLine.getVisibility() == View.GONE) {
                hideUnderLine();
                docHolder.underLine.setVisibility(View.VISIBLE);
                groupByDate(docAttachList,true);
            }
        } else if (v.getId() == R.id.iv_attach_pic) {
            if (picHolder.underLine.getVisibility() == View.GONE) {
                hideUnderLine();
                picHolder.underLine.setVisibility(View.VISIBLE);
                groupByDate(picAttachList,true);
            }
        } else if (v.getId() == R.id.iv_attach_av) {
            if (avHolder.underLine.getVisibility() == View.GONE) {
                hideUnderLine();
                avHolder.underLine.setVisibility(View.VISIBLE);
                groupByDate(avAttachList,true);
            }
        } else if (v.getId() == R.id.iv_attach_other) {
            if (otherHolder.underLine.getVisibility() == View.GONE) {
                hideUnderLine();
                otherHolder.underLine.setVisibility(View.VISIBLE);
                groupByDate(otherAttachList,true);
            }
        }
        // Runs on every click, including a repeat tap, handing the adapter the current rows.
        amAdapter.setAmInfoList(list);
    }

    /**
     * 是否为文档类文件
     */
    private boolean isDoc(BAAttachMsgInfo attachInfo) {
        // The extension is taken from the last dot, includes the dot and is lowercased, e.g.
        // "Report.Final.PDF" gives ".pdf", which is looked up in the TYPE_DOC array.
        String fileName = attachInfo.getName().toLowerCase();
        String heir;
        if (fileName.contains(".")) {
            heir = fileName.substring(fileName.lastIndexOf("."));
            return Arrays.asList(BAAttachMsgUtil.TYPE_DOC).contains(heir);
        }
        return false;
    }

    /**
     * 是否为图片类文件
     */
    private boolean isPic(BAAttachMsgInfo attachInfo) {
        // Same extension rule as isDoc, checked against TYPE_PIC.
        String fileName = attachInfo.getName().toLowerCase();
        String heir;
        if (fileName.contains(".")) {
            heir = fileName.substring(fileName.lastIndexOf("."));
            return Arrays.asList(BAAttachMsgUtil.TYPE_PIC).contains(heir);
        }
        return false;
    }

    /**
     * 是否为音视频类文件
     */
    private boolean isAV(BAAttachMsgInfo attachInfo) {
        // Same extension rule, checked against TYPE_AV; getTypeList only reaches it for names that
        // are neither documents nor pictures.
        String fileName = attachInfo.getName().toLowerCase();
        String heir;
        if (fileName.contains(".")) {
            heir = fileName.substring(fileName.lastIndexOf("."));
            return Arrays.asList(BAAttachMsgUtil.TYPE_AV).contains(heir);
        }
        return false;
    }
}
