/*
 * Shows a settings screen whose rows depend on the installed package name: a website link and a
 * version-check row, or only an account-clearing row, plus a logout button. onCreate looks up the
 * views, wires the logout button, builds the list and starts a silent version check. The check's
 * success callback and an event-bus subscriber both set newVersionAvailable and refresh the
 * adapter, so the version row shows a new-version tip. Two item delegates claim rows by index, so
 * the order in which strings enter items decides each row's layout and click action. Logging out
 * hands control to the login screen and closes this one.
 */
package com.dalvevio.superapp.deviceModule.my.settings;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.MyApplication;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.assembly.ServerDatagramFactory;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.SuperApplication;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.commonModule.BaseH5Activity;
import com.dalvevio.superapp.deviceModule.my.ClearAccoutActivity;
import com.dalvevio.superapp.userModule.LoginActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import app.util.AppVersionUtil;

import dalvevio.request.Request;
import dalvevio.request.RequestBuilder;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import com.dalvevio.data.response.ResponseData;

import appstate.DeviceContext;

import java.util.ArrayList;
import java.util.List;

import app.util3.ButtonDrawables;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class MoreActivity extends BaseCompatActivity {

    NavigationBar navigationBar;
    RecyclerView recyclerView;
    Button logoutButton;

    /**
     * Row titles as plain strings. The delegates pick layout and action by index, not by text, so
     * the order of entries here matters.
     */
    List items = new ArrayList();

    private MultiItemTypeAdapter adapter;

    /**
     * Drives the new-version tip on the version row. It is seeded from the shared DeviceContext
     * flag in onCreate, then set by a successful check or by the version event.
     */
    private boolean newVersionAvailable = false;

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.common_navBar);
        recyclerView = (RecyclerView) findViewById(R.id.more_recycler_view);
        logoutButton = (Button) findViewById(R.id.more_logout_btn);
    }

    /**
     * Under the app's own package the title array is empty, so items holds only the account row,
     * at index 0, if that row is added. Under any other package items holds the website row, the
     * version row and, if added, the account row at index 2. Example: another package where
     * getSequence() returns 2 gives three rows; indices 0 and 1 go to mainDelegate and index 2 to
     * clearAccountDelegate.
     */
    private void setupList() {
        StateListDrawable itemDrawable = ButtonDrawables.createButtonBackground(this);
        logoutButton.setBackground(itemDrawable);
        int[] titleIds;
        if (getApplicationInfo().packageName.equals("com.dalvevio.superapp")) {
            titleIds = new int[]{};
        }else {
            titleIds = new int[]{R.string.about_website, R.string.check_version};
        }
        for (int i = 0; i < titleIds.length; i++) {
            items.add(getString(titleIds[i]));
        }

        // The adapter asks each delegate's isForViewType for every row. The two delegates' index
        // tests are complementary, so each row matches exactly one of them.
        adapter = new MultiItemTypeAdapter(this, items);
        adapter.addItemViewDelegate(mainDelegate);
        // The account row and its delegate are added only when the package differs from the second
        // hard-coded name and getSequence() is not 1. Under that second name the logout button is
        // hidden instead and no account row exists.
        if (!getApplicationInfo().packageName.equals("com.tata.super")) {
            if (DeviceManager.getInstance().getSequence() != 1) {
                items.add(getString(R.string.account_logout));
                adapter.addItemViewDelegate(clearAccountDelegate);
            }
        } else {
            logoutButton.setVisibility(View.GONE);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Runs on the main thread for events tagged EVENT_EXIST_VERSION_NEW, and the int payload is
     * ignored. The null check covers an event that arrives before setupList has created the
     * adapter.
     */
    @Subscriber(tag = "EVENT_EXIST_VERSION_NEW", mode = ThreadMode.MAIN)
    public void eventExistNewAppVersion(int i) {
        try {
            newVersionAvailable = true;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds an app-info datagram with the current language code, sends it through DeviceManager,
     * and compares the reply's version with this app's version name. With showProgress true the
     * user sees a loading indicator and a toast for each outcome; with false, as in onCreate, only
     * the tip can change. Exceptions while building or sending are caught and printed.
     */
    public void checkForUpdate(final boolean showProgress) {
        try{
            byte[] serverDatagramBytes = ServerDatagramFactory.buildAppInfoPacket((byte) 0, SuperApplication.getInstance().getLanguageArea().getLanguageCode(), this);
            ResponseCallback respCallBack = new ResponseCallback() {
                @Override
                public void before(RequestInfo i) {
                    if(showProgress)showLoadingOnUi(R.string.share_connecting);
                }

                @Override
                public void timeout(RequestInfo i) {

                }

                @Override
                public void error(RequestInfo i, ResponseInfo error) {
                    // The failure toast appends the response's message to the localized prefix.
                    if(showProgress)Toast.makeText(currentActivity, getString(R.string.mine_version_check_failed)+error.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void success(RequestInfo i, ResponseInfo success) {
                    try {
                        // Both version strings are parsed as doubles, so a server 1.3 beats a
                        // local 1.2. A name such as 1.2.3 does not parse; the exception is caught
                        // below and no toast appears.
                        Double versionServer = Double.parseDouble(((ResponseData) success.getResult()).getVersion());
                        Double versionNow = Double.parseDouble(AppVersionUtil.getVersionName(MoreActivity.this.currentActivity));
                        new StringBuilder().append("versionServer=").append(versionServer).append("versionNow=").append(versionNow);
                        if (versionServer > versionNow) {
                            // Also sets the process-wide flag, so a later onCreate of this screen
                            // starts with the tip shown.
                            DeviceContext.isExistNewAppVersion = true;
                            newVersionAvailable = true;
                            adapter.notifyDataSetChanged();
                            if(showProgress)Toast.makeText(currentActivity, R.string.mine_new_version, Toast.LENGTH_SHORT).show();
                        } else {
                            if(showProgress)Toast.makeText(currentActivity, R.string.mine_latest_version, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void after(RequestInfo i) {
                    // Dismisses the loading indicator whether or not showProgress was set, because
                    // this callback has no guard.
                    dismissLoadingFragment();
                }
            };
            RequestBuilder requesInfoBuilder = new RequestBuilder();
            Request requestInfo = requesInfoBuilder
                    .setCallback(respCallBack)
                    .setData(serverDatagramBytes)
                    .build();
            DeviceManager.sendRequest(requestInfo);
        }catch (Exception e){e.printStackTrace();}


    }

    /**
     * Logs out at application level, then opens the login screen with the fromLogout extra. It
     * then calls onBluetoothOff and unregisters the device status listener. finish runs after the
     * try block, so the screen closes even if a step inside it throws.
     */
    public void logout() {
        MyApplication.getInstance().logout();
        try {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("fromLogout", true);
            startActivity(intent);
            onBluetoothOff();
            DeviceManager.getInstance().unregisterStatusListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_more);
        // Views must be looked up before bindListeners and setupList use them. setupList must
        // create the adapter before checkForUpdate, whose success callback refreshes the adapter
        // without a null check.
        initViews();
        bindListeners();
        setupNavigationBar(navigationBar);

        setupList();
        checkForUpdate(false);
        // Shows the tip at once when an earlier successful check already found a newer version.
        newVersionAvailable = DeviceContext.isExistNewAppVersion;
    }

    ItemViewDelegate mainDelegate = new ItemViewDelegate<String>() {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.more_single_text_card_item;
        }

        @Override
        public boolean isForViewType(String item, int position) {
            return matchesViewType(item, position);
        }

        // Leaves row 0 to the account delegate under the app's own package, and row 2 under any
        // other package.
        public boolean matchesViewType(String item, int position) {
            if (getApplicationInfo().packageName.equals("com.dalvevio.superapp")) {
                if (position == 0) return false;
            }else {
                if (position == 2) return false;
            }
            return true;
        }

        @Override
        public void convert(ViewHolder holder, String title, int position) {
            bindItem(holder, title, position);
        }

        // Shows the tip image only on the row whose index carries the version check, 3 under the
        // app's own package and 1 otherwise, and only while newVersionAvailable is true. Other
        // rows hide the image explicitly because item views are recycled.
        public void bindItem(ViewHolder holder, String title, final int position) {
            if (getApplicationInfo().packageName.equals("com.dalvevio.superapp")) {
                if (position == 3) {
                    holder.setVisible(R.id.item_new_tip_image, newVersionAvailable);
                } else {
                    holder.setVisible(R.id.item_new_tip_image, false);
                }
            }else {
                if (position == 1) {
                    holder.setVisible(R.id.item_new_tip_image, newVersionAvailable);
                } else {
                    holder.setVisible(R.id.item_new_tip_image, false);
                }
            }

            holder.setText(R.id.more_single_text_card_item_title, title);
            holder.setOnClickListener(R.id.more_single_text_card_item_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each action is keyed on the captured row index. Row 0 opens a fixed web
                    // address with the VIEW action. Row 1 opens the bundled privacy policy page
                    // under the app's own package, or runs a visible version check otherwise. Row
                    // 2 opens the bundled service agreement, and row 3 runs a visible version
                    // check.
                    switch (position) {
                        case 0:
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.vendor.example/home")));
                            break;
                        case 1:
                            if (getApplicationInfo().packageName.equals("com.dalvevio.superapp")) {
                                Intent privacyIntent = new Intent(MoreActivity.this, BaseH5Activity.class);
                                if(MyApplication.getInstance().getLanguage().contains("")){
                                    privacyIntent.putExtra("url", "file:///android_asset/PrivacyPolicy_cn.html");
                                }else privacyIntent.putExtra("url", "file:///android_asset/PrivacyPolicy_en.html");
                                privacyIntent.putExtra("title", getString(R.string.app_privacy_policy));
                                startActivity(privacyIntent);
                            }else checkForUpdate(true);
                            break;
                        case 2:
                            Intent agreementIntent = new Intent(MoreActivity.this, BaseH5Activity.class);
                            if(MyApplication.getInstance().getLanguage().contains("")){
                                agreementIntent.putExtra("url", "file:///android_asset/ServiceAgreement_cn.html");
                            }else agreementIntent.putExtra("url", "file:///android_asset/ServiceAgreement_en.html");
                            agreementIntent.putExtra("title", getString(R.string.settings_service_agreement));
                            startActivity(agreementIntent);
                            break;
                        case 3:
                            checkForUpdate(true);
                            break;

                    }
                }
            });
        }
    };

    /**
     * Handles the account-clearing row. Its only action opens ClearAccoutActivity, and it does not
     * bind the title string.
     */
    ItemViewDelegate clearAccountDelegate = new ItemViewDelegate<String>() {
        @Override
        public int getItemViewLayoutId() {
            return R.layout.more_item_clear_account;
        }

        @Override
        public boolean isForViewType(String item, int position) {
            return matchesViewType(item, position);
        }

        public boolean matchesViewType(String item, int position) {
            if (getApplicationInfo().packageName.equals("com.dalvevio.superapp")) {
                if (position != 0) return false;
            }else {
                if (position != 2) return false;
            }
            return true;
        }

        @Override
        public void convert(ViewHolder holder, String title, int position) {
            bindItem(holder, title, position);
        }

        public void bindItem(ViewHolder holder, String title, final int position) {
            holder.setOnClickListener(R.id.more_single_text_card_item_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MoreActivity.this, ClearAccoutActivity.class);
                    startActivity(intent);
                }
            });
        }
    };

    /**
     * The standalone logout button calls logout. setupList hides this button under the second
     * hard-coded package name.
     */
    private void bindListeners() {
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }
}
