/*
 * Shows a device's basic details on one screen. onCreate wires the views and fills them at once
 * from the locally held device object. Once the connection listener's onConnected fires,
 * requestDetails reads seven parameters from the device and overwrites or adds fields with the
 * live values. A read that times out reschedules itself through uiHandler, and onDestroy drops
 * those pending posts. Taps on the MAC label are counted in tapCount, and enough of them unhide an
 * extra panel.
 */
package com.dalvevio.superapp.controlModule.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.util.ByteUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.simple.eventbus.EventBus;

// 设备基础信息
public class DeviceInformationActivity extends BaseControlActivity {

    TextView productAttributes;
    TextView serialNumber;
    TextView statusText;
    TextView vendorName;
    TextView productModel;
    /**
     * Counts taps on the MAC label from zero and is never reset here, so once the hidden panel is
     * shown it stays shown.
     */
    int tapCount;
    NavigationBar navBar;
    ImageView deviceIcon;
    TextView deviceName;
    TextView macAddress; // 设备MAC
    TextView firmwareVersion; // 固件版本
    TextView deviceId;
    TextView typeCode; // 设备型号短码
    LinearLayout hiddenPanel;
    TextView hardwareInfo;

    private void initViews() {
        navBar = (NavigationBar) this.findViewById(R.id.nav_bar);
        deviceIcon = (ImageView) this.findViewById(R.id.device_img);
        deviceName = (TextView) findViewById(R.id.txtview_devicename);
        macAddress = (TextView) findViewById(R.id.tv_device_mac);
        firmwareVersion = (TextView) findViewById(R.id.tv_version);
        deviceId = (TextView) findViewById(R.id.tv_device_id);
        productAttributes = (TextView) findViewById(R.id.tv_device_attributes);
        typeCode = (TextView) findViewById(R.id.tv_device_type_code);
        hiddenPanel = (LinearLayout) findViewById(R.id.hidden_info);
        serialNumber = (TextView) findViewById(R.id.tv_device_serial_number);
        hardwareInfo = (TextView) findViewById(R.id.tv_hw);
        statusText = (TextView) findViewById(R.id.tv_status);
        vendorName = (TextView) findViewById(R.id.tv_supplier);
        productModel = (TextView) findViewById(R.id.tv_device_model);
    }

    /**
     * Fills the views from the cached device model without contacting the device. The icon load is
     * wrapped so a Glide failure is logged and the remaining fields are still set.
     */
    private void showDeviceInfo() {
        try {
            Glide.with(this).load(device.getDeviceIconUri()).into(deviceIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        deviceName.setText(device.getDeviceName());
        macAddress.setText(device.getDeviceMAC().toUpperCase());
        // An empty firmware string leaves the layout's default text in place. requestDetails later
        // sets a "v"-prefixed value read from the device.
        if (!TextUtils.isEmpty(device.getFirmwareVersion())) {
            firmwareVersion.setText(device.getFirmwareVersion());
        }
        // The short code is the main type as two decimal digits followed by the sub type as two
        // lowercase hex digits; main type 3 and sub type 26 give "031a".
        typeCode.setText(String.format("%02d", device.getDeviceMainType())
                + String.format("%02x", device.getDeviceSubType()));

        deviceId.setText("" + device.getDeviceID());
        // Arrays.toString renders the attribute bytes as a bracketed list such as "[1, 0, 5]".
        productAttributes.setText(Arrays.toString(device.getProductAttribute()));
    }

    private void initNavBar() {
        navBar.setText(R.string.device_info);
        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the listener first; its onConnected callback is what starts the live read in
        // requestDetails.
        initCallback();
        // Android requires window features to be requested before content is added, so this comes
        // before setContentWithStatusBar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBar(R.layout.activity_information_device);
        initViews();
        bindListeners();

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        EventBus.getDefault().register(this);

        initNavBar();
        showDeviceInfo();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending retry posted by the timeout handler, so requestDetails does not
        // run after the screen is gone.
        uiHandler.removeCallbacksAndMessages(null);
    }

    public void revealHiddenPanel() {
        // The check runs before the increment, so taps one to six raise the count from 0 to 6, and
        // the panel appears on the seventh tap and every tap after.
        if (tapCount > 5) {
            hiddenPanel.setVisibility(View.VISIBLE);
        }
        tapCount++;
    }

    public void requestDetails() {
        // firmware version, status, serial number, hardware info, product attributes, vendor, product model
        List<Integer> memList = Arrays.asList(261, 2564, 1025, 1793, 268, 275, 1537);
        // All keys go out in one request; the result map is keyed by the same integers as memList.
        DeviceManager.readParams(device, memList, new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo resp) {
                try {
                    Map<Integer, byte[]> map = (Map<Integer, byte[]>) resp.getResult();
                    // A missing key or a too-short byte array throws into the catch below. That
                    // skips every update after that point, while fields already set keep their new
                    // text.
                    Objects.requireNonNull(map.get(261));
                    // The version is byte 0 as is, a dot, then byte 1 padded to two digits; bytes
                    // {2, 5} display as "v2.05".
                    String version = map.get(261)[0] + "."
                            + String.format("%02d", map.get(261)[1]);
                    firmwareVersion.setText("v" + version);
                    byte status = map.get(2564)[0];
                    // A status byte of zero selects the factory string; any other value selects
                    // the shipping string.
                    statusText.setText((status == 0 ? getString(R.string.status_factory) : getString(R.string.status_shipping)));
                    device.update(device.getId());

                    serialNumber.setText(ByteUtils.bytesToString(map.get(1025)));
                    hardwareInfo.setText(ByteUtils.bytesToString(map.get(1793)));
                    productAttributes.setText(Arrays.toString(map.get(268)));
                    // new String decodes these bytes with the platform default charset.
                    vendorName.setText(new String(map.get(275)));
                    productModel.setText(new String(map.get(1537)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                // Retries the full read every six seconds for as long as requests keep timing out;
                // onDestroy clears these pending posts, and a read that times out after the screen
                // closed posts none, so a closed screen stops retrying.
                if (isDestroyed()) {
                    return;
                }
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestDetails();
                    }
                }, 6000);
            }
        });
    }

    private void bindListeners() {
        // repeated taps on the MAC reveal the hidden info panel
        macAddress.setOnClickListener(v -> this.onMacClicked(v));
    }

    private void initCallback() {
        // Only onConnected does anything, and each call to it starts a fresh full read.
        listener = new ServiceConnectionListener() {// 连接回调
            @Override
            public void onDisconnected() {
            }

            @Override
            public void onConnected() {
                requestDetails();
            }

        };
    }

    private void onMacClicked(View v) {
        revealHiddenPanel();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
