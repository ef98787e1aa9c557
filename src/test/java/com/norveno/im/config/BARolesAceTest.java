package com.norveno.im.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BARolesAceTest {

    @Test
    public void parsesDigitSettingsAndSkipsOthers() throws Exception {
        BARolesAce ace = new BARolesAce();
        ace.parseAceXml("<r><i s1=\"msg_ace\" s2=\"5\"/><i s1=\"attach_size_limit\" s2=\"-1\"/>"
                + "<i s1=\"profile_edit\" s2=\"\"/><i s1=\"profile_view\" s2=\"3\"/><i s1=\"profile_view\" s2=\"9\"/></r>", 7);
        assertEquals(7, ace.getClientFlag());
        assertEquals(BARolesAce.ACE_MSG_DISABLE_SENDFILE | BARolesAce.ACE_MSG_DISABLE_AUDIO, ace.getMsgAce());
        assertEquals(-1, ace.getFileSendLimit());
        assertEquals(9, ace.getUserInfoShowAce());
    }
}
