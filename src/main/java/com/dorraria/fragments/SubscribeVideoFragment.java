/*
 * Shows the remote videos a user can subscribe to, plus switches for local preview and for
 * accepting remote video, inside ConfWithDataActivity. It is registered on EventBus from onCreate
 * to onDestroy and is fed on the main thread. Collection events replace the shared list and enable
 * or disable the remote switch. Subscribe events mark one item, and local-video events sync the
 * preview icon. Taps on the local icon or a list row are forwarded to the activity, and the view
 * changes only when the matching event arrives.
 */
package com.dorraria.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.tb.conf.api.struct.CTBUserEx;
import com.tb.confmodulelibs.R;
import com.dorraria.activity.ConfWithDataActivity;
import com.dorraria.base.enumeration.EBLocalVideoOpened;
import com.dorraria.base.enumeration.EBVideoSubscribe;
import com.dorraria.video.subscribeVideo.ConfVideosEvent;
import com.dorraria.video.subscribeVideo.adapter.ConfVideoSubscribeAdapter;
import com.dorraria.video.subscribeVideo.struct.EBConfVideoCollectionItemChanged;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 视频订阅列表界面
 */
public class SubscribeVideoFragment extends Fragment {

    // 是否接收远端视频
    private boolean mbIsRemoteVideoAccept = true;
    private ViewGroup mParent = null;
    private ListView mlvVideoSubscribe = null;
    private ImageView mToggleLocalVideo = null;
    private ToggleButton mToggleRemoteVideo = null;
    private ConfVideoSubscribeAdapter mAdapterVideoSubscribe = null;

    /**
     * Set by the latest collection event and null before the first one; item clicks index into it
     * by row id.
     */
    private List<ConfVideosEvent.CVideoInfoItem> mListVideoCollectionInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists, so the event handlers below check their views for
        // null before using them.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.tb_video_subscribe_fragment, null, false);

        mToggleLocalVideo = (ImageView) rootView.findViewById(R.id.toggle_local_video);

        // Selected means the local preview is on. A tap asks the activity for the opposite state
        // and leaves the icon as is until an EBLocalVideoOpened event arrives.
        mToggleLocalVideo.setSelected(true);//默认开启
        mToggleLocalVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean bOpen = mToggleLocalVideo.isSelected();
                ((ConfWithDataActivity)getActivity()).setLocalVideoPreview(!bOpen);
            }
        });

        mToggleRemoteVideo = (ToggleButton) rootView.findViewById(R.id.settings_more_toggle_remote_video);
        // Starts disabled and is enabled only once a collection event brings a non-empty list.
        mToggleRemoteVideo.setEnabled(false);
        mToggleRemoteVideo.setChecked(mbIsRemoteVideoAccept);
        mToggleRemoteVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((ConfWithDataActivity) getActivity()).changeRemoteVideoAcceptFromSubscribeList(isChecked);
            }
        });

        mlvVideoSubscribe = (ListView) rootView.findViewById(R.id.video_people_list_listview);
        
        View emptyView = rootView.findViewById(R.id.view_people_listview_v_empty);
        mlvVideoSubscribe.setEmptyView(emptyView);

        rootView.findViewById(R.id.fragment_subvideo_tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ConfWithDataActivity)getActivity()).showSlideMenuContent();
            }
        });

        // Must run after mlvVideoSubscribe has been found, because it attaches the adapter and the
        // click listener to it.
        initSubscribeVideoListData();

        return rootView;
    }

    public void initSubscribeVideoListData(){
        mAdapterVideoSubscribe = new ConfVideoSubscribeAdapter(getActivity());
        mlvVideoSubscribe.setAdapter(mAdapterVideoSubscribe);
        mlvVideoSubscribe.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Acts only on an unselected item while remote video is accepted. The row id is
                // used as the list index, so a collection event must already have set
                // mListVideoCollectionInfo.
                if (!mListVideoCollectionInfo.get((int) id).isSelected && mToggleRemoteVideo.isChecked()) {
                    ConfVideosEvent.CVideoInfoItem cVideoInfoItem = mListVideoCollectionInfo.get((int) id);
                    ((ConfWithDataActivity) getActivity()).subscribeVideoFromSubscribeList(cVideoInfoItem);

                    ((ConfWithDataActivity)SubscribeVideoFragment.this.getActivity()).showSlideMenuContent();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * 视频收藏列表发生变化，更新订阅列表
     * @param videoCollectionItemChanged
     */
    public void onEventMainThread(EBConfVideoCollectionItemChanged videoCollectionItemChanged) {

        // The list is kept even if the views do not exist yet, so a later subscribe event can
        // still update it.
        mListVideoCollectionInfo = videoCollectionItemChanged.mlistVideoCollectionInfo;
        if(null != mlvVideoSubscribe && null != mAdapterVideoSubscribe){
            mAdapterVideoSubscribe.setList(mListVideoCollectionInfo);
            mAdapterVideoSubscribe.notifyDataSetChanged();
        }

        if(null == mToggleRemoteVideo){
            return;
        }

        // 列表为空时禁用远端视频开关
        _modifyConfToggleRecvRemoteVideo(mListVideoCollectionInfo.size());
    }

    /**
     * 本地视频开关
     * @param openedState
     */
    public void onEventMainThread(EBLocalVideoOpened openedState) {
        if(null == mToggleLocalVideo){
            return;
        }
        mToggleLocalVideo.setSelected(openedState.mbOpened);
    }

    /**
     * 视频订阅或取消订阅
     * @param videoSubscribe
     */
    public void onEventMainThread(EBVideoSubscribe videoSubscribe) {

        if(null == mlvVideoSubscribe || null == mAdapterVideoSubscribe || null == mListVideoCollectionInfo){
            return;
        }

        // Only the first item matching both uid and channelID takes the event's flag, and the
        // adapter is refreshed only when such a match is found.
        mAdapterVideoSubscribe.clearAllSelected();
        // 更新相应视频的订阅状态
        for(ConfVideosEvent.CVideoInfoItem item : mListVideoCollectionInfo){
            if(item.uid == videoSubscribe.uid && item.channelID==videoSubscribe.channelID){
                item.isSelected = videoSubscribe.bSubscribe;
                mAdapterVideoSubscribe.setList(mListVideoCollectionInfo);
                mAdapterVideoSubscribe.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 标记订阅主持人选项
     * @param host
     * @param operate
     */
    public void setHostModified(CTBUserEx host, short operate){
        // Relies on onCreateView having run, since the adapter is created there.
        mAdapterVideoSubscribe.setHostUserInfo(host, operate);
        mAdapterVideoSubscribe.notifyDataSetChanged();
    }

    /**
     * 标记订阅演示者选项
     * @param presenter
     */
    public void setPresenterModified(CTBUserEx presenter){
        mAdapterVideoSubscribe.setPresenterUserInfo(presenter);
        mAdapterVideoSubscribe.notifyDataSetChanged();
    }

    /**
     * 本地视频点击响应
     * @param enabled
     */
    public void switchLocalVideo(boolean enabled) {
        // Behaves like a tap on the local icon and requests the opposite of the current selected
        // state.
        if(null != mToggleLocalVideo) {
            boolean bOpen  = mToggleLocalVideo.isSelected();
            ((ConfWithDataActivity)getActivity()).setLocalVideoPreview(!bOpen);
        }
    }

    /**
     * For example, a size of 3 enables the remote switch and 0 disables it, so an empty list
     * cannot be toggled.
     */
    private void _modifyConfToggleRecvRemoteVideo(int size){
        if(0 != size){
            mToggleRemoteVideo.setEnabled(true);
        }else{
            mToggleRemoteVideo.setEnabled(false);
        }
    }
}
