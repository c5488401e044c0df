/*
 * Shows a three-row support menu in the shared activity_more layout and routes taps by row index.
 * onCreate looks up the views, wires the layout's button to onBackClicked, sets up the navigation
 * bar and then builds the list. The adapter binds only titles, and all behaviour lives in the item
 * click listener. Row 1 opens an in-app web page whose address carries language, locale, token,
 * user id and app id; row 2 opens the feedback screen.
 */
package com.dalvevio.superapp.deviceModule.my.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.ApiSettings;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.commonModule.BaseH5Activity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import app.helper.LocaleUtils;
import app.server.ServerConfig;
import app.server.ServiceNodeType;

import java.util.ArrayList;
import java.util.List;

public class TechSupportActivity extends BaseCompatActivity {

    NavigationBar navigationBar;
    RecyclerView recyclerView;

    /**
     * Titles in row order; the click switch depends on this order.
     */
    List items = new ArrayList();

    private void initViews() {
        navigationBar =(NavigationBar)findViewById(R.id.common_navBar);
        recyclerView =(RecyclerView)findViewById(R.id.more_recycler_view);
    }

    private void setupMenu() {
        // Rows 0 and 1 share the same title string, so only the index decides which action a tap
        // runs.
        int[] values = {R.string.new_tech_service, R.string.new_tech_service, R.string.left_nav_feedback};
        for (int i = 0; i < values.length; i++) {
            items.add(getString(values[i]));
        }

        // A single-layout adapter that reuses the text card item from the settings list and binds
        // only the title.
        CommonAdapter adapter = new CommonAdapter(this,R.layout.more_single_text_card_item,items) {
            @Override
            protected void convert(ViewHolder holder, Object o, int i) {
                bindItem(holder, (String) o, i);
            }

            protected void bindItem(ViewHolder holder, String title, int position) {
                holder.setText(R.id.more_single_text_card_item_title, title);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                switch (position){
                    case 0:
                        Intent emptyIntent = new Intent();
                        startActivity(emptyIntent);
                        break;
                    case 1:
                        Intent webIntent = new Intent(currentActivity, BaseH5Activity.class);
                        boolean isTechServer = ApiSettings.legacyVersionMode;
                        // The next putExtra under the same key replaces this first url extra. The
                        // page therefore receives the address with the LanguageCode,
                        // LanguageAreaCode, Token, UID and APPID query values.
                        webIntent.putExtra("url", ServerConfig.getFullUrl(ServiceNodeType.TechSupportWeb, "#/home?lang=") + LocaleUtils.getLocaleTag(currentActivity));
                        String appId = "APP_ID_PLACEHOLDER";
                        webIntent.putExtra("url", ServerConfig.getFullUrl(ServiceNodeType.TechSupportWeb, "#/home?LanguageCode=")+ LocaleUtils.getLanguage(TechSupportActivity.this)+"&LanguageAreaCode="+LocaleUtils.getLocaleTag(currentActivity)+"&Token="+ DeviceManager.getInstance().getToken()
                                +"&UID="+ DeviceManager.getInstance().getUserId()+"&APPID="+appId);
                        webIntent.putExtra("title", getString(R.string.new_tech_service));
                        startActivity(webIntent);
                        break;
                    case 2:
                        // Opens the feedback screen without extras.
                        Intent feedbackIntent = new Intent(currentActivity, FeedbackActivity.class);
                        startActivity(feedbackIntent);
                        break;

                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_more);
        // Views must be looked up before the button and the list are wired.
        initViews();
        bindBackButton();
        setupNavigationBar(navigationBar);

        setupMenu();
    }

    private void bindBackButton() {
        // Reuses the logout button from the shared activity_more layout as the trigger for
        // onBackClicked.
        findViewById(R.id.more_logout_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
    }

    public void onBackClicked() {
    }
}
