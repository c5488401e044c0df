/*
 * Keeps DeviceManager's in-memory device list in line with the server on a repeating timer. run()
 * schedules a TimerTask that fires at once and then every getTimeout() milliseconds. Each tick
 * does one of two things: when the session is unusable it gives every device server state 2 and
 * tries autoLogin, and otherwise it calls syncDevices. syncDevices sends two independent queries:
 * the device list reply drives deletions, additions and per-user password records, and the state
 * reply updates each device in place. Both callbacks call notifyDeviceListChanged only when
 * something changed, and the static retryCount carries state-query timeouts across ticks.
 */
package app.sync;

import android.text.TextUtils;

import app.helper.LocaleUtils;
import app.util.HexAesCrypto;
import app.util.SharedPrefsUtils;

import com.dalvevio.MyApplication;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.server.PhoneNetworkStatusManager;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceSyncScheduler implements Runnable {
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Static, so it is shared by every instance and every tick; it counts state-query timeouts and
     * is reset only when it reaches 3.
     */
    private static int retryCount = 0;

    
    /**
     * Returns at once when logged out. The two queries are sent back to back without waiting, so
     * their callbacks may arrive in either order.
     */
    public static void syncDevices() {
        if (!DeviceManager.getInstance().isLoggedIn()) {
            return;
        }
        DeviceManager.queryDeviceList(0, 0, new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                // The reply is cast to a Map and read for "versionCode" and "list"; the Integer
                // cast is unboxed, so it needs "versionCode" to be present.
                Map resultMap = (Map) response.getData();
                int versionFromServer = (Integer) resultMap.get("versionCode");
                List serverDeviceList = (List) resultMap.get("list");
                if (serverDeviceList == null) {
                    serverDeviceList = new ArrayList();
                }
                List allDeviceFromSDK = DeviceManager.getInstance().getDevices();
                // Collects whether any step below altered local data, so listeners get at most one
                // notification per reply.
                boolean hasDataChanging = false;
                // An empty server list means the account has no devices. Each local device is
                // dropped from storage and from the manager unless its per-user record exists and
                // still has isUpload false.
                if (serverDeviceList == null || serverDeviceList.isEmpty()) {
                    // Counts as a change whenever local devices existed, even if the loop below
                    // keeps them all.
                    if (allDeviceFromSDK != null && !allDeviceFromSDK.isEmpty()) {
                        hasDataChanging = true;
                    }
                    for (int i = 0; i < allDeviceFromSDK.size(); i++) {
                        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(((OgeCommonDeviceModel) allDeviceFromSDK.get(i)).getDeviceID(), DeviceManager.getInstance().getUserId());
                        if (deviceOfUser == null || deviceOfUser.isUpload()) {
                            ((OgeCommonDeviceModel) allDeviceFromSDK.get(i)).delete();
                            DeviceManager.getInstance().removeDevice((OgeCommonDeviceModel) allDeviceFromSDK.get(i));
                            hasDataChanging = true;
                        }
                    }
                }
                
                // The same rule applies in general: a local device absent from the server list is
                // deleted only when its user record is missing or already uploaded. Example: local
                // ids {5,7} and server ids {5}; 7 is removed if its record is absent or has
                // isUpload true, and kept otherwise.
                for (int i = 0; i < allDeviceFromSDK.size(); i++) {
                    // A missing server list was replaced by an empty one above, so findDeviceById
                    // never sees null here.
                    if (findDeviceById(serverDeviceList, ((OgeCommonDeviceModel) allDeviceFromSDK.get(i)).getDeviceID()) == null) {
                        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(((OgeCommonDeviceModel) allDeviceFromSDK.get(i)).getDeviceID(), DeviceManager.getInstance().getUserId());
                        if (deviceOfUser == null || deviceOfUser.isUpload()) {
                            ((OgeCommonDeviceModel) allDeviceFromSDK.get(i)).delete();
                            DeviceManager.getInstance().removeDevice((OgeCommonDeviceModel) allDeviceFromSDK.get(i));
                            hasDataChanging = true;
                        }
                    }
                }

                
                // Merges each server device into local state; a device unknown to the manager is
                // saved, matched on deviceID, and added whole.
                for (int i = 0; i < serverDeviceList.size(); i++) {
                    OgeCommonDeviceModel serverDevice = (OgeCommonDeviceModel) serverDeviceList.get(i);
                    int deviceID = ((OgeCommonDeviceModel) serverDeviceList.get(i)).getDeviceID();
                    int userID = DeviceManager.getInstance().getUserId();
                    OgeCommonDeviceModel fullDeviceInfo = DeviceManager.getInstance().getDevice(deviceID);
                    if (fullDeviceInfo == null) {
                        serverDevice.saveOrUpdate("deviceID=?", String.valueOf(deviceID));
                        DeviceManager.getInstance().addDevice(serverDevice);
                        hasDataChanging = true;
                    } else {
                        // A different non-null name or a higher reset version from the server
                        // counts as a change even though this branch does not copy them itself; a
                        // true result from copy0x01343 also counts.
                        if ((serverDevice.getDeviceName() != null && !serverDevice.getDeviceName().equals(fullDeviceInfo.getDeviceName())) || serverDevice.getResetVersion() > fullDeviceInfo.getResetVersion()) {
                            hasDataChanging = true;
                        }
                        // A local empty or null name is filled from the server's name.
                        if (TextUtils.isEmpty(fullDeviceInfo.getDeviceName()) && serverDevice.getDeviceName() != null) {
                            fullDeviceInfo.setDeviceName(serverDevice.getDeviceName());
                            hasDataChanging = true;
                        }
                        if (OgeCommonDeviceModel.copy0x01343(fullDeviceInfo, serverDevice)) {
                            hasDataChanging = true;
                        }
                    }

                    // The per-user record is created or refreshed to mirror the server and is
                    // marked uploaded. A password that differs from an existing record counts as a
                    // change.
                    OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userID);
                    if (ogeDeviceOfUser == null) {
                        ogeDeviceOfUser = new OgeDeviceOfUser();
                    } else {
                        if (!serverDevice.getPasswrodDecrypt().equals(ogeDeviceOfUser.getPasswrodDecrypt())) {
                            hasDataChanging = true;
                        }
                    }
                    ogeDeviceOfUser.setUserId(userID);
                    ogeDeviceOfUser.setDeviceId(deviceID);
                    ogeDeviceOfUser.setUserType(serverDevice.getDeviceUserType());
                    ogeDeviceOfUser.setUpload(true);
                    // User type 1 stores the manager password through setPasswrod; every other
                    // type stores the normal device password.
                    if (serverDevice.getDeviceUserType() == 1) {
                        ogeDeviceOfUser.setPasswrod(serverDevice.getDeviceManagerPsw());
                    } else {
                        ogeDeviceOfUser.setPasswordNomal(serverDevice.getDevicePsw());
                    }
                    // Id 0 means the record was never stored, so it is inserted; otherwise it is
                    // updated by its id.
                    if (ogeDeviceOfUser.getId() == 0) {
                        ogeDeviceOfUser.save();
                    } else {
                        ogeDeviceOfUser.update(ogeDeviceOfUser.getId());
                    }
                }

                if (hasDataChanging) {
                    DeviceManager.getInstance().notifyDeviceListChanged();
                }

            }
        });
        // The state reply is a list of models, each passed to updateDevice, which reports whether
        // it changed anything; a null or empty reply ends early without notifying.
        DeviceManager.queryDeviceStates(0, 0, new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                List<OgeCommonDeviceModel> deviceInfoList = (List<OgeCommonDeviceModel>) response.getData();
                if (deviceInfoList == null || deviceInfoList.isEmpty()) return;
                boolean hasStateChange = false;
                for (int k = 0; k < deviceInfoList.size(); k++) {
                    if (DeviceManager.getInstance().updateDevice(deviceInfoList.get(k))) {
                        hasStateChange = true;
                    }
                }
                if (hasStateChange) {
                    DeviceManager.getInstance().notifyDeviceListChanged();
                }

            }

            @Override
            public void timeout(RequestInfo request) {
                super.timeout(request);
                // A successful reply does not reset the counter, so any three timeouts since the
                // last reset trigger the marking below.
                retryCount++;
                // on the third timeout every device is given server state 2
                if (retryCount == 3) {
                    for (int i = 0; i < DeviceManager.getInstance().getDevices().size(); i++) {
                        DeviceManager.getInstance().getDevices().get(i).setServerState(2);
                    }
                    DeviceManager.getInstance().notifyDeviceListChanged();
                    retryCount = 0;
                }
            }
        });

    }

    
    /**
     * Linear scan that returns the first entry with a matching ID, or null; the list itself must
     * not be null.
     */
    public static OgeCommonDeviceModel findDeviceById(List<OgeCommonDeviceModel> deviceList, int deviceID) {
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceID == deviceList.get(i).getDeviceID()) {
                return deviceList.get(i);
            }
        }
        return null;
    }

    /**
     * Logs in again from stored credentials only when the network is up, both stored values are
     * non-empty, the connection is open and no user ID is set (0). The locale falls back to the
     * application's locale tag when the app language is empty, and the stored password is
     * hex-decrypted before sending.
     */
    private void autoLogin() {
        if (PhoneNetworkStatusManager.isNetworkConnected()) {
            String locale = MyApplication.getInstance().getLanguage();
            if (TextUtils.isEmpty(locale)) {
                locale = LocaleUtils.getLocaleTag(DeviceManager.getInstance().getApplication());
            }
            final String username = (String) SharedPrefsUtils.get(DeviceManager.getInstance().getApplication(), "username", "");
            String password = (String) SharedPrefsUtils.get(DeviceManager.getInstance().getApplication(), "password", "");
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && DeviceManager.getConnection().isConnected() && DeviceManager.getInstance().getUserId() == 0) {
                DeviceManager.login(username, HexAesCrypto.decryptHex(password), locale, new ResponseCallback() {
                    @Override
                    public void success(RequestInfo request, ResponseInfo response) {
                        // After login, syncing is switched on and the status listener is
                        // registered; errors and timeouts are ignored, and the next tick tries
                        // again.
                        DeviceManager.getInstance().setSyncing(true);
                        int index = username.toString().trim().contains("@") ? 3 : 2;
                        DeviceManager.getInstance().setIndex(index);
                        DeviceManager.getInstance().registerStatusListener();
                    }

                    @Override
                    public void error(RequestInfo request, ResponseInfo response) {
                    }

                    @Override
                    public void timeout(RequestInfo request) {
                    }
                });
            }
        }
    }

    /**
     * Either field is still null if run() never ran, hence the checks.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    @Override
    public void run() {
        // Each call makes a fresh Timer; the task fires immediately and then every getTimeout()
        // milliseconds.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Logged out, session id 0, or the app offline: only devices not already in state
                // 2 are changed, and listeners are notified only if at least one changed.
                // Exceptions are caught so that they do not end the Timer thread, which would
                // cancel the Timer.
                if (!DeviceManager.getInstance().isLoggedIn() || DeviceManager.getInstance().getSessionId() == 0 || !MyApplication.getInstance().isOnline()) {
                    try {
                        boolean isChanged = false;
                        for (int i = 0; i < DeviceManager.getInstance().getDevices().size(); i++) {
                            if (DeviceManager.getInstance().getDevices().get(i).getServerState() != 2) {
                                isChanged = true;
                                DeviceManager.getInstance().getDevices().get(i).setServerState(2);
                            }
                        }
                        if (isChanged) {
                            DeviceManager.getInstance().notifyDeviceListChanged();
                        }
                        autoLogin();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                syncDevices();
            }
        };
        // schedule throws, for example, on a non-positive period or a cancelled timer; the
        // exception is printed and no ticks run.
        try {
            timer.schedule(timerTask, 0, DeviceManager.getInstance().getTimeout());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
