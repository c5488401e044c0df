/*
 * Completes a group rename started by DeviceFragment.renameGroup. On success it triggers a device
 * sync, renames and persists the local group, and rebuilds the fragment's list. On error it shows
 * a duplicate-name message for code 34 or a generic failure message with the code; on timeout it
 * shows a timeout message.
 */
package app.devicelist;

import cc.skyduino.volvotech.R;

import com.dalvevio.data.model.OgeUserGroupModel;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import app.util3.ToastUtil;

import app.sync.DeviceSyncScheduler;

/**
 * ResponseCallback for group rename operation.
 * Cross-references: DeviceFragment.renameGroup
 */
class GroupRenameCallback extends ResponseCallback {
    final OgeUserGroupModel group;
    final String newName;
    final DeviceFragment fragment;

    GroupRenameCallback(DeviceFragment fragment, OgeUserGroupModel group, String newName) {
        this.fragment = fragment;
        this.group = group;
        this.newName = newName;
    }

    @Override
    public void success(RequestInfo requestInfo, ResponseInfo response2) {
        try {
            DeviceSyncScheduler.syncDevices();
            this.group.setGroupName(this.newName);
            // The record is updated by its local database ID only after the name is set, and the
            // list rebuild is still subject to refreshDeviceList's checks.
            this.group.update(this.group.getId());
            this.fragment.refreshDeviceList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void error(RequestInfo requestInfo, ResponseInfo response) {
        if (response.getCode() == 34) {
            ToastUtil.show(this.fragment.getActivity(), this.fragment.getString(R.string.repeated_group_rename));
        } else {
            ToastUtil.show(this.fragment.getActivity(), this.fragment.getString(R.string.make_failed) + response.getCode());
        }
    }

    @Override
    public void timeout(RequestInfo requestInfo) {
        ToastUtil.showResId(this.fragment.getActivity(), R.string.op_timeout);
    }
}
