/*
 * Edits one duration kept on the device in register 3075, shown as hours and minutes in two
 * pickers. onCreate fills the pickers from the cached fishDevice value. When the base class
 * reports a connection, queryDuration reads the register, caches it and redraws, retrying every 6
 * s after each timeout. The navigation bar's right button writes the picked duration and, on
 * success, caches it and closes the screen; virtual devices cannot save.
 */
package com.dalvevio.superapp.controlModule.feeder;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.commonModule.BaseFishControlActivity;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.util.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class FishDrySettingActivity extends BaseFishControlActivity implements NavigationBar.OnNavBackListener {

    NavigationBar navigationBar;
    NumberPickerView hourPicker;
    NumberPickerView minutePicker;
    LinearLayout pickerLayout;
    RelativeLayout contentLayout;

    private void setupListeners() {
        navigationBar.setOnNavBackListener(this);
        navigationBar.init();
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Virtual devices cannot write, so the tap is ignored.
                if (device.isVirtualDevice()) return;
                saveDuration();
            }
        });
    }

    private void bindViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        hourPicker = (NumberPickerView) findViewById(R.id.hour_picker);
        minutePicker = (NumberPickerView) findViewById(R.id.minute_picker);
        pickerLayout = (LinearLayout) findViewById(R.id.bottom_bar);
        contentLayout = (RelativeLayout) findViewById(R.id.second_row);
    }

    /**
     * Splits seconds into picker positions. For example, 5430 gives hour 1 and minute 30, and
     * leftover seconds below a minute are dropped.
     */
    private void showDuration(int second) {

        int hour = second / 3600;
        int min = second % 3600 / 60;
        hourPicker.setPickedIndexRelativeToRaw(hour);
        minutePicker.setPickedIndexRelativeToRaw(min);

    }

    private void saveDuration() {
        // For example, 1 hour and 30 minutes gives 3600 + 1800 = 5400 seconds.
        final int duration = hourPicker.getValue() * 3600 + minutePicker.getValue() * 60;
        List<Integer> appRegIds = new ArrayList<Integer>();
        appRegIds.add(3075);
        List<byte[]> appRegValues = new ArrayList<byte[]>();
        // The value is sent as a 4-byte encoding, and queryDuration decodes it with the matching
        // bytesToInt.
        appRegValues.add(ByteUtils.intToBytes(duration, 4));
        DeviceManager.writeParams(fishDevice, appRegIds, appRegValues, new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                // The cached value changes only after the device confirms the write.
                fishDevice.setDryDurationTime(duration);
                fishDevice.update();
                finish();
                Toast.makeText(FishDrySettingActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void after(RequestInfo request) {
                dismissProgressDialogOnUi();
            }

            @Override
            public void before(RequestInfo request) {
                // A loading message is shown before the request; after hides it whatever the
                // outcome.
                showLoadingMessage();
            }
        });
    }

    public void queryDuration() {
        List<Integer> appRegIds = Arrays.asList(3075);
        DeviceManager.readParams(fishDevice, appRegIds, new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                // Any exception from the cast or the byte conversion is printed, and the cache and
                // pickers keep their previous values.
                try {
                    Map<Integer, byte[]> appRegValues = (Map<Integer, byte[]>) response.getData();
                    fishDevice.setDryDurationTime(ByteUtils.bytesToInt(appRegValues.get(3075)));
                    fishDevice.update();
                    showDuration(ByteUtils.bytesToInt(appRegValues.get(3075)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void after(RequestInfo request) {
                dismissProgressDialogOnUi();
            }

            @Override
            public void before(RequestInfo request) {
                showLoadingMessage();
            }

            @Override
            public void timeout(RequestInfo request) {
                // Each timeout schedules another full query 6000 ms later through uiHandler.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryDuration();
                    }
                }, 6000);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initCallback();
        setContentView(R.layout.activity_fish_dry_setting_layout);
        bindViews();
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        EventBus.getDefault().register(this);
        setupListeners();
        // Shows the cached duration at once, before the device answers.
        showDuration(fishDevice.getDryDurationTime());
    }

    @Override
    public void onNavBack() {
        finish();
    }

    /**
     * When the base class reports a connection, onConnected reads the current duration from the
     * device.
     */
    private void initCallback() {
        listener = new BaseControlActivity.ServiceConnectionListener() {
            @Override
            public void onDisconnected() {

            }

            @Override
            public void onConnected() {
                queryDuration();
            }
        };
    }
}
