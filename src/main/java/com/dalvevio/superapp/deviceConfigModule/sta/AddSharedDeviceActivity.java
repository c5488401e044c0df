/*
 * Lists shared devices the user can pick and add to the account. An optional device passed in the
 * launching intent seeds foundDevices, and packets reported through DeviceConfigManager go to the
 * inherited handlePacket, which can add more devices to the same list. Tapping a row toggles its
 * checked flag. The navigation bar's right action hands the checked rows to SubmitClickListener,
 * which starts one DevicePasswordFetcher per device and keeps them in configTasks. When at least
 * one fetch succeeds, finishSuccess refreshes the device list, broadcasts success and closes the
 * screen.
 */
package com.dalvevio.superapp.deviceConfigModule.sta;

import com.dalvevio.superapp.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import java.util.ArrayList;

import app.local.DeviceConfigManager;
import app.smartconfig.DevicePasswordFetcher;

public class AddSharedDeviceActivity extends BaseConfigActivity implements DeviceConfigManager.ConfigCallback {
    NavigationBar navigationBar;
    RecyclerView recyclerView;
    CommonAdapter adapter;

    /**
     * Filled by SubmitClickListener with one fetcher per checked device and cleared at each
     * submit; ProcessResultRunnable reads it to disconnect every task and count the configured
     * ones.
     */
    protected java.util.List<DevicePasswordFetcher> configTasks = new ArrayList<>();

    private void initViews() {
        navigationBar = findViewById(R.id.navigationBar);
        recyclerView = findViewById(2131297681);
    }

    /**
     * Called on the UI thread by ProcessResultRunnable once at least one task reports configured.
     * The local success broadcast also reaches this activity's own SuccessReceiver, which calls
     * finish too.
     */
    void finishSuccess() {
        DeviceManager.getInstance().notifyDeviceListChanged();
        Intent successIntent = new Intent();
        successIntent.setAction("com.dalvevio.superapp.DeviceConfigModule.STA.SUCCESS");
        sendSuccessBroadcast();
        finish();
    }

    /**
     * Must run after initViews, since it uses navigationBar and recyclerView right away.
     */
    private void setupViews() {
        setupNavigationBar(navigationBar);
        navigationBar.setText(getString(R.string.add_shared_device_title));
        navigationBar.setRightVisibility(View.VISIBLE);
        navigationBar.setRightIconVisibility(View.GONE);
        navigationBar.setRightText(getString(R.string.add_shared_device_submit));
        OgeCommonDeviceModel deviceModel = (OgeCommonDeviceModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        // The device from the intent is added straight to foundDevices, so the filters and
        // duplicate check in addDevice do not apply to it.
        if (deviceModel != null) {
            foundDevices.add(deviceModel);
        }
        // The adapter is built over foundDevices itself, so devices added or removed by the base
        // class appear after notifyDataSetChanged, and adapter positions equal list indexes.
        adapter = new CommonAdapter<OgeCommonDeviceModel>(AddSharedDeviceActivity.this, 2131493407, foundDevices) {
            @Override
            protected void convert(ViewHolder holder, OgeCommonDeviceModel model, int position) {
                bindItem(holder, model, position);
            }

            protected void bindItem(ViewHolder holder, OgeCommonDeviceModel model, int position) {
                // Exceptions thrown while starting the icon load are caught and printed, so the
                // text fields and checkbox below still bind.
                try {
                    ((RequestBuilder) Glide.with(mContext).load(model.getDeviceIconUri()).error(2131231432)).into((ImageView) holder.getView(2131296867));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.setText(2131298096, model.getDeviceName());
                holder.setText(2131298078, "MAC:" + model.getDeviceMAC());
                holder.setText(2131298010, "DID:" + model.getDeviceID());
                holder.setChecked(R.id.checkbox, model.isChecked());
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
                // pos indexes foundDevices directly because the adapter shares that list.
                OgeCommonDeviceModel deviceModel = foundDevices.get(pos);
                if (deviceModel != null) {
                    deviceModel.setChecked(!deviceModel.isChecked());
                    // A full refresh redraws the row's checkbox from the toggled flag.
                    adapter.notifyDataSetChanged();
                }
            }

            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int pos) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        // SubmitClickListener keeps this activity so it can read foundDevices and configTasks and
        // show the progress dialog.
        navigationBar.setOnDrawableRightClickListener(new SubmitClickListener(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The base class calls these through TaskRunner after each change to foundDevices; both
        // just redraw the whole list.
        setListener(new DeviceListListener() {
            @Override
            public void onDeviceRemoved() {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDeviceAdded() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean acceptsData() {
        return true;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void onDeviceTimeout(final int did) {
        new StringBuilder().append("multiObserver localOffLine did=").append(did);
        uiHandler.post(new Runnable() {
            public void run() {
                OgeCommonDeviceModel model = OgeCommonDeviceModel.findByDid(did);
                removeDevice(model);
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(2131492917);
        initViews();
        setupViews();
        // Registered last, so packets only arrive once the adapter and the list listener exist.
        // onDestroy removes it.
        DeviceConfigManager.getInstance().addCallback(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        DeviceConfigManager.getInstance().removeCallback(this);
    }

    @Override
    public void onDataReceived(byte[] data, String from) {
        // The sender string is passed as handlePacket's wifiSSID argument.
        handlePacket(data, from);
    }
}
