/*
 * Handles the server reply to a group rename. On success it updates the local group and refreshes
 * the fragment's list; on failure it only shows a toast. It keeps the fragment, the group and the
 * requested name.
 */
package app.devicelist;

import cc.skyduino.volvotech.R;

import com.dalvevio.data.model.OgeUserGroupModel;

import app.sync.DeviceSyncScheduler;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import app.util3.ToastUtil;

class GroupRenameCallback extends ResponseCallback {
    final DeviceFragment fragment;
    final OgeUserGroupModel group;
    final String newName;

    @Override
    public void error(RequestInfo request, ResponseInfo response) {
        // Code 34 gets its own duplicate-name message. Any other error code is appended to a
        // generic failure text.
        if (response.getCode() == 34) {
            ToastUtil.showToast(fragment.getActivity(), fragment.getString(R.string.repeated_group_rename));
        } else {
            ToastUtil.showToast(fragment.getActivity(), fragment.getString(R.string.make_failed) + response.getCode() );
        }
    }

    @Override
    public void success(RequestInfo request, ResponseInfo response) {
        try {
            // Syncing starts before the local save. The group is renamed and persisted by id, then
            // the fragment redraws. An exception here shows nothing to the user.
            DeviceSyncScheduler.syncDevices();
            group.setGroupName(newName);
            group.update(group.getId());
            fragment.refreshDeviceList();
        } catch (Exception e) {
            new StringBuilder().append("error:").append(e);
        }
    }

    GroupRenameCallback(DeviceFragment fragment, OgeUserGroupModel group, String newName) {
        this.fragment = fragment;
        this.group = group;
        this.newName = newName;
    }

    @Override
    public void timeout(RequestInfo request) {
        ToastUtil.showToast(fragment.getActivity(), R.string.op_timeout);
    }
}
