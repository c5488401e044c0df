/*
 * Pairs a device over a direct TCP link and records the result locally. connect() stores the Wi-Fi
 * name, password and mode, makes two random passwords and starts a ReconnectingTcpClient thread
 * whose ConnectCallback carries those passwords. When the socket opens, the callback sends one
 * command packet chosen by device type, mode and package name. The first well-formed reply stops
 * the client, and on success parseAndSaveDevice stores the device and the user link, which is
 * queued for upload before the listener gets the model. The ssid, password, mode and tcpClient
 * fields are shared with the callback, so a later connect() replaces the values an earlier
 * callback reads.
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
import app.sync.UploadQueueThread;
import app.util.ByteUtils;
import app.util.HexAesCrypto;
import app.util.RandomUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 设备连接管理器 - 处理AP配网和STA直连配网流程
 */
public class DeviceLinker {
    
    /**
     * Only MODE_DIRECT takes the direct branches in onConnected; any other mode value, not just
     * MODE_STA, takes the branch that sends ssid and password.
     */
    public static int MODE_DIRECT = 0x01;
    public static int MODE_STA = 0x02;
    
    private Context context;
    private DeviceConfigListener callback;
    private Handler mainHandler;
    private ReconnectingTcpClient tcpClient;
    /**
     * Set to true by connect() and read by isRunning().
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    
    /**
     * ssid, password and mode are written by connect() and read by ConnectCallback when the socket
     * opens.
     */
    private String ssid;
    private String password;
    private int mode = MODE_DIRECT;
    
    /**
     * 构造函数
     */
    public DeviceLinker(Context context) {
        this.context = context;
        // Toasts and failure callbacks in onData are posted through this main-looper handler so
        // they run on the UI thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * 构造函数与回调
     */
    public DeviceLinker(Context context, DeviceConfigListener callback) {
        this.context = context;
        this.callback = callback;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * TCP连接回调实现
     */
    class ConnectCallback implements ConnectionListener {
        
        /**
         * Fixed for one connect() attempt: the same two passwords go into the command packet and
         * are later stored by parseAndSaveDevice, so they must stay paired.
         */
        OgeCommonDeviceModel model;
        String adminPassword;
        String normalPassword;
        
        public ConnectCallback(OgeCommonDeviceModel model, String adminPassword, String normalPassword) {
            this.model = model;
            this.adminPassword = adminPassword;
            this.normalPassword = normalPassword;
        }
        
        /**
         * Sends one packet per connection, picked by two tests: whether the model's main and sub
         * type are one of the listed pairs, and whether mode is MODE_DIRECT.
         */
        @Override
        public void onConnected() {
            // TCP连接成功后发送配置命令
            if ((model.getDeviceMainType() == 0x03 && model.getDeviceSubType() == 0x0B)
                    || (model.getDeviceMainType() == 0x01 && (
                    model.getDeviceSubType() == 0xA1 || model.getDeviceSubType() == 0xA7 || model.getDeviceSubType() == 0xA8))) {
                
                // For the listed type pairs the builders take the model's session id and device id
                // in place of the package-name choice used below.
                if (DeviceLinker.this.mode == MODE_DIRECT) {
                    byte[] packet = DeviceCommandBuilder.buildDeleteDeviceAccountWithSession(
                            adminPassword, normalPassword, model.getSessionId(), model.getDeviceID());
                    tcpClient.send(packet);
                } else {
                    // A null ssid becomes empty so trim() cannot throw; the flag is then true only
                    // when ssid has a non-blank character, e.g. "  " gives false.
                    if (ssid == null) {
                        ssid = "";
                    }
                    boolean isNotEmptySSID = !TextUtils.isEmpty(ssid.trim());
                    byte[] packet = DeviceCommandBuilder.buildSetDeviceAccountWithSession(
                            adminPassword, normalPassword, ssid, password, 
                            model.getSessionId(), model.getDeviceID());
                    tcpClient.send(packet);
                }
            } else {
                if (DeviceLinker.this.mode == MODE_DIRECT) {
                    byte[] packet;
                    // When the package name equals the fixed value, a share/pair packet built from
                    // the model is sent; otherwise a plain delete-account packet is sent.
                    if (MyApplication.getInstance().getApplicationInfo().packageName.equals("com.tata.super")) {
                        packet = DeviceCommandBuilder.buildDeviceSharePair(model, adminPassword, normalPassword);
                    } else {
                        packet = DeviceCommandBuilder.buildDeleteDeviceAccount(adminPassword, normalPassword);
                    }
                    tcpClient.send(packet);
                } else {
                    if (ssid == null) {
                        ssid = "";
                    }
                    boolean isNotEmptySSID = !TextUtils.isEmpty(ssid.trim());
                    
                    byte[] packet;
                    // The same package-name test picks between a bind-user packet and a
                    // set-account packet; both receive the non-empty-ssid flag.
                    if (MyApplication.getInstance().getApplicationInfo().packageName.equals("com.tata.super")) {
                        packet = DeviceCommandBuilder.buildBindDeviceUser(
                                model, adminPassword, normalPassword, ssid, password, isNotEmptySSID);
                    } else {
                        packet = DeviceCommandBuilder.buildSetDeviceAccount(
                                adminPassword, normalPassword, ssid, password, isNotEmptySSID);
                    }
                    tcpClient.send(packet);
                }
            }
        }
        
        @Override
        public void onDisconnected() {
            // 不处理断开连接事件
        }
        
        @Override
        public void onData(byte[] data) {
            ProtocolHeader header = new ProtocolHeader();
            // Drops the reply when the declared length is negative or larger than the buffer, e.g.
            // 32 declared in a 20-byte array.
            short packetLength = ByteUtils.getPacketLength(data);
            if (packetLength < 0 || packetLength > data.length) {
                return;
            }
            byte[] payloadData = new byte[packetLength];
            // A non-zero result means the reply could not be disassembled; it is checked only
            // after the relation id adjustment below.
            int result = NativeApis.disassemblyPackage(data, header, payloadData);
            
            if (header.getIdFromRelationId() == DeviceManager.getInstance().getUserId()) {
                // 关系ID与用户ID相同时改为设备ID
                header.setRelationId(ByteUtils.toBytes(model.getDeviceID(), 4));
            }
            
            if (result != 0) {
                return;
            }
            
            // The client is reset on the first reply that disassembles, so the exchange ends
            // whether the device reports success or an error.
            cancel();
            
            // Error code 0x1B ends quietly: no message is shown, only the failure is reported.
            if (header.getErrcode() == 0x1B) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.failed();
                    }
                });
                return;
            }
            
            // Any other non-zero error code shows a toast and reports failure, both on the main
            // thread.
            if (header.getErrcode() != 0) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.config_failed, Toast.LENGTH_SHORT).show();
                        callback.failed();
                    }
                });
                return;
            }
            
            // Saves the device and the user link with the two passwords generated in connect(). A
            // null map means the parser produced no model and nothing was saved: a failure.
            Map map = parseAndSaveDevice(header, payloadData, adminPassword, normalPassword);
            if (map == null) {
                callback.failed();
                return;
            }
            
            // These keys match the ones parseAndSaveDevice puts in its map.
            final OgeDeviceOfUser devicePhone = (OgeDeviceOfUser) map.get("DevicePhone");
            final OgeCommonDeviceModel mdl = (OgeCommonDeviceModel) map.get("OgeCommonDeviceModel");
            
            // Both saved objects are forced to the device id of the model passed to connect(),
            // overriding the id the parser read.
            if (devicePhone != null) {
                if (model.getDeviceID() != devicePhone.getDeviceId()) {
                    devicePhone.setDeviceId(model.getDeviceID());
                }
            }
            
            if (null != mdl) {
                if (mdl.getDeviceID() != model.getDeviceID()) {
                    mdl.setDeviceID(model.getDeviceID());
                }
            }
            
            if (devicePhone == null) {
                return;
            }
            
            // The user link is queued for upload before the listener is told the device is
            // configured.
            UploadQueueThread.enqueue(devicePhone);
            callback.onConfigured(mdl);
        }
    }
    
    /**
     * 开始设备连接配网
     */
    public synchronized void connect(OgeCommonDeviceModel model, String ssid, String password, int mode) {
        running.set(true);
        this.ssid = ssid;
        this.password = password;
        this.mode = mode;
        
        // Each attempt makes a fresh pair of 8-character passwords: one for the admin account and
        // one for the normal account.
        String adminPassword = RandomUtils.randomString(8);
        String normalPassword = RandomUtils.randomString(8);
        
        ConnectCallback callback = new ConnectCallback(model, adminPassword, normalPassword);
        tcpClient = new ReconnectingTcpClient(callback, 1);
        // A null device IP falls back to the host string "0"; the port is always 10000.
        tcpClient.setServer(null != model.getDeviceIp() ? model.getDeviceIp() : "0", 10000);
        new Thread(tcpClient).start();
    }
    
    /**
     * 取消连接
     */
    public void cancel() {
        // Calling this before any connect() does nothing, since tcpClient is still null.
        if (null != tcpClient) {
            tcpClient.reset();
        }
    }
    
    /**
     * 解析设备数据并保存
     */
    public static Map parseAndSaveDevice(ProtocolHeader header, byte[] payload, String adminPassword, String normalPassword) {
        // Returns null when the parser yields no model; otherwise the map always holds both the
        // "OgeCommonDeviceModel" and the "DevicePhone" entries.
        Map resultMap = new HashMap();
        
        // 解析设备数据
        InitalDeviceDataParser parser = new InitalDeviceDataParser();
        OgeCommonDeviceModel model = parser.parse(header, payload);
        
        if (null == model) {
            return null;
        }
        
        // 设置加密的密码后再保存
        model.setDeviceManagerPsw(HexAesCrypto.encryptHex(adminPassword));
        model.setDevicePsw(HexAesCrypto.encryptHex(normalPassword));
        // Keyed on deviceID, so configuring the same device again updates its row instead of
        // adding one.
        model.saveOrUpdate("deviceID=" + model.getDeviceID());
        resultMap.put("OgeCommonDeviceModel", model);
        
        // 处理设备用户关系
        OgeDeviceOfUser d = OgeDeviceOfUser.findByDeviceAndUid(
                model.getDeviceID(), DeviceManager.getInstance().getUserId());
        // An existing link is deleted and the same object is then filled and saved again, so every
        // field below overwrites older values.
        if (null == d) {
            d = new OgeDeviceOfUser();
        } else {
            d.delete();
        }
        
        int userId = DeviceManager.getInstance().getUserId();
        d.setUserId(userId);
        d.setDeviceId(model.getDeviceID());
        d.setUserType(1);
        d.setPasswrod(HexAesCrypto.encryptHex(adminPassword));
        // 保存普通用户密码
        d.setPasswordNomal(HexAesCrypto.encryptHex(normalPassword));
        d.setAuthCode(model.getDeviceAuthCode());
        d.setDeleted(false);
        d.setReportType(1);
        d.setDeletedUpload(false);
        // Marking the link as not uploaded and not deleted lets UploadQueueThread treat it as a
        // fresh record to send.
        d.setUpload(false);
        // The ids are passed as strings to match the placeholders in the where clause.
        d.saveOrUpdate("deviceId=? and userId=?", "" + model.getDeviceID(), "" + userId);
        resultMap.put("DevicePhone", d);
        
        return resultMap;
    }
    
    /**
     * 获取配网状态
     */
    public boolean isRunning() {
        return running.get();
    }
    
    /**
     * 设置回调
     */
    public void setCallback(DeviceConfigListener callback) {
        // onData calls the listener without a null check, so with the one-argument constructor
        // this must be set before a reply arrives.
        this.callback = callback;
    }
}
