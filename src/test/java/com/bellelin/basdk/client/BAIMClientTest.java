package com.bellelin.basdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.btf.IMBTFManager;
import com.bellelin.basdk.btf.IMBTFText;
import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.databases.BAProvider;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.bellelin.basdk.cmd.response.BAResponseMSG;
import com.bellelin.basdk.data.BALoginParams;
import com.bellelin.basdk.data.BAServerInfo;
import com.bellelin.basdk.interfaces.BIServiceListener;
import com.bellelin.basdk.service.BAMainService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import host.ImPeer;
import standin.im.IMStandInServer;
import standin.im.IMStore;
import standin.im.SocksFront;

/**
 * The IM client against the stand-in IM server, reached at the code's fixed IM address
 * (203.0.113.250:6661) through the SOCKS front: login through BAIM and BAMainService as the app
 * logs in, the failure and force-out branches through BAIMClient and BALoginManager, and person
 * messages between this client and a second one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BAIMClientTest {
	private IMStore store;
	private IMStandInServer server;
	private SocksFront socks;
	private final LinkedBlockingQueue<Object[]> calls = new LinkedBlockingQueue<Object[]>();

	@Before
	public void setUp() throws Exception {
		store = new IMStore();
		store.addOrg("o1", "办公室", "0", "wcxtbg");
		store.addUser("u1", "zhangsan", "pw1", "张三", "wcxtbg", "o1");
		store.addUser("u2", "lisi", "pw2", "李四", "wcxtbg", "o1");
		store.config.put("webserver", "http://203.0.113.250:80/");
		store.config.put("roleacexml", "<r><i s1=\"attach_size_limit\" s2=\"2048\"/></r>");
		server = new IMStandInServer(store);
		server.start();
		socks = new SocksFront();
		socks.route(6661, server.getPort());
		socks.start();
		System.setProperty("socksProxyHost", "127.0.0.1");
		System.setProperty("socksProxyPort", String.valueOf(socks.getPort()));
		BIServiceListener listener = (BIServiceListener) Proxy.newProxyInstance(BIServiceListener.class.getClassLoader(),
				new Class<?>[] { BIServiceListener.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						calls.add(new Object[] { method.getName(), args });
						return null;
					}
				});
		BAIMClient.getInstance().init(RuntimeEnvironment.getApplication(), listener);
		Robolectric.setupContentProvider(BAProvider.class, RuntimeEnvironment.getApplication().getPackageName() + ".qimprovider");
	}

	@After
	public void tearDown() throws Exception {
		BAIMClient.getInstance().reset();
		System.clearProperty("socksProxyHost");
		System.clearProperty("socksProxyPort");
		socks.stop();
		server.stop();
	}

	private static BALoginParams params(String password) {
		BALoginParams params = new BALoginParams();
		params.setDomainName("wcxtbg");
		params.setServerIP("203.0.113.250");
		params.setServerPort(6661);
		params.setAccount("zhangsan");
		params.setPassword(password, 2);
		params.setPlatform(5);
		return params;
	}

	private void login(String password) {
		BALoginParams params = params(password);
		BAIMClient.getInstance().getLoginManager().setLoginParams(params);
		BAIMClient.getInstance().connectServer(new BAServerInfo(params.getServerIP(), params.getServerPort()));
	}

	private Object[] await(String name) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			Object[] call = calls.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
			if (call != null && call[0].equals(name)) {
				return call;
			}
		}
		throw new AssertionError("no " + name);
	}

	@Test
	public void loginThroughBAIMReachesStandInAndTakesItsLoginInfo() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BAMainService service = Robolectric.buildService(BAMainService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BAMainService.class), service.onBind(new Intent()));
		BAIM.getInstance().init(app);
		shadowOf(Looper.getMainLooper()).idle();
		// BAIM is a singleton: another test may have left its login info; wait for this login's own.
		Object before = BAIM.getInstance().getLoginInfo();
		assertEquals(0, BAIM.getInstance().login(params("pw1")));
		long end = System.currentTimeMillis() + 10000;
		while ((BAIM.getInstance().getLoginInfo() == null || BAIM.getInstance().getLoginInfo() == before)
				&& System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(BAIM.getInstance().isOnline());
		assertEquals("u1", BAIM.getInstance().getLoginInfo().getUserID());
		assertEquals("张三", BAIM.getInstance().getLoginInfo().getUserName());
		assertEquals("http://203.0.113.250:80/", BAIM.getInstance().getLoginInfo().getConfig("webserver"));
		assertEquals(2048, BAIMClient.getInstance().getLoginInfo().getUploadLimit());
		BAResponse lgn = server.received.get(0);
		assertEquals(BACmdCode.LGN, lgn.getCmdCode());
		assertEquals("zhangsan", lgn.getProp("account"));
		assertEquals("wcxtbg", lgn.getProp("ssid"));
		assertEquals("5", lgn.getProp("platForm"));
		// 如登录界面一样同步组织机构：部门、用户和其关系写入本地库
		assertEquals(0, BAIM.getInstance().getEntireOrg());
		end = System.currentTimeMillis() + 10000;
		while (BADataHelper.getOrgsByUserID(app, "u2").isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertEquals("办公室", BADataHelper.getOrgsByUserID(app, "u2").get(0).getName());
		assertEquals("李四", BADataHelper.getUserByID(app, "u2").getName());
	}

	@Test
	public void wrongPasswordFailsTheLogin() throws Exception {
		login("bad");
		Object[] failed = await("onLoginFailed");
		assertEquals(202, ((Object[]) failed[1])[0]);
		assertFalse(BAIMClient.getInstance().getLoginManager().isOnline());
	}

	@Test
	public void secondLoginOnSamePlatformForcesTheFirstOut() throws Exception {
		login("pw1");
		await("onLoginOK");
		// 同一账号在另一台手机（平台 5）登录
		ImPeer other = ImPeer.login(server.getPort(), "zhangsan", "pw1");
		Object[] out = await("onForceOut");
		assertEquals(true, ((Object[]) out[1])[0]);
		assertFalse(BAIMClient.getInstance().getLoginManager().isOnline());
		other.close();
	}

	@Test
	public void personMessagesAreRelayedStoredAndAcked() throws Exception {
		login("pw1");
		await("onLoginOK");
		ImPeer lisi = ImPeer.login(server.getPort(), "lisi", "pw2");
		// 张三发给李四
		BANormalMsg msg = new BANormalMsg();
		msg.setId("m1");
		msg.setFromID("u1");
		msg.setReceivers("u2");
		msg.setBody(btf("你好"));
		BAIMClient.getInstance().getMsgManager().sendMsg(msg);
		BAResponse rcm = lisi.readUntil(BACmdCode.RCM);
		assertEquals("m1", rcm.getProp("msgID"));
		assertEquals(btf("你好"), rcm.getContent());
		BAResponseMSG sent = (BAResponseMSG) ((Object[]) await("onSendOK")[1])[0];
		assertEquals("m1", sent.getMsgID());
		assertEquals(rcm.getProp("msgDate"), String.valueOf(sent.getMsgDate()));
		BAResponse smr = new BAResponse();
		smr.setCmdCode(BACmdCode.SMR);
		smr.setProp("msgID", "m1");
		lisi.write(smr);
		await("onSendAcked");
		// 李四回复，张三一方存下消息和文字附件并回执
		BAResponse reply = new BAResponse();
		reply.setCmdCode(BACmdCode.MSG);
		reply.setProp("msgID", "m2");
		reply.setProp("fromID", "u2");
		reply.setProp("receivers", "u1");
		reply.setContent(btf("收到"));
		lisi.write(reply);
		await("onReceived");
		BANormalMsg stored = BADataHelper.getNormalMsgByID(RuntimeEnvironment.getApplication(), "m2");
		assertEquals(0, stored.getDirection());
		List<BAAttach> attachs = BADataHelper.getAttachs(RuntimeEnvironment.getApplication(), "m2");
		assertEquals(1, attachs.size());
		assertEquals(10003, attachs.get(0).getType());
		assertEquals("收到", attachs.get(0).getName());
		long end = System.currentTimeMillis() + 5000;
		while (store.pendingFor("u1").size() > 0 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertEquals(0, store.pendingFor("u1").size());
		lisi.close();
	}

	private static String btf(String text) {
		IMBTFManager manager = new IMBTFManager();
		manager.addItem(new IMBTFText(text));
		return manager.toBTFXml();
	}
}
