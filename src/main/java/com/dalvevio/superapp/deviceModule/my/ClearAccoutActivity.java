/*
 * Deletes a user account once its name is entered and confirmed, then logs the app out. The button
 * runs attemptClear, which rejects a blank name and otherwise opens a confirmation dialog;
 * confirming sends DeviceManager.deleteAccount. On success the stored username, password and
 * autoLogin entries are removed, the application logs out, LoginActivity opens with fromLogout set
 * and this screen finishes. The check box switches the input field between masked and plain text.
 */
package com.dalvevio.superapp.deviceModule.my;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import app.ui.dialog.InfoDialog;
import app.util.SharedPrefsUtils;
import app.util3.ToastUtil;
import app.util3.ButtonDrawables;

import com.dalvevio.MyApplication;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.userModule.LoginActivity;
import com.dalvevio.uilib.NavigationBar;

import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;

/**
 * Registers itself as the check box's listener, so onCheckedChanged can mask or reveal the account
 * field.
 */
public class ClearAccoutActivity extends BaseCompatActivity implements CompoundButton.OnCheckedChangeListener {
    NavigationBar navigationBar;
    EditText accountInput;
    CheckBox showPasswordBox;
    Button clearButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_clear_account);
        bindViews();
        setupListeners();
        setupNavigationBar(navigationBar);
        setupButtonBackground();
    }

    private void bindViews(){
        navigationBar = findViewById(R.id.navigationBar);
        accountInput = findViewById(R.id.et_input_account);
        showPasswordBox = findViewById(R.id.cb_clear_account_show_password);
        clearButton = findViewById(R.id.btn_clear_account);
    }

    private void setupButtonBackground(){
        StateListDrawable stateListDrawable = ButtonDrawables.createSelector(this);
        clearButton.setBackground(stateListDrawable);
        // The check-box listener is attached here, after bindViews has looked up the views.
        showPasswordBox.setOnCheckedChangeListener(this);
    }

    private void setupListeners(){
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptClear();
            }
        });
    }

    public void attemptClear(){
        // The name is trimmed, so input made only of spaces counts as empty and shows a toast
        // instead of the dialog.
        String inputName = accountInput.getText().toString().trim();
        if(TextUtils.isEmpty(inputName)){
            ToastUtil.showShort(R.string.clear_account_need_username);
            return;
        }
        showClearConfirm(inputName);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the text in plain form and unchecked masks it; buttonView.isChecked()
        // carries the same state as the isChecked argument.
        if (buttonView.isChecked()) {
            accountInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            accountInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        try {
            // Puts the cursor back at the end of the text after the transformation changes; any
            // exception is printed and ignored.
            accountInput.setSelection(accountInput.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showClearConfirm(final String accountName){
        final InfoDialog infoDialog = new InfoDialog(ClearAccoutActivity.this);
        infoDialog.setTitleText(getString(R.string.clear_account_title));
        infoDialog.setContentText(getString(R.string.clear_account_tips));
        infoDialog.getCancelButton().setText(R.string.cancel);
        infoDialog.getConfirmButton().setText(R.string.tv_confirm);
        infoDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
                // The trimmed name that passed attemptClear is the one sent for deletion.
                DeviceManager.deleteAccount(ClearAccoutActivity.this, accountName,new RequestCallback(){
                    @Override
                    public void before(RequestInfo info) {
                        // Progress shows when the request starts; each outcome path below
                        // dismisses it, and after() dismisses it again.
                        showProgressDialogRes(R.string.sending);
                    }

                    @Override
                    public void error(RequestInfo info, ResponseInfo errorInfo) {
                        dismissProgressDialog();
                        ToastUtil.showShort(R.string.clear_account_failed);
                    }

                    @Override
                    public void timeout(RequestInfo info) {
                        // A timeout only closes the progress dialog and shows no message.
                        dismissProgressDialog();
                    }

                    @Override
                    public void after(RequestInfo info) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void success(RequestInfo info, ResponseInfo params) {
                        dismissProgressDialog();
                        // The three saved login keys are cleared first, so they are gone even if
                        // opening the login screen below fails.
                        SharedPrefsUtils.remove(ClearAccoutActivity.this,"username");
                        SharedPrefsUtils.remove(ClearAccoutActivity.this,"password");
                        SharedPrefsUtils.remove(ClearAccoutActivity.this,"autoLogin");

                        //3退出登录
                        MyApplication.getInstance().logout();

                        //4跳到LoginActivity
                        try {
                            Intent intent = new Intent(ClearAccoutActivity.this, LoginActivity.class);
                            intent.putExtra("fromLogout", true);
                            startActivity(intent);
                            // The status listener is unregistered only after startActivity
                            // returns; if starting the screen throws, the exception is printed and
                            // this call is skipped.
                            DeviceManager.getInstance().unregisterStatusListener();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // finish runs whether or not the login screen opened.
                        finish();
                    }
                });
            }
        });
    }
}
