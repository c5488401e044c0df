/*
 * Lets the user pick one action or condition for a device in a task and returns it inside the task
 * model. initData reads the device and task from the intent and fills actions from the device. It
 * builds a MultiItemTypeAdapter with ActionItemDelegate plus at most one special delegate chosen
 * by device type, and in edit mode restores the saved selection. In action mode, IR-capable
 * switches load code sets asynchronously, and each answer appends a row through applyIrCodeSet.
 * Config screens report back through onActivityResult, keyed by request codes 4 to 8.
 * confirmSelection copies the last checked row into taskModel and finishes with RESULT_OK.
 */
package com.dalvevio.superapp.deviceModule.automation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.api.ApiSettings;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.bean.BaseIRCodeResultBean;
import com.dalvevio.data.bean.FanActionState;
import com.dalvevio.data.bean.GetInfraredCodeSetInfoBean;
import com.dalvevio.data.bean.HybridActionState;
import com.dalvevio.data.bean.OgeDeviceActionBean;
import com.dalvevio.data.model.OgeAutomationTaskModel;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCommonTaskModel;
import com.dalvevio.data.model.OgeFenmeVanModel;
import com.dalvevio.data.model.OgeFanModel;
import com.dalvevio.data.model.OgeHybridCurtainOneModel;
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadModel;
import com.dalvevio.data.model.OgeHybridDeviceModel;
import com.dalvevio.data.model.OgeHybridSw08Model;
import com.dalvevio.data.model.OgeHybridTouchDimmingTwoModel;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeLightHybridModel;
import com.dalvevio.data.model.OgeLightPanelModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeUserSceneTaskModel;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.deviceModule.ir.bean.ACActionJsonBean;
import com.dalvevio.superapp.deviceModule.ir.bean.FANModel;
import com.dalvevio.superapp.deviceModule.ir.bean.IRContentBean;
import com.dalvevio.superapp.deviceModule.ir.bean.TVModel;
import com.dalvevio.superapp.deviceModule.scene.TaskAddDelayActivity;
import com.dalvevio.superapp.view.LightMoveActionBar;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import app.aircon.ACState;
import app.util.SharedPrefsUtils;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import com.dalvevio.superapp.R;

public class TaskChooseActionActivity extends BaseCompatActivity {
    NavigationBar navigationBar;
    TextView titleText;
    RecyclerView recyclerView;
    RelativeLayout delayLayout;
    TextView delayHint;
    TextView delayText;
    RelativeLayout popupAnchor;
    MultiItemTypeAdapter adapter;
    int mode = 1; //1:add  2:edit
    int type;  //type:1 if condition (Only IF task) 2：dosomething(IF or IF/ELSE tasks)
    OgeCommonDeviceModel deviceModel;
    OgeCommonTaskModel taskModel;  //Task details
    /**
     * Holds the IR devices from the last successful queryIrAppliances, replaced on each success.
     */
    private final List irDeviceList = new ArrayList<>();
    /**
     * The raw list from the last successful queryIrAppliances answer, before it is copied into
     * irDeviceList.
     */
    private List fetchedIrDevices;
    /**
     * Picks the task model class in add mode for action mode: 1 gives OgeUserSceneTaskModel and
     * any other value gives OgeAutomationTaskModel.
     */
    private int businessType;
    /**
     * Read by initData and by delegate selection to give curtain devices in condition mode their
     * full action list and the curtain slider. It starts false.
     */
    private boolean hasCurtainActions = false;

    /**
     * Registered for every device. Draws the rows that no special delegate claims.
     */
    ItemViewDelegate mainDelegate = new ActionItemDelegate(this);

    /**
     * Speed row for main type 11 devices in action mode. It shows five labels when the device has
     * sub type 1 or there is no model, and four otherwise, with the fifth label hidden.
     */
    ItemViewDelegate fanSpeedDelegate = new ItemViewDelegate() {

        private final int[] speedLabelIds = {R.string.fan_speed_level_1, R.string.fan_speed_level_2, R.string.fan_speed_level_3, R.string.fan_speed_level_4, R.string.fan_speed_level_5};
        private TextView[] speedViews = new TextView[5];

        @Override
        public int getItemViewLayoutId() {
            return 2131493247;
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            OgeDeviceActionBean actionBean = (OgeDeviceActionBean) item;
            int actionType = actionBean.getTaskButtonType();
            if (actionType == 3 && deviceModel instanceof OgeFanModel) {
                return true;
            }
            // Any row at position 1 is also claimed, whatever its type.
            return position == 1;
        }

        @Override
        public void convert(ViewHolder holder, Object o, int position) {
            bindView(holder, (OgeDeviceActionBean) o, position);
        }

        public void bindView(ViewHolder holder, OgeDeviceActionBean actionBean, int position) {
            holder.getConvertView().setVisibility(View.VISIBLE);
            TextView one = holder.getView(2131298033);
            TextView two = holder.getView(2131298034);
            TextView three = holder.getView(R.id.label_four);
            TextView four = holder.getView(R.id.label_five);
            TextView five = holder.getView(2131298037);

            OgeDeviceActionBean theOnlyOne = actions.get(0);
            // Parsed once per bind. The click lambdas below share and change this same object, so
            // a later tap starts from the level the earlier tap left.
            FanActionState content = new Gson().fromJson(theOnlyOne.getActionJsonState(), new TypeToken<FanActionState>() {
            }.getType());
            if (deviceModel == null || deviceModel.getDeviceSubType() == 1) {
                speedViews = new TextView[]{one, two, three, four, five};
                if (!theOnlyOne.isChecked()) {
                    clearViewStates(speedViews);
                    theOnlyOne.setActionDesp(getString(R.string.task_turn_on));
                } else {
                    // Only a stored level from 1 to 5 here, or 1 to 4 in the branch below, selects
                    // a label. Any other level leaves every label unselected.
                    if (content.getContent().getLevel() > 0 && content.getContent().getLevel() < 6) {
                        speedViews[content.getContent().getLevel() - 1].setSelected(true);
                    }
                }
            } else {
                five.setVisibility(View.GONE);
                speedViews = new TextView[]{one, two, three, four};
                if (!theOnlyOne.isChecked()) {

                    clearViewStates(speedViews);
                    theOnlyOne.setActionDesp(getString(R.string.task_turn_on));
                } else {
                    if (content.getContent().getLevel() > 0 && content.getContent().getLevel() < 5) {
                        speedViews[content.getContent().getLevel() - 1].setSelected(true);
                    }
                }
            }

            for (int i = 0; i < speedViews.length; i++) {
                int finalI = i;
                speedViews[i].setOnClickListener(v -> applyFanSpeed(content, finalI, theOnlyOne, v));
            }
        }

        // Stores level index+1 in row 0, checks row 0 and unchecks row 2, then redraws both rows.
        // Tapping the fifth label stores level 5.
        private void applyFanSpeed(FanActionState content, int index, OgeDeviceActionBean theOnlyOne, View v) {
            content.getContent().setLevel(index + 1);
            theOnlyOne.setActionDesp(getString(R.string.task_turn_on) + " " + getString(speedLabelIds[index]));
            theOnlyOne.setActionJsonState(new Gson().toJson(content));
            clearViewStates(speedViews);
            speedViews[index].setSelected(true);
            theOnlyOne.setChecked(true);
            actions.get(2).setChecked(false);

            adapter.notifyItemChanged(0);
            adapter.notifyItemChanged(2);
        }
    };
    ItemViewDelegate fanLevelDelegate = new FanLevelDelegate(this);
    /**
     * Brightness slider for rows of taskButtonType 133. It keeps the ratio in row 0's
     * HybridActionState JSON.
     */
    ItemViewDelegate brightnessDelegate = new ItemViewDelegate() {
        @Override
        public int getItemViewLayoutId() {
            return 2131493228;
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            OgeDeviceActionBean actionBean = (OgeDeviceActionBean) item;
            int actionType = actionBean.getTaskButtonType();
            if (actionType == 133) {
                return true;
            }
            return false;
        }

        @Override
        public void convert(ViewHolder holder, Object o, int position) {
            a(holder, (OgeDeviceActionBean) o, position);
        }

        public void a(ViewHolder holder, OgeDeviceActionBean item, int position) {
            OgeDeviceActionBean theOnlyOne = actions.get(0);
            HybridActionState hybridActionState = new Gson().fromJson(theOnlyOne.getActionJsonState(), new TypeToken<HybridActionState>() {
            }.getType());
            LightMoveActionBar lightMoveActionBar = (LightMoveActionBar) holder.getView(R.id.action_bar);

            // The bar's mix level, also used below as the default ratio, comes from the device's
            // current branch. OgeLightHybridModel and OgeHybridTouchDimmingTwoModel use branches 1
            // and 2, OgeHybridSw08Model uses branches 2 and 3, and a light panel uses its minimum
            // brightness value.
            if (deviceModel instanceof OgeLightHybridModel) {
                OgeLightHybridModel ogeLightHybridModel = (OgeLightHybridModel) deviceModel;
                if (ogeLightHybridModel.getUpdateBranch() == 1) {
                    lightMoveActionBar.setMixLevel(ogeLightHybridModel.getMixLightLevel1());
                } else if (ogeLightHybridModel.getUpdateBranch() == 2) {
                    lightMoveActionBar.setMixLevel(ogeLightHybridModel.getMixLightLevel2());
                }
            } else if (deviceModel instanceof OgeHybridSw08Model) {
                OgeHybridSw08Model ogeHybridSw08Model = (OgeHybridSw08Model) deviceModel;
                if (ogeHybridSw08Model.getUpdateBranch() == 2) {
                    lightMoveActionBar.setMixLevel(ogeHybridSw08Model.getMixLightLevel1());
                } else if (ogeHybridSw08Model.getUpdateBranch() == 3) {
                    lightMoveActionBar.setMixLevel(ogeHybridSw08Model.getMixLightLevel2());
                }
            } else if (deviceModel instanceof OgeHybridTouchDimmingTwoModel) {
                OgeHybridTouchDimmingTwoModel ogeHybridTouchDimmingTwoModel = (OgeHybridTouchDimmingTwoModel) deviceModel;
                if (ogeHybridTouchDimmingTwoModel.getUpdateBranch() == 1) {
                    lightMoveActionBar.setMixLevel(ogeHybridTouchDimmingTwoModel.getMixLightLevel1());
                } else if (ogeHybridTouchDimmingTwoModel.getUpdateBranch() == 2) {
                    lightMoveActionBar.setMixLevel(ogeHybridTouchDimmingTwoModel.getMixLightLevel2());
                }
            } else if (deviceModel instanceof OgeLightPanelModel) {
                lightMoveActionBar.setMixLevel(((OgeLightPanelModel) deviceModel).getMinimumBrightnessValue());
            }

            if (!theOnlyOne.isChecked()) {
                lightMoveActionBar.setProgressAllowZero(0, true);
            } else {
                // A checked row with ratio 0 is shown at the mix level. This default is set only
                // on the parsed object and reaches the JSON only when the bar moves.
                if (hybridActionState.getContent().getRatio() == 0) {
                    hybridActionState.getContent().setRatio(lightMoveActionBar.getMixLevel());
                }
                lightMoveActionBar.setProgressClamped(hybridActionState.getContent().getRatio());
            }
            lightMoveActionBar.setOnActionBarMovingOnclick(new LightMoveActionBar.OnMoveListener() {
                @Override
                public void onMoveEnd(int percent) {
                    // A release at 0 is stored as 1, so dragging to 0 saves ratio 1 and a
                    // description ending in "Brightness:1%".
                    if (percent == 0) {
                        percent = 1;
                    }
                    hybridActionState.getContent().setRatio(percent);
                    theOnlyOne.setActionDesp(getString(R.string.task_turn_on) + " Brightness:" + percent + "%");
                    hybridActionState.getContent().setRatio(percent);
                    theOnlyOne.setActionJsonState(new Gson().toJson(hybridActionState));
                    theOnlyOne.setActionContent(String.valueOf(percent));

                    if (percent == 0) {
                        if (!actions.get(2).isChecked()) {
                            theOnlyOne.setChecked(false);
                            actions.get(2).setChecked(true);

                            adapter.notifyItemChanged(0);
                            adapter.notifyItemChanged(2);
                        }
                    } else {
                        // Moving the bar selects row 0 and unchecks row 2. Row 2 is redrawn only
                        // when that changed, while row 0 is redrawn every time.
                        if (!theOnlyOne.isChecked()) {
                            theOnlyOne.setChecked(true);
                            actions.get(2).setChecked(false);
                            adapter.notifyItemChanged(2);
                        }
                        adapter.notifyItemChanged(0);
                    }


                }

                @Override
                public void onMoveStart() {
                }
            });
        }
    };
    /**
     * Curtain-opening slider for rows of taskButtonType 132. It keeps the percentage in row 0's
     * HybridActionState JSON.
     */
    ItemViewDelegate curtainDelegate = new ItemViewDelegate() {

        @Override
        public int getItemViewLayoutId() {
            return 2131493227;
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            OgeDeviceActionBean actionBean = (OgeDeviceActionBean) item;
            int actionType = actionBean.getTaskButtonType();
            if (actionType == 132) {
                return true;
            }
            return false;
        }

        @Override
        public void convert(ViewHolder holder, Object o, int position) {
            a(holder, (OgeDeviceActionBean) o, position);
        }

        public void a(ViewHolder holder, OgeDeviceActionBean actionBean, int position) {
            OgeDeviceActionBean theOnlyOne = actions.get(0);
            HybridActionState hybridActionState = new Gson().fromJson(theOnlyOne.getActionJsonState(), new TypeToken<HybridActionState>() {
            }.getType());

            LightMoveActionBar lightMoveActionBar = (LightMoveActionBar) holder.getView(2131296577);

            if (theOnlyOne.isChecked()) {
                // A checked row with ratio 0 is given 1, written into both the JSON and the action
                // content so that a save keeps it.
                if (hybridActionState.getContent().getRatio() == 0) {
                    //default value
                    hybridActionState.getContent().setRatio(1);
                    theOnlyOne.setActionJsonState(new Gson().toJson(hybridActionState));
                    theOnlyOne.setActionContent(String.valueOf(1));
                }
                lightMoveActionBar.setProgressAllowZero(hybridActionState.getContent().getRatio(), true);
            } else {
                lightMoveActionBar.setProgressAllowZero(0, true);
            }

            lightMoveActionBar.setOnActionBarMovingOnclick(new LightMoveActionBar.OnMoveListener() {

                @Override
                public void onMoveEnd(int percent) {
                    hybridActionState.getContent().setRatio(percent);
                    theOnlyOne.setActionDesp(getString(R.string.task_curtain_open) + " " + percent + "%");
                    theOnlyOne.setActionJsonState(new Gson().toJson(hybridActionState));
                    theOnlyOne.setActionContent(String.valueOf(percent));

                    // Releasing at 0 moves the selection to row 2 unless row 2 is already checked.
                    // Any other percentage checks row 0 and unchecks row 2.
                    if (percent == 0) {
                        if (!actions.get(2).isChecked()) {
                            theOnlyOne.setChecked(false);
                            actions.get(2).setChecked(true);
                            adapter.notifyItemChanged(0);
                            adapter.notifyItemChanged(2);

                        }

                    } else {
                        theOnlyOne.setChecked(true);
                        actions.get(2).setChecked(false);
                        adapter.notifyItemChanged(0);
                        adapter.notifyItemChanged(2);
                    }
                }

                @Override
                public void onMoveStart() {
                }
            });
        }
    };
    /**
     * Rows shown by the adapter and shared with every delegate. For fan, brightness and curtain
     * devices, index 0 holds the adjustable action and index 2 the action chosen at zero level or
     * ratio. Code that reads index 2 expects at least three rows.
     */
    List<OgeDeviceActionBean> actions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before bindDelayClick and initData use them. A failure in initData
        // is only printed, and the screen stays partly set up.
        setContentWithStatusBar(2131493101);
        bindViews();
        bindDelayClick();

        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void bindDelayClick() {
        delayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDelayPicker();
            }
        });
    }

    private void bindViews() {
        navigationBar = findViewById(R.id.navigationBar);
        titleText = findViewById(R.id.label_one);
        recyclerView = findViewById(2131297681);
        popupAnchor = findViewById(R.id.first_layout);
        delayHint = findViewById(R.id.label_two);
        delayText = findViewById(2131297991);
        delayLayout = findViewById(2131297532);
    }

    /**
     * Keeps the last checked row, so if several rows are checked the highest index wins. With none
     * checked, it shows a toast and stays open.
     */
    private void confirmSelection(View view) {
        OgeDeviceActionBean checked = null;
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i).isChecked()) {
                checked = actions.get(i);
            }
        }

        if (checked == null) {
            Toast.makeText(currentActivity, R.string.select_action_first, Toast.LENGTH_SHORT).show();
            return;
        }
        if (taskModel.getDelayTime() != 0) {
            taskModel.setActionDesp(checked.getActionDesp());
        } else {
            taskModel.setActionDesp(checked.getActionDesp());
        }

        taskModel.setActionContent(checked.getActionContent());
        taskModel.setActionStateJson(checked.getActionJsonState());
        taskModel.setActionType(checked.getActionType());
        // The task is marked as a condition only in condition mode (type 1).
        taskModel.setCondition(type == 1);
        taskModel.setDeviceID(deviceModel.getDeviceID());
        taskModel.setDeviceName(deviceModel.getDeviceName());

        if (deviceModel instanceof OgeHybridDeviceModel) {
            taskModel.setBarnchName(((OgeHybridDeviceModel) deviceModel).getTaskBranchName());
        }

        // The task goes back in the launching intent itself, alongside that intent's other extras,
        // under RESULT_OK.
        Intent intent = getIntent();
        intent.putExtra("OgeCommonTaskModel", taskModel);
        TaskChooseActionActivity.this.setResult(RESULT_OK, intent);
        finish();
    }

    private void refreshDelayText() {
        if (taskModel.getDelayTime() == 0) {
            delayText.setText(R.string.task_no_delay);
        } else {
            // The delay shows as the number followed by the unit text, so a delay of 30 shows "30"
            // plus the unit string.
            delayText.setText(taskModel.getDelayTime() + getString(R.string.task_delay_unit));
        }
    }

    private void initData() {
        deviceModel = (OgeCommonDeviceModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        // type and business_type default to 1 when the caller omits them.
        type = getIntent().getIntExtra("type", 1);
        businessType = getIntent().getIntExtra("business_type", 1);

        // With no device model in legacy mode, the screen closes at once.
        if (deviceModel == null && ApiSettings.legacyVersionMode) {
            finish();
            return;
        }
        taskModel = (OgeCommonTaskModel) getIntent().getSerializableExtra("OgeCommonTaskModel");
        // Condition mode normally lists the device's condition actions. Only curtain devices with
        // hasCurtainActions set use their full action list, and action mode always uses the full
        // list.
        if (type == 1) {
            if (hasCurtainActions) {
                if (deviceModel instanceof OgeHybridCurtainTwoRoadModel || deviceModel instanceof OgeHybridCurtainOneModel) {
                    actions.addAll(deviceModel.getDeviceSupportActions(currentActivity));
                } else {
                    actions.addAll(deviceModel.getDeviceSupportConditionActions(currentActivity));
                }
            } else {
                actions.addAll(deviceModel.getDeviceSupportConditionActions(currentActivity));
            }
        } else {
            actions.addAll(deviceModel.getDeviceSupportActions(currentActivity));
        }

        if (taskModel == null) {
            mode = 1;  //add mode

            // In add mode the first row starts checked, but only when there is more than one row.
            if (actions != null && actions.size() > 1) {
                actions.get(0).setChecked(true);
            }

            if (type == 1) {
                //If task -> create OgeCommonTaskModel instance
                taskModel = new OgeCommonTaskModel();
            } else {
                // If/Else task -> scene or automation task model
                if (businessType == 1) {
                    taskModel = new OgeUserSceneTaskModel();
                } else {
                    taskModel = new OgeAutomationTaskModel();
                }
            }
        } else {
            try {
                // Edit mode restores the checked rows from the saved task and relabels the right
                // button as save.
                mode = 2; //edit mode
                restoreSavedSelection();
            } catch (Exception e) {
                e.printStackTrace();
            }

            navigationBar.setRightText(getString(R.string.nav_save));
        }

        // Only action mode shows the delay hint and the row that opens TaskAddDelayActivity.
        if (type == 1) {
            navigationBar.setText(getString(R.string.task_condition_nav));
            titleText.setText(R.string.task_condition_title);
            delayHint.setVisibility(View.GONE);
            delayLayout.setVisibility(View.GONE);

        } else {
            titleText.setText(getString(R.string.task_action_title));
            navigationBar.setText(getString(R.string.task_action_nav));
            delayHint.setVisibility(View.VISIBLE);
            delayLayout.setVisibility(View.VISIBLE);
        }

        setupNavigationBar(navigationBar);
        navigationBar.setOnDrawableRightClickListener(view -> confirmSelection(view));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // For hybrid devices, a new task (task ID 0) copies the device's branch, name and branch
        // name and sets the mix flag. An existing task instead pushes its saved branch and branch
        // name back into the device, so the brightness delegate and restoreSavedSelection read the
        // saved branch.
        if (deviceModel instanceof OgeHybridDeviceModel) {
            String barnchName = ((OgeHybridDeviceModel) deviceModel).getTaskBranchName();
            if (taskModel.getTaskID() == 0) {
                taskModel.setDeviceName(deviceModel.getDeviceName());
                taskModel.setBranch(((OgeHybridDeviceModel) deviceModel).getUpdateBranch());
                taskModel.setMixDevice(true);
                taskModel.setBarnchName(barnchName);

            } else {
                ((OgeHybridDeviceModel) deviceModel).setUpdateBranch(taskModel.getBranch());
                ((OgeHybridDeviceModel) deviceModel).setTaskBranchName(taskModel.getBarnchName());
            }
        } else if (deviceModel instanceof OgeHybridCurtainOneModel) {
            // A new OgeHybridCurtainOneModel task always gets branch 1.
            if (taskModel.getTaskID() == 0) {
                taskModel.setBranch(1);
                taskModel.setMixDevice(true);
            } else {
                ((OgeHybridCurtainOneModel) deviceModel).setUpdateBranch(taskModel.getBranch());
            }
        }

        // mainDelegate is always added, plus at most one special delegate. Main type 11 in action
        // mode gets fan speed, condition mode gets the curtain slider only with hasCurtainActions,
        // and other action-mode devices get one chosen by device class and, for some classes, by
        // the first row's action type.
        adapter = new MultiItemTypeAdapter<>(this, actions);
        adapter.addItemViewDelegate(mainDelegate);

        if (deviceModel.getDeviceMainType() == 11 && type != 1) {
            adapter.addItemViewDelegate(fanSpeedDelegate);
        } else if (type == 1 && hasCurtainActions && (deviceModel instanceof OgeHybridCurtainTwoRoadModel || deviceModel instanceof OgeHybridCurtainOneModel)) {
            adapter.addItemViewDelegate(curtainDelegate);
        } else {
            if (type != 1) {
                if (deviceModel instanceof OgeFenmeVanModel && actions.get(0).getActionType() == 3) {
                    adapter.addItemViewDelegate(fanLevelDelegate);
                } else if (deviceModel instanceof OgeLightHybridModel || deviceModel instanceof OgeLightPanelModel) {
                    adapter.addItemViewDelegate(brightnessDelegate);
                } else if (deviceModel instanceof OgeHybridCurtainTwoRoadModel || deviceModel instanceof OgeHybridCurtainOneModel) {
                    adapter.addItemViewDelegate(curtainDelegate);
                } else if (deviceModel instanceof OgeHybridSw08Model && actions.get(0).getActionType() == 133) {
                    adapter.addItemViewDelegate(brightnessDelegate);
                } else if (deviceModel instanceof OgeHybridTouchDimmingTwoModel && actions.get(0).getActionType() == 133) {
                    adapter.addItemViewDelegate(brightnessDelegate);
                }
            }
        }
        recyclerView.setAdapter(adapter);
        // In action mode, an IR-capable switch loads its IR rows asynchronously. An IrRed01 switch
        // builds one appliance of type 7 from its own code-set ID, while other switches first
        // query their appliances; each code set later arrives through applyIrCodeSet.
        if (type == 2 && deviceModel instanceof OgeSwitchModel && ((OgeSwitchModel) deviceModel).getInfraredAttr() != 0) {
            if (((OgeSwitchModel) deviceModel).isIrRed01()) {
                OgeIRDeviceModel ogeIRDeviceModel = new OgeIRDeviceModel();
                ogeIRDeviceModel.setCodesetID(((OgeSwitchModel) deviceModel).getCodesetID());
                ogeIRDeviceModel.setDeviceID(deviceModel.getDeviceID());
                ogeIRDeviceModel.setApplianceName(deviceModel.getDeviceName());
                ogeIRDeviceModel.setApplianceType(7);
                requestIrCodeSet(ogeIRDeviceModel);
            } else {
                // 调用 DeviceManager.queryIrAppliances 进行数据加载
                requestIrDevices();
            }
        }
        refreshDelayText();
    }


    /**
     * Leaves only the given row checked by clearing every row and checking that one again, then
     * redraws the whole list. The IR config results use it to select the row they just filled.
     */
    private void selectSingleAction(OgeDeviceActionBean checked) {
        checked.setChecked(true);

        if (checked.isChecked()) {
            for (int i = 0; i < actions.size(); i++) {
                actions.get(i).setChecked(false);
            }
            checked.setChecked(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Works as a radio toggle: checking a row unchecks all the others, while unchecking it leaves
     * no row selected.
     */
    void toggleActionCheck(OgeDeviceActionBean checked) {
        checked.setChecked(!checked.isChecked());

        if (checked.isChecked()) {
            for (int i = 0; i < actions.size(); i++) {
                actions.get(i).setChecked(false);
            }
            checked.setChecked(true);
        }
        // In action mode, toggling a fan, brightness or curtain row rebuilds row 0's description.
        // It uses the plain on or open text when row 0 is unchecked and there are exactly three
        // rows. When row 0 is checked, it builds the text from row 0's stored level or ratio.
        if (type == 2) {
            if (checked.getActionType() == 3 || checked.getActionType() == 133
                    || checked.getActionType() == 132) {
                OgeDeviceActionBean firstAction = actions.get(0);
                if (!firstAction.isChecked() && actions.size() == 3) {
                    if (deviceModel instanceof OgeFanModel
                            || deviceModel instanceof OgeFenmeVanModel) {
                        firstAction.setActionDesp(getString(R.string.task_turn_on));
                    } else if (deviceModel instanceof OgeHybridCurtainTwoRoadModel
                            || deviceModel instanceof OgeHybridCurtainOneModel) {
                        firstAction.setActionDesp(getString(R.string.task_curtain_open));
                    } else if (deviceModel instanceof OgeLightHybridModel
                            || deviceModel instanceof OgeHybridSw08Model) {
                        firstAction.setActionDesp(getString(R.string.task_turn_on));
                    } else if (deviceModel instanceof OgeHybridTouchDimmingTwoModel) {
                        firstAction.setActionDesp(getString(R.string.task_turn_on));
                    }
                } else {
                    if (firstAction.isChecked()) {
                        if (deviceModel instanceof OgeFanModel ||
                                deviceModel instanceof OgeFenmeVanModel) {
                            FanActionState content = new Gson().fromJson(firstAction.getActionJsonState(), new TypeToken<FanActionState>() {
                            }.getType());
                            // A stored level of 3 reads as the turn-on text followed by "3 speed".
                            firstAction.setActionDesp(getString(R.string.task_turn_on) + " " + content.getContent().getLevel() + " speed");
                        } else if (deviceModel instanceof OgeHybridCurtainTwoRoadModel ||
                                deviceModel instanceof OgeHybridCurtainOneModel) {
                            HybridActionState hybridLightActionState = new Gson().fromJson(firstAction.getActionJsonState(), new TypeToken<HybridActionState>() {
                            }.getType());
                            // A stored ratio of 40 reads as the curtain-open text followed by
                            // "40%".
                            firstAction.setActionDesp(getString(R.string.task_curtain_open) + " " + hybridLightActionState.getContent().getRatio() + "%");
                        } else if (deviceModel instanceof OgeLightHybridModel) {
                            HybridActionState hybridLightActionState = new Gson().fromJson(firstAction.getActionJsonState(), new TypeToken<HybridActionState>() {
                            }.getType());
                            firstAction.setActionDesp(getString(R.string.task_turn_on) + " Brightness:" + hybridLightActionState.getContent().getRatio() + "%");
                        } else if (deviceModel instanceof OgeHybridSw08Model) {
                            HybridActionState hybridLightActionState = new Gson().fromJson(firstAction.getActionJsonState(), new TypeToken<HybridActionState>() {
                            }.getType());

                            firstAction.setActionDesp(getString(R.string.task_turn_on) + " Brightness:" + hybridLightActionState.getContent().getRatio() + "%");
                        } else if (deviceModel instanceof OgeHybridTouchDimmingTwoModel) {
                            HybridActionState hybridLightActionState = new Gson().fromJson(firstAction.getActionJsonState(), new TypeToken<HybridActionState>() {
                            }.getType());

                            firstAction.setActionDesp(getString(R.string.task_turn_on) + " Brightness:" + hybridLightActionState.getContent().getRatio() + "%");
                        }

                    }

                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Deselects every given label so that only the next selection shows.
     */
    void clearViewStates(TextView[] speedViews) {
        for (TextView speedView : speedViews) {
            speedView.setSelected(false);
        }
    }

    private void requestIrDevices() {
        // Queries the IR appliances attached to this device. The callbacks below show a toast on
        // error or timeout.
        DeviceManager.queryIrAppliances(deviceModel.getDeviceID(), new ResponseCallback() {


            @Override
            public void error(RequestInfo request, ResponseInfo response) {
                super.error(request, response);
                // 失败处理
                Toast.makeText(currentActivity, R.string.data_load_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                super.success(request, response);
                // 成功处理
                fetchedIrDevices = (List) response.getResult();
                // Request the code set of each IR device
                for (int i = 0; i < fetchedIrDevices.size(); i++) {
                    ((OgeIRDeviceModel) fetchedIrDevices.get(i)).setDeviceID(deviceModel.getDeviceID());
                    // Each appliance is given the switch's device ID before its code set is
                    // requested. The answers come later, and each adds a row through
                    // applyIrCodeSet.
                    requestIrCodeSet((OgeIRDeviceModel) fetchedIrDevices.get(i));
                }
                // The list is replaced, not appended, on each success.
                irDeviceList.clear();
                irDeviceList.addAll(fetchedIrDevices);

                // Restores the selection against the rows present now. applyIrCodeSet restores it
                // again as each IR row appears.
                restoreSavedSelection();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void timeout(RequestInfo request) {
                super.timeout(request);
                // 超时处理
                Toast.makeText(currentActivity, R.string.data_load_timeout, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void after(RequestInfo request) {
                super.after(request);
            }

            @Override
            public void before(RequestInfo request) {
                super.before(request);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Marks the saved task's rows checked without unchecking any, so calling it again after each
     * new IR row only adds checks. Fan, curtain and brightness tasks pick row 0 or the zero row 2,
     * and other tasks match rows by action type and content.
     */
    private void restoreSavedSelection() {

        if (taskModel.getActionType() == 3 && deviceModel instanceof OgeFanModel) {
            // For OgeFanModel, a saved content of "0" means the zero row. Anything else restores
            // row 0 with the saved JSON.
            if (taskModel.getActionContent().equals("0")) {
                actions.get(2).setChecked(true);
            } else {
                actions.get(0).setChecked(true);
                actions.get(0).setActionJsonState(taskModel.getActionStateJson());
            }
        } else if (taskModel.getActionType() == 133 || taskModel.getActionType() == 132) {
            HybridActionState hybridActionState = new Gson().fromJson(taskModel.getActionStateJson(), new TypeToken<HybridActionState>() {
            }.getType());

            deviceModel.setDeviceName(taskModel.getDeviceName());
            // Curtain (132) and brightness (133) tasks with ratio 0 check row 2. Otherwise row 0
            // takes the saved content, description and JSON.
            if (hybridActionState.getContent().getRatio() == 0) {
                actions.get(2).setChecked(true);
                actions.get(2).setActionContent(taskModel.getActionContent());
            } else {
                actions.get(0).setActionContent(taskModel.getActionContent());
                actions.get(0).setChecked(true);
                actions.get(0).setActionDesp(taskModel.getActionDesp());
                actions.get(0).setActionJsonState(taskModel.getActionStateJson());
            }
        } else if (taskModel.getActionType() == 3) {
            FanActionState content = new Gson().fromJson(taskModel.getActionStateJson(), new TypeToken<FanActionState>() {
            }.getType());
            deviceModel.setDeviceName(taskModel.getDeviceName());
            // Type 3 on other devices checks row 2 for a saved level 0. Otherwise row 0 takes the
            // saved content, description and JSON.
            if (content.getContent().getLevel() == 0) {
                actions.get(2).setChecked(true);
                actions.get(2).setActionContent(taskModel.getActionContent());
            } else {
                actions.get(0).setActionContent(taskModel.getActionContent());
                actions.get(0).setChecked(true);
                actions.get(0).setActionDesp(taskModel.getActionDesp());
                actions.get(0).setActionJsonState(taskModel.getActionStateJson());
            }
        } else if (deviceModel instanceof OgeHybridDeviceModel && deviceModel instanceof OgeSwitchModel) {
            // A hybrid switch first takes the saved device name, branch and branch name, then uses
            // the same row matching as the generic case below.
            deviceModel.setDeviceName(taskModel.getDeviceName());
            ((OgeSwitchModel) deviceModel).setUpdateBranch(taskModel.getBranch());
            ((OgeSwitchModel) deviceModel).setTaskBranchName(taskModel.getBarnchName());
            for (int i = 0; i < actions.size(); i++) {
                OgeDeviceActionBean ogeDeviceActionBean = actions.get(i);
                if (type == 1 && taskModel.getActionType() == ogeDeviceActionBean.getActionType()) {    //if condition
                    if (taskModel.getActionType() == 1 && ogeDeviceActionBean.getActionContent().equals(taskModel.getActionContent())) {
                        actions.get(i).setChecked(true);
                    } else if (taskModel.getActionType() == 2 && ogeDeviceActionBean.getActionContent().charAt(0) == taskModel.getActionContent().charAt(0)) {
                        actions.get(i).setChecked(true);
                        ogeDeviceActionBean.setActionContent(taskModel.getActionContent());
                        ogeDeviceActionBean.setActionDesp(taskModel.getActionDesp());
                    }
                } else if (type == 2 && taskModel.getActionType() == ogeDeviceActionBean.getActionType()) { //do something
                    if (taskModel.getActionType() == 1 && ogeDeviceActionBean.getActionContent().equals(taskModel.getActionContent())) {
                        actions.get(i).setChecked(true);
                    } else if (taskModel.getActionType() == 2) {
                        try {
                            String actionStateJson = taskModel.getActionStateJson();
                            // IR rows match on the appliance ID in the saved JSON. A row with no
                            // IR model throws, and the catch skips only that row.
                            ACActionJsonBean actionJsonBean = gson.fromJson(actionStateJson, ACActionJsonBean.class);

                            if (ogeDeviceActionBean.getOgeIRDeviceModel().getApplianceID() == actionJsonBean.getApplianceID()) {
                                actions.get(i).setChecked(true);
                                actions.get(i).setActionJsonState(taskModel.getActionStateJson());
                                actions.get(i).setActionContent(taskModel.getActionContent());
                                actions.get(i).setApplianceID(actionJsonBean.getApplianceID());
                                actions.get(i).setActionDesp(taskModel.getActionDesp());
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // Other devices use the same matching rules as the hybrid-switch branch.
            for (int i = 0; i < actions.size(); i++) {
                OgeDeviceActionBean ogeDeviceActionBean = actions.get(i);
                if (type == 1 && taskModel.getActionType() == ogeDeviceActionBean.getActionType()) {    //if condition
                    if (taskModel.getActionType() == 1 && ogeDeviceActionBean.getActionContent().equals(taskModel.getActionContent())) {
                        actions.get(i).setChecked(true);
                    } else if (taskModel.getActionType() == 2 && ogeDeviceActionBean.getActionContent().charAt(0) == taskModel.getActionContent().charAt(0)) {
                        actions.get(i).setChecked(true);
                        ogeDeviceActionBean.setActionContent(taskModel.getActionContent());
                        ogeDeviceActionBean.setActionDesp(taskModel.getActionDesp());
                    }
                } else if (type == 2 && taskModel.getActionType() == ogeDeviceActionBean.getActionType()) { //do something
                    if (taskModel.getActionType() == 1 && ogeDeviceActionBean.getActionContent().equals(taskModel.getActionContent())) {
                        actions.get(i).setChecked(true);
                    } else if (taskModel.getActionType() == 2) {
                        try {
                            String actionStateJson = taskModel.getActionStateJson();
                            ACActionJsonBean actionJsonBean = gson.fromJson(actionStateJson, ACActionJsonBean.class);

                            if (ogeDeviceActionBean.getOgeIRDeviceModel().getApplianceID() == actionJsonBean.getApplianceID()) {
                                actions.get(i).setChecked(true);
                                actions.get(i).setActionJsonState(taskModel.getActionStateJson());
                                actions.get(i).setActionContent(taskModel.getActionContent());
                                actions.get(i).setApplianceID(actionJsonBean.getApplianceID());
                                actions.get(i).setActionDesp(taskModel.getActionDesp());
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    public void openDelayPicker() {
        // Opens the delay picker seeded with the current delay. The answer comes back under
        // request code 4.
        Intent intent = new Intent(this, TaskAddDelayActivity.class);
        intent.putExtra("DELAY_TIME", taskModel.getDelayTime());
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 4) {
            // A missing extra resets the delay to 0, which shows as no delay.
            taskModel.setDelayTime(data.getIntExtra("DELAY_TIME", 0));
            StringBuilder append = new StringBuilder().append("上一个页面返回的delayTime=");
            data.getIntExtra("DELAY_TIME", 0);
            refreshDelayText();
        } else if (requestCode == 8) {    //ac
            int position = data.getIntExtra("POSITION", 0);
            OgeDeviceActionBean bean = (OgeDeviceActionBean) data.getSerializableExtra("OgeDeviceActionBean");

            // Request code 8 returns a whole bean, which replaces the row at POSITION before that
            // row is selected alone.
            actions.set(position, bean);
            selectSingleAction(actions.get(position));
        } else if (requestCode == 5) {    //ac

            ACState acState = (ACState) data.getSerializableExtra("ACSTATE");

            int position = data.getIntExtra("POSITION", 0);
            OgeDeviceActionBean checked = actions.get(position);

            // The JSON state and description are written before the code lookup, so they stay
            // changed even when no IR code is found.
            ACActionJsonBean acActionJsonBean = new ACActionJsonBean();
            acActionJsonBean.setContent(acState);
            acActionJsonBean.setDeviceType(1);
            acActionJsonBean.setIsSmartDevice(0);
            acActionJsonBean.setApplianceID(checked.getOgeIRDeviceModel().getApplianceID());
            checked.setActionDesp(String.format(getString(R.string.ir_action_description), checked.getOgeIRDeviceModel().getApplianceName()));
            checked.setActionJsonState(gson.toJson(acActionJsonBean));
            StringBuilder append = new StringBuilder().append("mGson.toJson(acActionJsonBean)=");
            gson.toJson(acActionJsonBean);
            String code = "";

            OgeInfraredCodeSet ogeInfraredCodeSet = checked.getOgeInfraredCodeSet();

            // Code sets of type 1 choose the V1 or V3 key by their key code type. Other code sets
            // always use the V3 key.
            if (ogeInfraredCodeSet.getCodeSetType() == 1) {
                if (ogeInfraredCodeSet.getKeyCodeType() == 1) {
                    String irKey = acState.getIrKeyV1();
                    StringBuilder append1 = new StringBuilder().append("getIrkeyV1 KEY=").append(irKey);
                    code = ogeInfraredCodeSet.matchModeValueByKey(acState.getIrKeyV1());
                } else if (ogeInfraredCodeSet.getKeyCodeType() == 3) {
                    String irKey = acState.getIrKeyV3();
                    StringBuilder append1 = new StringBuilder().append("getIrKeyV3 KEY=").append(irKey);
                    code = ogeInfraredCodeSet.matchModeValueByKey(acState.getIrKeyV3());
                }
            } else {
                String irKey = acState.getIrKeyV3();
                code = ogeInfraredCodeSet.matchModeValueByKey(acState.getIrKeyV3());
            }
            // With no matching code, the row is unchecked, a toast is shown and nothing is
            // selected.
            if (code == null) {
                if (checked.isChecked()) {
                    checked.setChecked(false);
                    adapter.notifyDataSetChanged();
                }

                Toast.makeText(currentActivity, getString(R.string.ir_code_not_found), Toast.LENGTH_SHORT).show();
                return;
            }
            // The row's content becomes "1_0_" plus the code, so a code "A1" gives "1_0_A1".
            checked.setActionContent("1_0_" + code);
            checked.setApplianceID(checked.getOgeIRDeviceModel().getApplianceID());


            selectSingleAction(checked);
        } else if (requestCode == 6) {                //fan

            FANModel.FanBean fanBean = (FANModel.FanBean) data.getSerializableExtra("FanBean");
            fanBean.setCompress(false);
            int position = data.getIntExtra("POSITION", 0);
            OgeDeviceActionBean checked = actions.get(position);

            ACActionJsonBean acActionJsonBean = new ACActionJsonBean();
            // Fan and TV results carry only a key, wrapped in IRContentBean. Fans look the key up
            // with matchModeValueByKey and TVs with full code value matching.
            IRContentBean contentBean = new IRContentBean(fanBean.getKey());
            acActionJsonBean.setContent(contentBean);
            acActionJsonBean.setDeviceType(1);
            acActionJsonBean.setIsSmartDevice(0);
            acActionJsonBean.setApplianceID(checked.getOgeIRDeviceModel().getApplianceID());
            checked.setActionDesp(String.format(getString(R.string.ir_action_description), checked.getOgeIRDeviceModel().getApplianceName()));
            checked.setActionJsonState(gson.toJson(acActionJsonBean));
            OgeInfraredCodeSet ogeInfraredCodeSet = (OgeInfraredCodeSet) checked.getOgeInfraredCodeSet();


            String code = ogeInfraredCodeSet.matchModeValueByKey(fanBean.getKey());

            if (code == null) {
                if (checked.isChecked()) {
                    checked.setChecked(false);
                    adapter.notifyDataSetChanged();
                }
                Toast.makeText(currentActivity, getString(R.string.ir_code_not_found), Toast.LENGTH_SHORT).show();
                return;
            }
            checked.setActionContent("1_0_" + code);
            checked.setApplianceID(checked.getOgeIRDeviceModel().getApplianceID());


            selectSingleAction(checked);
        } else if (requestCode == 7) {                 //tv

            TVModel.TVBean tvBean = (TVModel.TVBean) data.getSerializableExtra("TVBean");

            int position = data.getIntExtra("POSITION", 0);
            OgeDeviceActionBean checked = actions.get(position);

            ACActionJsonBean acActionJsonBean = new ACActionJsonBean();
            IRContentBean contentBean = new IRContentBean(tvBean.getKey());
            acActionJsonBean.setContent(contentBean);
            acActionJsonBean.setDeviceType(1);
            acActionJsonBean.setIsSmartDevice(0);
            acActionJsonBean.setApplianceID(checked.getOgeIRDeviceModel().getApplianceID());
            checked.setActionDesp(String.format(getString(R.string.ir_action_description), checked.getOgeIRDeviceModel().getApplianceName()));
            checked.setActionJsonState(gson.toJson(acActionJsonBean));
            OgeInfraredCodeSet ogeInfraredCodeSet = (OgeInfraredCodeSet) checked.getOgeInfraredCodeSet();
            tvBean.getName();
            String code = ogeInfraredCodeSet.getCodeByFullCodeValueMatching(tvBean.getKey());
            // A missing power or poweroff code falls back to the other key, so a set that has only
            // one of them still matches.
            if (code == null && tvBean.getKey().equals("poweroff")) {
                code = ogeInfraredCodeSet.getCodeByFullCodeValueMatching("power");
            }
            if (code == null && tvBean.getKey().equals("power")) {
                code = ogeInfraredCodeSet.getCodeByFullCodeValueMatching("poweroff");
            }
            if (code == null) {
                if (checked.isChecked()) {
                    checked.setChecked(false);
                    adapter.notifyDataSetChanged();
                }
                // Legacy mode adds the key to the toast.
                if (ApiSettings.legacyVersionMode) {
                    Toast.makeText(currentActivity, "key=" + tvBean.getKey() + "\n" + getString(R.string.ir_code_not_found), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(currentActivity, getString(R.string.ir_code_not_found), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            checked.setActionContent("1_0_" + code);
            checked.setApplianceID(checked.getOgeIRDeviceModel().getApplianceID());

            selectSingleAction(checked);
        }

    }

    /**
     * Requests the code set named by the appliance's code-set ID, with an empty version and
     * compress style 1. IrCodeCallback keeps the appliance so the answer can be paired with it.
     */
    private void requestIrCodeSet(OgeIRDeviceModel ogeIRDeviceModel) {
        GetInfraredCodeSetInfoBean getInfraredCodeSetInfoBean = new GetInfraredCodeSetInfoBean();
        getInfraredCodeSetInfoBean.setCodeSetID(ogeIRDeviceModel.getCodesetID());
        getInfraredCodeSetInfoBean.setCodeSetVersion("");
        getInfraredCodeSetInfoBean.setCompressStyle(1);
        String codeSetDetailByCache = (String) SharedPrefsUtils.get(currentActivity, "IR_GET_CODESET_DETAIL" + getInfraredCodeSetInfoBean.getSpKey(), "");

        SeeTimeHttpSmartSDK.getInfraredCodeSetDetail(getInfraredCodeSetInfoBean, new IrCodeCallback(this, ogeIRDeviceModel));
    }

    /**
     * Reads the tenths after the underscore and divides by ten, truncating toward zero: "1_255"
     * gives 25 and "1_-55" gives -5. Returns 1000 when that part is not a number. Content without
     * an underscore throws instead, which the callers' catch blocks handle.
     */
    int parseTemperature(OgeDeviceActionBean bean) {
        String[] split = bean.getActionContent().split("_");
        int tempToDisplay = 1000;
        try {
            int temp = Integer.parseInt(split[1]);
            tempToDisplay = temp / 10;
        } catch (NumberFormatException exception) {

        }
        return tempToDisplay;
    }

    /**
     * Runs on the UI thread once for each code-set answer. It builds a fresh IR control row from
     * the switch, attaches the appliance and its code set, and names the row after the appliance.
     * When the saved task has the same appliance ID, it seeds the row's JSON from the task.
     */
    void applyIrCodeSet(OgeIRDeviceModel ogeIRDeviceModel, BaseIRCodeResultBean ogeInfraredCodeSet) {
        OgeDeviceActionBean ogeDeviceActionBean = ((OgeSwitchModel) deviceModel).getIRACControlAction(currentActivity);
        ogeDeviceActionBean.setOgeIRDeviceModel(ogeIRDeviceModel);
        ogeDeviceActionBean.setOgeInfraredCodeSet((OgeInfraredCodeSet) ogeInfraredCodeSet.getData());
        ogeDeviceActionBean.setActionDesp(String.format(ogeDeviceActionBean.getActionDespFormat(), ogeIRDeviceModel.getApplianceName()));
        if (taskModel != null && taskModel.getApplianceID() == ogeIRDeviceModel.getApplianceID()) {
            ogeDeviceActionBean.setActionJsonState(taskModel.getActionStateJson());
        }
        // Rows are appended, so IR rows follow the order the answers arrive. The saved selection
        // is then restored against the longer list.
        actions.add(ogeDeviceActionBean);
        restoreSavedSelection();
        adapter.notifyDataSetChanged();
    }
}
