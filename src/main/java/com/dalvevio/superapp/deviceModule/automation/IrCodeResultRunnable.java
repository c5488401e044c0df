/*
 * Carries one code-set result and its appliance to TaskChooseActionActivity.applyIrCodeSet when
 * run on the UI thread.
 */
package com.dalvevio.superapp.deviceModule.automation;

import com.dalvevio.data.bean.BaseIRCodeResultBean;

class IrCodeResultRunnable implements Runnable {
    final IrCodeCallback owner;
    final BaseIRCodeResultBean bean;

    IrCodeResultRunnable(IrCodeCallback owner, BaseIRCodeResultBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public void run() {
        owner.activity.applyIrCodeSet(owner.model, bean);
    }
}
