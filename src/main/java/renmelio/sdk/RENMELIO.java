/*
 * Process-wide singleton entry point that creates one TBUIConfModuleKitImpl delegate and exposes
 * the conference modules through it. init reads appKey and appPwd from a JSON string, configures
 * the global image loader, and passes both values to the delegate. Most getters cast the delegate
 * to its implementation class and return one of its sub-modules, several of them through
 * getAntUIModuleKit.
 */
package renmelio.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renmelio.sdk.impl.TBUIConfModuleKitImpl;
import renmelio.sdk.interfacekit.ITBAudioModuleKit;
import renmelio.sdk.interfacekit.ITBUIASModuleKit;
import renmelio.sdk.interfacekit.ITBUIAntToolbarModuleKit;
import renmelio.sdk.interfacekit.ITBUIConfModuleKit;
import renmelio.sdk.interfacekit.ITBUIConfToolbarModuleKit;
import renmelio.sdk.interfacekit.ITBUIDSModuleKit;
import renmelio.sdk.interfacekit.ITBUIDocBrowseModuleKit;
import renmelio.sdk.interfacekit.ITBUIVideoModuleKit;
import renmelio.sdk.interfacekit.ITBUIVideoScanerModuleKit;
import renmelio.sdk.interfacekit.ITBUIWBModuleKit;
import renmelio.sdk.interfacekit.confset.ITBUIConfSetMainModuleKit;
import renmelio.sdk.interfacekit.confset.ITBUIConfUserListModuleKit;

/**
 * TBSDK是一个单例模式
 * <p>
 * 可以获得TB Conf的功能接口。
 * 完成TBConf帐号内存结构的初使化操作
 * 
 */
public final class RENMELIO {

    /**
     * Created when the class loads, so the private constructor, and with it the delegate, runs
     * once per class loader.
     */
    private static RENMELIO mInstance = new RENMELIO();
    private ITBUIConfModuleKit mtbExportDelegate = null;
    /**
     * Field initializers run before the constructor body, so the constructor can already log
     * through it.
     */
    private Logger LOG = LoggerFactory.getLogger(RENMELIO.class);
    
    /**
     * 得到实例
     *
     * @return instance
     */
    public static RENMELIO getInstance() {
        return mInstance;
    }
    
    /**
     * 初使化SDK，strJsonSDK 中可包含 appKey、appPwd
     *
     * @return 0
     */
    public int init(final Context context, final String strJsonSDK) {
        LOG.debug("init,parsonJson");
        String strAppkey =null;
        String strPwd = null;
        
        try {
			// Malformed JSON lands in the catch below and leaves both values null; init still
			// continues.
			JSONObject paramJson = new JSONObject(strJsonSDK);
			Iterator<String> iterator = paramJson.keys();
			/*
		     * 获取appKey,appPwd
		     */
			
			while (iterator.hasNext()) {
				String key = iterator.next();
				// Keys are matched by exact, case-sensitive name; any other key is logged but does
				// not stop the loop.
				if (key.equals("appKey")) {
					strAppkey = paramJson.getString(key);
				}
				else if (key.equals("appPwd")) {
					strPwd = paramJson.getString(key);
				}
				else{
					LOG.error("init,parsonJson,key:"+key);
				}
				
			}
		} catch (JSONException e) {
			LOG.error("init,parsonJson, fail");
			e.printStackTrace();
		}
        
        // Credentials count as present only when both are non-empty; this only picks the log
        // message, and init forwards the values either way, even null.
        if(!TextUtils.isEmpty(strAppkey)&&!TextUtils.isEmpty(strPwd)){
        	LOG.error("init, unsafe mode for sdk,do u want to change");
        }else{
        	LOG.debug("init, safe mode for sdk");
        }

        // Worker threads run two steps below normal priority, one in-memory size is kept per
        // image, disk-cache file names come from MD5 hashes, and the newest tasks run first.
        ImageLoaderConfiguration loaderConfiguration = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Configures the library's process-wide instance, which later image loading elsewhere in
        // the app uses.
        ImageLoader.getInstance().init(loaderConfiguration);
        ((TBUIConfModuleKitImpl) mtbExportDelegate).setAppkey(context, strAppkey,strPwd);
        
        // Returns 0 whether or not parsing succeeded.
        return 0;
    }
    
    /**
     * 得到会议界面配置的功能接口
     *
     * @return 会议界面模块接口
     */
    public ITBUIConfModuleKit getConfUIModuleKit() {
        // The typed getters below rely on this delegate being the TBUIConfModuleKitImpl built in
        // the constructor.
        return mtbExportDelegate;
    }

    /**
     * 得到视频模块的功能接口
     *
     * @return
     */
    public ITBUIVideoModuleKit getVideoModuleKit() {
        return ((TBUIConfModuleKitImpl) mtbExportDelegate).getVideoModuleKit();
    }
    
    /**
     * 得到音频模块的功能接口
     *
     * @return
     */
    public ITBAudioModuleKit getAudioModuleKit() {
        return ((TBUIConfModuleKitImpl) mtbExportDelegate).getAudioModuleKit();
    }
    
    /**
     * 得到会议的设置主界面的接口
     *
     * @return
     */
    public ITBUIConfSetMainModuleKit getConfSetMainModuleKit() {
        return ((TBUIConfModuleKitImpl) mtbExportDelegate).getConfSetMainModuleKit();
    }

    public ITBUIConfUserListModuleKit getConfUserListModuleKit() {
        return ((TBUIConfModuleKitImpl) mtbExportDelegate).getConfUserListModuleKit();
    }

    /**
     * 得到可以操作白板的功能接口
     *
     * @return
     */
    public ITBUIWBModuleKit getWBUIModuleKit() {
        // White-board, data-share, app-share, doc-browse and ant toolbar modules all come from the
        // same getAntUIModuleKit container.
        return ((TBUIConfModuleKitImpl) mtbExportDelegate).getAntUIModuleKit().getWbUIModuleKit();
    }
    /**
     * 得到可以操作会议toolbar的功能接口
     *
     * @return
     */
    public ITBUIConfToolbarModuleKit getConfToolbarModuleKit() {
        return ((TBUIConfModuleKitImpl) mtbExportDelegate).getConfToolbarModuleKit();
    }

    public ITBUIVideoScanerModuleKit getVideoScanerModuleKit(){
    	return null;
    }
    /**
     * 获取共享模块的功能接口
     * @return
     */
    public ITBUIDSModuleKit getDSModuleKit() {
        return ((TBUIConfModuleKitImpl) mtbExportDelegate).getAntUIModuleKit().getDsUIModuleKit();
    }

    /**
     * 获取应用共享模块的功能接口
     * @return
     */
    public ITBUIASModuleKit getASModuleKit() {
        return ((TBUIConfModuleKitImpl) mtbExportDelegate).getAntUIModuleKit().getAsUIModuleKit();
    }

    /**
     * 获取文档浏览
     * @return
     */
    public ITBUIDocBrowseModuleKit getDocBrowseModuleKit() {
        return ((TBUIConfModuleKitImpl) mtbExportDelegate).getAntUIModuleKit().getDocBrowseModuleKit();
    }

    /**
     * 获取ant 的功能toolbar
     * @return
     */
    public ITBUIAntToolbarModuleKit getAntToolbarModuleKit() {
        return  ((TBUIConfModuleKitImpl) mtbExportDelegate).getAntUIModuleKit().getAntToolbarModuleKit();
    }

    private RENMELIO() {
        // Every getter and init cast and dereference the delegate without a null check, so it must
        // exist before any of them runs.
        mtbExportDelegate = new TBUIConfModuleKitImpl();
        // The version goes to both the Android log and the SLF4J logger.
        Log.d("RENMELIO", "sdk verison="+getVersion());
        LOG.debug("sdk verison="+getVersion());
    }

    public final String getVersion() {
        return "1.0.0.0.8";
    }
}
