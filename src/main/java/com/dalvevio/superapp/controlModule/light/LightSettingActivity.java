/*
 * Settings screen for a light. It shows or hides entries according to the device's sub type and
 * model flags, opens other screens with the model as an intent extra, and changes the fade and
 * safety settings. onCreate binds the views and casts the inherited device to OgeLightModel before
 * setting listeners and icons, because those read the model. Each fade toggle writes one byte to
 * the device and changes the model only in the success callback, through applyGcState.
 * applyGcState also posts the combined state over EventBus and saves the model. Safety changes are
 * posted as EventBus events, behind a confirm dialog when the current rank is 1.
 */
package com.dalvevio.superapp.controlModule.light;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.controlModule.light.clock.ClockSettingActivity;
import com.dalvevio.superapp.controlModule.light.scene.SceneListActvity;
import com.dalvevio.superapp.controlModule.settings.DeviceUserListActivity;
import com.dalvevio.superapp.controlModule.settings.DeviceWorktypeSettingActivity;
import com.dalvevio.uilib.NavigationBar;

import java.util.HashMap;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.util3.ToastUtil;

import org.simple.eventbus.EventBus;

/**
 * 灯的功能设定界面
 */
public class LightSettingActivity extends BaseControlActivity implements NavigationBar.OnNavBackListener, View.OnClickListener {
    //顶部导航条
    NavigationBar navigationBar;
    //控制场景
    RelativeLayout sceneButton;
    /**
     * Hidden along with the scene button for sub type 0x3.
     */
    TextView sceneHintText;
    //定时开关
    RelativeLayout clockButton;
    //工作模式
    RelativeLayout workTypeButton;
    //开灯渐变
    RelativeLayout onGcButton;
    ImageView onGcIcon;
    //关灯渐变
    RelativeLayout offGcButton;
    ImageView offGcIcon;
    //广播语音
    RelativeLayout voiceButton;
    //设备共享/授权用户
    RelativeLayout deviceUserButton;
    //底部布局
    LinearLayout bottomLayout;

    //设备信息
    RelativeLayout infoButton;
    //安全等级
    RelativeLayout safetyButton;
    ImageView safetyIcon;

    //额外两个按钮
    RelativeLayout extraButton1;
    RelativeLayout extraButton2;
    /**
     * The same object as the inherited device, cast in onCreate; every state read and write on
     * this screen goes through it.
     */
    OgeLightModel model;

    /**
     * 加载控件
     */
    private void initViews() {
        // Every lookup searches the activity's content view, so this must run after
        // setContentWithStatusBar.
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        sceneButton = (RelativeLayout) findViewById(R.id.sceneButton);
        workTypeButton = (RelativeLayout) findViewById(R.id.workTypeButton);
        onGcIcon = (ImageView) findViewById(R.id.onGcIcon);
        onGcButton = (RelativeLayout) findViewById(R.id.onGcButton);
        offGcIcon = (ImageView) findViewById(R.id.offGcIcon);
        offGcButton = (RelativeLayout) findViewById(R.id.offGcButton);
        clockButton = (RelativeLayout) findViewById(R.id.clockButton);

        voiceButton = (RelativeLayout) findViewById(R.id.voiceButton);
        deviceUserButton = (RelativeLayout) findViewById(R.id.deviceUserButton);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);

        safetyIcon = (ImageView) findViewById(R.id.safetyIcon);
        safetyButton = (RelativeLayout) findViewById(R.id.safetyButton);

        infoButton = (RelativeLayout) findViewById(R.id.infoButton);
        sceneHintText = (TextView) findViewById(R.id.sceneHintText);
        extraButton1 = (RelativeLayout) findViewById(R.id.extraButton1);
        extraButton2 = (RelativeLayout) findViewById(R.id.extraButton2);


    }

    /**
     * 用于触发事件给设备发控制或读取请求
     */
    private void postSettingEvent(String firstKey, int firstValue, String secondKey, int secondValue, String eventCode) {
        // If firstKey and secondKey are equal, the second value overwrites the first.
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        // Subscribers registered for eventCode receive the map, e.g. {"type"=3, "effect"=1} for a
        // safety change.
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
        EventBus.getDefault().post(map, eventCode);
    }

    /**
     * 设置部分监听
     */
    private void setupListeners() {
        sceneButton.setOnClickListener(this);
        workTypeButton.setOnClickListener(this);
        navigationBar.setOnNavBackListener(this);
        offGcButton.setOnClickListener(this);
        onGcButton.setOnClickListener(this);
        safetyButton.setOnClickListener(this);
        deviceUserButton.setOnClickListener(this);
        clockButton.setOnClickListener(this);

        // Both fade icons start from the model's stored flags; later changes go through
        // applyGcState.
        if (model.isOnGC()) {
            onGcIcon.setImageDrawable(getResources().getDrawable(R.drawable.light_gc_selected));
        } else {
            onGcIcon.setImageDrawable(getResources().getDrawable(R.drawable.light_gc_unselected));
        }
        if (model.isOffGC()) {
            offGcIcon.setImageDrawable(getResources().getDrawable(R.drawable.light_gc_selected));
        } else {
            offGcIcon.setImageDrawable(getResources().getDrawable(R.drawable.light_gc_unselected));
        }

        infoButton.setOnClickListener(this);

        // The voice entry is shown only for sub type 0xA0.
        if(model.getDeviceSubType() != 0xA0 /*广播语音*/){
            voiceButton.setVisibility(View.GONE);
        }

        // Sub type 0x3 shows the clock and hides the scene entry and its hint; any other sub type
        // keeps the scene entry and hides the clock.
        if (model.getDeviceSubType() == 0x3) {
            sceneButton.setVisibility(View.GONE);
            sceneHintText.setVisibility(View.GONE);
        } else {
            clockButton.setVisibility(View.GONE);
        }
        // Either flag hides both extra buttons.
        if (model.isT2C_CW() || model.isDKLightDtrips()) {
            extraButton1.setVisibility(View.GONE);
            extraButton2.setVisibility(View.GONE);
        }
        voiceButton.setOnClickListener(this);
    }

    /**
     * type 1 is the on fade, 2 the off fade, 3 the safety rank. For the fades, a state of 1 means
     * on and any other value means off. An unknown type changes nothing in the model but still
     * posts the event and saves.
     */
    private void applyGcState(int type, int state) {
        if (type == 1) {
            model.setOnGC(state == 1 ? true : false);
            onGcIcon.setImageDrawable(getResources().getDrawable(model.isOnGC() ? R.drawable.light_gc_selected : R.drawable.light_gc_unselected));
        } else if (type == 2) {
            model.setOffGC(state == 1 ? true : false);
            offGcIcon.setImageDrawable(getResources().getDrawable(model.isOffGC() ? R.drawable.light_gc_selected : R.drawable.light_gc_unselected));
        } else if (type == 3) {
            model.setSafetyRank(state);
            // The safety icon shows as selected when the rank is 0.
            safetyIcon.setImageDrawable(getResources().getDrawable(model.getSafetyRank() == 0 ? R.drawable.light_gc_selected : R.drawable.light_gc_unselected));
        }
        // All three current values are sent, not only the changed one. For example, turning on the
        // on fade while the off fade is false and the rank is 1 posts onGC=1, offGC=0, sec=1.
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        map.put("onGC", model.isOnGC() ? 1 : 0);
        map.put("offGC", model.isOffGC() ? 1 : 0);
        map.put("sec", model.getSafetyRank());
        EventBus.getDefault().post(map, "EVENT_FROM_OUTER_ACTIVITY");
        // Saves the model after the event is posted, so the stored model matches what subscribers
        // were told.
        model.update();
    }

    @Override
    public void onNavBack() {
        new StringBuilder().append(" onNavBackClick 渐变相关 开灯渐变").append(model.isOnGC()).append(" 关灯渐变=").append(model.isOffGC());
        finish();
    }

    public void showConfirmDialog(final String firstKey, final int firstValue, final String secondKey,
                                  final int secondValue, final String eventCode) {
        // The dialog is shown first. Its window content is then replaced with item_alert_dialog,
        // and both buttons are found in that window.
        final AlertDialog dialog = new AlertDialog.Builder(LightSettingActivity.this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.item_alert_dialog);
        initViews();//加载控件
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //清除该标志，允许弹出软键盘
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView okButton = (TextView) window.findViewById(R.id.list_item_alert_dialog_confirm);
        TextView cancelButton = (TextView) window.findViewById(R.id.list_item_alert_dialog_cancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming posts exactly what the direct path would post; cancel dismisses and
                // sends nothing.
                postSettingEvent(firstKey, firstValue, secondKey, secondValue, eventCode);
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clockButton://定时开关
                Intent clockIntent = new Intent(LightSettingActivity.this, ClockSettingActivity.class);
                clockIntent.putExtra("OgeCommonDeviceModel", model);
                startActivity(clockIntent);
                break;
            case R.id.offGcButton://关灯渐变
                // The target is the opposite of the current flag: on gives 0, off gives 1.
                final int offGcTarget = model.isOffGC() ? 0 : 1;
                ResponseCallback offGcCallback = new ResponseCallback() {

                    @Override
                    public void success(RequestInfo request, ResponseInfo response) {
                        // The model and icon change only once the write succeeds, so the screen
                        // follows the device's acknowledged state.
                        applyGcState(2, offGcTarget);
                    }

                };
                // Writes the target as a single byte to parameter 0x0C02 (off fade); the on fade
                // uses 0x0C01 below.
                DeviceManager.writeSingleParam(device,0x0C02, new byte[]{(byte) offGcTarget}, offGcCallback);
                break;
            case R.id.onGcButton://开灯渐变
                final int onGcTarget = model.isOnGC() ? 0 : 1;
                ResponseCallback onGcCallback = new ResponseCallback() {
                    @Override
                    public void success(RequestInfo request, ResponseInfo response) {
                        applyGcState(1, onGcTarget);
                    }
                };
                DeviceManager.writeSingleParam(device,0x0C01, new byte[]{(byte) onGcTarget}, onGcCallback);
                break;
            case R.id.sceneButton://控制场景
                Intent sceneIntent = new Intent(LightSettingActivity.this, SceneListActvity.class);
                sceneIntent.putExtra("OgeCommonDeviceModel", model);
                startActivity(sceneIntent);
                break;

            case R.id.voiceButton://广播语音
                Intent voiceIntent = new Intent(LightSettingActivity.this, LightVoiceControlActivity.class);
                voiceIntent.putExtra("OgeCommonDeviceModel", model);
                startActivity(voiceIntent);
                break;
            case R.id.deviceUserButton://跳转到权限管理
                Intent userIntent = new Intent(LightSettingActivity.this, DeviceUserListActivity.class);
                userIntent.putExtra("OgeCommonDeviceModel", model);
                startActivity(userIntent);
                break;
            case R.id.workTypeButton://工作模式
                // An online state of 1 shows the offline toast and returns without opening the
                // work-type screen.
                if (model.getOnLineState() == 1) {
                    ToastUtil.show(LightSettingActivity.this,this.getString(R.string.device_offline_function_notavailable));
                    return;
                }

                Intent workTypeIntent = new Intent(LightSettingActivity.this, DeviceWorktypeSettingActivity.class);
                workTypeIntent.putExtra("OgeCommonDeviceModel", model);
                startActivity(workTypeIntent);
                break;
            case R.id.infoButton:
                Intent infoIntent = new Intent(LightSettingActivity.this, LightDeviceInformationActvity.class);
                infoIntent.putExtra("OgeCommonDeviceModel", model);
                startActivity(infoIntent);
                break;
            case R.id.safetyButton:
                // Finds the current user's record for this device; only user type 1 may change the
                // safety rank, and every other type gets a toast.
                OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(model.getDeviceID(), DeviceManager.getInstance().getUserId());
                if (deviceOfUser.getUserType() != 1) {
                    Toast.makeText(this, R.string.prompt_not_sefety_right, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The rank toggles between 0 and 1, e.g. a current rank of 1 gives a new rank of
                // 0.
                final int newRank = model.getSafetyRank() == 0 ? 1 : 0;
                // Moving from rank 1 asks for confirmation first; from 0 the event is posted at
                // once. Both paths post type 3 with the new rank under
                // "event_tag_send_data_0x0E01".
                if (model.getSafetyRank() == 1) {
                    showConfirmDialog("type", 3, "effect", newRank, "event_tag_send_data_0x0E01");
                } else {
                    postSettingEvent("type", 3, "effect", newRank, "event_tag_send_data_0x0E01");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_light_setting);
        initViews();
        // setupListeners reads the fade flags and sub type from this model, so the cast must come
        // before it.
        model = (OgeLightModel) device;
        setupListeners();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
