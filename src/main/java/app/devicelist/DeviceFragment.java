/*
 * Shows the user's devices in an expandable list grouped by user group, and turns taps into device
 * commands or control pages. setGroups builds the group list with an all-devices pseudo-group (ID
 * 0) appended last. refreshDeviceList redistributes DeviceManager's devices into those groups,
 * sorts them and gives the adapter either every group or only the current one. Taps and group
 * switches go through switchDevice and sendCurtainCommand; their callbacks update the local model,
 * rebuild the list and track consecutive timeouts per device in retryCounts. A Timer started in
 * onResume and cancelled in onPause pulls devices and groups from the server, while listeners and
 * EventBus subscribers registered in onCreate feed list changes, connection state and Bluetooth
 * scan results.
 */
package app.devicelist;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cc.skyduino.volvotech.R;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dalvevio.MyApplication;
import com.dalvevio.server.ServerConnectionManager;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.OgeFenmeVanModel;
import com.dalvevio.data.model.OgeFanModel;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.data.model.OgeHumanBodyInductionModel;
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
import com.dalvevio.superapp.controlModule.airConditioner.AirConditionerActivity;
import com.dalvevio.superapp.controlModule.cooker.CookerControlActivity;
import com.dalvevio.superapp.controlModule.fan.FanControlActivity;
import com.dalvevio.superapp.controlModule.fan.FanControlActivity_4Gear;
import com.dalvevio.superapp.controlModule.feeder.FishControlActivity;
import com.dalvevio.superapp.controlModule.humanbodyinduction.HBodyInductionActivity;
import com.dalvevio.superapp.controlModule.hybrid.curtain.HybridCurtainForTwoRoadControlActivity;
import com.dalvevio.superapp.controlModule.hybrid.curtainOne.HybridCurtainOneControlActivity;
import com.dalvevio.superapp.controlModule.hybrid.dimmingTwo.HybridTouchDimmingTwoControlActivity;
import com.dalvevio.superapp.controlModule.hybrid.fan.FenmeVanActivity;
import com.dalvevio.superapp.controlModule.hybrid.light.LightHybridControlActivity;
import com.dalvevio.superapp.controlModule.hybrid.swEight.HybridOneSwitchAndTwoLightControlActivity;
import com.dalvevio.superapp.controlModule.light.LightControlActivity;
import com.dalvevio.superapp.controlModule.lightPanel.LightPanelControlActivity;
import com.dalvevio.superapp.controlModule.sos.SosControlActivity;
import com.dalvevio.superapp.controlModule.switchSingle.PlugControlActivity;
import com.dalvevio.superapp.controlModule.switchSingle.PlugControlMultiActivity;
import com.dalvevio.superapp.controlModule.switchSingle.PlugRepeaterControlActivity;
import com.dalvevio.superapp.controlModule.switchSingle.PlugSw07ControlMultiActivity;
import com.dalvevio.superapp.deviceConfigModule.sta.SelectVirtualTypeActivity;
import com.dalvevio.superapp.deviceConfigModule.sta.WifiSSIDEnterActivity;
import com.dalvevio.superapp.deviceModule.ir.IRDeviceListActivity;
import com.dalvevio.superapp.deviceModule.my.settings.VirtualExperienceActivity;
import com.dalvevio.superapp.view.CalibrationDialog;
import com.zhy.autolayout.utils.AutoUtils;

import app.sync.DeviceSyncScheduler;
import app.ui.dialog.CountdownDialog;
import app.ui.dialog.InfoDialog;
import app.ui.dialog.RenameGroupDialog;
import app.ui.dialog.StyledActionSheet;
import app.util.ApDeviceChecker;
import app.util.LogUtils;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import app.listener.DeviceListChangeListener;
import app.listener.OgeServerConnectionStateChangedListener;

import app.local.DeviceStateManager;

import app.util3.ButtonDrawables;
import app.util3.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.litepal.crud.DataSupport;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Fragment for the Device tab.
 */
public class DeviceFragment extends BaseFragment implements ExpandableListView.OnChildClickListener, DeviceListChangeListener, OgeServerConnectionStateChangedListener {
    /**
     * Consecutive control timeouts per device ID, stored as Integer values. The field is static,
     * so counts carry over between fragment instances. Success callbacks reset an entry to 0, and
     * countFailure raises it and marks the device failed once it passes 3.
     */
    private static SparseArray retryCounts = new SparseArray();
    /**
     * Groups shown in the list: the user's groups followed by the all-devices group with ID 0.
     * setGroups appends that group last, and both setGroups and refreshDeviceList drop devices
     * with no matching group into the last entry.
     */
    private List groups = new ArrayList();
    /**
     * Device list read from DeviceManager in onCreateView. refreshDeviceList reads it to decide on
     * the empty view, and the scan-step handler clears Bluetooth flags on its entries.
     */
    private List allDevices = new ArrayList();
    /**
     * Bluetooth names seen while scanning. The same list is handed to the adapter, and
     * onEventReceiveScanDevice checks it to skip names already present.
     */
    private List scannedDeviceNames = new ArrayList();
    /**
     * Result of hasChannelOn for the last light of light type 4 sent by switchDevice. The success
     * callback reads this field when the response arrives, so it sees whatever the most recent
     * such call stored.
     */
    private boolean anyChannelOn;
    /**
     * Inflated once per fragment instance and returned again by later onCreateView calls.
     */
    private View rootView;
    private DeviceListAdapter groupAdapter;
    LinearLayout contentLayout;
    ExpandableListView deviceListView;
    TextView groupNameText;
    ImageView groupSelectButton;
    View anchorView;
    LinearLayout emptyLayout;
    TextView virtualExperienceButton;
    Button addDeviceButton;
    TextView statusBanner;
    private DeviceActionHelper deviceOperator;
    private Handler handler;
    private OgeUserGroupModel currentGroup;
    private Timer refreshTimer;
    private CountdownDialog apPopup;
    private CalibrationDialog calibrationDialog;
    /**
     * ID of the repeater whose countdown dialog is pending; 0 means none. Together with
     * repeatApTime it lets refreshDeviceList dismiss the dialog once that repeater's online state
     * is no longer 2.
     */
    private int repeatApDeviceId = 0;
    private long repeatApTime = 0;
    /**
     * Time of the last list rebuild in milliseconds. refreshDeviceList skips calls that come
     * within 500 ms of it, and some control callbacks stamp it to hold off the next rebuild.
     */
    private long lastRefreshTime;
    /**
     * True while the user drags or flings the list, so that refreshDeviceList leaves the adapter
     * alone mid-scroll.
     */
    private boolean scrollingFlag = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Factory used in place of the constructor; the arguments Bundle it sets is empty.
     */
    public static DeviceFragment newInstance() {
        DeviceFragment fragment = new DeviceFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Looks up the widgets by ID on every onCreateView call. bindClicks and refreshDeviceList rely
     * on these fields being set first.
     */
    private void bindViews(View root) {
        this.groupNameText = (TextView) root.findViewById(R.id.name_group);
        this.deviceListView = (ExpandableListView) root.findViewById(R.id.lv);
        this.contentLayout = (LinearLayout) root.findViewById(R.id.layoutDataIsNull);
        this.groupSelectButton = (ImageView) root.findViewById(R.id.groupSelect);
        this.emptyLayout = (LinearLayout) root.findViewById(R.id.empty_view);
        this.virtualExperienceButton = (TextView) root.findViewById(R.id.group_item_layoutFunction);
        this.addDeviceButton = (Button) root.findViewById(R.id.btAddDevice);
        this.statusBanner = (TextView) root.findViewById(R.id.linear_loading_pro);
    }

    /**
     * Each click goes through a small forwarding method. The more button is looked up here rather
     * than kept in a field.
     */
    private void bindClicks(View root) {
        groupSelectButton.setOnClickListener(v -> onGroupSelectClick(v));
        addDeviceButton.setOnClickListener(v -> onAddDeviceClick(v));
        virtualExperienceButton.setOnClickListener(v -> onVirtualExperienceClick(v));
        root.findViewById(R.id.btMore).setOnClickListener(v -> onAddPopupClick(v));
    }

    private void onGroupSelectClick(View v) {
        showGroupPopup();
    }

    private void onAddDeviceClick(View v) {
        startAddDevice();
    }

    private void onVirtualExperienceClick(View v) {
        openVirtualExperience();
    }

    private void onAddPopupClick(View v) {
        showAddPopup();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Registers for EventBus and for the two DeviceManager listeners. Each registration here is
     * undone in onDestroy, so the two lifecycle methods must stay paired. The
     * starting group has ID 0, the "all devices" pseudo-group, so nothing is filtered until the
     * user picks a group.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        this.currentGroup = new OgeUserGroupModel(0, DeviceManager.getInstance().getUserId(), 0, getString(R.string.all_group));
        DeviceManager.getInstance().addListener("OgeDeviceListChangeList", this);
        DeviceManager.getInstance().addListener("OgeServerConnectionStateChangedListener", this);
        // Marks the app as initializing; onResume and onDestroy set the flag back to false.
        MyApplication.getInstance().setInitializing(true);
        // Bound to the main looper, so Runnables posted from response callbacks, the connection
        // listener and the window-insets listener run on the UI thread. The same handler is passed
        // to DeviceActionHelper.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int i = msg.what;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only the first time. Later calls reuse the same root and bind the
        // views and listeners to it again.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.act_home_devicefragment, container, false);
        }
        applyWindowInsets(this.rootView);
        bindViews(this.rootView);
        bindClicks(this.rootView);
        StateListDrawable stateDrawable = ButtonDrawables.buildStateDrawable(getActivity());
        this.addDeviceButton.setBackground(stateDrawable);
        this.anchorView = this.rootView.findViewById(R.id.groupName);
        AutoUtils.autoSize(this.rootView);
        // Read before initList so that the empty-view check in refreshDeviceList has a list to
        // work on.
        this.allDevices = DeviceManager.getInstance().getDevices();
        // DeviceActionHelper carries out the delete, rename and recover actions offered by the
        // device menus.
        this.deviceOperator = new DeviceActionHelper(getActivity(), this.handler);
        // initList must run before setGroups, because setGroups notifies groupAdapter and initList
        // is where the adapter is created. On first creation, the refresh inside initList returns
        // at once because groups is still empty.
        initList();
        // Starts from the groups stored locally for this user; fetchGroupsFromServer later
        // replaces them with the server's list.
        setGroups(OgeUserGroupModel.findGroupByUserId(DeviceManager.getInstance().getUserId()));
        return this.rootView;
    }

    @Override
    public void onDeviceListChanged() {
        // Moves the refresh onto the UI thread. When the fragment is detached, getActivity()
        // returns null; the resulting exception is caught and printed, so that change is dropped.
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DeviceFragment.this.refreshDeviceList();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initList() {
        this.deviceListView.setNestedScrollingEnabled(true);
        // The adapter is created with the fragment's groups and scannedDeviceNames lists.
        // refreshDeviceList later hands it the list it should display.
        this.groupAdapter = new DeviceListAdapter(getActivity(), this.groups, this.scannedDeviceNames);
        this.deviceListView.setAdapter(groupAdapter);
        this.deviceListView.setOnChildClickListener(this);
        // Long presses go to itemLongClickListener, which opens either a device menu or a group
        // menu.
        this.deviceListView.setOnItemLongClickListener(this.itemLongClickListener);
        this.deviceListView.setGroupIndicator(null);
        this.groupAdapter.setListener(new DeviceListAdapter.Listener() {
            @Override
            public void onDeviceClick(OgeCommonDeviceModel bean) {
                DeviceFragment.this.toggleDevice(bean);
            }

            @Override
            public void onDeviceButton(OgeCommonDeviceModel bean, int cmd) {
                DeviceFragment.this.sendCurtainCommand(bean, cmd);
            }

            @Override
            public void onGroupSwitch(OgeUserGroupModel group) {
                // A group without devices ignores its switch, so nothing is sent and no group
                // state is stored.
                if (group.getDeviceModels().isEmpty()) return;
                DeviceFragment.this.toggleGroupSwitch(group);
            }

            @Override
            public void onGroupExpand(int groupPosition) {
            }

            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });
        this.deviceListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Touch-scroll and fling set the flag; any other state, including idle, clears it.
                // The list is not rebuilt here when scrolling stops; the next refresh call does
                // that.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    DeviceFragment.this.scrollingFlag = true;
                    return;
                }
                DeviceFragment.this.scrollingFlag = false;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        refreshDeviceList();
    }

    /**
     * Returns true when any of the first numChannels flags equals 1. An index past the array end
     * throws; the exception is caught and the method returns false unless a 1 was found first.
     * With numChannels 3 and flags {0,1} it returns true at index 1. With flags {0,0}, index 2
     * throws and the result is false. A null array also yields false.
     */
    private boolean hasChannelOn(int numChannels, byte[] rgbwtFlags) {
        try {
            for (int flagIndex = 0; flagIndex < numChannels; flagIndex++) {
                if (rgbwtFlags[flagIndex] == 1) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends an on or off command for one device, with the control call chosen by the model's type;
     * types matching no branch send nothing. Each non-curtain branch sends a copy of the model
     * carrying the new state. On success it writes the state back into the given model, rebuilds
     * the list and resets the device's retryCounts entry. On timeout it shows a no-response toast
     * and counts the failure. Curtain types check calibration and then hand over to
     * sendCurtainCommand.
     */
    private void switchDevice(OgeCommonDeviceModel device, boolean turningOn, boolean noPageFlag) {
        if (device instanceof OgeSwitchModel) {
            OgeSwitchModel copy = (OgeSwitchModel) device;
            OgeSwitchModel target = copy.copy();
            target.setSwitchState(turningOn);
            // This branch passes target, so the turningOn value set on the copy is what gets sent.
            DeviceManager.controlSwitch(target, new ResponseCallback() {
                @Override
                public void success(RequestInfo info, ResponseInfo response) {
                    try {
                        // Only response code 0 updates the model. The new state comes from the
                        // request's value, where 1 means on.
                        if (response.getCode() == 0) {
                            int newState = (Integer) info.getValue();
                            device.setSwitchState(newState == 1);
                            DeviceFragment.this.refreshDeviceList();
                            new StringBuilder().append("分组开关 收到0x0201控制回调 流水号").append(info.getSerialNo()).append(" 状态：").append(newState == 1 ? "开" : "关");
                            retryCounts.put(device.getDeviceID(), 0);
                            // Stamped after the refresh, so any rebuild requested within the next
                            // 500 ms is skipped.
                            DeviceFragment.this.lastRefreshTime = System.currentTimeMillis();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(RequestInfo info, ResponseInfo response) {
                    super.error(info, response);
                }

                @Override
                public void timeout(RequestInfo info) {
                    super.timeout(info);
                    new StringBuilder().append("收到0x0201控制超时回调 流水号").append(info.getSerialNo());
                    try {
                        ToastUtil.show(DeviceFragment.this.getActivity(), DeviceFragment.this.getString(R.string.control_no_response));
                        countFailure(device);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (device instanceof OgeLightModel) {
            OgeLightModel copy = (OgeLightModel) device;
            OgeLightModel target = copy.copy();
            // For light type 4 the command ignores turningOn. Channel 0 of the copy is set to
            // whether any of the light's channels is currently 1. On success, the model receives
            // the opposite of that value through setAfterSwitchStateByIndex.
            if (copy.getLightType() == 4) {
                this.anyChannelOn = hasChannelOn(copy.getModuleChannelNumAttr(), copy.getRGBWT());
                target.setSwitchByIndex(0, this.anyChannelOn);
            } else {
                target.setSwitchState(turningOn);
            }
            DeviceManager.controlLight(target, 0, new ResponseCallback() {
                @Override
                public void success(RequestInfo info, ResponseInfo response) {
                    try {
                        if (((OgeLightModel) device).getLightType() == 4) {
                            ((OgeLightModel) device).setAfterSwitchStateByIndex(0, !DeviceFragment.this.anyChannelOn);
                        } else {
                            device.setSwitchState(turningOn);
                        }
                        DeviceFragment.this.refreshDeviceList();
                        retryCounts.put(device.getDeviceID(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void timeout(RequestInfo info) {
                    super.timeout(info);
                    try {
                        ToastUtil.show(DeviceFragment.this.getActivity(), DeviceFragment.this.getString(R.string.control_no_response));
                        countFailure(device);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (device instanceof OgeCookerModel) {
            OgeCookerModel copy = (OgeCookerModel) device;
            OgeCookerModel target = copy.copy();
            target.setSwitchState(turningOn);
            DeviceManager.controlCooker(target, new ResponseCallback() {
                @Override
                public void success(RequestInfo info, ResponseInfo response) {
                    // The cooker's keep-warm, cook-type and heating fields are taken from the
                    // response data, which is cast to OgeCookerModel.
                    device.setSwitchState(turningOn);
                    OgeCookerModel returnModel = (OgeCookerModel) response.getData();
                    ((OgeCookerModel) device).setKeepWarmStatus(returnModel.getKeepWarmStatus());
                    ((OgeCookerModel) device).setCookType(returnModel.getCookType());
                    ((OgeCookerModel) device).setHeatingStatus(returnModel.getHeatingStatus());
                    DeviceFragment.this.refreshDeviceList();
                    retryCounts.put(device.getDeviceID(), 0);
                    // The cooker page opens only for a single-device tap (noPageFlag false), and
                    // only when the returned heating status is 0.
                    if (!noPageFlag && ((OgeCookerModel) device).getHeatingStatus() == 0) {
                        Intent intent = new Intent(DeviceFragment.this.getContext(), CookerControlActivity.class);
                        intent.putExtra("OgeCommonDeviceModel", device);
                        DeviceFragment.this.startActivity(intent);
                    }
                }

                @Override
                public void error(RequestInfo info, ResponseInfo response) {
                    super.error(info, response);
                }

                @Override
                public void timeout(RequestInfo info) {
                    super.timeout(info);
                    try {
                        ToastUtil.show(DeviceFragment.this.getActivity(), DeviceFragment.this.getString(R.string.control_no_response));
                        countFailure(device);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (device instanceof OgeFanModel) {
            OgeFanModel copy = (OgeFanModel) device;
            OgeFanModel target = copy.copy();
            target.setSwitchState(turningOn);
            // Like the switch branch, target is passed rather than the original model.
            DeviceManager.controlFan(target, new ResponseCallback() {
                @Override
                public void success(RequestInfo info, ResponseInfo response) {
                    try {
                        int newState = (Integer) info.getValue();
                        device.setSwitchState(newState == 1);
                        DeviceFragment.this.refreshDeviceList();
                        new StringBuilder().append("收到0x0201控制回调 流水号").append(info.getSerialNo());
                        retryCounts.put(device.getDeviceID(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void timeout(RequestInfo info) {
                    super.timeout(info);
                    new StringBuilder().append("收到0x0201控制超时回调 流水号").append(info.getSerialNo());
                    try {
                        ToastUtil.show(DeviceFragment.this.getActivity(), DeviceFragment.this.getString(R.string.control_no_response));
                        countFailure(device);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (device instanceof OgeLightPanelModel) {
            OgeLightPanelModel copy = (OgeLightPanelModel) device;
            OgeLightPanelModel target = copy.copy();
            target.setSwitchState(turningOn);
            DeviceManager.controlLightPanel(target, new ResponseCallback() {
                @Override
                public void success(RequestInfo info, ResponseInfo response) {
                    try {
                        int newState = (Integer) info.getValue();
                        device.setSwitchState(newState == 1);
                        DeviceFragment.this.refreshDeviceList();
                        new StringBuilder().append("收到0x0201控制回调 流水号").append(info.getSerialNo());
                        retryCounts.put(device.getDeviceID(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void timeout(RequestInfo info) {
                    super.timeout(info);
                    new StringBuilder().append("收到0x0201控制超时回调 流水号").append(info.getSerialNo());
                    try {
                        ToastUtil.show(DeviceFragment.this.getActivity(), DeviceFragment.this.getString(R.string.control_no_response));
                        countFailure(device);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (device instanceof OgeHumanBodyInductionModel) {
            OgeHumanBodyInductionModel copy = (OgeHumanBodyInductionModel) device;
            OgeHumanBodyInductionModel target = copy.copy();
            target.setSwitchState(turningOn);
            // The unconditional setChecked that follows sets the checked flag to the requested
            // state either way.
            if (target.isSwitchState()) {
                target.setChecked(true);
            }
            target.setChecked(target.isSwitchState());
            DeviceManager.controlHumanBodySensor(target, new ResponseCallback() {
                @Override
                public void success(RequestInfo info, ResponseInfo response) {
                    try {
                        int newState = (Integer) info.getValue();
                        device.setSwitchState(newState == 1);
                        DeviceFragment.this.refreshDeviceList();
                        new StringBuilder().append("收到0x0201控制回调 流水号").append(info.getSerialNo());
                        retryCounts.put(device.getDeviceID(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void timeout(RequestInfo info) {
                    super.timeout(info);
                    new StringBuilder().append("收到0x0201控制超时回调 流水号").append(info.getSerialNo());
                    try {
                        ToastUtil.show(DeviceFragment.this.getActivity(), DeviceFragment.this.getString(R.string.control_no_response));
                        countFailure(device);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (device instanceof OgeFenmeVanModel) {
            OgeFenmeVanModel copy = (OgeFenmeVanModel) device;
            OgeFenmeVanModel target = copy.copy();
            // The hybrid branches reset the branch and percent fields of the copy to 0 before
            // setting its switch state.
            target.setUpdateBranch(0);
            target.setUpdatePercent(0);
            target.setSwitchState(turningOn);
            target.setChecked(target.isSwitchState());
            DeviceManager.controlHybridFan(target, new ResponseCallback() {
                @Override
                public void success(RequestInfo info, ResponseInfo response) {
                    try {
                        // As in the switch branch, only code 0 applies the state, and
                        // lastRefreshTime is stamped after the refresh.
                        if (response.getCode() == 0) {
                            int newState = (Integer) info.getValue();
                            device.setSwitchState(newState == 1);
                            DeviceFragment.this.refreshDeviceList();
                            new StringBuilder().append(" 分组开关 收到0x0201控制回调 流水号").append(info.getSerialNo()).append(" 状态：").append(newState == 1 ? "开" : "关");
                            retryCounts.put(device.getDeviceID(), 0);
                            DeviceFragment.this.lastRefreshTime = System.currentTimeMillis();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void timeout(RequestInfo info) {
                    super.timeout(info);
                    new StringBuilder().append(" 收到0x0201控制超时回调 流水号").append(info.getSerialNo());
                    try {
                        ToastUtil.show(DeviceFragment.this.getActivity(), DeviceFragment.this.getString(R.string.control_no_response));
                        countFailure(device);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void after(RequestInfo info) {
                    super.after(info);
                }
            });
        } else if (device instanceof OgeLightHybridModel) {
            OgeLightHybridModel copy = (OgeLightHybridModel) device;
            OgeLightHybridModel target = copy.copy();
            target.setUpdateBranch(0);
            target.setUpdatePercent(0);
            target.setSwitchState(turningOn);
            target.setChecked(target.isSwitchState());
            DeviceManager.controlLightHybrid(target, new ResponseCallback() {
                @Override
                public void success(RequestInfo info, ResponseInfo response) {
                    try {
                        int newState = (Integer) info.getValue();
                        device.setSwitchState(newState == 1);
                        DeviceFragment.this.refreshDeviceList();
                        new StringBuilder().append("收到0x0201控制回调 流水号").append(info.getSerialNo());
                        retryCounts.put(device.getDeviceID(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void timeout(RequestInfo info) {
                    super.timeout(info);
                    new StringBuilder().append("收到0x0201控制超时回调 流水号").append(info.getSerialNo());
                    try {
                        ToastUtil.show(DeviceFragment.this.getActivity(), DeviceFragment.this.getString(R.string.control_no_response));
                        countFailure(device);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (device instanceof OgeHybridSw08Model) {
            OgeHybridSw08Model copy = (OgeHybridSw08Model) device;
            OgeHybridSw08Model target = copy.copy();
            target.setUpdateBranch(0);
            target.setUpdatePercent(0);
            target.setSwitchState(turningOn);
            target.setChecked(target.isSwitchState());
            DeviceManager.controlSw08List(target, new ResponseCallback() {
                @Override
                public void success(RequestInfo info, ResponseInfo response) {
                    try {
                        int newState = (Integer) info.getValue();
                        device.setSwitchState(newState == 1);
                        DeviceFragment.this.refreshDeviceList();
                        new StringBuilder().append("收到0x0201控制回调 流水号").append(newState);
                        retryCounts.put(device.getDeviceID(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void timeout(RequestInfo info) {
                    super.timeout(info);
                    new StringBuilder().append("收到0x0201控制超时回调 流水号").append(info.getSerialNo());
                    try {
                        ToastUtil.show(DeviceFragment.this.getActivity(), DeviceFragment.this.getString(R.string.control_no_response));
                        countFailure(device);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (device instanceof OgeHybridTouchDimmingTwoModel) {
            OgeHybridTouchDimmingTwoModel copy = (OgeHybridTouchDimmingTwoModel) device;
            OgeHybridTouchDimmingTwoModel target = copy.copy();
            target.setUpdateBranch(0);
            target.setUpdatePercent(0);
            target.setSwitchState(turningOn);
            target.setChecked(target.isSwitchState());
            DeviceManager.controlTouchDimmingList(target, new ResponseCallback() {
                @Override
                public void success(RequestInfo info, ResponseInfo response) {
                    try {
                        int newState = (Integer) info.getValue();
                        device.setSwitchState(newState == 1);
                        DeviceFragment.this.refreshDeviceList();
                        new StringBuilder().append("收到0x0201控制回调 流水号").append(newState);
                        retryCounts.put(device.getDeviceID(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void timeout(RequestInfo info) {
                    super.timeout(info);
                    new StringBuilder().append("收到0x0201控制超时回调 流水号").append(info.getSerialNo());
                    try {
                        ToastUtil.show(DeviceFragment.this.getActivity(), DeviceFragment.this.getString(R.string.control_no_response));
                        countFailure(device);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (device instanceof OgeHybridCurtainTwoRoadModel) {
            // Reads the device's current record from DeviceManager and copies its work status into
            // the given model. Control is blocked while either curtain is uncalibrated: a
            // calibration state of 0 on curtain 1 or 2 sets that branch on the record and shows
            // the hint for that curtain number. Otherwise turningOn picks between the two command
            // values that sendCurtainCommand maps.
            OgeHybridCurtainTwoRoadModel latestModel = (OgeHybridCurtainTwoRoadModel) DeviceManager.getInstance().getDevice(device.getDeviceID());
            if (latestModel.getWorkStatus() != device.getWorkStatus()) {
                device.setWorkStatus(latestModel.getWorkStatus());
            }
            if (latestModel.getCalibrationState1() == 0) {
                latestModel.setUpdateBranch(1);
                showCalibrationHint(latestModel.getDeviceName(), 1);
                return;
            } else if (latestModel.getCalibrationState2() == 0) {
                latestModel.setUpdateBranch(2);
                showCalibrationHint(latestModel.getDeviceName(), 2);
                return;
            } else if (turningOn) {
                sendCurtainCommand(device, 319029505);
                return;
            } else {
                sendCurtainCommand(device, 319029504);
                return;
            }
        } else if (device instanceof OgeHybridCurtainOneModel) {
            // Works like the two-road curtain, but with a single calibration state. The hint is
            // shown with index 0, so the dialog names the device without a curtain number.
            OgeHybridCurtainOneModel latestModel = (OgeHybridCurtainOneModel) DeviceManager.getInstance().getDevice(device.getDeviceID());
            if (latestModel.getWorkStatus() != device.getWorkStatus()) {
                device.setWorkStatus(latestModel.getWorkStatus());
            }
            if (latestModel.getCalibrationState1() == 0) {
                latestModel.setUpdateBranch(1);
                showCalibrationHint(latestModel.getDeviceName(), 0);
                return;
            } else if (turningOn) {
                sendCurtainCommand(device, 319029505);
            } else {
                sendCurtainCommand(device, 319029504);
            }
        }
    }

    /**
     * The target state is the inverse of the group's current state, and every device receives it
     * with noPageFlag true so that no control page opens. The new state is stored in
     * MyApplication.groupSwitchStates right away, before any response arrives.
     */
    private void toggleGroupSwitch(OgeUserGroupModel group) {
        List<OgeCommonDeviceModel> devices = group.getDeviceModels();
        boolean turningOn = !group.getSwitchState();
        for (int deviceIndex = 0; deviceIndex < devices.size(); deviceIndex++) {
            switchDevice(devices.get(deviceIndex), turningOn, true);
        }
        MyApplication.groupSwitchStates.put(group.getSwithcStateKey(), turningOn);
    }

    /**
     * Runs on the refresh Timer's thread. When logged out it requests nothing; otherwise it syncs
     * devices and then reloads the groups.
     */
    private void refreshFromServer() {
        if (DeviceManager.getInstance().isLoggedIn()) {
            DeviceSyncScheduler.syncDevices();
            fetchGroupsFromServer();
        }
    }

    /**
     * The loaded group with the current group's ID, or null when the current group is null or
     * matches none of the loaded groups, for example after a group is deleted.
     */
    private OgeUserGroupModel listedCurrentGroup() {
        if (this.currentGroup == null || this.groups == null) return null;
        for (int i = 0; i < this.groups.size(); i++) {
            if (this.currentGroup.getGroupId() == ((OgeUserGroupModel) this.groups.get(i)).getGroupId()) {
                return (OgeUserGroupModel) this.groups.get(i);
            }
        }
        return null;
    }

    @Override
    public void onConnectionStateChanged(final boolean loggedIn) {
        try {
            // Posts the change to the main-looper handler, so the banner updates on the UI thread
            // whichever thread calls this.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    DeviceFragment.this.setLoadingVisible(loggedIn);
                }
            });
        } catch (Exception e) {
            new StringBuilder().append("error:").append(e);
        }
    }

    /**
     * Shows the banner while not logged in and hides it otherwise. Before bindViews has set the
     * banner, the call does nothing.
     */
    private void setLoadingVisible(boolean loggedIn) {
        if (this.statusBanner == null) return;
        if (loggedIn) {
            this.statusBanner.setVisibility(View.GONE);
        } else {
            this.statusBanner.setVisibility(View.VISIBLE);
        }
    }

    private void applyWindowInsets(View root) {
        // Applies only above API 29, where WindowInsets.Type is available: the toolbar's top
        // margin follows the status-bar inset. The margin change is posted rather than done inside
        // the listener, and the insets are returned unconsumed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            final Toolbar toolbar = (Toolbar) root.findViewById(R.id.topbar);
            root.setOnApplyWindowInsetsListener((v, insets) -> {
                Insets statusBarInsets = insets.getInsets(WindowInsets.Type.statusBars());
                handler.post(() -> applyTopMargin(toolbar, statusBarInsets));
                return insets;
            });
        }
    }

    private static void applyTopMargin(Toolbar toolbar, Insets statusBarInsets) {
        // The cast requires the toolbar to sit inside a CollapsingToolbarLayout, whose
        // LayoutParams extend FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        params.topMargin = statusBarInsets.top;
        toolbar.setLayoutParams(params);
    }

    /**
     * Rebuilds the list from DeviceManager's current devices. It clears each group's device list
     * and puts each device into every group whose ID equals the device's group ID, or into the
     * last group when none matches. It then sorts each group by list number and hands the adapter
     * either all groups or only the current one. Synchronized, so two callers cannot rebuild the
     * group lists at the same time; any exception is caught and printed.
     */
    protected synchronized void refreshDeviceList() {
        try {
            // There are three early exits: while scrolling, before setGroups has filled groups,
            // and within 500 ms of the last rebuild. For example, a call made 300 ms after the
            // previous rebuild returns here, and the change appears only on a later call.
            if (this.scrollingFlag) return;
            if (this.groups.isEmpty()) return;
            if (System.currentTimeMillis() - this.lastRefreshTime < 500) return;
            // For one particular application package, devices of main type 3 are removed from
            // allDevices unless their subtype is 3 or 4. The index steps back after each removal
            // so the element that slides into its place is not skipped.
            if (getActivity().getApplicationInfo().packageName.equals("com.dalvevio.lt0402")) {
                for (int i = 0; i < this.allDevices.size(); i++) {
                    if (((OgeCommonDeviceModel) this.allDevices.get(i)).getDeviceMainType() == 3 && ((OgeCommonDeviceModel) this.allDevices.get(i)).getDeviceSubType() != 3 && ((OgeCommonDeviceModel) this.allDevices.get(i)).getDeviceSubType() != 4) {
                        this.allDevices.remove(i);
                        i--;
                    }
                }
            }
            this.lastRefreshTime = System.currentTimeMillis();
            // The repeater countdown dialog is dismissed only when it has been up for more than
            // 5000 ms, is still running, and the repeater's online state is no longer 2. The
            // pending repeater ID is then cleared.
            if (System.currentTimeMillis() - this.repeatApTime > 5000 && this.repeatApDeviceId != 0 && this.apPopup != null && this.apPopup.isRunning()) {
                try {
                    OgeCommonDeviceModel repeaterDevice = DeviceManager.getInstance().getDevice(this.repeatApDeviceId);
                    if (repeaterDevice != null && repeaterDevice.getOnLineState() != 2 && this.apPopup != null) {
                        this.apPopup.dismissDialog();
                        this.apPopup = null;
                        this.repeatApDeviceId = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Takes the loaded copy of the current group, or falls back to the last group, which
            // setGroups makes the all-group.
            OgeUserGroupModel listedGroup = listedCurrentGroup();
            if (listedGroup != null) {
                this.currentGroup = listedGroup;
            } else if (!this.groups.isEmpty()) {
                this.currentGroup = (OgeUserGroupModel) this.groups.get(this.groups.size() - 1);
            }
            List serverDevices = DeviceManager.getInstance().getDevices();
            // Every group's device list is emptied and refilled, so a device that moved to another
            // group disappears from its old one.
            for (int i = 0; i < this.groups.size(); i++) {
                ((OgeUserGroupModel) this.groups.get(i)).getDeviceModels().clear();
            }
            // A device with group ID 5 goes into group 5 if that group is loaded; a device whose
            // ID matches no loaded group lands in the last group. Because the all-group has ID 0,
            // devices with group ID 0 also end up there.
            for (int i = 0; i < serverDevices.size(); i++) {
                boolean req = false;
                for (int j = 0; j < this.groups.size(); j++) {
                    if (((OgeUserGroupModel) this.groups.get(j)).getGroupId() == ((OgeCommonDeviceModel) serverDevices.get(i)).getGroupID()) {
                        ((OgeUserGroupModel) this.groups.get(j)).getDeviceModels().add((OgeCommonDeviceModel) serverDevices.get(i));
                        req = true;
                    }
                }
                if (!req) {
                    ((OgeUserGroupModel) this.groups.get(this.groups.size() - 1)).getDeviceModels().add((OgeCommonDeviceModel) serverDevices.get(i));
                }
            }
            // Sorts by ascending list number. Below API 24, an anonymous comparator subtracts the
            // two numbers instead of using Comparator.comparingInt.
            for (int i = 0; i < this.groups.size(); i++) {
                if (((OgeUserGroupModel) this.groups.get(i)).getDeviceModels() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Comparator<OgeCommonDeviceModel> comparator = Comparator.comparingInt(OgeCommonDeviceModel::getDeviceListNo);
                        Collections.sort(((OgeUserGroupModel) this.groups.get(i)).getDeviceModels(), comparator);
                    } else {
                        Comparator<OgeCommonDeviceModel> comparator = new Comparator<OgeCommonDeviceModel>() {
                            public int compareDevices(OgeCommonDeviceModel lhs, OgeCommonDeviceModel rhs) {
                                return lhs.getDeviceListNo() - rhs.getDeviceListNo();
                            }

                            @Override
                            public int compare(OgeCommonDeviceModel lhs, OgeCommonDeviceModel rhs) {
                                return compareDevices(lhs, rhs);
                            }
                        };
                        Collections.sort(((OgeUserGroupModel) this.groups.get(i)).getDeviceModels(), comparator);
                    }
                }
            }
            // With the all-group selected, every group appears as its own section; any other group
            // is shown alone as a one-item list.
            this.groupNameText.setText(this.currentGroup.getGroupName());
            if (this.currentGroup.getGroupId() == 0) {
                this.groupNameText.setText(R.string.all_group);
                this.groupAdapter.setGroups(this.groups);
            } else {
                List singleGroup = new ArrayList();
                singleGroup.add(this.currentGroup);
                this.groupAdapter.setGroups(singleGroup);
            }
            // The empty view replaces the list only when allDevices is empty and the all-group is
            // selected. A selected group with no devices still shows the content layout.
            if (this.allDevices.isEmpty() && this.currentGroup.getGroupId() == 0) {
                if (this.emptyLayout != null) {
                    this.emptyLayout.setVisibility(View.VISIBLE);
                }
                if (this.contentLayout != null) {
                    this.contentLayout.setVisibility(View.GONE);
                }
            } else {
                if (this.emptyLayout != null) {
                    this.emptyLayout.setVisibility(View.GONE);
                }
                if (this.contentLayout != null) {
                    this.contentLayout.setVisibility(View.VISIBLE);
                }
            }
            this.groupAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the control page that matches the device's model type. Devices in online state 0 are
     * ignored. State 2 without Bluetooth online shows an offline toast, but the page still opens.
     * An error during the state check is logged and ends the method.
     */
    private void handleItemClick(OgeCommonDeviceModel device) {
        try {
            if (device.getOnLineState() == 0) return;
            if (device.getOnLineState() == 2 && !device.isBleOnLine()) {
                Toast.makeText(getActivity(), device.getDeviceName() + " " + getString(R.string.device_offline), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            try {
                LogUtils.writeErrorLog("崩溃", "DeviceFragment-handlerItemClick", true, true, "设备信息:   异常原因：" + e);
                return;
            } catch (Exception logError) {
                logError.printStackTrace();
                LogUtils.writeErrorLog("崩溃", "DeviceFragment-handlerItemClick", true, true, "设备信息:   异常原因：" + logError);
                return;
            }
        }
        try {
            if (device instanceof OgeFeedFishModel) {
                Intent fishIntent = new Intent(getActivity(), FishControlActivity.class);
                fishIntent.putExtra("OgeCommonDeviceModel", device);
                startActivity(fishIntent);
            } else if (device instanceof OgeCookerModel) {
                Intent cookerIntent = new Intent(getActivity(), CookerControlActivity.class);
                cookerIntent.putExtra("OgeCommonDeviceModel", device);
                startActivity(cookerIntent);
            } else if (device instanceof OgeLightModel) {
                Intent lightIntent = new Intent(getActivity(), LightControlActivity.class);
                lightIntent.putExtra("OgeCommonDeviceModel", device);
                startActivity(lightIntent);
            } else if (device instanceof OgeSwitchModel) {
                // Switch models get their page from createControlIntent, which chooses among
                // several switch pages.
                Intent switchIntent = createControlIntent(device);
                switchIntent.putExtra("OgeCommonDeviceModel", device);
                startActivity(switchIntent);
            } else if (device instanceof OgeFanModel) {
                // Fans open the standard page for subtype 1 and the four-gear page for subtype 2;
                // other subtypes open nothing. Light panels open a page only for subtype 1.
                if (device.getDeviceSubType() == 1) {
                    Intent fanIntent = new Intent(getActivity(), FanControlActivity.class);
                    fanIntent.putExtra("OgeCommonDeviceModel", device);
                    startActivity(fanIntent);
                } else if (device.getDeviceSubType() == 2) {
                    Intent fanIntent = new Intent(getActivity(), FanControlActivity_4Gear.class);
                    fanIntent.putExtra("OgeCommonDeviceModel", device);
                    startActivity(fanIntent);
                }
            } else if (device instanceof OgeLightPanelModel) {
                if (device.getDeviceSubType() == 1) {
                    Intent panelIntent = new Intent(getActivity(), LightPanelControlActivity.class);
                    panelIntent.putExtra("OgeCommonDeviceModel", device);
                    startActivity(panelIntent);
                }
            } else if (device instanceof OgeHumanBodyInductionModel) {
                Intent bodyIntent = new Intent(getActivity(), HBodyInductionActivity.class);
                bodyIntent.putExtra("OgeCommonDeviceModel", device);
                startActivity(bodyIntent);
            } else if (device instanceof OgeFenmeVanModel) {
                Intent fenmeVanIntent = new Intent(getActivity(), FenmeVanActivity.class);
                fenmeVanIntent.putExtra("OgeCommonDeviceModel", device);
                startActivity(fenmeVanIntent);
            } else if (device instanceof OgeLightHybridModel) {
                Intent lightHybridIntent = new Intent(getActivity(), LightHybridControlActivity.class);
                lightHybridIntent.putExtra("OgeCommonDeviceModel", device);
                startActivity(lightHybridIntent);
            } else if (device instanceof OgeHybridSw08Model) {
                Intent sw08Intent = new Intent(getActivity(), HybridOneSwitchAndTwoLightControlActivity.class);
                sw08Intent.putExtra("OgeCommonDeviceModel", device);
                startActivity(sw08Intent);
            } else if (device instanceof OgeHybridCurtainTwoRoadModel) {
                Intent curtainTwoRoadIntent = new Intent(getActivity(), HybridCurtainForTwoRoadControlActivity.class);
                curtainTwoRoadIntent.putExtra("OgeCommonDeviceModel", device);
                startActivity(curtainTwoRoadIntent);
            } else if (device instanceof OgeHybridCurtainOneModel) {
                Intent curtainOneIntent = new Intent(getActivity(), HybridCurtainOneControlActivity.class);
                curtainOneIntent.putExtra("OgeCommonDeviceModel", device);
                startActivity(curtainOneIntent);
            } else if (device instanceof OgeHybridTouchDimmingTwoModel) {
                Intent dimmingIntent = new Intent(getActivity(), HybridTouchDimmingTwoControlActivity.class);
                dimmingIntent.putExtra("OgeCommonDeviceModel", device);
                startActivity(dimmingIntent);
            } else if (device instanceof OgeSosModel) {
                Intent sosIntent = new Intent(getActivity(), SosControlActivity.class);
                sosIntent.putExtra("OgeCommonDeviceModel", device);
                startActivity(sosIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.writeErrorLog("崩溃", "DeviceFragment-handlerItemClick", true, true, "设备信息:   异常原因：" + e);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // A null child returns false so the list handles the click itself; otherwise the click is
        // consumed.
        OgeCommonDeviceModel device = this.groupAdapter.getChild(groupPosition, childPosition);
        if (device == null) return false;
        handleItemClick(device);
        return true;
    }

    /**
     * Undoes the EventBus registration and listeners added in onCreate and drops the calibration
     * dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Besides undoing the registrations, this also drops the status listener and clears the
        // initializing flag set in onCreate.
        DeviceManager.getInstance().unregisterStatusListener();
        DeviceManager.getInstance().removeListener("OgeDeviceListChangeList");
        DeviceManager.getInstance().removeListener("OgeServerConnectionStateChangedListener");
        MyApplication.getInstance().setInitializing(false);
        if (this.calibrationDialog != null) {
            this.calibrationDialog.cancel();
            this.calibrationDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling and nulling the timer stops the periodic server refresh. onResume then builds
        // a new Timer, since a cancelled Timer accepts no more tasks. The DeviceStateManager reset
        // also happens on every pause.
        Timer refreshTimer = this.refreshTimer;
        if (refreshTimer != null) {
            refreshTimer.cancel();
            this.refreshTimer = null;
        }
        DeviceStateManager.getInstance().reset();
    }

    /**
     * Starts a fresh timer that refreshes from the server every 6000 ms. The first tick comes
     * after 1500 ms when network mode is 1, else after 500 ms. onPause nulls the timer, so each resume
     * gets a new one.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().setInitializing(false);
        try {
            int delay = DeviceManager.getInstance().getNetworkMode() == 1 ? 1500 : 500;
            if (this.refreshTimer == null) {
                this.refreshTimer = new Timer();
            }
            // Scheduled with a fixed delay on the Timer's own thread, so refreshFromServer never
            // runs on the UI thread.
            this.refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    DeviceFragment.this.refreshFromServer();
                }
            }, delay, 6000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Sets the banner directly, with the same rule as setLoadingVisible. A null banner
            // throws here, and the exception is caught.
            if (DeviceManager.getInstance().isLoggedIn()) {
                this.statusBanner.setVisibility(View.GONE);
            } else {
                this.statusBanner.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asks the server connection manager to connect on every resume.
        ServerConnectionManager.getInstance().connectToServer();
    }

    /**
     * The checks run in order and the first match wins: IR blaster, a multi-switch attribute other
     * than 0 or 1, subtype 30, repeater attribute 1, main type 17, and otherwise the plain plug
     * page. A device with multi-switch attribute 2 and subtype 30 therefore opens the multi-switch
     * page.
     */
    private Intent createControlIntent(OgeCommonDeviceModel device) {
        OgeSwitchModel switchModel = (OgeSwitchModel) device;
        if (switchModel.isIrBlaster()) return new Intent(getActivity(), IRDeviceListActivity.class);
        if (switchModel.getMutilSwitchAttr() != 0 && switchModel.getMutilSwitchAttr() != 1) {
            return new Intent(getActivity(), PlugControlMultiActivity.class);
        }
        if (device.getDeviceSubType() == 30) return new Intent(getActivity(), PlugSw07ControlMultiActivity.class);
        if (((OgeSwitchModel) device).getRepeartAttr() == 1) return new Intent(getActivity(), PlugRepeaterControlActivity.class);
        if (device.getDeviceMainType() == 17) return new Intent(getActivity(), AirConditionerActivity.class);
        return new Intent(getActivity(), PlugControlActivity.class);
    }

    /**
     * Sends a curtain command. Devices in online state 2 only get a toast, and model types other
     * than the two curtains send nothing. For curtains, the work status is refreshed from
     * DeviceManager's record, and an uncalibrated curtain shows the hint instead of sending. The
     * copy's percent and branch switch state follow the command: 319029505 gives 100 and 1,
     * 319029248 gives 0 and 0, and 319029504 gives 0 and 1. Any other command keeps the copy's
     * existing values.
     */
    private void sendCurtainCommand(OgeCommonDeviceModel device, int command) {
        if (device.getOnLineState() == 2) {
            Toast.makeText(getActivity(), device.getDeviceName() + " " + getString(R.string.device_offline), Toast.LENGTH_SHORT).show();
        } else if (device instanceof OgeHybridCurtainTwoRoadModel) {
            OgeHybridCurtainTwoRoadModel latestModel = (OgeHybridCurtainTwoRoadModel) DeviceManager.getInstance().getDevice(device.getDeviceID());
            if (latestModel.getWorkStatus() != device.getWorkStatus()) {
                device.setWorkStatus(latestModel.getWorkStatus());
            }
            OgeHybridCurtainTwoRoadModel curtainModel = (OgeHybridCurtainTwoRoadModel) device;
            // Unlike switchDevice, this branch reads the calibration states from the given model,
            // whose work status alone was refreshed from the record.
            if (curtainModel.getCalibrationState1() == 0) {
                curtainModel.setUpdateBranch(1);
                showCalibrationHint(device.getDeviceName(), 1);
                return;
            }
            if (curtainModel.getCalibrationState2() == 0) {
                curtainModel.setUpdateBranch(2);
                showCalibrationHint(device.getDeviceName(), 2);
                return;
            }
            final OgeHybridCurtainTwoRoadModel target = curtainModel.copy();
            // The two-road copy is sent with branch 0, whereas the one-road copy below uses branch
            // 1.
            target.setUpdateBranch(0);
            if (command == 319029505) {
                target.setUpdatePercent(100);
                target.setUpdatePranchSwitchState(1);
            } else if (command == 319029248) {
                target.setUpdatePercent(0);
                target.setUpdatePranchSwitchState(0);
            } else if (command == 319029504) {
                target.setUpdatePercent(0);
                target.setUpdatePranchSwitchState(1);
            }
            // Channel 0 of the copy receives the chosen percent, so the state that is sent matches
            // the value written back on success.
            target.setSwitchStateByIndex(0, target.getUpdatePercent());
            DeviceManager.controlCurtainTwoRoad(target, new ResponseCallback() {
                @Override
                public void success(RequestInfo request, ResponseInfo response) {
                    super.success(request, response);
                    // The model is updated only when the response data is Boolean true, and the
                    // write-back uses the percent stored on the copy.
                    if (response != null && ((Boolean) response.getData()).booleanValue()) {
                        ((OgeHybridCurtainTwoRoadModel) device).setSwitchStateByIndex(0, target.getUpdatePercent());
                        DeviceFragment.this.refreshDeviceList();
                        retryCounts.put(device.getDeviceID(), 0);
                    }
                }

                @Override
                public void timeout(RequestInfo info) {
                    super.timeout(info);
                    try {
                        ToastUtil.show(DeviceFragment.this.getActivity(), DeviceFragment.this.getString(R.string.control_no_response));
                        countFailure(device);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (device instanceof OgeHybridCurtainOneModel) {
            OgeHybridCurtainOneModel latestModel = (OgeHybridCurtainOneModel) DeviceManager.getInstance().getDevice(device.getDeviceID());
            if (latestModel.getWorkStatus() != device.getWorkStatus()) {
                device.setWorkStatus(latestModel.getWorkStatus());
            }
            OgeHybridCurtainOneModel curtainModel = (OgeHybridCurtainOneModel) device;
            if (curtainModel.getCalibrationState1() == 0) {
                curtainModel.setUpdateBranch(1);
                showCalibrationHint(device.getDeviceName(), 0);
                return;
            }
            final OgeHybridCurtainOneModel target = curtainModel.copy();
            target.setUpdateBranch(1);
            if (command == 319029505) {
                target.setUpdatePercent(100);
                target.setUpdatePranchSwitchState(1);
            } else if (command == 319029248) {
                target.setUpdatePercent(0);
                target.setUpdatePranchSwitchState(0);
            } else if (command == 319029504) {
                target.setUpdatePercent(0);
                target.setUpdatePranchSwitchState(1);
            }
            target.setSwitchStateByIndex(0, target.getUpdatePercent());
            DeviceManager.controlCurtainOne(target, new ResponseCallback() {
                @Override
                public void success(RequestInfo request, ResponseInfo response) {
                    super.success(request, response);
                    if (response != null && ((Boolean) response.getData()).booleanValue()) {
                        ((OgeHybridCurtainOneModel) device).setSwitchStateByIndex(target.getUpdatePercent());
                        DeviceFragment.this.refreshDeviceList();
                        retryCounts.put(device.getDeviceID(), 0);
                    }
                }

                @Override
                public void timeout(RequestInfo info) {
                    super.timeout(info);
                    try {
                        ToastUtil.show(DeviceFragment.this.getActivity(), DeviceFragment.this.getString(R.string.control_no_response));
                        countFailure(device);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private final AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
            // The flat list position is unpacked into a group and a child position; a child of
            // INVALID_POSITION means a group header was long-pressed. The all-group (ID 0) has no
            // menu and returns false, so that press is not consumed.
            long packedPos = DeviceFragment.this.deviceListView.getExpandableListPosition(position);
            int groupPos = ExpandableListView.getPackedPositionGroup(packedPos);
            int childPos = ExpandableListView.getPackedPositionChild(packedPos);
            if (childPos != AdapterView.INVALID_POSITION) {
                OgeCommonDeviceModel device = DeviceFragment.this.groupAdapter.getChild(groupPos, childPos);
                DeviceFragment.this.showDeviceMenu(device);
            } else {
                OgeUserGroupModel group = DeviceFragment.this.groupAdapter.getGroup(groupPos);
                if (group == null || group.getGroupId() == 0) return false;
                DeviceFragment.this.showGroupMenu(group);
            }
            return true;
        }
    };

    /**
     * Deletion is delegated to DeviceActionHelper, and the dialog closes at once without waiting
     * for the outcome.
     */
    private void deleteDevice(OgeCommonDeviceModel device, InfoDialog infoDialog, View v) {
        this.deviceOperator.deleteDevice(device);
        infoDialog.dismiss();
    }

    private void deleteGroup(OgeUserGroupModel group) {
        // The group is removed from groups and from local storage only after the server confirms.
        // On error, the response code is appended to the failure toast.
        DeviceManager.deleteUserGroup(group, new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                try {
                    DeviceFragment.this.groups.remove(group);
                    group.delete();
                    DeviceFragment.this.groupAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(RequestInfo request, ResponseInfo response) {
                ToastUtil.show(DeviceFragment.this.getActivity().getApplicationContext(), DeviceFragment.this.getString(R.string.make_failed) + response.getCode());
            }
        });
    }

    /**
     * Only the current group changes here. refreshDeviceList replaces it with the loaded group
     * that has the same ID and displays it, subject to the scroll check and the 500 ms throttle.
     */
    private void onGroupClicked(OgeUserGroupModel group) {
        new StringBuilder().append("onGroupItemCliecked=").append(group.toString());
        this.currentGroup = group;
        refreshDeviceList();
    }

    /**
     * One dialog is kept and reused while it exists; its dismiss listener nulls the field so the
     * next call builds a new one. A curtain index of 0 puts only the device name in the message; 1
     * or 2 appends that number after the name. Nothing is shown when the fragment has no activity.
     */
    private void showCalibrationDialog(final int curtainIndex, final String deviceName) {
        if (getActivity() == null) return;
        if (this.calibrationDialog == null) {
            this.calibrationDialog = new CalibrationDialog(getActivity());
            this.calibrationDialog.setOnDismissListener(di -> onCalibrationDismiss(di));
        }
        this.calibrationDialog.show();
        this.calibrationDialog.setTitle("Curtain uncalibrated");
        if (curtainIndex == 0) {
            this.calibrationDialog.setMessage("\"" + deviceName + "\" need to be calibrated to be controlled");
        } else {
            this.calibrationDialog.setMessage("\"" + deviceName + " " + curtainIndex + "\" need to be calibrated to be controlled");
        }
    }

    /**
     * A true result from checkNameInput stops the rename. The request carries a copy of the group
     * with the new name and the group's devices and device IDs. The group itself is renamed only
     * in GroupRenameCallback after the server succeeds, and the dialog closes before any response
     * arrives.
     */
    private void renameGroup(RenameGroupDialog dialog, OgeUserGroupModel group, View v) {
        if (DeviceActionHelper.checkNameInput(getContext(), dialog.getInputView())) return;
        DeviceActionHelper.hideKeyboard(dialog.getInputView());
        String newName = dialog.getInputView().getText().toString();
        List<OgeCommonDeviceModel> devices = group.getDeviceModels();
        OgeUserGroupModel updatedGroup = group.copy();
        updatedGroup.setGroupName(newName);
        updatedGroup.setDeviceModels(devices);
        updatedGroup.setDeviceIds(devices);
        DeviceManager.sendUserGroup(updatedGroup, new GroupRenameCallback(DeviceFragment.this, group, newName));
        dialog.dismiss();
    }

    /**
     * Prefills the input with the current group name and wires the confirm button to renameGroup.
     */
    private void showRenameGroupDialog(OgeUserGroupModel group) {
        RenameGroupDialog dialog = new RenameGroupDialog(getContext());
        dialog.getInputView().setText(group.getGroupName());
        dialog.setConfirmClickListener(v -> renameGroup(dialog, group, v));
    }

    /**
     * The pattern waits 50 ms and then vibrates for 100 ms; repeat index -1 plays it once. Any
     * failure, such as a null activity, is caught.
     */
    private void vibrate() {
        try {
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            long[] pattern = {50, 100};
            vibrator.vibrate(pattern, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces groups with the given list plus a fresh all-group appended last. It then fills and
     * sorts each group's devices the same way refreshDeviceList does, and notifies the adapter.
     * The lists are filled here too because the refreshDeviceList call at the end can return
     * early, for instance during a scroll or within 500 ms of the last rebuild.
     */
    private void setGroups(List groupList) {
        try {
            this.groups.clear();
            this.groups.addAll(groupList);
            // The all-group must stay last, because unmatched devices are added to the last entry
            // both here and in refreshDeviceList.
            this.groups.add(new OgeUserGroupModel(0, DeviceManager.getInstance().getUserId(), 0, getString(R.string.all_group)));
            List<OgeCommonDeviceModel> allDevices = DeviceManager.getInstance().getDevices();
            for (int deviceIndex = 0; deviceIndex < allDevices.size(); deviceIndex++) {
                boolean matched = false;
                for (int groupIndex = 0; groupIndex < this.groups.size(); groupIndex++) {
                    if (((OgeUserGroupModel) this.groups.get(groupIndex)).getGroupId() == allDevices.get(deviceIndex).getGroupID()) {
                        ((OgeUserGroupModel) this.groups.get(groupIndex)).getDeviceModels().add(allDevices.get(deviceIndex));
                        matched = true;
                    }
                }
                if (!matched) {
                    ((OgeUserGroupModel) this.groups.get(this.groups.size() - 1)).getDeviceModels().add(allDevices.get(deviceIndex));
                }
            }
            for (int groupIndex = 0; groupIndex < this.groups.size(); groupIndex++) {
                if (((OgeUserGroupModel) this.groups.get(groupIndex)).getDeviceModels() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Comparator<OgeCommonDeviceModel> comparator = Comparator.comparingInt(OgeCommonDeviceModel::getDeviceListNo);
                        Collections.sort(((OgeUserGroupModel) this.groups.get(groupIndex)).getDeviceModels(), comparator);
                    } else {
                        Comparator<OgeCommonDeviceModel> comparator = new Comparator<OgeCommonDeviceModel>() {
                            public int compareDevices(OgeCommonDeviceModel lhs, OgeCommonDeviceModel rhs) {
                                return lhs.getDeviceListNo() - rhs.getDeviceListNo();
                            }

                            @Override
                            public int compare(OgeCommonDeviceModel lhs, OgeCommonDeviceModel rhs) {
                                return compareDevices(lhs, rhs);
                            }
                        };
                        Collections.sort(((OgeUserGroupModel) this.groups.get(groupIndex)).getDeviceModels(), comparator);
                    }
                }
            }
            this.groupAdapter.notifyDataSetChanged();
            refreshDeviceList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the local groups for this user are replaced by the server list before the UI is
     * rebuilt. Callbacks arriving after the fragment is removed (isRemoving) are ignored.
     */
    private void fetchGroupsFromServer() {
        DeviceManager.queryUserGroups(DeviceManager.getInstance().getUserId(), new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                super.success(request, response);
                if (DeviceFragment.this.isRemoving()) return;
                try {
                    List groupList = (List) response.getData();
                    // The user's stored groups are deleted before the server list is saved, so
                    // groups removed on the server also disappear locally.
                    OgeUserGroupModel.deleteGroupsByUserId(DeviceManager.getInstance().getUserId());
                    DataSupport.saveAll(groupList);
                    DeviceFragment.this.setGroups(groupList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(RequestInfo request, ResponseInfo response) {
                super.error(request, response);
            }

            @Override
            public void timeout(RequestInfo request) {
                if (DeviceFragment.this.isRemoving()) return;
                try {
                    super.timeout(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void before(RequestInfo request) {
                super.before(request);
            }

            @Override
            public void after(RequestInfo request) {
                super.after(request);
            }
        });
    }

    /**
     * Counts one timeout for the device. The first timeout only creates the entry at 0; each later
     * one adds 1 until the count exceeds 3. At that point DeviceStateManager marks the device
     * failed and the count restarts at 0. Starting with no entry, the sixth consecutive timeout
     * marks the device failed; after a success has reset the count to 0, the fifth one does.
     */
    private void countFailure(OgeCommonDeviceModel device) {
        if (retryCounts.get(device.getDeviceID()) == null) {
            retryCounts.put(device.getDeviceID(), 0);
        } else if (((Integer) retryCounts.get(device.getDeviceID())).intValue() > 3) {
            DeviceStateManager.getInstance().markFailed(device.getDeviceID());
            retryCounts.put(device.getDeviceID(), 0);
        } else {
            retryCounts.put(device.getDeviceID(), ((Integer) retryCounts.get(device.getDeviceID())).intValue() + 1);
        }
    }

    /**
     * Does nothing while a calibration dialog is already showing, so repeated taps on an
     * uncalibrated curtain do not stack dialogs. The dialog itself is built through the
     * main-looper handler.
     */
    private void showCalibrationHint(final String deviceName, final int curtainIndex) {
        if (this.calibrationDialog != null && this.calibrationDialog.isShowing()) return;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                DeviceFragment.this.showCalibrationDialog(curtainIndex, deviceName);
            }
        });
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "BLE_CONFIG_SCAN_DEVICE")
    public void onEventReceiveScanDevice(BluetoothDevice bluetoothDevice) {
        // A scanned name is added only while the connect permission is granted (check result 0,
        // or not needed before API 31) and only once per name.
        if (getActivity() != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED) && !this.scannedDeviceNames.contains(bluetoothDevice.getName())) {
            // Only the adapter is given the name. The duplicate check reads scannedDeviceNames,
            // the list the adapter was constructed with.
            this.groupAdapter.addBleName(bluetoothDevice.getName());
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "TAG_BLE_CONFIG_SCAN_DEVICE_STEP")
    public void onEventReceiveScanStop(Integer step) {
        // Steps 3 and 4 clear the Bluetooth name and the Bluetooth-online flag of every device in
        // allDevices. Step 6 clears the scanned names in both the fragment and the adapter. Any
        // other step changes nothing.
        if (step.intValue() == 4 || step.intValue() == 3) {
            if (this.allDevices != null && this.allDevices.size() > 0) {
                for (int deviceIndex = 0; deviceIndex < this.allDevices.size(); deviceIndex++) {
                    ((OgeCommonDeviceModel) this.allDevices.get(deviceIndex)).setBLEName("");
                    ((OgeCommonDeviceModel) this.allDevices.get(deviceIndex)).setBleOnLine(false);
                }
                return;
            }
            return;
        }
        if (step.intValue() == 6) {
            this.scannedDeviceNames.clear();
            this.groupAdapter.clearBleNames();
        } else {
            step.intValue();
        }
    }

    /**
     * A user relation whose user type is not 1 gets a three-item menu; no relation, or user type
     * 1, gets four items. Positions count from 0, and position 0 triggers no action in either
     * handler.
     */
    public void showDeviceMenu(OgeCommonDeviceModel device) {
        if (device == null) return;
        OgeDeviceOfUser relation = OgeDeviceOfUser.findByDeviceAndUid(device.getDeviceID(), DeviceManager.getInstance().getUserId());
        if (relation != null && relation.getUserType() != 1) {
            StyledActionSheet menu = new StyledActionSheet(getActivity(), new int[]{2131821484, 2131821180, 2131820829});
            menu.setListener(position -> handleOfflineMenuAction(device, position));
            menu.show();
        } else {
            StyledActionSheet menu = new StyledActionSheet(getActivity(), new int[]{2131821484, 2131820835, 2131821180, 2131820829});
            menu.setListener(position -> handleDeviceMenuAction(device, position));
            menu.show();
        }
    }

    /**
     * Three-item menu: position 1 asks to delete the device, and position 2 renames it.
     */
    private void handleOfflineMenuAction(OgeCommonDeviceModel device, int position) {
        switch (position) {
            case 1:
                confirmDeleteDevice(device);
                break;
            case 2:
                deviceOperator.renameDevice(device);
                break;
        }
    }

    /**
     * Four-item menu: position 1 recovers the device, 2 asks to delete it, and 3 renames it.
     */
    private void handleDeviceMenuAction(OgeCommonDeviceModel device, int position) {
        switch (position) {
            case 1:
                deviceOperator.recoverDevice(device);
                break;
            case 2:
                confirmDeleteDevice(device);
                break;
            case 3:
                deviceOperator.renameDevice(device);
                break;
        }
    }

    /**
     * The title text is the control wired to deletion: clicking it deletes the device and closes
     * the dialog.
     */
    public void confirmDeleteDevice(OgeCommonDeviceModel device) {
        InfoDialog dialog = new InfoDialog(getActivity());
        dialog.setContentText("Do you really want to delete this device?");
        dialog.setTitleText("Yes");
        dialog.setConfirmText("No");
        dialog.setTitleClickListener(v -> {
            this.deleteDevice(device, dialog, v);
        });
    }

    /**
     * AP devices go to Wi-Fi SSID entry with config type 2; all others open the type selection
     * page.
     */
    public void startAddDevice() {
        Intent intent = new Intent(getActivity(), SelectVirtualTypeActivity.class);
        if (ApDeviceChecker.isApDevice()) {
            intent = new Intent(getActivity(), WifiSSIDEnterActivity.class);
            intent.putExtra("configType", 2);
        }
        startActivity(intent);
    }

    public void openVirtualExperience() {
        Intent intent = new Intent(getActivity(), VirtualExperienceActivity.class);
        startActivity(intent);
    }

    @Subscriber(tag = "TAG_SHOW_REPEAT_AP_CONFIG_DIALOG")
    public void showRepeatApDialog(Integer repeaterDeviceId) {
        this.repeatApDeviceId = repeaterDeviceId.intValue();
        this.repeatApTime = System.currentTimeMillis();
        this.apPopup = new CountdownDialog(getContext());
        this.apPopup.setTitleClickListener(v -> onApPopupClick(v));
    }

    private void onApPopupClick(View v) {
        // Dismisses the dialog but leaves repeatApDeviceId set; only refreshDeviceList's own
        // dismissal path clears it.
        this.apPopup.dismissDialog();
    }

    public void showGroupPopup() {
        // The popup lists the same groups, including the all-group, and the selected group becomes
        // the current group.
        GroupSelectPopup popup = new GroupSelectPopup(getContext(), this.groups, 1);
        popup.setOnGroupSelectedListener(group -> {
            onGroupClicked(group);
        });
        popup.showAtLocation(this.anchorView, Gravity.TOP, 0, 0);
    }

    /**
     * Vibrates, then requests the opposite of the device's current state. noPageFlag is false, so
     * a cooker can open its page on success.
     */
    public void toggleDevice(OgeCommonDeviceModel device) {
        vibrate();
        switchDevice(device, !device.isSwitchState(), false);
    }

    public void showAddPopup() {
        MoreActionPopup popup = new MoreActionPopup(getActivity());
        popup.showAtLocation(anchorView, Gravity.TOP, 0, 0);
    }

    /**
     * Nulling the field lets showCalibrationDialog build a fresh dialog and lets
     * showCalibrationHint's isShowing guard pass.
     */
    private void onCalibrationDismiss(DialogInterface di) {
        calibrationDialog = null;
    }

    /**
     * Group menu: position 1 deletes the group immediately, without a confirmation dialog, and
     * position 2 opens the rename dialog.
     */
    private void showGroupMenu(OgeUserGroupModel group) {
        StyledActionSheet menu = new StyledActionSheet(requireContext(), new int[]{2131821484, 2131821180, 2131820829});
        menu.setListener(position -> handleGroupMenuAction(group, position));
        menu.show();
    }

    private void handleGroupMenuAction(OgeUserGroupModel group, int position) {
        switch (position) {
            case 1:
                deleteGroup(group);
                break;
            case 2:
                showRenameGroupDialog(group);
                break;
        }
    }
}
