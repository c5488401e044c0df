/*
 * Controls a fan through an infrared transmitter. It loads the device's codeset, turns it into a
 * key-to-code map, adapts the control layout to the keys that exist, and sends one code per key
 * press. initData reads the codeset, IR device and switch from the intent and applies any cached
 * server response; onResume then fetches the codeset again unless in test mode, caching the
 * response when it loads. applyCodeSet is the shared step that sets codeSet, commands and fanModel
 * and picks the visible rows. sendKey looks up a code in commands and hands it to
 * sendCompressedCode, which sends it through DeviceManager on the switch model.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.bean.BaseIRCodeResultBean;
import com.dalvevio.data.bean.GetInfraredCodeSetInfoBean;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.deviceModule.ir.bean.FANModel;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import app.databinding.MainTabsBinding;
import app.fan.FanControlPresenter;
import app.server.ServerConfig;
import app.server.ServiceNodeType;
import app.util.SharedPrefsUtils;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import app.util3.ToastUtil;

import okhttp3.Call;
import okhttp3.MediaType;

import org.simple.eventbus.Subscriber;

/**
 * 电风扇控制界面
 */
public class FANControlActivity extends BaseControlActivity {

    private MainTabsBinding binding;
    NavigationBar navigationBar;//导航栏
    /**
     * Set from the TestACControl extra; when true, onResume skips the server fetch, so only the
     * intent and cached codesets are used.
     */
    private boolean testMode = false;
    public Vibrator vibratorService;
    /**
     * Starts from the intent extra and is replaced on each successful applyCodeSet; sendKey
     * refuses to send while it is null.
     */
    private OgeInfraredCodeSet codeSet;
    public OgeIRDeviceModel irDevice;
    public OgeSwitchModel switchModel;
    /**
     * Key name to code string, rebuilt from codeSet; both the layout choice in applyCodeSet and
     * sendKey read it.
     */
    private Map commands = new HashMap();
    /**
     * Passed to the settings screen. parseFanModel fills it and falls back to an empty model when
     * parsing fails.
     */
    public FANModel fanModel;

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        // Creates the presenter only when the binding has none; onResume repeats the same check,
        // so an existing presenter is kept.
        if (null == binding.getViewModel()) {
            binding.setViewModel(new FanControlPresenter(this, binding));
        }
    }

    /**
     * The cache key includes the codeset ID, so the last stored server response for this codeset
     * is applied before any network reply arrives.
     */
    private void loadCachedCodeSet() {
        String local = (String) SharedPrefsUtils.get(currentActivity, "IR_GET_CODESET_DETAIL" + irDevice.getCodesetID(), "");
        if (!TextUtils.isEmpty(local)) {
            applyCodeSet(local);
        }
    }

    /**
     * Posts the codeset ID as JSON to the IR API node. On success applyCodeSet runs on the reply;
     * on failure the cached response is used instead.
     */
    private void requestCodeSet() {
        GetInfraredCodeSetInfoBean bean = new GetInfraredCodeSetInfoBean();
        bean.setCodeSetID(irDevice.getCodesetID());
        bean.setCodeSetVersion("");
        bean.setCompressStyle(4);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GetInfraredCodeSetInfoBean" + " url=" + ServerConfig.infraredCodeSetDetailPath + " params=" + gson.toJson(bean));
        OkHttpUtils.postString().content(gson.toJson(bean)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(ServerConfig.getFullUrl(ServiceNodeType.IRAPI, ServerConfig.infraredCodeSetDetailPath)).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        String message = e.getMessage();
                        // A network failure falls back to the same cached response that
                        // loadCachedCodeSet uses; with no cache, nothing changes.
                        String local = (String) SharedPrefsUtils.get(currentActivity, "IR_GET_CODESET_DETAIL" + irDevice.getCodesetID(), "");
                        if (!TextUtils.isEmpty(local)) {
                            applyCodeSet(local);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("红外风扇查询码值: " + response);
                        // The response is applied before it is cached, and it is cached only when
                        // applying it loaded a codeset.
                        OgeInfraredCodeSet previous = codeSet;
                        applyCodeSet(response);
                        // The comparison is by identity. applyCodeSet assigns a new object
                        // whenever errorCode is 0 with non-null data, even if a later step in it
                        // throws, so such responses are cached, while error or unparsable ones are
                        // not.
                        if (codeSet != previous && !TextUtils.isEmpty(response)) {
                            SharedPrefsUtils.put(currentActivity, "IR_GET_CODESET_DETAIL" + irDevice.getCodesetID(), response);
                        }
                    }
                });
    }

    /**
     * Parses the response as a BaseIRCodeResultBean. Anything other than errorCode 0 with data
     * leaves the current state as it is, and any exception is caught and printed.
     */
    private void applyCodeSet(String response) {
        try {
            Type type = new TypeToken<BaseIRCodeResultBean<OgeInfraredCodeSet>>() {
            }.getType();
            BaseIRCodeResultBean<OgeInfraredCodeSet> bean = new Gson().fromJson(response, type);
            if (bean.getErrorCode() == 0) {
                if (bean.getData() == null) {
                    return;
                }
                codeSet = bean.getData();
                if (codeSet == null) {
                    return;
                }
                // The parsed codeset is also stored as JSON under IR_CODE_KEY plus its codeset ID.
                SharedPrefsUtils.put(this, "IR_CODE_KEY" + codeSet.getCodeSetID(), new Gson().toJson(codeSet));
                // commands must be rebuilt before the branch tests below, which read only this
                // map.
                commands = codeSet.parseDetailCommands();
                fanModel = parseFanModel(codeSet);
                // Branches are tried in order and the first match wins, so the fuller key sets
                // must stay above their subsets. fanspeed1 to fanspeed5 with boost and sleep takes
                // this branch, without boost the next one, and with neither the third. A key
                // counts here only when it is present with a non-empty value.
                if (commands.containsKey("fanspeed1") && !TextUtils.isEmpty((CharSequence) commands.get("fanspeed1"))
                        && commands.containsKey("fanspeed2") && !TextUtils.isEmpty((CharSequence) commands.get("fanspeed2"))
                        && commands.containsKey("fanspeed3") && !TextUtils.isEmpty((CharSequence) commands.get("fanspeed3"))
                        && commands.containsKey("fanspeed4") && !TextUtils.isEmpty((CharSequence) commands.get("fanspeed4"))
                        && commands.containsKey("fanspeed5") && !TextUtils.isEmpty((CharSequence) commands.get("fanspeed5"))
                        && commands.containsKey("boost") && !TextUtils.isEmpty((CharSequence) commands.get("boost"))
                        && commands.containsKey("sleep") && !TextUtils.isEmpty((CharSequence) commands.get("sleep"))) {
                    binding.profileLayout.setVisibility(View.VISIBLE);
                    binding.rowEnergy.setVisibility(View.GONE);
                    binding.rowNotify.setVisibility(View.GONE);
                    binding.deviceRow.setVisibility(View.VISIBLE);
                    binding.sceneRow.setVisibility(View.GONE);
                    binding.timerRow.setVisibility(View.VISIBLE);

                } else if (commands.containsKey("fanspeed1") && !TextUtils.isEmpty((CharSequence) commands.get("fanspeed1"))
                        && commands.containsKey("fanspeed2") && !TextUtils.isEmpty((CharSequence) commands.get("fanspeed2"))
                        && commands.containsKey("fanspeed3") && !TextUtils.isEmpty((CharSequence) commands.get("fanspeed3"))
                        && commands.containsKey("fanspeed4") && !TextUtils.isEmpty((CharSequence) commands.get("fanspeed4"))
                        && commands.containsKey("fanspeed5") && !TextUtils.isEmpty((CharSequence) commands.get("fanspeed5"))
                        && commands.containsKey("sleep") && !TextUtils.isEmpty((CharSequence) commands.get("sleep"))) {
                    binding.profileLayout.setVisibility(View.VISIBLE);
                    binding.rowEnergy.setVisibility(View.GONE);
                    binding.rowNotify.setVisibility(View.GONE);
                    binding.deviceRow.setVisibility(View.GONE);
                    binding.sceneRow.setVisibility(View.VISIBLE);
                    binding.timerRow.setVisibility(View.GONE);

                } else if (commands.containsKey("fanspeed1") && !TextUtils.isEmpty((CharSequence) commands.get("fanspeed1"))
                        && commands.containsKey("fanspeed2") && !TextUtils.isEmpty((CharSequence) commands.get("fanspeed2"))
                        && commands.containsKey("fanspeed3") && !TextUtils.isEmpty((CharSequence) commands.get("fanspeed3"))
                        && commands.containsKey("fanspeed4") && !TextUtils.isEmpty((CharSequence) commands.get("fanspeed4"))
                        && commands.containsKey("fanspeed5") && !TextUtils.isEmpty((CharSequence) commands.get("fanspeed5"))) {
                    binding.profileLayout.setVisibility(View.VISIBLE);
                    binding.rowEnergy.setVisibility(View.GONE);
                    binding.rowNotify.setVisibility(View.GONE);
                    binding.deviceRow.setVisibility(View.GONE);
                    binding.sceneRow.setVisibility(View.GONE);
                    binding.timerRow.setVisibility(View.GONE);

                } else if (commands.containsKey("boost") && !TextUtils.isEmpty((CharSequence) commands.get("boost"))
                        && commands.containsKey("sleep") && !TextUtils.isEmpty((CharSequence) commands.get("sleep"))
                        && commands.containsKey("fanspeed+") && !TextUtils.isEmpty((CharSequence) commands.get("fanspeed+"))
                        && commands.containsKey("fanspeed-") && !TextUtils.isEmpty((CharSequence) commands.get("fanspeed-"))) {
                    binding.profileLayout.setVisibility(View.GONE);
                    binding.rowEnergy.setVisibility(View.VISIBLE);
                    binding.rowNotify.setVisibility(View.GONE);

                } else if (commands.containsKey("oscillation") && !TextUtils.isEmpty((CharSequence) commands.get("oscillation"))
                        && commands.containsKey("sleep") && !TextUtils.isEmpty((CharSequence) commands.get("sleep"))
                        && commands.containsKey("fanspeed") && !TextUtils.isEmpty((CharSequence) commands.get("fanspeed"))
                        && commands.containsKey("mode") && !TextUtils.isEmpty((CharSequence) commands.get("mode"))) {
                    binding.profileLayout.setVisibility(View.GONE);
                    binding.rowEnergy.setVisibility(View.GONE);
                    binding.rowNotify.setVisibility(View.VISIBLE);
                    binding.bottomBarCenter.setVisibility(View.VISIBLE);
                    binding.rowUpdate.setVisibility(View.GONE);

                } else if (commands.containsKey("oscillation") && !TextUtils.isEmpty((CharSequence) commands.get("oscillation"))
                        && commands.containsKey("sleep") && !TextUtils.isEmpty((CharSequence) commands.get("sleep"))
                        && commands.containsKey("mode") && !TextUtils.isEmpty((CharSequence) commands.get("mode"))) {
                    binding.profileLayout.setVisibility(View.GONE);
                    binding.rowEnergy.setVisibility(View.GONE);
                    binding.rowNotify.setVisibility(View.VISIBLE);
                    binding.bottomBarCenter.setVisibility(View.VISIBLE);
                    binding.rowUpdate.setVisibility(View.GONE);

                }  else if (commands.containsKey("fanspeed") && !TextUtils.isEmpty((CharSequence) commands.get("fanspeed"))
                        && !commands.containsKey("fanspeed+") && !commands.containsKey("fanspeed-")
                        && commands.containsKey("mode") && !TextUtils.isEmpty((CharSequence) commands.get("mode"))
                        && commands.containsKey("oscillation") && !TextUtils.isEmpty((CharSequence) commands.get("oscillation"))) {
                    binding.rowLanguage.setVisibility(View.VISIBLE);
                    binding.rowLogout.setVisibility(View.VISIBLE);
                    binding.bottomBarLeft.setVisibility(View.GONE);
                    binding.titleText.setText(getString(R.string.fcn_title));

                } else if (!commands.containsKey("fanspeed") && commands.containsKey("fanspeed+") && !TextUtils.isEmpty((CharSequence) commands.get("fanspeed+"))
                        && commands.containsKey("fanspeed-") && !TextUtils.isEmpty((CharSequence) commands.get("fanspeed-"))
                        && commands.containsKey("mode") && !TextUtils.isEmpty((CharSequence) commands.get("mode"))
                        && commands.containsKey("oscillation") && !TextUtils.isEmpty((CharSequence) commands.get("oscillation"))) {
                    binding.rowLanguage.setVisibility(View.VISIBLE);
                    binding.rowLogout.setVisibility(View.GONE);
                    binding.bottomBarLeft.setVisibility(View.VISIBLE);
                    binding.titleText.setText(getString(R.string.fcn_title));

                } else if (!commands.containsKey("fanspeed") && !commands.containsKey("fanspeed+") && !commands.containsKey("fanspeed-")
                        && commands.containsKey("mode") && !TextUtils.isEmpty((CharSequence) commands.get("mode"))
                        && commands.containsKey("oscillation") && !TextUtils.isEmpty((CharSequence) commands.get("oscillation"))) {
                    binding.rowLanguage.setVisibility(View.VISIBLE);
                    binding.rowLogout.setVisibility(View.GONE);
                    binding.bottomBarLeft.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding supplies both the content view and the rows that applyCodeSet toggles, so it
        // must exist before initViews and initData run.
        binding = MainTabsBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentWithStatusBarView(view);
        initViews();
        initData();
    }

    private void initData() {
        testMode = getIntent().getBooleanExtra("TestACControl", false);
        vibratorService = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        codeSet = (OgeInfraredCodeSet) getIntent().getSerializableExtra("OgeInfraredCodeSet");
        irDevice = (OgeIRDeviceModel) getIntent().getSerializableExtra("OgeIRDeviceModel");
        // device is inherited from BaseControlActivity and cast here; sendCompressedCode sends
        // every code through this switch model.
        switchModel = (OgeSwitchModel) device;

        // 设置导航栏
        setupNavigationBar(navigationBar);
        navigationBar.setRightTextAndIcon("", ContextCompat.getDrawable(this, R.drawable.acc_tittle_ico));
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the settings screen with the current device, codeset and fanModel; request
                // code 1999 is what onActivityResult matches to copy the edited names back.
                Intent intent = new Intent(currentActivity, IRDeviceSettingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                intent.putExtra("OgeIRDeviceModel", irDevice);
                intent.putExtra("OgeInfraredCodeSet", codeSet);
                intent.putExtra("FANControlActivity", fanModel);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("红外设备 控制传递到设置页面" + "OgeIRDeviceModel= " + irDevice.toString());
                startActivityForResult(intent, 1999);
            }

        });

        if (switchModel != null) {
            // Only an infrared attribute of 7 reveals rowSecurity; any other value leaves the row
            // as the layout defines it.
            if (switchModel.getInfraredAttr() == 7) {
                binding.rowSecurity.setVisibility(View.VISIBLE);
            }
        }
        // finish() only schedules closing, so execution still continues into loadCachedCodeSet
        // when the codeset ID is 0 or the switch is missing.
        if (irDevice.getCodesetID() == 0) {
            finish();
        }
        if (switchModel == null) {
            finish();
        }
        loadCachedCodeSet();
    }

    /**
     * 发送压缩码
     */
    private void sendCompressedCode(String code) {
        // The payload comes from the codeset's getTobeSendCodeset, with the compress type copied
        // from codeSet and this key's code set as its compressed codeset.
        OgeInfraredCodeSet tobeSendCodeset = codeSet.getTobeSendCodeset();
        tobeSendCodeset.setCompressType(codeSet.getCompressType());
        tobeSendCodeset.setCompressCodeSet(code);

        // The send is asynchronous: a failure shows the server message in a toast and a timeout
        // shows a timeout toast, while success only builds a log string.
        DeviceManager.sendIrCode(switchModel, tobeSendCodeset, new ResponseCallback() {
            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                super.error(requestInfo, response);
                try {
                    ToastUtil.showToast(currentActivity, getString(R.string.send_failure) + response.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                super.success(requestInfo, response);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("控制的key= " + code);
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                ToastUtil.showToastRes(currentActivity, R.string.timeout);
            }

            @Override
            public void after(RequestInfo requestInfo) {
                super.after(requestInfo);
            }

            @Override
            public void before(RequestInfo requestInfo) {
                super.before(requestInfo);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled. For request 1999, the returned device's appliance name,
        // brand and model replace the ones held here, so later settings launches see them.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1999: {
                    OgeIRDeviceModel deviceModel = (OgeIRDeviceModel) data.getSerializableExtra("OgeIRDeviceModel");
                    irDevice.setApplianceName(deviceModel.getApplianceName());
                    irDevice.setBrandName(deviceModel.getBrandName());
                    irDevice.setApplianceModel(deviceModel.getApplianceModel());
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, after the cached apply from onCreate, so a fresh server codeset
        // replaces the cached one each time the screen returns to the foreground.
        if (!testMode) {
            requestCodeSet();
        }
        if (null == binding.getViewModel()) {
            binding.setViewModel(new FanControlPresenter(this, binding));
        }
    }

    /**
     * 发送按键 value
     */
    public boolean sendKey(String key) {
        // Returns true once the code is handed to sendCompressedCode, not when the device confirms
        // it. Returns false when no codeset is loaded or the key has no non-empty code, for
        // example "fanspeed+" on a codeset that defines only "fanspeed".
        if (codeSet == null) {
            return false;
        }
        String value = (String) commands.get(key);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("控制的key=" + key + " value=" + value);
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        sendCompressedCode(value);
        return true;
    }

    /**
     * 收到MODEL_REFRESH时更新IR model
     */
    @Subscriber(tag = "MODEL_REFRESH")
    public void refreshModel(OgeIRDeviceModel deviceModel) {
        // Ignores the event until irDevice is set; only the appliance name and model are copied
        // from the posted model.
        if (irDevice == null) {
            return;
        }
        irDevice.setApplianceName(deviceModel.getApplianceName());
        irDevice.setApplianceModel(deviceModel.getApplianceModel());
        irDevice.setApplianceName(deviceModel.getApplianceName());
    }

    public FANModel parseFanModel(OgeInfraredCodeSet codeSet) {
        try {
            // With compress type 0 the model is read from the original codeset JSON, and with any
            // other type from the compressed one; a parse exception yields an empty FANModel
            // instead of propagating.
            if (codeSet.getCompressType() == 0) {
                return new Gson().fromJson(codeSet.getOriginalCodeSet(), FANModel.class);
            }
            return new Gson().fromJson(codeSet.getCompressCodeSet(), FANModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            return new FANModel();
        }

    }

}
