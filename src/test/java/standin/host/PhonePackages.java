/*
 * Extends Robolectric's package manager shadow in three ways: it adds three outside activities
 * once per run, it adds an empty-intent rule to activity lookup, and it adds an inner domain
 * verification service that the constructor publishes as a binder through a delegating proxy. The
 * service lists web hosts by reading the app's intent filters from this same package manager. It
 * records user selections in the static SELECTED map, keyed by a UUID derived from the package
 * name. Because the map is static, a selection made through one context's manager is seen by every
 * other during the run.
 */
package standin.host;

import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.verify.domain.DomainSet;
import android.content.pm.verify.domain.DomainVerificationManager;
import android.content.pm.verify.domain.DomainVerificationUserState;
import android.content.pm.verify.domain.IDomainVerificationManager;
import android.os.ServiceSpecificException;
import android.os.UserHandle;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The host's package manager as a phone has it (robolectric.properties installs it for the tests and the start):
 * besides the app, the phone has its Settings app, whose screens answer the Wi-Fi settings and an app's "open by
 * default" settings ({@link OpenByDefaultSettings}), and a browser for http and https links; and its domain
 * verification service, which gives an app the state of each web host its links name, none of them verified (no
 * verifier reaches the stand-in hosts) but those the user selected, and keeps the user's selections for the run of
 * the program. An intent with no action, type, data or component finds no activity, as on a phone, whose resolver
 * looks filters up by those. Robolectric by default has no other app, so these intents find no activity, has no
 * domain verification service (getSystemService gives null), and matches an intent with no action to any filter
 * whose data and categories it meets (so an empty intent found the Wi-Fi settings).
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class PhonePackages extends ShadowApplicationPackageManager {
    /**
     * These activities belong to packages that are not installed; the filters added in the
     * constructor are the only thing that lets intents resolve to them.
     */
    private static final ComponentName WIFI_SETTINGS =
            new ComponentName("com.android.settings", "com.android.settings.Settings$WifiSettingsActivity");
    private static final ComponentName OPEN_BY_DEFAULT_SETTINGS =
            new ComponentName("com.android.settings", OpenByDefaultSettings.class.getName());
    private static final ComponentName BROWSER =
            new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
    /** The web hosts the user selected, by the domain set id of their package, as the phone keeps them. */
    private static final Map<String, Set<String>> SELECTED = new HashMap<>();

    public PhonePackages() {
        // The browser package doubles as the marker. While it is absent, SELECTED is reset and all
        // three activities and filters are added. Later constructions skip the block, which keeps
        // the filters from being added twice.
        if (getInternalMutablePackageInfo(BROWSER.getPackageName()) == null) { // once a start: each context makes one
            SELECTED.clear();
            addActivityIfNotPresent(WIFI_SETTINGS);
            addIntentFilterForActivity(WIFI_SETTINGS, filter(Settings.ACTION_WIFI_SETTINGS));
            addActivityIfNotPresent(OPEN_BY_DEFAULT_SETTINGS);
            // The package scheme makes this filter match only intents whose data names a package,
            // such as package:some.app, which OpenByDefaultSettings then reads.
            IntentFilter openByDefault = filter(Settings.ACTION_APP_OPEN_BY_DEFAULT_SETTINGS);
            openByDefault.addDataScheme("package");
            addIntentFilterForActivity(OPEN_BY_DEFAULT_SETTINGS, openByDefault);
            addActivityIfNotPresent(BROWSER);
            // An ACTION_VIEW intent for an http or https URI carrying the browsable category
            // reaches the browser. One for any other scheme does not.
            IntentFilter web = filter(Intent.ACTION_VIEW);
            web.addCategory(Intent.CATEGORY_BROWSABLE);
            web.addDataScheme("http");
            web.addDataScheme("https");
            addIntentFilterForActivity(BROWSER, web);
        }
        // This sits outside the once-only block, so every new shadow registers a service. The
        // proxy forwards each IDomainVerificationManager call to the DomainVerification method
        // with the same name and parameters, which is why those methods take the interface's
        // userId.
        ShadowServiceManager.addBinderService(Context.DOMAIN_VERIFICATION_SERVICE, IDomainVerificationManager.class,
                ReflectionHelpers.createDelegatingProxy(IDomainVerificationManager.class, new DomainVerification()));
    }

    @Implementation
    @Override
    protected List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        // Only an intent with all four unset finds nothing: new Intent() gets an empty list, while
        // an intent naming just a component still goes to the superclass.
        if (intent.getAction() == null && intent.getType() == null && intent.getData() == null
                && intent.getComponent() == null) {
            return new ArrayList<>();
        }
        return super.queryIntentActivities(intent, flags);
    }

    /**
     * Every filter gets CATEGORY_DEFAULT, because startActivity adds that category to implicit
     * intents, and a filter without it would never match them.
     */
    private static IntentFilter filter(String action) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    /**
     * The domain verification service: each web host of the package's links, in state selected where the user selected
     * it, otherwise none (not verified); and the user's selection of hosts, by their package's domain set id.
     */
    public class DomainVerification {
        /**
         * Shaped to match the interface method, so the proxy can call it directly.
         */
        public DomainVerificationUserState getDomainVerificationUserState(String packageName, int userId) {
            PackageInfo info = getInternalMutablePackageInfo(packageName);
            if (info == null) {
                // Uses the error code that the framework's manager turns into the
                // NameNotFoundException its callers catch.
                throw new ServiceSpecificException(DomainVerificationManager.INTERNAL_ERROR_NAME_NOT_FOUND,
                        packageName);
            }
            // A name-based UUID is the same for every call with the same package, so the
            // identifier the caller passes back to setDomainVerificationUserSelection finds the
            // same SELECTED entry.
            UUID id = UUID.nameUUIDFromBytes(packageName.getBytes(StandardCharsets.UTF_8));
            // The default set is not stored, so reading the state never adds an entry to SELECTED.
            Set<String> selected = SELECTED.getOrDefault(id.toString(), new HashSet<>());
            // A TreeMap sorts the hosts by name and merges repeats, so a host named by two filters
            // appears once.
            Map<String, Integer> hosts = new TreeMap<>();
            // activities is null for a package that declares none; that case gives an empty host
            // map instead of failing.
            for (ActivityInfo activity : info.activities == null ? new ActivityInfo[0] : info.activities) {
                for (IntentFilter filter : getIntentFiltersForActivity(new ComponentName(packageName, activity.name))) {
                    // With false, a filter that also has non-web schemes still counts, as long as
                    // it handles http or https with ACTION_VIEW and the browsable category.
                    if (filter.handlesWebUris(false)) {
                        for (int i = 0; i < filter.countDataAuthorities(); i++) {
                            // Only the host of each authority is kept; ports play no part.
                            String host = filter.getDataAuthority(i).getHost();
                            hosts.put(host, selected.contains(host) ? DomainVerificationUserState.DOMAIN_STATE_SELECTED
                                    : DomainVerificationUserState.DOMAIN_STATE_NONE);
                        }
                    }
                }
            }
            return new DomainVerificationUserState(id, packageName, UserHandle.of(userId), true, hosts);
        }

        public int setDomainVerificationUserSelection(String domainSetId, DomainSet domainSet, boolean enabled,
                int userId) {
            // computeIfAbsent stores the set, so a package's first selection creates its entry.
            // Unselecting every host leaves an empty set under the id rather than removing the
            // key.
            Set<String> selected = SELECTED.computeIfAbsent(domainSetId, id -> new HashSet<>());
            if (enabled) {
                selected.addAll(domainSet.getDomains());
            } else {
                selected.removeAll(domainSet.getDomains());
            }
            // Reports success in every case, including for domains that are not among the
            // package's hosts.
            return DomainVerificationManager.STATUS_OK;
        }
    }
}
