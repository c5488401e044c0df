/*
 * Handles every packet that arrives from the server. onServerData sizes a payload buffer from the
 * packet's length field, lets NativeApis split the packet into a ProtocolHeader and payload, and
 * routes on the business code. Pushed codes go straight to their own parser or to
 * RequestRegistry's queue; the rest are matched to a pending Request by serial. Error replies can
 * clear credentials, log out or reopen the login screen. Successful replies are decrypted, parsed
 * by a parser class found by name, and handed to the request's callback on the TaskRunner, which
 * then removes the request from RequestRegistry.
 */
package app.server.dispatch;

import android.content.Intent;

import com.dalvevio.MyApplication;
import com.dalvevio.api.ApiSettings;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.NativeApis;
import com.dalvevio.data.parser.AbstractDataParser;
import com.dalvevio.data.parser.DataParser0x0103;
import com.dalvevio.data.parser.DataParser0x1402;

import app.util.ByteUtils;
import app.util.GcmCipher;
import app.util.HexAesCrypto;
import app.util.LogUtils;
import app.util.SharedPrefsUtils;
import app.util.TaskRunner;

import dalvevio.request.Request;
import dalvevio.request.RequestCallback;
import dalvevio.request.Response;

import java.util.ArrayList;
import java.util.List;

public abstract class ServerDataHandler extends BaseDataHandler {

    // 这些命令的成功响应不解析、不回调（0x0301 在数据第 5 字节小于 3 时除外）
    private final static List passthroughCommands = new ArrayList();

    static {
        // The list is raw and holds boxed Short values; keep the order, because index 4 is read
        // back as the 0x0301 entry further down.
        passthroughCommands.add((short) 0x0201);
        passthroughCommands.add((short) 0x0202);
        passthroughCommands.add((short) 0x0209);
        passthroughCommands.add((short) 0x020A);
        passthroughCommands.add((short) 0x0301);
        passthroughCommands.add((short) 0x0E01);
        passthroughCommands.add((short) 0x0E02);
        passthroughCommands.add((short) 0x0F11);
    }

    /**
     * Public and non-final, so other code can point it at another activity; it is resolved with
     * Class.forName only when error code 100 arrives while DeviceManager is ready.
     */
    public static String loginActivityClass = "com.dalvevio.superapp.UserModule.LoginActivity";


    /**
     * 处理服务器返回的数据
     *
     * @param receivedData 服务器返回的数据
     */
    public static void onServerData(byte[] receivedData) {
        ProtocolHeader protocolHeader = new ProtocolHeader();
        int msgLength;
        // Packets longer than 0x7fff use the extended length field; shorter ones use the normal
        // length field, which sizes the buffer for the disassembled payload.
        if (receivedData.length > 0x7fff) {
            msgLength = ByteUtils.readExtendedLength(receivedData);
        } else {
            msgLength = ByteUtils.readLength(receivedData);
        }
        // disassemblyPackage writes the payload into this array, so its size caps what the parsers
        // and decryptors below receive.
        byte[] data = new byte[msgLength];
        // Any nonzero state drops the packet silently, with no callback for its serial.
        int state = NativeApis.disassemblyPackage(receivedData, protocolHeader, data);
        if (state != 0) {
            return;
        }
        // Kept in a final local because the callback lambdas below capture it.
        final short serial = protocolHeader.getSerial();
        if (protocolHeader.getBusinessCode() != 0x1104) {
            new StringBuilder().append(" 收到服务器的数据").append(" cmd=0x").append(Integer.toHexString(protocolHeader.getBusinessCode()))
                    .append(" serial=").append(serial).append("  errorCode=")
                    .append(protocolHeader.getErrcode()).append(" 长度=")
                    .append(receivedData.length)
                    .append(" \ndata=")
                    .append(ByteUtils.toHexString(receivedData));
        }
        // 0x1103, 0x1402, 0x0103 and 0x0402 are handled here without a pending request lookup, so
        // they never reach a callback.
        if (protocolHeader.getBusinessCode() == 0x1103) {
            return;
        } else if (protocolHeader.getBusinessCode() == 0x1402) {
            // Only a control property of exactly 0x0100 triggers AES here; any other value,
            // including one with further bits set, hands the payload to the parser unchanged.
            new DataParser0x1402().parse(protocolHeader,
                    (protocolHeader.getControlPreproty() == 0x0100) ? HexAesCrypto.decryptData(data) : data);
            return;
        } else if (protocolHeader.getBusinessCode() == 0x0103) {
            new DataParser0x0103().parse(protocolHeader,
                    (protocolHeader.getControlPreproty() == 0x0100) ? HexAesCrypto.decryptData(data) : data);
            return;
        } else if (protocolHeader.getBusinessCode() == 0x0402) {
            // The whole raw packet, not the disassembled payload, is queued for 0x0402.
            RequestRegistry.enqueueData(receivedData);
            return;
        }
        protocolHeader.isRequest();
        // Responses are matched to requests by serial only; an unknown serial is dropped.
        Request request = RequestRegistry.getRequest(serial);
        if (request == null) {
            new StringBuilder()
                    .append("------ServerDataResolve----- request为空，导致无法解析 流水号=").append(serial);
            return;
        }
        RequestCallback callback = request.getCallback();
        // Like the null-request case, a missing callback returns before setResponse, leaving the
        // request registered and unmarked.
        if (callback == null) {
            new StringBuilder()
                    .append("------ServerDataResolve----- callback为空，导致无法解析 cmd=0x").append(Integer.toHexString(protocolHeader.getBusinessCode()));
            return;
        }
        // The response wraps the raw packet rather than the decrypted payload; a success adds the
        // parsed object later through setResult.
        final Response response = new Response(receivedData);
        response.setSerial(serial);
        // Marked responded before any callback runs, for both error and success paths.
        request.setResponse(true);
        if (protocolHeader.getErrcode() != 0x00) {
            response.setErrorCode(protocolHeader.getErrcode());
            if (protocolHeader.getBusinessCode() == 0x110A) {

                // A failed 0x110A response clears the stored login credentials.
                SharedPrefsUtils.remove(MyApplication.getContext(), "macLoginPWD");
                SharedPrefsUtils.remove(MyApplication.getContext(), "macLoginUID");
            }
            // Code 100 logs out and opens the activity named by loginActivityClass with
            // isServiceUpdate set to true, but only while DeviceManager reports ready. Any
            // exception, such as a class name that does not resolve, is printed, and the error
            // callback below is still queued.
            if (protocolHeader.getErrcode() == 100) {
                try {
                    // After the logout, the login screen is started in a new task.
                    if ((DeviceManager.getInstance().isReady())) {
                        DeviceManager.logout();
                        Class<?> loginClass = Class.forName(loginActivityClass);
                        Intent loginIntent = new Intent(MyApplication.getContext(), loginClass);
                        loginIntent.putExtra("isServiceUpdate", true);
                        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from the
                        // application context rather than from an activity.
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getContext().startActivity(loginIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            new StringBuilder().append("ERROR CODE=").append(protocolHeader.getErrcode()).append("  CMD=")
                    .append(Integer.toHexString(protocolHeader.getBusinessCode()));

            // Error callbacks run on the task runner, so they may fire after the logout handling
            // below has begun.
            TaskRunner.getInstance().execute(() -> {
                // notifyError removes the request only after error and, when needed, after return
                // normally.
                notifyError(callback, request, response, serial);
            });
            try {
                // 处理服务端的错误码
                if (protocolHeader.getErrcode() == 0x06 || protocolHeader.getErrcode() == 0x16) { // 需要重新登录
                    // Codes 0x06 and 0x16 mark the user logged out; with a live connection they
                    // also clear all pending requests and disconnect.
                    handleServerLogout(protocolHeader.getErrcode());
                } else if (protocolHeader.getErrcode() == 0x0B && DeviceManager.getInstance().getActivity() != null) {
                    new StringBuilder()
                            .append("接收到服务器错误码 11 ")
                            .append(ByteUtils.toHexString(receivedData));
                    // Code 0x0B only switches autoLogin off, and only when DeviceManager holds an
                    // activity to store the preference through.
                    SharedPrefsUtils.put(DeviceManager.getInstance().getActivity(), "autoLogin", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Errors never reach the success branch below, whatever the command.
            return;
        }

        // passthroughCommands.get(4) is 0x0301, so a success for 0x0301 is parsed only when byte 4
        // of the raw packet is below 3; every other listed command is dropped here with no
        // callback and the request stays registered.
        if ((receivedData[4] < 3 &&
                protocolHeader.getBusinessCode() == (short) passthroughCommands.get(4))
                || !passthroughCommands.contains(protocolHeader.getBusinessCode())) {
            // Example: a 0x0301 success with raw byte 4 equal to 2 is parsed, while one with byte
            // 4 equal to 5 is dropped; bytes 0x80 to 0xFF are negative in Java and therefore also
            // count as below 3.
            try {
                // Mode 1 uses AES, mode 2 uses GCM keyed with the serial; other modes leave the
                // payload as is.
                short encryptMode = ByteUtils.getEncryptMode(ByteUtils.getEncryptFlag(protocolHeader.getControlPreproty()));
                if (encryptMode == 1) {
                    data = HexAesCrypto.decryptData(data);
                } else if (encryptMode == 2) {
                    // The header serial, the same value captured in serial above, is passed to the
                    // GCM decryption.
                    data = GcmCipher.decryptGcm(data, protocolHeader.getSerial());
                }

                // 解析数据为对象
                Object object = parsePayload(protocolHeader, data);
                // A null parse result means no success callback and the request is not removed.
                if (object == null) return;

                // Set before the task is queued, so the success callback always finds the parsed
                // object.
                response.setResult(object);

                // Runs later on the TaskRunner thread; the request stays registered until success
                // and after return there.
                TaskRunner.getInstance().execute(() -> notifySuccess(callback, request, response, serial));

            } catch (Exception e) {
                // Any decryption, reflection or parse failure ends here: the trace is printed, no
                // callback fires and the request stays registered.
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析 payload 为具体对象
     *
     * @param protocolHeader 命令头
     * @param data           数据区
     * @return 对应的对象
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    private static Object parsePayload(ProtocolHeader protocolHeader, byte[] data)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // Example: business code 0x110b becomes "110B", which is then mapped to parser 0x110A.
        String cmdStr = String.format("%04x", protocolHeader.getBusinessCode()).toUpperCase();

        // 不解析的cmd直接返回 null
        if (cmdStr.equals("130C") || cmdStr.equals("130D")) return null;

        // 动态调用对应的解析器解析对象
        if (cmdStr.equals("1109") || cmdStr.equals("110B") || cmdStr.equals("110C")) {
            // 1109, 110B and 110C share the 110A parser; below, 110D reuses 1105 and 110E reuses
            // 1106.
            cmdStr = "110A";
        }
        if (cmdStr.equalsIgnoreCase("110D")) {
            cmdStr = "1105";
        }
        if (cmdStr.equalsIgnoreCase("110E")) {
            cmdStr = "1106";
        }
        // Parser class is found by name, so each parsed command needs a DataParser0x<CODE> class;
        // a missing one throws and is swallowed by the caller.
        Class<?> parserClass = Class.forName("com.dalvevio.data.parser.DataParser0x" + cmdStr);

        // newInstance needs an accessible no-argument constructor, and a class that is not an
        // AbstractDataParser fails the cast; both exceptions reach the caller's catch.
        AbstractDataParser parser = (AbstractDataParser) parserClass.newInstance();

        // A fresh parser is built per packet, and its return value, null included, decides in
        // onServerData whether the success callback runs.
        return parser.parse(protocolHeader, data);
    }


    /**
     * Synchronized so concurrent logout error codes do not clear and disconnect twice at once.
     */
    private synchronized static void handleServerLogout(int errorCode) {
        // 修改登录状态
        DeviceManager.getInstance().setLoggedIn(false);


        // With no connection, only the logged-in flag is reset; pending requests stay queued.
        if (DeviceManager.getConnection() != null) {
            // The error log is written only when a connection exists, so a logout with no
            // connection leaves no log entry.
            LogUtils.writeErrorLog("ServerDataHandler", "doResolve", ApiSettings.legacyVersionMode, ApiSettings.legacyVersionMode, "错误码：" + errorCode + " 需要重新的登录");
            // 清除请求队列
            RequestRegistry.clearRequests();
            // 断开连接
            DeviceManager.getConnection().disconnect();
        }
    }

    /**
     * 回调错误结果并清理请求
     */
    private static void notifyError(RequestCallback callback, Request request, Response response, short serial) {
        try {
            callback.error(request, response);
            // Runs on a TaskRunner thread; after runs only for requests that need an async
            // response, and only if error returned without throwing.
            if (request.isNeedAsyncResponse()) {
                callback.after(request);
            }
            // Request is removed only if the callbacks do not throw.
            RequestRegistry.removeRequest(serial);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回调成功结果并清理请求
     */
    private static void notifySuccess(RequestCallback callback, Request request, Response response, short serial) {
        try {
            callback.success(request, response);
            if (request.isNeedAsyncResponse()) {
                callback.after(request);
            }
            // Request is removed only if the callbacks do not throw.
            RequestRegistry.removeRequest(serial);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
