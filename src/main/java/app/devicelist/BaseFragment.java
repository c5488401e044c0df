/*
 * Switches the app's resources to a locale read from shared preferences when the fragment is
 * created, and offers helpers that measure the system status bar and push a view below it.
 * applyLanguage runs in onCreate, before onCreateView, so resources resolved later in the
 * lifecycle use the chosen locale.
 */
package app.devicelist;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.util.SharedPrefsUtils;

import com.dalvevio.HttpResponse.LanguageArea;
import com.dalvevio.MyApplication;

import java.util.Locale;

public class BaseFragment extends Fragment {
    public int getStatusBarHeight() {
        // The platform dimension is looked up by name. An identifier of 0 means the resource is
        // absent, so 0 is returned and callers get no offset.
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyLanguage();
    }

    /**
     * When fitSystemWindows is true on API levels above 29, the system insets handle the padding. Otherwise the
     * status-bar height is added to the existing top padding, so calling this twice on one view
     * adds it twice.
     */
    public void applyStatusBarPadding(View view, boolean fitSystemWindows) {
        if (fitSystemWindows && Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            view.setFitsSystemWindows(true);
            return;
        }
        int resId = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = resId > 0 ? view.getResources().getDimensionPixelSize(resId) : 0;
        if (statusBarHeight != 0) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
            return;
        }
        // Reached when no status-bar height was found and the system-inset path above was not
        // taken. The cast requires the view's parent to be a RelativeLayout, and the margin comes
        // from getStatusBarHeight, which repeats the same lookup on the fragment's resources.
        view.setFitsSystemWindows(true);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = getStatusBarHeight();
        StringBuilder sb = new StringBuilder();
        sb.append("setStatusViewHeight: ");
        sb.append(layoutParams.topMargin);
        view.setLayoutParams(layoutParams);
    }

    public void applyLanguage() {
        try {
            // The saved value is read as language-country, so "en-US" splits into "en" and "US".
            // An empty value changes nothing. A value without a hyphen leaves split[1] out of
            // range, and the catch leaves the locale as it was.
            String savedLanguage = (String) SharedPrefsUtils.get(getActivity(), "LANG_KEY", "");
            LanguageArea languageArea = MyApplication.getInstance().getLanguageArea();
            if (!TextUtils.isEmpty(savedLanguage)) {
                String[] split = savedLanguage.split("-");
                // When the app's language area code is CN, the language part becomes zh whatever
                // was saved. For example, "en-TW" yields zh_TW.
                if (languageArea.getLanguageCode().equalsIgnoreCase("CN")) {
                    split[0] = "zh";
                }
                Locale locale = new Locale(split[0], split[1]);
                Resources resources = getResources();
                Configuration configuration = resources.getConfiguration();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                // The change is made on the Resources object that getResources returns, through
                // its configuration and updateConfiguration, rather than on a new context.
                configuration.locale = locale;
                resources.updateConfiguration(configuration, displayMetrics);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
