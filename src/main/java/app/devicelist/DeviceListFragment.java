/*
 * Shows the user's devices as an expandable list of groups, keeps their state current by polling,
 * and sends on/off and curtain commands from the list. Devices come from the device manager or
 * from query results and are sorted into `groupList` by group ID. A group with ID 0 collects
 * everything that matched no group. Each bucket is then sorted, and the list is handed to the
 * adapter. Queries go through the view model, whose callback posts back to `uiHandler`. A
 * heartbeat `Timer` polls only the devices on screen, and it is started in `onResume` and
 * cancelled in `onPause`. Setup order matters: `uiHandler` comes from `onCreate`, and
 * `onCreateView` must run `initRefresh` and `initList` before anything schedules a list rebuild or
 * a query.
 */
package app.devicelist;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.dalvevio.MyApplication;
import com.dalvevio.api.ApiSettings;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeWaterHeatingModel;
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
import com.dalvevio.data.parser.DataParserError;
import com.dalvevio.superapp.R;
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
import com.dalvevio.superapp.controlModule.waterHeating.HeatingControlActivity;
import com.dalvevio.superapp.deviceConfigModule.sta.SelectVirtualTypeActivity;
import com.dalvevio.superapp.deviceConfigModule.sta.WifiSSIDEnterActivity;
import com.dalvevio.superapp.deviceModule.ir.IRDeviceListActivity;
import com.dalvevio.superapp.deviceModule.my.settings.VirtualExperienceActivity;
import com.dalvevio.superapp.view.CalibrationDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.autolayout.utils.AutoUtils;

import app.listener.DeviceListChangeListener;
import app.listener.OgeServerConnectionStateChangedListener;

import app.device.DeviceFragmentViewModel;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import app.ui.dialog.CountdownDialog;
import app.ui.dialog.InfoDialog;
import app.ui.dialog.RenameDialog;
import app.ui.dialog.StyledActionSheet;
import app.util.ApDeviceChecker;
import app.util.ByteUtils;
import app.util.LogUtils;
import app.util.SharedPrefsUtils;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.util3.ButtonDrawables;
import app.statusbar.ScreenUtils;
import app.util3.ToastUtil;

import app.update.AppUpdateHelper;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import app.local.DeviceStateManager;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Acts as the device manager's listener for both device-list changes and server connection
 * changes. `onCreate` registers it under two string keys, and `onDestroy` removes it with the same
 * keys.
 */
public class DeviceListFragment extends BaseFragment implements ExpandableListView.OnChildClickListener, OgeServerConnectionStateChangedListener, DeviceListChangeListener {
    private final Runnable queryTimeoutRunnable = () -> periodicQuery();
    /**
     * Maps device ID to a boxed `Integer` count of consecutive control timeouts. It is static, so
     * counts survive a new fragment instance. Every successful control callback writes 0 here, and
     * `recordFailure` counts up from there.
     */
    private static final SparseArray retryCounts = new SparseArray();
    /**
     * `onCreateView` replaces this with the list object returned by the device manager. Its
     * emptiness then decides whether the empty view is shown, and scan-step events clear BLE
     * fields on its entries.
     */
    private List<OgeCommonDeviceModel> deviceList = new ArrayList<>();
    /**
     * Shared with the adapter at construction. `onEventReceiveScanDevice` checks it to skip names
     * it already holds, and scan step 6 clears it.
     */
    private final List<String> scannedNames = new ArrayList<>();
    /**
     * The buckets the adapter shows. Rebuilds clear and refill each group's device list in place
     * rather than replacing the group objects. The last entry may be the ungrouped bucket with ID
     * 0.
     */
    private final List<OgeUserGroupModel> groupList = new ArrayList<>();
    TextView groupNameView;
    ExpandableListView deviceListView;
    LinearLayout listContainer;
    ImageView groupMenuButton;
    View anchorView;
    LinearLayout emptyView;
    TextView virtualExperienceView;
    Button addDeviceButton;
    TextView noNetworkView;
    /**
     * Main-looper handler created in `onCreate`. Timer threads and network callbacks use it to get
     * back onto the UI thread, and it carries the debounced rebuild and the refresh timeout.
     */
    private Handler uiHandler;
    private DeviceListAdapter deviceAdapter;
    /**
     * Non-null only between `startHeartbeat` and `onPause`. A cancelled `Timer` cannot take new
     * tasks, so `onPause` nulls it and the next start creates a fresh one.
     */
    private Timer heartbeatTimer;
    private SmartRefreshLayout refreshLayout;
    private View rootView;
    private DeviceActionHelper deviceOperator;
    private DeviceFragmentViewModel deviceViewModel;
    private OgeUserGroupModel currentGroup;
    private AppUpdateHelper appUpdateHelper;
    /**
     * These remember the last pull-down and load-more handles, so `setRefreshEnabled` can end
     * their spinners when data or an error arrives.
     */
    private RefreshLayout pullDownHandle;
    private RefreshLayout pullUpHandle;
    /**
     * Started by the `QueryGroupAndDeviceData` event and stopped by its own task once `countdown`
     * reaches zero, or by `onDestroy`.
     */
    private Timer pollTimer;
    Timer syncTimer = new Timer();
    /**
     * Set in `initList` to rebuild the list. `scheduleUiRefresh` cancels and re-posts it, so it
     * must be assigned before the first call to `scheduleUiRefresh`.
     */
    private Runnable refreshRunnable;
    /**
     * Built in `initRefresh`. It ends a pull-down spinner still running 10 s after a pull.
     */
    private Runnable scheduledQuery;
    private boolean pendingFlag;
    /**
     * Remaining runs of the poll timer's task. Each `QueryGroupAndDeviceData` event resets it to
     * 5.
     */
    private int countdown = 5;
    long lastSyncTime = 0;
    /**
     * The repeat-AP dialog and the device ID and show time from its event. A list rebuild
     * dismisses the dialog once 5 s have passed and that device's online state is no longer 2.
     */
    private CountdownDialog apDialogHelper;
    private int repeatApDeviceId = 0;
    private long repeatApShowTime = 0;
    /**
     * True while the list is moving. Rebuilds in `updateDeviceList` and recomputation of the
     * visible set both wait until it is false.
     */
    private boolean scrolling = false;
    /**
     * The devices the heartbeat polls: those on screen, widened to about 20 when few are visible.
     * Only the scroll listener rewrites it.
     */
    private final List<OgeCommonDeviceModel> visibleDevices = new ArrayList<>();
    /**
     * Set from the fragment arguments. While true, `startHeartbeat` does nothing, and a restored
     * connection clears it.
     */
    boolean noNetworkLogin = false;
    /**
     * Computed only for a single tap on a light of type 4. The group path logs it with whatever
     * value a previous tap left.
     */
    private boolean rgbwSwitchOn;
    private CalibrationDialog calibrationDialog;
    /**
     * Stamped by taps, deletes, pulls and group actions. `periodicQuery` polls only when more than
     * 6 s have passed since this time.
     */
    private long lastOperationTime;
    private long lastInteractionTime;
    /**
     * Set in `onPause`. `startHeartbeat` compares it to now to detect a pause longer than 20 s,
     * and 0 means no pending pause.
     */
    private long lastPausedTime;
    /**
     * Written by `requestDeviceData`. The poll timer skips a run if a query started less than 3 s
     * earlier.
     */
    private long lastQueryStartTime = 0;
    /**
     * Long press on a device row opens the device menu. Long press on a real group header opens
     * the group menu. The ungrouped header (ID 0) returns false, leaving the event unconsumed.
     */
    private final AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
            // `ExpandableListView` packs group and child into a long. The flat adapter position
            // must be converted before the two can be read.
            long pos = deviceListView.getExpandableListPosition(position);
            int groupPos = ExpandableListView.getPackedPositionGroup(pos);
            int childPos = ExpandableListView.getPackedPositionChild(pos);
            // The packed child index is -1 for a group header row, so this separates device rows
            // from headers.
            if (childPos != -1) {
                OgeCommonDeviceModel device = deviceAdapter.getChild(groupPos, childPos);
                showDeviceMenu(device);
                return true;
            } else {
                OgeUserGroupModel group = deviceAdapter.getGroup(groupPos);
                // ID 0 is the synthetic ungrouped bucket, which has no server record to rename or
                // delete.
                if (group != null && group.getGroupId() != 0) {
                    showGroupMenu(group);
                    return true;
                }
                return false;
            }
        }
    };

    /**
     * Sends a copy carrying the new name and the same members. The original group is renamed and
     * saved only in `GroupRenameCallback.success`, so a failed request keeps the old local name.
     * The dialog closes as soon as the request is sent.
     */
    private void renameGroup(RenameDialog dialog, OgeUserGroupModel group, View view) {
        // A true result from the input check aborts the rename and leaves the dialog open for
        // correction.
        if (DeviceActionHelper.checkNameInput(getContext(), dialog.getEditText())) {
            return;
        }
        DeviceActionHelper.hideKeyboard(dialog.getEditText());
        String newName = dialog.getEditText().getText().toString();
        List<OgeCommonDeviceModel> members = group.getDeviceModels();
        // Working on a copy keeps the shown group unchanged until the server confirms.
        OgeUserGroupModel model = group.copy();
        model.setGroupName(newName);
        model.setDeviceModels(members);
        model.setDeviceIds(members);
        com.dalvevio.api.DeviceManager.sendUserGroup(model, new GroupRenameCallback(this, group, newName));
        dialog.dismiss();
    }

    /**
     * Removes the device on the server side and from the view model. Stamping `lastOperationTime`
     * then holds off the heartbeat poll for 6 s.
     */
    private void deleteDevice(OgeCommonDeviceModel model, InfoDialog infoDialog, View view) {
        deviceOperator.deleteDevice(model);
        deviceViewModel.removeDevice(model);
        lastOperationTime = System.currentTimeMillis();
        infoDialog.dismiss();
    }

    /**
     * The parameter is the connection state. When connected, it hides the banner and clears
     * `noNetworkLogin` before calling `startHeartbeat`, because that method returns at once while
     * the flag is set. A heartbeat already running is left alone.
     */
    private void setNoNetworkVisible(boolean connected) {
        if (noNetworkView != null) {
            if (connected) {
                noNetworkView.setVisibility(View.GONE);
                noNetworkLogin = false;
                if (heartbeatTimer == null) {
                    startHeartbeat();
                }
            } else {
                noNetworkView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Pushes the toolbar below the status bar through its top margin. The cast requires the
     * toolbar's parent to be a `CollapsingToolbarLayout`.
     */
    private static void applyStatusBarInset(Toolbar toolbar, Insets insets) {
        CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        params.topMargin = insets.top;
        toolbar.setLayoutParams(params);
    }

    /**
     * `WindowInsets.Type` needs API 30, which matches the `> Q` guard in `applyWindowInsets`. The
     * insets are returned unconsumed, so the rest of the tree still receives them.
     */
    private WindowInsets onApplyInsets(Toolbar toolbar, View view, WindowInsets windowInsets) {
        Insets insets = windowInsets.getInsets(WindowInsets.Type.statusBars());
        // Posting defers the layout-param change until after this inset callback has returned.
        uiHandler.post(() -> applyStatusBarInset(toolbar, insets));
        return windowInsets;
    }

    /**
     * Offline start path. It restores the last signed-in user's devices from local storage and
     * shows them all as offline and switched off. Devices go into the manager before
     * `refreshGroups` runs, because that method reads the manager's list to fill the groups.
     */
    private void loadCachedDevices() {
        // The stored user ID defaults to 0, and 0 means nothing was saved, so nothing is loaded.
        int savedUserId = (Integer) SharedPrefsUtils.get(getActivityContext(), "lastAutoSignUID", 0);
        if (savedUserId != 0) {
            com.dalvevio.api.DeviceManager.getInstance().setUserId(savedUserId);
            List<OgeCommonDeviceModel> cachedDevices = OgeCommonDeviceModel.findByDids(OgeDeviceOfUser.findAllByUid(savedUserId));
            for (int i = 0; i < cachedDevices.size(); i++) {
                // Online state 2 is the value that makes taps show the offline toast.
                cachedDevices.get(i).setOnLineState(2);
                cachedDevices.get(i).setSwitchState(false);
                StringBuilder sb = new StringBuilder();
                sb.append("本地保存的 ResetVersion=");
                sb.append(cachedDevices.get(i).getResetVersion());
            }
            // Clears the manager's list before adding, so cached devices replace any earlier
            // entries instead of duplicating them.
            com.dalvevio.api.DeviceManager.getInstance().getDevices().clear();
            com.dalvevio.api.DeviceManager.getInstance().addDevices(cachedDevices);
            refreshGroups(OgeUserGroupModel.findGroupByUserId(savedUserId));
            updateAdapter(cachedDevices);
        }
    }

    /**
     * Posted 10 s after a pull. If data has already ended the refresh, `isRefreshing` is false and
     * this does nothing.
     */
    private void stopRefreshing() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Choice ids are 1-based positions in the three-item sheet: 1 asks to delete, 2 renames, and
     * cancel or anything else is ignored.
     */
    private void handleOwnerMenuChoice(OgeCommonDeviceModel device, int id) {
        if (id != 1) {
            if (id == 2) {
                deviceOperator.renameDevice(device);
            }
        } else {
            confirmDeleteDevice(device);
        }
    }

    /**
     * For the four-item sheet. Id 1 calls `recoverDevice` and then drops the device from the view
     * model. Id 2 asks for delete confirmation. Id 3 renames and then drops the device. Other ids
     * do nothing. Every handled id first stamps `lastOperationTime`, pausing polling.
     */
    private void handleMenuChoice(OgeCommonDeviceModel device, int id) {
        switch (id) {
            case 1:
                lastOperationTime = System.currentTimeMillis();
                deviceOperator.recoverDevice(device);
                deviceViewModel.removeDevice(device);
                return;
            case 2:
                lastOperationTime = System.currentTimeMillis();
                confirmDeleteDevice(device);
                return;
            case 3:
                lastOperationTime = System.currentTimeMillis();
                deviceOperator.renameDevice(device);
                deviceViewModel.removeDevice(device);
                return;
            default:
                return;
        }
    }

    /**
     * Group sheet choices: 1 deletes the group, 2 opens the rename dialog, and the rest are
     * ignored.
     */
    private void handleGroupMenuChoice(OgeUserGroupModel group, int id) {
        if (id != 1) {
            if (id == 2) {
                showGroupRenameDialog(group);
            }
        } else {
            deleteGroup(group);
        }
    }

    /**
     * Only switches the selected group. The next debounced rebuild shows that single group, or all
     * groups when its ID is 0.
     */
    private void onGroupItemClicked(OgeUserGroupModel group) {
        new StringBuilder().append("onGroupItemCliecked=").append(group.toString());
        currentGroup = group;
        scheduleUiRefresh();
    }

    /**
     * Keeps one dialog instance and reuses it while it exists. Dismissing it nulls the field, so
     * the next call builds a new one. Channel 0 leaves the number out of the message, and channel
     * 2 of "Blind" reads "Blind 2".
     */
    private void showCurtainCalibrationDialog(int channel, String deviceName) {
        if (getActivityContext() != null) {
            // The listener is attached only when the dialog is created, so it is never registered
            // twice.
            if (calibrationDialog == null) {
                calibrationDialog = new CalibrationDialog(getActivityContext());
                calibrationDialog.setOnDismissListener(dialog -> onCalibrationDismiss(dialog));
            }
            calibrationDialog.show();
            calibrationDialog.setTitle("Curtain uncalibrated");
            // The single-channel curtain passes 0, and the two-channel curtain passes 1 or 2.
            if (channel == 0) {
                calibrationDialog.setMessage("\"" + deviceName + "\" need to be calibrated to be controlled");
            } else {
                calibrationDialog.setMessage("\"" + deviceName + " " + channel + "\" need to be calibrated to be controlled");
            }
        }
    }

    /**
     * Static with an explicit fragment reference. Only `success` is overridden, so on a timeout or
     * error the local name stays as it was.
     */
    private static class GroupRenameCallback extends ResponseCallback {
        private final DeviceListFragment fragment;
        private final OgeUserGroupModel group;
        private final String newName;

        public GroupRenameCallback(DeviceListFragment fragment, OgeUserGroupModel group, String newName) {
            this.fragment = fragment;
            this.group = group;
            this.newName = newName;
        }

        /**
         * Renames the original object shown in the list and saves it under its group ID before
         * toasting.
         */
        @Override
        public void success(RequestInfo requestInfo, ResponseInfo response) {
            this.group.setGroupName(this.newName);
            this.group.update(this.group.getGroupId());
            ToastUtil.show(fragment.getActivityContext(), fragment.getString(R.string.toast_modify_success));
        }
    }

    /**
     * Groups with score 0 sort after all others, and the rest sort ascending. For example, scores
     * [0, 3, 1] sort to [1, 3, 0].
     */
    private static int compareGroupByLineScore(OgeUserGroupModel a, OgeUserGroupModel b) {
        int scoreA = a.getLineSoreNum();
        int scoreB = b.getLineSoreNum();
        boolean zeroA = scoreA == 0;
        boolean zeroB = scoreB == 0;

        if (zeroA && !zeroB) return 1;
        if (!zeroA && zeroB) return -1;
        return Integer.compare(scoreA, scoreB);
    }

    /**
     * Same ordering as `compareGroupByLineScore`, with the final comparison done by subtraction.
     * Used below API 24.
     */
    private static int compareGroupByLineScoreDiff(OgeUserGroupModel a, OgeUserGroupModel b) {
        int scoreA = a.getLineSoreNum();
        int scoreB = b.getLineSoreNum();
        boolean zeroA = scoreA == 0;
        boolean zeroB = scoreB == 0;

        if (zeroA && !zeroB) return 1;
        if (!zeroA && zeroB) return -1;
        return scoreA - scoreB;
    }

    /**
     * Called from the heartbeat when no devices are collected as visible. If any group is expanded
     * and has devices, the refresh layout's drawable state is refreshed. The list-view position
     * reads only feed the log text.
     */
    private void checkScrollAbnormal() {
        boolean isScrollAbnormal = false;
        int i = 0;
        while (true) {
            // Stops at the first group that has devices and is expanded. Empty, null or collapsed
            // groups are skipped.
            if (i >= groupList.size()) {
                break;
            } else if (groupList.get(i).getDeviceModels() == null || groupList.get(i).getDeviceModels().isEmpty() || !groupList.get(i).isChildShow()) {
                i++;
            } else {
                isScrollAbnormal = true;
                break;
            }
        }
        int firstVisibleItem = deviceListView.getFirstVisiblePosition();
        int visibleItemCount = deviceListView.getChildCount();
        int totalItemCount = deviceListView.getCount();
        if (isScrollAbnormal) {
            refreshLayout.refreshDrawableState();
        }
        new StringBuilder().append("当前滚动的数据---- 检测不刷新  \nonViewDeviceList=").append(visibleDevices.size())
                .append("\n 是否出现异常:").append(isScrollAbnormal)
                .append("\n firstVisibleItem=").append(firstVisibleItem).append("\n visibleItemCount=")
                .append(visibleItemCount).append("\n visibleItemCount=").append(totalItemCount);
    }

    /**
     * An empty `Bundle` makes `getArguments` non-null, so `checkNoNetworkLogin` runs its normal
     * branch and hides the banner.
     */
    public static DeviceListFragment newInstance() {
        DeviceListFragment fragment = new DeviceListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Only a signed-in user triggers a query. Either way the handle gets an outcome: data, an
     * error, or the 10 s fallback. Without sign-in the handle fails at once and a no-network toast
     * is shown.
     */
    private void handleRefreshRequest(RefreshLayout handle, boolean isPullDown) {
        if (com.dalvevio.api.DeviceManager.getInstance().isLoggedIn()) {
            if (isPullDown) {
                pullDownHandle = handle;
            } else {
                pullUpHandle = handle;
            }
            requestDeviceData();
            // This is `finishRefresh(delay, success)` from the refresh library: the handle ends
            // itself as failed after 10 s unless data finishes it first through
            // `setRefreshEnabled`.
            handle.finishRefresh(10000, false);
            // Also arms the fragment's own 10 s stop, restarted on every pull.
            scheduleRefreshTimeout();
        } else {
            // Ends the spinner as failed at once, since no query will answer.
            handle.finishRefresh(false);
            Toast.makeText(getActivityContext(), getString(R.string.network_no_network_none_google), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Debounces list rebuilds to 200 ms after the last request. For example, a group toggle over
     * eight devices returns eight callbacks but rebuilds the list once.
     */
    private void scheduleUiRefresh() {
        // `Handler.hasCallbacks` exists from API 29. Below that, `removeCallbacks` runs
        // unconditionally, and it has no effect when nothing is queued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (uiHandler.hasCallbacks(refreshRunnable)) {
                uiHandler.removeCallbacks(refreshRunnable);
            }
        } else {
            uiHandler.removeCallbacks(refreshRunnable);
        }
        // `refreshRunnable` must already be set by `initList` when this posts.
        uiHandler.postDelayed(refreshRunnable, 200);
    }

    /**
     * Binds the layout's views by ID. `anchorView` and the refresh layout are looked up elsewhere.
     */
    private void bindViews(View view) {
        groupNameView = (TextView) view.findViewById(R.id.devicegroup_name);
        deviceListView = (ExpandableListView) view.findViewById(R.id.lv_devlist);
        listContainer = (LinearLayout) view.findViewById(R.id.ll_content);
        groupMenuButton = (ImageView) view.findViewById(R.id.iv_devicegroup_right);
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        virtualExperienceView = (TextView) view.findViewById(R.id.virtual_experience);
        addDeviceButton = (Button) view.findViewById(R.id.add_device);
        noNetworkView = (TextView) view.findViewById(R.id.no_network_view);
    }

    /**
     * Wires the four top-bar and empty-view buttons to their handlers. `groupMenuButton`,
     * `addDeviceButton` and `virtualExperienceView` must already be bound by `bindViews`.
     */
    private void bindListeners(View view) {
        groupMenuButton.setOnClickListener(this::onGroupMenuClick);
        addDeviceButton.setOnClickListener(this::onAddDeviceClick);
        virtualExperienceView.setOnClickListener(this::onVirtualExperienceClick);
        view.findViewById(R.id.iv_devicemore).setOnClickListener(this::onMoreClick);
    }

    /**
     * Drives curtain models with one of three control flags; other model types do nothing here. A
     * two-channel curtain needs both channels calibrated and a one-channel curtain its one. An
     * uncalibrated channel marks the branch on the live model and shows a hint instead of sending.
     * A command goes out on a copy, and the live model changes only on a true reply.
     */
    private void controlDevice(OgeCommonDeviceModel _sourceModel, int controlFlag) {
        // Online state 2 toasts "offline" and sends nothing.
        if (_sourceModel.getOnLineState() == 2) {
            Toast.makeText(getActivityContext(), _sourceModel.getDeviceName() + " " + getString(R.string.device_device_offline), Toast.LENGTH_SHORT).show();
            return;
        }
        // Channel 1 is checked before channel 2, so when both are uncalibrated only channel 1 is
        // reported.
        if (_sourceModel instanceof OgeHybridCurtainTwoRoadModel) {
            final OgeHybridCurtainTwoRoadModel _targetModel = (OgeHybridCurtainTwoRoadModel) _sourceModel;
            if (_targetModel.getCalibrationState1() == 0) {
                _targetModel.setUpdateBranch(1);
                showCalibrationHint(_sourceModel.getDeviceName(), 1);
                return;
            } else if (_targetModel.getCalibrationState2() == 0) {
                _targetModel.setUpdateBranch(2);
                showCalibrationHint(_sourceModel.getDeviceName(), 2);
                return;
            } else {
                // The copy carries the command. The shown model keeps its old position until the
                // device confirms.
                final OgeHybridCurtainTwoRoadModel _controlModel = _targetModel.copy();
                _controlModel.setUpdateBranch(0);
                // Flag 319029505 sets 100 % with branch state 1, flag 319029248 sets 0 % with
                // branch state 0, and flag 319029504 sets 0 % with branch state 1. Any other flag
                // leaves the copy's values as copied.
                if (controlFlag == 319029505) {
                    _controlModel.setUpdatePercent(100);
                    _controlModel.setUpdatePranchSwitchState(1);
                } else if (controlFlag == 319029248) {
                    _controlModel.setUpdatePercent(0);
                    _controlModel.setUpdatePranchSwitchState(0);
                } else if (controlFlag == 319029504) {
                    _controlModel.setUpdatePercent(0);
                    _controlModel.setUpdatePranchSwitchState(1);
                }
                // Index 0 of the copy's switch state mirrors the requested percent before sending.
                _controlModel.setSwitchStateByIndex(0, _controlModel.getUpdatePercent());
                com.dalvevio.api.DeviceManager.controlCurtainTwoRoad(_controlModel, new ResponseCallback() {
                    @Override
                    public void success(RequestInfo requestInfo, ResponseInfo response) {
                        super.success(requestInfo, response);
                        // Only a non-null reply whose data is `Boolean.TRUE` updates and saves the
                        // live model. A false reply leaves it unchanged.
                        if (response != null && ((Boolean) response.getData()).booleanValue()) {
                            _targetModel.setSwitchStateByIndex(0, _controlModel.getUpdatePercent());
                            _sourceModel.update(_sourceModel.getDeviceID());
                            scheduleUiRefresh();
                            // Any success restarts the timeout count for this device.
                            retryCounts.put(_sourceModel.getDeviceID(), 0);
                        }
                    }

                    @Override
                    public void timeout(RequestInfo requestInfo) {
                        super.timeout(requestInfo);
                        // `getString` throws once the fragment is detached. The catch keeps a late
                        // timeout callback from crashing.
                        try {
                            ToastUtil.show(getActivityContext(), getString(R.string.toast_device_no_response));
                            recordFailure(_sourceModel);
                        } catch (Exception e) {
                            new StringBuilder().append("error:").append(e);
                        }
                    }
                });
            }
        } else if (_sourceModel instanceof OgeHybridCurtainOneModel) {
            final OgeHybridCurtainOneModel _targetModel = (OgeHybridCurtainOneModel) _sourceModel;
            if (_targetModel.getCalibrationState1() == 0) {
                _targetModel.setUpdateBranch(1);
                showCalibrationHint(_sourceModel.getDeviceName(), 0);
                return;
            }
            final OgeHybridCurtainOneModel _controlModel = _targetModel.copy();
            // Branch 1 here, against branch 0 in the two-channel case, so the command addresses
            // its one channel.
            _controlModel.setUpdateBranch(1);
            if (controlFlag == 319029505) {
                _controlModel.setUpdatePercent(100);
                _controlModel.setUpdatePranchSwitchState(1);
            } else if (controlFlag == 319029248) {
                _controlModel.setUpdatePercent(0);
                _controlModel.setUpdatePranchSwitchState(0);
            } else if (controlFlag == 319029504) {
                _controlModel.setUpdatePercent(0);
                _controlModel.setUpdatePranchSwitchState(1);
            }
            _controlModel.setSwitchStateByIndex(0, _controlModel.getUpdatePercent());
            com.dalvevio.api.DeviceManager.controlCurtainOne(_controlModel, new ResponseCallback() {
                @Override
                public void success(RequestInfo requestInfo, ResponseInfo response) {
                    super.success(requestInfo, response);
                    if (response != null && ((Boolean) response.getData()).booleanValue()) {
                        // The one-argument `setSwitchStateByIndex` form is used for this model,
                        // where the two-channel model takes an index.
                        _targetModel.setSwitchStateByIndex(_controlModel.getUpdatePercent());
                        _sourceModel.update(_sourceModel.getDeviceID());
                        scheduleUiRefresh();
                        retryCounts.put(_sourceModel.getDeviceID(), 0);
                    }
                }

                @Override
                public void timeout(RequestInfo requestInfo) {
                    super.timeout(requestInfo);
                    try {
                        ToastUtil.show(getActivityContext(), getString(R.string.toast_device_no_response));
                        recordFailure(_sourceModel);
                    } catch (Exception e) {
                        new StringBuilder().append("error:").append(e);
                    }
                }
            });
        }
    }

    /**
     * Pre-fills the current name. Confirmation goes to `renameGroup`, which validates the input
     * and sends the change.
     */
    private void showGroupRenameDialog(OgeUserGroupModel group) {
        RenameDialog dialog = new RenameDialog(getContext());
        dialog.getEditText().setText(group.getGroupName());
        dialog.setConfirmListener(view -> {
            renameGroup(dialog, group, view);
        });
    }

    /**
     * Runs only in legacy mode, from `onCreateView`. The launcher is handed to the update helper,
     * and its results come back through `onScanResult` into the same helper.
     */
    private void registerScanResult(View view) {
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onScanResult(view, result));
        appUpdateHelper = new AppUpdateHelper(getActivityContext(), launcher);
        appUpdateHelper.checkForUpdate(view);
    }

    /**
     * Three-item sheet. Its 1-based choice goes to `handleGroupMenuChoice`.
     */
    private void showGroupMenu(OgeUserGroupModel group) {
        StyledActionSheet sheet = new StyledActionSheet(requireActivity(), new int[]{
                R.string.dialog_delete,
                R.string.device_rename,
                R.string.dialog_cancel});
        sheet.setListener(choice -> {
            handleGroupMenuChoice(group, choice);
        });
        sheet.show();
    }

    /**
     * Despite its name, this ends the spinners and reports the outcome: load-more only while it is
     * still loading, pull-down always. True comes from loaded data or result 0, and false comes
     * from errors and from hiding.
     */
    private void setRefreshEnabled(boolean enabled) {
        // Finishing a load-more that already ended is skipped by the `isLoading` check.
        if (pullUpHandle != null && pullUpHandle.isLoading()) {
            pullUpHandle.finishLoadMore(enabled);
        }
        if (pullDownHandle != null) {
            pullDownHandle.finishRefresh(enabled);
        }
    }

    @Override
    public void onDeviceListChanged() {
        try {
            getActivityContext().runOnUiThread(() -> onDeviceListChangedUi());
        } catch (Exception e) {
            new StringBuilder().append("error:").append(e);
        }
    }

    /**
     * After the server deletes the group, the local copy and stored record are removed and the
     * list rebuilt. On rebuild its devices no longer match any group ID, so they fall into the
     * ungrouped bucket.
     */
    private void deleteGroup(OgeUserGroupModel group) {
        com.dalvevio.api.DeviceManager.deleteUserGroup(group, new ResponseCallback() {
            @Override
            public void before(RequestInfo requestInfo) {
                super.before(requestInfo);
                lastOperationTime = System.currentTimeMillis();
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                try {
                    groupList.remove(group);
                    if (!groupList.isEmpty() && groupList.get(0).getGroupId() == 0 && deviceList.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    // The stored record is deleted only after the server agreed.
                    group.delete();
                    updateDeviceList();
                } catch (Exception e) {
                    new StringBuilder().append("error:").append(e);
                }
            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                ToastUtil.show(getActivityContext().getApplicationContext(), getString(R.string.toast_delete_fail) + response.getCode());
            }
        });
    }

    /**
     * EventBus delivers paged query results under this tag. `loadCachedDevices` also calls it
     * directly with offline data.
     */
    @Subscriber(tag = "pagingQueryData")
    private void updateAdapter(List<OgeCommonDeviceModel> devices) {
        this.refreshDeviceList(devices);
    }

    /**
     * Sets up the pull-down and load-more listeners and the view model callback, and builds
     * `scheduledQuery`. It must run before any pull or `requestDeviceData`, since both need the
     * view model and the timeout runnable.
     */
    private void initRefresh() {
        refreshLayout = this.rootView.findViewById(R.id.refreshLayout);
        // The header sits 10 px below the status bar.
        refreshLayout.setHeaderInsetStartPx(ScreenUtils.getStatusBarHeight(getActivity()) + 10);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                handleRefreshRequest(refreshLayout, true);
                lastOperationTime = System.currentTimeMillis();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                handleRefreshRequest(refreshLayout, false);
                lastOperationTime = System.currentTimeMillis();
            }
        });
        // The fragment-scoped view model survives a recreated view, so an existing one is reused.
        if (deviceViewModel == null) {
            deviceViewModel = new ViewModelProvider(this).get(DeviceFragmentViewModel.class);
        }
        // Both callbacks post to `uiHandler`, so the view model may call them from any thread.
        deviceViewModel.setCallback(new DeviceFragmentViewModel.DeviceListCallback() {
            @Override
            public void onError(int result) {
                // `finishRefresh` treats result 0 as success and any other value as failure.
                new StringBuilder().append("设备列表查询异常：").append(DataParserError.getErrorString(result));
                uiHandler.post(() -> finishRefresh(result));
            }

            private void finishRefresh(int result) {
                // Converts the numeric result into the success flag that ends the spinners.
                setRefreshEnabled(result == 0);
            }

            // Spinners always finish. The list is rebuilt from the returned devices only when
            // `_showToast` is true.
            @Override
            public void onDevicesLoaded(List devices, boolean _showToast) {
                uiHandler.post(() -> handleLoaded(_showToast, devices));
            }

            private void handleLoaded(boolean _showToast, List devices) {
                setRefreshEnabled(true);
                if (_showToast) {
                    refreshDeviceList(devices);
                }
            }
        });
        // Fallback that stops a pull-down spinner still running 10 s after the pull.
        scheduledQuery = new Runnable() {

            @Override
            public void run() {
                stopRefreshing();
            }
        };
    }

    /**
     * Records the start time that the poll timer's 3 s guard reads. It may run on the poll timer's
     * thread.
     */
    private void requestDeviceData() {
        lastQueryStartTime = System.currentTimeMillis();
        deviceViewModel.loadGroupDevices(getActivityContext(), this.groupList, currentGroup);
    }

    /**
     * Removing before posting keeps one pending timeout, measured from the latest pull.
     */
    private void scheduleRefreshTimeout() {
        uiHandler.removeCallbacks(scheduledQuery);
        uiHandler.postDelayed(scheduledQuery, 10000);
    }

    /**
     * Each event starts a burst of up to five queries 6 s apart, running at once and then at 6,
     * 12, 18 and 24 s, or extends a running burst. For example, an event at 10 s resets the count
     * after the 6 s run, so runs continue at 12, 18, 24, 30 and 36 s and then stop.
     */
    @Subscriber(tag = "QueryGroupAndDeviceData")
    private void queryGroupAndDeviceData(String s) {
        if (pollTimer == null) {
            pollTimer = new Timer();
            pollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    long now = System.currentTimeMillis();
                    // Skips this run if a query began in the last 3 s.
                    if (now - lastQueryStartTime > 3000) {
                        requestDeviceData();
                    }
                    // The count is checked after each run, so the run that reaches 0 still queries
                    // before the timer is cancelled.
                    countdown--;
                    if (countdown <= 0) {
                        pollTimer.cancel();
                        pollTimer = null;
                    }
                }
            }, 0, 6000);
        }
        // Reset after the `null` check, so a repeat event lengthens the running burst instead of
        // starting a second timer.
        countdown = 5;
    }

    /**
     * Picks the control screen for a switch-type device. The first matching rule wins, and a plain
     * plug screen is the fallback. For example, a device with multi-switch attribute 2 and sub
     * type 30 gets the multi-switch screen, because that test comes first.
     */
    private Intent buildControlIntent(OgeCommonDeviceModel device) {
        Intent intent;
        // Callers pass only models that are `OgeSwitchModel`, as `handleItemClick` checks before
        // calling.
        OgeSwitchModel switchModel = (OgeSwitchModel) device;
        if (switchModel.isIrBlaster()) {
            intent = new Intent(getActivityContext(), IRDeviceListActivity.class);
        } else if (switchModel.getMutilSwitchAttr() != 0 && switchModel.getMutilSwitchAttr() != 1) {
            intent = new Intent(getActivityContext(), PlugControlMultiActivity.class);
        } else if (device.getDeviceSubType() == 30) {
            intent = new Intent(getActivityContext(), PlugSw07ControlMultiActivity.class);
        } else if (((OgeSwitchModel) device).getRepeartAttr() == 1) {
            intent = new Intent(getActivityContext(), PlugRepeaterControlActivity.class);
        } else if (device.getDeviceMainType() == 17) {
            intent = new Intent(getActivityContext(), AirConditionerActivity.class);
        } else {
            intent = new Intent(getActivityContext(), PlugControlActivity.class);
        }
        return intent;
    }

    /**
     * Skips the hint while one is showing, so a group toggle over several uncalibrated curtains
     * opens one dialog.
     */
    private void showCalibrationHint(String name, int branch) {
        if (this.calibrationDialog != null && this.calibrationDialog.isShowing()) {
            return;
        }
        // Posting builds the dialog on the main looper, whatever thread called.
        uiHandler.post(() -> showCurtainCalibrationDialog(branch, name));
    }

    /**
     * Seeds `groupList` from stored groups and sorts the manager's devices into them. Devices
     * whose group ID matches no group go to a new bucket with ID 0, appended last. For example,
     * groups {5, 7} and devices A(5), B(9), C(0) give [5:[A], 7:[], 0:[B, C]].
     */
    private void refreshGroups(List groups) {
        try {
            this.groupList.clear();
            this.groupList.addAll(groups);
            // Group ID 0 with the ungrouped label is the synthetic bucket for devices matching no
            // stored group.
            OgeUserGroupModel ungrouped = new OgeUserGroupModel(0, com.dalvevio.api.DeviceManager.getInstance().getUserId(), 0, getString(R.string.device_ungrouped));
            List allDevices = com.dalvevio.api.DeviceManager.getInstance().getDevices();
            for (int i = 0; i < allDevices.size(); i++) {
                boolean matched = false;
                // Every group with an equal ID receives the device, and only a device that matched
                // none goes to the ungrouped bucket.
                for (int j = 0; j < this.groupList.size(); j++) {
                    if (this.groupList.get(j).getGroupId() == ((OgeCommonDeviceModel) allDevices.get(i)).getGroupID()) {
                        this.groupList.get(j).getDeviceModels().add((OgeCommonDeviceModel) allDevices.get(i));
                        matched = true;
                    }
                }
                // Devices whose group ID matches no group in the list are collected here for the
                // ungrouped bucket.
                if (!matched) {
                    ungrouped.getDeviceModels().add((OgeCommonDeviceModel) allDevices.get(i));
                }
            }
            for (int g = 0; g < this.groupList.size(); g++) {
                if (this.groupList.get(g).getDeviceModels() != null) {
                    // `Comparator.comparingInt` needs API 24, and both branches sort ascending by
                    // list number.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Collections.sort(this.groupList.get(g).getDeviceModels(), Comparator.comparingInt(OgeCommonDeviceModel::getDeviceListNo));
                    } else {
                        Collections.sort((this.groupList.get(g).getDeviceModels()), new Comparator() {
                            public int compareDeviceListNo(OgeCommonDeviceModel device1, OgeCommonDeviceModel device2) {
                                return device1.getDeviceListNo() - device2.getDeviceListNo();
                            }

                            @Override
                            public int compare(Object object1, Object object2) {
                                return compareDeviceListNo((OgeCommonDeviceModel) object1, (OgeCommonDeviceModel) object2);
                            }
                        });
                    }
                }
            }
            // Appends the bucket when there are no groups at all, or when it holds devices and the
            // list does not already end with ID 0.
            if (this.groupList.isEmpty()) {
                this.groupList.add(ungrouped);
            } else if (!ungrouped.getDeviceModels().isEmpty() && this.groupList.get(this.groupList.size() - 1).getGroupId() != 0) {
                this.groupList.add(ungrouped);
            }
            // Pushes the groups to the adapter on the UI thread, then queues a debounced full
            // rebuild.
            getActivityContext().runOnUiThread(() -> refreshGroupView());
            scheduleUiRefresh();
        } catch (Exception e) {
            new StringBuilder().append("error:").append(e);
        }
    }

    /**
     * `List.sort` needs API 24. Both branches order groups by `compareGroupByLineScore`'s rule,
     * with score 0 last.
     */
    private void sortGroups() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            groupList.sort((a, b) -> compareGroupByLineScore(a, b));
        } else {
            Collections.sort(groupList, (a, b) -> compareGroupByLineScoreDiff(a, b));
        }
    }

    /**
     * Turns one device on or off. Model type is tested in a fixed order and the first match runs.
     * Each branch sends a copy and updates the live model on success. Timeouts toast and count
     * toward `recordFailure`. `fromGroup` is true for group toggles, and it changes how type-4
     * lights set their bits and whether a cooker opens its screen. Curtains go through
     * `controlDevice` after a calibration check.
     */
    private void switchDevice(OgeCommonDeviceModel device, boolean on, boolean fromGroup) {
        if (device instanceof OgeSwitchModel) {
            OgeSwitchModel switchModel = (OgeSwitchModel) device;
            // For switches and fans, the new state is set on a copy, and the copy is sent. The
            // new state then comes from requestInfo's value in the callback.
            OgeSwitchModel controlSwitch = switchModel.copy();
            controlSwitch.setSwitchState(on);
            com.dalvevio.api.DeviceManager.controlSwitch(controlSwitch, new ResponseCallback() {
                @Override
                public void success(RequestInfo requestInfo, ResponseInfo response) {
                    try {
                        // For switches only a reply code of 0 updates the model.
                        if (response.getCode() == 0) {
                            // State 1 from the sent request value means on, so the live model
                            // takes what was asked for.
                            int state = (Integer) requestInfo.getValue();
                            device.setSwitchState(state == 1);
                            scheduleUiRefresh();
                            new StringBuilder().append("分组开关 收到0x0201控制回调 流水号").append(requestInfo.getSerialNumber()).append(" 状态：").append(state == 1 ? "开" : "关");
                            retryCounts.put(device.getDeviceID(), 0);
                        }
                    } catch (Exception e) {
                        new StringBuilder().append("error:").append(e);
                    }
                }

                @Override
                public void timeout(RequestInfo requestInfo) {
                    super.timeout(requestInfo);
                    new StringBuilder().append("收到0x0201控制超时回调 流水号").append(requestInfo.getSerialNumber());
                    try {
                        ToastUtil.show(getActivityContext(), getString(R.string.toast_device_no_response));
                        recordFailure(device);
                    } catch (Exception e) {
                        new StringBuilder().append("error:").append(e);
                    }
                }

                @Override
                public void error(RequestInfo requestInfo, ResponseInfo response) {
                    super.error(requestInfo, response);
                }
            });
        } else if (device instanceof OgeLightModel) {
            OgeLightModel light = (OgeLightModel) device;
            OgeLightModel controlLight = light.copy();
            // Type-4 lights carry an RGBWT sub-switch at index 0 beside the main switch state.
            if (light.getLightType() == 4) {
                // For a group toggle, index 0 is set opposite to the requested state and the main
                // switch to it. For example, `on = true` gives index 0 false and the main switch
                // true.
                if (fromGroup) {
                    controlLight.setSwitchByIndex(0, !on);
                    controlLight.setSwitchState(on);
                } else {
                    // A single tap ignores `on`. If the RGBWT sub-switch is currently on, index 0
                    // stays true and the main switch becomes false, and the reverse when it is
                    // off.
                    rgbwSwitchOn = OgeLightModel.isSubSwitchOn(light.getModuleChannelNumAttr(), light.getRGBWT());
                    controlLight.setSwitchByIndex(0, rgbwSwitchOn);
                    controlLight.setSwitchState(!rgbwSwitchOn);
                }
                StringBuilder sb = new StringBuilder();
                sb.append("发送的开关状态: ").append(on).append("  ");
                sb.append("颜色值RGBWT开关 ").append(rgbwSwitchOn).append("  ");
                sb.append("颜色值RGBWT ").append(ByteUtils.format(light.getRGBWT()));
            }
            com.dalvevio.api.DeviceManager.controlLight(controlLight, 0, new ResponseCallback() {
                @Override
                public void success(RequestInfo requestInfo, ResponseInfo response) {
                    try {
                        // Type-4 lights take their new state from the copy's RGBWT bytes 0 and 1,
                        // where byte 1 equal to 1 means on. Other lights take the requested value.
                        // No reply code is checked.
                        if (((OgeLightModel) device).getLightType() == 4) {
                            ((OgeLightModel) device).setAfterSwitchStateByIndex(controlLight.getRGBWT()[0], controlLight.getRGBWT()[1] == 1);
                        } else {
                            device.setSwitchState(on);
                        }
                        new StringBuilder().append("发送的开关状态 setLight  名称: ").append(device.getDeviceName()).append(" 远程开关: ").append(device.isSwitchState()).append("  ").append(ByteUtils.format(((OgeLightModel) device).getRGBWT()));
                        scheduleUiRefresh();
                        retryCounts.put(device.getDeviceID(), 0);
                    } catch (Exception e) {
                        new StringBuilder().append("error:").append(e);
                    }
                }

                @Override
                public void timeout(RequestInfo requestInfo) {
                    super.timeout(requestInfo);
                    try {
                        ToastUtil.show(getActivityContext(), getString(R.string.toast_device_no_response));
                        recordFailure(device);
                    } catch (Exception e) {
                        new StringBuilder().append("error:").append(e);
                    }
                }
            });
        } else if (device instanceof OgeCookerModel) {
            // The cooker's state, keep-warm status, cook type and heating status all come from the
            // reply, which is cast to a cooker model.
            OgeCookerModel cmdModel = ((OgeCookerModel) device).copy();
            cmdModel.setSwitchState(on);
            com.dalvevio.api.DeviceManager.controlCooker(cmdModel, new ResponseCallback() {
                @Override
                public void success(RequestInfo requestInfo, ResponseInfo response) {
                    device.setSwitchState(on);
                    // Casts the reply data to a cooker model to read the device's reported
                    // keep-warm, cook and heating values.
                    OgeCookerModel result = (OgeCookerModel) response.getData();
                    OgeCookerModel cookerDevice = (OgeCookerModel) device;
                    cookerDevice.setKeepWarmStatus(result.getKeepWarmStatus());
                    cookerDevice.setCookType(result.getCookType());
                    cookerDevice.setHeatingStatus(result.getHeatingStatus());
                    scheduleUiRefresh();
                    retryCounts.put(device.getDeviceID(), 0);
                    // A single tap that leaves heating status 0 opens the cooker screen. Group
                    // toggles never navigate.
                    if (!fromGroup && ((OgeCookerModel) device).getHeatingStatus() == 0) {
                        Intent intent = new Intent(getContext(), CookerControlActivity.class);
                        intent.putExtra("OgeCommonDeviceModel", device);
                        startActivity(intent);
                    }
                }

                @Override
                public void timeout(RequestInfo requestInfo) {
                    super.timeout(requestInfo);
                    try {
                        ToastUtil.show(getActivityContext(), getString(R.string.toast_device_no_response));
                        recordFailure(device);
                    } catch (Exception e) {
                        new StringBuilder().append("error:").append(e);
                    }
                }

                @Override
                public void error(RequestInfo requestInfo, ResponseInfo response) {
                    super.error(requestInfo, response);
                }
            });
        } else if (device instanceof OgeFanModel) {
            // Fan branch: sends the copy and, unlike the switch branch, updates the live model
            // without checking the reply code.
            OgeFanModel fan = (OgeFanModel) device;
            OgeFanModel controlFanModel = fan.copy();
            controlFanModel.setSwitchState(on);
            com.dalvevio.api.DeviceManager.controlFan(controlFanModel, new ResponseCallback() {
                @Override
                public void success(RequestInfo requestInfo, ResponseInfo response) {
                    try {
                        // State 1 from the request value means on.
                        int state = (Integer) requestInfo.getValue();
                        device.setSwitchState(state == 1);
                        scheduleUiRefresh();
                        new StringBuilder().append("收到0x0201控制回调 流水号").append(requestInfo.getSerialNumber());
                        retryCounts.put(device.getDeviceID(), 0);
                    } catch (Exception e) {
                        new StringBuilder().append("error:").append(e);
                    }
                }

                @Override
                public void timeout(RequestInfo requestInfo) {
                    super.timeout(requestInfo);
                    new StringBuilder().append("收到0x0201控制超时回调 流水号").append(requestInfo.getSerialNumber());
                    try {
                        ToastUtil.show(getActivityContext(), getString(R.string.toast_device_no_response));
                        recordFailure(device);
                    } catch (Exception e) {
                        new StringBuilder().append("error:").append(e);
                    }
                }
            });
        } else if (device instanceof OgeLightPanelModel) {
            OgeLightPanelModel panel = (OgeLightPanelModel) device;
            OgeLightPanelModel controlPanel = panel.copy();
            controlPanel.setSwitchState(on);
            com.dalvevio.api.DeviceManager.controlLightPanel(controlPanel, new ResponseCallback() {
                @Override
                public void success(RequestInfo requestInfo, ResponseInfo response) {
                    try {
                        int state = (Integer) requestInfo.getValue();
                        device.setSwitchState(state == 1);
                        scheduleUiRefresh();
                        new StringBuilder().append("收到0x0201控制回调 流水号").append(requestInfo.getSerialNumber());
                        retryCounts.put(device.getDeviceID(), 0);
                    } catch (Exception e) {
                        new StringBuilder().append("error:").append(e);
                    }
                }

                @Override
                public void timeout(RequestInfo requestInfo) {
                    super.timeout(requestInfo);
                    new StringBuilder().append("收到0x0201控制超时回调 流水号").append(requestInfo.getSerialNumber());
                    try {
                        ToastUtil.show(getActivityContext(), getString(R.string.toast_device_no_response));
                        recordFailure(device);
                    } catch (Exception e) {
                        new StringBuilder().append("error:").append(e);
                    }
                }
            });
        } else if (device instanceof OgeHumanBodyInductionModel) {
            OgeHumanBodyInductionModel human = (OgeHumanBodyInductionModel) device;
            OgeHumanBodyInductionModel controlHuman = human.copy();
            controlHuman.setSwitchState(on);
            if (controlHuman.isSwitchState()) {
                controlHuman.setChecked(true);
            }
            // After this line the checked flag equals the requested switch state, whichever value
            // the previous lines left.
            controlHuman.setChecked(controlHuman.isSwitchState());
            com.dalvevio.api.DeviceManager.controlHumanBodySensor(controlHuman, new ResponseCallback() {
                @Override
                public void success(RequestInfo requestInfo, ResponseInfo response) {
                    try {
                        int state = (Integer) requestInfo.getValue();
                        device.setSwitchState(state == 1);
                        scheduleUiRefresh();
                        new StringBuilder().append("收到0x0201控制回调 流水号").append(requestInfo.getSerialNumber());
                        retryCounts.put(device.getDeviceID(), 0);
                    } catch (Exception e) {
                        new StringBuilder().append("error:").append(e);
                    }
                }

                @Override
                public void timeout(RequestInfo requestInfo) {
                    super.timeout(requestInfo);
                    new StringBuilder().append("收到0x0201控制超时回调 流水号").append(requestInfo.getSerialNumber());
                    try {
                        ToastUtil.show(getActivityContext(), getString(R.string.toast_device_no_response));
                        recordFailure(device);
                    } catch (Exception e) {
                        new StringBuilder().append("error:").append(e);
                    }
                }
            });
        } else if (device instanceof OgeFenmeVanModel) {
            OgeFenmeVanModel fan = (OgeFenmeVanModel) device;
            OgeFenmeVanModel controlFan = fan.copy();
            // The four hybrid types send branch 0 and percent 0 on their copy, plus the switch
            // state and a matching checked flag.
            controlFan.setUpdateBranch(0);
            controlFan.setUpdatePercent(0);
            controlFan.setSwitchState(on);
            controlFan.setChecked(controlFan.isSwitchState());
            com.dalvevio.api.DeviceManager.controlHybridFan(controlFan, new ResponseCallback() {
                @Override
                public void success(RequestInfo requestInfo, ResponseInfo response) {
                    try {
                        // Of the hybrid types, only the hybrid fan requires reply code 0 before
                        // updating the model.
                        if (response.getCode() == 0) {
                            int state = (Integer) requestInfo.getValue();
                            device.setSwitchState(state == 1);
                            scheduleUiRefresh();
                            new StringBuilder().append(" 分组开关 收到0x0201控制回调 流水号").append(requestInfo.getSerialNumber()).append(" 状态：").append(state == 1 ? "开" : "关");
                            retryCounts.put(device.getDeviceID(), 0);
                        }
                    } catch (Exception e) {
                        new StringBuilder().append("error:").append(e);
                    }
                }

                @Override
                public void timeout(RequestInfo requestInfo) {
                    super.timeout(requestInfo);
                    new StringBuilder().append(" 收到0x0201控制超时回调 流水号").append(requestInfo.getSerialNumber());
                    try {
                        ToastUtil.show(getActivityContext(), getString(R.string.toast_device_no_response));
                        recordFailure(device);
                    } catch (Exception e) {
                        new StringBuilder().append("error:").append(e);
                    }
                }

                @Override
                public void after(RequestInfo requestInfo) {
                    super.after(requestInfo);
                }
            });
        } else if (device instanceof OgeLightHybridModel) {
            OgeLightHybridModel light = (OgeLightHybridModel) device;
            OgeLightHybridModel controlLight = light.copy();
            controlLight.setUpdateBranch(0);
            controlLight.setUpdatePercent(0);
            controlLight.setSwitchState(on);
            controlLight.setChecked(controlLight.isSwitchState());
            com.dalvevio.api.DeviceManager.controlLightHybrid(controlLight, new ResponseCallback() {
                @Override
                public void success(RequestInfo requestInfo, ResponseInfo response) {
                    try {
                        int state = (Integer) requestInfo.getValue();
                        device.setSwitchState(state == 1);
                        scheduleUiRefresh();
                        new StringBuilder().append("收到0x0201控制回调 流水号").append(requestInfo.getSerialNumber());
                        retryCounts.put(device.getDeviceID(), 0);
                    } catch (Exception e) {
                        new StringBuilder().append("error:").append(e);
                    }
                }

                @Override
                public void timeout(RequestInfo requestInfo) {
                    super.timeout(requestInfo);
                    new StringBuilder().append("收到0x0201控制超时回调 流水号").append(requestInfo.getSerialNumber());
                    try {
                        ToastUtil.show(getActivityContext(), getString(R.string.toast_device_no_response));
                        recordFailure(device);
                    } catch (Exception e) {
                        new StringBuilder().append("error:").append(e);
                    }
                }
            });
        } else if (device instanceof OgeHybridSw08Model) {
            OgeHybridSw08Model sw08 = (OgeHybridSw08Model) device;
            OgeHybridSw08Model controlSw08 = sw08.copy();
            controlSw08.setUpdateBranch(0);
            controlSw08.setUpdatePercent(0);
            controlSw08.setSwitchState(on);
            controlSw08.setChecked(controlSw08.isSwitchState());
            com.dalvevio.api.DeviceManager.controlSw08(controlSw08, new ResponseCallback() {
                @Override
                public void success(RequestInfo requestInfo, ResponseInfo response) {
                    try {
                        int state = (Integer) requestInfo.getValue();
                        device.setSwitchState(state == 1);
                        scheduleUiRefresh();
                        new StringBuilder().append("收到0x0201控制回调 流水号").append(state);
                        retryCounts.put(device.getDeviceID(), 0);
                    } catch (Exception e) {
                        new StringBuilder().append("error:").append(e);
                    }
                }

                @Override
                public void timeout(RequestInfo requestInfo) {
                    super.timeout(requestInfo);
                    new StringBuilder().append("收到0x0201控制超时回调 流水号").append(requestInfo.getSerialNumber());
                    try {
                        ToastUtil.show(getActivityContext(), getString(R.string.toast_device_no_response));
                        recordFailure(device);
                    } catch (Exception e) {
                        new StringBuilder().append("error:").append(e);
                    }
                }
            });
        } else if (device instanceof OgeHybridTouchDimmingTwoModel) {
            OgeHybridTouchDimmingTwoModel dimmer = (OgeHybridTouchDimmingTwoModel) device;
            OgeHybridTouchDimmingTwoModel controlDimmer = dimmer.copy();
            controlDimmer.setUpdateBranch(0);
            controlDimmer.setUpdatePercent(0);
            controlDimmer.setSwitchState(on);
            controlDimmer.setChecked(controlDimmer.isSwitchState());
            com.dalvevio.api.DeviceManager.controlTouchDimmingList(controlDimmer, new ResponseCallback() {
                @Override
                public void success(RequestInfo requestInfo, ResponseInfo response) {
                    try {
                        int state = (Integer) requestInfo.getValue();
                        device.setSwitchState(state == 1);
                        scheduleUiRefresh();
                        new StringBuilder().append("收到0x0201控制回调 流水号").append(state);
                        retryCounts.put(device.getDeviceID(), 0);
                    } catch (Exception e) {
                        new StringBuilder().append("error:").append(e);
                    }
                }

                @Override
                public void timeout(RequestInfo requestInfo) {
                    super.timeout(requestInfo);
                    new StringBuilder().append("收到0x0201控制超时回调 流水号").append(requestInfo.getSerialNumber());
                    try {
                        ToastUtil.show(getActivityContext(), getString(R.string.toast_device_no_response));
                        recordFailure(device);
                    } catch (Exception e) {
                        new StringBuilder().append("error:").append(e);
                    }
                }
            });
        } else if (device instanceof OgeHybridCurtainTwoRoadModel) {
            // Reads the manager's instance by ID, so the branch mark lands on the shared model. It
            // repeats the checks that `controlDevice` makes.
            OgeHybridCurtainTwoRoadModel curtain = (OgeHybridCurtainTwoRoadModel) com.dalvevio.api.DeviceManager.getInstance().getDevice(device.getDeviceID());
            if (curtain.getCalibrationState1() == 0) {
                curtain.setUpdateBranch(1);
                showCalibrationHint(curtain.getDeviceName(), 1);
            } else if (curtain.getCalibrationState2() == 0) {
                curtain.setUpdateBranch(2);
                showCalibrationHint(curtain.getDeviceName(), 2);
            } else if (on) {
                // Turning on sends the flag that `controlDevice` maps to 100 % with branch state
                // 1.
                controlDevice(device, 319029505);
            } else {
                // Turning off sends the flag that `controlDevice` maps to 0 % with branch state 1.
                controlDevice(device, 319029504);
            }
        } else if (device instanceof OgeHybridCurtainOneModel) {
            // One-channel curtain: only channel 1's calibration is checked, and the hint passes
            // channel 0 so the message has no number.
            OgeHybridCurtainOneModel curtain = (OgeHybridCurtainOneModel) com.dalvevio.api.DeviceManager.getInstance().getDevice(device.getDeviceID());
            if (curtain.getCalibrationState1() == 0) {
                curtain.setUpdateBranch(1);
                showCalibrationHint(curtain.getDeviceName(), 0);
            } else if (on) {
                controlDevice(device, 319029505);
            } else {
                controlDevice(device, 319029504);
            }
        }
    }

    /**
     * Sorts each group's devices by list number, then orders the groups so that score 0 goes last.
     */
    private void sortDevicesInGroups() {
        for (int i = 0; i < groupList.size(); i++) {
            List<OgeCommonDeviceModel> deviceModels = groupList.get(i).getDeviceModels();
            if (deviceModels != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Collections.sort(deviceModels, Comparator.comparingInt(OgeCommonDeviceModel::getDeviceListNo));
                } else {
                    Collections.sort(deviceModels, new Comparator() {
                        public int compareDeviceListNo(OgeCommonDeviceModel device1, OgeCommonDeviceModel device2) {
                            return device1.getDeviceListNo() - device2.getDeviceListNo();
                        }

                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareDeviceListNo((OgeCommonDeviceModel) o1, (OgeCommonDeviceModel) o2);
                        }
                    });
                }
            }
        }
        // Groups are ordered after their members, so the group order uses the state just built.
        sortGroups();
    }

    /**
     * Sends every member the opposite of the group's current state. The new state is stored at
     * once for the group's key, without waiting for replies. The adapter's listener already
     * filters out empty groups.
     */
    private void toggleGroupSwitch(OgeUserGroupModel group) {
        List<OgeCommonDeviceModel> deviceModels = group.getDeviceModels();
        // Inverts the group's current switch state to get the value sent to every member.
        boolean newState = !group.getSwitchState();
        lastOperationTime = System.currentTimeMillis();
        for (int i = 0; i < deviceModels.size(); i++) {
            switchDevice(deviceModels.get(i), newState, true);
        }
        // `MyApplication.groupSwitchStates` is keyed by the group's switch-state key, so the
        // group's shown state flips immediately.
        MyApplication.groupSwitchStates.put(group.getSwithcStateKey(), newState);
    }

    /**
     * Schedules `periodicQuery` every 6 s on `heartbeatTimer`, creating the timer if needed.
     * Callers must avoid scheduling twice on a running timer: `onPause` nulls it, and
     * `setNoNetworkVisible` checks for null first.
     */
    private void startHeartbeat() {
        // Offline logins have nothing to poll, so the heartbeat stays off until the connection
        // returns.
        if (noNetworkLogin) {
            return;
        }
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
        }
        // After a pause of more than 20 s, query at once and start polling a little later
        if (lastPausedTime != 0 && System.currentTimeMillis() - lastPausedTime > 20000) {
            // Cleared so a later start without a new pause takes the normal branch.
            lastPausedTime = 0;
            requestDeviceData();
            // The first poll waits 5 s after the immediate query. For example, resuming 30 s after
            // a pause queries at once, then polls at 5, 11, 17 s and so on.
            heartbeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    periodicQuery();
                }
            }, 5000, 6000);
            return;
        }
        // First poll runs at once, then every 6 s. This also covers the first resume, when
        // `lastPausedTime` is still 0.
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                periodicQuery();
            }
        }, 0, 6000);
    }

    /**
     * Hands the whole `groupList` to the adapter.
     */
    private void refreshGroupView() {
        deviceAdapter.setGroups(groupList);
    }

    private void updateDeviceListTask() {
        updateDeviceList();
    }

    private void onDeviceListChangedUi() {
        scheduleUiRefresh();
    }

    /**
     * Counts control timeouts per device. The first timeout only stores 0, then each one adds 1,
     * and a stored count above 3 marks the device failed and restarts at 0. From no entry, the
     * sixth timeout marks it. After a success reset, the fifth does.
     */
    private void recordFailure(OgeCommonDeviceModel device) {
        // No entry yet, so the first timeout stores 0 rather than 1.
        if (((Integer) retryCounts.get(device.getDeviceID())) == null) {
            retryCounts.put(device.getDeviceID(), 0);
        } else if (((Integer) retryCounts.get(device.getDeviceID())) > 3) {
            DeviceStateManager.getInstance().markFailed(device.getDeviceID());
            retryCounts.put(device.getDeviceID(), 0);
        } else {
            // Below the threshold the stored count grows by one.
            retryCounts.put(device.getDeviceID(), ((Integer) retryCounts.get(device.getDeviceID())) + 1);
        }
    }

    /**
     * Opens the control screen for a tapped device. The first matching model type wins. Fans open
     * a screen only for sub types 1 and 2, and light panels only for sub type 1. Any exception is
     * written to the error log instead of crashing.
     */
    private void handleItemClick(OgeCommonDeviceModel device) {
        try {
            // Online state 0 ignores the tap entirely.
            if (device.getOnLineState() == 0) {
                return;
            }
            // State 2 without BLE reach only warns. The screen still opens below.
            if (device.getOnLineState() == 2 && !device.isBleOnLine()) {
                Toast.makeText(getActivityContext(), device.getDeviceName() + " " + getString(R.string.device_device_offline), Toast.LENGTH_SHORT).show();
            }
            if (device instanceof OgeFeedFishModel) {
                Intent intent = new Intent(getActivityContext(), FishControlActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                startActivity(intent);
            } else if (device instanceof OgeCookerModel) {
                Intent intent = new Intent(getActivityContext(), CookerControlActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                startActivity(intent);
            } else if (device instanceof OgeLightModel) {
                Intent intent = new Intent(getActivityContext(), LightControlActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                startActivity(intent);
            } else if (device instanceof OgeSwitchModel) {
                // Switch-type devices choose among IR, multi-switch, repeater, air conditioner and
                // plug screens.
                Intent intent = buildControlIntent(device);
                intent.putExtra("OgeCommonDeviceModel", device);
                startActivity(intent);
            } else if (device instanceof OgeFanModel) {
                // Sub type 1 opens the fan screen, sub type 2 opens the 4-gear screen, and any
                // other sub type opens nothing.
                if (device.getDeviceSubType() == 1) {
                    Intent intent = new Intent(getActivityContext(), FanControlActivity.class);
                    intent.putExtra("OgeCommonDeviceModel", device);
                    startActivity(intent);
                } else if (device.getDeviceSubType() == 2) {
                    Intent intent = new Intent(getActivityContext(), FanControlActivity_4Gear.class);
                    intent.putExtra("OgeCommonDeviceModel", device);
                    startActivity(intent);
                }
            } else if (device instanceof OgeLightPanelModel) {
                // Light panels open a screen only for sub type 1.
                if (device.getDeviceSubType() == 1) {
                    Intent intent = new Intent(getActivityContext(), LightPanelControlActivity.class);
                    intent.putExtra("OgeCommonDeviceModel", device);
                    startActivity(intent);
                }
            } else if (device instanceof OgeHumanBodyInductionModel) {
                Intent intent = new Intent(getActivityContext(), HBodyInductionActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                startActivity(intent);
            } else if (device instanceof OgeFenmeVanModel) {
                Intent intent = new Intent(getActivityContext(), FenmeVanActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                startActivity(intent);
            } else if (device instanceof OgeLightHybridModel) {
                Intent intent = new Intent(getActivityContext(), LightHybridControlActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                startActivity(intent);
            } else if (device instanceof OgeHybridSw08Model) {
                Intent intent = new Intent(getActivityContext(), HybridOneSwitchAndTwoLightControlActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                startActivity(intent);
            } else if (device instanceof OgeHybridCurtainTwoRoadModel) {
                Intent intent = new Intent(getActivityContext(), HybridCurtainForTwoRoadControlActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                startActivity(intent);
            } else if (device instanceof OgeHybridCurtainOneModel) {
                Intent intent = new Intent(getActivityContext(), HybridCurtainOneControlActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                startActivity(intent);
            } else if (device instanceof OgeHybridTouchDimmingTwoModel) {
                Intent intent = new Intent(getActivityContext(), HybridTouchDimmingTwoControlActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                startActivity(intent);
            } else if (device instanceof OgeWaterHeatingModel) {
                Intent intent = new Intent(getActivityContext(), HeatingControlActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                startActivity(intent);
            } else if (device instanceof OgeSosModel) {
                Intent intent = new Intent(getActivityContext(), SosControlActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                startActivity(intent);
            }
        } catch (Exception e) {
            new StringBuilder().append("error:").append(e);
            // Writes the exception to the error log so a failed open is recorded instead of
            // crashing.
            LogUtils.writeErrorLog("崩溃", "DeviceFragment-handlerItemClick", true, true, "设备信息:   异常原因：" + e);
        }
    }

    /**
     * One short buzz as tap feedback. Failures such as a missing service or permission are
     * swallowed.
     */
    private void vibrate() {
        try {
            Vibrator vibrator = (Vibrator) getActivityContext().getSystemService(Context.VIBRATOR_SERVICE);
            // In a `Vibrator` pattern the first value is the wait before starting: 50 ms off, then
            // 100 ms on. The -1 means the pattern does not repeat.
            long[] pattern = new long[]{50, 100};
            vibrator.vibrate(pattern, -1);
        } catch (Exception e) {
            new StringBuilder().append("error:").append(e);
        }
    }

    /**
     * Creates the adapter over `groupList` and `scannedNames` and installs the click, long-click,
     * adapter and scroll listeners. It assigns `refreshRunnable` and queues the first rebuild. It
     * must run before `refreshGroups`, which uses both the adapter and the runnable.
     */
    private void initList() {
        deviceListView.setNestedScrollingEnabled(true);
        // The adapter holds these lists, so in-place rebuilds of `groupList` are what it reads.
        deviceAdapter = new DeviceListAdapter(getActivityContext(), groupList, scannedNames);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnChildClickListener(this);
        deviceListView.setOnItemLongClickListener(longClickListener);
        deviceListView.setGroupIndicator(null);
        deviceAdapter.setListener(new DeviceListAdapter.Listener() {
            @Override
            public void onGroupSwitch(OgeUserGroupModel model) {
                // A group with no devices has nothing to toggle.
                if (model.getDeviceModels().isEmpty()) {
                    return;
                }
                toggleGroupSwitch(model);
            }

            @Override
            public void onDeviceButton(OgeCommonDeviceModel model, int flags) {
                // Curtain buttons pass one of the three control flags straight through, and the
                // update time is recorded for the device.
                controlDevice(model, flags);
                deviceViewModel.recordUpdateTime(model);
            }

            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding or collapsing changes which devices are reachable, so the expanded set
                // is gathered again.
                collectExpandedDevices();
            }

            @Override
            public void onGroupCollapse(int groupPosition) {
                collectExpandedDevices();
            }

            @Override
            public void onDeviceClick(OgeCommonDeviceModel model) {
                onDeviceSwitchClick(model);
            }
        });
        // Tracks the scroll window and, once the list is idle, rebuilds `visibleDevices`.
        // `scrolling` also makes `updateDeviceList` wait.
        deviceListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstVisibleItem;
            // Defaults to 10 rows until the first `onScroll` call supplies the real count.
            private int visibleItemCount = 10;
            private int totalItemCount;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 0 is idle. The visible set is recomputed 200 ms after scrolling stops.
                if (scrollState == 0) {
                    scrolling = false;
                    uiHandler.postDelayed(() -> logScrollState(scrollState), 200);
                } else {
                    scrolling = true;
                }
            }

            private void logScrollState(int scrollState) {
                new StringBuilder().append("当前滚动的数据  onScrollStateChanged").append(" scrollState=").append(scrollState).append("  isScrolling=").append(scrolling);
                updateVisibleDevices();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
                // Stores the latest window, and the recompute below uses it only when the list is
                // not scrolling.
                this.firstVisibleItem = firstVisible;
                this.visibleItemCount = visibleCount;
                this.totalItemCount = totalCount;
                new StringBuilder().append("当前滚动的数据").append(" firstVisibleItem=").append(firstVisible).append(" visibleItemCount=").append(visibleCount).append(" totalItemCount=").append(totalCount).append(" isScrolling=").append(scrolling);
                updateVisibleDevices();
            }

            // Collects the devices on screen and, when there are few, widens the set to about 20 around them
            private void updateVisibleDevices() {
                // While scrolling, the previous set is kept as is.
                if (!scrolling) {
                    visibleDevices.clear();
                    // Flat row counter starting at -1, so the first group header is row 0. Headers
                    // and the devices of expanded groups each take one row, matching the list's
                    // flat positions.
                    int mTotalCount = -1;
                    int mFirstVisibleItem = this.firstVisibleItem;
                    int mVisibleItemCount = this.visibleItemCount;
                    List<OgeCommonDeviceModel> allDevices = new ArrayList<>();
                    for (int j = 0; j < deviceAdapter.getGroupCount(); j++) {
                        mTotalCount++;
                        // Stops at the first header past the window. `allDevices` therefore holds
                        // only devices from groups up to the window's end.
                        if (mTotalCount > mFirstVisibleItem + mVisibleItemCount) {
                            break;
                        }
                        if (deviceAdapter.getGroup(j).isChildShow()) {
                            for (int i = 0; i < deviceAdapter.getGroup(j).getDeviceModels().size(); i++) {
                                allDevices.add(deviceAdapter.getGroup(j).getDeviceModels().get(i));
                                mTotalCount++;
                                // A device is visible when its row is in [first, first + count).
                                // For example, first 3 and count 4, with a first group of three
                                // devices, gives that group's third device at row 3 and the next
                                // group's first two at rows 5 and 6. Row 4 is that group's header.
                                if (mTotalCount >= mFirstVisibleItem && mTotalCount < mFirstVisibleItem + mVisibleItemCount) {
                                    visibleDevices.add(deviceAdapter.getGroup(j).getDeviceModels().get(i));
                                }
                            }
                        }
                    }
                    // Widening applies only when 3 to 19 devices are visible. With 20 or more the
                    // set is already large enough, and with 0 to 2 it is kept as is.
                    if (visibleDevices.size() < 20 && visibleDevices.size() > 2) {
                        // With 20 or fewer collected devices, all of them are polled.
                        if (allDevices.size() <= 20) {
                            visibleDevices.clear();
                            visibleDevices.addAll(allDevices);
                        } else {
                            int firstVisibleId = visibleDevices.get(0).getDeviceID();
                            int lastVisibleId = visibleDevices.get(visibleDevices.size() - 1).getDeviceID();
                            // Splits the rest of 20 around the window by rows. For example, 6 rows
                            // give 7 above and 7 below.
                            int up = (20 - mVisibleItemCount) / 2;
                            int down = 20 - mVisibleItemCount - up;
                            boolean seenFirstVisible = false;
                            // Walks backward. After meeting the first visible device it prepends
                            // up to `up` earlier devices, nearest first, so they stay in list
                            // order.
                            for (int i = allDevices.size() - 1; i >= 0; i--) {
                                if (allDevices.get(i).getDeviceID() == firstVisibleId) {
                                    seenFirstVisible = true;
                                } else if (seenFirstVisible && up > 0) {
                                    visibleDevices.add(0, allDevices.get(i));
                                    up--;
                                }
                            }
                            // Slots unused above go below. For example, only 3 devices above the
                            // window turns `up` 7 into `down` 11.
                            if (up != 0) {
                                down += up;
                            }
                            boolean seenLastVisible = false;
                            // Walks forward. After the last visible device it appends up to `down`
                            // following devices.
                            for (int i = 0; i < allDevices.size(); i++) {
                                if (allDevices.get(i).getDeviceID() == lastVisibleId) {
                                    seenLastVisible = true;
                                } else if (seenLastVisible && down > 0) {
                                    visibleDevices.add(allDevices.get(i));
                                    down--;
                                }
                            }
                            // Runs only when the upper share was fully used and some of the lower
                            // share is left. That leftover is spent on a second backward walk from
                            // the first visible device.
                            if (up == 0 && down != 0) {
                                boolean seenFirstVisibleAgain = false;
                                int downC = down;
                                for (int i = allDevices.size() - 1; i >= 0; i--) {
                                    if (allDevices.get(i).getDeviceID() == firstVisibleId) {
                                        seenFirstVisibleAgain = true;
                                    } else if (seenFirstVisibleAgain && downC > 0) {
                                        visibleDevices.add(0, allDevices.get(i));
                                        downC--;
                                    }
                                }
                            }
                        }
                    }
                    StringBuilder s = new StringBuilder();
                    s.append("总个数: ").append(visibleDevices.size()).append("\n");
                    for (int i = 0; i < visibleDevices.size(); i++) {
                        s.append(visibleDevices.get(i).getDeviceName());
                        s.append("\n");
                    }
                    new StringBuilder().append("当前滚动的数据 onScroll =").append(s);
                    return;
                }
            }
        });
        // Assigned before the first `scheduleUiRefresh`, which posts this runnable.
        refreshRunnable = this::updateDeviceListTask;
        scheduleUiRefresh();
    }

    /**
     * Runs before `onCreateView`. It registers for events and listeners, starts with the ungrouped
     * view (group ID 0), pauses app-wide queries until `onResume`, and creates `uiHandler`, which
     * later setup needs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes the `@Subscriber` methods. `onDestroy` unregisters them.
        EventBus.getDefault().register(this);
        // A group ID of 0 makes rebuilds show every group.
        currentGroup = new OgeUserGroupModel(0, com.dalvevio.api.DeviceManager.getInstance().getUserId(), 0, getString(R.string.device_ungrouped));
        // The listener keys must match those passed to `removeListener` in `onDestroy`.
        com.dalvevio.api.DeviceManager.getInstance().addListener("OgeDeviceListChangeList", this);
        com.dalvevio.api.DeviceManager.getInstance().addListener("OgeServerConnectionStateChangedListener", this);
        // Cleared again in `onResume` and `onDestroy`.
        MyApplication.getInstance().setQueryPaused(true);
        // Bound to the main looper, so posted work runs on the UI thread whichever thread posts
        // it.
        uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
            }
        };
    }

    /**
     * A single tap on a device's switch: stamps the time, buzzes, and requests the opposite of the
     * shown state.
     */
    public void onDeviceSwitchClick(OgeCommonDeviceModel device) {
        lastOperationTime = System.currentTimeMillis();
        vibrate();
        // `fromGroup` is false, so cookers may open their screen and type-4 lights flip by their
        // RGBWT sub-switch.
        switchDevice(device, !device.isSwitchState(), false);
    }

    /**
     * Gathers the devices of groups whose `isChildShow` is true into a local list. The adapter
     * checks let it run before `initList`.
     */
    private void collectExpandedDevices() {
        List<OgeCommonDeviceModel> expanded = new ArrayList<>();
        if (deviceAdapter != null && deviceAdapter.getGroupCount() != 0) {
            for (int i = 0; i < deviceAdapter.getGroupCount(); i++) {
                if (deviceAdapter.getGroup(i).isChildShow()) {
                    expanded.addAll(deviceAdapter.getGroup(i).getDeviceModels());
                }
            }
        }
    }

    /**
     * Rebuilds the buckets from the manager's device list. It shares the fragment lock with
     * `refreshDeviceList`, since both clear and refill `groupList` in place. It then shows all
     * groups or only the selected one and toggles the empty view.
     */
    protected synchronized void updateDeviceList() {
        try {
            // While scrolling the rebuild is dropped. A later `scheduleUiRefresh` brings it back.
            if (scrolling) {
                return;
            }
            // Needs at least one group, which `refreshGroups` provides, because the last entry is
            // read below.
            if (groupList.isEmpty()) {
                return;
            }
            lastInteractionTime = System.currentTimeMillis();
            // Dismisses the repeat-AP dialog once it has shown for 5 s and its device reports an
            // online state other than 2.
            if (System.currentTimeMillis() - repeatApShowTime > 5000 && repeatApDeviceId != 0 && apDialogHelper != null && apDialogHelper.isRunning()) {
                try {
                    OgeCommonDeviceModel device = com.dalvevio.api.DeviceManager.getInstance().getDevice(repeatApDeviceId);
                    if (device != null && device.getOnLineState() != 2 && apDialogHelper != null) {
                        apDialogHelper.dismissDialog();
                        apDialogHelper = null;
                        repeatApDeviceId = 0;
                    }
                } catch (Exception e) {
                    new StringBuilder().append("error:").append(e);
                }
            }
            List<OgeCommonDeviceModel> allDevices = com.dalvevio.api.DeviceManager.getInstance().getDevices();
            // Group objects stay, and only their members are cleared, so the adapter's references
            // remain valid.
            for (int i = 0; i < groupList.size(); i++) {
                groupList.get(i).getDeviceModels().clear();
            }
            OgeUserGroupModel ungrouped = new OgeUserGroupModel(0, com.dalvevio.api.DeviceManager.getInstance().getUserId(), 0, getString(R.string.device_ungrouped));
            // Reuses an existing trailing ungrouped bucket, so it is refilled instead of appended
            // a second time.
            if (groupList.get(groupList.size() - 1).getGroupId() == 0) {
                ungrouped = groupList.get(groupList.size() - 1);
            }
            // List numbers are applied before bucketing, so the sort below uses current values.
            deviceViewModel.applyDeviceListNos(allDevices);
            // Every group with the device's group ID receives it, and devices matching none go to
            // the ungrouped bucket.
            for (int i = 0; i < allDevices.size(); i++) {
                boolean matched = false;
                for (int j = 0; j < groupList.size(); j++) {
                    if (groupList.get(j).getGroupId() == allDevices.get(i).getGroupID()) {
                        groupList.get(j).getDeviceModels().add(allDevices.get(i));
                        matched = true;
                    }
                }
                if (!matched) {
                    ungrouped.getDeviceModels().add(allDevices.get(i));
                }
            }
            // Sorts devices inside each group by list number and orders the groups by score before
            // the adapter is given them.
            sortDevicesInGroups();
            // Ensures an ungrouped bucket exists, and appends a freshly made one only when it
            // holds devices and the list doesn't already end with ID 0.
            if (groupList.isEmpty()) {
                groupList.add(ungrouped);
            } else if (!ungrouped.getDeviceModels().isEmpty() && groupList.get(groupList.size() - 1).getGroupId() != 0) {
                groupList.add(ungrouped);
            }

            StringBuilder debug = new StringBuilder();
            debug.append("设备多播监听刷新 \n");
            for (int i = 0; i < groupList.size(); i++) {
                List<OgeCommonDeviceModel> devices = groupList.get(i).getDeviceModels();
                for (int j = 0; j < devices.size(); j++) {
                    debug.append("设备名称: ");
                    debug.append(devices.get(j).getDeviceName());
                    debug.append(" did: ");
                    debug.append(devices.get(j).getDeviceID());
                    debug.append("  排列序号: ");
                    debug.append(devices.get(j).getDeviceListNo());
                    debug.append("\n");
                }
            }

            // Shows the selected group's name, replaced by the ungrouped label when its ID is 0.
            groupNameView.setText(currentGroup.getGroupName());
            // ID 0 shows every group. Any other ID shows a one-item list holding just
            // `currentGroup`.
            if (currentGroup.getGroupId() == 0) {
                groupNameView.setText(R.string.device_ungrouped);
                getActivityContext().runOnUiThread(() -> refreshAllViews());
            } else {
                // Wraps the selected group in its own list, so the adapter shows only that group.
                List<OgeUserGroupModel> filteredGroups = new ArrayList<>();
                filteredGroups.add(currentGroup);
                getActivityContext().runOnUiThread(() -> refreshGroupList(filteredGroups));
            }
            // The empty view replaces the list when the first group is the ungrouped one and the
            // manager's list is empty.
            if (!groupList.isEmpty() && groupList.get(0).getGroupId() == 0 && deviceList.isEmpty()) {
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (listContainer != null) {
                    listContainer.setVisibility(View.GONE);
                }
            } else {
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                if (listContainer != null) {
                    listContainer.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            new StringBuilder().append("error:").append(e);
        }
    }

    /**
     * Hands the whole `groupList` to the adapter, used when all groups are shown.
     */
    private void refreshAllViews() {
        deviceAdapter.setGroups(groupList);
    }

    private void refreshGroupList(List list) {
        deviceAdapter.setGroups(list);
    }

    private void refreshUngroupedView() {
        deviceAdapter.setGroups(groupList);
    }

    private void refreshFilteredGroupList(List list) {
        deviceAdapter.setGroups(list);
    }

    /**
     * Rebuilds the buckets from a supplied list, from queries or cached data, rather than from the
     * manager. Unlike `updateDeviceList` it does not wait for scrolling to stop, and it always
     * builds a new ungrouped bucket. The title, adapter and empty-view steps are the same.
     */
    protected synchronized void refreshDeviceList(List<OgeCommonDeviceModel> list) {
        try {
            StringBuilder sb;
            if (ApiSettings.legacyVersionMode) {
                sb = new StringBuilder("下拉刷新设备列表 刷新listview  \n");
                for (OgeCommonDeviceModel dev : list) {
                    sb.append("  设备：").append(dev.getDeviceName()).append(" did: ").append(dev.getDeviceID()).append(" 在线状态： ").append(dev.getOnLineState()).append(" 开关状态：").append(dev.isSwitchState()).append("\n");
                }
            }
            // Without a seeded group list there is nowhere to put devices.
            if (groupList.isEmpty()) {
                return;
            }
            if (System.currentTimeMillis() - repeatApShowTime > 5000 && repeatApDeviceId != 0 && apDialogHelper != null && apDialogHelper.isRunning()) {
                try {
                    OgeCommonDeviceModel device = com.dalvevio.api.DeviceManager.getInstance().getDevice(repeatApDeviceId);
                    if (device != null && device.getOnLineState() != 2 && apDialogHelper != null) {
                        apDialogHelper.dismissDialog();
                        apDialogHelper = null;
                        repeatApDeviceId = 0;
                    }
                } catch (Exception e) {
                    new StringBuilder().append("error:").append(e);
                }
            }
            // Clears each group's members but keeps the group objects the adapter holds.
            for (int i = 0; i < groupList.size(); i++) {
                new StringBuilder().append("设备组id: ").append(groupList.get(i).getGroupId());
                groupList.get(i).getDeviceModels().clear();
            }
            // A new bucket each time. Devices whose group ID matches the existing ID-0 group still
            // land there through the loop below.
            OgeUserGroupModel ungroupedGroup = new OgeUserGroupModel(0, com.dalvevio.api.DeviceManager.getInstance().getUserId(), 0, getString(R.string.device_ungrouped));
            deviceViewModel.applyDeviceListNos(list);
            for (int i = 0; i < list.size(); i++) {
                sb = new StringBuilder();
                sb.append("设备id: ").append(list.get(i).getGroupID());
                boolean matched = false;
                for (int j = 0; j < groupList.size(); j++) {
                    if (groupList.get(j).getGroupId() == list.get(i).getGroupID()) {
                        groupList.get(j).getDeviceModels().add(list.get(i));
                        matched = true;
                    }
                }
                if (!matched) {
                    ungroupedGroup.getDeviceModels().add(list.get(i));
                }
            }
            sortDevicesInGroups();
            // Appends the ungrouped bucket when there are no groups, or when it holds devices and
            // the list doesn't already end with ID 0.
            if (groupList.isEmpty()) {
                groupList.add(ungroupedGroup);
            } else if (!ungroupedGroup.getDeviceModels().isEmpty() && groupList.get(groupList.size() - 1).getGroupId() != 0) {
                groupList.add(ungroupedGroup);
            }

            StringBuilder debug = new StringBuilder();
            debug.append("查询设备列表刷新 \n");
            for (int i = 0; i < groupList.size(); i++) {
                List<OgeCommonDeviceModel> devices = groupList.get(i).getDeviceModels();
                for (int j = 0; j < devices.size(); j++) {
                    debug.append("设备名称: ");
                    debug.append(devices.get(j).getDeviceName());
                    debug.append(" did: ");
                    debug.append(devices.get(j).getDeviceID());
                    debug.append("  排列序号: ");
                    debug.append(devices.get(j).getDeviceListNo());
                    debug.append("\n");
                }
            }

            groupNameView.setText(currentGroup.getGroupName());
            if (currentGroup.getGroupId() == 0) {
                groupNameView.setText(R.string.device_ungrouped);
                getActivityContext().runOnUiThread(() -> refreshUngroupedView());
            } else {
                List<OgeUserGroupModel> filteredGroups = new ArrayList<>();
                filteredGroups.add(currentGroup);
                getActivityContext().runOnUiThread(() -> refreshFilteredGroupList(filteredGroups));
            }
            if (!groupList.isEmpty() && groupList.get(0).getGroupId() == 0 && deviceList.isEmpty()) {
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (listContainer != null) {
                    listContainer.setVisibility(View.GONE);
                }
            } else {
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                if (listContainer != null) {
                    listContainer.setVisibility(View.VISIBLE);
                }
            }
            // Gathers the devices of expanded groups again after the rebuild.
            collectExpandedDevices();
        } catch (Exception e) {
            new StringBuilder().append("error:").append(e);
        }
    }

    /**
     * Chooses the sheet from the user's relation to the device. A relation with a user type other
     * than 1 gets three items. No relation, or user type 1, gets four items including leaving a
     * share.
     */
    public void showDeviceMenu(OgeCommonDeviceModel device) {
        if (device == null) {
            return;
        }
        OgeDeviceOfUser relation = OgeDeviceOfUser.findByDeviceAndUid(device.getDeviceID(), com.dalvevio.api.DeviceManager.getInstance().getUserId());
        StyledActionSheet sheet;
        // Both sheets' choices are 1-based positions, handled by `handleOwnerMenuChoice` and
        // `handleMenuChoice` respectively.
        if (relation != null && relation.getUserType() != 1) {
            sheet = new StyledActionSheet(getActivityContext(), new int[]{R.string.dialog_delete, R.string.device_rename, R.string.dialog_cancel});
            sheet.setListener(choice -> {
                handleOwnerMenuChoice(device, choice);
            });
        } else {
            // Four-item sheet: delete, leave share, rename, cancel. Its choices go to
            // `handleMenuChoice`.
            sheet = new StyledActionSheet(getActivityContext(), new int[]{R.string.dialog_delete, R.string.device_leave_share, R.string.device_rename, R.string.dialog_cancel});
            sheet.setListener(choice -> {
                handleMenuChoice(device, choice);
            });
        }
        sheet.show();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        OgeCommonDeviceModel record = deviceAdapter.getChild(groupPosition, childPosition);
        // Returning false lets the list handle a row without a model.
        if (record == null) {
            return false;
        }
        handleItemClick(record);
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Undoes what `onCreate` set up and releases the dialog, poll timer and update listener. The
     * heartbeat has already stopped in `onPause`.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Every device is marked as not reachable over BLE as the screen goes away.
        com.dalvevio.api.DeviceManager.getInstance().setAllBleOffline();
        com.dalvevio.api.DeviceManager.getInstance().removeListener("OgeDeviceListChangeList");
        com.dalvevio.api.DeviceManager.getInstance().removeListener("OgeServerConnectionStateChangedListener");
        // Un-pauses app-wide queries, undoing the pause set in `onCreate`.
        MyApplication.getInstance().setQueryPaused(false);
        if (calibrationDialog != null) {
            calibrationDialog.cancel();
            calibrationDialog = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (appUpdateHelper != null) {
            appUpdateHelper.unregisterInstallListener();
        }
    }

    private void onMoreClick(View view) {
        showMorePopup();
    }

    private void onAddDeviceClick(View view) {
        openAddDevice();
    }

    private void onVirtualExperienceClick(View view) {
        openVirtualExperience();
    }

    private void onGroupMenuClick(View view) {
        showGroupPopup();
    }

    /**
     * Adds a scanned BLE name only when the name can be read (BLUETOOTH_CONNECT granted, or not
     * needed below API 31) and the name is new. Without the permission, or with a detached
     * fragment, the event is ignored.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "BLE_CONFIG_SCAN_DEVICE")
    public void onEventReceiveScanDevice(BluetoothDevice device) {
        if (this.getActivityContext() == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this.getActivityContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) || this.scannedNames.contains(device.getName())) {
            return;
        }
        deviceAdapter.addBleName(device.getName());
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "TAG_BLE_CONFIG_SCAN_DEVICE_STEP")
    public void onEventReceiveScanStop(Integer step) {
        // Clears the BLE name and BLE-online flag on every device in `deviceList` when the scan
        // reaches step 3 or 4.
        if (step == 4 || step == 3) {
            if (this.deviceList != null && this.deviceList.size() > 0) {
                for (int i = 0; i < this.deviceList.size(); i++) {
                    this.deviceList.get(i).setBLEName("");
                    this.deviceList.get(i).setBleOnLine(false);
                }
            }
        } else if (step == 6) {
            // Both lists are cleared, so the next scan shows names again.
            this.scannedNames.clear();
            deviceAdapter.clearBleNames();
        } else {
            step.intValue();
        }
    }

    @Subscriber(tag = "TAG_SHOW_REPEAT_AP_CONFIG_DIALOG")
    public void showRepeatApDialog(Integer rigisterDeviceId) {
        // The device ID that rebuilds look up in the manager to decide whether to close the
        // dialog.
        repeatApDeviceId = rigisterDeviceId;
        repeatApShowTime = System.currentTimeMillis();
        apDialogHelper = new CountdownDialog(getContext());
        apDialogHelper.setTitleClickListener(view -> {
            onRepeatApConfirm(view);
        });
    }

    private void onRepeatApConfirm(View view) {
        apDialogHelper.dismissDialog();
    }

    @Override
    public void onConnectionStateChanged(boolean connected) {
        try {
            // A post that throws is caught, so a connection change can never crash the caller.
            uiHandler.post(() -> setNoNetworkVisible(connected));
        } catch (Exception e) {
            new StringBuilder().append("error:").append(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifts the query pause before the heartbeat starts polling.
        MyApplication.getInstance().setQueryPaused(false);
        // `startHeartbeat` decides between an immediate start and the delayed start used after a
        // pause longer than 20 s.
        startHeartbeat();
        com.dalvevio.api.BleConnectionManager.getInstance().reconnect();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled `Timer` can't be rescheduled, so it is dropped and rebuilt on resume.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        DeviceStateManager.getInstance().reset();
        // Read by `startHeartbeat` to detect a pause longer than 20 s.
        lastPausedTime = System.currentTimeMillis();
    }

    /**
     * Passes the launcher's result to the update helper under its own request code.
     */
    private void onScanResult(View view, ActivityResult result) {
        appUpdateHelper.handleActivityResult(appUpdateHelper.getRequestCode(), result.getResultCode(), result.getData(), view);
    }

    /**
     * Nulling the field lets `showCurtainCalibrationDialog` create a new dialog next time.
     */
    private void onCalibrationDismiss(DialogInterface dialog) {
        calibrationDialog = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding resets device tracking and ends open spinners as failed.
        if (hidden) {
            this.hidden = false;
            DeviceStateManager.getInstance().reset();
            setRefreshEnabled(false);
            return;
        }
        this.hidden = true;
        try {
            // Reloads only when signed in and both the view model and the current group exist.
            if (com.dalvevio.api.DeviceManager.getInstance().isLoggedIn() && deviceViewModel != null && currentGroup != null) {
                deviceViewModel.loadGroupDevices(getActivityContext(), groupList, currentGroup);
            }
        } catch (Exception e2) {
            new StringBuilder().append("error:").append(e2);
        }
    }

    private boolean hidden;

    /**
     * Runs on the heartbeat `Timer` thread. With devices collected and no user action in the last
     * 6 s, it polls just those devices. With none collected, it checks the list on the UI thread
     * instead. Within 6 s of an action it does nothing.
     */
    private void periodicQuery() {
        // Polls only the collected devices, and only when more than 6 s have passed since the last
        // user action.
        if (!visibleDevices.isEmpty() && System.currentTimeMillis() - lastOperationTime > 6000) {
            StringBuilder s = new StringBuilder("\n");
            for (int i = 0; i < visibleDevices.size(); i++) {
                s.append(visibleDevices.get(i).getDeviceName());
                s.append("\n");
            }
            new StringBuilder().append("当前滚动的数据---- 定时查询  onViewDeviceList=").append(s);
            deviceViewModel.loadDevices(visibleDevices, true);
            return;
        } else if (System.currentTimeMillis() - lastOperationTime > 6000) {
            // The list views must be read on the main thread, so the check is posted.
            uiHandler.post(() -> checkScrollAbnormal());
        } else {
            new StringBuilder().append("当前滚动的数据---- 不查询  onViewDeviceList=").append(visibleDevices.size());
        }
    }

    /**
     * Lists `groupList` in a popup at the top of `anchorView`. A pick becomes `currentGroup`.
     */
    public void showGroupPopup() {
        GroupSelectPopup popup = new GroupSelectPopup(getContext(), groupList, 1);
        popup.setOnGroupSelectedListener(group -> {
            onGroupItemClicked(group);
        });
        popup.showAtLocation(anchorView, Gravity.TOP, 0, 0);
    }

    /**
     * Opens virtual-type selection by default. When the AP check is true, it opens SSID entry with
     * config type 2 instead.
     */
    public void openAddDevice() {
        Intent intent = new Intent(getActivityContext(), SelectVirtualTypeActivity.class);
        // A true AP check swaps the screen for SSID entry and passes config type 2.
        if (ApDeviceChecker.isApDevice()) {
            intent = new Intent(getActivityContext(), WifiSSIDEnterActivity.class);
            intent.putExtra("configType", 2);
        }
        startActivity(intent);
    }

    public void openVirtualExperience() {
        startActivity(new Intent(getActivityContext(), VirtualExperienceActivity.class));
    }

    /**
     * Shows a confirmation dialog. Clicking its title runs the delete.
     */
    public void confirmDeleteDevice(OgeCommonDeviceModel device) {
        InfoDialog dialog = new InfoDialog(getActivityContext());
        dialog.setContentText("Do you really want to delete this device?");
        dialog.setTitleText("Yes");
        dialog.setConfirmText("No");
        // A title click deletes the device, closes the dialog and holds off polling.
        dialog.setTitleClickListener(view -> {
            deleteDevice(device, dialog, view);
        });
    }

    /**
     * Shows the "more" popup at the top of `anchorView`.
     */
    public void showMorePopup() {
        new MoreActionPopup(getActivityContext()).showAtLocation(anchorView, Gravity.TOP, 0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so a recreated view reuses the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_devicelist, container, false);
        }
        applyWindowInsets(rootView);
        bindViews(rootView);
        bindListeners(rootView);
        StateListDrawable buttonBg = ButtonDrawables.getButtonDrawable(getActivityContext());
        addDeviceButton.setBackground(buttonBg);
        anchorView = rootView.findViewById(R.id.iv_anchor);
        AutoUtils.autoSize(rootView);
        // `deviceList` is the manager's own list, so its emptiness follows the manager.
        deviceList = com.dalvevio.api.DeviceManager.getInstance().getDevices();
        // uiHandler is created in onCreate, which runs before this, so DeviceActionHelper gets a
        // non-null handler.
        deviceOperator = new DeviceActionHelper(getActivityContext(), uiHandler);
        // Sets up the view model, the pull listeners and the refresh timeout before anything can
        // trigger a query.
        initRefresh();
        initList();
        // Seeds the groups from local storage for the current user before the first query.
        refreshGroups(OgeUserGroupModel.findGroupByUserId(com.dalvevio.api.DeviceManager.getInstance().getUserId()));
        // Starts the first query right away.
        requestDeviceData();
        if (ApiSettings.legacyVersionMode) {
            registerScanResult(rootView);
        }
        // Runs last, after `noNetworkView` is bound and the list is ready for cached data.
        checkNoNetworkLogin();
        return rootView;
    }

    /**
     * Insets are watched only on API 30 and above, where `WindowInsets.Type` exists.
     */
    private void applyWindowInsets(View root) {
        // Skips inset handling below API 30, where `WindowInsets.Type` is unavailable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            Toolbar toolbar = root.findViewById(R.id.toolbar);
            root.setOnApplyWindowInsetsListener((view, insets) -> onApplyInsets(toolbar, view, insets));
        }
    }

    /**
     * With arguments, an offline-login tag loads cached devices after this pass. Otherwise the
     * no-network banner is hidden. With no arguments nothing changes.
     */
    private void checkNoNetworkLogin() {
        if (getArguments() != null) {
            // Only the exact tag value turns on offline mode. A missing key reads as `null`, which
            // means online.
            String loginTag = getArguments().getString("noNetworkLogin");
            noNetworkLogin = (loginTag != null && loginTag.equals("noNetworkLogin"));
            if (noNetworkLogin) {
                // Posting runs the cached load after `onCreateView` has returned.
                uiHandler.post(() -> loadCachedDevices());
            } else {
                noNetworkView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the host activity, which is `null` once the fragment is detached. Many callers wrap
     * their use of it in a catch.
     */
    public Activity getActivityContext() {
        return super.getActivity();
    }
}
