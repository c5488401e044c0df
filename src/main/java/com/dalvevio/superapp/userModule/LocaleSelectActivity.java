/*
 * Shows the list of language and region choices and returns the one the user taps to the calling
 * screen. When the device is online, requestAreaList fetches the list from the server and parses
 * it with parseResponseJson. It stores the result in MyApplication so that later offline opens can
 * reuse it. When the device is offline, or the request fails or comes back empty,
 * loadLocalAreaList uses the list already held by MyApplication instead. Either way, buildAreaList
 * fills areaList with one map per usable entry, and setupRecyclerView binds those maps to rows and
 * handles the tap.
 */
package com.dalvevio.superapp.userModule;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.HttpResponse.BaseStringCallback;
import com.dalvevio.HttpResponse.LanguageArea;
import com.dalvevio.HttpResponse.LanguageAreaListResponse;
import com.dalvevio.MyApplication;
import com.dalvevio.ServerConfigInit.ServerDomainInitTasK;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.NativeApis;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;

import app.server.ServerConfig;
import app.server.ServiceNodeType;
import app.util.Md5Utils;
import app.util.NativeAesDecrypter;
import app.util.NetworkUtils;
import app.util.SharedPrefsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public class LocaleSelectActivity extends BaseCompatActivity {

    /**
     * Holds the row maps built by buildAreaList and is the same list the adapter shows, so
     * clearing or refilling it changes what the rows display. Click positions are read from it.
     */
    List areaList = new ArrayList();
    NavigationBar navigationBar;
    RecyclerView recyclerView;
    CommonAdapter adapter;
    /**
     * Created only in onCreate's online branch, so it stays null when the screen opens offline.
     * loadLocalAreaList checks for null before dismissing it.
     */
    private ProgressDialog progressDialog;
    /**
     * Read from the launching intent's TYPE extra, defaulting to 1, and sent back unchanged in the
     * result intent.
     */
    private int type = 1;

    private void bindViews() {
        recyclerView = findViewById(R.id.real_locale_select_recyclerView);
        navigationBar = findViewById(R.id.real_locale_nav_bar);
    }

    /**
     * Keeps only entries whose language name contains "-". Each one is split into display and code
     * parts. For example, a name "English-United States" with code "en-US" gives config "English",
     * country "United States", code_lang "en" and code_country "US". Only the first two pieces of
     * each split are used. If a code has no "-", indexing the second piece throws, and the single
     * catch ends the whole loop, so only the rows built before that entry remain.
     */
    private void buildAreaList(List list) {
        try {
            areaList.clear();
            for (int i = 0; i < list.size(); i++) {
                Map map = new HashMap();
                if (((LanguageArea) list.get(i)).getLanguageName().contains("-")) {
                    String[] splitLanguageName = ((LanguageArea) list.get(i)).getLanguageName().split("-");
                    String[] splitLanguageAreaCode = ((LanguageArea) list.get(i)).getLanguageAreaCode().split("-");
                    map.put("config", splitLanguageName[0]);
                    map.put("country", splitLanguageName[1]);
                    map.put("code_lang", splitLanguageAreaCode[0]);
                    map.put("code_country", splitLanguageAreaCode[1]);
                    map.put("area_code", ((LanguageArea) list.get(i)).getAreaCode());
                    map.put("service_nodeCode", ((LanguageArea) list.get(i)).getServiceNodeCode());
                    // The original LanguageArea is kept in the map so a tap can return it as the
                    // result.
                    map.put("item", list.get(i));
                    areaList.add(map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after every load, each time building a new adapter over areaList. The rows show only
     * the config and country values.
     */
    private void setupRecyclerView() {
        type = getIntent().getIntExtra("TYPE", 1);
        adapter = new CommonAdapter(this, R.layout.real_item_locale_select, areaList) {

            public void bindItem(ViewHolder holder, Map map) {
                holder.setText(R.id.item_locale_language_text_view, (String) map.get("config"));
                holder.setText(R.id.item_locale_country_text_view, (String) map.get("country"));
            }

            // This overload is not marked as an override; the three-argument convert below is the
            // one the adapter calls.
            public void convert(ViewHolder holder, Object item) {
                bindItem(holder, (Map) item);
            }

            @Override
            public void convert(ViewHolder holder, Object item, int position) {
                bindItemAt(holder, (Map) item, position);
            }

            public void bindItemAt(ViewHolder holder, Map map, int position) {
                bindItem(holder, map);
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Each step has its own try block, so a failure in one of them does not stop the
                // later ones.
                try {
                    // The entry is taken from the tapped areaList row, so dropped entries cannot
                    // shift it.
                    MyApplication.getInstance().setLanguageArea((LanguageArea) ((Map) areaList.get(position)).get("item"));
                    // 保存返回的service_nodeCode
                    MyApplication.getInstance().setServiceNodeCode((String) ((Map) areaList.get(position)).get("service_nodeCode"));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    ServerDomainInitTasK.initServerConfig();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    DeviceManager.getConnection().resetConnection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Sets the shared defaultCode that RepasswordActivity later passes when it
                    // requests a verification code. A non-numeric area_code throws here, which
                    // skips setResult and finish, so the screen stays open.
                    defaultCode = Integer.valueOf((String) ((Map) areaList.get(position)).get("area_code"));
                    getIntent().putExtra("Item", (Serializable) ((Map) areaList.get(position)).get("item"));
                    getIntent().putExtra("TYPE", type);
                    setResult(RESULT_OK, getIntent());
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        setupNavigationBar(navigationBar);
    }

    /**
     * Both encrypt modes finish here. The data version and the whole raw response text, not the
     * decrypted data, are cached in shared preferences under fixed keys. Returns the response's
     * language area list.
     */
    private static List parseAreaListResponse(String decryptedJson, String rawResponse) {
        LanguageAreaListResponse response = new Gson().fromJson(decryptedJson,
                new TypeToken<LanguageAreaListResponse>() {
                }.getType());
        SharedPrefsUtils.put(MyApplication.getInstance(), "GetAreaList_Version",
                response.getDataVersion());
        SharedPrefsUtils.put(MyApplication.getInstance(), "GetAreaList", rawResponse);
        return response.getLanguageAreaList();
    }

    /**
     * Returns null when errorCode is non-zero, data is empty, encryptWay is neither "None" nor
     * "AESDefault" (compared ignoring case), or any parsing step throws. Callers treat null like
     * an empty list and fall back to the local list.
     */
    private static List parseResponseJson(String responseText) {
        try {
            JSONObject json = new JSONObject(responseText);
            if (json.getInt("errorCode") != 0) {
                return null;
            }
            String data = json.getString("data");
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            if ("None".equalsIgnoreCase(json.getString("encryptWay"))) {
                return parseAreaListResponse(json.getString("data"), responseText);
            }
            if ("AESDefault".equalsIgnoreCase(json.getString("encryptWay"))) {
                return parseAreaListResponse(NativeAesDecrypter.decrypt(data), responseText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fallback and offline path. It rebuilds the rows from the list last stored in MyApplication.
     */
    private void loadLocalAreaList() {
        buildAreaList(MyApplication.getInstance().getLanguageAreaList());
        setupRecyclerView();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 获取区域列表（失败或返回空时回退到本地列表）。
     */
    public void requestAreaList() {
        try {
            // 获取时间戳
            int timestamp = (int) (System.currentTimeMillis() / 1000);

            // The query carries UTC16, the current time in seconds, then DataVersion, then
            // CheckCode. With a timestamp of 123, the check code is the upper-case MD5 of "1230"
            // followed by the string from NativeApis. The "0" in the hash matches the DataVersion
            // value sent.
            StringBuffer url = new StringBuffer(
                    ServerConfig.getFullUrl(ServiceNodeType.PAPI, ServerConfig.getAreaListPath));
            url.append("?UTC16=");
            url.append(timestamp);

            String dataVersion = (String) SharedPrefsUtils.get(MyApplication.getInstance(),
                    "GetAreaList_Version", "0");
            url.append("&DataVersion=");
            url.append("0");
            url.append("&CheckCode=");
            // 计算校验码
            url.append(Md5Utils.md5String(timestamp + "0" + NativeApis.getStringFromNative()).toUpperCase());

            // 显示加载进度条
            progressDialog.show();
            new StringBuilder().append("联网获取语言 getLangugeCode URL=").append(url);

            OkHttpUtils.get().url(url.toString()).build().execute(new BaseStringCallback() {

                // Runs on the UI handler. The 400 ms delay before dismissing gives the new rows
                // time to appear under the dialog first.
                private void applyAreaList(List list) {
                    buildAreaList(list);
                    setupRecyclerView();
                    uiHandler.postDelayed(() -> dismissProgress(), 400);
                }

                private void loadLocalOnError() {
                    loadLocalAreaList();
                }

                private void dismissProgress() {
                    progressDialog.dismiss();
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                }

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                    e.printStackTrace();
                    // Network failures fall back to the local list on the UI thread.
                    uiHandler.post(() -> loadLocalOnError());
                }

                @Override
                public void onResponse(String jsResponse, int id) {
                    super.onResponse(jsResponse, id);
                    try {
                        new StringBuilder().append("HTTP初始化 区域语言结果:").append(jsResponse);
                        List list = parseResponseJson(jsResponse);
                        // This path calls loadLocalAreaList directly, not through uiHandler as the
                        // other fallbacks do.
                        if (list == null || list.isEmpty()) {
                            // 数据格式错误，或者设置本地数据
                            loadLocalAreaList();
                            return;
                        }
                        // The rows are built on the UI thread, and the fresh list is also stored
                        // in MyApplication so a later offline open shows it.
                        uiHandler.post(() -> applyAreaList(list));
                        MyApplication.getInstance().setLanguageAreaList((List<LanguageArea>) list);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        uiHandler.post(() -> {
                            // 数据格式错误，或者设置本地数据
                            loadLocalAreaList();
                        });
                        return;
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            uiHandler.post(() -> loadLocalAreaList());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.real_activity_locale_select);

        bindViews();

        // 判断网络是否可用
        if (!NetworkUtils.isNetworkAvailable(this)) {
            loadLocalAreaList();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("loading...");
            requestAreaList();
        }
    }

}
