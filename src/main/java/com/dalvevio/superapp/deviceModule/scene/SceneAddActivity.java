/*
 * Creates or edits a user scene, with its name, message flag, optional timed run and task list,
 * and saves it through DeviceManager. setupData picks new or existing from the "OgeUserSceneModel"
 * extra; an existing scene is then queried and replaced when the response arrives. Timing and task
 * pages return results under request codes 199, 198 and 197, which onActivityResult folds into the
 * scene model and the shared tasks list. isNew and changed decide whether the right nav button
 * saves or deletes.
 */
package com.dalvevio.superapp.deviceModule.scene;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCommonTaskModel;
import com.dalvevio.data.model.OgeHybridCurtainOneModel;
import com.dalvevio.data.model.OgeHybridDeviceModel;
import com.dalvevio.data.model.OgeUserSceneModel;
import com.dalvevio.data.model.OgeUserSceneTaskModel;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.deviceModule.automation.TaskChooseActionActivity;
import com.dalvevio.superapp.deviceModule.automation.TaskChooseDeviceActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import app.ui.dialog.StyledActionSheet;
import app.util.ByteLengthValidator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import app.util3.ToastUtil;

import org.simple.eventbus.EventBus;
import com.dalvevio.superapp.R;

/**
 * Also receives checked-change events from both check boxes; onCheckedChanged tells them apart by
 * view ID.
 */
public class SceneAddActivity extends BaseCompatActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Rendered by taskAdapter and handed to the scene on save; it is edited in place, so
     * refreshTaskList must follow each change.
     */
    private final List tasks = new ArrayList<>();
    NavigationBar navBar;
    ImageView iconView;
    TextView timeText;
    TextView repeatText;
    EditText nameEdit;
    RelativeLayout timingLayout;
    RecyclerView taskList;
    RelativeLayout chooseLayout;
    CheckBox timingCheck;
    CheckBox msgCheck;
    OgeUserSceneModel scene;
    /**
     * Default 5 matches the fallback for the "SceneType" extra and picks the header icon through
     * getAlternateIconRes.
     */
    int sceneType = 5;
    private CommonAdapter taskAdapter;
    /**
     * Name the existing scene had when passed in; the name watcher compares edits against it.
     */
    private String originalName;
    private boolean isNew = false;
    /**
     * Set only by markChanged and never reset, so once true the right button stays on Save.
     */
    private boolean changed = false;

    /**
     * 检查名称长度，关闭软键盘，把输入写入模型，然后新增或更新情景。
     */
    private void validateAndSave() {
        // A too-long name returns before the model or the network is touched, leaving the page
        // open.
        if (!ByteLengthValidator.isValidLength(nameEdit.getText().toString())) {
            Toast.makeText(currentActivity, R.string.scene_name_too_long, Toast.LENGTH_SHORT).show();
            return;
        }
        hideKeyboard();
        scene.setSceneName(nameEdit.getText().toString());
        scene.setMsgEnable(msgCheck.isChecked());
        scene.setTimingEnable(timingCheck.isChecked());
        scene.setOgeUserSceneTaskModels(tasks);
        if (scene.getOgeUserSceneTaskModels() != null) {
            if (scene.getOgeUserSceneTaskModels().isEmpty()) {
            }
        }
        // before shows a progress dialog, and success, error and timeout each dismiss it.
        dalvevio.request.ResponseCallback responseCallback = new dalvevio.request.ResponseCallback() {
            @Override
            public void before(dalvevio.request.RequestInfo requestInfo) {
                showProgressDialogRes(R.string.please_wait_loading);
            }

            @Override
            public void success(dalvevio.request.RequestInfo requestInfo, dalvevio.request.ResponseInfo response) {
                dismissProgressDialog();
                // The result is unboxed as a Boolean: true closes the page and posts TRUE under
                // the "EVENT_ADD_SCENE_SUCCESS" tag for EventBus subscribers; false keeps the page
                // open with a failure toast.
                if ((Boolean) response.getResult()) {
                    ToastUtil.showToast(currentActivity, R.string.operation_succeeded);
                    finish();
                    EventBus.getDefault().post(Boolean.TRUE, "EVENT_ADD_SCENE_SUCCESS");
                } else {
                    ToastUtil.showToast(currentActivity, R.string.make_failed);
                }
            }

            @Override
            public void error(dalvevio.request.RequestInfo requestInfo, dalvevio.request.ResponseInfo response) {
                dismissProgressDialog();
                // Error code 34 gets the repeated_group_rename message; any other code shows
                // make_failed with the numeric code appended.
                if (response.getErrorCode() == 34) {
                    ToastUtil.showErrorToast(currentActivity, getString(R.string.repeated_group_rename));
                } else {
                    ToastUtil.showErrorToast(currentActivity, getString(R.string.make_failed) + response.getErrorCode());
                }

            }

            @Override
            public void timeout(dalvevio.request.RequestInfo requestInfo) {
                dismissProgressDialog();
                ToastUtil.showToast(currentActivity, R.string.op_timeout);
            }

            @Override
            public void after(dalvevio.request.RequestInfo requestInfo) {
            }
        };
        // A scene ID of 0 goes to addScene; any other ID, such as that of a loaded scene, goes to
        // sendUserScene.
        if (scene.getSceneID() == 0) {
            DeviceManager.addScene(scene, responseCallback);
        } else {
            DeviceManager.sendUserScene(scene, responseCallback);
        }

    }

    /**
     * Called by every editing path, including when a child page is opened, so opening the timing
     * or task page counts as a change even if it is then cancelled.
     */
    private void markChanged() {
        changed = true;
        updateRightButton();
    }

    private void updateRightButton() {
        // New scenes always show Save; an unchanged existing scene gets a button wired to
        // deleteScene instead. The click listener is replaced on every call.
        if (isNew || changed) {
            navBar.setRightTextAndIcon(getString(R.string.nav_save), null);
            navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    validateAndSave();
                }
            });
        } else {
            navBar.setRightTextAndIcon(getString(R.string.device_rename), null);
            navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteScene();
                }
            });
        }
    }

    /**
     * Refills the adapter's list in place, so the adapter keeps its reference; used once the
     * server copy of the scene arrives.
     */
    private void reloadTasks() {
        tasks.clear();
        tasks.addAll(scene.getOgeUserSceneTaskModels());
        refreshTaskList();
    }

    private void updateTimingView() {
        // An execute time of 0 means no time is set, so both time rows hide; otherwise they show
        // the hour-and-minute text and the repeat string.
        if (scene.getExecuteTime() == 0) {
            timeText.setVisibility(View.GONE);
            repeatText.setVisibility(View.GONE);
        } else {
            timeText.setVisibility(View.VISIBLE);
            repeatText.setVisibility(View.VISIBLE);
            timeText.setText(scene.getHourAndMinuteText());
            repeatText.setText(scene.getRepeatString(repeatText));
        }
    }

    /**
     * Runs before the name watcher is attached, so this setText is not counted as an edit.
     */
    private void populateFields() {
        nameEdit.setText(scene.getSceneName());
        timingCheck.setChecked(scene.isTimingEnable());
        msgCheck.setChecked(scene.isMsgEnable());
    }

    private void initViews() {
        // The check box IDs found here are the ones onCheckedChanged switches on.
        navBar = (NavigationBar) findViewById(R.id.navigationBar);
        iconView = (ImageView) findViewById(2131296968);
        timeText = (TextView) findViewById(2131298228);
        repeatText = (TextView) findViewById(2131298225);
        timingLayout = (RelativeLayout) findViewById(2131297640);
        taskList = (RecyclerView) findViewById(2131297681);
        chooseLayout = (RelativeLayout) findViewById(2131297492);
        timingCheck = (CheckBox) findViewById(2131296515);
        msgCheck = (CheckBox) findViewById(2131296514);
        nameEdit = (EditText) findViewById(2131296667);
    }

    private void bindListeners() {
        timingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTimingPage();
            }
        });
        chooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTaskChooser();
            }
        });
    }

    private void setupData() {
        sceneType = getIntent().getIntExtra("SceneType", 5);
        scene = (OgeUserSceneModel) getIntent().getSerializableExtra("OgeUserSceneModel");
        String sceneName = getIntent().getStringExtra("SceneName");
        // No model extra means a new scene, seeded with the passed type and the "SceneName" extra,
        // which may be null.
        if (scene == null) {
            isNew = true;
            scene = new OgeUserSceneModel();
            scene.setType(sceneType);
            navBar.setText(R.string.scene_add_title);
            scene.setSceneName(sceneName);
        } else {
            isNew = false;
            navBar.setText(R.string.scene_edit_title);
            // The query is asynchronous: originalName and sceneType come from the passed model
            // right away, and the server copy replaces scene later.
            loadScene(scene.getSceneID());
            originalName = scene.getSceneName();
            sceneType = scene.getType();
        }
        iconView.setImageResource(getAlternateIconRes(sceneType));
        populateFields();
        // The checked-change listener writes the flag into the model; the separate click listener
        // on msgCheck only marks the scene changed.
        msgCheck.setOnCheckedChangeListener(this);
        msgCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markChanged();
            }
        });
        timingCheck.setOnCheckedChangeListener(this);
        setupNavigationBar(navBar);
        updateRightButton();
        // Row titles are the device name plus the branch name when one is set; the delay line
        // reads task_no_delay for 0 and the formatted delay otherwise.
        taskAdapter = new CommonAdapter( this, 2131493277, tasks) {
            @Override
            protected void convert(ViewHolder holder, Object item, int position) {
                convertItem(holder, (OgeUserSceneTaskModel) item, position);
            }

            protected void convertItem(ViewHolder holder, OgeUserSceneTaskModel task, int position) {
                if (!TextUtils.isEmpty(task.getBarnchName())) {
                    holder.setText(2131298096, task.getDeviceName() + " " + task.getBarnchName());
                } else {
                    holder.setText(2131298096, task.getDeviceName());
                }

                holder.setText(2131297993, task.getActionDesp());
                String strDelayTime = String.format(getString(R.string.task_delay_format), task.getDelayTime());
                holder.setText(2131297991, (task.getDelayTime() == 0 ? getString(R.string.task_no_delay) : strDelayTime));
            }
        };
        taskAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View ven, RecyclerView.ViewHolder holder, int position) {
                OgeCommonTaskModel task = (OgeCommonTaskModel) tasks.get(position);
                Intent intent = new Intent(currentActivity, TaskChooseActionActivity.class);
                // The task's device is looked up first in OgeCommonDeviceModel.findByDid, then
                // through DeviceManager's instance.
                OgeCommonDeviceModel device = OgeCommonDeviceModel.findByDid(task.getDeviceID());
                if (device == null) {
                    device = DeviceManager.getInstance().getDevice(task.getDeviceID());
                }
                // For hybrid devices the task's branch, and for multi-branch switches its branch
                // name, is set on the device model before sending, so the action page works on
                // that branch.
                if (device instanceof OgeHybridDeviceModel) {
                    OgeHybridDeviceModel switchModel = (OgeHybridDeviceModel) device;
                    switchModel.setUpdateBranch(task.getBranch());
                    switchModel.setTaskBranchName(task.getBarnchName());
                } else if (device instanceof OgeHybridCurtainOneModel) {
                    OgeHybridCurtainOneModel curtion = (OgeHybridCurtainOneModel) device;
                    curtion.setUpdateBranch(task.getBranch());
                }
                intent.putExtra("OgeCommonDeviceModel", device);
                intent.putExtra("OgeCommonTaskModel", task);
                intent.putExtra("type", 2);
                intent.putExtra("business_type", 1);
                // Request 197 makes onActivityResult replace this task with the edited one.
                startActivityForResult(intent, 197);
                markChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // The only sheet entry, index 0, removes this exact task object; it is captured
                // final because the listener runs later.
                final OgeCommonTaskModel task = (OgeCommonTaskModel) tasks.get(position);
                StyledActionSheet dialog = new StyledActionSheet(currentActivity, new int[]{R.string.device_rename});
                dialog.setListener(new StyledActionSheet.ItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        if (index == 0) {
                            tasks.remove(task);
                            refreshTaskList();
                            markChanged();
                        }
                    }
                });
                dialog.show();
                // Returning true consumes the long press so no click follows.
                return true;
            }
        });
        taskList.setLayoutManager(new LinearLayoutManager(this));
        taskList.setAdapter(taskAdapter);
        refreshTaskList();

        // Only existing scenes watch the name, since a new scene already shows Save.
        if (!isNew) {
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("S=");
                    stringBuilder.append(s);
                    stringBuilder.append("lastNameString=");
                    stringBuilder.append(SceneAddActivity.this.originalName);
                    // Any name different from originalName marks the scene changed; typing back to
                    // the original does not clear the flag.
                    if (!s.toString().equals(SceneAddActivity.this.originalName)) {
                        markChanged();
                    }
                }
            });
        }
    }

    public void openTimingPage() {
        Intent it = new Intent(currentActivity, SceneAddTimingActivity.class);
        // The whole scene goes to the timing page; its period and execute time come back under
        // request 199.
        it.putExtra("OgeUserSceneModel", scene);
        startActivityForResult(it, 199);
        markChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled child pages leave the model untouched, though markChanged already ran when
        // they were opened.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 199) {
            OgeUserSceneModel returnedScene = (OgeUserSceneModel) data
                    .getSerializableExtra("OgeUserSceneModel");
            // Only period and execute time are copied from the returned scene, and timing is
            // switched on in the model.
            scene.setPeriod(returnedScene.getPeriod());
            scene.setExecuteTime(returnedScene.getExecuteTime());
            scene.setTimingEnable(true);
        } else if (requestCode == 198) {
            OgeUserSceneTaskModel task = (OgeUserSceneTaskModel) data.getSerializableExtra("OgeCommonTaskModel");
            Random r = new Random();
            // nextInt(500) gives 0 to 499, so local IDs fall between -1000 and -501; for example
            // 137 becomes -863.
            int localTaskId = r.nextInt(500) - 1000;
            task.setTaskID(localTaskId);
            tasks.add(task);
            refreshTaskList();
        } else if (requestCode == 197) {
            OgeUserSceneTaskModel task = (OgeUserSceneTaskModel) data.getSerializableExtra("OgeCommonTaskModel");
            // The returned task comes back through an Intent, so the match relies on
            // OgeUserSceneTaskModel's equals; indexOf gives -1 when none matches, which List.set
            // rejects.
            tasks.set(tasks.indexOf(task), task);
            refreshTaskList();
        }
        // Runs after every accepted result, not only timing ones.
        updateTimingView();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case 2131296514:
                scene.setMsgEnable(isChecked);
                break;
            case 2131296515:
                scene.setTimingEnable(isChecked);
                // Switching timing on with no time set seeds period -2 and the current time, so
                // the time rows have values to show.
                if (isChecked && scene.getExecuteTime() == 0) {
                    scene.setPeriod(-2);
                    scene.setExecuteTime(new Date());
                }
                updateTimingView();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must precede bindListeners and setupData, which use the views it finds.
        setContentWithStatusBar(2131493050);
        initViews();
        bindListeners();
        setupData();
    }

    public void refreshTaskList() {
        // Hides the list when empty; notifyDataSetChanged redraws from tasks, the list the adapter
        // shares.
        if (tasks.size() == 0) {
            taskList.setVisibility(View.GONE);
        } else {
            taskList.setVisibility(View.VISIBLE);
        }
        taskAdapter.notifyDataSetChanged();
    }


    public void openTaskChooser() {
        Intent intent = new Intent(currentActivity, TaskChooseDeviceActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("business_type", 1);
        // Request 198 makes onActivityResult append the chosen task with a negative local ID.
        startActivityForResult(intent, 198);
        markChanged();
    }

    /**
     * 删除当前情景，成功后关闭页面。
     */
    private void deleteScene() {
        // A successful delete closes the page.
        DeviceManager.deleteScene(scene, new dalvevio.request.ResponseCallback() {
            @Override
            public void before(dalvevio.request.RequestInfo requestInfo) {
                super.before(requestInfo);
            }

            @Override
            public void success(dalvevio.request.RequestInfo requestInfo, dalvevio.request.ResponseInfo response) {
                super.success(requestInfo, response);
                Toast.makeText(currentActivity, R.string.operation_succeeded, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void error(dalvevio.request.RequestInfo requestInfo, dalvevio.request.ResponseInfo response) {
                super.error(requestInfo, response);
                Toast.makeText(currentActivity, R.string.make_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void timeout(dalvevio.request.RequestInfo requestInfo) {
                super.timeout(requestInfo);
                Toast.makeText(currentActivity, R.string.op_timeout, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void after(dalvevio.request.RequestInfo requestInfo) {
                super.after(requestInfo);
            }
        });
    }

    private void loadScene(int sceneID) {
        // On success the fetched model replaces scene entirely, and the timing rows, check boxes
        // and task list are reloaded from it.
        DeviceManager.querySceneDetail(sceneID, new dalvevio.request.ResponseCallback() {
            @Override
            public void before(dalvevio.request.RequestInfo requestInfo) {
                super.before(requestInfo);
            }

            @Override
            public void success(dalvevio.request.RequestInfo requestInfo, dalvevio.request.ResponseInfo response) {
                super.success(requestInfo, response);
                OgeUserSceneModel s = (OgeUserSceneModel) response.getResult();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("OgeUserSceneModel=");
                stringBuilder.append(s.toString());

                scene = s;
                updateTimingView();
                // Once the check listeners are set, these calls also run onCheckedChanged, so
                // timing enabled with no execute time gets the default period and current time.
                timingCheck.setChecked(scene.isTimingEnable());
                msgCheck.setChecked(scene.isMsgEnable());
                reloadTasks();
            }

            @Override
            public void error(dalvevio.request.RequestInfo requestInfo, dalvevio.request.ResponseInfo response) {
                super.error(requestInfo, response);
                // Failures only show a toast with the error code appended, and the passed model
                // stays in use.
                ToastUtil.showMessageToast(currentActivity, getString(R.string.data_load_failed) + response.getErrorCode());
            }

            @Override
            public void timeout(dalvevio.request.RequestInfo requestInfo) {
                super.timeout(requestInfo);
                ToastUtil.showMessageToast(currentActivity, getString(R.string.data_load_timeout));
            }

            @Override
            public void after(dalvevio.request.RequestInfo requestInfo) {
                super.after(requestInfo);
            }
        });
    }
}
