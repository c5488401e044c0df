/*
 * Lists the timing rules of a fan device and lets the user add, edit, delete or switch them on and
 * off. For a real device the list is never edited in place. It is replaced whole by the data that
 * comes back through timingCallback, which receives the periodic query replies and each
 * handleTiming reply, or by the list that arrives with the EventBus event. For a virtual device,
 * changes are applied directly to timingList and the adapter. Adding and editing go through
 * FenmeVanAddTimingActivity with request codes 400 and 300, whose results onActivityResult handles
 * only for virtual devices.
 */
package com.dalvevio.superapp.controlModule.hybrid.fan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import app.timing.TimingListAdapter;
import app.timing.TimingViewHolder;
import app.ui.dialog.StyledActionSheet;
import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeFenmeVanModel;
import com.dalvevio.data.model.OgeFenmeVanTiming;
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

public class FenmeVanTimingListActivity extends BaseControlActivity {
    LinearLayout emptyView;
    ListView listView;
    NavigationBar navigationBar;

    /**
     * Set from the "is4Choose" extra and passed on to the add/edit screen. This class does not
     * read it otherwise.
     */
    private boolean isPickMode;

    TimingListAdapter timingAdapter;
    /**
     * Read from the "branch1" and "branch2" extras and forwarded unchanged to the add/edit screen.
     */
    String firstBranch,secondBranch;


    /**
     * A new Timer and task are created on every onResume and cancelled in onPause, so polling runs
     * only while the screen is in front.
     */
    private TimerTask refreshTask;
    private Timer refreshTimer;

    /**
     * The adapter is built over this list, so onActivityResult can change an entry here and then
     * only needs to notify the adapter.
     */
    List timingList = new ArrayList();

    private OgeFenmeVanModel deviceModel;


    private void initViews() {
        navigationBar = findViewById(R.id.navigationBar);
        emptyView = findViewById(R.id.emptyView);
        listView = (ListView) findViewById(R.id.listView);
    }

    private void updateEmptyView() {
        if (timingAdapter.getCount() != 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    private void initData() {
        Intent intent = getIntent();
        if (intent.getBooleanExtra("is4Choose", false)) {
            this.isPickMode = true;
        }

        this.deviceModel = (OgeFenmeVanModel) intent.getSerializableExtra("OgeCommonDeviceModel");

        firstBranch = getIntent().getStringExtra("branch1");
        secondBranch = getIntent().getStringExtra("branch2");

        navigationBar.setOnDrawableRightClickListener(view -> onAddTimingClick(view));
        navigationBar.setOnNavBackListener(this::finish);

        // Each row shows the time as HH:mm, an action summary, the repeat text and an on/off icon
        // that toggles the rule.
        timingAdapter = new TimingListAdapter(this, R.layout.timer_list_item1, timingList) {
            @Override
            protected void convert(TimingViewHolder holder, Object item) {
                bindTiming(holder, (OgeCommonTiming) item);
            }

            // The change is made on a clone, so the shown item stays as it is until the device's
            // reply refreshes the list. For a virtual device the shown item is flipped directly.
            private void toggleEnabled(final OgeFenmeVanTiming timing, View view) {
                OgeCommonTiming t = timing.clone();
                t.setEnabled(!timing.getEnabled() ? 1 : 0);
                if (deviceModel.isVirtualDevice()) {
                    timing.setEnabled(t.getEnabled() ? 1 : 0);
                    timingAdapter.notifyDataSetChanged();
                } else {
                    // The clone with the flipped flag is sent with action 2, and the device's
                    // reply reaches timingCallback, which rebuilds the whole list.
                    DeviceManager.handleTiming(deviceModel, 2, t, timingCallback);
                }
            }

            protected void bindTiming(TimingViewHolder holder, final OgeCommonTiming commonTiming) {
                final OgeFenmeVanTiming timing = (OgeFenmeVanTiming) commonTiming;
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                holder.setText(R.id.tv_time, sdf.format(timing.getExecuteTimeDate()));

                // Branch 0 shows as "All". When the switch state is not 0, the speed is added for
                // every branch except 1. For example, branch 2 with state 3 shows "2 <open>
                // 3speed", branch 1 shows "1 <open>", and state 0 shows "<close>".
                String branch = timing.getBranch() == 0 ? "All" : timing.getBranch() + "";
                if (timing.getSwitchState() != 0) {
                    if (timing.getBranch() != 1){
                        holder.setText(R.id.tv_tip, branch+" "+getResources().getString(R.string.open) + " " + timing.getSwitchState()+"speed");
                    }else {
                        holder.setText(R.id.tv_tip, branch+" "+getResources().getString(R.string.open));
                    }

                } else {
                    holder.setText(R.id.tv_tip, branch+" "+getResources().getString(R.string.close));
                }

                holder.setText(R.id.tv_repeat, timing.getRepeatString(listView));
                // The error view in each row is always hidden.
                holder.setImageResource(R.id.iv_switch, timing.getEnabled() ? R.drawable.hgkjfsfs1 : R.drawable.hgkjfsfs);
                holder.setOnClickListener(R.id.iv_switch, (view) -> toggleEnabled(timing, view));

                holder.setVisible(R.id.tv_failure, false);
            }
        };

        // This is assigned after the adapter is created but before any row can be clicked or any
        // refresh can run, so every use sees it set. A success replaces all rows with the reply
        // data, updates the empty view and calls syncDeviceTime.
        timingCallback = new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                ArrayList list = (ArrayList) response.getData();
                timingAdapter.clear();
                timingAdapter.addAll(list);
                updateEmptyView();
                syncDeviceTime();
            }
        };


        listView.setAdapter(timingAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onTimingItemClick(parent, view, position, id));
        listView.setOnItemLongClickListener(((parent, view, position, id) -> onTimingItemLongClick(parent, view, position, id)));
    }

    private void onAddTimingClick(View view) {
        // Adding is refused once 8 or more timings are listed. With 7, the add screen opens and
        // can bring the count to 8.
        if (timingAdapter.getCount() > 7) {
            Toast.makeText(this, String.format(getString(R.string.timing_tips), 8), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, FenmeVanAddTimingActivity.class);
        intent.putExtra("is4Choose", this.isPickMode);
        intent.putExtra("branch1",firstBranch);
        intent.putExtra("branch2",secondBranch);
        intent.putExtra("OgeCommonDeviceModel", this.deviceModel);
        startActivityForResult(intent, 400);
    }

    private void onTimingItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, FenmeVanAddTimingActivity.class);
        intent.putExtra("is4Choose", this.isPickMode);
        intent.putExtra("OgeCommonDeviceModel", this.deviceModel);
        intent.putExtra("branch1",firstBranch);
        intent.putExtra("branch2",secondBranch);
        intent.putExtra("OgeCommonTiming", (Serializable) timingAdapter.getItem(position));
        // The edit result (code 300) replaces the row at this remembered position.
        editingPosition = position;
        startActivityForResult(intent, 300);
    }

    private RequestCallback timingCallback;

    /**
     * Only which == 1 does anything: it removes the row locally for a virtual device, or sends
     * action 1 with that timing for a real one. Any other value is ignored.
     */
    private void onTimingAction(int position, int which) {
        if (which == 1) {

            if (deviceModel.isVirtualDevice()){
                timingAdapter.remove(position);
            }else {
                DeviceManager.handleTiming(deviceModel, 1, (OgeCommonTiming) timingAdapter.getItem(position), timingCallback);
            }
        }
    }


    private boolean onTimingItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The sheet lists edit and then delete, and the chosen index goes to onTimingAction.
        StyledActionSheet sheet = new StyledActionSheet(currentActivity, new int[]{R.string.edit, R.string.delete});
        sheet.setListener((which) -> {
            onTimingAction(position, which);
        });
        sheet.show();
        // Returning true consumes the long press, so the normal item click does not also open the
        // edit screen.
        return true;
    }


    /**
     * Runs on the Timer's background thread. Each run sends a timing query whose reply goes to
     * timingCallback.
     */
    class RefreshTask extends TimerTask {

        @Override
        public void run() {
            DeviceManager.queryTiming(device, timingCallback);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        // Real devices get their changes back through the periodic query or the event. Only
        // virtual devices add the returned timing here, or replace it for an edit (300).
        if (!this.deviceModel.isVirtualDevice())
            return;
        if (requestCode == 400) {
            OgeCommonTiming timing = (OgeCommonTiming) data.getSerializableExtra("OgeCommonTiming");
            timingAdapter.add(timing);
            updateEmptyView();
        } else if (requestCode == 300) {
            // The edited timing is written straight into the backing list, so notifyDataSetChanged
            // is what redraws the row.
            timingList.set(editingPosition, data.getSerializableExtra("OgeCommonTiming"));
            timingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Set only when a row is opened for editing and read only for result code 300.
     */
    private int editingPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBar(R.layout.activity_timing_list);
        initViews();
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
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled Timer cannot be scheduled again, which is why onResume creates a fresh one.
        if (this.refreshTimer != null)
            this.refreshTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Virtual devices are never polled. Real ones are queried at once and then every 6000 ms.
        if (!this.deviceModel.isVirtualDevice()) {
            refreshTask = new RefreshTask();
            refreshTimer = new Timer();
            refreshTimer.schedule(refreshTask, 0, 6000);
        }
    }

    /**
     * Delivered on the main thread for this event tag. Like a callback success, it replaces the
     * whole list and then syncs the device time.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "PLUG_EVENT_TAG_0x0402_0x02")
    public void receiver0x0402(ArrayList<OgeCommonTiming> list) {
        timingAdapter.clear();
        timingAdapter.addAll(list);
        updateEmptyView();
        syncDeviceTime();
    }
}
