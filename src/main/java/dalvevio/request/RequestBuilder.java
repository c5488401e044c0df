/*
 * Builds a Request step by step, starting from one send, not timed out, and a send time taken at
 * construction. A packet must be given through parseData or its aliases data and setData before
 * build, because build rejects a request without data; parseData also reads the serial and command
 * out of the packet header. The other setters copy one option onto the same Request and return the
 * builder for chaining.
 */
package dalvevio.request;

import com.dalvevio.common.constant.ProtocolConstants;

import app.util.ByteUtils;

public class RequestBuilder {


    private Request request;

    /**
     * The send time is stamped when the builder is created, not when build is called.
     */
    public RequestBuilder() {
        request = new Request();
        request.setSendTimes(1);
        request.setTimeout(false);
        request.setSendTime(System.currentTimeMillis());
    }

    public Request build() {
        if (request.getData() == null) {
            // Reached when no parseData, data or setData call has stored a packet.
            throw new IllegalArgumentException("请求的内容不能为空");
        }
        return request;
    }

    /**
     * 从数据包中读取序号和命令
     *
     * @param data 请求的内容  就是完整的数据包
     */
    public RequestBuilder parseData(byte[] data) {
        // Arrays shorter than the protocol header length are rejected before readSerial or
        // readCommand touch the header.
        if (null == data || data.length < ProtocolConstants.headerLength) {
            throw new IllegalArgumentException("创建请求时的数据包的格式不正确 不能为null，且长度不能小于40");
        }
        // Serial and command come from the header of the same array, which is then stored whole as
        // the request data.
        request.setSerial(ByteUtils.readSerial(data));
        request.setCommand(ByteUtils.readCommand(data));
        request.setData(data);
        return this;
    }


    public RequestBuilder data(byte[] data) {
        return parseData(data);
    }

    public RequestBuilder setData(byte[] data) {
        return parseData(data);
    }

    public RequestBuilder callback(RequestCallback responseCallback) {
        return setResponseCallback(responseCallback);
    }

    public RequestBuilder setCallback(RequestCallback responseCallback) {
        return setResponseCallback(responseCallback);
    }

    public RequestBuilder tag(Object tag) {
        return setTag(tag);
    }

    /**
     * 是否需要联网响应  默认是true
     */
    public RequestBuilder setNeedAsyncResponse(boolean needAsyncResponse) {

        request.setNeedAsyncResponse(needAsyncResponse);
        return this;
    }

    /**
     * @param responseEnabled true 需要响应数据  false 不需要响应数据
     */
    public RequestBuilder setResponseEnabled(boolean responseEnabled) {
        request.setResponseEnabled(responseEnabled);
        return this;
    }

    public RequestBuilder setResponseCallback(RequestCallback responseCallback) {
        request.setResponseCallback(responseCallback);
        return this;
    }

    /**
     * @param extra 额外的数据for请求
     */
    public RequestBuilder setExtra(Object extra) {
        request.setExtra(extra);
        return this;
    }

    /**
     * @param local true 本地请求，false 远程请求
     */
    public RequestBuilder setLocal(boolean local) {
        request.setLocal(local);
        return this;
    }

    public RequestBuilder setAsyncResponse(boolean asyncResponse) {
        request.setAsyncResponse(asyncResponse);
        return this;
    }

    public RequestBuilder setTag(Object tag) {
        request.setTag(tag);
        return this;
    }
}
