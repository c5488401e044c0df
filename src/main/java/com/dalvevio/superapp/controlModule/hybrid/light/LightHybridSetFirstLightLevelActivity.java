/*
 * Lets the user pick the low light levels for an OgeLightHybridModel, OgeHybridSw08Model,
 * OgeHybridTouchDimmingTwoModel or OgeLightPanelModel device, then sends them to the device.
 * onCreate inflates the two-picker layout, and initData reads the device model from the intent.
 * initData then replaces any zero level with a default and selects the matching picker entries.
 * The save button copies the model, writes the parsed picker values into the copy and passes it to
 * sendSettings, which sends it through DeviceManager.sendHybridLowLevel. Only a success reply with
 * code 0 saves the copy and the stored device record and returns a result to the caller; every
 * other outcome just shows a toast.
 */
package com.dalvevio.superapp.controlModule.hybrid.light;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeHybridSw08Model;
import com.dalvevio.data.model.OgeHybridTouchDimmingTwoModel;
import com.dalvevio.data.model.OgeLightHybridModel;
import com.dalvevio.data.model.OgeLightPanelModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;

import org.litepal.crud.DataSupport;

import app.databinding.TimePickerBinding;

public class LightHybridSetFirstLightLevelActivity extends BaseControlActivity {
    private final String tag = "LightHybridSetFirstLightLevelActivity";
    private TimePickerBinding binding;
    /**
     * Model read from the intent. The bind methods write their defaults into it, and
     * saveLightLevels works on a copy, so this keeps the values the screen opened with.
     */
    private OgeCommonDeviceModel deviceModel;
    /**
     * Each bind method replaces a stored level of 0 with defaultLevel + 15, so a device with no
     * level yet opens at 20.
     */
    private int defaultLevel = 5;

    /**
     * These copy helpers move only the level fields from the acknowledged model onto the stored
     * record, so the record's other stored fields keep their values.
     */
    private void copyLightHybridLevels(OgeLightHybridModel target, OgeLightHybridModel source) {
        target.setMixLightLevel1(source.getMixLightLevel1());
        target.setMixLightLevel2(source.getMixLightLevel2());
    }

    private void copyLightPanelLevel(OgeLightPanelModel target, OgeLightPanelModel source) {
        target.setMinimumBrightnessValue(source.getMinimumBrightnessValue());
    }

    private void copySw08Levels(OgeHybridSw08Model target, OgeHybridSw08Model source) {
        target.setMixLightLevel1(source.getMixLightLevel1());
        target.setMixLightLevel2(source.getMixLightLevel2());
    }

    private void copyTouchDimmingTwoLevels(OgeHybridTouchDimmingTwoModel target, OgeHybridTouchDimmingTwoModel source) {
        target.setMixLightLevel1(source.getMixLightLevel1());
        target.setMixLightLevel2(source.getMixLightLevel2());
    }

    /**
     * The caller gets this.device back under the same key it was sent with.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("OgeCommonDeviceModel", this.device);
        // setResult has to come before finish for the caller's onActivityResult to receive this
        // intent.
        setResult(RESULT_OK, intent);
        Toast.makeText(this, getString(R.string.verify_success), Toast.LENGTH_LONG).show();
        finish();
    }

    private void saveLightLevels(View view) {
        String levelOne;
        String levelTwo;
        // An online state of 2 stops the save here with a toast, before either picker is read.
        if (this.deviceModel.getOnLineState() == 2) {
            Toast.makeText(this, "Device off, can't operate", Toast.LENGTH_LONG).show();
            return;
        }
        // The copy is cast below according to deviceModel's type. If the request fails,
        // deviceModel still holds the values shown when the screen opened.
        OgeCommonDeviceModel updatedDevice = this.deviceModel.copy();
        // Picker entries may carry a percent sign: "35%" becomes "35" and is parsed to 35 below.
        // An entry that is not a whole number after stripping makes Integer.parseInt throw.
        String rawLevelOne = this.binding.hourPicker.getContentByCurrValue();
        if (rawLevelOne.contains("%")) {
            levelOne = rawLevelOne.replace("%", "");
        } else {
            levelOne = rawLevelOne;
        }
        String rawLevelTwo = this.binding.minutePicker.getContentByCurrValue();
        if (rawLevelTwo.contains("%")) {
            levelTwo = rawLevelTwo.replace("%", "");
        } else {
            levelTwo = rawLevelTwo;
        }
        // Hybrid, SW08 and touch-dimming models take the two pickers as level 1 and level 2. The
        // light panel takes only the first picker, as its minimum brightness. Any other model
        // returns without sending anything.
        if (this.deviceModel instanceof OgeLightHybridModel) {
            ((OgeLightHybridModel) updatedDevice).setMixLightLevel1(Integer.parseInt(levelOne));
            ((OgeLightHybridModel) updatedDevice).setMixLightLevel2(Integer.parseInt(levelTwo));
        } else if (this.deviceModel instanceof OgeHybridSw08Model) {
            ((OgeHybridSw08Model) updatedDevice).setMixLightLevel1(Integer.parseInt(levelOne));
            ((OgeHybridSw08Model) updatedDevice).setMixLightLevel2(Integer.parseInt(levelTwo));
        } else if (this.deviceModel instanceof OgeHybridTouchDimmingTwoModel) {
            ((OgeHybridTouchDimmingTwoModel) updatedDevice).setMixLightLevel1(Integer.parseInt(levelOne));
            ((OgeHybridTouchDimmingTwoModel) updatedDevice).setMixLightLevel2(Integer.parseInt(levelTwo));
        } else if (this.deviceModel instanceof OgeLightPanelModel) {
            ((OgeLightPanelModel) updatedDevice).setMinimumBrightnessValue(Integer.parseInt(levelOne));
        } else {
            return;
        }
        sendSettings(updatedDevice);
    }

    /**
     * A light panel has a single value, so the second picker's layout is hidden and the label is
     * set to the minimum-brightness string.
     */
    private void bindLightPanel() {
        this.binding.endLayout.setVisibility(View.GONE);
        // A minimum of 0 is replaced by 20 in deviceModel itself before it is shown.
        if (((OgeLightPanelModel) this.deviceModel).getMinimumBrightnessValue() == 0) {
            ((OgeLightPanelModel) this.deviceModel).setMinimumBrightnessValue(this.defaultLevel + 15);
        }
        this.binding.endText.setText(getText(R.string.min_brightness));
        // The picker index is the value minus one, so a level of 20 selects raw index 19. Because
        // 0 was already replaced above, only a negative value reaches the else branch, and it is
        // passed unchanged.
        if (((OgeLightPanelModel) this.deviceModel).getMinimumBrightnessValue() > 0) {
            this.binding.hourPicker.setPickedIndexRelativeToRaw(((OgeLightPanelModel) this.deviceModel).getMinimumBrightnessValue() - 1);
        } else {
            this.binding.hourPicker.setPickedIndexRelativeToRaw(((OgeLightPanelModel) this.deviceModel).getMinimumBrightnessValue());
        }
    }

    /**
     * Same steps as bindLightHybrid, with the navigation bar title also set to the low-level
     * string.
     */
    private void bindTouchDimmingTwo() {
        this.binding.navigationBar.setText(getString(R.string.low_level));
        if (((OgeHybridTouchDimmingTwoModel) this.deviceModel).getMixLightLevel1() == 0) {
            ((OgeHybridTouchDimmingTwoModel) this.deviceModel).setMixLightLevel1(this.defaultLevel + 15);
        }
        if (((OgeHybridTouchDimmingTwoModel) this.deviceModel).getMixLightLevel1() > 0) {
            this.binding.hourPicker.setPickedIndexRelativeToRaw(((OgeHybridTouchDimmingTwoModel) this.deviceModel).getMixLightLevel1() - 1);
        } else {
            this.binding.hourPicker.setPickedIndexRelativeToRaw(((OgeHybridTouchDimmingTwoModel) this.deviceModel).getMixLightLevel1());
        }
        if (((OgeHybridTouchDimmingTwoModel) this.deviceModel).getMixLightLevel2() == 0) {
            ((OgeHybridTouchDimmingTwoModel) this.deviceModel).setMixLightLevel2(this.defaultLevel + 15);
        }
        if (((OgeHybridTouchDimmingTwoModel) this.deviceModel).getMixLightLevel2() > 0) {
            this.binding.minutePicker.setPickedIndexRelativeToRaw(((OgeHybridTouchDimmingTwoModel) this.deviceModel).getMixLightLevel2() - 1);
        } else {
            this.binding.minutePicker.setPickedIndexRelativeToRaw(((OgeHybridTouchDimmingTwoModel) this.deviceModel).getMixLightLevel2());
        }
    }

    /**
     * Runs from onCreate once binding is inflated. It picks a bind method by the model's runtime
     * type, then wires the right nav button to saveLightLevels and the back button to finish.
     */
    private void initData() {
        // This is the same extra key that finishWithResult uses for its reply.
        this.deviceModel = (OgeCommonDeviceModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        if (this.binding == null || this.deviceModel == null) {
            finish();
        }
        // The first matching instanceof wins. SW08 is tested before the hybrid model here, while
        // saveLightLevels tests the hybrid model first.
        if (this.deviceModel instanceof OgeHybridSw08Model) {
            bindSw08();
        } else if (this.deviceModel instanceof OgeLightHybridModel) {
            bindLightHybrid();
        } else if (this.deviceModel instanceof OgeLightPanelModel) {
            bindLightPanel();
        } else if (this.deviceModel instanceof OgeHybridTouchDimmingTwoModel) {
            bindTouchDimmingTwo();
        }
        this.binding.navigationBar.setOnDrawableRightClickListener(view -> saveLightLevels(view));
        this.binding.navigationBar.setOnNavBackListener(this::finish);
    }

    /**
     * Fills both pickers from level 1 and level 2. A 0 is replaced with 20 in deviceModel, and
     * index level − 1 is selected, so levels 20 and 45 pick indices 19 and 44.
     */
    private void bindLightHybrid() {
        if (((OgeLightHybridModel) this.deviceModel).getMixLightLevel1() == 0) {
            ((OgeLightHybridModel) this.deviceModel).setMixLightLevel1(this.defaultLevel + 15);
        }
        if (((OgeLightHybridModel) this.deviceModel).getMixLightLevel1() > 0) {
            this.binding.hourPicker.setPickedIndexRelativeToRaw(((OgeLightHybridModel) this.deviceModel).getMixLightLevel1() - 1);
        } else {
            this.binding.hourPicker.setPickedIndexRelativeToRaw(((OgeLightHybridModel) this.deviceModel).getMixLightLevel1());
        }
        if (((OgeLightHybridModel) this.deviceModel).getMixLightLevel2() == 0) {
            ((OgeLightHybridModel) this.deviceModel).setMixLightLevel2(this.defaultLevel + 15);
        }
        if (((OgeLightHybridModel) this.deviceModel).getMixLightLevel2() > 0) {
            this.binding.minutePicker.setPickedIndexRelativeToRaw(((OgeLightHybridModel) this.deviceModel).getMixLightLevel2() - 1);
        } else {
            this.binding.minutePicker.setPickedIndexRelativeToRaw(((OgeLightHybridModel) this.deviceModel).getMixLightLevel2());
        }
    }

    /**
     * Same steps as bindLightHybrid, applied to the SW08 model.
     */
    private void bindSw08() {
        if (((OgeHybridSw08Model) this.deviceModel).getMixLightLevel1() == 0) {
            ((OgeHybridSw08Model) this.deviceModel).setMixLightLevel1(this.defaultLevel + 15);
        }
        if (((OgeHybridSw08Model) this.deviceModel).getMixLightLevel1() > 0) {
            this.binding.hourPicker.setPickedIndexRelativeToRaw(((OgeHybridSw08Model) this.deviceModel).getMixLightLevel1() - 1);
        } else {
            this.binding.hourPicker.setPickedIndexRelativeToRaw(((OgeHybridSw08Model) this.deviceModel).getMixLightLevel1());
        }
        if (((OgeHybridSw08Model) this.deviceModel).getMixLightLevel2() == 0) {
            ((OgeHybridSw08Model) this.deviceModel).setMixLightLevel2(this.defaultLevel + 15);
        }
        if (((OgeHybridSw08Model) this.deviceModel).getMixLightLevel2() > 0) {
            this.binding.minutePicker.setPickedIndexRelativeToRaw(((OgeHybridSw08Model) this.deviceModel).getMixLightLevel2() - 1);
        } else {
            this.binding.minutePicker.setPickedIndexRelativeToRaw(((OgeHybridSw08Model) this.deviceModel).getMixLightLevel2());
        }
    }

    /**
     * Only a success reply with code 0 saves and closes the screen. Other reply codes, timeouts
     * and errors show a toast and leave the screen open for another try.
     */
    private void sendSettings(OgeCommonDeviceModel dev) {
        // An online state of 2 shows the t6 string and sends nothing.
        if (dev.getOnLineState() == 2) {
            showToastRes(R.string.t6);
        } else {
            DeviceManager.sendHybridLowLevel(dev, new ResponseCallback() {
                @Override
                public void before(RequestInfo requestInfo) {
                    super.before(requestInfo);
                }

                @Override
                public void timeout(RequestInfo requestInfo) {
                    super.timeout(requestInfo);
                    Toast.makeText(LightHybridSetFirstLightLevelActivity.this, LightHybridSetFirstLightLevelActivity.this.getString(R.string.request_timeout), Toast.LENGTH_LONG).show();
                }

                @Override
                public void success(RequestInfo info, ResponseInfo resp) {
                    super.success(info, resp);
                    if (resp.getCode() == 0) {
                        // Saves dev's fields through LitePal's update to the row whose id is
                        // this.device's id.
                        dev.update(LightHybridSetFirstLightLevelActivity.this.device.getId());
                        // Mirror the new levels into the locally stored device record
                        DataSupport device = DeviceManager.getInstance().getDevice(LightHybridSetFirstLightLevelActivity.this.deviceModel.getDeviceID());
                        // The stored record is looked up by deviceModel's device ID. If none is
                        // found, the copy is skipped, but the screen still finishes with a result.
                        if (device != null) {
                            // Levels are copied only when deviceModel and dev are of the same
                            // listed type. The record is then saved under deviceModel's row id.
                            if ((LightHybridSetFirstLightLevelActivity.this.deviceModel instanceof OgeLightHybridModel) && (dev instanceof OgeLightHybridModel)) {
                                LightHybridSetFirstLightLevelActivity.this.copyLightHybridLevels((OgeLightHybridModel) device, (OgeLightHybridModel) dev);
                            } else if ((LightHybridSetFirstLightLevelActivity.this.deviceModel instanceof OgeHybridSw08Model) && (dev instanceof OgeHybridSw08Model)) {
                                LightHybridSetFirstLightLevelActivity.this.copySw08Levels((OgeHybridSw08Model) device, (OgeHybridSw08Model) dev);
                            } else if ((LightHybridSetFirstLightLevelActivity.this.deviceModel instanceof OgeHybridTouchDimmingTwoModel) && (dev instanceof OgeHybridTouchDimmingTwoModel)) {
                                LightHybridSetFirstLightLevelActivity.this.copyTouchDimmingTwoLevels((OgeHybridTouchDimmingTwoModel) device, (OgeHybridTouchDimmingTwoModel) dev);
                            } else if ((LightHybridSetFirstLightLevelActivity.this.deviceModel instanceof OgeLightPanelModel) && (dev instanceof OgeLightPanelModel)) {
                                LightHybridSetFirstLightLevelActivity.this.copyLightPanelLevel((OgeLightPanelModel) device, (OgeLightPanelModel) dev);
                            }
                            device.update(LightHybridSetFirstLightLevelActivity.this.deviceModel.getId());
                        }
                        LightHybridSetFirstLightLevelActivity.this.finishWithResult();
                        return;
                    }
                    // A reply with a non-zero code ends here, and the activity stays open.
                    Toast.makeText(LightHybridSetFirstLightLevelActivity.this, LightHybridSetFirstLightLevelActivity.this.getString(R.string.verify_fail), Toast.LENGTH_LONG).show();
                }

                @Override
                public void error(RequestInfo requestInfo, ResponseInfo resp) {
                    super.error(requestInfo, resp);
                    Toast.makeText(LightHybridSetFirstLightLevelActivity.this, LightHybridSetFirstLightLevelActivity.this.getString(R.string.request_error), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding must exist before initData runs, because initData reads and writes the pickers
        // through it.
        this.binding = TimePickerBinding.inflate(getLayoutInflater());
        setContentWithStatusBarView(this.binding.getRoot());
        initData();
    }
}
