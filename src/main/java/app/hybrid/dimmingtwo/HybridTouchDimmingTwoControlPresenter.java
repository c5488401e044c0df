/*
 * Runs the two-branch dimmer control screen: it pushes device model state into the UI and sends
 * switch and brightness commands. Branch 1 maps to the left icon and the top bar, and branch 2 to
 * the right icon and the bottom bar. Each command works on a copy of the activity's model, and the
 * live model changes only after a true response, or at once for a virtual device. Network requests
 * stamp the activity's lastRefreshTime before and after. An online state of 2 blocks every command
 * with a toast. refreshView redraws from a model, while toggleSwitch and the bar listeners bound
 * in the constructor send commands.
 */
package app.hybrid.dimmingtwo;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeHybridTouchDimmingTwoModel;
import com.dalvevio.data.model.OgeSwitchReviseModel;
import com.dalvevio.superapp.controlModule.hybrid.dimmingTwo.HybridTouchDimmingTwoControlActivity;
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.view.LightMoveActionBar;

import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import app.databinding.LightMoveSceneBinding;
import app.jsbridge.BasePresenter;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class HybridTouchDimmingTwoControlPresenter extends BasePresenter<HybridTouchDimmingTwoControlActivity, LightMoveSceneBinding> {
    private final String tag = "HybridEightEventHandel";
    /**
     * When true, refreshView returns without touching the screen.
     */
    private boolean ignoreEvents;
    /**
     * These are per-branch debounce stamps. They start at construction time, so a tap within 600
     * ms of the presenter's creation is ignored.
     */
    private long lastClickTime1 = System.currentTimeMillis();
    private long lastClickTime2 = System.currentTimeMillis();
    private final long clickIntervalMs = 600;

    public HybridTouchDimmingTwoControlPresenter(HybridTouchDimmingTwoControlActivity activity, LightMoveSceneBinding binding) {
        super(activity, binding);
        bindMovingListeners();
    }

    /**
     * Sends a brightness change for branch 1 or 2. The copy also turns that branch's switch on,
     * and a value of 0 is sent as 1: branch 2 at 0 sets switch index 1 to 1 with percent 1. On a
     * true result, the live model's speed and the matching bar and icon are updated from the
     * copy's values.
     */
    private void updateBrightness(final int branch, final int value) {
        OgeHybridTouchDimmingTwoModel brightnessControl = getDeviceModel().copy();
        int percent = value == 0 ? 1 : value;
        int arrayIndex = branch - 1;
        brightnessControl.setSwitchStateByIndex(arrayIndex, 1);
        brightnessControl.setUpdatePercent(percent);
        brightnessControl.setUpdateBranch(branch);
        DeviceManager.controlTouchDimming(brightnessControl, new ResponseCallback() {
            @Override
            public void before(RequestInfo request) {
                super.before(request);
                getActivity().lastRefreshTime = System.currentTimeMillis();
            }

            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                super.success(request, response);
                // The result is cast straight to boolean; on false the live model and the bars are
                // left as they were.
                if ((boolean) response.getResult()) {
                    if (brightnessControl.getUpdateBranch() == 1) {
                        getDeviceModel().setSpeed1(brightnessControl.getUpdatePercent());
                        getBinding().topBar.setProgressClamped(brightnessControl.getUpdatePercent());
                        getBinding().leftImage.setImageResource(2131231722);
                    } else if (brightnessControl.getUpdateBranch() == 2) {
                        getDeviceModel().setSpeed2(brightnessControl.getUpdatePercent());
                        getBinding().bottomBar.setProgressClamped(brightnessControl.getUpdatePercent());
                        getBinding().rightImage.setImageResource(2131231722);
                    }
                }
                // lastRefreshTime is stamped again whether or not the result was true.
                getActivity().lastRefreshTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * Brightness is sent only when the user releases a bar, not while it moves; the bar's final
     * progress is the value sent.
     */
    private void bindMovingListeners() {

        getBinding().topBar.setOnActionBarMovingOnclick(new LightMoveActionBar.OnMoveListener() {
            @Override
            public void onMoveEnd(int progress) {
                if (getDeviceModel().getOnLineState() != 2) {
                    updateBrightness(1, progress);
                } else {
                    Toast.makeText(getActivity(), "Device off,can't operate", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onMoveStart() {

            }
        });
        getBinding().bottomBar.setOnActionBarMovingOnclick(new LightMoveActionBar.OnMoveListener() {

            @Override
            public void onMoveEnd(int progress) {
                if (getDeviceModel().getOnLineState() != 2) {
                    updateBrightness(2, progress);
                } else {
                    Toast.makeText(getActivity(), "Device off,can't operate", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onMoveStart() {

            }
        });
    }

    private void setButtonsEnabled(boolean on) {
        getBinding().leftImage.setEnabled(on);
        getBinding().rightImage.setEnabled(on);
    }

    private void refreshSliders(OgeHybridTouchDimmingTwoModel device) {
        new StringBuilder().append("刷新亮度滑动条  分路1：").append(device.getSpeed1()).append("  分路2：").append(device.getSpeed2());
        getBinding().topBar.setProgressClamped(device.getSpeed1());
        getBinding().bottomBar.setProgressClamped(device.getSpeed2());
    }

    /**
     * State 2 forces both icons to the drawable used for switch state 0, whatever the switch
     * entries hold; otherwise each icon follows its own entry. Both icons are re-enabled here,
     * which also frees an icon that toggleSwitch left disabled.
     */
    private void refreshSwitchIcons(OgeHybridTouchDimmingTwoModel device) {
        if (device.getOnLineState() == 2) {
            getBinding().leftImage.setImageResource(2131231721);
            getBinding().rightImage.setImageResource(2131231721);
        } else {
            getBinding().leftImage.setImageResource(device.getSwitchStateByIndex(0) == 1 ? 2131231722 : 2131231721);
            getBinding().rightImage.setImageResource(device.getSwitchStateByIndex(1) == 1 ? 2131231722 : 2131231721);
        }
        getBinding().leftImage.setEnabled(true);
        getBinding().rightImage.setEnabled(true);
    }

    /**
     * Branch 1's mix level goes to the top bar and branch 2's to the bottom bar.
     */
    private void refreshMixLevels(OgeHybridTouchDimmingTwoModel device) {
        new StringBuilder().append("最小挡位 分路1：").append(device.getMixLightLevel1()).append("  分路2：").append(device.getMixLightLevel2());
        getBinding().topBar.setMixLevel(device.getMixLightLevel1());
        getBinding().bottomBar.setMixLevel(device.getMixLightLevel2());
    }

    /**
     * Power is divided by 1000 and split into a four-digit integer part and two decimals across
     * six text views. Example: 12340 gives 12.34, the integer string "0012" fills the first four
     * views, and the fraction is formatted as "0.34"; characters 2 and 3 of that string ("3" and
     * "4") fill the last two views, skipping the leading 0 and the separator.
     */
    private void refreshPowerDisplay(OgeHybridTouchDimmingTwoModel device) {
        double watts = device.getCurrentPower() * 1.0 / 1000;
        String digitStr = String.format(java.util.Locale.getDefault(), "%04d",
                (int) (device.getCurrentPower() * 1.0 / 1000));
        double fractional = watts - (int) (device.getCurrentPower() * 1.0 / 1000);
        String fractionStr = String.format(java.util.Locale.getDefault(), "%.2f", fractional);

        getBinding().unitText.setText("" + digitStr.charAt(0));
        getBinding().timeText.setText("" + digitStr.charAt(1));
        getBinding().tipText.setText("" + digitStr.charAt(2));
        getBinding().summaryText.setText("" + digitStr.charAt(3));
        getBinding().modeText.setText("" + fractionStr.charAt(2));
        getBinding().hintText.setText("" + fractionStr.charAt(3));
    }

    /**
     * Applies a switch result. On success the value goes into the live model and the matching
     * icon; on failure nothing changes. Buttons are re-enabled in both cases, and a branch other
     * than 1 or 2 only re-enables them.
     */
    private void onSwitchResult(boolean status, int value, int branch) {
        if (status) {
            try {
                int index = branch - 1;
                if (branch == 1) {
                    getDeviceModel().setSwitchStateByIndex(0, value);
                    getBinding().leftImage.setImageResource(value == 1 ? 2131231722 : 2131231721);
                } else if (branch == 2) {
                    getDeviceModel().setSwitchStateByIndex(1, value);
                    getBinding().rightImage.setImageResource(value == 1 ? 2131231722 : 2131231721);
                }
                String logMsg = index + (status ? "成功" : "失败") + value + "  开关状态: " + Arrays.toString(getDeviceModel().getSwitchState());
            } catch (Exception e) {
                new StringBuilder().append("error: ").append(e);
            }
        }
        setButtonsEnabled(true);
    }

    private OgeHybridTouchDimmingTwoModel getDeviceModel() {
        return getActivity().getSw08Model();
    }

    /**
     * A virtual device gets a toast instead of the settings screen; a real one opens
     * DeviceSettingActivity with the activity's device under the OgeCommonDeviceModel key.
     */
    public void openSettings() {
        if (getActivity().device.isVirtualDevice()) {
            getActivity().showToastRes(2131821034);
        } else {
            Intent intent = new Intent(getActivity(), DeviceSettingActivity.class);
            intent.putExtra("OgeCommonDeviceModel", getActivity().device);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Toggles one branch's switch. The method is synchronized, and a 600 ms per-branch debounce
     * makes a double tap send one command. The tapped icon stays disabled until onSwitchResult, a
     * timeout or an error re-enables both icons. The new state inverts the live model's entry: 1
     * becomes 0, and any other value becomes 1.
     */
    public synchronized void toggleSwitch(int branch) {
        if (getDeviceModel().getOnLineState() == 2) {
            Toast.makeText(getContext(), 2131821783, Toast.LENGTH_LONG).show();
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        int index = branch - 1;
        if (branch == 1) {
            if (currentTimeMillis - this.lastClickTime1 < clickIntervalMs) {
                return;
            }

            lastClickTime1 = currentTimeMillis;
            getBinding().leftImage.setEnabled(false);
        } else if (branch == 2) {
            if (currentTimeMillis - this.lastClickTime2 < clickIntervalMs) {
                return;
            }

            lastClickTime2 = currentTimeMillis;
            getBinding().rightImage.setEnabled(false);
        }
        OgeHybridTouchDimmingTwoModel control = getDeviceModel().copy();
        control.setUpdateBranch(branch);
        control.setSwitchStateByIndex(index, getDeviceModel().getSwitchStateByIndex(index) == 1 ? 0 : 1);
        // A virtual device skips the request and applies the toggled state at once.
        if (getDeviceModel().isVirtualDevice()) {
            onSwitchResult(true, control.getSwitchStateByIndex(index), branch);
            return;
        }
        DeviceManager.getInstance().stopUpdateTask();
        final int targetBranch = branch;
        String logMsg = index + "  开始" + control.getSwitchStateByIndex(index);
        DeviceManager.controlTouchDimmingList(control, new RequestCallback() {

            @Override
            public void before(RequestInfo request) {
                getActivity().lastRefreshTime = System.currentTimeMillis();
            }

            @Override
            public void timeout(RequestInfo request) {
                setButtonsEnabled(true);
            }

            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                boolean success = (boolean) response.getResult();
                // The applied state is read from the request's tag rather than from the local
                // copy.
                int switchState = (int) request.getTag();
                onSwitchResult(success, switchState, targetBranch);
                getActivity().lastRefreshTime = System.currentTimeMillis();
            }

            @Override
            public void after(RequestInfo request) {

            }

            @Override
            public void error(RequestInfo request, ResponseInfo response) {
                setButtonsEnabled(true);
            }
        });
    }

    /**
     * Only a list of exactly two entries is used: the first name goes to the title and the second
     * to the subtitle. A failed cast is caught and printed.
     */
    public void showDeviceNames(List controlModels) {
        try {
            if (controlModels.size() == 2) {

                String name1 = ((OgeSwitchReviseModel) controlModels.get(0)).getApplianceName();
                String name2 = ((OgeSwitchReviseModel) controlModels.get(1)).getApplianceName();

                getBinding().titleText.setText(name1);
                getBinding().subtitleText.setText(name2);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the screen from a model; an exception in any step is printed, and the steps after it
     * are skipped.
     */
    public void refreshView(OgeHybridTouchDimmingTwoModel device) {
        try {

            if (ignoreEvents) return;
            getBinding().navigationBar.setText(device.getDeviceName());
            refreshSwitchIcons(device);
            // nameText is shown only when the activity is not paused and the device is in state 2.
            boolean showName = !getActivity().isPaused() && device.getOnLineState() == 2;

            getBinding().nameText.setVisibility(showName ? View.VISIBLE : View.GONE);
            refreshSliders(device);
            refreshPowerDisplay(device);
            refreshMixLevels(device);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
