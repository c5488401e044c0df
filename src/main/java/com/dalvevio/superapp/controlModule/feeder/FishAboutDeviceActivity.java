/*
 * Shows a four-row settings list for a feeder and a delete button, and routes row taps by list
 * position. The rename and info rows open other activities. Restore and the safety toggle need the
 * current user's device mapping to have user type 1, and virtual devices ignore both. The safety
 * rank lives on fishDevice: it is read from the device as parameter 0x901 on each service
 * connection, written back by updateSafetyRank, saved with update(), and the adapter redraws the
 * toggle from it. A rename completed in FishChangeNameActivity arrives over EventBus under
 * TAG_CHANGE_NAME_SUCCESS.
 */
package com.dalvevio.superapp.controlModule.feeder;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.timing.TimingListAdapter;
import app.timing.TimingViewHolder;
import app.ui.dialog.InfoDialog;
import app.sync.UploadQueueThread;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.commonModule.BaseFishControlActivity;
import com.dalvevio.superapp.controlModule.settings.DeviceInformationActivity;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Feeder device settings page.
 */
public class FishAboutDeviceActivity extends BaseFishControlActivity
        implements NavigationBar.OnNavBackListener {

    NavigationBar navBar;
    ListView settingsList;
    TextView infoTextView;
    Button deleteButton;
    /**
     * The order of rows in this list is the list position that the click switch uses.
     * receiverChangeName also relies on it, because it assumes the name row is at index 0.
     */
    List settingItems = new ArrayList();
    TimingListAdapter settingsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Assigns the inherited connection listener. Its onConnected starts the safety-rank read,
        // so the toggle is refreshed each time a connection is reported.
        initControlCallback();
        setContentView(2131492968);
        findViews();
        setDeleteClickListener();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Registration lets receiverChangeName get the name that FishChangeNameActivity posts
        // after a successful rename.
        EventBus.getDefault().register(this);
        buildSettingItems();
        setupSettingList();
    }

    @Subscriber(tag = "TAG_CHANGE_NAME_SUCCESS")
    public void receiverChangeName(String name) {
        fishDevice.setDeviceName(name);
        FishSettingActivity.SettingItem item =
                (FishSettingActivity.SettingItem) settingsAdapter.getItem(0);
        item.label = name;
        settingsAdapter.notifyDataSetChanged();
    }

    private void initControlCallback() {
        listener = new BaseControlActivity.ServiceConnectionListener() {
            @Override
            public void onDisconnected() {
            }

            @Override
            public void onConnected() {
                // Each service connection queries the safety rank again so the toggle row follows the
                // device.
                querySafetyRank();
            }
        };
    }

    /**
     * Only the name row gets a label. The last row is given value 2, and bindSettingItem uses that
     * value to draw the row as a toggle instead of a description.
     */
    private void buildSettingItems() {
        FishSettingActivity.SettingItem nameItem =
                new FishSettingActivity.SettingItem(0, 0, R.string.device_name_label,
                        false, true, false);
        nameItem.label = fishDevice.getDeviceName();
        FishSettingActivity.SettingItem infoItem =
                new FishSettingActivity.SettingItem(0, 0,
                        R.string.fish_restore_device, false, true, false);
        FishSettingActivity.SettingItem rankItem =
                new FishSettingActivity.SettingItem(0, 0,
                        R.string.fish_device_info, false, true, false);
        FishSettingActivity.SettingItem unbindItem =
                new FishSettingActivity.SettingItem(0, 0,
                        R.string.fish_safety_mode, false, false, true);
        unbindItem.setValue(2);
        settingItems.add(nameItem);
        settingItems.add(infoItem);
        settingItems.add(rankItem);
        settingItems.add(unbindItem);
    }

    private void setupSettingList() {
        // The delete button is hidden for virtual devices, so deleteCurrentDevice is reached only
        // for real ones.
        if (fishDevice.isVirtualDevice()) {
            deleteButton.setVisibility(View.GONE);
        }
        // Every row hides its arrow. A row with value 2 swaps the description group for a toggle
        // image, choosing one image for safety rank 0 and the other image for any other rank.
        settingsAdapter = new TimingListAdapter(this, 2131493278, settingItems) {
            protected void bindSettingItem(TimingViewHolder viewHolder,
                                           FishSettingActivity.SettingItem item) {
                viewHolder.setVisible(R.id.group_arrow, false);
                viewHolder.setTextRes(R.id.text_title, item.titleRes);
                viewHolder.setText(R.id.text_desc, item.label);
                viewHolder.setVisible(R.id.text_desc, true);
                if (item.getValue() == 2) {
                    viewHolder.setVisible(R.id.group_desc, false);
                    viewHolder.setVisible(R.id.group_toggle, true);
                    viewHolder.setImageRes(R.id.img_toggle,
                            fishDevice.getSafetyRank() == 0
                                    ? 2131231014
                                    : 2131231013);
                } else {
                    viewHolder.setVisible(R.id.group_desc, true);
                    viewHolder.setVisible(R.id.group_toggle, false);
                }
            }

            @Override
            protected void convert(TimingViewHolder viewHolder, Object item) {
                // The adapter calls convert once per row; this only casts the item and delegates
                // to bindSettingItem.
                bindSettingItem(viewHolder, (FishSettingActivity.SettingItem) item);
            }

        };
        settingsList.setAdapter(settingsAdapter);
        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                FishAboutDeviceActivity.this.finish();
            }
        });
        navBar.setText(R.string.fish_about_device);
        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // The positions match the add order in buildSettingItems: 0 name, 1 restore, 2
                // info, 3 safety toggle.
                switch (position) {
                    case 0:
                        FishAboutDeviceActivity.this.openDeviceActivity(
                                FishChangeNameActivity.class);
                        break;
                    case 1:
                        if (fishDevice.isVirtualDevice()) {
                            return;
                        }
                        showUnbindDialog();
                        break;
                    case 2:
                        FishAboutDeviceActivity.this.openDeviceActivity(
                                DeviceInformationActivity.class);
                        break;
                    case 3:
                        if (fishDevice.isVirtualDevice()) {
                            return;
                        }
                        // Lookup result may be null; a missing mapping gets the toast below.
                        OgeDeviceOfUser mapping =
                                OgeDeviceOfUser.findByDeviceAndUid(
                                        fishDevice.getDeviceID(),
                                        DeviceManager.getInstance().getUserId());
                        // Worked cases: rank 1 opens the confirm dialog with target 0. Rank 0
                        // writes 1 directly. Any other nonzero rank writes 0 directly. So only
                        // switching from rank 1 to 0 asks the user first.
                        if (mapping != null && mapping.getUserType() == 1) {
                            if (fishDevice.getSafetyRank() == 1) {
                                FishAboutDeviceActivity.this.showSafetyDialog(
                                        fishDevice.getSafetyRank() != 0 ? 0 : 1);
                            } else {
                                updateSafetyRank(
                                        fishDevice.getSafetyRank() != 0 ? 0 : 1);
                            }
                        } else {
                            Toast.makeText(FishAboutDeviceActivity.this,
                                    R.string.owner_only_operation, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }

        });
    }

    /**
     * Uses the same owner check as the safety row; without a mapping of user type 1, only a toast
     * appears. The dialog's title click listener dismisses it and calls recoverDevice. On success,
     * it marks the device offline through the bound service and closes the page.
     */
    private void showUnbindDialog() {
        OgeDeviceOfUser mapping =
                OgeDeviceOfUser.findByDeviceAndUid(
                        fishDevice.getDeviceID(),
                        DeviceManager.getInstance().getUserId());
        if (mapping != null && mapping.getUserType() == 1) {
            final InfoDialog dialog = new InfoDialog(this);
            dialog.setContentText(getString(R.string.restore_device_confirm));
            dialog.setTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    DeviceManager.recoverDevice(device,
                            new dalvevio.request.ResponseCallback() {
                                @Override
                                public void success(dalvevio.request.RequestInfo req,
                                                    dalvevio.request.ResponseInfo resp) {
                                    // The service may not be bound, so it is checked before use.
                                    if (tcpConnectService != null) {
                                        tcpConnectService.markDeviceOffLine();
                                    }
                                    finish();
                                }
                            });
                }
            });
        } else {
            Toast.makeText(this, R.string.owner_only_operation, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads a single parameter and stores its first byte as the rank. The response map is keyed by
     * parameter number, and 2305 is 0x901 written in decimal.
     */
    private void querySafetyRank() {
        // 0x901 is the safety rank parameter
        List keys = Arrays.asList(0x901);
        DeviceManager.readParams(device, keys,
                new dalvevio.request.ResponseCallback() {
                    @Override
                    public void success(dalvevio.request.RequestInfo req,
                                        dalvevio.request.ResponseInfo resp) {
                        // A malformed response is caught and only printed: a missing key gives a
                        // null array, and an empty array has no first byte. In both cases
                        // setSafetyRank is never reached and the previous rank stays in place.
                        try {
                            Map data = (Map) resp.getData();
                            byte[] value = (byte[]) data.get(2305);
                            fishDevice.setSafetyRank(value[0]);
                            fishDevice.update();
                            settingsAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The model, the saved record and the list change only inside success, so the toggle does not
     * move until the device accepts the write.
     */
    private void updateSafetyRank(final int rank) {
        List list = new ArrayList();
        list.add(0x901);
        List values = new ArrayList();
        // Values line up with keys by index: one single-byte value for parameter 0x901.
        values.add(new byte[]{(byte) rank});
        DeviceManager.writeParams(device, list, values,
                new dalvevio.request.ResponseCallback() {
                    @Override
                    public void success(dalvevio.request.RequestInfo req,
                                        dalvevio.request.ResponseInfo resp) {
                        fishDevice.setSafetyRank(rank);
                        fishDevice.update();
                        settingsAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * OK writes the given rank and then dismisses the dialog; cancel only dismisses it. The
     * content comes from a custom layout set on the dialog's window once it is showing.
     */
    public void showSafetyDialog(final int rank) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(2131493141);
        // Color 0 is fully transparent, so only the custom layout's own background is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Clearing FLAG_ALT_FOCUSABLE_IM lets an input method interact with this dialog window.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView tvOk = (TextView) window.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) window.findViewById(R.id.tv_close);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSafetyRank(rank);
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void findViews() {
        navBar = (NavigationBar) findViewById(R.id.navBar);
        settingsList = (ListView) findViewById(R.id.list_setting_fish_device);
        infoTextView = (TextView) findViewById(R.id.textView_setting_fish_intro);
        deleteButton = (Button) findViewById(R.id.btn_delete);
    }

    private void setDeleteClickListener() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FishAboutDeviceActivity.this.deleteCurrentDevice();
            }
        });
    }

    public void deleteCurrentDevice() {
        deleteDevice(fishDevice);
    }

    /**
     * The mapping for this device and user is looked up first. The local model is deleted, and the
     * device marked offline, only after a 600 ms delay on uiHandler.
     */
    public void deleteDevice(final OgeFeedFishModel deviceModel) {
        OgeDeviceOfUser mapping =
                OgeDeviceOfUser.findByDeviceAndUid(
                        deviceModel.getDeviceID(),
                        DeviceManager.getInstance().getUserId());
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 600 ms after the post: removes the stored model, then marks the device
                // offline if the service is bound.
                deviceModel.delete();
                if (tcpConnectService != null) {
                    tcpConnectService.markDeviceOffLine();
                }
            }
        }, 600L);
        // The mapping is flagged as deleted but not yet uploaded, and saved under its id before it
        // is queued.
        if (mapping != null) {
            mapping.setDeleted(true);
            mapping.setDeletedUpload(false);
            mapping.update(mapping.getId());
        }
        // UploadQueueThread receives the mapping after the local flags are written.
        UploadQueueThread.enqueue(mapping);
    }

    @Override
    public void onNavBack() {
        finish();
    }
}
