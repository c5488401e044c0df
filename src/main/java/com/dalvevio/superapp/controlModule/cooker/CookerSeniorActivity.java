/*
 * Shows a cooker's advanced-mode menu as a RecyclerView of setting rows, plus one switch row that
 * mirrors a single device parameter. onCreate casts the shared device to OgeCookerModel, builds
 * the rows, attaches a two-delegate adapter and then reads parameter 0x0C09 from the device. Both
 * the read and the switch's write store the value in cookerModel, rebuild the rows from it and
 * notify the adapter, so the model is the only source of the switch state. Tapping a normal row
 * opens its activity, passing the device under the "OgeCommonDeviceModel" extra.
 */
package com.dalvevio.superapp.controlModule.cooker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.devicelist.DeviceActionHelper;

import app.util.ByteUtils;

import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.controlModule.cooker.senior.CookerControlRecordActivity;
import com.dalvevio.superapp.controlModule.cooker.senior.CookerSeniorKeepwarmSettingActivity;
import com.dalvevio.superapp.controlModule.cooker.senior.CookerSeniorTempChangeActivity;
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

/**
* 高级版模式 主界面
*
*/
public class CookerSeniorActivity extends BaseControlActivity {
    /**
     * The same list instance is handed to the adapter in setupAdapter, so it is refilled in place
     * rather than replaced.
     */
    List settingItems = new ArrayList();
    RecyclerView recyclerView;
    MultiItemTypeAdapter adapter;
    NavigationBar navigationBar;
    /**
     * This is the device field cast to the cooker type; the switch row's checked state and the
     * switch toggle both read its message switch type.
     */
    private OgeCookerModel cookerModel;
    DeviceActionHelper cookerController;

    private void initViews() {
        navigationBar = findViewById(R.id.navigationBar);
        recyclerView = findViewById(R.id.recyclerView);
    }

    /**
     * Rebuilds six rows in a fixed order from the current model. Clearing and refilling keeps the
     * adapter's reference valid, but callers must still call notifyDataSetChanged to redraw.
     */
    private void refreshSettingItems() {
        new StringBuilder().append("mCommonDevice:").append(device.getGroupID());

        settingItems.clear();
        DeviceSettingActivity.SettingItem item = createSettingItem(
                R.drawable.device_setting_control_history,
                R.string.device_setting_control_history, "");
        item.activityClass = CookerControlRecordActivity.class;
        settingItems.add(item);

        item = createSettingItem(R.drawable.cooker_senior_change_temp,
                R.string.cooker_senior_setting_change_temp, "");
        item.activityClass = CookerTimingListActivity.class;
        settingItems.add(item);

        item = createSettingItem(R.drawable.cooker_senior_temp_setting,
                R.string.cooker_senior_setting_temp_setting, "");
        item.activityClass = CookerSeniorTempChangeActivity.class;
        settingItems.add(item);

        item = createSettingItem(R.drawable.cooker_senior_keep_warm,
                R.string.cooker_senior_setting_keep_warm_setting, "");
        item.activityClass = CookerSeniorKeepwarmSettingActivity.class;
        settingItems.add(item);

        // The "MSG_SETTING" key is what SwitchItemDelegate checks to route a tap to
        // setMessageSwitch. The row is checked only when the stored type is exactly 1.
        item = createSwitchSettingItem(R.drawable.cooker_senior_key_alarm,
                R.string.cooker_senior_setting_message, "MSG_SETTING");
        item.checked = cookerModel.getMessageSwitchType() == 1;
        settingItems.add(item);

        item = createSettingItem(
                R.drawable.device_setting_setting,
                R.string.device_setting_setting, "");
        item.activityClass = com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity.class;
        settingItems.add(item);
    }

    /**
     * Each row is bound by whichever delegate's isForViewType accepts it, so a row's viewType
     * decides its layout and click behaviour.
     */
    private void setupAdapter() {
        adapter = new MultiItemTypeAdapter(this, settingItems);
        adapter.addItemViewDelegate(new NormalItemDelegate());
        adapter.addItemViewDelegate(new SwitchItemDelegate());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads parameter 0x0C09, decodes its bytes to an int and stores it on the model before
     * rebuilding the rows. Only the success path is handled here.
     */
    private void loadMessageSwitchType() {
        com.dalvevio.api.DeviceManager.readParams(device,
                Arrays.asList(0x0C09), new ResponseCallback() {
                    @Override
                    public void success(RequestInfo requestInfo,
                                        ResponseInfo response) {
                        Map<Integer, byte[]> dataMap = (Map<Integer, byte[]>) response
                                .getData();
                        byte[] data = dataMap.get(0x0C09);
                        int switchType = ByteUtils.bytesToInt(data);
                        cookerModel.setMessageSwitchType(switchType);
                        refreshSettingItems();// 刷新设置项
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * The order matters: refreshSettingItems needs cookerModel, setupAdapter needs the filled
     * list, and loadMessageSwitchType comes last because its callback calls
     * adapter.notifyDataSetChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.cooker_senior_main);
        initViews();
        EventBus.getDefault().register(this);
        // If there is no device, the screen closes before anything casts or reads it.
        if (device == null) {
            onDeviceRemoved(device);
            finish();
            return;
        }
        cookerModel = (OgeCookerModel) device;
        setupNavigationBar(navigationBar);
        cookerController = new DeviceActionHelper(this, uiHandler);
        refreshSettingItems();
        setupAdapter();
        loadMessageSwitchType();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds a plain navigation row. It passes 1 where the switch factory passes 3, and these are
     * the viewType values the two delegates test for. The key is empty because only switch rows
     * are routed by key.
     */
    public static DeviceSettingActivity.SettingItem createSettingItem(int imageRes, int titleRes, String key) {
        return new DeviceSettingActivity.SettingItem(imageRes, 0, 0, titleRes, "", 0, false, false, 1, key);
    }

    /**
     * Builds a switch row with the green on and off drawables and the value 3, which
     * SwitchItemDelegate accepts.
     */
    public static DeviceSettingActivity.SettingItem createSwitchSettingItem(int imageRes, int titleRes, String key) {
        return new DeviceSettingActivity.SettingItem(imageRes, R.drawable.oge_common_green_switch_on, R.drawable.oge_common_green_switch_off, titleRes, "", 0, true, false, 3, key);
    }

    /**
     * Writes the new value as one byte to parameter 0x0C09. The model and rows change only in
     * success, so the switch keeps showing the old state until the device accepts the write.
     * after() dismisses the loading indicator that the tap showed.
     */
    private void setMessageSwitch(int switchType) {
        com.dalvevio.api.DeviceManager.writeSingleParam(device, 0x0C09,
                new byte[]{(byte) switchType}, new ResponseCallback() {
                    @Override
                    public void success(RequestInfo requestInfo,
                                        ResponseInfo response) {
                        cookerModel.setMessageSwitchType(switchType);
                        refreshSettingItems();// 刷新设置项
                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void after(RequestInfo requestInfo) {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Binds rows of viewType 1 to the normal list layout with the subtitle hidden. A tap on the
     * row container starts the row's activityClass, if one is set.
     */
    public class NormalItemDelegate implements ItemViewDelegate {

        public void bindNormalItem(ViewHolder holder, final DeviceSettingActivity.SettingItem item, int position) {
            holder.setImageResource(R.id.imageView, item.imageRes);

            holder.setText(R.id.textView, getString(item.titleRes));
            holder.setVisible(R.id.tv_subtitle, false);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.activityClass != null) {
                        Intent intent = new Intent(currentActivity,
                                item.activityClass);
                        // CookerTimingListActivity reads the model back from this same extra key.
                        intent.putExtra("OgeCommonDeviceModel", device);
                        startActivity(intent);
                    }
                }
            };
            holder.setOnClickListener(R.id.container, clickListener);
        }


        public boolean isNormalItem(DeviceSettingActivity.SettingItem item, int position) {
            return item.viewType == 1;
        }

        @Override
        public void convert(ViewHolder holder, Object o, int i) {
            bindNormalItem(holder, (DeviceSettingActivity.SettingItem) o, i);
        }


        @Override
        public int getItemViewLayoutId() {
            return R.layout.common_list_item_single_select_normal_item;
        }

        @Override
        public boolean isForViewType(Object o, int i) {
            return isNormalItem((DeviceSettingActivity.SettingItem) o, i);
        }
    }


    /**
     * Binds rows of viewType 3 to the switch layout. The tap target is the switch container, not
     * the whole row.
     */
    public class SwitchItemDelegate implements ItemViewDelegate {


        public void bindSwitchItem(ViewHolder holder, final DeviceSettingActivity.SettingItem item, int position) {
            holder.setImageResource(R.id.imageView, item.imageRes);

            holder.setText(R.id.textView, getString(item.titleRes));
            holder.setVisible(R.id.tv_subtitle, item.showSubtitle);

            // The icon follows item.checked, which was fixed when the rows were last rebuilt, not
            // the live model.
            holder.setImageResource(R.id.iv_switch,
                    item.checked ? R.drawable.oge_common_green_switch_on
                            : R.drawable.oge_common_green_switch_off);
            holder.setOnClickListener(R.id.switchContainer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        showLoadingMessage();
                        if ("MSG_SETTING".equals(item.key)) {
                            // The new value is the inverse of the stored one: stored 1 writes 0,
                            // and any other stored value, such as 0 or 2, writes 1.
                            setMessageSwitch(cookerModel.getMessageSwitchType() == 1 ? 0 : 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        public boolean isSwitchItem(DeviceSettingActivity.SettingItem item, int position) {
            return item.viewType == 3;
        }

        @Override
        public void convert(ViewHolder holder, Object o, int i) {
            bindSwitchItem(holder, (DeviceSettingActivity.SettingItem) o, i);
        }


        @Override
        public int getItemViewLayoutId() {
            return R.layout.common_list_item_single_switch_item;
        }

        @Override
        public boolean isForViewType(Object o, int i) {
            return isSwitchItem((DeviceSettingActivity.SettingItem) o, i);
        }
    }


}
