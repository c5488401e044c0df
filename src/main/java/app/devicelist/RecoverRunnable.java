/*
 * Deletes a reset device locally and then asks the server to delete it. DeleteCallback handles
 * that reply. RecoverCallback posts this runnable, and it reaches the device through
 * callback.listener.
 */
package app.devicelist;

import app.local.DeviceStateManager;

import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;

class RecoverRunnable implements Runnable {
    final RecoverCallback callback;

    @Override
    public void run() {
        // The device is removed from state, memory and both tables before the server request, so
        // the list updates right away whatever the reply.
        DeviceStateManager.getInstance().removeState(callback.listener.device.getDeviceID());
        com.dalvevio.api.DeviceManager.getInstance().getDevices().remove(callback.listener.device);
        OgeCommonDeviceModel.deleteByDid(callback.listener.device.getDeviceID());
        OgeDeviceOfUser.deleteByDeviceAndUid(callback.listener.device.getDeviceID(), com.dalvevio.api.DeviceManager.getInstance().getUserId());
        com.dalvevio.api.DeviceManager.getInstance().notifyDeviceListChanged();
        // This call does not wait for the reply. The device-changed notice below is sent while the
        // request is still in flight.
        com.dalvevio.api.DeviceManager.deleteDeviceById(callback.listener.device, new DeleteCallback(this));
        com.dalvevio.api.DeviceManager.getInstance().notifyDeviceChanged(callback.listener.device);
    }

    RecoverRunnable(RecoverCallback callback) {
        this.callback = callback;
    }
}
