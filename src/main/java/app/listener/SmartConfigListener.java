package app.listener;

import com.dalvevio.data.model.OgeCommonDeviceModel;

/**
 * Registered as "OgeSmartConfigListener"; follows a Wi-Fi configuration run.
 */
public interface SmartConfigListener extends OgeListener {
    void onConfigStart(boolean started);

    void onProgress(int progress);

    void onDeviceFound(OgeCommonDeviceModel device);

    void onConfigSuccess(OgeCommonDeviceModel device);

    void onConfigFailed();
}
