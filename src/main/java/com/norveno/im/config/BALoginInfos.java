/*
 * Holds the current login settings and session details in one eagerly created instance and mirrors
 * them in a private SharedPreferences file. init stores the application context and loads every
 * saved value, with resource defaults for domain, address and port; until then, save and initData
 * do nothing. After login, updateLoginInfos copies the session from the BAIM login info, derives
 * the database name and permission values, and saves everything. userLogout blanks the session
 * fields but keeps server settings, credentials and permissions. The setters change memory only
 * until the next save.
 */
package com.norveno.im.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norveno.im.R;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.utilites.BAUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆信息
 */
public class BALoginInfos {
	private static final String FILE_NAME = "com_bellelin_im5";//xml文档名称

    private static final String DBNAME = "DBNAME";
    private static final String USERNAME = "USERNAME";
	private static final String USERID = "USERID";
    private static final String SCNAME = "SCNAME";
    private static final String SSID = "SSID";
    private static final String TOKEN= "TOKEN";
    private static final String WEBSERVEFR = "WEBSERVER";
    private static final String UPIC = "UPIC";

	private static final String ACCOUNT = "ACCOUNT";
	private static final String PASSWORD = "PASSWORD";
	private static final String DOMAIN = "DOMAIN";
	private static final String ADDRESS = "ADDRESS";
	private static final String PORT = "PORT";

	private static final String CLIENTFLAG	= "CLIENTFLAG";
	private static final String USERINFOEDITACE	= "USERINFOEDITACE";
	private static final String USERINFOSHOWACE	= "USERINFOSHOWACE";
	private static final String MSGACE	= "MSGACE";
	private static final String FILESENDLIMIT	= "FILESENDLIMIT";
	private static final String SERVERTYPE = "SERVERTYPE";

	private static final String VIDEOUSE = "VIDEOUSE";

	private String dbName;
    private String userName;
	private String userID;
    private String scName;
    private String ssid;
    private String token;
    private String pic;
    /**
     * typeServer, iPushID and SMSCode are never written by save, so they last only as long as this
     * instance.
     */
    private String	typeServer;
    private String iPushID;
	private String SMSCode;

	private String account;
	private String password;
	private String domain;
	private String address;
	private int port;

	/**
	 * Permission values copied from BARolesAce by setAces; its constants give the bit meanings.
	 */
	private int clientFlag;
	private int userInfoEditAce;
	private int userInfoShowAce;
	private int msgAce;
	private long fileSendLimit;

	/**
	 * The initializer gives 0, but initData replaces it with the stored value, or 1 when none is
	 * saved.
	 */
	private int ServerType = 0;
	private boolean isVideoUse;

	private Context context;

	private String webServer;

	/**
	 * Created when the class loads, so getInstance never returns null, but every field stays at
	 * its Java default until init or updateLoginInfos runs.
	 */
	private static BALoginInfos instance = new BALoginInfos();

    public String getiPushID() {
        return iPushID;
    }

    public void setiPushID(String iPushID) {
        this.iPushID = iPushID;
    }

    /**
     * A client flag that is null, empty or not all digits becomes 0. All five values are
     * overwritten from the parser even if it throws. Entries read before the failure are kept, and
     * the rest fall back to BARolesAce's defaults: 0, and -1 for the file limit.
     */
    private void setAces(String aces,String clientFlag){
		int clientFlagInt = 0;
		if (!TextUtils.isEmpty(clientFlag) && TextUtils.isDigitsOnly(clientFlag)) {
			clientFlagInt = Integer.valueOf(clientFlag);
		}
		BARolesAce roleAce = new BARolesAce();
		try {
			roleAce.parseAceXml(aces, clientFlagInt);
		} catch (Exception e){
			e.printStackTrace();
		}
		this.clientFlag = roleAce.getClientFlag();
		this.userInfoEditAce = roleAce.getUserInfoEditAce();
		this.userInfoShowAce = roleAce.getUserInfoShowAce();
		this.msgAce = roleAce.getMsgAce();
		this.fileSendLimit = roleAce.getFileSendLimit();
	}

	public static BALoginInfos getInstance(){
		return instance;
	}

	private BALoginInfos(){
	}

	public void updateLoginInfos(){
		// Nothing changes while the SDK has no login info, so the values from the last load or
		// save remain.
		if (BAIM.getInstance().getLoginInfo() == null){
			return;
		}
		userID = BAIM.getInstance().getLoginInfo().getUserID();
		String userAcc = BAIM.getInstance().getLoginInfo().getAccount();
		token =  BAIM.getInstance().getLoginInfo().getAuthen();
		ssid =  BAIM.getInstance().getLoginInfo().getSSID();
		// The web server is taken from the server map's non-empty "web_server", otherwise from the
		// login config key "webserver". getString throws when a key is absent, so a map without
		// "server_type" also takes the fallback and leaves typeServer unchanged.
		JSONObject jo=   BAUtil.getServerMapInfo();
		if(null != jo){
			try {
				typeServer=jo.getString("server_type");
				if (TextUtils.isEmpty(jo.getString("web_server"))) {
					webServer =  BAIM.getInstance().getLoginInfo().getConfig("webserver");
				} else {
					webServer = jo.getString("web_server");
				}
			} catch (JSONException e) {
				webServer =  BAIM.getInstance().getLoginInfo().getConfig("webserver");
			}
		} else {
			webServer =  BAIM.getInstance().getLoginInfo().getConfig("webserver");
		}
		scName =  BAIM.getInstance().getLoginInfo().getConfig("SCName");
		// The database name is derived from user id, account and SSID, so a change in any of them
		// yields a different name.
		dbName = BAUtil.createDBName(userID, userAcc, ssid);
		userName = BAIM.getInstance().getLoginInfo().getUserName();
		// Only "1", compared case-insensitively, enables video; null or any other value disables
		// it.
		isVideoUse = "1".equalsIgnoreCase(BAIM.getInstance().getLoginInfo().getConfig("video_use"));
		pic = BAIM.getInstance().getLoginInfo().getConfig("upic");

		String VerType = BAIM.getInstance().getLoginInfo().getConfig("VerType");
		// A missing or non-numeric VerType leaves ServerType at its previous value.
		if (!TextUtils.isEmpty(VerType) && TextUtils.isDigitsOnly(VerType)) {
			ServerType = Integer.valueOf(VerType);
		}
		String roleAce = BAIM.getInstance().getLoginInfo().getConfig("roleacexml");
		String cflag = BAIM.getInstance().getLoginInfo().getConfig("cflag");
		setAces(roleAce, cflag);
		// Persists every field, including the unchanged account and server settings.
		save();
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
		initData();
	}

    public void userLogout() {
        // Clears only session fields. Account, password, domain, address, port, permissions, video
        // flag and picture are kept and saved again.
        this.dbName = "";
        this.userName = "";
        this.userID = "";
        this.scName = "";
        this.ssid = "";
        this.token = "";
        this.webServer = "";
        save();
    }

	public void save() {
		if (context == null) {
			return;
		}
		SharedPreferences share = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (share == null) {
			return;
		}
		SharedPreferences.Editor editor = share.edit();
		if (editor == null) {
			return;
        }

		editor.putString(ACCOUNT, account);
		editor.putString(PASSWORD, password);
		editor.putString(DOMAIN, domain);
		editor.putString(ADDRESS, address);
		editor.putInt(PORT, port);
        editor.putString(DBNAME, dbName);
        editor.putString(USERNAME, userName);
		editor.putString(USERID, userID);

        editor.putString(SCNAME, scName);
        editor.putString(SSID, ssid);
        editor.putString(TOKEN, token);
        editor.putString(WEBSERVEFR, webServer);
        editor.putInt(CLIENTFLAG, clientFlag);
        editor.putLong(FILESENDLIMIT, fileSendLimit);
        editor.putInt(USERINFOEDITACE, userInfoEditAce);
        editor.putInt(USERINFOSHOWACE, userInfoShowAce);
        editor.putInt(MSGACE, msgAce);

        editor.putBoolean(VIDEOUSE, isVideoUse);
        editor.putInt(SERVERTYPE, ServerType);
        editor.putString(UPIC, pic);

		// apply updates the preferences in memory at once and writes the file in the background,
		// returning no success result.
		editor.apply();
	}

	public void initData() {
		if (context == null) {
			return;
		}
		SharedPreferences share = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (share == null) {
			return;
		}
		account = share.getString(ACCOUNT, "");
		password = share.getString(PASSWORD, "");
		// Domain and address fall back to the resource defaults only when no value has been saved.
		domain = share.getString(DOMAIN, context.getString(R.string.im_default_domain));
		address = share.getString(ADDRESS, context.getString(R.string.im_default_address));
		// The resource port is only the default: an empty or non-numeric resource string gives 0,
		// and a saved port overrides either. For example, resource "123" with nothing saved gives
		// 123.
		String port = context.getString(R.string.im_default_port);
		if (!TextUtils.isEmpty(port) && TextUtils.isDigitsOnly(port)) {
			this.port = Integer.valueOf(port);
		} else {
			this.port = 0;
		}
		this.port = share.getInt(PORT, this.port);
        dbName = share.getString(DBNAME, "");
        userName = share.getString(USERNAME, "");
		userID = share.getString(USERID, "");
        scName = share.getString(SCNAME, "");
        ssid = share.getString(SSID, "");
        token = share.getString(TOKEN, "");
        webServer = share.getString(WEBSERVEFR, "");

		this.clientFlag = share.getInt(CLIENTFLAG, 0);
		this.userInfoEditAce = share.getInt(USERINFOEDITACE, 0);
		this.userInfoShowAce = share.getInt(USERINFOSHOWACE, 0);
		this.msgAce = share.getInt(MSGACE, 0);
		// -1 is the default file limit, matching BARolesAce when no limit was parsed.
		this.fileSendLimit = share.getLong(FILESENDLIMIT, -1);
		this.isVideoUse = share.getBoolean(VIDEOUSE, false);
		// Defaults to 1 here, unlike the field initializer's 0.
		this.ServerType = share.getInt(SERVERTYPE, 1);

        pic = share.getString(UPIC, "");
	}


	public void setAccount(String account) {
		this.account = account;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setPassword(String password) {
		this.password = password;
	}

    public String getAccount() {
        return account;
    }

    public String getAddress() {
        return address;
    }

    public int getClientFlag() {
        return clientFlag;
    }

    public Context getContext() {
        return context;
    }

    public String getDbName() {
        return dbName;
    }

    public String getDomain() {
        return domain;
    }

    public long getFileSendLimit() {
        return fileSendLimit;
    }

    public boolean isVideoUse() {
        return isVideoUse;
    }

    public int getMsgAce() {
        return msgAce;
    }

    public String getPassword() {
        return password;
    }

    public String getPic() {
        return pic;
    }

    public int getPort() {
        return port;
    }

    public String getScName() {
        return scName;
    }

    public int getServerType() {
        return ServerType;
    }

    public String getSsid() {
        return ssid;
    }

    public String getToken() {
        return token;
    }

    public String getUserID() {
        return userID;
    }

    public int getUserInfoEditAce() {
        return userInfoEditAce;
    }

    public int getUserInfoShowAce() {
        return userInfoShowAce;
    }

    public String getUserName() {
        return userName;
    }

    public String getWebServer() {
        return webServer;
    }

	public String getSMSCode() {
		return SMSCode;
	}

	public void setSMSCode(String SMSCode) {
		this.SMSCode = SMSCode;
	}

	public String getTypeServer() {
		return typeServer;
	}

	public void setTypeServer(String typeServer) {
		this.typeServer = typeServer;
	}
}
