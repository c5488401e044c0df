/*
 * Shows the detail rows of one scene or automation log message. onCreate binds the views, then
 * setupList reads the TYPE and MESSAGE extras, sets the title, and has buildItems parse the
 * message's JSON content with gson into DetailItem rows. Those rows are handed to a RecyclerView
 * adapter that renders each row's content and result as HTML. Parse or bind failures call finish()
 * to close the screen.
 */
package com.dalvevio.superapp.messageModule;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.data.bean.SceneMessageContent;
import com.dalvevio.data.model.OgeUserMessage;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MessageDetailsActivity extends BaseCompatActivity {
    RecyclerView recyclerView;
    NavigationBar navBar;
    /**
     * 0 selects scene parsing and any other value selects automation parsing, but the title is set
     * only for 0 and 1.
     */
    private int type = 0;
    private OgeUserMessage message;
    private CommonAdapter adapter;
    /**
     * Filled once by buildItems before the adapter is created; the adapter is given this same
     * list.
     */
    private List<DetailItem> items = new ArrayList<>();
    /**
     * Keeps only hour and minute, so rows from different days look the same.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    private SceneMessageContent sceneContent;
    private AutomationMessageContent automationContent;

    private void bindViews() {
        navBar = findViewById(R.id.nav_bar);
        recyclerView = findViewById(R.id.rv);
    }

    /**
     * Turns the parsed content into rows. A scene gives one row per task. An automation gives one
     * condition row followed by one row per task. The outer catch covers failures such as a null
     * task list, which would otherwise throw from size().
     */
    private void buildItems() {
        try {
            if (type == 0) {


                try {
                    // finish() in the catch only asks the activity to close and does not stop this
                    // method. Because sceneContent stays null, no rows are built.
                    sceneContent = gson.fromJson(message.getContent(), SceneMessageContent.class);
                } catch (Exception e) {

                    String errorText = "" + e;
                    finish();
                }
                if (sceneContent != null) {
                    List<SceneMessageContent.TaskListBean> lists = sceneContent.getTaskList();
                    for (int i = 0; i < lists.size(); i++) {
                        DetailItem item = new DetailItem();
                        SceneMessageContent.TaskListBean taskListBean = lists.get(i);
                        // Every scene row shows the message's own creation time, not a time for
                        // each task.
                        item.time = timeFormat.format(message.getCreateDate());
                        item.deviceName = taskListBean.getDeviceName();
                        // With delay 0 the content is immediately_run plus the action; with delay
                        // 5 it is delay_run formatted with 5 plus the action. The trailing comma
                        // sits before the result text that the adapter appends.
                        item.content = (taskListBean.getDelayTime() == 0 ? (getString(R.string.immediately_run)
                                + taskListBean.getActionDescribe()) : String.format(getString(R.string.delay_run), taskListBean.getDelayTime()) + taskListBean.getActionDescribe()) + ",";
                        item.resultStatus = taskListBean.getResult();
                        // Only a result of 0 counts as success; any other value shows
                        // action_failure.
                        item.resultText = (taskListBean.getResult() == 0 ? getString(R.string.success) : getString(R.string.action_failure));
                        items.add(item);
                    }
                }

            } else {

                try {
                    String content = message.getContent();
                    automationContent = gson.fromJson(content, AutomationMessageContent.class);
                } catch (Exception e) {

                    e.printStackTrace();
                    finish();
                }
                if (automationContent != null) {
                    {
                        // The condition row has an empty resultText and keeps the default
                        // resultStatus of 0, so it is drawn without colour.
                        DetailItem item = new DetailItem();
                        item.time = getString(R.string.when2);
                        item.deviceName = automationContent.getDeviceName();
                        item.content = automationContent.getConditionDescribe();
                        item.resultText = "";
                        items.add(item);
                    }

                    List<AutomationMessageContent.TaskListBean> lists = automationContent.getTaskList();
                    for (int i = 0; i < lists.size(); i++) {
                        DetailItem item = new DetailItem();
                        AutomationMessageContent.TaskListBean taskListBean = lists.get(i);
                        item.time = getString(R.string.then2);
                        item.deviceName = taskListBean.getDeviceName();
                        // The same resultStatus value picks the success text here and the
                        // colouring in the adapter.
                        item.resultStatus = taskListBean.getResultStatus();
                        item.content = taskListBean.getActionDescribe() +",";
                        item.resultText = taskListBean.getResultStatus() == 0 ? getString(R.string.success) : getString(R.string.action_failure);
                        items.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    private void setupList() {
        try {
            // A missing TYPE extra falls back to 0, the scene layout.
            type = getIntent().getIntExtra("TYPE", 0);
            // API 33 and later use the typed getSerializableExtra overload; older versions use the
            // untyped call and cast.
            if (Build.VERSION.SDK_INT >= 33) {
                message = getIntent().getSerializableExtra("MESSAGE", OgeUserMessage.class);
            } else {
                message = (OgeUserMessage) getIntent().getSerializableExtra("MESSAGE");
            }
            if (type == 0 ) {
                navBar.setText(getString(R.string.scene_log));
            } else   if (type == 1) {
                navBar.setText(getString(R.string.automation_log));
            }

            buildItems();

            // Created only after buildItems, so the rows exist when the list is first laid out.
            adapter = new CommonAdapter(currentActivity, R.layout.item_message_detail, items) {
                protected void bindItem(ViewHolder holder, DetailItem item, int position) {
                    try {
                        holder.setText(R.id.tv_time, item.time);
                        holder.setText(R.id.tv_device_name, item.deviceName);
                        // This plain text is replaced just below by the HTML version.
                        holder.setText(R.id.tv_content, item.content);
                        TextView tvContent = holder.getView(R.id.tv_content);
                        // Status 0 joins content and result text unstyled. Any other status shows
                        // the content in grey and the result in red, e.g. "Turn
                        // on,<red>failure</red>".
                        if (item.resultStatus == 0) {
                            tvContent.setText(Html.fromHtml(item.content + item.resultText));
                        } else {
                            tvContent.setText(Html.fromHtml("<font color='" + "#666666" + "'>" + item.content + "</font>" + "<font color='" + "#FF0000" + "'>" + item.resultText + "</font>"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                }

                @Override
                protected void convert(ViewHolder holder, Object o, int position) {
                    bindItem(holder, (DetailItem) o, position);
                }
            };
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            setupNavigationBar(navBar);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_message_details);
        bindViews();
        setupList();
    }

    /**
     * One rendered row. resultStatus defaults to 0 when the row is left unset.
     */
    static class DetailItem {
        String time, deviceName, content, resultText;
        int resultStatus;
    }
}
