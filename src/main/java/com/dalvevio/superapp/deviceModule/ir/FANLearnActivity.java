/*
 * Lets the user record infrared codes for a fan appliance, replay them, delete them, and save them
 * with a brand and model to the device's code set. Compressed codes already in the passed-in code
 * set and newly learned raw codes share learnedBeans, which backs the RecyclerView; removed
 * compressed codes are kept in deletedBeans. buildCodeMap merges new raw codes and deletions into
 * one map, and both the exit prompt and the save path check whether it is empty. saveDevice
 * uploads that map as JSON. queryLearnState starts learning, and each learned code is read back in
 * onActivityResult, which then restarts receiving.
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
import com.dalvevio.superapp.deviceModule.ir.bean.FANModel;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import app.ui.dialog.InfoDialog;
import app.ui.dialog.StyledActionSheet;
import app.util.ByteUtils;
import app.util3.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class FANLearnActivity extends BaseControlActivity {

    private OgeSwitchModel switchModel;
    private OgeIRDeviceModel irDevice;

    /**
     * True only when the intent carried no device model. It decides whether saveDevice creates the
     * code set with saveIrCodeSet or updates it with sendIrCodeSet and then sendIrDevice, and how
     * a successful save finishes.
     */
    private boolean isNewDevice = false;
    private CommonAdapter adapter;
    /**
     * FanBean rows shown by the adapter, which is built on this same list object. It must be
     * changed in place and followed by refreshList, because assigning a new list would leave the
     * adapter on the old one.
     */
    private List learnedBeans = new ArrayList<>();
    /**
     * Key-to-code map parsed from the incoming code set's compressed codes; it is read only while
     * initData seeds learnedBeans.
     */
    private Map compressCodes = new HashMap<>();
    /**
     * Compressed rows the user removed; buildCodeMap turns each one into its key with an empty
     * value.
     */
    private List deletedBeans = new ArrayList<>();
    /**
     * Code set that receives the JSON of buildCodeMap as its original code set on save; taken from
     * the intent, or newly built in initData.
     */
    private OgeInfraredCodeSet codeSet;
    LinearLayout emptyView;
    NavigationBar navigationBar;
    Button learnButton;
    RecyclerView recyclerView;

    /**
     * Leaves at once when buildCodeMap holds no new or deleted codes. Otherwise it builds an
     * InfoDialog whose title click finishes the activity. Both the navigation back button and the
     * system back key come here.
     */
    private void confirmExit() {

        if (buildCodeMap().size() == 0) {
            finish();
        } else {
            InfoDialog infoDialog = new InfoDialog(currentActivity);
            infoDialog.setContentText(getString(R.string.ir_set_light_exit));
            infoDialog.setTitleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }


    }

    /**
     * Replays one row on the device, and the bean's compress flag picks the request: sendIrCode
     * for stored compressed codes, sendIrOriginData for raw learned ones.
     */
    private void sendFanCode(FANModel.FanBean beans) {

        if (beans.isCompress()) {
            // This local set hides the field, so replaying a row never changes the set that gets
            // saved. Compress type 1 and reverse flag 0 wrap the stored string for sending.
            OgeInfraredCodeSet codeSet = new OgeInfraredCodeSet();
            codeSet.setCompressType(1);
            codeSet.setIsReverseCode(0);
            codeSet.setCompressCodeSet(beans.getValue());
            new StringBuilder().append("发送的红外数据=").append(beans.getValue());
            DeviceManager.sendIrCode(switchModel, codeSet, new dalvevio.request.ResponseCallback() {
                @Override
                public void error(dalvevio.request.RequestInfo info, dalvevio.request.ResponseInfo resp) {
                    super.error(info, resp);
                    ToastUtil.showToast(currentActivity, getString(R.string.dev_send_ir_fail) + resp.getMessage());
                }

                @Override
                public void timeout(dalvevio.request.RequestInfo info) {
                    super.timeout(info);
                    ToastUtil.showToastRes(currentActivity, R.string.dialog_request_time_out);
                }

                @Override
                public void after(dalvevio.request.RequestInfo info) {
                    super.after(info);

                }

                @Override
                public void before(dalvevio.request.RequestInfo info) {
                    super.before(info);

                }

                @Override
                public void success(dalvevio.request.RequestInfo info, dalvevio.request.ResponseInfo resp) {
                    super.success(info, resp);

                }
            });
        } else {
            // The raw value is a string that ByteUtils.toIntArray turns into an int array; 0 and
            // null are passed as they are. Only failure and timeout show a toast.
            new StringBuilder().append("学习页面发送的红外数据=").append(Arrays.toString(ByteUtils.toIntArray(beans.getValue())));
            DeviceManager.sendIrOriginData(switchModel, 0, ByteUtils.toIntArray(beans.getValue()), null, new dalvevio.request.ResponseCallback() {
                @Override
                public void success(dalvevio.request.RequestInfo info, dalvevio.request.ResponseInfo resp) {

                }

                @Override
                public void error(dalvevio.request.RequestInfo info, dalvevio.request.ResponseInfo resp) {
                    ToastUtil.showToastRes(currentActivity, R.string.dev_send_ir_fail);
                }

                @Override
                public void timeout(dalvevio.request.RequestInfo info) {
                    ToastUtil.showToastRes(currentActivity, R.string.dialog_request_time_out);
                }
            });

        }

    }

    /**
     * Collects only changes. Raw (newly learned) rows go in as key to value, then each deleted key
     * goes in with an empty string. Compressed rows still in the list are left out because they
     * came from the existing code set. Example: rows Power raw "A" and Swing compressed, with
     * Speed deleted, give {"Power":"A","Speed":""}. Deletions are put last, so they win over a raw
     * value under the same key. An empty map means there is nothing to save.
     */
    private Map buildCodeMap() {
        Map codeMap = new HashMap<>();
        for (int i = 0; i < learnedBeans.size(); i++) {

            if (!((FANModel.FanBean) learnedBeans.get(i)).isCompress()) {
                codeMap.put(((FANModel.FanBean) learnedBeans.get(i)).getKey(), ((FANModel.FanBean) learnedBeans.get(i)).getValue());
            }
        }
        for (int j = 0; j < deletedBeans.size(); j++) {
            codeMap.put(((FANModel.FanBean) deletedBeans.get(j)).getKey(), "");

        }
        return codeMap;
    }

    /**
     * Must run after bindViews, because it wires listeners on navigationBar and recyclerView.
     */
    private void initData() {
        codeSet = (OgeInfraredCodeSet) getIntent().getSerializableExtra("OgeInfraredCodeSet");
        irDevice = (OgeIRDeviceModel) getIntent().getSerializableExtra("OgeIRDeviceModel");
        switchModel = (OgeSwitchModel) device;
        // With no incoming set, a new one is flagged as combination code 1, code set type 2, not
        // reversed.
        if (codeSet == null) {
            codeSet = new OgeInfraredCodeSet();
            codeSet.setIsCombinationCode(1);
            codeSet.setCodeSetType(2);
            codeSet.setIsReverseCode(0);
        } else {
            // Each parsed entry becomes a row marked compressed, so sendFanCode replays it with
            // sendIrCode and buildCodeMap skips it unless it is deleted. Row order follows the
            // HashMap iteration order, not the stored order.
            compressCodes = OgeInfraredCodeSet.parseCompressCode(codeSet.getCompressCodeSet());
            Iterator iterator = compressCodes.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry en = (Map.Entry) iterator.next();
                new StringBuilder().append((String) en.getKey()).append("---").append((String) en.getValue());
                FANModel.FanBean beans = new FANModel.FanBean();
                beans.setKey((String) en.getKey());
                beans.setValue((String) en.getValue());
                beans.setCompress(true);
                learnedBeans.add(beans);
            }
        }
        // A missing model marks a new appliance. The device ID and appliance type 6 are then set
        // on new and existing models alike.
        if (irDevice == null) {
            irDevice = new OgeIRDeviceModel();
            isNewDevice = true;
        }
        irDevice.setDeviceID(device.getDeviceID());
        irDevice.setApplianceType(6);
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The right button saves only when there are changes, and first asks for brand and
                // model, prefilled from irDevice.
                if (buildCodeMap().isEmpty()) {
                    ToastUtil.showToast(currentActivity, getString(R.string.text_send_ir_learn_data));
                } else {
                    irDevice.setDeviceID(device.getDeviceID());
                    new StringBuilder().append("学习红外码时设备DID=").append(irDevice.getDeviceID());
                    InputDialog inputDialog = new InputDialog(currentActivity, irDevice.getBrandName(), irDevice.getApplianceModel());
                    inputDialog.setListener(new InputDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String brandName, String model) {
                            // The brand check reads the dialog's primary field directly rather
                            // than brandName. An empty brand only shows a toast and keeps the
                            // dialog open.
                            if (TextUtils.isEmpty(inputDialog.primaryInput.getText().toString())) {
                                Toast.makeText(FANLearnActivity.this, R.string.toast_text_please_input_brand, Toast.LENGTH_SHORT).show();
                            } else {
                                inputDialog.dismissDialog();
                                closeInputMethod(inputDialog.primaryInput);
                                saveDevice(brandName, model);
                            }
                        }
                    });
                }
            }
        });
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                confirmExit();
            }
        });
        navigationBar.setText(R.string.text_study);
        adapter = new CommonAdapter(currentActivity, R.layout.item_fan_dialog, learnedBeans) {
            @Override
            protected void convert(ViewHolder holder, Object o, int position) {
                bindItem(holder, (FANModel.FanBean) o, position);
            }

            // Each row shows its key and a 1-based index. Its send button replays that row's bean,
            // and any exception is only printed.
            protected void bindItem(ViewHolder holder, FANModel.FanBean bean, int position) {

                holder.setText(R.id.name, bean.getKey());
                holder.setText(R.id.tv_index, (position + 1) + "");
                holder.setOnClickListener(R.id.send, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            sendFanCode(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

                StyledActionSheet styledActionSheet = new StyledActionSheet(currentActivity, new int[]{R.string.dialog_menu_delete});
                styledActionSheet.setListener(new StyledActionSheet.ItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        if (which == 0) {
                            try {
                                // The long-pressed position indexes learnedBeans. A compressed row
                                // has its value blanked and is kept in deletedBeans, so the save
                                // sends the removal. A raw row simply disappears, since it was
                                // never saved.
                                FANModel.FanBean beans = (FANModel.FanBean) learnedBeans.get(position);
                                if (beans.isCompress()) {
                                    beans.setValue("");
                                    deletedBeans.add(beans);
                                }
                                learnedBeans.remove(beans);
                                refreshList();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            styledActionSheet.dismiss();
                        }
                    }
                });
                styledActionSheet.show();
                return false;
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

            }
        });
        initHeader();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshList();

    }

    /**
     * Swaps between the list and the empty view. notifyDataSetChanged runs only when rows remain,
     * because an empty list is hidden anyway.
     */
    private void refreshList() {

        if (learnedBeans.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    private void saveDevice(String brandName, String modelName) {
        Map codeMap = buildCodeMap();
        // The JSON is stored on codeSet before the empty check, so codeSet keeps it even when the
        // method returns early.
        codeSet.setOriginalCodeSet(gson.toJson(codeMap));
        new StringBuilder().append("提交的数据=").append(codeSet.getOriginalCodeSet());
        irDevice.setBrandName(brandName);
        irDevice.setApplianceModel(modelName);
        irDevice.setApplianceName(brandName);
        irDevice.setApplianceType(6);
        if (codeMap.isEmpty()) {
            ToastUtil.showToast(getString(R.string.text_send_ir_learn_data));
            return;
        }
        // One callback serves both create and update. before and after wrap the request in a
        // progress dialog, and their exceptions are only printed.
        dalvevio.request.ResponseCallback responseCallback = new dalvevio.request.ResponseCallback() {
            @Override
            public void timeout(dalvevio.request.RequestInfo info) {
                super.timeout(info);
                ToastUtil.showErrorToast(currentActivity, R.string.dev_save_ir_device_timeout);
            }

            @Override
            public void error(dalvevio.request.RequestInfo info, dalvevio.request.ResponseInfo resp) {
                super.error(info, resp);
                ToastUtil.showErrorToast(currentActivity, R.string.dev_save_ir_device_failed);
            }

            @Override
            public void before(dalvevio.request.RequestInfo info) {
                super.before(info);
                try {
                    showProgressDialogRes(R.string.dev_saving_ir_device);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void success(dalvevio.request.RequestInfo info, dalvevio.request.ResponseInfo resp) {
                super.success(info, resp);
                // For an existing device, a successful code set update is followed by sendIrDevice
                // with the new brand, model and name. Only when that succeeds is the model
                // returned with RESULT_OK. A new device instead posts the add-success event tag
                // and finishes.
                if (!isNewDevice) {
                    DeviceManager.sendIrDevice(irDevice, new dalvevio.request.ResponseCallback() {
                        @Override
                        public void success(dalvevio.request.RequestInfo info, dalvevio.request.ResponseInfo resp) {
                            super.success(info, resp);
                            Intent intent = getIntent();
                            intent.putExtra("OgeIRDeviceModel", irDevice);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });

                } else {
                    EventBus.getDefault().post(0, "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS");
                    finish();
                }
            }


            @Override
            public void after(dalvevio.request.RequestInfo info) {
                super.after(info);
                try {
                    dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (isNewDevice) {
            new StringBuilder().append("添加---红外学习").append(codeSet.getOriginalCodeSet());
            DeviceManager.saveIrCodeSet(irDevice, codeSet, responseCallback);
        } else {
            new StringBuilder().append("修改---红外学习").append(codeSet.getOriginalCodeSet());
            DeviceManager.sendIrCodeSet(irDevice, codeSet, responseCallback);
        }
    }

    private void bindViews() {
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        learnButton = (Button) findViewById(R.id.learn_button);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK is accepted, whatever the requestCode, and a FanBean is read under
        // "FanBean". An equal bean already in the list (by FanBean's equals) is removed, so the
        // new one replaces it at the end. Removing it from deletedBeans cancels a pending deletion
        // of the same bean. queryLearnState then starts receiving again for the next key.
        if (resultCode == RESULT_OK) {

            FANModel.FanBean fanBean = (FANModel.FanBean) data.getSerializableExtra("FanBean");
            if (learnedBeans.contains(fanBean)) {
                learnedBeans.remove(fanBean);
                new StringBuilder().append("重复  ").append(learnedBeans.toString());

            }
            new StringBuilder().append("返回的 风扇学习的数据---").append(fanBean.toString());
            learnedBeans.add(fanBean);
            deletedBeans.remove(fanBean);
            refreshList();
            queryLearnState();
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the layout must be set before bindViews finds views, and views must be
        // bound before setListeners and initData use them.
        setContentWithStatusBar(R.layout.activity_fan_learn);
        bindViews();
        setListeners();
        initData();
    }

    private void initHeader() {


    }


    /**
     * Asks the device to start IR receiving, passing 40 as it is. The learn button is disabled
     * while the request runs and re-enabled in after. On success it opens an IRLearnDialog with
     * learn type 6 and changes the button text to cancel.
     */
    private void queryLearnState() {
        DeviceManager.startIrReceive((OgeSwitchModel) device, 40, new dalvevio.request.ResponseCallback() {
            @Override
            public void timeout(dalvevio.request.RequestInfo info) {
                super.timeout(info);
                Toast.makeText(currentActivity, R.string.dev_save_ir_device_timeout, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(dalvevio.request.RequestInfo info, dalvevio.request.ResponseInfo resp) {
                super.success(info, resp);
                IRLearnDialog dialog = new IRLearnDialog(currentActivity, FANLearnActivity.this, (OgeSwitchModel) FANLearnActivity.this.device);
                dialog.getStatusText().setText(R.string.ir_learn_send_text);
                dialog.getIcon().setImageResource(R.drawable.ir_learn_code_sending);
                dialog.setLearnType(6);
                dialog.show();
                learnButton.setText(R.string.cancel_text);
            }

            @Override
            public void error(dalvevio.request.RequestInfo info, dalvevio.request.ResponseInfo resp) {
                super.error(info, resp);
                ToastUtil.showErrorToast(currentActivity, R.string.dev_send_ir_fail);
            }

            @Override
            public void before(dalvevio.request.RequestInfo info) {
                super.before(info);
                learnButton.setEnabled(false);
            }

            @Override
            public void after(dalvevio.request.RequestInfo info) {
                super.after(info);

                learnButton.setEnabled(true);
            }
        });
    }


    /**
     * The learn button only starts a receive request; learned codes come back through
     * onActivityResult.
     */
    private void setListeners() {
        learnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLearnButtonClick();
            }
        });
    }

    public void onLearnButtonClick() {
        /*
         * 开始学习
         */


        queryLearnState();

    }

}
