/*
 * Edits the Wi-Fi network that a repeater switch connects to: an SSID and password are shown, can
 * be picked from a scan or typed in, and are written back to the device. onResume reads the
 * current router settings from the device parameters and fills the fields. The scan button checks
 * location services before listing nearby networks in a drop-down. Saving validates the SSID,
 * stores both values on the shared device model and sends them with queryRepeaterRouter, closing
 * the screen when the device reports success.
 */
package com.dalvevio.superapp.controlModule.switchSingle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.view.FeedbackPopupWindow;
import com.dalvevio.uilib.NavigationBar;

import app.ui.dialog.InfoDialog;
import app.util.WifiHelper;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.util3.ToastUtil;

import com.dalvevio.superapp.view.FeedbackItem;

public class RepeatRouterSettingActivity extends BaseControlActivity {
    /**
     * Same object as the inherited device, cast once in onCreate; values set here are what the
     * save and read calls work with.
     */
    private OgeSwitchModel switchModel;

    NavigationBar navBar;

    EditText ssidEdit;
    TextView scanWifiButton;
    RelativeLayout ssidLayout;
    EditText pwdEdit;

    TextView passwordToggleView;
    RelativeLayout settingsPanel;
    TextView hiddenTipView;
    Button saveButton;
    TextView tipText;
    private FeedbackPopupWindow wifiListPopup;
    /**
     * True means the next tap on the toggle shows the password; each tap flips it.
     */
    private boolean passwordVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(2131493044);
        findViews();
        bindListeners();
        switchModel = (OgeSwitchModel) device;

        initViewsContent();
    }

    private void initViewsContent() {
        // The SSID passed by the caller is shown first, but loadRouterInfo in onResume overwrites
        // it once the device answers. A missing extra makes trim throw, which is caught and leaves
        // the field empty.
        String ssid = getIntent().getStringExtra("WIFI_NAME");
        try {
            ssidEdit.setText(ssid.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        navBar.setText(getString(R.string.repeater_router_title));
        hiddenTipView.setVisibility(View.GONE);
        scanWifiButton.setVisibility(View.VISIBLE);
        ssidEdit.setHint(R.string.router_ssid_hint);
        tipText.setText(R.string.router_setting_tip);
        saveButton.setText(R.string.router_setting_save);
        setupNavigationBar(navBar);
    }


    private void findViews() {
        navBar = (NavigationBar) findViewById(R.id.navBar);

        ssidEdit = (EditText) findViewById(R.id.edSsid);
        scanWifiButton = (TextView) findViewById(R.id.tvRescan);
        ssidLayout = (RelativeLayout) findViewById(R.id.rlSid);
        pwdEdit = (EditText) findViewById(R.id.edPwd);
        passwordToggleView = (TextView) findViewById(R.id.tvViewPwd);
        settingsPanel = (RelativeLayout) findViewById(R.id.rlSmartSidAndPwd);//no use just show
        hiddenTipView = (TextView) findViewById(R.id.tvSsidHiddenTip);
        saveButton = (Button) findViewById(R.id.btnSave);
        tipText = (TextView) findViewById(R.id.tvTips);


    }

    private void bindListeners() {
        scanWifiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RepeatRouterSettingActivity.this.onViewClicked(view);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RepeatRouterSettingActivity.this.onViewClicked(view);
            }
        });
        passwordToggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPasswordToggleClicked();
            }
        });
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvRescan:

                onScanClicked();
                break;
            case R.id.btnSave:
                // A password that is empty after trimming asks for confirmation first; anything
                // else saves straight away.
                if (pwdEdit.getText().toString().trim().length() == 0) {
                    confirmSaveWithoutPassword();
                } else {
                    saveRouterSettings();
                }

                break;
            default:
                break;
        }
    }

    private void confirmSaveWithoutPassword() {
        final InfoDialog dialog = new InfoDialog(this);
        dialog.setFooterVisible(false);
        dialog.setContentText(getString(R.string.router_no_password_confirm));

        // The dialog's footer is hidden, so clicking its title is the path that dismisses it and
        // goes on with the save.
        dialog.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                saveRouterSettings();
            }
        });
    }

    /**
     * Copies the tapped network's name, trimmed, into the SSID field; position indexes the popup's
     * own item list, which showWifiList built in scan order.
     */
    AdapterView.OnItemClickListener wifiItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            wifiListPopup.dismiss();
            FeedbackItem data = (FeedbackItem) wifiListPopup.getItems().get(position);
            try {
                ssidEdit.setText(data.title.trim());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void onScanClicked() {
        if (!checkLocationEnabled()) {
            return;
        }
        showWifiList();
    }

    /**
     * Returns true only when the GPS provider is enabled. Otherwise it shows a dialog and returns
     * false: the positive button opens the system location settings, and the neutral one closes
     * the dialog and lists networks anyway. Any exception also yields false, without a dialog.
     */
    private boolean checkLocationEnabled() {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean locationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!locationEnabled) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.location_service_off);
                builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                    }
                });
                builder.setNeutralButton(R.string.dialog_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showWifiList();
                    }
                });

                builder.show();
                return false;
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds one popup item per scan result, so duplicate SSIDs appear as separate rows.
     */
    private void showWifiList() {
        try {
            WifiHelper wifiHelper = new WifiHelper(currentActivity);
            wifiHelper.scanNetworks();
            List<ScanResult> list = wifiHelper.getScanResults();
            List<FeedbackItem> wifiList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                wifiList.add(new FeedbackItem(list.get(i).SSID, false));
            }

            int h;

            // The popup is sized in rows of ssidLayout's height, clamped between four and eight
            // rows. With rows 100 px high, 3 networks give 400, 6 give 600 and 12 give 800.
            if (list.size() > 8) {
                h = ssidLayout.getHeight() * 8;
            } else if (list.size() > 4 && list.size() <= 8) {
                h = ssidLayout.getHeight() * list.size();
            } else {
                h = ssidLayout.getHeight() * 4;
            }

            int w = ssidLayout.getWidth();
            // An earlier popup is dismissed before the field is replaced, so only the newest list
            // stays on screen.
            if (wifiListPopup != null) {
                wifiListPopup.dismiss();
            }
            wifiListPopup = new FeedbackPopupWindow(currentActivity, ssidLayout, wifiList, w, h);
            wifiListPopup.setItemClickListener(wifiItemClickListener);
            wifiListPopup.setOutsideTouchable(true);

            // Anchored to ssidLayout at zero offset, so the list opens just below the SSID row
            // with the same width.
            wifiListPopup.showAsDropDown(ssidLayout, 0, 0, Gravity.LEFT | Gravity.TOP);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onPasswordToggleClicked() {

        togglePasswordVisible();
    }

    /**
     * Rejects an SSID that is empty after trimming or whose untrimmed text is longer than 32
     * characters.
     */
    private void saveRouterSettings() {
        String ssid = ssidEdit.getText().toString().trim();

        if (ssid.length() == 0 || ssidEdit.getText().length() > 32) {
            Toast.makeText(currentActivity, R.string.router_ssid_invalid, Toast.LENGTH_SHORT).show();
        } else {
            // switchModel and device are one object, so the request below is given the model
            // already holding the new SSID and the trimmed password.
            switchModel.setRouterSsid(ssidEdit.getText().toString().trim());
            switchModel.setRouterPwd(pwdEdit.getText().toString().trim());

            DeviceManager.queryRepeaterRouter((OgeSwitchModel) device, new ResponseCallback() {
                @Override
                public void after(RequestInfo requestInfo) {
                    super.after(requestInfo);
                    dismissProgressDialog();
                }

                @Override
                public void before(RequestInfo requestInfo) {
                    // before and after bracket the request with the progress dialog.
                    super.before(requestInfo);
                    showProgressDialogRes(R.string.please_wait_loading);
                }

                @Override
                public void success(RequestInfo requestInfo, ResponseInfo response) {
                    super.success(requestInfo, response);
                    // A null result does nothing; true closes the screen and calls
                    // notifyDeviceChanged; false shows a failure toast and keeps the form open.
                    if (response.getResult() != null) {
                        if ((boolean) response.getResult()) {
                            RepeatRouterSettingActivity.this.finish();
                            DeviceManager.getInstance().notifyDeviceChanged(device);
                        } else {
                            ToastUtil.showToast(currentActivity, R.string.make_failed);
                        }
                    }
                }
            });
        }
    }

    private void togglePasswordVisible() {
        // The background and input type are picked from the state before the flip: with
        // passwordVisible true the text becomes visible and the flag turns false, so the next tap
        // masks it again.
        passwordToggleView.setBackgroundResource(passwordVisible ? 2131231195 : 2131231193);
        pwdEdit.setInputType(passwordVisible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        passwordVisible = !passwordVisible;
        //使EditText中的text始终移动光标到最后
        try {
            pwdEdit.setSelection(pwdEdit.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadRouterInfo();
    }

    /**
     * Reads the four device parameters listed below in one request; the response maps each
     * parameter id to raw bytes.
     */
    public void loadRouterInfo() {
        Integer[] READ_PARAMS = {
                // 管理员密码
                2308,
                // 普通用户密码
                2309,
                //所连接路由器名称
                1537,
                //所连接路由器密码
                1539

        };

        DeviceManager.readParams(device, Arrays.asList(READ_PARAMS), new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                try {
                    Map<Integer, byte[]> map = (Map<Integer, byte[]>) response.getResult();
                    for (Map.Entry<Integer, byte[]> item : map.entrySet()) {
                        new StringBuilder().append("Key=" + Integer.toHexString(item.getKey())).append(" value=" + Arrays.toString(item.getValue()));
                    }

                    // Every value is decoded with AppConstant.DEFAULT_CODE_TYPE. If any of the
                    // four ids is missing, new String on a null array throws, the catch prints it
                    // and the fields are not refilled.
                    String adminPwd = new String(map.get(2308), AppConstant.DEFAULT_CODE_TYPE);
                    String normalPwd = new String(map.get(2309), AppConstant.DEFAULT_CODE_TYPE);
                    new StringBuilder().append("adminPwd=").append(adminPwd).append("normalPwd=").append(normalPwd);
                    String routerSsid = new String(map.get(1537), AppConstant.DEFAULT_CODE_TYPE);
                    String routerPwd = new String(map.get(1539), AppConstant.DEFAULT_CODE_TYPE);

                    switchModel.setRouterSsid(routerSsid);
                    // Only the password is trimmed before it is stored on the model.
                    switchModel.setRouterPwd(routerPwd.trim());

                    fillFromDevice();


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try, so it happens whether or not the values could be read.
                device.update(device.getId());
            }


        });
    }

    private void fillFromDevice() {
        // Overwrites whatever the user or the intent put in both fields with the values just read
        // from the device.
        ssidEdit.setText(switchModel.getRouterSsid());
        pwdEdit.setText(switchModel.getRouterPwd());
    }
}
