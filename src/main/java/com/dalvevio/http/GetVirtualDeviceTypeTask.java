/*
 * Fetches the virtual device type list, either synchronously from cache or assets through
 * getVirtualDeviceTypes or asynchronously from the server through requestVirtualDeviceTypes. The
 * request posts a DeviceTypeRequest built from DeviceManager's token, user id, app name and
 * platform plus the fixed app id. Each reply goes through decodeResponse, which calls parseData.
 * parseData reads a DeviceTypeListResponse, saves its data version and the whole reply, and
 * returns the product type list. The full reply is saved under GetAppShowVirtualList, the key
 * getVirtualDeviceTypes reads, so a later offline call decodes the last good server reply. The
 * callback receives null on an error code or a bad reply.
 */
package com.dalvevio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.HttpRequest.DeviceTypeRequest;
import com.dalvevio.HttpResponse.DeviceTypeListResponse;
import com.dalvevio.MyApplication;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.AppConstant;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import app.server.ServerConfig;
import app.server.ServiceNodeType;
import app.util.SharedPrefsUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

public class GetVirtualDeviceTypeTask extends BaseResponseTask {

    private ResultCallback callback;

    public GetVirtualDeviceTypeTask(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Falls back to the bundled virtual_devices.json only when nothing is cached under
     * GetAppShowVirtualList.
     */
    public List getVirtualDeviceTypes() {
        return (List) loadData("GetAppShowVirtualList", "/virtual_devices.json");
    }

    public void requestVirtualDeviceTypes() {
        // An exception while building or sending the request is printed and swallowed, so the
        // callback is not called in that case.
        try {
            String version = (String) SharedPrefsUtils.get(MyApplication.getContext(), "GetAppShowVirtualList_Version", "");

            DeviceTypeRequest deviceTypeRequest = new DeviceTypeRequest();
            deviceTypeRequest.setToken(DeviceManager.getInstance().getToken());
            deviceTypeRequest.setUID(DeviceManager.getInstance().getUserId());
            deviceTypeRequest.setCompanyCode(DeviceManager.getInstance().getAppName());
            deviceTypeRequest.setProductproperty(DeviceManager.getInstance().getPlatform());
            deviceTypeRequest.setLanguageAreaCode("");
            deviceTypeRequest.setAPPID(AppConstant.APPID);

            new StringBuilder().append("url=").append(ServerConfig.getFullUrl(ServiceNodeType.PAPI, ServerConfig.getDeviceVirtualTypeListPath)).append("  DeviceTypeRequest=").append(gson.toJson(deviceTypeRequest));
            OkHttpUtils
                    .postString()
                    .content(gson.toJson(deviceTypeRequest))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getFullUrl(ServiceNodeType.PAPI,ServerConfig.getDeviceVirtualTypeListPath))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Network failures only print the trace; the callback is not invoked,
                            // so callers waiting on it get nothing.
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            new StringBuilder().append("HTTP初始化 虚拟分类返回结果:").append(response);
                            // Catches exceptions from the callback as well as from decoding, so
                            // none reach the HTTP library's callback.
                            try {
                                List deviceTypes = (List) decodeResponse(response);
                                if (callback != null) {
                                    callback.onResult(deviceTypes);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected List parseData(String data, String response) {
        DeviceTypeListResponse typeListResponse = new Gson().fromJson(data,
                new TypeToken<DeviceTypeListResponse>() {
                }.getType());
        // The data version is kept under its own key next to the full reply.
        SharedPrefsUtils.put(MyApplication.getContext(), "GetAppShowVirtualList_Version", typeListResponse.getDataVersion());
        SharedPrefsUtils.put(MyApplication.getContext(), "GetAppShowVirtualList", response);

        // Only the product type list reaches the callback; the data version is reachable only
        // through preferences.
        return typeListResponse.getProductTypeList();
    }
}
