package com.quaralia.frame.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quaralia.frame.core.String.StringHelp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.oa.OaServer;

public class WebServiceUtilDALTest {

    private OaServer server;

    @Before
    public void startServer() throws Exception {
        server = new OaServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String checkLogin(String url, String loginId) {
        WebServiceUtilDAL dal = new WebServiceUtilDAL(url, "checkLoginInfo", "http://server.service.axis2");
        dal.addProperty("IMEI", "dev1");
        dal.addProperty("LoginId", loginId);
        return dal.start();
    }

    @Test
    public void platformLoginCheckIsAnsweredWithTheXmlString() {
        String url = "http://127.0.0.1:" + server.port() + "/MobilePlatform6/services/MobileOaManageNew?wsdl";
        String result = checkLogin(url, "zhangsan");
        assertEquals("true", StringHelp.getXMLAtt(StringHelp.getAttOut(result, "ReturnInfo"), "Status"));
        assertEquals("tcp://203.0.113.10:1883", StringHelp.getXMLAtt(result, "mqttServer"));
        assertEquals("用户不存在", StringHelp.getXMLAtt(checkLogin(url, "nobody"), "Description"));
    }

    @Test
    public void unreachableServiceGivesNull() {
        assertNull(checkLogin("http://127.0.0.1:" + server.port() + "/MobilePlatform6/nothing", "zhangsan"));
    }
}
