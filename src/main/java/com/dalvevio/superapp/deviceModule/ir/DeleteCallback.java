/*
 * Reports the result of deleting one IR appliance. It reaches the list screen through the chain
 * confirmListener.listener.activity. On success it removes the appliance's row and redraws the
 * list. On error or timeout it only shows a toast, so the row stays.
 */
package com.dalvevio.superapp.deviceModule.ir;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.util3.ToastUtil;
import com.dalvevio.superapp.R;

class DeleteCallback extends ResponseCallback {
    final DeleteConfirmListener confirmListener;

    DeleteCallback(DeleteConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void before(RequestInfo info) {
        super.before(info);
    }

    @Override
    public void after(RequestInfo info) {
        super.after(info);
    }

    @Override
    public void error(RequestInfo info, ResponseInfo response) {
        super.error(info, response);
        ToastUtil.show(confirmListener.listener.activity.currentActivity, R.string.make_failed);
    }

    @Override
    public void success(RequestInfo info, ResponseInfo response) {
        super.success(info, response);
        // The model came from activity.items in the long-press handler, so removing it drops that
        // row; notifyDataSetChanged then redraws every row, because no single position is tracked.
        confirmListener.listener.activity.items.remove(confirmListener.model);
        confirmListener.listener.activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void timeout(RequestInfo info) {
        super.timeout(info);
        ToastUtil.show(confirmListener.listener.activity.currentActivity, R.string.op_timeout);
    }
}
