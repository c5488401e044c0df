/*
 * Shows how much energy one switch device used and how long it was on over a date range, and lets
 * the user move either end of that range with a calendar. onCreate builds the views, then initData
 * sets a default range ending today, sends the first query and wires up the calendar. Tapping a
 * date label picks which end later calendar taps change. Every change posts both dates to the
 * statistics endpoint through requestPower, and parseResponse writes the returned power and
 * duration into two text views.
 */
package com.dalvevio.superapp.controlModule.switchSingle;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import app.server.ServerConfig;

import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

public class PowerConsumerQueryActivityBak extends BaseCompatActivity {
    NavigationBar navBar;


    TextView startDateView;

    TextView endDateView;
    MaterialCalendarView calendarView;
    TextView durationView;
    TextView powerView;


    String displayPattern = "yyyy/MM/dd \nEEEE";
    SimpleDateFormat displayDateFormat;
    String requestPattern = "yyyy-MM-dd ";
    SimpleDateFormat requestDateFormat;

    /**
     * Only compared in the date listener: SELECTION_MODE_SINGLE means a calendar tap sets the
     * start date, and any other value (the default here) sets the end date. It is never passed to
     * the calendar widget itself.
     */
    int selectionMode = MaterialCalendarView.SELECTION_MODE_MULTIPLE;

    /**
     * Kept alongside the formatted strings so onViewClick can re-highlight the date of whichever
     * label is being edited.
     */
    private Date startDate;
    private Date endDate;
    String titlePattern;
    SimpleDateFormat titleDateFormat;

    private OgeSwitchModel deviceModel;
    /**
     * Request-format copies of the two dates; requestPower orders them itself, so the start may be
     * later than the end here.
     */
    private String requestStartTime = "";
    private String requestEndTime = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131493039);
        findViews();
        bindListeners();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Registered here and unregistered in onDestroy, so the registration spans the whole
        // activity lifetime.
        EventBus.getDefault().register(this);
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void findViews() {
        navBar = (NavigationBar) findViewById(R.id.navBar);
        startDateView = (TextView) findViewById(R.id.txBegainTime);
        endDateView = (TextView) findViewById(R.id.txEndTime);
        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);

        durationView = (TextView) findViewById(R.id.txDuration);

        powerView = (TextView) findViewById(R.id.txPower);
    }

    private void bindListeners() {
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PowerConsumerQueryActivityBak.this.onViewClick(view);
            }
        });
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PowerConsumerQueryActivityBak.this.onViewClick(view);
            }
        });
    }


    private void initData() {

        titlePattern = getString(R.string.power_calendar_title_pattern);

        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                PowerConsumerQueryActivityBak.this.finish();
            }
        });


        // requestPower reads deviceModel.getDeviceID(), so this extra has to be present before the
        // first query a few lines below.
        deviceModel = (OgeSwitchModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");

        displayDateFormat = new SimpleDateFormat(displayPattern);
        requestDateFormat = new SimpleDateFormat(requestPattern);
        titleDateFormat = new SimpleDateFormat(titlePattern);


        powerView.setText("0");
        durationView.setText("0");
        // six days before now
        startDate = new Date(System.currentTimeMillis() - 518400000);
        endDate = new Date();

        startDateView.setText(displayDateFormat.format(startDate));
        endDateView.setText(displayDateFormat.format(endDate));
        requestStartTime = requestDateFormat.format(startDate);
        requestEndTime = requestDateFormat.format(endDate);

        // The end label starts highlighted, matching the default selectionMode in which calendar
        // taps change the end date.
        endDateView.setSelected(true);


        // Today is highlighted because it equals the default endDate.
        calendarView.setDateSelected(new Date(), true);

        requestPower();
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // Each branch updates the label, the request string and the Date together so the
                // three stay in step, then queries again.
                if (selectionMode == MaterialCalendarView.SELECTION_MODE_SINGLE) {
                    startDateView.setText(displayDateFormat.format(date.getDate()));
                    requestStartTime = requestDateFormat.format(date.getDate());
                    startDate = date.getDate();
                    requestPower();
                } else {
                    endDateView.setText(displayDateFormat.format(date.getDate()));
                    requestEndTime = requestDateFormat.format(date.getDate());
                    endDate = date.getDate();
                    requestPower();
                }
            }
        });


        // Month titles use the pattern from the string resource instead of the calendar's default
        // title.
        calendarView.setTitleFormatter(new TitleFormatter() {
            @Override
            public CharSequence format(CalendarDay day) {
                return titleDateFormat.format(day.getDate());
            }

        });
    }


    /**
     * Switches which end the calendar edits: clearing the selection and then selecting the stored
     * date leaves only that end's date highlighted. Example: tapping the start label right after
     * setup highlights the day six days back.
     */
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.txBegainTime:
                startDateView.setSelected(true);
                endDateView.setSelected(false);

                selectionMode = MaterialCalendarView.SELECTION_MODE_SINGLE;
                calendarView.clearSelection();

                calendarView.setDateSelected(CalendarDay.from(startDate), true);
                calendarView.setSelectedDate(CalendarDay.from(startDate));


                break;
            case R.id.txEndTime:


                startDateView.setSelected(false);
                endDateView.setSelected(true);
                selectionMode = MaterialCalendarView.SELECTION_MODE_MULTIPLE;
                calendarView.clearSelection();

                calendarView.setDateSelected(CalendarDay.from(endDate), true);
                calendarView.setSelectedDate(CalendarDay.from(endDate));

                break;
        }
    }


    /**
     * Sends the earlier of the two dates as StartTime and the later as EndTime. Both strings come
     * from one zero-padded pattern, so comparing them as text gives date order, and a range picked
     * end-first is still sent the right way round. Equal strings make start and end the same
     * value.
     */
    private void requestPower() {
        String start;
        String end;
        if (requestStartTime.compareTo(requestEndTime) < 0) {
            start = requestStartTime;
        } else {
            start = requestEndTime;
        }
        if (requestStartTime.compareTo(requestEndTime) < 0) {
            end = requestEndTime;
        } else {
            end = requestStartTime;
        }


        //UID：用户 ID
        //StartTime：开始时间，格式为：yyyy-MM-dd
        //EndTime：结束时间，格式为：yyyy-MM-dd
        //Token：用户 TOKEN

        new StringBuilder().append("START=").append(start).append("end=").append(end).append("url=").append(ServerConfig.plugPowerStatisPath).append("  token=").append(DeviceManager.getInstance().getToken());
        // Concatenating with "" turns each value into a string, so a null token, user id or device
        // id is sent as the text "null".
        OkHttpUtils
                .post()
                .url(ServerConfig.plugPowerStatisPath)
                .addParams("Token", "" + DeviceManager.getInstance().getToken())
                .addParams("UID", "" + DeviceManager.getInstance().getUserId())
                .addParams("DID", "" + deviceModel.getDeviceID())
                .addParams("StartTime", start)
                .addParams("EndTime", end)
                .build()
                .execute(new StringCallback() {
                    @Override

                    public void onResponse(String response, int id) {

                        parseResponse(response);

                    }

                    // A failed request changes nothing, so the views keep their previous values (0
                    // before the first answer).
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    /**
     * Expects a JSON object with Code and Msg, plus Result holding Power and OpeningSecond when
     * Code is 200. Any missing key or malformed text throws JSONException, which is printed and
     * leaves the views unchanged.
     */
    private void parseResponse(String response) {
        try {
            new StringBuilder().append("response=").append(response);
            JSONObject resultObj = new JSONObject(response);
            int code = resultObj.getInt("Code");
            String msg = resultObj.getString("Msg");

            // A non-200 code shows the server's Msg as a toast and keeps the old figures.
            if (code != 200) {
                Toast.makeText(currentActivity, msg, Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject result = resultObj.getJSONObject("Result");
            long power = result.getLong("Power");
            int openingSecond = result.getInt("OpeningSecond");

            // Integer division to whole minutes: 150 seconds shows as 2.
            durationView.setText("" + openingSecond / 60);
            // Power is divided by 3.6E9 and shown with two decimals: 7200000000 shows as 2.00.
            // %.2f follows the default locale, so a comma decimal separator, as in 2,00, is
            // replaced with a dot.
            powerView.setText("" + String.format("%.2f", power / 3.6E9).replaceAll(",", "."));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
