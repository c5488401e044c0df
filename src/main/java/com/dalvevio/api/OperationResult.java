package com.dalvevio.api;

/**
 * Holds a result code, a message and an untyped payload; callers must cast data to the type they
 * expect.
 */
public class OperationResult {

    private Object data;
    private int code;
    private String message;

    public Object getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The parsers put the EventBus tag the result is posted under in the message.
     */
    public String getTag() {
        return message;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
