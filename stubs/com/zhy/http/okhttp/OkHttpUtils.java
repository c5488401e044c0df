/*
 * Stand-in for okhttputils 2.x (com.zhy:okhttputils, not served on Maven Central): request
 * builders over the real OkHttp 3 client. build() gives a RequestCall; its execute(callback) runs
 * the call on OkHttp's threads and delivers the callback on the Android main thread.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

public class OkHttpUtils {
    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
