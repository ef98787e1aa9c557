package com.quaralia.frame.action;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FrmTaskDealFlowTest {

    private final List<String> dealt = new ArrayList<String>();

    private void deal(String reply) {
        JsonObject json = reply == null ? null : JsonParser.parseString(reply).getAsJsonObject();
        new FrmTaskDealFlow(RuntimeEnvironment.getApplication(), json,
                new FrmTaskDealFlow.BusinessOperation() {
                    @Override
                    public void deal() {
                        dealt.add("business");
                    }
                }, new FrmTaskDealFlow.BusinessErrorOperation() {
                    @Override
                    public void deal(String errorCode) {
                        dealt.add("businessError:" + errorCode);
                    }
                }, new FrmTaskDealFlow.NetErrorOperation() {
                    @Override
                    public void deal() {
                        dealt.add("net");
                    }
                }, new FrmTaskDealFlow.ServerErrorOperation() {
                    @Override
                    public void deal() {
                        dealt.add("server");
                    }
                }).dealFlow();
    }

    @Test
    public void eachReplyGoesToItsOperation() {
        deal("{\"ReturnInfo\":{\"Code\":\"1\",\"Description\":\"\"},"
                + "\"BusinessInfo\":{\"Code\":\"1\",\"Description\":\"\"},\"UserArea\":{}}");
        deal("{\"ReturnInfo\":{\"Code\":\"1\"},\"BusinessInfo\":{\"Code\":\"0\",\"Description\":\"无权限\"}}");
        deal("{\"ReturnInfo\":{\"Code\":\"0\",\"Description\":\"验证失败\"}}");
        deal(null);
        assertEquals("[business, businessError:0, server, net]", dealt.toString());
    }

    @Test
    public void missingHandlerShowsTheReplysDescription() {
        JsonObject json = JsonParser.parseString("{\"ReturnInfo\":{\"Code\":\"1\"},"
                + "\"BusinessInfo\":{\"Code\":\"0\",\"Description\":\"邮件已删除\"}}").getAsJsonObject();
        new FrmTaskDealFlow(RuntimeEnvironment.getApplication(), json, null, null, null, null).dealFlow();
        assertEquals("邮件已删除", ShadowToast.getTextOfLatestToast());

        new FrmTaskDealFlow(RuntimeEnvironment.getApplication(), null, null, null, null, null).dealFlow();
        assertEquals("网络不给力啊", ShadowToast.getTextOfLatestToast());
    }
}
