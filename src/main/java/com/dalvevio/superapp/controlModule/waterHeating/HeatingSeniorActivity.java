/*
 * Builds the advanced-settings list for a water-heating device, where each row opens another
 * settings screen and passes it the device model as the "OgeCommonDeviceModel" extra. The device
 * comes from the base class; when it is null, the screen reports the removal and closes before any
 * list is built. Rows are rendered by a MultiItemTypeAdapter whose two delegates pick items by
 * SettingItem.viewType: 1 for a navigation row and 3 for a toggle row. The toggle row and the
 * confirmation dialog both write the safety rank as parameter 0x0901. On success they update the
 * item and the model, then redraw the list.
 */
package com.dalvevio.superapp.controlModule.waterHeating;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity.SettingItem;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import app.devicelist.DeviceActionHelper;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class HeatingSeniorActivity extends BaseControlActivity {
    NavigationBar navBar;
    RecyclerView settingsList;

    DeviceActionHelper controller;
    /**
     * Raw list of SettingItem shared with the adapter; loadItems must fill it before
     * setupRecyclerView hands it over.
     */
    List items = new ArrayList<>();
    MultiItemTypeAdapter adapter;
    private OgeWaterHeatingModel device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_heating_senior);
        findViews();
        // Registration happens before the null check, so it takes place on both the closing path
        // and the normal path.
        EventBus.getDefault().register(this);
        // device is supplied by the base class; without it there is nothing to configure,
        // so the screen closes.
        if (super.device == null) {
            // The null base-class device is passed on as is.
            onDeviceRemoved(super.device);
            finish();
        } else {
            // The base-class device must be an OgeWaterHeatingModel, or this cast throws.
            device = (OgeWaterHeatingModel) super.device;

            setupNavigationBar(this.navBar);
            this.controller = new DeviceActionHelper(this, this.uiHandler);
            loadItems();
            setupRecyclerView();
        }
    }


    private void loadItems() {
        SettingItem item;
        new StringBuilder().append("mCommonDevice:").append(device.getGroupID());
        // The list is cleared first so that calling loadItems again rebuilds the five rows instead
        // of appending duplicates.
        items.clear();
        // Each row gets an empty key, so none of them matches the "SHARE_MODE" check in the toggle
        // handler.
        item = createSettingItem(R.drawable.icon_timing, R.string.schedule, "");
        item.activityClass = HeatingTimingControlActivity.class;
        items.add(item);

        item = createSettingItem(R.drawable.icon_anti_freezing, R.string.anti_freezing_settings, "");
        item.activityClass = AntifreezSettingActivity.class;
        items.add(item);

        item = createSettingItem(R.drawable.icon_heating, R.string.heat_set, "");
        item.activityClass = HeatingSettingActivity.class;
        items.add(item);

        item = createSettingItem(R.drawable.icon_pump, R.string.pump_setting, "");
        item.activityClass = HeatingPumpSettingActivity.class;
        items.add(item);

        item = createSettingItem(R.drawable.icon_refresh, R.string.settings, "");
        item.activityClass = DeviceSettingActivity.class;
        items.add(item);
    }


    private void setupRecyclerView() {
        // The adapter asks each delegate's isForViewType to decide which layout and binder an item
        // uses.
        adapter = new MultiItemTypeAdapter(this, items);
        adapter.addItemViewDelegate(new ActionItemDelegate());
        adapter.addItemViewDelegate(new SwitchItemDelegate());
        settingsList.setLayoutManager(new LinearLayoutManager(this));
        this.settingsList.setAdapter(this.adapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Asks for confirmation before writing a safety rank; effect is the rank byte that is written,
     * and item is updated only after the device accepts it.
     */
    public void showSafetyRankDialog(SettingItem item, int effect) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        // The layout is set on the window after show() so that it replaces the content the dialog
        // installs when shown.
        window.setContentView(R.layout.dialog_safe);
        findViews();
        window.setBackgroundDrawable(new ColorDrawable(0));//主要是这里，也设置背景透明，display上
        // The platform sets this flag on dialogs by default; clearing it lets the dialog's window
        // work with the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView confirmBtn = (TextView) window.findViewById(R.id.btn_confirm);
        TextView cancelBtn = (TextView) window.findViewById(R.id.btn_cancel);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
                ResponseCallback responseCallback = new ResponseCallback() {
                    @Override
                    public void success(RequestInfo request, ResponseInfo response) {
                        // For example, effect 0 gives checked true and rank 0, while effect 1
                        // gives checked false and rank 1.
                        item.checked = effect == 0;
                        device.setSafetyRank(effect);
                        new StringBuilder().append(" o.isChecked=").append(item.checked).append("mCommonDevice.getSafetyRank()=")
                                .append(device.getSafetyRank());
                        adapter.notifyDataSetChanged();

                    }
                };
                // The rank goes out as a single byte; the item and model change only inside
                // success, so a failed write leaves both as they were.
                DeviceManager.writeSingleParam(device, 0x0901, new byte[]{(byte) effect}, responseCallback);

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }

    private void findViews() {
        this.navBar = (NavigationBar) findViewById(R.id.nav_bar);
        this.settingsList = (RecyclerView) findViewById(R.id.recyclerview);


    }

    /**
     * Binds toggle rows, meaning items whose viewType is 3.
     */
    public class SwitchItemDelegate implements ItemViewDelegate {

        public boolean isSwitchItem(SettingItem item, int position) {
            return item.viewType == 3;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.setting_item_switch;
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            return isSwitchItem((SettingItem) item, position);
        }

        public void bindSwitchItem(ViewHolder holder, final SettingItem item, int position) {
            holder.setImageResource(R.id.icon_setting_item, item.imageRes);
            holder.setText(R.id.text_setting_item, getString(item.titleRes));
            holder.setVisible(R.id.text_subtitle, item.showSubtitle);
            // The toggle image follows item.checked, so redrawing through notifyDataSetChanged is
            // what shows a new state.
            holder.setImageResource(R.id.switch_checked, item.checked ? R.drawable.toggle_on_btn : R.drawable.toggle_off_btn);
            holder.setOnClickListener(R.id.item_switch, new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        HeatingSeniorActivity.this.vibrate();
                        // Items with any other key only vibrate.
                        if ("SHARE_MODE".equals(item.key)) {
                            // Without a user record for this device, or for user type 2, only a notice is shown
                            OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(device.getDeviceID(), DeviceManager.getInstance().getUserId());
                            if (deviceOfUser == null || deviceOfUser.getUserType() == 2) {
                                Toast.makeText(currentActivity, R.string.toast_no_safety_notice, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Switching to rank 0 asks for confirmation first
                            final int effect = device.getSafetyRank() == 1 ? 0 : 1;
                            if (effect == 0) {
                                showSafetyRankDialog(item, effect);
                                return;
                            }
                            new StringBuilder().append("effect=").append(effect).append("mCommonDevice.getSafetyRank()=")
                                    .append(device.getSafetyRank());

                            ResponseCallback responseCallback = new ResponseCallback() {
                                @Override
                                public void success(RequestInfo request, ResponseInfo response) {
                                    item.checked = effect == 0;
                                    device.setSafetyRank(effect);
                                    new StringBuilder().append(" o.isChecked=").append(item.checked).append("mCommonDevice.getSafetyRank()=")
                                            .append(device.getSafetyRank());
                                    adapter.notifyDataSetChanged();
                                }
                            };
                            DeviceManager.writeSingleParam(device, 0x0901, new byte[]{(byte) effect}, responseCallback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void convert(ViewHolder holder, Object o, int position) {
            bindSwitchItem(holder, (SettingItem) o, position);
        }
    }

    /**
     * Binds navigation rows, meaning items whose viewType is 1.
     */
    public class ActionItemDelegate implements ItemViewDelegate {

        public boolean isActionItem(SettingItem item, int position) {
            return item.viewType == 1;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.setting_item_action;
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            return isActionItem((SettingItem) item, position);
        }

        public void bindActionItem(ViewHolder holder, final SettingItem item, int position) {
            holder.setImageResource(R.id.icon_setting_item, item.imageRes);
            holder.setText(R.id.text_setting_item, getString(item.titleRes));
            // The subtitle is always hidden here, whatever the item's showSubtitle value.
            holder.setVisible(R.id.text_subtitle, false);
            holder.setOnClickListener(R.id.item_action, new View.OnClickListener() {
                public void onClick(View v) {
                    // A row without an activity class ignores clicks; child screens are started
                    // without a request code, so any changes they make to the model are not
                    // returned here.
                    if (item.activityClass != null) {
                        Intent intent = new Intent(currentActivity, item.activityClass);
                        intent.putExtra("OgeCommonDeviceModel", device);
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public void convert(ViewHolder holder, Object o, int position) {
            bindActionItem(holder, (SettingItem) o, position);
        }
    }


    /**
     * Only the icon, the title and the key vary between items; every other constructor argument is
     * the same fixed value for all of them.
     */
    public static SettingItem createSettingItem(int imageRes, int titleRes, String key) {
        return new SettingItem(imageRes, 0, 0, titleRes, "", 0, false, false, 1, key);
    }
}
