/*
 * Lets the user rename each branch of a device. setupContent builds the load and save callbacks
 * and the list adapter, then asks DeviceManager.queryBranchNames for the current names. The load
 * callback replaces the shared items list, and each row's EditText writes trimmed edits back into
 * items by row position. Row labels depend on the concrete device model class. The save button
 * runs validateAndSave, which sends the whole list through DeviceManager.saveBranchNames; on
 * success the screen shows a toast, hides the keyboard and closes.
 */
package com.dalvevio.superapp.controlModule.switchSingle;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import app.timing.TimingListAdapter;
import app.timing.TimingViewHolder;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFenmeVanModel;
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadModel;
import com.dalvevio.data.model.OgeHybridSw08Model;
import com.dalvevio.data.model.OgeHybridTouchDimmingTwoModel;
import com.dalvevio.data.model.OgeLightHybridModel;
import com.dalvevio.data.model.OgeSwitchReviseModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class PlugReviseNameActivity extends BaseControlActivity {

    NavigationBar navigationBar;
    ListView listView;

    /**
     * Read by the row text watchers and by validateAndSave. The load callback replaces this
     * reference, so code must read the field each time rather than keep an old list.
     */
    private List<OgeSwitchReviseModel> items = new ArrayList<>();
    private TimingListAdapter adapter;
    /**
     * Taken from the base class device in onCreate. The instanceof checks in convert use it to
     * pick row labels.
     */
    OgeCommonDeviceModel currentDevice;

    /**
     * Both callbacks show a loading message before each request and dismiss it afterwards, and
     * both report errors and timeouts with toasts.
     */
    ResponseCallback loadCallback, saveCallback;

    /**
     * finish() does not stop this method. With no device the setup still runs, and any exception
     * it throws is caught and printed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBar(R.layout.activity_revise_name);
        bindViews();
        try {
            if (device == null) finish();
            currentDevice = device;
            setupContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        listView = (ListView) findViewById(R.id.listView);
    }

    private void setupContent() {
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveClicked(view);
            }
        });
        // Only response code 0 counts as a successful load. The data is taken as the list of
        // branch models, which replaces items before the adapter is refreshed and given the new
        // list.
        loadCallback = new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                if (response.getCode() == 0) {
                    items = (List<OgeSwitchReviseModel>) response.getData();
                    adapter.refresh();
                    adapter.setData(items);
                }
            }

            @Override
            public void after(RequestInfo request) {
                dismissProgressDialogOnUi();
            }

            @Override
            public void before(RequestInfo request) {
                showLoadingMessage();
            }

            @Override
            public void error(RequestInfo request, ResponseInfo response) {
                showToastRes(R.string.load_data_error_msg);
            }

            @Override
            public void timeout(RequestInfo request) {
                showToastRes(R.string.overtime);
            }
        };


        saveCallback = new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {

                showToastRes(R.string.revise_name_success);
                try {
                    hideKeyboard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PlugReviseNameActivity.this.finish();
            }

            @Override
            public void after(RequestInfo request) {
                dismissProgressDialogOnUi();
            }

            @Override
            public void before(RequestInfo request) {
                showLoadingMessage();
            }

            @Override
            public void error(RequestInfo request, ResponseInfo response) {
                showToastRes(R.string.load_data_error_msg);
            }

            @Override
            public void timeout(RequestInfo request) {
                showToastRes(R.string.overtime);
            }
        };
        adapter = new TimingListAdapter<OgeSwitchReviseModel>(this, R.layout.item_list_timing, items) {

            @Override
            protected void convert(TimingViewHolder holder, OgeSwitchReviseModel item) {
                // For OgeFenmeVanModel, row 1 reads as light 2 and the other rows use load numbers
                // from 1. OgeHybridSw08Model labels row 0 as the main switch and rows 1 and 2 as
                // "Dimmer 1" and "Dimmer 2", leaving later rows unlabelled. The other listed
                // models number rows from 1, and any other device falls back to load numbers.
                if (currentDevice instanceof OgeFenmeVanModel) {
                    if (holder.getPosition() == 0) {
                        holder.setText(R.id.tv_item_name, getString(R.string.load_no, holder.getPosition() + 1));
                    } else if (holder.getPosition() == 1) {
                        holder.setText(R.id.tv_item_name, getString(R.string.light) + " " + (holder.getPosition() + 1));
                    } else {
                        holder.setText(R.id.tv_item_name, getString(R.string.load_no, holder.getPosition() + 1));
                    }
                } else if (currentDevice instanceof OgeLightHybridModel) {
                    holder.setText(R.id.tv_item_name, "Dimmer " + (holder.getPosition() + 1));
                } else if(currentDevice instanceof OgeHybridSw08Model){
                    if (holder.getPosition() == 0) {
                        holder.setText(R.id.tv_item_name, getString(R.string.main_switch));
                    } else if (holder.getPosition() == 1 || holder.getPosition() == 2) {
                        holder.setText(R.id.tv_item_name, "Dimmer " +(holder.getPosition() ));
                    }
                }else if(currentDevice instanceof OgeHybridTouchDimmingTwoModel){
                    holder.setText(R.id.tv_item_name, "Dimmer " + (holder.getPosition() + 1));
                } else if(currentDevice instanceof OgeHybridCurtainTwoRoadModel) {
                    holder.setText(R.id.tv_item_name, "Curtain " + (holder.getPosition() + 1));
                } else {
                    holder.setText(R.id.tv_item_name, getString(R.string.load_no, holder.getPosition() + 1));
                }
                // The field text comes from items at this row's position. The watcher below stores
                // edits, trimmed, back into the same element; if that lookup fails, the error is
                // printed and the edit is dropped.
                holder.setText(R.id.et_item_value, items.get(holder.getPosition()).getApplianceName());
                EditText editText = (EditText) holder.getView(R.id.et_item_value);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            items.get(holder.getPosition()).setApplianceName(s.toString().trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }


        };
        listView.setAdapter(adapter);
        // Sent only after the adapter is attached, so the load callback always has an adapter to
        // refresh.
        DeviceManager.queryBranchNames(currentDevice.getDeviceID(), loadCallback);
    }

    /**
     * Closes the input method first so the keyboard is gone before any toast or save.
     */
    private void onSaveClicked(View view) {
        closeInputMethod(view);
        validateAndSave();
    }

    /**
     * Online state 2 blocks saving with an offline toast. For each pair (i, j), the loop checks in
     * turn that name i is not empty, that name j is at most 32 bytes in
     * AppConstant.DEFAULT_CODE_TYPE, and that names i and j differ when i differs from j; it stops
     * at the first failure. Example: ["Lamp", "Lamp"] passes at (0,0) and fails at (0,1) with the
     * duplicate toast. An empty list skips the loops and is saved. An exception during the checks
     * returns without saving.
     */
    private void validateAndSave() {
        if (currentDevice.getOnLineState() == 2) {
            showToastRes(R.string.current_offline);
            return;
        }
        try {
            for (int i = 0; i < items.size(); i++) {
                for (int j = 0; j < items.size(); j++) {
                    if (TextUtils.isEmpty(items.get(i).getApplianceName())) {
                        showToastRes(R.string.name_cannot_empty);
                        return;
                    } else if (items.get(j).getApplianceName().getBytes(AppConstant.DEFAULT_CODE_TYPE).length > 32) {
                        showToastRes(R.string.name_max_lenth);
                        return;
                    } else if (i != j && items.get(i).getApplianceName().equals(items.get(j).getApplianceName())) {
                        showToastRes(R.string.name_cannot_same);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        DeviceManager.saveBranchNames(currentDevice.getDeviceID(), items, saveCallback);
    }
}
