/*
 * Shows an infrared fan remote screen that loads a code set from a shared-preferences cache and
 * from a server request on each resume, then turns it into a map of command keys to compressed
 * codes. That parse also decides which fan-speed controls are visible. Button taps vibrate, look
 * up a key in the map and send the found code through DeviceManager with the switch model, or show
 * a toast when the key has no code. The settings icon and the timing row open other screens,
 * carrying the device, the code set and a FANModel parsed from that code set. The settings result
 * and a MODEL_REFRESH event copy name fields back onto the shared deviceModel. codeSet, commandMap
 * and fanModel are written by parseCodeSet and read by sendKey and the intents, so keys only send
 * after a parse has filled the map.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.dalvevio.superapp.deviceModule.ir.timing.IRTimingListActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import app.util.SharedPrefsUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import app.util3.ButtonDrawables;
import app.util3.ToastUtil;

import okhttp3.Call;
import okhttp3.MediaType;

import org.simple.eventbus.Subscriber;

import app.server.ServerConfig;
import app.server.ServiceNodeType;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

public class FANControlActivity2 extends BaseControlActivity {


    ImageView image_osc;
    RelativeLayout layout_osc;
    ImageView image_mode;
    RelativeLayout layout_mode;
    ImageView ir_fan_plus;
    ImageView ir_fan_minus;
    RelativeLayout ir_fan_speed;
    LinearLayout ir_fan_speed_layout;
    ImageView image_power;
    RelativeLayout layout_power;
    RelativeLayout layout_timing;
    ImageView image_timing;
    ImageView ir_back;

    private Vibrator vibratorService;
    /**
     * Set from the "TestACControl" extra; when true, onResume skips the server request, so only
     * the cached response read in initData is used.
     */
    private boolean testMode = false;
    NavigationBar navigationBar;

    private OgeIRDeviceModel deviceModel;
    private OgeInfraredCodeSet codeSet;
    /**
     * Raw map from key names such as "power" or "fanspeed+" to compressed command strings. It
     * starts empty, so sendKey returns false for every key until parseCodeSet replaces it.
     */
    private Map commandMap = new HashMap();

    private OgeSwitchModel switchModel;


    /**
     * Gives each control image a two-drawable selector through setIcon; it runs at the end of
     * initData, after initViews has bound the images.
     */
    private void initIC() {
        setIcon(R.drawable.icon_fan_11, R.drawable.icon_fan_12,   image_power);//开关

        setIcon(R.drawable.icon_fan_9,  R.drawable.icon_fan_10,   ir_fan_plus);//风扇+
        setIcon(R.drawable.icon_fan_15, R.drawable.icon_fan_16,   ir_fan_minus);//-

        setIcon(R.drawable.icon_fan_25, R.drawable.icon_fan_26,  image_mode);//模式

        setIcon(R.drawable.icon_fan_23, R.drawable.icon_fan_24,  image_osc);//扫风

        setIcon(R.drawable.icon_fan_31, R.drawable.icon_fan_32,  image_timing);//定时

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews can find views, and initViews must run before
        // initListeners and initData, which both use the bound views.
        this.setContentWithStatusBar(R.layout.activity_fan_control2);

        initViews();
        initListeners();

        initData();


    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        layout_power = (RelativeLayout) findViewById(R.id.layout_power);
        layout_timing = (RelativeLayout) findViewById(R.id.layout_timing);
        ir_back = (ImageView) findViewById(R.id.add_image);
        layout_osc = (RelativeLayout) findViewById(R.id.layout_osc);
        layout_mode = (RelativeLayout) findViewById(R.id.layout_mode);
        ir_fan_speed = (RelativeLayout) findViewById(R.id.ir_fan_speed);
        ir_fan_plus = (ImageView) findViewById(R.id.ir_fan_plus);
        ir_fan_minus = (ImageView) findViewById(R.id.ir_fan_minus);
        ir_fan_speed_layout = (LinearLayout) findViewById(R.id.content_rows);
        // The image fields are bound to ids such as move_down_image and edit_image; initIC and the
        // click switch rely on this exact pairing, so it must be kept if the layout changes.
        image_power = (ImageView) findViewById(R.id.move_down_image);
        image_mode = (ImageView) findViewById(R.id.edit_image);
        image_osc = (ImageView) findViewById(R.id.delete_image);
        image_timing = (ImageView) findViewById(R.id.move_up_image);
    }

    private void initListeners() {
        // One listener serves every registered view and hands the click to onViewClicked, which
        // switches on the view id; a view whose id has no case there does nothing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        };
        layout_power.setOnClickListener(clickListener);
        layout_timing.setOnClickListener(clickListener);
        ir_back.setOnClickListener(clickListener);
        layout_osc.setOnClickListener(clickListener);
        layout_mode.setOnClickListener(clickListener);
        ir_fan_speed.setOnClickListener(clickListener);
        ir_fan_plus.setOnClickListener(clickListener);
        ir_fan_minus.setOnClickListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so on first show the cached parse from initData is
        // followed by a fresh request, and returning from the settings or timing screen fetches
        // again.
        if (!testMode) {
            requestCodeSetDetail();
        }
    }


    private void initData() {
        testMode = getIntent().getBooleanExtra("TestACControl", false);
        vibratorService = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        codeSet = (OgeInfraredCodeSet) getIntent().getSerializableExtra("OgeInfraredCodeSet");
        deviceModel = (OgeIRDeviceModel) getIntent().getSerializableExtra("OgeIRDeviceModel");
        // The inherited device becomes the target that sendCompressedCode sends codes to.
        switchModel = (OgeSwitchModel) device;
        setupNavigationBar(navigationBar);
        navigationBar.setRightTextAndIcon("", ContextCompat.getDrawable(this, R.drawable.icon_ircontrol_setting));
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(currentActivity, IRDeviceSettingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                intent.putExtra("OgeIRDeviceModel", deviceModel);
                intent.putExtra("OgeInfraredCodeSet",codeSet);
                intent.putExtra("FANControlActivity",fanModel);

                // Request code 1999 is the one onActivityResult matches to copy back the edited
                // names.
                startActivityForResult(intent, 1999);
            }


        });

        if (null != switchModel) {
            // The timing row is made visible only when the infrared attribute equals 7; for any
            // other value it keeps the visibility given in the layout.
            if (switchModel.getInfraredAttr() == 7) {
                layout_timing.setVisibility(View.VISIBLE);
            }
        }
        if (deviceModel.getCodesetID() == 0) {
            finish();
        }
        if (switchModel == null) {
            finish();
        }

        // The cache key is the prefix plus the code set ID, e.g. ID 42 gives
        // "IR_GET_CODESET_DETAIL42"; the same key is written after a successful response, so the
        // last response can fill the screen before the network answers.
        String json = (String) SharedPrefsUtils.get(currentActivity, "IR_GET_CODESET_DETAIL" + deviceModel.getCodesetID(), "");
        if (!TextUtils.isEmpty(json)) {
            parseCodeSet(json);
        }
        initIC();
    }

    private void requestCodeSetDetail() {//获取到CodeSetID 向web请求协议详情
        GetInfraredCodeSetInfoBean params = new GetInfraredCodeSetInfoBean();
        params.setCodeSetID(deviceModel.getCodesetID());
        params.setCodeSetVersion("");
        params.setCompressStyle(4);
        OkHttpUtils.postString().content(gson.toJson(params)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(ServerConfig.getFullUrl(ServiceNodeType.IRAPI, ServerConfig.infraredCodeSetDetailPath)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                e.getMessage();

                // On a network error the screen falls back to the last cached response under the
                // same key.
                String json = (String) SharedPrefsUtils.get(currentActivity, "IR_GET_CODESET_DETAIL" + deviceModel.getCodesetID(), "");
                if (!TextUtils.isEmpty(json)) {
                    parseCodeSet(json);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // The response is parsed before it is cached; since parseCodeSet catches its own
                // exceptions, a non-empty response that fails to parse is still stored.
                parseCodeSet(response);
                if (!TextUtils.isEmpty(response)) {
                    SharedPrefsUtils.put(currentActivity, "IR_GET_CODESET_DETAIL" + deviceModel.getCodesetID(), response);
                }
            }
        });
    }


    /**
     * 处理解析的数据 操作界面
     *
     * @param json
     */
    private void parseCodeSet(String json) {
        try {
            // The TypeToken keeps the generic type so Gson builds an OgeInfraredCodeSet inside the
            // result wrapper rather than a plain map.
            Type type = new TypeToken<BaseIRCodeResultBean<OgeInfraredCodeSet>>() {
            }.getType();
            BaseIRCodeResultBean<OgeInfraredCodeSet> result = new Gson().fromJson(json, type);
            // Only an error code of 0 with data replaces codeSet and the map; otherwise the
            // previous code set, map and control visibility stay as they were.
            if (result.getErrorCode() == 0 && result.getData() != null) {
                codeSet = result.getData();
                if (codeSet == null) {
                    return;
                }
                // Stores the parsed code set as JSON under a second key, "IR_CODE_KEY" plus its
                // ID, apart from the raw response cache.
                SharedPrefsUtils.put(this, "IR_CODE_KEY" + codeSet.getCodeSetID(), new Gson().toJson(codeSet));
                commandMap = codeSet.parseDetailCommands();
                fanModel=parseFanModel(codeSet);
                boolean hasFanSpeed = commandMap.containsKey("fanspeed");
                boolean hasFanIncrease = commandMap.containsKey("fanspeed+");
                boolean hasFanDecrease = commandMap.containsKey("fanspeed-");



                // A non-empty "fanspeed" cycle key wins and shows the single speed button.
                // Otherwise both "fanspeed+" and "fanspeed-" must be non-empty to show the
                // plus/minus row. E.g. a map with only "fanspeed+" hides both controls.
                if (hasFanSpeed && !TextUtils.isEmpty((CharSequence) commandMap.get("fanspeed"))) {//优先进入普通的“轮询”完成
                    ir_fan_speed.setVisibility(View.VISIBLE);
                    ir_fan_speed_layout.setVisibility(View.GONE);
                } else if (hasFanIncrease && !TextUtils.isEmpty((CharSequence) commandMap.get("fanspeed+")) && hasFanDecrease && !TextUtils.isEmpty((CharSequence) commandMap.get("fanspeed-"))) {
                    ir_fan_speed.setVisibility(View.GONE);
                    ir_fan_speed_layout.setVisibility(View.VISIBLE);
                }else {
                    ir_fan_speed.setVisibility(View.GONE);
                    ir_fan_speed_layout.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /*
    发送压缩后的红外码
    */
    private void sendCompressedCode(String compressedCommand) {

        // The object to send comes from getTobeSendCodeset, then its compress type is copied from
        // codeSet and its payload is set to the one command, so a single key's code is sent.
        OgeInfraredCodeSet sendcodeSet = codeSet.getTobeSendCodeset();
        sendcodeSet.setCompressType(codeSet.getCompressType());
        sendcodeSet.setCompressCodeSet(compressedCommand);
        DeviceManager.sendIrCode(switchModel, sendcodeSet, new ResponseCallback() {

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

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                super.error(requestInfo, response);
                // Any exception while building the failure toast is printed instead of being
                // thrown out of the callback.
                try {
                    ToastUtil.showText(currentActivity, getString(R.string.send_failed) + response.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                ToastUtil.showTextRes(currentActivity, R.string.send_time_out);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 1999:
                    // Only name, brand and model are copied onto the existing deviceModel, so the
                    // same instance already passed to other screens and used for cache keys stays
                    // in place.
                    OgeIRDeviceModel newdeviceModel = (OgeIRDeviceModel) data.getSerializableExtra("OgeIRDeviceModel");
                    deviceModel.setApplianceName(newdeviceModel.getApplianceName());
                    deviceModel.setBrandName(newdeviceModel.getBrandName());
                    deviceModel.setApplianceModel(newdeviceModel.getApplianceModel());
                    break;

            }
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.layout_osc://扫风
                // Pattern {50, 100} with repeat index -1 waits 50 ms, vibrates for 100 ms and does
                // not repeat.
                vibratorService.vibrate(new long[]{50, 100}, -1);
                if (!sendKey("oscillation")) {
                    ToastUtil.showToast(this, R.string.remote_key_none);
                }
                break;
            case R.id.layout_mode://模式
                vibratorService.vibrate(new long[]{50, 100}, -1);
                if (!sendKey("mode")) {
                    ToastUtil.showToast(this, R.string.remote_key_none);
                }
                break;
            case R.id.layout_power:
                vibratorService.vibrate(new long[]{50, 100}, -1);
                // Power tries "power" first; because of short-circuit evaluation "poweroff" is
                // only tried when "power" has no code, and the toast shows only if neither has
                // one.
                if (!sendKey("power") &&!sendKey("poweroff")) {
                    ToastUtil.showToast(this, R.string.remote_key_none);
                }
                break;
            case R.id.ir_fan_plus://+

                vibratorService.vibrate(new long[]{50, 100}, -1);
                // When no dedicated increase code exists, plus falls back to the cycling
                // "fanspeed" key; minus does the same below.
                if (!sendKey("fanspeed+")) {
                    if (!sendKey("fanspeed")) {
                        ToastUtil.showToast(this, R.string.remote_key_none);
                    }
                }
                break;
            case R.id.ir_fan_speed://风速
                vibratorService.vibrate(new long[]{50, 100}, -1);
                if (!sendKey("fanspeed")) {
                    ToastUtil.showToast(this, R.string.remote_key_none);
                }
                break;
            case R.id.ir_fan_minus://-
                vibratorService.vibrate(new long[]{50, 100}, -1);
                if (!sendKey("fanspeed-")) {
                    if (!sendKey("fanspeed")) {
                        ToastUtil.showToast(this, R.string.remote_key_none);
                    }
                }
                break;

            case R.id.layout_timing:
                vibratorService.vibrate(new long[]{50, 100}, -1);
                Intent timingIntent = new Intent(this, IRTimingListActivity.class);
                // The timing screen gets switchModel under "OgeCommonDeviceModel" and the FANModel
                // from the latest parse, which is null if no code set has parsed yet.
                timingIntent.putExtra("OgeCommonDeviceModel", switchModel);
                timingIntent.putExtra("OgeIRDeviceModel", deviceModel);
                timingIntent.putExtra("FANControlActivity", fanModel);
                startActivity(timingIntent);
                break;
        }


    }
    /**
     * Receives MODEL_REFRESH events and copies name and model onto deviceModel; events that arrive
     * while deviceModel is still null are ignored.
     */
    @Subscriber(tag = "MODEL_REFRESH")
    public void refreshModel(OgeIRDeviceModel ddeModel) {
        if (deviceModel == null) {
            return;
        }
        deviceModel.setApplianceName(ddeModel.getApplianceName());
        deviceModel.setApplianceModel(ddeModel.getApplianceModel());
        deviceModel.setApplianceName(ddeModel.getApplianceName());
    }
    /**
     * Returns true as soon as a non-empty code is handed to sendCompressedCode, not when the
     * device confirms; send failures and timeouts show up only as toasts from the callback.
     */
    public boolean sendKey(String key) {
        if (codeSet == null) {
            return false;
        }
        String compressedCommand = (String) commandMap.get(key);
        if (!TextUtils.isEmpty(compressedCommand)) {
            sendCompressedCode(compressedCommand);
            return true;
        }
        return false;
    }

    private FANModel fanModel;

    /**
     * A compress type of 0 reads the original code set, any other value the compressed one. A
     * parse exception yields an empty FANModel, so a bad payload still leaves a non-null model for
     * the intents.
     */
    public FANModel parseFanModel(OgeInfraredCodeSet codeSet) {
        try {
            if (codeSet.getCompressType() == 0) {
                return new Gson().fromJson(codeSet.getOriginalCodeSet(), FANModel.class);
            } else {
                return new Gson().fromJson(codeSet.getCompressCodeSet(), FANModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
            return new FANModel();
        }
    }


    /**
     * Builds a selector from the two drawable resources, in the order given, with ButtonDrawables
     * and sets it as the image's drawable.
     */
    public void setIcon(int first, int second, ImageView  attr)
    {
        Drawable b=ButtonDrawables.createSelector(getResources().getDrawable(first),getResources().getDrawable(second));
        attr.setImageDrawable(b);
    }
}
