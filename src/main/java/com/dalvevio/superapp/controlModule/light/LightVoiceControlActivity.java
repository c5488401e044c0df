/*
 * Shows and edits a light's voice settings (voice on or off, and a voice sleep window with start
 * and end times) and its auto-shutdown delay. onCreate binds the views, takes the device model
 * from the base activity, registers for event-bus reports and asks the device for both groups of
 * settings. Answers come either through the query callbacks or through the tagged subscribers;
 * they are copied into the shared model, saved with update() and redrawn. Checkbox and picker
 * edits change only the in-memory model, and nothing reaches the device until the navigation bar's
 * right-hand button calls sendSettings.
 */
package com.dalvevio.superapp.controlModule.light;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.view.HourPickerPopupWindow;
import com.dalvevio.superapp.view.TimePickerPopup;
import com.dalvevio.uilib.NavigationBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class LightVoiceControlActivity extends BaseControlActivity {
    /**
     * Every handler reads and writes this one model: query replies, event reports, checkboxes and
     * pickers. sendSettings sends from it.
     */
    OgeLightModel model;
    NavigationBar navigationBar;
    CheckBox voiceCheck;
    TextView sleepStartText;
    ImageView sleepStartButton;
    CheckBox voiceSleepCheck;
    TextView sleepEndText;
    ImageView sleepEndButton;
    TextView voiceStatusText;
    RelativeLayout autoShutDownPanel;
    RelativeLayout voiceSleepPanel;
    /**
     * Both sleep-time pickers are shown from this anchor, while the shutdown picker is shown from
     * autoShutDownPanel.
     */
    LinearLayout pickerAnchor;
    TextView autoShutDownTimeText;
    CheckBox autoShutDownCheck;

    /**
     * Must run after setContentWithStatusBar, because findViewById only finds views in the layout
     * that has already been inflated.
     */
    private void bindViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navi_bar_lvc);
        voiceCheck = (CheckBox) findViewById(R.id.cb_lvc_voice);
        sleepStartText = (TextView) findViewById(R.id.tv_lvc_voice_sleep_start);
        sleepStartButton = (ImageView) findViewById(R.id.b_lvc_voice_sleep_start);
        voiceSleepCheck = (CheckBox) findViewById(R.id.cb_lvc_voice_sleep);
        sleepEndText = (TextView) findViewById(R.id.tv_lvc_voice_sleep_end);
        sleepEndButton = (ImageView) findViewById(R.id.b_lvc_voice_sleep_end);
        voiceStatusText = (TextView) findViewById(R.id.tv_lvc_voice_status);
        autoShutDownPanel = (RelativeLayout) findViewById(R.id.rl_lsa_auto_shutdown_panel);
        voiceSleepPanel = (RelativeLayout) findViewById(R.id.rl_lcv_panel_static);
        pickerAnchor = (LinearLayout) findViewById(R.id.ll_lvc_picker_anchor);
        autoShutDownTimeText = (TextView) findViewById(R.id.tv_lsa_auto_shutdown_text);
        autoShutDownCheck = (CheckBox) findViewById(R.id.cb_lsa_auto_shutdown);

    }

    /**
     * All six click targets share onViewClick, which tells them apart by view id. The expand
     * button is looked up here and is not kept in a field.
     */
    private void bindClickListeners() {
        autoShutDownTimeText.setOnClickListener(this::onViewClick);
        findViewById(R.id.b_lsa_auto_shutdown_expand).setOnClickListener(this::onViewClick);
        sleepStartText.setOnClickListener(this::onViewClick);
        sleepStartButton.setOnClickListener(this::onViewClick);
        sleepEndText.setOnClickListener(this::onViewClick);
        sleepEndButton.setOnClickListener(this::onViewClick);
    }

    /**
     * The value is treated as seconds since the epoch and formatted in the default time zone. For
     * example, with a UTC default, 3600 gives "01:00".
     */
    private String formatTime(long seconds) {
        Date date = new Date(seconds * 1000L);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(date);
    }

    private void setupListeners() {
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSettings();
            }
        });

        // Besides storing the flag, this shows or hides both settings panels through
        // updateVoiceStatus.
        voiceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                model.setVoiceFuc(isChecked);
                updateVoiceStatus(isChecked);
            }
        });

        voiceSleepCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                model.setVoiceSleepFuc(isChecked);
            }
        });
        autoShutDownCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                model.setAutoShutDown(isChecked);
            }
        });
        // Draws what the model already holds before any device reply arrives. The setChecked calls
        // it makes fire the listeners above only on a change, and those listeners write back the
        // same values.
        refreshViews();
    }

    /**
     * Sends two separate queries. Each reply updates only its own fields and views, so neither
     * reply depends on the other. initCallback also runs this again when the service reconnects.
     */
    private void queryDeviceState() {
        dalvevio.request.ResponseCallback voiceSleepCallback = new dalvevio.request.ResponseCallback() {
            @Override
            public void success(dalvevio.request.RequestInfo request, dalvevio.request.ResponseInfo response) {
                List target = (List) response.getData();
                applyVoiceReport(target);
            }
        };
        DeviceManager.queryVoiceSleep(model, voiceSleepCallback);
        dalvevio.request.ResponseCallback autoShutDownCallback = new dalvevio.request.ResponseCallback() {
            @Override
            public void success(dalvevio.request.RequestInfo request, dalvevio.request.ResponseInfo response) {
                List target = (List) response.getData();
                applyAutoShutDownReport(target);
            }
        };
        DeviceManager.queryAutoShutDown(model, autoShutDownCallback);
    }

    /**
     * The reply list is read by position: [voice on, sleep on, sleep start, sleep end]. A value of
     * 1 means enabled, and any other value means disabled.
     */
    private void applyVoiceReport(List target) {
        boolean voiceEnabled = (Integer) target.get(0) == 1;
        boolean voiceSleepEnabled = (Integer) target.get(1) == 1;
        int voiceSleepStart = (Integer) target.get(2);
        int voiceSleepEnd = (Integer) target.get(3);
        model.setVoiceFuc(voiceEnabled);
        model.setVoiceSleepFuc(voiceSleepEnabled);
        model.setVoiceSleepStart(voiceSleepStart);
        model.setVoiceSleepEnd(voiceSleepEnd);
        // The model is saved before the views are redrawn from it.
        model.update();
        refreshViews();
    }

    /**
     * The reply list is read as [enabled flag, delay in seconds]. For example, [1, 7200] enables
     * shutdown after two hours.
     */
    private void applyAutoShutDownReport(List target) {
        boolean autoShutDownEnabled = (Integer) target.get(0) == 1;
        int autoShutDownSeconds = (Integer) target.get(1);
        model.setAutoShutDown(autoShutDownEnabled);
        model.setAutoShutDownTime(autoShutDownSeconds);
        model.update();
        refreshAutoShutDownViews();
    }

    /**
     * Sends the auto-shutdown request first and the voice request second. Both take their values
     * straight from the model and share one callback that ignores the response.
     */
    private void sendSettings() {
        dalvevio.request.ResponseCallback callback = new dalvevio.request.ResponseCallback() {
            @Override
            public void success(dalvevio.request.RequestInfo request, dalvevio.request.ResponseInfo response) {
            }
        };
        DeviceManager.setAutoShutDown(model, model.isAutoShutDown(), model.getAutoShutDownTime(), callback);
        DeviceManager.setLightVoiceSleep(model, model.isVoiceFuc(), model.isVoiceSleepFuc(), model.getVoiceSleepStart(), model.getVoiceSleepEnd(), callback);
    }

    /**
     * One flag drives both the status text and the visibility of both panels, so hiding voice also
     * hides the shutdown and sleep controls.
     */
    private void updateVoiceStatus(boolean enabled) {
        if (enabled) {
            voiceStatusText.setText(R.string.voice_on);
        } else {
            voiceStatusText.setText(R.string.voice_off);
        }
        autoShutDownPanel.setVisibility(enabled ? View.VISIBLE : View.GONE);
        voiceSleepPanel.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Like the 0x44 handler, this one compares device IDs, so only this light's voice report
     * updates this model.
     */
    @Subscriber(tag = "0x45")
    public void eventFromDeviceReport(OgeLightModel newModel) {
        if (newModel.getDeviceID() != model.getDeviceID()) {
            return;
        }
        // Only the four voice fields are copied here. This handler leaves the auto-shutdown fields
        // of newModel unused.
        model.setVoiceFuc(newModel.isVoiceFuc());
        model.setVoiceSleepFuc(newModel.isVoiceSleepFuc());
        model.setVoiceSleepStart(newModel.getVoiceSleepStart());
        model.setVoiceSleepEnd(newModel.getVoiceSleepEnd());
        model.update();
        refreshViews();
    }

    /**
     * Copies only the auto-shutdown flag and delay, and redraws only the shutdown views.
     */
    @Subscriber(tag = "0x44")
    public void eventFromDeviceReport1(OgeLightModel newModel) {
        if (newModel.getDeviceID() != model.getDeviceID()) {
            return;
        }
        model.setAutoShutDown(newModel.isAutoShutDown());
        model.setAutoShutDownTime(newModel.getAutoShutDownTime());
        model.update();
        refreshAutoShutDownViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_light_voice);
        bindViews();
        bindClickListeners();
        // The device comes from the base activity; finish() does not return, so the method returns
        // right after it when there is no model.
        model = (OgeLightModel) this.device;
        if (model == null) {
            finish();
            return;
        }
        // Sets the base class's listener so that a service reconnect queries the device again.
        initCallback();
        EventBus.getDefault().register(this);
        setupListeners();
        queryDeviceState();


    }

    @Override
    protected void onDestroy() {
        // Undoes the register call in onCreate, so the activity stops receiving tagged reports
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_lsa_auto_shutdown_text:
            case R.id.b_lsa_auto_shutdown_expand: {
                // The picker is given the current delay in seconds as its starting value.
                HourPickerPopupWindow pop = new HourPickerPopupWindow(this, model.getAutoShutDownTime());
                pop.setHourSelectListener(new HourPickerPopupWindow.HourSelectListener() {
                    @Override
                    public void onHourSelected(int hours) {
                        // the shutdown delay is kept in seconds
                        model.setAutoShutDownTime(hours * 3600);
                        // Shows the hour count itself, as refreshAutoShutDownViews does. Picking 3
                        // stores 10800 and shows "3".
                        autoShutDownTimeText.setText("" + hours);
                    }
                });
                pop.showAtBottom(autoShutDownPanel);
            }
            break;
            case R.id.tv_lvc_voice_sleep_start:
            case R.id.b_lvc_voice_sleep_start: {
                TimePickerPopup pop = new TimePickerPopup(this, model.getVoiceSleepStart());
                pop.setTitle(R.string.voice_sleep_start);
                pop.setListener(new TimePickerPopup.OnTimeSelectedListener() {
                    @Override
                    public void onTimeSelected(int hours, int minutes) {
                        // The picked hours and minutes are converted with
                        // OgeCommonTiming.timeToDate before they are stored, and then both time
                        // texts are redrawn.
                        model.setVoiceSleepStart(OgeCommonTiming.timeToDate(hours, minutes));
                        refreshViews();
                    }
                });
                pop.showAtBottom(pickerAnchor);
            }
            break;
            case R.id.b_lvc_voice_sleep_end:
            case R.id.tv_lvc_voice_sleep_end: {
                TimePickerPopup pop = new TimePickerPopup(this, model.getVoiceSleepEnd());
                pop.setTitle(R.string.voice_sleep_end);
                pop.setListener(new TimePickerPopup.OnTimeSelectedListener() {
                    @Override
                    public void onTimeSelected(int hours, int minutes) {
                        model.setVoiceSleepEnd(OgeCommonTiming.timeToDate(hours, minutes));
                        refreshViews();
                    }
                });
                pop.showAtBottom(pickerAnchor);
            }
            break;
        }
    }

    /**
     * onDisconnected is left empty, so only a reconnect has an effect.
     */
    private void initCallback() {
        listener = new ServiceConnectionListener() {
            @Override
            public void onDisconnected() {

            }

            @Override
            public void onConnected() {
                queryDeviceState();
            }
        };

    }

    /**
     * The work is queued on uiHandler and does not run inside the caller, so query callbacks and
     * event handlers can all request a redraw.
     */
    private void refreshViews() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                voiceSleepCheck.setChecked(model.isVoiceSleepFuc());
                voiceCheck.setChecked(model.isVoiceFuc());
                updateVoiceStatus(model.isVoiceFuc());
                // While the start value is 0, both time texts keep their current content, and the
                // end time is not drawn either.
                if (model.getVoiceSleepStart() != 0) {
                    sleepStartText.setText(formatTime(model.getVoiceSleepStart()));
                    sleepEndText.setText(formatTime(model.getVoiceSleepEnd()));
                }
            }
        });
    }

    private void refreshAutoShutDownViews() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Uses integer division, so a delay of 5400 seconds shows "1".
                autoShutDownTimeText.setText("" + (model.getAutoShutDownTime() / 3600));
                autoShutDownCheck.setChecked(model.isAutoShutDown());
            }
        });
    }

}
