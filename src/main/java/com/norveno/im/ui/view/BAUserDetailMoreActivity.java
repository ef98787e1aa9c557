/*
 * Shows a contact's secondary details (name, sex, birth date, office phone, email and last off
 * date) for the "contactID" passed in. It draws the rows from the cached user, asks BAIM to fetch
 * all infos, and redraws through initUI when the fetchUserInfos broadcast arrives. Phone and email
 * rows are gated by bits 2 and 4 of the login's show mask.
 */
package com.norveno.im.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.ui.viewholder.BAItemBaseInfoHolder;
import com.norveno.im.util.BADateUtil;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAUser;

import java.util.Date;

public class BAUserDetailMoreActivity extends BABaseActivity {

    private BAUser user;
    private String userID;

    /**
     * Ensures the receiver is registered at most once, and unregistered only if registration
     * happened.
     */
    private boolean isRegister = false;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is registered. The receiver reloads the user from BABusinessApi and
            // redraws all rows.
            if ("com.bellelin.im.fetchUserInfos".equals(intent.getAction())) {
                user = BABusinessApi.getBAUserBySequenceId(userID);
                initUI();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_user_detail_more);

        initTitleView(findViewById(R.id.view_user_infos_title));
        titleName.setText(R.string.im_msg_more);

        userID = getIntent().getStringExtra("contactID");

        user = BABusinessApi.getBAUserBySequenceId(userID);
        BAIM.getInstance().fetchUserInfos(userID, BAUser.TAG_ALL_INFOS);

        // Rows are drawn from the cache first, and the receiver is registered afterwards.
        initUI();
        registerBC();
    }

    private void initUI() {
        initName();
        initSex();
        initBirth();
        initPhone();
        initEmail();
        initLastOffDate();
    }


    private void registerBC() {
        if (!isRegister) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.bellelin.im.fetchUserInfos");
            registerReceiver(receiver, intentFilter);
            isRegister = true;
        }
    }

    private void unRegisterBC() {
        if (isRegister) {
            unregisterReceiver(receiver);
        }
    }

    private void initName() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(findViewById(R.id.view_user_name_item));
        holder.itemName.setText(R.string.im_text_name);
        if (user != null) {
            holder.itemInfo.setText(user.getName());
        }
    }

    private void initSex() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(findViewById(R.id.view_user_sex_item));
        holder.itemName.setText(R.string.im_text_sex);

        if (user != null) {
            String sexs[] = getResources().getStringArray(R.array.im_sex_array);
            // An empty or null sex leaves the row blank. The value "2" picks the second entry of
            // im_sex_array, and any other value picks the first.
            if (!TextUtils.isEmpty(user.getSex())) {
                String sexStr = user.getSex().equals("2") ? sexs[1] : sexs[0];
                holder.itemInfo.setText(sexStr);
            }
        }
    }

    private void initBirth() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(findViewById(R.id.view_user_birth_item));
        holder.itemName.setText(R.string.im_text_birth);

        if (user != null) {
            // The birthday value is handed to BADateUtil.longToString with the pattern yyyy-MM-dd.
            holder.itemInfo.setText(BADateUtil.longToString(user.getBirthday(), "yyyy-MM-dd"));
        }
    }

    private void initPhone() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(findViewById(R.id.view_user_tel_item));
        holder.itemName.setText(R.string.im_text_tel);
        // Bit 2 of the show mask gates the office phone. With the bit clear, the forbid notice
        // shows even without a user.
        if (((BALoginInfos.getInstance().getUserInfoShowAce() & 2) != 0)) {
            if (user != null) {
                String phone = user.getOPhone();
                BAUtil.callPhone(holder.itemInfo, phone, this);
            }
        } else {
            holder.itemInfo.setText(R.string.im_forbid_show_user_infos);
        }
    }

    private void initEmail() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(findViewById(R.id.view_user_email_item));
        holder.itemName.setText(R.string.im_text_email);
        // Bit 4 gates the email row. The auto-link mask is set before setText so that the address
        // in the new text becomes a link.
        if (((BALoginInfos.getInstance().getUserInfoShowAce() & 4) != 0)) {
            if (user != null) {
                holder.itemInfo.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
                holder.itemInfo.setText(user.getEmail());
            }
        } else {
            holder.itemInfo.setText(R.string.im_forbid_show_user_infos);
        }
    }

    private void initLastOffDate() {
        BAItemBaseInfoHolder holder = new BAItemBaseInfoHolder(findViewById(R.id.view_user_lastoffdate_item));
        // The whole row is hidden up front, so the text filled in below stays invisible while the
        // parent remains gone.
        holder.parent.setVisibility(View.GONE);

        holder.itemName.setText(R.string.im_text_lastOffDate);

        if (user != null) {
            String strLastOffDate = user.getLastOffDate();
            // A null or empty stored value shows the "none" text.
            if (TextUtils.isEmpty(strLastOffDate)) {
                holder.itemInfo.setText(getResources().getString(R.string.im_none_text));
            } else {
                // Long.parseLong throws NumberFormatException on a non-numeric value, and nothing
                // here catches it. The parsed number is divided by 1000 before being used as Date
                // milliseconds, so 1500000000000000 becomes 1500000000000.
                long longLastoffDate = Long.parseLong(strLastOffDate);
                Date date = new Date(longLastoffDate / 1000);
                String strDate = BADateUtil.dateToString(date, "yyyy-MM-dd HH:mm:ss");
                holder.itemInfo.setText(strDate);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if registerBC ran.
        unRegisterBC();
    }
}
