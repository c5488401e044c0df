/*
 * Lets the user move the current device into one of their rooms (groups). The list is first filled
 * from groups stored locally for the user. It is then refilled from a server query that runs in
 * onCreate and again in every onResume, with a default room of ID 0 placed first and the device's
 * current group ticked. Tapping a row asks the server to move the device. On success the chosen
 * name and ID go into this activity's intent extras, the screen closes, and the cached device's
 * group ID is updated.
 */
package com.dalvevio.superapp.controlModule.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.util3.ToastUtil;

/**
 * 设备选择组别界面
 */
public class DeviceRoomListActivity extends BaseControlActivity {

    TextView titleText;
    LinearLayout emptyView; //列表为空
    NavigationBar navBar;
    RecyclerView recyclerView;
    /**
     * The adapter is built on whatever list this field holds when setupRoomList runs. Later loads
     * clear and refill that same object instead of assigning a new one, so the adapter keeps
     * showing current data.
     */
    List<OgeUserGroupModel> rooms = new ArrayList<>();
    CommonAdapter roomAdapter;
    TextView actionText;

    private void initViews() {
        navBar = (NavigationBar) this.findViewById(R.id.nav_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        actionText = (TextView) findViewById(R.id.txtview_action);
        titleText = (TextView) findViewById(R.id.tv_title);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
    }


    /**
     * Called from both onCreate and onResume, so a fresh start issues two queries. Errors and
     * timeouts only show a toast and keep the current list.
     */
    private void loadRooms() {
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void after(RequestInfo requestInfo) {
            }

            @Override
            public void before(RequestInfo requestInfo) {
            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo resp) {
                ToastUtil.showMessage(currentActivity, getString(R.string.request_error) + resp.getResultCode());
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo resp) {
                try {
                    rooms.clear();
                    // Prepends a room with group ID 0 that the server result does not contain, so
                    // a device whose group ID is 0 shows this default room ticked.
                    OgeUserGroupModel defaultRoom = new OgeUserGroupModel();
                    defaultRoom.setGroupId(0);
                    defaultRoom.setGroupName(getString(R.string.default_room));
                    rooms.add(defaultRoom);
                    rooms.addAll((Collection<OgeUserGroupModel>) resp.getResult());
                    // Every room whose ID equals the device's group ID gets ticked; at most the
                    // matching entries are marked.
                    for (int i = 0; i < rooms.size(); i++) {
                        if (rooms.get(i).getGroupId() == device.getGroupID()) {
                            rooms.get(i).setChecked(true);
                        }
                    }
                    // Because the default room is always added first, a successful load never
                    // leaves the list empty here.
                    refreshEmptyState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                ToastUtil.showResource(currentActivity, R.string.request_timeout);
            }

        };

        DeviceManager.queryUserGroups(DeviceManager.getInstance().getUserId(), responseCallback);
    }

    private void setupRoomList() {
        titleText.setText(R.string.next_step);
        navBar.setText(R.string.str_select_room);
        actionText.setText(R.string.select_room_to_account);
        navBar.setRightVisibility(View.GONE);
        setupNavigationBar(navBar);

        // Shows cached groups straight away. This list object is the one passed to the adapter
        // below, which is why later loads refill it in place.
        rooms = OgeUserGroupModel.queryGroupListByUserId(DeviceManager.getInstance().getUserId());

        roomAdapter = new CommonAdapter<OgeUserGroupModel>(currentActivity, R.layout.room_item_with_indicator, rooms) {

            @Override
            protected void convert(ViewHolder holder, OgeUserGroupModel item,
                                   int position) {
                holder.setText(R.id.tv_room_name, item.getGroupName());
                // The tick icon follows each model's checked flag, set while loading.
                holder.setVisible(R.id.iv_selected, item.isChecked());
            }

        };
        roomAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int i) {
                return false;
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Sends the tapped row's group ID. Picking the room that is already ticked still
                // sends a request.
                DeviceManager.moveDeviceToGroup(device.getDeviceID(),
                        rooms.get(position).getGroupId(),
                        new ResponseCallback() {
                            @Override
                            public void after(RequestInfo requestInfo) {
                                dismissProgressDialog();
                                super.after(requestInfo);
                            }

                            @Override
                            public void before(RequestInfo requestInfo) {
                                super.before(requestInfo);
                                showProgressDialogRes(R.string.alert_syncing_room_data);
                            }

                            @Override
                            public void error(RequestInfo requestInfo, ResponseInfo resp) {
                                super.error(requestInfo, resp);
                            }

                            @Override
                            public void success(RequestInfo requestInfo, ResponseInfo resp) {
                                super.success(requestInfo, resp);
                                try {
                                    // Results are stored as "roomName" and "roomId" extras on the
                                    // intent that started this screen.
                                    getIntent().putExtra("roomName", rooms.get(position).getGroupName());
                                    getIntent().putExtra("roomId", rooms.get(position).getGroupId());
                                    // finish only schedules closing, so the update of the cached
                                    // device below still runs.
                                    finish();
                                    // 同步更新本地组别ID
                                    DeviceManager.getInstance().getDevice(device.getDeviceID()).setGroupID(rooms.get(position).getGroupId());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void timeout(RequestInfo requestInfo) {
                                super.timeout(requestInfo);
                            }

                        }

                );

            }

        });
        recyclerView.setLayoutManager(new LinearLayoutManager((this)));
        recyclerView.setAdapter(roomAdapter);
    }

    protected void refreshEmptyState() {
        // Null and empty are treated alike. The adapter is notified either way so it redraws from
        // the current list.
        boolean empty = rooms == null || rooms.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        roomAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_device_room_list);
        initViews();
        setupRoomList();
        loadRooms();
    }

    @Override
    protected void onResume() {
        // Re-queries on each resume so changes made elsewhere show when returning to this screen.
        super.onResume();
        loadRooms();
    }

}
