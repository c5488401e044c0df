/*
 * Offers preset delays and a custom option, then returns the chosen delay in seconds to the
 * caller. loadDelayItems builds the rows from the incoming DELAY_TIME and marks the matching
 * preset, or marks the custom row if none matches. It must run before initAdapter, which wraps
 * that same list. Tapping a preset returns its seconds at once. Tapping the custom row opens
 * TaskAddCustomDelayActivity with request code 10, and onActivityResult passes that screen's
 * result straight on as this one's.
 */
package com.dalvevio.superapp.deviceModule.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TaskAddDelayActivity extends BaseCompatActivity {
    NavigationBar navigationBar;
    RecyclerView recyclerView;

    MultiItemTypeAdapter adapter;
    List<DelayItem> items = new ArrayList<>();
    /**
     * One list row; custom decides which adapter delegate draws it, and delaySeconds is only set
     * for preset rows.
     */
    class DelayItem {
        String label;
        int delaySeconds;
        boolean selected;
        boolean custom;
    }
    /**
     * Incoming delay in seconds; it picks which row is marked and is also the starting value
     * handed to the custom picker.
     */
    private int delayTime = 0;

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_task_add_delay);
        initViews();
        setupNavigationBar(navigationBar);
        // Filling items first matters, because initAdapter hands this list to the adapter.
        loadDelayItems();
        initAdapter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 matches the request started from the custom row; on any other result, such as a
        // cancel, this screen stays open.
        if(requestCode == 10 && resultCode == RESULT_OK){
            int delayTime = data.getIntExtra("DELAY_TIME", 0);
            new StringBuilder().append("上一个页面返回的delayTime=").append(delayTime);
            // The intent passed on is the one TaskAddCustomDelayActivity returned, carrying its
            // updated DELAY_TIME, so the caller reads the value from this activity's result under
            // the same key.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void initAdapter() {
        // The adapter asks each delegate's isForViewType for every item; one matches only
        // non-custom items and the other only custom ones, so each row gets exactly one layout.
        adapter = new MultiItemTypeAdapter(this, items);
        adapter.addItemViewDelegate(new ItemViewDelegate<DelayItem>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.cell_delay_default;
            }

            @Override
            public boolean isForViewType(DelayItem item, int position) {
                return isNormalItem(item, position);
            }

            public boolean isNormalItem(final DelayItem item, int position) {
                return !item.custom;
            }

            @Override
            public void convert(ViewHolder holder, DelayItem delayItem, int position) {
                bindItem(holder, delayItem, position);
            }

            public void bindItem(ViewHolder holder, final DelayItem item, int position) {
                holder.setText(R.id.label, item.label);
                // Only preset rows show a checkmark; the custom row shows its state through its
                // label instead.
                holder.setVisible(R.id.checkmark, item.selected);
                holder.setOnClickListener(R.id.cell, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preset's seconds go into the launching intent, which is returned as
                        // the result without opening the custom picker.
                        getIntent().putExtra("DELAY_TIME", item.delaySeconds);
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }
                });
            }
        });
        adapter.addItemViewDelegate(new ItemViewDelegate<DelayItem>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.cell_delay_custom;
            }

            @Override
            public boolean isForViewType(DelayItem item, int position) {
                return isCustomItem(item, position);
            }

            public boolean isCustomItem(final DelayItem item, int position) {
                return item.custom;
            }

            @Override
            public void convert(ViewHolder holder, DelayItem delayItem, int position) {
                bindItem(holder, delayItem, position);
            }

            public void bindItem(ViewHolder holder, final DelayItem item, int position) {
                holder.setText(R.id.label, item.label);
                holder.setOnClickListener(R.id.cell, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current delayTime is passed so the custom pickers open at the
                        // incoming value; the reply comes back through onActivityResult under code
                        // 10.
                        Intent intent = new Intent(currentActivity, TaskAddCustomDelayActivity.class);
                        intent.putExtra("DELAY_TIME", delayTime);
                        startActivityForResult(intent, 10);

                    }
                });
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void loadDelayItems() {
        delayTime = getIntent().getIntExtra("DELAY_TIME", 0);
        boolean selectedInEnums = false;
        // Of 0 to 30, only 0 to 10 and 30 are kept, giving twelve preset rows; each label is the
        // number followed by the seconds unit string, such as 5 plus that string.
        for (int i = 0; i < 31; i++) {
            if (i <= 10 || i == 30) {
                DelayItem defaultItem = new DelayItem();
                defaultItem.custom = false;
                defaultItem.delaySeconds = i;
                defaultItem.label = i + getString(R.string.rgb_s);
                // Presets have distinct values, so at most one of them can match the incoming
                // delay.
                if (delayTime == i) {
                    defaultItem.selected = true;
                    selectedInEnums = true;
                }

                items.add(defaultItem);
            }
        }

        DelayItem customItem = new DelayItem();
        customItem.custom = true;
        customItem.label = getString(R.string.Custom);
        // If no preset matched, as with 45, the custom row is marked and its label gets the value
        // appended, giving the custom text followed by "(45s)".
        if (!selectedInEnums) {
            customItem.selected = true;
            customItem.label = customItem.label +"(" + delayTime + "s)";
        }

        items.add(customItem);
    }

}
