/*
 * Stores an activity and its layout binding once at construction and returns them through several
 * getters.
 */
package app.jsbridge;

import android.app.Activity;
import android.content.Context;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the presenters that drive a screen: holds the screen's activity and the data binding of
 * its layout. getHost() names the activity and getView() the binding, as the subclasses
 * call them.
 */
public class BasePresenter<A extends Activity, B extends ViewDataBinding> {
    private final A activity;
    private final B binding;

    public BasePresenter(A activity, B binding) {
        this.activity = activity;
        this.binding = binding;
    }

    public A getActivity() {
        return activity;
    }

    public B getBinding() {
        return binding;
    }

    public Context getContext() {
        // Returns the activity, which is a Context, so no separate context is kept.
        return activity;
    }

    /**
     * getActivity, getBindedView and getHost return the same object, and so do getBinding,
     * getBindingView and getView.
     */
    public A getBindedView() {
        return activity;
    }

    public B getBindingView() {
        return binding;
    }

    public A getHost() {
        return activity;
    }

    public B getView() {
        return binding;
    }
}
