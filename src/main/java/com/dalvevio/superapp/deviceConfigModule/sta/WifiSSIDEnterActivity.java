/*
 * Collects the Wi-Fi SSID and password a device will be configured with, and hands them to either
 * an AP search screen or a recovery screen. The SSID is pre-filled from the phone's current
 * connection, and the password from a value stored per SSID. onCreate binds views and click
 * handlers, registers with the event bus, reads configType, onlyAp and the device type from the
 * Intent, then calls initPage, which registers a connectivity receiver and checks permissions.
 * configType picks the UI text and the back behaviour, and decides whether the screen is a
 * DeviceConfigManager callback while resumed; onlyAp forces the AP path. The SSID field is re-read
 * on resume, on connectivity broadcasts, after permission and settings results, on event-bus
 * events and from the scan-list popup.
 */
package com.dalvevio.superapp.deviceConfigModule.sta;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalvevio.HttpResponse.VirtualDeviceType;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceConfigModule.DeviceApSearchNewActivity;
import com.dalvevio.superapp.view.FeedbackPopupWindow;
import com.dalvevio.superapp.view.TipDialog;
import com.dalvevio.uilib.NavigationBar;

import app.smartconfig.DeviceConfigListener;
import app.smartconfig.DevicePasswordFetcher;
import app.ui.dialog.InfoDialog;
import app.util.ApDeviceChecker;
import app.util.HexAesCrypto;
import app.util.NetworkUtils;
import app.util.SharedPrefsUtils;
import app.util.WifiHelper;
import app.util.CurrentWifiHelper;

import config.DeviceConfigModel;

import app.util3.LocationUtils;
import app.util3.ToastUtil;

import app.local.DeviceConfigManager;
import app.local.DeviceStateManager;

import com.dalvevio.superapp.view.FeedbackItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The ConfigCallback methods below are only live while this activity is registered with
 * DeviceConfigManager, which happens in onResume and is undone in onPause, both only for
 * configType 2.
 */
public class WifiSSIDEnterActivity extends BaseConfigActivity implements DeviceConfigManager.ConfigCallback {
    private FeedbackPopupWindow wifiPopup;
    private VirtualDeviceType virtualDeviceType;
    /**
     * Created at most once by checkLocationEnabled and then kept; the connectivity receiver skips
     * its SSID refresh while this dialog is showing or has been confirmed.
     */
    private TipDialog locationDialog;
    /**
     * Means "the next tap reveals the password": it starts true, so the first tap switches the
     * field to visible text.
     */
    private boolean passwordVisible = true;
    // 配网类型：1 或 2，由 Intent 的 configType 或 EVENT_CHANGE_CONFIG_TYPE 事件设置
    private int configType = 1;
    /**
     * Kept so onDestroy can unregister the same instance; set back to null afterwards.
     */
    private ConnectionChangeReceiver connectionReceiver;
    private boolean isFirstLoad = true;
    /**
     * Matched in onRequestPermissionsResult to pick out the result of the request made in
     * initPage.
     */
    private final int PERMISSION_REQUEST_CODE = 999;
    NavigationBar navBar;
    EditText etSsid;
    EditText etPassword;
    TextView ivPasswordToggle;
    Button btnNext;
    TextView tvNextTip;
    TextView tvSsidTip;

    RelativeLayout layoutSsid;
    TextView tvPwdTip;
    TextView tvConfirm;


    /**
     * 已经连接到 AP 设备, 点击右键进入配网操作;
     * 未连接 AP 设备, 弹窗引导用户去手动连接 AP 设备.
     */
    private void onNavRightClick(View view) {
        // With isApDevice true, the typed SSID and password go straight to
        // DeviceApSearchNewActivity and this screen closes; unlike startApSearch, neither isToSTA
        // nor the device type is added to the Intent.
        if (ApDeviceChecker.isApDevice()) {
            Intent intent = new Intent(currentActivity, DeviceApSearchNewActivity.class);
            intent.putExtra("ssid", etSsid.getText().toString().trim());
            intent.putExtra("pwd", etPassword.getText().toString().trim());
            intent.putExtra("onlyAp", onlyAp);
            startActivity(intent);
            finish();
        } else {
            // virtualDeviceType comes from getSerializableExtra and is null when the Intent had no
            // such extra; the resulting exception is caught and only printed.
            try {
                showApDialog(virtualDeviceType.getMainType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 导航栏返回处理
     */
    private void onNavBackClick() {
        // In configType 1 or AP-only mode the screen just closes; otherwise sendSuccessBroadcast
        // is called, and this handler does not call finish itself.
        if (configType == 1 || onlyAp) {
            finish();
        } else {
            sendSuccessBroadcast();
        }
    }

    /**
     * Read from the "onlyAp" extra, default false; when true, Next leads only to AP search or the
     * AP dialog, and back simply closes the screen.
     */
    boolean onlyAp;

    @Override
    public boolean acceptsData() {
        return true;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void onDataReceived(byte[] data, String tag) {
        // 直接复用父类公共
        handlePacket(data, tag);
    }

    @Override
    public void onDeviceTimeout(int deviceId) {
        // Maps the timed-out device id back to its stored model before passing it to the inherited
        // removeDevice.
        removeDevice(OgeCommonDeviceModel.findByDid(deviceId));
    }
    private void openLocationSettings(TipDialog dialog) {
        try {
            dialog.dismiss();
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Request code 2 is the one onActivityResult checks, so returning from location
            // settings re-reads the SSID.
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerConnectionReceiver() {
        // Location provider changes are also received, but onReceive only acts on
        // CONNECTIVITY_ACTION.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction("android.intent.category.DEFAULT");
        connectionReceiver = new ConnectionChangeReceiver();
        // From API 33 an export flag can be given at registration; RECEIVER_NOT_EXPORTED limits
        // delivery to system broadcasts and this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(connectionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(connectionReceiver, filter);
        }
    }

    /**
     * 已连接网络时填入当前 SSID，否则提示连接网络
     */
    private void fillSsid() {
        // Only the Wi-Fi connection is checked here; permissions are checked later in initPage,
        // and refreshSsid re-reads the name once they are granted.
        if (NetworkUtils.isWifiConnected(this)) {
            etSsid.setText(configHelper.getCurrentSsid());
        } else {
            showNoWifiDialog();
        }
    }

    /**
     * 刷新 SSID 显示
     */
    private void refreshSsid() {
        String ssid = configHelper.getCurrentSsid();
        // A null SSID only changes the hint and leaves whatever text the field already holds.
        if(ssid==null){
            etSsid.setHint(R.string.network_unavailable);
        }else {
            // When isApDevice is true in AP-only mode, the field is emptied rather than filled
            // with the current network name.
            if (ApDeviceChecker.isApDevice() && onlyAp) {
                etSsid.setHint(R.string.network_unavailable);
                etSsid.setText("");
            } else if (ssid.startsWith("TA")) {
                tvSsidTip.setVisibility(View.VISIBLE);
            } else {
                etSsid.setHint(R.string.network_unavailable);
                etSsid.setText(ssid);
                tvSsidTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 切换密码显示/隐藏
     */
    private void togglePasswordVisible() {
        etPassword.setTypeface(Typeface.DEFAULT);
        if (passwordVisible) {
            ivPasswordToggle.setBackgroundResource(R.mipmap.img_display);
            etPassword.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            ivPasswordToggle.setBackgroundResource(R.mipmap.img_hidden);
            etPassword.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // The flag flips after the new input type is applied, so it always describes what the next
        // tap will do.
        passwordVisible = !passwordVisible;
        try {
            // Moves the cursor back to the end of the text after the input-type change, so typing
            // continues after the existing characters.
            etPassword.setSelection(etPassword.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据 configType 更新 UI 文案/隐藏提示
     */
    private void updateUiByConfigType() {
        // Both branches set the same title and tip text; they differ only in the SSID hint and in
        // whether the SSID and password tips are visible.
        if (configType == 1) {
            navBar.setText(getString(R.string.restore_device));
            etSsid.setHint("Wi-Fi");
            tvNextTip.setText(R.string.restart_device);
            tvSsidTip.setVisibility(View.GONE);
            tvPwdTip.setVisibility(View.GONE);
        } else {
            navBar.setText(getString(R.string.restore_device));
            etSsid.setHint(R.string.network_unavailable);
            tvNextTip.setText(R.string.restart_device);
            tvSsidTip.setVisibility(View.VISIBLE);
            tvPwdTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 页面初始化
     */
    private void initPage() {
        // The receiver is registered first so connection changes are seen even while the
        // permission prompt is open. refreshSsid, when it runs below, comes after
        // updateUiByConfigType, so its tip visibility is the one that stays.
        registerConnectionReceiver();
        fillSsid();
        updateUiByConfigType();
        // The right action is wired to onNavRightClick but starts hidden.
        navBar.setRightVisibility(View.GONE);
        navBar.setOnDrawableRightClickListener(this::onNavRightClick);
        navBar.setOnNavBackListener(this::onNavBackClick);
        // In configType 2 the parent's device-list listener drives the confirm button: it is shown
        // on every add and hidden once the last device is removed.
        if (configType == 2) {
            setListener(new DeviceListListener() {
                @Override
                public void onDeviceRemoved() {
                    if (foundDevices.size() == 0) {
                        tvConfirm.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onDeviceAdded() {
                    tvConfirm.setVisibility(View.VISIBLE);
                }
            });
        }
        try {
            // 检查定位与 Wi-Fi 状态权限
            int coarseLocation = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION");
            int fineLocation = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION");
            int wifiState = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_WIFI_STATE");
            // All three permissions must be granted before the SSID is read; otherwise a request is
            // sent and the result arrives in onRequestPermissionsResult.
            if (fineLocation == PackageManager.PERMISSION_GRANTED && coarseLocation == PackageManager.PERMISSION_GRANTED && wifiState==PackageManager.PERMISSION_GRANTED) {
                refreshSsid();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.ACCESS_WIFI_STATE"}, PERMISSION_REQUEST_CODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 控件绑定
     */
    private void bindViews() {
        navBar = (NavigationBar) findViewById(R.id.nav_bar);
        etSsid = (EditText) findViewById(R.id.et_ssid);
        etPassword = (EditText) findViewById(R.id.et_password);
        ivPasswordToggle = (TextView) findViewById(R.id.img_password);
        btnNext = (Button) findViewById(R.id.btn_next);
        tvNextTip = (TextView) findViewById(R.id.tv_next_tip);
        tvSsidTip = (TextView) findViewById(R.id.tv_ssid_tip);
        layoutSsid = (RelativeLayout) findViewById(R.id.layout_ssid);
        tvPwdTip = (TextView) findViewById(R.id.tv_password_tip);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
    }

    /**
     * 点击事件绑定（统一分发到 onViewClicked）
     */
    private void bindClickListeners() {
        // All four controls share onViewClicked, which dispatches on the view id.
        tvConfirm.setOnClickListener(this::onViewClicked);
        tvSsidTip.setOnClickListener(this::onViewClicked);
        ivPasswordToggle.setOnClickListener(this::onViewClicked);
        btnNext.setOnClickListener(this::onViewClicked);
    }

    /**
     * 确认保存逻辑（仅在按钮点击时触发）
     */
    private void saveDevicesAndFinish() {
        // onViewClicked has already hidden the confirm button before this runs; an empty list
        // keeps it hidden and nothing is fetched.
        if (!foundDevices.isEmpty()) {
            DevicePasswordFetcher fetcher = new DevicePasswordFetcher();
            fetcher.setListener(new DeviceConfigListener() {
                @Override
                public void onConfigured(OgeCommonDeviceModel model) {
                    // The model is stored only when no stored row has the same device id, so
                    // confirming an already known device adds no second row.
                    if (OgeCommonDeviceModel.findByDid(model.getDeviceID()) == null) {
                        boolean saved = model.save();
                    }
                    // Removing and then re-adding moves the model to the end of DeviceManager's
                    // list. Its list number is the count after removal plus one: with 3 devices
                    // including this one, removal leaves 2 and it becomes number 3; if it was
                    // absent among 3, it becomes 4.
                    DeviceManager.getInstance().removeDevice(model);
                    model.setDeviceListNo(DeviceManager.getInstance().getDevices().size() + 1);
                    DeviceManager.getInstance().addDevice(model);
                    try {
                        DeviceStateManager.getInstance().markDeviceChanged(model.getDeviceID());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(() -> {
                    });
                    finish();
                }

                @Override
                public void failed() { }
            });
            // Only the first device in foundDevices is fetched and saved on confirm.
            fetcher.setDevice(foundDevices.get(0));
            fetcher.connect();
        } else {
            tvConfirm.setVisibility(View.GONE);
        }
    }

    /**
     * 密码为空提示弹窗
     */
    private void showEmptyPasswordDialog() {
        // Nothing here leads on to goNextOrConfig, so an empty or all-blank password ends the Next
        // flow at this dialog.
        InfoDialog dialog = new InfoDialog(this);
        dialog.setFooterVisible(false);
        dialog.setContentText(getString(R.string.select_network_with_encyp_tip));
        dialog.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 未连接 WiFi 提示 -> 点击跳转 Wi-Fi 设置
     */
    private void showNoWifiDialog() {
        InfoDialog dialog = new InfoDialog(this);
        dialog.setContentText(getString(R.string.pls_connection_network_tip));
        // Tapping the title both closes the dialog and opens the system Wi-Fi settings through the
        // overridden openWifiSettings.
        dialog.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openWifiSettings();
            }
        });
    }

    /**
     * API 26+ 关闭自动填充
     */
    private void disableAutofill() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Excludes the whole window, descendants included, from autofill, so neither the
                // SSID nor the password field gets autofill suggestions.
                getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验输入并弹密码为空提示
     */
    private void checkInputAndNext() {
        // With isApDevice true an empty SSID is accepted and only text over 32 characters is
        // rejected; otherwise a blank SSID is rejected too. The length is taken from the untrimmed
        // text, so "  Home  " counts as 8.
        if (ApDeviceChecker.isApDevice()) {
            if (etSsid.getText().length() > 32) {
                Toast.makeText(currentActivity, R.string.sta_ssid_NO_found, Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (etSsid.getText().toString().trim().length() == 0 || etSsid.getText().length() > 32) {
                Toast.makeText(currentActivity, R.string.sta_ssid_NO_found, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The length check uses the raw text, while the emptiness check trims, so a password of
        // three spaces passes the first check and is then treated as empty.
        if (etPassword.getText().length() > 32) {
            Toast.makeText(currentActivity, R.string.sta_ssid_out_of_max_len, Toast.LENGTH_SHORT).show();
            return;
        }
        if (etPassword.getText().toString().trim().length() == 0) {
            showEmptyPasswordDialog();
        } else {
            goNextOrConfig();
        }
    }

    /**
     * 跳转下一步或启动配网页面
     */
    private void goNextOrConfig() {
        // The phone's current SSID is used only as a gate: if it can't be read, nothing happens,
        // even though the typed field text is what gets passed on.
        String ssid = configHelper.getCurrentSsid();
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        // In AP-only mode this method ends here, either in AP search with isToSTA true or in the
        // AP dialog, and never reaches the recovery screen.
        if (onlyAp) {
            if (ApDeviceChecker.isApDevice()) {
                startApSearch(currentActivity, etSsid.getText().toString().trim(), etPassword.getText().toString().trim(), true);
            } else {
                showApDialog(virtualDeviceType.getMainType());
            }
            return;
        }
        if (ApDeviceChecker.isApDevice()) {
            startApSearch(currentActivity, etSsid.getText().toString().trim(), etPassword.getText().toString().trim(), true);
        } else {
            Intent intent = new Intent(this, RecoveryDeviceActivity.class);
            DeviceConfigModel model;
            // getMainType throws when virtualDeviceType is null, and the fallback then builds the
            // model with type 0.
            try {
                model = new DeviceConfigModel(etSsid.getText().toString().trim(), etPassword.getText().toString().trim(), virtualDeviceType.getMainType());
            } catch (Exception e) {
                e.printStackTrace();
                model = new DeviceConfigModel(etSsid.getText().toString().trim(), etPassword.getText().toString().trim(), 0);
            }
            // The recovery screen gets the device type, which may be null, plus the model and
            // configType; this activity stays open, so back returns here.
            intent.putExtra("VirtualDeviceType", virtualDeviceType);
            intent.putExtra("ConfigModel", model);
            intent.putExtra("configType", configType);
            startActivity(intent);
        }
    }

    /**
     * Passes toSta and the current onlyAp flag, then closes this screen. The popup's first item
     * calls it with an empty SSID and password and toSta false.
     */
    private void startApSearch(Activity currentActivity, String ssid, String password, boolean toSta) {
        Intent intent = new Intent(currentActivity, DeviceApSearchNewActivity.class);
        intent.putExtra("ssid", ssid);
        intent.putExtra("pwd", password);
        intent.putExtra("isToSTA", toSta);
        intent.putExtra("onlyAp", onlyAp);
        intent.putExtra("VirtualDeviceType", virtualDeviceType);
        startActivity(intent);
        finish();
    }

    /**
     * 展示 Wi-Fi 列表，先检查定位服务是否开启
     */
    public void showWifiListIfLocationOk() {
        // checkLocationEnabled shows its own dialog when GPS is off, so the list only opens once
        // it reports true.
        if (checkLocationEnabled()) {
            showWifiListPopup();
        }
    }

    /**
     * 接收 SSID 更新事件
     */
    @Subscriber(tag = "EVENT_WIFI_SSID")
    public void changeSSID(DeviceConfigModel model) {
        try {
            // Events with an empty SSID are ignored so they don't clear the field; a null model
            // throws inside the try and is only printed.
            if (!TextUtils.isEmpty(model.getSsid())) {
                etSsid.setText(model.getSsid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改配网类型
     */
    @Subscriber(tag = "EVENT_CHANGE_CONFIG_TYPE")
    public void changeType(int type) {
        // Only the UI text follows the new type right away. DeviceConfigManager registration is
        // decided in onResume and onPause, and the device-list listener is set only in initPage.
        configType = type;
        updateUiByConfigType();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_wifi_enter_ssid_password_layout);
        disableAutofill();
        bindViews();
        bindClickListeners();
        // Registration lets changeSSID and changeType receive their tagged events.
        EventBus.getDefault().register(this);
        // Defaults when the extras are missing: configType 1, onlyAp false, and a null
        // virtualDeviceType.
        configType = getIntent().getIntExtra("configType", 1);
        onlyAp = getIntent().getBooleanExtra("onlyAp", false);
        virtualDeviceType = (VirtualDeviceType) getIntent().getSerializableExtra("VirtualDeviceType");
        // initPage runs only after the extras are read, because it branches on configType.
        initPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume builds a new configHelper, refreshes the SSID and may restore the stored
        // password for the SSID shown.
        refreshPwdField(false);
        if (configType == 2) {
            DeviceConfigManager.getInstance().addCallback(this);
        } else if (!NetworkUtils.isWifiConnected(this)) {
            Toast.makeText(this, R.string.connection_wifi, Toast.LENGTH_LONG).show();
        }
        refreshLocationFlag();
    }

    private void refreshLocationFlag() {
        updateUiByConfigType();
        // The SSID is re-read only when the field is empty or holds "<unknown ssid>", the value
        // Android reports when the name can't be read, so an SSID the user typed is not
        // overwritten on resume.
        if (configHelper.isSsidReadable(this)) {
            if (etSsid.getText().toString().equals("<unknown ssid>") || TextUtils.isEmpty(etSsid.getText().toString())) {
                refreshSsid();
            }
        }
    }

    /**
     * Lint suppression is needed because R ids used as switch cases are not constant in library
     * modules.
     */
    @SuppressLint("NonConstantResourceId")
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                // The button is hidden at once so it can't be tapped again while the fetch for the
                // first found device runs.
                tvConfirm.setVisibility(View.GONE);
                saveDevicesAndFinish();
                break;

            case R.id.tv_ssid_tip:
                showWifiListIfLocationOk();
                break;

            case R.id.img_password:
                togglePasswordVisible();
                break;

            case R.id.btn_next:
                checkInputAndNext();
                break;
        }
    }

    @Override
    protected void openWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    public class ConnectionChangeReceiver extends BroadcastReceiver {
        public ConnectionChangeReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only CONNECTIVITY_ACTION is handled; the other actions in the filter reach this
                // method and are ignored.
                if ((intent != null) && Objects.equals(intent.getAction(),
                        ConnectivityManager.CONNECTIVITY_ACTION)) {

                    ConnectivityManager connectivityManager = (ConnectivityManager)
                            context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (networkInfo != null && networkInfo.isConnected()) {
                        // Above API 23 the refresh is skipped while the location dialog is showing
                        // or has been confirmed. An empty or "<unknown ssid>" field is refreshed
                        // only when location is on; otherwise the location prompt is raised.
                        if (Build.VERSION.SDK_INT > 23) {
                            if ((locationDialog != null) && (locationDialog.isShowing() || locationDialog.isConfirmed())) {
                                return;
                            }
                            if (etSsid.getText().toString().equals("<unknown ssid>") || TextUtils.isEmpty(etSsid.getText().toString())) {
                                if (LocationUtils.isLocationEnabled(getBaseContext())) {
                                    // Passing true refreshes the SSID but skips restoring a stored
                                    // password, so a password the user typed is kept.
                                    refreshPwdField(true);
                                } else {
                                    checkLocationEnabled();
                                }
                            }
                        } else {
                            if (etSsid.getText().toString().equals("<unknown ssid>") || TextUtils.isEmpty(etSsid.getText().toString())) {
                                refreshPwdField(true);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * b set to true skips the stored-password restore.
     */
    private void refreshPwdField(boolean b) {
        etPassword.setEnabled(true);
        etPassword.setTypeface(Typeface.DEFAULT);
        etPassword.setHint(getString(R.string.account_password_hint));
        // A new CurrentWifiHelper replaces configHelper on every call, so the SSID reads below use the
        // current connection rather than one cached at creation.
        configHelper = new CurrentWifiHelper(this);
        // The name is captured before refreshSsid, so the password lookup uses the SSID shown
        // before the refresh. With "Home" in the field, the key is "wifi_pwdHome".
        String currentSSID = etSsid.getText().toString().trim();
        // 刷新Wi-Fi
        refreshSsid();
        // 根据Wi-Fi选择设置本地保存的密码
        if (!TextUtils.isEmpty(currentSSID) && !TextUtils.isEmpty((String) SharedPrefsUtils.get(WifiSSIDEnterActivity.this, "wifi_pwd" + currentSSID, "")) && !b) {
            String aDefault = (String) SharedPrefsUtils.get(WifiSSIDEnterActivity.this, "wifi_pwd" + currentSSID, "");
            if (TextUtils.isEmpty(aDefault)) {
                etPassword.setText("");
            } else {
                // The stored value is passed through HexAesCrypto.decryptHex before it is shown in
                // the field.
                String decryptHex = HexAesCrypto.decryptHex(aDefault);
                etPassword.setText(decryptHex);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors onNavBackClick, except that here the non-configType-1 branch also finishes after
        // sending the broadcast.
        if (configType == 1 || onlyAp) {
            super.onBackPressed();
        } else {
            sendSuccessBroadcast();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset keep a second call from unregistering the same receiver twice.
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same condition as onResume, so the callback is removed under the type it was added with,
        // unless changeType altered configType in between.
        if (configType == 2) {
            DeviceConfigManager.getInstance().removeCallback(this);
        }
    }

    private boolean checkLocationEnabled() {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider is checked, so location from the network provider alone counts
            // as off here.
            boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!enabled && locationDialog == null) {
                locationDialog = new TipDialog(this);
                locationDialog.show();
                locationDialog.setIcon(R.mipmap.img_home_location);
                locationDialog.setDescription("Warning");
                locationDialog.setMessage(getString(R.string.cannot_get_wifi_location_tip));
                locationDialog.setActionListener(new TipDialog.ConfirmListener() {
                    @Override
                    public void onAction() {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Returns with request code 1, while onActivityResult only re-reads the
                        // SSID for code 2.
                        startActivityForResult(intent, 1);
                        locationDialog.dismiss();
                    }
                });
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void showWifiListPopup() {
        try {
            WifiHelper wifiHelper = new WifiHelper(currentActivity);
            wifiHelper.scanNetworks();
            List<ScanResult> scanResults = wifiHelper.getScanResults();
            List<FeedbackItem> wifiItemList = new ArrayList<>();
            // The first entry is a fixed item flagged true; the click listener treats position 0
            // as the AP search action.
            wifiItemList.add(new FeedbackItem(getString(R.string.fast_smart_config_title), true));
            for (int i = 0; i < scanResults.size(); i++) {
                // Empty SSIDs are dropped, as are SSIDs containing any of the listed name
                // fragments.
                if (!TextUtils.isEmpty(scanResults.get(i).SSID)
                        && !scanResults.get(i).SSID.contains("see-time light")
                        && !scanResults.get(i).SSID.contains("STPlug")
                        && !scanResults.get(i).SSID.contains("FishFeed")
                        && !scanResults.get(i).SSID.contains("STlight")
                        && !scanResults.get(i).SSID.contains("STPlugRe")
                        && !scanResults.get(i).SSID.contains("TAPlug")
                        && !scanResults.get(i).SSID.contains("TAswitch")
                        && !scanResults.get(i).SSID.contains("TAFan")) {
                    wifiItemList.add(new FeedbackItem(scanResults.get(i).SSID, false));
                }
            }
            // The height is counted in rows the height of layoutSsid, based on the unfiltered scan
            // count: 12 results give 8 rows, 6 give 6 rows, and 3 give 4 rows.
            int height;
            if (scanResults.size() > 8) {
                height = layoutSsid.getHeight() * 8;
            } else if (scanResults.size() > 4 && scanResults.size() < 8) {
                height = layoutSsid.getHeight() * scanResults.size();
            } else {
                height = layoutSsid.getHeight() * 4;
            }
            int width = layoutSsid.getWidth();
            // Any earlier popup is dismissed first, so only one list is on screen.
            if (wifiPopup != null) {
                wifiPopup.dismiss();
            }
            wifiPopup = new FeedbackPopupWindow(currentActivity, layoutSsid, wifiItemList, width, height);
            wifiPopup.setItemClickListener(onWifiItemClickListener);
            wifiPopup.setOutsideTouchable(true);
            wifiPopup.showAsDropDown(layoutSsid, 0, 0, Gravity.LEFT | Gravity.TOP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    AdapterView.OnItemClickListener onWifiItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView adapter, View view, int position, long id) {
            wifiPopup.dismiss();
            // Position 0 starts AP search only when isApDevice is true; otherwise it just shows a
            // toast.
            if (position == 0) {
                if (ApDeviceChecker.isApDevice()) {
                    startApSearch(currentActivity, "", "", false);
                    return;
                } else {
                    ToastUtil.show(getString(R.string.ap_mode_required));
                    return;
                }
            } else {
                // Positions index straight into the popup's items, because the fixed first entry
                // is item 0 of the same list.
                FeedbackItem item = wifiPopup.getItems().get(position);
                etSsid.setText(item.title);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // Only the return from openLocationSettings (code 2) is handled, and the SSID is
            // re-read only if it is readable now.
            if (configHelper.isSsidReadable(this)) {
                refreshSsid();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first two results, fine and coarse location, are checked; the Wi-Fi state
            // result does not affect this branch.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                refreshSsid();
            } else {

                // On denial a warning dialog is shown with its buttons hidden; its action opens
                // the system location settings, whose return arrives with code 2 and re-reads the
                // SSID.
                TipDialog dialog = new TipDialog(this);
                dialog.show();
                dialog.setIcon(R.mipmap.img_home_location);
                dialog.setDescription("Warning");
                dialog.setMessage("The mobile phone does not give location permission and cannot obtain the nearby WiFi list information. Do you want to go to start location authorization");
                dialog.setButtonVisibility(View.GONE);
                dialog.setActionListener(() -> {
                    openLocationSettings(dialog);
                });
            }
        }
    }
}
