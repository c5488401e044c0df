/*
 * Holds one outgoing device request, kept in three groups. The payload is command, data and
 * serial. The reply handling is timeouts, sendTimes and the response flags. The reply target is
 * responseCallback and device. Callers fill it through setters before sending, and RequestInfo
 * exposes the serial, tag, local flag, data and callback. No method here acts on the times or
 * flags; they are stored and read back only.
 */
package dalvevio.request;

/**
 * Mutable request. The getters return the fields directly, and receiverResponseTime has no setter
 * here.
 */
public class Request implements RequestInfo {

    /**
     * Short to match RequestInfo's setSerial and getSerial.
     */
    protected short serial;

    protected int command;

    protected long receiverResponseTime; // 接收响应的时间

    /**
     * Written only through its setter; there is no getter here, and toString is its only reader.
     */
    protected long receiverAsyncResponseTime; //接收异步步响应时间

    protected long sendTime; // 发送时间

    /**
     * Separate from responseEnabled: this is set through setResponse and read by isResponse, while
     * responseEnabled has its own pair.
     */
    protected boolean response;

    //是否需要联网响应
    protected boolean needAsyncResponse = true;

    /**
     * The boolean timeout flag; the wait length in milliseconds is the separate timeouts field.
     */
    protected boolean timeout;

    /**
     * Returned by getTag from the RequestInfo contract; any object may be stored.
     */
    protected Object tag;

    /**
     * Exposed through RequestInfo's isLocal; false unless setLocal is called.
     */
    protected boolean local;

    protected RequestCallback responseCallback;

    protected byte[] data;

    /**
     * Starts at 1, so a request that never calls setSendTimes counts as sent once.
     */
    protected int sendTimes = 1; // 发送次数

    /**
     * Milliseconds: the default 6000 equals the six seconds in the note.
     */
    protected int timeouts = 6000; // 请求超时时间, 默认6秒

    /**
     * Defaults to true, so a reply is expected unless setResponseEnabled(false) is called.
     */
    protected boolean responseEnabled = true; // 是否需要响应

    protected boolean asyncResponse; // 是否是异步响应

    protected Object extra;

    /**
     * Only setAsyncResponseFlag writes this and only toString reads it; there is no getter.
     */
    protected boolean needAsyncResponseFlag; //是否是异步回调的标志

    /**
     * Plain Object, so whoever reads it back must cast it to the device type it expects.
     */
    protected Object device; // 目标设备, 解析回复时用


    public void setResponse(boolean response) {
        this.response = response;
    }

    public void setResponseCallback(RequestCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    @Override
    public short getSerial() {
        return this.serial;
    }

    public void setSendTimes(int sendTimes) {
        this.sendTimes = sendTimes;
    }

    public void setTag(Object tag) {

        this.tag = tag;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }

    public void setTimeouts(int timeouts) {
        this.timeouts = timeouts;
    }

    @Override
    public Object getTag() {
        return this.tag;
    }

    public int getCommand() {
        return command;
    }

    public Object getExtra() {
        return extra;
    }

    public long getSendTime() {
        return sendTime;
    }

    public int getTimeouts() {
        return timeouts;
    }

    public boolean isNeedAsyncResponse() {
        return needAsyncResponse;
    }

    public boolean isResponseEnabled() {
        return responseEnabled;
    }

    public boolean isAsyncResponse() {
        return asyncResponse;
    }

    public boolean isResponse() {
        return response;
    }

    @Override
    public boolean isLocal() {
        return local;
    }

    @Override
    public byte[] getData() {
        // The array is returned as stored, so changes made by a caller show up in the request.
        return data;
    }

    public void setNeedAsyncResponse(boolean needAsyncResponse) {
        this.needAsyncResponse = needAsyncResponse;
    }

    /**
     * This writes needAsyncResponseFlag, a field separate from needAsyncResponse, which
     * setNeedAsyncResponse sets.
     */
    public void setAsyncResponseFlag(boolean needAsyncResponse) {
        this.needAsyncResponseFlag = needAsyncResponse;
    }

    public void setResponseEnabled(boolean responseEnabled) {
        this.responseEnabled = responseEnabled;
    }

    @Override
    public RequestCallback getCallback() {
        return responseCallback;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    @Override
    public void setSerial(short newSerial) {
        this.serial = newSerial;
    }

    public void setAsyncResponse(boolean asyncResponse) {
        this.asyncResponse = asyncResponse;
    }

    public void setReceiverAsyncResponseTime(long receiverAsyncResponseTime) {
        this.receiverAsyncResponseTime = receiverAsyncResponseTime;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Object getDevice() {
        return device;
    }

    public void setDevice(Object device) {
        this.device = device;
    }

    @Override
    public String toString() {
        // The labels do not match the field names. "asyncResponse" prints needAsyncResponseFlag
        // and "needAsyncResponse" prints asyncResponse. The data, local, and extra fields are not
        // printed.
        return "Request{" +
                "asyncResponse=" + needAsyncResponseFlag +
                ", serial=" + serial +
                ", command=" + command +
                ", receiverResponseTime=" + receiverResponseTime +
                ", receiverAsyncResponseTime=" + receiverAsyncResponseTime +
                ", sendTime=" + sendTime +
                ", response=" + response +
                ", needAsyncResponse=" + asyncResponse +
                ", timeout=" + timeout +
                ", tag=" + tag +
                ", responseCallback=" + responseCallback +
                ", sendTimes=" + sendTimes +
                ", timeouts=" + timeouts +
                '}';
    }
}
