/*
 * Shows a list of infrared remote brands for one appliance type and opens a matching screen for
 * the brand the user taps. onCreate reads the entry position and appliance type from the intent,
 * then setupViews wires the adapter, the section-title decoration and the side bar, shows a cached
 * list when the type is 7, and then always requests a fresh list from the server, which replaces
 * whatever is shown. Hot brands are placed ahead of the sorted full list. Registering with
 * EventBus lets an add-success event close this screen.
 */
package com.dalvevio.superapp.deviceModule.ir;

import com.dalvevio.superapp.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.bean.BaseIRCodeResultBean;
import com.dalvevio.data.model.OgeBrandModel;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.contacts_recycle.IndexBar;
import com.dalvevio.uilib.contacts_recycle.SideBar;

import app.util.SharedPrefsUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import util.BrandIndexUtil;
import app.util3.ToastUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ACDeviceBrandListActivity extends BaseControlActivity implements BrandAdapter.OnBrandClickListener {
    NavigationBar navigationBar;
    RecyclerView recyclerView;
    //引入索引栏
    SideBar sideBar;
    IndexBar indexBar;
    //标题栏
    private IndexTitleDecoration indexDecoration;
    //品牌列表
    List brands = new ArrayList();
    /**
     * The adapter, the index decoration and the side bar search all read the same brands list, so
     * it is cleared and refilled in place rather than replaced.
     */
    private BrandAdapter brandAdapter;
    private LinearLayoutManager layoutManager;
    private int position = 0; //0代表“一键配遥控器”入口，1代表添加遥控器入口

    /**
     * Read from the intent with a default of 7. It picks the cache use, the server query and which
     * match screen a tapped brand opens.
     */
    private int applianceType;

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.nav_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        sideBar = (SideBar) findViewById(R.id.indexList);
        indexBar = (IndexBar) findViewById(R.id.indexBar);
    }

    /**
     * Runs after any cached list has been shown, so a successful response overwrites it. A failure
     * only dismisses the progress dialog and shows a toast, leaving any cached list on screen.
     */
    private void loadBrandList() {

        showProgressDialogRes(R.string.get_brand_list_from_server);
        SeeTimeHttpSmartSDK.getBrandList(this, applianceType, new OperationCallback<BaseIRCodeResultBean<List<OgeBrandModel>>>() {
            @Override
            public void onFailure(int phoneErrorCode, String errorMsg) {
                dismissProgressDialog();
                try {
                    ToastUtil.showToast(currentActivity, R.string.get_brand_list_from_server_failed);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(BaseIRCodeResultBean<List<OgeBrandModel>> data) {
                dismissProgressDialog();

                List<OgeBrandModel> brandList = data.getData();
                List<OgeBrandModel> brandListHot = data.getHot();
                // Pinyin is filled on the full list before it is sorted by index, and only the
                // full list is sorted; hot brands keep the server's order.
                BrandIndexUtil.fillPinyin(brandList);
                BrandIndexUtil.markHot(brandListHot);
                BrandIndexUtil.sortByIndex(brandList);
                brands.clear();
                // Hot brands are added first, so they sit at the top above the sorted entries.
                brands.addAll(brandListHot);
                brands.addAll(brandList);
                // The side bar and the decoration get the same index string, so the letters on the
                // bar match the section titles in the list.
                sideBar.setIndexStr("#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
                indexDecoration.setData(brands, "#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
                brandAdapter.replaceBrands(brands);
            }
        });
    }

    private void setupViews() {
        setupNavigationBar(navigationBar);
        if (position == 1) {
            navigationBar.setRightVisibility(View.GONE);
        } else {
            // This right-button path opens one-key matching without a brand, using request code
            // 110, the same code as a brand tap from entry 0.
            navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //进行一键配置
                    Intent intent = new Intent(currentActivity, ACOneKeyMatchActivity.class);
                    intent.putExtra("OgeCommonDeviceModel", device);
                    intent.putExtra("applicanceType", applianceType);
                    startActivityForResult(intent, 110);
                }

            });
        }

        brandAdapter = new BrandAdapter(this);
        brandAdapter.setOnBrandClickListener(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        indexDecoration = new IndexTitleDecoration(this);
        recyclerView.addItemDecoration(indexDecoration);
        recyclerView.setAdapter(brandAdapter);
        // Scans the list from the top and scrolls the first brand whose index tag equals the
        // touched letter to the top of the view. If no brand has that tag, or the list is still
        // empty, nothing moves.
        sideBar.setIndexChangeListener(new SideBar.OnIndexChangeListener() {
            @Override
            public void onIndexChanged(String index) {
                if (!TextUtils.isEmpty(index) && brands.size() > 0) {
                    for (int i = 0; i < brands.size(); i++) {
                        if (index.equals(((OgeBrandModel) brands.get(i)).getIndexTag())) {
                            layoutManager.scrollToPositionWithOffset(i, 0);
                            return;
                        }
                    }
                }
            }
        });

        //从缓存获取并解析品牌列表
        String brandListData = (String) SharedPrefsUtils.get(currentActivity, "IR_GET_BRAND_LIST7", "");
        // The cache is only used for type 7 and is read from a single fixed key. A non-zero error
        // code or null data shows a server-exception toast instead of a list, and the network
        // request still runs afterwards.
        if (applianceType == 7 && !TextUtils.isEmpty(brandListData)) {
            Type type = new TypeToken<BaseIRCodeResultBean<List<OgeBrandModel>>>() {
            }.getType();
            BaseIRCodeResultBean<List<OgeBrandModel>> payload = new Gson().fromJson(
                    brandListData, type);
            if (payload.getErrorCode() != 0 || payload.getData() == null) {
                Toast.makeText(this, R.string.common_server_exception, Toast.LENGTH_SHORT).show();
            } else {
                List<OgeBrandModel> brandListCache = payload.getData();
                List<OgeBrandModel> brandListHot = payload.getHot();
                BrandIndexUtil.fillPinyin(brandListCache);
                BrandIndexUtil.markHot(brandListHot);
                BrandIndexUtil.sortByIndex(brandListCache);
                brands.clear();
                brands.addAll(brandListHot);
                brands.addAll(brandListCache);
                sideBar.setIndexStr("#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
                indexDecoration.setData(brands, "#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
                brandAdapter.replaceBrands(brands);
            }
        }
        loadBrandList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.ac_ac_brand_list_activity);


        initViews();
        EventBus.getDefault().register(this);
        // Both extras must be read before setupViews, which branches on position and uses
        // applianceType for the cache and the request.
        position = getIntent().getIntExtra("POSITION", 0); //0代表“一键配遥控器”入口，1代表添加遥控器入口
        applianceType = getIntent().getIntExtra("applicanceType", 7);
        setupViews();

    }

    /**
     * The position parameter shadows the field, so this.position is needed to test the entry
     * point. Entry 0 always goes to one-key matching with code 110. Otherwise type 6 opens the fan
     * screen, 1 or 2 the TV screen, and any other type the AC screen, with code 111.
     */
    @Override
    public void onBrandClick(OgeBrandModel data, int position) {
        if (this.position == 0) {
            Intent intent = new Intent(this, ACOneKeyMatchActivity.class);
            intent.putExtra("BrandItem", data);
            intent.putExtra("OgeCommonDeviceModel", device);
            intent.putExtra("applicanceType", applianceType);
            startActivityForResult(intent, 110);
        } else {

            Intent intent;
            if (applianceType == 6) {
                intent = new Intent(this, FANBrandMatchActivity.class);
            } else if (applianceType == 2 || applianceType == 1) {
                intent = new Intent(this, TVBrandMatchActivity.class);
            } else {
                intent = new Intent(this, ACBrandMatchActivity.class);
            }
            intent.putExtra("BrandItem", data);
            intent.putExtra("OgeCommonDeviceModel", device);
            intent.putExtra("applicanceType", applianceType);
            startActivityForResult(intent, 111);
        }
    }

    /**
     * The event's value is ignored. Any post on this tag finishes the screen.
     */
    @Subscriber(tag = "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS")
    public void addSuccessFinishSelf(Integer ignore) {
        finish();
    }
}
