/*
 * Handles the reply to the factory-reset request. On success it waits, then runs RecoverRunnable
 * to delete the device. Error and timeout only show a toast, and the device stays in the list.
 */
package app.devicelist;

import android.widget.Toast;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

class RecoverCallback extends ResponseCallback {
    final ConfirmClickListener listener;

    @Override
    public void success(RequestInfo request, ResponseInfo response) {
        new StringBuilder().append("0x0F11 恢复出场设置 ").append(response.getCode());
        // clean up after the device has had time to reset
        listener.manager.handler.postDelayed(new RecoverRunnable(this), 1000);
    }

    RecoverCallback(ConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void error(RequestInfo request, ResponseInfo response) {
        // The device is kept locally on error and on timeout, unlike in deleteDevice.
        Toast.makeText(listener.manager.context, 2131821817, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void timeout(RequestInfo request) {
        Toast.makeText(listener.manager.context, 2131821820, Toast.LENGTH_SHORT).show();
    }
}
