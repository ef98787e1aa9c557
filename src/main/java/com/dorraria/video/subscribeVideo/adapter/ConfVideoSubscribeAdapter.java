package com.dorraria.video.subscribeVideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tb.conf.api.struct.CTBUserEx;
import com.tb.confmodulelibs.R;
import com.dorraria.video.subscribeVideo.ConfVideosEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import renmelio.sdk.RENMELIO;
import renmelio.sdk.interfacekit.confset.ITBUIConfUserListModuleKit;

/**
 * 会议视频订阅列表/预览列表适配器
 *
 */
public class ConfVideoSubscribeAdapter extends BaseAdapter {

    private Context mContext = null;
    private CTBUserEx mHostUserInfo = null;
    private CTBUserEx mPresenterUserInfo = null;
    private List<ConfVideosEvent.CVideoInfoItem> mlist = null;

    private Map<String, Bitmap> mmapConfIcon = new HashMap<String, Bitmap>();
    private ITBUIConfUserListModuleKit mConfUserListModuleKit = null;

    private short mHostUid;

    /**
     * 构造函数
     */
    public ConfVideoSubscribeAdapter(Context context) {
        mContext = context;

        mConfUserListModuleKit = RENMELIO.getInstance()
                                    .getConfUserListModuleKit();

        mmapConfIcon.put("icon_presenter_pc", BitmapFactory.decodeResource(context.getResources(), R.drawable.tb_ic_member_list_presenter_pc));
        mmapConfIcon.put("icon_presenter_mobile", BitmapFactory.decodeResource(context.getResources(), R.drawable.tb_ic_member_list_presenter_mobile));
        mmapConfIcon.put("icon_host", BitmapFactory.decodeResource(context.getResources(), R.drawable.tb_ic_member_list_host));
        mmapConfIcon.put("icon_host_mobile", BitmapFactory.decodeResource(context.getResources(), R.drawable.tb_ic_member_list_host_mobile));
        mmapConfIcon.put("icon_blank", BitmapFactory.decodeResource(context.getResources(), R.drawable.tb_ic_transparency_bg));
        mmapConfIcon.put("icon_mosaic", BitmapFactory.decodeResource(context.getResources(), R.drawable.tb_ic_video_list_multi_video));
    }

    public void IconRecycle() {
        for (Map.Entry<String, Bitmap> entry : mmapConfIcon.entrySet())
        {
            Bitmap icon = entry.getValue();
            if(icon != null) {
                if(!icon.isRecycled()) {
                    icon.recycle();
                }
            }
        }

        mmapConfIcon.clear();
    }

    /**
     * 数据设置
     *
     * @param list
     */
    public void setList(List<ConfVideosEvent.CVideoInfoItem> list) {
        mlist = list;
    }


    /**
     * 数据选择清空
     */
    public void clearAllSelected() {
        for (ConfVideosEvent.CVideoInfoItem videoInfo : mlist) {
            videoInfo.isSelected = false;
        }
    }

    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    /*
     * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getItem(int)
	 */
    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    /*
     * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getItemId(int)
	 */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        ViewHolder holder = null;
        if (rowView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.tb_listview_item_video_people_list, null, false);
            holder.mivAttendType = (ImageView) rowView.findViewById(R.id.video_people_list_attend_type);
            holder.mtvAttendName = (TextView) rowView.findViewById(R.id.video_people_list_attend_name);
            holder.mivIsListen = (ImageView) rowView.findViewById(R.id.video_people_list_is_listen);
            holder.mviewDiver = rowView.findViewById(R.id.video_people_list_is_diver);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        final ConfVideosEvent.CVideoInfoItem videoInfo = mlist.get(position);
        holder.mivIsListen.setSelected(videoInfo.isSelected);

        if (mlist.size() - 1 > position)
        {
            holder.mviewDiver.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.mviewDiver.setVisibility(View.INVISIBLE);
        }

        if(videoInfo.bMosaic)
        {
            holder.mtvAttendName.setText(R.string.tb_conf_set_multi_path_video);
            holder.mivAttendType.setImageBitmap(mmapConfIcon.get("icon_mosaic"));
        }
        else {
            _userlistIcon(holder, videoInfo.uid);
            holder.mtvAttendName.setText(videoInfo.videoName);
        }

        return rowView;
    }


    private void _userlistIcon(ViewHolder holder, short nUid) {
        if (mConfUserListModuleKit.isHostByUid(nUid)) {
            if (mHostUserInfo == null) {
                mHostUserInfo = RENMELIO.getInstance().getConfUserListModuleKit().userInfoByUid(mHostUid);
            }

            if (mHostUserInfo != null && mHostUserInfo.IsMobileClient()) {
                holder.mivAttendType.setImageBitmap(mmapConfIcon.get("icon_host_mobile"));
            } else {
                holder.mivAttendType.setImageBitmap(mmapConfIcon.get("icon_host"));
            }
        } else if (mConfUserListModuleKit.isPresenterByUid(nUid)) {
            if (mPresenterUserInfo == null) {
                mPresenterUserInfo = RENMELIO.getInstance().getConfUserListModuleKit().userInfoByUid(nUid);
            }

            if(mPresenterUserInfo != null && mPresenterUserInfo.IsMobileClient())
            {
                holder.mivAttendType.setImageBitmap(mmapConfIcon.get("icon_presenter_mobile"));
            }
            else
            {
                holder.mivAttendType.setImageBitmap(mmapConfIcon.get("icon_presenter_pc"));
            }
        } else {
            holder.mivAttendType.setImageBitmap(mmapConfIcon.get("icon_blank"));
        }
    }

    public void setHostUserInfo(CTBUserEx userInfo, short nUid) {
        mHostUid = nUid;
        mHostUserInfo = userInfo;
    }

    public void setPresenterUserInfo(CTBUserEx userInfo) {
        mPresenterUserInfo = userInfo;
    }

    /**
     * 控件缓存类
     */
    static class ViewHolder {
        ImageView mivAttendType;
        TextView mtvAttendName;
        ImageView mivIsListen;
        View mviewDiver;
    }
}
