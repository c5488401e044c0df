/*
 * Tracks phone connectivity in static state and tells registered listeners when the network is
 * lost or changes. ConnectionReceiver reads the active network on each broadcast and passes it to
 * handleNetworkChange. With no connected network, handleNetworkChange sets networkState to 0 and
 * reports false only if the last broadcast was connected. On a connected network it asks
 * checkNetworkChanged, which compares Wi-Fi BSSID, SSID and network id, or for other types the APN
 * extra info, subtype and type, against stored values and returns true only for a different
 * network. isNetworkConnected reads networkState, which starts at 1.
 */
package com.dalvevio.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import app.util.ApDeviceChecker;

import java.util.ArrayList;
import java.util.List;

public abstract class PhoneNetworkStatusManager {

	public static int networkState = 1;

	private static final List<NetworkStatusListener> listeners = new ArrayList<>();

	public interface NetworkStatusListener {
		void onNetworkStatusChanged(boolean isConnected);
	}

	public static void notifyListeners(boolean isConnected) {
		// The size is re-read on each pass, so a listener added during notification is also called
		// in the same loop.
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onNetworkStatusChanged(isConnected);
		}
	}

	public static void addListener(NetworkStatusListener listener) {

		listeners.add(listener);
	}

	public static boolean isNetworkConnected() {
		// Any nonzero state counts as connected, so both 1 and 3 return true.
		return networkState != 0;
	}

	public static class ConnectionReceiver extends BroadcastReceiver {

		public static NetworkInfo activeNetworkInfo;

		public static WifiInfo activeWifiInfo;

		/**
		 * Holds whether the previous broadcast saw a connected network; loss is reported only on
		 * the true-to-false edge.
		 */
		public static boolean connected = false;

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				new StringBuilder().append("ConnectionReceiver = ").append(intent.getAction());
				if(context == null){
					return;
				}
				ConnectivityManager connectivityMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo activeNetworkInfo = null;
				try {
					activeNetworkInfo = connectivityMgr.getActiveNetworkInfo();
				} catch (Exception e) { }
				handleNetworkChange(context, activeNetworkInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		public void handleNetworkChange(Context context ,NetworkInfo activeNetworkInfo) {


			if (activeNetworkInfo == null) {// 手机网络不可用
				ConnectionReceiver.activeNetworkInfo = null;
				ConnectionReceiver.activeWifiInfo = null;
				networkState = 0;

				if (connected) {
					notifyListeners(false);
					// The access-point state is reset to -1 only when a live connection is lost,
					// not on repeated disconnect broadcasts.
					ApDeviceChecker.apState = -1;
				}
				connected = false;

			} else {//手机网络可用
				if (activeNetworkInfo.getDetailedState() != NetworkInfo.DetailedState.CONNECTED) {//没在连接状态

					if(connected){
						ConnectionReceiver.activeNetworkInfo = null;
						ConnectionReceiver.activeWifiInfo = null;
						notifyListeners(false);
						ApDeviceChecker.apState = -1;
					}
					connected = false;
					networkState = 0;

				} else {//在连接状态

					// Listeners hear true only for a new network, so repeated broadcasts for the
					// same Wi-Fi or APN are silent.
					if(checkNetworkChanged(context, activeNetworkInfo)){
						notifyListeners(true);
					}

					connected  = true;
				}
			}
		}

		/**
		 * 判断网络是否真正的发生了改变
         */
		public boolean checkNetworkChanged(Context context, NetworkInfo activeNetworkInfo) {


			boolean isWifi = (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI);
			if(isWifi){

				WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifi.getConnectionInfo();
				// A match needs stored info with a nonempty BSSID plus equal BSSID, SSID and
				// network id; the first Wi-Fi connection has no stored info and so counts as a
				// change.
				if(null != wifiInfo &&(activeWifiInfo != null && !TextUtils.isEmpty(activeWifiInfo.getBSSID())
                        && activeWifiInfo.getBSSID().equals(wifiInfo.getBSSID())
                        && activeWifiInfo.getSSID().equals(wifiInfo.getSSID())
                        && activeWifiInfo.getNetworkId() == wifiInfo.getNetworkId())){//相同的wifi不触发
					return false;
				}else{
					activeWifiInfo = wifiInfo;
					networkState = 1;
				}
			}else{//m 或 GPRS
				// Clearing the stored Wi-Fi info means a later return to the same Wi-Fi is still
				// reported as a change.
				activeWifiInfo = null;
				//当前关联网络(NetworkInfo.getExtraInfo()返回APN名)与之前关联的一致，不触发
				if(ConnectionReceiver.activeNetworkInfo !=null
						&& ConnectionReceiver.activeNetworkInfo.getExtraInfo() !=null
						&& activeNetworkInfo.getExtraInfo() != null
						&& ConnectionReceiver.activeNetworkInfo.getExtraInfo().equals(activeNetworkInfo.getExtraInfo())
						&& ConnectionReceiver.activeNetworkInfo.getSubtype() == activeNetworkInfo.getSubtype()
						&& ConnectionReceiver.activeNetworkInfo.getType() == activeNetworkInfo.getType()){

					networkState = 3;
					return false;
				}
				//当前关联网络(NetworkInfo.getExtraInfo()返回APN名)与之前关联的一致，不触发
				if(ConnectionReceiver.activeNetworkInfo !=null
						&& ConnectionReceiver.activeNetworkInfo.getExtraInfo() ==null
						&& activeNetworkInfo.getExtraInfo() == null
						&& ConnectionReceiver.activeNetworkInfo.getSubtype() == activeNetworkInfo.getSubtype()
						&& ConnectionReceiver.activeNetworkInfo.getType() == activeNetworkInfo.getType()){

					networkState = 3;
					return false;
				}
			}
			// For example, going from Wi-Fi to mobile: the stored type is Wi-Fi, so both checks
			// fail, networkState becomes 3 and the method returns true.
			if(!isWifi){
				networkState = 3;
			}
			// Stored only when a change is reported; the matching paths return before this line.
			ConnectionReceiver.activeNetworkInfo = activeNetworkInfo;

			return true;

		}

	}

}
