package app.hybrid.dimmingtwo;

import android.view.View;

import com.dalvevio.data.model.OgeHybridTouchDimmingTwoTiming;
import com.dalvevio.superapp.controlModule.hybrid.dimmingTwo.HybridTouchDimmingTwoAddTimingActivity;
import com.dalvevio.superapp.view.ViewAnimUtils;

import app.databinding.AbstractLightMoveBinding;
import app.jsbridge.BasePresenter;

/**
 * Presenter for the add-timing screen; currentLevel keeps the larger of the two minimum levels,
 * read when no single branch is chosen.
 */
public class HybridTouchDimmingTwoAddTimingPresenter extends BasePresenter<HybridTouchDimmingTwoAddTimingActivity, AbstractLightMoveBinding> {
    public int currentLevel = 1;
    public HybridTouchDimmingTwoAddTimingPresenter(HybridTouchDimmingTwoAddTimingActivity activity, AbstractLightMoveBinding binding) {
        super(activity, binding);

    }

    /**
     * Hides the view with an 800 ms fade, but only if it is not already GONE, so a repeated call
     * starts no second animation.
     */
    public void showWithFade(View view){
        if (a().viewAnimUtils == null) {
            a().viewAnimUtils = new ViewAnimUtils();
        }
        if (view.getVisibility() != View.GONE) {
            a().viewAnimUtils.hide(view, 800, fadeListener);
        }
    }

    // Locks the branch and mode controls while the content panel animates
    private final ViewAnimUtils.AnimationCallback fadeListener = new ViewAnimUtils.AnimationCallback() {

        // Runs as the fade begins, so a tap cannot change branch or mode while the panel is half
        // shown.
        @Override
        public void onStart() {
            b().radioOne.setEnabled(false);
            b().radioTwo.setEnabled(false);
            b().radioThree.setEnabled(false);
            b().captionThree.setEnabled(false);
            b().captionOne.setEnabled(false);
        }

        // Re-enables the same five controls that onStart disabled; keep the two lists matching.
        @Override
        public void onEnd() {
            b().radioOne.setEnabled(true);
            b().radioTwo.setEnabled(true);
            b().radioThree.setEnabled(true);
            b().captionThree.setEnabled(true);
            b().captionOne.setEnabled(true);
        }
    };

    /**
     * The mode group's tag holds the index of the selected child, so the old one can be cleared
     * without scanning all children. The branch number is used directly as a child index.
     */
    private void selectBranch(int branch){
        Integer selected = (Integer) b().modeGroup.getTag();
        if (selected != null) {
            b().modeGroup.getChildAt(selected).setSelected(false);
        }
        b().modeGroup.getChildAt(branch).setSelected(true);
        b().modeGroup.setTag(branch);
        a().timing.setBranch(branch);
    }

    /**
     * Puts the screen into the state of an existing or new timing: the selected branch, the slider
     * floor and the starting progress.
     */
    public void applyTiming(OgeHybridTouchDimmingTwoTiming timing){
        selectBranch(timing.getBranch());
        // With minimum levels 30 and 45 this gives 45. The floor used below is never under 1, even
        // when both are 0.
        currentLevel = Math.max(a().deviceModel.getMixLightLevel1(), a().deviceModel.getMixLightLevel2());
        if (timing.getBranch() == 1) {
            b().actionBar.setMixLevel(a().deviceModel.getMixLightLevel1());
        } else if (timing.getBranch() == 2) {
            b().actionBar.setMixLevel(a().deviceModel.getMixLightLevel2());
        } else {
            b().actionBar.setMixLevel(currentLevel > 0 ? currentLevel : 1);
            // A serial of -1 gives a new timing a switch state equal to the larger minimum level;
            // a saved timing keeps its own value.
            if (a().timing.getSerial()==-1){
                a().timing.setSwitchState(currentLevel);
            }
            b().actionBar.setProgressClamped(currentLevel);
        }
        // A switch state of 0 has no level of its own, so the slider starts at the branch's
        // minimum level.
        if (a().timing.getSwitchState() == 0) {
            b().actionBar.setProgressClamped(b().actionBar.getMixLevel());
        } else {
            b().actionBar.setProgressClamped(a().timing.getSwitchState());
        }
        if (b().captionThree.isSelected()) {
            b().contentLayout.setVisibility(View.VISIBLE);
        } else {
            b().contentLayout.setVisibility(View.GONE);
        }

    }

    /**
     * On a branch change the slider floor follows the new branch, and the timing records the
     * resulting progress as its switch state.
     */
    public void onBranchChanged(int branch) {
        selectBranch(branch);
        if (b().captionThree.isSelected()) {
            hideWithFade(b().contentLayout);

            if (branch == 1) {
                b().actionBar.setMixLevel(a().deviceModel.getMixLightLevel1());
            } else if (branch == 2) {
                b().actionBar.setMixLevel(a().deviceModel.getMixLightLevel2());
            } else {
                int maxMixLevel = Math.max(a().deviceModel.getMixLightLevel1(), a().deviceModel.getMixLightLevel2());
                b().actionBar.setMixLevel(maxMixLevel > 0 ? maxMixLevel : 1);
            }

            // Progress is raised to the floor when it is below it, and also when the bar is not
            // being dragged, so a drag in progress is kept.
            if (b().actionBar.getProgress() < b().actionBar.getMixLevel() || !b().actionBar.isMoving()) {
                b().actionBar.setProgressClamped(b().actionBar.getMixLevel());
            }
            a().timing.setSwitchState(b().actionBar.getProgress());
        }
    }

    /**
     * Despite the name, this fades the view in over 800 ms. It acts only when the view is not yet
     * VISIBLE.
     */
    public void hideWithFade(View view) {
        if (a().viewAnimUtils == null) {
            a().viewAnimUtils = new ViewAnimUtils();
        }
        if (view.getVisibility() != View.VISIBLE) {
            a().viewAnimUtils.show(view, 800, fadeListener);
        }
    }
}
