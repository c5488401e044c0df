/*
 * Lists a fan's timers and lets the user add, edit, enable or disable, and delete them. A real
 * device is queried every 6 s while the screen is visible. Its replies, whether from the poll, a
 * change request or a bus event, replace the whole list. A virtual device has nothing to talk to,
 * so every change is applied to the local list and adapter instead. Adding and editing open
 * FanAddTimingActivity; only for virtual devices does the returned result alter the list here.
 * Every path that changes the list then calls updateEmptyView so the placeholder matches the row
 * count.
 */
package com.dalvevio.superapp.controlModule.fan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeFanModel;
import com.dalvevio.data.model.OgeFanTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import app.ui.dialog.StyledActionSheet;
import app.timing.TimingListAdapter;
import app.timing.TimingViewHolder;

public class FanTimingListActivity extends BaseControlActivity {

    NavigationBar navigationBar;
    LinearLayout emptyView;
    ListView timingListView;

    TimingListAdapter timingAdapter;

    /**
     * Passed to the adapter at creation; onActivityResult writes edits into this same list before
     * asking the adapter to redraw.
     */
    List timings = new ArrayList();
    private dalvevio.request.RequestCallback timingQueryCallback;
    private OgeFanModel fanModel;
    private boolean pickMode;

    private void bindViews() {
        navigationBar = (NavigationBar) findViewById(R.id.na_navigation_bar);
        emptyView = (LinearLayout) findViewById(R.id.ll_add_timing_no_schedule);
        timingListView = (ListView) findViewById(R.id.na_timing_list);
    }

    /**
     * Shows the empty-state placeholder only when the adapter has no rows; call it after every
     * change to the list.
     */
    private void updateEmptyView() {
        if (timingAdapter.getCount() != 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        // Pick mode is never changed here; it is only forwarded to the add/edit screen.
        if (this.getIntent().getBooleanExtra("is4Choose", false)) {
            pickMode = true;
        }
        fanModel = (OgeFanModel) this.getIntent().getSerializableExtra("OgeCommonDeviceModel");
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // More than 7 rows means 8 already exist, so adding is refused and the message
                // states the limit of 8.
                if (timingAdapter.getCount() > 7) {
                    Toast.makeText(FanTimingListActivity.this, String.format(getString(R.string.common_set_timing_over_maxsize), 8), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(FanTimingListActivity.this, FanAddTimingActivity.class);
                intent.putExtra("is4Choose", pickMode);
                intent.putExtra("OgeCommonDeviceModel", fanModel);
                // Request code 400 marks an add; onActivityResult uses it to append the result.
                FanTimingListActivity.this.startActivityForResult(intent, 400);
            }
        });
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });

        timingAdapter = new TimingListAdapter<OgeCommonTiming>(FanTimingListActivity.this, R.layout.list_item_fan_timin, timings) {

            private int[] gearLabelIds = {R.string.common_fan_gear1,
                    R.string.common_fan_gear2,
                    R.string.common_fan_gear3,
                    R.string.common_fan_gear4,
                    R.string.common_fan_gear5};

            @Override
            protected void convert(TimingViewHolder holder, final OgeCommonTiming icommonTiming) {
                final OgeFanTiming timing = (OgeFanTiming) icommonTiming;
                SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
                holder.setText(R.id.tv_timing_time, timeFormatter.format(timing.getExecuteTimeDate()));
                // Switch state 1 shows "on" plus the gear label; gear is expected to be 1 to 5,
                // since it indexes the five-entry gearLabelIds by gear - 1.
                if (timing.getSwitchState() == 1) {
                    holder.setText(R.id.tv_timing_action, (FanTimingListActivity.this.getResources().getString(R.string.str_device_fan_on)
                            + "  " + FanTimingListActivity.this.getResources().getString(gearLabelIds[timing.getGear() - 1])));
                } else {
                    holder.setTextRes(R.id.tv_timing_action, R.string.timing_plug_state_off);
                }
                holder.setText(R.id.tv_timing_repeat, timing.getRepeatString(timingListView));
                holder.setImageResource(R.id.iv_timing_state, timing.getEnabled() ? R.drawable.ic_timing_green : R.drawable.ic_timing_gray);
                holder.setOnClickListener(R.id.iv_timing_state, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A copy is toggled so the shown row keeps its old state until the
                        // device's reply rebuilds the list.
                        OgeCommonTiming toggledTiming = (OgeCommonTiming) timing.clone();
                        toggledTiming.setEnabled(!timing.getEnabled() ? 1 : 0);
                        // A virtual device has nothing to send to, so the shown timer is flipped
                        // directly and the list redrawn.
                        if (fanModel.isVirtualDevice()) {
                            timing.setEnabled(toggledTiming.getEnabled() ? 1 : 0);
                            timingAdapter.notifyDataSetChanged();
                            return;
                        }
                        DeviceManager.handleTiming(fanModel, 2, toggledTiming, timingQueryCallback);
                    }
                });
                holder.setVisible(R.id.tv_timing_add_current_state, false);
            }
        };

        // Shared by the poll, toggle and delete requests. Every success replaces the list with the
        // device's full timer set, then syncs the device clock.
        timingQueryCallback = new dalvevio.request.ResponseCallback() {
            @Override
            public void success(dalvevio.request.RequestInfo info, dalvevio.request.ResponseInfo response) {
                ArrayList originalTimings = (ArrayList) response.getResult();
                FanTimingListActivity.this.timingAdapter.clear();
                timingAdapter.addAll(originalTimings);
                updateEmptyView();
                FanTimingListActivity.this.syncDeviceTime();
            }
        };

        timingListView.setAdapter(timingAdapter);
        timingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FanTimingListActivity.this, FanAddTimingActivity.class);
                intent.putExtra("is4Choose", pickMode);
                intent.putExtra("OgeCommonDeviceModel", fanModel);
                // Stores the row index so the edit result (code 300) can be written back to the
                // same position.
                intent.putExtra("OgeCommonTiming", (Serializable) timingAdapter.getItem(position));
                editingPosition = position;
                FanTimingListActivity.this.startActivityForResult(intent, 300);
            }
        });

        timingListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                StyledActionSheet actionSheet = new StyledActionSheet(currentActivity,
                        new int[]{R.string.delete_timing,
                                R.string.common_core_util_cancel});
                actionSheet.setListener(new StyledActionSheet.ItemClickListener() {
                    @Override
                    public void onItemClick(int actionCode) {
                        // Action code 0 is the delete entry. For a virtual device the row is only
                        // removed from the list; otherwise a delete (operation code 1) is sent and
                        // the reply rebuilds the list.
                        if (actionCode == 0) {
                            if (fanModel.isVirtualDevice()) {
                                timingAdapter.removeItem(position);
                                return;
                            }
                            DeviceManager.handleTiming(fanModel, 1, (OgeCommonTiming) timingAdapter.getItem(position), timingQueryCallback);
                        }
                    }
                });
                actionSheet.show();
                // Returning true consumes the long press, so the normal item click does not also
                // open the editor.
                return true;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens leave the list untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A real device's list is refreshed by its replies and the poll, so the returned timing is
        // applied locally only for virtual devices.
        if (!fanModel.isVirtualDevice()) {
            return;
        }
        switch (requestCode) {
            // 400 is the add request; 300 replaces the edited timing.
            case 400:

                OgeCommonTiming ogePlugTiming = (OgeCommonTiming) data.getSerializableExtra("OgeCommonTiming");
                timingAdapter.addItem(ogePlugTiming);
                updateEmptyView();
                break;
            case 300:
                timings.set(editingPosition, data.getSerializableExtra("OgeCommonTiming"));
                timingAdapter.notifyDataSetChanged();
                break;
        }

    }

    /**
     * Set when a row is opened for editing; read when result 300 comes back.
     */
    private int editingPosition;

    private TimerTask refreshTask;
    private Timer refreshTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBar(R.layout.list_plug_timings);

        bindViews();

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();


        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (refreshTimer != null)
            refreshTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // fanModel is already set here, since onCreate (through initViews) always runs before the
        // first onResume; polling starts at once and repeats every 6000 ms.
        if (!fanModel.isVirtualDevice()) {
            refreshTask = new FanStatusPollTask();
            refreshTimer = new Timer();
            refreshTimer.schedule(refreshTask, 0, 6000);
        }
    }

    //receive device message
    @Subscriber(mode = ThreadMode.MAIN, tag = "PLUG_EVENT_TAG_0x0402_0x02")
    public void receiver0x0402(ArrayList<OgeCommonTiming> ogePlugTimings) {
        // Handles the same full-list update as the request callback when it arrives as a bus
        // event, running on the main thread because it touches views.
        timingAdapter.clear();
        timingAdapter.addAll(ogePlugTimings);
        updateEmptyView();
        super.syncDeviceTime();
    }

    /**
     * Runs on the Timer's background thread; it only sends the query, and the reply goes to
     * timingQueryCallback.
     */
    class FanStatusPollTask extends TimerTask {
        @Override
        public void run() {

            DeviceManager.queryTiming(device, timingQueryCallback);

        }
    }
}
