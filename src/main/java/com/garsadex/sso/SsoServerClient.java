/*
 * Talks to an SSO server by posting small JSON messages (init, ui_info, idle), each carrying the
 * client_msg kind, the app id from SsoConfig and the random code given at construction. Each
 * request first resets errorCode to success. On failure it sets both a status code and a message
 * combining a Messages prefix with a reason, which callers read afterwards through the getters.
 * sendIdle returns an action code telling the caller what to do next. If SsoConfig has not been
 * initialized, the app id is sent empty.
 */
package com.garsadex.sso;

import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.vpn.common.text.Messages;
import com.garsadex.ssl.vpn.utils.network.SSLHttpRequest;

import org.json.JSONObject;

public class SsoServerClient {

    public SsoServerClient(String server, String randCode)
    {
        serverUrl = server;
        this.randCode = randCode;
    }
    
    /**
     * Any exception while building or posting the request counts as an internal error. The reply
     * is then judged by parseResult: an empty reply maps to the timeout code 8, an unparsable
     * reply or one without a result to 7, and anything else to the server's own result.
     */
    public boolean sendInit()
    {
        errorCode = ERROR_SUCCESS;
        String ret = null;
        try
        {
            String requestJson = new JSONObject()
                                        .put("client_msg", "init")
                                        .put("appid", SsoConfig.getParam("app_id"))
                                        .put("randcode", randCode)
                                        .toString();
            ret = SSLHttpRequest.post(serverUrl, requestJson, null);
                
        } catch (Exception e){
            Log.error(TAG, "create json object fail");
            errorCode = ERROR_INTERNAL;
            setMessage(Messages.SSO_INIT_FAIL);
            return false;
        }
        
        Log.info(TAG, "response:"+ret);
        int result = parseResult(ret);
        if (result == RESULT_SUCCESS)
        {
            return true;
        } else {
            Log.error(TAG, "server error:" + result);
            errorCode = errorToStatus(result);
            setMessage(Messages.SSO_INIT_ERROR + ","+errorMessageFor(result));
            return false;
        }
    }

    /**
     * Works like sendInit but ignores the reply, so it returns false only when building or posting
     * the request throws.
     */
    public boolean sendInitQuietly()
    {
        errorCode = ERROR_SUCCESS;
        try
        {
            String requestJson = new JSONObject()
                                        .put("client_msg", "init")
                                        .put("appid", SsoConfig.getParam("app_id"))
                                        .put("randcode", randCode)
                                        .toString();
            SSLHttpRequest.post(serverUrl, requestJson, null);      
        } catch (Exception e){
            Log.error(TAG, "create json object fail");
            errorCode = ERROR_INTERNAL;
            setMessage(Messages.SSO_INIT_FAIL);
            return false;
        }
        return true;
    }

    /**
     * image is passed to the request alongside the JSON; the other calls pass null there. A thrown
     * exception is reported with the timeout reason rather than the internal-error text.
     */
    public boolean postUiInfo(JSONObject uiInfo, byte[] image)
    {
        errorCode = ERROR_SUCCESS;
        String ret = null;
        try {
            String json = new JSONObject()
                            .put("client_msg", "ui_info")
                            .put("appid", SsoConfig.getParam("app_id"))
                            .put("randcode", randCode)
                            .put("ui_info", uiInfo)
                            .toString();
            ret = SSLHttpRequest.post(serverUrl, json, image);
        } catch (Exception e) {
            Log.error(TAG, "post uiinfo fail", e);
            errorCode = ERROR_INTERNAL;
            setMessage(formatMessage(Messages.SSO_REQUEST_ERROR,errorMessageFor(ERROR_CLIENT_USER_LOGIN_TIMEOUT)));
            return false;
        }
 
        Log.info(TAG, "response:"+ret);
        int result = parseResult(ret);
        if (result == RESULT_SUCCESS) {
            return true;
        } else {
            Log.error(TAG, "server error:" + result);
            errorCode = errorToStatus(result);
            setMessage(String.format("%s,%s", Messages.SSO_REQUEST_ERROR, errorMessageFor(result)));
            return false;
        }  
    }

    /**
     * Returns NEED_INIT, NEED_UPLOAD_UIINFO or NEED_ERROR_LOG. Example: the reply
     * {"server_msg":"ui_info","maxlength":120} returns NEED_UPLOAD_UIINFO and sets maxLength to
     * 300. The reply {"server_msg":"init","result":2} returns NEED_ERROR_LOG with errorCode 2.
     */
    public int sendIdle() {
        errorCode = ERROR_SUCCESS;
        
        String ret = null;
        try {
            
            String idleRequest = new JSONObject()
                                            .put("client_msg", "idle")
                                            .put("appid", SsoConfig.getParam("app_id"))
                                            .put("randcode", randCode)
                                            .toString();
            ret = SSLHttpRequest.post(serverUrl, idleRequest, null);
        } catch (Exception e){
            Log.error(TAG, "send ilde request fail", e);
            errorCode = ERROR_INTERNAL;
            setMessage(formatMessage(Messages.SSO_REQUEST_ERROR, errorMessageFor(ERROR_CLIENT_USER_LOGIN_TIMEOUT)));
            return NEED_ERROR_LOG;
        }  
        
        // 没有内容，则按连接超时处理
        if (TextUtils.isEmpty(ret)) {
            errorCode = ERROR_INTERNAL;
            setMessage(formatMessage(Messages.SSO_REQUEST_ERROR, errorMessageFor(ERROR_CLIENT_USER_LOGIN_TIMEOUT)));
            return NEED_ERROR_LOG;
        }
        
        
        Log.info(TAG, "response:"+ret);
        try {
            JSONObject json = new JSONObject(ret);
            String server_msg = json.getString("server_msg");
            if (server_msg.equals("init")) {
                
                int result = json.getInt("result");
                if (result == RESULT_SUCCESS) {
                    return NEED_INIT;
                } else {
                    Log.error(TAG, "server error:" + result);
                    errorCode = errorToStatus(result);
                    setMessage(String.format("%s,%s", Messages.SSO_REQUEST_ERROR, errorMessageFor(result)));
                    return NEED_ERROR_LOG;
                }
               
            }
            else if (server_msg.equals("ui_info")) {
                // A missing maxlength throws and lands in the parse-error branch; values below 300
                // are raised to 300.
                maxLength = json.getInt("maxlength");
                if (maxLength < 300) {
                    maxLength = 300;
                }
                return NEED_UPLOAD_UIINFO;
            } 
            else {
                // Any server_msg other than init or ui_info is answered with a new init.
                return NEED_INIT;
            }
            
        } catch (Exception e) {
            Log.error(TAG, "parse idle response fail", e);
            // 3 is the status errorToStatus also gives for unrecognised codes, such as the parse
            // error 7.
            errorCode = 3;
            setMessage(String.format("%s,%s", Messages.SSO_REQUEST_ERROR, errorMessageFor(ERROR_PARSE_RESPONSE)));
            return NEED_ERROR_LOG;
        } 
        
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public String getMessage()
    {
        return message;
    }

    public int getMaxLength()
    {
        return maxLength;
    }
    
    /**
     * Folds raw codes into four statuses: 0 for success, 1 for the client timeout (code 8), 2 for
     * server results 1 to 3, and 3 for every other code, including the parse error 7.
     */
    private int errorToStatus(int error) {
        switch (error) {
        case 0:
            return 0;
        case 1:
        case 2:
        case 3:
            return 2;
        case ERROR_CLIENT_USER_LOGIN_TIMEOUT: //客户端超时错误
            return 1;
        default:
            return 3;
        }
    }
    
    
    /**
     * A missing or non-integer result key throws and is reported as the parse error.
     */
    private int parseResult(String ret) {
        if (TextUtils.isEmpty(ret)) {
            return ERROR_CLIENT_USER_LOGIN_TIMEOUT;
        }
        int result = 0;
        try {
            JSONObject json = new JSONObject(ret);
            result = json.getInt("result");
        } catch (Exception e) {
            Log.error(TAG, "parse server message fail");
            return ERROR_PARSE_RESPONSE;
        }
        return result;
    }
    
    /**
     * Codes 0 to 3 map to server result texts and 8 to the timeout text; 7 and any other value
     * give the unknown-error text.
     */
    private String errorMessageFor(int error){
        switch (error) {
            case 0:
                return Messages.SSO_RESULT_SUCCESS;
            case 1:
                return Messages.SSO_INTERNAL_ERROR;
            case 2:
                return Messages.SSO_LOW_APP_VERSION;
            case 3:
                return Messages.SSO_LOW_SERVER_VERSION;
            default:
                if(error == ERROR_CLIENT_USER_LOGIN_TIMEOUT){
                    return Messages.SSO_TIMEOUT;
                }else{
                    return Messages.SSO_UNKNOWN_ERROR;
                }
        }
    }
    
    private String formatMessage(String message, String errorMessage){
        return String.format("%s,%s", message, errorMessage);
    }
    
    private void setMessage(String message) {
        this.message = message;
    }
    
    private static final String TAG = "f";
    private static final int ERROR_SUCCESS = 0;                 // 服务器回应成功
    private static final int ERROR_INTERNAL = 1;                // 客户端内部错误
    private static final int ERROR_PARSE_RESPONSE = 7;          // server response的错误
    private static final int ERROR_CLIENT_USER_LOGIN_TIMEOUT = 8;// 连接超时
    
    private static final int RESULT_SUCCESS = 0;

    private String serverUrl = "";
    private String randCode = "";
    private int errorCode = ERROR_SUCCESS;
    private String message = "";
    private int maxLength = 300;
    
    /**
     * Action codes returned by sendIdle; they share no values with the error and result codes
     * above.
     */
    private static final int NEED_INIT = 4097;
    private static final int NEED_UPLOAD_UIINFO = 4098;
    private static final int NEED_ERROR_LOG = 4352;
    
      
}
