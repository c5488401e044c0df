/*
 * Checks the Play Store for a newer app version and, when a flexible update is available and
 * allowed, starts that update flow through the given result launcher. checkForUpdate fetches the
 * update info asynchronously, and its success handler registers an install-state listener before
 * starting the flow. The listener watches download progress; once the package is downloaded it
 * shows a toast and asks the manager to complete the install. handleActivityResult runs the check
 * again after a matching, non-canceled result. unregisterInstallListener must only be called after
 * registerInstallListener has set the listener.
 */
package app.update;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import com.google.android.play.core.install.InstallStateUpdatedListener;

public final class AppUpdateHelper {
    /**
     * Passed to startUpdateFlowForResult, so the update flow's result is delivered to this
     * launcher's callback.
     */
    private final ActivityResultLauncher activityResultLauncher;
    private AppUpdateManager appUpdateManager;
    /**
     * Set only by registerInstallListener and null until then; each registration overwrites it, so
     * only the latest listener can be unregistered through this class.
     */
    private InstallStateUpdatedListener installStateListener;
    private final String tag;
    /**
     * Exposed through getRequestCode and compared in handleActivityResult to decide whether a
     * result belongs to the update check.
     */
    private final int requestCode;

    public AppUpdateHelper(Activity activity, ActivityResultLauncher activityResultLauncher) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(activityResultLauncher, "activityResultLauncher");
        this.activityResultLauncher = activityResultLauncher;
        this.tag = "AppUpdateHelper";
        this.requestCode = 10010;
        // Built once per helper from the activity. The listener registration, the info fetch and
        // the update flow all go through this one instance.
        AppUpdateManager manager = AppUpdateManagerFactory.create(activity);
        Intrinsics.checkNotNullExpressionValue(manager, "create(activity)");
        this.appUpdateManager = manager;
    }

    private final void startUpdate(AppUpdateInfo appUpdateInfo) {

        // Asks for a FLEXIBLE flow, which lets the user keep using the app while the download
        // runs, and lets the Play Store delete asset packs if it needs storage for the update.
        AppUpdateOptions options = AppUpdateOptions
                .newBuilder(AppUpdateType.FLEXIBLE)
                .setAllowAssetPackDeletion(true)
                .build();
        Intrinsics.checkNotNullExpressionValue(options, "newBuilder(AppUpdateType\u2026\u9664\u8d44\u6e90\u5305\n            .build()");
        // The flow's outcome is reported to activityResultLauncher, while download progress
        // reaches the listener that was registered just before this call.
        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, activityResultLauncher, options);
    }

    public final void unregisterInstallListener() {
        // Reads the field once into a local, so the check and the unregister call use the same
        // value.
        InstallStateUpdatedListener installStateListener = this.installStateListener;
        // Before registerInstallListener has run, the field is null and this throws
        // UninitializedPropertyAccessException instead of unregistering.
        if (installStateListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("installStateUpdatedListener");
        }
        appUpdateManager.unregisterListener(installStateListener);
    }

    public final int getRequestCode() {
        return this.requestCode;
    }

    public final void checkForUpdate(View rootView) {
        Intrinsics.checkNotNullParameter(rootView, "rootView");
        // The task completes later; only the listeners attached at the end of this method decide
        // what runs when it does.
        Task<AppUpdateInfo> task
                = appUpdateManager.getAppUpdateInfo();
        Intrinsics.checkNotNullExpressionValue(task, "appUpdateManager.appUpdateInfo");

        // Function object of arity 1 that the success listener calls with the fetched
        // AppUpdateInfo; it captures rootView so the install listener can use it.
        final class UpdateInfoHandler extends Lambda implements Function1 {
            UpdateInfoHandler() {
                super(1);
            }

            public final void onUpdateInfo(AppUpdateInfo appUpdateInfo) {
                Intrinsics.checkNotNullExpressionValue(appUpdateInfo, "appUpdateInfo");
                long bytesDownloaded = appUpdateInfo.bytesDownloaded();
                Integer clientVersionStalenessDays = appUpdateInfo.clientVersionStalenessDays();
                int installStatus = appUpdateInfo.installStatus();
                boolean isFlexibleUpdateAllowed = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE);
                boolean isImmediateUpdateAllowed = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE);
                long totalBytesToDownload = appUpdateInfo.totalBytesToDownload();
                int availableVersionCode = appUpdateInfo.availableVersionCode();
                int updateAvailability = appUpdateInfo.updateAvailability();
                boolean isImmediateTypeAllowed = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE);
                int updatePriority = appUpdateInfo.updatePriority();

                new StringBuilder()
                        .append("appUpdateInfo bytesDownloaded: ").append(bytesDownloaded)
                        .append("\nclientVersionStalenessDays: ").append(clientVersionStalenessDays)
                        .append("\ninstallStatus: ").append(installStatus)
                        .append("\nisFlexibleUpdateAllowed: ").append(isFlexibleUpdateAllowed)
                        .append("\nisImmediateUpdateAllowed: ").append(isImmediateUpdateAllowed)
                        .append("\ntotalBytesToDownload: ").append(totalBytesToDownload)
                        .append("\navailableVersionCode: ").append(availableVersionCode)
                        .append("\nupdateAvailability: ").append(updateAvailability)
                        .append("\nappUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE): ").append(isImmediateTypeAllowed)
                        .append("\nupdatePriority: ").append(updatePriority);

                // Goes on only when the value logged as updateAvailability is 2 or 3 and isUpdateTypeAllowed(0),
                // logged as isFlexibleUpdateAllowed, is true. Any other info ends here without
                // side effects.
                if ((appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        || appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS)
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    // Registering first puts the listener in place before any download state is
                    // reported, and rootView later supplies the context for the completion toast.
                    registerInstallListener(rootView);
                    startUpdate(appUpdateInfo);
                }
            }

            @Override
            public Object invoke(Object obj) {
                onUpdateInfo((AppUpdateInfo) obj);
                return Unit.INSTANCE;
            }
        }

        UpdateInfoHandler updateInfoHandler = new UpdateInfoHandler();

        // Success runs the handler, failure goes to logFailure, and cancellation goes to
        // logUpdateFetch, which does nothing. Only the success path can start an update.
        task
                .addOnSuccessListener(result -> updateInfoHandler.invoke(result))
                .addOnFailureListener(this::logFailure)
                .addOnCanceledListener(this::logUpdateFetch);
    }

    private final void logFailure(Exception failureInfo) {
        Intrinsics.checkNotNullParameter(failureInfo, "failureInfo");
        new StringBuilder().append("failureInfo ").append(failureInfo);
    }

    private final void logUpdateFetch() {
    }

    public final void handleActivityResult(int requestCode, int resultCode, Intent intent, View rootView) {
        Intrinsics.checkNotNullParameter(rootView, "rootView");

        new StringBuilder()
                .append("handleActivityResult  requestCode ").append(requestCode)
                .append("  resultCode: ").append(resultCode);

        // Example: a requestCode of 10010 with RESULT_OK (-1) checks again, while RESULT_CANCELED
        // (0) or any other request code does nothing.
        if (requestCode == this.requestCode) {
            if (resultCode != Activity.RESULT_CANCELED) {
                checkForUpdate(rootView);
            }
        }
    }

    /**
     * Each call creates a new listener bound to rootView and registers it with the manager; a
     * second call leaves the first listener registered but no longer held in the field.
     */
    public final void registerInstallListener(View rootView) {
        Intrinsics.checkNotNullParameter(rootView, "rootView");
        InstallStateUpdatedListener listener
                = state -> onInstallStateChanged(rootView, state);
        this.installStateListener = listener;
        this.appUpdateManager.registerListener(listener);
    }

    /**
     * Status 2 only logs the two byte counts. Status 11 shows a toast on rootView's context and
     * then calls completeUpdate() on the manager. All other statuses are ignored.
     */
    private final void onInstallStateChanged(View rootView, com.google.android.play.core.install.InstallState installState) {
        Intrinsics.checkNotNullParameter(installState, "installState");
        if (installState.installStatus() == InstallStatus.DOWNLOADING) {
            long bytesDownloaded = installState.bytesDownloaded();
            long totalBytesToDownload = installState.totalBytesToDownload();
            new StringBuilder()
                    .append("totalBytesToDownload: ").append(totalBytesToDownload)
                    .append("   bytesDownloaded: ").append(bytesDownloaded);
        } else {
            if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                Toast.makeText(rootView.getContext(), "Update package download completed, installation begins", Toast.LENGTH_LONG).show();
                // completeUpdate installs the downloaded package, which restarts the app, so the
                // toast is shown before this call.
                appUpdateManager.completeUpdate();
            }
        }
    }
}
