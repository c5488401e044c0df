/*
 * Runs an infrared remote panel for an air conditioner. It keeps an ACState with power, mode,
 * temperature, swing and fan speed. The circular temperature menu, the grid menu and the power
 * button change that state. sendAcState then turns the state into a key, looks the key up in the
 * infrared code set and passes the matched code to DeviceManager.sendIrCode. The code set comes
 * from the launching intent, then from a SharedPreferences cache, then from a network fetch on
 * every resume unless test mode is set. Device reports from the TCP service and from
 * onDeviceUpdated refresh the room temperature text. Those reports are dropped for a short window
 * after each send, using lastTouchTime and lastReportTime.
 */
package com.dalvevio.superapp.controlModule.airConditioner;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.bean.BaseIRCodeResultBean;
import com.dalvevio.data.bean.GetInfraredCodeSetInfoBean;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.service.DeviceTcpConnectService;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.deviceModule.ir.MenuItem;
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
import app.statusbar.ActivityUtil;
import app.util.ByteUtils;
import app.util.SerializeUtils;
import app.util.SharedPrefsUtils;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.util3.ToastUtil;

import app.aircon.ACState;

import okhttp3.Call;
import okhttp3.MediaType;

import org.simple.eventbus.Subscriber;

public class AirConditionerActivity extends BaseControlActivity {

    NavigationBar navigationBar;
    ACCircleMenuLayout circleMenu;
    RelativeLayout contentLayout;
    RecyclerView menuRecycler;
    TextView tempText;
    ImageView modeIcon;
    ImageView windIcon;
    ImageView swingIcon;
    ImageView fanSpeedIcon;
    ImageView powerIcon;
    TextView powerText;
    RelativeLayout powerLayout;
    RelativeLayout timingLayout;
    TextView currentTempText;
    CommonAdapter menuAdapter;
    /**
     * The device from BaseControlActivity, cast once in initData. It supplies the codeset ID and
     * device ID and receives the parsed status reports.
     */
    private OgeSwitchModel switchModel;
    private OgeInfraredCodeSet codeSet;
    private OgeIRDeviceModel irDeviceModel;
    /**
     * The one mutable remote state that every control edits and every send reads. It is restored
     * from and saved under the key "CONTROL_ACTIVITY" + user ID + "_" + codeset ID.
     */
    private ACState acState;
    private ProgressDialog spinnerDialog;
    private Vibrator vibratorService;
    private Timer pollTimer;
    /**
     * Refreshed each time the progress dialog is shown. handleReport ignores frames for 2 s after
     * it and onDeviceUpdated ignores updates for 1 s after it. The poll timer dismisses the dialog
     * once 4 s have passed since it.
     */
    private long lastTouchTime = System.currentTimeMillis();
    /**
     * Written only by onDeviceUpdated. handleReport also reads it, so a report there blocks TCP
     * frames for 1.5 s.
     */
    private long lastReportTime;
    private boolean paused;
    /**
     * Filled by MenuItem.buildCommonItems and shown in the grid. In simple key mode the entries at
     * indexes 3 to 5 are removed.
     */
    List acMenuItems;
    /**
     * 是不是测试，测试不会领取红外码库信息
     */
    private boolean testMode = false;
    boolean ready = false;
    boolean keepScreenOn = false;
    /**
     * 简单按键模式（按键码类型为1）
     */
    private boolean simpleKeyMode = false;

    private void bindViews() {
        navigationBar = findViewById(R.id.navigation_bar);
        circleMenu = findViewById(R.id.ac_circle_menu);
        contentLayout = findViewById(R.id.control_panel_layout);
        menuRecycler = findViewById(R.id.menu_recycler);
        tempText = findViewById(R.id.temp_text);
        modeIcon = findViewById(R.id.mode_icon);
        windIcon = findViewById(R.id.wind_icon);
        swingIcon = findViewById(R.id.swing_icon);
        fanSpeedIcon = findViewById(R.id.fan_speed_icon);
        powerIcon = findViewById(R.id.power_icon);
        powerText = findViewById(R.id.power_text);
        powerLayout = findViewById(R.id.power_layout);
        timingLayout = findViewById(R.id.timing_layout);
        currentTempText = findViewById(R.id.current_temp_text);
    }

    private void bindListeners() {
        powerLayout.setOnClickListener(this::onPowerClick);
        timingLayout.setOnClickListener(this::onTimingClick);
    }

    private void onPowerClick(View v) {
        togglePower();
    }

    private void onTimingClick(View v) {
        openTimingList();
    }

    /**
     * Runs from both onPause and onDestroy. Both fields are set to null so onResume builds a fresh
     * Timer, because a cancelled java.util.Timer rejects any new schedule call.
     */
    private void cancelDialogAndTimer() {
        if (spinnerDialog != null) {
            spinnerDialog.cancel();
            spinnerDialog = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * Applies the last raw response saved by fetchCodeSetDetail, so the panel has a code set
     * before the network answers. The empty default means nothing has been cached yet for this
     * codeset ID.
     */
    private void loadCachedCodeSet() {
        String cached = (String) SharedPrefsUtils.get(currentActivity,
                "IR_GET_CODESET_DETAIL" + irDeviceModel.getCodesetID(), "");
        if (!TextUtils.isEmpty(cached)) {
            applyCodeSetResponse(cached);
        }
    }

    /**
     * Posts a JSON body with the codeset ID, an empty version and compress style 4 to the IRAPI
     * code-set detail path. Both outcomes end in applyCodeSetResponse. On error the cached copy is
     * applied instead. On success the fresh body is applied and cached only when it is non-empty.
     */
    private void fetchCodeSetDetail() {
        GetInfraredCodeSetInfoBean requestBean = new GetInfraredCodeSetInfoBean();
        requestBean.setCodeSetID(irDeviceModel.getCodesetID());
        requestBean.setCodeSetVersion("");
        requestBean.setCompressStyle(4);
        new StringBuilder().append("GetInfraredCodeSetInfoBean url=").append(ServerConfig.getFullUrl(ServiceNodeType.IRAPI, ServerConfig.infraredCodeSetDetailPath)).append(" params=").append(gson.toJson(requestBean));
        OkHttpUtils.postString().content(gson.toJson(requestBean)).mediaType(MediaType.parse("application/json; charset=utf-8")).url(ServerConfig.getFullUrl(ServiceNodeType.IRAPI, ServerConfig.infraredCodeSetDetailPath)).build().execute(new StringCallback() {
            @Override
            public void onError(Call request, Exception e, int id) {
                e.getMessage();
                String cached = (String) SharedPrefsUtils.get(currentActivity, "IR_GET_CODESET_DETAIL" + irDeviceModel.getCodesetID(), "");
                if (!TextUtils.isEmpty(cached)) {
                    applyCodeSetResponse(cached);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                applyCodeSetResponse(response);
                if (!TextUtils.isEmpty(response)) {
                    SharedPrefsUtils.put(currentActivity, "IR_GET_CODESET_DETAIL" + irDeviceModel.getCodesetID(), response);
                }
            }
        });
    }

    /**
     * Parses the response as BaseIRCodeResultBean. Only an error code of 0 with non-null data
     * replaces codeSet, and any parse or field failure is printed while the previous codeSet
     * stays. The new set is also saved as JSON under "IR_CODE_KEY" plus its own codeset ID.
     */
    private void applyCodeSetResponse(String response) {
        try {
            Type resultType = new TypeToken<BaseIRCodeResultBean<OgeInfraredCodeSet>>() {
            }.getType();
            BaseIRCodeResultBean<OgeInfraredCodeSet> data = new Gson().fromJson(response, resultType);
            if (data.getErrorCode() == 0 && data.getData() != null) {
                codeSet = data.getData();
                if (codeSet != null) {
                    SharedPrefsUtils.put(this, "IR_CODE_KEY" + codeSet.getCodeSetID(), new Gson().toJson(codeSet));
                }
                // The placeholder flag on the state is recomputed on every accepted response. It
                // is set only when the compressed code text contains that exact wildcard pattern.
                if (codeSet != null && codeSet.getCompressCodeSet() != null && codeSet.getCompressCodeSet().contains("*_*_*_u0_*_*")) {
                    acState.setHasPlaceholderCode(true);
                } else {
                    acState.setHasPlaceholderCode(false);
                }
                // Key code type 1 switches to simple key mode. Wind, swing and fan icons are
                // hidden here and stay hidden, because updateStateViews leaves them alone in this
                // mode.
                if (codeSet.getKeyCodeType() == 1) {
                    simpleKeyMode = true;
                    windIcon.setVisibility(View.GONE);
                    swingIcon.setVisibility(View.GONE);
                    fanSpeedIcon.setVisibility(View.GONE);
                    menuAdapter.notifyDataSetChanged();
                    if (acMenuItems.size() > 3) {
                        // The removal runs from the highest index down, so each removal does not
                        // shift the positions still to be removed.
                        acMenuItems.remove(5);
                        acMenuItems.remove(4);
                        acMenuItems.remove(3);
                    }
                } else {
                    simpleKeyMode = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs bindViews to have run, since it writes to the text views and menus. It also builds the
     * grid adapter, so it must finish before anything calls applyCodeSetResponse.
     */
    private void initData() {
        testMode = getIntent().getBooleanExtra("TestACControl", false);
        vibratorService = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        codeSet = (OgeInfraredCodeSet) getIntent().getSerializableExtra("OgeInfraredCodeSet");
        irDeviceModel = (OgeIRDeviceModel) getIntent().getSerializableExtra("OgeIRDeviceModel");
        switchModel = (OgeSwitchModel) device;
        setupNavigationBar(navigationBar);
        acMenuItems = MenuItem.buildCommonItems(this);
        currentTempText.setText(switchModel.getCurrentTempertureWithLittlePoint() == null ? "" : switchModel.getCurrentTempertureWithLittlePoint());
        navigationBar.setOnDrawableRightClickListener(v -> openDeviceSettings(v));
        if (switchModel != null && switchModel.getInfraredAttr() == 7) {
            timingLayout.setVisibility(View.VISIBLE);
        }
        // The IR model from the intent is replaced by one built from the switch. It gets appliance
        // type 7 and the switch's codeset ID and device ID, and all later cache and state keys use
        // this codeset ID.
        if (switchModel != null) {
            irDeviceModel = new OgeIRDeviceModel();
            irDeviceModel.setCodesetID(switchModel.getCodesetID());
            irDeviceModel.setApplianceType(7);
            irDeviceModel.setDeviceID(device.getDeviceID());
            irDeviceModel.setCodesetID(switchModel.getCodesetID());
        } else {
            finish();
        }
        // Uses the same key that sendAcState writes, so the panel reopens with the last state that
        // was sent for this user and code set.
        ACState savedState = (ACState) SerializeUtils.loadObject(this, "CONTROL_ACTIVITY" + DeviceManager.getInstance().getUserId() + "_" + irDeviceModel.getCodesetID());
        acState = savedState;
        // With no saved state, power comes from the preference that togglePower writes for this
        // appliance ID, defaulting to 0 (off), and mode starts at 0.
        if (savedState == null) {
            acState = new ACState();
            int savedPower = (int) SharedPrefsUtils.get(this, "AC_STATE_POWER_STATE" + irDeviceModel.getApplianceID(), 0);
            acState.setPowerState(savedPower);
            acState.setMode(0);
        }
        // A temperature of 0 means it was never set. 16 is the lowest value and matches circle
        // position 0.
        if (acState.getTemperature() == 0) {
            acState.setTemperature(16);
        }
        updateStateViews();
        circleMenu.selectItemFromState(acState);
        menuAdapter = new CommonAdapter(this, R.layout.list_item_menu_list, acMenuItems) {
            @Override
            protected void convert(ViewHolder holder, Object o, int position) {
                bindMenuItem(holder, (MenuItem) o, position);
            }

            protected void bindMenuItem(ViewHolder holder, MenuItem item, int position) {
                holder.setText(R.id.menu_text, item.getName() == null ? "" : item.getName());
                holder.setImageResource(R.id.menu_icon, item.getIconRes());
            }
        };
        // Every grid click first marks power as on and resets a temperature outside 16 to 30 to
        // 16, even for positions that then return without sending. Positions 2 to 8 change the
        // state. All of them except 2 end in sendAcState, which sends and saves.
        menuAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                int swingState;
                acState.setPowerState(1);
                if (acState.getTemperature() < 16 || acState.getTemperature() > 30) {
                    acState.setTemperature(16);
                }
                switch (position) {
                    case 0:
                    case 1:
                        return;
                    case 2:
                        // Sends the code stored under MODE_KEY directly. It skips key building and
                        // skips saving the state.
                        sendCachedCode();
                        return;
                    case 3:
                        cycleMode();
                        break;
                    case 4:
                        acState.setMode(2);
                        break;
                    case 5:
                        acState.setMode(3);
                        break;
                    // Like the swing cases, a mode of 0 is first lifted to 2 so the key is built
                    // with a real mode.
                    case 6:
                        if (acState.getMode() == 0) {
                            acState.setMode(2);
                        }
                        trySendNextCode();
                        break;
                    case 7:
                        if (acState.getMode() == 0) {
                            acState.setMode(2);
                        }
                        // 切换摆风状态的低位
                        swingState = acState.getSwingState();
                        if (swingState == 0) {
                            acState.setSwingState(1);
                        } else if (swingState == 2) {
                            acState.setSwingState(3);
                        } else {
                            if (swingState == 1) {
                                acState.setSwingState(0);
                            } else if (swingState == 3) {
                                acState.setSwingState(2);
                            }
                        }
                        break;
                    case 8:
                        if (acState.getMode() == 0) {
                            acState.setMode(2);
                        }
                        // 切换摆风状态的高位
                        swingState = acState.getSwingState();
                        if (swingState == 0) {
                            acState.setSwingState(2);
                        } else if (swingState == 1) {
                            acState.setSwingState(3);
                        } else {
                            if (swingState == 2) {
                                acState.setSwingState(0);
                            } else if (swingState == 3) {
                                acState.setSwingState(1);
                            }
                        }
                        break;
                }
                sendAcState(acState);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        menuRecycler.setLayoutManager(gridLayoutManager);
        menuRecycler.setAdapter(menuAdapter);
        circleMenu.setOnMenuItemClickListener((view, item, position) -> onMenuItemSelected(view, item, position));
        // Runs last because applyCodeSetResponse can call notifyDataSetChanged on menuAdapter and
        // edit acMenuItems, and both must already exist.
        loadCachedCodeSet();
    }

    /**
     * 依次切换到更高的风速，直到码库中找到对应的码；都找不到则恢复原风速
     */
    private void trySendNextCode() {
        // Only picks the fan speed; the caller sends it. Each step builds a key from the state and
        // tries the full code match, then matchFanNotWind. The search stops at the first hit. For
        // example, starting at 1 it tries 2, then 3, and goes back to 1 if neither matches.
        // Starting at 3 the loop never runs, so the speed wraps to 0.
        try {
            int startSpeed = acState.getFanSpeed();
            String findCode = null;
            while (acState.getFanSpeed() != 3) {
                acState.setFanSpeed(acState.getFanSpeed() + 1);
                String currentKey = codeSet.getKeyByAcstate(acState);
                findCode = codeSet.getCodeByFullCodeValueMatching(currentKey);
                if (findCode != null) {
                    break;
                }
                findCode = codeSet.matchFanNotWind(currentKey);
                if (findCode != null) {
                    break;
                }
            }
            if (findCode == null) {
                if (startSpeed == 3) {
                    startSpeed = 0;
                }
                acState.setFanSpeed(startSpeed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels without clearing the field, so later showProgressDialog calls reuse this dialog and
     * its first message.
     */
    private void dismissProgress() {
        if (spinnerDialog != null && spinnerDialog.isShowing()) {
            spinnerDialog.cancel();
        }
    }

    /**
     * Guards against touching views after onPause or while the activity is finishing or destroyed,
     * because the call arrives through uiHandler.post.
     */
    private void refreshTemperature() {
        if (!paused && !isFinishing() && !isDestroyed()) {
            currentTempText.setText(switchModel.getCurrentTempertureWithLittlePoint() == null ? "" : switchModel.getCurrentTempertureWithLittlePoint());
        }
    }

    private void openDeviceSettings(View v) {
        Intent intent = new Intent(currentActivity, DeviceSettingActivity.class);
        intent.putExtra("OgeCommonDeviceModel", device);
        intent.putExtra("OgeIRDeviceModel", irDeviceModel);
        intent.putExtra("OgeInfraredCodeSet", codeSet);
        new StringBuilder().append("红外设备 控制传递到设置页面OgeIRDeviceModel= ").append(irDeviceModel.toString());
        // Request code 1999 is the one that onActivityResult checks to copy back the name, brand
        // and model.
        startActivityForResult(intent, 1999);
    }

    /**
     * Maps the circle position straight to degrees, so position 0 gives 16° and position 5 gives
     * 21°. Power is forced on and a mode of 0 becomes 2 before sending.
     */
    private void onMenuItemSelected(View view, ACCircleMenuLayout.MenuItem item, int position) {
        if (acState.getMode() == 0) {
            acState.setMode(2);
        }
        acState.setTemperature(position + 16);
        acState.setPowerState(1);
        circleMenu.setItemSelectedByPostion(position);
        circleMenu.refreshItems();
        sendAcState(acState);
    }

    /**
     * Copies the compress type onto the set returned by getTobeSendCodeset and loads this code
     * into it. The send shows a non-cancelable "sending" dialog before and schedules its delayed
     * dismissal after.
     */
    private void sendCode(String code) {
        OgeInfraredCodeSet tobeSendCodeset = codeSet.getTobeSendCodeset();
        tobeSendCodeset.setCompressType(codeSet.getCompressType());
        tobeSendCodeset.setCompressCodeSet(code);
        DeviceManager.sendIrCode(switchModel, tobeSendCodeset, new ResponseCallback() {
            @Override
            public void before(RequestInfo request) {
                super.before(request);
                showProgressDialog(R.string.txt_sending, false);
            }

            @Override
            public void after(RequestInfo request) {
                super.after(request);
                dismissProgressDialog();
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                super.success(requestInfo, response);
            }

            @Override
            public void error(RequestInfo request, ResponseInfo response) {
                super.error(request, response);
                try {
                    ToastUtil.showToast(currentActivity, getString(R.string.txt_failed) + response.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                ToastUtil.showTimeoutToast(currentActivity, R.string.txt_operation_out_time);
            }
        });
        // Runs right after the request is issued, not on success. The panel shows the local state
        // whatever the send result is.
        updateStateViews();
    }

    private void sendCachedCode() {
        if (codeSet == null || codeSet.matchModeValueByKey(ACState.MODE_KEY) == null) {
            return;
        }
        updateStateViews();
        sendCode(codeSet.matchModeValueByKey(ACState.MODE_KEY));
    }

    /**
     * Moves through modes 1 to 5, wrapping 5 to 1, for at most five steps, and stops at the first
     * mode with a non-empty code. For example, mode 4 with no code for 5 goes to 1 and stops if 1
     * has a code. If none of the five has a code, a state starting in 1 to 5 ends where it
     * started, and one starting at 0 ends at 5.
     */
    private void cycleMode() {
        for (int loopCount = 1; loopCount <= 5; ++loopCount) {
            if (acState.getMode() + 1 > 5) {
                acState.setMode(1);
            } else {
                acState.setMode(acState.getMode() + 1);
            }
            if (acState.getTemperature() == 0) {
                acState.setTemperature(16);
            }
            String value = getModeControlValue(acState);
            if (!TextUtils.isEmpty(value)) {
                break;
            }
            new StringBuilder().append("没有当前模式: ").append(acState.getMode());
        }
    }

    /**
     * When power is off, the temperature and mode views are hidden. In full key mode the wind,
     * swing and fan icons are hidden too. Every image is still refreshed, so turning power back on
     * shows current values.
     */
    private void updateStateViews() {
        if (acState == null) {
            return;
        }
        tempText.setVisibility(acState.getPowerState() == 1 ? View.VISIBLE : View.GONE);
        modeIcon.setVisibility(acState.getPowerState() == 1 ? View.VISIBLE : View.GONE);
        if (!simpleKeyMode) {
            windIcon.setVisibility(acState.getPowerState() == 1 ? View.VISIBLE : View.GONE);
            swingIcon.setVisibility(acState.getPowerState() == 1 ? View.VISIBLE : View.GONE);
            fanSpeedIcon.setVisibility(acState.getPowerState() == 1 ? View.VISIBLE : View.GONE);
        }
        tempText.setText(acState.getTemperature() + "°");
        modeIcon.setImageResource(getModeIconRes(acState));
        windIcon.setImageResource(getStatusIconRes(acState));
        swingIcon.setImageResource(getPrimaryIconRes(acState));
        fanSpeedIcon.setImageResource(getSecondaryIconRes(acState));
        powerText.setText(acState.getPowerState() == 1 ? R.string.txt_turn_off : R.string.txt_turn_on);
        powerIcon.setImageResource(acState.getPowerState() == 1 ? R.mipmap.smart_box_on : R.mipmap.smart_box_off);
    }

    /**
     * Picks the key the same way as sendAcState. Code-set type 1 uses the simple key for key code
     * type 1 and the full key for type 3, and any other type leaves the value empty. Other
     * code-set types always use the full key. Any failure, for example a null codeSet, returns an
     * empty string, which cycleMode reads as "no code".
     */
    private String getModeControlValue(ACState state) {
        try {
            String key = "";
            String value = "";
                if (codeSet.getCodeSetType() == 1) {
                    if (codeSet.getKeyCodeType() == 1) {
                        key = state.getSimpleKey();
                        value = codeSet.matchModeValueByKey(state.getSimpleKey());
                    } else {
                        if (codeSet.getKeyCodeType() == 3) {
                            key = state.getFullKey();
                            value = codeSet.matchModeValueByKey(state.getFullKey());
                        }
                    }
                } else {
                    key = state.getFullKey();
                    value = codeSet.matchModeValueByKey(state.getFullKey());
                }
            try {
                new StringBuilder().append("点击模式 控制的key=").append(key).append(" value=").append(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns early when the code set is missing or no code matches the current key. In both cases
     * the state is not saved, so it is saved only after a send attempt.
     */
    public void sendAcState(ACState acState) {
        if (codeSet == null) {
            return;
        }
        try {
            String currentKey;
            String codeValue;
            if (codeSet.getCodeSetType() == 1) {
                if (codeSet.getKeyCodeType() == 1) {
                    currentKey = acState.getSimpleKey();
                    codeValue = codeSet.matchModeValueByKey(acState.getSimpleKey());
                } else {
                    if (codeSet.getKeyCodeType() == 3) {
                        currentKey = acState.getFullKey();
                        codeValue = codeSet.matchModeValueByKey(acState.getFullKey());
                    } else {
                        currentKey = "";
                        codeValue = "";
                    }
                }
            } else {
                currentKey = acState.getFullKey();
                codeValue = codeSet.matchModeValueByKey(acState.getFullKey());
            }
            if (TextUtils.isEmpty(codeValue)) {
                ToastUtil.showToastResource(this, R.string.txt_no_code_sending);
                return;
            }
            new StringBuilder().append("红外空调小板 发送的key=").append(currentKey).append(" value=").append(codeValue);
            sendCode(codeValue);
        } catch (Exception e) {
            // Any exception while building the key or matching still goes through sendCode, with
            // an empty code.
            sendCode("");
        }
        try {
            SerializeUtils.saveObject(this, "CONTROL_ACTIVITY" + DeviceManager.getInstance().getUserId() + "_" + irDeviceModel.getCodesetID(), acState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is built once, and its message is set only then. Each show refreshes
     * lastTouchTime, which holds off incoming reports and restarts the 4 s timer window.
     */
    @Override
    public void showProgressDialog(int msgRes, boolean cancelable) {
        try {
            if (spinnerDialog == null) {
                spinnerDialog = new ProgressDialog(this);
                spinnerDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                if (msgRes != 0) {
                    spinnerDialog.setMessage(getString(msgRes));
                }
                spinnerDialog.setIndeterminate(true);
                spinnerDialog.setCancelable(cancelable);
            }
            spinnerDialog.show();
            lastTouchTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flipped power state is sent with mode 0 and saved under the appliance ID for the next
     * launch. Only afterwards, when power is on, does the state in memory switch to mode 2 and the
     * circle select temperature minus 16, for example 24° gives position 8.
     */
    public void togglePower() {
        acState.setPowerState(acState.getPowerState() == 1 ? 0 : 1);
        acState.setMode(0);
        SharedPrefsUtils.put(this, "AC_STATE_POWER_STATE" + irDeviceModel.getApplianceID(), acState.getPowerState());
        sendAcState(acState);
        if (acState.getPowerState() == 1) {
            acState.setTemperature(acState.getTemperature());
            acState.setMode(2);
            if (acState.getTemperature() >= 16 && acState.getTemperature() <= 30) {
                circleMenu.setItemSelectedByPostion(acState.getTemperature() - 16);
                circleMenu.refreshItems();
            }
        }
        updateStateViews();
    }

    public void openTimingList() {
        Intent intent = new Intent(this, IRTimingListActivity.class);
        intent.putExtra("OgeCommonDeviceModel", switchModel);
        intent.putExtra("OgeIRDeviceModel", irDeviceModel);
        startActivity(intent);
    }

    /**
     * Dismissal is posted through uiHandler with a 600 ms delay, which also moves calls from the
     * poll timer's background thread to that handler.
     */
    @Override
    public void dismissProgressDialog() {
        try {
            if (spinnerDialog == null) {
                return;
            }
            uiHandler.postDelayed(() -> dismissProgress(), 600L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the settings screen is used, and only the name, brand and model
        // are copied back.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1999) {
                OgeIRDeviceModel model = (OgeIRDeviceModel) data.getSerializableExtra("OgeIRDeviceModel");
                irDeviceModel.setApplianceName(model.getApplianceName());
                irDeviceModel.setBrandName(model.getBrandName());
                irDeviceModel.setApplianceModel(model.getApplianceModel());
            }
        }
    }

    /**
     * The order matters: views are bound before listeners and initData use them, and the
     * connection listener is built last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_air_conditioner);
        bindViews();
        bindListeners();
        initData();
        initConnectionListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelDialogAndTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelDialogAndTimer();
        paused = true;
    }

    /**
     * The code set is fetched again on every resume unless the intent set TestACControl. The timer
     * starts immediately and then checks every 4 s, dismissing a dialog that was last shown more
     * than 4 s ago.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!testMode) {
            fetchCodeSetDetail();
        }
        if (pollTimer == null) {
            pollTimer = new Timer();
        }
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastTouchTime > 4000L) {
                    dismissProgressDialog();
                }
            }
        }, 0L, 4000L);
        paused = false;
    }

    /**
     * Triggered by events tagged "MODEL_REFRESH". It copies only the appliance name and model onto
     * the current IR model.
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

    /**
     * On connection, syncDevice runs first and then a TCP listener is registered. Each message is
     * read as a Map with a String under "device_name" and a byte array under "status".
     */
    protected void initConnectionListener() {
        listener = new ServiceConnectionListener() {
            @Override
            public void onConnected() {
                syncDevice();
                tcpConnectService.setListener(new DeviceTcpConnectService.ResponseListener() {
                    @Override
                    public void onResponse(Object msg) {
                        handleReport((Map) msg);
                    }

                    // Drops a frame if the dialog was shown in the last 2 s, if the activity is
                    // paused, or if onDeviceUpdated handled a report in the last 1.5 s. Otherwise
                    // it parses the status into the switch, stores it with update, and posts the
                    // text refresh to uiHandler.
                    public void handleReport(Map frame) {
                        long now = System.currentTimeMillis();
                        if (System.currentTimeMillis() - lastTouchTime < 2000L) {
                            return;
                        }
                        if (paused) {
                            return;
                        }
                        if (now - lastReportTime < 1500L) {
                            return;
                        }
                        String name = (String) frame.get("device_name");
                        byte[] status = (byte[]) frame.get("status");
                        new StringBuilder().append("解析0301的数据 -- 红外小板：").append(ByteUtils.toHexString(status));
                        switchModel.setDeviceName(name);
                        switchModel.parseWorkStatus(status);
                        switchModel.update(switchModel.getId());
                        uiHandler.post(() -> refreshTemperatureText());
                    }

                    private void refreshTemperatureText() {
                        if (paused) {
                            return;
                        }
                        if (isFinishing()) {
                            return;
                        }
                        if (isDestroyed()) {
                            return;
                        }
                        // A current temperature of 0 is skipped, so an empty reading does not
                        // overwrite the shown value.
                        if (switchModel.getCurrentTemperature() == 0) {
                            return;
                        }
                        currentTempText.setText(switchModel.getCurrentTempertureWithLittlePoint() == null ? "" : switchModel.getCurrentTempertureWithLittlePoint());
                    }
                });
            }

            @Override
            public void onDisconnected() {
            }
        };
    }

    /**
     * Only updates for the same device ID are used. Each is dropped within 1 s of the last dialog
     * show or the last handled update. Recording lastReportTime here also blocks TCP frames for
     * 1.5 s.
     */
    @Override
    public void onDeviceUpdated(OgeCommonDeviceModel model) {
        if (ActivityUtil.isActivityDestroyed(this)) {
            return;
        }
        if (switchModel == null || model.getDeviceID() != switchModel.getDeviceID()) {
            return;
        }
        if (System.currentTimeMillis() - lastTouchTime < 1000L) {
            return;
        }
        if (System.currentTimeMillis() - lastReportTime < 1000L) {
            return;
        }
        if (switchModel == null) {
            return;
        }
        if (ActivityUtil.isActivityDestroyed(this)) {
            return;
        }
        switchModel.parse0402_01Report(model.getReportStates());
        lastReportTime = System.currentTimeMillis();
        uiHandler.post(() -> refreshTemperature());
    }
}
