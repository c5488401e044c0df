/*
 * Loads the language/area list into MyApplication from two sources. loadLanguageAreaFromCache
 * reads the JSON stored in shared preferences and seeds it from the bundled lang.json asset when
 * it is empty; fetchLanguageAreaFromServer requests the list over HTTP. Both paths pass the raw
 * text through parseLanguageAreaJson, which unwraps an envelope of errorCode, data and encryptWay
 * and decodes data with Gson. On success it writes the raw JSON and its data version back to
 * preferences. The network result is applied only when it is non-empty, so a failed request leaves
 * the cached list in place.
 */
package com.dalvevio.ServerConfigInit;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.HttpResponse.BaseStringCallback;
import com.dalvevio.HttpResponse.LanguageAreaListResponse;
import com.dalvevio.MyApplication;
import com.dalvevio.data.NativeApis;
import com.zhy.http.okhttp.OkHttpUtils;

import app.util.AssetReader;
import app.util.Md5Utils;
import app.util.NativeAesDecrypter;
import app.util.SharedPrefsUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

import app.server.ServerConfig;
import app.server.ServiceNodeType;

public abstract class LanguageAreaInitTask {
    public static void fetchLanguageAreaFromServer() {
        try {
            // Seconds since the epoch, cast to int; the same value is sent as UTC16 and mixed into
            // the check code.
            int currentUtc16 = (int) (System.currentTimeMillis() / 1000);
            StringBuffer url = new StringBuffer(ServerConfig.getFullUrl(ServiceNodeType.PAPI, ServerConfig.getAreaListPath));
            url.append("?UTC16=").append(currentUtc16);
            String version = (String) SharedPrefsUtils.get(MyApplication.getApp(), "GetAreaList_Version", "0");
            // The stored version is read, but the request always asks for version 0
            version = "0";

            url.append("&DataVersion=").append(version);
            // The int plus the String concatenates as text, so with UTC16 1000 and version "0" the
            // hashed input begins "10000" followed by the native string, and the uppercased digest
            // is sent.
            url.append("&CheckCode=").append(Md5Utils.md5String(currentUtc16 + version + NativeApis.getStringFromNative()).toUpperCase());


            new StringBuilder().append("联网获取语言 getLangugeCode URL=").append(url.toString());
            OkHttpUtils.get().url(url.toString()).build().execute(new BaseStringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                    e.printStackTrace();
                }

                @Override
                public void onResponse(String response, int id) {
                    super.onResponse(response, id);
                    try {
                        new StringBuilder().append("HTTP初始化 区域语言结果:").append(response);
                        // Returns null on any parse failure; on success the response has already
                        // been written to shared preferences as the new cache.
                        List languageAreas = parseLanguageAreas(response);
                        if (languageAreas != null && !languageAreas.isEmpty()) {
                            MyApplication.getApp().setLanguageAreaList(languageAreas);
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

    public static void loadLanguageAreaFromCache() {
        try {
            String json = (String) SharedPrefsUtils.get(MyApplication.getApp(), "GetAreaList", "");
            // An empty cache falls back to the bundled asset and stores it, so later loads read
            // the preferences copy.
            if (TextUtils.isEmpty(json)) {
                json = AssetReader.readAssetText(MyApplication.getApp(), ServerConfig.configFolder + "/lang.json");
                if (!TextUtils.isEmpty(json)) {
                    SharedPrefsUtils.put(MyApplication.getApp(), "GetAreaList", json);
                }
            }
            // A null parse result is still handed to setLanguageAreaList here, unlike the network
            // path, which skips null or empty lists.
            List languageAreas = parseLanguageAreaJson(json);
            MyApplication.getApp().setLanguageAreaList(languageAreas);
        } catch (Exception e) {
            // Parse errors are caught inside parseLanguageAreaJson and give null, so this catch
            // sees failures outside parsing; it drops the cached JSON so the next load reseeds
            // from the asset.
            SharedPrefsUtils.remove(MyApplication.getApp(), "GetAreaList");
            e.printStackTrace();
        }
    }

    /**
     * Expects data to be the decoded payload; a null payload makes Gson return null and the
     * version getter throw, which parseLanguageAreaJson turns into a null result.
     */
    private static List handleLanguageAreaData(String data, String json) {
        Gson gson = new Gson();
        LanguageAreaListResponse listResponse = gson.fromJson(data, new TypeToken<LanguageAreaListResponse>() {
        }.getType());
        SharedPrefsUtils.put(MyApplication.getApp(), "GetAreaList_Version", listResponse.getDataVersion());
        SharedPrefsUtils.put(MyApplication.getApp(), "GetAreaList", json);
        return listResponse.getLanguageAreaList();
    }

    private static List parseLanguageAreaJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            int errorCode = object.getInt("errorCode");
            // A nonzero errorCode, empty data or an encryptWay other than None or AESDefault falls
            // through to null; a missing key throws JSONException, which is also caught.
            if (errorCode == 0) {
                String data = object.getString("data");
                if (!TextUtils.isEmpty(data)) {
                    if ("None".equalsIgnoreCase(object.getString("encryptWay"))) {
                        return handleLanguageAreaData(object.getString("data"), json);
                    } else if ("AESDefault".equalsIgnoreCase(object.getString("encryptWay"))) {
                        return handleLanguageAreaData(NativeAesDecrypter.decrypt(data), json);
                    }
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
    static List parseLanguageAreas(String json) {
        return parseLanguageAreaJson(json);
    }
}
