/*
 * Runs a UDP receive loop on its own thread and hands each packet to an OnPacketListener through
 * an UdpBroadcastReceiver. Call setAddress and setListener before run starts, because run returns
 * at once if no host or port was set. stop clears the loop flags and closes the current receiver.
 */
package app.broadcast;

import android.content.Context;

import java.io.IOException;
import java.net.SocketException;
import java.util.Vector;

/**
 *广播监听线程，接收到广播后，会调用监听器回调 <br>
 */
public class BroadcastListener implements Runnable {
	private boolean started = false;
	private boolean listening = false;
	private boolean running = false;

	private Context context;
	// 接收器
	private UdpBroadcastReceiver receiver;

	private String host = null;
	private int listenPort = -1;
	private String unusedHost = null;
	private int unusedPort = -1;

	private int unusedCounter = 0;

	// 数据监听器
	private OnPacketListener listener;

	private static Vector sPool = new Vector();


	public BroadcastListener(Context context) {
		this.context = context;
	}

	public void setAddress(String host, int port) {
		this.host = host;
		this.listenPort = port;
	}

	/**
	 * 停止广播监听
	 */
	public void stop() {
		new StringBuilder().append("停止广播监听---").append(this);
		running = false;
		listening = false;
		if(receiver != null) {
			receiver.close();
		}
	}

	@Override
	public void run() {
		// 地址未设
		if (host == null || listenPort == -1) {
			new StringBuilder().append("创建广播播监听socket失败 host").append(host)
					.append(";port=").append(listenPort);
			return;
		}
		running = true;

		while (running) {
			try {
				// A port of 0 is replaced by 20003 and the receiver is built without a port; if
				// that receiver later fails, the next pass takes the else branch with port 20003.
				if (listenPort == 0) {
					listenPort = 20003;
					receiver = new UdpBroadcastReceiver(context);


				} else {
					receiver = new UdpBroadcastReceiver(context, listenPort);
					new StringBuilder().append("创建广播播监听socket成功 port=")
							.append(listenPort);
				}

			} catch (SocketException e) {
				new StringBuilder().append("创建广播播监听socket失败 port=")
						.append(listenPort);
				// If the socket cannot be created, the loop waits three seconds and retries for as
				// long as running stays true.
				try {
					Thread.sleep(3000);
				} catch (InterruptedException ie) {
				}
				continue;
			}
			receiver.setListener(listener);
			listening = true;
			// 设置已启动
			started = true;
			while (listening) {
				try {
					receiver.receive();
				} catch (IOException e) {
					// A receive failure ends only this receiver; the outer loop builds a new one
					// unless stop has cleared running.
					break;
				}
			}
			listening = false;

			receiver.close();
			receiver = null;
		}

	}

	public void setListener(OnPacketListener listener) {
		this.listener = listener;
	}
}
