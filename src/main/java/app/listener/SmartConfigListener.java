/*
 * Callbacks for one configuration run: its start, a progress value, each device found, then either
 * success with a model or failure without one.
 */
package app.listener;

import com.dalvevio.data.model.OgeCommonDeviceModel;

/**
 * Kept under "OgeSmartConfigListener": the progress of a Wi-Fi configuration.
 */
public interface SmartConfigListener extends OgeListener {
    void onConfigStart(boolean started);

    void onProgress(int progress);

    void onDeviceFound(OgeCommonDeviceModel model);

    void onConfigSuccess(OgeCommonDeviceModel model);

    void onConfigFailed();
}
