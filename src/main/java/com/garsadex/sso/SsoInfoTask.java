/*
 * Fetches the SSO info list off the main thread with SsoInfoFetcher, using the current auth info
 * from WorkConfig, then passes the result to the callback. Failures are only logged, so the
 * callback receives null both when the fetcher returns null and when it throws.
 */
package com.garsadex.sso;

import android.os.AsyncTask;

import com.garsadex.callback.ResultCallback2;
import com.garsadex.bugreport.logger.Log;
import com.garsadex.work.WorkConfig;

import java.util.ArrayList;

public class SsoInfoTask extends AsyncTask<Void, Void, Void>
{

    private final SsoInfoFetcher request;
    private ResultCallback2 callback;
    protected void onPreExecute() {
    }
    

    protected Void doInBackground(Void...units)
    {
        try {
            AuthInfo authInfo = WorkConfig.getInstance().getAuthInfo();
            ssoInfo = request.fetchSsoInfo(authInfo);
            if(ssoInfo != null) {
                Log.info(TAG, "get sso info success");
            } else {
                Log.info(TAG, "get sso info fail");
            }           
        } catch(Exception ex) {
            Log.error(TAG, "get sso info fail", ex);
        }
        return null;
    }

    private ArrayList ssoInfo;
    private static final String TAG = "d";
    
    public SsoInfoTask(String vpnWebAddr, String twfid, ResultCallback2 cb)
    {
        request = new SsoInfoFetcher(vpnWebAddr, twfid);
        callback = cb;
    }
    
    protected void onPostExecute(Void aVoid)
    {
        notifyResult(aVoid);
    }
    
    /**
     * Runs from onPostExecute, so the callback is invoked on the UI thread; with a null callback
     * the result is dropped.
     */
    protected void notifyResult(Void aVoid)
    {
        if (null != callback)
        {
            callback.onResult(ssoInfo);
        }
        
        return;
    }
}
