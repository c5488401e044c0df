/*
 * Shows four summary rows, each holding the newest scene, automation, other and SOS message. The
 * rows are rebuilt in onResume and each opens that category's screen. A row's position, not its
 * data, decides its icon and the screen it opens, so the order of adds in refreshItems must match
 * both switch statements.
 */
package com.dalvevio.superapp.messageModule;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.data.model.OgeUserMessage;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import android.view.View;

import app.protocol2.MessageType;

import java.util.ArrayList;
import java.util.List;

public class MessageTypeListActivity extends MessageBaseActivity {
    public static final int defaultType = 0;
    RecyclerView recyclerView;
    CommonAdapter typeAdapter;
    /**
     * Always exactly four entries after refreshItems, in the order scene, automation, other, SOS.
     */
    List<OgeUserMessage> items = new ArrayList<>();
    NavigationBar navBar;

    private void bindViews() {
        navBar = findViewById(R.id.nav_bar);
        recyclerView = findViewById(R.id.rv);
    }

    /**
     * Called from onResume, after onCreate has created typeAdapter, so returning from a category
     * screen shows the latest messages.
     */
    private void refreshItems() {
        items.clear();
        items.add(getLatestMessage(MessageType.sceneMessage.getMsgType()));
        items.add(getLatestMessage(MessageType.automatiomMessage.getMsgType()));
        // -1 is the same argument MessageOtherActivity passes to queryMessages, so this row
        // summarizes that screen.
        items.add(getLatestMessage(-1 ));
        items.add(getLatestSosMessage());
        typeAdapter.notifyDataSetChanged();
    }

    private void setupAdapter() {
        setupNavigationBar(navBar);
        typeAdapter = new CommonAdapter(this, R.layout.item_message_list_type, items) {
            protected void bindItem(ViewHolder holder, OgeUserMessage message, final int position) {
                holder.setText(R.id.tv_message_list_title, message.getMessageListTitles(currentActivity));
                // The badge is visible exactly when isChecked() returns true.
                holder.setVisible(R.id.tv_unread_count, message.isChecked());
                {
                    // A sid of 0 shows the empty-info text instead of message text.
                    if (message.getSid() == 0) {
                        holder.setText(R.id.tv_message_list_content, getString(R.string.message_empty_info_2));
                    } else {
                        holder.setText(R.id.tv_message_list_content, getMessageText(message, currentActivity));
                    }
                }
                {
                    switch (position) {
                        case 0:
                            holder.setImageResource(R.id.iv_message_type, R.drawable.message_scene);
                            break;
                        case 1:
                            holder.setImageResource(R.id.iv_message_type, R.drawable.message_automation);
                            break;
                        case 2:
                            holder.setImageResource(R.id.iv_message_type, R.drawable.message_device_list2);
                            break;
                        case 3:
                            holder.setImageResource(R.id.iv_message_type, R.drawable.message_sos);
                            break;
                    }
                }
                holder.setOnClickListener(R.id.ll_message_type, v -> openTypePage(position,v));


            }

            // Positions 0 and 1 both open MessageAutomationActivity, with TYPE 0 and 1. Position 2
            // opens the other-messages screen and 3 opens the SOS screen.
            private void openTypePage(final int position,View v) {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(currentActivity, MessageAutomationActivity.class);
                        intent.putExtra("TYPE", 0);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intentHome = new Intent(currentActivity, MessageAutomationActivity.class);
                        intentHome.putExtra("TYPE", 1);
                        startActivity(intentHome);
                        break;
                    case 2:
                        Intent intentOther = new Intent(currentActivity, MessageOtherActivity.class);
                        startActivity(intentOther);
                        break;
                    case 3:
                        Intent intentSos = new Intent(currentActivity, MessageSosActivity.class);
                        startActivity(intentSos);
                        break;
                }
            }

            @Override
            protected void convert(ViewHolder holder, Object o, int position) {
                bindItem(holder, (OgeUserMessage) o, position);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(typeAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_message_type_list);
        bindViews();
        setupAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshItems();
    }
}
