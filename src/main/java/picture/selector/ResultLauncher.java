package picture.selector;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import gallery.SelectorFragment;
import helpers.LaunchGuard;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import selection.ConfigManager;
import selection.PictureConfig;

/**
 * Launches the selector as a fragment on top of the host activity's content
 * view.
 */
public final class ResultLauncher {

    /**
     * Facade that provides the host activity.
     */
    private final PictureSelector mSelector;

    /**
     * Configuration used for this launch.
     */
    private final PictureConfig mConfig;

    /**
     * Creates a launcher for the given choose mode, registers its
     * configuration and turns a few options off.
     *
     * @param selector facade providing the host activity.
     * @param type     choose mode of the selector.
     */
    public ResultLauncher(PictureSelector selector, int type) {
        mSelector = selector;
        mConfig = new PictureConfig();
        // The configuration is registered before the fields below are set on it.
        ConfigManager.getInstance().addConfig(mConfig);
        mConfig.chooseMode = type;
        // Launcher mode turns off the extra entry and all camera stages, whatever the
        // configuration defaults are.
        mConfig.resultLauncherMode = true;
        mConfig.extraEntryEnabled = false;
        mConfig.preCameraEnabled = false;
        mConfig.cameraEnabled = false;
        mConfig.postCameraEnabled = false;
    }

    /**
     * Removes any existing selector fragment and adds a new one to the
     * content view.
     *
     * @param listener callback receiving the result.
     */
    public void startForResult(OnResultCallbackListener<LocalMedia> listener) {
        // While blocked, the call returns silently and the listener is not stored.
        if (LaunchGuard.isBlocked()) {
            return;
        }
        Activity activity = mSelector.getActivity();
        if (activity == null) {
            throw new NullPointerException("Activity cannot be null");
        }
        if (listener == null) {
            throw new NullPointerException("OnResultCallbackListener cannot be null");
        }
        // These fields are set before the FragmentManager check, so a throw below leaves them
        // already changed.
        mConfig.callbackResult = true;
        mConfig.intentResult = false;
        mConfig.resultCallback = listener;
        FragmentManager manager = null;
        // Only a FragmentActivity supplies a manager. Any other activity type ends in the
        // NullPointerException below.
        if (activity instanceof FragmentActivity) {
            manager = ((FragmentActivity) activity).getSupportFragmentManager();
        }
        if (manager == null) {
            throw new NullPointerException("FragmentManager cannot be null");
        }
        String tag = SelectorFragment.TAG;
        // When a fragment is already registered under SelectorFragment.TAG, a separate transaction
        // runs on it before the new instance is added.
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        FragmentUtils.addFragmentToContent(manager, tag, SelectorFragment.newInstance());
    }
}
