/*
 * Records infrared codes for an air conditioner, lists them, lets the user replay them, and saves
 * them as a code set for the current device. setupPage reads the incoming code set and device
 * model from the intent. loadCodeSet turns stored codes into ACState rows in stateList, and the
 * adapter draws those rows. Learned states arrive through onActivityResult, and long-press
 * deletions go into deletedStates. buildCodeMap merges both lists into the key-to-code map that
 * saveCodeSet serializes and uploads, and that confirmExit checks before leaving.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.aircon.ACState;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.util.ByteUtils;
import app.ui.dialog.InfoDialog;
import app.ui.dialog.StyledActionSheet;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util3.ToastUtil;

import org.simple.eventbus.EventBus;

/**
 * The inherited device field is cast to OgeSwitchModel for every send and receive call, and the
 * inherited gson instance serializes the code map on save.
 */
public class ACLearnActivity extends BaseControlActivity {


    /**
     * Bound in findViews, so findViews must run before bindListeners and setupPage, which both
     * dereference these views.
     */
    LinearLayout emptyLayout;
    NavigationBar navigationBar;
    Button actionButton;
    RecyclerView recyclerView;


    /**
     * Learned AC states shown in the list.
     */
    private List stateList = new ArrayList();
    /**
     * Replaced by each state that comes back from learning; setupPage sets mode 1 on the initial
     * instance.
     */
    private ACState currentState = new ACState();

    private int selectedIndex = -1;
    /**
     * Set only when the intent carried no OgeIRDeviceModel; it picks saveIrCodeSet or
     * sendIrCodeSet, and decides whether sendIrDevice and a result follow a successful save.
     */
    private boolean isNewDevice = false;
    private OgeIRDeviceModel irDeviceModel;
    private OgeSwitchModel switchModel;
    /**
     * Either the code set from the intent or a fresh one made in loadCodeSet; saveCodeSet writes
     * the merged code map into it before uploading.
     */
    private OgeInfraredCodeSet irCodeSet;
    private CommonAdapter adapter;
    /**
     * Icons of the AC keys.
     */
    private int[] keyIconIds = new int[]{R.drawable.ac_power_off, R.drawable.ac_http_off,
            R.drawable.ac_increase, R.drawable.ac_decrease};
    /**
     * getLevelText indexes this with index - 1, so level values 1 to 5 map to these five labels in
     * order.
     */
    private int[] levelLabelIds = new int[]{
            R.string.ac_auto_value,
            R.string.ac_wind_level_mute_value,
            R.string.ac_wind_level_weak_value,
            R.string.ac_wind_level_strong_value,
            R.string.ac_wind_level_strongest_value
    };
    /**
     * getTemperatureText indexes this directly, so temperature values 0 to 3 map to the four
     * labels.
     */
    private int[] temperatureLabelIds = new int[]{
            R.string.ac_auto_value,
            R.string.ac_temperature_cool_value,
            R.string.ac_temperature_sweat_value,
            R.string.ac_temperature_cold_value
    };
    /**
     * Indexed directly by getWindSpeedText with values 0 to 3, like the temperature labels.
     */
    private int[] windSpeedLabelIds = new int[]{
            R.string.ac_wind_speed_auto_value,
            R.string.ac_wind_speed_strong_value,
            R.string.ac_wind_speed_weak_value,
            R.string.ac_wind_speed_swing_value
    };
    /**
     * Codes parsed from the existing code set, keyed by key name.
     */
    private Map codeMap = new HashMap();

    /**
     * Removed learned states; they are saved with an empty code.
     */
    private List deletedStates = new ArrayList();


    /**
     * With nothing in the code map there is nothing to lose, so the activity closes at once.
     * Otherwise an InfoDialog is prepared with the unsaved-changes text, and clicking its title
     * finishes the activity.
     */
    private void confirmExit() {
        Map deviceCodeMap = buildCodeMap();
        if (deviceCodeMap.size() == 0) {
            finish();
            return;
        }
        InfoDialog infoDialog = new InfoDialog(currentActivity);
        infoDialog.setContentText(getString(R.string.text_exit_without_save_tips));
        infoDialog.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * A learned state replaces any entry that ACState.equals treats as the same, so the list keeps
     * one row per state. It is also taken out of deletedStates so that buildCodeMap does not blank
     * its key again. Receiving then restarts for the next code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            ACState state = (ACState) data.getSerializableExtra("ACSTATE");
            if (stateList.contains(state)) {
                stateList.remove(state);
            }

            currentState = state;
            stateList.add(state);
            deletedStates.remove(state);
            updateEmptyView();

            queryDeviceState();
        }
    }


    /**
     * Compressed states are wrapped in a local code set (compress type 1, not reversed) and sent
     * with sendIrCode. The local variable shadows the irCodeSet field, so the code set being
     * edited is left alone. Other states are sent as raw data after ByteUtils.toIntArray converts
     * the stored code string. Only timeouts and errors give feedback, as toasts.
     */
    private void sendState(final ACState acState) {
        if (acState.isCompressed()) {
            OgeInfraredCodeSet irCodeSet = new OgeInfraredCodeSet();
            irCodeSet.setCompressType(1);
            irCodeSet.setIsReverseCode(0);
            irCodeSet.setCompressCodeSet(acState.getCompressCode());
            DeviceManager.sendIrCode(switchModel, irCodeSet, new ResponseCallback() {
                @Override
                public void success(RequestInfo info, ResponseInfo response) {
                    super.success(info, response);
                }

                @Override
                public void before(RequestInfo info) {
                    super.before(info);
                }

                @Override
                public void after(RequestInfo info) {
                    super.after(info);
                }

                @Override
                public void timeout(RequestInfo info) {
                    super.timeout(info);
                    ToastUtil.showToast(currentActivity, R.string.err_ack_timeout);
                }

                @Override
                public void error(RequestInfo info, ResponseInfo response) {
                    super.error(info, response);
                    ToastUtil.showMessage(currentActivity, getString(R.string.text_send_hongwai_code_failed) + response.getMessage());
                }


            });
        } else {
            DeviceManager.sendIrOriginData(switchModel, 0, ByteUtils.toIntArray(acState
                    .getCompressCode()), null, new ResponseCallback() {


                @Override
                public void success(RequestInfo info, ResponseInfo response) {

                }

                @Override
                public void timeout(RequestInfo info) {
                    ToastUtil.showToast(currentActivity, R.string.err_ack_timeout);
                }

                @Override
                public void error(RequestInfo info, ResponseInfo response) {
                    ToastUtil.showToast(currentActivity, R.string.text_send_hongwai_code_failed);
                }


            });
        }
    }

    /**
     * Writes each non-compressed state's key and code, then writes an empty code for every deleted
     * state. Because deletions are written last, they win on a shared key: stateList with key A =
     * x and deletedStates with A gives {A: ""}. Compressed states in stateList add no entry of
     * their own.
     */
    private Map buildCodeMap() {
        Map map = new HashMap();
        for (int i = 0; i < stateList.size(); i++) {
            if (!((ACState) stateList.get(i)).isCompressed()) {
                map.put(((ACState) stateList.get(i)).getKey(), ((ACState) stateList.get(i)).getCompressCode());

            }
        }
        for (int i = 0; i < deletedStates.size(); i++) {
            map.put(((ACState) deletedStates.get(i)).getKey(), "");
        }
        return map;
    }

    /**
     * Intent extras are read and loadCodeSet fills stateList before the adapter is created around
     * that same list. A missing device model becomes a new one and marks the page as adding a
     * device. Appliance type 7 is set on the model here and on the code set in saveCodeSet.
     */
    private void setupPage() {
        irCodeSet = (OgeInfraredCodeSet) getIntent().getSerializableExtra("OgeInfraredCodeSet");
        irDeviceModel = (OgeIRDeviceModel) getIntent().getSerializableExtra("OgeIRDeviceModel");
        switchModel = (OgeSwitchModel) device;
        loadCodeSet();

        if (irDeviceModel == null) {
            irDeviceModel = new OgeIRDeviceModel();
            isNewDevice = true;
        }
        irDeviceModel.setDeviceID(device.getDeviceID());
        irDeviceModel.setApplianceType(7);
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map deviceCodeMap = buildCodeMap();
                irDeviceModel.setDeviceID(device.getDeviceID());
                // The dialog is seeded with the model's current brand and model names, so editing
                // an existing device starts from its saved values.
                final InputDialog dialog = new InputDialog(currentActivity,
                        irDeviceModel.getBrandName(), irDeviceModel.getApplianceModel());
                dialog.setListener(new InputDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String brandName, String mode) {
                        // The check reads the dialog's primary input field directly; when it is
                        // empty the dialog stays open with a toast and nothing is saved.
                        if (TextUtils.isEmpty(dialog.primaryInput.getText().toString())) {
                            Toast.makeText(ACLearnActivity.this, R.string.hint_input_manufacturers, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        dialog.dismissDialog();
                        closeInputMethod(dialog.primaryInput);
                        saveCodeSet(brandName, mode);
                    }
                });
            }
        });
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                confirmExit();
            }
        });
        currentState.setMode(1);

        // The adapter holds the stateList reference itself, so list changes show up once
        // updateEmptyView calls notifyDataSetChanged.
        adapter = new CommonAdapter(currentActivity, R.layout.ac_key_learn_item, stateList) {
            @Override
            protected void convert(ViewHolder viewHolder, Object model, int position) {
                bindState(viewHolder, (ACState) model, position);
            }


            protected void bindState(ViewHolder viewHolder, final ACState state, final int position) {
                // An index of 0 means that field is unset, so its tag is hidden; when both are 0
                // the whole tag container is hidden below.
                viewHolder.setVisible(R.id.have_temperature, !(state.getTemperatureIndex() == 0));
                viewHolder.setVisible(R.id.have_wind_speed, !(state.getWindSpeedIndex() == 0));
                // The power-off and power-on tags use exactly opposite conditions, so each row
                // shows exactly one of them.
                viewHolder.setVisible(R.id.power_off_tag, state.isOffState() || (state.getPowerState() == 0));
                viewHolder.setVisible(R.id.power_on_tag, !state.isOffState() && (state.getPowerState() != 0));
                viewHolder.setVisible(R.id.sequence_tag, state.getSequence() != 0);
                viewHolder.setText(R.id.serial_tag, (position + 1) + "");

                if (state.getTemperatureIndex() == 0 && state.getWindSpeedIndex() == 0) {
                    viewHolder.setVisible(R.id.tag_container, false);
                } else {
                    viewHolder.setVisible(R.id.tag_container, true);
                }
                // Off rows get only the power text. Other rows get direction, direction setting,
                // temperature and fan-speed text through the index-to-label helpers, which fall
                // back to a default label for out-of-range values.
                if (state.isOffState() || (state.getPowerState() == 0)) {
                    viewHolder.setText(R.id.power_off_tag, getString(R.string.text_power) + ":"
                            + (state.getPowerState() == 0 ? getString(R.string.text_off) : getString(R.string.text_on)));
                } else {
                    viewHolder.setText(R.id.level_tag, getString(R.string.wind_direction) + ":"
                            + (getLevelText(state.getLevelIndex())));
                    viewHolder.setText(R.id.sequence_tag, getString(R.string.wind_direction_setting) + "\uff1a" + state.getSequence());
                    viewHolder.setText(R.id.have_temperature, getString(R.string.temperature) + ":"
                            + getTemperatureText(state.getTemperatureIndex()));
                    viewHolder.setText(R.id.have_wind_speed, getString(R.string.fan_speed) + ":"
                            + getWindSpeedText(state.getWindSpeedIndex()));
                }
                // Tapping the key icon replays that row's code on the device; exceptions are
                // printed so one bad row cannot crash the list.
                viewHolder.setOnClickListener(R.id.ac_key_icon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            sendState(state);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

            }

            // A long press opens a one-item sheet, where button 0 is delete. Compressed states get
            // an empty code and are kept in deletedStates, so saving writes an empty entry for
            // their key. Other states simply leave the list. Returning false does not consume the
            // long click.
            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, final int position) {
                final StyledActionSheet actionSheet = new StyledActionSheet(currentActivity,
                        new int[]{R.string.delete_code});
                actionSheet.setListener(new StyledActionSheet.ItemClickListener() {
                    @Override
                    public void onItemClick(int buttonId) {
                        if (buttonId == 0) {
                            try {
                                ACState state = (ACState) stateList.get(position);
                                if (state.isCompressed()) {
                                    state.setCompressCode("");
                                    deletedStates.add(state);
                                }
                                stateList.remove(state);
                                updateEmptyView();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            actionSheet.dismiss();
                        }
                    }
                });
                actionSheet.show();

                return false;
            }
        });
        setupOptions();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        updateEmptyView();
    }

    /**
     * The adapter is only notified when rows remain; an empty list hides the RecyclerView instead
     * and shows the empty layout.
     */
    private void updateEmptyView() {
        if (stateList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }

    }

    private void setupOptions() {

    }

    /**
     * With no incoming code set, a fresh one is created (combination code 1, set type 2, not
     * reversed) and the list starts empty. Otherwise the stored compressed string is parsed into
     * codeMap. Key code type 1 builds states with ofCompressCode and type 3 with ofOriginalCode;
     * any other type leaves the list empty. Each state is marked learned and given its map key so
     * that buildCodeMap can key it again.
     */
    private void loadCodeSet() {
        if (irCodeSet == null) {
            irCodeSet = new OgeInfraredCodeSet();
            irCodeSet.setIsCombinationCode(1);
            irCodeSet.setCodeSetType(2);
            irCodeSet.setIsReverseCode(0);
            return;
        }
        codeMap = OgeInfraredCodeSet.parseCompressCode(irCodeSet.getCompressCodeSet());
        if (irCodeSet.getKeyCodeType() == 1) {
            for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) codeMap.entrySet()) {
                ACState state = new ACState();
                state = ACState.ofCompressCode(entry.getKey(), entry.getValue());
                state.setLearned(true);
                state.setKey(entry.getKey());
                stateList.add(state);
            }
        } else if (irCodeSet.getKeyCodeType() == 3) {
            for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) codeMap.entrySet()) {
                ACState state = new ACState();
                state = ACState.ofOriginalCode(entry.getKey(), entry.getValue());
                state.setLearned(true);
                state.setKey(entry.getKey());
                stateList.add(state);
            }
        }
    }


    /**
     * The merged map is stored as JSON in the code set's original codes, and the key count is
     * taken from stateList rather than from the map. A new device is saved, posts the add-device
     * event and closes. An existing device sends the code set, then the device model, and only
     * after both succeed returns the updated model as the result.
     */
    private void saveCodeSet(final String brandName, final String applianceModel) {
        Map map = buildCodeMap();
        irCodeSet.setOriginalCodeSet(gson.toJson(map));
        irCodeSet.setApplianceType(7);
        irDeviceModel.setBrandName(brandName);
        irDeviceModel.setApplianceModel(applianceModel);
        irDeviceModel.setApplianceName(brandName);
        irDeviceModel.setApplianceType(7);
        irCodeSet.setCodeSetKeyCount(stateList.size());
        ResponseCallback saveCallback = new ResponseCallback() {
            @Override
            public void success(RequestInfo info, ResponseInfo response) {
                super.success(info, response);
                if (!isNewDevice) {
                    DeviceManager.sendIrDevice(irDeviceModel, new ResponseCallback() {
                        @Override
                        public void success(RequestInfo info, ResponseInfo response2) {
                            super.success(info, response2);
                            Intent data = getIntent();
                            data.putExtra("OgeIRDeviceModel", irDeviceModel);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    });
                    return;
                }
                EventBus.getDefault().post(0, "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS");
                finish();

            }

            @Override
            public void timeout(RequestInfo info) {
                super.timeout(info);
                ToastUtil.showErrorToast(currentActivity, R.string.ot_timeout);
            }

            @Override
            public void error(RequestInfo info, ResponseInfo response) {
                super.error(info, response);
                ToastUtil.showErrorToast(currentActivity, R.string.ot_fail_to_add_device);
            }

            // The progress dialog is shown before the request and dismissed after it; both calls
            // are guarded so a window that is already gone cannot throw out of the callback.
            @Override
            public void before(RequestInfo info) {
                super.before(info);
                try {
                    showProgressDialogRes(R.string.ot_adding);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void after(RequestInfo info) {
                super.after(info);
                try {
                    dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        if (isNewDevice) {
            DeviceManager.saveIrCodeSet(irDeviceModel, irCodeSet, saveCallback);
        } else {
            DeviceManager.sendIrCodeSet(irDeviceModel, irCodeSet, saveCallback);
        }
    }

    private void findViews() {
        emptyLayout = (LinearLayout) findViewById(R.id.layout_empty);
        navigationBar = (NavigationBar) findViewById(R.id.navbar);
        actionButton = (Button) findViewById(R.id.main_button);
        recyclerView = (RecyclerView) findViewById(R.id.code_list);
    }


    /**
     * The system back key goes through the same unsaved-changes check as the navigation bar's back
     * button.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }


    /**
     * The layout must be set before findViews, and the views found before listeners are bound and
     * setupPage configures them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentWithStatusBar(R.layout.activity_ac_ir_list);
        findViews();
        bindListeners();
        setupPage();
    }


    /**
     * Values outside 0 to 3 fall back to index 1; for example, 7 becomes 1 and shows the second
     * temperature label.
     */
    private String getTemperatureText(int index) {
        if (index < 0 || index > 3) {
            index = 1;
        }
        int labelId = temperatureLabelIds[index];
        return getString(labelId);
    }

    /**
     * Valid values are 1 to 5 and map to entries 0 to 4. A value of 0 or 6 falls back to 1 and
     * shows the first label.
     */
    private String getLevelText(int index) {
        if (index < 1 || index > 5) {
            index = 1;
        }
        int labelId = levelLabelIds[index - 1];
        return getString(labelId);
    }

    /**
     * Same range and fallback as getTemperatureText: 0 to 3 index directly, and anything else uses
     * the second wind-speed label.
     */
    private String getWindSpeedText(int index) {
        if (index < 0 || index > 3) {
            index = 1;
        }
        int labelId = windSpeedLabelIds[index];
        return getString(labelId);
    }

    /**
     * Starts IR receiving on the device, passing 40 as the second argument. The action button is
     * disabled while the request runs. On success an IRLearnDialog is shown for this activity and
     * the button is relabelled to restart learning; failures toast.
     */
    private void queryDeviceState() {
        DeviceManager.startIrReceive((OgeSwitchModel) device, 40, new ResponseCallback() {
            @Override
            public void success(RequestInfo info, ResponseInfo response) {
                super.success(info, response);
                IRLearnDialog dialog = new IRLearnDialog(currentActivity, ACLearnActivity.this, (OgeSwitchModel) device);
                dialog.show();
                actionButton.setText(R.string.text_restart_learn);
            }

            @Override
            public void before(RequestInfo info) {
                super.before(info);
                actionButton.setEnabled(false);
            }

            @Override
            public void after(RequestInfo info) {
                super.after(info);
                actionButton.setEnabled(true);
            }

            @Override
            public void timeout(RequestInfo info) {
                super.timeout(info);
                Toast.makeText(currentActivity, R.string.ot_timeout, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(RequestInfo info, ResponseInfo response) {
                super.error(info, response);
                ToastUtil.showErrorToast(currentActivity, R.string.text_send_hongwai_code_failed);
            }
        });

    }

    /**
     * The action button starts learning through onActionClick.
     */
    private void bindListeners() {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick();
            }
        });
    }

    /**
     * Public entry for starting a learn cycle; it does the same as tapping the action button.
     */
    public void onActionClick() {
        queryDeviceState();
    }
}
