/*
 * Stand-in for okhttputils 2.x (com.zhy:okhttputils, not served on Maven Central): what every
 * request builder has, the url, the form parameters and the tag.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Object tag;
    protected final Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addParams(String key, String value) {
        params.put(key, value);
        return (T) this;
    }

    /** A url OkHttp cannot take makes a call that reports the error to its callback. */
    public RequestCall build() {
        // okhttputils throws IllegalArgumentException from build() on a null url; here build()
        // returns a call whose execute(callback) ends in onError.
        try {
            Request.Builder request = new Request.Builder().url(url);
            if (tag != null) {
                request.tag(tag);
            }
            return new RequestCall(request(request), null);
        } catch (IllegalArgumentException | NullPointerException e) {
            return new RequestCall(null, e);
        }
    }

    /** Adds the method and body to the request. */
    protected abstract Request request(Request.Builder request);
}
