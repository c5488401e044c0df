package com.dalvevio.api;

/**
 * Receives either the success payload or an error code with a message.
 */
public interface OperationCallback {
    void onSuccess(Object object);

    void onFailure(int errorCode, String message);
}
