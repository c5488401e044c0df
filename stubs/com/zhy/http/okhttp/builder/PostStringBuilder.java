/*
 * Stand-in for okhttputils 2.x (com.zhy:okhttputils, not served on Maven Central): a POST whose
 * body is one string (JSON in the callers) of the given media type, text/plain when none is set.
 */
package com.zhy.http.okhttp.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    protected Request request(Request.Builder request) {
        MediaType type = mediaType != null ? mediaType : MediaType.parse("text/plain;charset=utf-8");
        return request.post(RequestBody.create(type, content)).build();
    }
}
