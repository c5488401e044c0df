/*
 * Drives the two-branch light control screen. Slider drags and switch taps become device commands,
 * and model data is painted back onto the binding. Each command is built on a copy of the
 * activity's live model, and the live model and views change only in the success callback.
 * Commands read the live model through the activity on every call, so the handler's own state is
 * just the per-branch tap times. refreshAll redraws the whole screen from a given model, and an
 * online state of 2 blocks commands.
 */
package app.light.hybrid;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.databinding.ListScreenBinding;
import app.jsbridge.BasePresenter;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeLightHybridModel;
import com.dalvevio.data.model.OgeSwitchReviseModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.hybrid.light.LightHybridControlActivity;
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.view.LightMoveActionBar;

import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.List;
import java.util.Locale;

public class LightHybridEventHandler extends BasePresenter {


    private final String tag = "LightHybirdEventHandel";

    private final int cmdCode = 0xC0F;

    /**
     * Time of the last accepted tap on branch 1. It starts at construction time, so a tap within
     * 500 ms of the handler being built is ignored.
     */
    private long branch1ClickTime = System.currentTimeMillis();
    /**
     * Time of the last accepted tap on branch 2, with the same start-up rule as branch 1.
     */
    private long branch2ClickTime = System.currentTimeMillis();
    /**
     * Minimum gap between two accepted taps on the same branch. A tap 300 ms after the last
     * accepted one is dropped.
     */
    private final long clickIntervalMs = 500L;


    /**
     * The slider listeners are bound at once, so the binding must already hold toolbarA and
     * toolbarB when the handler is built.
     */
    public LightHybridEventHandler(LightHybridControlActivity activity, ListScreenBinding binding) {
        super(activity, binding);
        bindSliderListeners();
    }

    /**
     * 分路控制调光度数
     */
    private void sendBrightness(final int brunch, final int percent) {
        // The command goes out on a copy, so the live model keeps its old speed and switch state
        // until the device answers with success.
        final OgeLightHybridModel sendModel = getDeviceModel().copy();
        int percent_tmp = percent;
        // A drag to 0 is sent as 1, and on success 1 is what gets stored as the speed and shown on
        // the slider.
        if (percent == 0) {
            percent_tmp = 1;
        }
        // A brightness command also marks its branch as switched on. Branches are numbered from 1
        // and switch indexes from 0, so branch 2 sets index 1.
        sendModel.setSwitchStateByIndex(brunch - 1, 1);
        sendModel.setUpdatePercent(percent_tmp);
        sendModel.setUpdateBranch(brunch);
        DeviceManager.controlLightHybrid(sendModel, new ResponseCallback() {

            @Override
            public void before(RequestInfo request) {
                // The activity's last update time is stamped when the request starts and again
                // after a successful reply.
                super.before(request);
                ((LightHybridControlActivity) getActivity()).setLastUpdateTime(System.currentTimeMillis());
            }

            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                super.success(request, response);
                // The reply data is read as a Boolean. False leaves the model and views as they
                // were.
                Boolean isSuccess = (Boolean) response.getData();

                if (isSuccess) {
                    // The branch is read back from the copy that was sent. 1 and 2 pick which
                    // speed, slider and icon change, and any other value only refreshes the
                    // timestamps.
                    if (sendModel.getUpdateBranch() == 1) {
                        getDeviceModel().setSpeed1(sendModel.getUpdatePercent());
                        ((ListScreenBinding) getBinding()).toolbarA.setProgressClamped(sendModel.getUpdatePercent());
                        // The empty branch means the icon and switch state are touched only when
                        // the branch was off.
                        if (getDeviceModel().getSwitchStateByIndex(0) == 1) {
                        } else {
                            getDeviceModel().setSwitchStateByIndex(0, 1);
                            ((ListScreenBinding) getBinding()).imageA.setImageResource(R.mipmap.fan_hybird_control_power_on_icon);
                        }
                    } else if (sendModel.getUpdateBranch() == 2) {
                        getDeviceModel().setSpeed2(sendModel.getUpdatePercent());
                        ((ListScreenBinding) getBinding()).toolbarB.setProgressClamped(sendModel.getUpdatePercent());
                        if (getDeviceModel().getSwitchStateByIndex(1) == 1) {
                        } else {
                            getDeviceModel().setSwitchStateByIndex(1, 1);
                            ((ListScreenBinding) getBinding()).imageB.setImageResource(R.mipmap.fan_hybird_control_power_on_icon);

                        }
                    }

                    ((LightHybridControlActivity) getActivity()).setLastUpdateTime(System.currentTimeMillis());
                    // The local data time is stamped only after a confirmed change.
                    getDeviceModel().setLastLocalDataTime(System.currentTimeMillis());
                }

            }
        });

    }

    /**
     * 绑定两路亮度滑动条的移动监听（分别控制分路1/分路2）
     */
    private void bindSliderListeners() {
        ((ListScreenBinding) getBinding()).toolbarA.setOnActionBarMovingOnclick(new LightMoveActionBar.OnMoveListener() {
            @Override
            public void onMoveEnd(int progress) {
                // An online state of 2 is treated as off, so a toast is shown instead of sending
                // the level.
                if (getDeviceModel().getOnLineState() != 2) {
                    sendBrightness(1, progress);
                } else {
                    Toast.makeText(getActivity(), "Device off,can't operate", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onMoveStart() {
            }
        });

        ((ListScreenBinding) getBinding()).toolbarB.setOnActionBarMovingOnclick(new LightMoveActionBar.OnMoveListener() {
            @Override
            public void onMoveEnd(int progress) {
                if (getDeviceModel().getOnLineState() != 2) {
                    sendBrightness(2, progress);
                } else {
                    Toast.makeText(getActivity(), "Device off,can't operate", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onMoveStart() {
            }
        });
    }

    /**
     * Looked up through the activity on each call, so callbacks that run later see whatever model
     * the activity holds at that moment.
     */
    private OgeLightHybridModel getDeviceModel() {
        return ((LightHybridControlActivity) getActivity()).getLightHybridModel();
    }

    /**
     * Sets both switch buttons together, although toggleSwitch disables only the tapped one.
     */
    private void setSwitchButtonsEnabled(boolean enabled) {
        ((ListScreenBinding) getBinding()).imageA.setEnabled(enabled);
        ((ListScreenBinding) getBinding()).imageB.setEnabled(enabled);
    }

    private void refreshSliderLevels(OgeLightHybridModel deviceModel) {
        ((ListScreenBinding) getBinding()).toolbarA.setProgressClamped(deviceModel.getSpeed1());
        ((ListScreenBinding) getBinding()).toolbarB.setProgressClamped(deviceModel.getSpeed2());
    }

    /**
     * Both buttons are re-enabled at the end, whatever state is drawn.
     */
    private void refreshSwitchIcons(OgeLightHybridModel deviceModel) {
        // When offline, both icons show off whatever the stored switch states are.
        if (deviceModel.getOnLineState() == 2) {
            ((ListScreenBinding) getBinding()).imageA.setImageResource(R.mipmap.fan_hybird_control_power_off_icon);
            ((ListScreenBinding) getBinding()).imageB.setImageResource(R.mipmap.fan_hybird_control_power_off_icon);
        } else {
            ((ListScreenBinding) getBinding()).imageA.setImageResource(deviceModel.getSwitchStateByIndex(0) == 1 ? R.mipmap.fan_hybird_control_power_on_icon : R.mipmap.fan_hybird_control_power_off_icon);
            ((ListScreenBinding) getBinding()).imageB.setImageResource(deviceModel.getSwitchStateByIndex(1) == 1 ? R.mipmap.fan_hybird_control_power_on_icon : R.mipmap.fan_hybird_control_power_off_icon);

        }

        ((ListScreenBinding) getBinding()).imageA.setEnabled(true);
        ((ListScreenBinding) getBinding()).imageB.setEnabled(true);
    }

    private void refreshMixLevels(OgeLightHybridModel deviceModel) {
        ((ListScreenBinding) getBinding()).toolbarA.setMixLevel(deviceModel.getMixLightLevel1());
        ((ListScreenBinding) getBinding()).toolbarB.setMixLevel(deviceModel.getMixLightLevel2());
    }

    private void refreshPowerDisplay(OgeLightHybridModel deviceModel) {
        double power = deviceModel.getCurrentPower();
        // Divides by 1000 and rounds to hundredths. For example, 12345 becomes round(1234.5) =
        // 1235, then 12.35.
        double wattKw = Math.round(power / 10.0) / 100.0;
        int intPart = (int) wattKw;
        // The integer part is zero-padded to four digits: 12 becomes "0012", one character per
        // digit view.
        String intStr = String.format(Locale.getDefault(), "%04d", intPart);
        // The fraction is formatted as "0.xx" and characters 2 and 3 are the two decimals;
        // the reading is rounded to hundredths first, so a carry goes into the integer part.
        String decimalStr = String.format(Locale.getDefault(), "%.2f", wattKw - intPart);
        ((ListScreenBinding) getBinding()).powerDigit1.setText("" + intStr.charAt(0));
        ((ListScreenBinding) getBinding()).powerDigit2.setText("" + intStr.charAt(1));
        ((ListScreenBinding) getBinding()).powerDigit3.setText("" + intStr.charAt(2));
        ((ListScreenBinding) getBinding()).powerDigit4.setText("" + intStr.charAt(3));
        ((ListScreenBinding) getBinding()).powerDecimal1.setText("" + decimalStr.charAt(2));
        ((ListScreenBinding) getBinding()).powerDecimal2.setText("" + decimalStr.charAt(3));
    }

    public void openDeviceSettings() {
        // Virtual devices get a toast and never open the settings screen.
        if (((LightHybridControlActivity) getActivity()).device.isVirtualDevice()) {
            ((LightHybridControlActivity) getActivity()).showToastRes(R.string.demo_forbid_operate);
            return;
        }
        Intent intent = new Intent(getActivity(), DeviceSettingActivity.class);
        // The activity's device object travels under this key for the settings screen to read.
        intent.putExtra("OgeCommonDeviceModel", ((LightHybridControlActivity) getActivity()).device);
        ((LightHybridControlActivity) getActivity()).startActivity(intent);
    }

    public void toggleSwitch(int branch) {
        // An online state of 2 blocks switching before any tap time is recorded.
        if (getDeviceModel().getOnLineState() == 2) {
            Toast.makeText(getContext(), R.string.offline_tip, Toast.LENGTH_LONG).show();
            return;
        }

        long now = System.currentTimeMillis();
        // Each branch is debounced on its own. A branch number other than 1 or 2 skips both the
        // debounce and the button disabling, but the command is still sent.
        if (branch == 1) {
            if (now - branch1ClickTime < clickIntervalMs) return;
            branch1ClickTime = now;
            ((ListScreenBinding) getBinding()).imageA.setEnabled(false);
        } else if (branch == 2) {
            if (now - branch2ClickTime < clickIntervalMs) return;
            branch2ClickTime = now;
            ((ListScreenBinding) getBinding()).imageB.setEnabled(false);
        }

        final OgeLightHybridModel sendModel = getDeviceModel().copy();
        // Flips the live state for the copy: 1 becomes 0, and any other value becomes 1.
        sendModel.setSwitchStateByIndex(branch - 1,
                getDeviceModel().getSwitchStateByIndex(branch - 1) == 1 ? 0 : 1);
        sendModel.setUpdateBranch(branch);
        // The percent is zeroed for a plain switch command.
        sendModel.setUpdatePercent(0);
        DeviceManager.controlLightHybridBranch(sendModel, new RequestCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                // The live model's update branch is cleared on every success callback, even when
                // the error code is not 0.
                getDeviceModel().setUpdateBranch(0);
                try {
                    if (response.getErrorCode() == 0) {
                        // The new state comes from request.getTag(), not from the value sent. A
                        // failed cast is caught so the buttons are still re-enabled below.
                        int value = (Integer) request.getTag();
                        if (branch == 1) {
                            getDeviceModel().setSwitchStateByIndex(0, value);
                            ((ListScreenBinding) getBinding()).imageA.setImageResource(value != 1 ? R.mipmap.fan_hybird_control_power_off_icon : R.mipmap.fan_hybird_control_power_on_icon);
                        } else if (branch == 2) {
                            getDeviceModel().setSwitchStateByIndex(1, value);
                            ((ListScreenBinding) getBinding()).imageB.setImageResource(value != 1 ? R.mipmap.fan_hybird_control_power_off_icon : R.mipmap.fan_hybird_control_power_on_icon);
                        }
                        ((LightHybridControlActivity) getActivity()).setLastUpdateTime(System.currentTimeMillis());
                        getDeviceModel().setLastLocalDataTime(System.currentTimeMillis());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The buttons are re-enabled here and also in error and timeout, so a tapped
                // button never stays disabled after a reply.
                setSwitchButtonsEnabled(true);
            }

            @Override
            public void error(RequestInfo request, ResponseInfo response) {
                setSwitchButtonsEnabled(true);
            }

            @Override
            public void timeout(RequestInfo request) {
                setSwitchButtonsEnabled(true);
            }

            @Override
            public void before(RequestInfo request) {
                ((LightHybridControlActivity) getActivity()).setLastUpdateTime(System.currentTimeMillis());
            }

            @Override
            public void after(RequestInfo request) {
            }
        });
    }

    public void showApplianceNames(List switchReviseEntities) {
        try {
            // Names are set only when exactly two entries arrive, first for branch 1 and second
            // for branch 2. A failed cast is caught and printed.
            if (switchReviseEntities.size() == 2) {
                ((ListScreenBinding) getBinding()).branch1Name.setText(((OgeSwitchReviseModel) switchReviseEntities.get(0)).getApplianceName());
                ((ListScreenBinding) getBinding()).branch2Name.setText(((OgeSwitchReviseModel) switchReviseEntities.get(1)).getApplianceName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshAll(OgeLightHybridModel deviceModel) {
        try {
            ((ListScreenBinding) getBinding()).navigationBar.setText(deviceModel.getDeviceName());
            refreshSwitchIcons(deviceModel);
            // The offline tip is shown only when the activity is not paused and the online state
            // is 2.
            if (((LightHybridControlActivity) getActivity()).isPaused() || deviceModel.getOnLineState() != 2) {
                ((ListScreenBinding) getBinding()).offlineTip.setVisibility(View.GONE);
            } else {
                ((ListScreenBinding) getBinding()).offlineTip.setVisibility(View.VISIBLE);
            }
            // Icons come first because refreshSwitchIcons re-enables the buttons. The sliders,
            // power digits and mix levels follow from the same model.
            refreshSliderLevels(deviceModel);
            refreshPowerDisplay(deviceModel);
            refreshMixLevels(deviceModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
