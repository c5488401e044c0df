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

/**
 * Lists SOS messages of both the activated and not-activated types in one merged, sorted list.
 */
public final class MessageSosActivity extends MessageBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    public RecyclerView recyclerView;
    private TextView emptyText;
    public NavigationBar navBar;
    private LinearLayout emptyLayout;
    public SwipeRefreshLayout swipeContainer;

    /**
     * Unwraps a Function2 comparator's boxed Integer so it can act as an int-returning comparison.
     */
    private static final int compareByDate(Function2 comparator, Object first, Object second) {
        Intrinsics.checkNotNullParameter(comparator, "$tmp0");
        return ((Number) comparator.invoke(first, second)).intValue();
    }

    private final void bindViews() {
        View findViewById = findViewById(R.id.nav_bar);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.nav_bar)");
        setNavBar((NavigationBar) findViewById);
        View findViewById2 = findViewById(R.id.rv);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.rv)");
        setRecyclerView((RecyclerView) findViewById2);
        View findViewById3 = findViewById(R.id.tv_no_data);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.tv_no_data)");
        this.emptyText = (TextView) findViewById3;
        View findViewById4 = findViewById(R.id.ll_no_dingshi);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.ll_no_dingshi)");
        this.emptyLayout = (LinearLayout) findViewById4;
        View findViewById5 = findViewById(R.id.swipe_container);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(R.id.swipe_container)");
        setSwipeContainer((SwipeRefreshLayout) findViewById5);
    }

    /**
     * The two type queries are concatenated, so without the sort below the result would be grouped
     * by type rather than ordered.
     */
    private final void loadMessages() {
        this.messages.clear();
        List list = this.messages;
        List allMessageByType = queryMessages(MessageType.sosActivated.getMsgType());
        Intrinsics.checkNotNullExpressionValue(allMessageByType, "getAllMessageByType(Mess\u2026ype.sosActivated.msgType)");
        list.addAll(allMessageByType);
        List list2 = this.messages;
        List allMessageByType2 = queryMessages(MessageType.sosNotActivated.getMsgType());
        Intrinsics.checkNotNullExpressionValue(allMessageByType2, "getAllMessageByType(Mess\u2026.sosNotActivated.msgType)");
        list2.addAll(allMessageByType2);
        List list3 = this.messages;
        Intrinsics.checkNotNullExpressionValue(list3, "mMessages");
        SidComparator sidComparator = SidComparator.INSTANCE;
        final SidComparator sidComparator2 = sidComparator;
        // The first load orders by sid, newest (highest) first; a pull-to-refresh reorders by
        // create date instead, so the order can change after a refresh.
        CollectionsKt.sortWith(list3, (first, second) -> compareBySid(sidComparator2, first, second));
        updateEmptyState();
    }

    private static final int compareBySid(Function2 comparator, Object first, Object second) {
        Intrinsics.checkNotNullParameter(comparator, "$tmp0");
        return ((Number) comparator.invoke(first, second)).intValue();
    }

    private final void setupViews() {
        getNavBar().setText(R.string.sos_alarm);
        setupNavigationBar(getNavBar());
        TextView textView = this.emptyText;
        // The throw helper never returns, so the null assignment after it is never used.
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTvNoData");
            textView = null;
        }
        textView.setText(R.string.message_empty_info_2);
        MessageSosActivity messageSosActivity = this;
        getNavBar().setOnDrawableRightClickListener(v -> {
            showClearDialog(messageSosActivity, v);
        });
        List list = this.messages;
        // Raw resource ids are passed here for the item layout and the refresh color; changing
        // those resources means updating these numbers.
        this.adapter = new CommonAdapter(this, 2131493279, list) {
            protected void bindItem(ViewHolder holder, OgeUserMessage message, int position) {
                Intrinsics.checkNotNullParameter(holder, "holder");
                Intrinsics.checkNotNullParameter(message, "message");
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

    private static final void showClearDialog(MessageSosActivity messageSosActivity, View view) {
        Intrinsics.checkNotNullParameter(messageSosActivity, "this$0");
        InfoDialog infoDialog = new InfoDialog(messageSosActivity.currentActivity);
        infoDialog.setContentText(messageSosActivity.getString(R.string.clear_all_message_recod_warn));
        infoDialog.setTitleClickListener((v) -> {
            confirmClearMessages(infoDialog, messageSosActivity, v);
        });
    }

    /**
     * Dismisses the dialog before deleting, so it does not stay open while deleteAllMessages()
     * runs.
     */
    private static final void confirmClearMessages(InfoDialog infoDialog, MessageSosActivity messageSosActivity, View view) {
        Intrinsics.checkNotNullParameter(infoDialog, "$customDialog");
        Intrinsics.checkNotNullParameter(messageSosActivity, "this$0");
        infoDialog.dismiss();
        messageSosActivity.deleteAllMessages();
    }

    public final void setNavBar(NavigationBar navigationBar) {
        Intrinsics.checkNotNullParameter(navigationBar, "<set-?>");
        this.navBar = navigationBar;
    }

    public final void setRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "<set-?>");
        this.recyclerView = recyclerView;
    }

    public final void setSwipeContainer(SwipeRefreshLayout swipeRefreshLayout) {
        Intrinsics.checkNotNullParameter(swipeRefreshLayout, "<set-?>");
        this.swipeContainer = swipeRefreshLayout;
    }

    @Override
    public void onRefresh() {
        this.messages.clear();
        List list = this.messages;
        List allMessageByType = queryMessages(MessageType.sosActivated.getMsgType());
        Intrinsics.checkNotNullExpressionValue(allMessageByType, "getAllMessageByType(Mess\u2026ype.sosActivated.msgType)");
        list.addAll(allMessageByType);
        List list2 = this.messages;
        List allMessageByType2 = queryMessages(MessageType.sosNotActivated.getMsgType());
        Intrinsics.checkNotNullExpressionValue(allMessageByType2, "getAllMessageByType(Mess\u2026.sosNotActivated.msgType)");
        list2.addAll(allMessageByType2);
        List list3 = this.messages;
        Intrinsics.checkNotNullExpressionValue(list3, "mMessages");
        CreateDateComparator createDateComparator = CreateDateComparator.INSTANCE;
        final CreateDateComparator createDateComparator2 = createDateComparator;
        // Sorted newest create date first; a message with a null create date would throw during
        // the sort.
        CollectionsKt.sortWith(list3, (a, b) -> compareByDate(createDateComparator2, a, b));
        updateEmptyState();
        getSwipeContainer().setRefreshing(false);
        super.markMessagesRead(this.messages);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_message_sos);
        bindViews();
        setupViews();
        loadMessages();
        // Messages are marked read only after they are loaded, so the call sees the full list.
        super.markMessagesRead(this.messages);
    }

    public final void updateEmptyState() {
        List list = this.messages;
        boolean z = list == null || list.isEmpty();
        LinearLayout linearLayout = this.emptyLayout;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLlNoDingshi");
            linearLayout = null;
        }
        // 0 and 8 are View.VISIBLE and View.GONE; the empty layout and the list are always shown
        // opposite to each other.
        linearLayout.setVisibility(z ? 0 : 8);
        getRecyclerView().setVisibility(z ? 8 : 0);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Throws if read before bindViews() has set the field.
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
