// Stand-in for the network to the app's fixed hosts: a SOCKS5 front (no auth) that hands each socket to a local stand-in server by port.
package standin.im;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A SOCKS5 server on a free port of 127.0.0.1 that accepts CONNECT without authentication and
 * joins the connection to 127.0.0.1:(local port routed for the requested port). Requests for a
 * port with no route are refused. Tests point the JVM at it with socksProxyHost/socksProxyPort.
 */
public class SocksFront {
	private final Map<Integer, Integer> routes = new ConcurrentHashMap<Integer, Integer>();
	private ServerSocket serverSocket;

	/**
	 * 把到任一地址 remotePort 端口的连接交给 127.0.0.1:localPort
	 */
	public void route(int remotePort, int localPort) {
		routes.put(remotePort, localPort);
	}

	public void start() throws IOException {
		serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						final Socket client = serverSocket.accept();
						Thread h = new Thread(new Runnable() {
							@Override
							public void run() {
								handle(client);
							}
						}, "socks-front-conn");
						h.setDaemon(true);
						h.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "socks-front-accept");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() throws IOException {
		serverSocket.close();
	}

	private void handle(Socket client) {
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			OutputStream out = client.getOutputStream();
			// 问候：VER NMETHODS METHODS...，选择“无需认证”
			if (in.readUnsignedByte() != 5) {
				client.close();
				return;
			}
			int n = in.readUnsignedByte();
			in.readFully(new byte[n]);
			out.write(new byte[] { 5, 0 });
			// 请求：VER CMD RSV ATYP DST.ADDR DST.PORT
			in.readUnsignedByte();
			int cmd = in.readUnsignedByte();
			in.readUnsignedByte();
			int atyp = in.readUnsignedByte();
			if (atyp == 1) {
				in.readFully(new byte[4]);
			} else if (atyp == 3) {
				in.readFully(new byte[in.readUnsignedByte()]);
			} else if (atyp == 4) {
				in.readFully(new byte[16]);
			} else {
				client.close();
				return;
			}
			int port = in.readUnsignedShort();
			Integer local = routes.get(port);
			if (cmd != 1 || local == null) {
				// 5 = 连接被拒绝
				out.write(new byte[] { 5, 5, 0, 1, 0, 0, 0, 0, 0, 0 });
				client.close();
				return;
			}
			// 到本机替身的连接不能再走 SOCKS
			Socket target = new Socket(Proxy.NO_PROXY);
			try {
				target.connect(new InetSocketAddress("127.0.0.1", local), 5000);
			} catch (IOException e) {
				out.write(new byte[] { 5, 5, 0, 1, 0, 0, 0, 0, 0, 0 });
				client.close();
				return;
			}
			out.write(new byte[] { 5, 0, 0, 1, 127, 0, 0, 1, (byte) (local >> 8), (byte) (int) local });
			out.flush();
			pipe(target.getInputStream(), out, client, target);
			pipe(in, target.getOutputStream(), client, target);
		} catch (IOException e) {
			try {
				client.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static void pipe(final InputStream from, final OutputStream to, final Socket a, final Socket b) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[8192];
				try {
					int len;
					while ((len = from.read(buf)) != -1) {
						to.write(buf, 0, len);
						to.flush();
					}
				} catch (IOException ignored) {
				} finally {
					try {
						a.close();
						b.close();
					} catch (IOException ignored) {
					}
				}
			}
		}, "socks-front-pipe");
		t.setDaemon(true);
		t.start();
	}
}
