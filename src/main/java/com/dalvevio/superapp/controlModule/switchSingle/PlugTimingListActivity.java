/*
 * Shows and edits the scheduled on/off timings of one plug, whose model arrives as the
 * serializable intent extra "OgeCommonDeviceModel". onCreate binds the views and then setupContent
 * wires the list adapter, the add, edit and delete actions and, when the model's delay switch is
 * 1, a seek bar that sends a delay time to the device. For real devices the list is refilled by
 * updateCallback and by an event bus subscriber. The periodic query, the enable toggle and delete
 * all share updateCallback, and a Timer runs that query every six seconds while the screen is
 * resumed. Virtual devices are edited only in memory, and delay changes are stored in the model
 * and the LitePal table only after the device request succeeds.
 */
package com.dalvevio.superapp.controlModule.switchSingle;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeSwitchTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.MySeekBar;
import com.dalvevio.uilib.NavigationBar;

import app.timing.TimingListAdapter;
import app.timing.TimingViewHolder;
import app.ui.dialog.StyledActionSheet;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.litepal.crud.DataSupport;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Plug timing list activity.
 * Displays the list of timings for a smart plug device.
 */
public class PlugTimingListActivity extends BaseControlActivity {

    /**
     * Shared by the periodic query, the enable toggle and delete, so each of them ends by
     * replacing the whole list with the result the response carries.
     */
    private dalvevio.request.RequestCallback updateCallback;
    /**
     * Recreated on each onResume because a cancelled Timer cannot schedule again and a TimerTask
     * cannot be scheduled twice.
     */
    private TimerTask refreshTask;
    private Timer refreshTimer;

    NavigationBar navigationBar;
    LinearLayout emptyView;
    ListView listView;
    RelativeLayout delayLayout;
    MySeekBar delaySeekBar;
    /**
     * Read from the intent in setupContent; onResume and every listener dereference it, so
     * setupContent must run in onCreate before any of them.
     */
    private OgeSwitchModel switchModel;

    /**
     * Minutes chosen at the last seek-bar release; stays -1 until changeDelay runs, and
     * saveDelayTime reads it once the device accepts the change.
     */
    private int pendingDelayMinutes = -1;
    /**
     * Stays false unless the model reports a nonzero multi-switch attribute; it picks the row
     * layout and whether the channel label is shown.
     */
    private boolean multiTimingSupported = false;

    TimingListAdapter adapter;
    /**
     * Backing list handed to the adapter; its contents are replaced through the adapter, never by
     * reassigning this field.
     */
    List timings = new ArrayList();

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.act_timing_list_nav);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
        listView = (ListView) findViewById(R.id.act_timing_list_lv);
        delayLayout = (RelativeLayout) findViewById(R.id.rl_delay);
        delaySeekBar = (MySeekBar) findViewById(R.id.sb_delay);
    }

    /**
     * An empty adapter shows the placeholder instead of the list, so this must follow every change
     * to the adapter's contents.
     */
    private void updateEmptyView() {
        if (adapter.getCount() != 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs initViews to have run first, since it writes straight into the bound views.
     */
    private void setupContent() {
        switchModel = (OgeSwitchModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        if (switchModel.getDelaySwitch() == 1) {
            delayLayout.setVisibility(View.VISIBLE);
            delaySeekBar.setMax(100);
            // Delay time is kept in seconds and the bar's 0–100 range covers one hour, so 1800 s
            // gives 1800*100/3600 = 50.
            int len = switchModel.getDelayTime() * 100 / 3600;
            delaySeekBar.setProgress(len);
            delaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int progress = seekBar.getProgress();
                    // Converts back to whole minutes, so progress 50 gives 30 minutes. Integer
                    // math truncates: progress 33 gives 19 minutes, stored as 1140 s, and once
                    // accepted the bar is redrawn at 1140*100/3600 = 31.
                    changeDelay(progress * 60 / 100);
                }
            });
        }
        if (switchModel.getMutilSwitchAttr() != 0) {
            multiTimingSupported = switchModel.isMutilTimingSupport();
        }
        // The right-hand nav button opens the add screen with request code 400, unless the list is
        // already at its cap.
        this.navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switchModel.getDelaySwitch() == 1) {
                    // Models with delay support allow 16 timings and others 8: with 16 rows the
                    // check 16 > 15 refuses, while with 15 rows it passes.
                    if (adapter.getCount() > 15) {
                        Toast.makeText(currentActivity,
                                String.format(getString(R.string.timing_limit_format), Integer.valueOf(16)),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (adapter.getCount() > 7) {
                    Toast.makeText(currentActivity,
                            String.format(getString(R.string.timing_limit_format), Integer.valueOf(8)),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(PlugTimingListActivity.this, PlugAddTimingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", switchModel);
                startActivityForResult(intent, 400);
            }
        });

        this.navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });

        // Multi-channel models get their own row layout; the rest use the single-plug row.
        int itemLayout = multiTimingSupported
                ? 2131493268
                : R.layout.list_item_plug_timing;

        adapter = new TimingListAdapter(this, itemLayout, timings) {
            // Every item is cast to OgeSwitchTiming, so the list must hold only that type.
            protected void bindTimingItem(TimingViewHolder holder, OgeCommonTiming timing) {
                OgeSwitchTiming switchTiming = (OgeSwitchTiming) timing;
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                holder.setText(R.id.text_v10, timeFormat.format(switchTiming.getExecuteTimeDate()));
                // A switch state of 1 reads as turn on, and any other value reads as turn off.
                holder.setTextResource(2131298242, switchTiming.getSwitchState() == 1
                        ? R.string.task_turn_on
                        : R.string.task_turn_off);
                holder.setText(R.id.tip_label, switchTiming.getRepeatString(listView));
                holder.setImageResource(R.id.image_view1, switchTiming.getEnabled()
                        ? 2131231014
                        : 2131231013);
                holder.setOnClickListener(R.id.image_view1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The change is sent on a clone with the flipped flag, so for a real
                        // device the shown row keeps its old state until updateCallback replaces
                        // the list with the device's answer.
                        OgeCommonTiming toggledTiming = switchTiming.clone();
                        toggledTiming.setEnabled(!switchTiming.getEnabled() ? 1 : 0);
                        // Virtual devices have no device to talk to, so the shown timing is
                        // changed locally and the row is redrawn.
                        if (switchModel.isVirtualDevice()) {
                            switchTiming.setEnabled(!switchTiming.getEnabled() ? 1 : 0);
                            adapter.notifyDataSetChanged();
                        } else {
                            // Operation code 2 carries the edited clone, and the reply refreshes
                            // the whole list through updateCallback.
                            DeviceManager.handleTiming(switchModel, 2, toggledTiming, updateCallback);
                        }
                    }
                });

                if (multiTimingSupported) {
                    holder.setVisible(2131298200, true);
                    // Serial 0 is labelled as all channels plus the suffix; any other serial is
                    // the trimmed suffix followed by the number, so serial 2 gives the suffix then
                    // "2".
                    if (switchTiming.getSwitchSerial() == 0) {
                        holder.setText(2131298200, PlugTimingListActivity.this.getString(R.string.timing_channel_all) + PlugTimingListActivity.this.getString(R.string.timing_channel_suffix));
                    } else {
                        holder.setText(2131298200, PlugTimingListActivity.this.getString(R.string.timing_channel_suffix).trim() + switchTiming.getSwitchSerial());
                    }
                } else {
                    holder.setVisible(2131298200, false);
                }
            }

            @Override
            protected void convert(TimingViewHolder holder, Object item) {
                bindTimingItem(holder, (OgeCommonTiming) item);
            }
        };

        // Replaces the adapter's contents with the ArrayList in the response result, refreshes the
        // placeholder and closes the progress dialog.
        updateCallback = new dalvevio.request.ResponseCallback() {
            @Override
            public void success(dalvevio.request.RequestInfo reqInfo, dalvevio.request.ResponseInfo response) {
                ArrayList timings = (ArrayList) response.getResult();
                adapter.clear();
                adapter.addAll(timings);
                updateEmptyView();
                PlugTimingListActivity.this.dismissProgressDialog();
            }
        };
        listView.setAdapter(adapter);
        // Tapping a row opens the same screen used for adding, with the row's timing as an extra
        // and request code 300.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                Intent intent = new Intent(PlugTimingListActivity.this, PlugAddTimingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", switchModel);
                intent.putExtra("OgeCommonTiming", (Serializable) adapter.getItem(position));
                startActivityForResult(intent, 300);
            }
        });
        // A long press offers a two-item sheet; returning true keeps a normal click from also
        // firing.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View itemView, final int position, long id) {
                StyledActionSheet sheet = new StyledActionSheet(currentActivity, new int[]{R.string.dialog_delete, R.string.device_rename});
                sheet.setListener(new StyledActionSheet.ItemClickListener(){
                    @Override
                    public void onItemClick(int itemPosition) {
                        // Only sheet position 1 acts: a virtual device drops the row locally, and
                        // a real one sends the timing with operation code 1 and takes the
                        // refreshed list from updateCallback.
                        if(itemPosition == 1){
                            if(switchModel.isVirtualDevice()){
                                adapter.removeItem(position);
                            } else {
                                OgeCommonTiming timing = (OgeCommonTiming) adapter.getItem(position);
                                DeviceManager.handleTiming(switchModel, 1, timing, updateCallback);
                            }
                        }
                    }
                });
                sheet.show();
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only virtual devices add the returned timing here, and only for the add request 400;
        // real devices pick up new and edited timings through the next query or event.
        if (resultCode == Activity.RESULT_OK) {
            if (switchModel.isVirtualDevice()) {
                if (requestCode == 400) {
                    OgeCommonTiming commonTiming = (OgeCommonTiming) data.getSerializableExtra("OgeCommonTiming");
                    adapter.addItem(commonTiming);
                    updateEmptyView();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(1);
        this.setContentWithStatusBar(2131493038);
        initViews();

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }

        // Registering subscribes the two @Subscriber methods below; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        setupContent();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is hidden; the timer is null for a virtual device, since
        // none was created.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!switchModel.isVirtualDevice()) {
            refreshTask = new RefreshTimerTask();
            // Polls at once and then every 6000 ms; virtual devices are never polled.
            refreshTimer = new Timer();
            refreshTimer.schedule(refreshTask, 0L, 6000L);
        }
    }

    /**
     * Takes the delay seconds from an event with this tag and moves the bar with the same
     * seconds-to-percent mapping as setupContent.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "BasePlugControlActivity")
    public void receiver0x0301(OgeSwitchModel device) {
        switchModel.setDelayTime(device.getDelayTime());
        delaySeekBar.setProgress(switchModel.getDelayTime() * 100 / 3600);
    }

    /**
     * Does the same list replacement as updateCallback, for timing lists that arrive as an event
     * with this tag.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "PLUG_EVENT_TAG_0x0402_0x02")
    public void receiver0x0402(ArrayList<OgeCommonTiming> list) {
        adapter.clear();
        adapter.addAll((ArrayList<OgeCommonTiming>) list);
        updateEmptyView();
        dismissProgressDialog();
    }

    /**
     * Runs from changeDelay's success callback, after pendingDelayMinutes is set. Minutes go back
     * to seconds, so 30 becomes 1800; the model is then saved by id and the delayTime column is
     * also written through LitePal.
     */
    public void saveDelayTime() {
        switchModel.setDelayTime(this.pendingDelayMinutes * 60);
        switchModel.update(switchModel.getId());
        delaySeekBar.setProgress(switchModel.getDelayTime() * 100 / 3600);
        ContentValues values = new ContentValues();
        values.put("delayTime", Integer.valueOf(switchModel.getDelayTime()));
        DataSupport.update(OgeSwitchModel.class, values, switchModel.getId());
    }

    /**
     * Virtual devices ignore delay changes. The request goes out on a copy holding num*60 seconds
     * and the opposite of the current switch state, so switchModel changes only in saveDelayTime
     * after success.
     */
    public void changeDelay(int num) {
        if (switchModel.isVirtualDevice()) return;
        pendingDelayMinutes = num;
        OgeSwitchModel tempDevice = switchModel.copy();
        tempDevice.setDelayTime(num * 60);
        tempDevice.setSwitchState(!switchModel.isSwitchState());
        DeviceManager.setSwitchDelay(tempDevice, new dalvevio.request.ResponseCallback() {
            @Override
            public void success(dalvevio.request.RequestInfo reqInfo, dalvevio.request.ResponseInfo response) {
                saveDelayTime();
            }
        });
    }

    /**
     * Runs on the Timer's own thread and asks the device for its timing list, whose reply goes
     * through updateCallback.
     */
    class RefreshTimerTask extends TimerTask {
        RefreshTimerTask() {
        }

        @Override
        public void run() {
            DeviceManager.queryTiming(device,
                    updateCallback);
        }
    }
}
