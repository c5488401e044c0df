/*
 * Shows the timing tasks of one IR appliance and lets the user add, edit, enable or disable, and
 * delete them. The device models arrive as intent extras and are passed on to
 * IRFanAddTimingActivity, which is opened with request code 400 to add and 300 to edit. For a
 * virtual device every change goes straight into the adapter, and onActivityResult merges the
 * timing the editor returns. For a real device changes are sent through
 * DeviceManager.handleIrTiming, and the list is rebuilt by one shared callback. That callback
 * answers both the follow-up queries and a poll that runs every six seconds between onResume and
 * onPause.
 */
package com.dalvevio.superapp.deviceModule.ir.timing;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import app.ui.dialog.StyledActionSheet;
import app.util3.ToastUtil;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeIrApplianceTiming;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.deviceModule.ir.bean.FANModel;
import com.dalvevio.uilib.NavigationBar;

import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;

import app.timing.TimingListAdapter;
import app.timing.TimingViewHolder;

public class IRTimingListActivity extends BaseControlActivity {

    NavigationBar navigationBar;
    LinearLayout emptyView;
    ListView listView;
    /**
     * Backing list handed to the adapter; the response callback later points this field at the
     * list the server returned.
     */
    List timings = new ArrayList<>();
    List tempTimings = new ArrayList<>();;
    TimingListAdapter adapter;
    /**
     * A new Timer is created on each resume for a real device and cancelled on pause, because a
     * cancelled Timer cannot schedule again.
     */
    private Timer pollTimer;
    private TimerTask pollTask;
    private OgeSwitchModel switchModel;
    private FANModel fanModel;
    private OgeIRDeviceModel irDeviceModel;
    private RequestCallback callback;
    /**
     * Row index of the timing being edited; it stays -1 until an item is tapped and is checked
     * against the adapter size when the edit result returns.
     */
    private int editPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBar(R.layout.activity_timing_list);
        bindViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        EventBus.getDefault().register(this);
        setupListeners();
    }

    private void bindViews(){
        navigationBar = findViewById(R.id.navigationBar);
        emptyView = findViewById(R.id.emptyLayout);
        listView = findViewById(R.id.lv);
    }

    /**
     * Call after any change to the adapter's contents; the empty layout shows only when the
     * adapter holds no rows.
     */
    private  void  updateEmptyState(){
        if (adapter.getCount() != 0)
            emptyView.setVisibility(View.GONE);
        else
            emptyView.setVisibility(View.VISIBLE);
    }

    private void setupListeners(){
        // The three models come from the launching intent under these keys and are forwarded under
        // the same keys; onResume and the row callbacks use switchModel and irDeviceModel without
        // null checks, so these extras must be present.
        switchModel = (OgeSwitchModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        irDeviceModel = (OgeIRDeviceModel) getIntent().getSerializableExtra("OgeIRDeviceModel");
        fanModel = (FANModel) getIntent().getSerializableExtra("FANControlActivity");

        //导航
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limit of eight tasks: with eight rows the count 8 is greater than 7, so the
                // toast shows and the editor does not open; with seven rows adding is still
                // allowed.
                if(adapter.getCount() > 7){//RF红外最多8个定时任务
                    Toast.makeText(currentActivity, String.format(getString(R.string.some_timing_max_tips),8), Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(IRTimingListActivity.this, IRFanAddTimingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", switchModel);
                intent.putExtra("OgeIRDeviceModel", irDeviceModel);
                intent.putExtra("FANControlActivity",fanModel);
                // Request code 400 marks an add; onActivityResult appends the returned timing only
                // for a virtual device.
                startActivityForResult(intent, 400);
            }
        });
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });

        adapter = new TimingListAdapter(this, R.layout.list_item_ir_timing, timings) {

            /**
             * 更新UI
             */
            protected void bindItem(final TimingViewHolder viewHolder, final OgeIrApplianceTiming item) {
                // Execute time is formatted as 24-hour hours and minutes in the default locale,
                // e.g. 07:30.
                viewHolder.setText(R.id.txt_time, new SimpleDateFormat("HH:mm", Locale.getDefault()).format(item.getExecuteTimeDate()));
                viewHolder.setText(R.id.tv_repeat, getString(R.string.repeat)+":"+item.getRepeatString(listView));
                // The power line is hidden only when a fan model was passed and its poweroff value
                // is empty; in every other case it shows the timing's power text.
                if(fanModel!=null){
                    if(TextUtils.isEmpty(fanModel.getPoweroff())){
                        viewHolder.setShown(R.id.txt_power,false);
                    }else{
                        viewHolder.setVisible(R.id.txt_power,true);
                        viewHolder.setText(R.id.txt_power,getString(R.string.power)+":"+item.getPowerString(currentActivity));
                    }
                }else{
                    viewHolder.setVisible(R.id.txt_power,true);
                    viewHolder.setText(R.id.txt_power,getString(R.string.power)+":"+item.getPowerString(currentActivity));
                }
                // Appliance type 6 never shows mode or temperature. For other types a first action
                // byte of 0 hides both and any other value shows them; with a null or empty action
                // array neither branch runs and the two views keep their current state.
                if(irDeviceModel.getApplianceType() == 6){
                    viewHolder.setShown(R.id.txt_mode,false);
                    viewHolder.setShown(R.id.txt_temperature,false);
                }else if(item.getActionStruct()!=null&&item.getActionStruct().length >= 1){
                    if(item.getActionStruct()[0]==0){
                        viewHolder.setShown(R.id.txt_mode,false);
                        viewHolder.setShown(R.id.txt_temperature,false);
                    }else{
                        viewHolder.setVisible(R.id.txt_mode,true);
                        viewHolder.setVisible(R.id.txt_temperature,true);
                        viewHolder.setText(R.id.txt_mode,getString(R.string.mode)+":"+item.getModeString(currentActivity));
                        viewHolder.setText(R.id.txt_temperature,getString(R.string.temperature)+":"+item.getTempString(currentActivity)+"°C");
                    }
                }

                viewHolder.setImageResource(R.id.img_ob, item.getEnabled() ? R.drawable.open : R.drawable.close);
                viewHolder.setOnClickListener(R.id.img_ob, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request is built from item.clone() with the enabled flag flipped, so
                        // an enabled item is sent with 0; for a real device the row itself changes
                        // only through the refresh that follows a successful send.
                        OgeIrApplianceTiming applianceTiming = item.clone();
                        applianceTiming.setEnabled(!item.getEnabled() ? 1 : 0);
                        // The appliance type from the IR device model is attached to the request
                        // as a byte.
                        applianceTiming.setApplicanceType((byte)irDeviceModel.getApplianceType());
                        // For a virtual device the new state is copied to the row and redrawn.
                        if (switchModel.isVirtualDevice()) {
                            // 虚拟设备
                            item.setEnabled(applianceTiming.getEnabled() ? 1 : 0);
                            adapter.notifyDataSetChanged();
                        } else {
                            // 真实设备，同步到服务器
                            DeviceManager.handleIrTiming(switchModel,2,applianceTiming,
                                    new ResponseCallback() {
                                        @Override
                                        public void success(RequestInfo requestInfo, ResponseInfo response) {
                                            super.success(requestInfo, response);
                                            // Once the server accepts the change the whole list is
                                            // queried again through the inherited device field,
                                            // and the shared callback replaces the adapter's rows.
                                            DeviceManager.queryApplianceTiming(((OgeSwitchModel)device), irDeviceModel.getApplianceID(), callback);
                                        }

                                        @Override
                                        public void error(RequestInfo requestInfo, ResponseInfo response) {
                                            super.error(requestInfo, response);
                                            ToastUtil.showToast(currentActivity, R.string.send_failed_tips);
                                        }

                                        @Override
                                        public void timeout(RequestInfo requestInfo) {
                                            super.timeout(requestInfo);
                                            ToastUtil.showToast(currentActivity, R.string.connect_timeout_tips);
                                        }
                                    });
                        }
                    }
                });
            }

            /**
             * 此方法不用实现，由bindItem方法代替
             */
            @Override
            protected void convert(TimingViewHolder viewHolder, Object item) {
                // Each adapter item is cast to OgeIrApplianceTiming and drawn by bindItem.
                bindItem(viewHolder, (OgeIrApplianceTiming)item);
            }
        };
        // Shared by the poll task and by the refreshes after a toggle or delete: it swaps in the
        // server's list, refills the adapter and updates the empty view. An exception thrown while
        // clearing or adding is printed, and the empty state is still updated afterwards.
        callback = new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                //服务器同步到新的timing list
                timings = (ArrayList) response.getResult();
                try {
                    adapter.clear();
                    adapter.addAll(timings);
                }catch (Exception e) {
                    e.printStackTrace();
                }

                //判断父布局是否隐藏
                updateEmptyState();
            }
        };

        //List VieW
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(IRTimingListActivity.this, IRFanAddTimingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", switchModel);
                // The tapped timing travels under OgeCommonTiming so the editor opens with its
                // values.
                intent.putExtra("OgeCommonTiming", (Serializable) adapter.getItem(position));
                intent.putExtra("OgeIRDeviceModel", irDeviceModel);
                intent.putExtra("FANControlActivity",fanModel);
                // Request code 300 marks an edit. On return a virtual device list replaces the
                // row at this position.
                editPosition = position;
                startActivityForResult(intent, 300);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Entry 0 is edit and entry 1 is delete, matching the indexes the listener
                // receives.
                final StyledActionSheet styledActionSheet = new StyledActionSheet(currentActivity, new int[]{R.string.edit, R.string.delete});
                styledActionSheet.setListener(new StyledActionSheet.ItemClickListener() {
                    @Override
                    public void onItemClick(int whichButton) {
                        if (whichButton == 1) {//delete
                            if (switchModel.isVirtualDevice()) {
                                // Virtual device: the row is removed locally and nothing is sent.
                                adapter.remove(position);
                            } else {
                                // Real device: the timing is sent with operation 1 (the toggle
                                // uses 2), and on success the list is queried again, so the row
                                // disappears through the shared callback.
                                DeviceManager.handleIrTiming(switchModel, 1, ((OgeIrApplianceTiming)adapter.getItem(position)), new ResponseCallback() {
                                    @Override
                                    public void success(RequestInfo requestInfo, ResponseInfo response) {
                                        DeviceManager.queryApplianceTiming(((OgeSwitchModel)device), irDeviceModel.getApplianceID(), callback);
                                    }

                                    @Override
                                    public void error(RequestInfo requestInfo, ResponseInfo errorInfo) {
                                        super.error(requestInfo, errorInfo);
                                        ToastUtil.showToast(currentActivity, R.string.send_failed_tips);
                                    }

                                    @Override
                                    public void timeout(RequestInfo requestInfo) {
                                        super.timeout(requestInfo);
                                        ToastUtil.showToast(currentActivity, R.string.connect_timeout_tips);
                                    }
                                });
                            }
                        }
                    }
                });
                styledActionSheet.show();
                // Returning true consumes the long press, so the item click does not also open the
                // editor.
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        // For a real device the returned data is ignored; the list catches up through the poll
        // task or the next query.
        if (!switchModel.isVirtualDevice()) {
            // 走网络，通过服务器来获取变化
            return;
        }

        if (requestCode == 400) { // 新增
            // The editor returns the new timing under OgeCommonTiming; it is appended and the
            // empty view refreshed.
            adapter.add((OgeIrApplianceTiming) data.getSerializableExtra("OgeCommonTiming"));
            updateEmptyState();
        } else if (requestCode == 300 && editPosition >= 0 && editPosition < adapter.getCount()) {
            // The list is rebuilt with the returned timing at editPosition: with rows A, B, C and
            // editPosition 1 the adapter ends as A, new, C.
            List edited = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) {
                edited.add(i == editPosition ? data.getSerializableExtra("OgeCommonTiming") : adapter.getItem(i));
            }
            adapter.clear();
            adapter.addAll(edited);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is not in front; the timer is null for a virtual device,
        // because onResume never created one.
        if (pollTimer != null) {
            pollTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only real devices poll; a virtual device keeps its list locally.
        if (!switchModel.isVirtualDevice()) {
            // 真实
            pollTask = new PollTask();
            pollTimer = new Timer();
            // A delay of 0 fetches at once, then the query repeats every 6000 ms until onPause
            // cancels the timer.
            pollTimer.schedule(pollTask, 0, 6000);
        }
    }

    /**
     * Runs on the Timer's own thread and queries the appliance's timings through the inherited
     * device field and the shared callback.
     */
    class PollTask extends TimerTask {
        @Override
        public void run() {
            DeviceManager.queryApplianceTiming(((OgeSwitchModel) device), irDeviceModel.getApplianceID(), callback);
        }
    }

}
