/*
 * Generic callback that reports either a typed result or an error code with a message.
 */
package com.dalvevio.api;

public interface OperationCallback<T> {
    void onSuccess(T object);

    void onFailure(int errorCode, String message);
}
