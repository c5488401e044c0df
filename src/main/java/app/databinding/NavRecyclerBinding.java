/*
 * Abstract holder for a screen with a navigation bar, a RecyclerView, a SmartRefreshLayout and a
 * LinearLayout kept as emptyLayout. It only stores the views its subclass passes in.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.uilib.NavigationBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class NavRecyclerBinding extends ViewDataBinding {

    public final LinearLayout emptyLayout;
    public final NavigationBar navigationBar;
    public final RecyclerView recyclerView;
    public final SmartRefreshLayout refreshLayout;

    /**
     * Parameters come as navigationBar, recyclerView, refreshLayout, emptyLayout, which differs
     * from the field declaration order. The subclass casts must follow this parameter list, not
     * the fields.
     */
    protected NavRecyclerBinding(Object bindingComponent, View view, int localFieldCount, NavigationBar navigationBar, RecyclerView recyclerView,
            SmartRefreshLayout refreshLayout, LinearLayout emptyLayout) {
        super(bindingComponent, view, localFieldCount);
        this.navigationBar = navigationBar;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.emptyLayout = emptyLayout;
    }
}
