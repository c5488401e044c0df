/*
 * Lets the user create or edit one scheduled on/off timing for the switch device passed in the
 * launching intent, and then send it, delete it or hand it back. onCreate finds the views, wires
 * the delete button, registers with EventBus and calls initData. initData reads the device and
 * timing extras, builds a default timing when none was passed, sets up the channel row and calls
 * bindTiming to fill the pickers, repeat days and power buttons. Every click changes the single
 * timing object in place and redraws its views. submitTiming then copies the picked time into it
 * and either returns it as a result or passes it to DeviceManager.handleTiming with
 * timingCallback.
 */
package com.dalvevio.superapp.controlModule.switchSingle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeSwitchTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.util3.ToastUtil;

import org.simple.eventbus.EventBus;

public class PlugAddTimingActivity extends BaseCompatActivity {
    NavigationBar navigationBar;
    TextView powerOnButton;
    TextView powerOffButton;
    TextView repeatText;
    TextView repeatDayView0;
    TextView repeatDayView1;
    TextView repeatDayView2;
    TextView repeatDayView3;
    TextView repeatDayView4;
    TextView repeatDayView5;
    TextView repeatDayView6;
    NumberPickerView hourPicker;
    NumberPickerView minutePicker;
    Button deleteButton;

    TextView channelView0;
    TextView channelView1;
    TextView channelView2;
    TextView channelView3;
    TextView channelView4;
    TextView channelView5;
    TextView channelView6;
    TextView channelView7;
    RelativeLayout multiTimingLayout;
    TextView[] channelViews;

    // Bit of each repeat day in the period byte
    private byte[] repeatMask = {(byte) 0x80, (byte) 0x02, (byte) 0x04, (byte) 0x08, (byte) 0x10, (byte) 0x20
            , (byte) 0x40};
    private int[] repeatTextIds = {R.string.weekly, R.string.monday, R.string.tuesday,
            R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday};

    // Inverted masks that clear a repeat day bit
    private byte[] repeatClearMask = {(byte) 0x7F, (byte) 0xFD, (byte) 0xFB, (byte) 0xF7, (byte) 0xEF, (byte) 0xDF
            , (byte) 0xBF};
    private OgeSwitchModel deviceModel;
    /**
     * The one timing being edited: channel, repeat-day and power clicks and submitTiming all
     * change this same object, and initData replaces it with a new OgeSwitchTiming when the intent
     * carries none.
     */
    OgeSwitchTiming timing;
    private TextView[] repeatDayViews = new TextView[7];
    /**
     * Highest channel index, from getMutilSwitchAttr. Channel views 0 to channelCount are shown
     * and wired, and view 0 stands for all channels. A value of 0 leaves multi-timing off.
     */
    private int channelCount;
    /**
     * Pattern HH gives the 24-hour hour, so a time of 21:05 yields 21 for the hour picker, and
     * minuteFormat yields 5 for the minute picker.
     */
    SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
    SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());
    RequestCallback timingCallback;
    /**
     * Stays false unless the device has channels and reports multi-timing support. While it is
     * false, channelViews is never built, so every channel loop checks this flag first.
     */
    private boolean multiTimingSupported = false;

    /**
     * Must run after findViews, since it writes to the views found there. It also has to build
     * channelViews before updateChannelSelection and fill repeatDayViews before bindTiming reads
     * them.
     */
    private void initData() {
        deviceModel = (OgeSwitchModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        timing = (OgeSwitchTiming) getIntent().getSerializableExtra("OgeCommonTiming");
        channelCount = deviceModel.getMutilSwitchAttr();
        if (channelCount != 0) {
            multiTimingSupported = deviceModel.isMutilTimingSupport();
            multiTimingLayout.setVisibility(multiTimingSupported ? View.VISIBLE : View.GONE);
            if (multiTimingSupported) {
                channelViews = new TextView[8];
                channelViews[0] = channelView0;
                channelViews[1] = channelView1;
                channelViews[2] = channelView2;
                channelViews[3] = channelView3;
                channelViews[4] = channelView4;
                channelViews[5] = channelView5;
                channelViews[6] = channelView6;
                channelViews[7] = channelView7;
                for (int i = 0; i < channelViews.length; i++) {
                    // With channelCount 2, views 0 to 2 stay visible, views 3 to 6 become
                    // INVISIBLE so the row keeps its spacing, and view 7 is GONE.
                    if (i > channelCount) {
                        channelViews[i].setVisibility(i == 7 ? View.GONE : View.INVISIBLE);
                    }
                }
            }
        }

        // No timing in the intent means a new one: enabled, all channels (serial 0), power on, no
        // repeat days, and tied to this device and the current user. Delete is hidden because
        // there is nothing to remove yet.
        if (timing == null) {
            navigationBar.setText(getString(R.string.new_time));
            timing = new OgeSwitchTiming();
            timing.setEnabled(1);
            timing.setSwitchSerial(0);
            timing.setSwitchState(1);
            timing.setPeriod((byte) 0);
            timing.setDeviceId(deviceModel.getDeviceID());
            timing.setLastModifyUser(DeviceManager.getInstance().getUserId());
            deleteButton.setVisibility(View.GONE);
        } else {
            navigationBar.setText(getString(R.string.edit_time));
            deleteButton.setVisibility(View.VISIBLE);
        }
        // Runs only once timing is non-null, because it reads the switch serial.
        updateChannelSelection();
        if (multiTimingSupported) {
            for (int i = 0; i <= channelCount; i++) {
                final int channelIndex = i;
                channelViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the selected channel again clears the choice to -1, which
                        // submitTiming rejects. Tapping another channel replaces it, so only one
                        // serial is stored at a time, and 0 means all channels.
                        if (PlugAddTimingActivity.this.timing.getSwitchSerial() == channelIndex) {
                            PlugAddTimingActivity.this.timing.setSwitchSerial(-1);
                        } else {
                            PlugAddTimingActivity.this.timing.setSwitchSerial(channelIndex);
                        }
                        PlugAddTimingActivity.this.updateChannelSelection();
                    }
                });
            }
        }
        // Filled before bindTiming, which sets selection and click listeners through this array.
        repeatDayViews[0] = repeatDayView0;
        repeatDayViews[1] = repeatDayView1;
        repeatDayViews[2] = repeatDayView2;
        repeatDayViews[3] = repeatDayView3;
        repeatDayViews[4] = repeatDayView4;
        repeatDayViews[5] = repeatDayView5;
        repeatDayViews[6] = repeatDayView6;
        bindTiming(timing);
        // Built after bindTiming, but it is only used from submitTiming, which runs on a later
        // click.
        timingCallback = new ResponseCallback() {
            @Override
            public void before(RequestInfo requestInfo) {
                super.before(requestInfo);
                // The progress dialog opened here is closed in after.
                showProgressDialogRes(R.string.valuation_model_calculation_loading);
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                // The result is cast to an ArrayList and posted under this EventBus tag, and then
                // the screen closes.
                ArrayList data = (ArrayList) response.getResult();
                EventBus.getDefault().post(data, "PLUG_EVENT_TAG_0x0402_0x02");
                finish();
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                ToastUtil.showToast(R.string.time_out);
            }

            @Override
            public void after(RequestInfo requestInfo) {
                dismissProgressDialog();
            }
        };
    }

    /**
     * Must run before bindDeleteButton and initData, which use these fields. Channel view 0 is the
     * all-channels view.
     */
    private void findViews() {
        navigationBar = (NavigationBar) findViewById(R.id.base_nav_btn);
        powerOnButton = (TextView) findViewById(R.id.btn_power_on);
        powerOffButton = (TextView) findViewById(R.id.btn_power_off);
        repeatText = (TextView) findViewById(R.id.tv_repeat);
        repeatDayView0 = (TextView) findViewById(R.id.tv_weekly);
        repeatDayView1 = (TextView) findViewById(R.id.tv_monday);
        repeatDayView2 = (TextView) findViewById(R.id.tv_tuesday);
        repeatDayView3 = (TextView) findViewById(R.id.tv_wednesday);
        repeatDayView4 = (TextView) findViewById(R.id.tv_thursday);
        repeatDayView5 = (TextView) findViewById(R.id.tv_friday);
        repeatDayView6 = (TextView) findViewById(R.id.tv_saturday);
        hourPicker = (NumberPickerView) findViewById(R.id.wc_hour_timing);
        minutePicker = (NumberPickerView) findViewById(R.id.wc_minute_timing);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        channelView0 = (TextView) findViewById(R.id.tv_all);
        channelView1 = (TextView) findViewById(R.id.tv_1);
        channelView2 = (TextView) findViewById(R.id.tv_2);
        channelView3 = (TextView) findViewById(R.id.tv_3);
        channelView4 = (TextView) findViewById(R.id.tv_4);
        channelView5 = (TextView) findViewById(R.id.tv_5);
        channelView6 = (TextView) findViewById(R.id.tv_6);
        channelView7 = (TextView) findViewById(R.id.tv_7);
        multiTimingLayout = (RelativeLayout) findViewById(R.id.multi_channel_timing_layout);
    }

    /**
     * Selects each day view whose mask bit is set in the repeat byte. For example, a byte of 0x06
     * selects Monday (0x02) and Tuesday (0x04). The label then appends the summary from
     * getRepeatString.
     */
    private void showRepeatDays(OgeCommonTiming timing) {
        for (int i = 0; i < repeatDayViews.length; i++) {
            if ((timing.getRepeatByte() & repeatMask[i]) == repeatMask[i]) {
                repeatDayViews[i].setSelected(true);
            } else {
                repeatDayViews[i].setSelected(false);
            }
        }
        repeatText.setText(getString(R.string.repeat) + timing.getRepeatString(repeatDayView0));
    }

    /**
     * Execute times below 1000 are treated as unset, so the pickers start at the current clock
     * time; otherwise they show the stored time. The listeners capture switchTiming, the same
     * object as the timing field, so clicks edit it directly.
     */
    private void bindTiming(final OgeSwitchTiming switchTiming) {
        if (switchTiming.getExecuteTime() < 1000) {
            Date date = new Date();
            int hour = Integer.parseInt(hourFormat.format(date));
            int minute = Integer.parseInt(minuteFormat.format(date));
            hourPicker.setPickedIndexRelativeToRaw(hour);
            minutePicker.setPickedIndexRelativeToRaw(minute);

        } else {
            Date date = switchTiming.getExecuteTimeDate();
            int hour = Integer.parseInt(hourFormat.format(date));
            int minute = Integer.parseInt(minuteFormat.format(date));
            hourPicker.setPickedIndexRelativeToRaw(hour);
            minutePicker.setPickedIndexRelativeToRaw(minute);
        }
        showRepeatDays(switchTiming);
        powerOnButton.setSelected(switchTiming.getSwitchState() == 1);
        powerOffButton.setSelected(switchTiming.getSwitchState() != 1);
        for (int i = 0; i < repeatDayViews.length; i++) {
            final int repeatIndex = i;
            repeatDayViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles one day bit. If it is set, AND with the inverse mask clears it (0x06
                    // & 0xFD = 0x04); if it is clear, OR sets it (0x04 | 0x02 = 0x06).
                    if ((switchTiming.getRepeatByte() & repeatMask[repeatIndex]) == repeatMask[repeatIndex]) {
                        switchTiming.setPeriod((byte) (switchTiming.getRepeatByte() & repeatClearMask[repeatIndex]));
                    } else {
                        switchTiming.setPeriod((byte) (switchTiming.getRepeatByte() | (repeatMask[repeatIndex])));
                    }
                    showRepeatDays(switchTiming);
                }
            });
        }
        powerOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switch state 1 means on and any other value means off, which matches how the two
                // buttons are highlighted.
                switchTiming.setSwitchState(1);
                powerOnButton.setSelected(switchTiming.getSwitchState() == 1);
                powerOffButton.setSelected(switchTiming.getSwitchState() != 1);
            }
        });
        powerOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTiming.setSwitchState(0);
                powerOnButton.setSelected(switchTiming.getSwitchState() == 1);
                powerOffButton.setSelected(switchTiming.getSwitchState() != 1);
            }
        });
        // The bar's right icon submits, while back finishes without sending, which drops the
        // edits.
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTiming();
            }
        });
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });
    }

    /**
     * The picked time is written before validation, so a rejected submit still leaves the new time
     * on timing.
     */
    private void submitTiming() {
        // A period of 0, meaning no repeat days, takes its date from timeToDateNextDay; a
        // repeating timing takes it from timeToDate.
        if (timing.getPeriod() == 0) {
            timing.setExecuteTime(OgeCommonTiming.timeToDateNextDay(hourPicker.getValue(), minutePicker.getValue()));
        } else {
            timing.setExecuteTime(OgeCommonTiming.timeToDate(hourPicker.getValue(), minutePicker.getValue()));
        }
        if (timing.getSwitchSerial() < 0) {
            Toast.makeText(PlugAddTimingActivity.this, R.string.ON_OFF_is_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // A virtual device gets no request. The timing goes back to the caller in the launching
        // intent, under the same extra key, with RESULT_OK.
        if (deviceModel.isVirtualDevice()) {
            Intent data = getIntent();
            data.putExtra("OgeCommonTiming", timing);
            setResult(Activity.RESULT_OK, data);
            finish();
            return;
        }
        // Serial -1 sends action code 0 and any other serial sends code 2. deleteTiming uses code
        // 1 with the same call.
        if (timing.getSerial() == -1) {
            DeviceManager.handleTiming(deviceModel, 0, timing, timingCallback);
        } else {
            DeviceManager.handleTiming(deviceModel, 2, timing, timingCallback);
        }
    }

    /**
     * Redraws the channel row from the switch serial. A value of -1 clears views 0 to
     * channelCount, 0 selects the all view and paints every channel blue, and any other value n
     * selects only view n over plain channel backgrounds.
     */
    private void updateChannelSelection() {
        if (multiTimingSupported) {
            if (timing.getSwitchSerial() < 0) {
                for (int i = 0; i <= channelCount; i++) {
                    channelViews[i].setBackgroundResource(R.drawable.bg_transparent);
                    channelViews[i].setSelected(false);
                }
            } else if (timing.getSwitchSerial() == 0) {
                channelView0.setSelected(true);
                for (int i = 1; i <= channelCount; i++) {
                    channelViews[i].setBackgroundResource(R.drawable.bg_timing_channel_blue);
                    channelViews[i].setSelected(true);
                }
            } else {
                for (int i = 1; i <= channelCount; i++) {
                    channelViews[i].setBackgroundResource(R.drawable.bg_transparent);
                    channelViews[i].setSelected(false);
                }
                channelViews[timing.getSwitchSerial()].setSelected(true);
                channelView0.setSelected(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBar(R.layout.plug_activity_add_timing);
        findViews();
        bindDeleteButton();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Registered before initData runs and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void bindDeleteButton() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTiming();
            }
        });
    }

    /**
     * Sends action code 1 for the current timing. Success shows a toast and closes the screen,
     * while error and timeout only show a toast and leave the screen open.
     */
    public void deleteTiming() {
        DeviceManager.handleTiming(deviceModel, 1, timing,
                new ResponseCallback() {
                    @Override
                    public void error(RequestInfo requestInfo, ResponseInfo response) {
                        super.error(requestInfo, response);
                        Toast.makeText(currentActivity, R.string.delete_device_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(RequestInfo requestInfo, ResponseInfo response) {
                        super.success(requestInfo, response);
                        Toast.makeText(currentActivity, R.string.delete_device_success, Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void timeout(RequestInfo requestInfo) {
                        super.timeout(requestInfo);
                        Toast.makeText(currentActivity, R.string.time_out, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void after(RequestInfo requestInfo) {
                        super.after(requestInfo);
                    }

                    @Override
                    public void before(RequestInfo requestInfo) {
                        super.before(requestInfo);
                    }
                });
    }
}
