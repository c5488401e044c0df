/*
 * Shows a device's timing schedules in a list and lets the user add, edit, enable or disable, and
 * delete them. For a virtual device each change is applied straight to the adapter. For a real
 * device, changes are sent through DeviceManager.handleTiming, and the list is rebuilt only when
 * the device's full list arrives, either through timingCallback or through the EventBus
 * subscriber. While the screen is resumed, a real device is polled every 6 seconds for its list.
 * Adding and editing both open LightPanelAddTimingActivity and are told apart by request codes 400
 * and 300, with editPosition linking an edit's result back to its row.
 */
package com.dalvevio.superapp.controlModule.lightPanel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import app.ui.dialog.StyledActionSheet;

import app.timing.TimingListAdapter;
import app.timing.TimingViewHolder;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeLightPanelModel;
import com.dalvevio.data.model.OgeLightPanelTiming;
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

public class LightPanelTimingListActivity extends BaseControlActivity {

    /**
     * Backing list handed to the adapter. The adapter's add, clear and remove calls are what
     * change the shown rows.
     */
    List timings = new ArrayList<>();
    NavigationBar navigationBar;
    LinearLayout emptyView;
    ListView listView;
    TimingListAdapter adapter;

    private OgeLightPanelModel panelModel;

    private void bindViews() {
        navigationBar = (NavigationBar) findViewById(R.id.item_register_nav_bar);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        listView = (ListView) findViewById(R.id.lightpanel_timing_list);
    }

    private void updateEmptyView() {
        if (adapter.getCount() != 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {

        panelModel = (OgeLightPanelModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");

        navigationBar.setOnDrawableRightClickListener(view -> onAddClick(view));
        navigationBar.setOnNavBackListener(this::finish);

        adapter = new TimingListAdapter<OgeCommonTiming>(this, R.layout.lightpanel_timing_list_item, timings) {

            // Flips the enabled flag on a clone. For a real device the shown item stays unchanged
            // until the device's list comes back through timingCallback. This class passes
            // operation code 2 when toggling.
            private void toggleEnabled(OgeLightPanelTiming item, View view) {
                OgeCommonTiming timing = item.clone();
                timing.setEnabled(!item.getEnabled() ? 1 : 0);
                // For a virtual device the shown item itself is toggled and the row is redrawn.
                if (panelModel.isVirtualDevice()) {
                    item.setEnabled(!item.getEnabled() ? 1 : 0);
                    adapter.notifyDataSetChanged();
                } else {
                    DeviceManager.handleTiming(panelModel, 2, timing,
                            timingCallback);
                }
            }

            @Override
            protected void convert(TimingViewHolder holder, final OgeCommonTiming commonTiming) {
                OgeLightPanelTiming item = (OgeLightPanelTiming) commonTiming;
                holder.setText(R.id.time, new SimpleDateFormat("HH:mm", Locale.getDefault())
                        .format(item.getExecuteTimeDate()));
                // A nonzero switch state is shown as a brightness percent: 40 gives the brightness
                // label plus " 40%". A zero state shows the close string.
                if (item.getSwitchState() != 0) {
                    holder.setText(R.id.command_value, getResources().getString(R.string.lightpanel_brightness) + " " + item.getSwitchState() + "%");
                } else {
                    holder.setTextResource(R.id.command_value, R.string.close);
                }
                holder.setText(R.id.repeat, item.getRepeatString(listView));
                holder.setImageResource(R.id.enabled, item.getEnabled() ? R.drawable.on : R.drawable.off);
                holder.setOnClickListener(R.id.enabled, view -> toggleEnabled(item, view));
                holder.setVisible(R.id.trigerred30s, false);
            }
        };

        // Shared by toggle, delete and the periodic refresh. Each success replaces the whole list
        // with the device's data, so no local merge is needed.
        timingCallback = new ResponseCallback() {

            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                List<OgeCommonTiming> timings = (ArrayList<OgeCommonTiming>) response.getData();
                adapter.clear();
                adapter.addAll(timings);
                updateEmptyView();
                syncDeviceTime();
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> openEditTiming(parent, view, position, id));
        listView.setOnItemLongClickListener((parent, view, position, id) -> onTimingLongClick(parent, view, position, id));
    }

    private void onAddClick(View view) {
        // With 8 or more timings the add is refused, and the toast names 8 as the limit. With 7
        // timings, one more can still be added.
        if (adapter.getCount() > 7) {
            Toast.makeText(this, String.format(getString(R.string.timing_res19), 8),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(LightPanelTimingListActivity.this, LightPanelAddTimingActivity.class);
        intent.putExtra("OgeCommonDeviceModel", panelModel);
        startActivityForResult(intent, 400);
    }

    private void openEditTiming(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(LightPanelTimingListActivity.this, LightPanelAddTimingActivity.class);
        intent.putExtra("OgeCommonDeviceModel", panelModel);
        // Editing goes through request code 300. For a real device an edit only shows up after
        // the device reports back.
        editPosition = position;
        intent.putExtra("OgeCommonTiming", (Serializable) adapter.getItem(position));
        startActivityForResult(intent, 300);
    }

    /**
     * Returning true consumes the long click, so the item click listener doesn't also open the
     * editor.
     */
    private boolean onTimingLongClick(AdapterView<?> parent, View view, final int position, long id) {
        StyledActionSheet sheet = new StyledActionSheet(currentActivity, new int[]{
                R.string.delete, R.string.cancel});
        sheet.setListener(action -> onTimingAction(position, action));
        sheet.show();
        return true;
    }

    private void onTimingAction(final int position, int action) {
        // Index 0 is "delete" in the action sheet. Any other index, including cancel, does
        // nothing.
        if (action == 0) {
            if (panelModel.isVirtualDevice()) {
                adapter.remove(position);
            } else {
                // This class passes operation code 1 for delete. For a real device the row
                // disappears only when the device's updated list arrives.
                DeviceManager.handleTiming(panelModel, 1, (OgeCommonTiming) adapter.getItem(position), timingCallback);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // A real device's list comes back through the callback or event. Only virtual devices need
        // the new or edited timer applied locally.
        if (!panelModel.isVirtualDevice()) {
            return;
        }
        if (requestCode == 400) {
            OgeCommonTiming timing = (OgeCommonTiming) data.getSerializableExtra("OgeCommonTiming");
            adapter.add(timing);
            updateEmptyView();
        } else if (requestCode == 300) {
            OgeCommonTiming timing = (OgeCommonTiming) data.getSerializableExtra("OgeCommonTiming");
            List<OgeCommonTiming> updated = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) {
                updated.add(i == editPosition ? timing : (OgeCommonTiming) adapter.getItem(i));
            }
            adapter.clear();
            adapter.addAll(updated);
            updateEmptyView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBar(R.layout.activity_lightpanel_timing_list);
        bindViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A cancelled Timer can't be scheduled again, so each resume builds a new Timer and task.
        // Polling starts at once and repeats every 6000 ms. Virtual devices never poll.
        if (!panelModel.isVirtualDevice()) {
            refreshTask = new RefreshTimerTask();
            refreshTimer = new Timer();
            refreshTimer.schedule(refreshTask, 0, 6000);
        }
    }

    /**
     * Handles lists pushed under this event tag the same way as timingCallback's success,
     * delivered on the main thread.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "PLUG_EVENT_TAG_0x0402_0x02")
    public void receiver0x0402(ArrayList<OgeCommonTiming> timings) {
        adapter.clear();
        adapter.addAll(timings);
        updateEmptyView();
        syncDeviceTime();
    }

    private RequestCallback timingCallback;

    /**
     * Set in openEditTiming and read when request code 300 returns, so it must still point at the
     * row that was opened.
     */
    private int editPosition;

    private TimerTask refreshTask;
    private Timer refreshTimer;

    /**
     * Runs on the Timer's background thread and only starts the query. Results come back through
     * timingCallback.
     */
    class RefreshTimerTask extends TimerTask {
        @Override
        public void run() {
            DeviceManager.queryTiming(device, timingCallback);
        }
    }
}
