/*
 * Lists the IR appliances stored for one device, followed by entries for adding new ones. onCreate
 * builds a starting list of two headers and four add entries and binds it to a multi-type adapter;
 * each delegate claims rows by listType: 1 header, 2 appliance, 3 add entry. On each resume of a
 * non-virtual device it queries the server, syncs the local LitePal rows with the reply and
 * rebuilds the list; on timeout it rebuilds from stored rows. ItemClickListener and DeleteCallback
 * read and change the package-visible items and adapter directly.
 */
package com.dalvevio.superapp.deviceModule.ir;

import com.dalvevio.superapp.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

public class IRDeviceListActivity extends BaseControlActivity {

    /**
     * The click handlers index this list by adapter position, so its order must match what is
     * shown; it is cleared and refilled in place and never replaced.
     */
    List<OgeIRDeviceModel> items = new ArrayList<>();
    RecyclerView recyclerView;
    MultiItemTypeAdapter adapter;

    NavigationBar navigationBar;
    private void initViews() {
        navigationBar = findViewById(R.id.navigation_bar);
        recyclerView = findViewById(R.id.recycler_view);
    }

    // Updates the stored record if the appliance is already known, otherwise stores it by appliance id
    private void saveOrUpdateModel(List<OgeIRDeviceModel> models, OgeIRDeviceModel model) {
        // The loop has no break: any matching applianceID among the device's local rows sets the
        // flag.
        boolean exists = false;
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getApplianceID() == model.getApplianceID()) {
                exists = true;
            }
        }
        if (exists) {
            // Known appliances are updated by deviceID and applianceID.
            model.saveOrUpdate("deviceID=? and applianceID=?",
                    String.valueOf(model.getDeviceID()), String.valueOf(model.getApplianceID()));
        } else {
            // With no local row for this device, the match uses applianceID alone. LitePal's
            // saveOrUpdate inserts when no row matches and otherwise updates every row with that
            // applianceID.
            model.saveOrUpdate("applianceID=?",
                    String.valueOf(model.getApplianceID()));
        }
    }

    /**
     * Linear search that returns the first model with the given applianceID, or null when none
     * matches. An empty list gives null.
     */
    public static OgeIRDeviceModel findByApplianceId(List<OgeIRDeviceModel> models, int applianceId) {
        for (int i = 0; i < models.size(); i++) {
            if (applianceId == models.get(i).getApplianceID()) {
                return models.get(i);
            }
        }
        return null;
    }

    /**
     * Header rows carry only a name; listType 1 makes HeaderDelegate claim them.
     */
    private OgeIRDeviceModel createHeaderModel(String name) {
        OgeIRDeviceModel model = new OgeIRDeviceModel();
        model.setApplianceName(name);
        model.setListType(1); // Header card
        return model;
    }

    /**
     * Only types 7, 6, 2 and 1 are passed here, and each gets its label string; any other type
     * would keep no name. The appliance type is kept so the click handler can pass it on to the
     * add screen.
     */
    private OgeIRDeviceModel createTypeModel(int applianceType) {
        OgeIRDeviceModel model = new OgeIRDeviceModel();
        if (applianceType == 7) {
            model.setApplianceName(getString(R.string.ir_appliance_ac));
        } else if (applianceType == 6) {
            model.setApplianceName(getString(R.string.ir_appliance_fan));
        } else if (applianceType == 2) {
            model.setApplianceName(getString(R.string.ir_appliance_dvd));
        } else if (applianceType == 1) {
            model.setApplianceName(getString(R.string.ir_appliance_tv));
        }
        model.setListType(3); // Add item style type
        model.setApplianceType(applianceType);
        return model;
    }

    /**
     * Must run after initViews, since it uses navigationBar and recyclerView. With no appliances
     * known yet, the list is header, header, then add rows for types 7, 6, 2, 1, the same order
     * onResume rebuilds.
     */
    private void setupList() {
        // The settings icon and its click handler are only enabled for switch devices that report
        // being an IR blaster.
        if (device instanceof OgeSwitchModel && ((OgeSwitchModel) device).isIrBlaster()) {
            navigationBar.setLeftVisibility(View.VISIBLE);
            navigationBar.setRightIconVisibility(View.VISIBLE);
            navigationBar.setOnDrawableRightClickListener(this::openDeviceSettings);
        }
        items.add(createHeaderModel(getString(R.string.ir_my_appliances_header)));
        items.add(createHeaderModel(getString(R.string.ir_add_appliance_header)));
        items.add(createTypeModel(7));
        items.add(createTypeModel(6));
        items.add(createTypeModel(2));
        items.add(createTypeModel(1));
        setupNavigationBar(navigationBar);
        // The adapter holds this same items list, so later clear and add calls show up after
        // notifyDataSetChanged.
        adapter = new MultiItemTypeAdapter<>(this, items);
        adapter.addItemViewDelegate(new HeaderDelegate());
        adapter.addItemViewDelegate(new ApplianceDelegate());
        adapter.addItemViewDelegate(new AddItemDelegate());
        adapter.setOnItemClickListener(new ItemClickListener(this));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Claims rows whose listType is 1 and shows only their name in the title view.
     */
    public static class HeaderDelegate implements ItemViewDelegate<OgeIRDeviceModel> {
        @Override
        public int getItemViewLayoutId() {
            return 2131493264;
        }

        public boolean isHeaderType(OgeIRDeviceModel item, int position) {
            return item.getListType() == 1;
        }

        public void bindHeader(ViewHolder holder, OgeIRDeviceModel model, int position) {
            holder.setText(R.id.title, model.getApplianceName());
        }

        @Override
        public boolean isForViewType(OgeIRDeviceModel item, int position) {
            return isHeaderType(item, position);
        }

        @Override
        public void convert(ViewHolder holder, OgeIRDeviceModel appliance, int position) {
            bindHeader(holder, appliance, position);
        }
    }

    /**
     * Claims rows whose listType is 2, the appliances reported by the server or read back from
     * storage, showing name and small icon.
     */
    public static class ApplianceDelegate implements ItemViewDelegate<OgeIRDeviceModel> {
        @Override
        public int getItemViewLayoutId() {
            return 2131493257;
        }

        public boolean isApplianceType(OgeIRDeviceModel item, int position) {
            return item.getListType() == 2;
        }

        public void bindAppliance(ViewHolder holder, OgeIRDeviceModel appliance, int position) {
            holder.setText(R.id.item_name, appliance.getApplianceName());
            holder.setImageResource(R.id.ico, appliance.getSmallResId());
        }

        @Override
        public boolean isForViewType(OgeIRDeviceModel item, int position) {
            return isApplianceType(item, position);
        }

        @Override
        public void convert(ViewHolder holder, OgeIRDeviceModel appliance, int position) {
            bindAppliance(holder, appliance, position);
        }

    }

    /**
     * Uses the same layout as ApplianceDelegate and binds the same fields; it differs only in
     * claiming listType 3 rows.
     */
    public static class AddItemDelegate implements ItemViewDelegate<OgeIRDeviceModel> {
        @Override
        public int getItemViewLayoutId() {
            return 2131493257;
        }

        public boolean isAddItemType(OgeIRDeviceModel item, int position) {
            return item.getListType() == 3;
        }

        public void bindAddItem(ViewHolder holder, OgeIRDeviceModel model, int position) {
            holder.setText(R.id.item_name, model.getApplianceName());
            holder.setImageResource(R.id.ico, model.getSmallResId());
        }

        @Override
        public boolean isForViewType(OgeIRDeviceModel item, int position) {
            return isAddItemType(item, position);
        }

        @Override
        public void convert(ViewHolder holder, OgeIRDeviceModel model, int position) {
            bindAddItem(holder, model, position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and setupList needs those views.
        setContentWithStatusBar(2131493006);
        initViews();
        setupList();
    }

    /**
     * Passes the current device under the key "OgeCommonDeviceModel".
     */
    private void openDeviceSettings(View view) {
        Intent intent = new Intent(currentActivity, DeviceSettingActivity.class);
        intent.putExtra("OgeCommonDeviceModel", device);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Virtual devices skip the query, so their list keeps what was built before. Because this
        // runs on every resume, coming back from another screen refreshes the list.
        if (!device.isVirtualDevice()) {
            DeviceManager.queryIrAppliances(device.getDeviceID(), new ResponseCallback() {
                @Override
                public void error(RequestInfo requestInfo, ResponseInfo response) {
                    super.error(requestInfo, response);
                    Toast.makeText(currentActivity, R.string.data_load_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void success(RequestInfo requestInfo, ResponseInfo response) {
                    super.success(requestInfo, response);
                    // Local rows for this device are read before the reply is applied; they drive
                    // both the stale-row deletion and the exists check in saveOrUpdateModel.
                    List<OgeIRDeviceModel> list = DataSupport.where("deviceID=?", String.valueOf(device.getDeviceID())).find(OgeIRDeviceModel.class);
                    List<OgeIRDeviceModel> responses = (List<OgeIRDeviceModel>) response.getData();
                    // Example: local applianceIDs 5 and 9, reply 9 and 12. Row 5 is deleted; 9 is
                    // updated by deviceID and applianceID; 12 is saved by applianceID alone.
                    for (int i = 0; i < list.size(); i++) {
                        if (findByApplianceId(responses, list.get(i).getApplianceID()) == null) {
                            list.get(i).delete();
                        }
                    }
                    for (int i = 0; i < responses.size(); i++) {
                        // deviceID and listType are set before saving, so the stored rows and the
                        // shown rows both count as appliance rows of this device.
                        responses.get(i).setDeviceID(device.getDeviceID());
                        responses.get(i).setListType(2);
                        saveOrUpdateModel(list, responses.get(i));
                    }
                    // Rebuilds in the order setupList uses, with the server's appliances placed
                    // after the first header.
                    items.clear();
                    items.add(createHeaderModel(getString(R.string.ir_my_appliances_header)));
                    items.addAll(responses);
                    items.add(createHeaderModel(getString(R.string.ir_add_appliance_header)));
                    items.add(createTypeModel(7));
                    items.add(createTypeModel(6));
                    items.add(createTypeModel(2));
                    items.add(createTypeModel(1));
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void after(RequestInfo requestInfo) {
                    super.after(requestInfo);
                }

                @Override
                public void before(RequestInfo requestInfo) {
                    super.before(requestInfo);
                }

                @Override
                public void timeout(RequestInfo requestInfo) {
                    super.timeout(requestInfo);
                    // Falls back to stored rows. deviceID and listType are set only in memory, not
                    // saved, so ApplianceDelegate and the click handler treat these rows as
                    // appliances.
                    List<OgeIRDeviceModel> list = DataSupport.where("deviceID=?", String.valueOf(device.getDeviceID())).find(OgeIRDeviceModel.class);
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setDeviceID(device.getDeviceID());
                        list.get(i).setListType(2);
                    }
                    items.clear();
                    items.add(createHeaderModel(getString(R.string.ir_my_appliances_header)));
                    items.addAll(list);
                    items.add(createHeaderModel(getString(R.string.ir_add_appliance_header)));
                    items.add(createTypeModel(7));
                    items.add(createTypeModel(6));
                    items.add(createTypeModel(2));
                    items.add(createTypeModel(1));
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
