// Stand-in for the AndroidX data-binding runtime (not served on Maven Central): inflates a
// data-bound layout and asks the app's generated mapper (com.dalvevio.superapp.DataBinderMapperImpl,
// plus the mappers it lists as dependencies) for the binding object of the inflated root.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class DataBindingUtil {

    /** The app's mapper, named as the build's generated merged mapper names it. */
    private static final String APP_MAPPER = "com.dalvevio.superapp.DataBinderMapperImpl";

    private static final WeakHashMap<View, ViewDataBinding> bindings = new WeakHashMap<>();

    private static List<DataBinderMapper> mappers;

    private static DataBindingComponent defaultComponent;

    private DataBindingUtil() {
    }

    /**
     * Always null here, since nothing in this stub assigns it; the library has setDefaultComponent
     * for that, so here every inflate without a component passes null.
     */
    public static DataBindingComponent getDefaultComponent() {
        return defaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, defaultComponent);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, DataBindingComponent bindingComponent) {
        int childrenBefore = attachToParent && parent != null ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // Only the first added child is bound, so a merge layout that adds several children gets a
        // binding for its first root alone, where the library binds all the added views together.
        if (attachToParent && parent != null) {
            // inflate returned the parent: the layout's root is the child just added
            view = parent.getChildAt(childrenBefore);
        }
        return bind(bindingComponent, view, layoutId);
    }

    /** The binding already made for this root, or a new one from the mappers. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        // Unlike the library's bind with a layout id, which hands back whatever its mapper
        // returns, this one first reuses a binding already recorded for the root and throws when
        // no mapper knows the layout.
        ViewDataBinding binding = getBinding(root);
        if (binding != null) {
            return (T) binding;
        }
        for (DataBinderMapper mapper : mappers()) {
            binding = mapper.getDataBinder(bindingComponent, root, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        throw new IllegalArgumentException("No data binding for layout 0x" + Integer.toHexString(layoutId));
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T getBinding(View root) {
        synchronized (bindings) {
            return (T) bindings.get(root);
        }
    }

    static void setBinding(View root, ViewDataBinding binding) {
        synchronized (bindings) {
            bindings.put(root, binding);
        }
    }

    private static synchronized List<DataBinderMapper> mappers() {
        if (mappers == null) {
            List<DataBinderMapper> all = new ArrayList<>();
            try {
                add(all, (DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("App data binder mapper not available: " + APP_MAPPER, e);
            }
            mappers = all;
        }
        return mappers;
    }

    /** Adds the mapper and, once per class, the mappers it depends on. */
    private static void add(List<DataBinderMapper> all, DataBinderMapper mapper) {
        for (DataBinderMapper known : all) {
            if (known.getClass() == mapper.getClass()) {
                return;
            }
        }
        all.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            add(all, dependency);
        }
    }
}
