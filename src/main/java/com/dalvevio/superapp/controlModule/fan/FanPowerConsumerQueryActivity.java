/*
 * Shows how much power a fan used and how long it ran between two user-chosen dates, and reloads
 * the figures whenever either date changes. The activity is set up in a fixed order: views are
 * looked up, click handlers attached, then formatters and the default range are built. Two labels
 * choose which end of the range the shared calendar edits, tracked by selectionMode. Each calendar
 * pick stores the date in three forms (Date, label text, ISO string). The ISO strings are ordered,
 * turned into UTC-midnight epoch seconds, and sent to the server; the reply fills the usage and
 * power views.
 */
package com.dalvevio.superapp.controlModule.fan;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvevio.HttpResponse.PowerConsumeResultBean;
import com.dalvevio.MyApplication;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.model.OgeFanModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.simple.eventbus.EventBus;

import com.prolificinteractive.materialcalendarview.format.TitleFormatter;
import app.util3.WeekDayFormatter;

public class FanPowerConsumerQueryActivity extends BaseCompatActivity {


    NavigationBar navigationBar;
    TextView startTimeView;
    TextView endTimeView;
    MaterialCalendarView calendarView;
    TextView usageTimeView;
    TextView powerView;

    String titleFormatPattern;
    String labelPattern = "yyyy/MM/dd \nEEEE";

    String isoPattern = "yyyy-MM-dd";
    /**
     * 1 means calendar picks set the start date, 2 the end date; it starts at 2 because the end
     * label is shown selected first.
     */
    int selectionMode = 2;

    private Date startDate;
    private Date endDate;
    /**
     * Kept in yyyy-MM-dd form so the query can order the two dates by comparing the strings.
     */
    private String startIsoDate = "";
    private String endIsoDate = "";

    SimpleDateFormat labelFormat, isoDateFormat, titleFormat;
    private OgeFanModel fanModel;

    private void bindViews() {
        navigationBar = (NavigationBar) findViewById(R.id.na_navigation_bar);
        startTimeView = (TextView) findViewById(R.id.tv_query_date_start);
        endTimeView = (TextView) findViewById(R.id.tv_query_date_end);
        calendarView = (MaterialCalendarView) findViewById(R.id.cv_query_date);
        usageTimeView = (TextView) findViewById(R.id.tv_timing_time);
        powerView = (TextView) findViewById(R.id.tv_esf_using_power);
    }

    private void bindClickListeners() {
        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
    }


    /**
     * Left-pads one-digit numbers for the hh:mm display, e.g. 7 gives "07" and 42 gives "42";
     * values of 100 or more keep all their digits.
     */
    private String padTwoDigits(long value) {
        if (value < 10) {
            return "0" + value;
        }
        return value + "";
    }

    /**
     * Marks the tapped label, switches selectionMode, and moves the calendar highlight to that
     * end's stored date, so the next pick replaces that end.
     */
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_query_date_start:
                startTimeView.setSelected(true);
                endTimeView.setSelected(false);
                selectionMode = 1;
                calendarView.clearSelection();
                calendarView.setDateSelected(CalendarDay.from(startDate), true);
                calendarView.setSelectedDate(CalendarDay.from(startDate));
                break;
            case R.id.tv_query_date_end:
                startTimeView.setSelected(false);
                endTimeView.setSelected(true);
                selectionMode = 2;
                calendarView.clearSelection();
                calendarView.setDateSelected(CalendarDay.from(endDate), true);
                calendarView.setSelectedDate(CalendarDay.from(endDate));
                break;
        }
    }

    private void initData() {
        // Read before the formatters are built, since titleFormat is made from it.
        titleFormatPattern = getString(R.string.common_date_format_calendar);
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });
        fanModel = (OgeFanModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");

        try {
            // Builds the locale from a tag such as "en-US"; a tag without "-" throws on index 1,
            // and the catch then builds the same formatters with the default locale.
            Locale locale = new Locale(MyApplication.getInstance().getLanguageTag().split("-")[0], MyApplication.getInstance().getLanguageTag().split("-")[1]);
            labelFormat = new SimpleDateFormat(labelPattern, locale);
            isoDateFormat = new SimpleDateFormat(isoPattern, locale);
            titleFormat = new SimpleDateFormat(titleFormatPattern, locale);
        } catch (Exception e) {
            e.printStackTrace();
            labelFormat = new SimpleDateFormat(labelPattern);
            isoDateFormat = new SimpleDateFormat(isoPattern);
            titleFormat = new SimpleDateFormat(titleFormatPattern);
        }

        powerView.setText("0");
        usageTimeView.setText("0");
        // 6 days in milliseconds (518,400,000) still fits in an int, so the default range is the
        // last seven calendar days including today.
        startDate = new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 6);
        endDate = new Date();
        startTimeView.setText(labelFormat.format(startDate));
        endTimeView.setText(labelFormat.format(endDate));
        startIsoDate = isoDateFormat.format(startDate);
        endIsoDate = isoDateFormat.format(endDate);
        endTimeView.setSelected(true);
        // Highlights today to match the end label, which starts out selected.
        calendarView.setDateSelected(new Date(), true);

        queryPowerConsumption();

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                if (selectionMode == 1) {
                    startTimeView.setText(labelFormat.format(date.getDate()));
                    startIsoDate = isoDateFormat.format(date.getDate());
                    startDate = date.getDate();
                    queryPowerConsumption();
                } else {
                    endTimeView.setText(labelFormat.format(date.getDate()));
                    endIsoDate = isoDateFormat.format(date.getDate());
                    endDate = date.getDate();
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
        try {
            String startDateStr;
            String endDateStr;
            // Swaps the ends when the user picked them in reverse, so the server gets start <=
            // end; equal strings take the else branch and both ends are the same day.
            if (startIsoDate.compareTo(endIsoDate) < 0) {
                startDateStr = startIsoDate;
                endDateStr = endIsoDate;
            } else {
                startDateStr = endIsoDate;
                endDateStr = startIsoDate;
            }
            DateFormat converter = new SimpleDateFormat("yyyy-MM-dd");
            // Parsing in UTC makes each bound midnight UTC of that day, whatever the device time
            // zone is.
            converter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date mStartDate = converter.parse(startDateStr);
            Date mEndDate = converter.parse(endDateStr);

            SeeTimeHttpSmartSDK.getFanPowerStatisByDate(fanModel.getDeviceID(), (int) (mStartDate.getTime() / 1000), (int) (mEndDate.getTime() / 1000), new OperationCallback<PowerConsumeResultBean>() {
                @Override
                public void onFailure(int errCode, String errMsg) {

                }

                @Override
                public void onSuccess(PowerConsumeResultBean response) {
                    long power = response.getPower();
                    long usageTime = response.getOpeningSecond();
                    // Converts seconds to whole minutes and then to hh:mm, e.g. 5000 s gives 83
                    // min and the text "01:23".
                    long minus = usageTime / 60;
                    usageTimeView.setText(padTwoDigits(minus / 60) + ":" + padTwoDigits(minus % 60));
                    // Scales the raw value down by 3.6e9 to two decimals, e.g. 7,200,000,000 gives
                    // "2.00"; String.format follows the default locale, so a comma decimal
                    // separator is turned back into a dot.
                    String powerStr = String.format("%.2f", power / 3.6e9).replaceAll(",", ".");
                    powerView.setText(powerStr + "");
                }

            });
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the content view is set, because Android rejects window features
        // requested after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBar(R.layout.activity_fan_query_usage_time_and_power);


        bindViews();
        bindClickListeners();
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        // Paired with the unregister in onDestroy so the bus does not keep a finished activity.
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
