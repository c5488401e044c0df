package picture.selector;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Entry point that holds the host activity and creates the selection
 * launcher and builder.
 */
public final class PictureSelector {

    /**
     * Soft reference to the host activity.
     */
    private final SoftReference mActivityRef;

    /**
     * Soft reference to the optional host fragment.
     */
    private final SoftReference mFragmentRef;

    /**
     * @param activity host activity.
     */
    private PictureSelector(Activity activity) {
        // Without a fragment, mFragmentRef holds a reference to null.
        this(activity, null);
    }

    /**
     * @param activity host activity.
     * @param fragment optional host fragment.
     */
    private PictureSelector(Activity activity, Fragment fragment) {
        // Soft references let the activity be collected, so getActivity can later return null.
        mActivityRef = new SoftReference<>(activity);
        mFragmentRef = new SoftReference<>(fragment);
    }

    /**
     * Creates a {@link PictureSelector} for the given activity.
     *
     * @param activity host activity.
     * @return a new selection facade.
     */
    public static PictureSelector create(AppCompatActivity activity) {
        // This is the only public factory, so mFragmentRef is always empty.
        return new PictureSelector(activity);
    }

    /**
     * Wraps the given media list in a result {@link Intent}.
     */
    public static Intent getResultIntent(ArrayList result) {
        // Readers of the result must use the same "extra_result_media" key.
        return new Intent().putParcelableArrayListExtra("extra_result_media", result);
    }

    /**
     * Retrieves the host activity referenced by the soft reference.
     *
     * @return the hosting activity if it is still alive, otherwise {@code null}.
     */
    Activity getActivity() {
        // This returns null once the activity is collected. ResultLauncher and SelectionBuilder
        // then throw a NullPointerException.
        return (Activity) mActivityRef.get();
    }

    /**
     * Creates a launcher that shows the selector as a fragment.
     *
     * @param chooseMode choose mode of the selector.
     * @return launcher for the given mode.
     */
    public ResultLauncher launcher(int chooseMode) {
        return new ResultLauncher(this, chooseMode);
    }

    /**
     * Creates a builder that starts the selector activity.
     *
     * @param chooseMode choose mode of the selector.
     * @return fluent selection builder ready for chaining.
     */
    public SelectionBuilder builder(int chooseMode) {
        return new SelectionBuilder(this, chooseMode);
    }
}
