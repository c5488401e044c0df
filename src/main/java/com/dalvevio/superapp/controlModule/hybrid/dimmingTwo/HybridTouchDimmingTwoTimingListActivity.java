/*
 * One adapter over the timings list is the only view of the device's timers. For a real device,
 * each change goes out through DeviceManager (handleTiming with 1 to delete, 2 to update), and the
 * screen waits for the answer. refreshCallback, the 6 s poll and the EventBus subscriber all end
 * in showTimings, which replaces the whole list. For a virtual device nothing is sent, and the
 * adapter is edited in place instead. The EventBus registration lasts from onCreate to onDestroy;
 * polling runs only between onResume and onPause.
 */
package com.dalvevio.superapp.controlModule.hybrid.dimmingTwo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import app.timing.TimingListAdapter;
import app.timing.TimingViewHolder;
import app.ui.dialog.StyledActionSheet;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeHybridTouchDimmingTwoModel;
import com.dalvevio.data.model.OgeHybridTouchDimmingTwoTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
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
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Timer list of the two-branch dimmer: polled from the device every 6 seconds while visible; a tap
 * or the add button opens HybridTouchDimmingTwoAddTimingActivity with both branch names.
 */
public class HybridTouchDimmingTwoTimingListActivity extends BaseControlActivity {

    private OgeHybridTouchDimmingTwoModel dimmingModel;
    private RequestCallback refreshCallback;
    private NavigationBar navBar;
    private LinearLayout emptyView;
    private ListView listView;
    private TimingListAdapter adapter;
    /**
     * Backing list handed to the adapter. convert casts each item to
     * OgeHybridTouchDimmingTwoTiming, so anything else placed here fails when drawn.
     */
    private final List timings = new ArrayList();
    /**
     * Branch names from the intent, only forwarded to the add screen; they are null if the caller
     * left them out.
     */
    private String branch1;
    private String branch2;
    /**
     * Null until the first onResume of a real device; a new one replaces it on each resume.
     */
    private Timer refreshTimer;

    /**
     * Builds the intent shared by add and edit; edit puts the picked timing on top of these three
     * extras.
     */
    private Intent timingIntent() {
        Intent intent = new Intent(this, HybridTouchDimmingTwoAddTimingActivity.class);
        intent.putExtra("OgeCommonDeviceModel", dimmingModel);
        intent.putExtra("branch1", branch1);
        intent.putExtra("branch2", branch2);
        return intent;
    }

    private void onAddClick(View v) {
        // At most 8 timers, as on the other hybrid devices.
        if (adapter.getCount() > 7) {
            Toast.makeText(this, String.format(getString(R.string.timing_max_number_desc), 8), Toast.LENGTH_SHORT).show();
            return;
        }
        // Request code 400 marks adding and 300 editing; onActivityResult only handles 400.
        startActivityForResult(timingIntent(), 400);
    }

    private void onItemClick(int position) {
        Intent intent = timingIntent();
        // The adapter item is sent as Serializable, so the cast throws if a timing type is not
        // Serializable.
        intent.putExtra("OgeCommonTiming", (Serializable) adapter.getItem(position));
        startActivityForResult(intent, 300);
    }

    private boolean onItemLongClick(int position) {
        StyledActionSheet dialog = new StyledActionSheet(this.currentActivity, new int[]{R.string.delete, R.string.cancel});
        dialog.setListener(which -> {
            // Index 0 is the delete entry of the action sheet.
            if (which != 0) {
                return;
            }
            // A virtual device's row is dropped locally. A real device deletes on the device, and
            // the list that refreshCallback then receives removes the row.
            if (dimmingModel.isVirtualDevice()) {
                adapter.remove(position);
                updateEmptyView();
            } else {
                DeviceManager.handleTiming(dimmingModel, 1, (OgeCommonTiming) adapter.getItem(position), refreshCallback);
            }
        });
        dialog.show();
        return true;
    }

    private void updateEmptyView() {
        emptyView.setVisibility(adapter.getCount() != 0 ? View.GONE : View.VISIBLE);
    }

    private void bindTiming(TimingViewHolder holder, OgeHybridTouchDimmingTwoTiming timing) {
        holder.setText(R.id.tv_time, new SimpleDateFormat("HH:mm", Locale.getDefault()).format(timing.getExecuteTimeDate()));
        // Branch 0 is both branches; an on timer also shows its brightness.
        String branch = timing.getBranch() == 0 ? "All" : "" + timing.getBranch();
        // A nonzero switch state is both the on flag and the level; for example branch 2 with
        // state 40 reads "2 " + the on string + " 40%", and branch 0 with state 0 reads "All " +
        // the off string.
        if (timing.getSwitchState() != 0) {
            holder.setText(R.id.tv_des, branch + " " + getString(R.string.on) + " " + timing.getSwitchState() + "%");
        } else {
            holder.setText(R.id.tv_des, branch + " " + getString(R.string.off));
        }
        holder.setText(R.id.tv_repeat, timing.getRepeatString(listView));
        holder.setImageResource(R.id.iv_switch, timing.getEnabled() ? R.mipmap.switch_on : R.mipmap.switch_off);
        // The click acts on the row's own timing object, bound anew each time the row is drawn.
        holder.setOnClickListener(R.id.iv_switch, v -> toggleEnabled(timing));
        holder.setVisible(R.id.iv_info, false);
    }

    private void toggleEnabled(OgeHybridTouchDimmingTwoTiming timing) {
        // The clone carries the flipped flag; a real device's row changes when the device's reply
        // reloads the list, a virtual device's row is flipped directly.
        OgeCommonTiming target = timing.clone();
        // Requests the opposite of the row's current state: an off row asks for 1, an on row for
        // 0.
        target.setEnabled(!timing.getEnabled() ? 1 : 0);
        if (dimmingModel.isVirtualDevice()) {
            timing.setEnabled(target.getEnabled() ? 1 : 0);
            adapter.notifyDataSetChanged();
        } else {
            DeviceManager.handleTiming(dimmingModel, 2, target, refreshCallback);
        }
    }

    /**
     * Clear, then addAll, so the rows match the reply exactly with nothing left from earlier
     * rounds. syncDeviceTime then runs on every refresh, that is, every 6 s while polling.
     */
    private void showTimings(ArrayList<OgeCommonTiming> list) {
        adapter.clear();
        adapter.addAll(list);
        updateEmptyView();
        syncDeviceTime();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the content view is set, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBar(R.layout.activity_emky_timing_list);
        navBar = (NavigationBar) findViewById(R.id.mNavigationBar);
        emptyView = (LinearLayout) findViewById(R.id.ly_empty_timing);
        listView = (ListView) findViewById(R.id.listView);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        EventBus.getDefault().register(this);

        // Precondition: the intent carries this model, because onResume and every action
        // dereference it.
        dimmingModel = (OgeHybridTouchDimmingTwoModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        branch1 = getIntent().getStringExtra("branch1");
        branch2 = getIntent().getStringExtra("branch2");
        navBar.setOnDrawableRightClickListener(this::onAddClick);
        navBar.setOnNavBackListener(this::finish);
        adapter = new TimingListAdapter(this, R.layout.item_timing_emky, timings) {
            @Override
            protected void convert(TimingViewHolder holder, Object item) {
                bindTiming(holder, (OgeHybridTouchDimmingTwoTiming) item);
            }
        };
        // Every reply (poll, toggle, delete) replaces the whole list with the device's timers.
        refreshCallback = new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                // The reply data is cast unchecked, so it must be the device's full timer list.
                showTimings((ArrayList<OgeCommonTiming>) response.getData());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((l, v, p, i) -> onItemClick(p));
        listView.setOnItemLongClickListener((l, v, p, i) -> onItemLongClick(p));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered only here, so pushed lists still reach a paused screen and refresh its
        // rows.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null for a virtual device, where no timer is ever started.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!dimmingModel.isVirtualDevice()) {
            // A cancelled Timer cannot be rescheduled, so each resume makes a new one.
            refreshTimer = new Timer();
            // A delay of 0 queries at once, then every 6000 ms; run executes on the Timer's
            // background thread, not on the main thread.
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    DeviceManager.queryTiming(dimmingModel, refreshCallback);
                }
            }, 0, 6 * 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Real devices are refreshed by polling; only a virtual device's new timing is added here.
        if (resultCode == RESULT_OK && dimmingModel.isVirtualDevice() && requestCode == 400) {
            // The add screen returns the new timing under the same "OgeCommonTiming" key that is
            // used to send one for editing.
            adapter.add(data.getSerializableExtra("OgeCommonTiming"));
            updateEmptyView();
        }
    }

    /**
     * Timer lists posted by the add screen or pushed by the device replace the list.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "PLUG_EVENT_TAG_0x0402_0x02")
    public void receiver0x0402(ArrayList<OgeCommonTiming> list) {
        // The tag must match the poster's exactly; the list is applied for virtual and real
        // devices alike.
        showTimings(list);
    }
}
