/*
 * Stand-in for okhttputils 2.x (com.zhy:okhttputils, not served on Maven Central): a built request
 * with its timeouts. execute(callback) calls onBefore, then runs the request on OkHttp's threads;
 * a response with a non-2xx code, a network error or a failed parse ends in onError, else the
 * parsed body goes to onResponse; onAfter comes last. All callbacks run on the Android main thread.
 * execute() runs the request on the calling thread and returns the response. A request the builder
 * could not make (a bad url) ends in onError.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static final int ID = 0;
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Request request;
    private final RuntimeException invalid;
    private long connTimeOut;
    private long readTimeOut;

    /** request is null when the builder could not make one; invalid then says why. */
    public RequestCall(Request request, RuntimeException invalid) {
        this.request = request;
        this.invalid = invalid;
    }

    public RequestCall connTimeOut(long millis) {
        this.connTimeOut = millis;
        return this;
    }

    public RequestCall readTimeOut(long millis) {
        this.readTimeOut = millis;
        return this;
    }

    public Response execute() throws IOException {
        if (invalid != null) {
            throw invalid;
        }
        return newCall().execute();
    }

    public <T> void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        // okhttputils calls onBefore directly on the calling thread and skips it for a null
        // callback; here it is posted to the main thread, and a null callback throws there.
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, ID);
            }
        });
        if (invalid != null) {
            fail(main, callback, null, new IOException(invalid.getMessage(), invalid));
            return;
        }
        newCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(main, callback, call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail(main, callback, call, new IOException("request failed, response code is " + response.code()));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, ID);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, ID);
                            callback.onAfter(ID);
                        }
                    });
                } catch (Exception e) {
                    fail(main, callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void fail(Handler main, final Callback<T> callback, final Call call, final Exception e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, ID);
                callback.onAfter(ID);
            }
        });
    }

    private Call newCall() {
        OkHttpClient client = CLIENT;
        if (connTimeOut > 0 || readTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (connTimeOut > 0) {
                builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            }
            if (readTimeOut > 0) {
                builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            client = builder.build();
        }
        return client.newCall(request);
    }
}
