/*
 * Lists six locally built device models, each marked virtual, so the real control screens can be
 * opened without hardware. setupDeviceList fills deviceList in a fixed order, binds the back
 * action, and creates an adapter whose image choice and click routing both depend on that order. A
 * tap passes the chosen model to the control activity matching its position or class, as a
 * Serializable extra named OgeCommonDeviceModel. The switch-meter row instead opens a separate
 * screen and passes no model.
 */
package com.dalvevio.superapp.deviceModule.my.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFanModel;
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadModel;
import com.dalvevio.data.model.OgeHybridTouchDimmingTwoModel;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.controlModule.fan.FanControlActivity;
import com.dalvevio.superapp.controlModule.hybrid.curtain.HybridCurtainForTwoRoadControlActivity;
import com.dalvevio.superapp.controlModule.hybrid.dimmingTwo.HybridTouchDimmingTwoControlActivity;
import com.dalvevio.superapp.controlModule.light.LightControlActivity;
import com.dalvevio.superapp.controlModule.switchSingle.PlugControlActivity;
import com.dalvevio.superapp.controlModule.switchSingle.PlugControlMultiActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VirtualExperienceActivity extends BaseCompatActivity {

    NavigationBar navigationBar;
    RecyclerView recyclerView;

    /**
     * Device models in display order; the image and click code below refer to indices 0 to 5
     * directly.
     */
    private List deviceList = new ArrayList();
    private CommonAdapter adapter;

    private void initViews() {
        navigationBar =(NavigationBar)findViewById(R.id.common_navBar);
        recyclerView =(RecyclerView)findViewById(R.id.virtual_device_recycler_view);
    }

    /**
     * Called once from onCreate after initViews, because it uses navigationBar and recyclerView.
     */
    private void setupDeviceList() {
        // Presets every light state so its control screen has values to show: switched on, a
        // ten-byte colour array, and a delay of 30*60, which is 1800.
        OgeLightModel deviceLight= new OgeLightModel();
        deviceLight.setVirtualDevice(true);
        deviceLight.setDeviceName("WiFi Lighting Switch");
        deviceLight.setDeviceMainType(8);
        deviceLight.setDeviceSubType(2);
        deviceLight.setLightType(4);
        deviceLight.setOnLineState(3);
        deviceLight.setSwitchState(true);
        deviceLight.setRGBWT(new byte[]{1, 1, 1, 1, 0, 0, 0, 0, 0, 0});
        deviceLight.setDelayTime(30*60);
        deviceLight.setDeviceMAC("");
        deviceLight.setProductAttribute(new byte[]{0, 0, 4, 0, 4, (byte) 0x9B, 0, 0});
        deviceList.add(deviceLight);

        // Row 1 is a plug with multi-switch attribute 1, which the click code routes to
        // PlugControlActivity.
        OgeSwitchModel devicePlug= new OgeSwitchModel();
        devicePlug.setDeviceName("Smart Plug with IR");
        devicePlug.setDeviceMainType(1);
        devicePlug.setDeviceSubType(2);
        devicePlug.setInfraredAttr(2);
        devicePlug.setMutilSwitchAttr(1);
        devicePlug.setVirtualDevice(true);
        deviceList.add(devicePlug);

        OgeSwitchModel deviceSwitchMeter= new OgeSwitchModel();
        deviceSwitchMeter.setDeviceName("Switch");
        deviceSwitchMeter.setDeviceMainType(3);
        deviceSwitchMeter.setDeviceSubType(22);
        deviceSwitchMeter.setMutilSwitchAttr(4);
        deviceSwitchMeter.setMeterAttr(1);
        // This second call replaces the 4 set above, leaving the attribute at 2. The row's click
        // opens VirtualSwitchMeterAttrActivity without reading this model.
        deviceSwitchMeter.setMutilSwitchAttr(2);
        deviceSwitchMeter.setVirtualDevice(true);
        deviceList.add(deviceSwitchMeter);

        OgeCommonDeviceModel deviceFan= new OgeFanModel();
        deviceFan.setDeviceName("Fan Controller");
        deviceFan.setDeviceMainType(11);
        deviceFan.setDeviceSubType(1);
        deviceFan.setVirtualDevice(true);
        deviceList.add(deviceFan);

        // A dimmer with preset speeds and mix light levels for both channels. At click time it is
        // matched by its class, not its index.
        OgeHybridTouchDimmingTwoModel deviceDimmer2G= new OgeHybridTouchDimmingTwoModel();
        deviceDimmer2G.setDeviceName("2G Dimmer");
        deviceDimmer2G.setDeviceMainType(19);
        deviceDimmer2G.setDeviceSubType(6);
        deviceDimmer2G.setVirtualDevice(true);
        deviceDimmer2G.setSpeed1(50);
        deviceDimmer2G.setSpeed2(70);
        deviceDimmer2G.setMixLightLevel1(10);
        deviceDimmer2G.setMixLightLevel2(30);
        deviceList.add(deviceDimmer2G);

        OgeCommonDeviceModel deviceCurtain2CH= new OgeHybridCurtainTwoRoadModel();
        deviceCurtain2CH.setDeviceName("2 CH Curtain Controller");
        deviceCurtain2CH.setDeviceMainType(19);
        deviceCurtain2CH.setDeviceSubType(4);
        deviceCurtain2CH.setVirtualDevice(true);
        deviceList.add(deviceCurtain2CH);

        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });

        // Binds a picture, the model's name and a fixed status label to each row.
        adapter = new CommonAdapter(this,R.layout.more_item_virtual_device_item,deviceList) {
            @Override
            protected void convert(ViewHolder holder, Object o, int i) {
                bindItem(holder, (OgeCommonDeviceModel)o, i);
            }

            protected void bindItem(ViewHolder holder, OgeCommonDeviceModel DeviceModel, int position) {
                // Rows 0 to 3 use bundled images. Rows 4 and 5 load the model's icon URI with
                // Glide, falling back to icon_app_bg when loading fails.
                if(position == 0){
                    holder.setImageResource(R.id.item_show_pic_image, R.mipmap.icon_light_6_on);
                }else if(position == 1){
                    holder.setImageResource(R.id.item_show_pic_image, R.mipmap.plug_2_on);
                }else if(position == 2){
                    holder.setImageResource(R.id.item_show_pic_image, R.mipmap.icon_switch_on);
                }else if(position == 3){
                    holder.setImageResource(R.id.item_show_pic_image, R.mipmap.bg_controller);
                }else{
                    ((RequestBuilder) Glide.with(mContext)
                            .load(DeviceModel.getDeviceIconUri())
                            .error(R.mipmap.icon_app_bg))
                            .into((ImageView) holder.getView(R.id.item_show_pic_image));
                }
                holder.setText(R.id.item_device_title,DeviceModel.getDeviceName());
                // Every row shows the same fixed status text, whatever the model's online state.
                holder.setText(R.id.item_device_status,"Virtual Experience");

            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Row 0 opens light control, row 2 the switch-meter screen and row 3 fan control.
                // The else branch decides rows 1, 4 and 5 by class; for example, row 4 is an
                // OgeHybridTouchDimmingTwoModel, so it opens HybridTouchDimmingTwoControlActivity.
                if(position==0){
                    Intent intent = new Intent(currentActivity, LightControlActivity.class);
                    intent.putExtra("OgeCommonDeviceModel", (Serializable) deviceList.get(position));
                    startActivity(intent);
                }else if(position==2){
                    Intent intent = new Intent(currentActivity, VirtualSwitchMeterAttrActivity.class);
                    startActivity(intent);
                }else if(position==3){
                    Intent intent = new Intent(currentActivity, FanControlActivity.class);
                    intent.putExtra("OgeCommonDeviceModel", (Serializable) deviceList.get(position));
                    startActivity(intent);
                }else {
                    OgeCommonDeviceModel deviceModel = (OgeCommonDeviceModel) deviceList.get(position);
                    Intent intent;
                    if(deviceModel instanceof OgeHybridTouchDimmingTwoModel){
                        intent = new Intent(currentActivity, HybridTouchDimmingTwoControlActivity.class);
                    }else if(deviceModel instanceof OgeHybridCurtainTwoRoadModel){
                        intent = new Intent(currentActivity, HybridCurtainForTwoRoadControlActivity.class);
                    }else {
                        // Any model that reaches this cast must be an OgeSwitchModel, or a
                        // ClassCastException is thrown. In the current order only row 1 gets here.
                        OgeSwitchModel switchModel = (OgeSwitchModel)deviceModel;
                        // Attribute 0 or 1 opens the single-plug screen, and any other value opens
                        // the multi-switch screen; row 1 has 1.
                        if(switchModel.getMutilSwitchAttr()==0||switchModel.getMutilSwitchAttr()==1){
                            intent = new Intent(currentActivity, PlugControlActivity.class);
                        }else {
                            intent = new Intent(currentActivity, PlugControlMultiActivity.class);
                        }
                    }
                    // The chosen model must be Serializable for this cast to succeed and for the
                    // model to travel in the intent.
                    intent.putExtra("OgeCommonDeviceModel", (Serializable) deviceList.get(position));
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_virtual_experience);
        initViews();
        setupDeviceList();
    }
}
