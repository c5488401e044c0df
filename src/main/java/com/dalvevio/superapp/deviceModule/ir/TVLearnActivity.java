/*
 * Lets the user learn infrared keys for a TV remote (or an air-conditioner remote when the
 * appliance type is 1), list them, test-send each one, delete them and save the set to the device.
 * onCreate binds the views and the learn-button listener, then initData reads the intent extras,
 * turns any existing compressed code set into list rows and wires the title bar, adapter and
 * long-press delete. The learn button starts IR receiving and opens the learning dialog; learned
 * keys come back through onActivityResult and are merged into the same list. Saving runs
 * getInputDataCodeMap over the list and the deleted-row list, then calls submitRemoteCode, which
 * saves or sends depending on newDevice.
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

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.deviceModule.ir.bean.TVModel;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util3.ToastUtil;

import app.util.ByteUtils;
import app.ui.dialog.InfoDialog;
import app.ui.dialog.StyledActionSheet;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import org.simple.eventbus.EventBus;

public class TVLearnActivity extends BaseControlActivity {
    LinearLayout emptyListLl;
    NavigationBar title;
    Button learnButton;
    RecyclerView learnRv;

    private CommonAdapter adapter;
    /**
     * Rows backing the adapter: rows marked compress come from the existing code set passed in,
     * the others were learned on this screen.
     */
    private List<TVModel.TVBean> list = new ArrayList<>();
    private Map<String, String> codeMap = new HashMap<>();    //已有红外码集解析出的压缩码 key:按键  value:码
    private OgeIRDeviceModel deviceModel;
    private OgeSwitchModel ogeSwitchModel;
    /**
     * Read from the "applicanceType" extra with 2 as the default; 2 picks the TV title, any other
     * value picks the air-conditioner title.
     */
    private int applicanceType;
    private OgeInfraredCodeSet infraredCodeSet;
    /**
     * Compressed rows the user deleted, kept with an empty value so the saved map records them as
     * removed keys; learned rows that are deleted are simply dropped and never land here.
     */
    private List<TVModel.TVBean> tvBeans = new ArrayList<>();

    /**
     * Leaves at once when there are no learned or deleted keys. Otherwise a confirm dialog is
     * shown here and the activity finishes from its title click.
     */
    private void showExitConfirm() {
        Map<String, String> data = getInputDataCodeMap();
        if (data.size() == 0) {
            this.finish();
        } else {

            InfoDialog dialog = new InfoDialog(currentActivity);
            dialog.setContentText(getString(R.string.key_ir_input_exit_confirm_prompt));
            dialog.setTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TVLearnActivity.this.finish();
                }
            });
        }

    }

    /**
     * Must run after bindViews, because it sets texts and listeners on title and learnRv, and it
     * fills list before the adapter is built on it.
     */
    private void initData() {
        //传过来的红外码列表
        infraredCodeSet = (OgeInfraredCodeSet) getIntent().getSerializableExtra("OgeInfraredCodeSet");
        //红外设备
        deviceModel = (OgeIRDeviceModel) getIntent().getSerializableExtra("OgeIRDeviceModel");
        //设备类型
        applicanceType = getIntent().getIntExtra("applicanceType", 2);

        // The device from the base control activity, cast once here so sendTvBeanCode can pass it
        // to the send calls.
        ogeSwitchModel = (OgeSwitchModel) device;

        if (applicanceType == 1) {
            title.setText(R.string.key_ir_universe_air_conditioner);
        }
        // With no code set passed in, a fresh one is made with combination-code and code-set-type
        // flags set, and the list starts empty.
        if (infraredCodeSet == null) {
            infraredCodeSet = new OgeInfraredCodeSet();
            infraredCodeSet.setIsCombinationCode(1);
            infraredCodeSet.setCodeSetType(2);
            infraredCodeSet.setIsReverseCode(0);
        } else {
            //转换为map 送去解析
            codeMap = OgeInfraredCodeSet.parseCompressCode(infraredCodeSet.getCompressCodeSet());
            for (Map.Entry<String, String> code : codeMap.entrySet()) {
                TVModel.TVBean bean = new TVModel.TVBean();
                bean.setKey(code.getKey());
                bean.setValue(code.getValue());
                bean.setName(TVModel.getNameOfTheKey(this, code.getKey()));
                bean.setCompress(true);
                list.add(bean);
            }
        }
        // No device model in the intent means this screen is creating the appliance; newDevice
        // then decides between saveIrCodeSet and sendIrCodeSet when saving.
        if (deviceModel == null) {
            deviceModel = new OgeIRDeviceModel();
            newDevice = true;
        }
        deviceModel.setDeviceID(device.getDeviceID());
        deviceModel.setApplianceType(2);
        // The right icon of the title bar is the save action; it refuses to open the brand/model
        // dialog until at least one key was learned or deleted.
        title.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> data = getInputDataCodeMap();
                if (data.isEmpty()) {
                    ToastUtil.showText(currentActivity, getString(R.string.key_ir_code_one_at_least));
                    return;
                }
                deviceModel.setDeviceID(device.getDeviceID());
                final InputDialog inputDialog = new InputDialog(currentActivity, deviceModel.getBrandName(), deviceModel.getApplianceModel());
                inputDialog.setListener(new InputDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String brand, String model) {
                        // Validation reads the primary input field of the dialog directly; only a
                        // non-empty brand lets the keyboard close and the submit go ahead.
                        if (TextUtils.isEmpty(inputDialog.primaryInput.getText().toString())) {
                            Toast.makeText(TVLearnActivity.this, R.string.actionbar_device_select_brand, Toast.LENGTH_SHORT).show();
                        } else {
                            inputDialog.dismissDialog();
                            TVLearnActivity.this.closeInputMethod(inputDialog.primaryInput);
                            submitRemoteCode(brand, model);
                        }
                    }
                });

            }
        });

        title.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                showExitConfirm();
            }
        });

        // Sets the title from the appliance type again, overriding the text set above.
        title.setText(applicanceType == 2 ? R.string.key_ir_universe_tv : R.string.key_ir_universe_air_conditioner);
        adapter = new CommonAdapter<TVModel.TVBean>(currentActivity, R.layout.item_tv_learning, list) {
            @Override
            protected void convert(final ViewHolder holder, final TVModel.TVBean o, final int position) {
                holder.setText(R.id.key_tv, o.getName());
                // The number shown is the row's one-based position in the list, so it shifts when
                // rows are deleted or relearned.
                holder.setText(R.id.order_in_all_codes_text, "" + (position + 1));
                holder.setOnClickListener(R.id.send_code, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Any exception while sending is only printed, so a bad code value
                            // does not close the screen.
                            sendTvBeanCode(o);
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

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // A long press offers a one-item sheet whose only entry, index 0, deletes the
                // pressed row.
                final StyledActionSheet styledSheet = new StyledActionSheet(currentActivity, new int[]{R.string.common_delete});
                styledSheet.setListener(new StyledActionSheet.ItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        if (index == 0) {
                            try {
                                // Uses the position captured when the long press happened, so the
                                // row is read from list at that index when the sheet item is
                                // tapped.
                                TVModel.TVBean bean = list.get(position);
                                // A compressed row gets its value cleared and is kept in tvBeans
                                // so its removal is saved; a learned row is only removed from
                                // list.
                                if (bean.isCompress()) {
                                    bean.setValue("");
                                    tvBeans.add(bean);
                                }
                                list.remove(bean);
                                updateListVisibility();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            styledSheet.dismiss();
                        }
                    }
                });
                styledSheet.show();
                return false;
            }
        });
        setupAdapter();
        learnRv.setLayoutManager(new LinearLayoutManager(this));
        learnRv.setAdapter(adapter);
        updateListVisibility();
    }

    private void setupAdapter() {


    }

    /**
     * Shows the empty-state layout in place of the list when there are no rows; the adapter is
     * only notified when the list is not empty.
     */
    private void updateListVisibility() {

        if (list.isEmpty()) {
            learnRv.setVisibility(View.GONE);
            emptyListLl.setVisibility(View.VISIBLE);
        } else {
            learnRv.setVisibility(View.VISIBLE);
            emptyListLl.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the map that is saved: learned rows keep their codes, rows still compressed are left
     * out, and every deleted compressed key maps to "". For example, list {power(compressed),
     * vol+(learned)} and tvBeans {mute} give {vol+: code, mute: ""}. The second loop runs last, so
     * a key found in both ends with an empty value.
     */
    private Map<String, String> getInputDataCodeMap() {
        Map<String, String> codeMap = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isCompress()) {
                codeMap.put(list.get(i).getKey(), list.get(i).getValue());
            }
        }

        for (int i = 0; i < tvBeans.size(); i++) {
            codeMap.put(tvBeans.get(i).getKey(), "");
        }
        return codeMap;
    }


    /**
     * Must run before bindListeners and initData, which use these fields.
     */
    private void bindViews() {
        emptyListLl = (LinearLayout) findViewById(R.id.empty_list_ll);
        title = (NavigationBar) findViewById(R.id.title);
        learnButton = (Button) findViewById(R.id.learn_button);
        learnRv = (RecyclerView) findViewById(R.id.learn_rv);
    }

    private void bindListeners() {
        learnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLearnClick();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result is used, and it must carry a "TVBean" extra.
        if (resultCode == RESULT_OK) {
            TVModel.TVBean bean = (TVModel.TVBean) data.getSerializableExtra("TVBean");
            // The contains/remove calls rely on TVBean equality: a relearned key drops its old row
            // and is added at the end, and removing it from tvBeans cancels a pending deletion of
            // that key.
            if (list.contains(bean)) {
                list.remove(bean);
            }
            list.add(bean);
            tvBeans.remove(bean);
            updateListVisibility();
            // Learning starts again at once, so the user can go on to the next key without
            // pressing the learn button.
            startLearning();
        }
    }

    @Override
    public void onBackPressed() {
        // The confirm check decides whether the activity finishes.
        showExitConfirm();
    }


    /**
     * 学习功能键红外数据
     */
    public void onLearnClick() {
        startLearning();
    }

    private void startLearning() {

        // The learn button is disabled in before and enabled again in after, which keeps a second
        // receive request from being started while one is pending.
        DeviceManager.startIrReceive((OgeSwitchModel) device, 40, new ResponseCallback() {
            @Override
            public void after(RequestInfo requestInfo) {
                super.after(requestInfo);
                learnButton.setEnabled(true);
            }

            @Override
            public void before(RequestInfo requestInfo) {
                super.before(requestInfo);
                learnButton.setEnabled(false);
            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                super.error(requestInfo, response);
                ToastUtil.showNoticeRes(currentActivity, R.string.common_send_command_fail_msg);

            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                super.success(requestInfo, response);

                // Only after the device accepts the receive request is the learning dialog shown,
                // with this activity and the appliance type passed so it knows which key set to
                // learn.
                IRLearnDialog learnDialog = new IRLearnDialog(currentActivity, TVLearnActivity.this, (OgeSwitchModel) device);
                learnDialog.getStatusText().setText(R.string.key_air_learning_press_any_key);
                learnDialog.getIcon().setImageResource(R.drawable.mall_pic_native_200);
                learnDialog.setLearnType(applicanceType);
                learnDialog.show();
                learnButton.setText(R.string.actionbar_common_cancel);
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                Toast.makeText(currentActivity, R.string.common_config_time_out, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Set in initData when no device model was passed in; it chooses save versus send here and
     * whether success finishes at once or first sends the device model.
     */
    private boolean newDevice = false;

    /**
     * 提交红外码集合
     */
    private void submitRemoteCode(String brandName, String applianceModel) {
        // The map is serialised into the code set and the brand, model, name and type are written
        // onto the device model before the empty check, so those fields are set even when the
        // method returns early.
        Map<String, String> codeMap = getInputDataCodeMap();
        infraredCodeSet.setOriginalCodeSet(gson.toJson(codeMap));
        deviceModel.setBrandName(brandName);
        deviceModel.setApplianceModel(applianceModel);
        deviceModel.setApplianceName(brandName);
        deviceModel.setApplianceType(applicanceType);
        if (codeMap.isEmpty()) {
            ToastUtil.showGlobalText(getString(R.string.key_ir_code_one_at_least));
            return;
        }
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void after(RequestInfo requestInfo) {
                super.after(requestInfo);
                try {
                    TVLearnActivity.this.dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void before(RequestInfo requestInfo) {
                super.before(requestInfo);
                try {
                    TVLearnActivity.this.showProgressDialogRes(R.string.device_saving);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                super.error(requestInfo, response);
                ToastUtil.showNoticeRes(currentActivity, R.string.device_save_fail);
            }

            @Override
            public void success(final RequestInfo requestInfo, final ResponseInfo response) {
                super.success(requestInfo, response);
                // For a new device, a page event is posted and the screen closes; for an existing
                // one, the device model is sent as well and only its success returns the updated
                // model to the caller with RESULT_OK.
                if (newDevice) {
                    EventBus.getDefault().post(0, "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS");
                    finish();
                    return;
                }
                DeviceManager.sendIrDevice(deviceModel, new ResponseCallback() {
                    @Override
                    public void success(RequestInfo requestInfo2, ResponseInfo response2) {
                        super.success(requestInfo2, response2);

                        Intent intent = getIntent();
                        intent.putExtra("OgeIRDeviceModel", deviceModel);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                ToastUtil.showNoticeRes(currentActivity, R.string.common_config_time_out);
            }
        };

        // A new appliance is saved with its code set; an existing one has its code set sent, with
        // the same callback handling both.
        if (newDevice) {
            DeviceManager.saveIrCodeSet(deviceModel, infraredCodeSet, responseCallback);
        } else {
            DeviceManager.sendIrCodeSet(deviceModel, infraredCodeSet, responseCallback);
        }
    }

    private void sendTvBeanCode(TVModel.TVBean tvBean) {
        // Compressed rows are sent as a one-key compressed code set with compress type 1; learned
        // rows hold raw data, which ByteUtils turns into an int array and sendIrOriginData sends.
        if (tvBean.isCompress()) {
            OgeInfraredCodeSet codeSet = new OgeInfraredCodeSet();
            codeSet.setCompressType(1);
            codeSet.setIsReverseCode(0);
            codeSet.setCompressCodeSet(tvBean.getValue());
            DeviceManager.sendIrCode(ogeSwitchModel, codeSet, new ResponseCallback() {
                @Override
                public void after(RequestInfo requestInfo) {
                    super.after(requestInfo);
                }

                @Override
                public void before(RequestInfo requestInfo) {
                    super.before(requestInfo);
                }

                @Override
                public void error(RequestInfo requestInfo, ResponseInfo response) {
                    super.error(requestInfo, response);
                    // The failure toast appends the response message to the standard send-failure
                    // text.
                    ToastUtil.showText(currentActivity, getString(R.string.common_send_command_fail_msg) + response.getMessage());
                }

                @Override
                public void success(RequestInfo requestInfo, ResponseInfo response) {
                    super.success(requestInfo, response);
                }

                @Override
                public void timeout(RequestInfo requestInfo) {
                    super.timeout(requestInfo);
                    ToastUtil.showTextRes(currentActivity, R.string.common_send_time_out_before_msg);
                }
            });
        } else {
            DeviceManager.sendIrOriginData(ogeSwitchModel, 0, ByteUtils.toIntArray(tvBean.getValue()), null, new ResponseCallback() {
                @Override
                public void error(RequestInfo requestInfo, ResponseInfo response) {
                    ToastUtil.showTextRes(currentActivity, R.string.common_send_command_fail_msg);
                }

                @Override
                public void success(RequestInfo requestInfo, ResponseInfo response) {
                }

                @Override
                public void timeout(RequestInfo requestInfo) {
                    ToastUtil.showTextRes(currentActivity, R.string.common_send_time_out_before_msg);
                }
            });
        }

    }


    /**
     * The layout is set with the status bar first, then views are bound, listeners attached and
     * data loaded, in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentWithStatusBar(R.layout.activity_tvlearn);
        this.bindViews();
        this.bindListeners();
        this.initData();
    }
}
