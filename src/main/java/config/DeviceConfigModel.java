/*
 * Carries one provisioning run's Wi-Fi credentials and device type between screens. The
 * constructors set the values, and only deviceType can change later, through setDeviceType. The
 * paired getters getSsid/getWifiSsid and getPassword/getWifiPassword read the same field, and
 * getConfigType returns deviceType.
 */
package config;

import java.io.Serializable;

/**
 * What a Wi-Fi provisioning run hands from screen to screen ("ConfigModel" extra): the router's
 * SSID and password the device is to join, and the device type, which smart config and BLE
 * provisioning send as their type byte.
 */
public class DeviceConfigModel implements Serializable {
    private String ssid;
    private String password;
    private int deviceType;

    public DeviceConfigModel() {
    }

    public DeviceConfigModel(int deviceType) {
        this.deviceType = deviceType;
    }

    public DeviceConfigModel(String ssid, String password, int deviceType) {
        this.ssid = ssid;
        this.password = password;
        this.deviceType = deviceType;
    }

    public String getSsid() {
        return ssid;
    }

    public String getWifiSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public String getWifiPassword() {
        return password;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getConfigType() {
        return deviceType;
    }

    @Override
    public String toString() {
        // The password is left out of the string, while the SSID and device type are printed.
        return "DeviceConfigModel{ssid='" + ssid + "', deviceType=" + deviceType + '}';
    }
}
