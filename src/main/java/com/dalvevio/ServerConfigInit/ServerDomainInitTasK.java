/*
 * Builds the service node list that MyApplication and ServerConfig use, in the order set by
 * initServerConfig. A bundled server.json asset replaces the cached JSON when its ServiceVersion
 * is higher; the cached JSON is then parsed and applied, and finally the language list and the
 * server list are requested over HTTP. Responses use the same errorCode, data and encryptWay
 * envelope as the language list. A successful parse stores both the raw JSON and its
 * ServiceVersion in shared preferences. A failed server request schedules a retry through the
 * static retryTimer.
 */
package com.dalvevio.ServerConfigInit;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.HttpResponse.BaseStringCallback;
import com.dalvevio.HttpResponse.ServiceListResponse;
import com.dalvevio.MyApplication;
import com.dalvevio.api.ApiSettings;
import com.dalvevio.data.NativeApis;
import com.zhy.http.okhttp.OkHttpUtils;

import app.util.AssetReader;
import app.util.Md5Utils;
import app.util.NativeAesDecrypter;
import app.util.SharedPrefsUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

import app.server.ServerConfig;
import app.server.ServiceNodeType;

public abstract class ServerDomainInitTasK {

    /**
     * Assigned on the first request error and never reset to null, so it gates the single retry.
     */
    private static Timer retryTimer;

    /**
     * Compares the bundled asset's ServiceVersion with the stored GetConfigList_Version: stored 3
     * and asset 5 gives 3 < 5, so the asset JSON overwrites the cache, while an equal or lower
     * version leaves the cache alone. Only the JSON is stored here; the version key is updated
     * when loadServerListFromCache later parses it.
     */
    private static void checkServerConfigUpdate() {
        String version = (String) SharedPrefsUtils.get(MyApplication.getApp(), "GetConfigList_Version", "0");
        String json = AssetReader.readAssetText(MyApplication.getApp(), ServerConfig.configFolder + "/server.json");
        try {
            JSONObject object = new JSONObject(json);
            int errorCode = object.getInt("errorCode");
            if (errorCode == 0) {
                String data = object.getString("data");
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                if ("None".equalsIgnoreCase(object.getString("encryptWay"))) {
                    data = object.getString("data");
                } else if ("AESDefault".equalsIgnoreCase(object.getString("encryptWay"))) {
                    data = NativeAesDecrypter.decrypt(data);
                } else {
                    // An unknown encryptWay leaves data null, so Gson returns null and reading the
                    // version throws; the catch absorbs this and the cache is left unchanged.
                    data = null;
                }
                Gson gson = new Gson();
                ServiceListResponse serviceListResponse = gson.fromJson(data, new TypeToken<ServiceListResponse>() {
                }.getType());
                // A non-numeric version on either side throws NumberFormatException and skips the
                // update.
                int currentVersion = Integer.valueOf(version);
                int newVersion = Integer.valueOf(serviceListResponse.getServiceVersion());
                if (currentVersion < newVersion) {
                    SharedPrefsUtils.put(MyApplication.getApp(), "GetConfigList", json);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fetchServerListFromServer() {
        String version = "0";
        try {
            // Seconds since the epoch, cast to int; sent as UTC16 and mixed into the check code.
            int currentUtc16 = (int) (System.currentTimeMillis() / 1000);
            String storedVersion = (String) SharedPrefsUtils.get(MyApplication.getApp(), "GetConfigList_Version", "0");
            if (ApiSettings.legacyVersionMode) {
                // Legacy mode always requests version 0; an unparsable stored version aborts the request
                long hardcodedVersionTs = Long.valueOf(storedVersion);
            } else {
                // Outside legacy mode the stored version string is sent as it is.
                version = storedVersion;
            }

            StringBuffer url = new StringBuffer(ServerConfig.getFullUrl(ServiceNodeType.PAPI, ServerConfig.getConfigListPath));
            url.append("?UTC16=").append(currentUtc16);
            url.append("&ServiceVersion=").append(version);
            // Same check code scheme as the language request: the uppercased digest of timestamp,
            // version and native string concatenated as text.
            url.append("&CheckCode=").append(Md5Utils.md5String(currentUtc16 + version + NativeApis.getStringFromNative()).toUpperCase());
            new StringBuilder().append("getServerListFromServer URL=").append(url);
            OkHttpUtils.get().url(url.toString()).build().execute(new BaseStringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);

                    // At most one retry is ever scheduled, because the timer is assigned only here
                    // and never set back to null, even after it fires or is cancelled.
                    if (retryTimer == null) {
                        retryTimer = new Timer();
                        // One-shot task after 1000 * 100 = 100000 ms that reruns the whole
                        // request, with a fresh timestamp and check code.
                        retryTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                fetchServerListFromServer();
                            }
                        }, 1000 * 100);/*100秒*/
                    }

                }

                @Override
                public void onResponse(String response, int id) {
                    super.onResponse(response, id);
                    new StringBuilder().append("HTTP初始化 服务器列表:").append(response);
                    try {
                        List configBeans = parseServerConfigs(response);
                        // Only a non-null list replaces the nodes loaded from the cache.
                        if (configBeans != null) {
                            MyApplication.getApp().setServerNodes(configBeans);
                            ServerConfig.updateServiceNodes(configBeans);
                        }
                        // Cancels a waiting retry; a successful response whose list parses to null
                        // still cancels it.
                        if (retryTimer != null) {
                            retryTimer.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                }

                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);//execute 之前
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The update check runs before the cache load so a newer bundled asset wins. The cache load
     * runs before the requests, so updateServiceNodes has applied the cached nodes before
     * ServerConfig.getFullUrl builds the request URLs. Both requests are asynchronous, so this
     * returns before their callbacks run.
     */
    public final static void initServerConfig() {
        try {
            //先检查本地是否有更新，然后优先使用本地
            checkServerConfigUpdate();
            //加载最新的本地服务器数据
            loadServerListFromCache();
            //拉取语言列表
            LanguageAreaInitTask.fetchLanguageAreaFromServer();
            //拉取服务器列表
            fetchServerListFromServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadServerListFromCache() {
        try {
            String json = (String) SharedPrefsUtils.get(MyApplication.getApp(), "GetConfigList", "");
            // An empty cache falls back to the bundled asset and stores it for later loads.
            if (TextUtils.isEmpty(json)) {
                json = AssetReader.readAssetText(MyApplication.getApp(), ServerConfig.configFolder + "/server.json");
                if (!TextUtils.isEmpty(json)) {
                    SharedPrefsUtils.put(MyApplication.getApp(), "GetConfigList", json);
                }
            }
            List configBeans = parseServerConfigJson(json);
            // A null parse result leaves the current nodes unchanged.
            if (configBeans != null) {
                MyApplication.getApp().setServerNodes(configBeans);
                ServerConfig.updateServiceNodes(configBeans);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Drops the cached JSON after a failure outside parsing, so the next load reseeds from
            // the asset.
            SharedPrefsUtils.remove(MyApplication.getApp(), "GetConfigList");
        }
    }

    /**
     * Decodes the payload and records its ServiceVersion and the raw envelope; that stored version
     * is what checkServerConfigUpdate compares against on the next start.
     */
    private static List handleServerConfigData(String data, String json) {
        Gson gson = new Gson();
        ServiceListResponse serviceListResponse = gson.fromJson(data, new TypeToken<ServiceListResponse>() {
        }.getType());
        SharedPrefsUtils.put(MyApplication.getApp(), "GetConfigList_Version", serviceListResponse.getServiceVersion());
        SharedPrefsUtils.put(MyApplication.getApp(), "GetConfigList", json);
        return serviceListResponse.getServiceNodeConfigList();
    }

    /**
     * A nonzero errorCode, empty data, unknown encryptWay or any exception yields null.
     */
    private static List parseServerConfigJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            int errorCode = object.getInt("errorCode");
            if (errorCode == 0) {
                String data = object.getString("data");
                if (TextUtils.isEmpty(data)) {
                    return null;
                }
                if ("None".equalsIgnoreCase(object.getString("encryptWay"))) {
                    return handleServerConfigData(object.getString("data"), json);
                } else if ("AESDefault".equalsIgnoreCase(object.getString("encryptWay"))) {
                    return handleServerConfigData(NativeAesDecrypter.decrypt(data), json);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Package-private entry used by the HTTP response callback.
     */
    static List parseServerConfigs(String json) {
        return parseServerConfigJson(json);
    }
}
