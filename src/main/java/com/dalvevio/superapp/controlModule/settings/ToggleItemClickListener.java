/*
 * Click handler for every toggle row, dispatching on the row key: SHARE_MODE changes the safety
 * rank, and JB_ON and JB_OFF flip the light's on and off flags. Each branch writes the opposite of
 * the model's current value as one byte through DeviceManager.writeSingleParam and leaves the row
 * and model change to the matching callback. Nothing changes on screen until a write succeeds.
 */
package com.dalvevio.superapp.controlModule.settings;

import android.view.View;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.superapp.R;

class ToggleItemClickListener implements View.OnClickListener {
    final DeviceSettingActivity activity;
    final DeviceSettingActivity.SettingItem item;

    @Override
    public void onClick(View view) {
        try {
            // Vibration comes before every check, so even a refused tap gives feedback.
            activity.vibrate();
            if ("SHARE_MODE".equals(item.key)) {
                OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(activity.device.getDeviceID(), DeviceManager.getInstance().getUserId());
                // Same rule as the permission-checked rows: no user record, or user type 2, blocks
                // the change.
                if (deviceOfUser == null || deviceOfUser.getUserType() == 2) {
                    Toast.makeText(activity.currentActivity, R.string.share_device_permission_not_enough_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: rank 1 gives effect 0, which needs the confirmation dialog; rank 0, or
                // any other rank, gives effect 1, which is written at once.
                int effect = activity.device.getSafetyRank() == 1 ? 0 : 1;
                if (effect == 0) {

                    activity.showSafetyConfirmDialog(item, effect);
                    return;
                }
                new StringBuilder().append("effect=").append(effect).append("mCommonDevice.getSafetyRank()=").append(activity.device.getSafetyRank());
                SafetyToggleCallback callback = new SafetyToggleCallback(this, effect);
                // 2305 is the decimal form of 0x901, the safety rank key.
                DeviceManager.writeSingleParam(activity.device, 2305, new byte[]{(byte) effect}, callback);

            } else if ("JB_ON".equals(item.key)) {

                // Example: if the on flag is set, 0 is written, and OnGcCallback clears the row
                // once the write succeeds.
                int value = ((OgeLightModel) activity.device).isOnGC() ? 0 : 1;
                OnGcCallback cb = new OnGcCallback(this, value);
                DeviceManager.writeSingleParam(activity.device, 0xc01, new byte[]{(byte) value}, cb);
            } else if ("JB_OFF".equals(item.key)) {

                int value = ((OgeLightModel) activity.device).isOffGC() ? 0 : 1;
                OffGcCallback cb = new OffGcCallback(this, value);
                DeviceManager.writeSingleParam(activity.device, 0xc02, new byte[]{(byte) value}, cb);
            }
        } catch (Exception e) {
            // A failing cast or call is only printed, and the row stays as it was.
            e.printStackTrace();
        }
    }

    ToggleItemClickListener(DeviceSettingActivity activity, DeviceSettingActivity.SettingItem item) {
        this.activity = activity;
        this.item = item;
    }
}
