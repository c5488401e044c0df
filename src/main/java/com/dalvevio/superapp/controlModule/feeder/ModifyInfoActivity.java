/*
 * Edits the user's nickname, whose current value arrives as the "nickname" extra. The navigation
 * bar's right button validates the new value and posts it as a form request with the user id and
 * token from DeviceManager, behind a progress dialog. When the reply's JSON Code is 200, the new
 * nickname is written back into the launching intent and returned with RESULT_OK. The caller reads
 * it from the same "nickname" extra.
 */
package com.dalvevio.superapp.controlModule.feeder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import app.util3.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import com.dalvevio.superapp.R;

public class ModifyInfoActivity extends BaseCompatActivity {

    EditText nicknameInput;


    NavigationBar navBar;

    private void initNickname() {
        nicknameInput.setText(getIntent().getStringExtra("nickname"));
        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is what gets checked, e.g. "  Fin  " becomes "Fin". Length is
                // checked before emptiness. More than 20 characters, or nothing left after
                // trimming, shows a toast and sends nothing.
                final String nickname = nicknameInput.getText().toString().trim();
                if (nickname.length() > 20) {
                    ToastUtil.showToastText(ModifyInfoActivity.this,
                            getString(R.string.nickname_too_long));
                    return;
                }
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtil.showToastText(ModifyInfoActivity.this,
                            getString(R.string.nickname_empty_hint));
                    return;
                }
                showProgressDialogWithMessage("", getString(R.string.please_wait_loading));

                OkHttpUtils.post()
                        .url("")
                        .addParams("UID", "" + DeviceManager.getInstance().getUserId())
                        .addParams("Token", DeviceManager.getInstance().getToken())
                        .addParams("UploadMethod", "form")
                        .addParams("userid", "" + DeviceManager.getInstance().getUserId())
                        .addParams("NickName", nicknameInput.getText().toString().trim())
                        .build()
                        .connTimeOut(15000L)
                        .execute(new StringCallback() {
                            @Override
                            public void onAfter(int id) {
                                super.onAfter(id);
                                dismissProgressDialog();
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                e.printStackTrace();
                                Toast.makeText(currentActivity, R.string.modify_failed, Toast.LENGTH_SHORT)
                                        .show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // An empty body is ignored: no toast, and the screen stays open.
                                if (TextUtils.isEmpty(response)) {
                                    return;
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int code = jsonObject.getInt("Code");
                                    // Only Code 200 counts as success; any other code shows the
                                    // failure toast and keeps the screen open. A body that is not
                                    // JSON or has no Code is logged and otherwise ignored.
                                    if (code == 200) {
                                        Toast.makeText(currentActivity, R.string.modify_success, Toast.LENGTH_SHORT)
                                                .show();
                                        // The intent that started this screen is reused as the
                                        // result, with "nickname" overwritten by the new value.
                                        Intent intent = getIntent();
                                        intent.putExtra("nickname", nickname);
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    } else {
                                        Toast.makeText(currentActivity, R.string.modify_failed, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

            }
        });
        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });

    }

    private void initViews() {
        nicknameInput = (EditText) findViewById(2131296659);
        navBar = (NavigationBar) findViewById(R.id.navigationBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492911);
        initViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();

        }
        // initNickname needs the views that initViews has already found.
        initNickname();
    }
}
