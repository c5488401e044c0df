/*
 * Runs the add-timing screen for the hybrid light: branch selection, the brightness slider's mix
 * level, and popup animations. The chosen branch is kept in two places, as the modeGroup tag
 * holding the selected child's index and in the activity's fanTiming. Branches 1 and 2 use their
 * own mix light level. Any other value uses the larger of the two, or 1 when neither is above 0,
 * and the slider progress is saved as fanTiming's switch state. While a popup animates, the form
 * controls are disabled.
 */
package app.light.hybrid;

import android.view.View;

import app.databinding.SettingScreenBinding;
import app.jsbridge.BasePresenter;

import com.dalvevio.data.model.OgeFenmeVanTiming;
import com.dalvevio.superapp.controlModule.hybrid.light.LightHybridAddTimingActivity;
import com.dalvevio.superapp.view.PopupAnimator;

public class LightHybridTimingHandler extends BasePresenter {
    /**
     * One listener is shared by the hide and show animations. It disables the three radios, the
     * brightness option and the note at the start and re-enables them at the end.
     */
    private final PopupAnimator.AnimationListener timingStateListener = new PopupAnimator.AnimationListener() {
        @Override
        public void onEnd() {
            ((SettingScreenBinding) getBinding()).optionRadioA.setEnabled(true);
            ((SettingScreenBinding) getBinding()).optionRadioB.setEnabled(true);
            ((SettingScreenBinding) getBinding()).optionRadioC.setEnabled(true);
            ((SettingScreenBinding) getBinding()).brightnessOption.setEnabled(true);
            ((SettingScreenBinding) getBinding()).noteText.setEnabled(true);
        }


        @Override
        public void onStart() {
            ((SettingScreenBinding) getBinding()).optionRadioA.setEnabled(false);
            ((SettingScreenBinding) getBinding()).optionRadioB.setEnabled(false);
            ((SettingScreenBinding) getBinding()).optionRadioC.setEnabled(false);
            ((SettingScreenBinding) getBinding()).brightnessOption.setEnabled(false);
            ((SettingScreenBinding) getBinding()).noteText.setEnabled(false);
        }

    };

    public LightHybridTimingHandler(LightHybridAddTimingActivity activity, SettingScreenBinding binding) {
        super(activity, binding);
    }

    /**
     * The index serves both as a modeGroup child position and as the branch value stored in
     * fanTiming, so the child order must match the branch numbers.
     */
    private void selectBranch(int index) {
        Object tag = ((SettingScreenBinding) getBinding()).modeGroup.getTag();
        if (tag != null) {
            // The tag holds the previously selected index, so only that child is cleared before
            // the new one is marked.
            View prev = ((SettingScreenBinding) getBinding()).modeGroup.getChildAt((Integer) (tag));
            prev.setSelected(false);
        }
        View next = ((SettingScreenBinding) getBinding()).modeGroup.getChildAt(index);
        next.setSelected(true);
        ((SettingScreenBinding) getBinding()).modeGroup.setTag(index);
        ((LightHybridAddTimingActivity) getActivity()).fanTiming.setBranch(index);
    }

    public void showPopup(View v) {
        // The animator is created lazily and stored on the activity, so this method and
        // dismissPopup share it.
        if (((LightHybridAddTimingActivity)getActivity()).popupAnimator == null) {
            ((LightHybridAddTimingActivity)getActivity()).popupAnimator = new PopupAnimator();
        }
        // This only hides the view, over 800 ms, and does nothing if it is already GONE.
        if (v.getVisibility() != View.GONE) {
            ((LightHybridAddTimingActivity)getActivity()).popupAnimator.hide(v, 800, timingStateListener);
        }
    }

    public void loadTiming(OgeFenmeVanTiming timing) {
        selectBranch(timing.getBranch());
        // The brightness panel follows the brightness option's selected state. The same check runs
        // again at the end of the method.
        if (((SettingScreenBinding) getBinding()).brightnessOption.isSelected()) {
            ((SettingScreenBinding) getBinding()).rootLayout.setVisibility(View.VISIBLE);
        } else {
            ((SettingScreenBinding) getBinding()).rootLayout.setVisibility(View.GONE);
        }
        if (timing.getBranch() == 1) {
            ((SettingScreenBinding) getBinding()).toolbar.setMixLevel(((LightHybridAddTimingActivity)getActivity()).device.getMixLightLevel1());
        } else if (timing.getBranch() == 2) {
            ((SettingScreenBinding) getBinding()).toolbar.setMixLevel(((LightHybridAddTimingActivity)getActivity()).device.getMixLightLevel2());
        } else {
            int level1 = ((LightHybridAddTimingActivity)getActivity()).device.getMixLightLevel1();
            int level2 = ((LightHybridAddTimingActivity)getActivity()).device.getMixLightLevel2();
            int maxLevel = Math.max(level1, level2);
            ((SettingScreenBinding) getBinding()).toolbar.setMixLevel(maxLevel > 0 ? maxLevel : 1);
            // A new timing (serial -1) or one whose switch state is 0 starts at maxLevel. maxLevel
            // is not raised to 1 here: with both levels 0, the mix level is 1 but the progress and
            // state are set to 0.
            if (((LightHybridAddTimingActivity)getActivity()).fanTiming.getSerial() == -1 || ((LightHybridAddTimingActivity)getActivity()).fanTiming.getSwitchState() == 0) {
                ((SettingScreenBinding) getBinding()).toolbar.setProgressClamped(maxLevel);
                ((LightHybridAddTimingActivity)getActivity()).fanTiming.setSwitchState(maxLevel);
            }
        }
        // A switch state of 0 puts the slider at the mix level. Any other value is shown as the
        // saved level.
        if (((LightHybridAddTimingActivity)getActivity()).fanTiming.getSwitchState() == 0) {
            ((SettingScreenBinding) getBinding()).toolbar.setProgressClamped(((SettingScreenBinding) getBinding()).toolbar.getMixLevel());
        } else {
            ((SettingScreenBinding) getBinding()).toolbar.setProgressClamped(((LightHybridAddTimingActivity)getActivity()).fanTiming.getSwitchState());
        }
        if (((SettingScreenBinding) getBinding()).brightnessOption.isSelected()) {
            ((SettingScreenBinding) getBinding()).rootLayout.setVisibility(View.VISIBLE);
        } else {
            ((SettingScreenBinding) getBinding()).rootLayout.setVisibility(View.GONE);
        }
    }

    public void onBranchSelected(int checkedId) {
        selectBranch(checkedId);
        // When the brightness option is not selected, only the branch selection changes.
        if (((SettingScreenBinding) getBinding()).brightnessOption.isSelected()) {
            if (checkedId == 1) {
                ((SettingScreenBinding) getBinding()).toolbar.setMixLevel(((LightHybridAddTimingActivity)getActivity()).device.getMixLightLevel1());
            } else if (checkedId == 2) {
                ((SettingScreenBinding) getBinding()).toolbar.setMixLevel(((LightHybridAddTimingActivity)getActivity()).device.getMixLightLevel2());
            } else {
                int level1 = ((LightHybridAddTimingActivity)getActivity()).device.getMixLightLevel1();
                int level2 = ((LightHybridAddTimingActivity)getActivity()).device.getMixLightLevel2();
                int maxLevel = Math.max(level1, level2);
                // Example: levels 3 and 0 give 3. Levels 0 and 0 give 1.
                maxLevel = (maxLevel > 0) ? maxLevel : 1;
                ((SettingScreenBinding) getBinding()).toolbar.setMixLevel(maxLevel);
            }

            // The slider snaps up to the mix level when it is below it, and also whenever it is
            // not being dragged. Example: progress 2 with mix level 3 becomes 3, and 3 is then
            // stored as the switch state.
            if (((SettingScreenBinding) getBinding()).toolbar.getProgress() < ((SettingScreenBinding) getBinding()).toolbar.getMixLevel() || !((SettingScreenBinding) getBinding()).toolbar.isMoving()) {
                ((SettingScreenBinding) getBinding()).toolbar.setProgressClamped(((SettingScreenBinding) getBinding()).toolbar.getMixLevel());
            }
            ((LightHybridAddTimingActivity)getActivity()).fanTiming.setSwitchState(((SettingScreenBinding) getBinding()).toolbar.getProgress());
        }

    }

    public void dismissPopup(View v) {
        if (((LightHybridAddTimingActivity)getActivity()).popupAnimator == null) {
            ((LightHybridAddTimingActivity)getActivity()).popupAnimator = new PopupAnimator();
        }
        // This only shows the view, over 800 ms, and does nothing if it is already VISIBLE.
        if (v.getVisibility() != View.VISIBLE) {
            ((LightHybridAddTimingActivity)getActivity()).popupAnimator.show(v, 800, timingStateListener);
        }
    }

}
