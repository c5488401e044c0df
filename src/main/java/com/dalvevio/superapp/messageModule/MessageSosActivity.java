/*
 * Shows SOS alarm messages by merging the results of two queries, one for activated and one for
 * not-activated SOS types, into the shared messages list. The load in onCreate sorts by sid
 * descending, while pull-to-refresh sorts by creation date, newest first. Views are held in fields
 * behind getters that throw if bindViews has not yet stored them. The nav bar's right icon opens a
 * dialog that deletes all messages.
 */
package com.dalvevio.superapp.messageModule;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvevio.data.model.OgeUserMessage;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import app.protocol2.MessageType;
import app.ui.dialog.InfoDialog;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class MessageSosActivity extends MessageBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    public RecyclerView recyclerView;
    private TextView emptyText;
    public NavigationBar navBar;
    private LinearLayout emptyLayout;
    public SwipeRefreshLayout swipeContainer;

    /**
     * Unwraps the boxed Integer that a Function2 comparator returns into the int that sortWith
     * needs.
     */
    private static final int compareByDate(Function2 comparator, Object first, Object second) {
        return ((Number) comparator.invoke(first, second)).intValue();
    }

    private final void bindViews() {
        View navBarView = findViewById(R.id.nav_bar);
        // Throws with the given expression text if the id is not in the inflated layout.
        Intrinsics.checkNotNullExpressionValue(navBarView, "findViewById(R.id.nav_bar)");
        setNavBar((NavigationBar) navBarView);
        View listView = findViewById(R.id.rv);
        Intrinsics.checkNotNullExpressionValue(listView, "findViewById(R.id.rv)");
        setRecyclerView((RecyclerView) listView);
        View emptyTextView = findViewById(R.id.tv_no_data);
        Intrinsics.checkNotNullExpressionValue(emptyTextView, "findViewById(R.id.tv_no_data)");
        this.emptyText = (TextView) emptyTextView;
        View emptyLayoutView = findViewById(R.id.ll_no_dingshi);
        Intrinsics.checkNotNullExpressionValue(emptyLayoutView, "findViewById(R.id.ll_no_dingshi)");
        this.emptyLayout = (LinearLayout) emptyLayoutView;
        View swipeView = findViewById(R.id.swipe_container);
        Intrinsics.checkNotNullExpressionValue(swipeView, "findViewById(R.id.swipe_container)");
        setSwipeContainer((SwipeRefreshLayout) swipeView);
    }

    /**
     * Appends activated then not-activated messages and sorts the combined list by sid, highest
     * first. For example, sids 7, 3 and 9 end up as 9, 7, 3.
     */
    private final void loadMessages() {
        this.messages.clear();
        this.messages.addAll(queryMessages(MessageType.sosActivated.getMsgType()));
        this.messages.addAll(queryMessages(MessageType.sosNotActivated.getMsgType()));
        CollectionsKt.sortWith(this.messages, (first, second) -> compareBySid(SidComparator.INSTANCE, first, second));
        updateEmptyState();
    }

    /**
     * Same unboxing as compareByDate, used here with SidComparator.
     */
    private static final int compareBySid(Function2 comparator, Object first, Object second) {
        return ((Number) comparator.invoke(first, second)).intValue();
    }

    private final void setupViews() {
        getNavBar().setText(R.string.sos_alarm);
        setupNavigationBar(getNavBar());
        TextView textView = this.emptyText;
        // throwUninitializedPropertyAccessException always throws, so the null assignment after it
        // is never reached.
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTvNoData");
            textView = null;
        }
        textView.setText(R.string.message_empty_info_2);
        getNavBar().setOnDrawableRightClickListener(v -> {
            showClearDialog(this, v);
        });
        // Each row shows only the message title and its formatted creation date.
        this.adapter = new CommonAdapter(this, 2131493279, this.messages) {
            protected void bindItem(ViewHolder holder, OgeUserMessage message, int position) {
                holder.setText(R.id.tv_title, message.getTitle());
                holder.setText(R.id.tv_date, MessageSosActivity.this.dateFormat.format(message.getCreateDate()));
            }

            @Override
            public void convert(ViewHolder holder, Object o, int position) {
                bindItem(holder, (OgeUserMessage) o, position);
            }
        };
        getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        getRecyclerView().setAdapter(this.adapter);
        getSwipeContainer().setColorSchemeResources(2131100137);
        getSwipeContainer().setOnRefreshListener(this);
        updateEmptyState();
    }

    /**
     * Confirming through the dialog's title listener goes to confirmClearMessages.
     */
    private static final void showClearDialog(MessageSosActivity activity, View view) {
        InfoDialog infoDialog = new InfoDialog(activity.currentActivity);
        infoDialog.setContentText(activity.getString(R.string.clear_all_message_recod_warn));
        infoDialog.setTitleClickListener((v) -> {
            confirmClearMessages(infoDialog, activity, v);
        });
    }

    /**
     * Dismisses the dialog before deleting, so it does not stay open over the cleared list.
     */
    private static final void confirmClearMessages(InfoDialog infoDialog, MessageSosActivity activity, View view) {
        infoDialog.dismiss();
        activity.deleteAllMessages();
    }

    public final void setNavBar(NavigationBar navigationBar) {
        this.navBar = navigationBar;
    }

    public final void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public final void setSwipeContainer(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeContainer = swipeRefreshLayout;
    }

    @Override
    public void onRefresh() {
        this.messages.clear();
        this.messages.addAll(queryMessages(MessageType.sosActivated.getMsgType()));
        this.messages.addAll(queryMessages(MessageType.sosNotActivated.getMsgType()));
        CollectionsKt.sortWith(this.messages, (first, second) -> compareByDate(CreateDateComparator.INSTANCE, first, second));
        updateEmptyState();
        getSwipeContainer().setRefreshing(false);
        super.markMessagesRead(this.messages);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupViews must run before loadMessages, because updateEmptyState uses the adapter and
        // views that setupViews prepares.
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_message_sos);
        bindViews();
        setupViews();
        loadMessages();
        super.markMessagesRead(this.messages);
    }

    /**
     * Shows either the empty layout or the list and redraws the list. It needs bindViews and
     * setupViews to have run, or the checks and the adapter call throw.
     */
    public final void updateEmptyState() {
        List list = this.messages;
        boolean isEmpty = list == null || list.isEmpty();
        LinearLayout linearLayout = this.emptyLayout;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLlNoDingshi");
            linearLayout = null;
        }
        // The empty layout and the list are always shown opposite to each other.
        linearLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        getRecyclerView().setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Throws instead of returning null if bindViews has not stored the view.
     */
    public final NavigationBar getNavBar() {
        NavigationBar navigationBar = this.navBar;
        if (navigationBar != null) {
            return navigationBar;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mNavBar");
        return null;
    }

    public final RecyclerView getRecyclerView() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            return recyclerView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mRv");
        return null;
    }

    public final SwipeRefreshLayout getSwipeContainer() {
        SwipeRefreshLayout swipeRefreshLayout = this.swipeContainer;
        if (swipeRefreshLayout != null) {
            return swipeRefreshLayout;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mSwipeContainer");
        return null;
    }
}
