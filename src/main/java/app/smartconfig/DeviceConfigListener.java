/*
 * Reports how a device configuration ended: with the configured device model, or with failure.
 */
package app.smartconfig;

import com.dalvevio.data.model.OgeCommonDeviceModel;

public interface DeviceConfigListener {
    void onConfigured(OgeCommonDeviceModel de);

    void failed();
}
