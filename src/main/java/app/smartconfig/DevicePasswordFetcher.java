/*
 * Fetches a device's passwords over TCP and stores them locally. After setDevice, connect opens a
 * reconnecting client to the device's IP on port 10000. Once connected, the inner callback sends
 * one command and parses the reply with parseDeviceSettings. It then saves the device and its user
 * relation, queues the relation for upload and reports through DeviceConfigListener. The outer
 * object and the callback share the configured flag and reconnectCount, which decide whether a
 * disconnect counts toward the retry limit.
 */
package app.smartconfig;

import android.text.TextUtils;

import com.dalvevio.MyApplication;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.NativeApis;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.assembly.DeviceCommandBuilder;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;

import app.broadcast.ConnectionListener;
import app.broadcast.ReconnectingTcpClient;
import app.sync.UploadQueueThread;
import app.util.ByteReader;
import app.util.ByteUtils;
import app.util.HexAesCrypto;
import app.util.NativeAesCipher;

import java.util.concurrent.atomic.AtomicBoolean;

public class DevicePasswordFetcher {
    /**
     * Set to true only after a reply parses without an error code; while it is false, each
     * disconnect counts as a failed attempt.
     */
    private boolean configured;
    private AtomicBoolean running = new AtomicBoolean(false);
    private DeviceConfigListener listener;
    private OgeCommonDeviceModel device;
    private ReconnectingTcpClient connection;
    private int reconnectCount = 0;
    private int connectCount = 0;
    private int maxReconnectCount = 3;
    /**
     * Reads the reply body in a fixed order: one user-type byte masked to 0..255, then three
     * 32-byte blocks holding the encrypted admin password, the encrypted user password and the
     * auth code. The admin password is decrypted only when the user type is 1. Otherwise it stays
     * empty, and no admin password is stored on the device or the relation. Decrypted passwords
     * are encrypted again with HexAesCrypto before they are stored.
     */
    public static OgeCommonDeviceModel parseDeviceSettings(ByteReader reader, OgeCommonDeviceModel device) {
        int userId = 0;
        int userType = reader.readByte() & 255;
        byte[] encryptedAdminPassword = reader.readBytes(32);
        byte[] encryptedUserPassword = reader.readBytes(32);
        byte[] authCode = reader.readBytes(32);
        device.setDeviceUserType(userType);
        String adminPassword = "";
        if(userType==1){
            adminPassword = NativeAesCipher.decryptNative(encryptedAdminPassword);
            if(TextUtils.isEmpty(adminPassword)){
            }
        }
        String userPassword = NativeAesCipher.decryptNative(encryptedUserPassword);
        new StringBuilder().append("公开模式 获取用户密码-解密后-管理员密码").append(adminPassword).append("  用户密码=").append(userPassword);
        String encryptedAdmin = TextUtils.isEmpty(adminPassword.trim())?"":HexAesCrypto.encryptHex(adminPassword);
        String encryptedUser = HexAesCrypto.encryptHex(userPassword);
        device.setDevicePsw(encryptedUser);
        if(userType==1){
            device.setDeviceManagerPsw(encryptedAdmin);
        }

        // The device row is saved, with the device ID as the condition, before the user relation
        // is built.
        device.saveOrUpdate("deviceID=" + device.getDeviceID());
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(device.getDeviceID(), DeviceManager.getInstance().getUserId());
        // An existing relation for this device and user is deleted and its object reused, so the
        // save below writes the new values; if none exists, a fresh one is created.
        if(deviceOfUser==null){
            deviceOfUser = new OgeDeviceOfUser();
        }else{
            deviceOfUser.delete();
        }
        if(userType == 1) {
            deviceOfUser.setPasswrod(encryptedAdmin);
        }

        userId = DeviceManager.getInstance().getUserId();
        new StringBuilder().append("DID=").append(device.getDeviceID()).append(" UID=").append(userId).append(" User type=").append(userType);
        deviceOfUser.setUserId(userId);
        deviceOfUser.setDeviceId(device.getDeviceID());
        deviceOfUser.setUserType(userType);
        deviceOfUser.setPasswordNomal(encryptedUser);
        deviceOfUser.setUpload(false);
        deviceOfUser.setDeleted(false);
        deviceOfUser.setReportType(2);
        deviceOfUser.setDeletedUpload(false);
        deviceOfUser.setAuthCode(authCode);
        // The relation is saved with the device ID and user ID as the condition, marked as neither
        // uploaded nor deleted with report type 2, and then queued for upload.
        deviceOfUser.saveOrUpdate("deviceId=? and userId=?", device.getDeviceID() + "", userId + "");
        new StringBuilder().append("获取密码 配置完后 DEVICE PHONE=").append(OgeDeviceOfUser.findByDeviceAndUid(device.getDeviceID(), userId));
        UploadQueueThread.enqueue(deviceOfUser);
        return device;
    }

    public DevicePasswordFetcher() {
    }

    public DevicePasswordFetcher(DeviceConfigListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing until setDevice has supplied a device. Each call builds a new client, starts it
     * on its own thread and replaces the stored connection.
     */
    public synchronized void connect() {
        if(this.device==null)return;
        this.running.set(true);
        this.connection = new ReconnectingTcpClient(new DevicePasswordFetcher.PasswordCallback(this.device),1);
        this.connection.setServer(this.device.getDeviceIp(),10000);
        new Thread(this.connection).start();
    }

    /**
     * Does nothing if connect has never created a client.
     */
    public void disconnect() {
        if(this.connection!=null){
            this.connection.disconnect();
        }
    }

    public boolean isRunning() {
        return this.running.get();
    }

    public boolean isConfigured() {
        return this.configured;
    }

    public void setListener(DeviceConfigListener listener) {
        this.listener = listener;
    }

    public void setDevice(OgeCommonDeviceModel device) {
        this.device = device;
    }


    /**
     * Handles connection events for one fetch and updates the outer fetcher's flags and
     * connection.
     */
    class PasswordCallback implements ConnectionListener {

        OgeCommonDeviceModel device;

        public PasswordCallback(OgeCommonDeviceModel device) {
            this.device = device;
        }

        @Override
        public void onConnected() {
            // The request command depends on whether the app's package name equals one fixed
            // value.
            byte[] command ;
            if(MyApplication.getInstance().getApplicationInfo().packageName.equals("com.tata.super")){
                command = DeviceCommandBuilder.buildRequestSyncTime();
            }else{
                command = DeviceCommandBuilder.buildQuerySceneList();
            }
            DevicePasswordFetcher.this.connection.send(command);
            new StringBuilder().append("0x00A7").append(ByteUtils.bytesToHex(command));
        }

        @Override
        public void onData(byte[] data) {
            new StringBuilder().append("收到 设备设置密码后返回的数据--").append(ByteUtils.bytesToHex(data));
            ProtocolHeader header = new ProtocolHeader();
            // The body buffer is sized from the length field of the raw reply before the native
            // call fills header and body. A non-zero return from disassembly leaves the reply
            // ignored.
            int length = ByteUtils.getPackageLength(data);
            byte[] body = new byte[length];
            if (NativeApis.disassemblyPackage(data, header, body) != 0) {
            } else {
                if (header.getErrcode() != 0) {
                    new StringBuilder().append("获取密码的时候报错--").append(header.getErrcode());
                    // A non-zero error code ends the fetch: the connection is reset and the failure reported.
                    DevicePasswordFetcher.this.connection.reset();
                    DevicePasswordFetcher.this.configured = false;
                    DevicePasswordFetcher.this.listener.failed();
                } else {
                    OgeCommonDeviceModel model = parseDeviceSettings(new ByteReader(body), this.device);
                    // configured is set before disconnect, so any disconnect event that follows is
                    // not counted as a failed attempt.
                    DevicePasswordFetcher.this.configured = true;
                    DevicePasswordFetcher.this.disconnect();
                    DevicePasswordFetcher.this.listener.onConfigured(model);
                }
            }
        }

        @Override
        public void onDisconnected() {
            DevicePasswordFetcher fetcher = DevicePasswordFetcher.this;
            new StringBuilder().append("tcp_disconnect").append(fetcher.connectCount);
            // Only disconnects before configuration count. With maxReconnectCount at 3, the first
            // three disconnects only raise the count. The fourth makes it 4, reports failure,
            // stops the client through setRunning(false) and resets the count to 0.
            if(!fetcher.configured){
                fetcher.reconnectCount = fetcher.reconnectCount + 1;
                if(fetcher.reconnectCount>fetcher.maxReconnectCount){
                    new StringBuilder().append("tcp_disconnect timeouts > maxConnectTime").append(fetcher.connectCount);
                    fetcher.configured=false;
                    fetcher.listener.failed();
                    fetcher.connection.setRunning(false);
                    fetcher.reconnectCount=0;
                }
            }

        }
    }
}
