/*
 * Decides whether the phone is currently joined to a device's own access point by testing the
 * connected Wi-Fi SSID. The SSID is checked in turn against a fixed set of name fragments, then
 * against the AP prefixes of device types in the user's groups, with sub-types taking the place of
 * their parent type, and finally against the trimmed prefixes of the top-level groups. When no
 * SSID can be read, the answer comes from the shared apState flag instead. Any exception along the
 * way yields false.
 */
package app.util;

import android.text.TextUtils;

import com.dalvevio.HttpResponse.VirtualDeviceType;
import com.dalvevio.MyApplication;
import com.dalvevio.api.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ApDeviceChecker {
    /**
     * Consulted only when no SSID is available; -1 is the initial value, and only a value of 1
     * makes isApDevice report true.
     */
    public static int apState = -1;

    public static boolean isApDevice() {
        try {
            String ssid = new CurrentWifiHelper(MyApplication.getInstance()).getSsid();
            if (!TextUtils.isEmpty(ssid)) {
                // A substring match anywhere in the SSID is enough, so extra characters before or
                // after a fragment still count.
                if (ssid.contains("STPlugRe")
                        || ssid.contains("Wifi smart light")
                        ||ssid.contains("see-time light")
                        ||ssid.contains("FishFeed")
                        || ssid.contains("STlight")
                        || ssid.contains("STswitch")
                        || ssid.contains("STPlug")
                        || ssid.contains("STCooker")
                        || ssid.contains("TAPlug")
                        || ssid.contains("TAswitch")
                        || ssid.contains("TAFan")
                        || ssid.contains("TAlight")
                        || ssid.contains("TA MT sensor")
                        || ssid.contains("TAdimmer")
                        || ssid.contains("TAswitch")
                        || ssid.contains("TAcombo")
                        || ssid.contains("TAcurtain")
                        || ssid.contains("STPlug")
                        || ssid.contains("SAPlug")
                        || ssid.contains("TAsos")) {
                    return true;
                }
                List<VirtualDeviceType> virtualDeviceTypeList = DeviceManager.getInstance().getUserGroups();
                if (virtualDeviceTypeList != null) {
                    for (int i = 0; i < virtualDeviceTypeList.size(); i++) {
                        List<VirtualDeviceType> typeList = virtualDeviceTypeList.get(i).getSubList();
                        // A group with sub-types is matched only through its sub-types here; a
                        // group without any is matched by its own prefix in the else branch.
                        if (typeList != null && !typeList.isEmpty()) {
                            for (int j = 0; j < typeList.size(); j++) {
                                String prefix = typeList.get(j).getDespBeanFromMultilingualDescribes().getAPPrefix();
                                // Empty prefixes are skipped because every string contains the
                                // empty string and would always match.
                                if (!TextUtils.isEmpty(prefix) && ssid.contains(prefix)) {
                                    return true;
                                }
                            }
                        } else {
                            String prefix = virtualDeviceTypeList.get(i).getDespBeanFromMultilingualDescribes().getAPPrefix();
                            if (!TextUtils.isEmpty(prefix) && ssid.contains(prefix)) {
                                return true;
                            }
                        }
                    }
                }
                // Second pass over the top-level groups only, this time with whitespace trimmed
                // from each prefix, so a group whose prefix was skipped above because it has
                // sub-types, or whose prefix carries spaces, can still match.
                try {
                    if (DeviceManager.getInstance().getUserGroups() != null) {
                        List<String> vGolbalList = new ArrayList<String>();
                        for (int i = 0; i < DeviceManager.getInstance().getUserGroups().size(); i++) {
                            VirtualDeviceType virtualDeviceType = (VirtualDeviceType) DeviceManager.getInstance().getUserGroups().get(i);
                            String prefix = virtualDeviceType.getDespBeanFromMultilingualDescribes().getAPPrefix();
                            if (!TextUtils.isEmpty(prefix)) {
                                vGolbalList.add(prefix.trim());
                            }
                        }
                        for (int i = 0; i < vGolbalList.size(); i++) {
                            String prefix = vGolbalList.get(i);
                            if (ssid.contains(prefix)) {
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Reached only for a null or empty SSID.
                return apState != -1 && apState == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public static boolean isStPlugReDevice(){
        String ssid = new CurrentWifiHelper(MyApplication.getInstance()).getSsid();
        // A null SSID gives false rather than throwing.
        return ssid!=null&&ssid.contains("STPlugRe");
    }

}
