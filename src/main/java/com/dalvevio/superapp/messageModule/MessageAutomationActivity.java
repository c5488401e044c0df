/*
 * Shows the current user's locally stored scene or automation messages in a pull-to-refresh list.
 * The intent's TYPE extra picks which kind is shown, and that sets both the title and the message
 * type code that loadMessages queries, so initView must set them before the first load. Tapping a
 * row opens MessageDetailsActivity, a long press offers to delete that message through the base
 * class, and the navigation bar's right icon leads to deleting all listed messages. Each resume
 * marks the listed unread messages as read.
 */
package com.dalvevio.superapp.messageModule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeUserMessage;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import app.protocol2.MessageType;
import app.ui.dialog.InfoDialog;

import java.io.Serializable;
import java.util.List;

public class MessageAutomationActivity extends MessageBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    NavigationBar navigationBar;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView titleView;
    LinearLayout emptyLayout;

    /**
     * 0 shows scene messages and 1 automation messages. Any other value leaves the navigation bar
     * text unset and messageTypeCode at 0.
     */
    private int listType = 0;
    private int messageTypeCode;

    @Override
    public void onRefresh() {
        // A pull re-reads the local database along the same path as the first load.
        loadMessages(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_message_group_list);
        bindViews();
        initView();
    }

    private void bindViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        titleView = (TextView) findViewById(R.id.titleView);
        emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
    }

    private void loadMessages(boolean refreshing) {
        // Reads from the local store on the calling thread, so a refresh makes no network request.
        List<OgeUserMessage> allMessages = OgeUserMessage.findUserMessageByUidAndType(DeviceManager.getInstance().getUserId(), messageTypeCode, -1);
        // Clearing and refilling keeps the same list instance the adapter was built with;
        // assigning a new list would leave the adapter showing the old one.
        messages.clear();
        messages.addAll(allMessages);
        refreshEmptyState();
        // Stops the spinner whether or not a refresh was running, so the initial load leaves it
        // off as well.
        swipeRefreshLayout.setRefreshing(false);
    }

    protected void refreshEmptyState() {
        boolean showEmpty = messages == null || messages.isEmpty();
        emptyLayout.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        // Read first, because both the title and the type code below depend on it.
        listType = getIntent().getIntExtra("TYPE", 0);
        swipeRefreshLayout.setColorSchemeResources(R.color.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        titleView.setText(R.string.scene);
        setupNavigationBar(navigationBar);
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's title click listener dismisses it and then deletes every listed
                // message locally via deleteAllMessages.
                InfoDialog dialog = new InfoDialog(currentActivity);
                dialog.setContentText(getString(R.string.message_ar_39));
                dialog.setTitleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        deleteAllMessages();
                    }
                });
            }
        });

        if (listType == 0) {
            navigationBar.setText(getString(R.string.message_ar_40));
            messageTypeCode = MessageType.sceneMessage.getCode();
        } else if (listType == 1) {
            navigationBar.setText(getString(R.string.message_ar_36));
            messageTypeCode = MessageType.automatiomMessage.getCode();
        }

        // Built over the shared messages list. Each row shows the creation time as month-day
        // hour:minute, and the title wrapped in a scene or automation format string chosen by
        // listType.
        adapter = new CommonAdapter<OgeUserMessage>(currentActivity, R.layout.item_message_task, messages) {
            @Override
            protected void convert(ViewHolder holder, OgeUserMessage item, int position) {
                holder.setText(R.id.textView_time, dateFormat.format(item.getCreateDate()));
                if (listType == 0) {
                    holder.setText(R.id.textView_title, String.format(getString(R.string.message_ar_38), item.getTitle()));
                } else {
                    holder.setText(R.id.textView_title, String.format(getString(R.string.message_ar_34), item.getTitle()));
                }
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (messages.get(position) != null) {
                    Intent intent = new Intent(currentActivity, MessageDetailsActivity.class);
                    intent.putExtra("TYPE", listType);
                    // The cast requires OgeUserMessage to be Serializable; otherwise it throws
                    // ClassCastException when the row is tapped.
                    intent.putExtra("MESSAGE", (Serializable) messages.get(position));
                    startActivity(intent);
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Shows a delete sheet for this row; the base method always returns true.
                return confirmDeleteMessage(position);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


        loadMessages(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Also runs after onCreate's synchronous load, so the first display already sends the
        // listed unread messages to be marked read.
        markMessagesRead(messages);

    }

}
