/*
 * Lets the user step through the infrared code sets of one brand, try each on the controlled
 * device, and save the one that works as a new IR appliance. initData reads the intent extras and
 * builds a two-column grid of remote keys. It then fills codeSets, either page by page from
 * SeeTimeHttpSmartSDK or at once from DeviceManager's virtual devices. showCodeSetAt parses the
 * code set at currentIndex into tvModel and stores it in codeSetMap; key presses and sendTestCode
 * read both to choose the code that sendCodeSet transmits. Prev and Next move currentIndex and
 * fetch another page on reaching the last loaded entry, while Confirm names and saves the current
 * code set.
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

import dialog.InputDialog;
import app.ui.dialog.RemindDialog;
import app.util.SharedPrefsUtils;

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
import com.dalvevio.superapp.deviceModule.ir.bean.TVModel;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util3.ButtonDrawables;
import app.util3.ToastUtil;

public class TVBrandMatchActivity extends BaseControlActivity {

    Button confirmButton;
    Button nextButton;
    OgeBrandModel brandModel;
    Button prevButton;
    private OgeIRDeviceModel deviceModel;
    /**
     * Every code set received so far, appended in page order; currentIndex, navigation and
     * saveDevice all index into this list.
     */
    List codeSets = new ArrayList<>();
    /**
     * Zero-based position in codeSets of the code set under test; the title shows it as
     * currentIndex+1.
     */
    int currentIndex = 0;
    NavigationBar navBar;
    RecyclerView recyclerView;
    TextView infoText;
    CommonAdapter adapter;
    List itemList;
    private boolean testAcControl=false;
    /**
     * Overwritten in initData by the intent extra, which defaults to 2; a value of 2 selects the
     * other reminder icon and the dvd_match_hint text.
     */
    private int applianceType=  7;
    /**
     * Key codes parsed from the code set currently shown; showCodeSetAt replaces it each time the
     * index changes.
     */
    private TVModel tvModel = new TVModel();
    /**
     * Maps an autoboxed index to the code set stored for it by showCodeSetAt; a key press looks up
     * currentIndex here, so it does nothing until that index has been shown.
     */
    Map codeSetMap=new HashMap();
    /**
     * Builds a pressed-state drawable from the given color plus two fixed resource colors.
     */
    private StateListDrawable createBackground(int colorId) {
        return ButtonDrawables.createStateDrawable(this,
                colorId,
                ContextCompat.getColor(this, 2131099709),
                ContextCompat.getColor(this, 2131099708));
    }


    private void initData() {
        // The key "applicanceType" must be spelled exactly as the sender wrote it, or the default
        // 2 is used.
        applianceType =getIntent().getIntExtra("applicanceType", 2);
        testAcControl =getIntent().getBooleanExtra("TestACControl",false);

        // A RemindDialog is built only while the "TVBRAND_REMIND" preference is true, which it is
        // by default; only the positive button stores false, so the negative button leaves the
        // reminder in place for next time.
        if (((Boolean) SharedPrefsUtils.get(
                currentActivity,
                "TVBRAND_REMIND",
                Boolean.TRUE))) {
            final RemindDialog dialog = new RemindDialog(currentActivity);
            if (applianceType== 2) {
                dialog.getIconView().setImageResource(2131231971);
            } else {
                dialog.getIconView().setImageResource(2131232004);
            }
            dialog.getMessageView().setText(R.string.tv_match_remind);
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SharedPrefsUtils.put(currentActivity, "TVBRAND_REMIND", Boolean.FALSE);
                }
            });
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // With no brand passed in, a freshly initialised OgeBrandModel is used, so the later
        // getCurrentLangBrandName and getBrandID calls still have an object.
        brandModel = (OgeBrandModel) getIntent().getSerializableExtra("BrandItem");

        if (brandModel == null) {
            brandModel = new OgeBrandModel();
            brandModel.init();
        }
        navBar.setText(brandModel.getCurrentLangBrandName(this));
        if (applianceType==2) {
            hintText.setText(R.string.dvd_match_hint);
        } else {
            hintText.setText(R.string.tv_match_hint);
        }
        // Starting backgrounds; updateNavigationState later replaces the prev and next backgrounds
        // as currentIndex moves.
        prevButton.setBackground(ButtonDrawables.createDrawable(this, ContextCompat.getColor(this, 2131099708)));
        confirmButton.setBackground(createBackground(ContextCompat.getColor(this, 2131099711)));
        nextButton.setBackground(createBackground(ContextCompat.getColor(this, 2131099710)));
        setupNavigationBar(navBar);


        // The key items depend on applianceType; the adapter renders each one as a title and an
        // icon.
        itemList =
                MenuItem.buildRemoteItems(this, applianceType);
        adapter = new CommonAdapter<MenuItem>(this, 2131493400, itemList) {
            @Override
            protected void convert(ViewHolder holder,MenuItem item, int position) {
                bindItem(holder, item, position);
            }

            protected void bindItem(ViewHolder holder, MenuItem item, int position) {
                holder.setText(R.id.textTitle, item.getName());
                holder.setImageResource(R.id.imageIcon, item.getIconRes());
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                vibrate();

                // Grid positions map to keys: 0 power on, 1 mute, 2 channel up, 3 channel down.
                // For example, position 2 sends tvModel.getChannelAdd() with the current code set,
                // while any other position leaves the value empty and shows ir_key_no_code.
                OgeInfraredCodeSet curCodeSet= (OgeInfraredCodeSet) codeSetMap.get(currentIndex);

                // Does nothing if the current index has not been stored by showCodeSetAt or has no
                // compressed code data.
                if(curCodeSet==null || curCodeSet.getCompressCodeSet()==null){
                    return ;
                }
                String controlCodeSetValue="";
                if(position==0){
                    controlCodeSetValue=tvModel.getOnCodeSetValue();
                }else if(position==1){
                    controlCodeSetValue=tvModel.getMuteCodeSetValue();
                }else if(position==2){
                    controlCodeSetValue=tvModel.getChannelAdd();
                }else if(position==3){
                    controlCodeSetValue=tvModel.getChannelSub();
                }

                if (!TextUtils.isEmpty(controlCodeSetValue)) {
                    sendCodeSet(curCodeSet,controlCodeSetValue);
                } else {
                    ToastUtil.showToast(currentActivity, getString(R.string.ir_key_no_code));
                }
            }

            @Override public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // 绑定适配器到 RecyclerView
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);



        // In test mode the code sets come from DeviceManager's virtual devices and no code is sent
        // at start; otherwise the first page is requested with a test send once it arrives.
        if(!testAcControl) {
            loadCodeSetPage(pageIndex,true);
        }else{
            setCodeSetList(DeviceManager.getInstance().getVirtualDevices());
        }

    }


    /**
     * Next page to request, starting at 1 and advanced only after a non-empty response.
     */
    private int pageIndex = 1;
    private int pageSize = 30;
    /**
     * Starts at pageSize so navigation has an upper bound before the first response, then holds
     * the server's total.
     */
    private int totalCount = pageSize;

    /**
     * Number of entries appended to codeSets; paging compares it with totalCount.
     */
    private int loadedCount = 0;

    /**
     * On success this appends the page, advances pageIndex, updates the title as
     * "(current/loaded)", re-shows the current entry and optionally sends its power-on code. For
     * example, with 75 on the server, the first page of 30 gives "Brand(1/30)" and sets pageIndex
     * to 2.
     */
    private void loadCodeSetPage(int page,boolean sendTestCode){
        SeeTimeHttpSmartSDK.getCodeSetByBrand(applianceType,brandModel.getBrandID(),page,pageSize, new OperationCallback<BaseIRCodeResultListBean<OgeInfraredCodeSet>>() {
            @Override
            public void onSuccess(BaseIRCodeResultListBean<OgeInfraredCodeSet> tBaseIRCodeResultListBean) {

                totalCount=tBaseIRCodeResultListBean.getTotal();

                // A zero total or missing data leaves codeSets, pageIndex and loadedCount
                // unchanged; only totalCount takes the new value.
                if(totalCount==0 ||tBaseIRCodeResultListBean.getData()==null){

                }else{
                    codeSets.addAll(tBaseIRCodeResultListBean.getData());
                    pageIndex++;
                    loadedCount+=tBaseIRCodeResultListBean.getData().size();
                    int tmpIndex=currentIndex+1;
                    navBar.setText(brandModel.getCurrentLangBrandName(currentActivity) + "("+tmpIndex+"/" + loadedCount +")");
                    showCodeSetAt(currentIndex);
                    if(sendTestCode){
                        sendTestCode();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }


    /**
     * Stores the code set at index in codeSetMap, parses it into tvModel, then rebuilds the key
     * list. Exceptions from the list access or the parsing are caught and printed, so a bad entry
     * leaves the screen as it was.
     */
    private void showCodeSetAt(int index){
        try {

            if(index <0 ||index>codeSets.size()){
                new StringBuilder().append("handlerDetailOfCodeSet currentIndex<0||currentIndex>mRCModels.size() currentIndex=").append(index);
                return;
            }
            OgeInfraredCodeSet infraredCodeSet= (OgeInfraredCodeSet) codeSets.get(index);
            if (infraredCodeSet == null) {
                return ;
            }
            new StringBuilder().append("handlerDetailOfCodeSet=").append(infraredCodeSet.getCodeSetID());
            codeSetMap.put(index,infraredCodeSet);
            tvModel=parseTvModel(infraredCodeSet);

            GetInfraredCodeSetInfoBean getInfraredCodeSetInfoBean=new GetInfraredCodeSetInfoBean();
            getInfraredCodeSetInfoBean.setCodeSetID(infraredCodeSet.getCodeSetID());
            getInfraredCodeSetInfoBean.setCodeSetVersion("");
            getInfraredCodeSetInfoBean.setCompressStyle(2);
            itemList =
                    MenuItem.buildRemoteItems(this, applianceType);
            // The adapter's own list is cleared and refilled in place, so the adapter keeps the
            // same list object.
            adapter.getDatas().clear();
            adapter.getDatas().addAll(itemList);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Used in test mode: totalCount and loadedCount both become the record count, so loadedCount
     * is never below totalCount and Next never pages. For example, 5 virtual devices give the
     * title "Brand(1/5)".
     */
    private void setCodeSetList(List<OgeInfraredCodeSet> records) {
        totalCount=records.size();
        codeSets.addAll(records);
        showCodeSetAt(currentIndex);
        navBar.setText(brandModel.getCurrentLangBrandName(currentActivity) + "("+(currentIndex+1)+"/" + totalCount +")");
        loadedCount=totalCount;
    }



    /**
     * Builds an OgeIRDeviceModel from the code set at currentIndex, the appliance type and the
     * controlled device's ID, then asks for a name in an InputDialog that is prefilled with the
     * brand name.
     */
    private void saveDevice(){
        OgeInfraredCodeSet codeSetModels = currentIndex < codeSets.size() ? (OgeInfraredCodeSet) codeSets.get(currentIndex) : null;
        if(codeSetModels==null){
            ToastUtil.showToast(this, getString(R.string.ir_codeset_load_failed));
            return ;
        }
        deviceModel = new OgeIRDeviceModel();
        deviceModel.setCodesetID(codeSetModels.getCodeSetID());
        deviceModel.setApplianceType(applianceType);
        deviceModel.setDeviceID(device.getDeviceID());
        deviceModel.setCodeSetVersion(codeSetModels.getCodeSetVersion());
        final InputDialog dialog = new InputDialog(currentActivity);
        dialog.getInputView().setText(brandModel.getCurrentLangBrandName(currentActivity));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // When checkPasswordLength returns true the save stops; the dialog is already
                // dismissed, so the user has to press Confirm again.
                if (BaseCompatActivity.checkPasswordLength(currentActivity, dialog.getInputView())) {
                    return;
                }
                closeInputMethod(dialog.getInputView());
                deviceModel.setApplianceName(dialog.getInputText().trim());
                // On success the activity finishes and posts the add-IR-device event tag so other
                // screens can react. Error and timeout only show a toast, leaving the screen open
                // for another try.
                DeviceManager.saveIrDevice(deviceModel, new ResponseCallback() {
                    @Override
                    public void error(RequestInfo requestInfo, ResponseInfo response) {
                        super.error(requestInfo, response);
                        Toast.makeText(TVBrandMatchActivity.this, R.string.make_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(RequestInfo requestInfo, ResponseInfo response) {
                        super.success(requestInfo, response);
                        Toast.makeText(TVBrandMatchActivity.this, R.string.operation_succeeded, Toast.LENGTH_SHORT).show();
                        finish();
                        EventBus.getDefault().post(0, "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS");
                    }

                    @Override
                    public void timeout(RequestInfo requestInfo) {
                        super.timeout(requestInfo);
                        Toast.makeText(TVBrandMatchActivity.this, R.string.op_timeout, Toast.LENGTH_SHORT).show();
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
        });


    }
    /**
     * Takes the object returned by getTobeSendCodeset, sets its compressed code to the single key
     * value, and sends it through the device cast to OgeSwitchModel. Only error and timeout
     * produce a toast; success is silent.
     */
    private void sendCodeSet(OgeInfraredCodeSet codeSet,String compressCodeSet){
        OgeInfraredCodeSet mToBeSentCodeSet=codeSet.getTobeSendCodeset();
        mToBeSentCodeSet.setCompressCodeSet(compressCodeSet);
        DeviceManager.sendIrCode((OgeSwitchModel) device, mToBeSentCodeSet, new ResponseCallback() {
            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                super.error(requestInfo, response);
                ToastUtil.showErrorToast(currentActivity,R.string.make_failed);
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                ToastUtil.showErrorToast(currentActivity,R.string.op_timeout);
                super.timeout(requestInfo);
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                super.success(requestInfo, response);
            }
        });
    }

    /**
     * Called after currentIndex changes, so that the title, the button states, tvModel and the key
     * grid all follow the new index.
     */
    private void refreshCurrent() {
        updateNavigationState();
        showCodeSetAt(currentIndex);
    }

    private void bindViews() {
        navBar = findViewById(R.id.navBar);
        recyclerView =findViewById(R.id.keyMatrixRV);
        prevButton = findViewById(R.id.btnPrev);
        confirmButton = findViewById(R.id.btnConfirm);
        nextButton = findViewById(R.id.btnNext);
        infoText = findViewById(R.id.tv_title);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        hintText = (TextView) findViewById(R.id.hint_text);
        findViewById(R.id.fan_match_section).setVisibility(View.GONE); // the layout also holds the fan screen's views
    }

    LinearLayout contentLayout;
    TextView hintText;
    private void setListeners() {
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onViewClicked(v);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onViewClicked(v);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onViewClicked(v);
            }
        });
    }


    /**
     * Sends the power-on code of tvModel with the code set at currentIndex. It depends on
     * showCodeSetAt having already parsed that index, and an index outside codeSets is caught and
     * printed.
     */
    private void sendTestCode(){
        try {
            OgeInfraredCodeSet infraredCodeSet= (OgeInfraredCodeSet) codeSets.get(currentIndex);

            String testCodeSetValue=tvModel.getOnCodeSetValue();

            if (!TextUtils.isEmpty(testCodeSetValue)) {
                sendCodeSet(infraredCodeSet,testCodeSetValue);
            } else {
                ToastUtil.showWarningToast(currentActivity, R.string.ir_code_not_found);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A compress type of 0 parses the original code set JSON; any other type parses the compressed
     * one. If parsing throws, an empty TVModel is returned, so key lookups come back empty and
     * trigger the "no code" toasts.
     */
    public TVModel parseTvModel(OgeInfraredCodeSet tvCodeSetModel){
        try {

            if(tvCodeSetModel.getCompressType()==0){
                return new Gson().fromJson(tvCodeSetModel.getOriginalCodeSet(), TVModel.class);
            }else{
                return new Gson().fromJson(tvCodeSetModel.getCompressCodeSet(), TVModel.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
            return new TVModel();
        }
    }
    /**
     * Prev is disabled at index 0, and Next at totalCount-1, which is the server total rather than
     * the loaded count. For example, with 75 total and 30 loaded at index 29, Next stays enabled
     * and the title reads "(30/30)".
     */
    public void updateNavigationState() {
        if(codeSets.size()==0){
            navBar.setText(brandModel.getCurrentLangBrandName(currentActivity));
        }else {
            navBar.setText(brandModel.getCurrentLangBrandName(currentActivity) + "("+(currentIndex+1)+"/" + loadedCount +")");

            if (currentIndex == 0) {
                prevButton.setEnabled(false);
                prevButton.setBackground(ButtonDrawables.createDrawable(this, ContextCompat.getColor(this, 2131099708)));
            } else {
                prevButton.setEnabled(true);
                prevButton.setBackground(createBackground(ContextCompat.getColor(this, 2131099710)));
            }
            if (currentIndex == totalCount - 1) {
                nextButton.setBackground(ButtonDrawables.createDrawable(this, ContextCompat.getColor(this, 2131099708)));
                nextButton.setEnabled(false);
            } else {
                nextButton.setBackground(createBackground(ContextCompat.getColor(this, 2131099710)));
                nextButton.setEnabled(true);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are bound before initData runs, because initData writes to navBar, hintText,
        // the buttons and recyclerView.
        setContentWithStatusBar(2131493052);
        bindViews();
        setListeners();
        initData();

    }

    /**
     * All three buttons ignore clicks while no code sets are loaded.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnPrev:
                if (codeSets.isEmpty()) {
                    return;
                }
                // At the first entry the index stays at 0, and the same code is still sent again.
                if (currentIndex <= 0) {
                    currentIndex = 0;
                } else {
                    currentIndex--;
                }
                refreshCurrent();
                sendTestCode();
                break;
            case R.id.btnConfirm:
                if (codeSets.isEmpty()) {
                    return;
                }
                saveDevice();
                break;
            case R.id.btnNext:
                if (codeSets.isEmpty()) {
                    return;
                }
                // The index is held at totalCount-1, so Next cannot pass the server's last entry.
                if(currentIndex >=totalCount-1){
                    currentIndex=totalCount-1;
                }else{
                    currentIndex++;
                }
                refreshCurrent();
                // Reaching the last loaded entry while the server holds more requests the next
                // page without an extra test send. For example, with loadedCount 30 and totalCount
                // 75, moving from 28 to 29 requests page 2, and loadedCount becomes 60 when it
                // arrives.
                if(!testAcControl){
                    if(currentIndex ==loadedCount-1){
                        if(loadedCount<totalCount){
                            loadCodeSetPage(pageIndex,false);
                        }
                    }
                }


                // Sends the power-on code for the new index right away; this uses the entry
                // already loaded, even while a page request is still pending.
                sendTestCode();
                break;
        }
    }
}
