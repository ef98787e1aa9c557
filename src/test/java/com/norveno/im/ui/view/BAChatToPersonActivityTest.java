package com.norveno.im.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.client.BAIMClient;
import com.bellelin.basdk.data.BALoginParams;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.databases.BAProvider;
import com.bellelin.basdk.service.BAMainService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norveno.im.R;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.interfaces.BIChangeUnreadCountListener;
import com.norveno.im.ui.adapter.BARecentAdapter;
import com.norveno.im.ui.fragment.BAMsgFragment4App;
import com.norveno.im.ui.widget.BAEditText;
import com.norveno.im.util.BAStaticPath;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.im.IMStandInServer;
import standin.im.IMStore;
import standin.im.SocksFront;

/**
 * 张三登录 IM 替身服务器后，像 IM 那样打开与李四的单聊（extra contactID），输入文字并发送：
 * 文字出现在聊天列表中，最近会话页列出这次会话（消息经替身服务器的收发见 BAIMClientTest）。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BAChatToPersonActivityTest {

    /** 最近会话页的宿主：OA 主界面同样实现 BIChangeUnreadCountListener */
    public static class HostActivity extends Activity implements BIChangeUnreadCountListener {
        int unread = -1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(0x7f7f0001);
            setContentView(frame);
        }

        @Override
        public void changeUnreadCount(int count) {
            unread = count;
        }
    }

    private IMStandInServer server;
    private SocksFront socks;

    @Before
    public void setUp() throws Exception {
        IMStore store = new IMStore();
        store.addOrg("o1", "办公室", "0", "wcxtbg");
        store.addUser("u1", "zhangsan", "pw1", "张三", "wcxtbg", "o1");
        store.addUser("u2", "lisi", "pw2", "李四", "wcxtbg", "o1");
        server = new IMStandInServer(store);
        server.start();
        socks = new SocksFront();
        socks.route(6661, server.getPort());
        socks.start();
        System.setProperty("socksProxyHost", "127.0.0.1");
        System.setProperty("socksProxyPort", String.valueOf(socks.getPort()));

        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(BAProvider.class, app.getPackageName() + ".qimprovider");
        BAMainService service = Robolectric.buildService(BAMainService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BAMainService.class), service.onBind(new Intent()));
        BAStaticPath.getInstance().init(app);
        // 应用启动时（FrmApplication）初始化的图片加载器
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        BAIM.getInstance().init(app);
        idle();
        BALoginParams params = new BALoginParams();
        params.setDomainName("wcxtbg");
        params.setServerIP("203.0.113.250");
        params.setServerPort(6661);
        params.setAccount("zhangsan");
        params.setPassword("pw1", 2);
        params.setPlatform(5);
        assertEquals(0, BAIM.getInstance().login(params));
        long end = System.currentTimeMillis() + 10000;
        while (BAIM.getInstance().getLoginInfo() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(BAIM.getInstance().isOnline());
        BALoginInfos.getInstance().init(app);
        BALoginInfos.getInstance().updateLoginInfos();
    }

    @After
    public void tearDown() throws Exception {
        BAIMClient.getInstance().reset();
        System.clearProperty("socksProxyHost");
        System.clearProperty("socksProxyPort");
        socks.stop();
        server.stop();
    }

    private static ListAdapter unwrap(ListAdapter adapter) {
        while (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sentTextShowsInChatListAndRecentList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BAChatToPersonActivity.class);
        intent.putExtra("contactID", "u2");
        ActivityController<BAChatToPersonActivity> controller = Robolectric.buildActivity(BAChatToPersonActivity.class, intent).setup();
        BAChatToPersonActivity chat = controller.get();

        ((BAEditText) chat.findViewById(R.id.et_chat_input)).setText("你好");
        ((Button) chat.findViewById(R.id.btn_chat_send)).performClick();
        idle();

        ListAdapter chatAdapter = unwrap(((PullToRefreshListView) chat.findViewById(R.id.chat_list_view)).getRefreshableView().getAdapter());
        BAMessage shown = null;
        for (int i = 0; i < chatAdapter.getCount(); i++) {
            Object item = chatAdapter.getItem(i);
            if (item instanceof BAMessage && ((BAMessage) item).getDirection() == 1) {
                shown = (BAMessage) item;
            }
        }
        assertNotNull("sent message in chat list", shown);
        assertEquals("u1", shown.getFromID());

        // 最近会话页列出与李四的会话
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        BAMsgFragment4App fragment = new BAMsgFragment4App();
        host.getFragmentManager().beginTransaction().add(0x7f7f0001, fragment).commitNow();
        long end = System.currentTimeMillis() + 10000;
        BARecentAdapter recents = null;
        while (System.currentTimeMillis() < end) {
            idle();
            ListView recentList = ((PullToRefreshListView) fragment.getView().findViewById(R.id.recent_list_view)).getRefreshableView();
            recents = (BARecentAdapter) unwrap(recentList.getAdapter());
            if (recents.getCount() > 0) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals(1, recents.getCount());
        assertEquals("u2", recents.getItem(0).getId());
        assertEquals(1, recents.getItem(0).getType());
    }
}
