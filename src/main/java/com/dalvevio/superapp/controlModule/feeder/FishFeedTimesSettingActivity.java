/*
 * Lets the user set how many times per day the feeder may feed, stored on the device under
 * parameter key 0x0C04. On create it installs a service connection listener whose onConnected
 * reads that key, retrying every 6 seconds on timeout, and stores the result on the cached
 * fishDevice model. The input field starts from the cached count. Tapping the nav bar's right
 * drawable parses and range-checks the text, then writes it back as one byte. A confirmed write
 * updates the cached model, and the screen closes when the write request ends.
 */
package com.dalvevio.superapp.controlModule.feeder;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.commonModule.BaseFishControlActivity;
import com.dalvevio.uilib.NavigationBar;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class FishFeedTimesSettingActivity extends BaseFishControlActivity implements NavigationBar.OnNavBackListener {
    NavigationBar navBar;
    EditText feedCountInput;


    private void bindViews() {
        navBar = (NavigationBar) this.findViewById(R.id.nav_bar);
        feedCountInput = (EditText) this.findViewById(R.id.input_countperday);
    }

    private void setupViews() {
        // Uses the count already cached on fishDevice; queryMaxFeedCount only changes the cached
        // model and does not set this field.
        feedCountInput.setText("" + fishDevice.getMaxFeedCountDay());
        navBar.setOnNavBackListener(this);
        navBar.init();
        // Registered after the activity's own listener set above; both paths end in finish().
        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });
        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Empty or non-numeric text throws here and is handled by the catch below,
                    // which shows the err1 message.
                    int value = Integer.parseInt(feedCountInput.getText().toString());
                    // The count is sent as a single byte, so it must be 1..255. For example, 256
                    // is rejected here, while 255 passes and is cast to (byte) 255: that is -1 as
                    // a Java byte but 0xFF on the wire.
                    if (value > 255) {
                        Toast.makeText(currentActivity, R.string.fish_max_feed_count_input_err2, Toast.LENGTH_SHORT).show();
                    } else if (value <= 0) {
                        Toast.makeText(currentActivity, R.string.fish_max_feed_count_input_err3, Toast.LENGTH_SHORT).show();
                    } else {
                        sendMaxFeedCount(value);
                    }
                } catch (Exception e) {
                    Toast.makeText(currentActivity, R.string.fish_max_feed_count_input_err1, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * The caller has already limited count to 1..255, so the cast to byte keeps its value.
     */
    private void sendMaxFeedCount(final int count) {
        // For a virtual device nothing is sent, no dialog is shown and the screen stays open.
        if (fishDevice.isVirtualDevice()) {
            return;
        }
        List<Integer> keyList = new ArrayList<>();
        keyList.add(0x0C04);
        List<byte[]> valueList = new ArrayList<>();
        valueList.add(new byte[]{(byte) count});
        DeviceManager.writeParams(device, keyList, valueList, new ResponseCallback() {
            @Override
            public void after(RequestInfo requestInfo) {
                // Ends the request by removing the progress dialog and closing the screen; the
                // cached model changes only in success.
                dismissProgressDialogOnUi();
                finish();
            }

            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                Toast.makeText(FishFeedTimesSettingActivity.this, R.string.common_txt_op_success, Toast.LENGTH_SHORT).show();
                // The cache is updated only after the device has answered the write, so it matches
                // what the device accepted.
                fishDevice.setMaxFeedCountDay(count);
                fishDevice.update();
            }

            @Override
            public void before(RequestInfo requestInfo) {
                showLoadingMessage();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the service connects so that onConnected triggers the first read of the
        // count.
        setupControlCallback();
        // Android requires requestWindowFeature before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.oge_fish_activity_feed_times_setting);
        bindViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        EventBus.getDefault().register(this);
        refresh();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending retry posted by queryMaxFeedCount's timeout handler, so no read fires
        // after the screen is gone.
        uiHandler.removeCallbacksAndMessages(null);
    }

    public void queryMaxFeedCount() {
        List<Integer> keyList = new ArrayList<>();
        keyList.add(0x0C04);
        // The result is a map from key to raw bytes; the bytes for 0x0C04 are turned into an int
        // by ByteUtils.toInt.
        DeviceManager.readParams(device, keyList, new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                Map<Integer, byte[]> rs = null;
                try {
                    rs = (Map<Integer, byte[]>) response.getResult();
                    fishDevice.setMaxFeedCountDay(ByteUtils.toInt(rs.get(0x0C04)));
                    fishDevice.update();
                    refresh();
                } catch (Exception e) {
                    // A missing key or an unexpected result type leaves the cached count
                    // unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                // Retries every 6000 ms for as long as timeouts continue; only the cleanup in
                // onDestroy stops the loop.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryMaxFeedCount();
                    }
                }, 6000);
            }
        });
    }

    private void setupControlCallback() {
        this.listener = new BaseControlActivity.ServiceConnectionListener() {
            @Override
            public void onDisconnected() {
            }

            @Override
            public void onConnected() {
                queryMaxFeedCount();
            }
        };
    }

    private void refresh() {

    }

    @Override
    public void onNavBack() {
        finish();
    }
}
