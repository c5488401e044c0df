/*
 * Screen that drives an infrared air conditioner through a switch device. It keeps an ACState
 * holding power, mode, temperature, wind and speed, and changes one field for each tap on the
 * power button, the grid menu or the temperature ring. It then asks the infrared code set for the
 * value matching the new state and sends that value through DeviceManager. The code set comes from
 * the intent, then from a cached preferences string, then from the server on each resume. Any
 * parsed code set also decides whether some menu items are shown. In test mode a save action names
 * and stores the IR device instead of opening settings.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.bean.BaseIRCodeResultBean;
import com.dalvevio.data.bean.GetInfraredCodeSetInfoBean;
import com.dalvevio.data.model.OgeBrandModel;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.deviceModule.ir.timing.IRTimingListActivity;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.accontrol.ACCircleMenuLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import app.server.ServerConfig;
import app.server.ServiceNodeType;
import dialog.InputDialog;
import app.util.SerializeUtils;
import app.util.SharedPrefsUtils;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.lang.reflect.Type;
import java.util.List;

import app.util3.ToastUtil;

import okhttp3.Call;
import okhttp3.MediaType;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import app.aircon.ACState;

public class ACControlActivity extends BaseControlActivity {
    NavigationBar navigationBar;
    ACCircleMenuLayout circleMenu;
    RelativeLayout rootLayout;
    RecyclerView recyclerView;
    TextView temperatureText;
    ImageView modeIcon;
    ImageView windIcon;
    ImageView sweepIcon;
    ImageView speedIcon;
    ImageView powerIcon;
    TextView powerText;
    RelativeLayout powerButton;
    RelativeLayout timingButton;
    private OgeSwitchModel switchModel;//主设备
    private OgeIRDeviceModel irDeviceModel;//红外子设备
    private ACState acState;//空调状态
    CommonAdapter adapter;
    /**
     * Raw list of MenuItem; its indices 0 to 5 are the positions handled by the grid click switch,
     * and in limited key mode indices 3 to 5 are removed.
     */
    List menuItems;
    boolean pendingRefresh = false;
    private OgeInfraredCodeSet codeSet;
    private OgeBrandModel brandModel;//品牌
    /**
     * Read from the "TestACControl" intent extra; when true the server fetch in onResume is
     * skipped and the navigation bar offers saving instead of settings.
     */
    private boolean testMode = false;
    private Vibrator vibrator;
    boolean pendingCommand = false;
    /**
     * True when the code set's keyCodeType is 1; refreshStateViews then leaves the wind, sweep and
     * speed icons hidden whatever the power state.
     */
    private boolean limitedKeyMode = false;
    private String lastValue = "";

    /**
     * Called right after a tap has set mode 2 or 3: if the code set holds no value for the new
     * state's key, the previous mode i is put back. Example: mode 1, tap heat, mode becomes 3, no
     * match found, so mode returns to 1 and the caller sends mode 1. A lookup exception counts as
     * no match; with no code set the new mode is kept.
     */
    private void fallbackToMode(int i) {
        if (codeSet == null) {
            return;
        }
        String value;
        try {
            String key = codeSet.getKeyByAcstate(acState);
            value = codeSet.matchModeValueByKey(key);
        } catch (Exception e) {
            e.printStackTrace();
            value = null;
        }
        if (TextUtils.isEmpty(value)) {
            acState.setMode(i);
        }
    }


    private void loadCachedCodeSet() {
        // Reads the last server response cached by fetchCodeSetDetail under
        // "IR_GET_CODESET_DETAIL" plus the code set ID; the empty default means nothing is cached,
        // so parsing is skipped.
        String spValue = (String) SharedPrefsUtils.get(currentActivity, "IR_GET_CODESET_DETAIL" + irDeviceModel.getCodesetID(), "");
        if (!TextUtils.isEmpty(spValue))
            parseCodeSet(spValue);
    }

    //获取空调码库详情 每次打开都调用
    private void fetchCodeSetDetail() {
        // Request body carries the code set ID, an empty version and compress style 4.
        GetInfraredCodeSetInfoBean bean = new GetInfraredCodeSetInfoBean();
        bean.setCodeSetID(irDeviceModel.getCodesetID());
        bean.setCodeSetVersion("");
        bean.setCompressStyle(4);
        new StringBuilder().append("GetInfraredCodeSetInfoBean url=").append(ServerConfig.getFullUrl(ServiceNodeType.IRAPI, ServerConfig.infraredCodeSetDetailPath))
                .append(" params=").append(gson.toJson(bean));
        // Posted as JSON asynchronously; the callbacks run later and both end in parseCodeSet, so
        // the screen may first show the cached code set and then the fresh one.
        OkHttpUtils.postString().
                content(gson.toJson(bean))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(ServerConfig.getFullUrl(ServiceNodeType.IRAPI, ServerConfig.infraredCodeSetDetailPath))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.getMessage();
                        // On network failure the cached response is used as the fallback, the same
                        // way loadCachedCodeSet does.
                        String spValue = (String) SharedPrefsUtils.get(currentActivity, "IR_GET_CODESET_DETAIL" + irDeviceModel.getCodesetID(), "");
                        if (!TextUtils.isEmpty(spValue))
                            parseCodeSet(spValue);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The raw response is cached whenever it is non-empty, even if its
                        // errorCode is not 0; parseCodeSet ignores such a response when it is read
                        // back.
                        parseCodeSet(response);
                        if (!TextUtils.isEmpty(response))
                            SharedPrefsUtils.put(currentActivity, "IR_GET_CODESET_DETAIL" + irDeviceModel.getCodesetID(), response);
                    }
                });
    }

    //解析码库
    private void parseCodeSet(String response) {
        try {
            // The TypeToken keeps the generic type argument so Gson builds OgeInfraredCodeSet
            // inside the wrapper; any parse or null failure is caught below and leaves the
            // previous codeSet in place.
            Type type = new TypeToken<BaseIRCodeResultBean<OgeInfraredCodeSet>>() {
            }.getType();
            BaseIRCodeResultBean<OgeInfraredCodeSet> resultBean = new Gson().fromJson(response, type);
            // Only errorCode 0 with non-null data replaces the current code set.
            if (resultBean.getErrorCode() == 0 && resultBean.getData() != null) {
                codeSet = resultBean.getData();
                if (codeSet != null)
                    SharedPrefsUtils.put(this, "IR_CODE_KEY" + codeSet.getCodeSetID(), new Gson().toJson(codeSet));
                // The special key flag on the state is set only when the compressed code set
                // contains this exact literal pattern.
                if (codeSet.getCompressCodeSet().contains("*_*_*_u0_*_*"))
                    acState.setSpecialKeyEnabled(true);
                else
                    acState.setSpecialKeyEnabled(false);
                if (codeSet.getKeyCodeType() == 1) {
                    limitedKeyMode = true;
                    windIcon.setVisibility(View.GONE);
                    sweepIcon.setVisibility(View.GONE);
                    speedIcon.setVisibility(View.GONE);
                    // Items are removed from the highest index down so earlier removals do not
                    // shift later ones; the size guard stops a second parse from removing again,
                    // since a six-item list drops to three.
                    if (menuItems.size() > 3) {
                        menuItems.remove(5);
                        menuItems.remove(4);
                        menuItems.remove(3);
                    }
                    // The adapter must already exist here, which is why initData calls
                    // loadCachedCodeSet only after creating it.
                    adapter.notifyDataSetChanged();
                } else
                    limitedKeyMode = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        testMode = getIntent().getBooleanExtra("TestACControl", false);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // May be null outside test mode; sendAcState, cycleWindMode and resolveModeValue then
        // return early until parseCodeSet supplies a code set.
        codeSet = (OgeInfraredCodeSet) getIntent().getSerializableExtra("OgeInfraredCodeSet");
        irDeviceModel = (OgeIRDeviceModel) getIntent().getSerializableExtra("OgeIRDeviceModel");
        // device is the inherited field; this screen treats it as the switch that transmits the
        // infrared codes.
        switchModel = ((OgeSwitchModel) device);
        setupNavigationBar(navigationBar);
        //把所有按钮加入集合
        menuItems = MenuItem.buildLightItems(this);
        // Test mode builds a temporary IR device model from the trial code set so it can be sent
        // from and later saved.
        if (testMode) {
            boolean oneKeyMatch = (boolean) SharedPrefsUtils.get(this, "AC_ONEKEY_MATCH_TEST", false);
            getIntent().getSerializableExtra("OgeInfraredCodeSet");
            brandModel = (OgeBrandModel) getIntent().getSerializableExtra("BrandItem");
            irDeviceModel = new OgeIRDeviceModel();
            irDeviceModel.setCodesetID(codeSet.getCodeSetID());
            irDeviceModel.setApplianceType(7);
            irDeviceModel.setDeviceID(device.getDeviceID());
            irDeviceModel.setCodeSetVersion(codeSet.getCodeSetVersion());
            // Optional preferences key holding a compressed code set; it is used only when the
            // intent's code set has none of its own.
            String tag = getIntent().getStringExtra("OgeInfraredCodeSet_KEY");
            if (!TextUtils.isEmpty(tag)) {
                String spCodeSet = (String) SharedPrefsUtils.get(currentActivity, tag, "");
                if (TextUtils.isEmpty(codeSet.getCompressCodeSet())) {
                    codeSet.setCompressCodeSet(spCodeSet);
                }
            }
            navigationBar.setRightText(getString(R.string.save_action1));
            // Same trimming as in parseCodeSet but without the size guard, so it relies on the
            // freshly built menu having six items.
            if (codeSet.getKeyCodeType() == 1) {
                menuItems.remove(5);
                menuItems.remove(4);
                menuItems.remove(3);
                limitedKeyMode = true;
                windIcon.setVisibility(View.GONE);
                sweepIcon.setVisibility(View.GONE);
                speedIcon.setVisibility(View.GONE);
            } else
                limitedKeyMode = false;
            // The save action asks for a device name, prefilled with the brand name when a brand
            // was passed in.
            navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //弹出弹框让输入设备名称 命名设备
                    InputDialog dialog = new InputDialog(currentActivity);

                    if (brandModel != null)
                        dialog.getEditText().setText(brandModel.getCurrentLangBrandName(currentActivity));
                    dialog.getEditText().setHint(R.string.r_546_def_device_name);
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v1) {
                            dialog.dismiss();
                            // The dialog is already dismissed; when this check returns true the
                            // save is abandoned.
                            if (BaseCompatActivity.checkPasswordLength(currentActivity, dialog.getEditText())) {
                                return;
                            }
                            closeInputMethod(dialog.getEditText());
                            irDeviceModel.setApplianceName(dialog.getInputText().trim());
                            // On success an event with value 4 is posted on the add-device tag and
                            // the screen closes; error and timeout only hide the progress dialog.
                            DeviceManager.saveIrDevice(irDeviceModel, new ResponseCallback() {
                                @Override
                                public void before(RequestInfo requestInfo) {
                                    super.before(requestInfo);
                                    showProgressDialogRes(R.string.msg_action_processing);
                                }

                                @Override
                                public void error(RequestInfo requestInfo, ResponseInfo response) {
                                    super.error(requestInfo, response);
                                    dismissProgressDialog();
                                }

                                @Override
                                public void success(RequestInfo requestInfo, ResponseInfo response) {
                                    super.success(requestInfo, response);
                                    dismissProgressDialog();
                                    EventBus.getDefault().post(4, "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS");
                                    finish();
                                }

                                @Override
                                public void timeout(RequestInfo requestInfo) {
                                    super.timeout(requestInfo);
                                    dismissProgressDialog();
                                }

                                @Override
                                public void after(RequestInfo requestInfo) {
                                    super.after(requestInfo);
                                }
                            });
                        }
                    });
                }
            });
            // Timers are not offered while testing an unsaved code set.
            timingButton.setVisibility(View.GONE);
        } else {
            // Outside test mode the right icon opens device settings with request code 1999, and
            // onActivityResult copies back the edited fields.
            navigationBar.setRightTextAndIcon("", ContextCompat.getDrawable(this, R.drawable.top_btn_setting_s));
            navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(currentActivity, IRDeviceSettingActivity.class);
                    intent.putExtra("OgeCommonDeviceModel", device);
                    intent.putExtra("OgeIRDeviceModel", irDeviceModel);
                    intent.putExtra("OgeInfraredCodeSet", codeSet);
                    new StringBuilder().append("红外设备 控制传递到设置页面OgeIRDeviceModel= ").append(irDeviceModel.toString());
                    startActivityForResult(intent, 1999);
                }
            });
            // The timing button is made visible only for a switch whose infrared attribute is 7;
            // otherwise it keeps its layout visibility.
            if (switchModel != null && switchModel.getInfraredAttr() == 7)
                timingButton.setVisibility(View.VISIBLE);
        }
        // A zero code set ID is replaced with a fixed default before it is used in storage keys
        // and requests.
        if (irDeviceModel.getCodesetID() == 0) {
            irDeviceModel.setCodesetID(13380);
        }
        if (switchModel == null)
            finish();
        // Saved state is keyed by user ID and code set ID, the same key sendAcState writes, so
        // each user keeps one state per code set.
        acState = (ACState) SerializeUtils.loadObject(this, "CONTROL_ACTIVITY" + DeviceManager.getInstance().getUserId() + "_" + irDeviceModel.getCodesetID());
        // With no saved state, power comes from the value togglePower stores per appliance ID, and
        // mode starts at 0.
        if (acState == null) {
            acState = new ACState();
            int powerState = (int) SharedPrefsUtils.get(this, "AC_STATE_POWER_STATE" + irDeviceModel.getApplianceID(), 0);
            acState.setPower(powerState);
            acState.setMode(0);
        }
        refreshStateViews();//红外状态设备更新
        adapter = new CommonAdapter(this, R.layout.item_ac_menu, menuItems) {
            protected void bindItem(ViewHolder holder, MenuItem item, int position) {
                holder.setText(R.id.name_text, item.getName());
                holder.setImageResource(R.id.control_image, item.getIconRes());
            }

            @Override
            protected void convert(ViewHolder holder, Object item, int position) {
                bindItem(holder, (MenuItem) item, position);
            }
        };
        // Every grid tap first forces power on and resets any temperature outside 16 to 30 to 16,
        // then changes one field and sends the whole state.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                acState.setPower(1);
                if (acState.getTemperature() < 16 || acState.getTemperature() > 30)
                    acState.setTemperature(16);
                switch (position) {
                    case 0://模式
                        // Mode cycles 1 to 5: 5 goes to 1 and 0 goes to 1, then resolveModeValue
                        // advances further until the code set has a value.
                        acState.setMode(acState.getMode() + 1 <= 5 ? acState.getMode() + 1 : 1);
                        if (acState.getTemperature() == 0)
                            acState.setTemperature(16);

                        //自动循环模式选择直到匹配到对应的key
                        resolveModeValue();
                        break;
                    case 1://制冷
                        int lastMode = acState.getMode();
                        acState.setMode(2);
                        fallbackToMode(lastMode);
                        break;
                    case 2://制热
                        lastMode = acState.getMode();
                        acState.setMode(3);
                        fallbackToMode(lastMode);
                        break;
                    case 3://风量
                        // Mode 0 is replaced with 2 before a wind change so the key built from the
                        // state has a real mode.
                        if (acState.getMode() == 0)
                            acState.setMode(2);
                        cycleWindMode();
                        break;
                    // Flips the low bit of speed: 0 and 1 swap, and 2 and 3 swap.
                    case 4://扫风
                        if (acState.getMode() == 0)
                            acState.setMode(2);
                        if (acState.getSpeed() == 0)
                            acState.setSpeed(1);
                        else if (acState.getSpeed() == 2)
                            acState.setSpeed(3);
                        else if (acState.getSpeed() == 1)
                            acState.setSpeed(0);
                        else if (acState.getSpeed() == 3)
                            acState.setSpeed(2);
                        break;
                    // Flips the high bit of speed: 0 and 2 swap, and 1 and 3 swap, so cases 4 and
                    // 5 set the two bits independently.
                    case 5://速度
                        if (acState.getMode() == 0)
                            acState.setMode(2);
                        if (acState.getSpeed() == 0)
                            acState.setSpeed(2);
                        else if (acState.getSpeed() == 1)
                            acState.setSpeed(3);
                        else if (acState.getSpeed() == 2)
                            acState.setSpeed(0);
                        else if (acState.getSpeed() == 3)
                            acState.setSpeed(1);
                        break;
                }
                sendAcState(acState);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Three columns, so the six items fill two rows and the three left in limited mode fill
        // one.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Ring position maps straight to temperature: position 0 is 16°, position 10 is 26°. Power
        // is forced on and mode 0 becomes 2 before sending.
        circleMenu.setOnMenuItemClickListener(new ACCircleMenuLayout.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View view, ACCircleMenuLayout.MenuItem menuItem, int postion) {
                new StringBuilder().append("mACCircleMenuLayout itemClicked pos=").append(postion);
                if (acState.getMode() == 0)
                    acState.setMode(2);
                acState.setTemperature(16 + postion);
                acState.setPower(1);
                circleMenu.setItemSelectedByPostion(postion);
                circleMenu.refreshItems();
                sendAcState(acState);
            }
        });
        // Runs last because parseCodeSet needs the adapter and menu list created above.
        loadCachedCodeSet();
    }

    private void sendCompressCode(String compressCode) {
        // The value is sent inside the code set's send template, with this code set's compress
        // type copied onto it.
        OgeInfraredCodeSet needSendCodeSet = codeSet.getTobeSendCodeset();
        needSendCodeSet.setCompressType(codeSet.getCompressType());
        needSendCodeSet.setCompressCodeSet(compressCode);
        DeviceManager.sendIrCode(switchModel, needSendCodeSet, new ResponseCallback() {
            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                super.error(requestInfo, response);
                try {
                    // Error codes 0 and 112 produce no toast; any other code is shown after the
                    // error title.
                    if (response.getErrorCode() != 112 && response.getErrorCode() != 0) {
                        showToast(getString(R.string.error_info_title) + response.getErrorCode());
                    }
                    new StringBuilder().append("error 错误码: ").append(response.getErrorCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                ToastUtil.showToastRes(currentActivity, R.string.reset_pass_banned_title);
            }

            @Override
            public void after(RequestInfo requestInfo) {
                super.after(requestInfo);
            }

            @Override
            public void before(RequestInfo requestInfo) {
                super.before(requestInfo);
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                super.success(requestInfo, response);
            }
        });
        // Views refresh and the phone vibrates as soon as the request is queued, without waiting
        // for the device's reply.
        refreshStateViews();//红外状态设备更新
        // Pattern is a 50 ms delay then 100 ms of vibration; -1 means it does not repeat.
        vibrator.vibrate(new long[]{50, 100}, -1);
    }

    private void refreshStateViews() {
        // Can run before acState is loaded, so a null state leaves the views untouched.
        if (acState == null) {
            return;
        }
        temperatureText.setVisibility(acState.getPower() == 1 ? View.VISIBLE : View.GONE);
        modeIcon.setVisibility(acState.getPower() == 1 ? View.VISIBLE : View.GONE);
        // In limited key mode these three icons stay hidden even when power is on.
        if (!limitedKeyMode) {
            windIcon.setVisibility(acState.getPower() == 1 ? View.VISIBLE : View.GONE);
            sweepIcon.setVisibility(acState.getPower() == 1 ? View.VISIBLE : View.GONE);
            speedIcon.setVisibility(acState.getPower() == 1 ? View.VISIBLE : View.GONE);
        }
        temperatureText.setText(acState.getTemperature() + "°");
        modeIcon.setImageResource(getModeIconRes(acState));
        windIcon.setImageResource(getStatusIconRes(acState));
        sweepIcon.setImageResource(getPrimaryIconRes(acState));
        speedIcon.setImageResource(getSecondaryIconRes(acState));
        powerText.setText(acState.getPower() == 1 ? R.string.air_control_power : R.string.air_control_power_off);
        powerIcon.setImageResource(acState.getPower() == 1 ? R.drawable.panel_115 : R.drawable.panel_114);
    }

    /**
     * Must run before bindListeners and initData, which both use these views.
     */
    private void bindViews() {
        navigationBar = findViewById(R.id.navigation_bar);
        circleMenu = findViewById(R.id.circle_menu);
        rootLayout = findViewById(R.id.root_layout);
        recyclerView = findViewById(R.id.recycler_view);
        temperatureText = findViewById(R.id.ac_control_text_temperature);
        modeIcon = findViewById(R.id.icon_mode);
        windIcon = findViewById(R.id.icon_status);
        sweepIcon = findViewById(R.id.icon_sweep);
        speedIcon = findViewById(R.id.icon_secondary);
        powerIcon = findViewById(R.id.ogi_icon_state);
        powerText = findViewById(R.id.ac_control_text_power);
        powerButton = findViewById(R.id.rl_power);
        timingButton = findViewById(R.id.rl_led_set);
    }

    private void bindListeners() {
        powerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePower();
            }
        });
        timingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTimingList();
            }
        });
    }

    /**
     * Steps wind upward from its current value toward 3, trying a full-code match and then
     * matchFanNotWind for each step, and stops at the first value found. Example: wind 1 with a
     * match only at 3 tries 2, then 3, and keeps 3.
     */
    private void cycleWindMode() {
        if (codeSet == null) {
            return;
        }
        int startSpeed = acState.getWind();
        String key = null;
        String value = null;
        while (acState.getWind() != 3) {
            acState.setWind(acState.getWind() + 1);
            key = codeSet.getKeyByAcstate(acState);
            value = codeSet.getCodeByFullCodeValueMatching(key);
            if (value != null)
                break;
            value = codeSet.matchFanNotWind(key);
            if (value != null)
                break;
        }
        // With no match the old wind is restored, except that a start of 3 becomes 0; from 3 the
        // loop never runs, so the next tap always resets wind to 0 unchecked.
        if (value == null)
            acState.setWind(startSpeed == 3 ? 0 : startSpeed);
    }


    /**
     * Tries at most five modes, advancing through 1 to 5 after each miss. Five misses move through
     * the whole cycle, so mode 2 goes 3, 4, 5, 1, 2 and ends where it began.
     */
    private void resolveModeValue() {
        if (codeSet == null) {
            return;
        }
        try {
            String lastKey = "";
            String value = null;
            for (int i = 0; i < 5; i++) {
                String key = lastKey = codeSet.getKeyByAcstate(acState);
                value = codeSet.matchModeValueByKey(key);
                if (value != null)
                    break;
                acState.setMode(acState.getMode() + 1 <= 5 ? acState.getMode() + 1 : 1);
            }
            new StringBuilder().append("checkModelKey 控制的key=").append(lastKey).append(" value=").append(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //控制空调
    public void sendAcState(ACState acState) {
        // Without a code set nothing is sent and the state is not saved.
        if (codeSet == null) {
            return;
        }
        try {
            String key = codeSet.getKeyByAcstate(acState);
            String value = codeSet.matchModeValueByKey(key);
            // A state with no matching value shows a warning and returns before sending or saving,
            // so the saved state stays the last one that matched.
            if (TextUtils.isEmpty(value)) {
                ToastUtil.showWarningRes(this, R.string.ir_key_null);
                new StringBuilder().append("不发送空的的key=").append(key).append(" value=").append(value);
                return;
            }
            new StringBuilder().append("空调控制页面 发送的key=").append(key).append(" value=").append(value);
            sendCompressCode(value);
        } catch (Exception e) {
            // If the lookup throws, an empty compressed code is sent instead and the state is
            // still saved below.
            sendCompressCode("");
        }
        try {
            // Same key that initData loads from, so the next visit restores this state.
            SerializeUtils.saveObject(this, "CONTROL_ACTIVITY" + DeviceManager.getInstance().getUserId() + "_" + irDeviceModel.getCodesetID(), acState);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void togglePower() {
        // Power is flipped and mode set to 0 before sending; the new power value is stored per
        // appliance ID for initData to read when no state is saved.
        acState.setPower(acState.getPower() == 1 ? 0 : 1);
        acState.setMode(0);
        SharedPrefsUtils.put(this, "AC_STATE_POWER_STATE" + irDeviceModel.getApplianceID(), acState.getPower());
        sendAcState(acState);
        // After switching on, 26° and mode 2 are set only locally; they are not sent, and the next
        // tap starts from them.
        if (acState.getPower() == 1) {
            acState.setTemperature(26);
            acState.setMode(2);
        }
        refreshStateViews();
    }

    //空调定时
    public void openTimingList() {
        // The timer list receives the switch and IR device models so timers target this appliance.
        Intent intent = new Intent(this, IRTimingListActivity.class);
        intent.putExtra("OgeCommonDeviceModel", switchModel);
        intent.putExtra("OgeIRDeviceModel", irDeviceModel);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the settings screen opened with request code 1999 is
        // handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 1999) {
            OgeIRDeviceModel needUpdateSubDevice = (OgeIRDeviceModel) data.getSerializableExtra("OgeIRDeviceModel");
            // The fields are copied into the existing model, so later intents built from
            // irDeviceModel carry the edits.
            irDeviceModel.setApplianceName(needUpdateSubDevice.getApplianceName());
            irDeviceModel.setBrandName(needUpdateSubDevice.getBrandName());
            irDeviceModel.setApplianceModel(needUpdateSubDevice.getApplianceModel());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up the views, and initData runs last
        // because it uses both the views and the listeners' targets.
        setContentWithStatusBar(R.layout.activity_ac_control);
        bindViews();
        bindListeners();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume refreshes the code set from the server, except in test mode, which keeps the
        // code set passed in the intent.
        if (!testMode)
            fetchCodeSetDetail();
    }

    /**
     * EventBus delivers posts tagged MODEL_REFRESH here; only the name and model fields of the
     * current IR device are updated, and nothing happens before irDeviceModel is set.
     */
    @Subscriber(tag = "MODEL_REFRESH")
    public void refreshModel(OgeIRDeviceModel model) {
        if (irDeviceModel == null) {
            return;
        }
        irDeviceModel.setApplianceName(model.getApplianceName());
        irDeviceModel.setApplianceModel(model.getApplianceModel());
        irDeviceModel.setApplianceName(model.getApplianceName());

    }
}
