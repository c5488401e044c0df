/*
 * Lists a fish feeder's timed-feeding entries and lets the user add, edit, toggle and delete them,
 * for virtual and real devices. For a virtual device, changes are applied to the adapter locally.
 * For a real device, each change goes to DeviceManager, and the shared responseCallback replaces
 * the whole list with the timings in the reply. Once the inherited service connection reports
 * connected, a Timer re-queries the device every 6 seconds, and an EventBus subscriber tagged
 * FISH_0x0402_02 also replaces the list. onCreate calls initTimer before super.onCreate and builds
 * the views before initListeners, which creates the adapter and the callback.
 */
package com.dalvevio.superapp.controlModule.feeder;

import com.dalvevio.superapp.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import app.timing.TimingListAdapter;
import app.timing.TimingViewHolder;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.data.model.OgeFeedFishTiming;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.commonModule.BaseFishControlActivity;
import com.dalvevio.superapp.view.ThreeButtonPopup;
import com.dalvevio.uilib.NavigationBar;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class FishTimingListActivity extends BaseFishControlActivity {
    TimingListAdapter adapter;
    List<OgeFeedFishTiming> items = new ArrayList<>();
    ListView listView;
    LinearLayout emptyView;
    NavigationBar navBar;
    private ResponseCallback responseCallback;
    private boolean resumed = false;

    private void initViews() {
        // The bar that PlugTimingListActivity finds by this name on the same layout.
        navBar = (NavigationBar) findViewById(R.id.act_timing_list_nav);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
        listView = (ListView) findViewById(R.id.act_timing_list_lv);
    }


    /**
     * Wires the add button, back, the row adapter, the reply callback, and row click and
     * long-click handling. adapter and responseCallback are first assigned here, so nothing that
     * uses them may run before this.
     */
    private void initListeners() {
        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At most 8 timings: with 8 or more rows the add button only shows a limit toast.
                // Request code 400 marks an add, which onActivityResult applies for virtual
                // devices.
                if (adapter.getCount() >= 8) {
                    Toast.makeText(FishTimingListActivity.this, R.string.fish_timing_limit, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Intent intent = new Intent(FishTimingListActivity.this, FishAddTimingActivity.class);
                    intent.putExtra("OgeCommonDeviceModel", device);
                    startActivityForResult(intent, 400);
                }
            }
        });
        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });
        adapter = new TimingListAdapter(this, R.layout.list_item_plug_timing, items) {

            protected void bindItem(TimingViewHolder viewHolder, final OgeFeedFishTiming item) {
                // The execute time is shown as 24-hour HH:mm in the default locale, e.g. 07:30,
                // and the switch icon follows getEnabled.
                viewHolder.setText(R.id.text_v10, new SimpleDateFormat(
                        "HH:mm", Locale.getDefault())
                        .format(item.getExecuteTimeDate()));
                viewHolder.setText(R.id.tip_label, item.getRepeatString(navBar));
                viewHolder.setImage(R.id.image_view1,
                        item.getEnabled() ? 2131230876 : 2131230875);

                viewHolder.setOnClickListener(R.id.image_view1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Flips the state by getUsed(): 1 becomes 0, anything else becomes 1. A
                        // virtual device just redraws. A real device is sent the changed timing
                        // (operation code 2) and redraws from the reply.
                        item.setEnabled(item.getUsed() == 1 ? 0 : 1);
                        if (device.isVirtualDevice()) {
                            adapter.notifyDataSetChanged();
                        } else {
                            DeviceManager.handleTiming(fishDevice, 2, item, responseCallback);
                        }

                    }
                });
            }

            @Override
            protected void convert(TimingViewHolder viewHolder, Object item) {
                bindItem(viewHolder, (OgeFeedFishTiming) item);
            }
        };
        // Shared by toggle, delete, requery and the timer: the reply result is cast to a list of
        // timings and replaces the adapter contents. A result of another type throws inside the
        // try and is only logged, leaving the list as it was.
        responseCallback = new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                try {
                    List<OgeFeedFishTiming> hardwareTimings = (List<OgeFeedFishTiming>) response.getResult();
                    adapter.clear();
                    adapter.addAll(hardwareTimings);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        listView.setAdapter(adapter);
        // Tapping a row opens the edit screen with the device and that timing as extras, under
        // request code 300.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FishTimingListActivity.this, FishAddTimingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", device);
                intent.putExtra("OgeCommonTiming",
                        (Serializable) adapter.getItem(position));
                startActivityForResult(intent, 300);
            }
        });

        // A long press shows a popup at the bottom. Returning true consumes the long press, so the
        // row click handler does not also fire.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                           long id) {
                final ThreeButtonPopup popup = new ThreeButtonPopup(FishTimingListActivity.this,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                popup.setButtonTexts(new int[]{R.string.dialog_delete, R.string.device_rename,
                        R.string.timing_popup_title

                });
                popup.setListener(new ThreeButtonPopup.ButtonSelectListener() {
                    @Override
                    public void onItemSelected(int item) {
                        switch (item) {
                            case 0:
                                //取消
                                popup.dismiss();
                                break;

                            // Selection 1 deletes: a virtual device drops the row from the
                            // adapter, while a real device is sent operation code 1 with the
                            // timing and redraws from the reply. Selection 0 only closes the
                            // popup.
                            case 1:
                                //删除
                                popup.dismiss();
                                if (device.isVirtualDevice()) {
                                    adapter.remove(position);
                                } else {
                                    DeviceManager.handleTiming(fishDevice, 1,
                                            (OgeCommonTiming) adapter.getItem(position),
                                            responseCallback);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                });

                popup.showAtLocation((View) findViewById(R.id.first_layout), Gravity.BOTTOM, 0, 0);
                return true;
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // For a virtual device only an add (400) is applied here, by appending the returned timing
        // and updating the empty view; an edit result (300) is not applied. For a real device any
        // OK result triggers a full requery, whatever the request code.
        if (device.isVirtualDevice()) {
            if (requestCode == 400) {
                OgeFeedFishTiming timing = (OgeFeedFishTiming) data.getSerializableExtra(
                        "OgeCommonTiming");
                adapter.add(timing);
                if (adapter.getCount() != 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            DeviceManager.queryTiming(fishDevice, responseCallback);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initTimer runs before super.onCreate, so the inherited listener field is already set
        // when the base class's onCreate runs.
        initTimer();
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131493038);
        initViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();

        }
        EventBus.getDefault().register(this);
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel stops the Timer thread and its refresh task. If the service never connected,
        // timer is still null.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }


    /**
     * Delivered on the main thread for events posted with this tag; the list is replaced with the
     * received timings.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "FISH_0x0402_02")
    public void receiver0x0402(ArrayList<OgeFeedFishTiming> cts) {
        adapter.clear();
        adapter.addAll(cts);
    }



    private Timer timer;
    private TimerTask refreshTask;

    /**
     * Refreshing starts only on connect, with a delay of 0 and then every 6000 ms. Each
     * onConnected call stores a new Timer and task in these fields. Disconnect does nothing.
     */
    private void initTimer() {
        listener = new BaseControlActivity.ServiceConnectionListener() {
            @Override
            public void onDisconnected() {


            }

            @Override
            public void onConnected() {

                refreshTask = new RefreshTask();
                timer = new Timer();
                timer.schedule(refreshTask, 0, 6 * 1000);

            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs on the Timer's own thread, not the main thread. Virtual devices are skipped, and for
     * others the reply reaches responseCallback.
     */
    class RefreshTask extends TimerTask {

        @Override
        public void run() {
            if (fishDevice.isVirtualDevice()) return;
            DeviceManager.queryTiming(fishDevice, responseCallback);

        }
    }


}
