/*
 * Shadows WifiManager for Robolectric so that each manager starts with an empty scan-result list
 * and a connection info carrying the loopback address, both set once in the constructor.
 */
package standin.host;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * The host's Wi-Fi as a phone has it (robolectric.properties installs it for the tests and the start): its scan
 * results are a list, empty while it has found no network, where Robolectric by default gives none at all (null);
 * its connection info carries the phone's address on it, this host's (127.0.0.1, where the stand-ins reach the
 * phone), where Robolectric by default gives none (0).
 */
@Implements(WifiManager.class)
public class PhoneWifi extends ShadowWifiManager {

    public PhoneWifi() {
        setScanResults(new ArrayList<>());
        // WifiInfo has no public setter for its address, so the address goes onto its shadow,
        // reached through Shadow.extract.
        WifiInfo info = ShadowWifiInfo.newInstance();
        ((ShadowWifiInfo) Shadow.extract(info)).setInetAddress(InetAddress.getLoopbackAddress());
        setConnectionInfo(info);
    }
}
