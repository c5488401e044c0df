/*
 * Drives one light panel device from a single screen: an on/off switch, a power reading, a 1–100
 * percent slider with a floating bubble label, and a grid of menu entries that open other screens.
 * Switch taps and slider releases send a modified copy of the model through
 * DeviceManager.controlLightPanel, and the model's refresh flag is held while a command is in
 * flight. Device status arrives both through onDeviceUpdated and through the TCP listener built in
 * initTcpListener. Each report is skipped while refresh is set, merged into the model, then posted
 * to uiHandler to redraw and broadcast on EventBus under TAG. Demo devices change state locally
 * without sending.
 */
package com.dalvevio.superapp.controlModule.lightPanel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeLightPanelModel;
import com.dalvevio.service.DeviceTcpConnectService;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.deviceModule.ir.MenuItem;
import com.dalvevio.superapp.view.TextMoveLayout;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.util.DisplayUtils;

import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class LightPanelControlActivity extends BaseControlActivity {
    private static final String TAG = "LightPanelControlActivity";

    NavigationBar navBar;// 导航条
    TextView offlineText;// 设备离线提示
    ImageView switchImage;// 开关按钮
    RecyclerView recycler; //菜单列表
    TextView powerText;//功率显示
    TextView stateText;//开关状态显示

    private SeekBar temperatureBar;
    protected List<MenuItem> devices;//菜单项列表
    protected CommonAdapter adapter;//菜单适配器
    /**
     * Holds the same object as the inherited device, cast in onCreate, so state written through
     * either reference is seen by both.
     */
    protected OgeLightPanelModel model;//当前控制设备

    /**
     * Set by the recycler's scroll listener: true while the menu list is dragging or settling.
     */
    private boolean scrolling = false;//列表是否在滑动
    /**
     * Time in milliseconds of the last slider send or accepted command; onDeviceUpdated ignores
     * reports that arrive within 2000 ms of it.
     */
    private long lastSendTime = 0;//上次发送指令时间

    private TextMoveLayout bubbleLayout;// 气泡Layout：含跟随bar移动的气泡
    /**
     * Left margin of the first icon in the bar icon row, read once by readBarMargin and added to
     * the bubble's x position.
     */
    private int barLeftMargin;// bar的margin值
    private int screenWidth;// 屏幕宽度
    /**
     * Created on the first layoutBubble call and reused afterwards only to measure the bubble text
     * width.
     */
    private TextPaint textPaint;

    private final View.OnClickListener rightClickListener = view -> onSettingsClick(view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_light_screen);
        initViews();// 初始化view
        bindClicks();
        // If device is not a light panel model, or is null, the exception is printed and neither
        // the content nor the TCP listener is set up; onResume then finishes the screen when
        // device is null.
        try {
            model = (OgeLightPanelModel) device;
            setupContent();
            initTcpListener();// 绑定监听器
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a device there is nothing to control, so the screen closes before any view
        // refresh touches the model.
        if (device == null) {
            finish();
            return;
        }
        refreshUi();
        // Demo devices keep their fixed name.
        if (device.isVirtualDevice()) {
            return;
        }
        navBar.setText(device.getDeviceName());
    }


    /* UDP *****************************************************************************************/
    @Override
    public void onDeviceUpdated(OgeCommonDeviceModel t) {
        // A pending command owns the state, so reports are dropped until its callback clears the
        // flag.
        if (model.isRefresh()) {
            return;
        }
        if (!(t instanceof OgeLightPanelModel)) {
            return;
        }
        // 判断是否是这个设备的上报
        if (t.getDeviceID() != model.getDeviceID()) {
            return;
        }
        //上次发送指令两秒内不刷新
        long now = System.currentTimeMillis();
        // Example: a command accepted at 10000 ms makes a report at 11500 ms (1500 ≤ 2000)
        // ignored, while one at 12100 ms is parsed into the model.
        if (t.getDeviceID() == model.getDeviceID() && now - lastSendTime > 2000
                && !model.isRefresh()) {
            model.parse0402_01Report((OgeLightPanelModel) t);
            new StringBuilder().append("udp名字:").append(model.getDeviceName()).append(model.getCurrentTemperature());
            // View work is posted through uiHandler instead of running in this callback.
            uiHandler.post(
                    () -> notifyModelChanged()
            );
        }
    }

    /**
     * Redraws from the model and publishes it on EventBus tagged TAG, so subscribers to that tag
     * can update.
     */
    private void notifyModelChanged() {
        refreshUi();
        EventBus.getDefault().post(model, TAG);
    }

    /**
     * Starts the menu item's target screen and hands it the current device under the same extra
     * key the settings screen uses.
     */
    protected void openDeviceDetail(MenuItem menuItem) {
        Class<?> targetActivity = menuItem.getTargetActivity();
        Intent intent = new Intent(
                this,
                targetActivity
        );
        intent.putExtra("OgeCommonDeviceModel", device);
        startActivity(intent);
    }

    private void onSwitchClick(View view) {
        toggleSwitch(0);
    }

    /**
     * 切换开关，发送数据
     */
    private void toggleSwitch(int toggleTemperature) {

        // Demo devices only change locally: 0 flips the switch, any other value forces it on;
        // nothing is sent.
        if (device.isVirtualDevice()) {
            if (toggleTemperature == 0) {
                boolean switchState = device.isSwitchState();
                device.setSwitchState(!switchState);
            } else {
                device.setSwitchState(true);
            }
            refreshUi();
            return;
        }

        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                // The result is cast to Boolean; a false result leaves the model as it was, apart
                // from clearing refresh.
                boolean accepted = (Boolean) response.getResult();
                model.setRefresh(false);
                switchImage.setEnabled(true);
                if (accepted) {
                    // requestInfo.getTag() holds the switch value the device accepted; 1 means on,
                    // anything else off.
                    int change = (Integer) requestInfo.getTag();
                    model.setSwitchState(change == 1);
                    refreshUi();
                    // Stamping the time here makes the next two seconds of UDP reports ignored, so
                    // a report sent before the change cannot revert the new switch state.
                    lastSendTime = System.currentTimeMillis();
                    syncDeviceTime();
                }
            }

            @Override
            public void after(RequestInfo requestInfo) {
                model.setRefresh(false);
                switchImage.setEnabled(true);
            }
        };

        // The command is a copy, so the model keeps its state until the device accepts. With 0,
        // the switch is inverted and the level zeroed; for example, on at 60 becomes off at 0. Any
        // other argument sends the copy unchanged.
        OgeLightPanelModel command = model.copy();
        if (toggleTemperature == 0) {
            command.setSwitchState(!model.isSwitchState());
            if (command.getCurrentTemperature() != 0) {
                command.setCurrentTemperature(0);
            }
        }
        // The refresh flag and disabled switch block repeat taps and incoming reports until the
        // callback runs; after() resets them on success, error and timeout alike.
        model.setRefresh(true);
        switchImage.setEnabled(false);
        DeviceManager.controlLightPanel(command, responseCallback);
    }

    // ui  *************************************************************************************************/

    private void refreshViews() {
        // Picks the image and label from the switch state, then shows power divided by 1000 with
        // two decimals, for example 1534 → "1.53".
        if (model.isSwitchState()) {
            switchImage.setImageResource(R.drawable.curtain_open);
            stateText.setText("on");
        } else {
            switchImage.setImageResource(R.drawable.curtain_close);
            stateText.setText("off");
        }
        powerText.setText(String.format("%.2f", model.getCurrentPower() * 1.0 / 1000.0));
    }

    /**
     * Places the bubble over the thumb: drawable width × progress / max, computed in int
     * arithmetic, minus half the text width, plus barLeftMargin passed through
     * DisplayUtils.pxToDp. Example: width 600, progress 50, max 100 gives 300; a 20-pixel text
     * gives 290 before the margin term. Vertical bounds are fixed at 20–80.
     */
    private void layoutBubble(SeekBar seekBar, TextView textView) {
        if (textPaint == null) {
            textPaint = new TextPaint();
        }
        float measureTextLength = textPaint
                .measureText(textView.getText().toString().trim());
        int bubbleBarLeft = (int) (
                seekBar.getProgressDrawable().getBounds().width() * seekBar.getProgress() / seekBar
                        .getMax()
                        - measureTextLength / 2.0f + DisplayUtils
                        .pxToDp(this, barLeftMargin));
        textView.layout(bubbleBarLeft, 20, screenWidth, 80);
    }

    /**
     * The indicator must be the first child added, because initViews fetches it back with
     * getChildAt(0) to feed the slider listener. The pre-draw listener waits until the bar is laid
     * out, since drawable bounds are only known then. It removes itself so it runs once and
     * returns true so the frame still draws.
     */
    private void initBubble(SeekBar bar, TextMoveLayout addBubbleL) {
        //气泡布局
        TextView indicator = new TextView(this);
        indicator.setText("1%");
        indicator.setTextColor(getResources().getColor(R.color.warn_yellow));
        indicator.setTextSize(10.0f);
        addBubbleL.addView(indicator, new ViewGroup.LayoutParams(screenWidth, 50));
        indicator.layout(5, 20, screenWidth, 80);
        //监听SeekBar布局绘制完成事件
        bar.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // 布局完成，开始布局气泡
                        layoutBubble(bar, indicator);
                        // A 0 progress is shown as 1%, matching the minimum that commands send.
                        int progress = bar.getProgress() == 0 ? 1 : bar.getProgress();
                        indicator.setText(progress + "%");
                        bar.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
    }


    /**
     * Order matters: initBubble must add the bubble child before it is read back as child 0 and
     * handed to the seek listener.
     */
    private void initViews() {
        navBar = findViewById(R.id.navigation_bar);
        offlineText = findViewById(R.id.hint_text);
        switchImage = findViewById(R.id.top_switch);
        recycler = findViewById(R.id.recycler_view);
        powerText = findViewById(R.id.power_text);
        stateText = findViewById(R.id.power_state_text);

        RelativeLayout temperatureLayout = findViewById(R.id.temperature_layout);
        bubbleLayout = temperatureLayout.findViewById(R.id.temperature_bubble_layout);
        LinearLayout barIconLayout = temperatureLayout.findViewById(R.id.ll_bar_icon);
        temperatureBar = temperatureLayout.findViewById(R.id.temperature_bar);
        initBubble(temperatureBar, bubbleLayout);//初始化气泡样式
        readBarMargin(barIconLayout);
        TextView seekbarBubble = (TextView) bubbleLayout.getChildAt(0);
        temperatureBar.setOnSeekBarChangeListener(new TemperatureSeekListener(seekbarBubble, 0));
        temperatureBar.setMax(100);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * Reads child 0 of the icon row, so the row needs at least one child; LinearLayout children
     * carry margin layout params, which makes the cast hold.
     */
    private void readBarMargin(LinearLayout barIconLayout) {
        View oneIcon = barIconLayout.getChildAt(0);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) oneIcon.getLayoutParams();
        barLeftMargin = params.leftMargin;
    }

    private class TemperatureSeekListener implements SeekBar.OnSeekBarChangeListener {

        private TextView textView;
        private int mode;

        public TemperatureSeekListener(TextView textView,int mode) {
            this.textView = textView;
            this.mode = mode;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Keeps the label at 1% or more, matching what onStopTrackingTouch sends.
            if (seekBar.getProgress() == 0) {
                textView.setText("1%");
            } else {
                textView.setText(seekBar.getProgress() + "%");
            }
            layoutBubble(seekBar, textView);// 动态更新气泡位置
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // Sends only on release, not while dragging. Refresh blocks incoming reports, and
            // lastSendTime is stamped at send and again on acceptance. Unlike toggleSwitch, the
            // switch image stays enabled here.
            model.setRefresh(true);
            lastSendTime = System.currentTimeMillis();
            int progress = seekBar.getProgress() == 0 ? 1 : seekBar.getProgress();
            OgeLightPanelModel clone = model.copy();

            // Setting a level always turns the panel on; the level sent is the progress, with 0
            // raised to 1.
            if(!clone.isSwitchState()){
                clone.setSwitchState(true);
            }
            clone.setCurrentTemperature(progress);
            DeviceManager.controlLightPanel(clone, new ResponseCallback() {
                @Override
                public void success(RequestInfo requestInfo, ResponseInfo response) {
                    model.setRefresh(false);
                    boolean accepted = (Boolean) response.getResult();
                    // On acceptance only the switch state is stored. The redraw uses refreshViews,
                    // not syncSeekBar, so the slider stays where the user left it.
                    if (accepted) {
                        model.setSwitchState(true);
                        refreshViews();
                        syncDeviceTime();
                        lastSendTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void after(RequestInfo requestInfo) {
                    model.setRefresh(false);
                }
            });
        }
    }

    /**
     * Demo devices get a toast and never open settings.
     */
    private void onSettingsClick(View view) {
        if (device.isVirtualDevice()) {
            Toast.makeText(this, R.string.string_this_function_cannot_use_by_demo, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(currentActivity, DeviceSettingActivity.class);
        intent.putExtra("OgeCommonDeviceModel", device);
        startActivity(intent);
    }

    private void bindClicks() {
        switchImage.setOnClickListener(view -> onSwitchClick(view));
    }

    private void setupContent() {
        // When the device is off, the slider, power and state text keep their layout defaults
        // until a refresh.
        if (model.isSwitchState()) {
            temperatureBar.setProgress(model.getCurrentTemperature());
            powerText.setText(String.format("%.2f", model.getNowUsePower() * 1.0 / 1000.0));
            stateText.setText("on");
        }

        navBar.setOnNavBackListener(this::finish);
        navBar.setOnDrawableRightClickListener(rightClickListener);
        navBar.setText(device.getDeviceName());

        devices = MenuItem.buildLightPanelMenuItems(this);
        adapter = new CommonAdapter(this, R.layout.layout_curtain_device, devices) {

            @Override
            protected void convert(ViewHolder viewHolder, Object item, int position) {
                bindItem(viewHolder, (MenuItem) item, position);
            }

            protected void bindItem(ViewHolder holder, MenuItem data, int position) {

                holder.setText(R.id.menu_name, data.getName());
                holder.setImageResource(R.id.menu_icon, data.getIconRes());
                holder.setOnClickListener(R.id.imageView1, (v) -> {
                    openItem(position, v);
                });

            }

            // The position is the one captured when the row was bound, used to look the item up
            // again in the devices list.
            private void openItem(int position, View v) {
                MenuItem model = devices.get(position);
                openDeviceDetail(model);
            }
        };

        // A span count equal to the number of menu items lays all entries out in one row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, devices.size());
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int state = recyclerView.getScrollState();
                scrolling = state == RecyclerView.SCROLL_STATE_DRAGGING ||
                        state == RecyclerView.SCROLL_STATE_SETTLING;
            }
        });
        // An online state of 2 shows the offline hint; any other value hides it.
        if (model.getOnLineState() == 2) {
            offlineText.setVisibility(View.VISIBLE);
        } else {
            offlineText.setVisibility(View.GONE);
        }
    }

    public void refreshUi() {
        refreshViews();
        syncSeekBar();
    }
    /**
     * The slider follows the model only while the device is on and no command is pending; 0 is
     * shown as 1, and when off the slider is left as is.
     */
    public void syncSeekBar() {
        // 开启且未在发送指令时，跟随设备状态
        if (model.isSwitchState() && !model.isRefresh()) {
            int temperature = model.getCurrentTemperature() == 0 ? 1 : model.getCurrentTemperature();
            temperatureBar.setProgress(temperature);
        }
    }

    /*TCP 服务绑定、反馈监听器 ******************************************************************/
    protected void initTcpListener() {
        // On connection it first asks for the device's current status through syncDevice, then
        // registers the response handler that receives the reply.
        listener = new ServiceConnectionListener() {
            @Override
            public void onConnected() {
                syncDevice();
                tcpConnectService.setListener(
                        new DeviceTcpConnectService.ResponseListener() {
                            @Override
                            public void onResponse(Object o) {
                                Map data = (Map) o;
                                handleStatus(data);
                            }

                            // Each response map is expected to carry a "device_name" String and
                            // "status" bytes. They are parsed into the model and saved with
                            // update(getId()). Unlike the UDP path, there is no two-second window
                            // after a send; only the refresh flag gates it.
                            public void handleStatus(Map data) {
                                if (model.isRefresh()) {
                                    return;
                                }
                                String deviceName = (String) data.get("device_name");
                                byte[] statusData = (byte[]) data.get("status");
                                model.setDeviceName(deviceName);
                                model.parseWorkStatus(statusData);
                                model.update(model.getId());
                                new StringBuilder().append("tcp名字:").append(model.getDeviceName()).append(model.getCurrentTemperature());
                                //状态改变通知系统其他页面
                                uiHandler.post(
                                        () -> notifyUpdated()
                                );
                            }

                            private void notifyUpdated() {
                                refreshUi();
                                EventBus.getDefault().post(model, TAG);
                            }
                        });
            }

            @Override
            public void onDisconnected() {

            }
        };
    }

    @Override
    public void onDeviceOffline() {
        // The hint view is toggled directly; any exception is printed and ignored.
        try {
            offlineText.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeviceOnline() {
        try {
            offlineText.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
