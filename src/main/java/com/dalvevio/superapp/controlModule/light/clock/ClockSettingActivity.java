/*
 * Two requests drive the screen: onResume reads the clock, and the button writes the phone's time
 * and offset into the shared device model before sending it. A successful write leads straight
 * into a new read, so the text shows what the light reports rather than what was sent. Virtual
 * devices are never queried and get a toast when the button is pressed.
 */
package com.dalvevio.superapp.controlModule.light.clock;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.control.light.clock.BaseClockTimeParser;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.util3.ToastUtil;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

/**
 * The loop-timer screen of a light (subtype 3), opened from LightSettingActivity and
 * DeviceSettingActivity with the device under "OgeCommonDeviceModel". It shows the clock light's
 * time in the light's time zone as the light reports it (DeviceManager.queryTimeClockLight), and
 * its button sets the light's clock to the phone's time and time zone
 * (DeviceManager.setTimeToClockLight), then reads it again.
 */
public class ClockSettingActivity extends BaseControlActivity {
    private TextView timeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_light_clock_setting);
        setupNavigationBar((NavigationBar) findViewById(R.id.navigationBar));
        timeText = (TextView) findViewById(R.id.tv_clock_time);
        findViewById(R.id.btn_sync_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncTime();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // device comes from BaseControlActivity; without one, or for a virtual device, the text
        // keeps its layout default.
        if (device == null || device.isVirtualDevice()) {
            return;
        }
        queryTime();
    }

    private void queryTime() {
        DeviceManager.queryTimeClockLight((OgeLightModel) device, new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                // The map holds the parser's keys: the hour and minute offsets as Byte and the
                // time as Integer seconds; the casts throw if the types differ.
                Map<String, Object> clock = (Map<String, Object>) response.getData();
                if (clock == null) {
                    return;
                }
                syncDeviceTime();
                int hours = (Byte) clock.get(BaseClockTimeParser.TIMEZONE_H);
                int minutes = (Byte) clock.get(BaseClockTimeParser.TIMEZONE_M);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                // The hour's sign gives the sign of the whole offset, and the minutes are taken as
                // absolute; for example hours -3 and minutes 30 give "GMT-03:30".
                format.setTimeZone(TimeZone.getTimeZone(String.format(Locale.US, "GMT%s%02d:%02d",
                        hours < 0 ? "-" : "+", Math.abs(hours), Math.abs(minutes))));
                // The device's seconds are unsigned 32-bit; the mask turns a negative int back
                // into its value, for example -1 into 4294967295, before multiplying into ms.
                long seconds = ((Integer) clock.get(BaseClockTimeParser.CURRENT_TIME)) & 0xFFFFFFFFL;
                timeText.setText(format.format(new Date(seconds * 1000)));
            }
        });
    }

    /** The phone's time (s) and its time zone's offset now (signed hours, then minutes). */
    private void syncTime() {
        if (device.isVirtualDevice()) {
            ToastUtil.show(this, getString(R.string.demo_device_not_supported));
            return;
        }
        OgeLightModel light = (OgeLightModel) device;
        long now = System.currentTimeMillis();
        // getOffset(now) includes any daylight saving in force now; for example UTC+05:45 gives
        // 345 minutes.
        int offsetMinutes = TimeZone.getDefault().getOffset(now) / 60000;
        // Seconds since the epoch, cut to int; values past 2^31-1 wrap negative, which the
        // 0xFFFFFFFFL mask on reading undoes.
        light.setCurrentTime((int) (now / 1000));
        // Java division truncates toward zero, so the hours carry the sign and the minutes are
        // stored positive: -210 minutes gives -3 and 30, the form queryTime reads back.
        light.setTimeZoneHour((byte) (offsetMinutes / 60));
        light.setTimeZoneMinute((byte) Math.abs(offsetMinutes % 60));
        // The model itself is sent, now holding these three values.
        DeviceManager.setTimeToClockLight(light, new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                ToastUtil.show(ClockSettingActivity.this, getString(R.string.message_ar_49));
                queryTime();
            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                // A device error and a timeout show the same failure message.
                ToastUtil.show(ClockSettingActivity.this, getString(R.string.message_ar_50));
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                ToastUtil.show(ClockSettingActivity.this, getString(R.string.message_ar_50));
            }
        });
    }
}
