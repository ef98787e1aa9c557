/*
 * Downloads one URL into a folder on an AsyncTask worker thread. execute takes the folder, then
 * the URL, and the file is named after the URL's last path segment. The outcome reaches the
 * listener as onSuccess or onFailer; the task's own result is always "".
 */
package renmelio.core.audio;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AudioEngineHttpDowload extends AsyncTask<String,Integer,String> {
    public interface IAudioEngineHttpDowload{
        void onSuccess();
        void onFailer(String _szError);
    }

    private IAudioEngineHttpDowload audioEngineHttpDowload=null;

    @Override
    protected String doInBackground(String... params) {
        // For example, folder /d and a URL ending /x/VoeConfig.data give /d/VoeConfig.data. Any
        // earlier file with that name is removed first.
        File file = new File(params[0],getFileName(params[1]));
        if(file.exists()){
            file.delete();
        }
        HttpURLConnection connection = null;
        OutputStream os=null;
        InputStream is=null;
        boolean bFailed=false;
        try {
            URL url = new URL(params[1]);
            connection = (HttpURLConnection) url.openConnection();
            // Both timeouts are 2000 ms. Exceeding either one throws, and the exception is
            // reported through onFailer.
            connection.setReadTimeout(2000);
            connection.setConnectTimeout(2000);
            is=connection.getInputStream();
            file.createNewFile();
            os=new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int readLen=0;
            while((readLen=is.read(buf))!=-1){
                os.write(buf, 0, readLen);
            }
            os.flush();
        }catch (Exception ex){
            // Marks the failure so the finally block skips onSuccess; the listener gets the
            // exception's toString.
            bFailed=true;
            ex.printStackTrace();
            if(audioEngineHttpDowload!=null){
                audioEngineHttpDowload.onFailer(ex.toString());
            }
        }finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
                // onSuccess is called only after both streams closed without error, so the
                // listener sees a complete file. If closing fails, onFailer is called instead.
                if(!bFailed&&audioEngineHttpDowload!=null){
                    audioEngineHttpDowload.onSuccess();
                }
            }catch (IOException ex){
                ex.printStackTrace();
                if(audioEngineHttpDowload!=null){
                    audioEngineHttpDowload.onFailer(ex.toString());
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return "";
    }
    private String getFileName(String fileorpath){
        String ret= fileorpath;

        int index = ret.lastIndexOf("/");
        if (index >= 0)
            ret=ret.substring(index+1,ret.length());
        return ret;
    }
    public void setAudioEngineHttpDowloadListener(IAudioEngineHttpDowload audioEngineHttpDowload){
        this.audioEngineHttpDowload=audioEngineHttpDowload;
    }
}
