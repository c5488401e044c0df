/*
 * Drives a control screen for a device with three switch indices, two of which also have
 * brightness bars, against the live model held by the host activity. Taps go through toggleBranch
 * and bar releases through applyBranchUpdate; each edits a copy of the model, sends it through
 * DeviceManager and writes the live model and icons only after a successful reply. refreshAll
 * repaints names, icons, the offline notice, bar levels and the power digits from a given model.
 * Both request paths stamp the activity's lastRefreshTime before sending.
 */
package app.ui.hybrid;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeHybridSw08Model;
import com.dalvevio.data.model.OgeSwitchReviseModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.hybrid.swEight.HybridOneSwitchAndTwoLightControlActivity;
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity;
import com.dalvevio.superapp.view.LightMoveActionBar;

import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.List;
import java.util.Locale;

import app.databinding.ActivityHybridOneSwitchAndTwoLightBinding;
import app.jsbridge.BasePresenter;

public class ControlPresenter extends BasePresenter<HybridOneSwitchAndTwoLightControlActivity, ActivityHybridOneSwitchAndTwoLightBinding> {

    /**
     * When true, refreshAll returns without touching the screen.
     */
    private boolean suspended;
    private final String logTag = "HybridEightEventHandel";
    /**
     * Per-branch time of the last accepted tap, starting at construction, so a tap within 500 ms
     * of the presenter being created is ignored.
     */
    private long lastBranch1Toggle = System.currentTimeMillis();
    private long lastBranch2Toggle = System.currentTimeMillis();
    private long lastBranch3Toggle = System.currentTimeMillis();
    private final long toggleIntervalMs = 500L;

    public ControlPresenter(HybridOneSwitchAndTwoLightControlActivity activity, ActivityHybridOneSwitchAndTwoLightBinding fragmentBinding) {
        super(activity, fragmentBinding);
        bindMovingListeners();
    }

    /**
     * Works on a copy so the live model changes only when the device confirms. A bar released at 0
     * is sent as 1, and the branch's switch is forced on; for example, branch 3 at 0 percent sets
     * index 2 to 1 and sends percent 1.
     */
    private void applyBranchUpdate(int branch, int percent) {
        OgeHybridSw08Model model = getModel().copy();
        int value = percent == 0 ? 1 : percent;
        model.setSwitchStateByIndex(branch - 1, 1);
        model.setUpdatePercent(value);
        model.setUpdateBranch(branch);

        DeviceManager.controlSw08(model, new ResponseCallback() {
            @Override
            public void before(RequestInfo requestInfo) {
                super.before(requestInfo);
                // lastRefreshTime is stamped before and after the request.
                getActivity().lastRefreshTime = System.currentTimeMillis();
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                super.success(requestInfo, response);
                // When the Boolean reply is true, the live model's speed and switch plus the
                // matching bar and icon take the sent values: branch 2 maps to speed1 and index 1,
                // branch 3 to speed2 and index 2.
                if ((Boolean) response.getData()) {
                    if (model.getUpdateBranch() == 2) {
                        getModel().setSpeed1(model.getUpdatePercent());
                        getModel().setSwitchStateByIndex(1, 1);
                        getBinding().actionBarOne.setProgressClamped(model.getUpdatePercent());
                        getBinding().filterViewOne.setImageResource(R.drawable.on);
                    } else if (model.getUpdateBranch() == 3) {
                        getModel().setSpeed2(model.getUpdatePercent());
                        getModel().setSwitchStateByIndex(2, 1);
                        getBinding().actionBarTwo.setProgressClamped(model.getUpdatePercent());
                        getBinding().filterViewTwo.setImageResource(R.drawable.on);
                    }
                }
                getActivity().lastRefreshTime = System.currentTimeMillis();
            }
        });
    }

    private void bindMovingListeners() {
        // Bar one drives branch 2 and bar two drives branch 3; a release sends the new level
        // unless the model's online state is 2, which shows a toast instead.
        getBinding().actionBarOne.setOnActionBarMovingOnclick(new LightMoveActionBar.OnMoveListener() {
            @Override
            public void onMoveStart() {
            }

            @Override
            public void onMoveEnd(int percent) {
                if (getModel().getOnLineState() != 2) {
                    applyBranchUpdate(2, percent);
                } else {
                    Toast.makeText(getActivity(), "Device off,can't operate", Toast.LENGTH_LONG).show();
                }
            }
        });
        getBinding().actionBarTwo.setOnActionBarMovingOnclick(new LightMoveActionBar.OnMoveListener() {
            @Override
            public void onMoveStart() {
            }

            @Override
            public void onMoveEnd(int percent) {
                if (getModel().getOnLineState() != 2) {
                    applyBranchUpdate(3, percent);
                } else {
                    Toast.makeText(getActivity(), "Device off,can't operate", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * toggleBranch's callbacks use this to re-enable all three icons, not only the one that tap
     * disabled.
     */
    private void setButtonsEnabled(boolean enabled) {
        getBinding().imageView.setEnabled(enabled);
        getBinding().filterViewOne.setEnabled(enabled);
        getBinding().filterViewTwo.setEnabled(enabled);
    }

    private void refreshBrightness(OgeHybridSw08Model model) {
        new StringBuilder().append("刷新亮度滑动条  分路1：")
                .append(model.getSpeed1()).append("  分路2：").append(model.getSpeed2());
        getBinding().actionBarOne.setProgressClamped(model.getSpeed1());
        getBinding().actionBarTwo.setProgressClamped(model.getSpeed2());
    }

    private void refreshSwitchIcons(OgeHybridSw08Model model) {
        // Online state 2 shows every icon off whatever the stored switch states are. The icons are
        // enabled again at the end, so a refresh also ends a lock left by toggleBranch.
        if (model.getOnLineState() == 2) {
            getBinding().imageView.setImageResource(R.drawable.off);
            getBinding().filterViewOne.setImageResource(R.drawable.off);
            getBinding().filterViewTwo.setImageResource(R.drawable.off);
        } else {
            getBinding().imageView.setImageResource(model.getSwitchStateByIndex(0) == 1 ? R.drawable.on : R.drawable.off);
            getBinding().filterViewOne.setImageResource(model.getSwitchStateByIndex(1) == 1 ? R.drawable.on : R.drawable.off);
            getBinding().filterViewTwo.setImageResource(model.getSwitchStateByIndex(2) == 1 ? R.drawable.on : R.drawable.off);
        }
        getBinding().imageView.setEnabled(true);
        getBinding().filterViewOne.setEnabled(true);
        getBinding().filterViewTwo.setEnabled(true);
    }

    private void refreshMixLevels(OgeHybridSw08Model model) {
        new StringBuilder().append("最小挡位 分路1：").append(model.getMixLightLevel1())
                .append("  分路2：").append(model.getMixLightLevel2());
        getBinding().actionBarOne.setMixLevel(model.getMixLightLevel1());
        getBinding().actionBarTwo.setMixLevel(model.getMixLightLevel2());
    }

    // shows the power value as four integer digits and two decimal digits
    private void refreshPowerDisplay(OgeHybridSw08Model model) {
        // Example: currentPower 12500 gives 12.5, powerFull "0012" and powerSml "0.50", so the six
        // texts read 0, 0, 1, 2, 5, 0. The fraction digits come from indexes 2 and 3, after the
        // leading digit and the separator; an integer part over four digits shows only its first
        // four characters.
        double power = model.getCurrentPower() * 1.0 / 1000;
        String powerFull = String.format(Locale.getDefault(), "%04d", (int) (model.getCurrentPower() * 1.0 / 1000));
        String powerSml = String.format(Locale.getDefault(), "%.2f", power - (int) (model.getCurrentPower() * 1.0 / 1000));
        getBinding().valueText4.setText("" + powerFull.charAt(0));
        getBinding().valueText10.setText("" + powerFull.charAt(1));
        getBinding().valueText5.setText("" + powerFull.charAt(2));
        getBinding().valueText3.setText("" + powerFull.charAt(3));
        getBinding().valueText2.setText("" + powerSml.charAt(2));
        getBinding().valueText1.setText("" + powerSml.charAt(3));
    }

    public void openDeviceSettings() {
        // Virtual devices get a toast; any other device is passed to the settings screen under the
        // key OgeCommonDeviceModel.
        if (getActivity().device.isVirtualDevice()) {
            getActivity().showToastRes(R.string.virtual_device_host_only);
        } else {
            Intent intent = new Intent(getActivity(), DeviceSettingActivity.class);
            intent.putExtra("OgeCommonDeviceModel", getActivity().device);
            getActivity().startActivity(intent);
        }
    }

    public void toggleBranch(int branchIndex) {
        // Online state 2 stops the toggle before any throttle time changes.
        if (getModel().getOnLineState() == 2) {
            Toast.makeText(getContext(), R.string.your_device_not_online, Toast.LENGTH_LONG).show();
            return;
        }
        // Throttle example: an accepted tap at 1000 ms sets the branch's time; a tap at 1300 ms is
        // 300 ms later, under 500, and is dropped without disabling anything; one at 1600 ms
        // passes. An accepted tap disables only that branch's icon until a reply arrives.
        long now = System.currentTimeMillis();
        boolean allow = true;
        if (branchIndex == 1) {
            if ((now - lastBranch1Toggle) < toggleIntervalMs) allow = false;
            else {
                lastBranch1Toggle = now;
                getBinding().imageView.setEnabled(false);
            }
        } else if (branchIndex == 2) {
            if ((now - lastBranch2Toggle) < toggleIntervalMs) allow = false;
            else {
                lastBranch2Toggle = now;
                getBinding().filterViewOne.setEnabled(false);
            }
        } else if (branchIndex == 3) {
            if ((now - lastBranch3Toggle) < toggleIntervalMs) allow = false;
            else {
                lastBranch3Toggle = now;
                getBinding().filterViewTwo.setEnabled(false);
            }
        }

        if (!allow) return;

        OgeHybridSw08Model model = getModel().copy();
        model.setUpdateBranch(branchIndex);
        OgeHybridSw08Model current = getModel();
        // The copy carries the flipped state of the chosen branch (1 becomes 0, anything else
        // becomes 1) while the live model keeps its old state.
        model.setSwitchStateByIndex(branchIndex - 1,
                current.getSwitchStateByIndex(branchIndex - 1) == 1 ? 0 : 1);
        DeviceManager.getInstance().stopUpdateTask();

        new StringBuilder().append(branchIndex).append("  开始").append(model.getSwitchStateByIndex(branchIndex - 1));
        DeviceManager.controlSw08List(model, new RequestCallback() {

            @Override
            public void before(RequestInfo requestInfo) {
                getActivity().lastRefreshTime = System.currentTimeMillis();
            }

            @Override
            public void after(RequestInfo requestInfo) {
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                boolean success = (Boolean) response.getData();
                if (success) {
                    try {
                        // The new state is read from requestInfo's value as an Integer; a failed
                        // cast or null is caught and printed, and the icons are still re-enabled
                        // below.
                        int state = (Integer) requestInfo.getValue();
                        if (branchIndex == 1) {
                            getModel().setSwitchStateByIndex(0, state);
                            getBinding().imageView.setImageResource(state == 1 ? R.drawable.on : R.drawable.off);
                        } else if (branchIndex == 2) {
                            getModel().setSwitchStateByIndex(1, state);
                            getBinding().filterViewOne.setImageResource(state == 1 ? R.drawable.on : R.drawable.off);
                        } else if (branchIndex == 3) {
                            getModel().setSwitchStateByIndex(2, state);
                            getBinding().filterViewTwo.setImageResource(state == 1 ? R.drawable.on : R.drawable.off);
                        }
                        new StringBuilder().append(branchIndex).append(success ? "成功" : "失败").append(state);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // All three icons are re-enabled on success, error and timeout, so the lock set by
                // the tap is released whatever the reply; lastRefreshTime is stamped again only on
                // success.
                setButtonsEnabled(true);
                getActivity().lastRefreshTime = System.currentTimeMillis();
            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                setButtonsEnabled(true);
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                setButtonsEnabled(true);
            }
        });
    }

    /**
     * Names are applied only when exactly three arrive: list positions 0, 1 and 2 go to the views
     * that HybridMenuPresenter later reads and sends as branch1, branch2 and branch3.
     */
    public void refreshBranchNames(List<OgeSwitchReviseModel> list) {
        try {
            if (list.size() == 3) {
                getBinding().sectionTwoLayout.setText(list.get(0).getApplianceName());
                getBinding().subtitleTitleText.setText(list.get(1).getApplianceName());
                getBinding().textView2.setText(list.get(2).getApplianceName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshAll(OgeHybridSw08Model model) {
        try {
            // Because the steps share one try block, an exception in any step skips the steps
            // after it; it is printed, not rethrown.
            if (suspended) return;
            getBinding().sectionOneLayout.setText(model.getDeviceName());
            refreshSwitchIcons(model);
            // The disconnect notice shows only while the activity is not paused and the online
            // state is 2.
            getBinding().tvDisconnectToDevice.setVisibility((getActivity().isPaused() || model.getOnLineState() != 2) ? View.GONE : View.VISIBLE);
            refreshBrightness(model);
            refreshPowerDisplay(model);
            refreshMixLevels(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity's live model, which request callbacks update in place; the requests themselves
     * send copies made with copy().
     */
    private OgeHybridSw08Model getModel() {
        return getActivity().getSw08Model();
    }


}
