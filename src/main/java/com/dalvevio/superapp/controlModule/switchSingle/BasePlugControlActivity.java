/*
 * Shared base for plug and switch control screens. It binds the common status views, menu grid and
 * navigation bar, and keeps the screen in step with status reports from the TCP connection
 * service. onCreate casts the device to a switch model. initViews wires the views and builds menu
 * items from the model's meter and infrared attributes. setupStatusListener installs a connection
 * listener that syncs once connected and then subscribes to responses. Each accepted response
 * updates and saves the model, then runs the three abstract refresh hooks on the UI handler and
 * posts the model on EventBus.
 */
package com.dalvevio.superapp.controlModule.switchSingle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.service.DeviceTcpConnectService;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.deviceModule.ir.MenuItem;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import app.util.ByteUtils;

import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public abstract class BasePlugControlActivity extends BaseControlActivity {
    protected CommonAdapter adapter;
    protected RecyclerView recyclerView;
    protected NavigationBar navigationBar;
    ImageView ivIcon;
    ImageView ivBackground;
    TextView tvStatus;
    protected TextView tvOnlineState;
    TextView tvPower;
    TextView tvVoltage;
    TextView tvCurrent;
    TextView tvMeterValue;
    TextView tvSubtitle;
    TextView tvExtra;
    protected OgeSwitchModel switchModel;
    protected List irDevices;
    /**
     * Starts 2000 ms in the past so that, for subtype 30, the first status report is not dropped
     * by the 1500 ms window in handleStatus.
     */
    protected long lastCommandTime = System.currentTimeMillis() - 2000;

    RelativeLayout layoutPanel;
    LinearLayout layoutInfo;
    /**
     * Both are reset to zero for subtype 30 on each accepted status report; subclasses set and
     * read them.
     */
    protected long lastOnTime;
    protected long lastOffTime;
    protected long lastStatusTime;

    /**
     * Asks the service for fresh status only when the model exists, its online state is nonzero
     * and the service is bound; otherwise nothing is sent.
     */
    protected void sendSwitchModel() {
        try {
            if (switchModel != null && switchModel.getOnLineState() != 0) {
                if (tcpConnectService != null) {
                    tcpConnectService.queryDevice(switchModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void openTargetActivity(MenuItem menuItem) {
        Intent intent = new Intent(this, menuItem.getTargetActivity());
        intent.putExtra("OgeCommonDeviceModel", device);
        // Opens the menu item's screen, passing the device under the key "OgeCommonDeviceModel"
        // and using request code 999.
        startActivityForResult(intent, 999);
    }

    protected void initViews() {
        // A null switch model closes the screen before any view is touched.
        if (switchModel == null) {
            finish();
            return;
        }
        // These lookups by id need a content view with these ids already set, or they return null.
        tvOnlineState = (TextView) findViewById(R.id.tvOnlineState);
        int onLineState = device.getOnLineState();
        // Only an online state of 2 shows the label; any other value hides it.
        if (onLineState == 2) {
            tvOnlineState.setVisibility(View.VISIBLE);
        } else {
            tvOnlineState.setVisibility(View.GONE);
        }
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        ivBackground = (ImageView) findViewById(R.id.iv_bg);
        tvMeterValue = (TextView) findViewById(R.id.tv_meter_value);
        tvSubtitle = (TextView) findViewById(R.id.tv_subtitle);
        tvExtra = (TextView) findViewById(R.id.tv_extra);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvPower = (TextView) findViewById(R.id.tv_power);
        tvVoltage = (TextView) findViewById(R.id.tv_voltage);
        tvCurrent = (TextView) findViewById(R.id.tv_current);
        layoutPanel = (RelativeLayout) findViewById(R.id.layoutPanel);
        layoutInfo = (LinearLayout) findViewById(R.id.layoutInfo);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });

        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Virtual devices get a toast instead of the settings screen.
                if (device.isVirtualDevice()) {
                    Toast.makeText(BasePlugControlActivity.this, R.string.dialog_not_virtual, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(currentActivity, DeviceSettingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                startActivity(intent);
            }
        });

        navigationBar.setRightTextColor(R.color.white);
        // The meter flag is passed as meterAttr != 1, which matches the hiding of the meter views
        // below when meterAttr equals 1.
        irDevices = MenuItem.buildPlugMenuItems(this, switchModel.getMeterAttr() != 1, switchModel.getInfraredAttr() != 0, switchModel);
        adapter = new CommonAdapter<MenuItem>(this, R.layout.grid_view_item, irDevices) {
            @Override
            protected void convert(ViewHolder holder, final MenuItem item, final int position) {
                holder.setText(R.id.name, item.getName());
                holder.setImageResource(R.id.icon, item.getIconRes());
                holder.setOnClickListener(R.id.layoutGridViewItem, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks the item up by position in irDevices, the same list the adapter
                        // was built from.
                        openTargetActivity((MenuItem) irDevices.get(position));
                    }
                });
            }
        };
        // The span count equals the number of menu items, so all entries sit in one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, irDevices.size());
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        navigationBar.setText(device.getDeviceName());
        navigationBar.getTitleTextView().setTextColor(ContextCompat.getColor(this, R.color.white));
        if (switchModel.getMeterAttr() == 1) {
            tvMeterValue.setVisibility(View.GONE);
            layoutInfo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class's device is cast here, and initViews relies on this field.
        switchModel = (OgeSwitchModel) device;
    }

    protected void setupStatusListener() {
        listener = new ServiceConnectionListener() {
            @Override
            public void onConnected() {
                // The sync runs before the response listener is registered.
                syncDevice();
                tcpConnectService.setListener(new DeviceTcpConnectService.ResponseListener() {
                    @Override
                    public void onResponse(Object o) {
                        handleStatus((Map) o);
                    }

                    private void refreshViews() {
                        updateStatusViews();
                        updateTimers();
                        updateControls();
                        // The post comes after the three hooks, so subscribers receive the model
                        // after the views have been updated from it.
                        EventBus.getDefault().post(switchModel, "BasePlugControlActivity");
                    }


                    public void handleStatus(Map response) {
                        // ignore status reports arriving shortly after a command
                        if (device.getDeviceSubType() == 30) {
                            // For subtype 30, a report within 1500 ms of the last command is
                            // dropped; e.g. a report 1000 ms after a command is ignored, while one
                            // at 1600 ms is applied.
                            if (System.currentTimeMillis() - lastCommandTime < 1500) {
                                return;
                            }
                        }
                        String deviceName = (String) response.get("device_name");
                        byte[] status = (byte[]) response.get("status");
                        switchModel.setDeviceName(deviceName);
                        switchModel.parseWorkStatus(status);
                        // The parsed model is saved under its own id before the views refresh.
                        switchModel.update(switchModel.getId());
                        lastStatusTime = System.currentTimeMillis();
                        new StringBuilder().append("0x0301 查询的工作状态:").append(ByteUtils.bytesToHexString(status));
                        if (switchModel.getDeviceSubType() == 30) {
                            lastOnTime = 0;
                            lastOffTime = 0;
                        }
                        // View updates are posted through uiHandler rather than run inside the
                        // service callback.
                        uiHandler.post(() -> refreshViews());
                    }
                });
            }

            @Override
            public void onDisconnected() {

            }
        };
    }

    /** Posts the model under the tag "BasePlugControlActivity" for subscribers elsewhere. */
    protected void notifyDeviceUpdated() {
        EventBus.getDefault().post(switchModel, "BasePlugControlActivity");
    }

    /**
     * Subclass hooks that refreshViews runs on the UI handler after each accepted report, in the
     * order status views, timers, controls.
     */
    protected abstract void updateStatusViews();

    protected abstract void updateTimers();

    protected abstract void updateControls();
}
