/*
 * Handles a reply whose header carries an error code. parse finds the pending Request by the
 * header's serial number, wraps the packet bytes and code in a Response, and hands it to the
 * request's callback through TaskRunner. A static table maps known codes to messages, and
 * getErrorString reads it to build a two-line report. parse never consults that table.
 */
package com.dalvevio.data.parser;

import android.util.SparseArray;

import com.dalvevio.common.constant.ProtocolHeader;

import app.util.TaskRunner;

import dalvevio.request.RequestCallback;
import dalvevio.request.Request;
import dalvevio.request.Response;

import app.server.dispatch.RequestRegistry;

/**
 * 错误代码
 */
public class DataParserError extends AbstractDataParser {

    public static final String TAG = "DataParserError";


    /**
     * These codes are the keys of errorMessage. parse forwards whatever code the header holds,
     * whether or not it is listed here.
     */
    public static final int ERROR_CODE_NO_REG = 1;
    public static final int ERROR_CODE_REDED = 2;
    public static final int ERROR_CODE_NO_SIGN = 3;
    public static final int ERROR_CODE_NO_LINE = 4;
    public static final int ERROR_CODE_ACCOUNT_NO_REG = 5;
    /**
     * 帐号未登录
     */
    public static final int ERROR_CODE_ACCOUNT_NO_LOGIN = 6;
    /**
     * APP没有设备的控制权限
     */
    public static final int ERROR_CODE_NO_AUTH_CONTROL_DEVICE = 7;
    /**
     * 转发失败
     */
    public static final int ERROR_CODE_ZHUANFA_FAIL = 8;
    /**
     * 不支持业务类型
     */
    public static final int ERROR_CODE_NOT_SUPPORT_OPERATE = 9;
    public static final int ERROR_CODE_ACCOUNT_ALREADY_REGISERED = 10;
    public static final int ERROR_CODE_LOGIN_ERROR_PASSWORD = 11;
    public static final int ERROR_CODE_YAN_ZHENGMA_WRONG = 12;
    /**
     * 账号错误
     */
    public static final int ERROR_CODE_ACCOUNT_WRONG = 13;
    /**
     * 设备配置版本号过期
     */
    public static final int ERROR_CODE_14 = 14;

    public static final int ERROR_CODE_15 = 15;

    public static final int ERROR_CODE_16 = 16;

    public static final int ERROR_CODE_17 = 17;

    public static final int ERROR_CODE_24 = 24;
    public static final int ERROR_CODE_25 = 25;

    public static final int ERROR_CODE_29 = 29;

    /**
     * Codes 30, 31 and 100 have constants but no entry in errorMessage.
     */
    public static final int ERROR_CODEMobieaBind_30 = 30;
    public static final int ERROR_CODEEmailBind_31 = 31;
    public static final int ERROR_CODE_SERVER_UPDATE = 100;
    /**
     * 非法请求
     */
    public static final int ERROR_CODE_ILLEGAL = 110;
    public static final int ERROR_CODE_TIME_OUT = 112;

    public static final int ERROR_CODE_DEVICE_COMM = 120;
    public static final int ERROR_CODE_APP_COMM = 121;
    public static final int ERROR_CODE_DEVICE_BUS = 122;
    public static final int ERROR_CODE_APP_BUS = 123;
    public static final int ERROR_CODE_ACCOUNT_SERVICE = 124;

    /**
     * 参数错误
     */
    public static final int ErrorParams136 = 136;
    /***
     * PAPI内部错误
     */
    public static final int ErrorPAPI137 = 137;


    @Override
    public Boolean parse(final ProtocolHeader header, byte[] packetData) {

        // The code comes from the header, not the payload, so packetData goes whole into the
        // Response.
        int errorCode = header.getErrcode();

        // A null lookup means no request is pending for this serial, and then nothing is called.
        final Request request = RequestRegistry.getRequest(header.getSerial());

        final Response response = new Response(packetData);
        response.setErrorCode(errorCode);

        if (request != null) {

            final RequestCallback callback = request.getCallback();

            if (callback != null) {

                // Work is handed to TaskRunner instead of running inline. request, response and
                // callback are final so the anonymous Runnable can capture them.
                TaskRunner.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.error(request, response);
                            // after runs only when the request asks for an asynchronous response,
                            // and only if error returned without throwing.
                            if (request.isNeedAsyncResponse()) {
                                callback.after(request);
                            }
                        } catch (Exception e) {
                            // Exceptions from either callback method are caught and printed here,
                            // so none propagate out of the runnable.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        // Returns true in every case, whether or not a request or callback was found.
        return true;

    }

    /**
     * Static map from error code to message. Its only writes are in the static block below.
     */
    public static final SparseArray<String> errorMessage = new SparseArray<String>();

    static {
        errorMessage.put(ERROR_CODE_NO_REG, "设备未注册");
        errorMessage.put(ERROR_CODE_REDED, "设备已注册");
        errorMessage.put(ERROR_CODE_NO_SIGN, "设备未签到");
        errorMessage.put(ERROR_CODE_NO_LINE, "设备不在线");
        errorMessage.put(ERROR_CODE_ACCOUNT_NO_REG, "帐号未注册");
        errorMessage.put(ERROR_CODE_ACCOUNT_NO_LOGIN, "帐号未登录");
        errorMessage.put(ERROR_CODE_NO_AUTH_CONTROL_DEVICE, "无权限访问指定设备");
        errorMessage.put(ERROR_CODE_ZHUANFA_FAIL, "转发失败");
        errorMessage.put(ERROR_CODE_NOT_SUPPORT_OPERATE, "不支持的业务类型");
        errorMessage.put(ERROR_CODE_ACCOUNT_ALREADY_REGISERED, "账号已注册");
        errorMessage.put(ERROR_CODE_LOGIN_ERROR_PASSWORD, "密码错误");
        errorMessage.put(ERROR_CODE_YAN_ZHENGMA_WRONG, "验证码错误");
        errorMessage.put(ERROR_CODE_ACCOUNT_WRONG, "账号错误");
        errorMessage.put(ERROR_CODE_14, "设备配置版本号已过期");
        errorMessage.put(ERROR_CODE_15, "无权限进行当前操作");
        errorMessage.put(ERROR_CODE_16, "设备密码错误");
        errorMessage.put(ERROR_CODE_17, "用户APP未登录设备");
        errorMessage.put(ERROR_CODE_24, "APP重复提交数据");
        errorMessage.put(ERROR_CODE_25, "APP消息失效");
        errorMessage.put(ERROR_CODE_29, "获取验证码太频繁");
        errorMessage.put(ERROR_CODE_ILLEGAL, "非法请求，可能不予应答");
        errorMessage.put(ERROR_CODE_TIME_OUT, "请求超时");
        errorMessage.put(ERROR_CODE_DEVICE_COMM, "设备通讯服务内部错误");
        errorMessage.put(ERROR_CODE_APP_COMM, "APP通讯服务内部错误");
        errorMessage.put(ERROR_CODE_DEVICE_BUS, "设备业务服务内部错误");
        errorMessage.put(ERROR_CODE_APP_BUS, "APP业务服务内部错误");
        errorMessage.put(ERROR_CODE_ACCOUNT_SERVICE, "帐号服务内部错误");
        errorMessage.put(ErrorParams136, "参数错误");
        errorMessage.put(ErrorPAPI137, "PAPI内部错误");
    }

    /**
     * Builds the code on the first line and the message on the second. For a code missing from
     * errorMessage, such as 30, SparseArray.get returns null and StringBuilder appends the text
     * null.
     */
    public static String getErrorString(int errorCode) {
        return new StringBuilder().append("返回错误代码:").append(errorCode).append("\n")
                .append("错误类型:").append(errorMessage.get(errorCode)).toString();
    }
}
