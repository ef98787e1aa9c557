package com.quaralia.frame.core.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;
import com.quaralia.frame.core.String.StringHelp;
import com.quaralia.frame.core.date.DateUtil;

import org.junit.Test;

import java.util.List;

public class ReplyParsingTest {

    public static class Item {
        public String OUGuid;
        public String OrderNum;
    }

    @Test
    public void xmlReplyFieldsAreReadByTag() {
        String reply = "<EpointDataBody><ReturnInfo><Status>true</Status><Description/></ReturnInfo>"
                + "<UserArea><mqttServer><![CDATA[tcp://h:1883]]></mqttServer></UserArea></EpointDataBody>";
        assertEquals("<ReturnInfo><Status>true</Status><Description/></ReturnInfo>",
                StringHelp.getAttOut(reply, "ReturnInfo"));
        assertEquals("true", StringHelp.getXMLAtt(StringHelp.getAttOut(reply, "ReturnInfo"), "Status"));
        assertEquals("", StringHelp.getXMLAtt(reply, "Description"));
        assertEquals("", StringHelp.getXMLAtt(null, "Status"));
        assertEquals("tcp://h:1883", StringHelp.getXMLInFilterCData(reply, "mqttServer"));
    }

    @Test
    public void listItemsAreUnwrappedFromTheirKey() {
        List<Item> list = JsonUtil.DocumentJson(JsonParser.parseString(
                "[{\"OuInfo\":{\"OUGuid\":\"a\",\"OrderNum\":3}},{\"OUGuid\":\"b\",\"OrderNum\":null}]")
                .getAsJsonArray(), Item.class, "OuInfo");
        assertEquals(2, list.size());
        assertEquals("a", list.get(0).OUGuid);
        assertEquals("3", list.get(0).OrderNum);
        assertEquals("b", list.get(1).OUGuid);
        assertEquals(null, list.get(1).OrderNum);
    }

    @Test
    public void namesAndTimesAreSplitForSearchAndTimeline() {
        assertEquals("zs", HanzhisToPinYin.cn2FirstSpell("张三"));
        assertEquals("zhangsan", HanzhisToPinYin.hanzi2pinyin("张三"));
        assertEquals("2016-05-06", DateUtil.getDateStr("2016/5/6 9:05:00"));
        assertEquals("09:05", DateUtil.getTimeByDateTimeStr("2016/5/6 9:05:00"));
    }
}
