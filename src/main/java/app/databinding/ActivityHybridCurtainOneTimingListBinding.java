/*
 * Declares the abstract binding for a screen with a navigation bar, a recycler list inside a
 * pull-to-refresh layout, and a linear container. A concrete subclass finds these views and passes
 * them to the constructor, which stores each one in a public final field that callers use
 * directly.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.uilib.NavigationBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Holds the views of a pull-to-refresh list layout. The fields are final and set once in the
 * constructor, so a binding never swaps which view it points at.
 */
public abstract class ActivityHybridCurtainOneTimingListBinding extends ViewDataBinding {
  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout container;

  /**
   * The subclass passes the views in this order: navigation bar, recycler view, refresh layout,
   * container. _localFieldCount goes to the base class unchanged.
   */
  protected ActivityHybridCurtainOneTimingListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NavigationBar navigationBar, RecyclerView recyclerView, SmartRefreshLayout refreshLayout,
      LinearLayout container) {
    // The base class must be built before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.navigationBar = navigationBar;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.container = container;
  }

}
