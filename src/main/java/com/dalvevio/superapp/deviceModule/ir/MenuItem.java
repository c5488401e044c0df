/*
 * Holds one entry of a device menu, with static factories that build the menus for different
 * device screens. The factories make two kinds of entry. Grid entries carry a name, an icon, a
 * list of mode values and labels. Navigation entries carry a name, an icon and a target activity
 * class for the caller to launch. Each factory returns a new raw ArrayList of MenuItem in a fixed
 * order, so for the same arguments a list position always maps to the same entry. Names and labels
 * come from string resources at build time, so they follow the context's locale when the list is
 * built.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.content.Context;

import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.fan.FanControlRecordActivity;
import com.dalvevio.superapp.controlModule.fan.FanPowerConsumerQueryActivity;
import com.dalvevio.superapp.controlModule.fan.FanTimingListActivity;
import com.dalvevio.superapp.controlModule.lightPanel.LightPanelControlRecordActivity;
import com.dalvevio.superapp.controlModule.lightPanel.LightPanelPowerConsumerQueryActivity;
import com.dalvevio.superapp.controlModule.lightPanel.LightPanelTimingListActivity;
import com.dalvevio.superapp.controlModule.switchSingle.DeviceControlRecordActivity;
import com.dalvevio.superapp.controlModule.switchSingle.PlugMaximumTimeSettingActivity;
import com.dalvevio.superapp.controlModule.switchSingle.PlugTimingListActivity;
import com.dalvevio.superapp.controlModule.switchSingle.PowerConsumerQueryActivity;

import java.util.ArrayList;
import java.util.List;

public class MenuItem {

    /**
     * Null unless setTargetActivity is called, which only the navigation factories here do.
     */
    private Class targetActivity;//跳转的界面
    private int iconRes;
    /**
     * Zero unless setBadgeCount is called.
     */
    private int badgeCount;
    private boolean checked;
    private boolean enabled = true;
    private String name;

    /**
     * Mode values the entry covers. When the array is non-empty, the factories give one label per
     * value in the same order: the sensor entry maps 1 to 5 onto five mode labels. The common,
     * power and remote lists pass an empty array.
     */
    private int[] applicableTypes;

    /**
     * Display text for the entry; null for entries made with the two-argument or no-argument
     * constructor.
     */
    private String[] labels;

    private int mode = 1;

    /**
     * Leaves the name, both arrays and the target null and the icon 0; buildPlugItems uses it for
     * its first two entries.
     */
    public MenuItem() {

    }

    /**
     * Grid-style entry; both arrays are stored as the references passed in.
     */
    public MenuItem(String name, int iconRes, int[] applicableTypes, String[] labels) {
        this.name = name;
        this.iconRes = iconRes;
        this.applicableTypes = applicableTypes;
        this.labels = labels;
    }

    /**
     * Navigation-style entry: applicableTypes and labels stay null, so any code that reads them
     * must handle null.
     */
    public MenuItem(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    public Class getTargetActivity() {
        return targetActivity;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public String getName() {
        return name;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setTargetActivity(Class targetActivity) {
        this.targetActivity = targetActivity;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Nine entries in a fixed order: timer, select icon, share, control record, power query,
     * warning set, then the video-tip entry at both positions 6 and 7, and delete at position 8.
     */
    public static List buildCommonItems(Context context) {
        List items = new ArrayList();
        items.add(new MenuItem(context.getString(R.string.HOME_MyDeviceTimerDetail_Timer), R.drawable.icon_timer, new int[]{}, new String[]{context.getString(R.string.HOME_MyDeviceTimerDetail_Timer)}));
        items.add(new MenuItem(context.getString(R.string.DEVICE_SingleControlVC_SelectIcon), R.drawable.icon_rename, new int[]{}, new String[]{context.getString(R.string.DEVICE_SingleControlVC_SelectIcon)}));
        items.add(new MenuItem(context.getString(R.string.COMMON_Share), R.drawable.icon_share, new int[]{}, new String[]{context.getString(R.string.COMMON_Share)}));
        items.add(new MenuItem(context.getString(R.string.HOME_MyDeviceList_ControlRecord), R.drawable.icon_control_history, new int[]{}, new String[]{context.getString(R.string.HOME_MyDeviceList_ControlRecord)}));
        items.add(new MenuItem(context.getString(R.string.DEVICE_SingleControlVC_PowerQuery), R.drawable.icon_energy, new int[]{}, new String[]{context.getString(R.string.DEVICE_SingleControlVC_PowerQuery)}));
        items.add(new MenuItem(context.getString(R.string.Report_Warning_Set), R.drawable.icon_alarm_clock, new int[]{}, new String[]{context.getString(R.string.Report_Warning_Set)}));
        items.add(new MenuItem(context.getString(R.string.TipActivity_VideoTip), R.drawable.icon_play, new int[]{}, new String[]{context.getString(R.string.TipActivity_VideoTip)}));
        items.add(new MenuItem(context.getString(R.string.TipActivity_VideoTip), R.drawable.icon_play, new int[]{}, new String[]{context.getString(R.string.TipActivity_VideoTip)}));
        items.add(new MenuItem(context.getString(R.string.Common_Delete), R.drawable.icon_delete, new int[]{}, new String[]{context.getString(R.string.Common_Delete)}));
        return items;
    }

    /**
     * The first two entries are blank MenuItems, so the first named entry, total count, sits at
     * index 2.
     */
    public static List buildPlugItems(Context context) {
        List items = new ArrayList();
        items.add(new MenuItem());
        items.add(new MenuItem());
        items.add(new MenuItem(context.getString(R.string.plug_edit_detail_total_count), R.drawable.icon_text_form, new int[]{2}, new String[]{context.getString(R.string.plug_edit_detail_total_count)}));
        // The sensor entry's values 1 to 5 label, in order, normal, smart, IR, cleaning and
        // protect mode.
        items.add(new MenuItem(context.getString(R.string.plug_Sensor_Status), R.drawable.icon_sensor, new int[]{1, 2, 3, 4, 5}, new String[]{context.getString(R.string.plug_normal_mode), context.getString(R.string.plug_smart_mode), context.getString(R.string.plug_plug_ir_mode), context.getString(R.string.plug_cleaning_mode), context.getString(R.string.plug_protect_mode)}));
        items.add(new MenuItem(context.getString(R.string.plug_smart_mode), R.drawable.icon_smart, new int[]{2}, new String[]{context.getString(R.string.plug_smart_mode)}));
        items.add(new MenuItem(context.getString(R.string.plug_plug_ir_mode), R.drawable.icon_ir, new int[]{3}, new String[]{context.getString(R.string.plug_plug_ir_mode)}));
        // Values 1 to 4 map in order to the three LED labels followed by the normal-mode label.
        items.add(new MenuItem(context.getString(R.string.plug_LED), R.drawable.icon_led, new int[]{1, 2, 3, 4}, new String[]{context.getString(R.string.plug_led_allways_on), context.getString(R.string.plug_led_stand_not_on), context.getString(R.string.plug_led_turn_off), context.getString(R.string.plug_normal_mode)}));
        items.add(new MenuItem(context.getString(R.string.Enviroment_Suggest_Des1), R.drawable.inspect_smart_wifi_successful, new int[]{1}, new String[]{context.getString(R.string.Enviroment_Suggest_Des1)}));
        items.add(new MenuItem(context.getString(R.string.Enviroment_Suggest_Des2), R.drawable.inspect_smart_wifi_fail, new int[]{2}, new String[]{context.getString(R.string.Enviroment_Suggest_Des2)}));
        return items;
    }

    /**
     * Four entries; only the switch-mode entry has two values, 0 and 1, labelled with the
     * switch-mode string and the Wi-Fi title.
     */
    public static List buildSwitchItems(Context context) {
        List items = new ArrayList();
        items.add(new MenuItem(context.getString(R.string.ConfigWifi_topTip_Title), R.drawable.icon_wifi_2, new int[]{2}, new String[]{context.getString(R.string.ConfigWifi_topTip_Title)}));
        items.add(new MenuItem(context.getString(R.string.plug_smart_mode), R.drawable.icon_smart, new int[]{2}, new String[]{context.getString(R.string.plug_smart_mode)}));
        items.add(new MenuItem(context.getString(R.string.plug_switch_mode), R.drawable.icon_switch_mode, new int[]{0, 1}, new String[]{context.getString(R.string.plug_switch_mode), context.getString(R.string.ConfigWifi_topTip_Title)}));
        items.add(new MenuItem(context.getString(R.string.plug_plug_ir_mode), R.drawable.icon_ir, new int[]{2}, new String[]{context.getString(R.string.plug_plug_ir_mode)}));
        return items;
    }

    /**
     * Starts with the same sensor, smart, IR and LED entries as the plug list, then ends with
     * light setting and light key instead of the two environment entries.
     */
    public static List buildLightItems(Context context) {
        List items = new ArrayList();
        items.add(new MenuItem(context.getString(R.string.plug_Sensor_Status), R.drawable.icon_sensor, new int[]{1, 2, 3, 4, 5}, new String[]{context.getString(R.string.plug_normal_mode), context.getString(R.string.plug_smart_mode), context.getString(R.string.plug_plug_ir_mode), context.getString(R.string.plug_cleaning_mode), context.getString(R.string.plug_protect_mode)}));
        items.add(new MenuItem(context.getString(R.string.plug_smart_mode), R.drawable.icon_smart, new int[]{2}, new String[]{context.getString(R.string.plug_smart_mode)}));
        items.add(new MenuItem(context.getString(R.string.plug_plug_ir_mode), R.drawable.icon_ir, new int[]{3}, new String[]{context.getString(R.string.plug_plug_ir_mode)}));
        items.add(new MenuItem(context.getString(R.string.plug_LED), R.drawable.icon_led, new int[]{1, 2, 3, 4}, new String[]{context.getString(R.string.plug_led_allways_on), context.getString(R.string.plug_led_stand_not_on), context.getString(R.string.plug_led_turn_off), context.getString(R.string.plug_normal_mode)}));
        items.add(new MenuItem(context.getString(R.string.plug_light_setting), R.drawable.inspect_smart_wifi_successful, new int[]{1}, new String[]{context.getString(R.string.plug_light_setting)}));
        items.add(new MenuItem(context.getString(R.string.plug_light_key), R.drawable.inspect_smart_wifi_fail, new int[]{2}, new String[]{context.getString(R.string.plug_light_key)}));
        return items;
    }

    /**
     * A non-strip device gets four entries and a strip gets three. The strip uses the IR-meter
     * string for the first entry and omits the detail entry: isStrip true gives ir_meter, require,
     * bill, while false gives power_consumer, require, deail, bill.
     */
    public static List buildPowerItems(Context context, boolean isStrip) {
        List items = new ArrayList();

        if (isStrip) {
            items.add(new MenuItem(context.getString(R.string.plug_power_consumer_ir_meter), R.drawable.icon_switch_mode, new int[]{}, new String[]{context.getString(R.string.plug_power_consumer_ir_meter)}));
        } else {
            items.add(new MenuItem(context.getString(R.string.plug_power_consumer), R.drawable.icon_switch_mode, new int[]{}, new String[]{context.getString(R.string.plug_power_consumer)}));

        }
        items.add(new MenuItem(context.getString(R.string.plug_power_consumer_require), R.drawable.icon_power_require, new int[]{}, new String[]{context.getString(R.string.plug_power_consumer_require)}));
        if (!isStrip) {
            items.add(new MenuItem(context.getString(R.string.plug_power_consumer_deail), R.drawable.icon_wifi_2, new int[]{}, new String[]{context.getString(R.string.plug_power_consumer_deail), context.getString(R.string.ConfigWifi_topTip_Title)}));
        }
        items.add(new MenuItem(context.getString(R.string.plug_power_consumer_bill), R.drawable.icon_power_bill, new int[]{}, new String[]{context.getString(R.string.plug_power_consumer_bill)}));
        return items;
    }

    /**
     * Navigation entries in the order timer, control record, statistics, each pointing at its fan
     * screen.
     */
    public static List buildFanMenuItems(Context context) {
        List items = new ArrayList();
        MenuItem item = new MenuItem(context.getString(R.string.sameCity_Cartmenu_Timer), R.drawable.icon_menu_timer);
        item.setTargetActivity(FanTimingListActivity.class);
        items.add(item);
        MenuItem item2 = new MenuItem(context.getString(R.string.str_controlRecord), R.drawable.icon_menu_control_record);
        item2.setTargetActivity(FanControlRecordActivity.class);
        items.add(item2);
        MenuItem item3 = new MenuItem(context.getString(R.string.str_statistics), R.drawable.icon_menu_statistics);
        item3.setTargetActivity(FanPowerConsumerQueryActivity.class);
        items.add(item3);
        return items;
    }

    /**
     * The same three navigation entries as the fan menu, pointing at the light-panel screens.
     */
    public static List buildLightPanelMenuItems(Context context) {
        List items = new ArrayList();
        MenuItem item = new MenuItem(context.getString(R.string.sameCity_Cartmenu_Timer), R.drawable.icon_menu_timer);
        item.setTargetActivity(LightPanelTimingListActivity.class);
        items.add(item);
        MenuItem item2 = new MenuItem(context.getString(R.string.str_controlRecord), R.drawable.icon_menu_control_record);
        item2.setTargetActivity(LightPanelControlRecordActivity.class);
        items.add(item2);
        MenuItem item3 = new MenuItem(context.getString(R.string.str_statistics), R.drawable.icon_menu_statistics);
        item3.setTargetActivity(LightPanelPowerConsumerQueryActivity.class);
        items.add(item3);
        return items;
    }

    /**
     * Always starts with timer and control record. Statistics is added only when isRequirePower is
     * true, infrared only when isStrip is true, and auto shutdown only for a non-null device with
     * sub-type 30. So positions shift with the flags: isRequirePower false, isStrip true and
     * sub-type 30 give timer, control record, infrared, auto shutdown.
     */
    public static List buildPlugMenuItems(Context context, boolean isRequirePower, boolean isStrip, OgeCommonDeviceModel device) {
        List items = new ArrayList();

        MenuItem item = new MenuItem(context.getString(R.string.sameCity_Cartmenu_Timer), R.drawable.icon_menu_timer);
        item.setTargetActivity(PlugTimingListActivity.class);
        items.add(item);

        MenuItem item2 = new MenuItem(context.getString(R.string.str_controlRecord), R.drawable.icon_menu_control_record);
        item2.setTargetActivity(DeviceControlRecordActivity.class);
        items.add(item2);

        if (isRequirePower) {
            MenuItem item3 = new MenuItem(context.getString(R.string.str_statistics), R.drawable.icon_menu_statistics);
            item3.setTargetActivity(PowerConsumerQueryActivity.class);
            items.add(item3);
        }

        if (isStrip) {
            MenuItem item4 = new MenuItem(context.getString(R.string.floating_menu_caption_infrared), R.drawable.icon_menu_infrared);
            item4.setTargetActivity(IRDeviceListActivity.class);
            items.add(item4);
        }
        // 仅子类型为 30 的设备显示自动关机
        if (device != null && device.getDeviceSubType() == 30) {
            // This name is a literal with a line break rather than a string resource, so it does
            // not follow the locale.
            MenuItem item5 = new MenuItem("Auto\nShutdown", R.drawable.icon_menu_auto_shutdown);
            item5.setTargetActivity(PlugMaximumTimeSettingActivity.class);
            items.add(item5);
        }
        return items;
    }

    /**
     * Builds count entries named in order from the colors_circles string array. A count of 0 or
     * less gives an empty list. A count larger than the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static List buildNumberedItems(Context context, int count) {

        String[] mStringArray = context.getResources().getStringArray(R.array.colors_circles);
        List items = new ArrayList();
        for (int i = 0; i < count; i++) {
            MenuItem item = new MenuItem(mStringArray[i], R.drawable.icon_number);
            item.setBadgeCount(R.drawable.icon_badge);
            items.add(item);
        }
        return items;
    }

    /**
     * Four fixed entries in the order IR meter, plug, group, hub, each with an empty value array
     * and one label.
     */
    public static List buildRemoteItems(Context context, int iconRes) {
        List items = new ArrayList();
        items.add(new MenuItem(context.getString(R.string.plug_power_consumer_ir_meter), R.drawable.icon_switch, new int[]{}, new String[]{context.getString(R.string.plug_power_consumer_ir_meter)}));
        items.add(new MenuItem(context.getString(R.string.ClassList_Plug), R.drawable.icon_share, new int[]{}, new String[]{context.getString(R.string.ClassList_Plug)}));
        items.add(new MenuItem(context.getString(R.string.ClassList_Group), R.drawable.icon_learn, new int[]{}, new String[]{context.getString(R.string.ClassList_Group)}));
        items.add(new MenuItem(context.getString(R.string.ClassList_Hub), R.drawable.icon_voice, new int[]{}, new String[]{context.getString(R.string.ClassList_Hub)}));
        return items;
    }
}
