/*
 * Receives the code-set answer for one IR appliance and hands it to the activity on the UI thread,
 * together with the appliance model so that applyIrCodeSet can pair them. A failure only shows a
 * load-failed toast.
 */
package com.dalvevio.superapp.deviceModule.automation;

import android.widget.Toast;

import com.dalvevio.api.OperationCallback;
import com.dalvevio.data.bean.BaseIRCodeResultBean;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.superapp.R;

class IrCodeCallback implements OperationCallback {
    final TaskChooseActionActivity activity;
    final OgeIRDeviceModel model;

    IrCodeCallback(TaskChooseActionActivity activity, OgeIRDeviceModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onSuccess(Object data) {
        handleIrCodeResult((BaseIRCodeResultBean) data);
    }

    @Override
    public void onFailure(int code, String message) {
        Toast.makeText(activity, R.string.data_load_failed, Toast.LENGTH_SHORT).show();
    }

    public void handleIrCodeResult(BaseIRCodeResultBean ogeInfraredCodeSet) {
        activity.runOnUiThread(new IrCodeResultRunnable(this, ogeInfraredCodeSet));
    }
}
