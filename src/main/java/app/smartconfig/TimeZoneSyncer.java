/*
 * Writes the phone's current UTC offset into a device's TIME_ZONE parameter, at most once
 * successfully per device and reset version. checkTimeZone acts only for user type 1 and only when
 * no shared-preferences flag exists for the key "LT_04_TIMEZONE_KEY" plus device id, "_" and reset
 * version. syncTimeZone first reads the device parameters and, in that callback, writes the
 * offset; the flag is set only in the write's success callback. Because the reset version is part
 * of the key, a new reset version triggers the sync again.
 */
package app.smartconfig;

import com.dalvevio.MyApplication;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;

import app.helper.LocaleUtils;
import app.params.ParamKeys;
import app.server.ServerConfig;
import app.util.SharedPrefsUtils;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 时区同步器 - 处理设备时区同步
 */
public class TimeZoneSyncer {
    
    /**
     * 同步设备时区
     */
    private void syncTimeZone(final OgeCommonDeviceModel deviceModel) {
        try {
            List<Integer> list = new ArrayList();
            list.add(ParamKeys.TIME_ZONE);
            list.add(ParamKeys.GATEWAY_HOST);
            
            DeviceManager.readParams(deviceModel, list, new ResponseCallback() {
                @Override
                public void success(RequestInfo requestInfo, ResponseInfo response) {
                    super.success(requestInfo, response);
                    try {
                        Map<Integer, byte[]> map = (Map<Integer, byte[]>) response.getData();
                        byte[] timeZone = map.get(ParamKeys.TIME_ZONE);
                        // The offset bytes come from LocaleUtils and are the only value written,
                        // so values must hold one entry to match the one key below.
                        byte[] utcTimeZone = LocaleUtils.getTimeZoneOffset();
                        List<byte[]> values = new ArrayList<>();
                        values.add(utcTimeZone);
                        
                        String url = new String(map.get(ParamKeys.GATEWAY_HOST));
                        String serverUrl = ServerConfig.configFolder;
                        
                        List<Integer> list = new ArrayList();
                        list.add(ParamKeys.TIME_ZONE);
                        DeviceManager.writeParams(deviceModel, list, values, new ResponseCallback() {
                            @Override
                            public void success(RequestInfo requestInfo, ResponseInfo response) {
                                super.success(requestInfo, response);
                                // Must match the key built in checkTimeZone exactly, e.g. device
                                // 42 with reset version 3 gives "LT_04_TIMEZONE_KEY42_3".
                                String k = "LT_04_TIMEZONE_KEY" + deviceModel.getDeviceID() + "_" + deviceModel.getResetVersion();
                                SharedPrefsUtils.put(MyApplication.getInstance(), k, Boolean.TRUE);
                            }
                            
                            @Override
                            public void error(RequestInfo requestInfo, ResponseInfo response) {
                                // Error and timeout leave the flag unset, so the next
                                // checkTimeZone call tries again.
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
                
                @Override
                public void error(RequestInfo requestInfo, ResponseInfo response) {
                    // A failed or timed-out read stops before any write, also leaving the flag
                    // unset.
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
     * 检查并同步时区
     */
    public void checkTimeZone(OgeCommonDeviceModel deviceModel) {
        try {
            OgeDeviceOfUser dup = OgeDeviceOfUser.findByDeviceAndUid(
                    deviceModel.getDeviceID(), DeviceManager.getInstance().getUserId());
            // A device with no stored user link is treated as user type 1 and synced.
            if (dup == null) {
                dup = new OgeDeviceOfUser();
                dup.setUserType(1);
            }
            int userType = dup.getUserType();
            if (userType == 1) {
                String k = "LT_04_TIMEZONE_KEY" + deviceModel.getDeviceID() + "_" + deviceModel.getResetVersion();
                // The flag reads as false when the key has never been written.
                boolean isSynced = (Boolean) SharedPrefsUtils.get(MyApplication.getInstance(), k, Boolean.FALSE);
                
                if (!isSynced) {
                    syncTimeZone(deviceModel);
                }
            }
        } catch (Exception e) {
            // Any exception from the lookup or preference read is logged and the sync is skipped.
            e.printStackTrace();
        }
    }
}
