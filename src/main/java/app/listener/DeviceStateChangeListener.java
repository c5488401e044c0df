/*
 * Five callbacks for device changes. The name change passes only the new name, so the listener
 * must already know which device it watches.
 */
package app.listener;

import com.dalvevio.data.model.OgeCommonDeviceModel;

/**
 * Registered with DeviceManager.addDeviceListener by the control pages: changes of the devices.
 */
public interface DeviceStateChangeListener extends OgeListener {
    void onOnlineStatusChanged(boolean isOnline);

    void onDeviceStatusChanged(OgeCommonDeviceModel device);

    void onDeviceRemoved(OgeCommonDeviceModel device);

    void onDeviceNameChanged(String newName);

    void onDeviceUpdated(OgeCommonDeviceModel device);
}
