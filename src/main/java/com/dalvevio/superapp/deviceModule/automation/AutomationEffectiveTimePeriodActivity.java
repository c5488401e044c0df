/*
 * Lets the user edit the active hours and repeat weekdays of an automation that arrives under the
 * "OgeAutomationModel" extra, and returns the edited model in that same intent with RESULT_OK.
 * onCreate inflates the layout and binds the views. It then reads the model and shows its repeat
 * byte on seven day views and its start and end hours on two pickers. Tapping a day flips a bit in
 * the model at once. Picker changes only update startHour and endHour, which are written into the
 * model when the navigation bar's right button is pressed. setResult is called only from that
 * button.
 */
package com.dalvevio.superapp.deviceModule.automation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevio.data.model.OgeAutomationModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

public class AutomationEffectiveTimePeriodActivity extends BaseCompatActivity {
    NavigationBar navBar;
    TextView repeatText;
    TextView day1Text;
    TextView day2Text;
    TextView day3Text;
    TextView day4Text;
    TextView day5Text;
    TextView day6Text;
    TextView day7Text;
    RelativeLayout startTimeLayout;
    NumberPickerView startPicker;
    NumberPickerView endPicker;
    LinearLayout repeatLayout;
    RelativeLayout endTimeLayout;
    private OgeAutomationModel model;
    // Bit of each weekday in the repeat byte
    private byte dayMasks[] = {
            (byte) 0x80,
            (byte) 0x02,
            (byte) 0x04,
            (byte) 0x08,
            (byte) 0x10,
            (byte) 0x20,
            (byte) 0x40
    };
    // Complements of dayMasks, used to clear a weekday
    private byte dayInverseMasks[] = {(byte) 0x7F, (byte) 0xFD, (byte) 0xFB, (byte) 0xF7, (byte) 0xEF, (byte) 0xDF, (byte) 0xBF};
    /**
     * This array is replaced in setupListeners by the seven bound day views. Index i here pairs
     * with dayMasks[i] and dayInverseMasks[i].
     */
    private TextView dayViews[] = new TextView[7];
    /**
     * These hold the hours chosen on the pickers. updatePickers seeds them from the model, so
     * saving without touching a picker keeps the stored hours.
     */
    private int startHour;
    private int endHour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentWithStatusBar(R.layout.activity_automation_effective_time_period);
        initViews();
        setupListeners();
    }

    private void initViews() {
        navBar = (NavigationBar) findViewById(R.id.navBar);
        repeatText = (TextView) findViewById(R.id.tv2);
        day1Text = (TextView) findViewById(R.id.day1);
        day2Text = (TextView) findViewById(R.id.day2);
        day3Text = (TextView) findViewById(R.id.day3);
        day4Text = (TextView) findViewById(R.id.day4);
        day5Text = (TextView) findViewById(R.id.day5);
        day6Text = (TextView) findViewById(R.id.day6);
        day7Text = (TextView) findViewById(R.id.day7);
        startTimeLayout = (RelativeLayout) findViewById(R.id.rlStart);
        startPicker = (NumberPickerView) findViewById(R.id.numberPickerView_start);
        endPicker = (NumberPickerView) findViewById(R.id.numberPickerView_end);
        repeatLayout = (LinearLayout) findViewById(R.id.relMain2);
        endTimeLayout = (RelativeLayout) findViewById(R.id.rlEnd);
    }

    /**
     * This must run after initViews because it reads the bound views. It also reads the model from
     * the intent before refreshRepeatDays and updatePickers, which both dereference it.
     */
    private void setupListeners() {
        setupNavigationBar(navBar);
        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the end hour is not after the start hour (for example start 22 and end 6,
                // or 8 and 8), the end time is built with the boolean argument true. Otherwise
                // both times use false.
                if (endHour > startHour) {
                    model.setStartTime(OgeAutomationModel.getTimeAfterSetHourOfTheDay(false, startHour));
                    model.setEndTime(OgeAutomationModel.getTimeAfterSetHourOfTheDay(false, endHour));
                } else {
                    model.setStartTime(OgeAutomationModel.getTimeAfterSetHourOfTheDay(false, startHour));
                    model.setEndTime(OgeAutomationModel.getTimeAfterSetHourOfTheDay(true, endHour));
                }
                // An empty weekday byte is replaced by 0xFE before saving, so an automation is
                // never returned with no days. 0xFE has every dayMasks bit set.
                if (model.getPeriod() == 0) {
                    model.setPeriod((byte) 254);
                }
                new StringBuilder().append("startTime=").append(model.getStartTime()).append("endTime=").append(model.getEndTime());
                // The model goes back under the same key it was received with, on the calling
                // intent, so the caller reads it from the result data.
                getIntent().putExtra("OgeAutomationModel", model);
                setResult(Activity.RESULT_OK, getIntent());
                finish();
            }
        });
        model = (OgeAutomationModel) getIntent().getSerializableExtra("OgeAutomationModel");
        // The order matches dayMasks: the first day view is tied to bit 0x80 and the rest to 0x02
        // through 0x40. No view uses bit 0x01.
        dayViews = new TextView[]{
                day1Text, day2Text, day3Text, day4Text, day5Text, day6Text, day7Text
        };
        refreshRepeatDays(model);
        updatePickers(model);
        for (int i = 0; i < dayViews.length; i++) {
            // This copies the loop variable so each listener keeps its own position.
            final int index = i;
            dayViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This toggles one weekday. With a repeat byte of 0x06, tapping the second
                    // view (mask 0x02) ANDs with 0xFD and gives 0x04, while tapping the first view
                    // ORs in 0x80. The view states and summary text are redrawn after each change.
                    if ((model.getRepeatByte() & dayMasks[index]) == dayMasks[index]) {
                        model.setPeriod((byte) ((model.getRepeatByte()) & dayInverseMasks[index]));
                    } else {
                        model.setPeriod((byte) ((model.getRepeatByte()) | dayMasks[index]));
                    }
                    refreshRepeatDays(model);
                }
            });
        }
        // The picker callbacks only cache the hour. The model is not changed until the save button
        // is pressed.
        startPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                startHour = newVal;
            }
        });
        endPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                endHour = newVal;
            }
        });
    }

    /**
     * Hours are taken from the HH part of the stored times. setPickedIndexRelativeToRaw receives
     * the hour itself, so the pickers' raw values are treated as hours of the day.
     */
    private void updatePickers(OgeAutomationModel model) {
        startHour = OgeAutomationModel.getTimeFormatStringHH(model.getStartTime());
        endHour = OgeAutomationModel.getTimeFormatStringHH(model.getEndTime());
        startPicker.setPickedIndexRelativeToRaw(startHour);
        endPicker.setPickedIndexRelativeToRaw(endHour);
    }

    /**
     * Each day view is selected when its mask bit is set in the repeat byte and cleared otherwise.
     * The summary line is then rebuilt from the moni string followed by the model's repeat text.
     */
    private void refreshRepeatDays(OgeAutomationModel automationModel) {
        for (int i = 0; i < dayViews.length; i++) {
            if ((automationModel.getRepeatByte() & dayMasks[i]) == dayMasks[i]) {
                dayViews[i].setSelected(true);
            } else {
                dayViews[i].setSelected(false);
            }
        }
        repeatText.setText(getString(R.string.moni) + automationModel.getRepeatString(day1Text));
    }
}
