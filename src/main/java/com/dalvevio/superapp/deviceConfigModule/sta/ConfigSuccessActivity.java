/*
 * After a successful configuration, lets the user rename the new device and pick a group before
 * leaving. initData takes the device from the intent and closes the screen if it is missing. Every
 * onResume reloads the user's groups from the server, and the group row opens a popup whose choice
 * is stored in groupId. Save sends a rename if the name changed and a group move if a group was
 * chosen; the screen then closes at once without a group, or only after the move succeeds.
 */
package com.dalvevio.superapp.deviceConfigModule.sta;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.devicelist.GroupSelectPopup;
import app.ui.dialog.TipDialog;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 配网成功界面
 */
public class ConfigSuccessActivity extends BaseCompatActivity {
    NavigationBar navBar;
    EditText nameEdit;
    LinearLayout groupLayout;
    TextView groupNameView;
    Button saveButton;
    LinearLayout rootLayout;
    /**
     * Replaced on every successful group query; the group row refuses to open its popup while it
     * is empty.
     */
    private List groupList = new ArrayList<>();
    private OgeCommonDeviceModel device;
    /**
     * 0 means no group was chosen, and save then skips the move request.
     */
    private int groupId = 0;

    private void initViews() {
        navBar = (NavigationBar) findViewById(R.id.navBar);
        saveButton = (Button) findViewById(R.id.saveButton);
        nameEdit = (EditText) findViewById(R.id.nameEdit);
        groupLayout = (LinearLayout) findViewById(R.id.groupLayout);
        rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
        groupNameView = (TextView) findViewById(R.id.groupNameView);
    }

    private void bindListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        groupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
    }

    private void initData() {
        setupNavigationBar(navBar);
        device = (OgeCommonDeviceModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        if (device == null) {
            // Finishing inside onCreate makes Android skip onStart and onResume, so the group
            // query never runs without a device.
            finish();
            return;
        }
        nameEdit.setText(device.getDeviceName());
        // Puts the cursor after the current name so typing appends to it.
        nameEdit.setSelection(device.getDeviceName().length());

        //判断是否需要提示
        if (device.getDeviceMainType() == 8) {
            if (device.getDeviceSubType() == 225 || device.getDeviceSubType() == 161) {
                new TipDialog(this, device.getDeviceSubType(), getWindowManager().getDefaultDisplay().getWidth());
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_config_success);
        initViews();
        bindListeners();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queried on each resume; success clears the list before adding, so repeated resumes do
        // not pile up duplicates.
        DeviceManager.queryUserGroups(DeviceManager.getInstance().getUserId(), new ResponseCallback() {
            @Override
            public void success(final RequestInfo requestInfo, final ResponseInfo response) {
                super.success(requestInfo, response);
                List list = (List) response.getData();
                groupList.clear();
                groupList.addAll(list);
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
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                super.error(requestInfo, response);
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
            }
        });

    }

    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.saveButton:
                String oldName = device.getDeviceName();
                // Trimmed, case-insensitive comparison: old "Lamp" and typed "lamp " send no
                // rename.
                if (!nameEdit.getText().toString().trim().equalsIgnoreCase(oldName)) {
                    // The request carries the text as typed, while the success handler stores the
                    // trimmed text on the cached device.
                    device.setDeviceName(nameEdit.getText().toString());
                    // The rename is not awaited; the group move or finish below proceeds at once.
                    DeviceManager.changeHostName(device, new ResponseCallback() {

                        @Override
                        public void success(RequestInfo requestInfo,
                                            ResponseInfo response) {
                            // Updates the copy held by DeviceManager, looked up by device ID, so
                            // other screens see the new name.
                            DeviceManager.getInstance().getDevice(device.getDeviceID()).setDeviceName(nameEdit.getText().toString().trim());
                            DeviceManager.getInstance().getDevice(device.getDeviceID()).update(device.getId());
                        }
                    });
                }

                if (groupId != 0) {
                    // The screen closes only when the move succeeds; error and timeout show a
                    // toast and leave it open for another try.
                    DeviceManager.moveDeviceToGroup(device.getDeviceID(), groupId, new ResponseCallback() {
                        @Override
                        public void error(RequestInfo requestInfo,
                                          ResponseInfo response) {
                            Toast.makeText(currentActivity, R.string.H1793, Toast.LENGTH_SHORT).show();

                            super.error(requestInfo, response);
                        }

                        @Override
                        public void success(RequestInfo requestInfo,
                                            ResponseInfo response) {
                            super.success(requestInfo, response);
                            Toast.makeText(currentActivity, R.string.H1795, Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void timeout(RequestInfo requestInfo) {
                            Toast.makeText(currentActivity, R.string.H1796, Toast.LENGTH_SHORT).show();

                            super.timeout(requestInfo);
                        }

                        @Override
                        public void after(RequestInfo requestInfo) {
                            super.after(requestInfo);
                        }

                        @Override
                        public void before(RequestInfo requestInfo) {
                            super.before(requestInfo);
                        }
                    });
                } else {
                    finish();
                }
                break;
            case R.id.groupLayout:
                // Also hit when the query from onResume has not returned yet.
                if (groupList.isEmpty()) {
                    Toast.makeText(currentActivity, R.string.H5052, Toast.LENGTH_SHORT).show();
                    return;
                }
                GroupSelectPopup s = new GroupSelectPopup(currentActivity, groupList, 2);
                s.setOnGroupSelectedListener(model -> {
                    // Applied only at the next save, which then sends the move request.
                    groupId = model.getGroupId();
                    groupNameView.setText(model.getGroupName());
                });
                s.showAtLocation(rootLayout, Gravity.TOP, 0, 0);
                break;
        }
    }
}
