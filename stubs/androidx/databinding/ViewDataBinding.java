// Stand-in for the AndroidX data-binding runtime (not served on Maven Central): the base of the
// generated bindings. It maps an inflated layout's views into binding slots (root tag
// "layout/<name>_0", "binding_<slot>" tags, ids listed in viewsWithIds, included layouts), runs
// the subclass's executeBindings on the main thread after requestRebind, observes LiveData fields
// for a lifecycle owner and notifies property-change callbacks.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

public abstract class ViewDataBinding implements Observable {

    private static final String ROOT_TAG_PREFIX = "layout/";
    private static final String SLOT_TAG_PREFIX = "binding_";

    private static final CallbackRegistry.NotifierCallback<OnPropertyChangedCallback, Observable, Void> PROPERTY_NOTIFIER =
            new CallbackRegistry.NotifierCallback<OnPropertyChangedCallback, Observable, Void>() {
                @Override
                public void onNotifyCallback(OnPropertyChangedCallback callback, Observable sender, int fieldId, Void unused) {
                    callback.onPropertyChanged(sender, fieldId);
                }
            };

    private static Handler mainHandler;

    private final View root;
    private final LiveDataField[] localFields;
    private final Runnable rebind = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                pendingRebind = false;
            }
            // This runs even while the root is not attached to a window; the library waits for
            // attachment before executing the bindings.
            executeBindingsNow();
        }
    };
    private CallbackRegistry<OnPropertyChangedCallback, Observable, Void> propertyCallbacks;
    private ViewDataBinding containingBinding;
    private LifecycleOwner lifecycleOwner;
    private boolean pendingRebind;
    private boolean executing;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        // The binding component is dropped here, where the library keeps it for the generated code
        // to fetch adapters from.
        this.root = root;
        this.localFields = new LiveDataField[localFieldCount];
    }

    /** Writes the dirty parts of the model into the views. */
    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    /** Marks everything dirty and schedules a rebind. */
    public abstract void invalidateAll();

    /** A watched local field changed; true when the views need a rebind. */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    public View getRoot() {
        return root;
    }

    protected void setRootTag(View view) {
        DataBindingUtil.setBinding(view, this);
    }

    /** An included layout's binding: its rebinds run as part of this binding's. */
    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) {
            included.containingBinding = this;
        }
    }

    /** Schedules executePendingBindings on the main thread, once until it has run. */
    protected void requestRebind() {
        if (containingBinding != null) {
            containingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        // Unlike the library, which skips the rebind while a set lifecycle owner is below STARTED
        // and uses a Choreographer frame callback where it can, this stub always posts to a
        // main-looper Handler.
        synchronized (ViewDataBinding.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(rebind);
    }

    /** Brings the views up to date now; call on the main thread. */
    public void executePendingBindings() {
        if (containingBinding != null) {
            containingBinding.executePendingBindings();
        } else {
            executeBindingsNow();
        }
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executeBindingsNow();
    }

    private void executeBindingsNow() {
        if (executing) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        executing = true;
        try {
            executeBindings();
        } finally {
            executing = false;
        }
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    /** LiveData fields are observed only while a lifecycle owner is set, under its lifecycle. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        if (owner == lifecycleOwner) {
            return;
        }
        lifecycleOwner = owner;
        for (LiveDataField field : localFields) {
            if (field != null) {
                field.stop();
                field.observe();
            }
        }
    }

    /** Stops watching every LiveData field and drops the lifecycle owner. */
    public void unbind() {
        // The library unregisters each field here and so forgets its LiveData, keeping the owner;
        // this stub only stops observing, keeps the targets and drops the owner instead, so a
        // later setLifecycleOwner watches the same LiveData again.
        for (LiveDataField field : localFields) {
            if (field != null) {
                field.stop();
            }
        }
        lifecycleOwner = null;
    }

    /** Watches liveData as local field localFieldId (null stops watching); true if it changed. */
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> liveData) {
        LiveDataField field = localFields[localFieldId];
        if (field != null && field.target == liveData) {
            return false;
        }
        // A null liveData on a field never watched still creates the field and returns true, where
        // the library returns false when it is given null and nothing is registered.
        if (field == null) {
            field = localFields[localFieldId] = new LiveDataField(localFieldId);
        }
        field.stop();
        field.target = liveData;
        field.observe();
        return true;
    }

    public static boolean safeUnbox(Boolean value) {
        return value != null && value;
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        synchronized (this) {
            if (propertyCallbacks == null) {
                propertyCallbacks = new CallbackRegistry<>(PROPERTY_NOTIFIER);
            }
        }
        propertyCallbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        synchronized (this) {
            if (propertyCallbacks == null) {
                return;
            }
        }
        propertyCallbacks.remove(callback);
    }

    /** Tells property-change callbacks that the @Bindable property fieldId (a BR id) changed. */
    public void notifyPropertyChanged(int fieldId) {
        synchronized (this) {
            if (propertyCallbacks == null) {
                return;
            }
        }
        propertyCallbacks.notifyCallbacks(this, fieldId, null);
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                (DataBindingComponent) bindingComponent);
    }

    /**
     * Walks the view tree under root and returns numBindings slots: slot 0 is the root (tag
     * "layout/<name>_0"), views tagged "binding_<n>" go to slot n, views whose id is a key of
     * viewsWithIds go to its value, and included layouts are bound and put in their slot.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view, Object[] bindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        if (DataBindingUtil.getBinding(view) != null) {
            return;
        }
        int index = -1;
        Object tag = view.getTag();
        if (tag instanceof String) {
            String text = (String) tag;
            if (isRoot && text.startsWith(ROOT_TAG_PREFIX)) {
                index = Integer.parseInt(text.substring(text.lastIndexOf('_') + 1));
            } else if (text.startsWith(SLOT_TAG_PREFIX)) {
                index = Integer.parseInt(text.substring(SLOT_TAG_PREFIX.length()));
            }
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (index < 0 || !bindInclude(bindingComponent, child, bindings, includes, index)) {
                mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    /** Binds child if it is the root of a layout included in the container at slot parentIndex. */
    private static boolean bindInclude(DataBindingComponent bindingComponent, View child, Object[] bindings,
            IncludedLayouts includes, int parentIndex) {
        // Only an include with a single root view is matched; an include of a merge layout
        // spreading over several children is not bound here, where the library binds those
        // children together.
        if (includes == null || includes.layouts[parentIndex] == null || !(child.getTag() instanceof String)) {
            return false;
        }
        String tag = (String) child.getTag();
        if (!tag.startsWith(ROOT_TAG_PREFIX) || !tag.endsWith("_0")) {
            return false;
        }
        String name = tag.substring(ROOT_TAG_PREFIX.length(), tag.length() - 2);
        String[] names = includes.layouts[parentIndex];
        for (int k = 0; k < names.length; k++) {
            int slot = includes.indexes[parentIndex][k];
            if (names[k].equals(name) && bindings[slot] == null) {
                bindings[slot] = DataBindingUtil.bind(bindingComponent, child, includes.layoutIds[parentIndex][k]);
                return true;
            }
        }
        return false;
    }

    /** The layouts included in each container slot: their names, target slots and layout ids. */
    protected static class IncludedLayouts {
        final String[][] layouts;
        final int[][] indexes;
        final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }

    /** A LiveData watched as a local field. */
    private final class LiveDataField implements Observer<Object> {
        final int localFieldId;
        LiveData<?> target;

        LiveDataField(int localFieldId) {
            this.localFieldId = localFieldId;
        }

        @SuppressWarnings("unchecked")
        void observe() {
            if (target != null && lifecycleOwner != null) {
                ((LiveData<Object>) target).observe(lifecycleOwner, this);
            }
        }

        @SuppressWarnings("unchecked")
        void stop() {
            if (target != null) {
                ((LiveData<Object>) target).removeObserver(this);
            }
        }

        @Override
        public void onChanged(Object value) {
            // The library ignores changes delivered while a field is being registered; here they
            // reach onFieldChange, so observing a LiveData that already holds a value can schedule
            // one more rebind.
            if (target != null && onFieldChange(localFieldId, target, 0)) {
                requestRebind();
            }
        }
    }
}
