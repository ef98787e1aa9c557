package renmelio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorraria.joinconf.TBConfManager;
import com.tb.conf.api.struct.CTBUserEx;
import com.tb.webservice.api.WebServiceApi;
import com.tb.webservice.base.BaseResultDTO;
import com.tb.webservice.struct.conf.CreateConfInfo;
import com.tb.webservice.struct.conf.CreateConfReturnDTO;
import com.tb.webservice.struct.conf.JoinConfDTO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import renmelio.sdk.interfacekit.ITBUIConfModuleKit;
import renmelio.sdk.listener.ITBUIConfModuleListener;
import standin.conf.ConfWebServiceServer;

/**
 * Creating and joining a meeting through the SDK kits, against the conference web service
 * stand-in and the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfJoinMeetingTest {

    private static final String SITE = "meeting.site.example";
    private static final String URL = "http://" + SITE + ConfWebServiceServer.PATH + "?wsdl";

    private ConfWebServiceServer server;
    private final List<String> events = new ArrayList<String>();
    private String createdJson = null;
    private long joinResult = -1;

    @Before
    public void setUp() throws Exception {
        server = new ConfWebServiceServer().start().asHttpProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void createThenJoin_joinsWithTheServersUidAndSeesOtherMembers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RENMELIO.getInstance().init(app, TBConfManager.toJsonForInitSDK(SITE, "secret"));
        ITBUIConfModuleKit kit = RENMELIO.getInstance().getConfUIModuleKit();
        assertEquals(0, kit.initModule(TBConfManager.toJsonForConfCmdLineInit(SITE, true, 1471)));
        kit.setConfUIListener(new Listener());
        // 会议界面创建的设置项和工具栏
        RENMELIO.getInstance().getConfSetMainModuleKit().createItems(app);
        RENMELIO.getInstance().getConfToolbarModuleKit().createItems(63);

        assertEquals(0, kit.createConf(TBConfManager.toJsonForCreateConfCmdLine("123456", "张三", "zhangsan", "周例会", 0, null)));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return createdJson != null;
            }
        });
        String meetingId = new JSONObject(createdJson).getString("meetingId");
        ConfWebServiceServer.Meeting meeting = server.meeting(meetingId);
        assertNotNull(meeting);
        assertEquals("周例会", meeting.topic);

        // 另一位成员已在会中
        server.calls.clear();
        joinAsOther(meetingId);

        assertEquals(0, kit.joinConf(TBConfManager.toJsonForJoinConfCmdLine(meetingId, "123456", "张三", "zhangsan", 0, null)));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return joinResult >= 0 && events.contains("user:李四");
            }
        });
        assertEquals(0, joinResult);
        CTBUserEx self = RENMELIO.getInstance().getConfUserListModuleKit().getSelfUserInfo();
        assertEquals(meeting.members.get("zhangsan").uid, self.uid);
    }

    @Test
    public void joinWithWrongPassword_isRefusedWithTheServiceCode() throws Exception {
        ConfWebServiceServer.Meeting m = createOnServer();
        assertEquals(50308, join(m.id, "lisi", "李四", "000000").getResult());
        assertTrue(m.members.isEmpty());
    }

    private void joinAsOther(String meetingId) throws Exception {
        // 李四先用另一台设备入会
        assertEquals(0, join(meetingId, "lisi", "李四", "123456").getResult());
    }

    private ConfWebServiceServer.Meeting createOnServer() {
        CreateConfInfo dto = new CreateConfInfo(SITE, "secret", "", SITE, "zhangsan", "张三", "周例会", "123456");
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
            assertTrue("timed out, events " + events, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private class Listener implements ITBUIConfModuleListener {
        public boolean TbConfNotification_OnMeetingCreated(long result, String meetingId, String info) {
            createdJson = info;
            return true;
        }

        public boolean TbConfNotification_OnMeetingJoined(long result, String meetingInfo, boolean rejoin) {
            joinResult = result;
            return true;
        }

        public boolean TbConfNotification_OnMeetingLeft(long result, String meetingInfo, boolean rejoin) {
            events.add("left:" + result);
            return true;
        }

        public boolean TbConfNotification_OnUserJoin(CTBUserEx user) {
            events.add("user:" + user.name);
            return true;
        }

        public boolean TbConfNotification_OnUserLeft(CTBUserEx user) {
            return true;
        }

        public boolean TbConfNotification_OnUserUpdate(CTBUserEx user) {
            return true;
        }

        public boolean TbConfNotification_OnMeetingInfo(String meetingInfo) {
            return true;
        }
    }
}
