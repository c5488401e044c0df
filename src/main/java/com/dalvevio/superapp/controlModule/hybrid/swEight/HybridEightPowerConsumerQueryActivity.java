/*
 * Lets the user pick a start day and an end day for a device, then shows the running time and
 * power value reported for that span. The two text views act as tabs. Tapping one sets
 * selectionMode and moves the calendar to that end's stored date, and each day then picked on the
 * calendar replaces that end's display text, ISO string and Date. The initial load and every pick
 * call queryPowerConsumption. It orders the two ISO days, turns them into UTC epoch seconds and
 * passes them to SeeTimeHttpSmartSDK, whose callback fills the duration and power views.
 */
package com.dalvevio.superapp.controlModule.hybrid.swEight;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvevio.HttpResponse.PowerConsumeResultBean;
import com.dalvevio.MyApplication;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.simple.eventbus.EventBus;

import app.util3.WeekDayFormatter;

public class HybridEightPowerConsumerQueryActivity extends BaseCompatActivity {

    MaterialCalendarView calendarView;
    TextView durationView;
    TextView powerView;

    NavigationBar navigationBar;
    TextView startView;
    TextView endView;

    /**
     * display_format puts the date and the weekday name on two lines in the start and end views;
     * iso_format gives the yyyy-MM-dd strings that queryPowerConsumption compares and parses.
     */
    String display_format = "yyyy/MM/dd \nEEEE";
    String iso_format = "yyyy-MM-dd";
    SimpleDateFormat displayFormat;
    SimpleDateFormat isoFormat;
    SimpleDateFormat titleFormat;
    //1:start选择中 2:end选择中
    int selectionMode = 2;
    private Date startDate;
    private Date endDate;
    private String startIso = "";
    private String endIso = "";
    private OgeCommonDeviceModel device;

    String titlePattern;
    private CharSequence formatTitle(final CalendarDay calendarDay) {
        return titleFormat.format(calendarDay.getDate());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBar(R.layout.activity_power_consumer_query);
        bindViews();
        initListeners();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Registered here and unregistered in onDestroy, so the bus drops this activity when it is
        // destroyed.
        EventBus.getDefault().register(this);
        initData();
    }

    private void bindViews() {
        navigationBar = (NavigationBar) findViewById(R.id.mNavigationBar);
        startView = (TextView) findViewById(R.id.startView);
        endView = (TextView) findViewById(R.id.endView);
        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        durationView = (TextView) findViewById(R.id.tv_time);
        powerView = (TextView) findViewById(R.id.tv_power_value);
    }

    private void initListeners() {
        startView.setOnClickListener(this::onViewClick);
        endView.setOnClickListener(this::onViewClick);
    }

    /**
     * 填充式初始化
     */
    private void initData() {

        titlePattern = getString(R.string.ota_firmware_upgrade_time);
        navigationBar.setOnNavBackListener(this::finish);

        device = (OgeCommonDeviceModel) getIntent().getSerializableExtra(
                "OgeCommonDeviceModel");
        try {
            // The app language is expected as language-region, e.g. "en-US" gives Locale("en",
            // "US"); a value without a dash makes split(...)[1] throw, and the catch then builds
            // all three formats with the default locale.
            Locale locale = new Locale(MyApplication.getInstance().getLanguage().split(
                    "-")[0], MyApplication.getInstance().getLanguage().split("-")[1]);
            displayFormat = new SimpleDateFormat(display_format, locale);
            isoFormat = new SimpleDateFormat(iso_format, locale);
            titleFormat = new SimpleDateFormat(titlePattern, locale);
        } catch (Exception e) {
            e.printStackTrace();
            displayFormat = new SimpleDateFormat(display_format);
            isoFormat = new SimpleDateFormat(iso_format);
            titleFormat = new SimpleDateFormat(titlePattern);
        }
        powerView.setText("0");
        durationView.setText("0");
        // Six days back from now (6 × 86,400,000 = 518,400,000 ms, within int range), so the first
        // span covers seven calendar days ending today.
        startDate = new Date(System.currentTimeMillis() - 6 * 24 * 60 * 60 * 1000);
        endDate = new Date();
        startView.setText(displayFormat.format(startDate));
        endView.setText(displayFormat.format(endDate));
        startIso = isoFormat.format(startDate);
        endIso = isoFormat.format(endDate);
        // The end tab starts active to match selectionMode 2, so today, the end date, is the day
        // marked on the calendar.
        endView.setSelected(true);
        calendarView.setDateSelected(new Date(), true);
        queryPowerConsumption();

        calendarView.setOnDateChangedListener((widget, date, selected) -> {
            onDateChanged(widget, date, selected);
        });

        calendarView.setTitleFormatter(this::formatTitle);
        calendarView.setWeekDayFormatter(new WeekDayFormatter());
    }

    private String padTwoDigits(long v) {
        // Adds a leading zero below ten, e.g. 5 gives "05"; larger values such as 123 stay as they
        // are.
        if (v < 10) {
            return "0" + v;
        }
        return "" + v;
    }

    private void onDateChanged(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // selectionMode decides which end of the range the picked day replaces; the other end
        // keeps its value and the range is queried again at once.
        if (selectionMode == 1) {
            startView.setText(displayFormat.format(date.getDate()));
            startIso = isoFormat.format(date.getDate());
            startDate = date.getDate();
        } else {
            endView.setText(displayFormat.format(date.getDate()));
            endIso = isoFormat.format(date.getDate());
            endDate = date.getDate();
        }
        queryPowerConsumption();
    }

    private void queryPowerConsumption() {
        final String queryStart;
        final String queryEnd;
        try {
            // yyyy-MM-dd strings sort in date order, so the earlier day becomes queryStart even
            // when the end was picked before the start; equal days take the else branch and give
            // the same day for both.
            if (startIso.compareTo(endIso) < 0) {
                queryStart = startIso;
                queryEnd = endIso;
            } else {
                queryStart = endIso;
                queryEnd = startIso;
            }
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Parsing in UTC makes each boundary midnight UTC, whatever the phone's zone; the
            // milliseconds are then divided by 1000 and cast to int seconds for the SDK.
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date st = formatter.parse(queryStart);
            Date et = formatter.parse(queryEnd);

            SeeTimeHttpSmartSDK.getFanPowerStatisByMonth(device.getDeviceID(),
                    (int) (st.getTime() / 1000), (int) (et.getTime() / 1000), new OperationCallback<PowerConsumeResultBean>() {

                        private void updateViews(PowerConsumeResultBean data) {
                            long wattSecond = data.getPower();
                            // Opening seconds are cut to whole minutes and split into hours and
                            // minutes, e.g. 7,500 s gives 125 min, shown as "02:05".
                            long totalMin = data.getOpeningSecond() / 60;

                            long hour = totalMin / 60;
                            long left = totalMin % 60;
                            durationView.setText(padTwoDigits(hour) + ":"
                                    + padTwoDigits(left));

                            // The raw value is divided by 3,600,000,000, e.g. 7,200,000,000
                            // becomes 2.00; String.format uses the default locale, which may write
                            // a decimal comma, so commas are turned into dots.
                            long unit = 3600L * 1000 * 1000;
                            double power = wattSecond / (1.0 * unit);
                            powerView.setText(String.format("%.2f", power )
                                    .replaceAll(",", ".") + "");

                        }

                        @Override
                        public void onSuccess(PowerConsumeResultBean data) {
                            updateViews((PowerConsumeResultBean) data);
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }

                    });
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Marks the tapped tab selected, clears the other, switches selectionMode and shows that end's
     * stored date on the calendar, so the next calendar pick edits that end.
     */
    @SuppressLint("NonConstantResourceId")
    public void onViewClick(View v) {

        switch (v.getId()) {
            case R.id.startView:
                startView.setSelected(true);
                endView.setSelected(false);
                selectionMode = 1;
                initCalendarView(startDate);
                break;
            case R.id.endView:
                startView.setSelected(false);
                endView.setSelected(true);
                selectionMode = 2;
                initCalendarView(endDate);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the old mark first so only the given day stays selected; the parameter serves either
     * end, not only the start.
     */
    private void initCalendarView(Date startDate) {
        calendarView.clearSelection();
        calendarView.setDateSelected(CalendarDay.from(startDate), true);
        calendarView.setSelectedDate(CalendarDay.from(startDate));
    }
}
