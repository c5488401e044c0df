/*
 * Base activity that gives screens shared setup, feedback and input helpers. onCreate records the
 * current activity, applies the stored locale, creates a Handler and a vibrator, and registers a
 * local logout receiver and a Bluetooth state receiver; onDestroy unregisters both and clears
 * dialogs, the toast and pending Handler posts. The layout helpers take an inflated or given root
 * view and run setupStatusBar, then applyStatusBarStyle, then the dark-mode helper, before
 * setContentView, so content is drawn under a transparent or colored status bar and padded below
 * it. The validators measure trimmed EditText text in encoded bytes against a 32-byte limit and
 * show a toast on failure. The toast, progress-dialog and loading-fragment helpers each keep one
 * field, so a new one replaces the old one, and small mappers turn air-conditioner state codes
 * into drawable ids.
 */
package com.dalvevio.superapp.commonModule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.dalvevio.HttpResponse.LanguageArea;
import com.dalvevio.HttpResponse.VirtualDeviceType;
import com.dalvevio.MyApplication;
import com.dalvevio.api.BleConnectionManager;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.autolayout.AutoLayoutActivity;

import loading.LoadingFragment;
import app.aircon.ACState;
import app.statusbar.ScreenUtils;
import app.statusbar.StatusBarDarkMode;
import com.dalvevio.common.constant.AppConstant;
import app.util.NetworkUtils;
import app.util.StringChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.simple.eventbus.EventBus;

public class BaseCompatActivity extends AutoLayoutActivity {
    public static int defaultCode = 86;

    /**
     * Returns true when the nickname must be rejected, so callers stop on true. The over-length
     * check runs before the empty check: a 33-byte trimmed value shows the length toast, and
     * whitespace-only input trims to 0 bytes and shows the empty toast.
     */
    public static boolean checkNicknameLength(Context context, EditText editText) {
        byte[] textBytes = getTextBytes(editText);
        if (textBytes.length > 32) {
            Toast.makeText(context, R.string.nickname_length_limit, Toast.LENGTH_SHORT).show();
            return true;
        }
        if (textBytes.length == 0) {
            Toast.makeText(context, R.string.nickname_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Same true-means-reject contract and order as checkNicknameLength, with password-specific
     * messages for the over-32-byte and empty cases.
     */
    public static boolean checkPasswordLength(Context context, EditText editText) {
        byte[] textBytes = getTextBytes(editText);
        if (textBytes.length > 32) {
            Toast.makeText(context, R.string.password_length, Toast.LENGTH_SHORT).show();
            return true;
        }
        if (textBytes.length == 0) {
            Toast.makeText(context, R.string.Ble_Config_Please_Input, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Checks only the upper bound, so empty input returns false and passes.
     */
    public static boolean checkMaxLength(Context context, EditText editText) {
        if (getTextBytes(editText).length > 32) {
            Toast.makeText(context, R.string.max_length_limit, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Trims before encoding with AppConstant.DEFAULT_CODE_TYPE, so leading and trailing spaces
     * never count toward the byte limits. If that charset name is not supported, the exception is
     * logged and null is returned.
     */
    private static byte[] getTextBytes(EditText editText) {
        byte[] bytes = null;
        try {
            bytes = editText.getText().toString().trim().getBytes(AppConstant.DEFAULT_CODE_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 设置状态栏样式（颜色）
     *
     * @param activity       当前Activity
     * @param statusBarColor 状态栏颜色
     * @param backgroundColor 背景颜色
     * @param contentView     根布局View
     */
    protected void applyStatusBarStyle(Activity activity, int statusBarColor, int backgroundColor, View contentView) {
        // On API 29 and below, the top padding is set once from ScreenUtils' status bar height. On
        // newer versions it comes from the live status-bar insets each time insets are dispatched,
        // so it follows later inset changes.
        if (Build.VERSION.SDK_INT <= 29) {
            contentView.setPadding(0, ScreenUtils.getStatusBarHeight(activity), 0, 0);
        } else {
            contentView.setFitsSystemWindows(true);
            contentView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    v.setPadding(0, insets.getInsets(WindowInsets.Type.statusBars()).top, 0, 0);
                    // Applies the color to this activity's own window, not to the activity
                    // argument, and does so again on every inset pass.
                    getWindow().setStatusBarColor(statusBarColor);
                    return insets;
                }
            });
        }

        contentView.setBackgroundColor(backgroundColor);
        // Also set right away, so the color shows before the first inset callback arrives.
        activity.getWindow().setStatusBarColor(statusBarColor);
    }

    /**
     * Inflating with a null parent means the XML root's layout_* attributes get no parent to apply
     * to. The result is kept in contentView for subclasses. setupStatusBar must run before
     * applyStatusBarStyle so that the transparent, full-screen layout is in place before the
     * padding is added.
     */
    protected View setContentWithStatusBar(int layoutResId) {
        contentView = LayoutInflater.from(this).inflate(layoutResId, null);
        setupStatusBar();
        applyStatusBarStyle(this, Color.WHITE, Color.WHITE, contentView);
        StatusBarDarkMode.setDarkMode(currentActivity);
        setContentView(contentView);
        return contentView;
    }

    /**
     * Same sequence as setContentWithStatusBar, except that the status bar color comes from a
     * color resource; the background stays white.
     */
    protected View setContentWithStatusBarColor(int layoutResId, int colorResId) {
        contentView = LayoutInflater.from(this).inflate(layoutResId, null);
        setupStatusBar();
        applyStatusBarStyle(this, getResources().getColor(colorResId), Color.WHITE, contentView);
        StatusBarDarkMode.setDarkMode(currentActivity);
        setContentView(contentView);
        return contentView;
    }

    /**
     * Uses a view the caller has already built and stores it in contentView before styling and
     * attaching it.
     */
    protected View setContentViewWithColor(View customView, int colorResId) {
        contentView = customView;
        setupStatusBar();
        applyStatusBarStyle(this, getResources().getColor(colorResId), Color.WHITE, contentView);
        StatusBarDarkMode.setDarkMode(currentActivity);
        setContentView(contentView);
        return contentView;
    }

    /**
     * Styles and attaches the given view without storing it in contentView.
     */
    protected void setContentWithStatusBarView(View customView) {
        setupStatusBar();
        applyStatusBarStyle(this, Color.WHITE, Color.WHITE, customView);
        StatusBarDarkMode.setDarkMode(currentActivity);
        setContentView(customView);
    }

    /**
     * When show is false, the status bar is still configured and the view padded, but nothing is
     * attached; the caller is expected to call setContentView itself.
     */
    protected void setContentViewConditional(View customView, boolean show) {
        setupStatusBar();
        applyStatusBarStyle(this, Color.WHITE, Color.WHITE, customView);
        StatusBarDarkMode.setDarkMode(currentActivity);
        if (show) {
            setContentView(customView);
        }
    }

    /**
     * Does nothing on API 29 and below, where the color set by applyStatusBarStyle stays in
     * effect.
     */
    protected void setStatusBarColorRes(int colorResId) {
        if (Build.VERSION.SDK_INT > 29) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorResId));
        }
    }

    /**
     * Null and empty messages are ignored. The toast is built through runOnUiThread, so this can
     * be called from a background thread.
     */
    public void showMessage(String message) {
        if (message != null) {
            if (!TextUtils.isEmpty(message)) {
                runOnUiThread(() -> {
                    showCustomToast(message);
                });
            }
        }
    }

    /**
     * The content view is passed only so the toast layout gets its layout params; attachToRoot is
     * false. Each call creates a new long toast and does not cancel earlier ones, unlike
     * showToast.
     */
    private void showCustomToast(String message) {
        View toastView = getLayoutInflater().inflate(R.layout.view_custom_toast, (ViewGroup) findViewById(android.R.id.content), false);
        ((TextView) toastView.findViewById(R.id.tv_toast_message)).setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * Any previous dialog is cancelled first, so progressDialog only ever references one dialog. A
     * resource id of 0 means the spinner is shown without a message.
     */
    public void showProgressDialog(int messageResId, boolean cancelable) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (messageResId != 0) {
            progressDialog.setMessage(getString(messageResId));
        }
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    /**
     * The message is set only when both tag and message are non-null; the tag has no other effect
     * here. Dialogs created this way can always be cancelled by the user.
     */
    public void showProgressDialogWithMessage(String tag, String message) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (tag != null && message != null) {
            progressDialog.setMessage(message);
        }
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * Posted through uiHandler, which is created in onCreate. The toast held in the shared field
     * is cancelled before a new one is shown, so rapid calls replace each other instead of
     * queueing. currentActivity is used as the context.
     */
    public void showToast(String message) {
        if (message != null) {
            if (!TextUtils.isEmpty(message)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (toast != null) {
                                toast.cancel();
                                toast = null;
                            }
                            toast = Toast.makeText(currentActivity, message, Toast.LENGTH_LONG);
                            toast.show();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    protected void openActivity(Class activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /**
     * The stored language is expected in the form "language-region", for example "en-US" becomes
     * Locale("en", "US"). When the language area code is "CN" in any case, the language part is
     * forced to "zh", so "en-CN" becomes zh_CN. A value without "-" makes parts[1] throw; the
     * catch swallows it and leaves the configuration unchanged.
     */
    public void applyLocale() {
        try {
            String localeString = MyApplication.getInstance().getLanguage();
            LanguageArea languageArea = MyApplication.getInstance().getLanguageArea();
            if (TextUtils.isEmpty(localeString)) {
                return;
            }
            String[] parts = localeString.split("-");
            if (languageArea.getLanguageCode().equalsIgnoreCase("CN")) {
                parts[0] = "zh";
            }
            Locale locale = new Locale(parts[0], parts[1]);
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // Updates the shared Resources configuration, so strings and layouts loaded after this
            // call use the new locale; onCreate calls this before any layout helper runs.
            config.locale = locale;
            resources.updateConfiguration(config, metrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void vibrate() {
        try {
            // Pattern: wait 50 ms, then vibrate for 100 ms. A repeat index of -1 plays the pattern
            // once.
            vibrator.vibrate(new long[]{50L, 100L}, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks only at the Wi-Fi network's state and counts CONNECTING as connected; mobile data is
     * not considered.
     */
    protected boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo.State state = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        return state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING;
    }

    /**
     * Hides the keyboard using the given view's window token; any failure is logged and ignored.
     */
    public void closeInputMethod(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to NetworkUtils and shows a short toast before returning false.
     */
    protected boolean checkNetworkAvailable() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_not_available, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Type 0 validates an account (email or phone), 1 a password and 2 a verification code; any
     * other type returns false. Empty input sets an inline error on the field instead of showing a
     * toast.
     */
    protected boolean validateInputByType(int type, EditText editText) {
        byte[] bytes = null;
        switch (type) {
            case 0:
                String email = editText.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    editText.setError(getString(R.string.please_first_input));
                    return false;
                }
                try {
                    bytes = email.trim().getBytes(AppConstant.DEFAULT_CODE_TYPE);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Input containing "@" is checked as an email. Otherwise it is treated as a phone
                // number: this one package name uses StringChecker.isAllDigits, and every other
                // package uses StringChecker.isNumeric.
                if (getApplicationInfo().packageName.equals("com.tata.super")) {
                    if (email.contains("@")) {
                        if (!StringChecker.isEmail(email.trim())) {
                            Toast.makeText(this, R.string.email_incorrect, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else {
                        if (!StringChecker.isAllDigits(email.trim())) {
                            Toast.makeText(this, R.string.cell_phone_incorrect, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                } else {
                    if (email.contains("@")) {
                        if (!StringChecker.isEmail(email.trim())) {
                            Toast.makeText(this, R.string.email_incorrect, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else {
                        if (!StringChecker.isNumeric(email.trim())) {
                            Toast.makeText(this, R.string.cell_phone_incorrect, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }
                // The 32-byte limit counts encoded bytes in AppConstant.DEFAULT_CODE_TYPE, not
                // characters. A multi-byte character therefore uses up more than one of the 32.
                if (bytes == null || bytes.length > 32) {
                    Toast.makeText(this, R.string.input_most_32_char, Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            case 1:
                String password = editText.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    editText.setError(getString(R.string.please_first_input));
                    return false;
                }
                try {
                    // The password was already trimmed above, so surrounding spaces are not
                    // counted. A null result from an unsupported charset also fails the check
                    // below.
                    bytes = password.getBytes(AppConstant.DEFAULT_CODE_TYPE);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (bytes == null || bytes.length > 32) {
                    Toast.makeText(this, R.string.password_length_error, Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            case 2:
                String code = editText.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    editText.setError(getString(R.string.please_first_input));
                    return false;
                }
                // Counts characters, not bytes: at most 6 are allowed, and apart from being
                // non-empty there is no minimum length or digit check.
                if (editText.getText().toString().trim().length() > 6) {
                    Toast.makeText(this, R.string.verification_code_length, Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Clears the translucent flag and requests a layout that extends behind the status bar, then
     * makes the bar transparent; the layout helpers add the matching padding afterwards.
     */
    public void setupStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        try {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // On API 24 through 28, reflection also sets a hidden DecorView color field to
        // transparent. If the class or field is not found, the exception is logged and the
        // standard settings above are left as they are.
        if (sdkInt >= 24 && sdkInt < 29) {
            try {
                Class<?> clazz = Class.forName("com.android.internal.policy.DecorView");
                clazz.getDeclaredFields();
                Field semiTransparentField = clazz.getDeclaredField("mSemiTransparentStatusBarColor");
                semiTransparentField.setAccessible(true);
                semiTransparentField.setInt(getWindow().getDecorView(), Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves to the UI thread, since showing a fragment must happen there.
     */
    public void showLoadingOnUi(final int messageResId) {
        runOnUiThread(() -> {
            showLoadingDialog(messageResId);
        });
    }

    /**
     * Each call creates a new fragment and overwrites loadingFragment. Exceptions, such as showing
     * the fragment after the activity state has been saved, are logged and ignored.
     */
    private void showLoadingDialog(int messageResId) {
        try {
            loadingFragment = LoadingFragment.newInstance(getString(messageResId));
            loadingFragment.show(getSupportFragmentManager(), "loading");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes an empty, non-null tag so that showProgressDialogWithMessage actually sets the
     * loading text.
     */
    public void showLoadingMessage() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                showProgressDialogWithMessage("", getString(R.string.loading));
            }
        });
    }

    public void showMessageRes(int messageResId) {
        showMessage(getString(messageResId));
    }

    /**
     * Shortcut that always makes the dialog cancelable.
     */
    public void showProgressDialogRes(int messageResId) {
        showProgressDialog(messageResId, true);
    }

    /**
     * A resource id of 0 is ignored because it cannot be a valid resource. Otherwise this follows
     * the same cancel-then-replace toast pattern as showToast.
     */
    public void showToastRes(int messageResId) {
        if (messageResId == 0) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (toast != null) {
                        toast.cancel();
                        toast = null;
                    }
                    toast = Toast.makeText(currentActivity, messageResId, Toast.LENGTH_LONG);
                    toast.show();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posting keeps this in order with earlier posts on uiHandler, such as showLoadingMessage, so
     * a dismiss queued after a show runs after it.
     */
    public void dismissProgressDialogOnUi() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Pads single characters only: "5" becomes "05", while "12", "" and longer strings come back
     * unchanged.
     */
    protected String padZero(String value) {
        return value.length() == 1 ? "0" + value : value;
    }

    /**
     * Root view set by the layout helpers that inflate or receive a view;
     * setContentWithStatusBarView and setContentViewConditional leave it unchanged.
     */
    protected View contentView;
    protected Gson gson = new Gson();
    /**
     * Refreshed from DeviceManager each time Bluetooth turns off.
     */
    private List deviceList = new ArrayList();
    /**
     * Created in onCreate; onDestroy removes all its pending posts.
     */
    public Handler uiHandler;
    public Activity currentActivity;
    /**
     * Set to true in onResume and false in onPause.
     */
    public boolean isResumed;
    protected Vibrator vibrator;
    protected LogoutReceiver logoutReceiver;
    protected LocalBroadcastManager localBroadcastManager;
    protected AlertDialog alertDialog;
    /**
     * The single toast shared by showToast and showToastRes, cancelled in onDestroy.
     */
    private Toast toast;
    protected ProgressDialog progressDialog;
    protected LoadingFragment loadingFragment;
    /**
     * Static, so a single value is shared by all instances of every subclass.
     */
    public static String currentTag = "";

    /**
     * Registered only with LocalBroadcastManager, so only in-process broadcasts of the logout
     * action reach it; it finishes this activity.
     */
    public class LogoutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        applyLocale();
        uiHandler = new Handler();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        registerLogoutReceiver();
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // On API 33 and above, the receiver is registered with RECEIVER_NOT_EXPORTED.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(bluetoothStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(bluetoothStateReceiver, filter);
        }
    }

    /**
     * The LocalBroadcastManager is fetched lazily and kept for unregistering in onDestroy.
     */
    private void registerLogoutReceiver() {
        logoutReceiver = new LogoutReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalvevio.superapp.LOGOUT");
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
        }
        localBroadcastManager.registerReceiver(logoutReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        uiHandler.removeCallbacksAndMessages(null);
        if (localBroadcastManager != null) {
            if (logoutReceiver != null) {
                localBroadcastManager.unregisterReceiver(logoutReceiver);
            }
        }
        if (bluetoothStateReceiver != null) {
            unregisterReceiver(bluetoothStateReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Called on every resume, so DeviceManager refers to whichever activity came to the
        // foreground last.
        DeviceManager.getInstance().setActivity(this);
        isResumed = true;
    }

    /**
     * Copies the file in 1000-byte chunks into memory and returns the whole content. A missing
     * file or a read error is logged and null is returned.
     */
    protected byte[] readFileBytes(File file) {
        try {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
            byte[] buf = new byte[1000];
            int len;
            while ((len = fis.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            fis.close();
            baos.close();
            return baos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns Wi-Fi on if it is disabled, then returns the address as the packed int that
     * WifiInfo.getIpAddress provides.
     */
    protected int getWifiIpAddress() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        return wifiManager.getConnectionInfo().getIpAddress();
    }

    protected void openWifiSettings() {
        startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }

    /**
     * Compares the upper-cased config way: "ap" gives true, while "AP,WIFI" gives false. An empty
     * value, or any exception such as a null deviceType, gives false.
     */
    protected boolean isApConfigOnly(VirtualDeviceType deviceType) {
        try {
            if (TextUtils.isEmpty(deviceType.getDevConfigWay())) {
                return false;
            }
            return deviceType.getDevConfigWay().toUpperCase().contains("AP") && !deviceType.getDevConfigWay().toUpperCase().contains("WIFI");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A missing state extra defaults to ERROR and falls through; intermediate states such as
     * turning on or turning off are also ignored.
     */
    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    onBluetoothOff();
                    break;
                case BluetoothAdapter.STATE_ON:
                    BleConnectionManager.getInstance().reconnect();
                    break;
            }
        }
    };

    /**
     * Protected so subclasses can extend it. It disconnects BLE, posts the value 6 under the
     * scan-step tag, then clears the BLE name and online flag of every device from DeviceManager;
     * each element is cast to OgeCommonDeviceModel.
     */
    protected void onBluetoothOff() {
        BleConnectionManager.getInstance().disconnect();
        EventBus.getDefault().post(6, "TAG_BLE_CONFIG_SCAN_DEVICE_STEP");
        deviceList = DeviceManager.getInstance().getDevices();
        if (deviceList != null && deviceList.size() > 0) {
            for (int i = 0; i < deviceList.size(); i++) {
                ((OgeCommonDeviceModel) deviceList.get(i)).setBLEName("");
                ((OgeCommonDeviceModel) deviceList.get(i)).setBleOnLine(false);
            }
        }
    }

    /**
     * Hides the keyboard before finishing, so it does not stay open over the previous screen.
     */
    protected void setupNavigationBar(NavigationBar navigationBar) {
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                hideKeyboard();
                finish();
            }
        });
    }

    /**
     * Only the fragment from the most recent showLoadingDialog call can be dismissed, because each
     * call overwrites loadingFragment.
     */
    public void dismissLoadingFragment() {
        // The fragment is dismissed only when it exists and is added.
        if (loadingFragment != null && loadingFragment.isAdded()) {
            loadingFragment.dismiss();
        }
    }

    /**
     * Uses the decor view's window token, so this works even when no particular view has focus.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * Uses cancel rather than dismiss, so any cancel listener set on the dialog runs. The field is
     * then set to null, which makes repeated calls do nothing.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog == null) {
                return;
            }
            progressDialog.cancel();
            progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status codes 0 to 3 map to state icons 1 to 4; any other status returns 0, which means no
     * icon.
     */
    public int getStatusIconRes(ACState state) {
        switch (state.getStatus()) {
            case 0:
                return R.drawable.icon_ac_state_1;
            case 1:
                return R.drawable.icon_ac_state_2;
            case 2:
                return R.drawable.icon_ac_state_3;
            case 3:
                return R.drawable.icon_ac_state_4;
            default:
                return 0;
        }
    }

    /**
     * Modes 1, 3, 4 and 5 have their own icons; mode 2 and unknown modes share the mode_0 icon.
     */
    public int getModeIconRes(ACState state) {
        switch (state.getMode()) {
            case 1:
                return R.drawable.icon_ac_mode_1;
            case 3:
                return R.drawable.icon_ac_mode_3;
            case 4:
                return R.drawable.icon_ac_mode_4;
            case 5:
                return R.drawable.icon_ac_mode_5;
            case 2:
            default:
                return R.drawable.icon_ac_mode_0;
        }
    }

    /**
     * Paired with getSecondaryIconRes: level 1 gives only the fan icon, level 2 only the direction
     * icon, level 3 both, and level 0 neither.
     */
    public int getPrimaryIconRes(ACState state) {
        switch (state.getLevel()) {
            case 1:
            case 3:
                return R.drawable.icon_ac_fan;
            case 0:
            case 2:
            default:
                return 0;
        }
    }

    public int getSecondaryIconRes(ACState state) {
        switch (state.getLevel()) {
            case 2:
            case 3:
                return R.drawable.icon_ac_direction;
            case 0:
            case 1:
            default:
                return 0;
        }
    }

    /**
     * Types 1, 2 and 4 have their own selectors; any other type, 3 included, falls back to the
     * sleep selector.
     */
    public int getAlternateIconRes(int type) {
        switch (type) {
            case 1:
                return R.drawable.select_suit;
            case 2:
                return R.drawable.select_away;
            case 4:
                return R.drawable.select_profound_sleep;
            default:
                return R.drawable.select_sleep;
        }
    }
}
