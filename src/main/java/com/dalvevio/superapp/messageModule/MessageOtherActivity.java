/*
 * Lists the messages returned by queryMessages(-1) and lets the user act on share-device requests.
 * Reject or accept sends an operation through MessageOperationTask, and on success the new result
 * is stored on the message and the list is redrawn. The messages list is shared with the adapter
 * and is refilled in place on resume and on pull-to-refresh, after which the messages are marked
 * read. A long press goes to confirmDeleteMessage, and the nav bar's right icon opens a dialog
 * that clears everything.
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
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.protocol2.MessageType;
import app.ui.dialog.InfoDialog;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.sync.MessageOperationTask;
import app.util3.ToastUtil;

public class MessageOtherActivity extends MessageBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    TextView emptyText;
    NavigationBar navBar;
    SwipeRefreshLayout swipeRefresh;
    LinearLayout emptyLayout;

    private void bindViews() {
        navBar = findViewById(R.id.nav_bar);
        recyclerView = findViewById(R.id.rv);
        emptyText = findViewById(R.id.tv_no_data);
        emptyLayout = findViewById(R.id.ll_no_dingshi);
        swipeRefresh = findViewById(R.id.swipe_container);
    }

    /**
     * Clears and refills the list in place instead of replacing it, because the adapter keeps a
     * reference to this same list. updateEmptyState then toggles the views and notifies the
     * adapter.
     */
    private void reloadMessages() {
        messages.clear();
        messages.addAll(this.queryMessages(-1));
        updateEmptyState();
    }

    private void setupViews() {
        navBar.setText(R.string.other);
        setupNavigationBar(navBar);
        emptyText.setText(R.string.message_empty_info_2);
        // Confirming through the dialog's title listener dismisses the dialog first, then deletes
        // all messages.
        navBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final InfoDialog customDialog = new InfoDialog(currentActivity);
                customDialog.setContentText(getString(R.string.clear_all_message_recod_warn));
                customDialog.setTitleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                        deleteAllMessages();
                    }
                });
            }
        });
        // Built in onCreate while messages may still be empty; onResume fills the list afterwards.
        adapter = new CommonAdapter(this, R.layout.item_message_other, messages) {
            private void hideActionButtons(ViewHolder viewHolder) {
                viewHolder.setVisible(R.id.tv_content, false);
                viewHolder.setVisible(R.id.tv_reject, false);
                viewHolder.setVisible(R.id.tv_accept, false);
            }

            protected void bindItem(ViewHolder holder, OgeUserMessage message, int position) {
                holder.setText(R.id.tv_msg_type, message.getMessageTypeString(currentActivity));
                holder.setText(R.id.tv_create_time, dateFormat.format(message.getCreateDate()));
                holder.setText(R.id.tv_message_content, getMessageText(message,currentActivity));
                {
                    // Only these two message types get an icon set here.
                    if (message.getMessageType() == MessageType.pauseExcepution.getMsgType()) {
                        holder.setImageDrawable(R.id.iv_msg_type, getResources().getDrawable(R.drawable.message_my_device));
                    } else if (message.getMessageType() == MessageType.heatingComplete.getMsgType()) {
                        holder.setImageDrawable(R.id.iv_msg_type, getResources().getDrawable(R.drawable.message_operation_scene));
                    }
                }


                // An operate result of 0 shows the reject and accept buttons. Otherwise a status
                // label is shown: 2 or 4 means refused, 3 or 5 means accepted, and 1 means
                // finished. Any other value leaves the label's existing text.
                if (message.getOperateResult() == 0) {
                    holder.setVisible(R.id.tv_content, false);
                    holder.setVisible(R.id.tv_reject, true);
                    holder.setVisible(R.id.tv_accept, true);
                } else {
                    holder.setVisible(R.id.tv_content, true);
                    holder.setVisible(R.id.tv_reject, false);
                    holder.setVisible(R.id.tv_accept, false);
                    if (message.getOperateResult() == 4 || message.getOperateResult() == 2) {
                        holder.setText(R.id.tv_content, getString(R.string.refuse));
                    } else if (message.getOperateResult() == 3 || message.getOperateResult() == 5) {
                        holder.setText(R.id.tv_content, getString(R.string.accepted));
                    } else if (message.getOperateResult() == 1) {
                        holder.setText(R.id.tv_content, getString(R.string.message_apply_finish));
                    }
                }


                // Runs after the block above and hides the buttons and the label again, so only
                // share-device messages show either one.
                if (message.getMessageType() != MessageType.shareDevice.getMsgType()) {
                    hideActionButtons(holder);
                }

                // A one-element list, because sendMessageOperation takes a list of messages.
                final List<OgeUserMessage> selected = new ArrayList<>();
                selected.add(message);

                // One callback per bind, shared by both buttons. setType is called just before
                // sending, so success knows which result to store.
                final ResponseCallback callback = new ResponseCallback() {
                    @Override
                    public void error(RequestInfo request, ResponseInfo errorResponse) {
                        super.error(request, errorResponse);
                        ToastUtil.show(currentActivity, R.string.edit_failure);
                    }

                    @Override
                    public void success(RequestInfo request, ResponseInfo response) {
                        super.success(request, response);
                        // the callback's type holds the operate result that was sent; it is stored as the cloud confirmed it
                        message.setOperateResult(getType());
                        // Persists the new result under the message's id, then redraws so the
                        // status label replaces the buttons.
                        message.update(message.getId());
                        notifyDataSetChanged();
                    }

                    @Override
                    public void timeout(RequestInfo request) {
                        super.timeout(request);
                        ToastUtil.show(currentActivity, R.string.setting_time_out_info);
                    }

                    @Override
                    public void after(RequestInfo request) {
                        super.after(request);
                    }

                    @Override
                    public void before(RequestInfo request) {
                        super.before(request);
                    }
                };

                holder.setOnClickListener(R.id.tv_reject, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reject stores 4, which the status branch above shows as refused.
                        callback.setType(4);
                        MessageOperationTask.sendMessageOperation(selected, 3, new int[]{4}, callback);
                    }
                });
                holder.setOnClickListener(R.id.tv_accept, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Accept stores 5, which the status branch shows as accepted.
                        callback.setType(5);
                        MessageOperationTask.sendMessageOperation(selected, 3, new int[]{5}, callback);
                    }
                });
            }

            @Override
            protected void convert(ViewHolder holder, Object o, int position) {
                bindItem(holder, (OgeUserMessage) o, position);
            }
        };

        // A plain tap does nothing; a long press returns whatever confirmDeleteMessage reports
        // about consuming the event.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return confirmDeleteMessage(position);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        swipeRefresh.setColorSchemeResources(R.color.main_color);
        swipeRefresh.setOnRefreshListener(this);
        updateEmptyState();
    }

    @Override
    public void onRefresh() {
        messages.clear();
        messages.addAll(this.queryMessages(-1));
        updateEmptyState();
        swipeRefresh.setRefreshing(false);
        super.markMessagesRead(messages);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_message_other);
        bindViews();
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadMessages();
        super.markMessagesRead(messages);
    }

    /**
     * Must not run before setupViews assigns the adapter, since it calls notifyDataSetChanged on
     * it.
     */
    protected void updateEmptyState() {
        boolean isEmpty = (messages == null || messages.isEmpty());
        emptyLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }
}
