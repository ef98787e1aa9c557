package com.garsadex.ssl.easyapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.vpn.VpnCallback;
import com.garsadex.ssl.vpn.VpnController;
import com.garsadex.ssl.vpn.VpnDelegate;
import com.garsadex.ssl.vpn.VpnInitListener;
import com.garsadex.ssl.vpn.utils.network.SSLHttpRequest;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * VpnController that signs in to the gateway over HTTPS (no tunnel: the app's requests go out
 * directly, the gateway session is what the SDK checks).
 * <ul>
 * <li>login: POST /por/login_psw.csp with the login parameters form-encoded (svpn_name,
 * svpn_password, svpn_rand_code); reply {"result":0,"twfid":"…"} or {"result":n,"message":"…"},
 * the latter with a twfid when the password must be changed first</li>
 * <li>random code image: GET /por/rand_code.csp</li>
 * <li>SMS code: GET /por/sms_code.csp</li>
 * <li>logout: GET /por/logout.csp</li>
 * </ul>
 * Network work runs on its own thread; callbacks and the delegate are called on the main thread.
 */
public class VpnClient implements VpnController {

    public static final String PARAM_USER = "svpn_name";
    public static final String PARAM_PASSWORD = "svpn_password";
    public static final String PARAM_RAND_CODE = "svpn_rand_code";

    /** vpnQueryStatus: not signed in */
    public static final int STATUS_OFFLINE = 0;
    /** vpnQueryStatus: a login is running */
    public static final int STATUS_LOGGING_IN = 1;
    /** vpnQueryStatus: signed in */
    public static final int STATUS_ONLINE = 5;

    private static final long SMS_VALID_MS = 60 * 1000L;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> loginParams = new LinkedHashMap<String, String>();
    private volatile VpnCallback callback;
    private volatile VpnDelegate delegate;
    private volatile int state = STATUS_OFFLINE;
    private volatile int errorCode;
    private volatile String errorMessage = "";
    private volatile String challenge = "";
    private volatile boolean cancelled;
    private volatile int loginSeq;
    private volatile long lastConnectTime;
    private volatile long smsRequestTime;
    private boolean autoReconnect;

    @Override
    public void setCallback(VpnCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setServer(String address) {
        SSLHttpRequest.setServerUrl(address);
    }

    @Override
    public void setAutoReconnect(boolean auto) {
        autoReconnect = auto;
    }

    /**
     * Logs in again with the parameters of the last login.
     */
    @Override
    public void connect() {
        vpnLogin(0);
    }

    @Override
    public boolean isLoggedIn() {
        return state == STATUS_ONLINE;
    }

    @Override
    public void disconnect() {
        vpnLogout();
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public void requestSmsCode() {
        smsRequestTime = System.currentTimeMillis();
        runInBackground(new Runnable() {
            @Override
            public void run() {
                SSLHttpRequest.Reply reply = SSLHttpRequest.request("/por/sms_code.csp", null, SSLHttpRequest.METHOD_GET, null, -1);
                if (reply.mResponse == null) {
                    smsRequestTime = 0;
                }
            }
        });
    }

    @Override
    public int getLoginState() {
        return state;
    }

    @Override
    public String getChallengeMsg() {
        return challenge;
    }

    @Override
    public boolean getSmsIsStillValid() {
        return smsRequestTime > 0 && System.currentTimeMillis() - smsRequestTime < SMS_VALID_MS;
    }

    @Override
    public String getServerAddress() {
        return SSLHttpRequest.getServerUrl();
    }

    /**
     * A running login is dropped: its reply is ignored.
     */
    @Override
    public void cancel() {
        cancelled = true;
        if (state == STATUS_LOGGING_IN) {
            state = STATUS_OFFLINE;
        }
    }

    @Override
    public void init(Context context, VpnInitListener listener) {
        if (listener != null) {
            listener.onVpnInit(true);
        }
    }

    @Override
    public long getLastConnectTime() {
        return lastConnectTime;
    }

    /**
     * Traffic does not pass through a tunnel, so none is counted.
     */
    @Override
    public long getTrafficBytes() {
        return 0;
    }

    @Override
    public int getPort() {
        String server = SSLHttpRequest.getServerUrl();
        if (server == null) {
            return -1;
        }
        try {
            URL url = new URL(server);
            return url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public String getSessionId() {
        return isLoggedIn() ? SSLHttpRequest.getTwfid() : null;
    }

    @Override
    public void setDelegateExt(VpnDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean setLoginParam(String strParam, String paramType) {
        if (paramType == null) {
            return false;
        }
        synchronized (loginParams) {
            if (strParam == null) {
                loginParams.remove(paramType);
            } else {
                loginParams.put(paramType, strParam);
            }
        }
        return true;
    }

    @Override
    public boolean vpnInit(long userContext, int naInited) {
        return true;
    }

    /**
     * Starts a login with the parameters set so far. False when no gateway is set or a login is
     * already running.
     */
    @Override
    public boolean vpnLogin(int func) {
        if (SSLHttpRequest.getServerUrl() == null || state == STATUS_LOGGING_IN) {
            return false;
        }
        final String body;
        try {
            StringBuilder sb = new StringBuilder();
            synchronized (loginParams) {
                for (Map.Entry<String, String> entry : loginParams.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
            body = sb.toString();
        } catch (Exception e) {
            return false;
        }
        state = STATUS_LOGGING_IN;
        cancelled = false;
        final int seq = ++loginSeq;
        runInBackground(new Runnable() {
            @Override
            public void run() {
                SSLHttpRequest.setTwfid(null);
                SSLHttpRequest.Reply reply = SSLHttpRequest.request("/por/login_psw.csp", null, SSLHttpRequest.METHOD_POST, body, -1);
                if (cancelled || seq != loginSeq) {
                    return;
                }
                int code;
                String message = null;
                if (reply.mResponse == null) {
                    code = -1;
                    message = "无法连接VPN服务器";
                } else {
                    try {
                        JSONObject json = new JSONObject(reply.mResponse);
                        code = json.optInt("result", -1);
                        // a refused login may still open a session for the password change
                        if (json.has("twfid")) {
                            SSLHttpRequest.setTwfid(json.getString("twfid"));
                        }
                        if (code != 0) {
                            message = json.optString("message", "登录失败");
                        }
                    } catch (Exception e) {
                        code = -1;
                        message = "VPN服务器应答无效";
                    }
                }
                errorCode = code;
                if (code == 0) {
                    errorMessage = "";
                    lastConnectTime = System.currentTimeMillis();
                    state = STATUS_ONLINE;
                    notifyEvent(VpnCallback.EVENT_LOGIN_SUCCESS, 0, null);
                } else {
                    errorMessage = message;
                    state = STATUS_OFFLINE;
                    notifyEvent(VpnCallback.EVENT_LOGIN_FAILED, code, message);
                }
            }
        });
        return true;
    }

    @Override
    public int vpnQueryStatus() {
        return state;
    }

    /**
     * Fetches a random code image for the delegate. 0 when the request was started, -1 without a
     * gateway.
     */
    @Override
    public int vpnGetRndCode() {
        final String server = SSLHttpRequest.getServerUrl();
        if (server == null) {
            return -1;
        }
        runInBackground(new Runnable() {
            @Override
            public void run() {
                final byte[] image = fetchBytes(server + "/por/rand_code.csp");
                if (image == null) {
                    errorMessage = "获取校验码失败";
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        VpnDelegate d = delegate;
                        if (d != null) {
                            d.onRandCodeReceived(image);
                        }
                    }
                });
            }
        });
        return 0;
    }

    private static byte[] fetchBytes(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            String twfid = SSLHttpRequest.getTwfid();
            if (twfid != null) {
                conn.setRequestProperty("Cookie", "TWFID=" + twfid);
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            Log.error("VpnClient", "fetch " + url + " failed", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Ends the session at the gateway. False when not signed in; otherwise the callback gets
     * EVENT_LOGOUT once done.
     */
    @Override
    public boolean vpnLogout() {
        if (state != STATUS_ONLINE) {
            return false;
        }
        runInBackground(new Runnable() {
            @Override
            public void run() {
                SSLHttpRequest.request("/por/logout.csp", null, SSLHttpRequest.METHOD_GET, null, -1);
                SSLHttpRequest.setTwfid(null);
                state = STATUS_OFFLINE;
                notifyEvent(VpnCallback.EVENT_LOGOUT, 0, null);
            }
        });
        return true;
    }

    /**
     * Forgets the session and the login parameters, without telling the gateway.
     */
    @Override
    public boolean vpnReset() {
        cancelled = true;
        state = STATUS_OFFLINE;
        SSLHttpRequest.setTwfid(null);
        synchronized (loginParams) {
            loginParams.clear();
        }
        return true;
    }

    @Override
    public String vpnGeterr() {
        return errorMessage;
    }

    /**
     * Called by the auth screens once the app has accepted the session: it counts as connected
     * from now on.
     */
    public void notifyAuthSuccess() {
        if (state == STATUS_ONLINE) {
            lastConnectTime = System.currentTimeMillis();
        }
    }

    private void notifyEvent(final int event, final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                VpnCallback cb = callback;
                if (cb != null) {
                    cb.onVpnEvent(event, code, message);
                }
            }
        });
    }

    private static void runInBackground(Runnable task) {
        Thread thread = new Thread(task, "VpnClient");
        thread.setDaemon(true);
        thread.start();
    }
}
