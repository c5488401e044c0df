/*
 * Creates a new user group or edits an existing one, setting its name and the devices it contains.
 * Editing uses the OgeUserGroupModel extra. Adding builds a fresh group from the GROUP_NAME extra.
 * Every device from DeviceManager is listed, and its checked flag is preset from the group's ID.
 * Saving checks the name's byte length and collects the checked devices. It then calls
 * saveUserGroup when the group ID is 0, or sendUserGroup otherwise. Success syncs devices when
 * auto refresh is off and closes the screen.
 */
package com.dalvevio.superapp.deviceModule.group;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.devicelist.DevicePickerAdapter;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;

import app.util.ByteLengthValidator;

import app.sync.DeviceSyncScheduler;

import app.util3.ToastUtil;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class GroupEditActivity extends BaseCompatActivity {
    NavigationBar navigationBar;
    RecyclerView recyclerView;
    EditText nameInput;
    private String groupName;
    private OgeUserGroupModel group;
    private DevicePickerAdapter deviceAdapter;
    /**
     * Selection lives in each device model's checked flag, so taps and saveGroup read the same
     * state without a separate selection set.
     */
    private List<OgeCommonDeviceModel> allDevices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_group_edit);
        initViews();
        loadGroup();
    }

    /**
     * Initialize view references found in the activity_group_edit layout.
     */
    private void initViews() {
        navigationBar = findViewById(R.id.act_group_list_nb);
        recyclerView = findViewById(R.id.act_group_edit_rv);
        nameInput = findViewById(R.id.id_act_group_edit_name_et);
    }

    private void loadGroup() {
        groupName = getIntent().getStringExtra("GROUP_NAME");

        // A model extra takes precedence; GROUP_NAME is only used to name a freshly built group.
        group=(OgeUserGroupModel) getIntent().getSerializableExtra("OgeUserGroupModel");
        if(group==null){
            group=new OgeUserGroupModel();
            group.setGroupName(groupName);
            // The title tells adding apart from editing.
            navigationBar.setText(R.string.ca_100025);
        }else {
            navigationBar.setText(R.string.gc_03);
        }
        nameInput.setText(group.getGroupName());
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });

      navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveGroup();
            }
        });
        allDevices=DeviceManager.getInstance().getDevices();
        deviceAdapter = new DevicePickerAdapter(this,allDevices, new DevicePickerAdapter.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(OgeCommonDeviceModel deviceModel) {
                // A tap only flips the model's flag; the saved selection is read back from these
                // flags in saveGroup.
                deviceModel.setChecked(!deviceModel.isChecked());
            }
        },true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(deviceAdapter);
        // Flags are reset on every open. For a group with ID 0, all devices start unchecked.
        // Otherwise only devices whose group ID equals this group's are checked. For group 5 and
        // devices in groups 5, 3, 5 that gives checked, unchecked, checked.
        for(int i=0;i<allDevices.size();i++){
            if(group.getGroupId()==0){
                allDevices.get(i).setChecked(false);
            }else if(group.getGroupId()==allDevices.get(i).getGroupID()) {
                allDevices.get(i).setChecked(true);
            }else{
                allDevices.get(i).setChecked(false);
            }
        }
        deviceAdapter.notifyDataSetChanged();
    }

    private void saveGroup() {
        // The byte-length check runs on the untrimmed text; trimming happens only when the name is
        // stored below.
        if(!ByteLengthValidator.isValidLength(nameInput.getText().toString())){
            Toast.makeText(currentActivity, R.string.gc_33, Toast.LENGTH_SHORT).show();
            return;
        }
        List<OgeCommonDeviceModel> deviceModels=new ArrayList<>();
        // Indexes allDevices by adapter count, which assumes the adapter shows exactly that list.
        for(int i=0;i<deviceAdapter.getItemCount();i++){
            if(allDevices.get(i).isChecked()){
                deviceModels.add(allDevices.get(i));
            }
        }

        group.setGroupName(nameInput.getText().toString().trim());
        group.setDeviceModels(deviceModels);
        // The same checked list sets both the device models and the device IDs, so the two stay
        // consistent.
        group.setDeviceIds(deviceModels);
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                // A manual sync runs only when automatic refresh is off, so local device data
                // reflects the new grouping before the screen closes.
                if(!DeviceManager.getInstance().isAutoRefresh()){
                    DeviceSyncScheduler.syncDevices();
                }
                finish();
            }
            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                // Error code 34 gets its own message; any other code is appended to a generic
                // message, e.g. code 12 shows the me_07 text followed by 12.
                if(response.getCode()==34){
                    ToastUtil.showToast(currentActivity,getString(R.string.gc_48));
                }else{
                    ToastUtil.showToast(currentActivity,getString(R.string.me_07)+response.getCode());
                }
            }

            @Override
            public void before(RequestInfo requestInfo) {
            }

            @Override
            public void after(RequestInfo requestInfo) {
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                ToastUtil.showToast(currentActivity,R.string.me_16);
            }
        };
        // Group ID 0 marks a group that has never been saved, so it is created; any other ID
        // updates the existing group.
        if(group.getGroupId()==0){
            DeviceManager.saveUserGroup(group,  callback);
        }else{
            DeviceManager.sendUserGroup(group,  callback);
        }
    }
}
