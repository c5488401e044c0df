// Stand-in for the AndroidX data-binding runtime (not served on Maven Central): a mapper turns an
// inflated layout root into its binding object; DataBindingUtil asks the app's mapper and the
// mappers it lists as dependencies.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    /** The binding for a single-root layout, or null when this mapper does not know layoutId. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /** The binding for a merge layout with several roots, or null. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    /** Further mappers to try when this one returns null. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
