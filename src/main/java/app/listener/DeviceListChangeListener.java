package app.listener;

/**
 * Registered as "OgeDeviceListChangeList"; told when the device list changed.
 */
public interface DeviceListChangeListener extends OgeListener {
    void onDeviceListChanged();
}
