/*
 * Decides where the app goes at launch. With no auto-login flag or no saved username, it waits two
 * seconds and opens LoginActivity. On an AP device it skips the network login and opens
 * MainActivity in no-network mode. Otherwise it decrypts the saved password and logs in through
 * DeviceManager. Success re-saves the credentials and opens MainActivity, a timeout opens
 * MainActivity in no-network mode, and an error returns to LoginActivity. onCreate also records
 * whether the launch came from a VIEW intent, which is passed on to MainActivity.
 */
package com.dalvevio.superapp.userModule;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.deviceModule.MainActivity;

import app.helper.LocaleUtils;
import app.util.ApDeviceChecker;
import app.util.HexAesCrypto;
import app.util.SharedPrefsUtils;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

public class SplashActivity extends BaseCompatActivity {

    ProgressBar progressBar;
    private String username;
    private String password;
    private boolean isIntentByAlexa;

    private void bindViews() {
        progressBar = findViewById(R.id.real_sp_progressBar);
    }

    private void checkAutoLogin() {
        // A missing flag reads as false, which sends the user to the login screen.
        boolean hasSavedLoginData = (Boolean) SharedPrefsUtils.get(this, "autoLogin", false);
        if (!hasSavedLoginData) {
            // 无自动登入.
            progressBar.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {

                public void run() {
                    gotoLogin(0);
                }
            }, 2000);
        } else if (ApDeviceChecker.isApDevice()) {
            username = (String) SharedPrefsUtils.get(this, "username", "");
            applyLoginSettings();
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("isIntentByAlexa", isIntentByAlexa);
            intent.putExtra("noNetworkLogin", "noNetworkLogin");
            startActivity(intent);
            finish();
        } else {
            //自动登入
            username = (String) SharedPrefsUtils.get(this, "username", "");
            if (TextUtils.isEmpty(username)) {
                progressBar.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        gotoLogin(0);
                    }
                }, 2000);
                return;
            }
            // When no password is saved, the method returns here without navigating anywhere.
            String encryptedPassword = (String) SharedPrefsUtils.get(this, "password", "");
            if (TextUtils.isEmpty(encryptedPassword)) {
                return;
            }
            try {
                // If decryption fails, the saved password and the auto-login flag are cleared, so
                // the next launch goes to the login screen.
                password = HexAesCrypto.decryptHex(encryptedPassword);
            } catch (Exception e) {
                e.printStackTrace();
                SharedPrefsUtils.put(this, "password", "");
                SharedPrefsUtils.put(this, "autoLogin", false);
            }
            progressBar.setVisibility(View.VISIBLE);
            loginWithSavedCredentials();
        }

    }

    private void applyLoginSettings() {
        // The index is 3 when the username contains "@", otherwise 2. saveCredentialsAndLogin
        // applies the same rule.
        DeviceManager.getInstance().setIndex((username.contains("@")) ? 3 : 2);
        DeviceManager.getInstance().registerStatusListener();
    }

    private void gotoLogin(int code) {
        Intent intent = new Intent(this, LoginActivity.class);
        // Only error code 100 (the server-update case in loginRequest) marks the login screen with
        // isServiceUpdate.
        if (code == 100) {
            intent.putExtra("isServiceUpdate", true);
        }
        startActivity(intent);
        finish();
    }

    private void loginRequest(final String username, final String pass) {
        // Uses the language saved under LANG_KEY, or the device locale tag when none is saved.
        String curLang = (String) SharedPrefsUtils.get(currentActivity, "LANG_KEY", "");
        String lang = TextUtils.isEmpty(curLang) ? LocaleUtils.getLocaleTag(this) : curLang;
        DeviceManager.login(username, pass, lang, new ResponseCallback() {
            public void after(RequestInfo requestInfo) {

            }

            public void before(RequestInfo requestInfo) {

            }

            public void error(RequestInfo requestInfo, ResponseInfo response) {
                // Codes other than 11, 13 and 100 keep the generic auto-login failure message.
                // Every error, whatever its code, then moves to the login screen.
                int res = R.string.auto_login_failed;
                switch (response.getErrorCode()) {
                    case 11:
                        res = R.string.real_network_error_again_login;//网络错误，请重新登录！
                        break;
                    case 13:
                        res = R.string.real_network_error;//网络错误
                        break;
                    case 100:
                        res = R.string.real_login_activity_service_update;//服务器正在更新
                        break;
                }
                showToastRes(res);
                gotoLogin(response.getErrorCode());
            }

            public void success(RequestInfo requestInfo, ResponseInfo response) {

                saveCredentialsAndLogin(username, pass);
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.putExtra("isIntentByAlexa", isIntentByAlexa);
                startActivity(intent);
                finish();

            }

            // A timeout is handled as an offline login. Settings are applied without re-saving
            // credentials, and MainActivity is flagged with noNetworkLogin.
            public void timeout(RequestInfo requestInfo) {
                applyLoginSettings();
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.putExtra("isIntentByAlexa", isIntentByAlexa);
                intent.putExtra("noNetworkLogin", "noNetworkLogin");
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Saves the trimmed username and the encrypted, trimmed password, and sets autoLogin to true,
     * so the next launch takes the auto-login path.
     */
    private void saveCredentialsAndLogin(String username, String pass) {
        SharedPrefsUtils.put(this, "username", username.trim());
        SharedPrefsUtils.put(this, "password", HexAesCrypto.encryptHex(pass.trim()));
        SharedPrefsUtils.put(this, "autoLogin", true);
        DeviceManager.getInstance().setIndex((username.contains("@")) ? 3 : 2);
        DeviceManager.getInstance().setSyncing(true);
        DeviceManager.getInstance().registerStatusListener();
    }

    public void loginWithSavedCredentials() {
        // The connection is started unless it is both connecting and connected.
        if ((DeviceManager.getConnection() != null) && (
                (!DeviceManager.getConnection().isConnecting()) || (!DeviceManager.getConnection().isConnected()))) {
            DeviceManager.getConnection().start();
        }
        loginRequest(username, password);
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        setContentView(R.layout.real_activity_splash);
        bindViews();
        // A splash brought to the front of an existing task closes at once instead of running the
        // login again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        checkAutoLogin();
        //获取Scheme参数
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri uri = intent.getData();

        if (Intent.ACTION_VIEW.equals(action) && uri != null) {
            new StringBuilder().append("获取浏览器数据：").append(uri);
            //获取id值
            String id = uri.getLastPathSegment();
            //生成Uri
            Uri uriTaskTable = Uri.parse("content://com.recipe_app/recipe/")
                    .buildUpon()
                    .appendPath(id)
                    .build();
            // Set only after checkAutoLogin has run, so only launches of MainActivity that happen
            // after this point carry a true value.
            isIntentByAlexa = true;
        }
    }
}
