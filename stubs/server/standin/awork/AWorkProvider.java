// Stand-in for the companion app's (aWork, package com.garsadex.vpn.client.awork) auth-info provider, content://com.garsadex.vpn.client.authinfo.
package standin.awork;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Answers the calls of com.garsadex.work.WorkConfig from the companion's own state: the gateway it
 * serves, its work-area login (user, password, session), the lock password set in it, how many
 * wrong unlocks it allows and has counted, and when the work area was last hidden. A companion
 * that serves no gateway answers only its version; WorkConfig then counts it as unavailable.
 */
public class AWorkProvider extends ContentProvider {

    public static final String PACKAGE = "com.garsadex.vpn.client.awork";
    public static final String AUTHORITY = "com.garsadex.vpn.client.authinfo";

    private String vpnUrl;
    private String user;
    private String password;
    private String twfid;
    private String lockPassword = "";
    private int maxUnlockWrongTimes = 5;
    private int unlockWrongTimes;
    private long lastHiddenTime;
    private boolean locked;

    /** The companion is set up for the gateway at url, with a lock password (dot numbers 0-8 of the pattern). */
    public synchronized void serve(String url, String lockPattern) {
        vpnUrl = url;
        lockPassword = lockPattern;
    }

    /** The user signs in to the work area in the companion; a new session begins. */
    public synchronized void login(String user, String password) {
        this.user = user;
        this.password = password;
        byte[] id = new byte[16];
        new SecureRandom().nextBytes(id);
        StringBuilder sb = new StringBuilder();
        for (byte b : id) {
            sb.append(String.format("%02x", b & 0xff));
        }
        twfid = sb.toString();
    }

    public synchronized int getUnlockWrongTimes() {
        return unlockWrongTimes;
    }

    public synchronized boolean isLocked() {
        return locked;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Bundle reply = new Bundle();
        if ("get_awork_version_info".equals(method)) {
            reply.putString("key.string.awork_version_name", "2.0");
            reply.putInt("key.int.awork_version_code", 2);
            return reply;
        }
        if (vpnUrl == null) {
            return "get_all_vpn_url".equals(method) ? reply : null;
        }
        if ("get_all_vpn_url".equals(method)) {
            reply.putString("key.string.input_vpn_url", vpnUrl);
            reply.putString("key.string.selected_vpn_url", vpnUrl);
        } else if ("get_login_info".equals(method)) {
            reply.putBoolean("key.boolean.vpn_logined", twfid != null);
        } else if ("get_twf_id".equals(method)) {
            reply.putString("key.string.twf_id", twfid == null ? "" : twfid);
        } else if ("get_vpn_account".equals(method)) {
            reply.putString("key.string.vpn_user", user == null ? "" : user);
            reply.putString("key.string.vpn_password", password == null ? ""
                    : Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        } else if ("get_author_info".equals(method)) {
            reply.putString("key.int.author.rank", "1");
        } else if ("get_lock_info".equals(method)) {
            reply.putBoolean("key.boolean.in_workarea", true);
            reply.putString("key.string.lock_password", lockPassword);
            reply.putInt("key.int.max_unlock_wrong_times", maxUnlockWrongTimes);
            reply.putInt("key.int.unlock_wrong_times", unlockWrongTimes);
        } else if ("inc_unlock_wrong_times".equals(method)) {
            unlockWrongTimes++;
            reply.putInt("key.int.result", 0);
        } else if ("reset_unlock_wrong_times".equals(method)) {
            unlockWrongTimes = 0;
            reply.putInt("key.int.result", 0);
        } else if ("get_last_hidden_time".equals(method)) {
            reply.putLong("key.long.last_hidden_time", lastHiddenTime);
        } else if ("update_last_hidden_time".equals(method)) {
            lastHiddenTime = System.currentTimeMillis();
            reply.putInt("key.int.result", 0);
        } else if ("clear_lock_password".equals(method)) {
            lockPassword = "";
            reply.putInt("key.int.result", 0);
        } else if ("request_pattern_lock".equals(method)) {
            locked = true;
            reply.putInt("key.int.result", 0);
        } else if ("try_unlock_pattern".equals(method)) {
            boolean match = lockPassword.length() > 0 && extras != null
                    && lockPassword.equals(extras.getString("key.string.lock_password"));
            if (match) {
                locked = false;
            }
            reply.putInt("key.int.result", match ? 0 : 1);
        } else {
            return null;
        }
        return reply;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
