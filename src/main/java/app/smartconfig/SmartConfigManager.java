/*
 * Provisions a device through its access point. startConfig makes two random 8-character passwords
 * and opens a reconnecting TCP client to a fixed AP host chosen by ApDeviceChecker. When
 * connected, the inner ConfigSession sends a command built from the ssid and password given to
 * startConfig and the new passwords. On a reply it stops the client, then either reports failure
 * or uses parseAndSaveDevice to save the device and its user relation, queue the relation for
 * upload and call onConfigured. The session reads the outer ssid, password, connection and
 * listener, so a listener must be set before a reply arrives.
 */
package app.smartconfig;

import com.dalvevio.superapp.R;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalvevio.MyApplication;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.NativeApis;
import com.dalvevio.data.assembly.DeviceCommandBuilder;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.parser.InitalDeviceDataParser;

import app.broadcast.ConnectionListener;
import app.broadcast.ReconnectingTcpClient;
import app.server.ServerConfig;
import app.sync.UploadQueueThread;
import app.util.ApDeviceChecker;
import app.util.ByteUtils;
import app.util.HexAesCrypto;
import app.util.RandomUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SmartConfigManager {
    private AtomicBoolean running = new AtomicBoolean(false);
    private ReconnectingTcpClient connection;
    private DeviceConfigListener listener;
    private Context context;
    private String ssid;
    private String password;
    /**
     * Error replies post their toast and failure callback through this main-thread handler,
     * because the client runs on the background thread started by startConfig.
     */
    private Handler mainHandler;

    /**
     * Returns an empty map when the reply fails to disassemble and null when the parser yields no
     * device. Otherwise the map holds the device under "OgeCommonDeviceModel" and the relation
     * under "DevicePhone". Both passwords are stored HexAesCrypto-encrypted on the device and on
     * the relation, which gets user type 1 and report type 1.
     */
    public static Map parseAndSaveDevice(byte[] data, String managerPassword, String userPassword) {
        Map result = new HashMap();
        ProtocolHeader header = new ProtocolHeader();
        byte[] body = new byte[ByteUtils.getPackageLength(data)];
        if (NativeApis.disassemblyPackage(data, header, body) != 0) {
            return result;
        } else {
            InitalDeviceDataParser parser = new InitalDeviceDataParser();
            OgeCommonDeviceModel device = parser.parse(header, body);
            if (device == null) return null;
            device.setDeviceManagerPsw(HexAesCrypto.encryptHex(managerPassword));
            device.setDevicePsw(HexAesCrypto.encryptHex(userPassword));
            device.saveOrUpdate("deviceID=" + device.getDeviceID());
            // An existing relation for this device and user is deleted and its object reused, then
            // saved again with the device ID and user ID as the condition.
            OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(device.getDeviceID(), DeviceManager.getInstance().getUserId());
            if (deviceOfUser == null) {
                deviceOfUser = new OgeDeviceOfUser();
            } else {
                deviceOfUser.delete();
            }

            int userId = DeviceManager.getInstance().getUserId();
            new StringBuilder().append("配网-DID=").append(device.getDeviceID()).append(" UID=").append(userId);
            deviceOfUser.setUserId(DeviceManager.getInstance().getUserId());
            deviceOfUser.setDeviceId(device.getDeviceID());
            deviceOfUser.setUserType(1);
            deviceOfUser.setPasswrod(HexAesCrypto.encryptHex(managerPassword));
            deviceOfUser.setPasswordNomal(HexAesCrypto.encryptHex(userPassword));
            deviceOfUser.setAuthCode(device.getDeviceAuthCode());
            deviceOfUser.setDeleted(false);
            deviceOfUser.setReportType(1);
            deviceOfUser.setDeletedUpload(false);
            deviceOfUser.setUpload(false);
            deviceOfUser.saveOrUpdate("deviceId=? and userId=?", device.getDeviceID() + "", userId + "");
            new StringBuilder().append("配网-设置管理员后 配置完后 DEVICE PHONE=").append(OgeDeviceOfUser.findByDeviceAndUid(device.getDeviceID(), userId));
            result.put("OgeCommonDeviceModel", device);
            result.put("DevicePhone", deviceOfUser);
            return result;
        }
    }

    public SmartConfigManager(Context context) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Each call creates a new client and replaces any earlier one. The generated passwords go to
     * the session, while ssid and password stay in the outer fields for onConnected to read.
     */
    public synchronized void startConfig(OgeCommonDeviceModel device, String ssid, String password) {
        this.running.set(true);
        this.ssid = ssid;
        this.password = password;
        // These two values become the device's manager and user passwords once the reply is saved.
        String managerPassword = RandomUtils.randomString(8);
        String userPassword = RandomUtils.randomString(8);

        this.connection = new ReconnectingTcpClient(new SmartConfigManager.ConfigSession(device, managerPassword, userPassword), 1);
        // Only the host depends on this check; both hosts use the same port.
        if (ApDeviceChecker.isStPlugReDevice()) {
            this.connection.setServer(ServerConfig.deviceApReHost, ServerConfig.deviceApPort);
        } else {
            this.connection.setServer(ServerConfig.deviceApHost, ServerConfig.deviceApPort);
        }

        (new Thread(this.connection)).start();
    }

    /**
     * Resets the client; does nothing if startConfig was never called.
     */
    public void stopConfig() {
        if (this.connection != null) {
            this.connection.reset();
        }
    }

    public boolean isRunning() {
        return this.running.get();
    }

    public void setListener(DeviceConfigListener listener) {
        this.listener = listener;
    }

    /**
     * Here ssid holds the generated manager password and password holds the generated user
     * password, as startConfig passes them; the outer class's ssid and password are the values
     * given to startConfig.
     */
    class ConfigSession implements ConnectionListener {
        String ssid;
        String password;
        OgeCommonDeviceModel device;

        public ConfigSession(OgeCommonDeviceModel device, String ssid, String password) {
            this.ssid = ssid;
            this.password = password;
            this.device = device;
        }

        @Override
        public void onConnected() {
            byte[] command;
            // A null outer ssid becomes an empty string, so the trim below cannot fail. hasSsid
            // then tells the command builder whether an ssid was given, and a blank one counts as
            // none.
            if (SmartConfigManager.this.ssid == null) {
                SmartConfigManager.this.ssid = "";
            }

            boolean hasSsid = !TextUtils.isEmpty(SmartConfigManager.this.ssid.trim());
            new StringBuilder().append("配网-isNotEmptySSID=").append(hasSsid);

            // Both builders get the generated passwords and the outer ssid and password. The
            // update builder, chosen when the package name equals one fixed value, also gets the
            // device.
            if (MyApplication.getInstance().getApplicationInfo().packageName.equals("com.tata.super")) {
                command = DeviceCommandBuilder.buildUpdateDeviceUser(this.device, this.ssid, this.password, SmartConfigManager.this.ssid, SmartConfigManager.this.password, hasSsid);
            } else {
                command = DeviceCommandBuilder.buildSetDeviceAccount(this.ssid, this.password, SmartConfigManager.this.ssid, SmartConfigManager.this.password, hasSsid);
            }

            SmartConfigManager.this.connection.send(command);
        }

        @Override
        public void onData(byte[] data) {
            ProtocolHeader header = new ProtocolHeader();
            int length = ByteUtils.getPackageLength(data);
            byte[] body = new byte[length];
            // A reply that fails to disassemble is dropped without stopping the client.
            if (NativeApis.disassemblyPackage(data, header, body) != 0) {
            } else {
                // Any reply that disassembles ends the session before its error code is checked,
                // so one reply decides the outcome.
                SmartConfigManager.this.stopConfig();
                // 错误码 27 时不弹出提示
                if (header.getErrcode() == 27) {
                    SmartConfigManager.this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            SmartConfigManager.this.listener.failed();
                        }
                    });
                } else if (header.getErrcode() != 0) {
                    SmartConfigManager.this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SmartConfigManager.this.context, R.string.config_failed_message, Toast.LENGTH_SHORT).show();
                            SmartConfigManager.this.listener.failed();
                        }
                    });
                } else {
                    new StringBuilder().append("配网-did: ").append(header.getIdFromRelationId()).append("  接收到 tcp_receive：").append(ByteUtils.bytesToHex(data));
                    if (header.getIdFromRelationId() == DeviceManager.getInstance().getUserId()) {
                        new StringBuilder().append("发生将uid置为did异常现象..................... ").append(header.getIdFromRelationId());
                    }
                    // The device passwords made in startConfig are stored with the parsed device. A
                    // null map means the parser produced no model and nothing was saved: a failure.
                    Map result = SmartConfigManager.parseAndSaveDevice(data, this.ssid, this.password);
                    // Unlike the error branches, this failure is reported on the calling thread
                    // and is not posted to the main handler.
                    if (result == null) {
                        SmartConfigManager.this.listener.failed();
                        return;
                    }
                    OgeDeviceOfUser deviceOfUser = (OgeDeviceOfUser) result.get("DevicePhone");
                    OgeCommonDeviceModel model = (OgeCommonDeviceModel) result.get("OgeCommonDeviceModel");

                    // If the saved records carry a device ID that differs from the device being
                    // configured, only the in-memory objects are given the configured ID. The rows
                    // written by parseAndSaveDevice are not saved again here.
                    if (deviceOfUser != null && this.device.getDeviceID() != deviceOfUser.getDeviceId()) {
                        new StringBuilder().append("配网- tcp_receive= 设备关系数据did与配网设备did不一致，devicePhone ：").append(deviceOfUser.getDeviceId()).append(" 配置设备did: ").append(this.device.getDeviceID());
                        deviceOfUser.setDeviceId(this.device.getDeviceID());
                    }

                    if (model != null && model.getDeviceID() != this.device.getDeviceID()) {
                        new StringBuilder().append("配网- tcp_receive= 设备模型 数据did与配网设备did不一致，OgeCommonDeviceModel：").append(model.getDeviceID()).append(" 配置设备did: ").append(this.device.getDeviceID());
                        model.setDeviceID(this.device.getDeviceID());
                    }

                    new StringBuilder().append("配网-tcp_receive=").append(deviceOfUser == null ? "为空" : deviceOfUser).append("lightDevice1=").append(model.getResetVersion());
                    // Without a relation, neither the upload queue nor the listener is called.
                    if (deviceOfUser == null) return;
                    UploadQueueThread.enqueue(deviceOfUser);
                    SmartConfigManager.this.listener.onConfigured(model);
                }
            }
        }

        /**
         * Disconnects are neither counted nor reported; this class calls failed only from onData.
         */
        @Override
        public void onDisconnected() {

        }
    }
}
