package standin.host;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;

/**
 * The host's Wi-Fi as a phone has it (robolectric.properties installs it for the tests and the start): its scan
 * results are a list, empty while it has found no network, where Robolectric by default gives none at all (null).
 */
@Implements(WifiManager.class)
public class PhoneWifi extends ShadowWifiManager {

    public PhoneWifi() {
        setScanResults(new ArrayList<>());
    }
}
