/*
 * The callback carries no data, so the listener must fetch the list itself.
 */
package app.listener;

/**
 * Kept under "OgeDeviceListChangeList": told when DeviceManager's device list changed.
 */
public interface DeviceListChangeListener extends OgeListener {
    void onDeviceListChanged();
}
