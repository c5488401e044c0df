/*
 * Settings menu for a fish feeder device, showing a fixed list of six entries, each an icon and a
 * title, through a TimingListAdapter. initItems fills items and initList binds them, so items must
 * be built before the adapter is created. onItemClick routes a tap by its list position to a
 * sub-screen opened through the inherited openDeviceActivity. That makes the add order in
 * initItems and the case numbers there one shared mapping. The layout's footer button and empty
 * view are hidden, since the list is never empty.
 */
package com.dalvevio.superapp.controlModule.feeder;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.timing.TimingListAdapter;
import app.timing.TimingViewHolder;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseFishControlActivity;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class FishSettingActivity extends BaseFishControlActivity implements AdapterView.OnItemClickListener {
    TimingListAdapter adapter;
    ListView listView;
    TextView emptyView;
    Button footerButton;
    NavigationBar navBar;
    List<SettingItem> items = new ArrayList<>();

    private void initViews() {
        navBar = (NavigationBar) findViewById(R.id.navigationBar);
        listView = (ListView) findViewById(2131297060);
        emptyView = (TextView) findViewById(2131298173);
        footerButton = (Button) findViewById(R.id.confirm_btn);
    }

    private void initItems() {
        // Arguments are icon, extra flags, title, showArrow, clickable, hidden; clickable comes
        // before hidden in the constructor. All six entries pass the same flags and differ only in
        // icon and title.
        SettingItem dryItem = new SettingItem(2131231011, 0, R.string.fish_dry_setting, true, true, false);
        SettingItem gearItem = new SettingItem(2131231006, 0, R.string.fish_feed_gear_setting, true, true, false);
        SettingItem feedTimesItem = new SettingItem(2131231008, 0, R.string.fish_feed_times_setting, true, true, false);
        SettingItem timingItem = new SettingItem(2131231007, 0, R.string.fish_timed_feeding, true, true, false);
        SettingItem growRecordItem = new SettingItem(2131231012, 0, R.string.fish_feed_record, true, true, false);
        SettingItem aboutItem = new SettingItem(2131231017, 0, R.string.fish_about_device, true, true, false);
        items.add(dryItem);
        items.add(gearItem);
        items.add(feedTimesItem);
        items.add(timingItem);
        items.add(growRecordItem);
        items.add(aboutItem);
    }

    /**
     * bindItem fills only the title text and icon of each row; no other SettingItem field is read
     * here.
     */
    private void initList() {
        adapter = new TimingListAdapter(this, 2131493278, items) {

            protected void bindItem(TimingViewHolder viewHolder, final SettingItem item) {
                viewHolder.setTextRes(2131296843, item.titleRes);
                viewHolder.setIcon(2131296943, item.iconRes);
            }

            @Override
            protected void convert(TimingViewHolder viewHolder, Object item) {
                bindItem(viewHolder, (SettingItem) item);
            }
        };
        listView.setAdapter(adapter);
        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });
        listView.setOnItemClickListener(this);
        footerButton.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fish_setting);
        initViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();

        }
        EventBus.getDefault().register(this);
        initItems();
        initList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the add order in initItems: 0 dry, 1 gear, 2 feed times, 3 timed
        // feeding, 4 grow record, 5 about device. Reordering or inserting an entry there shifts
        // every later case. Any other position does nothing.
        switch (position) {
            case 0:
                openDeviceActivity(FishDrySettingActivity.class);

                break;
            case 1:
                openDeviceActivity(FishGearSettingActivity.class);
                break;
            case 2:
                openDeviceActivity(FishFeedTimesSettingActivity.class);
                break;
            case 3:
                openDeviceActivity(FishTimingListActivity.class);
                break;
            case 4:
                openDeviceActivity(FishGrowRecordActivity.class);
                break;
            case 5:
                openDeviceActivity(FishAboutDeviceActivity.class);
                break;
        }

    }

    /**
     * Data holder for one menu row. value starts at 1 and label at an empty string. The
     * constructor sets neither, so they keep those defaults unless setValue or a direct assignment
     * changes them.
     */
    public static class SettingItem {
        public int iconRes;
        public int extraFlags;
        public int titleRes;
        public boolean showArrow;
        public boolean hidden;
        public boolean clickable;
        public String label = "";
        int value = 1;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public SettingItem(int iconRes, int extraFlags, int titleRes, boolean showArrow,
                           boolean clickable, boolean hidden) {
            this.iconRes = iconRes;
            this.extraFlags = extraFlags;
            this.titleRes = titleRes;
            this.showArrow = showArrow;
            this.clickable = clickable;
            this.hidden = hidden;
        }
    }
}
