/*
 * Builds and runs a device settings screen. onCreate picks rows from the device's main type,
 * sub-type and model class, wraps each row in a SettingItem, and shows the rows through a
 * multi-type RecyclerView adapter whose four delegates are chosen by viewType. A row click can
 * open another screen with the device model as the "OgeCommonDeviceModel" extra, rename or delete
 * the device, or pass a toggle to ToggleItemClickListener, whose callbacks write back into the
 * shared device, items and adapter. Once the adapter is set, device parameters are read to seed
 * the toggles, and every onResume reloads the room name; rows are found again by their string key
 * through findItem.
 */
package com.dalvevio.superapp.controlModule.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.devicelist.DeviceActionHelper;
import app.ui.dialog.InfoDialog;

import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.OgeFenmeVanModel;
import com.dalvevio.data.model.OgeHybridCurtainOneModel;
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadModel;
import com.dalvevio.data.model.OgeHybridSw08Model;
import com.dalvevio.data.model.OgeHybridTouchDimmingTwoModel;
import com.dalvevio.data.model.OgeLightHybridModel;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeLightPanelModel;
import com.dalvevio.data.model.OgeSosModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.controlModule.feeder.FishDrySettingActivity;
import com.dalvevio.superapp.controlModule.feeder.FishFeedTimesSettingActivity;
import com.dalvevio.superapp.controlModule.feeder.FishGearSettingActivity;
import com.dalvevio.superapp.controlModule.feeder.FishGrowRecordActivity;
import com.dalvevio.superapp.controlModule.feeder.FishTimingListActivity;
import com.dalvevio.superapp.controlModule.hybrid.light.LightHybridSetFirstLightLevelActivity;
import com.dalvevio.superapp.controlModule.light.LightVoiceControlActivity;
import com.dalvevio.superapp.controlModule.light.clock.ClockSettingActivity;
import com.dalvevio.superapp.controlModule.light.clock.ClockTimezoneSettingActivity;
import com.dalvevio.superapp.controlModule.light.pair.PairSettingActivity;
import com.dalvevio.superapp.controlModule.light.scene.SceneListActvity;
import com.dalvevio.superapp.controlModule.switchSingle.PlugProtectedActivity;
import com.dalvevio.superapp.controlModule.switchSingle.PlugReviseNameActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class DeviceSettingActivity extends BaseControlActivity {

    /**
     * Request code used only when opening LightHybridSetFirstLightLevelActivity; onActivityResult
     * matches it to take back the edited device model.
     */
    private final int requestCodeEdit = 257;
    DeviceActionHelper actionHelper;
    NavigationBar navigationBar;
    RecyclerView recyclerView;
    MultiItemTypeAdapter adapter;
    /**
     * Raw list of SettingItem objects shared with the adapter. The order in which they are added
     * is the order shown on screen, and callbacks in other classes change entries in place and
     * then call adapter.notifyDataSetChanged.
     */
    List items = new ArrayList<>();

    private void bindViews() {
        this.navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        this.recyclerView = (RecyclerView) findViewById(R.id.rvItems);
    }

    /**
     * Adds the two toggle rows keyed "JB_ON" and "JB_OFF", seeded from the light model's flags. It
     * casts device to OgeLightModel, so it is called only from the main-type-8 branch.
     */
    private void addOnOffItems() {
        SettingItem item = createSwitchItem(R.drawable.selector_icon_on_switch_normal, R.string.gc_on, "JB_ON");
        item.checked = ((OgeLightModel) this.device).isOnGC();
        this.items.add(item);
        item = createSwitchItem(R.drawable.selector_icon_off_switch_normal, R.string.gc_off, "JB_OFF");
        item.checked = ((OgeLightModel) this.device).isOffGC();
        this.items.add(item);
    }

    /**
     * Scene row: the only row built with a visible subtitle, which ActivityRowDelegate shows under
     * the title.
     */
    private void addSceneItem() {
        SettingItem item;
        item = createActivityItem(R.drawable.selector_icon_edit_scene_normal, R.string.name_edit_scene, "");
        item.activityClass = SceneListActvity.class;
        item.showSubtitle = true;
        item.subtitle = getString(R.string.is_finished);
        this.items.add(item);
    }

    /**
     * Loads the user's room groups and sets the "CHANGE_ROOM" row to the name of the group whose
     * ID matches the device's group ID. Only success is handled; the other outcomes leave the row
     * as it was.
     */
    private void refreshRoomName() {
        ResponseCallback callback = new ResponseCallback() {

            @Override
            public void timeout(RequestInfo requestInfo) {
            }

            @Override
            public void before(RequestInfo requestInfo) {
            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
            }

            @Override
            public void after(RequestInfo requestInfo) {
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                try {
                    // Example: device group 5 and a reply holding groups 3 and 5 gives group 5's
                    // name; the loop returns at the first match.
                    List<OgeUserGroupModel> list = (List<OgeUserGroupModel>) response.getData();
                    for (int i = 0; i < list.size(); i++) {
                        if (device.getGroupID() == list.get(i).getGroupId()) {
                            findItem("CHANGE_ROOM").value = list.get(i).getGroupName();
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                    // No matching group, including an empty list, shows the default room name.
                    findItem("CHANGE_ROOM").value = getString(R.string.default_room);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };
        // Queried with the current user's ID, so the room list is that user's own list.
        com.dalvevio.api.DeviceManager.queryUserGroups(com.dalvevio.api.DeviceManager.getInstance().getUserId(), callback);

    }

    /**
     * Appends rows in a fixed order: the rows for the device type come first, then sub-button
     * names, dimming, master light level and power state, then name, room, copy, information, work
     * type, share users, time zone, share toggle and finally delete. Each row gets an activity
     * class or a key that the click handlers dispatch on.
     */
    private void buildSettingItems() {
        SettingItem item;

        // Main types 1 and 3 are cast to OgeSwitchModel, so devices of these types must be that
        // class or the cast throws.
        if (this.device.getDeviceMainType() == 1 || this.device.getDeviceMainType() == 3) {
            // The power protection row is hidden only when the meter attribute is exactly 1.
            if (((OgeSwitchModel) this.device).getMeterAttr() != 1) {
                item = createActivityItem(R.drawable.selector_icon_edit_promtp_normal, R.string.power_protection, "");
                item.activityClass = PlugProtectedActivity.class;
                this.items.add(item);
            }
            // The sub-button rename row is shown for switches with two or more gangs, or for fan
            // and panel models regardless of the gang count.
            if (((OgeSwitchModel) this.device).getMutilSwitchAttr() >= 2 || (this.device instanceof OgeFenmeVanModel)
                    || (this.device instanceof OgeLightPanelModel)) {
                item = createActivityItem(R.drawable.selector_icon_edit_switch_normal, R.string.name_button_sub, "");
                item.activityClass = PlugReviseNameActivity.class;
                this.items.add(item);
            }
        } else if (this.device.getDeviceMainType() == 11) {
            item = createActivityItem(R.drawable.selector_icon_edit_promtp_normal, R.string.power_protection, "");
            item.activityClass = PlugProtectedActivity.class;
            this.items.add(item);
        } else if (this.device.getDeviceMainType() == 8) {
            // Main type 8 is treated as a light and cast to OgeLightModel.
            OgeLightModel light = (OgeLightModel) this.device;

            // Light type 0 gets a scene row unless its sub-type is 3, and it gets the on/off
            // toggles unless the model reports the T2C_CW or DKLightDtrips variant. For example,
            // light type 0 with sub-type 3 skips the scene row but still gets the toggles and the
            // clock row below.
            if (light.getLightType() == 0) {
                if (this.device.getDeviceSubType() != 3) {
                    addSceneItem();
                }

                boolean hideOnOff = light.isT2C_CW() || light.isDKLightDtrips();

                if (!hideOnOff) {
                    this.addOnOffItems();
                }
            } else if (light.getLightType() != 4) {
                addSceneItem();
            }
            // Sub-type 3 gets the loop timer screen and, further down, loses the time-zone row.
            if (this.device.getDeviceSubType() == 3) {
                item = createActivityItem(R.drawable.selector_icon_loop_origin_normal, R.string.loop_timer_title, "");
                item.activityClass = ClockSettingActivity.class;
                this.items.add(item);
            }

            if (this.device.getDeviceSubType() == 160) {
                item = createActivityItem(R.drawable.selector_icon_voice_control_normal, R.string.voice_control, "");
                item.activityClass = LightVoiceControlActivity.class;
                this.items.add(item);
            }

            // Sub-types 225 and 161 open the same pair screen under different titles.
            if (this.device.getDeviceSubType() == 225) {
                item = createActivityItem(2131231274, R.string.name_button, "");
                item.activityClass = PairSettingActivity.class;
                this.items.add(item);
            }
            if (this.device.getDeviceSubType() == 161) {
                item = createActivityItem(2131231274, R.string.name_cover, "");
                item.activityClass = PairSettingActivity.class;
                this.items.add(item);
            }
        } else if (this.device.getDeviceMainType() == 2) {
            // Main type 2 gets five fixed rows, each opening its own screen for that device.
            item = createActivityItem(R.drawable.fish_icon_set_width, R.string.dry_cycle, "");
            item.activityClass = FishDrySettingActivity.class;
            this.items.add(item);

            item = createActivityItem(R.drawable.fish_icon_shovel, R.string.shovel, "");
            item.activityClass = FishGearSettingActivity.class;
            this.items.add(item);

            item = createActivityItem(R.drawable.fish_icon_number_of_times, R.string.feeding_times, "");
            item.activityClass = FishFeedTimesSettingActivity.class;
            this.items.add(item);

            item = createActivityItem(R.drawable.fish_icon_fishing_time, R.string.timing_recipe, "");
            item.activityClass = FishTimingListActivity.class;
            this.items.add(item);

            item = createActivityItem(R.drawable.selector_icon_activity_danger_normal, R.string.feeding_record, "");
            item.activityClass = FishGrowRecordActivity.class;
            this.items.add(item);
        } else if (this.device.getDeviceMainType() == 19) {
            // Hybrid curtain models of main type 19 get no power protection row.
            if (!(this.device instanceof OgeHybridCurtainTwoRoadModel) && !(this.device instanceof OgeHybridCurtainOneModel)) {
                item = createActivityItem(R.drawable.selector_icon_edit_promtp_normal, R.string.power_protection, "");
                item.activityClass = PlugProtectedActivity.class;
                this.items.add(item);
            }
        } else if (this.device.getDeviceMainType() == 16) {
            item = createActivityItem(R.drawable.selector_icon_edit_promtp_normal, R.string.power_protection, "");
            item.activityClass = PlugProtectedActivity.class;
            this.items.add(item);
        }


        // These model classes get a sub-button rename row; the two-road curtain gets the same
        // screen with a shutter title.
        if ((this.device instanceof OgeFenmeVanModel) || (this.device instanceof OgeLightHybridModel) || (this.device instanceof OgeHybridSw08Model) || (this.device instanceof OgeHybridTouchDimmingTwoModel)) {

            item = createActivityItem(R.drawable.selector_icon_edit_switch_normal, R.string.name_button_sub, "");
            item.activityClass = PlugReviseNameActivity.class;
            this.items.add(item);
        } else if ((this.device instanceof OgeHybridCurtainTwoRoadModel)) {
            item = createActivityItem(R.drawable.selector_icon_edit_switch_normal, R.string.name_button_sub_shutter, "");
            item.activityClass = PlugReviseNameActivity.class;
            this.items.add(item);
        }

        // Both branches open DurationOfDimmingTimeSetActivity and differ only in the title.
        if (this.device instanceof OgeLightHybridModel || this.device instanceof OgeHybridSw08Model) {
            item = createActivityItem(R.drawable.icon_set_hui, R.string.setting_Fan_dimming_light, "");
            item.activityClass = DurationOfDimmingTimeSetActivity.class;
            this.items.add(item);
        } else if (this.device instanceof OgeLightPanelModel || this.device instanceof OgeHybridTouchDimmingTwoModel) {
            item = createActivityItem(R.drawable.icon_set_hui, R.string.setting_Fan_dimming_light_two2, "");
            item.activityClass = DurationOfDimmingTimeSetActivity.class;
            this.items.add(item);
        }

        // These same four model classes open the master-light screen with startActivityForResult
        // in ActivityRowDelegate.
        if (this.device instanceof OgeLightHybridModel || this.device instanceof OgeHybridSw08Model || this.device instanceof OgeLightPanelModel || this.device instanceof OgeHybridTouchDimmingTwoModel) {
            item = createActivityItem(R.drawable.icon_set_chaochang, R.string.set_preset_master_light, "");
            item.activityClass = LightHybridSetFirstLightLevelActivity.class;
            this.items.add(item);
        }


        // Main types 17 and 18, the two hybrid curtain models and the SOS model get no power state
        // row.
        if (this.device.getDeviceMainType() != 18 && this.device.getDeviceMainType() != 17 && !(this.device instanceof OgeHybridCurtainTwoRoadModel) && !(this.device instanceof OgeHybridCurtainOneModel) && !(this.device instanceof OgeSosModel)) {
            item = createActivityItem(R.drawable.selector_icon_led_status_normal, R.string.power_state, "");
            item.activityClass = DevicePowerStateActivity.class;
            this.items.add(item);
        }

        // Name, room and share rows are added for every device, which is why findItem callers use
        // these keys without a null check. The room starts as the default name until
        // refreshRoomName replies.
        SettingItem nameItem = createTextItem(R.drawable.selector_icon_edit_name_normal, R.string.name, this.device.getDeviceName(), "CHANGE_NAME");
        SettingItem roomItem = createTextItem(R.drawable.selector_icon_category_normal, R.string.room, getString(R.string.default_room), "CHANGE_ROOM");
        // A link row requires permission, so its click runs the permission check and recoverDevice
        // instead of opening a screen.
        SettingItem copybtn = createLinkItem(R.drawable.selector_icon_link_copy_normal, R.string.igs_copy, "");
        item = createActivityItem(R.drawable.selector_icon_information_normal, R.string.information, "");
        item.activityClass = DeviceInformationActivity.class;
        this.items.add(nameItem);
        this.items.add(roomItem);
        this.items.add(copybtn);
        this.items.add(item);

        // The "CHANGE_WORK_STATE" key lets ActivityRowDelegate block this screen while the device
        // is not online.
        item = createActivityItem(R.drawable.selector_icon_network_status_normal, R.string.work_type, "CHANGE_WORK_STATE");
        item.activityClass = DeviceWorktypeSettingActivity.class;
        this.items.add(item);

        // The share users row is built here, but it is appended only after the share toggle has
        // been created, because the variable item is reused.
        item = createActivityItem(R.drawable.selector_icon_home_normal, R.string.share_title, "");
        item.activityClass = DeviceUserListActivity.class;

        SettingItem shareItem = createShareToggleItem(R.drawable.selector_icon_share_normal, R.string.share_mode, "SHARE_MODE");
        // Share mode shows as checked exactly when the safety rank is 0.
        shareItem.checked = this.device.getSafetyRank() == 0;

        SettingItem deleteItem = createButtonItem(R.string.confirm_info_3, "");

        this.items.add(item);
        // The time-zone row is skipped only for main type 8 with sub-type 3.
        if (this.device.getDeviceMainType() != 8 || this.device.getDeviceSubType() != 3) {
            item = createActivityItem(R.drawable.selector_icon_time_normal, R.string.setting_language_config_time_zone, "CHANGE_TIME_ZONE");
            item.activityClass = ClockTimezoneSettingActivity.class;
            this.items.add(item);
        }
        this.items.add(shareItem);
        this.items.add(deleteItem);
    }

    /**
     * Registers one delegate per viewType (1 to 4) on the adapter; the adapter asks each
     * delegate's isForViewType to pick the layout for an item. It then reads device parameters
     * asynchronously, so the rows first show the model's cached values and are redrawn when the
     * reply arrives.
     */
    private void setupAdapter() {
        this.adapter = new MultiItemTypeAdapter<>(this, this.items);
        this.adapter.addItemViewDelegate(new ActivityRowDelegate());
        this.adapter.addItemViewDelegate(new TextRowDelegate());
        this.adapter.addItemViewDelegate(new ToggleRowDelegate());
        this.adapter.addItemViewDelegate(new DeleteRowDelegate());

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setAdapter(this.adapter);

        // Lights read three keys: the on flag, the off flag and the safety rank. Every other
        // device reads only the safety rank key.
        if (this.device.getDeviceMainType() == 8) {
            Integer[] arrayKeyToInt = {(Integer) 0xc01, 0xc02, 0x901};
            com.dalvevio.api.DeviceManager.readParams(this.device, Arrays.asList(arrayKeyToInt), new ResponseCallback() {

                @Override
                public void success(RequestInfo requestInfo, ResponseInfo response) {
                    // 处理响应结果
                    // Extract the data from the response object
                    Map<Integer, byte[]> responseData = (Map<Integer, byte[]>) response.getData();

                    // Iterate over the map and process each key-value pair
                    for (Map.Entry<Integer, byte[]> entry : responseData.entrySet()) {
                        new StringBuilder().append("Key=").append(Integer.toHexString(entry.getKey()))
                                .append(" value=").append(Arrays.toString(entry.getValue()));
                    }
                    // A key missing from the reply, or read with no value, leaves its flag as it
                    // was, and the other keys are still applied.
                    byte[] onGcByte = responseData.get(3073);
                    if (onGcByte != null && onGcByte.length > 0) {
                        ((OgeLightModel) device).setOnGC(onGcByte[0] == 1);
                    }
                    onGcByte = responseData.get(3074);
                    if (onGcByte != null && onGcByte.length > 0) {
                        ((OgeLightModel) device).setOffGC(onGcByte[0] == 1);
                    }
                    onGcByte = responseData.get(0x901);
                    if (onGcByte != null && onGcByte.length > 0) {
                        // The first byte is taken as the rank; share mode is checked only when
                        // that byte is 0.
                        device.setSafetyRank(onGcByte[0]);
                    }
                    // The model is persisted first, and the rows are then reseeded from the
                    // updated model.
                    device.update(device.getId());
                    findItem("SHARE_MODE").checked = (device.getSafetyRank() == 0);
                    // The "JB_ON" and "JB_OFF" rows exist only when addOnOffItems ran, so findItem
                    // can return null here.
                    if (findItem("JB_ON") != null) {
                        findItem("JB_ON").checked = ((OgeLightModel) device).isOnGC();
                    }
                    if (findItem("JB_OFF") != null) {
                        findItem("JB_OFF").checked = ((OgeLightModel) device).isOffGC();
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            Integer[] arrayKeyToInt = {(Integer) 0x901};
            com.dalvevio.api.DeviceManager.readParams(this.device, Arrays.asList(arrayKeyToInt), new ResponseCallback() {

                @Override
                public void success(RequestInfo requestInfo, ResponseInfo response) {
                    try {
                        // 处理响应结果
                        // Extract the data from the response object
                        Map<Integer, byte[]> responseData = (Map<Integer, byte[]>) response.getData();

                        // Iterate over the map and process each key-value pair
                        for (Map.Entry<Integer, byte[]> entry : responseData.entrySet()) {
                            new StringBuilder().append("Key=").append(Integer.toHexString(entry.getKey()))
                                    .append(" value=").append(Arrays.toString(entry.getValue()));
                        }
                        byte[] onGcByte = responseData.get(0x901);
                        // If the reply lacks the key, indexing the null array throws and the catch
                        // leaves the rank and the toggle unchanged.
                        device.setSafetyRank(onGcByte[0]);
                        device.update(device.getId());
                        findItem("SHARE_MODE").checked = (device.getSafetyRank() == 0);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Prepares an InfoDialog with the delete wording; the listener passed to setTitleClickListener
     * is the one that deletes the device through actionHelper.
     */
    private void showDeleteDialog() {
        InfoDialog dialog = new InfoDialog(this);
        dialog.setContentText(getString(R.string.confirm_info_3));
        dialog.getConfirmButton().setText(R.string.delete);
        dialog.getTitleView().setText(R.string.warning_tip);
        dialog.setTitleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                actionHelper.deleteDevice(device);
            }
        });
    }

    /**
     * Linear scan that returns the first item whose key equals the argument, or null when none
     * matches. Several rows share the empty key, so only the unique keys identify a single row,
     * and a null key would throw.
     */
    public SettingItem findItem(String key) {
        for (int i = 0; i < this.items.size(); i++) {
            if (key.equals(((SettingItem) this.items.get(i)).key)) {
                return (SettingItem) this.items.get(i);
            }
        }
        return null;
    }

    /**
     * Confirmation dialog for turning share mode back on: confirming writes the given rank through
     * SafetyOptionClickListener, and cancelling only closes the dialog.
     */
    public void showSafetyConfirmDialog(SettingItem item, int effect) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, so the custom layout takes
        // the place of the default one that show installs.
        dialog.show();
        Window window = dialog.getWindow();

        window.setContentView(R.layout.safety_confirm);

        // ColorDrawable(0) is fully transparent, so only the custom layout's own background is
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().clearFlags(131072);
        TextView on_btn = (TextView) window.findViewById(R.id.on_btn);
        TextView cancel_btn = (TextView) window.findViewById(R.id.cancel_btn);
        on_btn.setOnClickListener(new SafetyOptionClickListener(this, dialog, item, effect));
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Keeps the "CHANGE_NAME" row in step with the name reported to the base class.
     */
    @Override
    public void onDeviceNameChanged(String name) {
        super.onDeviceNameChanged(name);
        findItem("CHANGE_NAME").value = name;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1999 is the request code used by the room row; the room ID falls back to 0 when the
        // extra is missing.
        if (requestCode == 1999 && resultCode == RESULT_OK) {
            findItem("CHANGE_ROOM").value = data.getStringExtra("roomName");
            device.setGroupID(data.getIntExtra("roomId", 0));
            adapter.notifyDataSetChanged();
        } else if (resultCode == RESULT_OK && requestCode == requestCodeEdit) {
            try {

                OgeCommonDeviceModel ogeCommonDeviceModel = (OgeCommonDeviceModel) data.getSerializableExtra("OgeCommonDeviceModel");
                this.device = ogeCommonDeviceModel;

                if (ogeCommonDeviceModel instanceof OgeLightHybridModel) {
                    String isOnbackground = "\u89e3\u67900301\u7684\u6570\u636e \u65f6\u95f4\u5dee\u8ddd:\u6df7\u5408\u98ce\u6247 \u662f\u5426\u662f\u672c\u5730\uff1a  isOnbackground: "
                            + ((OgeLightHybridModel) this.device).getMixLightLevel2();
                } else if (ogeCommonDeviceModel instanceof OgeHybridSw08Model) {
                    String isOnbackground = "\u89e3\u67900301\u7684\u6570\u636e \u65f6\u95f4\u5dee\u8ddd:\u6df7\u5408\u98ce\u6247 \u662f\u5426\u662f\u672c\u5730\uff1a  isOnbackground: "
                            + ((OgeHybridSw08Model) this.device).getMixLightLevel2();

                } else if (ogeCommonDeviceModel instanceof OgeHybridTouchDimmingTwoModel) {
                    String isOnbackground = "\u89e3\u67900301\u7684\u6570\u636e \u65f6\u95f4\u5dee\u8ddd:\u6df7\u5408\u98ce\u6247 \u662f\u5426\u662f\u672c\u5730\uff1a  isOnbackground: "
                            + ((OgeHybridTouchDimmingTwoModel) this.device).getMixLightLevel2();
                }

                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after any result, whatever its code, and a failure here is only printed.
        try {
            hideKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_device_settings);
        bindViews();
        // The subscriber is registered before the null check, so it is registered even on the path
        // that finishes at once.
        EventBus.getDefault().register(this);

        // Without a device the screen finishes before any row is built, so every later method can
        // rely on device being set.
        if (this.device == null) {
            onDeviceRemoved(this.device);
            finish();
            return;
        }

        setupNavigationBar(this.navigationBar);
        this.actionHelper = new DeviceActionHelper(this, this.uiHandler);
        buildSettingItems();
        setupAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate has built the rows, so the "CHANGE_ROOM" row exists, and returning
        // from another screen reloads the room name.
        refreshRoomName();
    }

    /**
     * Binds viewType 1 rows, those built by createActivityItem and createLinkItem: icon, title and
     * optional subtitle, with a click that opens a screen or runs the permission-checked action.
     */
    public class ActivityRowDelegate implements ItemViewDelegate {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.row_device_setting_activity;
        }

        public boolean matchesType(SettingItem item, int position) {
            return item.viewType == 1;
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            bindItem(holder, (SettingItem) item, position);
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            return matchesType((SettingItem) item, position);
        }

        public void bindItem(ViewHolder holder, final SettingItem item, int position) {

            holder.setImageResource(R.id.iv_icon, item.imageRes);
            holder.setText(R.id.tv_item_content, getString(item.titleRes));
            // The visibility is set for every bind because views are recycled; only the scene row
            // has showSubtitle true.
            holder.setVisible(R.id.tvDesc, item.showSubtitle);
            if (item.showSubtitle) {
                holder.setText(R.id.tvDesc, item.subtitle);
            }
            holder.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows that require permission are refused with a toast when the user has no
                    // record for this device or has user type 2.
                    if (item.requiresPermission) {
                        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(device.getDeviceID(), com.dalvevio.api.DeviceManager.getInstance().getUserId());
                        if (deviceOfUser == null || deviceOfUser.getUserType() == 2) {
                            Toast.makeText(currentActivity, R.string.share_device_permission_not_enough_tip, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        actionHelper.recoverDevice(device);
                    } else if (item.activityClass != null) {
                        // The work type screen opens only when the online state is 3; any other
                        // state shows a toast.
                        if ("CHANGE_WORK_STATE".equals(item.key) && device.getOnLineState() != 3) {
                            Toast.makeText(DeviceSettingActivity.this, R.string.worktype_set_offline_tip, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(currentActivity, item.activityClass);
                        intent.putExtra("OgeCommonDeviceModel", device);
                        OgeCommonDeviceModel hybridParent = device;
                        // For hybrid and panel models, opening the master-light screen (matched by
                        // simple class name) waits for a result under requestCodeEdit so that
                        // onActivityResult can swap the model.
                        if (hybridParent instanceof OgeLightHybridModel || hybridParent instanceof OgeHybridSw08Model || hybridParent instanceof OgeLightPanelModel || hybridParent instanceof OgeHybridTouchDimmingTwoModel) {
                            if (item.activityClass.getSimpleName().equals("LightHybridSetFirstLightLevelActivity")) {
                                startActivityForResult(intent, requestCodeEdit);
                                return;
                            }
                        }
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Binds viewType 2 rows, which here are only the name and room rows: icon, title and current
     * value text.
     */
    public class TextRowDelegate implements ItemViewDelegate {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.row_device_setting_txt;
        }

        public boolean matchesType(SettingItem item, int position) {
            return item.viewType == 2;
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            bindItem(holder, (SettingItem) item, position);
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            return matchesType((SettingItem) item, position);
        }

        public void bindItem(final ViewHolder holder, final SettingItem item, int position) {

            holder.setImageResource(R.id.iv_icon, item.imageRes);
            holder.setText(R.id.tv_item_content, getString(item.titleRes));
            holder.setText(R.id.tv_value, item.value);
            new StringBuilder().append("convert：").append(device.getDeviceName());
            // The name row shows the current device name and starts the rename through
            // actionHelper; any other text row opens the room list with request code 1999.
            if ("CHANGE_NAME".equals(item.key)) {
                holder.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            holder.setText(R.id.tv_value, device.getDeviceName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        actionHelper.renameDevice(device);
                    }
                });
            } else {
                holder.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(currentActivity, DeviceRoomListActivity.class);
                        intent.putExtra("OgeCommonDeviceModel", device);
                        startActivityForResult(intent, 1999);
                    }
                });
            }
        }
    }

    /**
     * Binds viewType 3 rows (share mode and the light's on/off toggles), with the toggle image
     * chosen from checked.
     */
    public class ToggleRowDelegate implements ItemViewDelegate {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.row_device_setting_toggle;
        }

        public boolean matchesType(SettingItem item, int position) {
            return item.viewType == 3;
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            bindItem(holder, (SettingItem) item, position);
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            return matchesType((SettingItem) item, position);
        }

        public void bindItem(ViewHolder holder, final SettingItem item, int position) {
            holder.setImageResource(R.id.iv_icon, item.imageRes);
            holder.setText(R.id.tv_item_content, getString(item.titleRes));
            // The description is visible only for the share toggle, whose factory sets
            // showSubtitle.
            holder.setVisible(R.id.tvDesc, item.showSubtitle);
            holder.setImageResource(R.id.iv_toggle, item.checked ? R.drawable.selector_icon_switch_on_normal : R.drawable.selector_icon_switch_off_normal);
            // A new listener is made for each bind, so the click always acts on the item currently
            // shown in this recycled holder.
            holder.setOnClickListener(2131297643, new ToggleItemClickListener(DeviceSettingActivity.this, item));
        }
    }

    /**
     * Binds the viewType 4 delete row, which sets no text and only attaches the click.
     */
    public class DeleteRowDelegate implements ItemViewDelegate {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.row_device_setting_delete;
        }

        public boolean matchesType(SettingItem item, int position) {
            return item.viewType == 4;
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            bindItem(holder, (SettingItem) item, position);
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            return matchesType((SettingItem) item, position);
        }

        public void bindItem(ViewHolder holder, final SettingItem item, int position) {
            holder.setOnClickListener(R.id.item_view, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For one fixed package name the deletion goes through showDeleteDialog; for
                    // all others it is handed straight to actionHelper.deleteDevice.
                    if (getApplicationInfo().packageName.equals("com.tata.super")) {
                        showDeleteDialog();
                    } else {
                        actionHelper.deleteDevice(device);
                    }
                }
            });
        }
    }

    /**
     * One settings row. viewType selects the delegate (1 screen or link, 2 text value, 3 toggle, 4
     * delete), key is how handlers and findItem find the row, and checked, value and subtitle are
     * changed in place by the callbacks.
     */
    public static class SettingItem {
        public int viewType;
        public int imageRes;
        public int checkedImageRes;
        public int uncheckedImageRes;
        public String value;
        public int valueRes;
        public boolean requiresPermission;
        public int titleRes;
        public Class activityClass;
        public boolean showSubtitle;
        public boolean checked = false;
        public String subtitle;
        public boolean highlighted = false;
        public String key;

        /**
         * The isToggle argument sets showSubtitle, not the row type; the row type comes only from
         * type.
         */
        public SettingItem(int img, int check, int uncheck, int title, String val, int valRes, boolean permission, boolean isToggle, int type, String k) {
            this.imageRes = img;
            this.checkedImageRes = check;
            this.uncheckedImageRes = uncheck;
            this.titleRes = title;
            this.value = val;
            this.valueRes = valRes;
            this.requiresPermission = permission;
            this.showSubtitle = isToggle;
            this.viewType = type;
            this.key = k;
        }
    }

    /**
     * The delete row passes its title as valRes and leaves titleRes at 0, which is safe only
     * because DeleteRowDelegate reads no title.
     */
    public static SettingItem createButtonItem(int titleRes, String key) {
        return new SettingItem(0, 0, 0, 0, "", titleRes, true, false, 4, key);
    }

    /**
     * Same row type as an activity row but with requiresPermission true, which sends its click to
     * the permission check and recoverDevice.
     */
    public static SettingItem createLinkItem(int imageRes, int titleRes, String key) {
        return new SettingItem(imageRes, 0, 0, titleRes, "", 0, true, false, 1, key);
    }

    public static SettingItem createActivityItem(int imageRes, int titleRes, String key) {
        return new SettingItem(imageRes, 0, 0, titleRes, "", 0, false, false, 1, key);
    }

    /**
     * Text rows also carry requiresPermission, but TextRowDelegate does not read it.
     */
    public static SettingItem createTextItem(int imageRes, int titleRes, String value, String key) {
        return new SettingItem(imageRes, 0, 0, titleRes, value, 0, true, false, 2, key);
    }

    /**
     * Sets showSubtitle true and the on/off switch images; checked is left false until the caller
     * seeds it.
     */
    public static SettingItem createShareToggleItem(int imageRes, int titleRes, String key) {
        return new SettingItem(imageRes, R.drawable.selector_icon_switch_on_normal, R.drawable.selector_icon_switch_off_normal, titleRes, "", 0, true, true, 3, key);
    }

    /**
     * Toggle row with the subtitle hidden, used for the light's on/off flags; the caller seeds
     * checked from the model.
     */
    public static SettingItem createSwitchItem(int imageRes, int titleRes, String key) {
        return new SettingItem(imageRes, 0, 0, titleRes, "", 0, false, false, 3, key);
    }
}
