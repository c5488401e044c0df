/*
 * Shows a fan device's power use and running time for a day range picked on a calendar, and asks
 * the server again each time either end of the range changes. The start and end fields share one
 * calendar, and selectedIndex records which of them the next tapped day updates. Each update
 * stores the day in three forms: a label for display, a Date used to reselect it on the calendar,
 * and a yyyy-MM-dd string for the query. queryPowerConsumption sorts the two strings, turns them
 * into UTC epoch seconds and sends them with the device ID. The reply is written into the two
 * result text views.
 */
package com.dalvevio.superapp.controlModule.hybrid.fan;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvevio.HttpResponse.PowerConsumeResultBean;
import com.dalvevio.MyApplication;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.model.OgeFenmeVanModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.simple.eventbus.EventBus;

public class FenmeVanPowerConsumerQueryActivity extends BaseCompatActivity {

    NavigationBar navigationBar;
    TextView startText;
    TextView endText;
    MaterialCalendarView calendarView;
    TextView openingTimeText;
    TextView powerText;


    /**
     * The display pattern puts the date on one line and the weekday name on the next, so each
     * range label takes two lines.
     */
    String displayPattern = "yyyy/MM/dd \nEEEE";
    //用于发送指令
    String queryPattern = "yyyy-MM-dd";

    /**
     * Read from a string resource in initData, so titleFormat can only be built after that.
     */
    String titlePattern;
    SimpleDateFormat displayFormat;
    SimpleDateFormat queryFormat;
    SimpleDateFormat titleFormat;

    /**
     * A value of 1 sends calendar taps to the start date, and any other value sends them to the
     * end date. It starts at 2 to match endText being selected first.
     */
    int selectedIndex = 2;

    private Date startDate;
    private Date endDate;
    /**
     * These hold yyyy-MM-dd text. queryPowerConsumption compares them as strings to decide which
     * day is earlier.
     */
    private String startQueryDate = "";
    private String endQueryDate = "";
    private OgeFenmeVanModel deviceModel;


    private void initViews() {
        navigationBar = findViewById(R.id.navigationBar);
        startText = findViewById(R.id.startText);
        endText = findViewById(R.id.endText);
        calendarView = findViewById(R.id.calendarView);
        openingTimeText = findViewById(R.id.tv_time);
        powerText = findViewById(R.id.powerText);
    }


    private void bindListeners() {
        startText.setOnClickListener(this::onViewClick);
        endText.setOnClickListener(this::onViewClick);
    }


    /**
     * Values under 10 get a leading zero, such as 5 becoming "05". Larger values pass through
     * unchanged, so 123 hours shows as "123".
     */
    private String padTwoDigits(long value) {
        if (value < 10) {
            return "0" + value;
        } else {
            return value + "";
        }
    }

    private void initData() {


        titlePattern = getString(R.string.social_report);

        navigationBar.setOnNavBackListener(this::finish);

        //获取设备fan Model
        deviceModel = (OgeFenmeVanModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");


        try {
            // The language tag is split on "-" and needs both a language and a region part. With a
            // single part, indexing [1] throws, and the catch falls back to formats in the default
            // locale.
            Locale locale = new Locale(MyApplication.getInstance().getLanguageTag().split("-")[0], MyApplication.getInstance().getLanguageTag().split("-")[1]);
            displayFormat = new SimpleDateFormat(displayPattern, locale);
            queryFormat = new SimpleDateFormat(queryPattern, locale);
            titleFormat = new SimpleDateFormat(titlePattern, locale);
        } catch (Exception e) {
            e.printStackTrace();
            displayFormat = new SimpleDateFormat(displayPattern);
            queryFormat = new SimpleDateFormat(queryPattern);
            titleFormat = new SimpleDateFormat(titlePattern);
        }


        powerText.setText("0");
        openingTimeText.setText("0");

        // Six days before now, so the first range covers seven days including today.
        startDate = new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 6);
        endDate = new Date();
        //显示起始日期和结束日期的格式
        startText.setText(displayFormat.format(startDate));
        endText.setText(displayFormat.format(endDate));
        //查询起始日期和结束日起，发送指定获取对应的数据
        startQueryDate = queryFormat.format(startDate);
        endQueryDate = queryFormat.format(endDate);


        // The end field starts selected and today is highlighted, which matches selectedIndex = 2.
        endText.setSelected(true);

        calendarView.setDateSelected(new Date(), true);

        queryPowerConsumption();

        // Each tapped day replaces the start or the end depending on selectedIndex, whatever the
        // selected flag says, and then runs a new query.
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                if (selectedIndex == 1) {
                    startText.setText(displayFormat.format(date.getDate()));
                    startQueryDate = queryFormat.format(date.getDate());
                    startDate = date.getDate();
                    queryPowerConsumption();
                } else {
                    endText.setText(displayFormat.format(date.getDate()));
                    endQueryDate = queryFormat.format(date.getDate());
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
        // Like the title formatter above, this is installed after the first query has already been
        // sent.
        calendarView.setWeekDayFormatter(new app.util3.WeekDayFormatter());
    }

    private void queryPowerConsumption() {
        try {
            // Zero-padded yyyy-MM-dd strings sort in the same order as the days, so a start picked
            // after the end is simply swapped. Equal strings give the same day for both bounds.
            String sDate = startQueryDate.compareTo(endQueryDate) < 0 ? startQueryDate : endQueryDate;
            String eDate = startQueryDate.compareTo(endQueryDate) < 0 ? endQueryDate : startQueryDate;

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // Parsing in UTC makes each bound midnight UTC of that day, whatever the phone's time
            // zone. The end bound is therefore the start of the last day, not its end.
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date datestart = df.parse(sDate);
            Date dateend = df.parse(eDate);

            // Milliseconds become epoch seconds, cast to int for the SDK call.
            int startTime = (int) (datestart.getTime() / 1000);
            int endTime = (int) (dateend.getTime() / 1000);


            SeeTimeHttpSmartSDK.getFanPowerStatisByMonth(deviceModel.getDeviceID(), startTime, endTime, new com.dalvevio.api.OperationCallback<PowerConsumeResultBean>() {
                @Override
                public void onSuccess(PowerConsumeResultBean bean) {
                    showPowerConsumption(bean);
                }

                @Override
                public void onFailure(int resultCode, String msg) {

                }
            });

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void showPowerConsumption(PowerConsumeResultBean bean) {

        // The total is later divided by 3.6E09 and shown with two decimals, so 7,200,000,000 shows
        // as 2.00. %.2f follows the default locale and may write a comma, which the replace turns
        // into a dot.
        long powerTotal = bean.getPower();

        // Running time is truncated to whole minutes and then split. For example, 5430 s gives 90
        // min, which is 1 h and 30 min, shown as "01:30".
        long openingMinutes = bean.getOpeningSecond() / 60;
        long hours = openingMinutes / 60;
        long minutes = openingMinutes % 60;


        openingTimeText.setText(padTwoDigits(hours) + ":" + padTwoDigits(minutes));

        // two decimals, always with a dot as decimal separator
        powerText.setText(String.format("%.2f", powerTotal / 3.6E09).replaceAll(",", "."));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before the content view is set, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBar(R.layout.activity_fan_power_consumption_query);
        // initViews has to run before bindListeners and initData, because both use the views it
        // looks up.
        initViews();
        bindListeners();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The registration is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("NonConstantResourceId")
    public void onViewClick(View view) {
        // Switches which field the calendar edits. clearSelection comes first so only that field's
        // stored day is highlighted, and setSelectedDate then selects the same day.
        switch (view.getId()) {
            case R.id.endText: {
                startText.setSelected(false);
                endText.setSelected(true);
                selectedIndex = 2;
                calendarView.clearSelection();
                calendarView.setDateSelected(CalendarDay.from(endDate), true);
                calendarView.setSelectedDate(CalendarDay.from(endDate));
            }
            break;
            case R.id.startText: {
                startText.setSelected(true);
                endText.setSelected(false);
                selectedIndex = 1;
                calendarView.clearSelection();
                calendarView.setDateSelected(CalendarDay.from(startDate), true);
                calendarView.setSelectedDate(CalendarDay.from(startDate));
            }
            break;
            default:
                break;
        }

    }
}
