/*
 * Drives the control screen for a plug with repeater functions. The first tab shows the switch
 * state and a six-digit power readout. The second tab lists three menu rows that open settings
 * screens and shows the router connection status. Device reports arrive through onDeviceUpdated,
 * which reparses the shared switchModel and redraws. While the second tab is showing and the
 * screen is resumed, a Timer reads five parameters every six seconds, and refreshStatus copies
 * them into switchModel, the menu texts and the header views. onPause cancels that timer, and
 * onResume restarts it only when the second tab is current.
 */
package com.dalvevio.superapp.controlModule.switchSingle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;

import app.util3.ToastUtil;
import app.util.ByteUtils;

public class PlugRepeaterControlActivity extends BasePlugControlActivity {

    ImageView ivIconSignal;
    LinearLayout layoutHead;
    TextView tvConnectStatus;
    TextView tvConnectRouter;
    RecyclerView listView;
    LinearLayout secondLayout;
    TextView tvOne;
    TextView tvTwo;
    private CommonAdapter adapter;
    /**
     * Menu rows in a fixed order: index 0 edits the SSID, 1 is router setting and 2 is clients.
     * onItemClick and refreshStatus both address rows by these indexes, so reordering initViews
     * changes their behaviour.
     */
    private List<MenuItem> datas = new ArrayList<>();

    /**
     * Non-null only while polling. startPolling and stopPolling use null as the "not running"
     * marker, so at most one timer exists at a time.
     */
    private Timer timer;
    /**
     * updateTabs treats 1 as the first tab and every other value as the second, so these two ids
     * must stay 1 and something else.
     */
    private int firstTab = 1, secondTab = 2;
    private int currentTab = 1;

    /**
     * findViewById only finds these views once the layout is set, so onCreate calls this after
     * setContentWithStatusBarColor.
     */
    private void bindViews() {
        ivIconSignal = (ImageView) findViewById(R.id.iv_icon_signal);
        layoutHead = (LinearLayout) findViewById(R.id.layout_head);
        tvConnectStatus = (TextView) findViewById(R.id.tv_connect_status);
        tvConnectRouter = (TextView) findViewById(R.id.tv_connect_router);
        listView = (RecyclerView) findViewById(R.id.listView);
        secondLayout = (LinearLayout) findViewById(R.id.second_layout);
        tvOne = (TextView) findViewById(R.id.tv_one);
        tvTwo = (TextView) findViewById(R.id.tv_two);
    }

    /**
     * Routes the power icon and both tab labels to onViewClicked, which dispatches by view id. It
     * reads tvOne and tvTwo from fields, so it must run after bindViews.
     */
    private void setupClickListeners() {
        findViewById(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        tvOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        tvTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
    }

    @Override
    public void onDeviceOffline() {
        try {
            tvOnlineState.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeviceOnline() {
        try {
            tvOnlineState.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the three menu rows with empty content, which refreshStatus fills after a poll. A row
     * click passes the device model as the extra "OgeCommonDeviceModel" to that row's target
     * activity.
     */
    @Override
    protected void initViews() {
        super.initViews();
        navigationBar.setText("");
        MenuItem MenuItem1 = new MenuItem(getString(R.string.edit_ssid), "", RepeatSSIDSettingActivity.class);
        MenuItem MenuItem2 = new MenuItem(getString(R.string.router_setting), "", RepeatRouterSettingActivity.class);
        MenuItem MenuItem3 = new MenuItem(getString(R.string.repeat_client), "", RepeatClientsActivity.class);
        datas.add(MenuItem1);
        datas.add(MenuItem2);
        datas.add(MenuItem3);
        adapter = new CommonAdapter<MenuItem>(currentActivity, R.layout.item_home_menu, datas) {
            @Override
            protected void convert(ViewHolder holder, MenuItem t, int position) {
                convertItem(holder, t, position);
            }

            protected void convertItem(ViewHolder holder, MenuItem item, int position) {
                holder.setText(R.id.title, item.title);
                holder.setText(R.id.content, item.content);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            // Position 1 is the router-setting row, given the list order built above. While the
            // device reports online state 1, that row only shows a toast and opens nothing.
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                //在线状态为 1 时不进入路由设置，只提示
                if (position == 1 && device.getOnLineState() == 1) {
                    ToastUtil.showToast(R.string.router_connect_tip);
                    return;
                }
                MenuItem item = datas.get(position);
                Intent intent = new Intent(currentActivity, item.targetActivity);
                intent.putExtra("OgeCommonDeviceModel", device);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(currentActivity));
    }

    /**
     * The layout is set before bindViews, bindViews runs before setupClickListeners, and initViews
     * needs listView bound. EventBus registration, initViews and setupStatusListener share one
     * try, so an exception in an earlier step skips the later ones and is only printed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupStatusBar();
        setContentWithStatusBarColor(R.layout.activity_plug_repeat_control, R.color.color_orange_btn);
        bindViews();
        setupClickListeners();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        try {
            EventBus.getDefault().register(this);
            initViews();
            setupStatusListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws from switchModel on every resume. Polling restarts only if the second tab is
     * current, because onPause always stops it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateStatusViews();
        updateTimers();
        if (currentTab == secondTab) {
            startPolling();
        }

        // A virtual device returns here. A missing device closes the screen. Only a real device
        // gets the title reset.
        if (device != null && device.isVirtualDevice()) {
            return;
        }
        if (device == null) {
            finish();
            return;
        }
        navigationBar.setText("");
    }

    @Override
    protected void onPause() {
        stopPolling();
        super.onPause();
    }

    @Override
    protected void updateControls() {
    }

    /**
     * A channel 0 state of 1 means on: orange panel and status bar, with meter, info and icon
     * visible. Any other value gives the grey off look. A meter attribute of 1 then hides meter
     * and info even when on, so that check must stay after the on/off branch.
     */
    @Override
    protected void updateStatusViews() {
        if (switchModel.getSwitchStateByIndex(0) == 1) {
            layoutPanel.setBackgroundColor(getResources().getColor(R.color.color_orange_btn));
            setStatusBarColorRes(R.color.color_orange_btn);
            tvMeterValue.setVisibility(View.VISIBLE);
            layoutInfo.setVisibility(View.VISIBLE);
            ivIcon.setVisibility(View.VISIBLE);
            ivBackground.setImageResource(R.mipmap.switch_single_background_on);
        } else {
            layoutPanel.setBackgroundColor(getResources().getColor(R.color.color_gray_888888));
            setStatusBarColorRes(R.color.color_gray_888888);
            tvMeterValue.setVisibility(View.GONE);
            layoutInfo.setVisibility(View.GONE);
            ivIcon.setVisibility(View.GONE);
            ivBackground.setImageResource(R.mipmap.switch_single_background_off);
        }
        if (switchModel.getMeterAttr() == 1) {
            tvMeterValue.setVisibility(View.GONE);
            layoutInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the power reading divided by 1000 into digits. For example, 12345 gives 12.345, so
     * integerDigits is "0012" and fractionDigits is "0.35", and the digits shown are 0,0,1,2 then
     * 3,5.
     */
    @Override
    protected void updateTimers() {
        // Example: a current power of 2500 gives 2.5, so the integer string is "0002" and the
        // fraction string is "0.50". Characters 2 and 3 of the fraction string are the two digits
        // after "0.", so the six views read 0,0,0,2 then 5,0.
        double scaledPower = switchModel.getCurrentPower() * 1.0 / 1000;
        String integerDigits = String.format("%04d", (int) (switchModel.getCurrentPower() * 1.0 / 1000));
        String fractionDigits = String.format("%.2f", scaledPower - (int) (switchModel.getCurrentPower() * 1.0 / 1000));
        tvSubtitle.setText(integerDigits.charAt(0) + "");
        tvExtra.setText(integerDigits.charAt(1) + "");
        tvStatus.setText(integerDigits.charAt(2) + "");
        tvPower.setText(integerDigits.charAt(3) + "");
        tvVoltage.setText(fractionDigits.charAt(2) + "");
        tvCurrent.setText(fractionDigits.charAt(3) + "");
    }

    /**
     * Only OgeSwitchModel reports whose device ID equals switchModel's are applied, and all others
     * are ignored. The report states are parsed into switchModel in place, then both the status
     * views and the digit readout are redrawn.
     */
    @Override
    public void onDeviceUpdated(OgeCommonDeviceModel model) {
        if (model != null && model instanceof OgeSwitchModel) {
            if (model.getDeviceID() != switchModel.getDeviceID()) {
                return;
            }
            switchModel.parse0402_01Report(model.getReportStates());
            updateStatusViews();
            updateTimers();
        }
    }

    /**
     * Tab taps change the visible layout and start or stop polling. startPolling does nothing when
     * a timer already exists, so repeated taps on the second tab do not stack timers.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_icon:
                toggleSwitch();
                break;
            case R.id.tv_one:
                setTab(firstTab);
                stopPolling();
                break;
            case R.id.tv_two:
                setTab(secondTab);
                startPolling();
                break;
        }
    }

    /**
     * Virtual devices flip the state locally and redraw without a request. Otherwise the state
     * changes only in the success callback: when the response data is true, the request tag is
     * read as the new state, where 1 counts as on.
     */
    protected void toggleSwitch() {
        if (device.isVirtualDevice()) {
            switchModel.setSwitchState(!switchModel.isSwitchState());
            updateStatusViews();
            return;
        }
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                if (((boolean) response.getData()) == true) {
                    int status = (int) request.getTag();
                    switchModel.setSwitchState(status == 1);
                    updateStatusViews();
                }
            }
        };
        OgeSwitchModel toggled = switchModel.copy();
        toggled.setSwitchState(!switchModel.isSwitchState());
        DeviceManager.controlSwitch(switchModel, callback);
    }

    /**
     * Returns early when the tab is already current, so updateTabs runs only on a real change. The
     * method is synchronized on the activity while it updates currentTab.
     */
    public synchronized void setTab(int index) {
        if (currentTab == index) return;
        currentTab = index;
        updateTabs(currentTab);
    }

    /**
     * Index 1 highlights the left label and shows layoutHead. Any other value highlights the right
     * label and shows secondLayout, so exactly one of the two layouts is visible.
     */
    private void updateTabs(int index) {
        if (index == 1) {
            tvOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_left_white));
            tvTwo.setBackgroundDrawable(null);
            tvOne.setTextColor(getResources().getColor(R.color.color_orange_control));
            tvTwo.setTextColor(getResources().getColor(R.color.gray_949494));
            layoutHead.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.GONE);
        } else {
            tvOne.setBackgroundDrawable(null);
            tvTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_right_white));
            tvOne.setTextColor(getResources().getColor(R.color.gray_949494));
            tvTwo.setTextColor(getResources().getColor(R.color.color_orange_control));
            layoutHead.setVisibility(View.GONE);
            secondLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 下方列表内容类
     */
    static class MenuItem {
        String title;
        String content;
        /**
         * The activity class opened when the row is clicked; content is overwritten by
         * refreshStatus after each poll.
         */
        Class targetActivity;

        public MenuItem(String title, String content, Class targetActivity) {
            this.title = title;
            this.content = content;
            this.targetActivity = targetActivity;
        }
    }

    /**
     * The first query runs immediately, with a delay of 0, and then every 6000 ms on the Timer's
     * own background thread.
     */
    private void startPolling() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    queryDeviceInfo();
                }
            }, 0, 6000);
        }
    }

    /**
     * A cancelled java.util.Timer cannot be rescheduled, so the reference is cleared and
     * startPolling then builds a fresh one.
     */
    private void stopPolling() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Requests five parameter ids in one readParams call. The callback then looks up each value in
     * the returned map by id.
     */
    private void queryDeviceInfo() {
        Integer[] ids = new Integer[5];
        ids[0] = 0x0C0D;
        ids[1] = 0x0C0E;
        ids[2] = 0x0C0F;
        ids[3] = 0x0601;
        ids[4] = 0x0801;
        DeviceManager.readParams(device, Arrays.asList(ids), new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                try {
                    Map<Integer, byte[]> maps = (Map<Integer, byte[]>) response.getData();
                    for (Map.Entry<Integer, byte[]> entry : maps.entrySet()) {
                        new StringBuilder().append("Key=")
                                .append(Integer.toHexString(entry.getKey()))
                                .append(" value=")
                                .append(Arrays.toString(entry.getValue()));
                    }
                    // 3085, 3086 and 2049 are the decimal forms of 0x0C0D, 0x0C0E and 0x0801 from
                    // the request list. The 0x0C0D bytes go through ByteUtils.bytesToShort for the
                    // signal, and the first byte of 0x0C0E gives the client count.
                    byte[] bytes = (byte[]) maps.get(3085);
                    int signal = ByteUtils.bytesToShort(bytes);
                    int clientNum = ((byte[]) maps.get(3086))[0];
                    int connectRouter = 0;
                    // This inner try means a missing 0x0C0F value leaves connectRouter at 0, which
                    // is read as not connected, instead of abandoning the whole update.
                    try {
                        connectRouter = ((byte[]) maps.get(0x0C0F))[0];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both names are decoded with AppConstant.DEFAULT_CODE_TYPE. A missing value
                    // or a failed decode jumps to the outer catch and skips refreshStatus.
                    String ssid = new String((byte[]) maps.get(2049), AppConstant.DEFAULT_CODE_TYPE);
                    String routerName = new String((byte[]) maps.get(0x0601), AppConstant.DEFAULT_CODE_TYPE);
                    switchModel.setDeviceApSsid(ssid);
                    switchModel.setRouterSsid(routerName);
                    switchModel.setClientNum((byte) clientNum);
                    switchModel.setExactSignal((short) signal);
                    switchModel.setConnectRouter(connectRouter == 1 ? true : false);
                    refreshStatus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These two calls sit outside the try, so they run after every successful response
                // even when parsing failed.
                device.update(device.getId());
                adapter.notifyDataSetChanged();
            }


        });
    }

    /**
     * Writes the polled values into the menu rows by index (0 SSID, 1 router, 2 client count) and
     * refreshes the list, then fills the header. When connected, it shows the status plus a signal
     * line from switchModel's string resource and the router name. When not connected, it shows
     * the disconnected status and an empty router name. The signal icon follows the same flag.
     */
    private void refreshStatus() {
        (datas.get(0)).content = getString(R.string.current) +
                switchModel.getDeviceApSsid();
        (datas.get(1)).content = getString(R.string.router) + switchModel.getRouterSsid();
        (datas.get(2)).content = String.format(getString(R.string.current_), switchModel.getClientNum());
        adapter.notifyDataSetChanged();
        String connectStatus;
        if (switchModel.isConnectRouter()) {
            connectStatus = String.format(getString(R.string.current_status),
                    getString(R.string.connect));
            connectStatus += "\n" + getString(switchModel.getSignalStringResId());
            tvConnectStatus.setText(connectStatus);
            String connectRouterStatus = String.format(getString(R.string.connect_router), (switchModel.getRouterSsid()));
            tvConnectRouter.setText(connectRouterStatus);
        } else {
            connectStatus = String.format(getString(R.string.current_status),
                    getString(R.string.disconnect));
            tvConnectStatus.setText(connectStatus);
            String connectRouterStatus = String.format(getString(R.string.connect_router), "");
            tvConnectRouter.setText(connectRouterStatus);
        }
        if (switchModel.isConnectRouter()) {
            ivIconSignal.setImageResource(R.mipmap.repeat_connect_router_on);
        } else {
            ivIconSignal.setImageResource(R.mipmap.repeat_connect_router_off);

        }
    }
}
