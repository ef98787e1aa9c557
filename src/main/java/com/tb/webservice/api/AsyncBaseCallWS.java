/*
 * Runs one web-service request off the UI thread and reports its outcome to a listener. The
 * runtime class of the argument given to execute picks which WebServiceApi singleton call
 * doInBackground makes. onPreExecute and onPostExecute then run on the UI thread, each calling the
 * overridable hook first and the ITbWebListener second. A result counts as success only when it is
 * non-null and carries code 0.
 */
package com.tb.webservice.api;

import android.annotation.TargetApi;
import android.os.AsyncTask;

import com.tb.webservice.base.BaseResultDTO;
import com.tb.webservice.struct.conf.BitStreamObtainDTO;
import com.tb.webservice.struct.conf.BitStreamRecordDTO;
import com.tb.webservice.struct.conf.ConfBaseDTO;
import com.tb.webservice.struct.conf.CreateConfInfo;
import com.tb.webservice.struct.conf.JoinConfDTO;
import com.tb.webservice.struct.conf.JoinVirtualRoomInfo;
import com.tb.webservice.struct.conf.LogRecordDTO;
import com.tb.webservice.struct.conf.SiteConfInfoDTO;
import com.tb.webservice.struct.conf.edu.EduGetClassInfoDTO;
import com.tb.webservice.struct.conf.edu.EduLoginDTO;
import com.tb.webservice.struct.conf.edu.EduSiteControlDTO;
import com.tb.webservice.struct.im.LoginDTO;
import com.tb.webservice.struct.im.RegisterDTO;
import com.tb.webservice.struct.im.SiteControlDTO;
import com.tb.webservice.struct.yl.BaseDTO;

public class AsyncBaseCallWS<R extends BaseDTO> extends AsyncTask<R, String, BaseResultDTO> {
    /**
     * Must be non-null, because onPreExecute and onPostExecute call it without a check.
     */
    private ITbWebListener mlistenerWeb = null;

    public AsyncBaseCallWS(ITbWebListener mlistenerWeb) {
        this.mlistenerWeb = mlistenerWeb;
    }

    @Override
    protected BaseResultDTO doInBackground(R... params) {
        // Only the first argument is examined. The first instanceof that matches wins, so a type
        // that extends another listed type has to be tested before its parent, or it would be
        // routed to the parent's call.
        if (params[0] instanceof SiteConfInfoDTO) { //分页获取公开会议
            return WebServiceApi.getInstants().getSiteConferenceList((SiteConfInfoDTO) params[0]);
        }else if(params[0] instanceof JoinConfDTO){ //加入会议
            return WebServiceApi.getInstants().joinMoblieConference((JoinConfDTO) params[0]);
        } else if (params[0] instanceof CreateConfInfo) {
            return WebServiceApi.getInstants().createConf((CreateConfInfo) params[0]);
        } else if (params[0] instanceof JoinVirtualRoomInfo) {
            return WebServiceApi.getInstants().joinVirtualRoom((JoinVirtualRoomInfo) params[0]);
        } else if (params[0] instanceof ConfBaseDTO) {
            return WebServiceApi.getInstants().getVirtualRoomList((ConfBaseDTO) params[0]);
        } else if (params[0] instanceof SiteControlDTO) {
            return WebServiceApi.getInstants().siteControl((SiteControlDTO) params[0]);
        } else if (params[0] instanceof LoginDTO) {
            return WebServiceApi.getInstants().loginForWeb((LoginDTO) params[0]);
        } else if(params[0] instanceof RegisterDTO) {
            return WebServiceApi.getInstants().userRegister((RegisterDTO) params[0]);
        } else if(params[0] instanceof EduLoginDTO) {
            return WebServiceApi.getInstants().eduLoginForWeb((EduLoginDTO) params[0]);
        } else if(params[0] instanceof EduGetClassInfoDTO) {
            return WebServiceApi.getInstants().eduGetClassInfo((EduGetClassInfoDTO) params[0]);
        } else if(params[0] instanceof EduSiteControlDTO) {
            return WebServiceApi.getInstants().eduSiteControl((EduSiteControlDTO) params[0]);
        } else if(params[0] instanceof BitStreamRecordDTO) {
            return WebServiceApi.getInstants().bitStreamRecord((BitStreamRecordDTO) params[0]);
        } else if(params[0] instanceof BitStreamObtainDTO) {
            return WebServiceApi.getInstants().bitStreamObtain((BitStreamObtainDTO) params[0]);
        } else if(params[0] instanceof LogRecordDTO) {
            return WebServiceApi.getInstants().logRecord((LogRecordDTO) params[0]);
        }
        // An argument of none of these types yields null, which onPostExecute sends down the fail
        // path with a null result.
        return null;
    }

    /**
     * Empty hooks for subclasses to override; each runs just before the matching listener method.
     */
    public void onWSPreExecute() {
    }

    public void onWSPostExecuteSuc(BaseResultDTO result) {
    }

    public void onWSPostExecuteFail(BaseResultDTO result) {

    }

    /**
     * When the task is cancelled, AsyncTask calls onCancelled instead of onPostExecute, so neither
     * the hook nor the listener hears a success or a failure.
     */
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * API level 11 overload that receives whatever doInBackground returned; here it only defers to
     * AsyncTask.
     */
    @TargetApi(11)
    protected void onCancelled(BaseResultDTO result) {
        super.onCancelled(result);
    }

    /**
     * A result code of 0 means success; any other value, or no result, takes the fail path. In
     * both cases the subclass hook runs before the listener.
     */
    protected void onPostExecute(BaseResultDTO result) {
        super.onPostExecute(result);
        if (result != null && result.getResult() == 0) {
            onWSPostExecuteSuc(result);
            mlistenerWeb.onWSPostExecuteSuc(result);
        } else {
            onWSPostExecuteFail(result);
            mlistenerWeb.onWSPostExecuteFail(result);
        }

    }

    /**
     * Runs on the UI thread before doInBackground starts, calling the hook first and then the
     * listener.
     */
    protected void onPreExecute() {
        super.onPreExecute();
        onWSPreExecute();
        mlistenerWeb.onWSPreExecute();
    }

    /**
     * Nothing in this class publishes progress, so this only calls AsyncTask's version.
     */
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }
}
