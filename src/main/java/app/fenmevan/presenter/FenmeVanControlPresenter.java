/*
 * Drives the fan control screen of a hybrid device. It reads the live model from the host
 * activity's fanModel field and sends speed and branch-switch commands through
 * DeviceManager.controlHybridFan on a changed copy of that model. When the device confirms a
 * command, it writes the new values back into the live model and redraws the bound views.
 * refreshView is the full redraw path, and it also clears the per-branch busy flags; toggleBranch
 * calls it after a confirmed switch. Timestamp fields drop repeated taps, and a tapped branch
 * button stays disabled until a reply or a redraw enables it again.
 */
package app.fenmevan.presenter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.databinding.SettingsBinding;
import app.jsbridge.BasePresenter;
import app.statusbar.ActivityUtil;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeFenmeVanModel;
import com.dalvevio.data.model.OgeSwitchReviseModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.hybrid.fan.FenmeVanActivity;
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity;

import java.util.List;
import java.util.Locale;

/**
 * 风扇混合设备的控制逻辑：风速调节、两路开关控制、设置页面跳转及界面刷新。
 * 离线（在线状态为 2）时提示并不下发命令，重复点击在短时间内会被屏蔽。
 */
public class FenmeVanControlPresenter extends BasePresenter {
    /**
     * Holds the time of the last accepted speed tap. It starts at construction time, so a tap
     * within 300 ms of creating the presenter is also ignored.
     */
    private long lastSpeedClickTime = System.currentTimeMillis();
    /**
     * These are per-branch tap times for the 500 ms filter in toggleBranch. Each branch is
     * filtered on its own, so a tap on branch 1 does not block branch 2.
     */
    private long lastBranch1ClickTime = System.currentTimeMillis();
    private long lastBranch2ClickTime = System.currentTimeMillis();
    public int lastSpeed = 0;
    /**
     * Each flag is true from its request's before callback until success, error or timeout, or
     * until refreshView resets it. While a flag is true, toggleBranch drops taps on that branch.
     */
    private boolean branch1Busy, branch2Busy;

    public FenmeVanControlPresenter(FenmeVanActivity host) {
        super(host, (SettingsBinding) host.getViewBindingOrThrow());
    }

    /**
     * Deselects all four speed buttons. Callers then select one, or leave none selected when the
     * fan is off or offline.
     */
    private void clearSelection() {
        ((SettingsBinding) getBinding()).radioOne.setSelected(false);
        ((SettingsBinding) getBinding()).radioTwo.setSelected(false);
        ((SettingsBinding) getBinding()).radioThree.setSelected(false);
        ((SettingsBinding) getBinding()).radioFour.setSelected(false);
    }

    /**
     * Sends a speed change, where speeds 1 to 4 map to modeGroup children 0 to 3. Besides the
     * percent, it marks branch 2 as the branch being updated and sets switch index 1 to on, so
     * choosing a speed also turns that output on.
     */
    public void setFanSpeed(int speed) {
        try {
            if (getFanModel() == null) return;
            long now = System.currentTimeMillis();
            if (now - lastSpeedClickTime < 300) return;  // 屏蔽 300ms 内的重复
            // The timestamp is stored before the offline check, so an offline tap also starts a
            // new 300 ms window.
            lastSpeedClickTime = now;
            if (getFanModel().getOnLineState() == 2) {
                Toast.makeText(getContext(), R.string.plugin_dev_offline_tips,
                        Toast.LENGTH_LONG).show();
                return;
            }
            if (getFanModel() != null) {
                // While the fan animation runs, tapping the speed already in effect sends nothing.
                // With the animation stopped, the same speed is sent again, which also sets switch
                // index 1 back to on.
                if (((FenmeVanActivity) getHost()).frameAnimation != null && ((FenmeVanActivity) getHost()).frameAnimation.isRunning()) {
                    if (speed == getFanModel().getSpeed()) return;
                }
                // A copy is changed and sent, so the live model keeps the confirmed state until
                // the device answers.
                final OgeFenmeVanModel updatedModel = getFanModel().copy();
                updatedModel.setUpdatePercent(speed);
                updatedModel.setUpdateBranch(2);
                updatedModel.setSwitchStateByIndex(1, 1);
                DeviceManager.controlHybridFan(updatedModel,
                        new ResponseCallback() {
                            @Override
                            public void before(RequestInfo requestInfo) {
                                try {
                                    // The selection moves before the reply arrives, so the chosen
                                    // speed shows at once; for example, speed 3 selects child
                                    // index 2. A speed outside 1 to 4 throws here, and the
                                    // exception is only logged.
                                    clearSelection();
                                    ((SettingsBinding) getBinding()).modeGroup.getChildAt(speed - 1).setSelected(true);
                                    ((FenmeVanActivity) getHost()).lastRefreshTime = System.currentTimeMillis();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void success(RequestInfo requestInfo, ResponseInfo response) {
                                // The response data is cast to Boolean, and the update-branch
                                // marker on the live model is reset to 0 whatever the result.
                                boolean isSuccess = (Boolean) response.getData();
                                getFanModel().setUpdateBranch(0);
                                if (isSuccess) {
                                    ((SettingsBinding) getBinding()).modeGroup.setTag(updatedModel.getUpdatePercent() - 1);
                                    getFanModel().setSpeed(updatedModel.getUpdatePercent());
                                    getFanModel().setSwitchStateByIndex(1, 1);
                                    // The on icon is set and the animation started only when the
                                    // animation exists and is not already running.
                                    if (((FenmeVanActivity) getHost()).frameAnimation != null && !((FenmeVanActivity) getHost()).frameAnimation.isRunning()) {
                                        ((SettingsBinding) getBinding()).imageThree.setImageResource(R.drawable.fan_on_icon);
                                        ((FenmeVanActivity) getHost()).frameAnimation.start();
                                    }

                                    // Records when local state last changed, both on the model and
                                    // on the host.
                                    getFanModel().setLastLocalDataTime(System.currentTimeMillis());
                                    ((FenmeVanActivity) getHost()).lastRefreshTime = System.currentTimeMillis();
                                }
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips one branch: branch 1 drives switch index 0 and imageTwo, and branch 2 drives switch
     * index 1 and imageThree. Any other value skips both the busy flag and the tap filter.
     */
    public void toggleBranch(final int branch) {
        if (getFanModel() == null) return;
        if (getFanModel().getOnLineState() == 2) {
            Toast.makeText(getContext(), R.string.plugin_dev_offline_tips,
                    Toast.LENGTH_LONG).show();
            return;
        }
        final OgeFenmeVanModel updatedModel = getFanModel().copy();

        updatedModel.setUpdateBranch(branch);
        // The new state is the inverse of the live one: 1 becomes 0, and any other value becomes
        // 1.
        updatedModel.setSwitchStateByIndex(branch - 1, (getFanModel().getSwitchStateByIndex(branch - 1) == 1) ? 0 : 1);
        if (branch == 2) {
            // A branch whose previous request is still pending is skipped before its tap time is
            // touched.
            if (branch2Busy) return;
            long now = System.currentTimeMillis();
            if (now - lastBranch2ClickTime < 500) return;  // 屏蔽 500ms 内的重复
            // Once a tap is accepted, its time is stored and the branch's button is disabled until
            // a callback or refreshView enables it.
            lastBranch2ClickTime = now;
            ((SettingsBinding) getBinding()).imageThree.setEnabled(false);
        } else if (branch == 1) {
            if (branch1Busy) return;
            long now = System.currentTimeMillis();
            if (now - lastBranch1ClickTime < 500) return;  // 屏蔽 500ms 内的重复
            // Same rule as branch 2, applied to imageTwo.
            lastBranch1ClickTime = now;
            ((SettingsBinding) getBinding()).imageTwo.setEnabled(false);
        }
        // Branch commands carry percent 0; the speed is only set through setFanSpeed.
        updatedModel.setUpdatePercent(0);
        DeviceManager.controlHybridFan(updatedModel,
                new ResponseCallback() {
                    @Override
                    public void before(RequestInfo requestInfo) {
                        // The busy flag is set here rather than at tap time, so it covers the
                        // request while it is in flight.
                        if (branch == 1) {
                            branch1Busy = true;
                        } else if (branch == 2) {
                            branch2Busy = true;
                        }

                        getFanModel().setLastLocalDataTime(System.currentTimeMillis());
                        ((FenmeVanActivity) getHost()).lastRefreshTime = System.currentTimeMillis();
                    }

                    @Override
                    public void success(RequestInfo requestInfo, ResponseInfo response) {
                        boolean isSuccess = (Boolean) response.getData();
                        getFanModel().setUpdateBranch(0);
                        if (isSuccess) {
                            if (branch == 1) {
                                // Only the toggled index is copied into the live model, so the
                                // other branch keeps its confirmed state.
                                getFanModel().setSwitchStateByIndex(0, updatedModel.getSwitchStateByIndex(0));
                                ((SettingsBinding) getBinding()).imageTwo.setImageResource(updatedModel.getSwitchStateByIndex(0) == 1 ? R.drawable.fan_on_icon : R.drawable.fan_off_icon);
                            } else {
                                getFanModel().setSwitchStateByIndex(1, updatedModel.getSwitchStateByIndex(1));
                                ((SettingsBinding) getBinding()).imageThree.setImageResource(updatedModel.getSwitchStateByIndex(1) == 1 ? R.drawable.fan_on_icon : R.drawable.fan_off_icon);
                                // Turning branch 2 off clears the speed buttons. This matches
                                // updateSpeedView, which selects a speed only while switch index 1
                                // is 1.
                                if (updatedModel.getSwitchStateByIndex(1) == 0) {
                                    clearSelection();
                                }
                            }

                            // A full redraw follows, which also starts or stops the fan animation
                            // and resets both busy flags.
                            refreshView(getFanModel());
                        }
                        ((SettingsBinding) getBinding()).imageThree.setEnabled(true);
                        ((SettingsBinding) getBinding()).imageTwo.setEnabled(true);
                        // After any success reply, both buttons are enabled, including the other
                        // branch's, and this branch's busy flag is cleared.
                        if (branch == 1) {
                            branch1Busy = false;
                        } else if (branch == 2) {
                            branch2Busy = false;
                        }

                        getFanModel().setLastLocalDataTime(System.currentTimeMillis());
                        ((FenmeVanActivity) getHost()).lastRefreshTime = System.currentTimeMillis();
                    }

                    @Override
                    public void error(RequestInfo requestInfo, ResponseInfo response) {
                        // On error only the tapped branch is released. The live model is
                        // unchanged, so its icon keeps the old state.
                        if (branch == 1) {
                            branch1Busy = false;
                            ((SettingsBinding) getBinding()).imageTwo.setEnabled(true);
                        } else if (branch == 2) {
                            branch2Busy = false;
                            ((SettingsBinding) getBinding()).imageThree.setEnabled(true);
                        }

                    }

                    @Override
                    public void timeout(RequestInfo requestInfo) {
                        // Timeout releases the branch in the same way as error.
                        if (branch == 1) {
                            branch1Busy = false;
                            ((SettingsBinding) getBinding()).imageTwo.setEnabled(true);
                        } else if (branch == 2) {
                            branch2Busy = false;
                            ((SettingsBinding) getBinding()).imageThree.setEnabled(true);
                        }

                    }
                });
    }

    /**
     * A virtual device gets a warning toast instead. Otherwise the host's device is passed to the
     * settings screen under the OgeCommonDeviceModel key, with request code 769 for the result.
     */
    public void openSettings() {
        if (((FenmeVanActivity) getHost()).device.isVirtualDevice()) {
            ((FenmeVanActivity) getHost()).showToastRes(R.string.offline_set_warring);
        } else {
            Intent intent = new Intent(getHost(), DeviceSettingActivity.class);
            intent.putExtra("OgeCommonDeviceModel", ((FenmeVanActivity) getHost()).device);
            ((FenmeVanActivity) getHost()).startActivityForResult(intent, 769);
        }
    }

    /**
     * The labels take the appliance names of the first two entries, which must be
     * OgeSwitchReviseModel instances. A list with fewer than two entries leaves both labels
     * unchanged, and a cast failure or a null list is caught and logged.
     */
    public void showBranchNames(List branchList) {
        try {
            if (branchList.size() >= 2) {
                ((SettingsBinding) getBinding()).labelOne.setText(((OgeSwitchReviseModel) branchList.get(0)).getApplianceName());
                ((SettingsBinding) getBinding()).labelTwo.setText(((OgeSwitchReviseModel) branchList.get(1)).getApplianceName());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Branch 1 shows as on only when switch index 0 is 1 and the online state is not 2. Both
     * branch buttons are enabled here, which releases any button that toggleBranch left disabled.
     */
    private void updateBranch1Icon(OgeFenmeVanModel model) {
        if (model.getSwitchStateByIndex(0) == 1 && model.getOnLineState() != 2) {
            ((SettingsBinding) getBinding()).imageTwo.setImageResource(R.drawable.fan_on_icon);
        } else {
            ((SettingsBinding) getBinding()).imageTwo.setImageResource(R.drawable.fan_off_icon);
        }
        ((SettingsBinding) getBinding()).imageThree.setEnabled(true);
        ((SettingsBinding) getBinding()).imageTwo.setEnabled(true);
    }

    /**
     * The branch 2 icon and the fan animation follow switch index 1 under the same online rule as
     * branch 1's icon.
     */
    private void updatePowerView(OgeFenmeVanModel model) {
        if (model.getSwitchStateByIndex(1) == 1 && model.getOnLineState() != 2) {
            ((SettingsBinding) getBinding()).imageThree.setImageResource(R.drawable.fan_on_icon);
            if (((FenmeVanActivity) getHost()).frameAnimation != null && !((FenmeVanActivity) getHost()).frameAnimation.isRunning()) {
                ((FenmeVanActivity) getHost()).frameAnimation.start();
            }
        } else {
            ((SettingsBinding) getBinding()).imageThree.setImageResource(R.drawable.fan_off_icon);
            if (((FenmeVanActivity) getHost()).frameAnimation != null && ((FenmeVanActivity) getHost()).frameAnimation.isRunning()) {
                ((FenmeVanActivity) getHost()).frameAnimation.stop();
            }
        }

        // Power is shown as the model value divided by 1000 with two decimals, using the default
        // locale's separator; for example, 1500 becomes 1.50. When offline, it shows 0.00 and the
        // speed buttons are cleared.
        if (model.getOnLineState() != 2) {
            ((SettingsBinding) getBinding()).powerText.setText(String.format(Locale.getDefault(), "%.2f", (model.getCurrentPower() * 1.0 / 1000)));
        } else {
            ((SettingsBinding) getBinding()).powerText.setText("0.00");
            clearSelection();
        }

    }

    private void updateSpeedView(OgeFenmeVanModel model) {
        try {
            // When offline, the speed buttons stay as updatePowerView left them.
            if (model.getOnLineState() == 2)
                return;
            clearSelection();

            // Speeds above 4 are clamped on the model itself, because only four buttons exist.
            if (model.getSpeed() > 4) {
                model.setSpeed(4);
            }

            // A speed is marked only when it is nonzero and switch index 1 is on; for example,
            // speed 2 selects child 1 and stores tag 1.
            if (model.getSpeed() != 0 && model.getSwitchStateByIndex(1) == 1) {
                ((SettingsBinding) getBinding()).modeGroup.getChildAt(model.getSpeed() - 1)
                        .setSelected(true);
                ((SettingsBinding) getBinding()).modeGroup.setTag(model.getSpeed() - 1);
            }


        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Redraws from the given model in this order: branch 1 icon, then branch 2 and power, then
     * speed. So the speed step's clearSelection runs after the power step.
     */
    public void refreshView(OgeFenmeVanModel model) {
        try {
            ((SettingsBinding) getBinding()).navigationBar.setText(model.getDeviceName());
            updateBranch1Icon(model);
            updatePowerView(model);
            updateSpeedView(model);
            new StringBuilder().append("在线 ").append(model.getOnLineState());
            // The offline label is changed only while the activity is not finishing.
            if (!ActivityUtil.isActivityFinishing(getHost()))
                ((SettingsBinding) getBinding()).labelThree.setVisibility((model.getOnLineState() == 2) ? View.VISIBLE : View.GONE);
            // Both busy flags are cleared on every redraw, so a refresh releases a branch even if
            // its request has not yet called back.
            branch1Busy = false;
            branch2Busy = false;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The model is read from the host on every call, so the presenter sees the activity's current
     * model and writes into that same object.
     */
    private OgeFenmeVanModel getFanModel() {
        return ((FenmeVanActivity) getHost()).fanModel;
    }
}
