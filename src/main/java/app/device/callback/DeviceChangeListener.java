package app.device.callback;

/**
 * Implement this for both add and remove events in one object.
 */
public interface DeviceChangeListener extends DeviceRemoveListener, DeviceAddListener{

}
