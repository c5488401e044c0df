/*
 * Shows a fixed, two-row list of virtual switch models and opens PlugControlMultiActivity for the
 * tapped one. onCreate sets the layout and looks up the navigation bar and RecyclerView. It then
 * builds the models, the adapter and its click handler. The devices list is the list the adapter
 * renders, and the click handler reads it by position. Nothing is fetched, so the rows are the
 * same on every launch.
 */
package com.dalvevio.superapp.deviceModule.my.settings;

import com.dalvevio.superapp.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.controlModule.switchSingle.PlugControlMultiActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VirtualSwitchMeterAttrActivity extends BaseCompatActivity {
    /**
     * Backing list handed to the adapter; the click handler indexes into it with the adapter
     * position, so both must see the same list in the same order.
     */
    private final List devices = new ArrayList<>();
    RecyclerView recyclerView;
    NavigationBar navigationBar;
    private CommonAdapter adapter;

    private void initViews() {
        // The bar and list that VirtualExperienceActivity finds by these names on the same layout.
        navigationBar = (NavigationBar) findViewById(R.id.common_navBar);
        recyclerView = (RecyclerView) findViewById(R.id.virtual_device_recycler_view);
    }

    private void setupDeviceList() {
        // Create virtual device models.
        OgeSwitchModel wifiSwitch = new OgeSwitchModel();
        wifiSwitch.setDeviceName("WiFi Smart Switch");
        wifiSwitch.setDeviceMainType(1);
        wifiSwitch.setDeviceSubType(2);
        wifiSwitch.setMutilSwitchAttr(4);
        wifiSwitch.setVirtualDevice(true);

        OgeSwitchModel panelSwitch = new OgeSwitchModel();
        panelSwitch.setDeviceName("Smart Panel Switch");
        panelSwitch.setDeviceMainType(3);
        panelSwitch.setDeviceSubType(22);
        panelSwitch.setMutilSwitchAttr(4);
        // Unlike wifiSwitch, this model also gets setMeterAttr(1); both share the multi-switch
        // attribute of 4 and the virtual flag.
        panelSwitch.setMeterAttr(1);
        panelSwitch.setVirtualDevice(true);

        devices.add(wifiSwitch);
        devices.add(panelSwitch);

        // Setup navigation bar.
        navigationBar.setOnNavBackListener(this::finish);

        // Rows are told apart only by position, so the icon here and the touchSwitch extra on
        // click both assume devices keeps wifiSwitch first and panelSwitch second.
        adapter = new CommonAdapter( this,
                2131493245, devices) {
            protected void convertItem(ViewHolder holder, OgeCommonDeviceModel device, int position) {

                // Positions other than 0 and 1 set no image and keep whatever the item layout
                // shows.
                if (position == 0) {
                    holder.setImageResource(2131296911, 2131231313);
                } else if (position == 1) {
                    holder.setImageResource(2131296911, 2131231275);
                }
                // Every row gets the model's name, the same text color and one child view hidden,
                // whatever its position.
                holder.setText(R.id.desc_text, device.getDeviceName());
                ((TextView) holder.getView(R.id.desc_text)).setTextColor(getResources().getColor(2131100146));
                holder.getView(2131296354).setVisibility(View.GONE);
            }

            @Override
            protected void convert(ViewHolder viewHolder, Object object, int position) {
                convertItem(viewHolder, (OgeCommonDeviceModel) object, position);
            }
        };

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View ven, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(currentActivity, PlugControlMultiActivity.class);
                // Position 0 sends touchSwitch 2; every other position, here only panelSwitch at
                // 1, sends 3.
                if (position == 0) {
                    intent.putExtra("touchSwitch", 2);
                } else {
                    intent.putExtra("touchSwitch", 3);
                }
                // The model goes under the "OgeCommonDeviceModel" key, and the cast expects the
                // model class to implement Serializable.
                intent.putExtra("OgeCommonDeviceModel", (Serializable) devices.get(position));
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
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
        // initViews must run first because setupDeviceList calls methods on navigationBar and
        // recyclerView.
        initViews();
        setupDeviceList();
    }

}
