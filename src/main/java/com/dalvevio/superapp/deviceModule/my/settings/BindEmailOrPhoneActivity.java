/*
 * Lets the user bind an email address or phone number to the account in two steps. onCreate reads
 * "BindType" from the launching intent and turns it into typeCode, which both server requests
 * send. The send-code link first tries to reconnect the device connection, then asks the server to
 * send a verification code; on success it locks the address field and starts a 60-second countdown
 * on the link. The confirm button submits the code and address over HTTP. On success it hands the
 * bind type and trimmed address back to the caller and closes.
 */
package com.dalvevio.superapp.deviceModule.my.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.KeyListener;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.HttpResponse.BaseResponse;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.userModule.VerificationCodeTimer;
import com.dalvevio.uilib.NavigationBar;

import app.ui.dialog.InfoDialog;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

public class BindEmailOrPhoneActivity extends BaseCompatActivity {
    EditText inputField;
    EditText codeInput;
    TextView sendCodeView;
    Button submitButton;
    NavigationBar navBar;
    /**
     * Read from the intent in onCreate: 2 means email and 1 means phone; any other value leaves
     * typeCode at 0 and the default title and hint.
     */
    int bindType = 0;
    boolean flag = false;
    String bindValue = "";//绑定的邮箱或者手机号
    private CountDownTimer codeTimer;
    /**
     * The field's original key listener, kept so the field can be made editable again after a code
     * has been sent.
     */
    private KeyListener inputKeyListener;
    int typeCode = 0;//3为绑定手机；4为绑定邮箱

    /**
     * Puts bindType and bindValue under the keys "BindType" and "BindEmailOrPhone", sets result
     * code 1 and finishes; bindValue must already be set, as onSuccess does just before calling
     * this.
     */
    private void returnResult() {
        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("BindType", bindType);
        bundle.putString("BindEmailOrPhone", bindValue);
        returnIntent.putExtras(bundle);
        setResult(1, returnIntent);
        finish();
    }

    private void sendVerificationCode() {
        // Returns before any network work if the connection check or the address check fails, so
        // no code is requested.
        if (!checkNetworkAvailable()) return;
        if (!validateInputByType(0, inputField)) return;

        try {
            // The device connection is started only when it is neither connected nor connecting;
            // any exception is printed and the code request below still goes out.
            DeviceManager.getConnection().resetConnection();
            if (DeviceManager.getConnection() != null
                    && !DeviceManager.getConnection().isConnected()
                    && !DeviceManager.getConnection().isConnecting()) {
                DeviceManager.getConnection().connectToServer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The address is sent as typed, without trimming, together with typeCode and the shared
        // defaultCode.
        DeviceManager.sendAccountVerification(typeCode, BaseCompatActivity.defaultCode, inputField.getText().toString(), new ResponseCallback() {
            @Override
            public void timeout(RequestInfo requestInfo) {
                showToastRes(R.string.si_common_time_out_with_exclamation);
            }

            @Override
            public void before(RequestInfo requestInfo) {
                showLoadingOnUi(R.string.si_common_loading);
            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                // Error code 13 shows the already-registered message and 29 shows the time-out
                // message; every other code gets the generic failure toast.
                int errorCode = response.getErrorCode();
                int failureId;
                switch (errorCode) {
                    case 13:
                        failureId = R.string.si_my_account_is_registerd;
                        break;
                    case 29:
                        failureId = R.string.si_use_time_out;
                        break;
                    default:
                        failureId = R.string.si_common_failed_with_exclamation;
                        break;
                }
                showToastRes(failureId);
            }

            @Override
            public void after(RequestInfo requestInfo) {
                dismissLoadingFragment();
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                // A null key listener makes the field read-only, so the address that received the
                // code can't be changed; only bind failures 30 and 31 restore it.
                inputField.setKeyListener(null);

                InfoDialog dialog = new InfoDialog(BindEmailOrPhoneActivity.this);
                dialog.setFooterVisible(false);
                dialog.setTitleText("OK");
                dialog.getConfirmButton().setText("Cancel");
                dialog.setContentText("Validation code is sent to your registered Email/Phone number, enter code immediately");
                dialog.setTitleClickListener((View view) -> dismissDialog(dialog, view));

                // The link stays disabled while the timer counts down 60000 ms in 1000 ms ticks,
                // which gives 60 ticks.
                sendCodeView.setEnabled(false);
                codeTimer = new VerificationCodeTimer(sendCodeView, 60000L, 1000L);
                codeTimer.start();
            }

            private static void dismissDialog(InfoDialog dialog, View view) {
                dialog.dismiss();
            }
        });
    }

    private void initViews() {
        inputField = findViewById(R.id.etBind);
        inputKeyListener = inputField.getKeyListener();
        codeInput = findViewById(R.id.etCode);
        sendCodeView = findViewById(R.id.tvCode);
        submitButton = findViewById(R.id.btnConfirm);
        navBar = findViewById(R.id.navBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentWithStatusBar(R.layout.activity_bind_email_or_phone);
        initViews();

        // getExtras() is called without a null check, so the launching intent must carry extras or
        // this line throws.
        bindType = getIntent().getExtras().getInt("BindType");
        if (bindType == 2) {
            navBar.setText("Bind Email");
            inputField.setHint(getString(R.string.si_common_enter_email));
            typeCode = 4;
        } else if (bindType == 1) {
            navBar.setText("Bind Phone Number");
            inputField.setHint(getString(R.string.si_common_enter_phone_number));
            typeCode = 3;
        }

        sendCodeView.setOnClickListener((View view) -> onSendCodeClick(view));
        submitButton.setOnClickListener((View view) -> onSubmitClick(view));
        setupNavigation();
    }

    private void onSendCodeClick(View view) {
        sendVerificationCode();
    }

    private void onSubmitClick(View view) {
        bindAccount();
    }

    private void setupNavigation() {
        navBar.setOnNavBackListener(() -> closeActivity());
    }

    /**
     * Checks the address (kind 0) and the code (kind 2) before showing the progress dialog, so a
     * failed check leaves no dialog open.
     */
    private void bindAccount() {
        if (!validateInputByType(0, inputField)) return;
        if (!validateInputByType(2, codeInput)) return;

        showProgressDialogWithMessage("", getString(R.string.si_common_loading));
        // The code is trimmed and the address is sent untrimmed; the value returned to the caller
        // is trimmed in onSuccess.
        SeeTimeHttpSmartSDK.bindEmailOrPhone(typeCode, codeInput.getText().toString().trim(),
                inputField.getText().toString(), new OperationCallback<BaseResponse>() {

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        dismissProgressDialog();
                        hideKeyboard();

                        // Code 12 only shows a toast; 30 and 31 also unlock the address field so
                        // another address can be entered. Other codes show nothing, but the submit
                        // button is re-enabled in every case.
                        if (errorCode == 12) {
                            Toast.makeText(currentActivity, R.string.si_common_bind_failed_exclamation, Toast.LENGTH_SHORT).show();
                        }
                        if (errorCode == 30) {
                            Toast.makeText(currentActivity, "mobile phone has been bound by others ", Toast.LENGTH_SHORT).show();
                            inputField.setKeyListener(inputKeyListener);
                        }
                        if (errorCode == 31) {
                            Toast.makeText(currentActivity, "Email has been bound by others", Toast.LENGTH_SHORT).show();
                            inputField.setKeyListener(inputKeyListener);
                        }
                        submitButton.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Set before returnResult, because returnResult puts this field into the
                        // result bundle.
                        bindValue = inputField.getText().toString().trim();
                        dismissProgressDialog();
                        hideKeyboard();
                        returnResult();
                    }
                });
    }

    /**
     * Used by the back navigation; it hides the keyboard and finishes without calling setResult,
     * so the caller gets no bind data.
     */
    private void closeActivity() {
        hideKeyboard();
        finish();
    }
}
