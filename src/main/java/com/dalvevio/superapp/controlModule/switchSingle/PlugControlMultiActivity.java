/*
 * Drives a screen for a plug with several sub-channels. It shows a grid with one cell per
 * sub-channel, a master toggle on channel 0, a status panel and a digit-by-digit power readout.
 * Every tap goes through toggleChannel. For a virtual device it edits switchModel at once; for a
 * real one it sends a command and edits the model only when the device confirms. Channel 0 and the
 * sub-channels are kept in step: toggling 0 copies its state to the sub-channels, and toggling any
 * other channel sets 0 on exactly when some sub-channel is on. onResume also asks the device for
 * its branch names, and deviceCallback copies them onto the grid labels by position.
 */
package com.dalvevio.superapp.controlModule.switchSingle;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeSwitchReviseModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceModule.ir.MenuItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class PlugControlMultiActivity extends BasePlugControlActivity {
    RecyclerView recyclerView2;
    private CommonAdapter adapter;
    ResponseCallback deviceCallback;
    /**
     * Last list of branch names from queryBranchNames; entry i names grid cell i.
     */
    private List reviseModels = new ArrayList();
    /**
     * One MenuItem per sub-channel; item i stands for channel i + 1.
     */
    private List channelItems;

    /**
     * Channel 0 is the master switch, and channels 1 and up are the sub-channels shown in the
     * grid.
     */
    private void toggleChannel(final int channel) {
        if (device.isVirtualDevice()) {
            // 虚拟设备直接更新本地数据
            switchModel.setSwitchStateByIndex(channel, switchModel.getSwitchStateByIndex(channel) == 0 ? 1 : 0);
            if (channel == 0) {

                // The loop runs from 0 through getMutilSwitchAttr inclusive, so with 4
                // sub-channels indices 0 to 4 all take the master's new state.
                for (int i = 0; i <= switchModel.getMutilSwitchAttr(); i++) {
                    switchModel.setSwitchStateByIndex(i, switchModel.getSwitchStateByIndex(channel));
                }
            } else {
                // After a single sub-channel changes, the master reads 1 if any sub-channel is on,
                // else 0.
                switchModel.setSwitchStateByIndex(0, hasOtherChannelOn() ? 1 : 0);
            }
            updateStatusViews();
            updateControls();
            return;
        }
        ResponseCallback cmdCallback = new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                // Local state changes only after the device confirms. The requested state comes
                // back from request.getTag(), so a failed reply leaves the screen as it was.
                boolean success = (boolean) response.getResult();
                if (success) {
                    int state = (int) request.getTag();
                    switchModel.setSwitchStateByIndex(channel, state);
                    if (channel == 0) {
                        switchModel.setAllSwitchState(state);
                    } else {
                        switchModel.setSwitchStateByIndex(0, hasOtherChannelOn() ? 1 : 0);
                    }

                    updateStatusViews();
                    updateControls();
                }
            }
        };
        // Online state 2 is handled as offline: only a toast is shown, no command is sent and no
        // state changes.
        if (switchModel.getOnLineState() == 2) {
            Toast.makeText(this, switchModel.getDeviceName() + " " + getString(R.string.offline_text), Toast.LENGTH_SHORT).show();
        } else {
            DeviceManager.toggleSwitch(switchModel, cmdCallback, channel);
        }
    }

    private boolean hasOtherChannelOn() {
        boolean result = false;
        try {
            // Index 0 is the master, so the scan starts at 1 and stops at the first entry equal to
            // 1. For example, data {0,0,1,0} gives true. Any exception while reading, such as null
            // data, gives false.
            for (int i = 1; i < switchModel.getSwitchData().length; i++) {
                if (switchModel.getSwitchData()[i] == 1) {
                    result = true;
                    new StringBuilder().append(" i == ").append(i).append("    ").append(switchModel.getSwitchData()[i]);
                    break;
                }
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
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

    @Override
    protected void initViews() {
        super.initViews();

        // The channel count comes from the touchSwitch extra and falls back to the model's
        // getMutilSwitchAttr.
        int size = getIntent().getIntExtra("touchSwitch", switchModel.getMutilSwitchAttr());
        channelItems = MenuItem.buildNumberedItems(this, size);
        adapter = new CommonAdapter<MenuItem>(this, R.layout.recyle_switch_multi_item, channelItems) {
            @Override
            protected void convert(ViewHolder holder, MenuItem item, final int position) {
                holder.setText(R.id.tvControlItem, item.getName());
                // A checked item shows the drawable id held in getBadgeCount; an unchecked one
                // shows its normal icon.
                holder.setImageResource(R.id.ivControlItem, item.getChecked() ? item.getBadgeCount() : item.getIconRes());
                holder.setOnClickListener(R.id.switchMulti, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cell position p toggles channel p + 1. Only positions 0 to 3 are mapped,
                        // so a tap on any later cell does nothing.
                        switch (position) {
                            case 0:
                                toggleChannel(1);
                                break;
                            case 1:
                                toggleChannel(2);
                                break;
                            case 2:
                                toggleChannel(3);
                                break;
                            case 3:
                                toggleChannel(4);
                                break;
                        }
                    }
                });
            }
        };
        // One column per item keeps all channel cells on a single row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, channelItems.size());
        recyclerView2.setLayoutManager(layoutManager);
        recyclerView2.setAdapter(adapter);

        this.deviceCallback = new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                try {
                    // Names are matched to cells by index. If the reply has fewer names than
                    // cells, get throws, the loop stops and the catch skips notifyDataSetChanged,
                    // so items already renamed appear only on the next refresh.
                    reviseModels = (List) response.getResult();
                    List dataList = adapter.getDatas();
                    for (int i = 0; i < dataList.size(); i++) {
                        MenuItem openSwitchItem = (MenuItem) dataList.get(i);
                        String deviceName = ((OgeSwitchReviseModel) reviseModels.get(i)).getApplianceName();
                        openSwitchItem.setName(deviceName);
                    }
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnAllOff) {
            // btnAllOff toggles channel 0, the master, and toggleChannel then spreads that state
            // to every sub-channel.
            toggleChannel(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView. bindViews has to run before
        // initViews, which uses recyclerView2.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupStatusBar();
        setContentView(R.layout.activity_plug_control_multi);
        bindViews();
        bindClickListeners();

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        // A failure in registration or setup is only printed, which leaves the screen partly set
        // up.
        try {
            EventBus.getDefault().register(this);
            initViews();
            setupStatusListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The views are redrawn from the current model first, so the cached state shows before any
        // reply arrives.
        updateStatusViews();
        updateTimers();
        updateControls();
        // A virtual device gets no title and no branch-name request.
        if (device.isVirtualDevice()) {
            return;
        }
        if (device == null) {
            finish();
            return;
        }
        navigationBar.setText(device.getDeviceName());

        // The reply lands in deviceCallback, which initViews creates, so initViews must already
        // have run.
        DeviceManager.queryBranchNames(device.getDeviceID(), deviceCallback);

    }

    @Override
    protected void updateStatusViews() {
        // The master channel's state alone decides the panel colour and whether the meter parts
        // show.
        if (switchModel.getSwitchStateByIndex(0) == 1) {
            layoutPanel.setBackgroundColor(getResources().getColor(R.color.Green));
            tvMeterValue.setVisibility(View.VISIBLE);
            layoutInfo.setVisibility(View.VISIBLE);
            ivIcon.setVisibility(View.VISIBLE);
            ivBackground.setImageResource(R.drawable.plug_switch_white_off);
        } else {
            layoutPanel.setBackgroundColor(getResources().getColor(R.color.BlueYellow));
            tvMeterValue.setVisibility(View.INVISIBLE);
            layoutInfo.setVisibility(View.INVISIBLE);
            ivIcon.setVisibility(View.INVISIBLE);
            ivBackground.setImageResource(R.drawable.plug_switch_green_off);
        }
        // When meter attr is 1, the meter value and info area are hidden whatever the switch
        // state.
        if (switchModel.getMeterAttr() == 1) {
            tvMeterValue.setVisibility(View.GONE);
            layoutInfo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateTimers() {
        // The power is divided by 1000. For example, 12340 becomes 12.34, integerDigits becomes
        // "0012" (digits 0, 0, 1, 2 across four views) and fractionDigits becomes "0.34".
        double scaledPower = switchModel.getCurrentPower() * 1.0 / 1000 * 1.0;
        String integerDigits = String.format("%04d", (int) (switchModel.getCurrentPower() * 1.0 / 1000 * 1.0));

        String fractionDigits = String.format("%.2f", scaledPower - (int) (switchModel.getCurrentPower() * 1.0 / 1000 * 1.0));
        tvSubtitle.setText(integerDigits.charAt(0) + "");
        tvExtra.setText(integerDigits.charAt(1) + "");
        tvStatus.setText(integerDigits.charAt(2) + "");
        tvPower.setText(integerDigits.charAt(3) + "");
        // Characters 2 and 3 of the "%.2f" fraction are its two decimal digits, following the
        // leading "0" and separator.
        tvVoltage.setText(fractionDigits.charAt(2) + "");
        tvCurrent.setText(fractionDigits.charAt(3) + "");
    }

    @Override
    protected void updateControls() {
        // Item i reflects channel i + 1, matching the tap mapping in the adapter.
        for (int i = 0; i < channelItems.size(); i++) {
            MenuItem menuItem = ((MenuItem) channelItems.get(i));
            boolean enable = (switchModel.getSwitchStateByIndex(i + 1) == 1);
            menuItem.setChecked(enable);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onDeviceUpdated(OgeCommonDeviceModel deviceModel) {
        if (deviceModel != null) {
            if (deviceModel instanceof OgeSwitchModel) {
                long id = deviceModel.getDeviceID();
                // Only reports for this same switch are used, and they are parsed into this
                // screen's own switchModel rather than replacing it.
                if (id == switchModel.getDeviceID()) {
                    OgeSwitchModel model = (OgeSwitchModel) deviceModel;
                    switchModel.parse0402_01Report(model.getReportStates());

                    updateStatusViews();
                    updateTimers();
                    updateControls();
                }
            }
        }
    }

    private void bindViews() {

        recyclerView2 = findViewById(R.id.recyclerView2);

    }

    private void bindClickListeners() {
        // The click is routed through onViewClick to onClick, which picks the action by view id.
        findViewById(R.id.btnAllOff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
    }

    public void onViewClick(View view) {

        onClick(view);

    }
}
