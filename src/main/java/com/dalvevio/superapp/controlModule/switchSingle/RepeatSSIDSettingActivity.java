/*
 * Lets the user edit the device's own Wi-Fi name, password and hidden-name flag. Each time the
 * page resumes, loadSettings reads five parameters from the device and stores them on the shared
 * switch model, and refreshViews copies them into the inputs and toggles. Taps on the toggles and
 * the save button all go through onViewClicked. Saving validates the inputs, then a dialog's title
 * click writes them to the device model and sends them with DeviceManager.queryRepeater, closing
 * the page when the device answers true.
 */
package com.dalvevio.superapp.controlModule.switchSingle;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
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
import com.dalvevio.uilib.NavigationBar;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.ui.dialog.InfoDialog;
import app.util.StringChecker;

import java.util.Arrays;
import java.util.Map;

import app.util3.ToastUtil;

/**
 * 中继WiFi设置Activity
 */
public class RepeatSSIDSettingActivity extends BaseControlActivity {

    NavigationBar navigationBar;
    EditText ssidInput;
    EditText pwdInput;
    TextView passwordToggle;
    TextView hideSsidToggle;
    TextView roamingToggle;
    Button saveButton;
    RelativeLayout roamingLayout;

    /**
     * Same object as the inherited device field, cast once in onCreate; refreshViews reads from
     * it, so values written through device are seen here too.
     */
    private OgeSwitchModel switchModel;
    /**
     * Hidden-name flag as 0 or 1: loaded from the device in loadSettings, flipped locally by the
     * toggle, and only put on the model when the save dialog is confirmed.
     */
    private byte hideSsid;

    /**
     * True means the next tap on the eye button reveals the password; togglePasswordVisibility
     * flips it after applying the icon and input type.
     */
    private boolean passwordVisible = true;

    private void initViews() {
        navigationBar = findViewById(R.id.navigation_bar);
        ssidInput = findViewById(R.id.et_ssid);
        pwdInput = findViewById(R.id.et_password);
        passwordToggle = findViewById(R.id.btn_show_password);
        hideSsidToggle = findViewById(R.id.btn_hide_ssid);
        roamingToggle = findViewById(R.id.btn_roaming);
        saveButton = findViewById(R.id.save_btn);
        roamingLayout = findViewById(R.id.roaming_container);
    }

    private void bindClickListeners() {
        passwordToggle.setOnClickListener(v -> onViewClicked(v));
        hideSsidToggle.setOnClickListener(v -> onViewClicked(v));
        roamingToggle.setOnClickListener(v -> onViewClicked(v));
        saveButton.setOnClickListener(v -> onViewClicked(v));
    }

    private void saveSettings() {
        String ssid = ssidInput.getText().toString().trim();
        String pwd = pwdInput.getText().toString().trim();

        // Checks run in order and stop at the first failure, each showing its own toast; the
        // trimmed text is checked, so leading or trailing spaces never count toward the limits.
        if (StringChecker.containsChinese(ssid)) {
            Toast.makeText(currentActivity, R.string.Ssid_cannot_contain_Chinese, Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty name or one over 32 characters is rejected; e.g. 32 characters passes, 33
        // fails.
        if (ssid.length() == 0 || ssid.length() > 32) {
            Toast.makeText(currentActivity, R.string.Ssid_must_less_than_three_two_chars, Toast.LENGTH_SHORT).show();
            return;
        }

        // Because && binds tighter than ||, this rejects a password of 1 to 7 characters or of
        // more than 32; an empty password passes, as does any length from 8 to 32.
        if (pwd.length() != 0 && pwd.length() < 8 || pwd.length() > 32) {
            Toast.makeText(currentActivity, R.string.ssid_or_pwd__8_characters, Toast.LENGTH_SHORT).show();
            return;
        }

        InfoDialog dialog = new InfoDialog(this);
        dialog.setContentText(getString(R.string.device_Need_to_restart_to_take_effect));
        // Nothing is written to the model or sent until the dialog's title area is clicked; the
        // inputs are read again there rather than reusing the validated locals.
        dialog.setTitleClickListener(v -> {
            device.setDeviceApSsid(ssidInput.getText().toString().trim());
            device.setDeviceApPwd(pwdInput.getText().toString().trim());
            ((OgeSwitchModel) device).setHideSsid(hideSsid);

            // The before and after callbacks bracket the request with a progress dialog, so it is
            // dismissed whatever the outcome.
            DeviceManager.queryRepeater((OgeSwitchModel) device, new ResponseCallback() {
                @Override
                public void after(RequestInfo requestInfo) {
                    super.after(requestInfo);
                    dismissProgressDialog();
                }

                @Override
                public void before(RequestInfo requestInfo) {
                    super.before(requestInfo);
                    showProgressDialogRes(R.string.common_operating);
                }

                @Override
                public void success(RequestInfo requestInfo, ResponseInfo response) {
                    super.success(requestInfo, response);
                    // A null result does nothing and leaves the page open; true closes the page,
                    // false keeps it open with a failure toast.
                    if (response.getResult() != null) {
                        boolean result = (boolean) response.getResult();
                        if (result) {
                            finish();
                        } else {
                            ToastUtil.show(currentActivity, R.string.setting_failure);
                        }
                    }
                }
            });
        });
    }

    private void togglePasswordVisibility() {
        // With passwordVisible true the eye opens and the input becomes a visible-password field;
        // otherwise it returns to a masked text field.
        passwordToggle.setBackgroundResource(passwordVisible ? R.drawable.waring_eye_open : R.drawable.waring_eye_close);
        pwdInput.setInputType(passwordVisible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordVisible = !passwordVisible;
        try {
            // The cursor is placed after the last character so typing continues at the end; any
            // exception here is only printed.
            pwdInput.setSelection(pwdInput.getText().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssid_config);
        initViews();
        bindClickListeners();
        // The page assumes device is an OgeSwitchModel; any other type fails here with a
        // ClassCastException.
        switchModel = (OgeSwitchModel) device;
        initNavigationBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up values changed while the page was away, and
        // overwrites any unsaved edits in the inputs.
        loadSettings();
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.btn_show_password) {
            togglePasswordVisibility();
        } else if (id == R.id.btn_hide_ssid) {
            // Any value other than 0, such as a 2 read from the device, flips to 0; 0 flips to 1.
            hideSsid = (byte) (hideSsid == 0 ? 1 : 0);
            hideSsidToggle.setBackgroundResource(hideSsid == 1 ? R.drawable.btn_on : R.drawable.btn_off);
        } else if (id == R.id.save_btn) {
            saveSettings();
        }
    }

    public void loadSettings() {
        // 参数编号：路由SSID、路由密码、设备SSID、设备密码、SSID是否隐藏
        Integer[] params = new Integer[]{1537, 1539, 2049, 2050, 2053};
        // Only success is overridden, so a failed or timed-out read leaves the inputs as they
        // were.
        DeviceManager.readParams(device, Arrays.asList(params), new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                try {
                    Map<Integer, byte[]> result = (Map<Integer, byte[]>) response.getResult();
                    for (Map.Entry<Integer, byte[]> entry : result.entrySet()) {
                        new StringBuilder().append("Key=").append(Integer.toHexString(entry.getKey())).append(" value=").append(Arrays.toString(entry.getValue()));
                    }
                    // Each byte array is decoded with AppConstant.DEFAULT_CODE_TYPE; a missing key
                    // or a decode failure throws into the catch below, which skips the rest,
                    // including refreshViews.
                    String ssid = new String(result.get(2049), AppConstant.DEFAULT_CODE_TYPE);
                    String pwd = new String(result.get(2050), AppConstant.DEFAULT_CODE_TYPE);
                    getSwitchModel().setDeviceApSsid(ssid);
                    // Only the passwords are trimmed when stored; refreshViews trims the name when
                    // it fills the input.
                    getSwitchModel().setDeviceApPwd(pwd.trim());

                    ssid = new String(result.get(1537), AppConstant.DEFAULT_CODE_TYPE);
                    pwd = new String(result.get(1539), AppConstant.DEFAULT_CODE_TYPE);
                    getSwitchModel().setRouterSsid(ssid);
                    getSwitchModel().setRouterPwd(pwd.trim());
                    // Only the first byte of the hidden-flag parameter is used.
                    hideSsid = result.get(2053)[0];
                    getSwitchModel().setHideSsid(getHideSsidFlag());
                    refreshViews();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Runs whether or not parsing succeeded, calling device.update with the device's
                // own id.
                device.update(device.getId());
            }
        });
    }

    public void refreshViews() {
        ssidInput.setText(switchModel.getDeviceApSsid().trim());
        pwdInput.setText(switchModel.getDeviceApPwd().trim());
        // The toggle images follow the model's values; anything but 1 shows the off image.
        hideSsidToggle.setBackgroundResource(switchModel.getHideSsid() == 1 ? R.drawable.btn_on : R.drawable.btn_off);
        roamingToggle.setBackgroundResource(switchModel.getRoaming() == 1 ? R.drawable.btn_on : R.drawable.btn_off);
        // The roaming row is shown only when roaming is 1 and then gets an empty click listener;
        // when hidden, its listener is cleared.
        if (switchModel.getRoaming() == 1) {
            roamingLayout.setVisibility(View.VISIBLE);
            roamingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            roamingLayout.setVisibility(View.GONE);
            roamingLayout.setOnClickListener(null);
        }
    }

    private void initNavigationBar() {
        setupNavigationBar(navigationBar);
    }

    private OgeSwitchModel getSwitchModel() {
        return switchModel;
    }

    private byte getHideSsidFlag() {
        return hideSsid;
    }
}
