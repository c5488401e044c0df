/*
 * Drives a four-gear fan screen: it shows the fan model and turns taps into fan commands. onCreate
 * wires the views, casts the inherited device to OgeFanModel and installs a StatusCallback. Gear
 * taps call sendGear with gears 1 to 4, and the power button calls it with 0 to toggle. Virtual
 * devices are changed locally and real ones through DeviceManager.controlFan, where only a
 * successful reply updates fanModel. Each path that changes fanModel, including pushed reports in
 * onDeviceUpdated, ends in refreshState, which redraws the gear selection, power icon, wind
 * animation and power reading.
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

public class FanControlActivity_4Gear extends BaseControlActivity {

    protected List menuItems;
    protected OgeFanModel fanModel;
    NavigationBar navBar;
    TextView offlineText;
    TextView powerText;
    TextView hintText;
    RecyclerView gearList;
    TextView gear1Text;
    TextView gear2Text;
    TextView gear3Text;
    TextView gear4Text;
    ImageView powerIcon;
    ImageView windIcon;
    /**
     * Replaced in setupGears by the four gear text views in field order, so index i shows
     * gearValues[i] and sends gear i + 1.
     */
    private TextView[] gearViews = new TextView[4];
    private final int[] gearValues = {1, 2, 3, 4};
    private AnimationDrawable windAnimation;
    protected CommonAdapter adapter;
    /**
     * Time of the last accepted gear or power command, used by sendGear to drop taps that come
     * within 200 ms of it.
     */
    private long lastClickTime = 0L;

    private void clearGearSelection() {
        for (TextView view : gearViews) {
            view.setSelected(false);
        }
    }

    private void initViews() {
        navBar = findViewById(R.id.nv_bar);
        offlineText = findViewById(R.id.offline_tv);
        powerIcon = findViewById(R.id.iv_on_off);
        gearList = findViewById(R.id.devicelist);
        windIcon = findViewById(R.id.iv_wind);
        powerText = findViewById(R.id.tv_wattage);
        hintText = findViewById(R.id.txt_hint);
        gear1Text = findViewById(R.id.tv_third_gear);
        gear2Text = findViewById(R.id.tv_second_gear);
        gear3Text = findViewById(R.id.tv_four_gear);
        gear4Text = findViewById(R.id.tv_first_gear);
    }

    private void setupGears() {
        // Must run after initViews, because the array holds whatever the gear fields reference at
        // this moment.
        gearViews = new TextView[]{gear1Text, gear2Text, gear3Text, gear4Text};
        for (int i = 0; i < gearViews.length; i++) {
            final int gearIndex = i;
            gearViews[i].setText(String.valueOf(gearValues[i]));
            // gearIndex is a per-iteration copy, so each listener keeps its own index rather than
            // the final loop value.
            gearViews[i].setOnClickListener(v -> onGearClick(gearIndex, v));
        }
        navBar.setOnNavBackListener(this::finish);
        navBar.setOnDrawableRightClickListener(this::openSettings);
        navBar.setText(device.getDeviceName());
        menuItems = MenuItem.buildFanMenuItems(this);
        adapter = new CommonAdapter(this, R.layout.menu_item_horizontal, menuItems) {
            protected void bindItem(ViewHolder holder, MenuItem item, int position) {
                holder.setText(R.id.rc_name, item.getName());
                holder.setImageResource(R.id.rc_icon, item.getIconRes());
                holder.setOnClickListener(R.id.rc_btn, v -> onItemClick(position, v));
            }

            private void onItemClick(int position, View v) {
                FanControlActivity_4Gear.this.openIrRemote((MenuItem) menuItems.get(position));
            }

            @Override
            protected void convert(ViewHolder holder, Object item, int position) {
                bindItem(holder, (MenuItem) item, position);
            }
        };
        // The span count equals the number of menu items, so every item fits in a single row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, menuItems.size());
        gearList.setLayoutManager(layoutManager);
        gearList.setAdapter(adapter);
        // Frames start and stop in refreshState, which checks for null before touching the
        // animation.
        windAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.fan_frame_anim);
        windIcon.setImageDrawable(windAnimation);
        // An online state of 2 is treated as offline here and in refreshState.
        offlineText.setVisibility(fanModel.getOnLineState() == 2 ? View.VISIBLE : View.GONE);
    }

    private void openSettings(View v) {
        // Virtual devices get a toast instead of the settings screen.
        if (device.isVirtualDevice()) {
            Toast.makeText(this, R.string.yanshi, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(currentActivity, DeviceSettingActivity.class);
        intent.putExtra("OgeCommonDeviceModel", device);
        startActivity(intent);
    }

    private void sendGear(int gear) {
        // Only accepted taps reset lastClickTime: a tap 150 ms after an accepted one is dropped,
        // and a tap at 250 ms goes through.
        if (System.currentTimeMillis() - lastClickTime < 200) return;
        lastClickTime = System.currentTimeMillis();

        if (device.isVirtualDevice()) {
            // With gear 0 the switch state flips; any gear from 1 to 4 also forces it on, and byte
            // 1 of the switch data takes the gear.
            if (gear == 0) {
                fanModel.setSwitchState(!fanModel.isSwitchState());
            } else {
                fanModel.setSwitchState(true);
            }
            fanModel.getSwitchData()[1] = (byte) gear;
            refreshState();
        } else {
            dalvevio.request.ResponseCallback callback = new dalvevio.request.ResponseCallback() {
                @Override
                public void success(dalvevio.request.RequestInfo info, dalvevio.request.ResponseInfo response) {
                    boolean succ = (Boolean) response.getResult();
                    // Any reply that reaches this method hides the offline banner, even when the
                    // result is false.
                    if (offlineText.getVisibility() == View.VISIBLE) {
                        offlineText.setVisibility(View.GONE);
                    }
                    if (succ) {
                        // The new on/off state comes from the request tag, where 1 means on. Byte
                        // 1 changes only for gear taps, so a power toggle keeps the last gear.
                        int state = (Integer) info.getTag();
                        fanModel.setSwitchState(state == 1);
                        if (gear != 0) {
                            fanModel.getSwitchData()[1] = (byte) gear;
                        }
                        refreshState();
                        syncDeviceTime();
                    }
                }
            };

            // Use fanModel.copy() for control command
            OgeFanModel copy = fanModel.copy();
            // A power toggle sends the inverse of the current state; a gear tap sets byte 0 to 1
            // (on) and byte 1 to the gear. fanModel itself is changed only in the success callback
            // above.
            if (gear == 0) {
                copy.setSwitchState(!fanModel.isSwitchState());
            } else {
                copy.getSwitchData()[0] = 1;
                copy.getSwitchData()[1] = (byte) gear;
            }
            DeviceManager.controlFan(copy, callback);
        }
    }

    void refreshState() {
        // The fan is drawn as off when byte 0 of the switch state is not 1 or the device is
        // offline (state 2). Off clears every gear highlight and stops the wind.
        if (fanModel.getSwitchStateByIndex(0) != 1 || fanModel.getOnLineState() == 2) {
            clearGearSelection();
            powerIcon.setImageResource(R.mipmap.smartremote_powerbutton_off);
            if (windAnimation != null && windAnimation.isRunning()) {
                windAnimation.stop();
            }
        } else {
            // This selects the view whose 1-based position equals byte 1 of the switch data: byte
            // 1 = 3 highlights gearViews[2]. A value outside 1 to 4 matches nothing and leaves the
            // previous highlight as it was.
            for (int i = 1; i <= gearViews.length; i++) {
                if (i == fanModel.getSwitchData()[1] && i != 5) {
                    clearGearSelection();
                    gearViews[i - 1].setSelected(true);
                }
            }
            powerIcon.setImageResource(R.mipmap.smartremote_powerbutton_on);
            if (windAnimation != null && !windAnimation.isRunning()) {
                windAnimation.start();
            }
        }
        double currentPower = fanModel.getCurrentPower();
        // The reading is divided by 1000 and shown with two decimals: 1500 becomes "1.50".
        powerText.setText(String.format("%.2f", currentPower * 1.0 / 1000));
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_fan_control_4_gear);
        initViews();
        bindListeners();
        try {
            // If device is not an OgeFanModel, the cast throws and the catch skips setupGears and
            // initCallback.
            fanModel = (OgeFanModel) device;
            setupGears();
            initCallback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshState();
        // Virtual devices are only redrawn. For real ones the title is refreshed, and the offline
        // banner is hidden unless the state is 2; it is never shown here.
        if (this.device.isVirtualDevice()) {
            return;
        }
        OgeCommonDeviceModel device = this.device;
        if (device == null) {
            finish();
            return;
        }
        navBar.setText(device.getDeviceName());
        if (fanModel.getOnLineState() != 2) {
            offlineText.setVisibility(View.GONE);
        }
    }

    protected void openIrRemote(MenuItem menuItem) {
        Intent intent = new Intent(this, menuItem.getTargetActivity());
        // The target screen gets is4Choose set to true along with the device model.
        intent.putExtra("is4Choose", true);
        intent.putExtra("OgeCommonDeviceModel", device);
        startActivity(intent);
    }

    @Override
    public void onDeviceUpdated(OgeCommonDeviceModel deviceModel) {
        // Updates for other device types or other fans are ignored. A matching report is parsed
        // into fanModel before the redraw and time sync.
        if (!(deviceModel instanceof OgeFanModel)) {
            return;
        }
        if (deviceModel.getDeviceID() != fanModel.getDeviceID()) {
            return;
        }
        if (deviceModel.getDeviceID() == fanModel.getDeviceID()) {
            fanModel.parse0402_01Report(deviceModel.getReportStates());
            refreshState();
            syncDeviceTime();
        }
    }

    private void bindListeners() {
        powerIcon.setOnClickListener(this::onPowerClick);
    }

    private void onPowerClick(View v) {
        togglePower();
    }

    private void onGearClick(int gearIndex, View v) {
        sendGear(gearIndex + 1);
    }

    protected void initCallback() {
        // Assigns the inherited listener field; StatusCallback reads fanModel and the views
        // through this activity.
        listener = new StatusCallback(this);
    }

    public void togglePower() {
        sendGear(0);
    }
}
