/*
 * Treats a context as alive unless it is, or directly wraps, an Activity that is finishing or
 * destroyed; only one ContextWrapper layer is unwrapped, and all other contexts count as alive.
 */
package app.image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public abstract class ContextUtils {
	public static boolean isContextAlive(Context context) {
		if (context instanceof Activity) {
			return !isActivityGone((Activity) context);
		}
		if (context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() instanceof Activity) {
			return !isActivityGone((Activity) ((ContextWrapper) context).getBaseContext());
		}
		return true;
	}

	private static boolean isActivityGone(Activity activity) {
		return activity == null || activity.isFinishing() || activity.isDestroyed();
	}
}
