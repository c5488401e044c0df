/*
 * Shows a device's timers in a list and lets the user add, edit, delete and enable or disable
 * them. For a real device, the list is polled every six seconds while the screen is resumed, and
 * delete and toggle requests go to DeviceManager.handleTiming. Polling and those requests both
 * report through refreshCallback, which, like the EventBus subscriber for pushed lists, replaces
 * the whole adapter content. For a virtual device there is no polling: delete, toggle and the
 * timers returned from HybridEightAddTimingActivity change the adapter's list directly. Adding and
 * editing both open HybridEightAddTimingActivity with the device and the three branch strings.
 */
package com.dalvevio.superapp.controlModule.hybrid.swEight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import app.ui.dialog.StyledActionSheet;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeHybridEightTiming;
import com.dalvevio.data.model.OgeHybridSw08Model;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;

import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.timing.TimingListAdapter;
import app.timing.TimingViewHolder;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class HybridEightTimingListActivity extends BaseControlActivity {

    private OgeHybridSw08Model sw08Device;
    private RequestCallback refreshCallback;
    NavigationBar navBar;
    LinearLayout emptyView;
    ListView listView;
    TimingListAdapter adapter;
    /**
     * Branch strings are read from the starting intent and passed on unchanged to the add and edit
     * screen.
     */
    String branch1;
    String branch2;
    String branch3;

    private void onAddClick(View v) {
        // At most eight timers are allowed: with eight or more in the list the add screen is not
        // opened, and the toast names the limit of 8.
        if (adapter.getCount() > 7) {
            Toast.makeText(this, String.format(getString(R.string.timing_max_number_desc), Integer.valueOf(8)),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, HybridEightAddTimingActivity.class);
        intent.putExtra("OgeCommonDeviceModel", sw08Device);
        intent.putExtra("branch1", branch1);
        intent.putExtra("branch2", branch2);
        intent.putExtra("branch3", branch3);

        // Request code 400 marks adding and 300 editing.
        startActivityForResult(intent, 400);
    }

    private void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent(this, HybridEightAddTimingActivity.class);
        intent.putExtra("OgeCommonDeviceModel", sw08Device);
        intent.putExtra("branch1", branch1);
        intent.putExtra("branch2", branch2);
        intent.putExtra("branch3", branch3);
        intent.putExtra("OgeCommonTiming",
                (Serializable) adapter.getItem(position));
        // Remembered so that onActivityResult can replace this entry when the edit returns with
        // request code 300.
        editingPosition = position;
        startActivityForResult(intent, 300);
    }

    private void onItemAction(int position, int which) {
        // Index 0 is the delete entry of the action sheet.
        if (which == 0) {
            if (sw08Device.isVirtualDevice()) {
                adapter.remove(position);
            } else {
                // Operation code 1 is used for deletion; the row stays in the list until the
                // device's reply reaches refreshCallback.
                DeviceManager.handleTiming(sw08Device, 1,
                        (OgeCommonTiming) adapter.getItem(position),
                        refreshCallback);
            }
        }
    }

    private boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        StyledActionSheet dialog = new StyledActionSheet(this.currentActivity,
                new int[]{R.string.delete, R.string.cancel});
        dialog.setListener(index -> onItemAction(position, index));
        dialog.show();
        // Returning true consumes the long press, so the plain item click does not also fire.
        return true;
    }

    /**
     * The list handed to the adapter; for virtual devices, onActivityResult replaces entries in it
     * by index.
     */
    List timings = new ArrayList();

    private void updateEmptyView() {
        if (adapter.getCount() != 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    private void initData() {
        sw08Device = (OgeHybridSw08Model) getIntent().getSerializableExtra(
                "OgeCommonDeviceModel");
        branch1 = getIntent().getStringExtra("branch1");
        branch2 = getIntent().getStringExtra("branch2");
        branch3 = getIntent().getStringExtra("branch3");

        navBar.setOnDrawableRightClickListener(v -> onAddClick(v));
        navBar.setOnNavBackListener(()->finish());
        adapter = new TimingListAdapter(this, R.layout.item_timing_emky,
                timings) {
            protected void bindTiming(TimingViewHolder holder,
                    OgeCommonTiming timing) {
                OgeHybridEightTiming emtiming = (OgeHybridEightTiming) timing;
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",
                        Locale.getDefault());
                Date date = emtiming.getExecuteTimeDate();
                holder.setText(R.id.tv_time, sdf.format(date));

                // Branch 0 reads "All". A non-zero switch state means on: branch 1 shows only the
                // on text, while other branches also append the state as a percent, e.g. branch 2
                // with state 60 shows "2", the on text and "60%". A zero state shows the off text.
                String branch = emtiming.getBranch() ==0 ? "All":""+emtiming.getBranch();
                   if (emtiming.getSwitchState() != 0){
                       if (emtiming.getBranch()==1){
                           holder.setText(R.id.tv_des, branch + " " +
                                   getResources().getString(R.string.on)
                           );
                       }else {
                           holder.setText(R.id.tv_des, branch +
                                   " " + getResources().getString(R.string.on) + " " +emtiming.getSwitchState()+"%"
                           );
                       }
                   }else {
                       holder.setText(R.id.tv_des, branch +
                               " " + getResources().getString(R.string.off)
                       );

                   }


                holder.setText(
                        R.id.tv_repeat,
                        timing.getRepeatString(listView)
                );
                holder.setImageResource(R.id.iv_switch,
                        timing.getEnabled() ?
                        R.mipmap.switch_on :
                        R.mipmap.switch_off);
                // Each row's switch icon toggles the timing bound to that row.
                holder.setOnClickListener(R.id.iv_switch, v -> toggleEnabled(emtiming, v));
                holder.setVisible(R.id.iv_info, false);
            }

            @Override
            protected void convert(TimingViewHolder holder, Object item) {
                bindTiming(holder, (OgeCommonTiming) item);
            }

            private void toggleEnabled(OgeHybridEightTiming timing, View v) {

                OgeCommonTiming target = timing.clone();
                // The clone is sent with the flipped flag so the shown timing keeps its state
                // until the device's reply refreshes the list; a virtual one is flipped directly.
                target.setEnabled(!timing.getEnabled() ? 1 : 0);
                if (sw08Device.isVirtualDevice()) {
                    timing.setEnabled(target.getEnabled() ? 1 : 0);
                    adapter.notifyDataSetChanged();
                } else {
                    // Operation code 2 sends the changed clone; the shown row changes only when
                    // refreshCallback receives the device's list.
                    DeviceManager.handleTiming(sw08Device, 2, target,
                            refreshCallback);
                }

            }
        };

        // Every reply replaces the adapter content with the returned list, updates the empty view
        // and calls syncDeviceTime; the response data is cast to a list without a check.
        refreshCallback = new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo responseValue) {
                ArrayList<OgeCommonTiming> list = (ArrayList<OgeCommonTiming>) responseValue
                        .getData();
                adapter.clear();
                adapter.addAll(list);
                updateEmptyView();
                syncDeviceTime();
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener((l, v, p, i) -> onItemClick(l, v, p, i));
        listView.setOnItemLongClickListener((l, v, p, i) -> onItemLongClick(l, v, p, i));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBar(R.layout.activity_emky_timing_list);
        bindViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Registration lets receiver0x0402 get pushed lists; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void bindViews() {
        navBar = (NavigationBar) findViewById(R.id.mNavigationBar);
        emptyView = (LinearLayout) findViewById(R.id.ly_empty_timing);
        listView = (ListView) findViewById(R.id.listView);

    }

    private Timer refreshTimer;

    class RefreshTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's own thread and queries the timers of the inherited device field.
            DeviceManager.queryTiming(device, refreshCallback);
        }

    }

    private TimerTask refreshTask;

    @Override
    protected void onPause() {
        super.onPause();
        if (refreshTimer != null) {
            // A cancelled Timer cannot schedule again, so onResume builds a new Timer and a new
            // task each time.
            refreshTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!sw08Device.isVirtualDevice()) {
            refreshTask = new RefreshTask();
            refreshTimer = new Timer();
            // The first query runs at once, then every 6,000 ms until onPause cancels the timer.
            refreshTimer.schedule(refreshTask, 0, 6 * 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Real devices are updated by the polling refresh, so only virtual devices add or replace
        // the returned timing in the list directly.
        if (!sw08Device.isVirtualDevice()) {
            return;
        }
        // Request 400 appends the returned timing. Request 300 replaces the entry at
        // editingPosition in timings and redraws the list.
        if (requestCode == 400) {
            OgeCommonTiming timing = (OgeCommonTiming) data
                    .getSerializableExtra("OgeCommonTiming");
            adapter.add(timing);
            updateEmptyView();
        } else if (requestCode == 300) {
            timings.set(editingPosition, data.getSerializableExtra("OgeCommonTiming"));
            adapter.notifyDataSetChanged();
        }
    }

    private int editingPosition;

    /**
     * Handles lists pushed on the bus under this tag, on the main thread, the same way as a
     * polling reply.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "PLUG_EVENT_TAG_0x0402_0x02")

    public void receiver0x0402(ArrayList<OgeCommonTiming> list) {
        adapter.clear();
        adapter.addAll(list);
        updateEmptyView();
        syncDeviceTime();
    }
}
