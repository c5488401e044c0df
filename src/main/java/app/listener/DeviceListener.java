package app.listener;

import com.dalvevio.data.model.OgeCommonDeviceModel;

/**
 * A control screen's view of its device; DeviceManager.addDeviceListener registers it.
 */
public interface DeviceListener {
    void onOnlineStatusChanged(boolean online);

    void onDeviceStatusChanged(OgeCommonDeviceModel device);

    void onDeviceRemoved(OgeCommonDeviceModel device);

    void onDeviceNameChanged(String name);

    void onDeviceUpdated(OgeCommonDeviceModel device);
}
