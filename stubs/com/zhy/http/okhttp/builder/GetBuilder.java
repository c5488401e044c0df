/*
 * Stand-in for okhttputils 2.x (com.zhy:okhttputils, not served on Maven Central): a GET request;
 * parameters go into the query string.
 */
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    protected Request request(Request.Builder request) {
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            query.addQueryParameter(p.getKey(), p.getValue());
        }
        return request.url(query.build()).get().build();
    }
}
