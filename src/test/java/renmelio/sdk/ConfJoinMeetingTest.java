package renmelio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.client.BAIMClient;
import com.bellelin.basdk.data.BALoginParams;
import com.bellelin.basdk.databases.BAProvider;
import com.bellelin.basdk.service.BAMainService;
import com.norveno.im.api.BAVideoInitApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.ui.view.BACreateMeetingActivity;
import com.norveno.im.ui.view.BAMeetingDetailActivity;
import com.norveno.im.ui.view.BAMeetingListActivity;

import com.dorraria.activity.ConfWithDataActivity;
import com.tb.conf.api.struct.CTBUserEx;
import com.tb.webservice.api.WebServiceApi;
import com.tb.webservice.base.BaseResultDTO;
import com.tb.webservice.struct.conf.CreateConfInfo;
import com.tb.webservice.struct.conf.CreateConfReturnDTO;
import com.tb.webservice.struct.conf.JoinConfDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import standin.conf.ConfWebServiceServer;
import standin.im.IMStandInServer;
import standin.im.IMStore;
import standin.im.SocksFront;

/**
 * A meeting created from the IM's meeting list and joined from its detail screen, against the IM
 * stand-in, the conference web service stand-in and the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfJoinMeetingTest {

    private static final String SITE = "meeting.site.example";
    private static final String URL = "http://" + SITE + ConfWebServiceServer.PATH + "?wsdl";

    private ConfWebServiceServer server;
    private IMStandInServer im;
    private SocksFront socks;

    @Before
    public void setUp() throws Exception {
        server = new ConfWebServiceServer().start().asHttpProxy();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        if (im != null) {
            BAIMClient.getInstance().reset();
            System.clearProperty("socksProxyHost");
            System.clearProperty("socksProxyPort");
            socks.stop();
            im.stop();
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** 张三在 IM 替身上登录；登录配置给出会议站点和音视频开关。 */
    private void loginIM() throws Exception {
        IMStore store = new IMStore();
        store.addOrg("o1", "办公室", "0", "wcxtbg");
        store.addUser("u1", "zhangsan", "pw1", "张三", "wcxtbg", "o1");
        store.addUser("u2", "lisi", "pw2", "李四", "wcxtbg", "o1");
        store.config.put("video_tq_key", SITE);
        store.config.put("video_tq_pwd", "secret");
        store.config.put("video_use", "1");
        store.config.put("VerType", "0");
        store.config.put("roleacexml", "<r/>");
        im = new IMStandInServer(store);
        im.start();
        socks = new SocksFront();
        socks.route(6661, im.getPort());
        socks.start();
        System.setProperty("socksProxyHost", "127.0.0.1");
        System.setProperty("socksProxyPort", String.valueOf(socks.getPort()));
        Robolectric.setupContentProvider(BAProvider.class, app().getPackageName() + ".qimprovider");
        BAMainService service = Robolectric.buildService(BAMainService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), BAMainService.class), service.onBind(new Intent()));
        BAIM.getInstance().init(app());
        BAVideoInitApi.init(app());
        shadowOf(Looper.getMainLooper()).idle();
        BALoginParams params = new BALoginParams();
        params.setDomainName("wcxtbg");
        params.setServerIP("203.0.113.250");
        params.setServerPort(6661);
        params.setAccount("zhangsan");
        params.setPassword("pw1", 2);
        params.setPlatform(5);
        final Object before = BAIM.getInstance().getLoginInfo();
        assertEquals(0, BAIM.getInstance().login(params));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return BAIM.getInstance().getLoginInfo() != null && BAIM.getInstance().getLoginInfo() != before;
            }
        });
        assertTrue(BAIM.getInstance().isOnline());
        // 与登录成功后 IM 界面所做相同
        BALoginInfos.getInstance().init(app());
        BALoginInfos.getInstance().updateLoginInfos();
        BAVideoInitApi.initRENMELIO();
    }

    @Test
    public void meetingCreatedFromTheListIsJoinedFromItsDetail() throws Exception {
        loginIM();
        // 会议列表 -> 创建会议：填主题、选成员、提交
        Intent listIntent = new Intent(app(), BAMeetingListActivity.class).putExtra(BAMeetingListActivity.ISMEETING, true);
        ActivityController<BAMeetingListActivity> list = Robolectric.buildActivity(BAMeetingListActivity.class, listIntent).setup();
        list.get().findViewById(com.norveno.im.R.id.tv_title_right_fun1).performClick();
        final BACreateMeetingActivity create = Robolectric.buildActivity(BACreateMeetingActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        ((TextView) create.findViewById(com.norveno.im.R.id.et_meeting_topic)).setText("周例会");
        create.findViewById(com.norveno.im.R.id.tv_meeting_select).performClick();
        ArrayList<HashMap<String, String>> chosen = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> lisi = new HashMap<String, String>();
        lisi.put("id", "u2");
        lisi.put("name", "李四");
        chosen.add(lisi);
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selectResult", chosen));
        create.findViewById(com.norveno.im.R.id.btn_meeting_create).performClick();
        // 立即开始：创建者进入会议页，会议建好后创建页关闭；按返回键选“退出会议”离开
        final ActivityController<ConfWithDataActivity> creating = enter(create);
        assertTrue(create.isFinishing());
        creating.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        String leave = creating.get().getString(com.tb.confmodulelibs.R.string.dlg_msg_query_close_conf_btn_exit_conf);
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), leave).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return creating.get().isFinishing();
            }
        });
        creating.pause().stop().destroy();

        // 回到列表，打开新会议的详情并加入
        list.pause().resume();
        ListView rows = (ListView) list.get().findViewById(com.norveno.im.R.id.ll_meeting_list);
        shadowOf(rows).populateItems();
        assertEquals(1, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(0);
        Activity detail = Robolectric.buildActivity(BAMeetingDetailActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        detail.findViewById(com.norveno.im.R.id.btn_meeting_join).performClick();

        ActivityController<ConfWithDataActivity> controller = enter(detail);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // 服务端唯一的会议里记下了本人（u1@ssid），界面拿到的自己的 uid 与服务端分配的相同
        assertEquals(1, server.meetings().size());
        ConfWebServiceServer.Meeting m = server.meetings().get(0);
        ConfWebServiceServer.Member me = m.members.get("u1@" + BAIM.getInstance().getLoginInfo().getSSID());
        assertNotNull(me);
        CTBUserEx self = RENMELIO.getInstance().getConfUserListModuleKit().getSelfUserInfo();
        assertEquals(me.uid, self.uid);
    }

    @Test
    public void joinWithWrongPassword_isRefusedWithTheServiceCode() throws Exception {
        ConfWebServiceServer.Meeting m = createOnServer();
        assertEquals(50308, join(m.id, "lisi", "李四", "000000").getResult());
        assertTrue(m.members.isEmpty());
    }

    private ConfWebServiceServer.Meeting createOnServer() {
        CreateConfInfo dto = new CreateConfInfo(SITE, "secret", "", SITE, "lisi", "李四", "周例会", "123456");
        dto.setWebServiceUrl(URL);
        dto.setOption("{\"clientType\":1,\"meetingDuration\":\"0\"}");
        BaseResultDTO r = WebServiceApi.getInstants().createConf(dto);
        assertEquals(0, r.getResult());
        return server.meeting(((CreateConfReturnDTO) r).meetingId);
    }

    private BaseResultDTO join(String meetingId, String user, String name, String pwd) {
        JoinConfDTO dto = new JoinConfDTO(SITE, "secret", "", SITE, user, meetingId, pwd, name);
        dto.setWebServiceUrl(URL);
        dto.setOption("{\"clientType\":1,\"forceJoin\":0}");
        return WebServiceApi.getInstants().joinMoblieConference(dto);
    }

    /** 打开 from 启动的会议页，等到入会完成（标题为会议主题，等待框关闭）。 */
    private ActivityController<ConfWithDataActivity> enter(Activity from) throws Exception {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(ConfWithDataActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ConfWithDataActivity> controller = Robolectric.buildActivity(ConfWithDataActivity.class, started).setup();
        controller.windowFocusChanged(true);
        // 入会期间显示等待框，引擎报告入会后关闭
        final Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        final TextView title = (TextView) controller.get().findViewById(com.tb.confmodulelibs.R.id.conf_with_data_menu_title);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "周例会".contentEquals(title.getText()) && !waiting.isShowing();
            }
        });
        return controller;
    }

    private static View viewWithText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
