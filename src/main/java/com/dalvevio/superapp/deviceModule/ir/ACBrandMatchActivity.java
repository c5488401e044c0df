/*
 * Lets the user step through the infrared code sets of one air-conditioner brand, try each one by
 * sending commands through the current device, and save the one that works as a new IR appliance.
 * onCreate finds the views, binds the click listeners and then calls setupViews. setupViews builds
 * a four-item command grid and then loads code sets: in normal mode it fetches the first page from
 * the server, and in test mode it takes the virtual devices from DeviceManager. codeSetList,
 * currentIndex, loadedCount and totalCount are the shared state. Prev and next move currentIndex,
 * reset the labels, parse the new entry and send its power-on code, while grid taps and confirm
 * read the entry at currentIndex.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dialog.DeviceNameDialog;
import app.ui.dialog.RemindDialog;
import app.util.SharedPrefsUtils;

import com.dalvevio.api.ApiSettings;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.bean.BaseIRCodeResultListBean;
import com.dalvevio.data.model.OgeBrandModel;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

import app.util3.ButtonDrawables;
import app.util3.ToastUtil;

public class ACBrandMatchActivity extends BaseControlActivity {

    NavigationBar navigationBar;
    RecyclerView recyclerView;
    Button prevButton;
    Button confirmButton;
    Button nextButton;
    TextView tipText;
    LinearLayout footerLayout;

    /**
     * Built only in saveDevice and then filled in by the name dialog before it is saved.
     */
    private OgeIRDeviceModel rcModel;
    OgeBrandModel brandModel;
    /**
     * Grid entries in fixed order: 0 off, 1 cool, 2 on, 3 hot; the click handler and the label
     * updaters rely on these positions.
     */
    List<MenuItem> titles;
    CommonAdapter adapter;
    /**
     * Grows page by page in normal mode; an index into this list is what currentIndex, loadedCount
     * and totalCount refer to.
     */
    List<OgeInfraredCodeSet> codeSetList = new ArrayList<>();
    int currentIndex = 0;
    /**
     * Code sets whose commands have been parsed, keyed by list index; sending only works for
     * indexes present here.
     */
    Map<Integer, OgeInfraredCodeSet> detailedCodeSets = new HashMap<>();


    /**
     * Temperature the next cool or hot tap will send; nextTemperature cycles it through 16 to 30.
     */
    private int coolTemperature = 16;
    private int hotTemperature = 16;
    private int pageNumber = 1;
    private int pageSize = 30;
    /**
     * Overwritten by the server total on each page, or by the list size in test mode; next is
     * clamped to totalCount - 1.
     */
    private int totalCount = 30;
    private int loadedCount = 0;

    private boolean testMode = false;
    /**
     * Read from the "applicanceType" intent extra, defaulting to 7.
     */
    private int applianceType = 7;

    /**
     * Returns silently when the current entry has not been parsed yet; exceptions are only
     * printed, so a failed send never breaks navigation.
     */
    private void sendPowerOnCode() {

        try {
            final OgeInfraredCodeSet detailedCodeSet = detailedCodeSets.get(currentIndex);
            if (detailedCodeSet == null || detailedCodeSet.getCompressCodeSet() == null) {
                return;
            }

            String codeSetValue = detailedCodeSet.getOnCodeSetValue();
            if (!TextUtils.isEmpty(codeSetValue)) {
                sendCode(detailedCodeSet, codeSetValue);
            } else {
                ToastUtil.show(currentActivity, R.string.send_ircode_failed);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 根据颜色创建状态按钮背景
     *
     * @param resId 背景颜色
     * @return 按钮背景
     */
    private StateListDrawable createButtonBackground(int resId) {
        int textColor = ContextCompat.getColor(this, R.color.colorPrimary);
        int highlightTextColor = ContextCompat.getColor(this, R.color.line);
        return ButtonDrawables.createStateDrawable(this, resId, textColor, highlightTextColor);
    }

    /**
     * 加载列表数据
     */
    private void loadCodeSetPage(int pageNumber, final boolean loadFirstPage) {
        int brandId = brandModel.getBrandID();
        SeeTimeHttpSmartSDK.getCodeSetByBrand(7, brandId, pageNumber, pageSize, new OperationCallback() {
            public void handleResult(BaseIRCodeResultListBean baseAllModelResult) {
                // totalCount is stored even when the page is empty, so a zero total leaves the
                // list unchanged but caps navigation.
                totalCount = baseAllModelResult.getTotal();
                if (baseAllModelResult.getTotal() == 0 || baseAllModelResult.getData() == null) {
                    return;
                }

                codeSetList.addAll((Collection <? extends com.dalvevio.data.model.OgeInfraredCodeSet>)baseAllModelResult.getData());
                ACBrandMatchActivity.this.pageNumber++;
                // Example: a first page of 30 items with total 75 gives loadedCount 30, pageNumber
                // 2 and the title "Brand(1/30)".
                ACBrandMatchActivity.this.loadedCount += ((List) baseAllModelResult.getData()).size();
                navigationBar.setText(brandModel.getCurrentLangBrandName(currentActivity) + "(" + "1" + "/" + ACBrandMatchActivity.this.loadedCount + ")");

                // Only the first load parses the entry at currentIndex; later pages are fetched
                // while that entry is already parsed by resetAndRefresh.
                if (loadFirstPage) {
                    loadCodeSetDetail(currentIndex);
                }
            }

            @Override
            public void onSuccess(Object result) {
                handleResult((BaseIRCodeResultListBean) result);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * 加载codeset详细内容
     *
     * @param index codeset 在列表中的位置
     */
    private void loadCodeSetDetail(final int index) {
        try {
            if (index < 0 || index > codeSetList.size()) {
                StringBuilder builder = new StringBuilder();
                builder.append("handlerDetailOfCodeSet ");
                builder.append("currentIndex<0||currentIndex>mRCModels.size()");
                builder.append(" currentIndex=" + index);
                return;
            }

            final OgeInfraredCodeSet codeSet = codeSetList.get(index);

            if (codeSet == null) {
                return;
            }

            StringBuilder builder = new StringBuilder();
            builder.append("handlerDetailOfCodeSet=");
            builder.append(codeSet.getCodeSetID());
            // The entry is put in the map before parsing, so it stays present even if
            // parseDetailCommands throws.
            detailedCodeSets.put(index, codeSet);
            codeSet.parseDetailCommands();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Test mode receives every code set at once, so loadedCount equals totalCount and next never
     * requests another page.
     */
    private void onCodeSetsLoaded(List<OgeInfraredCodeSet> virtualCodeSets) {
        totalCount = virtualCodeSets.size();
        codeSetList.addAll(virtualCodeSets);
        loadCodeSetDetail(currentIndex);
        navigationBar.setText(brandModel.getCurrentLangBrandName(currentActivity) + "(" + (currentIndex + 1) + "/" + totalCount + ")");
        loadedCount = totalCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_acbrand_match);
        findViews();
        bindClickListeners();
        setupViews();
    }

    /**
     * 绑定View和变量
     */
    private void findViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        prevButton = (Button) findViewById(R.id.prevButton);
        confirmButton = (Button) findViewById(R.id.confirmButton);
        nextButton = (Button) findViewById(R.id.nextButton);
        tipText = (TextView) findViewById(R.id.tipText);
        footerLayout = (LinearLayout) findViewById(R.id.footerLayout);
    }

    /**
     * 设置上一步，确认，下一步点击事件
     */
    private void bindClickListeners() {
        prevButton.setOnClickListener(v -> onViewClicked(v));
        confirmButton.setOnClickListener(v -> onViewClicked(v));
        nextButton.setOnClickListener(v -> onViewClicked(v));
    }

    private void setupViews() {
        // Test mode swaps the server paging for the virtual devices held by DeviceManager.
        applianceType = getIntent().getIntExtra("applicanceType", 7);
        testMode = getIntent().getBooleanExtra("TestACControl", false);
        // The reminder flag is only cleared by the confirm listener; cancelling keeps it true, so
        // the reminder is prepared again next time.
        boolean shouldRemind = (Boolean) SharedPrefsUtils.get(currentActivity, "ACBRAND_REMIND", true);
        if (shouldRemind) {
            final RemindDialog dialog = new RemindDialog(currentActivity);
            dialog.getImageView().setImageResource(R.mipmap.ico_kongtiao);
            dialog.getMessageView().setText(R.string.devicemanager_ac_tips);
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SharedPrefsUtils.put(currentActivity, "ACBRAND_REMIND", false);
                }
            });
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // Without a brand extra, a freshly initialised OgeBrandModel keeps the name calls below
        // from failing.
        brandModel = (OgeBrandModel) getIntent().getSerializableExtra("BrandItem");
        if (brandModel == null) {
            brandModel = new OgeBrandModel();
            brandModel.init();
        }

        navigationBar.setText(brandModel.getCurrentLangBrandName(this));
        prevButton.setBackground(ButtonDrawables.createDrawable(this, ContextCompat.getColor(this, R.color.line)));
        confirmButton.setBackground(createButtonBackground(ContextCompat.getColor(this, R.color.pop_cancel_button_bg)));
        nextButton.setBackground(createButtonBackground(ContextCompat.getColor(this, R.color.pop_confirm_button_bg)));
        setupNavigationBar(navigationBar);

        titles = MenuItem.buildSwitchItems(this);
        // Labels show the temperature the next tap will send, starting at 16.
        titles.get(3).setName(getString(R.string.devicemanager_hot) + hotTemperature);
        titles.get(1).setName(getString(R.string.devicemanager_cool) + coolTemperature);

        adapter = new CommonAdapter(this, R.layout.item_iranimation_grid_icon, titles) {
            protected void bindItem(ViewHolder holder, MenuItem item,
                                    int position) {
                holder.setText(R.id.item_grid_icon_text, item.getName());
                holder.setImageResource(R.id.item_grid_icon_image, item.getIconRes());
            }

            @Override
            protected void convert(ViewHolder holder, Object item, int position) {
                bindItem(holder, (MenuItem) item, position);
            }
        };

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                vibrate();
                // Taps are ignored until the current code set has been parsed and has compressed
                // code data.
                final OgeInfraredCodeSet detailedCodeSet = detailedCodeSets.get(currentIndex);
                if (detailedCodeSet == null || detailedCodeSet.getCompressCodeSet() == null) {
                    return;
                }

                String codeSetValue = "";
                if (position == 0) {
                    codeSetValue = detailedCodeSet.getOffCodeSetValue();
                } else if (position == 1) {

                    codeSetValue = detailedCodeSet.getCoolCodeSetValue(coolTemperature);
                    // The value just sent is advanced afterwards. For example, the first cool tap
                    // sends 16, and the label then reads 17.
                    coolTemperature = nextTemperature(coolTemperature);
                    updateCoolLabel(coolTemperature);

                } else if (position == 2) {
                    codeSetValue = detailedCodeSet.getOnCodeSetValue();
                } else if (position == 3) {
                    codeSetValue = detailedCodeSet.getHotCodeSetValue(hotTemperature);
                    hotTemperature = nextTemperature(hotTemperature);
                    updateHotLabel(hotTemperature);

                }

                // An empty value is reported as a failure; this covers missing commands and any
                // position other than 0 to 3.
                if (!TextUtils.isEmpty(codeSetValue)) {
                    sendCode(detailedCodeSet, codeSetValue);
                } else {
                    ToastUtil.showText(currentActivity, getString(R.string.send_ircode_failed));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Two columns, so the four commands form a 2x2 grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        if (!testMode) {
            loadCodeSetPage(pageNumber, true);
        } else {
            this.onCodeSetsLoaded(DeviceManager.getInstance().getVirtualDevices());
        }
    }

    private void updateCoolLabel(int coolCommandIndex) {
        titles.get(1).setName(getString(R.string.devicemanager_cool) + coolCommandIndex);
        // Redraws the whole grid so the changed cool label appears.
        adapter.notifyDataSetChanged();
        StringBuilder builder = new StringBuilder();
        builder.append("hotCommandIndex=");
        builder.append(coolCommandIndex);
    }

    private void updateHotLabel(int hotCommandIndex) {
        // Redraws the whole grid so the changed hot label appears.
        titles.get(3).setName(getString(R.string.devicemanager_hot) + hotCommandIndex);
        adapter.notifyDataSetChanged();
        StringBuilder builder = new StringBuilder();
        builder.append("refreshBtnHot=");
        builder.append(hotCommandIndex);
    }

    private void saveDevice() {
        // An index that is not loaded yet is treated like a null element stored in the list.
        final OgeInfraredCodeSet codeSet = currentIndex < codeSetList.size() ? codeSetList.get(currentIndex) : null;
        if (codeSet == null) {
            ToastUtil.showText(this, getString(R.string.remote_controller_error_codeset_load_error));
            return;
        }

        rcModel = new OgeIRDeviceModel();
        rcModel.setCodesetID(codeSet.getCodeSetID());
        rcModel.setApplianceType(7);
        // device is the inherited control-activity device; the new appliance is bound to it.
        rcModel.setDeviceID(device.getDeviceID());
        rcModel.setCodeSetVersion(codeSet.getCodeSetVersion());

        // The name field is prefilled with the localized brand name.
        final DeviceNameDialog dlg = new DeviceNameDialog(currentActivity);
        dlg.getInputView().setText(brandModel.getCurrentLangBrandName(currentActivity));
        dlg.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before validation, so a rejected name ends the save and
                // confirm must be tapped again.
                dlg.dismiss();
                if (BaseCompatActivity.checkPasswordLength(currentActivity, dlg.getInputView())) {
                    return;
                }
                closeInputMethod(dlg.getInputView());

                rcModel.setApplianceName(dlg.getInputText().trim());
                DeviceManager.saveIrDevice(rcModel, new ResponseCallback() {
                    @Override
                    public void before(RequestInfo requestInfo) {
                        super.before(requestInfo);
                    }

                    @Override
                    public void after(RequestInfo requestInfo) {
                        super.after(requestInfo);
                    }

                    @Override
                    public void error(RequestInfo requestInfo, ResponseInfo errorResponse) {
                        super.error(requestInfo, errorResponse);
                        Toast.makeText(ACBrandMatchActivity.this, R.string.commonsdk_save_ir_device_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(RequestInfo requestInfo, ResponseInfo response) {
                        super.success(requestInfo, response);
                        Toast.makeText(ACBrandMatchActivity.this, R.string.commonsdk_save_ir_device_success, Toast.LENGTH_SHORT).show();
                        // The success event is posted with tag
                        // "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS" and
                        // payload 0 so that subscribers can react to the new IR device.
                        finish();
                        EventBus.getDefault().post(0, "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS");
                    }

                    @Override
                    public void timeout(RequestInfo requestInfo) {
                        super.timeout(requestInfo);
                        Toast.makeText(ACBrandMatchActivity.this, R.string.commonsdk_save_ir_device_timeout, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Sends one command: the code set returned by getTobeSendCodeset has its compressed code
     * replaced with the chosen command value. device must be an OgeSwitchModel, or the cast
     * throws.
     */
    private void sendCode(OgeInfraredCodeSet detailedCodeSet, String compressCodeSet) {

        OgeInfraredCodeSet codeSet = detailedCodeSet.getTobeSendCodeset();
        codeSet.setCompressCodeSet(compressCodeSet);

        final boolean useCommands = ApiSettings.legacyVersionMode;
        DeviceManager.sendIrCode((OgeSwitchModel) device, codeSet, new ResponseCallback() {
            @Override
            public void error(RequestInfo requestInfo, ResponseInfo errorResponse) {
                super.error(requestInfo, errorResponse);
                ToastUtil.showWarning(currentActivity, R.string.commonsdk_save_ir_device_failed);
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                ToastUtil.showWarning(currentActivity, R.string.commonsdk_save_ir_device_timeout);
                super.timeout(requestInfo);
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                super.success(requestInfo, response);
            }
        });
    }

    /**
     * Called after every index change: the temperatures restart at 16 for the new code set, and
     * the detail is parsed before sendPowerOnCode reads it.
     */
    private void resetAndRefresh() {
        coolTemperature = 16;
        hotTemperature = 16;
        updateCoolLabel(coolTemperature);
        updateHotLabel(hotTemperature);
        updateNavigation();
        loadCodeSetDetail(currentIndex);
    }

    /**
     * All three buttons do nothing until at least one code set has been loaded.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.prevButton:
                if (codeSetList.isEmpty())
                    return;
                // Clamped at 0, so prev on the first entry just resends its power-on code.
                currentIndex = currentIndex <= 0 ? 0 : currentIndex - 1;
                resetAndRefresh();
                sendPowerOnCode();
                break;
            case R.id.confirmButton:
                if (codeSetList.isEmpty())
                    return;
                saveDevice();
                break;
            case R.id.nextButton:
                if (codeSetList.isEmpty())
                    return;
                currentIndex = currentIndex >= totalCount - 1 ? totalCount - 1 : currentIndex + 1;
                resetAndRefresh();
                // Fetches the next page when the user reaches the last loaded entry. With
                // loadedCount 30 and total 75, stepping from 28 to 29 requests the page held in
                // the pageNumber field.
                if (!testMode && currentIndex == loadedCount - 1 && loadedCount < totalCount) {
                    loadCodeSetPage(pageNumber, false);
                }
                sendPowerOnCode();
                break;
        }
    }

    /**
     * Wraps at the top of the range: 17 gives 18, and 30 gives 16.
     */
    public int nextTemperature(int i) {
        if (i == 30) {
            return 16;
        }
        return i + 1;
    }

    public void updateNavigation() {
        if (codeSetList.size() == 0) {
            navigationBar.setText(brandModel.getCurrentLangBrandName(currentActivity));
            return;
        }
        // The counter uses loadedCount, so in normal mode it shows how many entries are fetched
        // rather than the server total.
        navigationBar.setText(brandModel.getCurrentLangBrandName(currentActivity) + "(" + (currentIndex + 1) + "/" + loadedCount + ")");

        // Prev is disabled and grayed on the first entry.
        if (currentIndex == 0) {
            prevButton.setEnabled(false);
            prevButton.setBackground(ButtonDrawables.createDrawable(this, ContextCompat.getColor(this, R.color.line)));
        } else {
            prevButton.setEnabled(true);
            prevButton.setBackground(createButtonBackground(ContextCompat.getColor(this, R.color.pop_confirm_button_bg)));
        }

        // Next is disabled and grayed only on the last entry of the total, not on the last loaded
        // one.
        if (currentIndex == totalCount - 1) {
            nextButton.setBackground(ButtonDrawables.createDrawable(this, ContextCompat.getColor(this, R.color.line)));
            nextButton.setEnabled(false);
        } else {
            nextButton.setBackground(createButtonBackground(ContextCompat.getColor(this, R.color.pop_confirm_button_bg)));
            nextButton.setEnabled(true);
        }
    }
}
