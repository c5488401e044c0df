/*
 * Abstract holder for a record list screen driven by a CurtainRecordPresenter: it stores twelve
 * views passed by its subclass, keeps the presenter in viewModel and offers static inflate
 * helpers. The subclass implements setViewModel, which also raises a dirty flag and requests a
 * rebind. getViewModel returns whatever was last stored, which is null until then.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.curtain.CurtainRecordPresenter;
import com.dalvevio.superapp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class RecyclerRefreshBinding extends ViewDataBinding {

    public final RecyclerView recyclerView;
    /**
     * This field is not the inflated root view; the subclass fills it from slot 6 and keeps the
     * root separately.
     */
    public final ConstraintLayout rootLayout;
    public final TextView titleText;
    public final ImageView backImage;
    public final RelativeLayout toolbar;
    public final ImageView addImage;
    public final TextView emptyText;
    public final TextView countText;
    public final ImageView refreshImage;
    public final TextView statusText;
    public final SmartRefreshLayout refreshLayout;
    public final ConstraintLayout footerLayout;
    /**
     * Read on every click by the subclass's click handling; while it is null, clicks do nothing.
     */
    protected CurtainRecordPresenter viewModel;

    protected RecyclerRefreshBinding(Object bindingComponent, View view, int localFieldCount, RecyclerView recyclerView,
            ConstraintLayout rootLayout, TextView titleText, ImageView backImage, RelativeLayout toolbar,
            ImageView addImage, TextView emptyText, TextView countText, ImageView refreshImage, TextView statusText,
            SmartRefreshLayout refreshLayout, ConstraintLayout footerLayout) {
        super(bindingComponent, view, localFieldCount);
        this.recyclerView = recyclerView;
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.backImage = backImage;
        this.toolbar = toolbar;
        this.addImage = addImage;
        this.emptyText = emptyText;
        this.countText = countText;
        this.refreshImage = refreshImage;
        this.statusText = statusText;
        this.refreshLayout = refreshLayout;
        this.footerLayout = footerLayout;
    }

    public static RecyclerRefreshBinding inflate(LayoutInflater inflater) {
        // The default component is looked up, but the binding is inflated without one
        DataBindingUtil.getDefaultComponent();
        return inflateWithComponent(inflater, null);
    }

    /**
     * Inflates with no parent and attachToParent false, so the caller must attach the returned
     * root. The component is passed through as given.
     */
    public static RecyclerRefreshBinding inflateWithComponent(LayoutInflater inflater, Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_hybrid_curtain_for_two_road_control_record, null, false, bindingComponent);
    }

    public abstract void setViewModel(CurtainRecordPresenter viewModel);

    public CurtainRecordPresenter getViewModel() {
        return viewModel;
    }
}
