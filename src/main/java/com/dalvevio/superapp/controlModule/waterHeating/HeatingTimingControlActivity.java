/*
 * Shows a device's heating timing entries in a one-column list, keeps the list current by querying
 * the device, and lets the user open an entry for editing or clear it. onCreate binds the views,
 * then init reads the device model and timing record from the intent, builds the adapter and the
 * shared query callback, and fires one query. Each query result replaces timingList and refills
 * the adapter's list. Item clicks and deleteTiming then index timingList by adapter position. For
 * non-virtual devices onResume starts a Timer that repeats the same query, and onPause cancels it.
 */
package com.dalvevio.superapp.controlModule.waterHeating;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ByteUtils;
import com.dalvevio.HttpResponse.waterHeating.HeatingTimingBean;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.data.model.OgeWaterHeatingTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import app.ui.dialog.StyledActionSheet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.util3.ToastUtil;

public class HeatingTimingControlActivity extends BaseControlActivity {
    NavigationBar navigationBar;
    RecyclerView timingListView;

    private OgeWaterHeatingModel deviceModel;
    private RequestCallback queryCallback;
    private OgeWaterHeatingTiming waterHeatingTiming;
    /**
     * Holds HeatingTimingBean entries. The query callback replaces it with each result's list.
     * Adapter positions still index it correctly only because the adapter's list is refilled with
     * the same entries in the same order.
     */
    private List timingList = new ArrayList<>();
    private CommonAdapter adapter;

    private TimerTask pollTask;
    /**
     * Recreated on every onResume, because a cancelled java.util.Timer cannot schedule new tasks.
     * It stays null for virtual devices.
     */
    private Timer pollTimer;

    private void init() {
        deviceModel = (OgeWaterHeatingModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        waterHeatingTiming = (OgeWaterHeatingTiming) getIntent().getSerializableExtra("OgeCommonTiming");
        // The list title is the default; it is replaced below only when the intent carried no
        // timing record.
        navigationBar.setText(R.string.timingList);
        if (waterHeatingTiming == null) {
            navigationBar.setText(getString(R.string.timing));
            // With no record passed in, a new enabled one is built with period 0, tied to this
            // device and the current user, so deleteTiming and the edit screen always have a
            // record to carry.
            waterHeatingTiming = new OgeWaterHeatingTiming();
            waterHeatingTiming.setEnabled(1);
            waterHeatingTiming.setPeriod(0);
            waterHeatingTiming.setDeviceId(deviceModel.getDeviceID());
            waterHeatingTiming.setLastModifyUser(DeviceManager.getInstance().getUserId());
        }
        adapter = new CommonAdapter(this, R.layout.item_horizontal_heating_timing, timingList) {
            // Formats one entry. The timing array holds four 2-byte values: start hour, start
            // minute, end hour and end minute. Each temperature array holds a lower and an upper
            // 2-byte value.
            protected void bindItem(ViewHolder holder, HeatingTimingBean item, int position) {
                holder.setText(R.id.mTvItemTimingSelectedInfo, HeatingTimingControlActivity.this.getString(R.string.timingDetail) + (position + 1));

                byte[] timing = item.getTiming();
                // Values 7, 30, 9 and 0 reach padZero as "7", "30", "9" and "0" and are joined as
                // start hour:minute~ end hour:minute.
                holder.setText(R.id.mTvItemTimingHeat, HeatingTimingControlActivity.this.getString(R.string.onOff) + "  " + padZero("" + ByteUtils.toInt(new byte[]{timing[0], timing[1]})) + ":" + padZero("" + ByteUtils.toInt(new byte[]{timing[2], timing[3]}))
                        + "~ " + padZero("" + ByteUtils.toInt(new byte[]{timing[4], timing[5]})) + ":" + padZero("" + ByteUtils.toInt(new byte[]{timing[6], timing[7]})));

                byte[] timingRoomTemperature = item.getTimingRoomTemperature();
                // Because / binds tighter than +, each raw value is divided by 10 as an int before
                // it becomes text, so tenths are dropped: a raw 255 shows as 25℃.
                holder.setText(R.id.mTvItemTimingRoomTemperature, HeatingTimingControlActivity.this.getString(R.string.roomTemperature) + "  " + HeatingTimingControlActivity.this.getString(R.string.between) + " " + padZero("" + ByteUtils.toInt(new byte[]{timingRoomTemperature[0], timingRoomTemperature[1]}) / 10) + "℃~" + HeatingTimingControlActivity.this.getString(R.string.and) + " " + padZero("" + ByteUtils.toInt(new byte[]{timingRoomTemperature[2], timingRoomTemperature[3]}) / 10) + "℃");

                byte[] timingWaterTemperature = item.getTimingWaterTemperature();
                holder.setText(R.id.mTvItemTimingWaterTemperature, HeatingTimingControlActivity.this.getString(R.string.waterTemperature) + "  " + HeatingTimingControlActivity.this.getString(R.string.between) + " " + padZero("" + ByteUtils.toInt(new byte[]{timingWaterTemperature[0], timingWaterTemperature[1]}) / 10) + "℃~" + HeatingTimingControlActivity.this.getString(R.string.and) + " " + padZero("" + ByteUtils.toInt(new byte[]{timingWaterTemperature[2], timingWaterTemperature[3]}) / 10) + "℃");

                int controlType = item.getControlType();
                // A control type of 0 means room-temperature control; every other value is shown
                // as water-temperature control.
                holder.setText(R.id.mTvItemTimingControlType, HeatingTimingControlActivity.this.getString(R.string.CTRL) + "  " + ((controlType == 0) ? HeatingTimingControlActivity.this.getString(R.string.roomTemperature) : (HeatingTimingControlActivity.this.getString(R.string.waterTemperature))) + " " + HeatingTimingControlActivity.this.getString(R.string.control));

                // The switch icon comes from the shared record's getEnable, applied to this
                // entry's timing bytes.
                holder.setImageResource(R.id.mImgItemTimingSwitch2, waterHeatingTiming.getEnable(timing) ? R.mipmap.notifications_on : R.mipmap.notifications_off);
            }

            @Override
            protected void convert(ViewHolder holder, Object o, int position) {
                // The adapter is raw-typed, so items arrive as Object and are cast; the list must
                // hold only HeatingTimingBean.
                bindItem(holder, (HeatingTimingBean) o, position);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(HeatingTimingControlActivity.this, HeatingCompileTimingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", deviceModel);
                // The edit screen receives the tapped entry, its index and the whole list, along
                // with the shared record.
                intent.putExtra("OgeWaterHeatingTiming", (Serializable) timingList.get(position));
                intent.putExtra("OgeCommonTiming", waterHeatingTiming);
                intent.putExtra("position", position);//修改的编号
                intent.putExtra("listobj", (Serializable) timingList);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // Index 0 of the sheet deletes the entry and index 1 cancels.
                StyledActionSheet sheet = new StyledActionSheet(HeatingTimingControlActivity.this, new int[]{R.string.deleteTiming, R.string.common_cancel});
                sheet.setListener(new StyledActionSheet.ItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        // Index 0 is the delete entry in the sheet built above; index 1, cancel,
                        // does nothing.
                        if (which == 0) {
                            deleteTiming(position);
                        }
                    }
                });
                sheet.show();
                // Returning true marks the long press as handled.
                return true;
            }
        });

        // Shared by init's one-time query and by every PollTask run.
        queryCallback = new ResponseCallback() {
            @Override
            public void success(RequestInfo info, ResponseInfo response) {
                OgeWaterHeatingTiming result = (OgeWaterHeatingTiming) response.getResult();
                timingList = result.getTimingData();
                // The adapter keeps the list it was built with, so that list is cleared and
                // refilled rather than swapped for the new one.
                adapter.getDatas().clear();
                adapter.getDatas().addAll(timingList);
                adapter.notifyDataSetChanged();
            }
        };

        // A one-column grid lays the entries out as a vertical list.
        timingListView.setLayoutManager(new GridLayoutManager(this, 1));
        timingListView.setAdapter(adapter);
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });

        // This is the initial load. On non-virtual devices onResume's timer also queries at once,
        // so opening the screen sends two queries.
        DeviceManager.queryTiming(deviceModel, queryCallback);
    }


    private void bindViews() {
        navigationBar = (NavigationBar) findViewById(R.id.mNavTimingList);
        timingListView = (RecyclerView) findViewById(R.id.mRvTimingList);
    }

    private void deleteTiming(final int position) {
        // Clearing the entry's bytes removes it from the device's timing table
        HeatingTimingBean bean = (HeatingTimingBean) timingList.get(position);
        // Entries are zeroed in place, not removed, so the list keeps its size and every other
        // entry keeps its position. The new arrays match the 8- and 4-byte layouts read in
        // bindItem.
        bean.setTiming(new byte[8]);
        bean.setTimingWaterTemperature(new byte[4]);
        bean.setTimingRoomTemperature(new byte[4]);

        // The whole list goes to the device, not just the cleared entry.
        waterHeatingTiming.setTimingData(timingList);
        // Success and error leave the screen as it is. The zeroed entry is redrawn when a query
        // result next refills the adapter.
        DeviceManager.setWaterHeatingTiming(deviceModel, waterHeatingTiming, new ResponseCallback() {
            @Override
            public void error(RequestInfo info, ResponseInfo response) {

            }

            @Override
            public void success(RequestInfo info, ResponseInfo response) {
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                ToastUtil.show(R.string.timeout);
            }

            @Override
            public void before(RequestInfo requestInfo) {
                super.before(requestInfo);
                showProgressDialogRes(R.string.loading);
            }

            @Override
            public void after(RequestInfo requestInfo) {
                super.after(requestInfo);
                // Dismisses the progress dialog that before shows.
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_heating_timing_control);
        // Views must be bound before init, which uses the navigation bar and the list view.
        bindViews();
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Virtual devices never get a timer from onResume, hence the null check.
        if (pollTimer != null)
            pollTimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Poll the device's timing list every 6 seconds
        if (!(deviceModel.isVirtualDevice())) {
            pollTask = new PollTask();
            pollTimer = new Timer();
            // A delay of 0 runs the first query immediately instead of waiting one period.
            pollTimer.schedule(pollTask, 0, 6000);
        }
    }

    /**
     * Runs on the Timer's background thread and reuses queryCallback.
     */
    class PollTask extends TimerTask {
        @Override
        public void run() {
            DeviceManager.queryTiming(deviceModel, queryCallback);
        }
    }

}
