/*
 * Checks, before a fragment transaction, that the activity can still take it and that the tag is
 * free, so a second fragment is not added under the same tag.
 */
package helpers;

import androidx.fragment.app.FragmentActivity;

/** Whether a fragment may be added to an activity under a tag. */
public final class FragmentChecks {
    private FragmentChecks() {
    }

    /** True while the activity is alive and holds no fragment under that tag yet. */
    public static boolean canAddFragment(FragmentActivity activity, String tag) {
        // Both checks are needed: isFinishing turns true once finish is called, before the
        // activity is destroyed, and isDestroyed only after onDestroy.
        return !activity.isFinishing() && !activity.isDestroyed()
                && activity.getSupportFragmentManager().findFragmentByTag(tag) == null;
    }
}
