package app.broadcast;

/**
 * 数据监听接口
 */
public interface OnPacketListener {

	/**
	 * 处理数据
	 * 
	 * @param host
	 *            数据发送源
	 */
	public void onPacketReceived(byte[] buf, String host);
}
