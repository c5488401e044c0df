package app.device.callback;

import device.Device;

/**
 * Called with each device that has been added.
 */
public interface DeviceAddListener {
	void onDeviceAdded(Device d);

}
