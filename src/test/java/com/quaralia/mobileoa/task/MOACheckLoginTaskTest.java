package com.quaralia.mobileoa.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.oa.OaServer;

/**
 * The login job's request: the platform check, then UserLogin_V6 through MOACommonAction.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MOACheckLoginTaskTest {

    private OaServer server;

    @Before
    public void startServer() throws Exception {
        server = new OaServer().start().asHttpProxy();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private Object login(String loginId, String psw) {
        MOACheckLoginTask task = new MOACheckLoginTask();
        task.loginId = loginId;
        task.psw = psw;
        return task.execute();
    }

    private List<String> calls(String method) {
        List<String> found = new ArrayList<String>();
        for (String call : server.calls) {
            if (call.startsWith(method + " ")) {
                found.add(call);
            }
        }
        return found;
    }

    @Test
    public void loginPostsTheHashedPasswordAndReturnsTheUser() {
        Object result = login("zhangsan", "111111");

        assertTrue(MOACommonAction.checkReturn(result, false, null));
        JsonObject userArea = ((JsonObject) result).getAsJsonObject("UserArea");
        assertEquals("u-zhangsan", userArea.get("UserGuid").getAsString());
        // The platform's settings are kept before the login request is sent.
        assertEquals("http://203.0.113.10:8008/MobileService8.5", FrmDBService.getConfigValue("MOA_Interface_Address"));
        List<String> logins = calls("UserLogin_V6");
        assertEquals(1, logins.size());
        assertTrue(logins.get(0).contains("\"Password\":\"96e79218965eb72c92a549dd5a330112\""));
        assertFalse(logins.get(0).contains("111111"));
    }

    @Test
    public void wrongPasswordIsABusinessFailure() {
        Object result = login("zhangsan", "wrong");

        assertFalse(MOACommonAction.checkReturn(result, false, null));
        assertEquals("用户名或密码错误",
                ((JsonObject) result).getAsJsonObject("BusinessInfo").get("Description").getAsString());
    }

    @Test
    public void unknownUserIsRefusedByThePlatformWithoutALoginRequest() {
        Object result = login("nobody", "111111");

        assertFalse(MOACommonAction.checkReturn(result, false, null));
        assertEquals("用户不存在",
                ((JsonObject) result).getAsJsonObject("BusinessInfo").get("Description").getAsString());
        assertTrue(calls("UserLogin_V6").isEmpty());
    }
}
