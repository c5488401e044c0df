/*
 * Joins a UDP multicast group, sends byte arrays to it and passes each packet received from
 * another host to a DataListener. open, called directly or through configure, must run before
 * receive or send. It creates the socket, joins the group, records the local Wi-Fi address and
 * creates the Wi-Fi multicast lock. receive acquires that lock, and close releases it, leaves the
 * group and closes the socket; finalize also calls close.
 */
package app.broadcast;

import android.content.Context;
import android.net.wifi.WifiManager;

import app.util.WifiHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketAddress;

/**
 * 组播客户端
 **/
public class MulticastClient {

	/**
	 * 发送和接收UDP分组的缓冲区长度
	 */
	private int maxPacketSize = 1024;
   /**
    * Its size comes from maxPacketSize, which field order has already set to 1024, and every
    * receive reuses it.
    */
   private byte[] buffer = new byte[maxPacketSize];
   private byte[] receivedData =  null;
	
	/**
	 * Socket
	 */
	private MulticastSocket socket;
	/**
	 * 接收分组报
	 */
	private DatagramPacket receivePacket;
	/**
	 * 要发送的分组
	 */
	private DatagramPacket sendPacket;

	/**
	 * 远程服务地址(IP+端口)
	 */
	private SocketAddress remoteAddress;
	private Context context;


	private DataListener listener;
	/**
	 * 组播使用的端口
	 */
	private int port = 10003;

	/**
	 * 组播组地址
	 */
	private String groupHost = "239.145.145.145";

	/**
	 * 组播组的IP地址对象
	 */
	private InetAddress groupAddress;

	private WifiHelper wifiHelper;
	/**
	 * Holds the local Wi-Fi IP as WifiHelper returns it; receive formats it to filter out this
	 * device's own packets.
	 */
	private int localId;
	private WifiManager.MulticastLock multicastLock;

	public MulticastClient(Context context) {
		this.context = context;
	}

	/**
	 * 请求WIFI的多播锁，确保能接受到多播数据 注意!!!!
	 */
	private synchronized void acquireLock() {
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
		releaseLock();
		// 离开组播组
		if(socket != null) {
			try {
				socket.leaveGroup(groupAddress);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if(socket != null &&  socket.isConnected()) {
			socket.disconnect();
		}
		if(socket != null && !socket.isClosed()) {
			socket.close();
		}
		
		socket = null;
	}
	
	public void open() throws IOException {
		receivePacket = new DatagramPacket(buffer, buffer.length);

		// 创建组播端口
		socket = new MulticastSocket(port);
		socket.setReuseAddress(true);
		// 获取组地址
		groupAddress = InetAddress.getByName(groupHost);
		// 设置IP_MULTICAST_LOOP 是否关闭环回
		socket.setLoopbackMode(true);
		// 加入组播组
		socket.joinGroup(groupAddress);



		wifiHelper = new WifiHelper(context);
		wifiHelper.loadConfiguredNetworks();
		localId = wifiHelper.getIpAddress();

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		multicastLock = wifiManager.createMulticastLock("test wifi");

	}

	/**
	 * The group address and port are stored before open because open reads both fields.
	 */
	public void configure(String address, int port)  throws IOException{
		this.groupHost = address;
		this.port = port;
		open();
	}

	public void receive() throws IOException {
		String sender;
		acquireLock();

		// Blocks until a datagram arrives.
		socket.receive(receivePacket);
		sender = wifiHelper.formatIpAddress(localId);
		String address = String.valueOf(receivePacket.getAddress()).substring(1);
		if(null != listener){
			// Only the first getLength bytes are copied, because the shared 1024-byte buffer may
			// still hold bytes from a longer earlier packet.
			receivedData = new byte[receivePacket.getLength()];
           System.arraycopy(receivePacket.getData(), 0, receivedData, 0, receivePacket.getLength());
			if(!sender.equals(address))
				listener.onMessage(receivedData, address);
		}

	}


	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}

	/**
	 * 广播数据
	 */
	public void send(byte[] buf) throws IOException {
		// At most 1023 bytes can be sent; 1024 or more is rejected with an IOException.
		if(buf.length >= maxPacketSize) {
			throw new IOException("发送数据包大于限定长度");
		}
		// The packet is addressed to the multicast group and port joined in open.
		sendPacket = new DatagramPacket(buf, buf.length, groupAddress, port);
		// Before open or after close the socket is null, and the send does nothing.
		if(socket != null)
			socket.send(sendPacket);
	}

	public void setListener(DataListener listener) {
		this.listener = listener;
	}
}
