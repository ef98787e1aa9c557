/*
 * Fetches the audio engine configuration text and hands it to the one registered
 * IAudioEngineConfigCallBack. checkVersion sends the stored md5 to a server, and the reply decides
 * the next step: unzip the saved config document, report failure, or store a new md5 and start a
 * fresh download through AudioEngineConfigDowload. The constructor registers this object as that
 * downloader's callback. Decoded text, or "" on any failure, comes back through
 * IAudioEngineConfigDowloadCallBack_getTextFromDownLoadFile and is forwarded. The md5 is kept
 * between runs in the SDK_SETTINGS preferences.
 */
package renmelio.core.audio;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renmelio.core.edu.XMLRestClient;

public class AudioEngineConfig implements AudioEngineConfigDowload.IAudioEngineConfigDowloadCallBack{
    public interface IAudioEngineConfigCallBack{
        void IAudioEngineConfigCallBack_AcquireAudioEngineConfig(String _szConfigString);
    }
    private Context mContext=null;
    private AudioEngineConfigDowload configDowload=null;
    private IAudioEngineConfigCallBack configCallBack=null;
    private static final int PREFERENCE_MODE = Context.MODE_PRIVATE;
    private static final String PREFERENCE_NAME = "SDK_SETTINGS";
    /**
     * Preference key holding the last md5 the server sent; GetMD5 returns "" when it is absent.
     */
    private static final String SDK_NODE_MDT = "sdk_node_md5";
    private static final String NODE_MD5 = "md5";
    private static final String NODE_DATA_URL = "directory";
    private Logger LOG= LoggerFactory.getLogger(AudioEngineConfig.class);
    public AudioEngineConfig(Context context){
        mContext=context;
        configDowload=new AudioEngineConfigDowload(mContext);
        configDowload.setAudioEngineConfigDowloadCallBack(this);
    }
    /**
     * Results reach a caller only if setAudioEngineConfigCallBack was called first. The request is
     * asynchronous and this method returns at once.
     */
    public void checkVersion(String szConnUrl){
        String md5String =GetMD5(mContext);
        File file = new File(configDowload.getAudioConfigDocumentPath());
        // With no local document the md5 is sent empty, so a stored md5 never speaks for a file
        // that is gone.
        if(!file.exists()){
            md5String="";
            LOG.debug("checkVersion,audioConfig File not exit");
        }else{
            LOG.debug("checkVersion,audioConfig File exit");
        }
        // For example, szConnUrl "host" and md5 "abc" give the path /voeconf/mobile.php?md5=abc on
        // that host, over plain HTTP.
        String url = String.format(Locale.getDefault(),"http://%s/voeconf/mobile.php?md5=%s", szConnUrl,md5String);
        XMLRestClient.get(url,2000, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The reply is decoded with the platform default charset and then matched exactly,
                // so any surrounding whitespace sends it to the JSON branch.
                String str=new String(response);
                LOG.debug("checkVersion,onSuccess  ");
                // A reply of exactly "1" reuses the saved document: it is unzipped and decrypted
                // without a new download.
                if(str.equals("1")){
                    configDowload.upZipFileFromExitDocument();
                }else if(str.equals("Unable to open file!")){
                    LOG.debug("checkVersion   Unable to open file!");

                    if(configCallBack!=null){
                        configCallBack.IAudioEngineConfigCallBack_AcquireAudioEngineConfig("");
                    }
                }else{
                    // Any other reply is parsed as a JSON object. An md5 key is saved, a directory
                    // key is used as the download URL, and other keys are ignored. A reply that is
                    // not JSON ends with an empty result.
                    try {
                        JSONObject json = new JSONObject(str);
                        Iterator<String> iterator = json.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if(key.equals(NODE_MD5)){
                                String md5 = json.getString(key);
                                // The new md5 is stored as soon as it is read, before any download
                                // started from the directory key finishes.
                                SaveMD5(mContext,md5);
                            }else if(key.equals(NODE_DATA_URL)){
                                String url = json.getString(key);
                                _downloadData(mContext,url);
                            }
                        }
                    }catch (JSONException ex) {
                        ex.printStackTrace();
                        LOG.error("checkVersion JSONException: "+ex.toString());
                        if(configCallBack!=null){
                            configCallBack.IAudioEngineConfigCallBack_AcquireAudioEngineConfig("");
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network and HTTP errors report "", the same value every failure path uses, so
                // callers see failure only as an empty config.
                LOG.debug("checkVersion,onFailure  "+error.getMessage());
                if(configCallBack!=null){
                    configCallBack.IAudioEngineConfigCallBack_AcquireAudioEngineConfig("");
                }
            }
        });

    }
    private void _downloadData(Context context,String url){
        configDowload.downLoadAudioConfig(url);
    }

    /**
     * Forwards the downloader's result unchanged; text is "" when download, unzip or decryption
     * failed. After a fresh download this runs on the download task's worker thread.
     */
    @Override
    public void IAudioEngineConfigDowloadCallBack_getTextFromDownLoadFile(String text) {
        LOG.debug("getTextFromDownLoadFile, text length is: "+text.length());
        if(configCallBack!=null){
            configCallBack.IAudioEngineConfigCallBack_AcquireAudioEngineConfig(text);
        }
    }
    public final void SaveMD5(Context context, String value)
    {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        // commit writes synchronously, and its boolean result is ignored.
        preferences.edit().putString(SDK_NODE_MDT, value).commit();
    }
    public final String GetMD5(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, PREFERENCE_MODE);
        return preferences.getString(SDK_NODE_MDT, "");
    }
    /**
     * Replaces any earlier callback; with null, results are dropped.
     */
    public void setAudioEngineConfigCallBack(IAudioEngineConfigCallBack configCallBack){
        this.configCallBack=configCallBack;
    }
}
