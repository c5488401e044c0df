/*
 * Lets the user pick one of four feed gears and, for gear 4, its time. The rows come from
 * fishDevice: gears 1 to 3 carry fixed default times of 10, 15 and 20, gear 4 carries the device's
 * fourth gear time, and the row for the current gear is marked selected. Once the service
 * connects, keys 0x0C06 and 0x0C07 are read and parsed through fishDevice.parseParams, then the
 * cache and list are rebuilt; a timeout retries after 6 seconds. Tapping a row writes the chosen
 * gear and the device's gear bytes in one request; the gear 4 row first opens a time picker.
 */
package com.dalvevio.superapp.controlModule.feeder;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.commonModule.BaseFishControlActivity;
import com.dalvevio.superapp.view.TimePickerDialog;
import com.dalvevio.uilib.NavigationBar;

import app.timing.TimingListAdapter;
import app.timing.TimingViewHolder;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class FishGearSettingActivity extends BaseFishControlActivity implements NavigationBar.OnNavBackListener, AdapterView.OnItemClickListener {
    NavigationBar navBar;
    ListView gearListView;
    List<GearOption> gearOptions = new ArrayList<GearOption>();
    TimingListAdapter<GearOption> adapter;

    /**
     * One list row: label is the shown text, gear is 1..4, defaultTime is the time shown for that
     * gear, and selected controls the check box.
     */
    public static class GearOption {
        public GearOption(String label, int gear, int time) {
            super();
            this.label = label;
            this.gear = gear;
            this.defaultTime = time;
        }

        public String label;
        public int gear;
        public int defaultTime;
        public boolean selected;

    }



    /**
     * Writes key 0x0C06 (gear as one byte) and key 0x0C07 (gearBytes) together. Only on success
     * are both stored on the cached model.
     */
    private void sendGearSetting(final int gear, final byte[] gearBytes) {
        // For a virtual device nothing is sent and the screen stays open.
        if (fishDevice.isVirtualDevice()) {
            return;
        }
        List<Integer> keys = new ArrayList<>();
        keys.add(0x0C06);
        keys.add(0x0C07);
        List<byte[]> values = new ArrayList<>();
        values.add(new byte[]{(byte) gear});
        values.add(gearBytes);
        DeviceManager.writeParams(device, keys, values, new ResponseCallback() {
            @Override
            public void after(RequestInfo requestInfo) {
                dismissProgressDialogOnUi();
                // Runs as the request ends: removes the progress dialog and closes the screen.
                finish();
            }

            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                Toast.makeText(FishGearSettingActivity.this, R.string.common_txt_op_success, Toast.LENGTH_SHORT).show();
                fishDevice.setFeedGear(gear);
                fishDevice.setGearBytes(gearBytes);
                fishDevice.update();
            }

            @Override
            public void before(RequestInfo requestInfo) {
                showLoadingMessage();
            }
        });
    }

    private void bindViews() {
        navBar = (NavigationBar) this.findViewById(R.id.nav_bar);
        gearListView = (ListView) this.findViewById(R.id.gear_list);
    }


    private void loadGearOptions() {
        GearOption op1 = new GearOption(getString(R.string.fish_feed_gear1), 1, 10);
        GearOption op2 = new GearOption(getString(R.string.fish_feed_gear2), 2, 15);
        GearOption op3 = new GearOption(getString(R.string.fish_feed_gear3), 3, 20);
        // The label is built from a format string filled with the current fourth time, so that row
        // shows the device's value rather than a fixed one.
        GearOption op4 = new GearOption(String.format(getString(R.string.fish_feed_gear4), fishDevice.getFourthFeedGearTime()), 4, fishDevice.getFourthFeedGearTime());
        // Cleared first so that rebuilding after a device read does not add a second set of four
        // rows.
        gearOptions.clear();
        gearOptions.add(op1);
        gearOptions.add(op2);
        gearOptions.add(op3);
        gearOptions.add(op4);
        // Expects the cached gear to be 1..4; for example, gear 3 marks index 2 as selected.
        gearOptions.get(fishDevice.getFeedGear() - 1).selected = true;
    }

    private void setupList() {
        navBar.setOnNavBackListener(this);
        navBar.init();
        // The adapter is built with the raw TimingListAdapter type, so convert receives Object and
        // casts it before calling bindItem.
        adapter = new TimingListAdapter(FishGearSettingActivity.this, R.layout.oge_fish_gear_item, gearOptions) {
            protected void bindItem(TimingViewHolder holder, GearOption gearOption) {
                holder.setVisible(R.id.select_box, gearOption.selected);
                holder.setText(R.id.label, gearOption.label);
                // Only the gear 4 row shows the edit button, because only that gear's time can be
                // changed (see onItemClick).
                holder.setVisible(R.id.edit_btn, gearOption.gear == 4);
            }

            @Override
            protected void convert(TimingViewHolder holder, Object item) {
                bindItem(holder, (GearOption) item);
            }
        };
        gearListView.setAdapter(adapter);
        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });
        gearListView.setOnItemClickListener(FishGearSettingActivity.this);
    }

    public void queryGearSettings() {
        List<Integer> keyList = new ArrayList<>();
        keyList.add( 0x0C06);
        keyList.add( 0x0C07);
        DeviceManager.readParams(device, keyList, new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                Map<Integer, byte[]> rs = null;
                try {
                    rs = (Map<Integer, byte[]>) response.getResult();
                    // parseParams turns the raw key-to-bytes map into a model, from which the gear
                    // and all four gear times are copied into the cache.
                    OgeFeedFishModel model = fishDevice.parseParams(rs);
                    fishDevice.setFeedGear(model.getFeedGear());
                    fishDevice.setFirstFeedGearTime(model.getFirstFeedGearTime());
                    fishDevice.setSecondFeedGearTime(model.getSecondFeedGearTime());
                    fishDevice.setThirdFeedGearTime(model.getThirdFeedGearTime());
                    fishDevice.setFourthFeedGearTime(model.getFourthFeedGearTime());
                    fishDevice.update();
                    // Rebuilds the rows from the fresh cache, then replaces the adapter's contents
                    // so the list shows the device's values.
                    loadGearOptions();
                    adapter.clear();
                    adapter.addAll(gearOptions);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                // Retries every 6000 ms while timeouts continue; onDestroy clears the pending
                // post.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryGearSettings();
                    }
                }, 6000);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupControlCallback();
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.oge_fish_gear_setting_activity);
        bindViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        EventBus.getDefault().register(this);
        // The rows are built from cached values before the adapter is created, so the list has
        // content before any device read returns.
        loadGearOptions();
        setupList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending retry of queryGearSettings so it cannot run after destroy.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onNavBack() {
        finish();
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Position 3 is the fourth row, gear 4, the only gear whose time is edited here.
        if (position == 3) {
            new TimePickerDialog.Builder(currentActivity)
                    .setValue(gearOptions.get(3).defaultTime)
                    .setListener(new TimePickerDialog.OnValueSelectedListener() {
                        @Override
                        public void onValueSelected(int time) {
                            // The chosen time is stored on the cached model before sending, so
                            // getGearBytes below can include it. On a virtual device the cache
                            // keeps this time even though nothing is written.
                            fishDevice.setFourthFeedGearTime(time);
                            sendGearSetting(position + 1, fishDevice.getGearBytes());
                        }
                    }).create().show();
        } else {
            // Turns the 0-based row into a gear number; for example, row 0 sends gear 1.
            sendGearSetting(position + 1, fishDevice.getGearBytes());
        }
    }

    private void setupControlCallback() {
        this.listener = new BaseControlActivity.ServiceConnectionListener() {
            @Override
            public void onDisconnected() {
            }

            @Override
            public void onConnected() {
                queryGearSettings();
            }
        };
    }
}
