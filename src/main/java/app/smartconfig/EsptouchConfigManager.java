/*
 * Drives a smart-config session: startConfig registers this object with DeviceConfigManager for
 * incoming packets and starts both a SmartConfigTask that broadcasts the Wi-Fi credentials and a
 * 60-second ProgressTimer. Each packet goes through parsePacket, which validates the frame and
 * either parses a discovery reply into a device model for addDiscoveredDevice or prunes stale
 * local records on a broadcast. addDiscoveredDevice merges or appends the model into
 * DeviceManager's list and calls registerDevice, which stops the broadcast and hands the device to
 * a lazily created DeviceLinker. When the linker reports a configured device, it is saved, placed
 * in DeviceManager and reported, and stopConfig releases the task, timer, linker and packet
 * callback.
 */
package app.smartconfig;

import android.os.CountDownTimer;

import com.dalvevio.MyApplication;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.NativeApis;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.parser.DataParser0x0001;
import com.dalvevio.data.parser.DataParser0x0001_2_50;

import app.local.DeviceConfigManager;
import app.local.DeviceStateManager;
import app.listener.SmartConfigListener;
import app.util.ByteUtils;

import java.util.List;

/**
 * Singleton that runs one smart-config session at a time: it broadcasts Wi-Fi credentials, listens
 * for device packets, and hands the first usable device to a DeviceLinker.
 */
public class EsptouchConfigManager implements DeviceConfigManager.ConfigCallback {

    /**
     * Assigned from DeviceManager in initDeviceList, the same step that registers for packets, so
     * it is set before any packet reaches addDiscoveredDevice through onDataReceived; new devices
     * are appended to this list.
     */
    private List deviceList;
    private SmartConfigTask configTask;
    /**
     * Created on the first device registered in a session and dropped by release; while it is
     * running, further devices are not linked.
     */
    private DeviceLinker deviceRegistrar;
    /**
     * Kept from startConfig so registerDevice can pass them to the linker.
     */
    private String ssid, password;
    private int mode;
    private byte[] keyBytes;
    /**
     * True from startConfig until release; the timer's onFinish does not clear it, so after a
     * timeout startConfig keeps returning false until stopConfig is called.
     */
    private boolean running = false;
    /**
     * Set once by getInstance and never reset; release() stops a session but keeps the instance.
     */
    private static EsptouchConfigManager instance;
    /**
     * One ProgressTimer per session, cancelled and cleared by release.
     */
    private CountDownTimer timeoutTimer;

    public static EsptouchConfigManager getInstance() {
        // Double-checked creation without volatile, so another thread may briefly see a partly
        // built instance.
        if (instance == null) {
            synchronized (EsptouchConfigManager.class) {
                if (instance == null) {
                    instance = new EsptouchConfigManager();
                }
            }
        }
        return instance;
    }

    /******************** 配网超时定时器 ********************/
    public class ProgressTimer extends CountDownTimer {
        /**
         * Counts ticks for onProgress; reset to 0 on finish, though each session builds a new
         * timer anyway.
         */
        private int index = 0;

        public ProgressTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * With a 60 s timer and 600 ms ticks this reports progress about 100 times (index 1..100),
         * so the index reads as a percentage.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            index++;
            if (getConfigListener() != null) {
                getConfigListener().onProgress(index);
            }
        }

        /**
         * Only notifies the listener; release() is not called here, so the broadcast task keeps
         * running until stopConfig().
         */
        @Override
        public void onFinish() {
            index = 0;
            if (getConfigListener() != null) {
                getConfigListener().onConfigFailed();
            }
        }
    }

    /**
     * 注册配网回调并获取设备列表
     */
    private void initDeviceList() {
        // Registers this object for incoming packets; release() removes it, so each start/stop
        // pair must stay balanced.
        DeviceConfigManager.getInstance().addCallback(this);
        deviceList = DeviceManager.getInstance().getDeviceList();
    }

    // 将新获取到的设备的信息合并到原来设备上
    // old 原始信息   new 新
    protected void mergeDeviceState(OgeCommonDeviceModel old,
                                    OgeCommonDeviceModel nnew) {

        // Merges only when both models compare equal (the callers compare them with equals,
        // presumably by device ID); anything else is left untouched.
        if (!old.equals(nnew))
            return;

        if (old instanceof OgeLightModel) {
            OgeLightModel oldLight = (OgeLightModel) old;
            // The cast relies on equal models having the same concrete type; an equal model of
            // another class would throw ClassCastException.
            OgeLightModel newLight = (OgeLightModel) nnew;
            oldLight.setSwitchState(newLight.isSwitchState());
            oldLight.setRGBWT(newLight.getRGBWT());
            oldLight.setDeviceName(newLight.getDeviceName());
            oldLight.setSpecialWay(newLight.getSpecialWay());
        } else if (old instanceof OgeFeedFishModel) {
            // 暂时无需更新老设备模型
        } else if (old instanceof OgeSwitchModel) {
            // 暂时无需更新老设备模型
        }
        // These common fields are copied for every model type, including fish feeders and
        // switches.
        old.setOnLineState(nnew.getOnLineState());
        old.setDeviceIp(nnew.getDeviceIp());
        old.setResetVersion(nnew.getResetVersion());
        old.setProductAttribute(nnew.getProductAttribute());
        old.setFirmwareVersion(nnew.getFirmwareVersion());
        old.setWifiPower(nnew.getWifiPower());
    }

    /**
     * 将发现的设备加入列表（已存在则合并信息），并开始连接该设备
     */
    public synchronized void addDiscoveredDevice(OgeCommonDeviceModel nowDevice, int connectionType) {

        // parsePacket's 0x0001 branch passes its model without a null check, so the null test is
        // made here.
        if (nowDevice == null) {
            return;
        }
        // 设备id为0，设备信息还不够，不能显示在列表上
        if (nowDevice.getDeviceID() == 0) {
            return;
        }

        // The loop below never runs on an empty list, so the first device is added here.
        if (deviceList.size() == 0) {
            deviceList.add(nowDevice);
            registerDevice(nowDevice, connectionType);
            return;
        }
        for (int i = 0; i < deviceList.size(); i++) {
            OgeCommonDeviceModel oDevice = (OgeCommonDeviceModel) deviceList
                    .get(i);
            // Example: with list [A, B], a new model equal to B merges into the stored B at i = 1,
            // and the freshly parsed model, not the merged entry, goes to registerDevice.
            if (oDevice.equals(nowDevice)) {
                mergeDeviceState(oDevice, nowDevice);
                registerDevice(nowDevice, connectionType);
                break;
            }

            // Reached only when no earlier entry matched, so the device is appended once at the
            // end of a full scan.
            if (i == deviceList.size() - 1) {
                deviceList.add(nowDevice);
                registerDevice(nowDevice, connectionType);
            }
        }
    }

    /**
     * 开始配网
     */
    public boolean startConfig(String ssid, String password, byte[] keyBytes, int configMode) {
        // Only one session at a time; a second call returns false without changing any state.
        if (running) {
            return false;
        }
        // Registers the callback before running is set, so packets that arrive early are still
        // parsed.
        initDeviceList();
        running = true;
        this.ssid = ssid;
        this.password = password;
        this.mode = configMode;
        this.keyBytes = keyBytes;
        // The failure listener is empty, so a broadcast failure ends nothing; within this class
        // only the timer's onFinish or a configured device tells the listener how the session
        // ended.
        configTask = new SmartConfigTask(MyApplication.getContext(), new SmartConfigTask.FailureListener() {
            @Override
            public void failed() {

            }
        });
        // The third argument is passed as null; the mode goes in as a single byte, so configMode
        // must fit in -128..127.
        configTask.execute(ssid, password, null, (byte) configMode);

        // 60 s overall timeout with 600 ms progress ticks.
        timeoutTimer = new ProgressTimer(1000 * 60, 600);

        // CountDownTimer delivers onTick and onFinish through a Handler on the thread that built
        // it, so startConfig must run on a thread with a Looper, normally the main thread;
        // progress then arrives there roughly every 600 ms.
        timeoutTimer.start();
        return true;
    }


    /**
     * 停止配网
     */
    public void stopConfig() {
        // Also called from onConfigured, so a successful link ends the session through the same
        // release as a user stop.
        release();
    }

    /**
     * Device timeouts from DeviceConfigManager are ignored; the 60-second ProgressTimer is the
     * session's only timeout.
     */
    @Override
    public void onDeviceTimeout(int errorCode) {
    }

    @Override
    public boolean acceptsData() {
        // Always active at priority 0, whether or not a session is running; packets are parsed
        // even after release until the callback is removed.
        return true;
    }

    @Override
    public int getPriority() {
        return 0;
    }


    @Override
    public void onDataReceived(byte[] data, final String passWord) {
        // parsePacket is synchronized on this instance, as are addDiscoveredDevice and
        // registerDevice, so packets are handled one at a time and the nested calls re-enter the
        // same lock.
        parsePacket(data, passWord);
    }

    /**
     * 释放配网使用的资源
     */
    private void release() {
        // Clearing running first lets startConfig be called again even if a cancel below throws.
        running = false;
        // Removed before the teardown below, so new packets stop reaching parsePacket while the
        // task, timer and linker are released.
        DeviceConfigManager.getInstance().removeCallback(this);
        if (configTask != null) {
            // cancelTask may already have run in registerDevice, which leaves configTask set for
            // this second cancel.
            configTask.cancelTask();
            configTask = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        if (deviceRegistrar != null) {
            // This also runs when release is reached from the linker's own onConfigured callback.
            deviceRegistrar.cancel();
            deviceRegistrar = null;
        }

    }

    public synchronized void registerDevice(OgeCommonDeviceModel device, int connecrionMode) {
        // One linker per session; it is created lazily on the first discovered device and cleared
        // in release().
        if (deviceRegistrar == null) {
            // The linker's failure callback is empty, so a failed link is not reported to the
            // SmartConfigListener; the session waits for the timer or stopConfig.
            deviceRegistrar = new DeviceLinker(MyApplication.getContext(), new DeviceConfigListener() {
                @Override
                public void failed() {
                }

                @Override
                public void onConfigured(OgeCommonDeviceModel configuredDevice) {
                    OgeCommonDeviceModel sqlDevice = OgeCommonDeviceModel
                            .findByDid(configuredDevice.getDeviceID());
                    boolean success = false;
                    // Saves only when no record with this device ID is stored; an existing record
                    // is not updated, so success stays false.
                    if (sqlDevice == null) {
                        success = configuredDevice.save();
                    }
                    new StringBuilder().append("初始化---success=").append(success).append(" id=")
                            .append(configuredDevice.getId()).append("did=").append(configuredDevice.getDeviceID());
                    // Remove then add, so the in-memory list holds one entry for this device,
                    // placed last.
                    DeviceManager.getInstance().removeDevice(configuredDevice);
                    // Example: with three other devices left after removeDevice, the configured
                    // device gets list number 4.
                    configuredDevice.setDeviceListNo(DeviceManager.getInstance().getDeviceList().size() + 1);
                    // 添加到内存里面
                    DeviceManager.getInstance().addDevice(configuredDevice);
                    // The device is flagged changed by ID before listeners are told, so they see
                    // the re-added entry.
                    DeviceStateManager.getInstance().markDeviceChanged(configuredDevice.getDeviceID());
                    DeviceManager.getInstance().notifyDeviceListChanged();

                    if (getConfigListener() != null) {
                        // The listener hears of success before stopConfig tears the session down.
                        getConfigListener().onConfigSuccess(configuredDevice);
                    }
                    // A single successful configuration ends the whole session, which cancels the
                    // linker and the broadcast.
                    stopConfig();
                }
            });
        }

        // While one device is being linked, later discoveries are ignored and onDeviceFound does
        // not fire for them.
        if (deviceRegistrar.isRunning()) // 判断注册器是否正在运行，避免重复登录
            return;
        // onDeviceFound fires only for the device the linker is about to connect to, after any
        // merge into the list.
        if (getConfigListener() != null) {
            getConfigListener().onDeviceFound(device);
        }
        // Stops broadcasting credentials once a device is being linked; configTask is not cleared
        // here.
        if (configTask != null) {
            configTask.cancelTask();
        }
        // The linker receives the ssid and password saved by startConfig, together with MODE_STA
        // or MODE_DIRECT chosen in parsePacket.
        deviceRegistrar.connect(device, ssid, password, connecrionMode);
    }

    public SmartConfigListener getConfigListener() {
        // Looked up by name on every call, so a listener registered or replaced in DeviceManager
        // mid-session is used from the next event; callers all check for null, and a stored object
        // of another type throws ClassCastException here.
        return (SmartConfigListener) DeviceManager.getInstance().getListener(
                "OgeSmartConfigListener");
    }


    private synchronized void parsePacket(byte[] macroData, final String passWord) {
        OgeCommonDeviceModel model = null;
        // A frame needs at least 40 bytes, opened by the bytes -2,-16 and closed at indices 38..39
        // by -16,-2.
        if (macroData == null || macroData.length < 40) {
            return;
        }
        // As signed bytes, -2 and -16 are 0xFE and 0xF0, the same start and end flags listed in
        // ServerFrameOffsets.
        if (macroData[0] != -2 || macroData[1] != -16 || macroData[38] != -16
                || macroData[39] != -2)
            return;
        int maxHeaderIndex = Math.max(ProtocolConstants.firstVersion,
                Math.max(ProtocolConstants.firstCMD, ProtocolConstants.secondCMD));
        // Guards the header index lookups below against a short frame.
        if (maxHeaderIndex < 0 || maxHeaderIndex >= macroData.length) {
            return;
        }
        // Example: a 96-byte frame whose length field reads 120 is dropped, since that payload
        // could not come from inside the frame.
        int dataLength = ByteUtils.getDataLength(macroData);
        // The payload buffer is sized from the frame's own length field, so it is bounded by the
        // frame size.
        if (dataLength < 0 || dataLength > macroData.length) {
            return;
        }
        ProtocolHeader header = new ProtocolHeader();
        // disassemblyPackage fills this buffer with the payload, which the parsers read in place
        // of macroData.
        byte[] bussinessData = new byte[dataLength];

        // A non-zero result means the frame failed to disassemble, and it is dropped.
        int result = NativeApis.disassemblyPackage(macroData, header, bussinessData);

        /*2.校验数据包*/
        if (result != 0) {
            return;
        }
        /*3.获取首命令字和次命令字*/
        /*3.1获取首命令字*/
        byte[] byShortCMD = new byte[2];
        // Command bytes and version are read from the raw frame at ProtocolConstants positions,
        // not from the disassembled header.
        byShortCMD[0] = macroData[ProtocolConstants.firstCMD];
        /*3.2获取次命令字*/
        byShortCMD[1] = macroData[ProtocolConstants.secondCMD];
        // The two command bytes are combined into one value; 0x0001 is a discovery reply, 0x0002 a
        // broadcast.
        int shortcmd = ByteUtils.bytesToInt(byShortCMD);
        /*4.获取首版本号*/
        byte firstVersion = macroData[ProtocolConstants.firstVersion];
        // Stored as decimal text, so version byte 3 becomes "3".
        header.setProtocolVersion(String.valueOf(firstVersion));
        if (shortcmd == 0x0001) {

            boolean isAP = false;
            // Below version 3 the parser takes the password and the AP flag sits at byte 94; from
            // version 3 on it is at byte 95.
            if (firstVersion < 3) {
                // Index 94 needs at least 95 bytes, so a frame of 94 bytes or fewer is dropped;
                // the newer branch likewise needs 96.
                if (macroData.length <= 94) {
                    return;
                }
                isAP = macroData[94] == 1;
                model = new DataParser0x0001_2_50().parse(header, bussinessData, passWord);

            } else {
                if (macroData.length <= 95) {
                    return;
                }
                isAP = macroData[95] == 1;
                model = new DataParser0x0001().parse(header, bussinessData);
            }

            new StringBuilder().append("配网 0x0001 version: ").append(firstVersion).append("ap==1: ").append(isAP)
                    .append("  ").append(ByteUtils.bytesToHex(macroData));

            // A flag of 1 means the device is in AP mode, and it is linked in STA mode; otherwise
            // it is linked directly.
            if (isAP) {
                // model may still be null here; addDiscoveredDevice discards null and device ID 0.
                addDiscoveredDevice(model, DeviceLinker.MODE_STA);
            } else {
                addDiscoveredDevice(model, DeviceLinker.MODE_DIRECT);
            }
            // 0x0002广播，需要做重置版本号的判断，避免显示一些重置掉的设备信息
        } else if (shortcmd == 0x0002) {
            // Same parser choice as for 0x0001, without the length checks, since no AP flag is
            // read.
            if (firstVersion < 3)
                model = new DataParser0x0001_2_50().parse(header, bussinessData, passWord);
            else {
                model = new DataParser0x0001().parse(header, bussinessData);
            }
            if (model == null) {
                return;
            }
            // The cleanup below runs only for safety rank 0 with a stored local record.
            if (model.getSafetyRank() == 0) {
                // Example: a stored reset version 2 against a broadcast version 3 fails the first
                // test below and deletes both the record and any user binding.
                OgeCommonDeviceModel local = OgeCommonDeviceModel.findByDid(model.getDeviceID());
                // 本地保存的设备
                if (local != null) {
                    // Reset version not newer and a password set: keep the record while the user
                    // still has a binding, otherwise delete it. Any other case deletes the record
                    // and the user binding.
                    if (local.getResetVersion() >= model.getResetVersion() && !local.isPasswordAllEmpty()) {

                        // 用户和设备解绑,进来需要重绑
                        OgeDeviceOfUser userDevice = OgeDeviceOfUser.findByDeviceAndUid(model.getDeviceID(), DeviceManager.getInstance().getUid());
                        if (userDevice != null) return;
                        local.delete();

                    } else {
                        local.delete();
                        OgeDeviceOfUser userDevice = OgeDeviceOfUser.findByDeviceAndUid(local.getDeviceID(), DeviceManager.getInstance().getUid());

                        new StringBuilder().append("本地版本=").append(local.getResetVersion())
                                .append("多播版的版本=").append(model.getResetVersion());
                        new StringBuilder().append("local.getNormalPassword=").append(local.getDevicePsw())
                                .append("ADMIN=").append(local.getDeviceManagerPsw());

                        if (userDevice != null) {
                            userDevice.delete();
                        }
                    }
                }

            }
        }

    }

}
