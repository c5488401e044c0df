/*
 * Lets the user pick a start day and an end day on a calendar and shows the device's switched-on
 * time and power use for that span. initData sets the range to the last seven days and queries at
 * once. Tapping the start or end label sets selectingMode, so the next calendar tap updates that
 * end of the range, and every tap queries again. queryPowerConsumption orders the two day strings,
 * turns them into UTC-midnight epoch seconds and writes the result into the two text views. The
 * device is read from the launching Intent in initData, before the first query.
 */
package com.dalvevio.superapp.controlModule.hybrid.light;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvevio.HttpResponse.PowerConsumeResultBean;
import com.dalvevio.MyApplication;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.model.OgeLightHybridModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.simple.eventbus.EventBus;

import com.prolificinteractive.materialcalendarview.format.CalendarWeekDayFormatter;

public class LightHybridPowerConsumerQueryActivity extends BaseCompatActivity {
    /**
     * Two-line label: the date on the first line and the weekday name on the second.
     */
    String displayPattern = "yyyy/MM/dd \nEEEE";
    String monthTitlePattern;
    String apiPattern = "yyyy-MM-dd";
    NavigationBar navBar;
    private OgeLightHybridModel deviceModel;
    TextView openingTimeText;
    TextView powerText;
    MaterialCalendarView calendarView;
    TextView startDateText;
    TextView endDateText;
    SimpleDateFormat displayFormat;
    SimpleDateFormat apiFormat;
    SimpleDateFormat titleFormat;
    /**
     * 1 means the next calendar tap sets the start date, and 2 means it sets the end date. It
     * starts at 2 to match endDateText being selected in initData.
     */
    int selectingMode = 2;
    /**
     * Day strings in "yyyy-MM-dd" form, produced by apiFormat. queryPowerConsumption compares and
     * parses them.
     */
    private String startDateStr = "";
    private String endDateStr = "";
    private Date startDate;
    private Date endDate;


    private void initViews() {
        navBar = findViewById(R.id.nav_bar);
        startDateText = findViewById(R.id.start_date);
        endDateText = findViewById(R.id.end_date);
        calendarView = findViewById(R.id.calendarView);
        //时间
        openingTimeText = findViewById(R.id.opening_time_result);
        //耗电
        powerText = findViewById(R.id.power_result);
    }

    private void bindListeners() {
        startDateText.setOnClickListener(this::onViewClick);
        endDateText.setOnClickListener(this::onViewClick);

    }

    /**
     * Pads values below 10 to two digits, e.g. 7 becomes "07", while 45 stays "45".
     */
    private String formatTwoDigits(long number) {
        if (number < 10) {
            return "0" + number;
        }

        return number + "";
    }

    /**
     * The formatters are built before any label is set, and the first query runs before the
     * calendar listeners are attached.
     */
    private void initData() {
        monthTitlePattern = getString(R.string.ScheduleView_MonthPattern);
        navBar.setOnNavBackListener(this::finish);
        deviceModel = (OgeLightHybridModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        try {
            // Expects a language tag such as "en-US". If there is no dash, the [1] index throws,
            // and the catch falls back to default-locale formatters.
            Locale locale = new Locale(MyApplication.getInstance().getLanguage().split("-")[0], MyApplication.getInstance().getLanguage().split("-")[1]);
            displayFormat = new SimpleDateFormat(displayPattern, locale);
            apiFormat = new SimpleDateFormat(apiPattern, locale);
            titleFormat = new SimpleDateFormat(monthTitlePattern, locale);
        } catch (Exception e) {
            e.printStackTrace();
            displayFormat = new SimpleDateFormat(displayPattern);
            apiFormat = new SimpleDateFormat(apiPattern);
            titleFormat = new SimpleDateFormat(monthTitlePattern);
        }
        powerText.setText("0");
        openingTimeText.setText("0");
        // 518400000 ms is six days, so with today as the end the range covers seven calendar days.
        startDate = new Date(System.currentTimeMillis() - 518400000L);
        endDate = new Date();
        startDateText.setText(displayFormat.format(startDate));
        endDateText.setText(displayFormat.format(endDate));
        startDateStr = apiFormat.format(startDate);
        endDateStr = apiFormat.format(endDate);
        endDateText.setSelected(true);
        // Highlights today on the calendar, matching the initial end-date mode.
        calendarView.setDateSelected(new Date(), true);
        queryPowerConsumption();
        calendarView.setOnDateChangedListener(this::onDateSelected);
        calendarView.setTitleFormatter(this::formatTitle);
        calendarView.setWeekDayFormatter(new CalendarWeekDayFormatter());
    }

    /**
     * Writes the tapped day into the side chosen by selectingMode, keeping the Date, the display
     * label and the request string in step, then queries again.
     */
    private void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        if (selectingMode == 1) {
            startDateText.setText(displayFormat.format(date.getDate()));
            startDateStr = apiFormat.format(date.getDate());
            startDate = date.getDate();
        } else {
            endDateText.setText(displayFormat.format(date.getDate()));
            endDateStr = apiFormat.format(date.getDate());
            endDate = date.getDate();
        }
        queryPowerConsumption();
    }

    private void queryPowerConsumption() {
        try {
            // A start date after the end date is allowed and is swapped here. Zero-padded
            // "yyyy-MM-dd" strings sort the same way as the days, e.g. "2024-03-09" sorts before
            // "2024-03-10".
            String smallDate = startDateStr.compareTo(endDateStr) < 0 ? startDateStr : endDateStr;
            String bigDate = startDateStr.compareTo(endDateStr) < 0 ? endDateStr : startDateStr;
            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Parsing in UTC makes each day start at UTC midnight whatever the device's time zone.
            // The times are then sent as whole seconds cast to int.
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date start = formatter.parse(smallDate);
            Date end = formatter.parse(bigDate);
            SeeTimeHttpSmartSDK.getFanPowerStatisByMonth(deviceModel.getDeviceID(), (int) (start.getTime() / 1000L), (int) (end.getTime() / 1000L), new OperationCallback<PowerConsumeResultBean>() {
                public void onSuccess(PowerConsumeResultBean consumeResultBean) {
                    long power = consumeResultBean.getPower();
                    long second = consumeResultBean.getOpeningSecond();
                    // Seconds become whole minutes, then hours and minutes. For example, 5400 s
                    // gives 90 min, which shows as "01:30". Leftover seconds are dropped.
                    second /= 60;
                    long minute = second % 60;
                    long hour = second / 60;
                    openingTimeText.setText(formatTwoDigits(hour) + ":" + formatTwoDigits(minute));
                    // Power is divided by 3.6E9 and shown to two decimals, e.g. 7200000000 shows
                    // as "2.00". Commas are replaced so locales with a decimal comma still show a
                    // dot.
                    powerText.setText("" + String.format("%.2f", (double) power * 1.0D / 3.6E9D).replaceAll(",", "."));
                }

                // On failure the previously shown values are left in place.
                public void onFailure(int errorCode, String msg) {
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }
    @Override
    protected void onCreate(Bundle bd) {
        super.onCreate(bd);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentWithStatusBar(R.layout.light_hybrid_power_query_layout);
        initViews();
        bindListeners();
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        initData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Switches which side the next calendar tap edits, and moves the calendar highlight to that
     * side's stored date.
     */
    @SuppressLint("NonConstantResourceId")
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.end_date:
                startDateText.setSelected(false);
                endDateText.setSelected(true);
                selectingMode = 2;
                calendarView.clearSelection();
                calendarView.setDateSelected(CalendarDay.from(endDate), true);
                calendarView.setSelectedDate(CalendarDay.from(endDate));
                break;
            case R.id.start_date:
                startDateText.setSelected(true);
                endDateText.setSelected(false);
                selectingMode = 1;
                calendarView.clearSelection();
                calendarView.setDateSelected(CalendarDay.from(startDate), true);
                calendarView.setSelectedDate(CalendarDay.from(startDate));
                break;
        }
    }

    /**
     * Builds the calendar's month title with the ScheduleView_MonthPattern resource and the app's
     * locale.
     */
    private CharSequence formatTitle(CalendarDay day) {
        return titleFormat.format(day.getDate());
    }
}
