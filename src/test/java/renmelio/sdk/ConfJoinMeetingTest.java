package renmelio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorraria.activity.ConfWithDataActivity;
import com.dorraria.export.TBConfUISDK;
import com.dorraria.joinconf.TBConfManager;
import com.norveno.im.av.controller.BAConfControl;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.conf.ConfWebServiceServer;

/**
 * Joining a meeting as the meeting detail screen does it, against the conference web service
 * stand-in and the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfJoinMeetingTest {

    private static final String SITE = "meeting.site.example";
    private static final String URL = "http://" + SITE + ConfWebServiceServer.PATH + "?wsdl";

    private ConfWebServiceServer server;

    @Before
    public void setUp() throws Exception {
        server = new ConfWebServiceServer().start().asHttpProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void joinFromMeetingDetail_opensTheMeetingScreenAndJoins() throws Exception {
        // 李四创建会议并已在会中
        ConfWebServiceServer.Meeting m = createOnServer();
        assertEquals(0, join(m.id, "lisi", "李四", "123456").getResult());

        // 与会议详情页相同的调用
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        TBConfUISDK sdk = TBConfUISDK.getInstance();
        sdk.initTBUISDK(detail, TBConfManager.toJsonForInitSDK(SITE, "YOUR_TB_SDK_SECRET"));
        sdk.destroyModule();
        sdk.createModule(BAConfControl.toJsonForCreateModuleCmdLine(SITE));
        sdk.setOption(BAConfControl.toJsonForOption(true));
        assertEquals(0, sdk.joinConf(detail, TBConfManager.toJsonForJoinConfCmdLine(m.id, "123456", "张三", "zhangsan", 0, null)));

        Intent started = shadowOf(detail).getNextStartedActivity();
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

        // 没有转到出错页
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // 服务端记下了张三，界面拿到的自己的 uid 与服务端分配的相同
        assertNotNull(m.members.get("zhangsan"));
        CTBUserEx self = RENMELIO.getInstance().getConfUserListModuleKit().getSelfUserInfo();
        assertEquals(m.members.get("zhangsan").uid, self.uid);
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

    private void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}
