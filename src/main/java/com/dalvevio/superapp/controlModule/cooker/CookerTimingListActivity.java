/*
 * Lists a cooker's timings and lets the user add, edit, enable or disable and delete them. Virtual
 * devices are changed only locally in the adapter, through activity results and direct edits. For
 * real devices each change is sent with DeviceManager.handleTiming, whose success triggers a full
 * queryTiming. That query's result, a 6-second poll while the screen is resumed, and the tagged
 * EventBus event all replace the adapter contents the same way. setupContent must run in onCreate
 * before onResume, because it sets cookerModel and the two callbacks that the poll and clicks use.
 */
package com.dalvevio.superapp.controlModule.cooker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeCookerTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;

import app.ui.dialog.StyledActionSheet;

import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import app.timing.TimingListAdapter;
import app.timing.TimingViewHolder;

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
 * 定时信息
 *
 */
public class CookerTimingListActivity extends BaseControlActivity {
    ListView listView;
    LinearLayout emptyView;
    /**
     * Read from the intent extra. It drives the virtual-device checks and handleTiming calls, and
     * it is passed on to the add and edit screens.
     */
    private OgeCookerModel cookerModel;
    TimingListAdapter timingAdapter;
    List timings = new ArrayList();
    NavigationBar navigationBar;
    /**
     * Taken from the device field. It is used only for the temperature display type when
     * describing each timing.
     */
    private OgeCookerModel cachedCookerModel;

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        listView = (ListView) findViewById(R.id.listview);
    }

    /**
     * Called after every change to the adapter contents, so the empty placeholder shows exactly
     * when there are no timings.
     */
    private void updateEmptyView() {
        if (timingAdapter.getCount() != 0)
            emptyView.setVisibility(View.GONE);
        else
            emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the add button, back navigation, the adapter, both request callbacks and the click
     * and long-click handlers. The callbacks are fields, so handlers created earlier in this
     * method still see them when clicked.
     */
    private void setupContent() {
        cookerModel = (OgeCookerModel) getIntent().getSerializableExtra(
                "OgeCommonDeviceModel");
        navigationBar
                .setOnDrawableRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (timingAdapter.getCount() > 7) {
                            // 最多可添加8个定时
                            return;
                        }
                        Intent intent = new Intent(
                                CookerTimingListActivity.this,
                                CookerAddTimingActivity.class);
                        intent.putExtra("OgeCommonDeviceModel", cookerModel);
                        // Request code 400 marks an add; onActivityResult handles results only
                        // for virtual devices.
                        startActivityForResult(intent, 400);
                    }
                });
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {

            @Override
            public void onNavBack() {
                finish();
            }
        });

        timingAdapter = new TimingListAdapter(this, R.layout.timing_list_item, timings) {

            protected void bindTiming(TimingViewHolder holder, final OgeCommonTiming timing) {
                final OgeCookerTiming cookerTiming = (OgeCookerTiming) timing;
                // Shows the execute time in 24-hour form; for example, 7:05 in the evening shows
                // as "19:05".
                holder.setText(R.id.tv_time, new SimpleDateFormat("HH:mm", Locale.getDefault()).format(cookerTiming.getExecuteTimeDate()));
                holder.setText(R.id.tv_subtitle, cookerTiming.getDesp(getApplicationContext(),cachedCookerModel.getTemperatureDisplayType()));

                holder.setImageResource(R.id.iv_enable_switch,
                        cookerTiming.getEnabled() ? R.drawable.oge_common_green_switch_on
                                : R.drawable.oge_common_green_switch_off);
                holder.setOnClickListener(R.id.iv_enable_switch, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For a real device the toggle goes on a clone, so the shown row only
                        // changes when the device confirms and the list is queried again.
                        OgeCommonTiming toggledTiming = cookerTiming.clone();
                        // setEnabled takes an int, so a currently enabled timing gets 0 and a
                        // disabled one gets 1.
                        toggledTiming.setEnabled(!cookerTiming.getEnabled() ? 1 : 0);
                        if (cookerModel.isVirtualDevice()) {
                            // For a virtual device nothing is sent and the toggle is applied to
                            // the shown timing directly.
                            cookerTiming.setEnabled(!cookerTiming.getEnabled() ? 1 : 0);
                            timingAdapter.notifyDataSetChanged();
                        } else
                            DeviceManager.handleTiming(
                                    cookerModel,
                                    2, toggledTiming, timingUpdateCallback);
                    }
                });

            }

            @Override
            protected void convert(TimingViewHolder holder, Object item) {
                bindTiming(holder, (OgeCommonTiming) item);
            }

        };

        // Replaces the whole adapter list with the device's returned timings, updates the
        // placeholder and then calls syncDeviceTime. Errors and timeouts are left to the base
        // callback.
        timingQueryCallback = new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                List<OgeCommonTiming> addTimings = (ArrayList<OgeCommonTiming>) response
                        .getData();
                timingAdapter.clear();
                timingAdapter.addAll(addTimings);
                updateEmptyView();
                syncDeviceTime();
            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                super.error(requestInfo, response);
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
            }
        };

        // After any successful handleTiming, the full list is fetched again instead of patching
        // the changed row locally.
        timingUpdateCallback = new ResponseCallback() {

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                DeviceManager
                        .queryTiming(device, timingQueryCallback);

            }
        };

        listView.setAdapter(timingAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent(CookerTimingListActivity.this,
                        CookerAddTimingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", cookerModel);
                intent.putExtra("OgeCommonTiming", (Serializable) timingAdapter.getItem(position));
                // Request code 300 marks an edit; for real devices edits show only through the
                // device query.
                editingPosition = position;
                startActivityForResult(intent, 300);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {

                StyledActionSheet actionSheet = new StyledActionSheet(
                        currentActivity, new int[]{R.string.ogeCommon_edit,
                        R.string.ogeCommon_delete});
                actionSheet.setListener(new StyledActionSheet.ItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        switch (which) {
                            // Index 1 is the second sheet entry, delete. Virtual devices drop the
                            // row locally, while real devices send action 1 with the row's timing.
                            case 1:
                                if (cookerModel.isVirtualDevice()) {
                                    timingAdapter.remove(position);
                                } else {
                                    DeviceManager.handleTiming(
                                            cookerModel,
                                            1,
                                            (OgeCommonTiming) timingAdapter.getItem(position),
                                            timingUpdateCallback);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                actionSheet.show();
                // Returning true consumes the long press, so the row's normal click does not also
                // open the edit screen.
                return true;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results, such as backing out of the add screen, change nothing.
        if (resultCode != RESULT_OK)
            return;
        // Real devices are refreshed by polling and device events, so only virtual devices apply
        // results here.
        if (!cookerModel.isVirtualDevice()) {
            return;
        }
        if (requestCode == 400) {
            OgeCommonTiming addTiming = (OgeCommonTiming) data
                    .getSerializableExtra("OgeCommonTiming");
            timingAdapter.add(addTiming);
            updateEmptyView();
        } else if (requestCode == 300) {
            OgeCommonTiming editTiming = (OgeCommonTiming) data
                    .getSerializableExtra("OgeCommonTiming");
            // Rebuilds the list with only the edited slot swapped. For example, with rows [a, b,
            // c] and editingPosition 1, the result is [a, edited, c].
            List<OgeCommonTiming> updated = new ArrayList<OgeCommonTiming>();
            for (int i = 0; i < timingAdapter.getCount(); i++) {
                updated.add(i == editingPosition ? editTiming
                        : (OgeCommonTiming) timingAdapter.getItem(i));
            }
            timingAdapter.clear();
            timingAdapter.addAll(updated);
            updateEmptyView();
        }
    }

    /**
     * Stays -1 until a row is tapped, so no row is replaced before an edit has started.
     */
    private int editingPosition = -1;

    private TimerTask refreshTask;
    private Timer refreshTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBar(R.layout.activity_timing_list);
        initViews();

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        if (device == null) {
            onDeviceRemoved(device);
            finish();
            return;
        }
        cachedCookerModel = (OgeCookerModel) device;
        EventBus.getDefault().register(this);
        setupContent();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is not in front. onResume creates a fresh Timer each
        // time, since a cancelled Timer cannot be rescheduled.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only real devices are polled. The first query runs immediately and then repeats every
        // 6000 ms.
        if (!cookerModel.isVirtualDevice()) {
            refreshTask = new PollTask();
            refreshTimer = new Timer();
            refreshTimer.schedule(refreshTask, 0, 6000L); // 立即启动任务，每6s执行一次
        }
    }

    /**
     * Each run requests the full timing list, and its result reaches timingQueryCallback.
     */
    class PollTask extends TimerTask {
        @Override
        public void run() {
            DeviceManager
                    .queryTiming(device, timingQueryCallback);
        }
    }

    private RequestCallback timingUpdateCallback;

    private RequestCallback timingQueryCallback;

    /**
     * Runs on the main thread for events with this tag and applies the pushed list exactly as a
     * query result would.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "PLUG_EVENT_TAG_0x0402_0x02")
    public void receiver0x0402(ArrayList<OgeCommonTiming> addTimings) {
        timingAdapter.clear();
        timingAdapter.addAll(addTimings);
        updateEmptyView();
        syncDeviceTime();
    }


}
