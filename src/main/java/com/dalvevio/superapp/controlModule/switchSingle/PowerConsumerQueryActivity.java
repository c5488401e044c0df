/*
 * Lets the user pick a start and an end day on a calendar and shows the plug's energy use and
 * on-time for that range. setupCalendar reads the device from the intent, builds the date formats,
 * sets a default range of the last seven days and runs a first query. Tapping the start or end
 * label sets selectedTab, and each calendar pick then writes into that side and queries again.
 * queryPowerConsumption orders the two yyyy-MM-dd keys, calls the HTTP SDK and fills the two
 * result texts on success.
 */
package com.dalvevio.superapp.controlModule.switchSingle;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvevio.HttpResponse.PowerConsumeResultBean;
import com.dalvevio.MyApplication;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import app.util3.WeekDayFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.simple.eventbus.EventBus;

/**
 * Power consumption query activity.
 * Shows a calendar date picker for choosing a date range and displays
 * the power consumption and on-duration for the selected period.
 */
public class PowerConsumerQueryActivity extends BaseCompatActivity {

    private OgeSwitchModel device;

    NavigationBar navigationBar;
    TextView startText;
    TextView endText;
    MaterialCalendarView calendarView;
    TextView powerText;
    TextView durationText;

    /**
     * Shows the day and the weekday on two lines, for the start and end labels.
     */
    String displayPattern = "yyyy/MM/dd \nEEEE";
    /**
     * Keys are fixed-width and zero-padded, so comparing them as strings orders them by date.
     */
    String keyPattern = "yyyy-MM-dd";
    /**
     * 1 means the start label is active and 2 the end label; it starts at 2 to match the end label
     * being selected at launch.
     */
    int selectedTab = 2;

    String titlePattern;

    SimpleDateFormat displayFormat;
    SimpleDateFormat timeKeyFormat;
    SimpleDateFormat titleFormat;


    /**
     * Both keys are empty until setupCalendar fills them from the default range, which happens
     * before the first query.
     */
    private String startKey = "";
    private String endKey = "";

    private Date startDate;
    private Date endDate;

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.act_power_consumer_query_nav);
        startText     = (TextView) findViewById(R.id.text_start_time);
        endText       = (TextView) findViewById(R.id.text_end_time);
        calendarView  = (MaterialCalendarView) findViewById(R.id.calendarView);
        durationText  = (TextView) findViewById(R.id.tv_time);
        powerText     = (TextView) findViewById(R.id.tv_power);
    }

    private void bindClickListeners() {
        startText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PowerConsumerQueryActivity.this.onViewClick(view);
            }
        });
        endText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PowerConsumerQueryActivity.this.onViewClick(view);
            }
        });
    }

    /**
     * Pads to at least two digits: 5 gives "05", 12 stays "12" and 125 stays "125".
     */
    private String padTwoDigits(long value) {
        return value < 10L ? "0" + value : "" + value;
    }

    private void setupCalendar() {
        titlePattern = getString(R.string.power_calendar_title_pattern);

        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                PowerConsumerQueryActivity.this.finish();
            }
        });
        device = (OgeSwitchModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");

        try {
            // Expects a tag containing "-", so "xx-YY" gives language xx and country YY. A tag
            // without "-" throws at index 1, and the catch builds the same three formats with the
            // default locale.
            String lang = MyApplication.getInstance().getLanguageTag().split("-")[0];
            String country = MyApplication.getInstance().getLanguageTag().split("-")[1];
            Locale locale = new Locale(lang, country);
            displayFormat  = new SimpleDateFormat(displayPattern, locale);
            timeKeyFormat  = new SimpleDateFormat(keyPattern, locale);
            titleFormat    = new SimpleDateFormat(titlePattern, locale);
        } catch (Exception e) {
            e.printStackTrace();
            displayFormat  = new SimpleDateFormat(displayPattern);
            timeKeyFormat  = new SimpleDateFormat(keyPattern);
            titleFormat    = new SimpleDateFormat(titlePattern);
        }

        // Initialize to 0
        powerText.setText("0");
        durationText.setText("0");

        // Set default date: 6 days before today (ended = today)
        startDate = new Date(System.currentTimeMillis() - 6 * 24 * 60 * 60 * 1000L);
        // Start is exactly six days of milliseconds before now and end is now, so the range covers
        // seven days counting both ends.
        endDate   = new Date();

        startText.setText(displayFormat.format(startDate));
        endText.setText(displayFormat.format(endDate));

        startKey = timeKeyFormat.format(startDate);
        endKey   = timeKeyFormat.format(endDate);

        // Marks the end label active, to agree with selectedTab = 2.
        endText.setSelected(true);

        // Select date
        calendarView.setDateSelected(new Date(), true);

        queryPowerConsumption();

        // A picked day updates the label text, key and Date of the active side and then queries
        // again; the other side keeps its values.
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView calendarView, CalendarDay day, boolean selected) {
                if (selectedTab == 1) {
                    startText.setText(displayFormat.format(day.getDate()));
                    startKey  = timeKeyFormat.format(day.getDate());
                    startDate = day.getDate();
                    queryPowerConsumption();
                } else {
                    endText.setText(displayFormat.format(day.getDate()));
                    endKey   = timeKeyFormat.format(day.getDate());
                    endDate  = day.getDate();
                    queryPowerConsumption();
                }
            }
        });

        calendarView.setTitleFormatter(new TitleFormatter() {
            @Override
            public CharSequence format(CalendarDay day) {
                return titleFormat.format(day.getDate());
            }
        });
        calendarView.setWeekDayFormatter(new WeekDayFormatter());
    }

    private void queryPowerConsumption() {
        String keyEnd;
        String keyStart;
        // Start and end can be picked in either order, and the earlier key is always sent as
        // start; equal keys send the same day for both.
        if (startKey.compareTo(endKey) < 0) {
            keyStart = startKey;
            keyEnd   = endKey;
        } else {
            keyStart = endKey;
            keyEnd   = startKey;
        }
        SeeTimeHttpSmartSDK.getPlugPowerStatis(device.getDeviceID(), keyStart, keyEnd, new OperationCallback() {
            public void showPowerResult(PowerConsumeResultBean result) {
                long power               = result.getPower();
                // Seconds first become whole minutes, so 5430 s gives 90 minutes, which splits
                // into 1 hour and 30 minutes and is shown as "01:30".
                long openingSecond       = result.getOpeningSecond() / 60L;
                long hours   = openingSecond / 60L;
                long minutes = openingSecond % 60L;
                durationText.setText(padTwoDigits(hours) + ":" + padTwoDigits(minutes));
                // Divides by 3.6E09 and formats to two places, so 7.2E9 shows "2.00"; the replace
                // turns a locale's comma separator into a dot.
                double kwh = power / 3.6E09;
                powerText.setText("" + String.format("%.2f", kwh).replaceAll(",", "."));
            }

            @Override
            public void onSuccess(Object result) {
                showPowerResult((PowerConsumeResultBean) result);
            }

            // A failure leaves the previous values, or the initial "0", on screen.
            @Override
            public void onFailure(int code, String error) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(1);
        this.setContentWithStatusBar(2131493039);
        initViews();
        bindClickListeners();

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }

        EventBus.getDefault().register(this);

        setupCalendar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Switches the active side and moves the calendar selection to that side's stored date, so the
     * next pick edits that side.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.text_end_time:
                startText.setSelected(false);
                endText.setSelected(true);
                selectedTab = 2;
                calendarView.clearSelection();
                calendarView.setDateSelected(CalendarDay.from(endDate), true);
                calendarView.setSelectedDate(CalendarDay.from(endDate));
                break;
            case R.id.text_start_time:
                startText.setSelected(true);
                endText.setSelected(false);
                selectedTab = 1;
                calendarView.clearSelection();
                calendarView.setDateSelected(CalendarDay.from(startDate), true);
                calendarView.setSelectedDate(CalendarDay.from(startDate));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
