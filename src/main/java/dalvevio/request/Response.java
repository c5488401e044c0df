/*
 * Holds one reply: the raw bytes it came from, a parsed result or list, an error code with
 * message, and an optional state and list of removed device ids. Everything after the raw bytes is
 * set through setters after construction. setCode is a second way to set errorCode, and
 * ResponseInfo's default getCode, getResultCode and getData read the same fields.
 */
package dalvevio.request;

import java.util.Arrays;
import java.util.List;

public class Response implements ResponseInfo {

    private byte[] originResult;
    private Object result;    //result
    /**
     * Starts at 0, which ResultCode.fromCode maps to SUCCESS, so a Response whose code was never
     * set reads as success.
     */
    private int errorCode;
    /**
     * This serial is an int, while RequestInfo uses a short. It has a setter but no getter.
     */
    private int serial;
    private String message;
    /**
     * The list is not printed by toString.
     */
    private List list;
    /**
     * A state the sender attaches, e.g. a ResultCode or the "1"/"0" refresh flag of a device
     * summary.
     */
    private Object state;
    /** Ids of devices the server no longer lists, found while loading device details. */
    private List<Integer> deleteDeviceDids;

    /**
     * With the no-argument constructor, originResult stays null and toString prints it as "null".
     */
    public Response(byte[] originResult) {
        this.originResult = originResult;
    }

    @Override
    public String toString() {
        // state and deleteDeviceDids are also not printed.
        return "Response{" +
                "orginResult=" + Arrays.toString(originResult) +
                ", result=" + result +
                ", errorCode=" + errorCode +
                ", serial=" + serial +
                ", message='" + message + '\'' +
                '}';
    }

    public Response() {
    }

    @Override
    public byte[] getOriginResult() {
        return originResult;
    }

    public List getList() {
        return list;
    }

    public String getMessage() {
        return message;
    }


    public void setList(List list) {
        this.list = list;
    }

    public Object getResult() {
        return result;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }


    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Same effect as setErrorCode; getCode and getResultCode from ResponseInfo read the value
     * back.
     */
    public void setCode(int code) {
        setErrorCode(code);
    }

    public Object getState() {
        return state;
    }

    public void setState(Object state) {
        this.state = state;
    }

    public List<Integer> getDeleteDeviceDids() {
        return deleteDeviceDids;
    }

    public void setDeleteDeviceDids(List<Integer> deleteDeviceDids) {
        this.deleteDeviceDids = deleteDeviceDids;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public void setResult(Object result) {
        this.result = result;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }
}
