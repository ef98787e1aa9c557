/*
 * Keeps one bit field, mConferenceData, and derives a split-screen layout code from it. Bit 0x01
 * marks local video, 0x02 remote video, the 0x3c bits (0x04, 0x08, 0x10, 0x20) shared conference
 * data, and 0x200 forced display of the local video. modifyConferenceData changes the bits. The
 * has and show predicates read them, and showsplit combines those predicates into one code.
 */
package com.dorraria.api;

/**
 * 会议分屏处理管理器
 */
public class ConfSplitScreenEvent {

    private int mConferenceData = 0;
    
    /**
     * 通过显示视频和会议数据信息组合决定分屏的方式
     * @return 各种对应综合情况映射出分屏形式的判定的返回验证码
     */
    public int showsplit()
    {
    	return showsplit(false);
    }

    /**
     * 通过显示视频和会议数据信息组合决定分屏的方式,带是否包含小窗口的本地环显的分屏情况
     * @param isShowLocalIcon 是否当前包含有小窗口的本地环显
     * @return 各种对应综合情况映射出分屏形式的判定的返回验证码
     */
    public int showsplit(boolean isShowLocalIcon)
    {
    	// Conference data is checked first; only when no 0x3c bit is set do the video-only codes
    	// 4, 5, 6, 11, 16, 19, 20 or 2 apply. Example: 0x09 (local video plus 0x08) without 0x200
    	// reaches the local-only branch and returns 9, or 17 with the icon.
    	if (hasConferenceData() != 0)
    	{
    		if (hasRemoteAndNoLocalVideoData())
    		{
    			//显示 远程视频 和 会应议用数据
    			return 8;
    		}
    		else if (hasLocalAndNoRemoteVideoData())
    		{
    			if (hasShowLocalVideo())
    			{
    				//显示本地视频
    				return 7;
    			}
    			return isShowLocalIcon ? 17 : 9;
    		}
    		else if (hasNoVideoData())
    		{
    			//显示会议用数据
    			return 3;
    		}
    		// Reached when both local and remote video exist alongside conference data.
    		if (hasShowLocalVideo())
			{
				//显示本地视频
				return 1;
			}
    		return isShowLocalIcon ? 18 : 10;
    	}

    	if (hasRemoteAndLocalVideoData()){
    		if (hasShowLocalVideo()) {
    			//显示本地视频
    			return 4;
    		}
    		return isShowLocalIcon ? 20 : 11;
    	}
    	else if (hasLocalAndNoRemoteVideoData())
    	{
            if (hasShowLocalVideo())
            {
                //显示本地视频
                return 5;
            }
            return isShowLocalIcon ? 19 : 16;
    	}
    	else if (hasRemoteAndNoLocalVideoData())
    	{
    		//显示远程视频
    		return 6;
    	}
        // Returned when there is no conference data and no video.
        return 2;
    }

    /**
     * 修改对应会议数据中对应的索引位置的标记
     * @param iWantSet 需要变动的索引位置
     * @param iWantClear 需要清除的索引位置对应的标记位归零
     */
    public void modifyConferenceData(int iWantSet,int iWantClear)
    {
    	// Clearing happens before setting, so a bit in both masks ends up set. Example: 0x0B with
    	// set 0x10 and clear 0x08 gives 0x13.
    	mConferenceData = (mConferenceData&~iWantClear)|iWantSet;
    }

    /**
     * 设置指定标记，同时清除其它会议共享数据标记（0x3c范围内）
     *
     * @param iWantChangeFlag 需要设置的标记
     */
    public void modifyConferenceData(int iWantChangeFlag)
    {
        // Only the 0x3c bits are cleared; the video and 0x200 bits are kept. Example: 0x09 with
        // flag 0x04 clears mask 0x38 and yields 0x05.
        modifyConferenceData(iWantChangeFlag,(~iWantChangeFlag)&0x3c);
    }

    /**
     * 获取当前会议的共享数据标记（0x04、0x08、0x10、0x20）
     *
     * @return 当前会议已有的共享数据标记，没有时返回0
     */
    public int hasConferenceData()
    {
    	// The result equals mConferenceData & 0x3c, so it is non-zero exactly when any share bit
    	// is set.
    	int has = 0;
    	if ((mConferenceData & 0x08) != 0)
    	{
    		has |= 0x08;
    	}
    	if ((mConferenceData & 0x10) != 0)
    	{
    		has |= 0x10;
    	}
    	if ((mConferenceData & 0x04) != 0)
    	{
    		has |= 0x04;
    	}
    	
    	if ((mConferenceData & 0x20) != 0)
    	{
    		has |= 0x20;
    	}
    	return has;
    }

    /**
     * 判断当前会议是否有共享数据传达
     * @param e_share_type 会议共享数据的信息
     * @return 是否有需要需要共享的数据
     */
    public boolean hasSomeConfData(int e_share_type)
    {
        int iFlag = 0;
        // Share type 2 maps to 0x04, 3 to 0x10, 4 to 0x08 and 12 to 0x20. Any other type leaves
        // iFlag at 0 and returns false.
        switch (e_share_type)
        {
            case 2:
                iFlag = 0x04;
                break;
            case 3:
                iFlag = 0x10;
                break;
            case 4:
                iFlag = 0x08;
                break;
            case 12:
                iFlag = 0x20;
                break;
            default:
                break;
        }

    	if ((iFlag & mConferenceData) != 0)
    	{
    		return true;
    	}
    	return false;
    }

    /**
     * 判断当前本地是否有视频数据数据
     */
    public boolean hasLocalVideoData() {
        if ((mConferenceData & 0x01) != 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前远程是否有数据
     * @return 返回远程视频是否有需要显示的数据
     */
    public boolean hasRemoteVideoData() {
        if ((mConferenceData & 0x02) != 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前本地是否没有远程视频数据数据
     */
    public boolean hasLocalAndNoRemoteVideoData(){
    	return hasLocalVideoData() && !hasRemoteVideoData();
    }

    /**
     * 判断当前是否只有远程视频数据而没有本地视频数据
     * 
     * @return 有远程视频数据且没有本地视频数据返回true，否则返回false
     */
    public boolean hasRemoteAndNoLocalVideoData() {
    	return !hasLocalVideoData() && hasRemoteVideoData();
    }

    /**
     * 判断当前本地和远程视频是否都有视频数据
     * 
     * @return 本地和远程都有视频数据返回true，否则返回false
     */
    public boolean hasRemoteAndLocalVideoData() {
        return hasLocalVideoData() && hasRemoteVideoData();
    }

    /**
     * 判断当前本地或远程是否有视频数据
     * 
     * @return 本地或远程有视频数据返回true，否则返回false
     */
    public boolean hasLocalOrRemoteVideoData() {
        return hasLocalVideoData() || hasRemoteVideoData();
    }

    /**
     * 决定视频的数据来源来定义是否本地远程没有视频数据
     * @return 是否本地远程没有视频数据
     */
    public boolean hasNoVideoData()
    {
    	return !hasLocalOrRemoteVideoData();
    }

    /**
     * 判断当前是否强制显示本地视频
     *
     * @return 是否强制显示本地视频返回true，否则返回false
     */
    public boolean hasShowLocalVideo()
    {
        if ((mConferenceData & 0x200) != 0)
        {
            return true;
        }
        return false;
    }

    /**
     * 判断当前会议是否有扫描仪的数据共享
     * @return 是否有扫描仪的数据共享
     */
    public boolean hasVideoScaner() {
        // Tests the same 0x20 bit that share type 12 maps to.
        if ((mConferenceData & 0x20) != 0) {
            return true;
        }
        return false;
    }

    /**
     * 没有远程视频，没有本地视频，没有会议用数据
     * @return 是否没有远程视频，没有本地视频，没有会议用数据
     */
    public boolean showDefaultData(){
    	// True only when all bits 0x01 to 0x20 are clear.
    	return !hasLocalOrRemoteVideoData() && hasConferenceData() == 0 ? true :false;
    }

    /**
     * 会议数据展示
     * @return 是否没有视频数据但有会议用数据
     */
    public boolean showConfData(){
    	return !hasLocalOrRemoteVideoData() && hasConferenceData() != 0? true :false;
    }

    /**
     * True when at least one video is present and no share bit is set.
     */
    public boolean showNoConfDataVideosData(){
    	return hasLocalOrRemoteVideoData() && hasConferenceData() == 0? true :false;
    }

    /**
     * Unlike showRemoteVideosData, this ignores whether local video is also present.
     */
    public boolean showRemoteVideosAndConfData(){
    	return hasRemoteVideoData() && hasConferenceData() != 0 ? true:false;
    }

    public boolean showLocalVideosAndConfData(){
    	return hasLocalVideoData() && hasConferenceData() != 0? true:false;
    }
    
    public boolean showLocalVideosData(){
    	// Requires local video without remote video and with no share bit set.
    	return hasLocalAndNoRemoteVideoData() && hasConferenceData()==0 ? true: false;
    }

    public boolean showRemoteVideosData(){
    	return hasRemoteAndNoLocalVideoData() && hasConferenceData()== 0 ? true: false;
    }
}
