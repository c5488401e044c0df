/*
 * Listens on one UDP port for broadcast packets and passes each payload, with its sender's numeric
 * address, to a single listener. The constructor binds the socket and reads this device's Wi-Fi
 * address once. Each receive call takes the multicast lock if it is not held, blocks for one
 * packet, copies it and skips packets from this device. close releases the lock and closes the
 * socket, which also ends a receive blocked on another thread.
 */
package app.broadcast;

import android.content.Context;
import android.net.wifi.WifiManager;

import app.util.WifiHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * 广播接收器
 **/
public class UdpBroadcastReceiver {


	/**
	 * 发送和接收UDP分组的缓冲区长度
	 */
	private int maxPacketSize = 1024;
   /**
    * One buffer serves every receive, so each packet is copied out before the listener sees it.
    */
   private byte[] buffer = new byte[maxPacketSize];
   private byte[] receivedData =  null;

	private volatile DatagramSocket socket;
	private DatagramPacket receivePacket;

	private OnPacketListener listener;
	private WifiHelper wifiHelper;
	/**
	 * Read once in the constructor; if the Wi-Fi address changes later, the own-packet filter
	 * still compares against the old one.
	 */
	private int localIp;

	private WifiManager.MulticastLock multicastLock;

	/**
	 * 请求WIFI的多播锁，确保能接受到多播数据 注意!!!!
	 */
	private synchronized void acquireLock() {
		// The held check means repeated receive calls acquire the lock only once, until close
		// releases it.
		if (multicastLock != null && !multicastLock.isHeld()) {
			multicastLock.acquire();
		}
	}

	private synchronized void releaseLock() {
		if (multicastLock != null && multicastLock.isHeld()) {
			multicastLock.release();
		}
	}
	/**
	 * 关闭广播监听
	 */
	public synchronized void close() {
		// Releasing the lock first keeps the Wi-Fi multicast lock from staying held after the
		// socket is gone.
		releaseLock();
		if(socket != null &&  socket.isConnected()) {
			socket.disconnect();
		}
		if(socket != null && !socket.isClosed()) {
			socket.close();
		}
		
		socket = null;
	}

	public UdpBroadcastReceiver(Context context) throws SocketException {
		// 20003 is the default listening port, matching the fallback in BroadcastListener.
		this(context, 20003);
	}

	public UdpBroadcastReceiver(Context context, int port) throws SocketException {

		receivePacket = new DatagramPacket(buffer, buffer.length);
		socket = new DatagramSocket(port);

		socket.setReuseAddress(true);
		// Needed to receive packets sent to a broadcast address.
		socket.setBroadcast(true);

		wifiHelper = new WifiHelper(context);
		wifiHelper.loadConfiguredNetworks();
		localIp = wifiHelper.getIpAddress();

		// Uses the application context so the lock does not keep an Activity reference alive.
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// The lock is created here but not acquired; the first receive acquires it.
		multicastLock = wifiManager.createMulticastLock("test wifi");
	}

	/**
	 * 接收
	 */
	public void receive() throws IOException {
		String localAddress;
		acquireLock();
		
		// Blocks until a packet arrives or close makes it throw; packets over 1024 bytes are
		// truncated.
		socket.receive(receivePacket);
		localAddress = wifiHelper.formatIpAddress(localIp);
       // Drops the "/" that InetAddress.toString puts before the numeric address when no hostname
       // is set.
       String address = String.valueOf(receivePacket.getAddress()).substring(1);
       // With no listener set, the packet is still consumed and then discarded.
       if (null != listener) {
           receivedData = new byte[receivePacket.getLength()];
           System.arraycopy(receivePacket.getData(), 0, receivedData, 0, receivePacket.getLength());
           // Packets whose source equals this device's own Wi-Fi address are dropped, so the
           // listener only sees other hosts.
           if (!localAddress.equals(address)) {
               listener.onPacketReceived(receivedData, address);
           }
       }
	}

	public void setListener(OnPacketListener listener) {
		this.listener = listener;
	}
}
