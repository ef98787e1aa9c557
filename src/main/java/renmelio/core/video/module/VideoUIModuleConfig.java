/*
 * Holds the video UI settings: a bit mask of conference operation flags, display booleans, and the
 * capture, source and playback parameter objects. initModule sets the defaults, and
 * parsonJsonVideoConfigData can then override some of them from JSON. The parameter objects are
 * created with this instance and returned by reference, so callers such as the encode module edit
 * them in place.
 */
package renmelio.core.video.module;

import com.tb.conf.api.struct.video.CapVideoConfigure;
import com.tb.conf.api.struct.video.VideoPlayConfigure;
import com.tb.conf.api.struct.video.VideoSrcConfigure;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import renmelio.core.video.bitrateadjust.ConfAutoAdjustBitrateConfig;

public class VideoUIModuleConfig
{
	//隐藏本地视频
    public static final int CONF_OPERATION_HIDE_LOCAL_VIDEO = 0x80;
	//是否允许与会者向轮询主持人视频图像
    public static final int CONF_OPERATION_HOST_VIDEO_POLL = 0x00000400;

    //配置参数
    private long mlConfOperation;

    //是否支持多路视频显示
    private boolean mbSupportMuiltVideos;

    //是否在视窗中显示名字
    private boolean mbShowDisplayName;

    //是否在视窗中显示OSD
    private boolean mbShowOSD;

    //是否自动调整码率
    private boolean mbAutoAdjustBitrate;

    //是否监控方向的变化自动调整编码宽度
    private boolean mbIsMonitorOriention;

    //本地视频视频参数（编码/发送）
    private CapVideoConfigure mCapVideoConfig = new CapVideoConfigure();

    //本地视频视频参数（采集）
    private VideoSrcConfigure mVideoSrcConfig = new VideoSrcConfigure();

    //远端媒体播放配置
    private VideoPlayConfigure mVideoPlayConfigure = new VideoPlayConfigure();

    private ConfAutoAdjustBitrateConfig confAutoAdjustBitrateConfig = null;

    public void initModule()
    {
        // Resetting to 0 first makes initModule repeatable. After it runs, only the
        // hide-local-video bit is set.
        mlConfOperation = 0;

        //本地设置隐藏本地视频
        mlConfOperation |= CONF_OPERATION_HIDE_LOCAL_VIDEO;
        mbSupportMuiltVideos = true;
        mbShowOSD = false;
        mbShowDisplayName = true;
        mbAutoAdjustBitrate = false;
        mbIsMonitorOriention = false;
    }
    public void unInitModule()
    {
        // Clears only the operation bits. The booleans keep their last values.
        mlConfOperation = 0;
    }

    public boolean isSupportMuiltVideos()
    {
        return mbSupportMuiltVideos;
    }

    public boolean isShowDisplayName(){
        return mbShowDisplayName;
    }

    public boolean isShowOSD(){
        return mbShowOSD;
    }

    public boolean isAutoAdjustBitrate(){
        return mbAutoAdjustBitrate;
    }

    public void modifySelfConfOperation(long ulRemoveFlag, long ulDataFlag){
        // Clears the remove bits, then sets the data bits. For example, a mask of 0x80 with remove
        // 0x80 and data 0x400 becomes 0x400.
        mlConfOperation =((mlConfOperation & ~ulRemoveFlag) | ulDataFlag);
    }

    public boolean isHostVideoPoll(){
        return 0 != (mlConfOperation & CONF_OPERATION_HOST_VIDEO_POLL);
    }

    //解析json格式的配置参数
    public Map<String,String> parsonJsonVideoConfigData(String ConfigData) throws JSONException
    {
        // Unknown keys are skipped, and a non-boolean value for a known key makes getBoolean throw
        // JSONException. The returned map only ever holds bIsMonitorOriention, and only when that
        // key is present.
        Map<String,String> map = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject(ConfigData);
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext())
        {
            String key = it.next();
            if(key.equals("supportMuiltVideos")) //是否支持多路视频显示
            {
                mbSupportMuiltVideos = jsonObject.getBoolean(key);
            }
            else if(key.equals("showDisplayname")) //是否显示用户名字
            {
                mbShowDisplayName = jsonObject.getBoolean(key);
            }
            else if(key.equals("bIsMonitorOriention")) //是否监控方向变化
            {
                mbIsMonitorOriention = jsonObject.getBoolean(key);
                map.put("bIsMonitorOriention", ""+mbIsMonitorOriention);
            }
        }
        return  map;
    }

    public CapVideoConfigure getCapVideoConfig()
    {
        return mCapVideoConfig;
    }

    public VideoSrcConfigure getVideoSrcConfig()
    {
        return mVideoSrcConfig;
    }

    public VideoPlayConfigure getVideoPlayConfigure()
    {
        return mVideoPlayConfigure;
    }

    public ConfAutoAdjustBitrateConfig getConfAutoAdjustBitrateConfig(){

        // Created on first request and then reused. initModule does not reset it.
        if(confAutoAdjustBitrateConfig ==null){
            confAutoAdjustBitrateConfig = new ConfAutoAdjustBitrateConfig();
        }

        return confAutoAdjustBitrateConfig;
    }

    public boolean isMonitorOriention(){
        return mbIsMonitorOriention;
    }
}
