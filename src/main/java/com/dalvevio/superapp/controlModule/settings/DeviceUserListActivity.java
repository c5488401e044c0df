/*
 * Lists the users who share the current device and lets an owner remove the others. Each onResume
 * looks up the viewer's own link to the device, queries the device's users, and then replaces the
 * users list and refreshes the adapter on the UI thread. UserAdapter builds each row from that
 * list. When a remove request succeeds, the record is deleted locally, dropped from the list, and
 * the list is redrawn.
 */
package com.dalvevio.superapp.controlModule.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.OgeUserOfDevice;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示当前设备的用户列表
 */
public class DeviceUserListActivity extends BaseControlActivity {

    NavigationBar navBar;
    ListView listView;
    UserAdapter userAdapter;
    List<OgeUserOfDevice> users = new ArrayList<>();
    /**
     * Holds this activity for the toast raised inside the query callback.
     */
    Activity context;
    OgeCommonDeviceModel currentDevice;
    OgeDeviceOfUser ownDevice;

    private void initViews() {
        navBar = (NavigationBar) this.findViewById(R.id.nav_bar);
        listView = (ListView) this.findViewById(R.id.user_list);
        context = this;

        // 返回
        navBar.setOnNavBackListener(this::finish);

        userAdapter = new UserAdapter();
        listView.setAdapter(userAdapter);
        navBar.setText(getString(R.string.user_managersystem));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_device_userlist);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // currentDevice and ownDevice are refreshed on every resume, before the query, so rows
        // drawn afterwards reflect the viewer's current role.
        currentDevice = device;
        ownDevice = OgeDeviceOfUser.findByDeviceAndUid(currentDevice.getDeviceID(),
                DeviceManager.getInstance().getUserId());
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void success(RequestInfo requestInfo, ResponseInfo resp) {

                // The list is mutated and the adapter notified on the UI thread.
                final List<OgeUserOfDevice> result = (List<OgeUserOfDevice>) resp.getResult();

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        users.clear();
                        users.addAll(result);
                        // An empty result shows a toast, and the list is simply left empty.
                        if (users.isEmpty()) {
                            Toast.makeText(context, R.string.device_not_share, Toast.LENGTH_SHORT).show();
                        }
                        userAdapter.notifyDataSetChanged();
                    }
                });

            }
        };
        DeviceManager.queryDeviceUsers(currentDevice, responseCallback);
    }

    class UserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public OgeUserOfDevice getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row IDs play no part here; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard view recycling: a holder is created and stored in the tag only for new
            // rows, otherwise the stored holder is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(currentActivity).inflate(R.layout.usrlist_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final OgeUserOfDevice user = getItem(position);

            holder.nickname.setText(user.getShowNickName());

            holder.roleLabel.setVisibility(View.VISIBLE);
            // User type 1 gets the owner label; any other type gets the user_managersystem string.
            if (user.getUserType() != 1) {
                holder.roleLabel.setText(R.string.user_managersystem);
            } else {
                holder.roleLabel.setText(R.string.user_owner);

            }

            // The remove button is visible only when the viewer's own user type is 1, and never on
            // the viewer's own row. Visibility is set on every path because recycled rows keep
            // their previous state.
            if (ownDevice.getUserType() == 1) {
                if (user.getUserId() != DeviceManager.getInstance().getUserId()) {
                    holder.removeButton.setVisibility(View.VISIBLE);
                    holder.removeButton.setOnClickListener(v -> removeUser(user, v));
                } else {
                    holder.removeButton.setVisibility(View.GONE);
                }
            } else {
                holder.removeButton.setVisibility(View.GONE);
            }

            return convertView;
        }

        private void removeUser(final OgeUserOfDevice user, final View v) {
            ResponseCallback responseCallback = new RemoveCallback(user);

            // Sends the single user ID as a one-element array. The callback keeps the record so it
            // can drop that exact object afterwards.
            DeviceManager.deleteDevices(currentDevice, new int[]{user.getUserId()}, responseCallback);
        }

        class RemoveCallback extends ResponseCallback {
            /**
             * Despite its name, holds the user record to remove, not a device.
             */
            final OgeUserOfDevice device;

            RemoveCallback(OgeUserOfDevice device) {
                this.device = device;
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo resp) {
                // Posts to uiHandler so the list and adapter change on the UI thread, as the load
                // in onResume does.
                uiHandler.post(() -> deleteLocally(device));
            }

            private void deleteLocally(OgeUserOfDevice device) {
                device.delete();
                // List.remove(Object) drops the first element equal to the record taken from this
                // list by getItem.
                users.remove(device);
                UserAdapter.this.notifyDataSetChanged();
            }
        }

        class ViewHolder {

            Button removeButton;
            ImageView avatar;
            TextView nickname;
            TextView roleLabel;

            ViewHolder(View view) {
                avatar = (ImageView) view.findViewById(R.id.iv_portrait);
                nickname = (TextView) view.findViewById(R.id.txtview_nickname);
                removeButton = (Button) view.findViewById(R.id.btn_remove);
                roleLabel = (TextView) view.findViewById(R.id.txtview_user_role);
            }
        }
    }

}
