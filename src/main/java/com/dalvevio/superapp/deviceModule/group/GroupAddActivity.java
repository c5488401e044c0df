/*
 * Lets the user pick a room name from a fixed string array as the start of a new group. One
 * placeholder group per name is built. When the app's package name matches one specific value,
 * they appear as a three-column grid of icon-and-name cells. Otherwise they appear as a plain list
 * through GroupAdapter in ITEM_VIEW_TYPE_ROOM_NO_EDIT mode. Picking any entry opens
 * GroupEditActivity with that name and closes this screen, so backing out of the editor skips the
 * picker.
 */
package com.dalvevio.superapp.deviceModule.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GroupAddActivity extends BaseCompatActivity {

    NavigationBar navigationBar;
    RecyclerView recyclerView;
    GroupAdapter adapter;
    CommonAdapter commonAdapter;
    List<OgeUserGroupModel> groups = new ArrayList<>();
    /**
     * Matched to room names by index; for position 2 the cell shows ic_kitchen beside the third
     * name in room_add.
     */
    private int[] iconResIds = new int[]{
            R.drawable.ic_living_room,
            R.drawable.ic_bedroom,
            R.drawable.ic_kitchen,
            R.drawable.ic_children_room,
            R.drawable.ic_bathroom,
            R.drawable.ic_adults_room,
            R.drawable.ic_balcony,
            R.drawable.ic_hall,
            R.drawable.ic_dining_room,
            R.drawable.ic_study_room
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the same layout as GroupListActivity, so the view IDs below match that screen.
        setContentWithStatusBar(R.layout.activity_group_list);
        initViews();
        setupRecycler();
    }

    /**
     * Initialize view references found in the activity_group_list layout.
     */
    private void initViews() {
        navigationBar = findViewById(R.id.act_group_list_nb);
        recyclerView = findViewById(R.id.act_group_list_rv);
    }

    private void setupRecycler() {
        setupNavigationBar(navigationBar);
        // The right navigation button is hidden here, since this screen has no action for it.
        navigationBar.setRightVisibility(View.GONE);
        String[] groupNames = getResources().getStringArray(R.array.room_add);
        // Fills the list only when it is empty, so repeated calls do not duplicate entries; each
        // model gets its index as the first and third constructor arguments and 0 as the second,
        // e.g. (3, 0, 3, name) for index 3.
        if(groups.size()==0) {
            for (int i = 0; i < groupNames.length; i++) {
                groups.add(new OgeUserGroupModel(i,0,i, groupNames[i]));
            }
        }
        // 特定包名时设置adapter为commonAdapter,显示图像和文字，否则使用GroupAdapter
        if (getApplicationInfo().packageName.equals("com.tata.super")) {
            commonAdapter = new CommonAdapter<OgeUserGroupModel>(this, R.layout.item_room_add, groups) {
                @Override
                protected void convert(ViewHolder holder, OgeUserGroupModel OgeUserGroupModel, int position) {
                    try{
                        ImageView iconImageView = holder.getView(R.id.id_item_room_add_icon);
                        // With more room names than icons, iconResIds[position] throws, the catch
                        // prints it, and that cell keeps its inflated defaults, since setText is
                        // then skipped too.
                        Glide.with(mContext).load(iconResIds[position]).error(R.drawable.hardware_filled).into(iconImageView);
                        holder.setText(R.id.id_item_room_add_name, OgeUserGroupModel.getGroupName());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Only the name is sent; with no OgeUserGroupModel extra, GroupEditActivity
                    // builds a new group from GROUP_NAME.
                    Intent intent = new Intent(currentActivity, GroupEditActivity.class);
                    if (position == groups.size() - 1) {
                        intent.putExtra("GROUP_NAME", groups.get(position).getGroupName());
                    }else {
                        intent.putExtra("GROUP_NAME", groups.get(position).getGroupName());
                    }
                    startActivity(intent);
                    // Closing the picker means finishing the editor returns to the screen that
                    // opened this one.
                    finish();
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            // The grid shows three cells per row.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerView.setAdapter(commonAdapter);
        }else {
            adapter=new GroupAdapter(this, groups, new GroupAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(OgeUserGroupModel model, int position) {
                    Intent intent = new Intent(currentActivity, GroupEditActivity.class);
                    if (position == groups.size() - 1) {
                        intent.putExtra("GROUP_NAME", model.getGroupName());
                    }else {
                        intent.putExtra("GROUP_NAME", model.getGroupName());
                    }
                    startActivity(intent);
                    finish();
                }
            }, GroupAdapter.ITEM_VIEW_TYPE_ROOM_NO_EDIT );
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }
    }

}
