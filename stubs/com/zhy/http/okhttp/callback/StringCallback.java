/*
 * Stand-in for okhttputils 2.x (com.zhy:okhttputils, not served on Maven Central): a Callback that
 * hands the response body on as a string.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
