/*
 * Receives the single result of an asynchronous task, which may be null.
 */
package com.dalvevio.http;

/**
 * 任务结果回调
 */

public interface ResultCallback<T> {
    void onResult(T result);

}
