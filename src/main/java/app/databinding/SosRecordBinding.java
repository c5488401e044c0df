/*
 * Declares the binding for the SOS record screen. It has fields for the list, refresh, empty and
 * loading views and the text labels. It also keeps the SosRecordViewModel and ClickHandler that a
 * subclass's setters store. The static inflate methods create it from the
 * activity_sos_control_record layout with no parent. refreshLayout and newMsgListRefreshLayout are
 * the same SmartRefreshLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.sos.records.SosRecordViewModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.sos.SosControlRecordActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class SosRecordBinding extends ViewDataBinding {

    protected SosRecordViewModel viewModel;
    protected SosControlRecordActivity.ClickHandler handler;
    public final ConstraintLayout bottomLayout;
    public final ConstraintLayout containerLayout;
    public final ImageView deleteIcon;
    public final ConstraintLayout emptyLayout;
    public final TextView emptyText;
    public final TextView hintText;
    public final RelativeLayout loadingLayout;
    public final ImageView newMsgButton;
    public final SmartRefreshLayout newMsgListRefreshLayout;
    public final SmartRefreshLayout refreshLayout;
    public final ProgressBar progressBar;
    public final RecyclerView recordList;
    public final ImageView refreshIcon;
    public final TextView subtitleText;
    public final TextView timeText;
    public final TextView titleText;

    /**
     * A subclass must pass views in this parameter order, which differs from the field declaration
     * order. For example, recordList is the second argument.
     */
    protected SosRecordBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout bottomLayout
        , RecyclerView recordList
        , ConstraintLayout containerLayout
        , TextView emptyText
        , ImageView deleteIcon
        , RelativeLayout loadingLayout
        , ImageView newMsgButton
        , ProgressBar progressBar
        , TextView hintText
        , TextView subtitleText
        , ImageView refreshIcon
        , TextView timeText
        , SmartRefreshLayout newMsgListRefreshLayout
        , TextView titleText
        , ConstraintLayout emptyLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomLayout = bottomLayout;
        this.recordList = recordList;
        this.containerLayout = containerLayout;
        this.emptyText = emptyText;
        this.deleteIcon = deleteIcon;
        this.loadingLayout = loadingLayout;
        this.newMsgButton = newMsgButton;
        this.progressBar = progressBar;
        this.hintText = hintText;
        this.subtitleText = subtitleText;
        this.refreshIcon = refreshIcon;
        this.timeText = timeText;
        this.newMsgListRefreshLayout = newMsgListRefreshLayout;
        // Both names hold one object, so anything set through either name reaches the same layout.
        this.refreshLayout = newMsgListRefreshLayout;
        this.titleText = titleText;
        this.emptyLayout = emptyLayout;
    }
    /**
     * Returns whatever a subclass setter last stored.
     */
    public SosControlRecordActivity.ClickHandler getHandler() {
        return handler;
    }
    public SosRecordViewModel getViewModel() {
        return viewModel;
    }
    public abstract void setHandler(SosControlRecordActivity.ClickHandler handler);
    public abstract void setViewModel(SosRecordViewModel viewModel);

    public static SosRecordBinding inflate(LayoutInflater inflater) {
        DataBindingUtil.getDefaultComponent();
        // Delegates with a null component.
        return inflate(inflater, null);
    }

    public static SosRecordBinding inflate(LayoutInflater inflater, Object component) {
        // Inflates with a null parent and attachToRoot false, so the caller attaches the root view
        // itself. The cast to SosRecordBinding holds only if the layout's binding is this type or
        // a subclass of it.
        return ViewDataBinding.<SosRecordBinding>inflateInternal(inflater, R.layout.activity_sos_control_record, null, false, component);
    }
}
