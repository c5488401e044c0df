/*
 * Shows the branches of one device, passed under "OgeCommonDeviceModel", as selectable items and
 * forwards the tapped branch to TaskChooseActionActivity. loadDevice reads the device, type,
 * business type and optional branch names from the intent, then builds the items with
 * getBranchItems. If there is no device, the activity finishes at once. A RESULT_OK from the
 * action screen (request code 3) is passed straight back to the caller before this screen
 * finishes.
 */
package com.dalvevio.superapp.deviceModule.automation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.devicelist.DevicePickerAdapter;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.OgeHybridDeviceModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class TaskChooseForMixDeviceActionActivity extends BaseCompatActivity implements DevicePickerAdapter.OnDeviceClickListener {

    NavigationBar navBar;
    TextView nameText;
    TextView subtitleText;
    RecyclerView recyclerView;
    DevicePickerAdapter adapter;
    List<OgeCommonDeviceModel> deviceList = new ArrayList<>();
    OgeCommonDeviceModel device;
    private int type;
    /**
     * This stays null when the launching intent has no "branckNames" extra, and it is passed as it
     * is to getHybridDeviceTaskItem.
     */
    private List branchNames;
    private int businessType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentWithStatusBar(R.layout.activity_task_choose_for_mix_device);
        initViews();
        loadDevice();
    }

    private void initViews() {
        navBar = (NavigationBar) findViewById(R.id.navBar);
        nameText = (TextView) findViewById(R.id.tv_title);
        subtitleText = (TextView) findViewById(R.id.notTriggerDevice_component);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
    }

    /**
     * A switch model yields branch items only when getMutilSwitchAttr() is above 1. One with a
     * value of 1 or less falls through to the hybrid check. A device that matches neither gets an
     * empty list, so the screen shows no rows.
     */
    private List getBranchItems(OgeCommonDeviceModel common) {
        if (common instanceof OgeSwitchModel) {
            OgeSwitchModel model = (OgeSwitchModel) common;
            if (model.getMutilSwitchAttr() > 1) {
                return model.getHybridDeviceTaskItem(common, this.branchNames);
            }
        }
        if (common instanceof OgeHybridDeviceModel) {
            return ((OgeHybridDeviceModel) common).getHybridDeviceTaskItem(common, this.branchNames);
        }
        return new ArrayList();
    }

    private void loadDevice() {
        device = (OgeCommonDeviceModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        type = getIntent().getIntExtra("type", 1);
        businessType = getIntent().getIntExtra("business_type", 1);
        if (getIntent().getSerializableExtra("branckNames") != null)
            branchNames = (List) getIntent().getSerializableExtra("branckNames");
        // This check comes after the extras are read but before device is dereferenced.
        if (device == null) {
            finish();
            return;
        }
        deviceList.addAll(getBranchItems(device));
        nameText.setText(device.getDeviceName());
        // Type 1 also shows the subtitle view. Other types only change the navigation bar text.
        if (type == 1) {
            subtitleText.setVisibility(View.VISIBLE);
            navBar.setText(getString(R.string.pt_trigger));
        } else {
            navBar.setText(getString(R.string.task_execute_title));
        }
        setupNavigationBar(navBar);
        navBar.setRightVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DevicePickerAdapter(this, deviceList, this, false, true);
        adapter.setShowSwitch(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (3 == requestCode && Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onDeviceClick(OgeCommonDeviceModel common) {
        // This uses the same checks as the device list screen: offline state 2 is refused, and for
        // linkages the user needs a relation whose user type is not 2.
        if (common.getOnLineState() == 2) {
            Toast.makeText(currentActivity, common.getDeviceName() + " " + getString(R.string.is_offline), Toast.LENGTH_SHORT).show();
            return;
        }
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(common.getDeviceID(), DeviceManager.getInstance().getUserId());
        if (businessType == 2 && (deviceOfUser == null || deviceOfUser.getUserType() == 2)) {
            Toast.makeText(currentActivity, R.string.not_guest, Toast.LENGTH_SHORT).show();
            return;
        }
        // Every branch goes to the single-device action screen with the same type and business
        // type this screen received.
        Intent intent = new Intent(this, TaskChooseActionActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("business_type", businessType);
        intent.putExtra("OgeCommonDeviceModel", common);
        startActivityForResult(intent, 3);
    }
}
