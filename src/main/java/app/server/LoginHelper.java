/*
 * Logs the app in to the cloud socket server with the password and uid saved in shared
 * preferences, or registers with a generated password when either is missing. autoLogin decides
 * which path to take. The stored-credential path takes two round trips: sendLoginRequest asks for
 * a token packet, and only in that request's success callback does loginWithPassword build and
 * send the real login packet, using the response data as its key. Every path that finds bad
 * credentials clears both preference keys before falling back to loginWithRandomPassword.
 */
package app.server;

import android.text.TextUtils;

import com.dalvevio.MyApplication;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.assembly.ServerDatagramFactory;
import com.dalvevio.data.bean.OgeLoginInfoBean;
import com.dalvevio.data.model.Phone;

import app.helper.LocaleUtils;
import app.util.Md5Utils;
import app.util.RandomUtils;
import app.util.SharedPrefsUtils;

import dalvevio.request.RequestBuilder;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import dalvevio.request.SocketClient;

/**
 * 云端登录相关操作
 *
 */
public abstract class LoginHelper {

    /**
     * The key is the raw byte payload of the token response. The account is left empty, and the
     * login type is fixed at 1.
     */
    private static byte[] buildLoginDatagram(String psw, byte[] key, int uid) {
        Phone phone = new Phone();
        phone.setAccount("");
        phone.setPassword(psw);
        phone.setLoginType(1);
        phone.setUid(uid);
        return ServerDatagramFactory.buildLoginPacket(MyApplication.getInstance(), phone, 1, 0, key, LocaleUtils.getLocaleTag(MyApplication.getInstance()));
    }

    /**
     * Runs only from the token request's callback, so the response data must be a byte array. The
     * login info bean tagged on the token request is reused as this request's tag.
     */
    private static void loginWithPassword(SocketClient client, String psw, int uid, OgeLoginInfoBean loginCacheKey,ResponseInfo response) {
        if(TextUtils.isEmpty(psw)){
            SharedPrefsUtils.remove(MyApplication.getInstance(), "macLoginPWD");
            SharedPrefsUtils.remove(MyApplication.getInstance(), "macLoginUID");
            loginWithRandomPassword(client);
        }else {
            byte[] datagram = buildLoginDatagram(psw, (byte[]) response.getData(), uid);
            ResponseCallback callback=new ResponseCallback(){
            };
            RequestInfo requestInfo=new RequestBuilder().setCallback(callback).setData(datagram).setTag(loginCacheKey).build();
            client.sendRequest(requestInfo);
        }

    }

    /**
     * The device manager index is set before the stored credentials are read. Any exception is
     * printed and swallowed, for example a stored value of the wrong type failing its cast.
     */
    public static void autoLogin(final SocketClient client) {
        try {
            DeviceManager.getInstance().setIndex(Phone.LOGIN_TYPE_UID);
            String psw = (String) SharedPrefsUtils.get(MyApplication.getInstance(), "macLoginPWD", "");
            int uid = (int) SharedPrefsUtils.get(MyApplication.getInstance(), "macLoginUID", 0);
            // A uid of 0 counts as missing, just like an empty password. Either case discards both
            // stored values so that a half-saved pair is never reused.
            if (uid == 0 || TextUtils.isEmpty(psw)) {
                SharedPrefsUtils.remove(MyApplication.getInstance(), "macLoginPWD");
                SharedPrefsUtils.remove(MyApplication.getInstance(), "macLoginUID");
                loginWithRandomPassword(client);
            }else {
                sendLoginRequest(client, psw, uid);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendLoginRequest(SocketClient client, String psw, int uid) {
        final OgeLoginInfoBean loginInfo = new OgeLoginInfoBean("", psw, uid);
        byte[] datagram = ServerDatagramFactory.buildGetTokenPacket();
        ResponseCallback callback=new ResponseCallback(){
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                // psw and uid are captured from the enclosing call, so the login step always uses
                // the credentials that started this token request.
                loginWithPassword(client, psw, uid, loginInfo, response);

            }
        };
        RequestInfo requestInfo=new RequestBuilder().setCallback(callback).setData(datagram).setTag(loginInfo).build();
        client.sendRequest(requestInfo);
    }

    /**
     * Both callers remove the stored password just before calling this, so normally the MD5 of the
     * fresh 8-character random string is sent.
     */
    private static void loginWithRandomPassword(SocketClient client) {
        Phone localPhone = new Phone();
        String autoPwd = RandomUtils.randomString(8);//随机生成密码
        String lastAutoPwd = (String) SharedPrefsUtils.get(MyApplication.getInstance(), "macLoginPWD", "");
        if (TextUtils.isEmpty(lastAutoPwd)) {
            SharedPrefsUtils.remove(MyApplication.getInstance(), "macLoginPWD");
            SharedPrefsUtils.remove(MyApplication.getInstance(), "macLoginUID");
            lastAutoPwd = Md5Utils.md5String(autoPwd);
        }
        localPhone.setPassword(lastAutoPwd);
        byte[] loginPacket = ServerDatagramFactory.buildRegisterPacket(MyApplication.getInstance(), localPhone, 1, null, 0x56, 0, "", LocaleUtils.getLocaleTag(MyApplication.getInstance()));
        // The bean holds the same hashed password that went into the register packet.
        OgeLoginInfoBean loginInfo = new OgeLoginInfoBean("", lastAutoPwd);
        ResponseCallback callback=new ResponseCallback(){
        };
        RequestInfo requestInfo=new RequestBuilder().setData(loginPacket).setTag(loginInfo).setCallback(callback).build();
        client.sendRequest(requestInfo);
    }
}
