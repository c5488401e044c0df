/*
 * Edits one feeder timer using hour and minute pickers and seven day toggles backed by a one-byte
 * repeat mask. The model and an optional existing timing come from intent extras. Without a
 * timing, a new one is created with enabled 1 and an empty mask, and the bottom button is hidden.
 * Saving stores the picked time and then takes one of two paths. A virtual device gets the timing
 * handed back to the caller. Otherwise the timing goes to DeviceManager.handleTiming, whose shared
 * callback shows a loader, posts the response list on TAG_0x0402_0x06 and closes the page in
 * after.
 */
package com.dalvevio.superapp.controlModule.feeder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.data.model.OgeFeedFishTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseFishControlActivity;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.simple.eventbus.EventBus;

/**
 * Feeder timer create/update page.
 */
public class FishAddTimingActivity extends BaseFishControlActivity {

    NumberPickerView hourPicker;
    NumberPickerView minutePicker;
    TextView titleTextView;
    TextView hintTextView;
    TextView repeatTextView;
    TextView dayViewB;
    TextView dayViewC;
    TextView dayViewD;
    TextView dayViewE;
    TextView dayViewF;
    TextView dayViewG;
    TextView dayViewH;
    NavigationBar navBar;
    Button saveButton;

    /**
     * The repeat bit for each day view index. Index 0 uses 0x80 and indexes 1 to 6 use 0x02
     * through 0x40, so this page never touches bit 0x01.
     */
    private byte[] repeatBits = {
            (byte) 0x80, (byte) 0x02, (byte) 0x04, (byte) 0x08,
            (byte) 0x10, (byte) 0x20, (byte) 0x40
    };

    private int[] dayTextIds = {
            R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday,
            R.string.thursday, R.string.friday, R.string.saturday
    };

    /**
     * Each entry is the bitwise complement of repeatBits at the same index, so ANDing with it
     * clears only that day's bit.
     */
    private byte[] clearMasks = {
            (byte) 0x7F, (byte) 0xFD, (byte) 0xFB, (byte) 0xF7,
            (byte) 0xEF, (byte) 0xDF, (byte) 0xBF
    };

    /**
     * Replaced in initTiming by the seven bound views; index i pairs with repeatBits[i] and
     * clearMasks[i].
     */
    private TextView[] dayViews = new TextView[7];
    private OgeFeedFishModel deviceModel;
    OgeFeedFishTiming timing;
    /**
     * Both formats only turn a Date into the hour and minute numbers that the pickers take.
     */
    SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
    SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());
    dalvevio.request.ResponseCallback requestCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131493029);
        findViews();
        setSaveClickListener();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        EventBus.getDefault().register(this);
        initTiming();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initTiming() {
        deviceModel = (OgeFeedFishModel) getIntent().getSerializableExtra(
                "OgeCommonDeviceModel");
        timing = (OgeFeedFishTiming) getIntent().getSerializableExtra(
                "OgeCommonTiming");
        // No timing extra means create mode.
        if (timing == null) {
            navBar.setText(R.string.timing_add_title);
            timing = new OgeFeedFishTiming();
            timing.setEnabled(1);
            timing.setPeriod((byte) 0x00);
            saveButton.setVisibility(View.GONE);
        } else {
            navBar.setText(getString(R.string.timing_edit_title));
        }
        // Must be filled before bindTiming runs, because bindTiming indexes these views on every
        // refresh and click.
        dayViews = new TextView[]{dayViewB, dayViewC, dayViewD, dayViewE,
                dayViewF, dayViewG, dayViewH};
        bindTiming(timing);
        // The same callback serves operations 0, 1 and 2 of handleTiming.
        requestCallback = new dalvevio.request.ResponseCallback() {
            @Override
            public void success(dalvevio.request.RequestInfo req,
                                dalvevio.request.ResponseInfo resp) {
                try {
                    ArrayList responseData = (ArrayList) resp.getData();
                    // A response that is not an ArrayList is caught and printed instead of being
                    // posted.
                    EventBus.getDefault().post(responseData, "TAG_0x0402_0x06");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void before(dalvevio.request.RequestInfo req) {
                showLoadingMessage();
            }

            @Override
            public void after(dalvevio.request.RequestInfo req) {
                // The page closes from after, so the loader is dismissed before finish.
                dismissProgressDialogOnUi();
                finish();
            }
        };
    }

    private void refreshRepeatState(OgeFeedFishTiming timingModel) {
        for (int i = 0; i < dayViews.length; i++) {
            // A day shows as selected only when its bit is fully set in the mask. Example: with
            // mask 0x82, indexes 0 and 1 are selected.
            if ((timingModel.getRepeatByte() & repeatBits[i]) == repeatBits[i]) {
                dayViews[i].setSelected(true);
            } else {
                dayViews[i].setSelected(false);
            }
        }
        // The text after the prefix comes from the timing model.
        repeatTextView.setText(
                getString(R.string.timing_repeat_prefix) + timingModel.getRepeatString(saveButton));
    }

    private void bindTiming(final OgeFeedFishTiming timingModel) {
        // An execute time below 1000 counts as unset, and the pickers start at the current hour
        // and minute. Otherwise they show the stored time.
        if (timingModel.getExecuteTime() < 1000L) {
            Date date = new Date();
            int hour = Integer.parseInt(hourFormat.format(date));
            int minute = Integer.parseInt(minuteFormat.format(date));
            hourPicker.setPickedIndexRelativeToRaw(hour);
            minutePicker.setPickedIndexRelativeToRaw(minute);
        } else {
            Date executeTime = timingModel.getExecuteTimeDate();
            int hour = Integer.parseInt(hourFormat.format(executeTime));
            int minute = Integer.parseInt(minuteFormat.format(executeTime));
            hourPicker.setPickedIndexRelativeToRaw(hour);
            minutePicker.setPickedIndexRelativeToRaw(minute);
        }
        refreshRepeatState(timingModel);
        for (int i = 0; i < dayViews.length; i++) {
            final int dayIndex = i;
            dayViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle the day's bit in the repeat mask
                    if ((timingModel.getRepeatByte()
                            & repeatBits[dayIndex])
                            == repeatBits[dayIndex]) {
                        // Example: mask 0x82 with index 1 tapped. 0x82 & 0x02 equals 0x02, so the
                        // mask becomes 0x82 & 0xFD = 0x80. Tapping again gives 0x80 | 0x02 = 0x82.
                        timingModel.setPeriod(
                                (byte) (timingModel.getRepeatByte()
                                        & clearMasks[dayIndex]));
                    } else {
                        timingModel.setPeriod(
                                (byte) (timingModel.getRepeatByte()
                                        | repeatBits[dayIndex]));
                    }
                    // Redraws all seven day views and the repeat text from the new mask.
                    refreshRepeatState(timingModel);
                }
            });
        }
        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTiming();
            }
        });
        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                FishAddTimingActivity.this.finish();
            }
        });
    }

    /**
     * The picked hour and minute overwrite the execute time before either path runs.
     */
    private void saveTiming() {
        timing.setExecuteTime(
                OgeCommonTiming.timeToDate(hourPicker.getValue(),
                        minutePicker.getValue()));
        // Virtual devices skip the request and hand the timing back through setResult on the
        // launching intent. For real devices, serial -1 is sent with operation 0 and any other
        // serial with operation 2.
        if (deviceModel.isVirtualDevice()) {
            Intent data = getIntent();
            data.putExtra("OgeCommonTiming", timing);
            setResult(RESULT_OK, data);
            finish();
        } else if (timing.getSerial() == -1) {
            DeviceManager.handleTiming(device, 0, timing, requestCallback);
        } else {
            DeviceManager.handleTiming(device, 2, timing, requestCallback);
        }
    }

    private void findViews() {
        navBar = (NavigationBar) findViewById(R.id.navBar);
        titleTextView = (TextView) findViewById(R.id.textView_timer_title);
        hintTextView = (TextView) findViewById(R.id.textView_timer_hint);
        repeatTextView = (TextView) findViewById(R.id.textView_timer_repeat);
        dayViewB = (TextView) findViewById(R.id.textView_day_B);
        dayViewC = (TextView) findViewById(R.id.textView_day_C);
        dayViewD = (TextView) findViewById(R.id.textView_day_D);
        dayViewE = (TextView) findViewById(R.id.textView_day_E);
        dayViewF = (TextView) findViewById(R.id.textView_day_F);
        dayViewG = (TextView) findViewById(R.id.textView_day_G);
        dayViewH = (TextView) findViewById(R.id.textView_day_H);
        hourPicker = (NumberPickerView) findViewById(R.id.picker_fish_timer_hour);
        minutePicker = (NumberPickerView) findViewById(R.id.picker_fish_timer_minute);
        saveButton = (Button) findViewById(R.id.btn_delete);
    }

    private void setSaveClickListener() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FishAddTimingActivity.this.sendTimingCommand();
            }
        });
    }

    /**
     * Sends the current timing with operation 1 through the shared callback. Its button is hidden
     * in create mode, so this runs only for an existing timing.
     */
    public void sendTimingCommand() {
        DeviceManager.handleTiming(device, 1, timing, requestCallback);
    }
}
