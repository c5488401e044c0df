/*
 * Last step of the factory-reset chain: handles the reply to the server delete request sent by
 * RecoverRunnable. It reaches the device and helper through runnable.callback.listener.
 */
package app.devicelist;

import com.dalvevio.api.BleConnectionManager;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

class DeleteCallback extends ResponseCallback {
    final RecoverRunnable runnable;

    @Override
    public void success(RequestInfo request, ResponseInfo response) {
        new StringBuilder().append("recoverDeleteDevice 0x0F11 删除设备（设备恢复出厂按钮使用） ").append(response.getCode());
        try {
            super.success(request, response);
            // RecoverRunnable already removed the local records, so on success the only step left
            // is to drop a live BLE link to the reset device.
            if (runnable.callback.listener.device.isBleOnLine()) {
                BleConnectionManager.getInstance().disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void timeout(RequestInfo request) {
        super.timeout(request);
        // If the server delete never completes, the device is still marked deleted locally, and
        // its user record is queued for a later upload.
        runnable.callback.listener.manager.deleteDeviceLocal(runnable.callback.listener.device);
    }

    DeleteCallback(RecoverRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void error(RequestInfo request, ResponseInfo response) {
        super.error(request, response);
        runnable.callback.listener.manager.deleteDeviceLocal(runnable.callback.listener.device);
    }
}
