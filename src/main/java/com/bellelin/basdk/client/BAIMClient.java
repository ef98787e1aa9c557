package com.bellelin.basdk.client;

import android.content.Context;

import com.bellelin.basdk.cmd.BABaseCommand;
import com.bellelin.basdk.cmd.request.BARequest;
import com.bellelin.basdk.cmd.response.BAResponse;
import com.bellelin.basdk.data.BALoginInfo;
import com.bellelin.basdk.data.BAServerInfo;
import com.bellelin.basdk.interfaces.BIServiceListener;
import com.bellelin.basdk.manager.BABaseManager;
import com.bellelin.basdk.manager.BAFriendManager;
import com.bellelin.basdk.manager.BAGroupManager;
import com.bellelin.basdk.manager.BALoginManager;
import com.bellelin.basdk.manager.BAMsgManager;
import com.bellelin.basdk.manager.BAOrgManager;
import com.bellelin.basdk.manager.BASelfDataManager;
import com.bellelin.basdk.manager.BAStatusManager;
import com.bellelin.basdk.utilites.BALog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * IM 客户端：保持与 IM 服务器的连接，按 BACodec 收发报文，把服务器发来的每个命令依次交给
 * 各管理器的 process()，直到有一个处理为止；超时未得到应答的请求同样交给各管理器。
 */
public class BAIMClient {
	public static final String TAG = "BAIMClient";
	/** 连接超时 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	/** 请求等待应答的时间，超过后视为超时 */
	private static final long REQUEST_TIMEOUT = 30 * 1000;

	private static BAIMClient instance;

	private BALoginManager loginManager;
	private BAOrgManager orgManager;
	private BAMsgManager msgManager;
	private BAGroupManager groupManager;
	private BAFriendManager friendManager;
	private BAStatusManager statusManager;
	private BASelfDataManager selfDataManager;
	private List<BABaseManager> managers = new ArrayList<BABaseManager>();

	private BAServerInfo serverInfo;
	private volatile Socket socket;
	private volatile long lastCmdTime;
	/** 已发出、尚未得到应答的请求，按命令序号 */
	private final Map<Integer, Pending> pending = new LinkedHashMap<Integer, Pending>();
	/** 连接与发送在同一线程上依次执行，发送总在连接之后 */
	private ExecutorService netThread = Executors.newSingleThreadExecutor();
	private ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

	private static class Pending {
		final BARequest request;
		final long sentAt;

		Pending(BARequest request, long sentAt) {
			this.request = request;
			this.sentAt = sentAt;
		}
	}

	private BAIMClient() {
		timer.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				checkTimeouts();
			}
		}, 5, 5, TimeUnit.SECONDS);
	}

	public static synchronized BAIMClient getInstance() {
		if (instance == null) {
			instance = new BAIMClient();
		}
		return instance;
	}

	public void init(Context context, BIServiceListener listener) {
		loginManager = new BALoginManager(listener);
		loginManager.setTimeGetter(new BALoginManager.LastCmdTimeGetter() {
			@Override
			public long getLastCmdTime() {
				return lastCmdTime;
			}
		});
		orgManager = new BAOrgManager(listener, context);
		msgManager = new BAMsgManager(listener, context);
		groupManager = new BAGroupManager(listener, context);
		friendManager = new BAFriendManager(listener, context);
		statusManager = new BAStatusManager(listener, context);
		selfDataManager = new BASelfDataManager(listener, context);
		managers.clear();
		managers.add(loginManager);
		managers.add(orgManager);
		managers.add(msgManager);
		managers.add(groupManager);
		managers.add(friendManager);
		managers.add(statusManager);
		managers.add(selfDataManager);
	}

	/**
	 * 连接服务器；已有的连接先断开。连接的结果经 BALoginManager.onConnect 报告，成功后它发出登录。
	 */
	public void connectServer(final BAServerInfo info) {
		this.serverInfo = info;
		netThread.execute(new Runnable() {
			@Override
			public void run() {
				closeSocket();
				Socket s = new Socket();
				try {
					s.connect(new InetSocketAddress(info.getIp(), info.getPort()), CONNECT_TIMEOUT);
					s.setTcpNoDelay(true);
				} catch (IOException e) {
					BALog.e(TAG, "connect " + info.getIp() + ":" + info.getPort() + " failed: " + e);
					try {
						s.close();
					} catch (IOException ignored) {
					}
					loginManager.onConnect(false);
					return;
				}
				socket = s;
				startReader(s);
				loginManager.onConnect(true);
			}
		});
	}

	/**
	 * 用上次的服务器地址重新连接
	 */
	public void reconnect() {
		if (serverInfo != null) {
			connectServer(serverInfo);
		}
	}

	/**
	 * 断开当前连接，不报告掉线（随后由 reconnect 重连）
	 */
	public void resetNetwork() {
		closeSocket();
	}

	/**
	 * 断开连接并清除登录状态
	 */
	public void reset() {
		closeSocket();
		synchronized (pending) {
			pending.clear();
		}
		if (loginManager != null) {
			loginManager.reset();
			orgManager.reset();
			statusManager.clearMap();
		}
	}

	/**
	 * 退出：断开连接并停止心跳
	 */
	public void exit() {
		reset();
		if (loginManager != null) {
			loginManager.exit();
			orgManager.exit();
		}
	}

	/**
	 * 发送请求。未连接时，请求按超时交给各管理器。
	 */
	public void sendRequest(final BARequest request) {
		lastCmdTime = System.currentTimeMillis();
		if (expectsAnswer(request)) {
			synchronized (pending) {
				pending.put(request.getCmdOrder(), new Pending(request, lastCmdTime));
			}
		}
		netThread.execute(new Runnable() {
			@Override
			public void run() {
				Socket s = socket;
				if (s == null) {
					fail(request);
					return;
				}
				try {
					OutputStream out = s.getOutputStream();
					BACodec.write(out, request);
				} catch (IOException e) {
					BALog.e(TAG, "send " + request.getCmdCode() + " failed: " + e);
					fail(request);
				}
			}
		});
	}

	public BALoginInfo getLoginInfo() {
		return loginManager.getLoginInfo();
	}

	public BALoginManager getLoginManager() {
		return loginManager;
	}

	public BAOrgManager getOrgManager() {
		return orgManager;
	}

	public BAMsgManager getMsgManager() {
		return msgManager;
	}

	public BAGroupManager getGroupManager() {
		return groupManager;
	}

	public BAFriendManager getFriendManager() {
		return friendManager;
	}

	public BAStatusManager getStatusManager() {
		return statusManager;
	}

	public BASelfDataManager getSelfDataManager() {
		return selfDataManager;
	}

	/** 回执与对服务器探测的回应不等待应答 */
	private static boolean expectsAnswer(BARequest request) {
		short code = request.getCmdCode();
		return code != BACmdCode.SCL && code != BACmdCode.NTE_ACK;
	}

	private void startReader(final Socket s) {
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = s.getInputStream();
					while (true) {
						BAResponse response = BACodec.read(in);
						synchronized (pending) {
							Pending p = pending.get(response.getCmdOrder());
							if (p != null && p.request.getCmdCode() == response.getCmdCode()) {
								pending.remove(response.getCmdOrder());
							}
						}
						dispatch(response);
					}
				} catch (IOException e) {
					// 主动断开（resetNetwork、reset、重新连接）时 socket 已换下，不算掉线
					if (socket == s) {
						BALog.e(TAG, "connection lost: " + e);
						closeSocket();
						loginManager.onLostConnection();
					}
				}
			}
		}, "BAIMClient-reader");
		reader.setDaemon(true);
		reader.start();
	}

	private void dispatch(BABaseCommand command) {
		for (BABaseManager manager : managers) {
			try {
				if (manager.process(command)) {
					return;
				}
			} catch (RuntimeException e) {
				BALog.e(TAG, "process " + command.getCmdCode() + " failed", e);
				return;
			}
		}
		BALog.i(TAG, "unhandled command " + command.getCmdCode());
	}

	private void fail(BARequest request) {
		boolean wasPending;
		synchronized (pending) {
			wasPending = pending.remove(request.getCmdOrder()) != null;
		}
		if (wasPending || !expectsAnswer(request)) {
			dispatch(request);
		}
	}

	private void checkTimeouts() {
		List<BARequest> expired = new ArrayList<BARequest>();
		long now = System.currentTimeMillis();
		synchronized (pending) {
			Iterator<Pending> it = pending.values().iterator();
			while (it.hasNext()) {
				Pending p = it.next();
				if (now - p.sentAt > REQUEST_TIMEOUT) {
					it.remove();
					expired.add(p.request);
				}
			}
		}
		for (BARequest request : expired) {
			dispatch(request);
		}
	}

	private synchronized void closeSocket() {
		Socket s = socket;
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
	}
}
