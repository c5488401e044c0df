package app.device.callback;

import device.Device;

/**
 * Called with each device that has been removed.
 */
public interface DeviceRemoveListener {
	void onDeviceRemoved(Device d);

}
