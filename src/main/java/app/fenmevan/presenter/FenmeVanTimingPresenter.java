/*
 * Runs the add-timing screen for the fan device. Choosing a branch marks it in modeGroup, stores
 * it in the host's timing object, and fades the speed panel in or out. All fades share one
 * ViewAnimUtils instance kept on the host. They also share one listener that locks the branch and
 * speed controls while an 800 ms animation runs.
 */
package app.fenmevan.presenter;

import android.view.View;

import app.databinding.ActivityFanHybridAddTimingBinding;
import app.jsbridge.BasePresenter;

import com.dalvevio.superapp.controlModule.hybrid.fan.FenmeVanAddTimingActivity;
import com.dalvevio.superapp.view.ViewAnimUtils;

public class FenmeVanTimingPresenter extends BasePresenter {
    /**
     * 风扇混合设备添加定时界面的逻辑：选择分支，并随分支和开关状态显示或隐藏风速面板。
     * 面板动画进行期间相关控件不可用。
     */

    public FenmeVanTimingPresenter(FenmeVanAddTimingActivity host) {
        super(host, (ActivityFanHybridAddTimingBinding) host.getDataBindingOrThrow());
    }


    /**
     * Shared by fadeIn and fadeOut. It disables the top layout, the three radio buttons and
     * labelSix at the start and enables them again at the end, so no new selection can start
     * another fade partway through.
     */
    private final ViewAnimUtils.AnimationCallback enableListener = new ViewAnimUtils.AnimationCallback() {
        @Override
        public void onStart() {
            ((ActivityFanHybridAddTimingBinding) getBinding()).topLayout.setEnabled(false);
            ((ActivityFanHybridAddTimingBinding) getBinding()).radioOne.setEnabled(false);
            ((ActivityFanHybridAddTimingBinding) getBinding()).radioTwo.setEnabled(false);
            ((ActivityFanHybridAddTimingBinding) getBinding()).radioThree.setEnabled(false);
            ((ActivityFanHybridAddTimingBinding) getBinding()).labelSix.setEnabled(false);
        }

        @Override
        public void onEnd() {
            ((ActivityFanHybridAddTimingBinding) getBinding()).topLayout.setEnabled(true);
            ((ActivityFanHybridAddTimingBinding) getBinding()).radioOne.setEnabled(true);
            ((ActivityFanHybridAddTimingBinding) getBinding()).radioTwo.setEnabled(true);
            ((ActivityFanHybridAddTimingBinding) getBinding()).radioThree.setEnabled(true);
            ((ActivityFanHybridAddTimingBinding) getBinding()).labelSix.setEnabled(true);
        }
    };

    /**
     * The animator is created on first use and stored on the host, so later calls reuse it. A view
     * that is already GONE is not animated again.
     */
    public void fadeOut(View view) {
        if (((FenmeVanAddTimingActivity) getHost()).customView == null) {
            ((FenmeVanAddTimingActivity) getHost()).customView = new ViewAnimUtils();
        }
        if (view.getVisibility() != View.GONE) {
            ((FenmeVanAddTimingActivity) getHost()).customView.hide(view, 800, enableListener);
        }
    }

    /**
     * Works like fadeOut, but is skipped when the view is already VISIBLE, so reselecting a branch
     * does not replay the animation.
     */
    public void fadeIn(View view) {
        if (((FenmeVanAddTimingActivity) getHost()).customView == null) {
            ((FenmeVanAddTimingActivity) getHost()).customView = new ViewAnimUtils();
        }

        if (view.getVisibility() != View.VISIBLE) {
            ((FenmeVanAddTimingActivity) getHost()).customView.show(view, 800, enableListener);
        }
    }

    /**
     * The branch value is also the modeGroup child index. The tag holds the previously selected
     * index and is null on the first call.
     */
    public void selectBranch(int branch) {
        Object index = ((ActivityFanHybridAddTimingBinding) getBinding()).modeGroup.getTag();
        if (index != null) {
            ((ActivityFanHybridAddTimingBinding) getBinding()).modeGroup.getChildAt(((Integer) index)).setSelected(false);
        }
        ((ActivityFanHybridAddTimingBinding) getBinding()).modeGroup.getChildAt(branch).setSelected(true);
        ((ActivityFanHybridAddTimingBinding) getBinding()).modeGroup.setTag(branch);
        ((FenmeVanAddTimingActivity) getHost()).timing.setBranch(branch);
        // The speed panel shows only when branch is not 1 and the timing's switch state is not 0.
        if (((FenmeVanAddTimingActivity) getHost()).timing.getBranch() == 1 || ((FenmeVanAddTimingActivity) getHost()).timing.getSwitchState() == 0) {
            fadeOut(((ActivityFanHybridAddTimingBinding) getBinding()).speedPanel);
        } else {
            fadeIn(((ActivityFanHybridAddTimingBinding) getBinding()).speedPanel);
        }
        // Any branch other than 1 gets a speed: 0 becomes 1, and then speedViews[speed - 1] is
        // marked; for example, speed 3 marks the third view. This runs even when the panel is
        // hidden because the switch state is 0.
        if (branch != 1) {
            if (((FenmeVanAddTimingActivity) getHost()).timing.getSpeed() == 0) {
                ((FenmeVanAddTimingActivity) getHost()).timing.setSpeed(1);
            }
            ((FenmeVanAddTimingActivity) getHost()).speedViews[((FenmeVanAddTimingActivity) getHost()).timing.getSpeed() - 1].setSelected(true);
        }
    }

}
