/*
 * Loads a timing into the add-timing screen's branch selector, brightness bar and panel, and
 * writes later branch changes back to the timing held by the activity. applyTiming and
 * onBranchChanged both go through selectBranch, then set the bar's floor from the device's two
 * minimum levels. The two animation helpers share one lazily created animator on the activity and
 * a callback that locks the selector while a panel animates.
 */
package app.ui.hybrid;

import android.view.View;

import com.dalvevio.data.model.OgeHybridEightTiming;
import com.dalvevio.superapp.controlModule.hybrid.swEight.HybridEightAddTimingActivity;
import com.dalvevio.superapp.view.ViewAnimUtils;

import app.databinding.LightMoveBinding;
import app.jsbridge.BasePresenter;

public class AddTimingPresenter extends BasePresenter<HybridEightAddTimingActivity, LightMoveBinding> {

    /**
     * Larger of the device's two minimum levels, set by applyTiming; starts at 1.
     */
    public int mixLevel = 1;

    public AddTimingPresenter(HybridEightAddTimingActivity activity, LightMoveBinding layoutContentBinding) {
        super(activity, layoutContentBinding);
    }

    /**
     * The tag holds the last selected index and is null before the first call, so nothing is
     * deselected then.
     */
    private void selectBranch(int position) {
        Integer selectPosition = (Integer) getBinding().modeGroup.getTag();
        if (selectPosition != null) {
            getBinding().modeGroup.getChildAt(selectPosition).setSelected(false);
        }
        getBinding().modeGroup.getChildAt(position).setSelected(true);
        getBinding().modeGroup.setTag(position);
        getActivity().timing.setBranch(position);
    }

    /**
     * Runs the hide animation over 800 ms only when the view is not GONE.
     */
    public void showWithAnimation(View view) {
        if (getActivity().animator == null) {
            getActivity().animator = new ViewAnimUtils();
        }
        if (view.getVisibility() != View.GONE) {
            getActivity().animator.hide(view, 800, buttonStateListener);
        }
    }

    public void applyTiming(OgeHybridEightTiming timing) {
        selectBranch(timing.getBranch());

        // Example: levels 3 and 5 give mixLevel 5; branch 2 takes 3 as the bar floor, branch 3
        // takes 5, and any other branch takes 5.
        mixLevel = Math.max(getActivity().device.getMixLightLevel1(),
                getActivity().device.getMixLightLevel2());
        if (timing.getBranch() == 2) {
            getBinding().actionBar.setMixLevel(getActivity().device.getMixLightLevel1());
        } else if (timing.getBranch() == 3) {
            getBinding().actionBar.setMixLevel(getActivity().device.getMixLightLevel2());
        } else {
            // If both levels are 0 the floor is 1 while a new timing stores state 0, so the check
            // below sets progress to 1.
            getBinding().actionBar.setMixLevel(mixLevel > 0 ? mixLevel : 1);
            // Only a new timing (serial -1) takes the mix level; a stored timing keeps its state.
            if (getActivity().timing.getSerial() == -1) {
                getActivity().timing.setSwitchState(mixLevel);
            }
            getBinding().actionBar.setProgressClamped(mixLevel);
        }
        // This step decides the final progress: state 0 uses the bar's floor, and any other state
        // is shown as is.
        if (getActivity().timing.getSwitchState() == 0) {
            getBinding().actionBar.setProgressClamped(getBinding().actionBar.getMixLevel());
        } else {
            getBinding().actionBar.setProgressClamped(getActivity().timing.getSwitchState());
        }
        if (getBinding().labelFourteen.isSelected() && timing.getBranch() != 1) {
            getBinding().rootLayout.setVisibility(View.VISIBLE);
        } else {
            getBinding().rootLayout.setVisibility(View.GONE);
        }
    }

    public void onBranchChanged(int position) {
        selectBranch(position);

        // Branch 1 records labelFourteen as state 1 or 0; for other branches the bar changes only
        // while labelFourteen is selected.
        if (position == 1) {
            showWithAnimation(getBinding().rootLayout);
            getActivity().timing.setSwitchState(getBinding().labelFourteen.isSelected() ? 1 : 0);
        } else if (getBinding().labelFourteen.isSelected()) {
            hideWithAnimation(getBinding().rootLayout);
            if (position == 2) {
                getBinding().actionBar.setMixLevel(getActivity().device.getMixLightLevel1());
            } else if (position == 3) {
                getBinding().actionBar.setMixLevel(getActivity().device.getMixLightLevel2());
            } else {
                int mixLevel = Math.max(getActivity().device.getMixLightLevel1(),
                        getActivity().device.getMixLightLevel2());
                getBinding().actionBar.setMixLevel(mixLevel > 0 ? mixLevel : 1);
            }
            // Progress snaps up to the floor when it is below it or when the bar is not being
            // dragged, and the result becomes the switch state.
            if (getBinding().actionBar.getProgress() < getBinding().actionBar.getMixLevel() ||
                    !getBinding().actionBar.isMoving()) {
                getBinding().actionBar.setProgressClamped(getBinding().actionBar.getMixLevel());
            }
            getActivity().timing.setSwitchState(getBinding().actionBar.getProgress());
        }
    }

    /**
     * Locks the four radios and both labels for the length of an animation.
     */
    private final ViewAnimUtils.AnimationCallback buttonStateListener = new ViewAnimUtils.AnimationCallback() {
        @Override
        public void onStart() {
            getBinding().radioOne.setEnabled(false);
            getBinding().radioTwo.setEnabled(false);
            getBinding().radioThree.setEnabled(false);
            getBinding().radioFour.setEnabled(false);
            getBinding().labelFourteen.setEnabled(false);
            getBinding().labelEight.setEnabled(false);
        }

        @Override
        public void onEnd() {
            getBinding().radioOne.setEnabled(true);
            getBinding().radioTwo.setEnabled(true);
            getBinding().radioThree.setEnabled(true);
            getBinding().radioFour.setEnabled(true);
            getBinding().labelFourteen.setEnabled(true);
            getBinding().labelEight.setEnabled(true);
        }
    };

    /**
     * Runs the show animation only when the view is not VISIBLE.
     */
    public void hideWithAnimation(View view) {
        if (getActivity().animator == null) {
            getActivity().animator = new ViewAnimUtils();
        }
        if (view.getVisibility() != View.VISIBLE) {
            getActivity().animator.show(view, 800, buttonStateListener);
        }
    }
}
