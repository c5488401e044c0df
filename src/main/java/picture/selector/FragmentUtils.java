package picture.selector;

import com.dalvevio.superapp.R;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import helpers.FragmentChecks;

/**
 * Helpers that add a fragment under a tag and put it on the back stack with
 * the same tag.
 */
public abstract class FragmentUtils {

    /**
     * Adds the fragment to the selector container when
     * {@link FragmentChecks#canAddFragment(FragmentActivity, String)} allows it.
     *
     * @param activity     host activity that owns the fragment transaction.
     * @param tag          tag used for the fragment and the back stack entry.
     * @param newInstance  fragment instance to add.
     */
    public static void addFragment(FragmentActivity activity, String tag, Fragment newInstance) {
        // When the check refuses, nothing is added and the caller gets no signal.
        if (FragmentChecks.canAddFragment(activity, tag)) {
            // The same tag names both the fragment and its back stack entry, so the entry and the
            // fragment can be found together by that tag.
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, newInstance, tag)
                    .addToBackStack(tag)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Adds the fragment to the framework content view.
     *
     * @param mFragmentManager active manager from the host activity.
     * @param tag               fragment identifier.
     * @param instance          fragment instance to add.
     */
    public static void addFragmentToContent(FragmentManager mFragmentManager, String tag, Fragment instance) {
        // Unlike addFragment, this runs no FragmentChecks guard and always targets
        // android.R.id.content.
        mFragmentManager.beginTransaction().add(android.R.id.content, instance, tag).addToBackStack(tag).commitAllowingStateLoss();
    }
}
