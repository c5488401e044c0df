/*
 * Fetches the device icon list, either synchronously from cache or assets through getDeviceIcons
 * or asynchronously from the server through requestDeviceIcons. The request posts the user token
 * and id as JSON. The reply runs through decodeResponse, whose parseData turns the payload into
 * DeviceICO objects and caches the whole reply under GetAppShowDeviceICONS. getDeviceIcons reads
 * that same key, so later calls see the newest list. The callback gets null on an error code or a
 * bad reply, and is not called on a network error.
 */
package com.dalvevio.http;

import com.google.gson.reflect.TypeToken;
import com.dalvevio.HttpRequest.BaseRequest;
import com.dalvevio.HttpResponse.DeviceICO;
import com.dalvevio.MyApplication;
import com.dalvevio.api.DeviceManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import app.server.ServerConfig;
import app.server.ServiceNodeType;
import app.util.SharedPrefsUtils;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

public class GetDeviceIconTask extends BaseResponseTask {
    /**
     * With no callback, requestDeviceIcons still decodes and caches the reply but notifies no one.
     */
    public GetDeviceIconTask() {
    }
    private ResultCallback callback;

    public GetDeviceIconTask(ResultCallback callback) {
        this.callback = callback;
    }

    public List getDeviceIcons() {
        // Returns null when neither the cache nor the asset yields a decodable reply with
        // errorCode 0.
        return (List) loadData("GetAppShowDeviceICONS", "/device_icons.json");
    }

    public void requestDeviceIcons() {
        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setToken(DeviceManager.getInstance().getToken());
        baseRequest.setUID(DeviceManager.getInstance().getUserId());

        OkHttpUtils
                .postString()
                .content(gson.toJson(baseRequest))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(ServerConfig.getFullUrl(ServiceNodeType.PAPI,ServerConfig.getDeviceTypeIconListPath))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(Request request, int id) {
                    }

                    @Override
                    public void onAfter(int id) {
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        List icons = (List) decodeResponse(response);
                        if (callback != null) {
                            callback.onResult(icons);
                        }
                    }
                });
    }

    @Override
    protected List parseData(String data, String response) {
        Type type = new TypeToken<List<DeviceICO>>() {
        }.getType();
        List icons = gson.fromJson(data, type);
        // The raw envelope is stored rather than the parsed list, so loadData can run it through
        // decodeResponse again.
        SharedPrefsUtils.put(MyApplication.getContext(), "GetAppShowDeviceICONS", response);

        return icons;
    }
}
