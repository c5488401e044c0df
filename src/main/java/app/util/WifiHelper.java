/*
 * Reads details of the device's current Wi-Fi connection through WifiManager and the network
 * interfaces. An instance takes one snapshot of the connection info when constructed, so the BSSID
 * and IP it reports do not follow later changes. Scan results and configured networks are only
 * filled by calling scanNetworks or loadConfiguredNetworks first. The static getMacAddress picks
 * between reading the wlan0 interface and asking WifiInfo, according to the platform version.
 */
package app.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class WifiHelper {

    private WifiManager wifiManager;

    private WifiInfo connectionInfo;

    /**
     * Stays null until loadConfiguredNetworks or scanNetworks succeeds.
     */
    private List configuredNetworks;

    /**
     * Stays null until scanNetworks succeeds, so getScanResults returns null before then.
     */
    private List scanResults;

    public WifiHelper(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Snapshot taken once; create a new instance to see a changed connection.
        connectionInfo = wifiManager.getConnectionInfo();
    }

    public static String getMacAddress(Context context) {
        String curVersion = Build.VERSION.SDK;
        // The SDK string is parsed as a number; above 22 the hardware address is read from the
        // wlan0 interface, otherwise WifiInfo is asked directly.
        if (Integer.parseInt(curVersion) > 22) {
            WifiHelper myWifiHelper = new WifiHelper(context);
            myWifiHelper.loadConfiguredNetworks();
            return myWifiHelper.getWlan0MacAddress();
        } else {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            return wifiInfo.getMacAddress();
        }
    }

    /*获取wlan0的Mac地址*/
    public String getWlan0MacAddress() {
        String WlanMacAddress = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Only the interface named wlan0, in any letter case, is read; if none exists the
                // result stays empty.
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                // Each byte is written as two uppercase hex digits plus a colon, and the final
                // colon is then dropped, giving text such as "0A:1B:2C:3D:4E:5F".
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                if (buf.length() > 0)
                    buf.deleteCharAt(buf.length() - 1);
                WlanMacAddress = buf.toString();
                break;
            }
        } catch (Exception ex) {
        }
        // Any exception leaves the result as the empty string.
        return WlanMacAddress;
    }

    public void loadConfiguredNetworks() {
        try {
            this.configuredNetworks = wifiManager.getConfiguredNetworks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void scanNetworks() {
        try {
            // Results are read straight after starting the scan, so they may come from an earlier
            // scan rather than the one just started.
            wifiManager.startScan();
            this.scanResults = wifiManager.getScanResults();
            this.configuredNetworks = wifiManager.getConfiguredNetworks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //MAC地址，也就是BSSID
    public String getBssid() {
        // Without connection info this returns the four-letter string "NULL", not a null
        // reference.
        return (connectionInfo == null) ? "NULL" : connectionInfo.getBSSID();
    }

    //IP地址
    public int getIpAddress() {
        // Zero stands for no connection info as well as an address of all zero bytes.
        return (connectionInfo == null) ? 0 : connectionInfo.getIpAddress();
    }


    public List getScanResults() {
        return scanResults;
    }

    /**
     * 格式IP地址
     */
    public String formatIpAddress(int ipAddress) {
        return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
                + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
    }
}
