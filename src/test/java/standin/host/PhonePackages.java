package standin.host;

import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.verify.domain.DomainVerificationManager;
import android.content.pm.verify.domain.DomainVerificationUserState;
import android.content.pm.verify.domain.IDomainVerificationManager;
import android.os.ServiceSpecificException;
import android.os.UserHandle;
import android.provider.Settings;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The host's package manager as a phone has it (robolectric.properties installs it for the tests and the start):
 * besides the app, the phone has its Settings app, whose screens answer the Wi-Fi settings and an app's "open by
 * default" settings, and a browser for http and https links; and its domain verification service, which gives an
 * app the state of each web host its links name, none of them verified (no verifier reaches the stand-in hosts).
 * Robolectric by default has no other app, so these intents find no activity, and no domain verification service
 * (getSystemService gives null).
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class PhonePackages extends ShadowApplicationPackageManager {
    private static final ComponentName WIFI_SETTINGS =
            new ComponentName("com.android.settings", "com.android.settings.Settings$WifiSettingsActivity");
    private static final ComponentName OPEN_BY_DEFAULT_SETTINGS =
            new ComponentName("com.android.settings", "com.android.settings.Settings$OpenByDefaultSettingsActivity");
    private static final ComponentName BROWSER =
            new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");

    public PhonePackages() {
        if (getInternalMutablePackageInfo(BROWSER.getPackageName()) == null) { // once a start: each context makes one
            addActivityIfNotPresent(WIFI_SETTINGS);
            addIntentFilterForActivity(WIFI_SETTINGS, filter(Settings.ACTION_WIFI_SETTINGS));
            addActivityIfNotPresent(OPEN_BY_DEFAULT_SETTINGS);
            IntentFilter openByDefault = filter(Settings.ACTION_APP_OPEN_BY_DEFAULT_SETTINGS);
            openByDefault.addDataScheme("package");
            addIntentFilterForActivity(OPEN_BY_DEFAULT_SETTINGS, openByDefault);
            addActivityIfNotPresent(BROWSER);
            IntentFilter web = filter(Intent.ACTION_VIEW);
            web.addCategory(Intent.CATEGORY_BROWSABLE);
            web.addDataScheme("http");
            web.addDataScheme("https");
            addIntentFilterForActivity(BROWSER, web);
        }
        ShadowServiceManager.addBinderService(Context.DOMAIN_VERIFICATION_SERVICE, IDomainVerificationManager.class,
                ReflectionHelpers.createDelegatingProxy(IDomainVerificationManager.class, new DomainVerification()));
    }

    private static IntentFilter filter(String action) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    /** The domain verification service: each web host of the package's links, in state none (not verified). */
    public class DomainVerification {
        public DomainVerificationUserState getDomainVerificationUserState(String packageName, int userId) {
            PackageInfo info = getInternalMutablePackageInfo(packageName);
            if (info == null) {
                throw new ServiceSpecificException(DomainVerificationManager.INTERNAL_ERROR_NAME_NOT_FOUND,
                        packageName);
            }
            Map<String, Integer> hosts = new TreeMap<>();
            for (ActivityInfo activity : info.activities == null ? new ActivityInfo[0] : info.activities) {
                for (IntentFilter filter : getIntentFiltersForActivity(new ComponentName(packageName, activity.name))) {
                    if (filter.handlesWebUris(false)) {
                        for (int i = 0; i < filter.countDataAuthorities(); i++) {
                            hosts.put(filter.getDataAuthority(i).getHost(),
                                    DomainVerificationUserState.DOMAIN_STATE_NONE);
                        }
                    }
                }
            }
            return new DomainVerificationUserState(UUID.nameUUIDFromBytes(packageName.getBytes(StandardCharsets.UTF_8)),
                    packageName, UserHandle.of(userId), true, hosts);
        }
    }
}
