/*
 * An okhttp-utils StringCallback whose response and error handlers both have empty bodies, so any
 * string or exception delivered here is dropped unless a subclass overrides them.
 */
package com.dalvevio.HttpResponse;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class BaseStringCallback extends StringCallback {
    private static final String TAG = "BaseStringCallback";
    @Override
    public void onResponse(String response, int id) {
    }

    @Override
    public void onError(Call call, Exception e, int id) {

    }
}
