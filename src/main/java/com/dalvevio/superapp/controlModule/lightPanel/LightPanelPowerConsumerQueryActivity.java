/*
 * Lets the user pick a start and an end day on a calendar and shows the device's power use and
 * opening time over that range. Two date labels decide which end the calendar edits, through
 * selectionMode. Each tapped day updates that end's label, its ISO string and its Date, and then
 * reruns queryPowerConsumption. The query puts the two ISO strings in order, turns them into
 * UTC-midnight epoch seconds and calls getDimmerPowerStatis. On success it writes an hh:mm time
 * and a two-decimal power value. The range starts as the last seven days, with the end label
 * active.
 */
package com.dalvevio.superapp.controlModule.lightPanel;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvevio.HttpResponse.PowerConsumeResultBean;
import com.dalvevio.MyApplication;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.model.OgeLightPanelModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import com.prolificinteractive.materialcalendarview.format.TitleFormatter;
import app.util3.WeekDayFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.simple.eventbus.EventBus;

public class LightPanelPowerConsumerQueryActivity extends BaseCompatActivity {

    NavigationBar navigationBar;

    TextView startDateText, endDateText;
    MaterialCalendarView calendarView;
    TextView openingTimeText;

    TextView powerText;

    /**
     * Two-line display pattern: the date, then the weekday name after the line break. It is used
     * for the start and end labels.
     */
    String displayDatePattern = "yyyy/MM/dd \nEEEE";
    String isoDatePattern = "yyyy-MM-dd";

    /**
     * All three formats are built once in initData with the app's language locale, so initData
     * must run before any formatting or query.
     */
    SimpleDateFormat displayFormat;
    SimpleDateFormat isoFormat;
    SimpleDateFormat titleFormat;

    /**
     * A value of 1 means calendar taps change the start date, and any other value means the end
     * date. It starts at 2 to match the end label, which initData selects by default.
     */
    int selectionMode = 2;
    private Date startDate;
    private Date endDate;
    /**
     * Day strings in yyyy-MM-dd form, kept beside startDate and endDate. queryPowerConsumption
     * reads only these strings, so every date change must update both the string and the Date.
     */
    private String startIso = "";
    private String endIso = "";
    String titlePattern;

    private OgeLightPanelModel device;

    private void bindViews() {
        navigationBar = (NavigationBar) findViewById(R.id.item_register_nav_bar);
        startDateText = (TextView) findViewById(R.id.start_date_text);
        endDateText = (TextView) findViewById(R.id.end_date_text);
        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        openingTimeText = (TextView) findViewById(R.id.time);
        powerText = (TextView) findViewById(R.id.power_text);
    }

    private void setClickListeners() {
        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
        endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });
    }

    /**
     * Left-pads a non-negative value to two digits: 5 gives "05" and 12 gives "12". Values of 100
     * or more keep all their digits.
     */
    private String padTwoDigits(long number) {
        return number < 10 ? ("0" + number) : ("" + number);
    }

    private void initData() {
        titlePattern = getString(R.string.android);
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                LightPanelPowerConsumerQueryActivity.this.finish();
            }
        });
        device = ((OgeLightPanelModel) getIntent()
                .getSerializableExtra("OgeCommonDeviceModel"));
        // The language string is split on "-", so "en-US" gives language en and country US. A
        // value without a hyphen throws on index 1, and any exception falls back to formats that
        // use the default locale.
        try {
            Locale locale = new Locale(MyApplication.getInstance().getLanguage().split("-")[0], MyApplication.getInstance().getLanguage().split("-")[1]);
            displayFormat = new SimpleDateFormat(displayDatePattern, locale);
            isoFormat = new SimpleDateFormat(isoDatePattern, locale);
            titleFormat = new SimpleDateFormat(titlePattern, locale);
        } catch (Exception e) {
            e.printStackTrace();
            displayFormat = new SimpleDateFormat(displayDatePattern);
            isoFormat = new SimpleDateFormat(isoDatePattern);
            titleFormat = new SimpleDateFormat(titlePattern);
        }
        powerText.setText("0");
        openingTimeText.setText("0");
        // Six days in milliseconds is 518,400,000. Going back six days from now gives a range of
        // seven days counting today.
        startDate = new Date(System.currentTimeMillis() - (1000l * 60 * 60 * 24 * 6));
        endDate = new Date();

        startDateText.setText(displayFormat.format(startDate));
        endDateText.setText(displayFormat.format(endDate));
        startIso = isoFormat.format(startDate);
        endIso = isoFormat.format(endDate);


        //Show one week by default (including today)
        endDateText.setSelected(true);
        // Only today is highlighted at first, which matches the end label being the active one.
        calendarView.setDateSelected(new Date(), true);
        queryPowerConsumption();


        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {

            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay d,
                          boolean selected) {

                // The tapped day replaces whichever end the labels mark as active, and the query
                // reruns at once. The selected flag is not read, so a tap that deselects a day
                // also updates the range.
                if (selectionMode == 1) {
                    startDateText.setText(displayFormat.format(d.getDate()));
                    startIso = isoFormat.format(d.getDate());
                    startDate = d.getDate();
                    queryPowerConsumption();
                } else {
                    endDateText.setText(displayFormat.format(d.getDate()));
                    endIso = isoFormat.format(d.getDate());
                    endDate = d.getDate();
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

    /**
     * Ordering uses a string compare, which for yyyy-MM-dd matches calendar order. Picking an end
     * before the start therefore still gives an ordered range, and equal days send the same
     * timestamp twice.
     */
    private void queryPowerConsumption() {
        try {
            String comparingStartIso, comparingEndIso;
            String startCompareIso;
            String endCompareIso;
            if (startIso.compareTo(endIso) < 0) {
                startCompareIso = startIso;
                endCompareIso = endIso;
            } else {
                startCompareIso = endIso;
                endCompareIso = startIso;
            }
            comparingStartIso = startCompareIso;
            comparingEndIso = endCompareIso;

            // Parsing in UTC makes each bound midnight UTC of that day, so the timestamps don't
            // depend on the phone's time zone. The seconds since the epoch are then narrowed to
            // int for the SDK call.
            SimpleDateFormat utcDayFormat = new SimpleDateFormat("yyyy-MM-dd");
            utcDayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date tmpStartDate = utcDayFormat.parse(comparingStartIso);
            Date tmpEndDate = utcDayFormat.parse(comparingEndIso);
            long startTimestamp = tmpStartDate.getTime() / 1000;
            long endTimestamp = tmpEndDate.getTime() / 1000;
            SeeTimeHttpSmartSDK.getDimmerPowerStatis(device.getDeviceID(), (int) startTimestamp, (int) endTimestamp, new OperationCallback<PowerConsumeResultBean>() {
                @Override
                public void onSuccess(PowerConsumeResultBean resultBean) {
                    long powerValue = resultBean.getPower();
                    // This holds whole minutes. For example, an opening time of 3725 s gives 62
                    // minutes, shown as "01:02".
                    long minutes = resultBean.getOpeningSecond() / 60;
                    String hour = padTwoDigits(minutes / 60);
                    String minute = padTwoDigits(minutes % 60);
                    openingTimeText.setText(hour + ":" + minute);
                    // Power is divided by 3.6e9 and shown with two decimals, so 7,200,000,000
                    // gives "2.00". String.format uses the default locale, so a comma decimal
                    // separator is replaced with a dot.
                    powerText.setText("" + String.format("%.2f", (powerValue / (1000.0 * 3600 * 1000))).replaceAll(",", "."));
                }

                @Override
                public void onFailure(int errorCode, String message) {

                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBar(R.layout.activity_lightpanel_powerconsumption_query);
        bindViews();
        setClickListeners();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Switching ends clears the calendar and highlights the stored date of the newly active end.
     * The next tap then edits that end through selectionMode.
     */
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.start_date_text:
                startDateText.setSelected(true);
                endDateText.setSelected(false);
                selectionMode = 1;
                calendarView.clearSelection();
                calendarView.setDateSelected(CalendarDay.from(startDate), true);
                calendarView.setSelectedDate(CalendarDay.from(startDate));
                break;
            case R.id.end_date_text:
                startDateText.setSelected(false);
                endDateText.setSelected(true);
                selectionMode = 2;
                calendarView.clearSelection();
                calendarView.setDateSelected(CalendarDay.from(endDate), true);
                calendarView.setSelectedDate(CalendarDay.from(endDate));
                break;
            default:
                break;
        }
    }
}
