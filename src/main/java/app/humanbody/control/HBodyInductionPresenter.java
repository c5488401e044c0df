/*
 * Drives the human body induction control screen. It reads the model held by
 * HBodyInductionActivity, paints it into the SettingBinding views, and sends switch and timer
 * changes through DeviceManager. Requests are built on a copy of the model, and only a successful
 * switch response writes back to the live model. The activity's lastUpdateTime is stamped before
 * and after each request. The timer panel is filled from the open max time in seconds by
 * toggleTimerPanel and sent by saveOpenMaxTime.
 */
package app.humanbody.control;

import com.dalvevio.superapp.R;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import app.databinding.SettingBinding;
import app.jsbridge.BasePresenter;
import app.util.ByteUtils;

import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeHumanBodyInductionModel;
import com.dalvevio.superapp.controlModule.humanbodyinduction.HBodyInductionActivity;
import com.dalvevio.superapp.controlModule.humanbodyinduction.HBodySelectTimeActivity;
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity;

import app.util3.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class HBodyInductionPresenter extends BasePresenter {
    /**
     * These formatters extract the hour and minute fields from the work period dates in
     * updateView.
     */
    SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
    SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());

    public HBodyInductionPresenter(HBodyInductionActivity hBodyInductionActivity) {
        // The activity must already hold its view binding, which the base presenter keeps and
        // which is cast to SettingBinding throughout.
        super(hBodyInductionActivity, (SettingBinding) hBodyInductionActivity.getViewBinding());
    }

    private void updateSwitchState(OgeHumanBodyInductionModel ogeHumanBodyInductionModel) {
        ((SettingBinding) getBinding()).switchView.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
        // The listener was removed just above, so this setChecked is not taken as a user toggle
        // that would send a control request. It is reattached at the end. Open state 1 shows the
        // play icon, and any other open state shows the stop icon.
        if (ogeHumanBodyInductionModel.getOnLineState() != 2 && ogeHumanBodyInductionModel.isSwitchState()) {
            ((SettingBinding) getBinding()).switchView.setChecked(true);
            if (ogeHumanBodyInductionModel.getSwitchOpenState() == 1) {
                setIcon(((SettingBinding) getBinding()).stateIcon, R.drawable.human_body_play);
            } else {
                setIcon(((SettingBinding) getBinding()).stateIcon, R.drawable.human_body_stop);
            }
        } else {
            ((SettingBinding) getBinding()).switchView.setChecked(false);
            setIcon(((SettingBinding) getBinding()).stateIcon, R.drawable.human_body_close);
        }
        ((SettingBinding) getBinding()).switchView.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    private OgeHumanBodyInductionModel fetchModel() {
        // The activity's model field is read at call time, and callers check it for null.
        return ((HBodyInductionActivity) getActivity()).model;
    }

    /**
     * Toggles are routed through the binding's presenter. updateSwitchState detaches and
     * reattaches this same listener object.
     */
    public CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ((SettingBinding) getBinding()).getPresenter().onSwitchChanged(buttonView, isChecked);
        }
    };

    public OgeHumanBodyInductionModel getModel() {
        return fetchModel();
    }

    public void openSelectTimeActivity() {
        Intent intent = new Intent(getActivity(), HBodySelectTimeActivity.class);
        // Request code 35 tags the result that comes back to the activity when the time selection
        // screen closes.
        intent.putExtra("OgeCommonDeviceModel", ((HBodyInductionActivity) getActivity()).device);
        ((HBodyInductionActivity) getActivity()).startActivityForResult(intent, 35);
    }

    public void openDeviceSettings() {
        // Virtual devices get a warning toast instead of the settings screen.
        if (((HBodyInductionActivity) getActivity()).device.isVirtualDevice()) {
            ((HBodyInductionActivity) getActivity()).showToastRes(R.string.pir_virtual_device_warn);
            return;
        }
        Intent intent = new Intent(getActivity(), DeviceSettingActivity.class);
        intent.putExtra("OgeCommonDeviceModel", ((HBodyInductionActivity) getActivity()).device);
        ((HBodyInductionActivity) getActivity()).startActivity(intent);
    }

    public void hideTimerPanel() {
        ((SettingBinding) getBinding()).timerPanel.setVisibility(View.GONE);
    }

    public void toggleTimerPanel() {
        // A visible panel is hidden and the timer setting re-enabled. Otherwise the setting is
        // disabled while the panel is shown, and resetTimerPanel undoes that.
        if (((SettingBinding) getBinding()).timerPanel.getVisibility() == View.VISIBLE) {
            ((SettingBinding) getBinding()).timerPanel.setVisibility(View.GONE);
            ((SettingBinding) getBinding()).timerSetting.setEnabled(true);
            return;
        }
        ((SettingBinding) getBinding()).timerSetting.setEnabled(false);
        long openMaxTime = getModel().getOpenMaxTime();
        // For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds. Hours are not wrapped,
        // so the full hour count goes to the picker.
        int seconds = (int) (openMaxTime % 60L);
        int minutes = (int) ((openMaxTime / 60) % 60);
        int hours = (int) (openMaxTime / 3600);
        ((SettingBinding) getBinding()).hourPicker.setPickedIndexRelativeToRaw(hours);
        ((SettingBinding) getBinding()).minutePicker.setPickedIndexRelativeToRaw(minutes);
        ((SettingBinding) getBinding()).secondPicker.setPickedIndexRelativeToRaw(seconds);
        ((SettingBinding) getBinding()).timerPanel.setVisibility(View.VISIBLE);
    }

    public void saveOpenMaxTime() {
        OgeHumanBodyInductionModel model = getModel();
        if (model == null) {
            return;
        }
        // Each picker gives a two-digit string, and null or "00" adds nothing. For example, "01",
        // "02" and "05" give 3600 + 120 + 5 = 3725 seconds. Non-numeric text makes parseInt throw.
        String hourText = ((SettingBinding) getBinding()).hourPicker.getContentByCurrValue();
        String minuteText = ((SettingBinding) getBinding()).minutePicker.getContentByCurrValue();
        String secondText = ((SettingBinding) getBinding()).secondPicker.getContentByCurrValue();
        long totalSeconds = 0;
        if (hourText != null && !hourText.equals("00")) {
            totalSeconds = ((long) Integer.parseInt(hourText)) * 60 * 60;
        }
        if (minuteText != null && !minuteText.equals("00")) {
            totalSeconds += Integer.parseInt(minuteText) * 60L;
        }
        if (secondText != null && !secondText.equals("00")) {
            totalSeconds += (long) Integer.parseInt(secondText);
        }
        // The change is sent on a copy, so the live model keeps its old open max time here.
        OgeHumanBodyInductionModel copy = model.copy();
        copy.setOpenMaxTime(totalSeconds);
        DeviceManager.updateHumanBodyTiming(copy, new ResponseCallback() {

            @Override
            public void before(RequestInfo requestInfo) {
                super.before(requestInfo);
                ((HBodyInductionActivity) HBodyInductionPresenter.this.getActivity()).lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                ((SettingBinding) HBodyInductionPresenter.this.getBinding()).timerPanel.setVisibility(View.GONE);
                ((Boolean) response.getResult()).booleanValue();
                ((HBodyInductionActivity) HBodyInductionPresenter.this.getActivity()).lastUpdateTime = System.currentTimeMillis();
            }
        });
    }

    public void resetTimerPanel() {
        if (!((SettingBinding) getBinding()).timerSetting.isEnabled()) {
            ((SettingBinding) getBinding()).timerSetting.setEnabled(true);
            ((SettingBinding) getBinding()).timerPanel.setVisibility(View.GONE);
        }
    }

    public void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        OgeHumanBodyInductionModel fetchModel = fetchModel();
        if (fetchModel == null) {
            return;
        }
        OgeHumanBodyInductionModel copy = fetchModel.copy();
        copy.setSwitchState(isChecked);
        // Turning the sensor off also clears the open state on the copy, so an off request never
        // carries open state 1.
        if (!isChecked) {
            copy.setSwitchOpenState((byte) 0);
        }
        // The copy is sent, and success reads it back through requestInfo.getTag as the model that
        // was requested.
        DeviceManager.controlHumanBodySensor(copy, new RequestCallback() {

            @Override
            public void before(RequestInfo requestInfo) {
                ((HBodyInductionActivity) HBodyInductionPresenter.this.getActivity()).lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                boolean result = (Boolean) response.getResult();
                OgeHumanBodyInductionModel resultModel = (OgeHumanBodyInductionModel) requestInfo.getTag();
                // A false result leaves the model and the icon unchanged; after() then sets the
                // switch widget back to the model, as it does on an error or a timeout.
                if (result) {
                    // Only the switch state is copied onto the live model. The icon then follows
                    // the same rules as updateSwitchState.
                    HBodyInductionPresenter.this.getModel().setSwitchState(resultModel.isSwitchState());
                    if (!HBodyInductionPresenter.this.getModel().isSwitchState()) {
                        HBodyInductionPresenter.this.setIcon(((SettingBinding) HBodyInductionPresenter.this.getBinding()).stateIcon, R.drawable.human_body_close);
                    } else if (HBodyInductionPresenter.this.getModel().getSwitchOpenState() == 1) {
                        HBodyInductionPresenter.this.setIcon(((SettingBinding) HBodyInductionPresenter.this.getBinding()).stateIcon, R.drawable.human_body_play);
                    } else {
                        HBodyInductionPresenter.this.setIcon(((SettingBinding) HBodyInductionPresenter.this.getBinding()).stateIcon, R.drawable.human_body_stop);
                    }
                }
                ((HBodyInductionActivity) HBodyInductionPresenter.this.getActivity()).lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void after(RequestInfo requestInfo) {
                // The repaint goes through updateSwitchState, so the listener is detached and this
                // repaint sends no new request.
                HBodyInductionPresenter.this.updateSwitchState(HBodyInductionPresenter.this.getModel());
            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
            }
        });
    }

    public void updateView(OgeHumanBodyInductionModel ogeHumanBodyInductionModel) {
        ((SettingBinding) getBinding()).deviceNameText.setText(ogeHumanBodyInductionModel.getDeviceName());
        updateSwitchState(ogeHumanBodyInductionModel);
        ((SettingBinding) getBinding()).setTitle("Current set - " + TimeUtils.formatDuration(ogeHumanBodyInductionModel.getOpenMaxTime(), ":"));
        // The start and end work times are turned into dates, and only their hour and minute
        // fields are compared. Equal values, such as 08:00 and 08:00, show All Day; otherwise the
        // subtitle reads, for example, 08:00-17:30.
        int startHour = Integer.parseInt(this.hourFormat.format(ogeHumanBodyInductionModel.getExecuteTimeDate(ogeHumanBodyInductionModel.getStartWorkTime())));
        int startMinute = Integer.parseInt(this.minuteFormat.format(ogeHumanBodyInductionModel.getExecuteTimeDate(ogeHumanBodyInductionModel.getStartWorkTime())));
        int endHour = Integer.parseInt(this.hourFormat.format(ogeHumanBodyInductionModel.getExecuteTimeDate(ogeHumanBodyInductionModel.getEndWorkTime())));
        int endMinute = Integer.parseInt(this.minuteFormat.format(ogeHumanBodyInductionModel.getExecuteTimeDate(ogeHumanBodyInductionModel.getEndWorkTime())));
        if (startHour == endHour && startMinute == endMinute) {
            ((SettingBinding) getBinding()).setSubtitle("All Day");
        } else {
            ((SettingBinding) getBinding()).setSubtitle(TimeUtils.padTwoDigits(startHour) + ":" + TimeUtils.padTwoDigits(startMinute) + "-" + TimeUtils.padTwoDigits(endHour) + ":" + TimeUtils.padTwoDigits(endMinute));
        }
        // The period is set from the cycle time before the repeat text is built from that same
        // cycle time.
        ogeHumanBodyInductionModel.setPeriod(ogeHumanBodyInductionModel.getCycleTime());
        StringBuilder sb = new StringBuilder();
        sb.append("循环周期-更新UI");
        sb.append(ogeHumanBodyInductionModel.getCycleTime());
        sb.append(" 指令：");
        sb.append(ByteUtils.toHexString(ogeHumanBodyInductionModel.getWorkStatus()));
        ((SettingBinding) getBinding()).repeatText.setText(ogeHumanBodyInductionModel.getRepeatString(((SettingBinding) getBinding()).repeatText, "", ogeHumanBodyInductionModel.getCycleTime()));
        ((SettingBinding) getBinding()).offlineView.setVisibility(ogeHumanBodyInductionModel.getOnLineState() == 2 ? View.VISIBLE : View.GONE);
    }

    // Always updates the state icon of the binding, whatever view is passed.
    public void setIcon(ImageView imageView, int iconRes) {
        ((SettingBinding) getBinding()).stateIcon.setImageResource(iconRes);
    }
}
