/*
 * Lets the user pick a power state for the device from three rows and write it back. On creation
 * it looks up the current user's link to the device, then reads the power-state parameter and
 * ticks the matching checkbox. Clicking a row or its checkbox changes only the local powerState
 * value and the ticks. The nav bar's right-hand button sends that value: a zero result code closes
 * the screen, and any other code re-reads the state so the ticks match the device again.
 */
package com.dalvevio.superapp.controlModule.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvevio.api.ApiSettings;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.util.ByteUtils;
import app.params.ParamKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DevicePowerStateActivity extends BaseControlActivity {

    NavigationBar navBar;
    RelativeLayout onRow;
    CheckBox onCheck;
    RelativeLayout offRow;
    CheckBox offCheck;
    RelativeLayout standbyRow;
    CheckBox standbyCheck;
    /**
     * Holds the selected state. updateCheckBoxes maps 1 to on, 0 to off and 2 to standby, and -1
     * means nothing has been read or chosen yet, which leaves the boxes as the layout drew them.
     */
    private int powerState = -1; // 电源状态
    /**
     * The current user's link record to this device, looked up in onCreate. It may be null, and
     * sendPowerState writes only when it exists.
     */
    private OgeDeviceOfUser ownDevice;

    private void initViews() {
        navBar = (NavigationBar) this.findViewById(R.id.nav_bar);
        onRow = (RelativeLayout) findViewById(R.id.on_layout);
        onCheck = (CheckBox) findViewById(R.id.on_checkbox);
        offRow = (RelativeLayout) findViewById(R.id.off_layout);
        offCheck = (CheckBox) findViewById(R.id.off_checkbox);
        standbyRow = (RelativeLayout) findViewById(R.id.standby_layout);
        standbyCheck = (CheckBox) findViewById(R.id.standby_checkbox);
    }

    /**
     * Each row and its checkbox both forward to onViewClicked, so tapping either one selects the
     * same state.
     */
    private void bindClicks() {
        this.findViewById(R.id.state_on).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });

        this.findViewById(R.id.state_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });

        this.findViewById(R.id.state_standby).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        onCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        offCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        standbyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
    }

    private void loadPowerState() {
        List<Integer> memList = new ArrayList<>();
        memList.add(ParamKeys.POWER_STATE);
        // Only success is overridden here; this callback itself touches nothing on other outcomes.
        DeviceManager.readParams(device, memList, new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo resp) {
                Map<Integer, byte[]> map = (Map<Integer, byte[]>) resp.getResult();
                // Takes the first byte as the state. A value other than 0, 1 or 2 is stored but
                // leaves the ticks unchanged.
                powerState = map.get(ParamKeys.POWER_STATE)[0];
                updateCheckBoxes();
            }
        });
    }

    private void initNavigation() {
        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });

        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPowerState();
            }
        });

        // The initial read is issued from here, so it runs once per creation, after the views and
        // listeners exist.
        loadPowerState();
    }

    /**
     * For each of the three known values exactly one box is ticked, so the boxes behave like a
     * radio group. Any other value, including the initial -1, changes nothing.
     */
    private void updateCheckBoxes() {
        if (powerState == 1) {
            onCheck.setChecked(true);
            offCheck.setChecked(false);
            standbyCheck.setChecked(false);
        } else if (powerState == 0) {
            onCheck.setChecked(false);
            offCheck.setChecked(true);
            standbyCheck.setChecked(false);
        } else if (powerState == 2) {
            onCheck.setChecked(false);
            offCheck.setChecked(false);
            standbyCheck.setChecked(true);
        }
    }

    private void sendPowerState() {
        // Writing happens only when the link record exists and its user type is not 2. Otherwise a
        // short toast is shown and nothing is sent.
        if (ownDevice != null && ownDevice.getUserType() != 2) {
            List<Integer> memList = new ArrayList<>();
            memList.add(ParamKeys.POWER_STATE);
            List<byte[]> stateList = new ArrayList<>();
            // Sends the locally selected value as one byte, which may differ from what the device
            // last reported.
            stateList.add(ByteUtils.intToBytes(powerState, 1));
            DeviceManager.writeParams(device, memList, stateList, new ResponseCallback() {


                @Override
                public void after(RequestInfo requestInfo) {
                    dismissProgressDialogOnUi();
                }

                @Override
                public void before(RequestInfo requestInfo) {
                    // before and after bracket the request with the loading indicator, so it is
                    // dismissed whatever the outcome.
                    showLoadingMessage();
                }

                @Override
                public void success(RequestInfo requestInfo, ResponseInfo resp) {
                    // The toast with the raw outcome appears only in legacy version mode; closing
                    // or re-syncing below happens in both modes.
                    if (ApiSettings.legacyVersionMode) {
                        Toast.makeText(DevicePowerStateActivity.this, "设置结果：" + (resp.getResultCode() == 0 ? "成功" : "失败"), Toast.LENGTH_LONG).show();
                    }
                    if (resp.getResultCode() == 0) {
                        finish();
                    } else {
                        // 如果失败则同步一下
                        loadPowerState();
                    }
                }
            });
        } else {
            Toast.makeText(currentActivity, R.string.str_no_power_set, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_device_power_state);
        initViews();
        bindClicks();
        // Looked up once per creation by device ID and the signed-in user's ID; sendPowerState
        // depends on the result.
        ownDevice = OgeDeviceOfUser.findByDeviceAndUid(device.getDeviceID(),
                DeviceManager.getInstance().getUserId());
        initNavigation();
    }

    // on click handlers
    public void onViewClicked(View view) {
        // Row and checkbox IDs share a case, so either one picks the same state and refreshes the
        // boxes at once; unknown IDs are ignored.
        switch (view.getId()) {
            case R.id.on_checkbox:
            case R.id.state_on:
                powerState = 1;
                updateCheckBoxes();
                break;
            case R.id.off_checkbox:
            case R.id.state_off:
                powerState = 0;
                updateCheckBoxes();
                break;
            case R.id.standby_checkbox:
            case R.id.state_standby:
                powerState = 2;
                updateCheckBoxes();
                break;
            default:
                break;
        }
    }
}
