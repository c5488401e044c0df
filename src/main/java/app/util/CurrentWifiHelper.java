/*
 * Reports the SSID of the Wi-Fi connection read once in the constructor and looks up the password
 * stored for it through SharedPrefsUtils. Because the connection info is taken once, an existing
 * instance does not see later network changes.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * The Wi-Fi the phone is on: its SSID, and the password the user saved for it ("wifi_pwd" + SSID,
 * as the Wi-Fi entry page stores it).
 */
public class CurrentWifiHelper {
    private final Context context;
    private final WifiInfo connectionInfo;

    public CurrentWifiHelper(Context context) {
        // Prefers the application context, so the helper does not keep the caller's context alive;
        // it falls back to the given one when there is none.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        this.connectionInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /**
     * The SSID without the quotes Android adds; "<unknown ssid>" when it cannot be read.
     */
    public String getSsid() {
        String ssid = connectionInfo == null ? null : connectionInfo.getSSID();
        if (ssid == null) {
            return "";
        }
        // Android reports named networks in quotes, so "\"Home\"" becomes "Home"; a lone quote
        // character is left as it is because of the length check.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public String getCurrentSsid() {
        return getSsid();
    }

    public String getWifiPassword() {
        // Returns "" when nothing is stored under "wifi_pwd" plus the SSID as getSsid returns it.
        return (String) SharedPrefsUtils.get(context, "wifi_pwd" + getSsid(), "");
    }

    /**
     * From Android 8.1 the SSID is readable only with the location permission.
     */
    public boolean isSsidReadable(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1
                || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
