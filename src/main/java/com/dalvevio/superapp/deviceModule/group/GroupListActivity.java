/*
 * Shows the current user's groups, or an empty-state view when there are none, and leads to
 * adding, editing and deleting them. setupViews fills the list from local lookups, and onResume
 * reloads it from the server each time. Changes made in GroupAddActivity or GroupEditActivity
 * therefore appear on return. The screen and its adapter share one list object that is cleared and
 * refilled in place. A long press offers a single delete action, and a successful delete triggers
 * another reload.
 */
package com.dalvevio.superapp.deviceModule.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;

import app.ui.dialog.StyledActionSheet;

import app.util3.ToastUtil;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends BaseCompatActivity {
    NavigationBar navigationBar;
    RecyclerView recyclerView;
    GroupAdapter adapter;
    List<OgeUserGroupModel> groups = new ArrayList<>();
    TextView titleText;
    LinearLayout emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_group_list);
        initViews();
        setupViews();
    }

    /**
     * Initialize view references found in the activity_group_list layout.
     */
    private void initViews() {
        navigationBar = findViewById(R.id.act_group_list_nb);
        recyclerView = findViewById(R.id.act_group_list_rv);
        titleText = findViewById(R.id.act_group_list_title_tv);
        emptyView = findViewById(R.id.act_group_list_empty);
    }

    private void loadGroups() {
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                // The response data is cast to a list of groups without a check.
                showGroups((List<OgeUserGroupModel>) response.getData());
            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                ToastUtil.showToast(currentActivity, getString(R.string.gc_19) + response.getCode());
            }

            @Override
            public void after(RequestInfo requestInfo) {
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
            }
        };
        // Asks the server for all groups of the current user; results arrive through showGroups.
        DeviceManager.queryUserGroups(DeviceManager.getInstance().getUserId(),responseCallback);
    }

    private void showGroups(List<OgeUserGroupModel> data) {
        // Refills the existing list in place because the adapter holds this same object; assigning
        // a new list would leave the adapter showing the old one.
        groups.clear();
        groups.addAll(data);
        refreshEmptyState();
    }

    private void setupViews() {
        setupNavigationBar(navigationBar);
        titleText.setText(R.string.gc_01);
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Opens the room picker; on return, onResume reloads the list.
                    Intent intent = new Intent(currentActivity, GroupAddActivity.class);
                    startActivity(intent);

            }
        });
        // This exact list object is handed to the adapter, so later updates must go through
        // showGroups and not reassign the field.
        groups=OgeUserGroupModel.queryGroupListByUserId(DeviceManager.getInstance().getUserId());
        adapter = new GroupAdapter(this, groups, new GroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OgeUserGroupModel group, int position) {
                    Intent intent = new Intent(currentActivity, GroupEditActivity.class);
                    // Sending the whole model makes GroupEditActivity open in edit mode for this
                    // group.
                    intent.putExtra("OgeUserGroupModel", group);
                    startActivity(intent);
            }
        },GroupAdapter.ITEM_VIEW_TYPE_GROUP);
        adapter.setLongClickListener(new GroupAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(OgeUserGroupModel group, int position) {
                // The sheet has a single entry, so index 0 is the delete action.
                StyledActionSheet sheet=new StyledActionSheet(currentActivity,new int[]{R.string.wx_camera_12});
                sheet.setListener(new StyledActionSheet.ItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        if(i==0){
                            sheet.dismiss();
                            deleteGroup(group);
                        }
                    }
                });
                sheet.show();
                return true;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Shows locally stored groups right away, before the server reload in onResume replaces
        // them.
        showGroups(OgeUserGroupModel.findGroupByUserId(DeviceManager.getInstance().getUserId()));
    }

    private void deleteGroup(OgeUserGroupModel group) {
        DeviceManager.deleteUserGroup(group, new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                // Reloads from the server so the deleted group disappears.
                loadGroups();
            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                ToastUtil.showToast(currentActivity,getString(R.string.me_07)+response.getCode());
            }

            @Override
            public void after(RequestInfo requestInfo) {
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate on first start, so the first display triggers a server
        // fetch right after the local fill.
        loadGroups();
    }

    /**
     * Must run after every change to the list: it swaps the empty view and the list and makes the
     * only notifyDataSetChanged call in this screen.
     */
    protected void refreshEmptyState() {
        boolean isEmpty = groups == null || groups.isEmpty();
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }
}
