/*
 * Drives the add-timing screen's branch selector, brightness bar and content panel from the timing
 * record held by the activity. applyTiming sets the screen up from a timing, and onBranchChanged
 * reacts when the user picks a new branch. Both go through selectBranch, which keeps the selected
 * child index in the mode group's tag and writes the branch into the activity's timing. The two
 * fade helpers share one callback that disables the selector controls for the length of each 800
 * ms animation. They also create the activity's ViewAnimUtils on first use.
 */
package app.hybrid.dimmingtwo;

import android.view.View;

import com.dalvevio.data.model.OgeHybridTouchDimmingTwoTiming;
import com.dalvevio.superapp.controlModule.hybrid.dimmingTwo.HybridTouchDimmingTwoAddTimingActivity;
import com.dalvevio.superapp.view.ViewAnimUtils;

import app.databinding.AbstractLightMoveBinding;
import app.jsbridge.BasePresenter;

public class HybridTouchDimmingTwoAddTimingPresenter extends BasePresenter<HybridTouchDimmingTwoAddTimingActivity, AbstractLightMoveBinding> {
    /**
     * Holds the larger of the device's two mix levels, recomputed on every applyTiming call; it
     * stays 1 until the first call.
     */
    public int currentLevel = 1;
    public HybridTouchDimmingTwoAddTimingPresenter(HybridTouchDimmingTwoAddTimingActivity activity, AbstractLightMoveBinding binding) {
        super(activity, binding);

    }

    /**
     * Runs ViewAnimUtils.hide on the view over 800 ms, and skips views that are already GONE.
     */
    public void showWithFade(View view){
        if (getActivity().viewAnimUtils == null) {
            getActivity().viewAnimUtils = new ViewAnimUtils();
        }
        if (view.getVisibility() != View.GONE) {
            getActivity().viewAnimUtils.hide(view, 800, fadeListener);
        }
    }

    // Locks the branch and mode controls while the content panel animates
    private final ViewAnimUtils.AnimationCallback fadeListener = new ViewAnimUtils.AnimationCallback() {

        @Override
        public void onStart() {
            getBinding().radioOne.setEnabled(false);
            getBinding().radioTwo.setEnabled(false);
            getBinding().radioThree.setEnabled(false);
            getBinding().captionThree.setEnabled(false);
            getBinding().captionOne.setEnabled(false);
        }

        @Override
        public void onEnd() {
            getBinding().radioOne.setEnabled(true);
            getBinding().radioTwo.setEnabled(true);
            getBinding().radioThree.setEnabled(true);
            getBinding().captionThree.setEnabled(true);
            getBinding().captionOne.setEnabled(true);
        }
    };

    /**
     * The mode group's tag holds the child index selected last, so that child is deselected before
     * the new one is selected; a null tag on the first call means there is nothing to deselect.
     * The branch number is used directly as a child index, so it must be within the group's
     * children.
     */
    private void selectBranch(int branch){
        Integer selected = (Integer) getBinding().modeGroup.getTag();
        if (selected != null) {
            getBinding().modeGroup.getChildAt(selected).setSelected(false);
        }
        getBinding().modeGroup.getChildAt(branch).setSelected(true);
        getBinding().modeGroup.setTag(branch);
        getActivity().timing.setBranch(branch);
    }

    public void applyTiming(OgeHybridTouchDimmingTwoTiming timing){
        selectBranch(timing.getBranch());
        // The larger mix level is worked out before the branch check because the fallback branch
        // below needs it.
        currentLevel = Math.max(getActivity().deviceModel.getMixLightLevel1(), getActivity().deviceModel.getMixLightLevel2());
        if (timing.getBranch() == 1) {
            getBinding().actionBar.setMixLevel(getActivity().deviceModel.getMixLightLevel1());
        } else if (timing.getBranch() == 2) {
            getBinding().actionBar.setMixLevel(getActivity().deviceModel.getMixLightLevel2());
        } else {
            // Any branch other than 1 or 2 uses the larger mix level, with a floor of 1: levels 0
            // and 0 give 1, and levels 15 and 30 give 30.
            getBinding().actionBar.setMixLevel(currentLevel > 0 ? currentLevel : 1);
            // With a serial of -1, the timing takes the current level as its switch state before
            // the bar position is decided below.
            if (getActivity().timing.getSerial()==-1){
                getActivity().timing.setSwitchState(currentLevel);
            }
            getBinding().actionBar.setProgressClamped(currentLevel);
        }
        // A switch state of 0 puts the bar at its mix level; any other value puts the bar at that
        // value, which replaces the progress set in the fallback branch above.
        if (getActivity().timing.getSwitchState() == 0) {
            getBinding().actionBar.setProgressClamped(getBinding().actionBar.getMixLevel());
        } else {
            getBinding().actionBar.setProgressClamped(getActivity().timing.getSwitchState());
        }
        // The content panel is shown only while captionThree is selected.
        if (getBinding().captionThree.isSelected()) {
            getBinding().contentLayout.setVisibility(View.VISIBLE);
        } else {
            getBinding().contentLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Only the branch selection changes unless captionThree is selected.
     */
    public void onBranchChanged(int branch) {
        selectBranch(branch);
        if (getBinding().captionThree.isSelected()) {
            hideWithFade(getBinding().contentLayout);

            if (branch == 1) {
                getBinding().actionBar.setMixLevel(getActivity().deviceModel.getMixLightLevel1());
            } else if (branch == 2) {
                getBinding().actionBar.setMixLevel(getActivity().deviceModel.getMixLightLevel2());
            } else {
                int maxMixLevel = Math.max(getActivity().deviceModel.getMixLightLevel1(), getActivity().deviceModel.getMixLightLevel2());
                getBinding().actionBar.setMixLevel(maxMixLevel > 0 ? maxMixLevel : 1);
            }

            // Example: with a mix level of 20, a progress of 10 is lifted to 20; a progress of 35
            // is kept only while the bar is moving, and is otherwise reset to 20.
            if (getBinding().actionBar.getProgress() < getBinding().actionBar.getMixLevel() || !getBinding().actionBar.isMoving()) {
                getBinding().actionBar.setProgressClamped(getBinding().actionBar.getMixLevel());
            }
            // The bar's final progress is stored as the timing's switch state.
            getActivity().timing.setSwitchState(getBinding().actionBar.getProgress());
        }
    }

    /**
     * Runs ViewAnimUtils.show over 800 ms only when the view is not VISIBLE; onBranchChanged uses
     * it to bring the content panel in.
     */
    public void hideWithFade(View view) {
        if (getActivity().viewAnimUtils == null) {
            getActivity().viewAnimUtils = new ViewAnimUtils();
        }
        if (view.getVisibility() != View.VISIBLE) {
            getActivity().viewAnimUtils.show(view, 800, fadeListener);
        }
    }
}
