/*
 * Lets the user find which infrared code set of a chosen brand works their fan, then save it as a
 * device. Code sets come page by page from SeeTimeHttpSmartSDK, or all at once from
 * DeviceManager's virtual devices in test mode, and are appended to codeSets. currentIndex picks
 * one; showCodeSetDetail parses it into fanModel and refreshes the two-column grid of key buttons.
 * Previous and next move currentIndex, update the title and buttons, and send the new set's
 * power-on code, fetching another page when the last loaded set is reached. Grid clicks send
 * single keys from fanModel, and confirm names and saves the current set through DeviceManager.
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

import com.google.gson.Gson;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.bean.BaseIRCodeResultListBean;
import com.dalvevio.data.bean.GetInfraredCodeSetInfoBean;
import com.dalvevio.data.model.OgeBrandModel;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.superapp.deviceModule.ir.bean.FANModel;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import dialog.NameInputDialog;
import app.ui.dialog.RemindDialog;
import app.util.SharedPrefsUtils;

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

/**
 * Uses members it inherits and does not declare: the device field that codes are sent through,
 * currentActivity, vibrate, setupNavigationBar and setContentWithStatusBar.
 */
public class FANBrandMatchActivity extends BaseControlActivity {

    TextView hintText;
    LinearLayout contentLayout;
    TextView remindText;
    /**
     * Raw list of OgeInfraredCodeSet entries in load order; each page is appended, so an index
     * stays valid after later pages arrive.
     */
    List codeSets = new ArrayList();
    int currentIndex = 0;
    /**
     * Index-to-code-set entries filled when a set is shown; grid clicks read the set from here, so
     * a click does nothing until showCodeSetDetail has stored the current index.
     */
    Map codeSetMap = new HashMap();
    OgeBrandModel brandModel;
    NavigationBar navigationBar;
    RecyclerView recyclerView;

    Button prevButton;
    Button confirmButton;
    Button nextButton;

    List applianceItems;
    CommonAdapter codeSetAdapter;
    /**
     * Number of the next page to request; it goes up only after a page returns data.
     */
    private int pageNumber = 1;
    private int pageSize = 30;
    /**
     * Starts at 30 so the next button works before the first reply; each page reply, or the
     * test-mode list size, replaces it.
     */
    private int totalCount = 30;
    /**
     * Count of sets appended so far; paging compares it with totalCount to decide whether more
     * remain.
     */
    private int loadedCount = 0;
    private boolean testAcControl = false;
    /**
     * Overwritten in initData from the intent, where a missing extra gives 6, so the 7 here is
     * only seen if initData has not run.
     */
    private int applianceType = 7;
    private OgeIRDeviceModel deviceModel;
    /**
     * Keys parsed from the code set on screen; sendOnCode and grid clicks read it, so it must be
     * reparsed whenever currentIndex changes.
     */
    private FANModel fanModel = new FANModel();

    /**
     * Passes the given normal color and two fixed resource colors to ButtonDrawables to build a
     * pressable background for the confirm, previous and next buttons.
     */
    private StateListDrawable createButtonDrawable(int normalColor) {
        return ButtonDrawables.createStateDrawable(this, normalColor, ContextCompat.getColor(this, 2131099709), ContextCompat.getColor(this, 2131099708));
    }

    /**
     * Requests one page of pageSize code sets for the brand; on failure nothing changes, and on an
     * empty reply only totalCount is updated.
     */
    private void loadCodeSetPage(int page, boolean autoSend) {
        SeeTimeHttpSmartSDK.getCodeSetByBrand(
                6,
                brandModel.getBrandID(),
                page,
                pageSize,
                new OperationCallback() {
                    public void handleResult(BaseIRCodeResultListBean baseIRCodeResultListBean) {
                        // Stored even when the page is empty, so a reply with total 0 leaves
                        // totalCount at 0.
                        FANBrandMatchActivity.this.totalCount = baseIRCodeResultListBean.getTotal();
                        if (baseIRCodeResultListBean.getTotal() != 0 && baseIRCodeResultListBean.getData() != null) {
                            FANBrandMatchActivity.this.codeSets.addAll((Collection) baseIRCodeResultListBean.getData());
                            FANBrandMatchActivity.this.pageNumber++;
                            // Example: total 45, pageSize 30: the first reply gives loadedCount 30
                            // and pageNumber 2, the second gives 45 and 3.
                            FANBrandMatchActivity.this.loadedCount = FANBrandMatchActivity.this.loadedCount + ((List) baseIRCodeResultListBean.getData()).size();
                            // The title shows the brand with a fixed 1 and the loaded count, e.g.
                            // "(1/30)" after the first page.
                            NavigationBar i = FANBrandMatchActivity.this.navigationBar;
                            StringBuilder sb = new StringBuilder();
                            sb.append(FANBrandMatchActivity.this.brandModel.getCurrentLangBrandName(FANBrandMatchActivity.this.currentActivity));
                            sb.append("(");
                            sb.append(1);
                            sb.append("/");
                            sb.append(FANBrandMatchActivity.this.loadedCount);
                            sb.append(")");
                            i.setText(sb.toString());
                            // Redraws the current index so fanModel and the grid match the newly
                            // loaded data.
                            FANBrandMatchActivity.this.showCodeSetDetail(FANBrandMatchActivity.this.currentIndex);
                            // True only for the first load from initData; pages fetched while
                            // stepping pass false because the next-button handler sends the code
                            // itself.
                            if (autoSend) {
                                FANBrandMatchActivity.this.sendOnCode();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((BaseIRCodeResultListBean) o);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                    }
                }
        );
    }

    /**
     * Parses the chosen code set into fanModel and rebuilds the grid items for it; any exception,
     * including one from the list lookup, is printed and the grid keeps its old items.
     */
    private void showCodeSetDetail(int currentIndex) {
        try {
            // An index equal to size passes this test and reaches the get call, whose exception
            // the catch below absorbs.
            if (currentIndex < 0 || currentIndex > this.codeSets.size()) {
                StringBuilder sb = new StringBuilder();
                sb.append("handlerDetailOfCodeSet currentIndex<0||currentIndex>mRCModels.size() currentIndex=");
                sb.append(currentIndex);
                return;
            }
            OgeInfraredCodeSet ogeInfraredCodeSet = (OgeInfraredCodeSet) this.codeSets.get(currentIndex);
            if (ogeInfraredCodeSet == null) return;
            StringBuilder sb2 = new StringBuilder();
            sb2.append("handlerDetailOfCodeSet=");
            sb2.append(ogeInfraredCodeSet.getCodeSetID());
            // Stores the set so the grid click listener can find it by currentIndex.
            codeSetMap.put(currentIndex, ogeInfraredCodeSet);
            // Must come before buildPowerItems, whose flag is read from the new fanModel.
            fanModel = parseFanModel(ogeInfraredCodeSet);
            GetInfraredCodeSetInfoBean getInfraredCodeSetInfoBean = new GetInfraredCodeSetInfoBean();
            getInfraredCodeSetInfoBean.setCodeSetID(ogeInfraredCodeSet.getCodeSetID());
            getInfraredCodeSetInfoBean.setCodeSetVersion("");
            getInfraredCodeSetInfoBean.setCompressStyle(2);
            // The flag is true when the set has no power-off value, the same case in which grid
            // position 2 sends the mode code instead of off.
            applianceItems = MenuItem.buildPowerItems(this, TextUtils.isEmpty(fanModel.getPoweroff()));
            codeSetAdapter.getDatas().clear();
            codeSetAdapter.getDatas().addAll(applianceItems);
            codeSetAdapter.notifyDataSetChanged();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Test-mode loader: the whole list arrives at once, so totalCount and loadedCount both equal
     * its size and the paging test in onViewClicked never fires.
     */
    private void onCodeSetsLoaded(List<OgeInfraredCodeSet> models) {
        this.totalCount = models.size();
        this.codeSets.addAll(models);
        showCodeSetDetail(this.currentIndex);
        this.navigationBar.setText(brandModel.getCurrentLangBrandName(this.currentActivity) + "(" + (this.currentIndex + 1) + "/" + this.totalCount + ")");
        this.loadedCount = totalCount;
    }

    private void initData() {
        // The intent key is spelled "applicanceType"; a missing extra gives 6, and the value ends
        // up in the saved device model.
        this.applianceType = getIntent().getIntExtra("applicanceType", 6);
        this.testAcControl = getIntent().getBooleanExtra("TestACControl", false);
        // The reminder is built only while the stored FANBRAND_REMIND flag is true; the flag
        // defaults to true on first use.
        if (((Boolean) SharedPrefsUtils.get(this.currentActivity, "FANBRAND_REMIND", true)).booleanValue()) {
            final RemindDialog dialog = new RemindDialog(this.currentActivity);
            dialog.getImageView().setImageResource(2131230981);
            dialog.getTextView().setText(R.string.fan_match_remind);
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Writing false here keeps the reminder from being built on later visits; the
                    // negative button leaves the flag set.
                    SharedPrefsUtils.put(FANBrandMatchActivity.this.currentActivity, "FANBRAND_REMIND", false);
                }
            });
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
        // With no brand in the intent, a fresh initialised OgeBrandModel is used so later
        // getBrandID and name calls have an object to work on.
        this.brandModel = (OgeBrandModel) getIntent().getSerializableExtra("BrandItem");
        if (this.brandModel == null) {
            this.brandModel = new OgeBrandModel();
            this.brandModel.init();
        }
        this.navigationBar.setText(this.brandModel.getCurrentLangBrandName(this));
        this.remindText.setText(R.string.fan_match_hint);
        this.prevButton.setBackground(ButtonDrawables.createSolidDrawable(this, ContextCompat.getColor(this, 2131099708)));
        this.confirmButton.setBackground(createButtonDrawable(ContextCompat.getColor(this, 2131099711)));
        this.nextButton.setBackground(createButtonDrawable(ContextCompat.getColor(this, 2131099710)));
        setupNavigationBar(this.navigationBar);
        // Initial items are built as if the set had no power-off code, until showCodeSetDetail
        // rebuilds them from real data.
        applianceItems = MenuItem.buildPowerItems(this, true);
        codeSetAdapter = new CommonAdapter(this, 2131493400, applianceItems) {
            protected void bindItem(ViewHolder viewHolder, MenuItem item, int i) {
                viewHolder.setText(2131296925, item.getName());
                viewHolder.setImageResource(R.id.image_three, item.getIconRes());
            }

            @Override
            protected void convert(ViewHolder viewHolder, Object o, int i) {
                bindItem(viewHolder, (MenuItem) o, i);
            }
        };
        codeSetAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                vibrate();
                // Uses the cached set for the current index; a set with no compressed code set
                // ignores the click.
                OgeInfraredCodeSet currentCodeSet = (OgeInfraredCodeSet) codeSetMap.get(FANBrandMatchActivity.this.currentIndex);
                if (currentCodeSet != null) {
                    if (currentCodeSet.getCompressCodeSet() != null) {
                        String codeSetValue;
                        // Positions map to keys: 0 on, 1 oscillation, 2 off or mode depending on
                        // power-off, 3 mode, any other sends nothing.
                        if (i == 0) {
                            codeSetValue = fanModel.getOnCodeSetValue();
                        } else if (i == 1) {
                            codeSetValue = fanModel.getOscillationCodeSetValue();
                        } else if (i == 2) {
                            if (TextUtils.isEmpty(fanModel.getPoweroff())) {
                                codeSetValue = fanModel.getModeCodeSetValue();
                            } else {
                                codeSetValue = fanModel.getOffCodeSetValue();
                            }
                        } else if (i == 3) {
                            codeSetValue = fanModel.getModeCodeSetValue();
                        } else {
                            codeSetValue = "";
                        }

                        // An empty value means the code set has no code for that key, so the user
                        // gets a toast instead of an empty send.
                        if (!TextUtils.isEmpty(codeSetValue)) {
                            sendCodeSet(currentCodeSet, codeSetValue);
                        } else {
                            ToastUtil.showToast(currentActivity, getString(R.string.ir_key_no_code));
                        }
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                return false;
            }
        });
        // Two columns, so the power items fill a two-wide grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(codeSetAdapter);
        // Normal mode fetches the first page and sends its on code at once; test mode reads
        // DeviceManager's virtual devices instead.
        if (!testAcControl) {
            loadCodeSetPage(pageNumber, true);
        } else {
            onCodeSetsLoaded(DeviceManager.getInstance().getVirtualDevices());
        }
    }

    /**
     * Builds an OgeIRDeviceModel from the current code set and the bound device, then asks for a
     * name before saving it.
     */
    private void addDevice() {
        // The confirm path relies on currentIndex being within the loaded list. An index past it
        // is treated the same as a missing code set.
        OgeInfraredCodeSet ogeInfraredCodeSet = this.currentIndex < this.codeSets.size() ? (OgeInfraredCodeSet) this.codeSets.get(this.currentIndex) : null;
        if (ogeInfraredCodeSet == null) {
            ToastUtil.showToast(this, getString(R.string.ir_codeset_load_failed));
            return;
        }
        // Kept in a field so the dialog's confirm listener can set the name on the same object
        // later.
        this.deviceModel = new OgeIRDeviceModel();
        this.deviceModel.setCodesetID(ogeInfraredCodeSet.getCodeSetID());
        this.deviceModel.setApplianceType(this.applianceType);
        this.deviceModel.setDeviceID(device.getDeviceID());
        this.deviceModel.setCodeSetVersion(ogeInfraredCodeSet.getCodeSetVersion());
        final NameInputDialog dialog = new NameInputDialog(this.currentActivity);
        // Prefills the name with the brand name in the current language.
        dialog.getInputView().setText(this.brandModel.getCurrentLangBrandName(this.currentActivity));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Saving goes ahead only when checkPasswordLength returns false for the typed
                // name.
                if (!BaseCompatActivity.checkPasswordLength(FANBrandMatchActivity.this.currentActivity, dialog.getInputView())) {
                    FANBrandMatchActivity.this.closeInputMethod(dialog.getInputView());
                    // The name is trimmed, so leading or trailing spaces are not saved.
                    deviceModel.setApplianceName(dialog.getInputText().trim());
                    DeviceManager.saveIrDevice(deviceModel, new ResponseCallback() {
                        @Override
                        public void error(RequestInfo requestInfo, ResponseInfo response) {
                            super.error(requestInfo, response);
                            Toast.makeText(FANBrandMatchActivity.this, R.string.make_failed, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void success(RequestInfo requestInfo, ResponseInfo response) {
                            super.success(requestInfo, response);
                            Toast.makeText(FANBrandMatchActivity.this, R.string.operation_succeeded, Toast.LENGTH_SHORT).show();
                            // After a successful save the screen closes and an EventBus event with
                            // tag PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS and payload 0 is posted.
                            FANBrandMatchActivity.this.finish();
                            EventBus.getDefault().post(Integer.valueOf(0), "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS");
                        }

                        @Override
                        public void timeout(RequestInfo requestInfo) {
                            super.timeout(requestInfo);
                            Toast.makeText(FANBrandMatchActivity.this, R.string.op_timeout, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void after(RequestInfo requestInfo) {
                            super.after(requestInfo);
                        }

                        @Override
                        public void before(RequestInfo requestInfo) {
                            super.before(requestInfo);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends one key: the value is put into the object from getTobeSendCodeset, which is then sent
     * through the activity's device as an OgeSwitchModel.
     */
    private void sendCodeSet(OgeInfraredCodeSet codeSet, String codeSetValue) {
        OgeInfraredCodeSet infraredCodeSet = codeSet.getTobeSendCodeset();
        infraredCodeSet.setCompressCodeSet(codeSetValue);
        // Failures and timeouts show a toast; success does nothing beyond the base callback.
        DeviceManager.sendIrCode((OgeSwitchModel) this.device, infraredCodeSet, new ResponseCallback() {
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                super.error(requestInfo, response);
                ToastUtil.showToast(FANBrandMatchActivity.this.currentActivity, R.string.make_failed);
            }

            public void timeout(RequestInfo requestInfo) {
                ToastUtil.showToast(FANBrandMatchActivity.this.currentActivity, R.string.op_timeout);
                super.timeout(requestInfo);
            }

            public void success(RequestInfo requestInfo, ResponseInfo response) {
                super.success(requestInfo, response);
            }
        });
    }

    /**
     * Title and buttons are updated before the detail so both show the same currentIndex.
     */
    private void refreshCodeSet() {
        updateNavigation();
        showCodeSetDetail(this.currentIndex);
    }

    /**
     * Must run before initData, which sets text, backgrounds and the adapter on these views.
     */
    private void bindViews() {
        this.navigationBar = (NavigationBar) findViewById(R.id.navigation);
        this.recyclerView = (RecyclerView) findViewById(R.id.tv_items);
        this.prevButton = (Button) findViewById(R.id.btn_last_page);
        this.confirmButton = (Button) findViewById(R.id.btn_confirm);
        this.nextButton = (Button) findViewById(R.id.btn_next_page);
        this.hintText = (TextView) findViewById(R.id.device_brand_model);
        this.contentLayout = (LinearLayout) findViewById(R.id.content);
        this.remindText = (TextView) findViewById(R.id.remindText);
        findViewById(R.id.tv_match_section).setVisibility(View.GONE); // the layout also holds the TV screen's views
    }

    /**
     * All three buttons go to onViewClicked, which chooses the action by view id.
     */
    private void bindClickListeners() {
        this.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FANBrandMatchActivity.this.onViewClicked(view);
            }
        });
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FANBrandMatchActivity.this.onViewClicked(view);
            }
        });
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FANBrandMatchActivity.this.onViewClicked(view);
            }
        });
    }

    /**
     * Sends the power-on code of the current set using fanModel, so it must follow
     * showCodeSetDetail for that index; errors such as an index past the list are caught and
     * printed.
     */
    private void sendOnCode() {
        try {
            OgeInfraredCodeSet ogeInfraredCodeSet = (OgeInfraredCodeSet) this.codeSets.get(this.currentIndex);
            String onCodeSetValue = this.fanModel.getOnCodeSetValue();
            if (!TextUtils.isEmpty(onCodeSetValue)) {
                sendCodeSet(ogeInfraredCodeSet, onCodeSetValue);
            } else {
                ToastUtil.showLongToast(this.currentActivity, R.string.ir_code_not_found);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Compress type 0 means the keys are read from the original code set JSON; any other type
     * reads the compressed code set; a parse exception returns an empty FANModel.
     */
    public FANModel parseFanModel(OgeInfraredCodeSet ogeInfraredCodeSet) {
        FANModel emptyModel = new FANModel();
        try {
            if (ogeInfraredCodeSet.getCompressType() == 0) {
                return new Gson().fromJson(ogeInfraredCodeSet.getOriginalCodeSet(), FANModel.class);
            }
            return new Gson().fromJson(ogeInfraredCodeSet.getCompressCodeSet(), FANModel.class);
        } catch (Exception exception) {
            exception.printStackTrace();
            exception.getMessage();
            return emptyModel;
        }
    }

    /**
     * Example: loadedCount 30, totalCount 45, index 29 gives "(30/30)" with previous and next both
     * enabled.
     */
    public void updateNavigation() {
        if (this.codeSets.size() == 0) {
            this.navigationBar.setText(this.brandModel.getCurrentLangBrandName(this.currentActivity));
            return;
        }
        // The denominator is the loaded count, not the total, so it grows as pages arrive.
        this.navigationBar.setText(this.brandModel.getCurrentLangBrandName(this.currentActivity) + "(" + (this.currentIndex + 1) + "/" + this.loadedCount + ")");
        if (this.currentIndex == 0) {
            this.prevButton.setEnabled(false);
            this.prevButton.setBackground(ButtonDrawables.createSolidDrawable(this, ContextCompat.getColor(this, 2131099708)));
        } else {
            this.prevButton.setEnabled(true);
            this.prevButton.setBackground(createButtonDrawable(ContextCompat.getColor(this, 2131099710)));
        }
        // Next is disabled only at the last set of the total, not of the loaded list, so it stays
        // usable while pages remain.
        if (this.currentIndex == this.totalCount - 1) {
            this.nextButton.setBackground(ButtonDrawables.createSolidDrawable(this, ContextCompat.getColor(this, 2131099708)));
            this.nextButton.setEnabled(false);
            return;
        }
        this.nextButton.setBackground(createButtonDrawable(ContextCompat.getColor(this, 2131099710)));
        this.nextButton.setEnabled(true);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentWithStatusBar(2131493052);
        // Views are bound and listeners set before initData, which uses both.
        bindViews();
        bindClickListeners();
        initData();
    }

    /**
     * Every action needs at least one loaded code set; with an empty list each button does
     * nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm /*2131296431*/:
                if (!codeSets.isEmpty()) {
                    addDevice();
                    return;
                }
                return;
            case R.id.btn_last_page /*2131296437*/:
                if (!codeSets.isEmpty()) {
                    // Clamped at 0, so pressing previous on the first set redraws and resends it.
                    if (this.currentIndex <= 0) {
                        this.currentIndex = 0;
                    } else {
                        this.currentIndex--;
                    }
                    refreshCodeSet();
                    // Follows refreshCodeSet so the on code comes from the newly parsed fanModel.
                    sendOnCode();
                    return;
                }
                return;
            case R.id.btn_next_page /*2131296430*/:
                if (!codeSets.isEmpty()) {
                    // Clamped at totalCount - 1, so pressing next on the last set resends it.
                    if (currentIndex >= totalCount - 1) {
                        currentIndex = totalCount - 1;
                    } else {
                        currentIndex ++;
                    }
                    refreshCodeSet();
                    // Example: total 45, loaded 30; reaching index 29 fetches page 2 without
                    // auto-send, since the code is sent just below.
                    if (!testAcControl && this.currentIndex == this.loadedCount - 1 && this.loadedCount < this.totalCount) {
                        loadCodeSetPage(this.pageNumber, false);
                    }
                    // Sends the current set's on code at once, while the page request may still be
                    // in flight.
                    sendOnCode();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
