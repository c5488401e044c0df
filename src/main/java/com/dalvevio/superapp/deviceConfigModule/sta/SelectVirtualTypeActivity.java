/*
 * Shows a list of virtual device types for picking the kind of device to add, one level deep: the
 * top-level types or one type's sub list. Types can arrive from three places: a background thread
 * calling typeTask.getVirtualDeviceTypes, the typeTask callback after requestVirtualDeviceTypes in
 * onResume, and the DeviceManager fetch started in registerCallback. Each of them passes the list
 * to showTypes, which updates the shared currentTypes on the UI thread. The field level, with
 * currentTypes and rootTypes, is shared by item clicks, both back paths and the loaders, which
 * only replace the list at level 0. A chosen leaf type opens the Bluetooth, AP or Wi-Fi setup
 * screen, and a banner offers found shared devices.
 */
package com.dalvevio.superapp.deviceConfigModule.sta;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dalvevio.HttpResponse.VirtualDeviceType;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.http.GetVirtualDeviceTypeTask;
import com.dalvevio.http.ResultCallback;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.deviceConfigModule.ble.SelectBluetoothTypeActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.local.DeviceConfigManager;
import app.util.ApDeviceChecker;
import config.DeviceConfigModel;
import app.util3.ToastUtil;

public class SelectVirtualTypeActivity extends BaseConfigActivity implements DeviceConfigManager.ConfigCallback {


    NavigationBar navBar;
    private CommonAdapter adapter;
    RecyclerView recyclerView;
    /**
     * The adapter is built on this same list object, so it is only changed in place (clear and
     * addAll) and then followed by notifyDataSetChanged.
     */
    private List currentTypes = new ArrayList<>();
    /**
     * Holds the top-level list while a sub list is shown, so that both back paths can put it back.
     */
    private List rootTypes = new ArrayList<>();
    // 0 while the top-level types are shown, 1 while a sub list is shown
    private volatile int level = 0;
    RelativeLayout addLayout;
    /**
     * Set by the skip button; after that, newly found devices no longer bring the shared-device
     * banner back.
     */
    private boolean skipRequested = false;
    /**
     * Set once a callback has shown types, so that loadTypes on the background thread does not
     * show its own result over them.
     */
    private boolean dataLoaded = false;
    private int userId;
    private GetVirtualDeviceTypeTask typeTask;
    private ResultCallback resultCallback;

    @Override
    public int getPriority() {
        return 0;
    }


    @Override
    public boolean acceptsData() {
        return true;
    }


    @Override
    public void onDeviceTimeout(int deviceId) {
        // Looks up the timed-out device by id and removes it through the base class's found-device
        // handling.
        OgeCommonDeviceModel ogeCommonDeviceModel = OgeCommonDeviceModel.findByDid(deviceId);
        removeDevice(ogeCommonDeviceModel);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_select_virtual_type);
        // Views must be looked up before bindListeners and setupPage use them.
        findViews();
        bindListeners();
        try {
            // setupPage creates typeTask, which has to exist before the thread below calls
            // loadTypes and before onResume calls requestVirtualDeviceTypes.
            setupPage();
            // getVirtualDeviceTypes hands back the list directly as its return value, so it is
            // called on a plain thread rather than on the UI thread.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    loadTypes();
                }
            }.start();
        } catch (Exception e) {
            // Any exception during setup is only printed, and the activity stays open.
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resultCallback != null) {
            resultCallback = null;
        }
    }

    @Override
    public void onDataReceived(final byte[] data, final String type) {
        // Raw packets and their type string go straight to the base class's handlePacket.
        handlePacket(data, type);
    }

    private void setupPage() {
        setupNavigationBar(navBar);
        navBar.setRightVisibility(View.GONE);
        userId = DeviceManager.getInstance().getUserId();
        // A user id of 0 counts as not logged in; finish() does not return early, so the rest of
        // the setup still runs.
        if (userId == 0) {
            ToastUtil.showToast(this, userId + R.string.loginfail);
            finish();
        }
        // Without a network connection the shared-device banner starts hidden.
        if (!isNetworkConnected()) {
            addLayout.setVisibility(View.GONE);
        }
        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                // Same rule as onKeyDown: at level 0 back closes the screen, at level 1 it
                // restores rootTypes and returns to level 0.
                if (level == 0) {
                    finish();
                } else {
                    level = 0;
                    currentTypes.clear();
                    currentTypes.addAll(rootTypes);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        adapter = new CommonAdapter(this, R.layout.virtual_type_item, currentTypes) {
            protected void bindItem(ViewHolder holder, VirtualDeviceType virtualDeviceType, int position) {
                try {
                    // The name comes from the multilingual description; if reading it throws, the
                    // English type name is used instead.
                    holder.setText(R.id.tv_name, virtualDeviceType.getDespBeanFromMultilingualDescribes().getDevName());
                } catch (Exception e) {
                    holder.setText(R.id.tv_name, virtualDeviceType.getTypeEnglishName());
                    e.printStackTrace();
                }
                ImageView imageView = holder.getView(R.id.im_device);
                // The icon from getICO() is loaded with Glide, with animation turned off.
                RequestBuilder requestBuilder = (RequestBuilder) Glide.with(currentActivity).load(virtualDeviceType.getICO()).dontAnimate();
                requestBuilder.into(imageView);
            }

            @Override
            protected void convert(ViewHolder viewHolder, Object item, int position) {
                bindItem(viewHolder, (VirtualDeviceType) item, position);
            }
        };
        adapter.setOnItemClickListener(new com.zhy.adapter.recyclerview.MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                try {
                    // The position indexes currentTypes, so it refers to whichever level is on
                    // screen.
                    final VirtualDeviceType currentType = (VirtualDeviceType) currentTypes.get(position);
                    if (currentType.getSubList() != null && !currentType.getSubList().isEmpty()) {

                        // The shown list is copied into rootTypes before currentTypes is cleared;
                        // swapping these two steps would lose the list that back restores.
                        level = 1;
                        rootTypes.clear();
                        rootTypes.addAll(currentTypes);
                        currentTypes.clear();
                        currentTypes.addAll(currentType.getSubList());
                        adapter.notifyDataSetChanged();
                    } else {
                        try {
                            // Devices whose config way names Bluetooth choose between Bluetooth and
                            // Wi-Fi setup first. Devices that can only use AP configuration go
                            // straight to the AP confirmation screen with configType 2. All others
                            // enter Wi-Fi credentials first with configType 1.
                            boolean apConfigOnly = isApConfigOnly(currentType);
                            if (currentType.getDevConfigWay() != null && currentType.getDevConfigWay().toUpperCase().contains("BLE")) {
                                Intent intent = new Intent(currentActivity, SelectBluetoothTypeActivity.class);
                                // The BLE and Wi-Fi paths set the main type from devTypeValue; the
                                // AP path instead passes a DeviceConfigModel built from that
                                // value, plus onlyAp true.
                                currentType.setMainType(Integer.valueOf(currentType.getDevTypeValue()));
                                intent.putExtra("VirtualDeviceType", currentType);
                                startActivity(intent);
                            } else if (apConfigOnly) {
                                Intent intent = new Intent(currentActivity, ConfigApConfirmActivity.class);
                                intent.putExtra("VirtualDeviceType", currentType);
                                DeviceConfigModel model = new DeviceConfigModel(currentType.getDevTypeValue());
                                intent.putExtra("ConfigModel", model);
                                intent.putExtra("configType", 2);
                                intent.putExtra("onlyAp", true);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(currentActivity, WifiSSIDEnterActivity.class);
                                currentType.setMainType(Integer.valueOf(currentType.getDevTypeValue()));
                                intent.putExtra("VirtualDeviceType", currentType);
                                new StringBuilder().append("DevConfigWay=").append(currentType.getDevConfigWay());
                                intent.putExtra("configType", 1);
                                startActivity(intent);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // The outer catch prints failures such as a bad position or an item that is
                    // not a VirtualDeviceType.
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        setListener(new BaseConfigActivity.DeviceListListener() {
            @Override
            public void onDeviceRemoved() {
                // The banner hides once no found devices are left, and each added device shows it
                // again unless skip was pressed.
                if (foundDevices.size() == 0) {
                    addLayout.setVisibility(View.GONE);
                }
            }


            @Override
            public void onDeviceAdded() {
                if (!skipRequested) {
                    addLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        typeTask = new GetVirtualDeviceTypeTask(new ResultCallback<List<VirtualDeviceType>>() {
            @Override
            public void onResult(List<VirtualDeviceType> types) {
                // Results are ignored while a sub list is open (level 1), so a late response
                // cannot replace the list the user is browsing.
                if (types != null && level == 0) {
                    DeviceManager.getInstance().setUserGroups(types);
                    showTypes(types);
                    dataLoaded = true;
                }
            }
        });


        // This fetch is a third source of types, next to the background thread and the typeTask
        // callback.
        registerCallback();
    }

    private void findViews() {
        navBar = findViewById(R.id.nav_bar);
        recyclerView = findViewById(R.id.recyclerView);
        addLayout = findViewById(R.id.addLayout);
    }


    private void bindListeners() {
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectVirtualTypeActivity.this.onViewClicked(v);
            }
        });
        findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectVirtualTypeActivity.this.onViewClicked(v);
            }
        });
    }

    private void onTypesLoaded(List types) {
        // Same guard as the typeTask callback: results are applied only at level 0 and only when
        // not null.
        if (types != null && level == 0) {
            DeviceManager.getInstance().setUserGroups(types);
            showTypes(types);
            dataLoaded = true;
        }
    }

    private void openAddSharedDevice() {
        Intent intent = new Intent(this, AddSharedDeviceActivity.class);
        // Only the first found device is passed on; with none found, the screen opens without the
        // extra.
        if (foundDevices.size() != 0) {
            intent.putExtra("OgeCommonDeviceModel", (Serializable) foundDevices.get(0));
        }
        startActivity(intent);
    }

    private void loadTypes() {
        // Runs on the background thread started in onCreate. Unlike the callbacks, this path does
        // not check level.
        List types = typeTask.getVirtualDeviceTypes();
        if (types != null) {
            DeviceManager.getInstance().setUserGroups(types);
        }
        // A null result still reaches showTypes, which ignores it.
        if (!dataLoaded) {
            showTypes(types);
        }
    }

    private void registerCallback() {
        // The callback value comes untyped and is cast to a list of VirtualDeviceType before it is
        // passed to onTypesLoaded.
        resultCallback = value -> onTypesLoaded((List<VirtualDeviceType>) value);

        DeviceManager.getInstance().fetchVirtualDeviceTypes(resultCallback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same two-level rule as the navigation bar's back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (level == 0) {
                return super.onKeyDown(keyCode, event);
            } else {
                level = 0;
                currentTypes.clear();
                currentTypes.addAll(rootTypes);
                adapter.notifyDataSetChanged();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);


    }

    @Override
    protected void onPause() {
        super.onPause();
        // This activity receives config callbacks only while resumed: it is removed here, and
        // onResume resets the manager and adds it back.
        DeviceConfigManager.getInstance().removeCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceConfigManager.getInstance().reset();
        DeviceConfigManager.getInstance().addCallback(this);
        // Types are requested again on every resume unless ApDeviceChecker.isApDevice() is true.
        if (!ApDeviceChecker.isApDevice()) {
            typeTask.requestVirtualDeviceTypes();
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.addLayout:
                // The banner is hidden after opening the shared-device screen, but skipRequested
                // stays false, so a newly found device can show it again.
                openAddSharedDevice();
                addLayout.setVisibility(View.GONE);
                break;
            case R.id.btnSkip:
                addLayout.setVisibility(View.GONE);
                // Skip hides the banner and stops onDeviceAdded from showing it again for the rest
                // of this activity's life.
                skipRequested = true;
                break;
        }
    }

    private void showTypes(final List types) {
        // Posted to uiHandler because loadTypes calls this from a background thread, and the list
        // and adapter are only changed on the UI thread.
        uiHandler.post(new Runnable() {
            public void run() {
                if (types != null) {
                    currentTypes.clear();
                    for (int i = 0; i < types.size(); i++) {
                        // Only types that DeviceManager.isDeviceTypeAllowed accepts are shown; the
                        // rest are left in the passed list but skipped.
                        if (DeviceManager.getInstance().isDeviceTypeAllowed(((VirtualDeviceType) types.get(i)).getDevTypeValue())) {
                            // this app build leaves out device type 3
                            if (SelectVirtualTypeActivity.this.getApplicationInfo().packageName.equals("com.dalvevio.lt0402")) {
                                if (((VirtualDeviceType) types.get(i)).getDevTypeValue() == 3) {
                                    // Removes the type from the passed list itself, and i-- makes
                                    // the loop look at the element that moved into slot i.
                                    // Example: [A, B(3), C] at i=1 becomes [A, C], i goes to 0 and
                                    // then back to 1, so C is checked next.
                                    types.remove(i);
                                    i--;
                                } else {
                                    currentTypes.add((VirtualDeviceType) types.get(i));
                                }
                            } else {
                                currentTypes.add((VirtualDeviceType) types.get(i));
                            }
                        }
                    }
                    // A single notify after the whole loop redraws the list with the filtered
                    // types.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
