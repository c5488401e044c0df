/*
 * Drives one fan from a control screen. The device model inherited from BaseControlActivity is
 * cast to fanModel, and the power icon and five speed buttons all go through sendSpeed. sendSpeed
 * ignores clicks closer together than 200 ms and changes the model directly for a virtual device.
 * Otherwise it sends a modified copy via DeviceManager.controlFan and applies the change to
 * fanModel only when the reply reports success. refreshViewState redraws speed, power icon, fan
 * animation and power reading from fanModel after local changes, device updates and reports
 * handled by DeviceStatusListener.
 */
package com.dalvevio.superapp.controlModule.fan;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFanModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.deviceModule.ir.MenuItem;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

public class FanControlActivity extends BaseControlActivity {
    private TextView[] speedViews = new TextView[5];
    /**
     * Numbers shown on the speed buttons; button i sends speed i + 1.
     */
    private final int[] speedValues = {1, 2, 3, 4, 5};

    protected OgeFanModel fanModel;

    TextView speed1Text;
    TextView speed2Text;
    TextView speed3Text;
    TextView speed4Text;
    TextView speed5Text;
    TextView offlineText;
    NavigationBar navBar;
    ImageView powerIcon;
    RecyclerView irList;
    ImageView fanIcon;
    TextView powerText;
    TextView timerText;
    private AnimationDrawable fanAnimation;

    protected List irDevices;

    /**
     * Time of the last accepted speed or power click, used by sendSpeed's 200 ms filter.
     */
    private long lastClickTime = 0L;
    private void clearSpeedSelection() {
        for (TextView v : speedViews) {
            v.setSelected(false);
        }
    }
    private void findViews() {
        navBar = findViewById(R.id.navigationBar);
        offlineText = findViewById(R.id.device_offline);
        powerIcon = findViewById(R.id.power);
        irList = findViewById(R.id.listView);
        fanIcon = findViewById(R.id.img_inside);
        powerText = findViewById(R.id.power_consumption);
        timerText = findViewById(R.id.timing_hint);
        speed1Text = findViewById(R.id.fan_speed_level_one);
        speed2Text = findViewById(R.id.fan_speed_level_two);
        speed3Text = findViewById(R.id.fan_speed_level_three);
        speed4Text = findViewById(R.id.fan_speed_level_four);
        speed5Text = findViewById(R.id.fan_speed_level_five);
    }

    protected CommonAdapter irAdapter;
    private void setupContent() {
        speedViews = new TextView[]{speed1Text, speed2Text, speed3Text, speed4Text, speed5Text};

        for (int i = 0; i < speedViews.length; i++) {
            speedViews[i].setText(String.valueOf(speedValues[i]));
            final int finalI = i;
            speedViews[i].setOnClickListener(v -> onSpeedClicked(finalI, v));
        }
        navBar.setOnNavBackListener(this::finish);
        navBar.setOnDrawableRightClickListener(this::onSettingsClicked);
        navBar.setText(device.getDeviceName());
        irDevices = MenuItem.buildFanMenuItems(this);
        irAdapter = new CommonAdapter(FanControlActivity.this, R.layout.item_ir_menu_item,
                irDevices) {
            @Override
            protected void convert(ViewHolder viewHolder, Object item, int position) {
                bindItem(viewHolder, (MenuItem) item, position);
            }

            protected void bindItem(ViewHolder holder, MenuItem item, int position) {
                holder.setText(R.id.text_item, item.getName());
                holder.setImageResource(R.id.icon_item, item.getIconRes());
                holder.setOnClickListener(R.id.layout_item_root, v -> onItemClicked(position, v));
            }

            private void onItemClicked(int position, View v) {
                openItemActivity((MenuItem) irDevices.get(position));
            }
        };
        // The span count equals the item count, so all menu items sit in one row.
        // GridLayoutManager rejects a span count below 1, so an empty menu list would throw here,
        // inside onCreate's try block.
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(FanControlActivity.this, irDevices.size());
        irList.setLayoutManager(gridLayoutManager);
        irList.setAdapter(irAdapter);
        fanAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.fan_animation);
        fanIcon.setBackgroundDrawable(fanAnimation);
        // An online state of 2 is shown as offline.
        offlineText.setVisibility(fanModel
                .getOnLineState() == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Virtual devices get a tip toast instead of the settings screen.
     */
    private void onSettingsClicked(View v) {
        if (device.isVirtualDevice()) {
            Toast.makeText(this, R.string.add_device_tips3, Toast.LENGTH_SHORT).show();
            return;
        }
        final Intent intent = new Intent(currentActivity, DeviceSettingActivity.class);
        intent.putExtra("OgeCommonDeviceModel", device);
        startActivity(intent);
    }

    /**
     * Gear 0 toggles power; gears 1 to 5 switch the fan on at that speed.
     */
    private void sendSpeed(int gear) {
        // Clicks within 200 ms of the last accepted one are dropped, and only accepted clicks move
        // lastClickTime. With clicks at 1000, 1150 and 1250 ms, the second is ignored and the
        // third goes through.
        if (System.currentTimeMillis() - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // For a virtual device the model is changed and redrawn directly; a power toggle also
        // writes 0 into the gear byte.
        if (device.isVirtualDevice()) {
            if (gear == 0) {
                fanModel.setSwitchState(!fanModel.isSwitchState());
            } else {
                fanModel.setSwitchState(true);
            }
            fanModel.getSwitchData()[1] = (byte) gear;
            refreshViewState();
            return;
        }
        ResponseCallback responseCallback = new ResponseCallback() {

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                // On success the new switch state is taken from the request's tag (1 means on),
                // and the gear is kept unless this was a power toggle.
                boolean result =  (Boolean) response.getData();
                if (result) {
                    int action = (Integer) requestInfo.getTag();
                    fanModel.setSwitchState(action == 1);
                    if (gear != 0) {
                        fanModel.getSwitchData()[1] = (byte) gear;
                    }
                    refreshViewState();
                    FanControlActivity.this.syncDeviceTime();
                }
            }
        };
        // A copy is sent so fanModel changes only once the reply confirms it. For a speed, byte 0
        // of the switch data is set to 1 and byte 1 holds the gear.
        final OgeFanModel fan = fanModel.copy();
        if (gear != 0) {
            fan.getSwitchData()[0] = 0x01;
            fan.getSwitchData()[1] = (byte) gear;
        } else {
            fan.setSwitchState(!fanModel.isSwitchState());
        }
        DeviceManager.controlFan(fan, responseCallback);
    }

    /**
     * Shows the selected speed, power-on icon and running animation only when switch byte 0 is 1
     * and the online state is not 2. Otherwise the selection is cleared and the animation stopped.
     */
    void refreshViewState() {
        if (fanModel.getSwitchStateByIndex(0) == 0x01 && fanModel.getOnLineState()!=2) {
            for (int i = 1; i <= speedViews.length; i++) {
                // The speed view at index gear-1 is selected; if byte 1 matches no button, the
                // current selection is left as it is.
                if (i == fanModel.getSwitchData()[1]) {
                    clearSpeedSelection();
                    speedViews[i - 1].setSelected(true);
                }
            }
            powerIcon.setImageResource(R.drawable.night_icon_power_2);
            if (fanAnimation!=null&&!fanAnimation.isRunning()) {
                fanAnimation.start();
            }
        } else {
            clearSpeedSelection();
            powerIcon.setImageResource(R.drawable.night_icon_power_1);
            if (fanAnimation!=null&&fanAnimation.isRunning()) {
                fanAnimation.stop();
            }
        }
        // Power is divided by 1000 and shown with two decimals; for example, 1500 becomes 1.50.
        powerText.setText(String.format("%.2f", fanModel.getCurrentPower() * 1.0 / 1000));
    }


    @Override
    public void onDeviceOffline() {
        try {
            offlineText.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeviceOnline() {
        try {
            offlineText.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cast and the screen setup share one try block. A failure there is printed and skips
     * whatever setup follows it, including initListener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_fan_control);
        findViews();
        bindPowerIcon();
        try {
            fanModel = (OgeFanModel) device;
            setupContent();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshViewState();
        // Virtual devices skip the title refresh.
        if (device.isVirtualDevice()) {
            return;
        }
        if (device == null) {
            finish();
            return;
        }
        navBar.setText(device.getDeviceName());
    }

    protected void openItemActivity(MenuItem item) {
        Intent intent = new Intent(this, item.getTargetActivity());
        intent.putExtra("OgeCommonDeviceModel", device);
        startActivity(intent);
    }

    /**
     * Reports that are null, not fan models, or for another device id are ignored. Matching ones
     * are parsed into fanModel before redrawing and syncing time.
     */
    @Override
    public void onDeviceUpdated(OgeCommonDeviceModel data) {
        if (data == null || !(data instanceof OgeFanModel)) {
            return;
        }
        if (data.getDeviceID() != fanModel.getDeviceID()) {
            return;
        }

        if (data.getDeviceID() == fanModel.getDeviceID()) {
            fanModel.parse0402_01Report(data.getReportStates());
            refreshViewState();
            syncDeviceTime();
        }
    }

    private void bindPowerIcon() {
        powerIcon.setOnClickListener(v -> onPowerIconClicked(v));
    }

    private void onPowerIconClicked(View v) {
        togglePower();
    }

    private void onSpeedClicked(int i, View v) {
        sendSpeed(i + 1);
    }

    /**
     * Installs the status listener in the listener field inherited from BaseControlActivity.
     */
    protected void initListener() {
        listener = new DeviceStatusListener(this);
    }

    /**
     * Power goes through sendSpeed with gear 0, so it shares the 200 ms click filter.
     */
    public void togglePower() {
        sendSpeed(0);
    }




}
