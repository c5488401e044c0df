/*
 * Shows an infrared device's settings as a list of rows (name, brand and, for some code sets, a
 * learn-keys row), lets the user open an editor for each row, and deletes the device. The device
 * and code set come from the launching intent. onCreate builds the rows and the adapter, then
 * every onResume reloads the code set: a cached copy from shared preferences is applied first and
 * the network copy after, and either may add the learn-keys row. Editor results update both the
 * shared device model and the rows and are posted under the MODEL_REFRESH event tag, and back
 * navigation returns the updated model.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.bean.BaseIRCodeResultBean;
import com.dalvevio.data.bean.GetInfraredCodeSetInfoBean;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import app.util.SharedPrefsUtils;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import com.dalvevio.superapp.R;

/**
 * Page to set infrared device info
 */
public class IRDeviceSettingActivity extends BaseControlActivity {

    NavigationBar navigationBar;
    RecyclerView recyclerView;
    TextView saveText;
    CommonAdapter adapter;

    /**
     * Device being edited, read from the intent in onCreate; it must be non-null before buildItems
     * and loadCodeSet dereference it. Edits from child pages are copied onto this object, which is
     * handed back on back navigation.
     */
    private OgeIRDeviceModel deviceModel;
    /**
     * Starts as the intent's code set and is replaced each time applyCodeSet runs; whatever it
     * holds at click time is what the learn page receives.
     */
    private OgeInfraredCodeSet codeSet;

    /**
     * Rows backing the adapter, each a Map with a "title" and, for the first two, a "value": index
     * 0 is the name, 1 the brand, and 2 the optional learn-keys row. Click handling and
     * onActivityResult depend on these fixed positions.
     */
    List items = new ArrayList();

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        recyclerView = (RecyclerView) findViewById(2131297681);
        saveText = (TextView) findViewById(2131297992);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(2131493061);
        // Views are looked up before bindListeners, which attaches to saveText.
        initViews();
        bindListeners();
        deviceModel = (OgeIRDeviceModel) getIntent().getSerializableExtra("OgeIRDeviceModel");
        codeSet = (OgeInfraredCodeSet) getIntent().getSerializableExtra("OgeInfraredCodeSet");
        // The device model must be read before buildItems uses it, and the rows must exist before
        // initList hands the list to the adapter.
        buildItems();
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on each return to the page, so the adapter that applyCodeSet
        // notifies already exists.
        loadCodeSet();
    }

    /**
     * Builds the detail request from the device's code set ID. A non-empty cached response, stored
     * under a key derived from the request, is applied at once, and the network request is then
     * sent in every case. Both paths end in applyCodeSet, and a network failure only shows a
     * toast, leaving any cached data on screen.
     */
    private void loadCodeSet() {
        GetInfraredCodeSetInfoBean infoBean = new GetInfraredCodeSetInfoBean();
        infoBean.setCodeSetID(deviceModel.getCodesetID());
        infoBean.setCodeSetVersion("");
        infoBean.setCompressStyle(1);
        String sp = (String) SharedPrefsUtils.get(currentActivity, "IR_GET_CODESET_DETAIL" + infoBean.getSpKey(), "");
        if (!TextUtils.isEmpty(sp)) {
            parseCachedCodeSet(sp);
        }
        SeeTimeHttpSmartSDK.getInfraredCodeSetDetail(infoBean, new OperationCallback() {
            @Override
            public void onSuccess(Object data) {
                onCodeSetResult((BaseIRCodeResultBean) data);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Toast.makeText(IRDeviceSettingActivity.this, R.string.data_load_failed, Toast.LENGTH_SHORT).show();
            }

            public void onCodeSetResult(BaseIRCodeResultBean data) {
                applyCodeSet(data);
            }

        });
    }

    /**
     * The TypeToken keeps the generic type so Gson can build the inner code set object. A cached
     * response is applied only when its error code is 0 and it carries data; otherwise it is
     * ignored and the page waits for the network result.
     */
    private synchronized void parseCachedCodeSet(String sp) {
        Type type = new TypeToken<BaseIRCodeResultBean<OgeInfraredCodeSet>>() {
        }.getType();
        BaseIRCodeResultBean<OgeInfraredCodeSet> bodeResultBean = new Gson().fromJson(sp, type);
        if (bodeResultBean.getErrorCode() == 0 && bodeResultBean.getData() != null) {
            applyCodeSet(bodeResultBean);
        }
    }

    /**
     * Replaces codeSet with the response data and, when its type is 2, inserts the learn-keys row
     * at index 2. The size check stops a second insert: with two rows (size 2) the row is added,
     * giving 3, and a later cached or network call sees 3 and skips. A row already added by
     * buildItems counts as well.
     */
    private void applyCodeSet(BaseIRCodeResultBean data) {
        codeSet = (OgeInfraredCodeSet) data.getData();
        if (codeSet != null) {
            if (codeSet.getCodeSetType() == 2) {
                if (items.size() < 3) {
                    Map item = new HashMap();
                    item.put("title", getString(R.string.ir_learn_keys));
                    items.add(2, item);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Builds the name and brand rows from the device model, and adds the learn-keys row up front
     * when the intent's code set already has type 2, so it shows before any load finishes.
     */
    private void buildItems() {
        Map item0 = new HashMap();
        item0.put("title", getString(R.string.device_name_label));
        item0.put("value", deviceModel.getApplianceName());
        Map item1 = new HashMap();
        item1.put("title", getString(R.string.ir_brand_label));
        item1.put("value", deviceModel.getBrandName());
        items.add(item0);
        items.add(item1);
        if (codeSet != null && codeSet.getCodeSetType() == 2) {
            Map item2 = new HashMap();
            item2.put("title", getString(R.string.ir_learn_keys));
            items.add(item2);
        }
    }

    private void initList() {
        adapter = new CommonAdapter(this, 2131493242, items) {
            @Override
            protected void convert(ViewHolder holder, Object item, int position) {
                bindItem(holder, (Map) item, position);
            }

            // Every row shows its title. Only positions 0 and 1 show a value, the others hide the
            // value view, and all rows hide one further view.
            protected void bindItem(ViewHolder holder, Map item, int position) {
                holder.setText(R.id.desc_text, (String) item.get("title"));
                if (position == 0 || position == 1) {
                    holder.setText(2131298004, (String) item.get("value"));
                    holder.setVisible(2131298004, true);
                } else {
                    holder.setVisible(2131298004, false);
                }
                holder.setVisible(2131296911, false);
            }
        };
        // Positions map to pages: 0 opens the rename page (request 400), 1 the brand page (401)
        // and 2 a learn page (402). The bundle always carries both the common and the IR device
        // models.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = null;
                Bundle bundle = new Bundle();
                bundle.putSerializable("OgeCommonDeviceModel", device);
                bundle.putSerializable("OgeIRDeviceModel", deviceModel);

                switch (position) {
                    case 0:
                        intent = new Intent(currentActivity, IRDeviceChangeNameActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 400);
                        break;
                    case 1:
                        intent = new Intent(currentActivity, ACBrandInfoActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 401);
                        break;
                    case 2:
                        bundle.putSerializable("OgeInfraredCodeSet", codeSet);
                        // The learn page is picked by appliance type: 7 opens ACLearnActivity, 1
                        // or 2 TVLearnActivity, and any other type FANLearnActivity. The code set
                        // and the type, under the key "applicanceType", go along.
                        if (deviceModel.getApplianceType() == 7) {
                            intent = new Intent(currentActivity, ACLearnActivity.class);
                        } else if (deviceModel.getApplianceType() == 2 || deviceModel.getApplianceType() == 1) {
                            intent = new Intent(currentActivity, TVLearnActivity.class);
                        } else {
                            intent = new Intent(currentActivity, FANLearnActivity.class);
                        }
                        intent.putExtras(bundle);
                        intent.putExtra("applicanceType", deviceModel.getApplianceType());
                        startActivityForResult(intent, 402);
                        break;
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {

                // Hands the possibly edited device model back on the launching intent with
                // RESULT_OK.
                Intent data = getIntent();
                data.putExtra("OgeIRDeviceModel", deviceModel);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child page changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            // This local shadows the field, so the field is written through this.deviceModel. If
            // data or its extra is null, the resulting NullPointerException is caught below and
            // nothing is updated.
            OgeIRDeviceModel deviceModel = (OgeIRDeviceModel) data.getSerializableExtra("OgeIRDeviceModel");
            switch (requestCode) {
                // Rename result: the new name goes to row 0 and to the shared model.
                case 400:
                    ((Map) items.get(0)).put("value", deviceModel.getApplianceName());
                    this.deviceModel.setApplianceName(deviceModel.getApplianceName());
                    adapter.notifyDataSetChanged();
                    // Posts the shared model under the MODEL_REFRESH tag so subscribers to that
                    // tag see the change; the other two cases do the same.
                    EventBus.getDefault().post(this.deviceModel, "MODEL_REFRESH");
                    break;
                // Brand result: brand and appliance model are copied to the shared model, and row
                // 1 shows the returned brand while row 0 shows the returned name.
                case 401:
                    this.deviceModel.setBrandName(deviceModel.getBrandName());
                    this.deviceModel.setApplianceModel(deviceModel.getApplianceModel());
                    ((Map) items.get(1)).put("value", deviceModel.getBrandName());
                    ((Map) items.get(0)).put("value", deviceModel.getApplianceName());
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(this.deviceModel, "MODEL_REFRESH");
                    break;
                // Learn result: name, brand and appliance model are all copied, and both rows are
                // refreshed.
                case 402:
                    this.deviceModel.setBrandName(deviceModel.getBrandName());
                    this.deviceModel.setApplianceName(deviceModel.getApplianceName());
                    this.deviceModel.setApplianceModel(deviceModel.getApplianceModel());
                    ((Map) items.get(0)).put("value", deviceModel.getApplianceName());
                    ((Map) items.get(1)).put("value", deviceModel.getBrandName());
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(this.deviceModel, "MODEL_REFRESH");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindListeners() {
        // A click on saveText starts deletion of the device; no save happens here.
        saveText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteIrDevice();
            }
        });
    }

    /**
     * Deletes the IR device. On success it returns RESULT_OK with the launching intent and closes
     * the page.
     */
    public void deleteIrDevice() {
        // Errors and timeouts only show a toast and keep the page open; the before and after hooks
        // just defer to the superclass.
        DeviceManager.deleteIrDevice(deviceModel, new ResponseCallback() {
            @Override
            public void before(RequestInfo requestInfo) {
                super.before(requestInfo);
            }

            @Override
            public void after(RequestInfo requestInfo) {
                super.after(requestInfo);
            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                super.error(requestInfo, response);
                Toast.makeText(currentActivity, R.string.make_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                super.success(requestInfo, response);
                Toast.makeText(currentActivity, R.string.operation_succeeded, Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_OK, getIntent());
                finish();
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                Toast.makeText(currentActivity, R.string.op_timeout, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
