/*
 * Hosts the four bottom-tab screens and keeps the messaging session logged in. onCreate binds the
 * views, loads the tab icons, builds the four fragments, starts a login through doLogin, selects
 * the message tab, registers two broadcast receivers and runs the license and upgrade checks.
 * onClick switches tabs in one fragment transaction and records the chosen fragment in
 * currentFragment, which onBackPressed consults first. After that the receivers drive the session:
 * login results update the message fragment's login state and, on the first successful login,
 * trigger the organisation, friend, group and app fetches, while connectivity and screen-on events
 * call doLogin again.
 */
package com.norveno.im.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.service.BAMessageService;
import com.norveno.im.service.BANotificationService;
import com.norveno.im.ui.fragment.BABaseFragment;
import com.norveno.im.ui.fragment.BAContactsFragment;
import com.norveno.im.ui.fragment.BAMsgFragment;
import com.norveno.im.ui.fragment.BASelfFragment;
import com.norveno.im.ui.fragment.BAWebFragment;
import com.norveno.im.upgrade.BAUpgrade;
import com.norveno.im.util.BAStaticPath;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BALoginInfo;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.utilites.BALog;
import com.bellelin.basdk.utilites.BAUtil;

public class BAMainActivity extends BABaseActivity implements View.OnClickListener {

    /**
     * Each nav TextView is paired with a badge TextView, which the matching show*Point method
     * shows or hides.
     */
    TextView tvNavMessage, tvMsgPoint;
    TextView tvNavContacts, tvContactsPoint;
    TextView tvNavApp, tvAppPoint;
    TextView tvNavSelf, tvSelfPoint;
    LinearLayout llBottomView;

    /**
     * Set only by onClick; initUI runs onClick during onCreate, so this is non-null before any
     * back press reaches onBackPressed.
     */
    private BABaseFragment currentFragment;
    /**
     * Read once in initData; onClick paints every tab with colorUnselected before it marks the
     * chosen one.
     */
    private int colorSelected, colorUnselected;
    /**
     * Created once in initData and reused on every tab switch; the casts elsewhere assume
     * msgFragment is a BAMsgFragment and appFragment is a BAWebFragment.
     */
    private BABaseFragment msgFragment;
    private BABaseFragment appFragment;
    private BABaseFragment contactFragment;
    private BABaseFragment selfFragment;

    /**
     * setCompoundDrawables draws with each drawable's existing bounds instead of measuring it, so
     * onClick swaps in these prepared icons.
     */
    private Drawable msgUnselDraw, msgSelDraw;
    private Drawable appUnselDraw, appSelDraw;
    private Drawable selfUnselDraw, selfSelDraw;
    private Drawable contactsUnselDraw, contactsSelDraw;

    /**
     * Intent extra key; when the extra is absent, initData treats the launch as a first login.
     */
    public static final String FIRSTLOGIN = "isFirstLogin";
    /**
     * Cleared after the first successful non-relogin login, so the bulk org, friend, group and app
     * fetch runs at most once per activity instance.
     */
    private boolean isFirstLogin = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.im_activity_main);
        // Order matters: onClick, reached through initUI, needs the views from initView and the
        // drawables and fragments from initData.
        initView();
        initData();
        initUI();
        registerBC();
        // Returns at once while offline, so the receiver runs it again after a successful first
        // login.
        checkLicensePrompt();
        checkUpgrade();
    }

    private void initView(){
        tvNavMessage = (TextView) findViewById(R.id.tv_nav_message);
        tvMsgPoint = (TextView) findViewById(R.id.tv_msg_point);
        tvNavContacts = (TextView) findViewById(R.id.tv_nav_contacts);
        tvContactsPoint = (TextView) findViewById(R.id.tv_contacts_point);
        tvNavApp = (TextView) findViewById(R.id.tv_nav_app);
        tvAppPoint = (TextView) findViewById(R.id.tv_app_point);
        tvNavSelf = (TextView) findViewById(R.id.tv_nav_self);
        tvSelfPoint = (TextView) findViewById(R.id.tv_self_point);
        llBottomView = (LinearLayout) findViewById(R.id.ll_bottom_view);

    }

    private void initData(){
        colorSelected = getResources().getColor(R.color.colorTabSelected);
        colorUnselected = getResources().getColor(R.color.colorTabUnselected);

        isFirstLogin = getIntent().getBooleanExtra(FIRSTLOGIN, true);

        msgUnselDraw = com.norveno.im.util.BAUtil.getBoundedDrawable(this,R.drawable.im_icon_msg_unselected);
        msgSelDraw = com.norveno.im.util.BAUtil.getBoundedDrawable(this,R.drawable.im_icon_msg_selected);
        contactsUnselDraw = com.norveno.im.util.BAUtil.getBoundedDrawable(this,R.drawable.im_icon_contacts_unselected);
        contactsSelDraw = com.norveno.im.util.BAUtil.getBoundedDrawable(this,R.drawable.im_icon_contacts_selected);
        appUnselDraw = com.norveno.im.util.BAUtil.getBoundedDrawable(this,R.drawable.im_icon_app_unselected);
        appSelDraw = com.norveno.im.util.BAUtil.getBoundedDrawable(this,R.drawable.im_icon_app_selected);
        selfUnselDraw = com.norveno.im.util.BAUtil.getBoundedDrawable(this,R.drawable.im_icon_self_unselected);
        selfSelDraw = com.norveno.im.util.BAUtil.getBoundedDrawable(this,R.drawable.im_icon_self_selected);

        // The fragments must exist before doLogin on the next lines, because doLogin casts
        // msgFragment and sets its login state.
        msgFragment = new BAMsgFragment();
        contactFragment = new BAContactsFragment();
        appFragment = new BAWebFragment();
        selfFragment = new BASelfFragment();

        doLogin();
        // The bracketed template goes through replaceUrlParams, and the result becomes the web
        // tab's home page.
        String homepage = com.norveno.im.util.BAUtil.replaceUrlParams("[webserver]/index.php/Addin/index/index?uid=[uid]&ssid=[ssid]&token=[token]&clientid=[uid]");
        ((BAWebFragment) appFragment).setHomePage(homepage);
        ((BAWebFragment) appFragment).hideBackBtn(true);
        ((BAWebFragment) appFragment).setOriginalTitleName(getString(R.string.im_navigation_application));
    }

    /**
     * Fakes a click with a detached View that carries the message tab's id, so the first tab
     * selection goes through onClick with no separate setup code.
     */
    private void initUI(){
        View view = new View(this);
        view.setId(R.id.rl_nav_message);
        onClick(view);
    }


    @Override
    public void onClick(View view) {
        // Every tab is reset first and only the branch for the clicked id marks one. An id that
        // matches no branch leaves all tabs unselected, all fragments hidden and currentFragment
        // unchanged.
        tvNavMessage.setTextColor(colorUnselected);
        tvNavMessage.setCompoundDrawables(null, msgUnselDraw, null, null);
        tvNavContacts.setTextColor(colorUnselected);
        tvNavContacts.setCompoundDrawables(null, contactsUnselDraw, null, null);
        tvNavApp.setTextColor(colorUnselected);
        tvNavApp.setCompoundDrawables(null, appUnselDraw, null, null);
        tvNavSelf.setTextColor(colorUnselected);
        tvNavSelf.setCompoundDrawables(null, selfUnselDraw, null, null);

        // Only fragments that are already added get hidden. Each fragment is added at most once,
        // on its first selection, and later selections just show it again.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(msgFragment.isAdded()) {
            transaction.hide(msgFragment);
        }
        if(contactFragment.isAdded()) {
            transaction.hide(contactFragment);
        }
        if(appFragment.isAdded()) {
            transaction.hide(appFragment);
        }
        if(selfFragment.isAdded()) {
            transaction.hide(selfFragment);
        }

        int id = view.getId();
        if (id == R.id.rl_nav_message) {

            tvNavMessage.setTextColor(colorSelected);
            tvNavMessage.setCompoundDrawables(null, msgSelDraw, null, null);
            currentFragment = msgFragment;

            // The first selection adds the fragment to the ll_fragment_switcher container; it is
            // shown in the same transaction.
            if(!msgFragment.isAdded()) {
                transaction.add(R.id.ll_fragment_switcher, msgFragment);
            }
            transaction.show(msgFragment);

        } else if (id == R.id.rl_nav_contacts) {

            tvNavContacts.setTextColor(colorSelected);
            tvNavContacts.setCompoundDrawables(null, contactsSelDraw, null, null);
            currentFragment = contactFragment;

            if(!contactFragment.isAdded()) {
                transaction.add(R.id.ll_fragment_switcher, contactFragment);
            }
            transaction.show(contactFragment);
        } else if (id == R.id.rl_nav_app) {

            tvNavApp.setTextColor(colorSelected);
            tvNavApp.setCompoundDrawables(null, appSelDraw, null, null);
            currentFragment = appFragment;

            if(!appFragment.isAdded()) {
                transaction.add(R.id.ll_fragment_switcher, appFragment);
            }
            transaction.show(appFragment);
        } else if (id == R.id.rl_nav_self) {

            tvNavSelf.setTextColor(colorSelected);
            tvNavSelf.setCompoundDrawables(null, selfSelDraw, null, null);
            currentFragment = selfFragment;

            if(!selfFragment.isAdded()) {
                transaction.add(R.id.ll_fragment_switcher, selfFragment);
            }
            transaction.show(selfFragment);

        }
        // commit schedules the hide, add and show steps to run together, rather than running them
        // at once.
        transaction.commit();
    }

    /**
     * Does nothing while the session is online and logged in. Otherwise a login return value of 0
     * keeps the waiting dialog with a logging-in tip and sets login state 2. Any other return
     * dismisses the dialog and sets state 1. It is called from initData, onResume and
     * networkReceiver.
     */
    public void doLogin() {
        if(!BAIM.getInstance().isOnline() || !BAIM.getInstance().isLogined()){
            if (BAIM.getInstance().login(BALoginActivity.getLoginParams(this)) == 0) {
                getWaitingDialog().setTip(getString(R.string.im_tip_being_logged_in));
                ((BAMsgFragment) msgFragment).setLoginState(2);
            } else {
                getWaitingDialog().dismiss();
                ((BAMsgFragment) msgFragment).setLoginState(1);
                BALog.e("111111", "#########33333######");
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On login success, status-7 messages are rewritten first, the waiting dialog is
            // closed, and both services are started; a service that is already running is not
            // started a second time.
            if(intent.getAction().equals("com.bellelin.im.loginOKII")){
                initMsgStatus();

                getWaitingDialog().dismiss();
                startService(new Intent(BAMainActivity.this, BANotificationService.class));
                startService(new Intent(getApplicationContext(), BAMessageService.class));
                // A missing isReLogin extra counts as false. Only a first login that is not a
                // relogin runs the checks and the bulk fetches; every later success just sets
                // login state 0.
                if(isFirstLogin && !intent.getBooleanExtra("isReLogin", false)){
                    checkLicensePrompt();
                    checkUpgrade();                         // 检查升级
                    ((BAMsgFragment) msgFragment).setLoginState(3);
                    BALoginInfos.getInstance().updateLoginInfos();
                    BAIM.getInstance().getEntireOrg();      // 获取全组织机构
                    BAIM.getInstance().getAllFriends();     // 获取全好友
                    BAIM.getInstance().getAllGroups();      // 获取用户组群
                    BAIM.getInstance().getAppList();        // 获取应用列表
                    isFirstLogin = false;
                } else {
                    ((BAMsgFragment) msgFragment).setLoginState(0);
                }

                // Runs on every login success, first or not.
                BAIM.getInstance().fetchOfflineMsg();        // 拉取离线消息
            } else if(intent.getAction().equals("com.bellelin.im.loginFailed")){
                getWaitingDialog().dismiss();
                ((BAMsgFragment) msgFragment).setLoginState(1);
                // A missing errorCode defaults to LOGIN_TIME_OUT, so a timeout keeps the user on
                // this screen. Any other code opens BALoginActivity with the SINGLE_TOP and
                // CLEAR_TASK flags.
                int errorCode = intent.getIntExtra("errorCode", BALoginInfo.LOGIN_TIME_OUT);
                if(errorCode != BALoginInfo.LOGIN_TIME_OUT) {
                    Intent loginIntent = new Intent(context, BALoginActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                }
            } else if(intent.getAction().equals("com.bellelin.im.onLostConnection")){

                getWaitingDialog().dismiss();
                ((BAMsgFragment) msgFragment).setLoginState(1);

            } else if(intent.getAction().equals("com.bellelin.im.getAllFriendDone")){
                ((BAMsgFragment) msgFragment).setLoginState(0);
            } else if (intent.getAction().equals("com.bellelin.im.onStartGetOrg")) {
                // This dialog stays up until getEntireOrgDone, or any other branch here, dismisses
                // the shared waiting dialog.
                showUpdatingDialog();
            } else if (intent.getAction().equals("com.bellelin.im.getEntireOrgDone")) {
                getWaitingDialog().dismiss();
                initOrgChildUserCount();
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Any of the three actions triggers a login attempt, but only when BAUtil reports a usable
     * network; doLogin itself skips when the session is already up.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")
                    || intent.getAction().equals(Intent.ACTION_SCREEN_ON)
                    || intent.getAction().equals("action.ethernet.ConnectedSuccess")) {
                if (BAUtil.isNetworkAvailable(context)) {
                    doLogin();
                }
            }
        }
    };

    /**
     * Guards registerBC so that the two receivers are registered only once.
     */
    private boolean isRegistered = false;

    private void registerBC(){
        if(isRegistered){
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bellelin.im.loginOKII");
        filter.addAction("com.bellelin.im.loginFailed");
        filter.addAction("com.bellelin.im.onLostConnection");
        filter.addAction("com.bellelin.im.getAllFriendDone");
        filter.addAction("com.bellelin.im.onStartGetOrg");
        filter.addAction("com.bellelin.im.getEntireOrgDone");
        registerReceiver(receiver, filter);

        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkFilter.addAction(Intent.ACTION_SCREEN_ON);
        networkFilter.addAction("action.ethernet.ConnectedSuccess");

        registerReceiver(networkReceiver, networkFilter);
        isRegistered = true;
    }

    /**
     * Called from onDestroy; returns early if registerBC never registered the receivers.
     */
    private void unRegisterBC(){
        if(!isRegistered){
            return;
        }
        unregisterReceiver(receiver);
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        // isForceout comes from the base class. When it is set, or the session is already online
        // and logged in, no login is tried and the message fragment gets state 0.
        if(!isForceout && (!BAIM.getInstance().isOnline() || !BAIM.getInstance().isLogined())) {
            doLogin();
        } else {
            ((BAMsgFragment) msgFragment).setLoginState(0);
        }

        // Puts the updating dialog back on screen when the activity resumes while an organisation
        // update is still running.
        if (BAIM.getInstance().isUpdatingOrg()) {
            showUpdatingDialog();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receivers are unregistered before initMsgStatus, so no login broadcast can start
        // another rewrite of message status during teardown.
        unRegisterBC();
        initMsgStatus();
    }

    /**
     * Badge rule: a positive count is shown as text and anything above 99 is capped. For example,
     * 5 shows "5", 150 shows "99+", and 0 or a negative count hides the badge.
     */
    public void showMsgPoint(int count) {
        if (count > 0) {
            String text = String.valueOf(count);
            if (count > 99) {
                text = "99+";
            }
            tvMsgPoint.setVisibility(View.VISIBLE);
            tvMsgPoint.setText(text);
        } else {
            tvMsgPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Same badge rule as showMsgPoint, applied to the contacts tab.
     */
    public void showContactPoint(int count) {
        if (count > 0) {
            String text = String.valueOf(count);
            if (count > 99) {
                text = "99+";
            }
            tvContactsPoint.setVisibility(View.VISIBLE);
            tvContactsPoint.setText(text);
        } else {
            tvContactsPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Same badge rule as showMsgPoint, applied to the application tab.
     */
    public void showAppPoint(int count) {
        if (count > 0) {
            String text = String.valueOf(count);
            if (count > 99) {
                text = "99+";
            }
            tvAppPoint.setVisibility(View.VISIBLE);
            tvAppPoint.setText(text);
        } else {
            tvAppPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Same badge rule as showMsgPoint, applied to the self tab.
     */
    public void showSelfPoint(int count) {
        if (count > 0) {
            String text = String.valueOf(count);
            if (count > 99) {
                text = "99+";
            }
            tvSelfPoint.setVisibility(View.VISIBLE);
            tvSelfPoint.setText(text);
        } else {
            tvSelfPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Public so that code outside this activity can show or hide the whole bottom navigation bar.
     */
    public void showBottomView(boolean show) {
        if (show) {
            llBottomView.setVisibility(View.VISIBLE);
        } else {
            llBottomView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The visible fragment gets the first chance to consume the back press, for example to
        // step back inside its own content.
        boolean handled = currentFragment.onBackPressed();
        if (!handled) {
            // An unhandled back press launches the home screen instead of finishing, so this
            // activity, its fragments and its receivers stay alive in the background.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
        }
    }

    /**
     * The login tip and this organisation tip share one waiting dialog, so any dismiss call closes
     * whichever tip is showing.
     */
    private void showUpdatingDialog() {
        getWaitingDialog().setTip(getString(R.string.im_updating_org));
        getWaitingDialog().show();
    }

    /**
     * 检查软件升级
     */
    private void checkUpgrade() {
        // Runs from onCreate and again after the first successful login, so one launch can check
        // for upgrades twice.
        new BAUpgrade(this).checkUpgrade();
    }

    /**
     * 检查服务器端返回的LicensePrompt字段
     */
    private void checkLicensePrompt() {
        // The LicensePrompt config is read only while online. An empty value shows nothing.
        if (!BAIM.getInstance().isOnline()) {
            return;
        }
        String licensePrompt = BAIM
                .getInstance()
                .getLoginInfo()
                .getConfig("LicensePrompt");
        if (TextUtils.isEmpty(licensePrompt)) {
            return;
        }

        String message = "";
        try {
            // For example, "2" selects the registration-period-left text with the SLDay config
            // value formatted into it. "3" and "4" use fixed texts. Other numbers leave the
            // message empty, and a non-numeric value throws NumberFormatException, which is caught
            // and printed, so no dialog appears.
            switch (Integer.valueOf(licensePrompt)) {
                case 1:
                    message = getString(R.string.im_license_probation_period_left);
                    message = String
                            .format(message,
                                    BAIM.getInstance().getLoginInfo()
                                            .getConfig("SLDay"));
                    break;
                case 2:
                    message = getString(R.string.im_license_registration_period_left);
                    message = String
                            .format(message,
                                    BAIM.getInstance().getLoginInfo()
                                            .getConfig("SLDay"));
                    break;
                case 3:
                    message = getString(R.string.im_license_probation_period_end);
                    break;
                case 4:
                    message = getString(R.string.im_license_registration_period_end);
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // 1~4提醒，其他值不提示
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The dialog cannot be cancelled with back or an outside tap. Its one button does nothing
        // beyond the automatic dismiss.
        new AlertDialog.Builder(this).setTitle(R.string.im_text_reminder)
                .setMessage(message).setCancelable(false).setPositiveButton(R.string.im_text_ensure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void permissionsGranted(int requestCode) {
        super.permissionsGranted(requestCode);
        if (requestCode == CODE_CAMERA) {
            Intent intent = new Intent(this, BAScanCodeZxingActivity.class);
            startActivity(intent);
        } else if (requestCode == CODE_FILE) {
            BAStaticPath.getInstance().init(getApplicationContext());
        }
    }

    // 将状态为7的消息改为状态2
    private void initMsgStatus() {
        // BANormalMsg rows are updated through updateNormalMsgStatus, and every other message type
        // is treated as a group message. This runs on each login success and in onDestroy.
        for (BAMessage msg : BADataHelper.getMsgsByStatus(this, 7)) {
            if (msg instanceof BANormalMsg) {
                BADataHelper.updateNormalMsgStatus(this, msg.getId(), 2);
            } else {
                BADataHelper.updateGroupMsgStatus(this, msg.getId(), 2);
            }
        }
    }

    private void initOrgChildUserCount() {
    }
}
