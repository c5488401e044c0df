/*
 * Checks app-link domain approval through Android's DomainVerificationManager, and whether a
 * package with a fixed name is installed. isLinkVerified sorts this package's hosts by user state
 * into verified, user-selected and other lists. It returns true when url equals a host in the
 * first or second list. url is compared with host keys by exact string equality, so it must be
 * written the same way as the host key.
 */
package app.util3;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.verify.domain.DomainVerificationManager;
import android.content.pm.verify.domain.DomainVerificationUserState;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * Utility class for checking the status of App Links and other 3rd-party application
 * integrations.
 */
public final class AppLinkChecker {

    /**
     * Sole instance; the private constructor stops any other.
     */
    public static final AppLinkChecker INSTANCE = new AppLinkChecker();

    /**
     * This function checks the user approval state for a given URL, using the passed context to
     * fetch the struct.
     */
    public static final boolean isLinkVerified(Context context, String url) {

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        try {
            // DomainVerificationManager exists only from API level 31, so callers need that level
            // or higher.
            Object systemService = context.getSystemService(DomainVerificationManager.class);
            Intrinsics.checkNotNullExpressionValue(systemService, "context.getSystemService\u2026:class.java\n            )");
            // Looks up the state for this app's own package; NameNotFoundException is rethrown
            // unchecked below, and a null state fails the following check.
            DomainVerificationUserState domainVerificationUserStateForPackage = ((DomainVerificationManager) systemService).getDomainVerificationUserState(context.getPackageName());
            Intrinsics.checkNotNull(domainVerificationUserStateForPackage);
            Map<String, Integer> hostToStateMap = domainVerificationUserStateForPackage.getHostToStateMap();
            Intrinsics.checkNotNullExpressionValue(hostToStateMap, "userState!!.hostToStateMap");
            ArrayList verifiedDomains = new ArrayList<String>();
            ArrayList selectedDomains = new ArrayList<String>();
            ArrayList unapprovedDomains = new ArrayList<String>();
            boolean matched = false;
            for (String host : hostToStateMap.keySet()) {
                Integer state = hostToStateMap.get(host);
                // States are sorted in order: verified, else selected, else other, and a missing
                // state counts as other. Example: {a.com: VERIFIED, b.com: SELECTED, c.com: NONE}
                // gives [a.com], [b.com], [c.com].
                if (state == null || state.intValue() != DomainVerificationUserState.DOMAIN_STATE_VERIFIED) {
                    if (state == null || state.intValue() != DomainVerificationUserState.DOMAIN_STATE_SELECTED) {
                        Intrinsics.checkNotNullExpressionValue(host, "key");
                        unapprovedDomains.add(host);
                    } else {
                        Intrinsics.checkNotNullExpressionValue(host, "key");
                        selectedDomains.add(host);
                    }
                } else {
                    Intrinsics.checkNotNullExpressionValue(host, "key");
                    verifiedDomains.add(host);
                }
            }
            // Runs only when at least one host is verified.
            if (!verifiedDomains.isEmpty()) {
                // found becomes true once any verified host equals url, and the loop stops at the
                // first match.
                boolean found = false;
                Iterator<String> iterator = verifiedDomains.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    } else if (Objects.equals(iterator.next(), url)) {
                        found = true;
                        break;
                    }

                }
                new StringBuilder().append("The following domains have been verified: ").append(verifiedDomains);
                // After this step matched reflects only the verified hosts.
                matched = found;
            }
            if (!selectedDomains.isEmpty()) {
                new StringBuilder().append("The following domains have been selected by the user: ").append(selectedDomains);

                Iterator<String> iterator2 = selectedDomains.iterator();

                while (true) {
                    if (!iterator2.hasNext()) {
                        break;
                    } else if (Objects.equals(iterator2.next(), url)) {
                        // A match among selected hosts also yields true, and nothing sets matched
                        // back to false. Example: url "b.com" with the map above misses the
                        // verified list but matches here.
                        matched = true;
                        break;
                    }
                }
            }
            if (!unapprovedDomains.isEmpty()) {
                new StringBuilder().append("The following domains haven't been approved: ").append(unapprovedDomains);
            }
            return matched;
        } catch (PackageManager.NameNotFoundException e) {
            // Wraps the checked lookup failure, so callers see a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true if an application with the Amazon package name is installed (on API 28+ only
     * above a minimum version code), false otherwise.
     */

    public static final boolean isAmazonInstalled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            PackageManager packageManager = context.getPackageManager();
            Intrinsics.checkNotNullExpressionValue(packageManager, "context.packageManager");
            // Throws NameNotFoundException when the package is absent; the catch below turns that
            // into false.
            PackageInfo packageInfo = packageManager.getPackageInfo("com.amazon.dee.app", 0);
            int sdkInt = Build.VERSION.SDK_INT;
            boolean installed = true;
            // On API 28 and later the package counts only if its long version code is above the
            // threshold: 866607211 gives false, 866607212 gives true.
            if (sdkInt >= Build.VERSION_CODES.P) {
                if (packageInfo.getLongVersionCode() <= 866607211) {
                    installed = false;

                }
            } else if (packageInfo == null) {
                installed = false;

            }
            return installed;
        } catch (PackageManager.NameNotFoundException ignored) {

            return false;
        }
    }

    private AppLinkChecker() {
    }


}
