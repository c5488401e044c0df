/*
 * Edits the daily working window and the weekday repeat set of a human-body induction device, then
 * sends them to the device. loadData takes the model from the launching intent, and initViews
 * fills four pickers and seven day toggles from it: start hour and minute in pickerThree and
 * pickerFour, end hour and minute in pickerOne and pickerTwo. Each day click flips one bit of the
 * repeat byte through bitMasks and clearMasks and redraws the toggles. save turns the pickers into
 * seconds and writes them and the repeat byte into the model. It hands the model back to the
 * caller only after the device reports success; virtual devices skip the command.
 */
package com.dalvevio.superapp.controlModule.humanbodyinduction;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.databinding.DeviceSettingsBinding;
import app.statusbar.StatusBarDarkMode;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeHumanBodyInductionModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivityWithDataBinding;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.simple.eventbus.EventBus;

public class HBodySelectTimeActivity
        extends
        BaseControlActivityWithDataBinding<DeviceSettingsBinding> {
    /**
     * Bit for each day toggle by index: index 0 uses the top bit (0x80) and indexes 1 to 6 use
     * bits 1 to 6, so the lowest bit is never touched here. For example, a repeat byte of 0x82
     * selects toggles 0 and 1.
     */
    private final byte[] bitMasks = {(byte) 128, (byte) 2, (byte) 4,
            (byte) 8, (byte) 16, (byte) 32, (byte) 64};
    /**
     * Each entry is the one-byte complement of the matching bitMasks entry; for example, 127 keeps
     * every bit but 0x80. onDayClick ANDs it in to clear just that day.
     */
    private final byte[] clearMasks = {(byte) 127, (byte) 253, (byte) 251,
            (byte) 247, (byte) 239, (byte) 223, (byte) 191};
    private OgeHumanBodyInductionModel model;
    TextView dayView1, dayView2, dayView3, dayView4, dayView5, dayView6, dayView7;
    /**
     * Filled in initViews in the same order as bitMasks, so dayViews[i] shows bit bitMasks[i].
     */
    private TextView[] dayViews = new TextView[7];

    /**
     * Used with minuteFormat to read the hour and minute of a Date as integers for the pickers; HH
     * gives the hour in 24-hour form, 0 to 23.
     */
    SimpleDateFormat hourFormat = new SimpleDateFormat("HH",
            Locale.getDefault());
    SimpleDateFormat minuteFormat = new SimpleDateFormat("mm",
            Locale.getDefault());

    private void loadData() {
        // The model is read from the key OgeCommonDeviceModel; initViews runs whether or not it
        // was found, and it reads the model.
        model = (OgeHumanBodyInductionModel) getIntent()
                .getSerializableExtra("OgeCommonDeviceModel");
        if (model != null) {
            getViewBinding().navigationBar.setText(model.getDeviceName());

        }
        initViews();
    }

    private void refreshRepeatDisplay(OgeHumanBodyInductionModel model) {
        for (int i = 0; i < this.dayViews.length; i++) {

            // A toggle is selected only when its whole mask is present in the repeat byte.
            if ((model.getRepeatByte() & this.bitMasks[i]) == this.bitMasks[i]) {
                this.dayViews[i].setSelected(true);
            } else {
                this.dayViews[i].setSelected(false);
            }
        }
        getViewBinding().footerText.setText(getString(R.string.mode) + ": "
                + model.getRepeatString(dayView1, "",
                model.getCycleTime()));
    }

    private void initViews() {
        dayView1 = (TextView) this.findViewById(R.id.day_1);
        dayView2 = (TextView) this.findViewById(R.id.day_2);
        dayView3 = (TextView) this.findViewById(R.id.day_3);
        dayView4 = (TextView) this.findViewById(R.id.day_4);
        dayView5 = (TextView) this.findViewById(R.id.day_5);
        dayView6 = (TextView) this.findViewById(R.id.day_6);
        dayView7 = (TextView) this.findViewById(R.id.day_7);

        Date date = null;
        // End times below 1000 seconds are treated as not set: the start pickers take the current
        // clock time and the end pickers keep their layout defaults.
        if (model.getEndWorkTime() < 1000) {
            date = new Date();
            int startHour = Integer.parseInt(hourFormat.format(date));
            int startMinute = Integer.parseInt(minuteFormat.format(date));

            getViewBinding().pickerThree.setPickedIndexRelativeToRaw(startHour);
            getViewBinding().pickerFour.setPickedIndexRelativeToRaw(startMinute);

        } else {
            // Stored start and end are seconds turned into Dates by getExecuteTimeDate; only hour
            // and minute reach the pickers, so the date part is dropped.
            date = model.getExecuteTimeDate(model
                    .getStartWorkTime());
            int startHour = Integer.parseInt(hourFormat.format(date));
            int startMinute = Integer.parseInt(minuteFormat.format(date));

            getViewBinding().pickerThree.setPickedIndexRelativeToRaw(startHour);
            getViewBinding().pickerFour.setPickedIndexRelativeToRaw(startMinute);


            date = model.getExecuteTimeDate(model
                    .getEndWorkTime());
            // 设置时
            int endHour = Integer.parseInt(hourFormat.format(date));
            // 设置分
            int endMinute = Integer.parseInt(minuteFormat.format(date));

            getViewBinding().pickerOne.setPickedIndexRelativeToRaw(endHour);
            getViewBinding().pickerTwo.setPickedIndexRelativeToRaw(endMinute);

        }

        this.dayViews[0] = dayView1;
        this.dayViews[1] = dayView2;
        this.dayViews[2] = dayView3;
        this.dayViews[3] = dayView4;
        this.dayViews[4] = dayView5;
        this.dayViews[5] = dayView6;
        this.dayViews[6] = dayView7;
        // Seeds the repeat value from the stored cycle time before the toggles are first drawn;
        // save later copies the edited repeat byte back into the cycle time.
        model.setPeriod(model.getCycleTime());
        this.refreshRepeatDisplay(this.model);

        for (int i = 0; i < dayViews.length; i++) {
            // Copy of the loop index so each listener keeps its own day.
            final int k = i;
            dayViews[i]
                    .setOnClickListener(v -> onDayClick(k, v));
        }

        getViewBinding().navigationBar
                .setOnDrawableRightClickListener(v -> onSaveClick(v));

        getViewBinding().navigationBar
                .setOnNavBackListener(this::finish);
    }

    private void onDayClick(int i, View v) {
        // Toggles one day: if its bit is set, AND with the clear mask; otherwise OR in the bit.
        // With repeat 0x82, clicking index 0 gives 0x82 & 0x7F = 0x02, and clicking index 2 gives
        // 0x82 | 0x04 = 0x86.
        if ((this.model.getRepeatByte() & this.bitMasks[i]) == this.bitMasks[i]) {
            this.model.setPeriod((byte) (this.clearMasks[i] & this.model.getRepeatByte()));
        } else {
            this.model.setPeriod((byte) (this.bitMasks[i] | this.model.getRepeatByte()));
        }
        this.refreshRepeatDisplay(this.model);
    }

    @Override
    public void initData(Context context) {
        setupStatusBar();
        StatusBarDarkMode.setDarkMode(this);
        loadData();
        registerBus();

    }

    @Override
    public int getLayoutId() {
        return R.layout.device_settings;
    }

    @Override
    public void onScenesLoaded(List list) {

    }

    @Override
    public void onDeviceOffline() {

    }

    @Override
    public void initView(Context context) {

    }

    @Override
    public void onPostInit(Context context) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void save() {
        // Virtual devices return the model to the caller with no device command.
        if (this.model.isVirtualDevice()) {
            // Returns on the launching intent under the key OgeCommonTiming without reading the
            // pickers, so the model carries the day edits but no new times.
            Intent i = getIntent();
            i.putExtra("OgeCommonTiming", model);
            setResult(RESULT_OK, i);
            finish();
            return;
        }
        // The start time is stored as whole seconds taken from the Date built from the start
        // pickers.
        Date date = OgeCommonTiming.timeToDate(getViewBinding().pickerThree.getValue(),
                getViewBinding().pickerFour.getValue());
        this.model.setStartWorkTime((int) (date.getTime() / 1000));

        // Start and end are compared as minutes since midnight; for 22:00 to 06:30 that is 1320
        // against 390.
        int startTime = getViewBinding().pickerThree.getValue() * 60
                + getViewBinding().pickerFour.getValue();
        int endTime = getViewBinding().pickerOne.getValue() * 60
                + getViewBinding().pickerTwo.getValue();
        if (startTime >= endTime) {// 开启时间大于结束时间，表示开启结束时间分属不同的两天
            // The end hour is passed plus 24; for 22:00 to 06:30 this calls timeToDate(30, 30).
            // Equal start and end times also take this branch.
            date = OgeCommonTiming.timeToDate(getViewBinding().pickerOne.getValue() + 24,
                    getViewBinding().pickerTwo.getValue());
        } else {
            date = OgeCommonTiming.timeToDate(getViewBinding().pickerOne.getValue(),
                    getViewBinding().pickerTwo.getValue());
        }
        this.model.setEndWorkTime((int) (date.getTime() / 1000));

        // The edited repeat byte becomes the cycle time sent with the command.
        this.model.setCycleTime(this.model.getRepeatByte());

        DeviceManager.controlHumanBodySensor(
                this.model, new ResponseCallback() {
                    @Override
                    public void before(RequestInfo requestInfo) {

                        super.before(requestInfo);
                    }

                    @Override
                    public void after(RequestInfo requestInfo) {
                        super.after(requestInfo);
                    }

                    @Override
                    public void success(RequestInfo requestInfo,
                                        ResponseInfo response) {
                        super.success(requestInfo, response);
                        // Only error code 0 closes the screen; any other code leaves it open with
                        // no message.
                        if (response.getErrorCode() == 0) {
                            Toast.makeText(getApplicationContext(),
                                    R.string.control_device_successful, Toast.LENGTH_SHORT).show();
                            Intent data = new Intent();
                            // Returned under the key device, which
                            // HBodyInductionActivity.onActivityResult reads to copy the cycle,
                            // start and end times.
                            data.putExtra("device", model);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }


                    @Override
                    public void error(RequestInfo requestInfo,
                                      ResponseInfo response) {
                        super.error(requestInfo, response);
                        // Failure and timeout only show a message; the screen stays open and the
                        // model keeps the edited values.
                        Toast.makeText(getApplicationContext(),
                                R.string.control_device_failed, Toast.LENGTH_SHORT).show();
                    }


                    @Override
                    public void timeout(RequestInfo requestInfo) {
                        super.timeout(requestInfo);
                        Toast.makeText(getApplicationContext(),
                                R.string.control_device_timeout, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void onSaveClick(View v) {
        save();
    }

    private void registerBus() {
        // Registered in initData and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

}
