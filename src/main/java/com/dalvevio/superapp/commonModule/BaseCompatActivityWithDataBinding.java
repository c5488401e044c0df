/*
 * Base activity that inflates a data-binding layout, then calls the subclass hooks initView,
 * initData and onLayoutReady, in that order, from onCreate. The saved locale is applied before
 * inflation, so the layout's strings resolve in the chosen language. Two receivers are registered
 * in onCreate and unregistered in onDestroy. A local logout broadcast finishes the screen. A
 * system Bluetooth state broadcast either clears the BLE state of every known device or asks the
 * BLE manager to reconnect. The remaining methods are shared helpers for the progress dialog,
 * toasts, the status bar and the soft keyboard, and they use the handler created in onCreate.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.dalvevio.HttpResponse.LanguageArea;
import com.dalvevio.MyApplication;
import com.dalvevio.api.BleConnectionManager;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.superapp.view.ViewAnimUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.simple.eventbus.EventBus;

/**
 * T is the generated binding class for the layout returned by getLayoutId; binding stays null
 * until onCreate inflates it.
 */
public abstract class BaseCompatActivityWithDataBinding<T extends ViewDataBinding> extends AutoLayoutActivity {
    public static final int DEFAULT_VALUE = 0;
    //布局文件链接器
    protected T binding;
    protected Activity activity;
    protected Handler handler;
    protected Vibrator vibrator;
    /**
     * True from onResume until the next onPause, so subclasses can tell whether the screen is in
     * the foreground.
     */
    protected boolean isResumed;
    protected LogoutReceiver logoutReceiver;
    protected LocalBroadcastManager localBroadcastManager;
    protected ProgressDialog progressDialog;//加载圈
    protected AlertDialog alertDialog;//警告框
    protected Gson gson = new Gson();
    private Toast toast;
    public ViewAnimUtils customView;
    /**
     * Raw list; clearBleState reassigns it to whatever DeviceManager returns and casts each
     * element to OgeCommonDeviceModel.
     */
    private List deviceList=new ArrayList();
    //蓝牙状态监听
    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields ERROR, which, like the TURNING_ON and TURNING_OFF states,
            // matches no case and is ignored.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    clearBleState();
                    break;
                case BluetoothAdapter.STATE_ON:
                    BleConnectionManager.getInstance().reconnect();
                    break;
            }
        }
    };

    /**
     * 子类必须将初始化View的操作放在这个方法里
     */
    public abstract void initView(Context context);

    /**
     * 子类必须将加载数据后更新UI的操作放在这个方法里
     */
    public abstract void initData(Context context);

    /**
     * Optional hook, called last in onCreate after initView and initData have run.
     */
    public void onLayoutReady(Context context) {
    }

    /**
     * 获取布局文件Id
     */
    protected abstract int getLayoutId();

    /**
     * Runs when the adapter reports STATE_OFF: it drops the BLE connection, posts Integer 6 under
     * the scan-step tag to EventBus subscribers, then blanks the BLE name and clears the BLE
     * online flag on each managed device.
     */
    protected void clearBleState() {
        BleConnectionManager.getInstance().disconnect();
        //蓝牙关闭时把列表中的全部ble状态置为断开
        EventBus.getDefault().post(Integer.valueOf(6), "TAG_BLE_CONFIG_SCAN_DEVICE_STEP");
        deviceList= DeviceManager.getInstance().getDevices();
        // A null or empty device list skips the loop, so only the disconnect and the event happen.
        if (deviceList!=null&&deviceList.size()>0) {
            for(int i=0;i<deviceList.size();i++) {
                ((OgeCommonDeviceModel) deviceList.get(i)).setBLEName("");
                ((OgeCommonDeviceModel) deviceList.get(i)).setBleOnLine(false);

            }
        }
    }

    /**
     * 注册广播
     */
    private void registerLogoutReceiver() {
        logoutReceiver = new LogoutReceiver();
        // 向IntentFilter中添加action
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalvevio.superapp.LOGOUT");
        // Reuses an existing manager instance rather than fetching a new one on every
        // registration.
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
        }
        localBroadcastManager.registerReceiver(logoutReceiver, intentFilter);
    }

    public class LogoutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every live instance registers its own receiver, so a single LOGOUT local broadcast
            // finishes all of them.
            finish();
        }
    }

    /**
     * 输入法软键盘
     */
    public void closeInputMethod(View v) {
        // A null view throws on getWindowToken; the catch logs it instead of crashing.
        try
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置状态栏透明
     */
    public void setTransparentStatusBar() {
        // Clearing the translucent flag lets the later setStatusBarColor take effect, and
        // LAYOUT_FULLSCREEN draws content behind the status bar.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // 设置状态栏全透明
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        try {
            getWindow().setStatusBarColor(Color.TRANSPARENT);//标准android透明状态栏
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 通过反射去掉DecorView的半透明状态栏颜色
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Class<?> decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                decorViewClazz.getDeclaredFields();
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
            } catch (Exception e) {
            }
        }
    }

    /**
     * 取消加载框
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog == null) {
                return;
            }
            // Dismisses and cancels, then nulls the field so the next showProgressDialog builds a
            // fresh dialog.
            progressDialog.dismiss();
            progressDialog.cancel();
            progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取界面
     */
    public T getDataBinding() {
        // Throws instead of returning null when called before onCreate has inflated the layout;
        // getDataBindingOrThrow behaves identically.
        if (binding != null) {
            return binding;
        }
        throw new NullPointerException("Not init viewDataBinding!");
    }

    /**
     * 获取界面
     */
    public T getDataBindingOrThrow() {
        if (binding != null) {
            return binding;
        }
        throw new NullPointerException("Not init viewDataBinding!");
    }

    /**
     * 设置状态栏的颜色
     */
    protected void setStatusBarColorRes(int colorId) {
        // Only API levels above Q (30 and up) are changed; on Q and below the call does nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorId));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Must run before inflation so the views read strings from the updated configuration.
        applyLocale();

        handler = new Handler();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        registerLogoutReceiver();
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // From API 33 the registration passes an export flag; older versions use the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(bluetoothStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(bluetoothStateReceiver, filter);
        }
        // Inflated without a parent and not attached, then the root is set as the whole content
        // view.
        binding = DataBindingUtil.inflate(getLayoutInflater(), getLayoutId(), null, false);
        setContentView(binding.getRoot());
        initView(this);
        initData(this);
        onLayoutReady(this);

    }

    @Override
    protected void onDestroy() {
        if (null != alertDialog) {
            alertDialog.dismiss();
            alertDialog = null;
        }


        // Unbinding detaches the binding from the data it observes before the views are destroyed.
        if (getDataBinding() != null) {
            getDataBinding().unbind();
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        // Drops every pending runnable, including queued toasts, so none run after destruction.
        handler.removeCallbacksAndMessages(null);
        if (null != localBroadcastManager && null != logoutReceiver) {
            localBroadcastManager.unregisterReceiver(logoutReceiver);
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
        //单点活动注册
        DeviceManager.getInstance().setActivity(this);
        isResumed = true;

    }

    /**
     * 显示圈圈加载框
     *
     * @param messageId
     */
    public void showProgress(int messageId) {
        showProgressDialog(messageId, true);
    }

    /**
     * 显示加载框
     *
     * @param messageId
     * @param cancelable
     */
    public void showProgressDialog(int messageId, boolean cancelable) {
        // Any dialog already showing is removed first, so at most one spinner is referenced at a
        // time.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // A messageId of 0 shows the spinner without text.
        if (messageId != 0)
            progressDialog.setMessage(getString(messageId));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    /**
     * toast显示
     *
     * @param resourceId
     */
    public void showToast(final int resourceId) {
        // A resource id of 0 is treated as "nothing to show".
        if (resourceId == 0) {
            return;
        }
        // Posted to the handler created on the main thread in onCreate, so this can be called from
        // background threads; the previous toast is cancelled so messages replace each other
        // instead of queuing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (toast != null) {
                        toast.cancel();
                        toast = null;
                    }
                    toast = Toast.makeText(activity, resourceId, Toast.LENGTH_LONG);
                    toast.show();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Expects a language string of the form language-region, for example "en-US", which splits
     * into ["en","US"] and gives Locale("en","US"). If the saved area code equals "CN" ignoring
     * case, the language part is forced to "zh", so "en-CN" becomes Locale("zh","CN"). A string
     * without "-" or a null area throws inside the try, and the current configuration is left
     * unchanged.
     */
    public void applyLocale() {
        try {
            final String savedLanguage = MyApplication.getInstance().getLanguage();
            final LanguageArea savedArea = MyApplication.getInstance().getLanguageArea();

            if (TextUtils.isEmpty(savedLanguage)) {
                return;
            }
            String[] languageArr = savedLanguage.split("-");
            if (savedArea.getLanguageCode().equalsIgnoreCase("CN")) {
                languageArr[0] = "zh";
            }
            final Locale desiredLocale = new Locale(languageArr[0], languageArr[1]);
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            config.locale = desiredLocale;

            // 更新资源配置
            resources.updateConfiguration(config, metrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
