/*
 * Lets the user pick where to send shared text, a forwarded chat message or a file. onCreate reads
 * whichever of the three extras arrived, logs in to IM first if offline, and then calls getList to
 * load recent conversations. The handler copies the person, group and discuss entries into the
 * list the adapter shows. Tapping a recent entry or one of the four rows either forwards the
 * message at once or starts the matching chat or contact screen with the same payload. Group and
 * discuss forwards pass through a confirmation dialog first.
 */
package com.quaralia.wuchang.actys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.wuchang.action.WCSendToAction;
import com.quaralia.wuchang.adapter.WC_FXListAdapter;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.function.BAMainAction;
import com.norveno.im.interfaces.BILoginListener;
import com.norveno.im.ui.view.BAChatToDiscussActivity;
import com.norveno.im.ui.view.BAChatToGroupActivity;
import com.norveno.im.ui.view.BAChatToPersonActivity;
import com.norveno.im.ui.view.BAContactDiscussListActivity;
import com.norveno.im.ui.view.BAContactGroupListActivity;
import com.norveno.im.util.BAFileUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.data.BALoginInfo;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BARecent;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class WC_FXActivity extends MOABaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{


    @InjectView(R.id.iv_type)
    ImageView iv_type;

    @InjectView(R.id.tv_FileName)
    TextView tv_FileName;

    @InjectView(R.id.rl_person)
    RelativeLayout rl_person;

    @InjectView(R.id.rl_qun)
    RelativeLayout rl_qun;

    @InjectView(R.id.rl_zu)
    RelativeLayout rl_zu;

    @InjectView(R.id.rl_wddn)
    RelativeLayout rl_wddn;

    @InjectView(R.id.lv_sofar)
    ListView lv_sofar;


    /**
     * Created in onCreate over recentList and refreshed by the handler after each load.
     */
    WC_FXListAdapter adapter;

    Uri imageUri;
    /**
     * Backs the adapter and holds only the type 1, 2 or 3 entries of recentList_, which the
     * handler appends.
     */
    private List<BARecent> recentList = new ArrayList<>();
    /**
     * Raw recent entries, replaced as a whole by getList and never shown directly.
     */
    private List<BARecent> recentList_ = new ArrayList<>();

    /**
     * When set and no file path came in, taps forward this message instead of opening a chat with
     * text.
     */
    private BAMessage msg;

    String path;//传递过来的文件地址

    /**
     * Starts empty, so targets receive an empty "data" extra when neither a path nor a forward
     * message is present.
     */
    String dataString = "";

    /**
     * Bound to the looper of the thread that created the activity, so recentList and the adapter
     * change there whichever thread getList runs on.
     */
    private Handler handler = new Handler()
    {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                // Handles code 4660, the one getList posts. It keeps the types that onItemClick
                // handles as person, group and discuss; for example, raw types [1, 4, 2] add two
                // entries.
                case 4660: {
                    if (recentList_.size() > 0) {
                        for (int i = 0; i < recentList_.size(); i++) {
                            if (recentList_.get(i).getType() == 1 || recentList_.get(i).getType() == 2 ||
                                    recentList_.get(i).getType() == 3) {
                                recentList.add(recentList_.get(i));
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    /**
     * Extras are checked in a fixed order: data, then forwardMsg, then the send-to path. Only the
     * first one present is used, and the title changes only for a non-null message.
     */
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_wc__fx);
        getNbBar().nbTitle.setText("发送给");
        Intent intent = getIntent();
        // Without an intent the method stops before the adapter, the login and the click listeners
        // are set up.
        if (intent == null) {
            return;
        }

        if (intent.hasExtra("data")) {
            dataString = intent.getStringExtra("data");
            if (!TextUtils.isEmpty(dataString)) {
                tv_FileName.setText(dataString);
                // Plain text has no file icon, so the type image is hidden.
                iv_type.setVisibility(View.GONE);
            }
        } else if (intent.hasExtra("forwardMsg")) {
            this.msg = getIntent().getParcelableExtra("forwardMsg");
            if (msg != null) {
                tv_FileName.setVisibility(View.GONE);
                iv_type.setVisibility(View.GONE);
                getNbBar().nbTitle.setText("转发给");
            }
        } else if (intent.hasExtra(WCSendToAction.Extra_Key_SendTo)) {
            path = getIntent().getStringExtra(WCSendToAction.Extra_Key_SendTo);
            if (path != null) {
                // Keeps the text after the last slash: "/sdcard/Download/a.pdf" gives "a.pdf". A
                // path with no slash gives index -1 + 1 = 0, which yields the whole string.
                String name = path.substring(path.lastIndexOf("/") + 1);
                tv_FileName.setText(name);
                iv_type.setImageResource(BAFileUtil.getFileIconByName(getContext(), name));
            }
        }


        // The adapter wraps recentList itself, so later additions by the handler appear after
        // notifyDataSetChanged.
        adapter = new WC_FXListAdapter(getContext(), recentList);
        lv_sofar.setAdapter(adapter);
        lv_sofar.setOnItemClickListener(this);


        // When offline the recent list is loaded only from loginOK, after the spinner is hidden.
        // Online, it loads straight away.
        if (!BAIM.getInstance().isOnline()) {
            baMainAction = new BAMainAction(this);
            baMainAction.setOnLoginListener(new BILoginListener()
            {
                @Override
                public void loginOK() {
                    hideLoading();
                    getList();
                }

                @Override
                public void loginFailed(int code) {

                    hideLoading();
                    // A timeout only hides the spinner. Any other failure passes the original
                    // intent and the path to WCSendToAction.reLogin.
                    if (code != BALoginInfo.LOGIN_TIME_OUT) {
                        WCSendToAction.reLogin(WC_FXActivity.this.getContext(), intent, path);
                    }
                }
            });
            baMainAction.doLoginIM();
            showLoading();
            baMainAction.registerBC();
        } else {
            getList();
        }

        rl_person.setOnClickListener(this);
        rl_qun.setOnClickListener(this);
        rl_zu.setOnClickListener(this);
        rl_wddn.setOnClickListener(this);
    }


    /**
     * Every row uses the same payload precedence: a file path wins, then a forward message, else
     * the text, which may be empty. The activity finishes after starting the next screen so it is
     * not left on the back stack.
     */
    public void onClick(View v) {
        if (v == rl_person) {
            Intent intent = new Intent(getContext(), WC_FXSelectUserActivity.class);
            if (path == null) {
                if (msg != null) {
                    intent.putExtra("forwardMsg", msg);
                } else {
                    intent.putExtra("data", dataString);
                }
            } else {
                intent.putExtra("path", path);
            }

            startActivity(intent);
            finish();
        } else if (v == rl_qun) {
            Intent intent = new Intent(getContext(), BAContactGroupListActivity.class);
            intent.putExtra("contactID", new String());
            intent.putExtra("contactType", 5);
            if (path == null) {
                if (msg != null) {
                    intent.putExtra("forwardMsg", msg);
                } else {
                    intent.putExtra("data", dataString);
                }
            } else {
                intent.putExtra("path", path);
            }
            startActivity(intent);
            finish();
        } else if (v == rl_zu) {
            Intent intent = new Intent(getContext(), BAContactDiscussListActivity.class);
            intent.putExtra("contactID", new String());
            intent.putExtra("contactType", 6);


            if (path == null) {
                if (msg != null) {

                    intent.putExtra("forwardMsg", msg);
                } else {
                    intent.putExtra("data", dataString);
                }
            } else {
                intent.putExtra("path", path);
            }

            startActivity(intent);
            finish();
        } else if (v == rl_wddn) { //我的电脑
            Intent intent = new Intent(getContext(), BAChatToPersonActivity.class);
            if (path == null) {
                if (msg != null) {

                    BAUser user =
                            BABusinessApi.getBAUserBySequenceId(BALoginInfos.getInstance().getUserID());
                    BAIM.getInstance().forwardMsg(msg, user);
                    finish();
                    return;
                } else {
                    intent.putExtra("data", dataString);
                }
            } else {
                intent.putExtra("path", path);
            }
            intent.putExtra("contactID", BALoginInfos.getInstance().getUserID());
            startActivity(intent);
            finish();
        }

    }


    //用户中列表
    public void getList() {

        // Loads at most 200 recent entries into recentList_. The handler later filters them into
        // recentList.
        recentList_ = BADataHelper.loadRecentList(getActivity(), 200);

        // Only person entries, type 1, are sent for an online status fetch.
        List<String> ids = new ArrayList<>();
        for (BARecent recent : recentList_) {
            if (recent.getType() == 1) {

                ids.add(recent.getId());
            }
        }

        BAIM.getInstance().fetchUserStatus(ids);
        // Posting instead of filtering here moves the list update and the adapter notification
        // onto the handler's thread.
        Message message = new Message();
        message.what = 4660;
        handler.sendMessage(message);
    }


    /**
     * position indexes recentList, the filtered list the adapter shows. Types other than 1, 2 and
     * 3 fall through every branch and do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (recentList.get(position).getType() == 1) {
            Intent intent = new Intent(getContext(), BAChatToPersonActivity.class);

            if (path == null) {
                // A person forward goes straight to the user with no confirmation, and then the
                // activity closes.
                if (msg != null) {
                    BAUser user =
                            BABusinessApi.getBAUserBySequenceId(recentList.get(position).getId());
                    BAIM.getInstance().forwardMsg(msg, user);
                    finish();
                    return;
                } else {
                    intent.putExtra("data", dataString);
                }
            } else {
                intent.putExtra("path", path);
            }
            intent.putExtra("contactID", recentList.get(position).getId());
            startActivity(intent);
            finish();
        } else if (recentList.get(position).getType() == 2) {
            Intent intent = new Intent(getContext(), BAChatToGroupActivity.class);
            if (path == null) {
                if (msg != null) {


                    // A group forward needs confirmation. return skips finish so the activity
                    // stays open until the dialog sends.
                    final BAGroup group = BADataHelper.getGroupByID(getContext(), recentList.get(position).getId());
                    showForwardDialog(msg, group.getID(), group.getName());

                    return;
                } else {
                    intent.putExtra("data", dataString);
                }
            } else {
                intent.putExtra("path", path);
            }
            intent.putExtra("contactID", recentList.get(position).getId());
            startActivity(intent);
            finish();
        } else if (recentList.get(position).getType() == 3) {
            Intent intent = new Intent(getContext(), BAChatToDiscussActivity.class);
            if (path == null) {
                if (msg != null) {

                    // Discuss entries are looked up with the same group query and confirmed
                    // through the same dialog.
                    final BAGroup group = BADataHelper.getGroupByID(getContext(), recentList.get(position).getId());
                    showForwardDialog(msg, group.getID(), group.getName());

                    return;
                } else {
                    intent.putExtra("data", dataString);
                }
            } else {
                intent.putExtra("path", path);
            }
            intent.putExtra("contactID", recentList.get(position).getId());
            startActivity(intent);
            finish();
        }

    }


    /**
     * The dialog is built with a null positive listener, and its own listener is attached after
     * show() because getButton returns null until the dialog is shown. A listener set this way
     * also drops automatic dismissal, so the handler dismisses the dialog itself.
     */
    private void showForwardDialog(final BAMessage groupMsg, final String id, String groupname) {
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).
                setTitle("发送到: " + groupname)
                .setMessage(R.string.im_forward_msg_confirm)
                .setPositiveButton(R.string.im_chat_send_text_btn, null)
                .setNegativeButton(R.string.im_text_cancel, null)
                .create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).
                setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        // A missing message or an empty id only closes the dialog and leaves this
                        // activity open.
                        if (groupMsg == null || android.text.TextUtils.isEmpty(id)) {
                            dialog.dismiss();
                            return;
                        }
                        // On send the message goes to the group id and both the dialog and the
                        // activity close. Cancel just dismisses through the default button
                        // handling.
                        BAIM.getInstance().forwardGMsg(groupMsg, id);
                        dialog.dismiss();
                        finish();
                    }
                });
    }


}
