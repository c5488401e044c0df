/*
 * Shared base for the device-configuration screens. It keeps the foundDevices list that subclasses
 * display, filtering and de-duplicating entries in addDevice and telling an optional
 * DeviceListListener about each change through TaskRunner. handlePacket validates a raw packet,
 * unpacks it through NativeApis and parses it into a device model. It then reconciles that model
 * with any locally stored device before adding it. onCreate sets up the Wi-Fi helper, reads the
 * VirtualDeviceType extra and registers a local receiver, so a success broadcast from any
 * configuration screen closes every open one; onDestroy unregisters it.
 */
package com.dalvevio.superapp.deviceConfigModule.sta;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvevio.HttpResponse.VirtualDeviceType;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.NativeApis;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.parser.DataParser0x0001;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;

import app.util.ByteUtils;
import app.util.TaskRunner;
import app.util.CurrentWifiHelper;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

import app.ui.dialog.MessageDialog;
import com.dalvevio.superapp.R;

public class BaseConfigActivity extends BaseCompatActivity {
    /**
     * Created in onCreate; getConfigPassword catches the exception if it is used earlier.
     */
    protected CurrentWifiHelper configHelper;
    protected SuccessReceiver successReceiver;
    protected VirtualDeviceType virtualDeviceType;
    /**
     * Subclass adapters and SubmitClickListener index this list directly, and the toast runnables
     * read it by the positions captured at submit time.
     */
    protected List<OgeCommonDeviceModel> foundDevices = new ArrayList<OgeCommonDeviceModel>();
    protected DeviceListListener listener;

    /**
     * Each screen registers its own instance, so one success broadcast finishes every
     * configuration activity still alive in the process.
     */
    public class SuccessReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            new StringBuilder().append("BaseConfigActivity - registerMyReceiver 收到信号,关闭页面: ").append(getClass());
            finish();
        }
    }

    private void registerLogoutReceiver() {
        successReceiver = new SuccessReceiver();
        IntentFilter filter = new IntentFilter();
        // Same action string that sendSuccessBroadcast sends.
        filter.addAction("com.dalvevio.superapp.DeviceConfigModule.STA.SUCCESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(successReceiver, filter);
    }

    public interface DeviceListListener {
        void onDeviceRemoved();

        void onDeviceAdded();
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setListener(DeviceListListener listener) {
        this.listener = listener;
    }

    /**
     * Drops devices that DeviceManager rejects. In package com.dalvevio.lt0402 it also drops main
     * type 3 devices unless the sub type is 3 or 4. A model already in the list by equals is not
     * added again.
     */
    protected void addDevice(OgeCommonDeviceModel model) {
        if (!DeviceManager.getInstance().isDeviceAllowed(model)) {
            return;
        }
        if (getApplicationInfo().packageName.equals("com.dalvevio.lt0402") && model.getDeviceMainType() == 3 && model.getDeviceSubType() != 3 && model.getDeviceSubType() != 4) {
            return;
        }
        if (!foundDevices.contains(model)) {
            foundDevices.add(model);
            if (listener != null) {
                // The listener field is read inside the runnable when it runs, not when it is
                // queued.
                TaskRunner.getInstance().execute(new Runnable() {
                    public void run() {
                        listener.onDeviceAdded();
                    }
                });
            }
        }
    }

    /**
     * The listener is notified even if the model was not in the list, for example when it is null.
     */
    protected void removeDevice(final OgeCommonDeviceModel removeModel) {
        foundDevices.remove(removeModel);
        if (listener != null) {
            TaskRunner.getInstance().execute(new Runnable() {
                public void run() {
                    listener.onDeviceRemoved();
                }
            });
        }
    }

    protected void handlePacket(byte[] bytes, String wifiSSID) {
        // The whole check-and-reconcile runs under the activity's lock, so two packets cannot
        // reconcile the same device at once.
        synchronized (this) {
            // At least 76 bytes are required because the type bytes at offsets 74 and 75 are read
            // below.
            if (bytes == null || bytes.length < 76) {
                return;
            }
            // Packet must start with FE F0 and carry F0 FE at offset 38
            if ((bytes[0] & 255) != 254 || (bytes[1] & 255) != 240) {
                return;
            }
            if ((bytes[38] & 255) != 240 || (bytes[39] & 255) != 254) {
                return;
            }
            // Masking with 255 reads the bytes as unsigned, so a byte of -1 becomes 255.
            int deviceMainType = bytes[74] & 255;
            int deviceSubType = bytes[75] & 255;
            // Main type 3 with sub type 11, and main type 1 with sub type 161, 167 or 168, are
            // dropped before any decoding.
            if (deviceMainType == 3 && deviceSubType == 11) {
                return;
            }
            if (deviceMainType == 1 && (deviceSubType == 161 || deviceSubType == 167 || deviceSubType == 168)) {
                return;
            }
            ProtocolHeader protocolHeader = new ProtocolHeader();
            int dataLength = ByteUtils.getDataLength(bytes);
            // Bounds the buffer by the packet size; for example, a 120-byte packet that declares
            // 200 bytes of data is rejected.
            if (dataLength < 0 || dataLength > bytes.length) {
                return;
            }
            byte[] businessDataFull = new byte[dataLength];
            // A non-zero result from the native unpacking means failure, and the packet is
            // dropped.
            if (NativeApis.disassemblyPackage(bytes, protocolHeader, businessDataFull) != 0) {
                return;
            }
            // The byte is widened as signed before formatting, so a value of 0x82 is stored as
            // "-126".
            protocolHeader.setProtocolVersion(String.valueOf((int) bytes[4]));
            if (protocolHeader.getBusinessCode() == 1) {
                return;
            }
            DataParser0x0001 parser0x0001 = new DataParser0x0001();
            OgeCommonDeviceModel model = parser0x0001.parse(protocolHeader, businessDataFull);
            if (model == null) {
                return;
            }
            // Models with any other safety rank are ignored entirely.
            if (model.getSafetyRank() == 0) {
                OgeCommonDeviceModel local = DeviceManager.getInstance().getDevice(model.getDeviceID());
                if (local != null) {
                    // Example: local reset version 2 and packet version 3 means the stored device,
                    // its DeviceManager entry and the current user's link are all deleted, and the
                    // packet's model is then added.
                    if (local.getResetVersion() < model.getResetVersion() || local.isPasswordAllEmpty()) {
                        local.delete();
                        DeviceManager.getInstance().getDevices().remove(local);
                        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(local.getDeviceID(), DeviceManager.getInstance().getUserId());
                        new StringBuilder().append("本地版本=").append(local.getResetVersion()).append("多播版的版本=").append(model.getResetVersion());
                        new StringBuilder().append("local.getNormalPassword=").append(local.getDevicePsw()).append("ADMIN=").append(local.getDeviceManagerPsw());
                        if (deviceOfUser != null) {
                            deviceOfUser.delete();
                        }
                    } else if (OgeDeviceOfUser.findByDeviceAndUid(model.getDeviceID(), DeviceManager.getInstance().getUserId()) != null) {
                        return;
                    } else {
                        // Otherwise only the stored record is deleted before the model is added
                        // below.
                        local.delete();
                    }
                }
                // Reached when there is no local copy, or once the local copy has been deleted.
                addDevice(model);
            }
        }
    }

    /**
     * A local broadcast reaches only receivers in this process, including the sender's own
     * SuccessReceiver.
     */
    protected void sendSuccessBroadcast() {
        Intent intent = new Intent("com.dalvevio.superapp.DeviceConfigModule.STA.SUCCESS");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public String getConfigPassword() {
        try {
            // Returns an empty string if the helper throws, including when configHelper is still
            // null.
            return configHelper.getWifiPassword();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are set before a subclass's own onCreate code runs after its super call.
        configHelper = new CurrentWifiHelper(this);
        virtualDeviceType = (VirtualDeviceType) getIntent().getSerializableExtra("VirtualDeviceType");
        registerLogoutReceiver();
    }

    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(successReceiver);
    }

    protected void showApDialog(int type) {
        String message = null;
        String aPPrefix = null;
        String title;
        // If the second description throws, message keeps its value and title becomes null; if the
        // first throws, both stay null.
        try {
            message = getString(R.string.ap_guide_step1_prefix) + virtualDeviceType.getDespBeanFromMultilingualDescribes().getAPConfigDesp();
            title = getString(R.string.ap_guide_step2_prefix) + virtualDeviceType.getDespBeanFromMultilingualDescribes().getAPConfigDesp2();
        } catch (Exception e) {
            e.printStackTrace();
            title = null;
        }
        try {
            // Yields "<prefix>_xxxx", or null if the description is unavailable.
            aPPrefix = virtualDeviceType.getDespBeanFromMultilingualDescribes().getAPPrefix() + "_xxxx";
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        int headerImgId = 2131231625;
        // Types 1, 2 and 3 pick their own header images; any other value keeps the default.
        if (type == 1) {
            headerImgId = 2131231400;
        } else if (type == 2) {
            headerImgId = 2131231626;
        } else if (type == 3) {
            headerImgId = 2131231398;
        }
        MessageDialog.MessageParams messageParams = new MessageDialog.MessageParams(message, title, R.string.ap_guide_connect_hotspot, aPPrefix, R.string.ap_guide_go_to_wifi_settings, headerImgId, 2131623938);
        new MessageDialog(currentActivity, messageParams).setConfirmListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Posts 2 under the tag EVENT_CHANGE_CONFIG_TYPE on EventBus before opening the
                // system Wi-Fi settings.
                EventBus.getDefault().post(Integer.valueOf(2), "EVENT_CHANGE_CONFIG_TYPE");
                openWifiSettings();
            }
        });
    }
}
