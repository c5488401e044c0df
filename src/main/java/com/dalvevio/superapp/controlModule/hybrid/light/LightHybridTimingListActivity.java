/*
 * Lists the timing entries of an OgeLightHybridModel device and lets the user add, edit, toggle
 * and delete them. For real devices, the list always comes from the device. A Timer polls
 * DeviceManager.queryTiming while the screen is resumed, and toggles and deletes go through
 * handleTiming. Those replies and event-bus posts each clear the adapter and refill it. For
 * virtual devices this screen sends no requests: toggles, deletes and the timings returned by
 * LightHybridAddTimingActivity change the adapter directly. setupList runs in onCreate, so the
 * adapter and timingCallback exist before onResume starts polling.
 */
package com.dalvevio.superapp.controlModule.hybrid.light;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import app.timing.TimingListAdapter;
import app.timing.TimingViewHolder;
import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeFenmeVanTiming;
import com.dalvevio.data.model.OgeLightHybridModel;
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

public class LightHybridTimingListActivity extends BaseControlActivity {
    private final String tag = "LightHybridTimingListActivity";
    TimingListAdapter adapter;
    /**
     * Branch values from the intent, forwarded unchanged to the add and edit screen.
     */
    String branchOne;
    String branchTwo;
    private OgeLightHybridModel deviceModel;
    LinearLayout emptyView;
    ListView listView;
    NavigationBar navBar;
    /**
     * Shared by polling, toggles and deletes. Each success replaces the whole list with the
     * response data.
     */
    private RequestCallback timingCallback;
    private TimerTask refreshTask;
    /**
     * A new Timer is made in every onResume, because a cancelled java.util.Timer cannot schedule
     * tasks again.
     */
    private Timer refreshTimer;
    /**
     * Row index of the timing opened for editing. It stays -1 until a row is clicked, and it is
     * read back when request 300 returns.
     */
    private int editPosition = -1;
    /**
     * Backing list handed to the adapter's constructor.
     */
    List<OgeFenmeVanTiming> timings = new ArrayList();

    /**
     * Runs on the Timer's thread and asks for the timing list of this.device. The reply goes to
     * timingCallback.
     */
    class StatusPollTask extends TimerTask {
        StatusPollTask() {
        }

        @Override
        public void run() {
            DeviceManager.queryTiming(LightHybridTimingListActivity.this.device, LightHybridTimingListActivity.this.timingCallback);
        }
    }

    private void findViews() {
        this.navBar = (NavigationBar) findViewById(R.id.navigationBar);
        this.emptyView = (LinearLayout) findViewById(R.id.no_data_view);
        this.listView = (ListView) findViewById(R.id.g5);
    }

    /**
     * Called after every change to the adapter's contents. The empty view shows only when there
     * are zero rows.
     */
    private void updateEmptyState() {
        if (this.adapter.getCount() != 0) {
            this.emptyView.setVisibility(View.GONE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void setupList() {
        this.deviceModel = (OgeLightHybridModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        this.branchOne = getIntent().getStringExtra("branch1");
        this.branchTwo = getIntent().getStringExtra("branch2");
        this.navBar.setOnDrawableRightClickListener(view -> onAddClicked(view));
        this.navBar.setOnNavBackListener(this::finish);
        this.adapter = new TimingListAdapter(this, R.layout.c3, this.timings) {

            // Each row shows the time as HH:mm, a branch label (branch 0 shows "All") and the
            // state. A switch state of 60 on branch 1 reads "1 " + the v1 string + "60%". A state
            // of 0 shows the v0 string instead.
            protected void bindItem(TimingViewHolder holder, OgeCommonTiming timing) {
                OgeFenmeVanTiming fanTiming = (OgeFenmeVanTiming) timing;
                holder.setText(R.id.vn, new SimpleDateFormat("HH:mm", Locale.getDefault()).format(fanTiming.getExecuteTimeDate()));
                String branchText = fanTiming.getBranch() == 0 ? "All" : "" + fanTiming.getBranch();
                if (fanTiming.getSwitchState() != 0) {
                    holder.setText(R.id.vr, branchText + " " + LightHybridTimingListActivity.this.getResources().getString(R.string.v1) + fanTiming.getSwitchState() + "%");
                } else {
                    holder.setText(R.id.vr, branchText + " " + LightHybridTimingListActivity.this.getResources().getString(R.string.v0));
                }
                holder.setText(R.id.q3, fanTiming.getRepeatString(LightHybridTimingListActivity.this.listView));
                // The icon follows the enabled flag, and tapping it calls toggleEnabled. View vc
                // is always hidden.
                holder.setImageResource(R.id.es, fanTiming.getEnabled() ? R.mipmap.md : R.mipmap.mc);
                holder.setOnClickListener(R.id.es, view -> toggleEnabled(fanTiming, view));
                holder.setVisible(R.id.vc, false);
            }

            // The toggle is applied to a clone, so the row keeps its old state until the device's
            // reply reloads the list. For virtual devices the listed timing is changed and redrawn.
            private void toggleEnabled(OgeFenmeVanTiming timing, View v) {
                OgeCommonTiming newTiming = timing.clone();
                // setEnabled takes an int, so an enabled timing's clone gets 0 and a disabled
                // one's gets 1.
                newTiming.setEnabled(!timing.getEnabled() ? 1 : 0);
                if (LightHybridTimingListActivity.this.deviceModel.isVirtualDevice()) {
                    timing.setEnabled(newTiming.getEnabled() ? 1 : 0);
                    LightHybridTimingListActivity.this.adapter.notifyDataSetChanged();
                } else {
                    // Operation code 2 sends the clone, and the row changes only when
                    // timingCallback receives the device's new list.
                    DeviceManager.handleTiming(LightHybridTimingListActivity.this.deviceModel, 2, newTiming, LightHybridTimingListActivity.this.timingCallback);
                }
            }

            @Override
            protected void convert(TimingViewHolder holder, Object item) {
                bindItem(holder, (OgeCommonTiming) item);
            }
        };
        this.timingCallback = new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo resp) {
                // The response data is cast to a list, the adapter is cleared and refilled with
                // it, and then the device time is synced.
                ArrayList<OgeCommonTiming> list = (ArrayList) resp.getData();
                LightHybridTimingListActivity.this.adapter.clear();
                LightHybridTimingListActivity.this.adapter.addAll(list);
                LightHybridTimingListActivity.this.updateEmptyState();
                LightHybridTimingListActivity.this.syncDeviceTime();
            }
        };
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LightHybridTimingListActivity.this.onItemClicked(parent, view, position, id);
            }
        });
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return LightHybridTimingListActivity.this.onItemLongClicked(parent, view, position, id);
            }
        });
    }

    private void onAddClicked(View view) {
        // Adding is refused once there are more than 7 entries. With 8 rows the short toast
        // (duration 0) shows the limit 8 in its message, while 7 rows still open the add screen.
        if (this.adapter.getCount() > 7) {
            Toast.makeText(this, String.format(getString(R.string.nearing_the_upper_limit), new Object[]{Integer.valueOf(8)}), 0).show();
            return;
        }
        Intent intent = new Intent(this, LightHybridAddTimingActivity.class);
        intent.putExtra("branch1", this.branchOne);
        intent.putExtra("branch2", this.branchTwo);
        intent.putExtra("OgeCommonDeviceModel", this.deviceModel);
        // Request code 400 marks an add, and 300 marks an edit.
        startActivityForResult(intent, 400);
    }

    private void onItemClicked(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this, LightHybridAddTimingActivity.class);
        intent.putExtra("OgeCommonDeviceModel", this.deviceModel);
        intent.putExtra("branch1", this.branchOne);
        intent.putExtra("branch2", this.branchTwo);
        intent.putExtra("OgeCommonTiming", (Serializable) this.adapter.getItem(position));
        // Remembered so that an edited timing returned for a virtual device replaces this same
        // position.
        this.editPosition = position;
        startActivityForResult(intent, 300);
    }

    private void onMenuSelected(int position, int which) {
        // Index 1 of the sheet is the delete entry. Cancel at index 0 does nothing.
        if (which == 1) {
            if (this.deviceModel.isVirtualDevice()) {
                this.adapter.remove(position);
            } else {
                // Real devices get operation code 1 with the selected timing, and the list is
                // reloaded from the reply.
                DeviceManager.handleTiming(this.deviceModel, 1, (OgeCommonTiming) this.adapter.getItem(position), this.timingCallback);
            }
        }
    }

    private boolean onItemLongClicked(AdapterView<?> adapterView, View view, final int position, long id) {
        StyledActionSheet actionSheet = new StyledActionSheet(this.currentActivity, new int[]{R.string.cancel, R.string.del});
        actionSheet.setListener(which -> onMenuSelected(position, which));
        actionSheet.show();
        // Returning true consumes the long press, so the normal item click does not also fire.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Real devices get their list from polling or the event bus. Only virtual devices add or
        // replace the returned timing in the list here.
        if (resultCode == RESULT_OK && this.deviceModel.isVirtualDevice()) {
            OgeCommonTiming timing;
            // An add appends the returned timing to the end of the list.
            if (requestCode == 400) {
                timing = (OgeCommonTiming) data.getSerializableExtra("OgeCommonTiming");
                this.adapter.add(timing);
                updateEmptyState();
            } else if (requestCode == 300) {
                timing = (OgeCommonTiming) data.getSerializableExtra("OgeCommonTiming");
                // An edit rebuilds the list with the returned timing at editPosition and every
                // other row unchanged. If editPosition is outside the list, no row is replaced.
                ArrayList<OgeCommonTiming> list = new ArrayList<>();
                for (int i = 0; i < this.adapter.getCount(); i++) {
                    list.add(i == this.editPosition ? timing : (OgeCommonTiming) this.adapter.getItem(i));
                }
                this.adapter.clear();
                this.adapter.addAll(list);
                updateEmptyState();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentWithStatusBar(R.layout.k0);
        findViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Registered here and unregistered in onDestroy, so receiver0x0402 gets posts for the
        // activity's whole life.
        EventBus.getDefault().register(this);
        setupList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.refreshTimer != null) {
            // Stops polling while the screen is not in the foreground.
            this.refreshTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Real devices are polled for their timing list every 6 seconds
        if (!this.deviceModel.isVirtualDevice()) {
            this.refreshTask = new StatusPollTask();
            this.refreshTimer = new Timer();
            // The first query runs at once (delay 0), and the rest repeat until onPause cancels
            // the timer.
            this.refreshTimer.schedule(this.refreshTask, 0, 6000);
        }
    }

    /**
     * Posts with this tag arrive on the main thread and replace the list the same way
     * timingCallback does.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "PLUG_EVENT_TAG_0x0402_0x02")
    public void receiver0x0402(ArrayList<OgeCommonTiming> timings) {
        this.adapter.clear();
        this.adapter.addAll(timings);
        updateEmptyState();
        syncDeviceTime();
    }
}
