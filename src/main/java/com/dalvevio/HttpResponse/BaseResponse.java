/*
 * Generic envelope for a parsed reply: a payload of type T, with an int error code, a message and
 * an encryptWay string alongside it. errorCode reads as 0 until set, and the other fields read as
 * null.
 */
package com.dalvevio.HttpResponse;

public class BaseResponse<T> {

    /**
     * Fixed negative codes, -300 and -400, which are distinct values that can be stored in
     * errorCode.
     */
    public static final int ERROR_PARSE_EXCEPTION = -300;
    public static final int ERROR_TIMEOUT = -400;//超时

    private T data;
    private int errorCode;
    private String msg;
    private String encryptWay;

    public T getData() {
        return data;
    }

    public String getEncryptWay() {
        return encryptWay;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setEncryptWay(String encryptWay) {
        this.encryptWay = encryptWay;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
