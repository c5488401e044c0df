/*
 * Guides the user to join the device's own Wi-Fi access point from the system settings, then moves
 * on once the phone's current SSID starts with the device's AP prefix. onCreate reads the config
 * model and onlyAp flag from the intent, registers a connectivity receiver, and bindData derives
 * apPrefix from the device type description. The receiver, on connectivity broadcasts, and
 * onResume, on return from settings, both compare the current SSID with apPrefix, and a match
 * calls goNext. The receiver stays registered from onCreate until onDestroy.
 */
package com.dalvevio.superapp.deviceConfigModule.sta;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.util.ApDeviceChecker;
import app.util.CurrentWifiHelper;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import config.DeviceConfigModel;

import org.simple.eventbus.EventBus;

public class ConfigAnotherWayActivity extends BaseConfigActivity {
    NavigationBar navBar;
    TextView titleView;//标题
    TextView statusView;//状态
    TextView tipView;//提示
    Button nextButton;//按钮
    TextView ssidView;//SSID显示
    TextView apDescView;//说明文字
    /**
     * Set once the user taps the button; onResume uses it to show the tip only after a trip to
     * Wi-Fi settings.
     */
    boolean clicked = false;
    private ConnectionChangeReceiver connectionReceiver;
    /**
     * Stays null if reading the description throws in bindData, and then no SSID ever matches, so
     * only the button is left.
     */
    private String apPrefix;
    private DeviceConfigModel configModel;
    private boolean onlyAp;
    /**
     * Written by the receiver and read in onResume; onResume advances AP devices only when the
     * receiver's last result was a match.
     */
    private volatile boolean wifiMatched = false;

    private void initViews() {
        navBar = (NavigationBar) findViewById(R.id.navBar);
        titleView = (TextView) findViewById(R.id.titleView);
        statusView = (TextView) findViewById(R.id.statusView);
        tipView = (TextView) findViewById(R.id.tipView);
        nextButton = (Button) findViewById(R.id.nextButton);
        ssidView = (TextView) findViewById(R.id.ssidView);
        apDescView = (TextView) findViewById(R.id.apDescView);
    }

    /**
     * Closes this screen in every case. With onlyAp it opens SSID entry in AP mode (configType 2).
     * Otherwise it posts EVENT_CHANGE_CONFIG_TYPE, which also finishes the AP confirm screen.
     * Once the screen is finishing, a later call does nothing.
     */
    private void goNext() {
        if (isFinishing()) {
            return;
        }
        if (onlyAp) {
            Intent intent = new Intent(currentActivity, WifiSSIDEnterActivity.class);
            intent.putExtra("VirtualDeviceType", virtualDeviceType);
            // If building the model throws, the intent is still started, just without the
            // ConfigModel extra.
            DeviceConfigModel model = null;
            try {
                model = new DeviceConfigModel(virtualDeviceType.getDevTypeValue());
                intent.putExtra("ConfigModel", model);
            } catch (Exception e) {
                e.printStackTrace();
            }

            intent.putExtra("configType", 2);
            intent.putExtra("onlyAp", true);
            startActivity(intent);

        } else {
            //退回上一级
            EventBus.getDefault().post(2, "EVENT_CHANGE_CONFIG_TYPE");
        }
        // In both branches, an incoming model that already carries an SSID is forwarded under
        // EVENT_WIFI_SSID.
        if (configModel != null && !TextUtils.isEmpty(configModel.getSsid())) {
            EventBus.getDefault().post(configModel, "EVENT_WIFI_SSID");
        }
        finish();
    }

    private void bindData() {
        setupNavigationBar(navBar);
        navBar.setRightVisibility(View.GONE);
        try {
            // Any exception here leaves the title, SSID hint and AP description unset, because the
            // catch only logs it.
            apPrefix = virtualDeviceType.getDespBeanFromMultilingualDescribes().getAPPrefix();
            // Shows the expected network name pattern, e.g. prefix "ABC" displays "ABC_xxxx".
            ssidView.setText(apPrefix + "_xxxx");
            titleView.setText(String.format(getString(R.string.H5004), apPrefix));
            if (onlyAp) {
                apDescView.setVisibility(View.VISIBLE);
                apDescView.setText(virtualDeviceType.getDespBeanFromMultilingualDescribes().getAPConfigDesp2());
            } else {
                apDescView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //WifiListenner
    private void registerConnectionReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectionReceiver = new ConnectionChangeReceiver();
        registerReceiver(connectionReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_config_another);
        initViews();
        bindListeners();
        // The receiver is registered without a handler, so its callbacks run on the main thread
        // after onCreate returns, by which time bindData has set apPrefix.
        registerConnectionReceiver();
        configModel = (DeviceConfigModel) getIntent().getSerializableExtra("ConfigModel");
        onlyAp = getIntent().getBooleanExtra("onlyAp", false);
        bindData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectionReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so returning from Wi-Fi settings on the device's network
        // advances the flow.
        String ssid = new CurrentWifiHelper(this).getSsid();
        statusView.setText(getString(R.string.H5005) + ssid);
        //判断设备是否回连
        if (!ApDeviceChecker.isApDevice() && clicked) {
            // A non-AP device the user already sent to settings gets the tip and a relabelled
            // button instead of advancing.
            tipView.setVisibility(View.VISIBLE);
            nextButton.setText(R.string.C0026);
        }
        // Both this check and the one below can call goNext on the same resume; the second call
        // finds the screen finishing and does nothing.
        if (ApDeviceChecker.isApDevice() && wifiMatched) {
            goNext();
        }
        if (ssid != null && apPrefix != null) {
            // E.g. SSID "ABC_1234" with prefix "ABC" matches and calls goNext.
            if (ssid.startsWith(apPrefix)) {
                goNext();
            }
        }

    }

    //前往wifi设置界面
    public void onNextClick() {

        clicked = true;
        // The flag is set before leaving so the onResume that follows the return from settings can
        // react to it.
        openWifiSettings();

    }

    private void bindListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClick();
            }
        });
    }

    /**
     * Inner class so it can update statusView and call goNext on the enclosing screen.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Only checks that a Wi-Fi NetworkInfo exists, not that it is connected; the SSID
                // comparison decides.
                if (wifiNetInfo != null) {
                    String ssid = new CurrentWifiHelper(context).getSsid();
                    statusView.setText(getString(R.string.H5005) + ssid);
                    //判断设备是否回连
                    if (ssid != null && apPrefix != null && ssid.startsWith(apPrefix)) {
                        // Recorded before goNext so a later onResume on an AP device also sees the
                        // match.
                        wifiMatched = true;
                        goNext();
                    } else {
                        // Cleared so a later onResume does not advance on a stale match.
                        wifiMatched = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
