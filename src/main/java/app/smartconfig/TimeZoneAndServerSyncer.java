/*
 * Checks whether a device still needs its time zone written and, if so, reads three parameters
 * from it and writes back the phone's offset. When the gateway host differs, it also writes the
 * main and spare gateway settings. checkTimeZoneSync is the entry point: it resolves the current
 * user's role on the device, reads a per-device preference flag and calls syncTimeZone only for
 * user type 1 when the flag is not set. Both device calls are asynchronous: the write starts
 * inside the read callback, and only a successful write sets the flag. The read also stores the
 * identifier extension on the passed model.
 */
package app.smartconfig;

import android.text.TextUtils;

import com.dalvevio.MyApplication;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import app.helper.LocaleUtils;
import app.params.ParamKeys;
import app.server.ServerConfig;
import app.util.ByteUtils;
import app.util.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 向设备同步手机时区，设备服务器地址与手机不一致时一并写入服务器地址
 */

public class TimeZoneAndServerSyncer {

    /**
     * Reads time zone, server host and identifier extension, then always writes the phone time
     * zone; server settings are added only when they differ.
     */
    private void syncTimeZone(final OgeCommonDeviceModel oliveLedDevice) {
        // Only exceptions raised while the read request is set up land in this catch; the success
        // body below has its own.
        try {
            // The three values are fetched in one request, and each is looked up by its key in the
            // result map.
            List<Integer> keys = new ArrayList<>();
            keys.add(ParamKeys.TIME_ZONE);  //时区
            keys.add(ParamKeys.SERVER_HOST); //服务器地址
            keys.add(ParamKeys.IDENTIFIER_EXTENSION); //标识符拓展
            // Only the success callback goes on to the write; error and timeout just call the base
            // handler, so no flag is stored and the next check tries again.
            DeviceManager.readParams(oliveLedDevice, keys, new ResponseCallback() {
                @Override
                public void success(RequestInfo requestInfo, ResponseInfo response) {
                    super.success(requestInfo, response);
                    try {
                        // The result is used as a raw Map from parameter id to byte array; a
                        // different result type throws a ClassCastException, which the catch below
                        // handles.
                        Map map = (Map) response.getResult();
                        // Map lookups assume the response holds every requested key; a missing one
                        // ends in an NPE that the catch below handles.
                        byte[] timeZone = (byte[]) map.get(ParamKeys.TIME_ZONE);
                        // The phone offset is always written, even when it already equals the
                        // device's value; the two arrays are never compared.
                        byte[] phoneTimeZone = LocaleUtils.getTimeZoneOffset();

                        new StringBuilder().append("设备的时区").append(Arrays.toString(timeZone))
                                .append(" 手机时区:").append(Arrays.toString(phoneTimeZone));

                        // 标识符拓展
                        byte[] identifierExtension = (byte[]) map.get(ParamKeys.IDENTIFIER_EXTENSION);
                        // Stored on the model before any write starts, so it is kept even if the
                        // write later fails.
                        oliveLedDevice.setIdentifierExtension(identifierExtension);

                        // Values must line up one to one with writeKeys and in the same order.
                        List<byte[]> bytesList = new ArrayList<byte[]>();
                        // The time zone value goes first, matching TIME_ZONE as the first write
                        // key.
                        bytesList.add(phoneTimeZone);
                        byte[] serverBytes = (byte[]) map.get(ParamKeys.SERVER_HOST);
                        // The device host is a fixed-width field, so trim strips the padding
                        // before comparison.
                        String deviceServer = new String(serverBytes).trim();
                        // Compared ignoring case, so hosts that differ only in letter case count
                        // as equal and are not rewritten.
                        String phoneServer = ServerConfig.devGatewayHost;

                        // With only this key in the list, the write sends just the time zone.
                        List<Integer> writeKeys = new ArrayList<>();
                        writeKeys.add(ParamKeys.TIME_ZONE);
                        // The server block is written only when all main and spare gateway
                        // settings are present, so the fallback branches below never run.
                        if (!TextUtils.isEmpty(phoneServer) && !phoneServer.equalsIgnoreCase(deviceServer)
                                && ServerConfig.devGatewayPort != 0 && ServerConfig.devGatewaySparePort != 0
                                && !TextUtils.isEmpty(ServerConfig.devGatewaySpareHost)) {
                            // These six keys need six values appended below in the same order:
                            // host, port, spare host, spare port, dynamic IP, subnet mask.
                            writeKeys.add(ParamKeys.SERVER_HOST);
                            writeKeys.add(ParamKeys.SERVER_PORT);
                            writeKeys.add(ParamKeys.SPARE_SERVER_HOST);
                            writeKeys.add(ParamKeys.SPARE_SERVER_PORT);
                            writeKeys.add(ParamKeys.DYNAMIC_IP);
                            writeKeys.add(ParamKeys.SUBNET_MASK);
                            // 主地址
                            bytesList.add(ByteUtils.stringToBytes(ServerConfig.devGatewayHost, 32));
                            // 主端口
                            bytesList.add(ByteUtils.shortToBytes((short) ServerConfig.devGatewayPort));

                            // 备用地址
                            if (!TextUtils.isEmpty(ServerConfig.devGatewaySpareHost)) {

                                // Host strings go through ByteUtils.stringToBytes with the same
                                // width of 32 for main and spare.
                                bytesList.add(ByteUtils.stringToBytes(ServerConfig.devGatewaySpareHost, 32));
                            } else
                                // 主地址
                                bytesList.add(ByteUtils.stringToBytes(ServerConfig.devGatewayHost, 32));

                            // 备用端口
                            if (ServerConfig.devGatewaySparePort != 0) {
                                // Ports are cast to short first, so only the low 16 bits are kept;
                                // for example 40000 becomes -25536 as a short, with the bit
                                // pattern 0x9C40 unchanged.
                                bytesList.add(ByteUtils.shortToBytes(
                                        (short) ServerConfig.devGatewaySparePort));
                            } else
                                bytesList.add(ByteUtils.shortToBytes((short) ServerConfig.devGatewayPort));

                            // The same four-byte array fills both the dynamic IP slot and the
                            // subnet mask slot.
                            byte[] dynamic = new byte[]{(byte) 192, (byte) 168, (byte) 168, (byte) 168};
                            // 动态ip地址
                            bytesList.add(dynamic);
                            // 子网掩码
                            bytesList.add(dynamic);
                        }
                        // 写入设备时区
                        DeviceManager.writeParams(oliveLedDevice, writeKeys, bytesList,
                                new ResponseCallback() {
                                    @Override
                                    public void success(RequestInfo requestInfo, ResponseInfo response) {
                                        // Builds the same key format as checkTimeZoneSync; the two
                                        // must stay identical, or the stored flag is never found.
                                        super.success(requestInfo, response);
                                        // The key includes the reset version, so after a device
                                        // reset it is synced again; the flag is set only on a
                                        // successful write.
                                        String key = "LT_04_TIMEZONE_KEY" + oliveLedDevice.getDeviceID() + "_" + oliveLedDevice.getResetVersion();
                                        // Stored as boolean true; checkTimeZoneSync reads it back
                                        // with a default of false and casts it to boolean.
                                        SharedPrefsUtils.put(MyApplication.getContext(), key, true);
                                    }

                                    @Override
                                    public void error(RequestInfo requestInfo,
                                                      ResponseInfo response) {
                                        super.error(requestInfo, response);

                                    }

                                    @Override
                                    public void timeout(
                                            RequestInfo requestInfo) {
                                        // A write timeout is handled like a write error: nothing
                                        // is stored.
                                        super.timeout(requestInfo);
                                    }
                                });
                    } catch (Exception e) {
                        // Catches failures while parsing the read result or starting the write;
                        // nothing is retried here, and the flag stays unset.
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(RequestInfo requestInfo, ResponseInfo response) {
                    // A read error ends the sync before any write is sent.
                    super.error(requestInfo, response);


                }

                @Override
                public void timeout(RequestInfo requestInfo) {
                    super.timeout(requestInfo);


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once; the actual sync runs later through the callbacks in syncTimeZone.
     */
    public void checkTimeZoneSync(final OgeCommonDeviceModel oliveLedDevice) {
        try {
            // The binding is looked up by device ID and by the uid held in DeviceManager's
            // instance.
            OgeDeviceOfUser userDevice = OgeDeviceOfUser.findByDeviceAndUid(oliveLedDevice.getDeviceID(), DeviceManager.getInstance().getUid());
            // No stored binding counts as admin (user type 1), so unknown devices still sync.
            if (userDevice == null) {
                // 如果找不到权限对应的模型，设备权限为管理员权限
                userDevice = new OgeDeviceOfUser();
                userDevice.setUserType(1);
            }
            if (userDevice.getUserType() == 1) { // 管理员权限才写时区
                // Must match the key written in the write callback exactly; for example, device
                // "A1" with reset version 2 gives LT_04_TIMEZONE_KEYA1_2.
                String key = "LT_04_TIMEZONE_KEY" + oliveLedDevice.getDeviceID() + "_" + oliveLedDevice.getResetVersion();

                // The default is false, so a device that was never synced reads as false; the cast
                // below unboxes the Object result.
                Object isSynced = SharedPrefsUtils.get(MyApplication.getContext(), key, false);
                new StringBuilder().append("isSynced===").append(isSynced).append("key=").append(key);
                // Syncs once per device ID and reset version; a failed write leaves the flag
                // unset, so the next check retries.
                if (!(boolean) isSynced)
                    syncTimeZone(oliveLedDevice);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
