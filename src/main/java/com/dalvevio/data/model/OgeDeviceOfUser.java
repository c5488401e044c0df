/*
 * Persists, through LitePal, the link between one user and one device, together with the user's
 * role, stored passwords and flags that track upload and deletion sync. The static finders query
 * these rows by user id and device id. Most of them treat id 0 as absent and return early without
 * querying. OgeCookerModel and OgeCookerTiming get the device password from a binding via
 * getPasswrodDecrypt, which picks the admin or normal password by userType. save, update and
 * delete are overridden only to synchronize them on the instance.
 */
package com.dalvevio.data.model;

import app.util.HexAesCrypto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.crud.DataSupport;

public class OgeDeviceOfUser extends DataSupport implements Serializable {

    private static final String TAG = OgeDeviceOfUser.class.getSimpleName();

    /**
     * userType decides which stored password getPasswrodDecrypt uses; findDIdsAdminByUid filters
     * on USER_TYPE_ADMIN.
     */
    public static final int USER_TYPE_ADMIN = 1;
    public static final int USER_TYPE_NORMAL = 2;

    private byte[] authCode;
    private int id;
    private int deviceId;

    private int userId;
    private int userType;
    /**
     * Encrypted form read by getPasswrodDecrypt for admin bindings; passwordNomal is read for
     * every other userType.
     */
    private String passwrod;
    private String passwordNomal;
    private boolean isUpload;
    private boolean isDeleted;
    private boolean isDeletedUpload;
    private boolean isRecoverDeletedUpload;
    private int reportType;

    private int recoveryVersion;

    private int groupId;


    /**
     * Removes every row for the pair, not just the first, and returns LitePal's count of deleted
     * rows; unlike the finders it does not check for zero ids.
     */
    public static int deleteByDeviceAndUid(int deviceId, int mUid) {
        return DataSupport.deleteAll(OgeDeviceOfUser.class, "deviceId=? and userId=?", deviceId + "", mUid + "");
    }

    /**
     * Returns an empty list for uid 0, whereas findByUid runs the same query but returns null for
     * that input.
     */
    public static List<OgeDeviceOfUser> findAllByUid(int mUid) {
        if (mUid == 0) {
            return new ArrayList<>();
        }
        return DataSupport.where(" userId=?", mUid + "").find(OgeDeviceOfUser.class);
    }

    /**
     * Returns null when either id is 0 or no row matches; when several rows match, the first one
     * returned is used.
     */
    public static OgeDeviceOfUser findByDeviceAndUid(int mDeviceId, int mUid) {
        if (mDeviceId == 0 || mUid == 0) {
            new StringBuilder("deviceID 或者uid==0  ")
                    .append(mDeviceId == 0 ? "deviceId==0" : mDeviceId + "--" + (mUid == 0 ? "uid==0" : mUid));
            return null;
        }
        List<OgeDeviceOfUser> mapps = DataSupport.where("deviceId=? and userId=?  ", mDeviceId + "", mUid + "").find(OgeDeviceOfUser.class);
        if (mapps.size() == 0) {
            new StringBuilder("控制时没有找到device phone  deviceId=")
                    .append(mDeviceId)
                    .append(" uid=")
                    .append(mUid);
            return null;
        }
        return mapps.get(0);
    }

    /**
     * Callers must handle null for uid 0.
     */
    public static List<OgeDeviceOfUser> findByUid(int mUid) {
        if (mUid == 0) {
            return null;
        }
        return DataSupport.where("userId=?", mUid + "").find(OgeDeviceOfUser.class);
    }

    /**
     * Device ids of the rows where this user is admin, in query order; empty for uid 0 or when
     * nothing matches.
     */
    public static int[] findDIdsAdminByUid(int mUid) {
        if (mUid == 0) {
            return new int[]{};
        }
        List<OgeDeviceOfUser> allpps = DataSupport.where(" userId=? and userType=?", mUid + "", USER_TYPE_ADMIN + "").find(OgeDeviceOfUser.class);
        if (allpps.size() == 0) {
            return new int[]{};
        }
        int[] ids = new int[allpps.size()];
        for (int i = 0; i < allpps.size(); i++) {
            ids[i] = allpps.get(i).getDeviceId();
        }
        return ids;
    }

    /**
     * Collects distinct device ids among non-deleted rows, newest row id first, and deletes every
     * older duplicate row from the database as a side effect. For rows id 7 with device 5, id 4
     * with device 5 and id 3 with device 9, it returns [5, 9] and deletes row 4.
     */
    public static int[] findDIdsAllByUid(int mUid) {
        if (mUid == 0) {
            return new int[]{};
        }
        List<OgeDeviceOfUser> allApps = DataSupport.where(" userId=? and isDeleted =0", mUid + "").order("id desc").find(OgeDeviceOfUser.class);
        if (allApps.size() == 0) {
            return new int[]{};
        }
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < allApps.size(); i++) {

            // The descending order means the first row seen for a device is the newest, so that
            // row is kept and later ones are removed.
            if (!ids.contains(allApps.get(i).getDeviceId())) {
                ids.add(allApps.get(i).getDeviceId());
            } else {
                allApps.get(i).delete();
            }
        }
        int[] idsInt = new int[ids.size()];
        for (int i = 0; i < ids.size(); i++) {
            idsInt[i] = ids.get(i);
        }
        return idsInt;
    }

    /**
     * Rows of this user whose isUpload flag is still 0; null for uid 0.
     */
    public static List<OgeDeviceOfUser> findNotUpload(int mUid) {
        if (mUid == 0) {
            return null;
        }
        List<OgeDeviceOfUser> allpps = DataSupport.where(" userId=? and isUpload=? ", mUid + "", "0").find(OgeDeviceOfUser.class);
        allpps.size();
        return allpps;
    }

    /**
     * Returns null for uid 0; otherwise returns rows flagged deleted whose deletion has not yet
     * been uploaded.
     */
    public static List<OgeDeviceOfUser> findDeletedNotUpload(int mUid) {
        if (mUid == 0) {
            return null;
        }
        List<OgeDeviceOfUser> allpps = DataSupport.where(" isDeleted =1  and isDeletedUpload = 0").find(OgeDeviceOfUser.class);
        allpps.size();
        return allpps;
    }

    /**
     * Synchronized on this instance, so save, update and delete on the same object do not
     * interleave; two objects holding the same row are not serialized against each other.
     */
    @Override
    public synchronized int delete() {
        return super.delete();
    }

    /**
     * Trims whitespace before decrypting; any userType other than USER_TYPE_ADMIN, including 0,
     * takes the normal password.
     */
    public String getPasswrodDecrypt() {
        if (userType == USER_TYPE_ADMIN) {
            return HexAesCrypto.decryptHex(passwrod.trim());
        } else {
            return HexAesCrypto.decryptHex(passwordNomal.trim());
        }
    }


    @Override
    public synchronized boolean save() {
        return super.save();
    }

    @Override
    public String toString() {
        return "OgeDeviceOfUser{" +
                "authCode=" + Arrays.toString(authCode) +
                ", id=" + id +
                ", deviceId=" + deviceId +
                ", userId=" + userId +
                ", userType=" + userType +
                ", passwrod='" + passwrod + '\'' +
                ", passwordNomal='" + passwordNomal + '\'' +
                ", isUpload=" + isUpload +
                ", isDeleted=" + isDeleted +
                ", isDeletedUpload=" + isDeletedUpload +
                ", reportType=" + reportType +
                ", resetVersion=" + recoveryVersion +
                '}';
    }

    @Override
    public synchronized int update(long mId) {
        return super.update(mId);
    }

    public byte[] getAuthCode() {
        return authCode;
    }

    public void setAuthCode(byte[] authCode) {
        this.authCode = authCode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getPasswrod() {
        return passwrod;
    }

    public void setPasswrod(String passwrod) {
        this.passwrod = passwrod;
    }

    public String getPasswordNomal() {
        return passwordNomal;
    }

    public void setPasswordNomal(String passwordNomal) {
        this.passwordNomal = passwordNomal;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public boolean isDeletedUpload() {
        return isDeletedUpload;
    }

    public void setDeletedUpload(boolean deletedUpload) {
        isDeletedUpload = deletedUpload;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public boolean isRecoverDeletedUpload() {
        return isRecoverDeletedUpload;
    }

    public void setRecoverDeletedUpload(boolean recoverDeletedUpload) {
        isRecoverDeletedUpload = recoverDeletedUpload;
    }

    public int getRecoveryVersion() {
        return recoveryVersion;
    }

    public void setRecoveryVersion(int recoveryVersion) {
        this.recoveryVersion = recoveryVersion;
    }
}
