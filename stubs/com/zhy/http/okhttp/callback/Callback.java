/*
 * Stand-in for okhttputils 2.x (com.zhy:okhttputils, not served on Maven Central): what a
 * RequestCall reports. parseNetworkResponse runs on OkHttp's thread; the others on the Android main
 * thread. id is the request id (always 0 here).
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {
    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
