/*
 * Main cooker control screen with two tabs, a mode tab (CookerHomeFragment) and a timer tab
 * (CookerDetailFragment), shown in one container. switchTab creates each fragment once, records it
 * in fragments, and after that only hides or shows it. Status from the base class's TCP callback
 * and from onDeviceUpdated goes into the same cooker model. Afterwards only the timer fragment is
 * refreshed. Online and offline events are passed to whichever fragments exist, and a bluetooth
 * link is started before the status query.
 */
package com.dalvevio.superapp.controlModule.cooker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.superapp.R;

import java.util.ArrayList;
import java.util.List;

public class CookerControlActivity extends BaseCookerControlActivity implements CookerDetailFragment.CookerActionListener {
    RelativeLayout modeTabLayout;
    RelativeLayout timerTabLayout;
    private CookerHomeFragment modeFragment;
    private CookerDetailFragment timerFragment;
    /**
     * Holds only fragments already added, so hideFragments never touches one that is not in the
     * manager yet.
     */
    private List fragments = new ArrayList<>();
    /**
     * Same object as the base class's cookerModel, since both are cast from device.
     */
    OgeCookerModel cookerDevice;

    private void findViews() {
        // The mode tab is bound to the view with id layout_recipe, which is why onViewClicked maps
        // that id to tab 0.
        modeTabLayout = (RelativeLayout) findViewById(R.id.layout_recipe);
        timerTabLayout = (RelativeLayout) findViewById(R.id.tab_timer);
    }

    private void setListeners() {
        modeTabLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        timerTabLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
    }

    /**
     * Position 0 is the mode tab and 1 the timer tab; any other value only restyles the tabs and
     * hides every fragment.
     */
    private void switchTab(int position) {
        updateTabStyles(position);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding everything first means exactly the chosen fragment is visible after commit.
        hideFragments(transaction);
        switch (position) {
            case 0:
                if (modeFragment == null) {
                    // Built lazily on first visit from cookerDevice; later visits reuse it and
                    // only show it.
                    modeFragment = CookerHomeFragment.newInstance(cookerDevice, 1);
                    fragments.add(modeFragment);
                    transaction.add(R.id.container, modeFragment);
                } else {
                    transaction.show(modeFragment);
                }
                break;
            case 1:
                if (timerFragment == null) {
                    timerFragment = CookerDetailFragment.newInstance(cookerDevice);
                    timerFragment.setActionListener(this);
                    fragments.add(timerFragment);
                    transaction.add(R.id.container, timerFragment);
                } else {
                    transaction.show(timerFragment);
                }
                break;
        }
        transaction.commit();
    }

    @Override
    protected void onDeviceOffline() {
        if (modeFragment != null) {
            modeFragment.onDeviceOffline();
        }
        if (timerFragment != null) {
            timerFragment.onDeviceOffline();
        }
    }

    @Override
    protected void onDeviceOnline() {
        if (modeFragment != null) {
            modeFragment.onDeviceOnline();
        }
        if (timerFragment != null) {
            timerFragment.onDeviceOnline();
        }
    }

    @Override
    protected void onBeforeStatusQuery() {
        super.onBeforeStatusQuery();
        // Before the status query, the bluetooth service is set to auto-connect and auto-reconnect
        // to this device.
        if (bluetoothService != null) {
            bluetoothService.setAutoConnect(true);
            bluetoothService.setAutoReconnect(true);
            bluetoothService.prepare(device.getDeviceID());
            bluetoothService.connect(device);
        }
    }

    @Override
    protected void refreshView() {
        // Only the timer fragment is refreshed; it stays null until the timer tab has been opened
        // once.
        if (timerFragment != null)
            timerFragment.refreshUi();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_kf_cooker_control);
        findViews();
        setListeners();
        // This must be set before switchTab(0), because the fragments are built from cookerDevice.
        cookerDevice= (OgeCookerModel) device;
        switchTab(0);
        // Called after cookerDevice is set, so the status callback writes into the model the
        // fragments were built from.
        setupStatusCallback();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A SET_COOK_SUCCESS flag in a new intent jumps straight to the timer tab.
        if (intent.getBooleanExtra("SET_COOK_SUCCESS", false)) {
            switchTab(1);
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_recipe:
                switchTab(0);
                break;
            case R.id.tab_timer:
                switchTab(1);
                break;
        }
    }

    public void hideFragments(FragmentTransaction transaction) {
        for (int i = 0; i < fragments.size(); i++) {
            transaction.hide((Fragment) fragments.get(i));
        }
    }

    public void updateTabStyles(int position) {
        ImageView icon1 = (ImageView) modeTabLayout.findViewById(R.id.icon_tab);
        icon1.setImageResource(position == 0 ? R.mipmap.tab_mode_selected : R.mipmap.tab_mode_default);
        TextView text1 = (TextView) modeTabLayout.findViewById(R.id.tv_tab);
        text1.setTextColor(position == 0 ? Color.parseColor("#ffae45") : Color.parseColor("#666666"));

        ImageView icon2 = (ImageView) timerTabLayout.findViewById(R.id.icon_tab);
        icon2.setImageResource(position == 1 ? R.mipmap.tab_timing_selected : R.mipmap.tab_timing_default);
        TextView text2 = (TextView) timerTabLayout.findViewById(R.id.tv_tab);
        text2.setTextColor(position == 1 ? Color.parseColor("#ffae45") : Color.parseColor("#666666"));
    }

    @Override
    public void onDeviceUpdated(OgeCommonDeviceModel commonDeviceModel) {
        // Updates are ignored unless they are for a cooker with this screen's device id.
        if (commonDeviceModel == null) return;
        if (!(commonDeviceModel instanceof OgeCookerModel)) {
            return;
        }

        if (commonDeviceModel.getDeviceID() != cookerDevice.getDeviceID())
            return;

        // Parses the reported states into the shared model, then refreshes the timer fragment.
        cookerDevice.parseWorkStatus(commonDeviceModel.getReportStates());

        refreshView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAction(int action) {
        // Any action from the timer fragment returns to the mode tab, whatever its value.
        switchTab(0);
    }
}
