/*
 * Shows a light's stored details, then refreshes its firmware, serial and hardware fields from the
 * device. onCreate binds the views, wires the MAC tap and registers with EventBus. It then reads
 * the OgeLightModel from the intent and stops early when there is none; otherwise refreshViews
 * fills the screen from that model. Each onResume asks the inherited device for three parameters
 * and passes the returned map to applyDeviceInfo, which updates the text and saves the new
 * firmware version into the model. Tapping the MAC enough times reveals a hidden panel holding the
 * serial and hardware values.
 */
package com.dalvevio.superapp.controlModule.light;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.util.ByteUtils;

import java.util.Arrays;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class LightDeviceInformationActvity extends BaseControlActivity {

    NavigationBar navigationBar;
    ImageView iconImage;
    TextView nameText;
    TextView macText;
    TextView firmwareText;
    TextView colorRatioText;
    TextView typeText;
    TextView deviceIdText;

    //隐藏的内容，多次点击MAC后显示
    LinearLayout hiddenPanel;
    /**
     * Counts MAC taps from 0 and is not reset in this activity, so once the panel is shown it
     * stays shown.
     */
    int clickCount;
    TextView serialText;
    TextView hardwareText;

    private OgeLightModel model;


    private void bindViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        iconImage = (ImageView) findViewById(R.id.iconImage);
        nameText = (TextView) findViewById(R.id.nameText);
        macText = (TextView) findViewById(R.id.macText);
        firmwareText = (TextView) findViewById(R.id.firwmwareTextView);
        deviceIdText = (TextView) findViewById(R.id.deviceIdText);
        colorRatioText = (TextView) findViewById(R.id.colorRatioText);
        typeText = (TextView) findViewById(R.id.typeText);
        hiddenPanel = (LinearLayout) findViewById(R.id.hiddenPanel);
        serialText = (TextView) findViewById(R.id.serialText);
        hardwareText = (TextView) findViewById(R.id.hardwareText);
    }

    private void refreshViews() {
        ((RequestBuilder) Glide.with(this).load(model.getDeviceIconUri()).error(R.drawable.def_device_icon)).into(iconImage);
        nameText.setText(model.getDeviceName());
        macText.setText(model.getDeviceMAC().toUpperCase());
        // An empty stored version leaves the firmware text untouched; applyDeviceInfo can fill it
        // later from the device's reply.
        if (!TextUtils.isEmpty(model.getFirmwareVersion())) {
            firmwareText.setText("v" + model.getFirmwareVersion());
        }
        navigationBar.setText(model.getDeviceName());
        // Joins the two ratio attributes with a colon, e.g. 3 and 7 give "3:7".
        colorRatioText.setText(model.getColorRatioAttr() + ":" + model.getWhiteRatioAttr());
        // Each type is zero-padded to two digits and the two are joined, e.g. main type 1 and sub
        // type 3 give "0103".
        String typeStr = String.format("%02d", model.getDeviceMainType()) + String.format("%02d", model.getDeviceSubType());
        typeText.setText(typeStr);
        deviceIdText.setText("" + model.getDeviceID());
    }

    private void loadModel() {
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });
        // Read under the same "OgeCommonDeviceModel" key that LightSettingActivity uses when it
        // opens this screen.
        model = (OgeLightModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        if (model == null) {
            finish();
        }
    }

    public void showHiddenPanel() {
        // The check runs before the increment, so the panel appears on the seventh tap: taps one
        // to six raise clickCount from 0 to 6, and the seventh sees 6 > 5.
        if (clickCount > 5) {
            hiddenPanel.setVisibility(View.VISIBLE);
        }
        clickCount += 1;
    }

    public void applyDeviceInfo(Map params) {
        try {
            // Parameter 0x0105 supplies two bytes, the main version first and the sub version
            // second.
            byte main = ((byte[]) params.get(0x0105))[0];
            byte sub = ((byte[]) params.get(0x0105))[1];
            // Serial and hardware go only into the hidden panel's fields and are not stored in the
            // model.
            serialText.setText(ByteUtils.bytesToString(((byte[]) params.get(0x0401))));
            hardwareText.setText(ByteUtils.bytesToString(((byte[]) params.get(0x0701))));
            // The sub version is padded to two digits, e.g. main 2 and sub 5 give "2.05" and the
            // screen shows "v2.05". This local shadows the field, so the model is reached through
            // this.model below.
            String model = ((int) main) + "." + String.format("%02d", (int) sub);
            new StringBuilder().append("responseFromDevice0x0e02: ").append(model);
            firmwareText.setText("v" + model);
            // Stores the device-reported version in the model and writes it back through update
            // with the model's id.
            this.model.setFirmwareVersion(model);
            this.model.update(this.model.getId());
        } catch (Exception e) {
            //异常可能是因为发给灯的不是0x0E02或者其他的原因
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_light_device_info);
        bindViews();
        setListeners();
        EventBus.getDefault().register(this);
        loadModel();
        // finish() does not end onCreate, so this return keeps refreshViews from running with a
        // null model.
        if (model == null) {
            return;
        }
        refreshViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keys read from the device: applyDeviceInfo uses 0x0105 for the version, 0x0401 for the
        // serial and 0x0701 for the hardware text.
        Integer[] requestType = {0x0105, 0x0401, 0x0701};
        DeviceManager.readParams(device, Arrays.asList(requestType), new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                // Only the success path is handled; the result is used as a map keyed by the
                // requested parameter numbers.
                Map params = (Map) response.getResult();
                applyDeviceInfo(params);
            }
        });
        //请求设备0x0E02返回的信息
        EventBus.getDefault().post(new Integer(1), "event_tag_send_data_0x0E02_0x0105");
    }

    private void setListeners() {
        // Needs macText bound, so onCreate calls this after bindViews.
        macText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showHiddenPanel();
            }
        });
    }
}
