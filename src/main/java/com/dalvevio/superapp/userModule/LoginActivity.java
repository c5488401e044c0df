/*
 * Runs the sign-in screen, which has two forms: email with password, and phone number with
 * password and verification code. Tapping a tab button shows one form's layout and hides the
 * other's. Before each request to DeviceManager, the shared TCP client is reconnected if it exists
 * but is offline or disconnected. Error codes in server callbacks are turned into toasts, and they
 * also set the serviceUpdate flag that shows errorTextView. A successful login saves the
 * credentials and opens MainActivity, while an email-login timeout falls back to comparing the
 * input with the saved credentials. Choosing a country or area stores its code and restarts this
 * screen in the same mode.
 */
package com.dalvevio.superapp.userModule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.dalvevio.HttpResponse.LanguageArea;
import com.dalvevio.MyApplication;
import com.dalvevio.ServerConfigInit.LanguageAreaInitTask;
import com.dalvevio.ServerConfigInit.ServerDomainInitTasK;
import com.dalvevio.api.ApiSettings;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.bean.OgeLoginInfoBean;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.server.PhoneNetworkStatusManager;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.commonModule.BaseH5Activity;
import com.dalvevio.superapp.deviceModule.MainActivity;
import com.dalvevio.superapp.view.ConfirmDialog;
import com.tencent.bugly.crashreport.CrashReport;

import app.helper.LocaleUtils;
import app.ui.dialog.InfoDialog;
import app.util.HexAesCrypto;
import app.util.SerializeUtils;
import app.util.SharedPrefsUtils;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.util3.ButtonDrawables;

import java.util.List;

/**
 * Implements the checked-change listener so that both show-password check boxes share
 * onCheckedChanged; restoreSavedLogin registers them.
 */
public class LoginActivity extends BaseCompatActivity implements CompoundButton.OnCheckedChangeListener {

    // 允许从资源中加载矢量图
    static {
        // Runs once when the class loads, so compat widgets can use vector resources before any
        // layout of this screen is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /** 登录方式: 1=邮箱, 2=手机号 */
    private int loginMode;
    /** 上次登录点击的时间戳, 防止快速连击 */
    private long lastLoginClickTime;

    // --- 邮箱方式控件 ---
    Button emailModeButton;
    TextView emailAreaText;
    EditText emailEdit;
    EditText emailPasswordEdit;
    CheckBox emailPasswordToggle;
    Button emailLoginButton;
    Button forgotPasswordButton;
    LinearLayout emailLayout;
    TextView errorTextView;
    /**
     * Area code sent with email login. initDefaultArea fills it from the app language or the
     * locale tag, and showLanguageArea with type 1 then overwrites it.
     */
    private String emailAreaCode = "";

    // --- 手机号方式控件 ---
    Button phoneModeButton;
    TextView phoneAreaText;
    EditText phoneNumberEdit;
    EditText verifyCodeEdit;
    EditText phonePasswordEdit;
    CheckBox phonePasswordToggle;
    Button phoneLoginButton;
    Button sendCodeButton;
    LinearLayout phoneLayout;
    ImageView captchaImage;
    /**
     * Area code sent with phone login. It is set the same way, but through showLanguageArea with
     * any type other than 1.
     */
    private String phoneAreaCode = "";

    // --- Tab切换 ---
    ImageView phoneModeIcon;
    ImageView emailModeIcon;

    // --- 隐私政策链接 ---
    TextView productLinkTop;
    TextView productLinkBottom;

    // --- 其他 ---
    /** 首次切换到手机号登录的标志, 只在第一次时检查长连接 */
    private boolean initialLoad = true;
    /** 是否为退出登录跳转过来的 */
    private boolean fromLogout;
    /** 是否处于服务器更新状态(显示异常提示文字) */
    private boolean serviceUpdate = false;

    /**
     * A new timer is created on each successful code send, so a later send replaces this
     * reference.
     */
    private VerificationCodeTimer codeCountDownTimer;
    /**
     * Holds the stored app language, or the device locale tag when that language is empty;
     * initDefaultArea compares it against each area code in the list.
     */
    private String defaultAreaCode;

    /** 隐私协议确认弹窗 */
    private ConfirmDialog privacyDialog;

    /**
     * 初始化页面控件
     */
    private void initView() {
        // Every later method reads these fields, so onCreate must call this right after
        // setContentView and before restoreSavedLogin.
        phoneModeButton = findViewById(R.id.PhoneNumberButton);
        phoneModeIcon = findViewById(R.id.PhoneNumberIcon);
        emailModeIcon = findViewById(R.id.EmailIcon);
        emailModeButton = findViewById(R.id.EmailButton);
        emailEdit = findViewById(R.id.EmailEdittext);
        emailPasswordEdit = findViewById(R.id.EmailPasswordEdittext);
        emailPasswordToggle = findViewById(R.id.email_login_showpwd);
        emailLoginButton = findViewById(R.id.btn_login_email);
        forgotPasswordButton = findViewById(R.id.forget_Password);
        emailLayout = findViewById(R.id.RLemail);

        phoneNumberEdit = findViewById(R.id.et_loginphone);
        verifyCodeEdit = findViewById(R.id.et_loginverify);
        phonePasswordEdit = findViewById(R.id.et_loginpassword);
        phonePasswordToggle = findViewById(R.id.phone_login_showpwd);
        phoneLoginButton = findViewById(R.id.btn_login_phone);
        phoneLayout = findViewById(R.id.RLphone);
        captchaImage = findViewById(R.id.captchaImage);
        errorTextView = findViewById(R.id.tv_error);

        emailAreaText = findViewById(R.id.tv_email_locale);
        phoneAreaText = findViewById(R.id.tv_phone_locale);
        productLinkBottom = findViewById(R.id.bottom_userpolicy);
        productLinkTop = findViewById(R.id.product_policy);

        // All clickable views route to onViewClicked, which dispatches on the view id.
        emailModeButton.setOnClickListener(this::onViewClicked);
        phoneModeButton.setOnClickListener(this::onViewClicked);
        emailLoginButton.setOnClickListener(this::onViewClicked);
        forgotPasswordButton.setOnClickListener(this::onViewClicked);
        phoneLoginButton.setOnClickListener(this::onViewClicked);

        findViewById(R.id.rl_email_locale).setOnClickListener(this::onViewClicked);// 选择邮箱国家/地区
        findViewById(R.id.rl_phone_locale).setOnClickListener(this::onViewClicked);// 选择电话号码国家/地区
        productLinkTop.setOnClickListener(this::onViewClicked);
        productLinkBottom.setOnClickListener(this::onViewClicked);
        sendCodeButton = findViewById(R.id.btn_send_verifycode);
        sendCodeButton.setOnClickListener(this::onViewClicked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here: the layout is set, then the fields are bound, then the extras
        // are read, because restoreSavedLogin reads fromLogout, serviceUpdate and loginMode.
        super.onCreate(savedInstanceState);
        setupStatusBar();// 初始化状态栏
        setContentView(R.layout.activity_login);
        initView();
        fromLogout = getIntent().getBooleanExtra("fromLogout",false);
        serviceUpdate = getIntent().getBooleanExtra("isServiceUpdate",false);
        // currentType defaults to 1, the email form; restartActivity passes the current loginMode
        // here so that a restart keeps the form the user was on.
        loginMode = getIntent().getIntExtra("currentType",1);
        restoreSavedLogin();
        initDefaultArea();
        // 服务器配置更新时通知服务端
        if(serviceUpdate) {
            try {
                // Any exception is printed so that the screen still finishes opening.
                DeviceManager.notifyServiceUpdate();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (!PhoneNetworkStatusManager.isNetworkConnected()) {
            InfoDialog infoDialog = new InfoDialog(this);
            infoDialog.setContentText("You are Offline.\nPlease connect to your home Wi-Fi or Mobile data");
            infoDialog.setConfirmText("ok");
        }

        // Crash reporting is initialised with legacyVersionMode as its debug flag.
        boolean isDebug = ApiSettings.legacyVersionMode;
        CrashReport.initCrashReport(getApplicationContext(),"BUGLY_APP_ID", isDebug);//Bugly异常上报初始化
    }

    /**
     * 恢复已保存的登录信息 并设置登录页面的默认登录方式
     */
    private void restoreSavedLogin() {
        // Each button gets its own drawable from a separate call, so that the pressed and enabled
        // state of one button does not drive the other's background.
        StateListDrawable drawers = ButtonDrawables.createButtonBackground(this);
        StateListDrawable buttonBackground = ButtonDrawables.createButtonBackground(this);
        emailLoginButton.setBackground(drawers);
        phoneLoginButton.setBackground(buttonBackground);
        emailPasswordToggle.setOnCheckedChangeListener(this);
        phonePasswordToggle.setOnCheckedChangeListener(this);
        //如果是退出操作进行到这里, 关闭自动登录
        if(fromLogout) {
            // Stores autoLogin as false; saveLoginState sets it back to true after the next
            // successful login.
            SharedPrefsUtils.put(this, "autoLogin", false);
        }
        if (loginMode == 2) {
            // Posting defers the switch until after onCreate returns. switchToPhoneMode may also
            // reconnect the TCP client on that first switch.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    switchToPhoneMode();
                }
            });
        }
        // Phone login also saves under "username", so this field can show a phone number as well
        // as an email address.
        String username = (String) SharedPrefsUtils.get(this, "username", "");
        emailEdit.setText(username);
        // Returns early when a username is saved but no password is, which skips placing the
        // cursor and setting errorTextView. An empty username, or a saved username with a saved
        // password, continues to both steps.
        if (!TextUtils.isEmpty(username) && TextUtils.isEmpty((String) SharedPrefsUtils.get(this, "password", ""))) {
            return ;
        }
        emailEdit.setSelection(emailEdit.getText().toString().length());
        errorTextView.setVisibility(serviceUpdate ? View.VISIBLE : View.GONE);
    }

    /**
     * 切换至邮箱登录方式
     */
    public void switchToEmailMode() {
        // The icon of the form now hidden is shown; loginMode 1 marks the email form for
        // restartActivity and for the mode check on the next creation.
        emailLayout.setVisibility(View.VISIBLE);
        phoneLayout.setVisibility(View.GONE);
        emailModeIcon.setVisibility(View.GONE);
        phoneModeIcon.setVisibility(View.VISIBLE);
        loginMode = 1;
    }

    /**
     * 切换至手机号登录方式
     */
    public void switchToPhoneMode() {
        emailLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.VISIBLE);
        phoneModeIcon.setVisibility(View.GONE);
        emailModeIcon.setVisibility(View.VISIBLE);
        loginMode = 2;
        // initialLoad limits the TCP check to the first switch into phone mode during this
        // activity's life.
        if (initialLoad) {
            if (DeviceManager.getTcpClient() != null && (!DeviceManager.getTcpClient().isConnected() || !DeviceManager.getTcpClient().isOnline())) {
                DeviceManager.getTcpClient().reconnect();
            }
            initialLoad = false;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 重新启动一次Activity
        if (intent.getAction() == null) {
            finish();
            Intent mIntent = new Intent(this, LoginActivity.class);
            startActivity(mIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            //服务更新时重新请求国家地区列表和服务器域名配置
            if (serviceUpdate){
                // Both lists are fetched again on every resume for as long as serviceUpdate stays
                // true; startLoginTimeout can clear it six seconds after a code-100 error.
                LanguageAreaInitTask.fetchLanguageAreaFromServer();
                ServerDomainInitTasK.fetchServerListFromServer();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 打开重置密码页面
     */
    public void openRepasswordPage() {
        openActivity(RepasswordActivity.class);
    }

    public void onViewClicked(View view) {
        // Dispatches on the view id; any id not listed falls to default and does nothing.
        switch (view.getId()) {
        //切换登录方式
        case R.id.EmailButton:
        switchToPhoneMode();
        break;
        case R.id.PhoneNumberButton:
        switchToEmailMode();
        break;

        //使用邮箱地址登录、忘记密码、使用手机号码登录
        case R.id.btn_login_email:
            loginWithEmail();
        break;
        case R.id.forget_Password:
        openRepasswordPage();
        break;
        case R.id.btn_login_phone:
            checkPrivacyThenLogin();
        break;

        //获取验证码
        case R.id.btn_send_verifycode:
        sendVerifyCode();
        break;
                //选择邮箱默认国家地区
            case R.id.rl_email_locale:
                // Request code 1 and TYPE 1 mean the email area. onActivityResult reads TYPE from
                // the returned data and ignores the request code.
                Intent intent_areacodelist = new Intent(LoginActivity.this, LocaleSelectActivity.class);
                intent_areacodelist.putExtra("TYPE",1);
                startActivityForResult(intent_areacodelist, 1);
                break;
                //选择电话号码国家地区
            case R.id.rl_phone_locale:
                Intent intent_areacodelist1 = new Intent(LoginActivity.this, LocaleSelectActivity.class);
                intent_areacodelist1.putExtra("TYPE",2);
                startActivityForResult(intent_areacodelist1,2);
                break;
                //产品用户隐私政策
                case R.id.product_policy:
                    // Opens the product policy page in the H5 web activity, with its title taken
                    // from string resources.
                    Intent Productpolicyintent = new Intent(this, BaseH5Activity.class);
                    Productpolicyintent.putExtra("url","https://app.example/productservices#product");
                    Productpolicyintent.putExtra("title",getString(R.string.login_userprivacy_a));
                    startActivity(Productpolicyintent);
                    break;
                //底端用户隐私政策
                case R.id.bottom_userpolicy:
                    Intent Bottompolicyintent = new Intent(this, BaseH5Activity.class);
                    Bottompolicyintent.putExtra("url","https://app.example/productservices#b");
                    Bottompolicyintent.putExtra("title",getString(R.string.userprivacy_bottom));
                    startActivity(Bottompolicyintent);
                    break;
        default:
            break;
        }
    }

    /**
     * 手机号登录前的用户同意逻辑
     */
    public void checkPrivacyThenLogin() {
        // Stops at the first field whose check fails, in this order: phone (type 0), password (1)
        // and code (2). Only after all three pass is the privacy step reached.
        if (!validateInputByType(0, phoneNumberEdit))
            return;
        if (!validateInputByType(1, phonePasswordEdit))
            return;
        if (!validateInputByType(2, verifyCodeEdit))
            return;
        // The consent dialog appears only when the package name is that exact id; any other
        // package logs in at once.
        if (getApplicationInfo().packageName.equals("com.dalvevio.superapp")){
            privacyDialog = new ConfirmDialog(this,R.style.xuanNormalPrivate);
            privacyDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Confirming starts the phone login straight away, without checking the fields
                    // a second time.
                    startPhoneLogin();
                }
            });
            privacyDialog.setSecondaryListener(new ConfirmDialog.SecondaryListener() {
                @Override
                public void onSecondary() {
                    Intent intent = new Intent(LoginActivity.this, BaseH5Activity.class);
                    // Chooses the local privacy page by whether the app language contains "CN";
                    // any other language gets the English file.
                    if (MyApplication.getInstance().getLanguage().contains("CN")){
                        intent.putExtra("url", "file:///android_asset/PrivacyPolicy_cn.html");

                    }else {
                        intent.putExtra("url", "file:///android_asset/PrivacyPolicy_en.html");

                    }
                    intent.putExtra("title", getString(R.string.helpcenter_privacy_lable));
                    startActivity(intent);//本地隐私协议页面
                }
            });
            privacyDialog.show();
            // The width is set after show(). For example, a 1080 px wide display gives
            // (int)(1080*0.7) = 756 px.
            WindowManager.LayoutParams params =privacyDialog.getWindow().getAttributes();
            params.width = (int)(getWindowManager().getDefaultDisplay().getWidth()*0.7);
            privacyDialog.getWindow().setAttributes(params);

        } else {
            startPhoneLogin();
        }
    }

    /**
     * 加载图形验证码
     */
    private void loadCaptcha() {
        // Asks DeviceManager for a captcha with type 1; the callbacks below fill captchaImage or
        // show a failure image.
        DeviceManager.requestCaptcha(1, new ResponseCallback() {
            @Override
            public void after(RequestInfo requestInfo) {
                super.after(requestInfo);
                dismissLoadingFragment();
            }

            @Override
            public void before(RequestInfo requestInfo) {
                super.before(requestInfo);
            }

            public void timeout(RequestInfo requestInfo) {
                showToastRes(R.string.load_timeout);
                captchaImage.setImageResource(R.drawable.loadcaptchafailed);
            }

            public void error(RequestInfo requestInfo, ResponseInfo response) {
                int errorCode = response.getErrorCode();
                int strId = R.string.captcha_load_failed;
                // Code 100 sets serviceUpdate and starts the six-second reset; every other code
                // clears the flag and keeps the generic captcha message.
                switch (errorCode) {
                case 100:
                    serviceUpdate = true;
                    startLoginTimeout();
                    strId = R.string.connect_failed;
                    break;
                default:
                    serviceUpdate = false;
                    break;
                }
                showToastRes(strId);
                captchaImage.setImageResource(R.drawable.loadcaptchafailed);
                // 服务器更新状态时显示提示文字
                errorTextView.setVisibility(serviceUpdate ? View.VISIBLE : View.GONE);
            }

            public void success(RequestInfo requestInfo, ResponseInfo  response) {
                try {
                    // The result must be a byte array. If the cast or the decode fails, the
                    // exception is caught and the previous image stays.
                    byte[] arrayOfByte = (byte[]) response.getResult();
                    Bitmap localBitmap = BitmapFactory.decodeByteArray(arrayOfByte, 0, arrayOfByte.length);
                    "WIDTH=".concat(String.valueOf(localBitmap.getWidth())).concat("HEIGHT=").concat(String.valueOf(localBitmap.getHeight()));
                    captchaImage.setImageBitmap(localBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // checkNetworkAvailable and the phone check (type 0) must both pass before any reconnect
        // or request.
        if (!checkNetworkAvailable())
            return;
        if (!validateInputByType(0,phoneNumberEdit))
            return;
        try {
            if(DeviceManager.getTcpClient() != null &&(!DeviceManager.getTcpClient().isOnline()|| ! DeviceManager.getTcpClient().isConnected()))
                DeviceManager.getTcpClient().reconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends a verification request with type 1, defaultCode and the raw (untrimmed) phone
        // text; loading is shown in before() and hidden in after().
        DeviceManager.sendAccountVerification(1,defaultCode,phoneNumberEdit.getText().toString(), new ResponseCallback() {
            private void finishLoading() {
                dismissLoadingFragment();
                dismissProgressDialog();
            }

            public void after(RequestInfo requestInfo) {
                dismissLoadingFragment();
            }


            public void error(RequestInfo requestInfo, ResponseInfo response) {
                int errorCode = response.getErrorCode();
                int strId = R.string.register_failed;
                switch (errorCode) {
                // Code 29 maps to its own message; all other codes show register_failed.
                case 29:
                    strId = R.string.getcode_register;
                    break;
                }
                showToastRes(strId);
                // Both loading indicators are closed 200 ms after the toast.
                uiHandler.postDelayed(this::finishLoading,200);
            }


            public void success(RequestInfo requestInfo, ResponseInfo response) {
                uiHandler.postDelayed(this::showVerifyDialog,200);
                // The send button is disabled and a countdown over it starts: 60000 ms total in
                // 1000 ms steps, which is 60 ticks.
                sendCodeButton.setEnabled(false);
                // 发送按钮倒计时60秒, 每秒刷新一次
                codeCountDownTimer = new VerificationCodeTimer(sendCodeButton, 60000L, 1000L);
                codeCountDownTimer.start();
            }

            private void showVerifyDialog() {
                final InfoDialog dialog = new InfoDialog(LoginActivity.this);
                dialog.setConfirmText("OK");
                dialog.setContentText(getString(R.string.BC_verifyCodeNotice));
                dismissLoadingFragment();
                dismissProgressDialog();
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                showToastRes(R.string.load_timeout);
            }

            public void before(RequestInfo requestInfo) {
                showLoadingOnUi(R.string.load_putData);
            }
        });
    }

    /**
     * 执行邮箱登录请求
     */
    private void doEmailLogin(final String username, final String password) {
        // Sends the trimmed username and password with emailAreaCode; after() always closes the
        // progress dialog that loginWithEmail opened.
        DeviceManager.login(username, password, emailAreaCode,
                new ResponseCallback() {
                    public void after(RequestInfo requestInfo) {
                        dismissProgressDialog();
                    }

                    public void error(RequestInfo requestInfo, ResponseInfo response) {
                        int errorCode = response.getErrorCode();
                        int strId = R.string.login_failed;
                        switch (errorCode) {
                            // Codes 11 and 13 map to input messages, and code 100 marks
                            // serviceUpdate and starts its six-second reset; errorTextView then
                            // follows the flag.
                            case 11:
                                serviceUpdate = false;
                                strId = R.string.email_illegal;
                                break;
                            case 13:
                                serviceUpdate = false;
                                strId = R.string.password_illegal;
                                break;
                            case 100:
                                serviceUpdate = true;
                                startLoginTimeout();
                                strId = R.string.connect_failed;
                                break;
                            default:
                                serviceUpdate = false;
                                break;
                        }
                        // 服务器更新状态时显示提示文字
                        errorTextView.setVisibility(serviceUpdate ? View.VISIBLE : View.GONE);
                        showToastRes(strId);
                    }


                    public void success(RequestInfo requestInfo, ResponseInfo response) {
                        int errorCode = response.getErrorCode();
                        // Saves the email field values, opens MainActivity and finishes this
                        // activity, so pressing back does not return to login.
                        saveLoginState(emailEdit, emailPasswordEdit);
                        Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(mainIntent);
                        finish();
                    }

                    public void timeout(RequestInfo requestInfo) {
                        try {
                            // A timeout drops the connection and tries offline login. If
                            // disconnect throws, the offline attempt is skipped because both calls
                            // share one try.
                            DeviceManager.getTcpClient().disconnect();
                            tryOfflineLogin(username, password);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void before(RequestInfo requestInfo) {
                    }
                });
    }

    /**
     * 切换密码可见。
     */
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // Chooses the password field by the check box's id; other ids are ignored.
        switch (view.getId()) {
            case R.id.email_login_showpwd:
                togglePasswordVisibility(view, emailPasswordEdit);
                break;
            case R.id.phone_login_showpwd:
                togglePasswordVisibility(view, phonePasswordEdit);
                break;
            default:
                break;
        }
    }

    /**
     * 切换密码输入框的可见性
     */
    private void togglePasswordVisibility(CompoundButton passwordCheckBox, EditText passwordEditText) {
        // A checked box shows the password as plain text, and an unchecked box masks it again.
        if (passwordCheckBox.isChecked()) {
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        try {
            // Moves the cursor back to the end of the text after the transformation changes.
            passwordEditText.setSelection(passwordEditText.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把登录状态更新
     */
    private void saveLoginState(EditText emailEditText, EditText emailPasswordEditText) {
        // Both login forms call this, so "username" holds either an email address or a phone
        // number. The password is stored encrypted with HexAesCrypto, and tryOfflineLogin decrypts
        // it.
        SharedPrefsUtils.put(this, "username", emailEditText.getText().toString().trim());
        SharedPrefsUtils.put(this, "password", HexAesCrypto.encryptHex(emailPasswordEditText.getText().toString().trim()));
        SharedPrefsUtils.put(this, "autoLogin", true);
        DeviceManager.getInstance().setLoggedIn(true);
        DeviceManager.getInstance().setIndex(emailEditText.getText().toString().trim().contains("@")?3:2);
        DeviceManager.getInstance().registerStatusListener();
        DeviceManager.getInstance().persistLoginInfo();
    }

    /**
     * 手机号快速登录
     */
    private void startPhoneLogin() {
        try {
            // Drops the current connection first, so the check below reconnects a fresh one before
            // the login request.
            DeviceManager.getTcpClient().disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (DeviceManager.getTcpClient() != null
                && (!DeviceManager.getTcpClient().isConnected() || !DeviceManager.getTcpClient().isOnline())) {
            DeviceManager.getTcpClient().reconnect();
        }
        // Sends trimmed phone, password and code fields along with defaultCode and phoneAreaCode.
        DeviceManager.loginByPhone(phoneNumberEdit.getText().toString().trim(),phonePasswordEdit.getText().toString().trim(),verifyCodeEdit.getText().toString().trim(), defaultCode,phoneAreaCode, new ResponseCallback() {
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                int errorCode = response.getErrorCode();
                int strId = R.string.login_phone_failed;
                switch (errorCode) {
                    // Code 20 reloads the captcha image before the toast; code 100 marks
                    // serviceUpdate, and the other codes clear it.
                    case 10:
                        serviceUpdate = false;
                        strId = R.string.account_not_exists;
                        break;
                    case 12:
                        serviceUpdate = false;
                        strId = R.string.verify_code_error;
                        break;
                    case 20:
                        serviceUpdate = false;
                        loadCaptcha();
                        strId = R.string.captcha_error;
                        break;
                    case 100:
                        serviceUpdate = true;
                        startLoginTimeout();
                        strId = R.string.connect_failed;
                        break;
                    default:
                        serviceUpdate = false;
                        break;
                }
                // 服务器更新状态时显示提示文字
                errorTextView.setVisibility(serviceUpdate ? View.VISIBLE : View.GONE);
                showToastRes(strId);
                dismissLoadingFragment();
            }

            public void success(RequestInfo requestInfo, ResponseInfo response) {
                // Saves the phone number and password under the same keys that email login uses,
                // then moves to MainActivity.
                saveLoginState(phoneNumberEdit,phonePasswordEdit);
                Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }

            // Unlike email login, a phone-login timeout has no offline fallback; it only shows a
            // toast and disconnects.
            public void timeout(RequestInfo requestInfo) {
                showToastRes(R.string.login_phone_timeout);
                try {
                    DeviceManager.getTcpClient().disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void after(RequestInfo requestInfo) {
                dismissLoadingFragment();
            }

            public void before(RequestInfo requestInfo) {
                showLoadingOnUi(R.string.load_putData);

            }
        });
    }

    /**
     * 6秒后清除服务器更新状态并隐藏提示文字
     */
    private void startLoginTimeout() {
        try {
            // Sleeps on a background thread so that the UI thread is not blocked. Each call starts
            // its own thread, which clears the flag six seconds later.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(6000);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Runs on the UI thread because it changes a view.
                            serviceUpdate = false;
                            errorTextView.setVisibility(View.GONE);
                        }
                    });
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 显示国家和地区值
     * @param mLanguageArea 国家/地区
     * @param type 1=邮箱, 其他=手机号
     */
    private void showLanguageArea(LanguageArea mLanguageArea, int type){
        try {
            // Turns "en-US" or "en_US" into "US(en)". A name with neither separator throws on
            // index [1], which is caught, so nothing is updated.
            String languageName = mLanguageArea.getLanguageName();
            if (languageName.contains("-")) {
                languageName = languageName.split("-")[1] + "(" + languageName.split("-")[0] + ")";
            } else {
                languageName = languageName.split("_")[1] + "(" + languageName.split("_")[0] + ")";
            }

            // Picks the field hint by whether the language code equals "CN", ignoring case.
            boolean isChinese = "CN".equalsIgnoreCase(mLanguageArea.getLanguageCode());
            if (type == 1) {
                emailAreaCode = mLanguageArea.getLanguageAreaCode();
                emailAreaText.setText(languageName);
                if (!isChinese) {
                    emailEdit.setHint(R.string.login_areacode_phonenumber);

                } else {
                    emailEdit.setHint(R.string.login_areacode_email);
                }
            } else {
                phoneAreaCode = mLanguageArea.getLanguageAreaCode();
                phoneAreaText.setText(languageName);
                if (!isChinese) {
                    phoneNumberEdit.setHint(R.string.login_areacode_phonenumber);
                } else {
                    phoneNumberEdit.setHint(R.string.login_areacode_email);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 初始化国家/地区列表
     */
    private void initDefaultArea() {
        try {
            // Uses a three-step fallback: first the stored language is matched as an area code,
            // then the device language, then findDefaultArea. Each match fills both forms.
            defaultAreaCode = MyApplication.getInstance().getLanguage();
            if (TextUtils.isEmpty(defaultAreaCode)) {
                emailAreaCode = LocaleUtils.getLocaleTag(this);
                phoneAreaCode = LocaleUtils.getLocaleTag(this);
                defaultAreaCode = LocaleUtils.getLocaleTag(this);
            } else {
                emailAreaCode=defaultAreaCode;
                phoneAreaCode=defaultAreaCode;
            }
            boolean isDefaultLanguage = false;
            for (int i=0;i<MyApplication.getInstance().getLanguageAreaList().size();i++){
                if (MyApplication.getInstance().getLanguageAreaList().get(i).getLanguageAreaCode().equalsIgnoreCase(defaultAreaCode)){
                    showLanguageArea(MyApplication.getInstance().getLanguageAreaList().get(i),1);
                    showLanguageArea(MyApplication.getInstance().getLanguageAreaList().get(i),2);
                    isDefaultLanguage=true;
                    break;
                }
            }
            if (!isDefaultLanguage){//未选中任何国家地区时获取语言国家指定默认
                String defaultLanguageCode = LocaleUtils.getLanguage(this);
                String defaultCountryCode =LocaleUtils.getCountry(this);
                for (int m=0;m<MyApplication.getInstance().getLanguageAreaList().size();m++){
                    // Since && binds tighter than ||, an entry matches when its language code
                    // equals the device language, or when the device language is "zh" and the
                    // entry's code is "CN".
                    if (MyApplication.getInstance().getLanguageAreaList().get(m).getLanguageCode().equalsIgnoreCase(defaultLanguageCode) || "zh".equalsIgnoreCase(defaultLanguageCode) && "CN".equalsIgnoreCase(MyApplication.getInstance().getLanguageAreaList().get(m).getLanguageCode())){
                        showLanguageArea(MyApplication.getInstance().getLanguageAreaList().get(m), 1);
                        showLanguageArea(MyApplication.getInstance().getLanguageAreaList().get(m), 2);
                        isDefaultLanguage=true;
                        break;
                    }
                }
            }
            //增加默认地区(语言)
            if (!isDefaultLanguage) {
                // Reached only when neither pass matched any entry in the list.
                LanguageArea defaultLanguageArea = findDefaultArea();
                showLanguageArea(defaultLanguageArea,1);
                showLanguageArea(defaultLanguageArea,2);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 获取默认选中的国家地区(en-US, 否则列表第一项)
     */
    public LanguageArea findDefaultArea(){
        // Returns the "en-US" entry, otherwise the first entry. An empty list makes get(0) throw,
        // and that exception is caught inside initDefaultArea.
        for (int i = 0; i< MyApplication.getInstance().getLanguageAreaList().size(); i++){
            if ("en-US".equalsIgnoreCase(MyApplication.getInstance().getLanguageAreaList().get(i).getLanguageAreaCode())){
                return MyApplication.getInstance().getLanguageAreaList().get(i);
            }
        }
        return MyApplication.getInstance().getLanguageAreaList().get(0);
    }

    /**
     * 邮箱登录逻辑
     */
    public void loginWithEmail(){
        String username = emailEdit.getText().toString().trim();
        String password = emailPasswordEdit.getText().toString().trim();
        // The fields are checked first, so an empty email or password is rejected before the click
        // time is recorded.
        if (!validateInputByType(0,emailEdit)){// 邮箱为空验证
            return;
        }
        //密码为空验证
        if (!validateInputByType(1,emailPasswordEdit)){
            return;
        }
        //防止快速连击
        if (System.currentTimeMillis() - lastLoginClickTime < 1000) {
            return;
        }
        // For example, with clicks at 5000 and 5600 ms, the second sees 600 < 1000 and returns,
        // and 5000 stays as the stored time.
        lastLoginClickTime = System.currentTimeMillis();
        try {
            DeviceManager.getTcpClient().disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The progress dialog cannot be cancelled at first; the posted task makes it cancellable
        // after 7000 ms if it is still there.
        showProgressDialog(R.string.load_putData, false);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getProgressDialog() != null) {
                    getProgressDialog().setCancelable(true);
                }
            }
        }, 7000);
        //TCP长连接没有就开始重连
        if (DeviceManager.getTcpClient() != null
                && (!DeviceManager.getTcpClient().isConnected() || !DeviceManager.getTcpClient().isOnline())) {
            // The earlier disconnect means this normally opens a new connection before
            // doEmailLogin sends the request.
            DeviceManager.getTcpClient().reconnect();
        }
        doEmailLogin(username,password);
    }

    /**
     * 尝试离线登录
     * @param username  邮箱地址/电话号码
     * @param password 密码
     */
    private void tryOfflineLogin(String username, String password) {
        // Compares the current field text, not the arguments. The username argument is used only
        // to choose the index.
        String inputUsername = emailEdit.getText().toString().trim();
        String inputPassword = emailPasswordEdit.getText().toString().trim();

        String savedUsername = (String) SharedPrefsUtils.get(this, "username", "");
        String savedPassword = (String) SharedPrefsUtils.get(this, "password", "");

        // Without a saved username or password, the visitor-mode message is shown and nothing else
        // happens.
        if (TextUtils.isEmpty(savedUsername) || TextUtils.isEmpty(savedPassword)) {
            showToastRes(R.string.account_VisitorMode);
            return ;
        }
        savedPassword = HexAesCrypto.decryptHex(savedPassword);

        // Matching is exact after trimming. A match marks the user as logged in and persists that,
        // without any server call.
        if (inputUsername.equals(savedUsername) && inputPassword.equals(savedPassword)) {
            DeviceManager.getInstance().setLoggedIn(true);
            DeviceManager.getInstance().setIndex(username.trim().contains("@")?3:2);
            DeviceManager.getInstance().persistLoginInfo();
            // Loads the last saved login info. When it exists, the device list is replaced with
            // the local devices stored for that uid.
            OgeLoginInfoBean loginInfoBean = (OgeLoginInfoBean) SerializeUtils.loadObject(DeviceManager.getInstance().getApplication(), "LAST_USER");
            if (loginInfoBean != null){
                DeviceManager.getInstance().setUserId(loginInfoBean.getUid());
                List<OgeDeviceOfUser> deviceOfUsers = OgeDeviceOfUser.findAllByUid(DeviceManager.getInstance().getUid());
                List<OgeCommonDeviceModel> list = OgeCommonDeviceModel.findByDids(deviceOfUsers);

                DeviceManager.getInstance().getDeviceList().clear();
                DeviceManager.getInstance().addDevices(list);
            }
            hideKeyboard();
            Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
            // In legacyVersionMode only, the typed and saved account names are attached to the
            // intent as "timeoutLogin".
            if (ApiSettings.legacyVersionMode){
                StringBuilder sb = new StringBuilder();
                sb.append("离线登录：\n");
                sb.append(" 输入的账号：");
                sb.append(inputUsername).append('\n');
                sb.append(" 保存的账号：");
                sb.append(savedUsername);
                String sIdsStr = sb.toString();
                mainIntent.putExtra("timeoutLogin",sIdsStr);
            }
            startActivity(mainIntent);
            finish();
            return ;
        }
        // 显示账户无效的信息
        showToastRes(R.string.account_invalid);
    }

    //接收国家/地区选择页面返回的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK. TYPE 1 updates the email area, and any other value updates the
        // phone area.
        if (resultCode == Activity.RESULT_OK) {
            LanguageArea mLanguageArea = (LanguageArea) data.getSerializableExtra("Item");
            int type = data.getIntExtra("TYPE",1);
            //保存新的国家地区码并重启页面
            try {
                // Stores the new area code, applies the locale and restarts. An exception in these
                // steps is printed, and the area is still shown below.
                MyApplication.getInstance().setLanguageAreaCode(mLanguageArea.getLanguageAreaCode());
                applyLocale();
                restartActivity();
            }catch (Exception e){
                e.printStackTrace();
            }
            showLanguageArea(mLanguageArea, type);
        }
    }

    /**
     * 重新启动Activity
     */
    public void restartActivity() {
        // FLAG_ACTIVITY_CLEAR_TASK with NEW_TASK removes this task's activities before the new
        // instance starts, and currentType carries loginMode so the same form reopens.
        finish();
        Intent mIntent = new Intent(LoginActivity.this, LoginActivity.class);
        mIntent.putExtra("currentType", loginMode);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK//在新任务中启动
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);//启动前清空该任务中已有的Activity
        startActivity(mIntent);
    }

}
