/*
 * Device-list actions of rename, delete and factory reset, each ending in local database and
 * in-memory cleanup followed by change notifications from DeviceManager. Delete has two forms. The
 * server form removes the user-device row outright. The local fallback, deleteDeviceLocal, only
 * flags that row as deleted and queues it for upload. Factory reset runs as a chain:
 * ConfirmClickListener, then RecoverCallback, then RecoverRunnable, then DeleteCallback. That
 * chain reads context and handler from these fields. Name checks are static and return true when
 * the name is rejected.
 */
package app.devicelist;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import app.local.DeviceStateManager;
import app.sync.UploadQueueThread;
import com.dalvevio.common.constant.AppConstant;
import app.ui.dialog.InfoDialog;
import app.util.ApDeviceChecker;

import com.dalvevio.api.BleConnectionManager;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.superapp.view.InputDialog;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.io.UnsupportedEncodingException;

public class DeviceActionHelper {
    /**
     * Used for toasts and dialogs here, and read by RecoverCallback for its toasts.
     */
    Context context;
    /**
     * RecoverCallback posts the delayed reset cleanup on this handler.
     */
    Handler handler;

    public DeviceActionHelper(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }


    /**
     * Local-only delete, used when the server is skipped or fails. Any exception is caught and
     * printed, so a failure partway leaves the earlier steps done and skips the later ones.
     */
    void deleteDeviceLocal(OgeCommonDeviceModel device) {
        try {
            DeviceStateManager.getInstance().removeState(device.getDeviceID());
            DeviceManager.getInstance().getDevices().remove(device);
            OgeCommonDeviceModel.deleteByDid(device.getDeviceID());
            // The user-device row is kept but flagged deleted and not yet uploaded, so
            // UploadQueueThread can report the deletion later.
            OgeDeviceOfUser info = OgeDeviceOfUser.findByDeviceAndUid(device.getDeviceID(), DeviceManager.getInstance().getUserId());
            if (info != null) {
                info.setDeleted(true);
                info.setRecoverDeletedUpload(false);
                info.update(info.getId());
            }
            UploadQueueThread.enqueue(info);
            // Notifies the single device change before the list change, matching the order in
            // deleteDevice.
            DeviceManager.getInstance().notifyDeviceChanged(device);
            if (device.isBleOnLine()) {
                BleConnectionManager.getInstance().disconnect();
            }
            DeviceManager.getInstance().notifyDeviceListChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideKeyboard(View view) {
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns true when the name is rejected, after showing a toast. The limit is counted in bytes
     * of AppConstant.DEFAULT_CODE_TYPE, so a character that encodes to several bytes counts
     * several times.
     */
    public static boolean checkNameInput(Context context, EditText editText) {
        try {
            int length = -1;
            try {
                length = editText.getText().toString().trim().getBytes(AppConstant.DEFAULT_CODE_TYPE).length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // More than 32 bytes after trimming is rejected with one message.
            if (length > 32) {
                Toast.makeText(context, 2131821684, Toast.LENGTH_SHORT).show();
                return true;
            }
            // A name of only spaces trims to empty, gives length 0 and is rejected with a second
            // message.
            if (length == 0) {
                Toast.makeText(context, 2131821813, Toast.LENGTH_SHORT).show();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when both checks pass, and also when any other exception is caught.
        return false;
    }

    /**
     * Applies the same byte-length rules as checkNameInput to a plain string. InputDialog text is
     * validated this way.
     */
    public static boolean checkNameValid(Context context, String str) {
        try {
            int length = -1;
            try {
                length = str.trim().getBytes(AppConstant.DEFAULT_CODE_TYPE).length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (length > 32) {
                Toast.makeText(context, 2131821684, Toast.LENGTH_SHORT).show();
                return true;
            }
            if (length == 0) {
                Toast.makeText(context, 2131821813, Toast.LENGTH_SHORT).show();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows an input dialog seeded with the current name. The new name is sent to the device
     * first. The stored model is changed only when the reply code is 0.
     */
    public void renameDevice(OgeCommonDeviceModel device) {
        try {
            // Online state 2 blocks renaming with a toast and no dialog.
            if (device.getOnLineState() == 2) {
                Toast.makeText(context, 2131821779, Toast.LENGTH_SHORT).show();
                return;
            }
            InputDialog dialog = new InputDialog(context);
            dialog.show();
            dialog.setInputText(device.getDeviceName());
            new StringBuilder().append("前：").append(device.getDeviceName());
            dialog.setListener(new InputDialog.InputListener() {
                @Override
                public void onConfirm(String text) {

                    // A rejected name leaves the dialog's confirm handling without sending
                    // anything.
                    if (checkNameValid(context, text)) {
                        return;
                    }
                    // The request carries a renamed copy, so the original model keeps its old name
                    // until the device accepts.
                    OgeCommonDeviceModel copy = device.copy();
                    copy.setDeviceName(text);
                    DeviceManager.changeHostName(copy, new ResponseCallback() {
                        @Override
                        public void success(RequestInfo request, ResponseInfo response) {
                            new StringBuilder().append("build0x0202 重置版本: ")
                                    .append(response.getCode());
                            try {
                                // A success reply with a nonzero code changes nothing and shows no
                                // message.
                                if (response.getCode() == 0) {
                                    device.setDeviceName(text);
                                    device.update(device.getId());
                                    DeviceManager.getInstance().notifyDeviceListChanged();
                                    DeviceManager.getInstance().notifyDeviceNameChanged(text);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void error(RequestInfo request, ResponseInfo response) {
                            Toast.makeText(context, 2131821817, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void timeout(RequestInfo request) {
                            Toast.makeText(context, 2131821820, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onCancel() { }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes on the server and, on any reply failure, falls back to deleteDeviceLocal. Devices
     * for which ApDeviceChecker.isApDevice() is true go straight to the local path.
     */
    public void deleteDevice(OgeCommonDeviceModel device) {
        if (ApDeviceChecker.isApDevice()) {
            deleteDeviceLocal(device);
            return;
        }
        DeviceManager.sendDeviceIds(device, new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                new StringBuilder().append("build0x1306 删除设备: ")
                        .append(response.getCode());
                try {
                    DeviceStateManager.getInstance().removeState(device.getDeviceID());
                    DeviceManager.getInstance().getDevices().remove(device);
                    OgeCommonDeviceModel.deleteByDid(device.getDeviceID());
                    // The server accepted the delete, so the user-device row is removed outright
                    // instead of being flagged for upload.
                    OgeDeviceOfUser.deleteByDeviceAndUid(device.getDeviceID(), DeviceManager.getInstance().getUserId());
                    DeviceManager.getInstance().notifyDeviceChanged(device);
                    DeviceManager.getInstance().notifyDeviceListChanged();
                    // The BLE link is dropped after the notifications here, unlike in
                    // deleteDeviceLocal.
                    if (device.isBleOnLine()) {
                        BleConnectionManager.getInstance().disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void timeout(RequestInfo request) {
                // Timeout and error both fall back to the flagged local delete.
                deleteDeviceLocal(device);
            }

            @Override
            public void error(RequestInfo request, ResponseInfo response) {
                super.error(request, response);
                deleteDeviceLocal(device);
            }
        });
    }

    /**
     * Starts the factory-reset flow. A dialog is built whose title click runs
     * ConfirmClickListener.
     */
    public void recoverDevice(OgeCommonDeviceModel device) {
        // State 2 is accepted only while a BLE link is up; otherwise a toast is shown and no
        // dialog is built.
        if ((device.getOnLineState() == 2) &&
                (!device.isBleOnLine())) {
            Toast.makeText(context, 2131821779, Toast.LENGTH_SHORT).show();
            return;
        }
        final InfoDialog dialog = new InfoDialog(context);
        dialog.setContentText(context.getString(2131820625));
        dialog.setTitleClickListener(new ConfirmClickListener(this, dialog, device));
    }
}
