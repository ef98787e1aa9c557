package com.dorraria.video.subscribeVideo.struct;

import com.dorraria.video.subscribeVideo.ConfVideosEvent;

import java.util.List;

/**
 * 会议视频列表改变 事件信息类
 * 
 *
 */
public class EBConfVideoCollectionItemChanged {

	public List<ConfVideosEvent.CVideoInfoItem> mlistVideoCollectionInfo = null;

	public EBConfVideoCollectionItemChanged(List<ConfVideosEvent.CVideoInfoItem> videoCollectionInfo) {
		mlistVideoCollectionInfo = videoCollectionInfo;
	}

}
