/*
 * Screen for creating or editing one automation: a trigger condition on a main device, an
 * effective time window with a repeat period, a message-enable flag, and a list of tasks. The
 * intent's "mode" extra picks create (1) or edit, and edit mode fetches the full automation from
 * the server through DeviceManager.queryAutomationDetail before filling the views. Row clicks
 * launch chooser activities for results under request codes 1 to 4, and onActivityResult copies
 * what comes back into automationModel or taskModels, then refreshes the matching section. The
 * right button on the navigation bar validates the model, proposes a name in an input dialog and
 * sends the model to the server. automationModel and taskModels are the shared state; the task
 * adapter reads taskModels directly.
 */
package com.dalvevio.superapp.deviceModule.automation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeAutomationModel;
import com.dalvevio.data.model.OgeAutomationTaskModel;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCommonTaskModel;
import com.dalvevio.data.model.OgeHybridDeviceModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import app.util.ByteLengthValidator;
import app.util.StringChecker;

import dialog.InputDialog;
import app.ui.dialog.StyledActionSheet;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.util3.ToastUtil;

public class AutomationEditActivity extends BaseCompatActivity {

    NavigationBar navigationBar;
    RelativeLayout deviceLayout;
    ImageView deviceIcon;
    RelativeLayout conditionLayout;
    RelativeLayout taskLayout;
    RecyclerView taskList;
    CheckBox msgEnableCheckBox;
    RelativeLayout timePeriodLayout;
    TextView repeatText;
    TextView timeText;
    TextView mainDeviceText;
    TextView conditionDescText;
    TextView conditionHintText;
    TextView taskEmptyHintText;

    private int mode;// 1: create, otherwise edit
    /**
     * Working copy of the automation; edited field by field from chooser results, and replaced as
     * a whole by the server response in edit mode.
     */
    private OgeAutomationModel automationModel;
    /**
     * Final and handed to the task adapter, so it is only changed in place and refreshTaskList
     * must follow each change for the rows to update.
     */
    private final List<OgeAutomationTaskModel> taskModels = new ArrayList<>();
    private CommonAdapter taskAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_automation_edit);

        // Runs first because both later calls dereference the view fields it assigns.
        initViews();
        bindClickListeners();
        initData();
    }

    private void initViews() {
        navigationBar = findViewById(R.id.navigationBar);
        deviceLayout = findViewById(R.id.deviceLayout);
        deviceIcon = findViewById(R.id.deviceIcon);
        conditionLayout = findViewById(R.id.conditionLayout);
        taskLayout = findViewById(R.id.taskLayout);
        taskList = findViewById(R.id.taskList);
        msgEnableCheckBox = findViewById(R.id.msgEnableCheckBox);
        timePeriodLayout = findViewById(R.id.timePeriodLayout);
        repeatText = findViewById(R.id.repeatText);
        mainDeviceText = findViewById(R.id.deviceName);
        conditionDescText = findViewById(R.id.actionName);
        conditionHintText = findViewById(R.id.conditionHintText);
        taskEmptyHintText = findViewById(R.id.taskEmptyHintText);
        timeText = findViewById(R.id.timeText);
    }

    @SuppressLint("NonConstantResourceId")
    public void onViewClicked(View view) {
        // Shared by the device, condition and task rows; the branch is picked by the clicked
        // view's id.
        int id = view.getId();
        if (id == R.id.deviceLayout) {
            // type 1 marks a condition pick; the chosen device and action come back under request
            // code 2.
            Intent intent = new Intent(this, TaskChooseDeviceActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("business_type", 2);
            startActivityForResult(intent, 2);
        } else if (id == R.id.conditionLayout) {
            //choose action
            Intent intent = new Intent(this, TaskChooseActionActivity.class);
            // The device is looked up by did first, then in DeviceManager's cache; if neither
            // finds it, it counts as deleted and no chooser opens.
            OgeCommonDeviceModel dev = OgeCommonDeviceModel.findByDid(automationModel.getMainDeviceID());
            OgeCommonDeviceModel deviceModel = (dev == null) ? DeviceManager.getInstance().getDevice(automationModel.getMainDeviceID()) : dev;
            if (deviceModel == null) {
                Toast.makeText(currentActivity, R.string.dev_deleted, Toast.LENGTH_SHORT).show();
                return;
            }
            // The current condition is rebuilt as a task model so the action chooser opens
            // pre-filled with it.
            OgeCommonTaskModel task = new OgeCommonTaskModel();
            task.setCondition(true);
            task.setDeviceID(automationModel.getMainDeviceID());
            task.setDeviceName(automationModel.getMainDeviceName());
            task.setActionType(automationModel.getConditionType());
            task.setActionContent(automationModel.getConditionContent());
            task.setActionDesp(automationModel.getConditionDesp());
            task.setActionStateJson(automationModel.getConditionStateJson());

            // A non-zero branch marks a mix device, and the device model's name is overwritten
            // with the stored condition device name before being passed on.
            if (automationModel.getBranch() != 0) {
                task.setMixDevice(true);
                deviceModel.setDeviceName(task.getDeviceName());
            }
            task.setBranch(automationModel.getBranch());
            task.setBarnchName(automationModel.getBarnchName());


            intent.putExtra("OgeCommonDeviceModel", deviceModel);
            intent.putExtra("OgeCommonTaskModel", task);
            intent.putExtra("type", 1);
            intent.putExtra("business_type", 2);

            // Same request code as the device pick, so both results are handled by the condition
            // branch of onActivityResult.
            startActivityForResult(intent, 2);
        } else if (id == R.id.taskLayout) {
            // Tasks are capped at 8; with 8 already listed a toast names the limit and no chooser
            // opens.
            if (taskModels != null && taskModels.size() >= 8) {
                showToast(String.format(getString(com.dalvevio.superapp.R.string.choose_task_count_max), 8));
                return;
            }
            Intent intent = new Intent(this, TaskChooseDeviceActivity.class);
            // type 2 marks a task pick; the new task comes back under request code 3.
            intent.putExtra("type", 2);
            intent.putExtra("business_type", 2);
            startActivityForResult(intent, 3);
        }
    }

    private void initOptionalViews() {
    }

    private void bindClickListeners() {
        deviceLayout.setOnClickListener(this::onViewClicked);
        taskLayout.setOnClickListener(this::onViewClicked);
        conditionLayout.setOnClickListener(this::onViewClicked);

        timePeriodLayout.setOnClickListener(this::onTimePeriodRowClick);
    }


    private void initData() {
        setupNavigationBar(navigationBar);
        navigationBar.setOnDrawableRightClickListener(this::onNavigationRightClick);

        // Without the extra the screen defaults to create mode.
        mode = getIntent().getIntExtra("mode", 1);

        automationModel = (OgeAutomationModel) getIntent().getSerializableExtra("OgeAutomationModel");
        // With no model passed, a fresh one is used with messages enabled.
        if (automationModel == null) {
            automationModel = new OgeAutomationModel();
            automationModel.setMsgEnable(true);
        }

        if (mode == 1) {
            //add
            navigationBar.setText(getString(com.dalvevio.superapp.R.string.gw_add_automation_title));//创建自动化
            // New automations get period -2 and a window from today's zero second to tomorrow's,
            // which refreshTimePeriodView shows as the bare time title; the condition row stays
            // hidden until a condition is chosen.
            automationModel.setPeriod(-2);
            automationModel.setStartTime(OgeAutomationModel.getTodayZeroSecond());
            automationModel.setEndTime(OgeAutomationModel.getTomorrowZeroSecond());
            conditionLayout.setVisibility(View.GONE);
        } else {
            //edit
            navigationBar.setText(getString(com.dalvevio.superapp.R.string.gw_edit_automation_title));
            conditionLayout.setVisibility(View.VISIBLE);
            // Asynchronous; until its response arrives the views show the model taken from the
            // intent.
            loadAutomation();
        }

        initOptionalViews();

        refreshTimePeriodView();

        // Each row binds one task from taskModels; a tap reopens the action chooser for it and a
        // long press offers deletion.
        taskAdapter = new CommonAdapter<OgeAutomationTaskModel>(AutomationEditActivity.this, R.layout.item_automation_task, taskModels) {

            @Override
            protected void convert(ViewHolder holder, OgeAutomationTaskModel taskModel, int position) {
                bindTaskItem(holder, taskModel, position);
            }

            private void bindTaskItem(ViewHolder holder, OgeAutomationTaskModel taskModel, int position) {
                // A branch name, when present, follows the device name after a space.
                if (!TextUtils.isEmpty(taskModel.getBarnchName())) {
                    holder.setText(R.id.deviceName, taskModel.getDeviceName() + " " + taskModel.getBarnchName());
                } else {
                    holder.setText(R.id.deviceName, taskModel.getDeviceName());
                }

                // Branch 0, a null description, or one already containing "Immediately" shows the
                // plain description; other tasks are prefixed, e.g. delay 5 with "On" gives "Delay
                // 5 second On", and delay 0 gives "Immediately On".
                if (taskModel.getBranch() == 0 || taskModel.getActionDesp() == null || taskModel.getActionDesp().contains("Immediately")) {
                    holder.setText(R.id.actionName, taskModel.getActionDesp());
                } else {
                    if (taskModel.getDelayTime() != 0) {
                        holder.setText(R.id.actionName, "Delay " + taskModel.getDelayTime() + " second " + taskModel.getActionDesp());
                    } else {
                        holder.setText(R.id.actionName, "Immediately " + taskModel.getActionDesp());
                    }
                }

                OgeCommonDeviceModel task = DeviceManager.getInstance().getDevice(taskModel.getDeviceID());
                // The icon is only loaded when the device is still known; otherwise the image view
                // is left untouched.
                if (task != null) {
                    ((RequestBuilder) Glide
                            .with(mContext)
                            .load(task.getDeviceIconUri())
                            .error(R.drawable.ic_linknode_default))
                            .into((ImageView) holder.getView(R.id.deviceIcon));
                }

                holder.setOnClickListener(R.id.actionLayout, (View v) -> openTaskChooser(taskModel, v));

                holder.setOnLongClickListener(R.id.actionLayout, (View v) -> onTaskLongClick(taskModel, v));
            }

            private boolean onTaskLongClick(OgeAutomationTaskModel taskModel, View v) {
                StyledActionSheet actionSheet = new StyledActionSheet(currentActivity, new int[]{R.string.delete});
                // The sheet lists only Delete, so index 0 is the one choice that removes the task.
                actionSheet.setListener((int index) -> removeTask(taskModel, index));
                actionSheet.show();
                return true;
            }

            private void removeTask(OgeAutomationTaskModel taskModel, int index) {
                if (index == 0) {
                    // remove(Object) drops the first list element equal to this task.
                    taskModels.remove(taskModel);
                    refreshTaskList();
                }
            }

            private void openTaskChooser(OgeAutomationTaskModel model, View v) {
                Intent intent = new Intent(currentActivity, TaskChooseActionActivity.class);
                OgeCommonDeviceModel deviceModel = DeviceManager.getInstance().getDevice(model.getDeviceID());
                if (deviceModel == null) {
                    Toast.makeText(mContext, R.string.dev_deleted, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Hybrid devices are told which branch is being edited before the chooser receives
                // them.
                if (deviceModel instanceof OgeHybridDeviceModel) {
                    OgeHybridDeviceModel mode = (OgeHybridDeviceModel) deviceModel;
                    mode.setUpdateBranch(model.getBranch());
                }

                intent.putExtra("OgeCommonDeviceModel", deviceModel);
                intent.putExtra("OgeCommonTaskModel", model);
                intent.putExtra("type", 2);
                intent.putExtra("business_type", 2);
                // Request code 4 makes onActivityResult replace this task at its current position.
                startActivityForResult(intent, 4);
            }
        };
        taskList.setLayoutManager(new LinearLayoutManager(this));
        taskList.setAdapter(taskAdapter);
        refreshTaskList();
        // Long press on the condition row offers clearing the condition.
        conditionLayout.setOnLongClickListener((View v) -> showConditionMenu(v));

        // setChecked runs before the listener is attached, so the initial value is not written
        // back; later toggles write straight into automationModel.
        msgEnableCheckBox.setChecked(automationModel.isMsgEnable());
        msgEnableCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                automationModel.setMsgEnable(isChecked);
            }
        });
    }

    private boolean showConditionMenu(View v) {
        StyledActionSheet actionSheet = new StyledActionSheet(currentActivity, new int[]{R.string.delete});
        actionSheet.setListener((int index) -> onClearConditionChoice(index));
        actionSheet.show();
        // Returning true consumes the long press so no click follows it.
        return true;
    }

    private void onNavigationRightClick(View v) {
        saveAutomation();
    }

    private void onTimePeriodRowClick(View v) {
        openTimePeriodEditor();
    }

    private void onClearConditionChoice(int index) {
        // Only the single Delete entry clears; refreshConditionView then hides the row if the
        // model now reports a negative condition type.
        if (index == 0) {
            automationModel.clearCondition();
            refreshConditionView();
        }
    }

    private void saveAutomation() {
        // Saving needs at least one task and a condition, meaning a condition type of 0 or more.
        if (taskModels.size() == 0) {
            Toast.makeText(currentActivity, R.string.gw_least_one_task_automation, Toast.LENGTH_SHORT).show();
            return;
        }
        if (automationModel.getConditionType() < 0) {
            Toast.makeText(currentActivity, R.string.gw_least_one_condition_automation, Toast.LENGTH_SHORT).show();
            return;
        }
        // The model receives the live task list, which the request then carries.
        automationModel.setOgeAutomationTaskModels(taskModels);
        final InputDialog dialog = new InputDialog(this);
        // A name is generated when none exists or the automation id is 0: condition description, a
        // dash, then the first task's description.
        if (TextUtils.isEmpty(automationModel.getName()) || automationModel.getAutomationID() == 0) {
            String name = automationModel.getConditionDesp() + "-" + taskModels.get(0).getActionDesp();
            if (taskModels.size() > 1) {
            }
            // Names containing Chinese are cut to 9 characters and others to 32; e.g. a
            // 40-character Latin name keeps its first 32, while a 5-character Chinese name stays
            // whole.
            if (StringChecker.containsChinese(name) && name.length() > 9) {
                name = name.substring(0, 9);
            } else if (name.length() > 32) {
                name = name.substring(0, 32);
            }
            automationModel.setName(name);
        }
        // The dialog is pre-filled with the stored or generated name; the edited text must pass
        // the byte-length check before anything is sent.
        dialog.getInputView().setText(automationModel.getName());
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ByteLengthValidator.isValidLength(dialog.getText())) {
                    Toast.makeText(currentActivity, R.string.gw_automation_name_length_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Progress shows before the request; each of the success, error and timeout paths
                // dismisses it.
                showProgressDialogRes(R.string.request_doing);
                automationModel.setName(dialog.getText().toString().trim());
                dialog.dismiss();
                ResponseCallback callback = new ResponseCallback() {

                    @Override
                    public void success(RequestInfo requestInfo, ResponseInfo response) {
                        dismissProgressDialog();
                        // The response data is read as a Boolean; only true counts as saved and
                        // closes the screen, false leaves the user on it to retry.
                        boolean isOk = (Boolean) response.getData();
                        if (isOk) {
                            ToastUtil.showToast(currentActivity, R.string.gw_save_auto_success);
                            finish();
                        } else {
                            ToastUtil.showToast(currentActivity, R.string.gw_save_auto_fail);
                        }
                    }


                    @Override
                    public void error(RequestInfo requestInfo, ResponseInfo response) {
                        super.error(requestInfo, response);
                        AutomationEditActivity.this.dismissProgressDialog();
                        // Code 34 gets the maximum-count message; any other code is appended to
                        // the generic failure text.
                        if (response.getCode() == 34) {
                            ToastUtil.showToastMessage(AutomationEditActivity.this.currentActivity, AutomationEditActivity.this.getString(R.string.gw_auto_count_max));
                        } else {
                            ToastUtil.showToastMessage(AutomationEditActivity.this.currentActivity, AutomationEditActivity.this.getString(R.string.gw_save_auto_fail) + response.getCode());
                        }
                    }

                    @Override
                    public void timeout(RequestInfo requestInfo) {
                        dismissProgressDialog();
                        ToastUtil.showTimeoutToast(currentActivity, R.string.gw_save_auto_timeout);
                        super.timeout(requestInfo);
                    }
                };
                // Create mode enables the new automation and uses saveAutomation; edit mode uses
                // sendAutomation.
                if (mode == 1) {
                    automationModel.setEnable(true);
                    DeviceManager.saveAutomation(automationModel, callback);
                } else {
                    DeviceManager.sendAutomation(automationModel, callback);
                }
            }
        });
    }

    private void refreshConditionView() {
        // Both the row and the hint follow whether a condition exists; the texts and icon below
        // are filled either way.
        if (automationModel.getConditionType() < 0) {
            conditionLayout.setVisibility(View.GONE);
            conditionHintText.setVisibility(View.GONE);
        } else {
            conditionLayout.setVisibility(View.VISIBLE);
            conditionHintText.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(automationModel.getBarnchName())) {
            mainDeviceText.setText(automationModel.getMainDeviceName() + " " + automationModel.getBarnchName());
        } else {
            mainDeviceText.setText(automationModel.getMainDeviceName());
        }
        conditionDescText.setText(automationModel.getConditionDesp());
        // The icon only loads when the main device is still in DeviceManager's cache.
        OgeCommonDeviceModel deviceModel = DeviceManager.getInstance().getDevice(automationModel.getMainDeviceID());
        if (deviceModel != null) {
            ((RequestBuilder) Glide
                    .with(this)
                    .load(deviceModel.getDeviceIconUri())
                    .error(R.drawable.ic_linknode_default))
                    .into((ImageView) conditionLayout.findViewById(R.id.deviceIcon));
        }
    }

    public void refreshTaskList() {
        // List and hint are shown or hidden together, based only on whether any task exists.
        if (taskModels.size() == 0) {
            taskList.setVisibility(View.GONE);
            taskEmptyHintText.setVisibility(View.GONE);
        } else {
            taskList.setVisibility(View.VISIBLE);
            taskEmptyHintText.setVisibility(View.VISIBLE);
        }
        // Needed after every change to taskModels, because the adapter reads that same list.
        taskAdapter.notifyDataSetChanged();
    }

    private void refreshTimePeriodView() {
        repeatText.setText(automationModel.getRepeatString(repeatText));
        // The whole-day default window is checked against today's values at the time of the call,
        // and shows just the time title.
        if (automationModel.getStartTime() == OgeAutomationModel.getTodayZeroSecond() && automationModel.getEndTime() == OgeAutomationModel.getTomorrowZeroSecond()) {
            timeText.setText(R.string.title_time);
        } else {
            String startTime = OgeAutomationModel.getTimeFormatString(automationModel.getStartTime());
            String endTime = OgeAutomationModel.getTimeFormatString(automationModel.getEndTime());
            // The formatted strings are compared lexically to detect a window crossing midnight;
            // with zero-padded times, "22:00" against "06:00" compares greater and picks the
            // cross-day pattern.
            if (startTime.compareTo(endTime) > 0) {
                // start after end: the period runs into the next day
                timeText.setText(String.format("%s%s", getString(R.string.title_time), String.format(getString(R.string.time_cross_day_pattern), startTime, endTime)));
            } else {
                timeText.setText(String.format("%s%s", getString(R.string.title_time), String.format(getString(R.string.time_same_day_pattern), startTime, endTime)));
            }
        }
    }

    /**
     * Opens the editor for the automation's effective time period.
     */
    public void openTimePeriodEditor() {
        // The result returns under request code 1, and only start time, end time and period are
        // copied back.
        Intent intent = new Intent(this, AutomationEffectiveTimePeriodActivity.class);
        intent.putExtra("OgeAutomationModel", automationModel);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so data is only read when the chooser reported RESULT_OK.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 1) {
            // Time-period result: the three time fields are copied into the working model rather
            // than replacing it.
            OgeAutomationModel model = (OgeAutomationModel) data.getSerializableExtra("OgeAutomationModel");
            automationModel.setStartTime(model.getStartTime());
            automationModel.setEndTime(model.getEndTime());
            automationModel.setPeriod(model.getPeriod());
            refreshTimePeriodView();
        } else if (requestCode == 2) {
            OgeCommonTaskModel taskModel = (OgeCommonTaskModel) data.getSerializableExtra("OgeCommonTaskModel");
            // Condition result: the returned task's device and action become the automation's main
            // device and condition.
            automationModel.setMainDeviceID(taskModel.getDeviceID());
            automationModel.setMainDeviceName(taskModel.getDeviceName());
            automationModel.setConditionType(taskModel.getActionType());
            automationModel.setConditionDesp(taskModel.getActionDesp());
            automationModel.setConditionContent(taskModel.getActionContent());
            automationModel.setConditionStateJson(taskModel.getActionStateJson());
            // The mix flag is only set here, never cleared by a result without it.
            if (taskModel.isMixDevice()) {
                automationModel.setMixDevice(true);
            }

            automationModel.setBranch(taskModel.getBranch());
            automationModel.setBarnchName(taskModel.getBarnchName());

            refreshConditionView();
        } else if (requestCode == 3) {
            OgeAutomationTaskModel taskModel = (OgeAutomationTaskModel) data.getSerializableExtra("OgeCommonTaskModel");
            // nextInt(500) yields 0 to 499, so a new task gets a temporary id from -1000 to -501.
            int taskID = new Random().nextInt(500) - 1000;
            taskModel.setTaskID(taskID);
            taskModels.add(taskModel);
            refreshTaskList();
        } else if (requestCode == 4) {
            OgeAutomationTaskModel newTask = (OgeAutomationTaskModel) data.getSerializableExtra("OgeCommonTaskModel");
            // The returned task is a different instance, so indexOf finds the old entry through
            // equals and set replaces it at the same position.
            taskModels.set(taskModels.indexOf(newTask), newTask);
            refreshTaskList();
        }
    }


    private void loadAutomation() {
        ResponseCallback callback = new ResponseCallback() {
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
                ToastUtil.showToast(currentActivity, R.string.gw_auto_load_fail);
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                super.success(requestInfo, response);
                // On success the response model replaces automationModel entirely, then every
                // section is redrawn and the task list is refilled in place.
                automationModel = (OgeAutomationModel) response.getData();
                refreshTimePeriodView();
                refreshConditionView();
                msgEnableCheckBox.setChecked(automationModel.isMsgEnable());
                taskModels.clear();
                taskModels.addAll(automationModel.getOgeAutomationTaskModels());
                refreshTaskList();
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                ToastUtil.showToast(currentActivity, R.string.gw_auto_load_timeout);
            }
        };
        // Details are requested by the id of the model passed in the intent.
        DeviceManager.queryAutomationDetail(automationModel.getAutomationID(), callback);
    }
}
