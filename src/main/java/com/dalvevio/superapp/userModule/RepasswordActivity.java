/*
 * Lets a user reset their password with a verification code. sendVerificationCode checks the
 * network and the account field. It restarts the device connection and asks DeviceManager to send
 * a code, then disables the send view for a 60-second VerificationCodeTimer countdown.
 * submitPasswordReset validates the account, the new password and the code in that order, then
 * calls DeviceManager.changePassword and closes the screen on success. Both requests show a
 * loading indicator in before and hide it in after, and they map server error codes to toast
 * messages.
 */
package com.dalvevio.superapp.userModule;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevio.api.ApiSettings;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;

import app.ui.dialog.InfoDialog;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

public class RepasswordActivity extends BaseCompatActivity implements CompoundButton.OnCheckedChangeListener {
    EditText accountInput;
    EditText codeInput;
    TextView sendCodeView;
    EditText newPasswordInput;
    CheckBox showPasswordCheckBox;
    Button submitButton;
    NavigationBar navigationBar;
    /**
     * Replaced by a new timer on each successful code request. That timer re-enables sendCodeView
     * when it finishes.
     */
    private VerificationCodeTimer countDownTimer;

    private void bindViews() {
        accountInput = (EditText) findViewById(R.id.real_reset_pwd_account);
        codeInput = (EditText) findViewById(R.id.real_reset_activity_vcode);
        sendCodeView = (TextView) findViewById(R.id.vCodebutton);
        newPasswordInput = (EditText) findViewById(R.id.real_reset_activity_password);
        showPasswordCheckBox = (CheckBox) findViewById(R.id.real_reset_activity_isNeedPsd);
        submitButton = (Button) findViewById(R.id.real_reset_activity_save);
        navigationBar = (NavigationBar) findViewById(R.id.real_reset_nav_bar);
    }

    private void setListeners() {
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendVerificationCode();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitPasswordReset();
            }
        });
    }

    /**
     * Switches between showing and masking the text. The cursor is then moved to the end, because
     * changing the transformation method would otherwise put it back at the start.
     */
    private void togglePasswordVisibility(CompoundButton buttonView, EditText editText) {
        if (buttonView.isChecked()) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        editText.setSelection(editText.getText().toString().length());
    }

    private void initNavigationBar() {
        setupNavigationBar(navigationBar);
        // The activity itself is the checkbox listener, so onCheckedChanged checks the view id
        // before acting.
        showPasswordCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * The checks run in this order and the first failure stops the submit; validateInputByType is
     * given types 0, 1 and 2 for the account, new password and code fields. All three values are
     * trimmed before they are sent.
     */
    public void submitPasswordReset() {
        if (!checkNetworkAvailable()) {
            return;
        }
        if (!validateInputByType(0, accountInput)) {
            return;
        }
        if (!validateInputByType(1, newPasswordInput)) {
            return;
        }
        if (!validateInputByType(2, codeInput)) {
            return;
        }
        DeviceManager.changePassword(accountInput.getText().toString().trim(), newPasswordInput.getText().toString().trim(), codeInput.getText().toString().trim(), new ResponseCallback() {
            @Override
            public void after(RequestInfo requestInfo) {
                dismissLoadingFragment();
            }

            @Override
            public void before(RequestInfo requestInfo) {
                showLoadingOnUi((int) R.string.real_reset_pwd_ing);
            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                int res;

                // Codes other than 12 and 13 fall to the generic failure message.
                switch (response.getErrorCode()) {
                    case 12:
                        res = R.string.real_reset_pwd_account_unregistered;//'账号尚未注册'
                        break;
                    case 13:
                        res = R.string.real_network_error;//网络错误
                        break;
                    default:
                        res = R.string.real_reset_pwd_failed;//'修改密码失败'
                }

                showToastRes(res);
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                finish();
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                showToastRes(R.string.op_timeout);
            }
        });
    }

    public void sendVerificationCode() {
        if (!checkNetworkAvailable()) {
            return;
        }
        if (!validateInputByType(0, accountInput)) {
            return;
        }
        try {
            // The connection is reset first. It is then started unless it is both connecting and
            // connected, so the code request goes out on a fresh connection.
            DeviceManager.getConnection().resetConnection();
            if ((DeviceManager.getConnection() != null) && (
                    (!DeviceManager.getConnection().isConnecting()) || (!DeviceManager.getConnection().isConnected())))
                DeviceManager.getConnection().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends the region code chosen in LocaleSelectActivity and the untrimmed account text.
        DeviceManager.sendAccountVerification(2, BaseCompatActivity.defaultCode, accountInput.getText().toString(), new ResponseCallback() {
            @Override
            public void after(RequestInfo requestInfo) {
                dismissLoadingFragment();
            }

            @Override
            public void before(RequestInfo requestInfo) {
                showLoadingOnUi((int) R.string.real_reset_pwd_ing);
            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                int res;
                switch (response.getErrorCode()) {
                    case 10:
                        res = R.string.real_reset_pwd_frequent;//获取验证码操作频繁，请5分钟后获取验证码
                        break;
                    case 13:
                        res = R.string.real_network_error;//网络错误
                        break;
                    case 29:
                        res = R.string.real_register_account_occupy;//该帐号已经被占用
                        break;
                    default:
                        res = R.string.real_reset_pwd_system_error;//'系统错误'
                }
                showToastRes(res);
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                // After a 200 ms delay, builds the info dialog on the UI handler and hides the
                // loading indicator there. The title click dismisses the dialog.
                uiHandler.postDelayed(new Runnable() {
                    public void run() {
                        //生成弹框
                        final InfoDialog dialog = new InfoDialog(RepasswordActivity.this);
                        dialog.setFooterVisible(false);
                        dialog.setTitleText("OK");
                        dialog.getConfirmButton().setText("Cancel");
                        dialog.setContentText("Validation code is sent to your registered Email/Phone number, enter code immediately");
                        dialog.setTitleClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dismissLoadingFragment();
                    }
                }, 200L);


                // In legacy mode the response data is put straight into the code field.
                if (ApiSettings.legacyVersionMode) {
                    codeInput.setText((CharSequence) response.getData());
                }
                // The send view stays disabled until the timer's onFinish, 60 s later with 1 s
                // ticks.
                sendCodeView.setEnabled(false);
                countDownTimer = new VerificationCodeTimer(sendCodeView, 60000L, 1000L);//开启定时器
                countDownTimer.start();
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                showToastRes(R.string.real_reset_pwd_timeout);//'获取验证码超时'
            }
        });
    }

    public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
        if (paramCompoundButton.getId() == R.id.real_reset_activity_isNeedPsd) {
            togglePasswordVisibility(paramCompoundButton, newPasswordInput);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.real_activy_reset_psd);
        bindViews();
        setListeners();
        initNavigationBar();
    }
}
