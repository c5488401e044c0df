/*
 * Shows short or long toasts from resource ids or text, and all but showReplacing build them with
 * the MyApplication instance whatever context is passed. Only showReplacing stores its toast in
 * the static list, so cancelAll dismisses those toasts and no others. Most methods that take a
 * Context only check it for null and return early. The debug variants show anything only when
 * ApiSettings.legacyVersionMode is set. Every method catches and prints exceptions instead of
 * throwing, and the many short-named methods forward to these.
 */
package app.util3;

import android.content.Context;
import android.widget.Toast;

import com.dalvevio.MyApplication;
import com.dalvevio.api.ApiSettings;

import java.util.ArrayList;

public abstract class ToastUtil {

    /**
     * Only showReplacing adds here, and cancelAll empties it.
     */
    private static ArrayList<Toast> toasts = new ArrayList<Toast>();

    public static void cancelAll() {

        try {
            // Nothing to cancel when no tracked toast is pending.
            if (toasts.isEmpty()) return;
            for (Toast toast : toasts) {
                toast.cancel();
            }
            // Clearing after cancelling keeps dismissed toasts from being cancelled again or held
            // in memory.
            toasts.clear();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 当已有Toast显示在屏幕上的时候，调用此方法，可关闭已有的Toast
     * <p>
     * 新显示的Toast，可以立刻显示
     */
    public static void showReplacing(Context context, int res_id) {
        try {
            // Cancelling first lets the new toast appear at once instead of waiting behind one
            // shown earlier by this method.
            cancelAll();
            // Unlike the other methods this one uses the passed context; a null context throws
            // here and the catch prints it.
            Toast toast = Toast.makeText(context, context.getResources().getString(res_id), Toast.LENGTH_SHORT);
            toasts.add(toast);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showAppToastRes(int content) {
        try {
            // content is a string resource id, which Toast.makeText resolves.
            Toast toast = Toast.makeText(MyApplication.getInstance(), content, Toast.LENGTH_SHORT);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showToastRes(final Context context, int content) {
        // The context is only checked for null; the toast itself uses the application instance.
        if (context == null) return;

        try {
            Toast toast = Toast.makeText(MyApplication.getInstance(), content, Toast.LENGTH_SHORT);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showToastText(Context context, String content) {
        if (context == null) return;
        try {
            Toast toast = Toast.makeText(MyApplication.getInstance(), content, Toast.LENGTH_SHORT);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showAppToastText(String content) {
        try {
            Toast toast = Toast.makeText(MyApplication.getInstance(), content, Toast.LENGTH_SHORT);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showDebugToastRes(Context context, int content) {
        if (context == null) return;
        try {
            // Shows nothing unless legacy version mode is on.
            if (ApiSettings.legacyVersionMode) {
                Toast toast = Toast.makeText(MyApplication.getInstance(), content, Toast.LENGTH_SHORT);
                toast.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showDebugToastText(Context context, String content) {
        if (context == null) return;
        try {
            if (ApiSettings.legacyVersionMode) {
                Toast toast = Toast.makeText(MyApplication.getInstance(), content, Toast.LENGTH_SHORT);
                toast.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void showDebugToast(String content) {
        try {
            if (ApiSettings.legacyVersionMode) {
                Toast toast = Toast.makeText(MyApplication.getInstance(), content, Toast.LENGTH_SHORT);
                toast.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // Names the callers use, forwarding to the methods above.
    public static void show(Context context, String content) { showToastText(context, content); }
    /**
     * Text overloads that take a Context all go through showToastText.
     */
    public static void showToast(Context context, String content) { showToastText(context, content); }
    public static void showText(Context context, String content) { showToastText(context, content); }
    public static void showMessage(Context context, String content) { showToastText(context, content); }
    public static void showError(Context context, String content) { showToastText(context, content); }
    public static void showErrorToast(Context context, String content) { showToastText(context, content); }
    public static void showToastMessage(Context context, String content) { showToastText(context, content); }
    public static void showMessageToast(Context context, String content) { showToastText(context, content); }
    public static void showInfo(Context context, String content) { showToastText(context, content); }
    /**
     * Overloads taking a Context and an int treat it as a string resource id and go through
     * showToastRes.
     */
    public static void show(Context context, int content) { showToastRes(context, content); }
    public static void showToast(Context context, int content) { showToastRes(context, content); }
    public static void showShort(Context context, int content) { showToastRes(context, content); }
    public static void showHintRes(Context context, int content) { showToastRes(context, content); }
    public static void showErrorToast(Context context, int content) { showToastRes(context, content); }
    public static void showTextRes(Context context, int content) { showToastRes(context, content); }
    public static void showNoticeRes(Context context, int content) { showToastRes(context, content); }
    public static void showWarning(Context context, int content) { showToastRes(context, content); }
    public static void showTimeoutToast(Context context, int content) { showToastRes(context, content); }
    public static void showHint(Context context, int content) { showToastRes(context, content); }
    public static void showWarningToast(Context context, int content) { showToastRes(context, content); }
    public static void showWarningRes(Context context, int content) { showToastRes(context, content); }
    public static void showToastResource(Context context, int content) { showToastRes(context, content); }
    public static void showResource(Context context, int content) { showToastRes(context, content); }
    public static void showResId(Context context, int content) { showToastRes(context, content); }
    /**
     * Overloads without a Context skip the null check and always use the application instance.
     */
    public static void show(int content) { showAppToastRes(content); }
    public static void showToast(int content) { showAppToastRes(content); }
    public static void showShort(int content) { showAppToastRes(content); }
    public static void showResource(int content) { showAppToastRes(content); }
    public static void show(String content) { showAppToastText(content); }
    public static void showToast(String content) { showAppToastText(content); }
    public static void showText(String content) { showAppToastText(content); }
    public static void showGlobalText(String content) { showAppToastText(content); }
    /**
     * logInfo shows a toast, and only in legacy version mode.
     */
    public static void logInfo(String content) { showDebugToast(content); }

    /**
     * Same as showToastRes but shown for the long duration.
     */
    public static void showLongToast(Context context, int content) {
        if (context == null) return;
        try {
            Toast.makeText(MyApplication.getInstance(), content, Toast.LENGTH_LONG).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
