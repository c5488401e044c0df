// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector, not served on Maven Central):
// whether a context's activity can still take a request (it is neither finishing nor destroyed).
package com.luck.picture.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ActivityCompatHelper {
    private ActivityCompatHelper() {
    }

    public static boolean assertValidRequest(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper && !(current instanceof Activity)) {
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == current) {
                break;
            }
            current = base;
        }
        if (current instanceof Activity) {
            Activity activity = (Activity) current;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }
}
