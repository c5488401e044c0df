/*
 * Process-wide Application subclass that publishes itself through static getters once onCreate
 * runs, then loads the cached language areas, the server config and the device manager, in that
 * order. It keeps shared in-memory state: the area list, the server nodes, a lazily built icon
 * map, a parameter table of byte values and a group switch-state map. The chosen area code, the
 * stored APPID and the auto-login flag live in SharedPrefsUtils instead. logout ends the device
 * session, clears the switch cache and broadcasts a local LOGOUT intent.
 */
package com.dalvevio;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvevio.HttpResponse.DeviceICO;
import com.dalvevio.HttpResponse.LanguageArea;
import com.dalvevio.HttpResponse.ServiceNode;
import com.dalvevio.ServerConfigInit.LanguageAreaInitTask;
import com.dalvevio.ServerConfigInit.ServerDomainInitTasK;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.http.GetDeviceIconTask;
import com.dalvevio.server.PhoneNetworkStatusManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.helper.LocaleUtils;
import app.local.DeviceStateManager;
import app.util.ByteUtils;
import app.util.SharedPrefsUtils;

/**
 * Application base: holds the chosen language area, the server nodes, the phone's parameter table
 * and the session switches, and runs the server-config bootstrap when the process starts.
 */
public class MyApplication extends Application {
    /**
     * Null until onCreate runs; the three static getters all return this same object.
     */
    private static MyApplication instance;

    /**
     * Last known on/off state of each group, keyed by OgeUserGroupModel.getSwithcStateKey(); a
     * mixed group shows this value.
     */
    public static final Map<String, Boolean> switchStateCache = new ConcurrentHashMap<>();
    /**
     * The device pages record the state they just switched a group to in the same map.
     */
    public static final Map<String, Boolean> groupSwitchStates = switchStateCache;

    private List<LanguageArea> languageAreaList = new ArrayList<>();
    private List<ServiceNode> serverNodes = new ArrayList<>();
    /**
     * Written through setServiceNodeCode.
     */
    private String serviceNodeCode = "";
    /**
     * final, so callers of getParamTable always share one table.
     */
    private final ParamTable paramTable = new ParamTable();
    /**
     * Filled lazily by getIconMap.
     */
    private final Map<String, String> iconMap = new ConcurrentHashMap<>();
    /**
     * True while a device list page is showing.
     */
    private volatile boolean initializing;

    public static MyApplication getInstance() {
        return instance;
    }

    public static MyApplication getApp() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the bootstrap steps, so getInstance returns this object from here on.
        instance = this;
        // The area list comes first: the server nodes are picked by the chosen area's node code.
        LanguageAreaInitTask.loadLanguageAreaFromCache();
        ServerDomainInitTasK.initServerConfig();
        // The device manager starts last, after the server config is in place.
        DeviceManager.getInstance().init(this);
    }

    public List<LanguageArea> getLanguageAreaList() {
        return languageAreaList;
    }

    public void setLanguageAreaList(List<LanguageArea> languageAreas) {
        // Null is replaced by an empty list, so getLanguageArea can always iterate.
        languageAreaList = languageAreas == null ? new ArrayList<>() : languageAreas;
    }

    /**
     * The chosen language area code, such as "en-US"; empty until the user picks one.
     */
    public String getLanguage() {
        return (String) SharedPrefsUtils.get(this, "LanguageAreaCode", "");
    }

    public String getLanguageTag() {
        return getLanguage();
    }

    public void setLanguageAreaCode(String languageAreaCode) {
        SharedPrefsUtils.put(this, "LanguageAreaCode", languageAreaCode);
    }

    public void setLanguageArea(LanguageArea area) {
        setLanguageAreaCode(area.getLanguageAreaCode());
    }

    /**
     * The chosen area, else the one matching the phone locale, else en-US, else the first; null
     * while the list is empty.
     */
    public LanguageArea getLanguageArea() {
        // Tried in order, each against the whole list. For example, with no saved code and a phone
        // locale of "de-DE" that is absent from the list, "en-US" is matched next; the comparison
        // ignores case.
        String[] codes = {getLanguage(), LocaleUtils.getLocaleTag(this), "en-US"};
        for (String code : codes) {
            for (LanguageArea area : languageAreaList) {
                // Skips empty codes, so an unset saved choice never matches an area whose code is
                // empty.
                if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase(area.getLanguageAreaCode())) {
                    return area;
                }
            }
        }
        return languageAreaList.isEmpty() ? null : languageAreaList.get(0);
    }

    public void setServiceNodeCode(String serviceNodeCode) {
        this.serviceNodeCode = serviceNodeCode;
    }

    public void setServerNodes(List<ServiceNode> nodes) {
        serverNodes = nodes;
    }

    public ParamTable getParamTable() {
        return paramTable;
    }

    /**
     * Device type ("%02x%02x" of main and sub type) to icon URL, from the cached or bundled icon
     * list.
     */
    public Map<String, String> getIconMap() {
        // Built only when empty: a null or empty icon list leaves the map empty, and the next call
        // tries again.
        if (iconMap.isEmpty()) {
            List icons = new GetDeviceIconTask().getDeviceIcons();
            for (int i = 0; icons != null && i < icons.size(); i++) {
                DeviceICO icon = (DeviceICO) icons.get(i);
                // ConcurrentHashMap rejects null keys and values, so incomplete entries are
                // skipped.
                if (icon.getTypeValue() != null && icon.getICO() != null) {
                    iconMap.put(icon.getTypeValue(), icon.getICO());
                }
            }
        }
        return iconMap;
    }

    /**
     * The client id the account packets carry: the language tag, as login sends it.
     */
    public String getPhoneId() {
        // Falls back to the phone locale until the user picks an area.
        return TextUtils.isEmpty(getLanguage()) ? LocaleUtils.getLocaleTag(this) : getLanguage();
    }

    public boolean isOnline() {
        return PhoneNetworkStatusManager.isNetworkConnected();
    }

    public void setInitializing(boolean initializing) {
        this.initializing = initializing;
    }

    public void setQueryPaused(boolean paused) {
        // Same flag as setInitializing.
        setInitializing(paused);
    }

    /**
     * The virtual device list is cached per app id (its request carries APPID), so a new id drops
     * that cache.
     */
    public void refreshAppId() {
        String appId = AppConstant.getAPPID();
        // On first run nothing is stored, so the default appId is returned, the values match, and
        // nothing is cleared.
        if (!appId.equals(SharedPrefsUtils.get(this, "APPID", appId))) {
            // Both the list and its version are removed, so the next request refetches the list in
            // full.
            SharedPrefsUtils.remove(this, "GetAppShowVirtualList");
            SharedPrefsUtils.remove(this, "GetAppShowVirtualList_Version");
        }
        // Stored every time, so the next call compares against the current id.
        SharedPrefsUtils.put(this, "APPID", appId);
    }

    public DeviceStateManager getDeviceService() {
        return DeviceStateManager.getInstance();
    }

    /**
     * Ends the session on the server and locally and closes every open screen; the next start shows
     * the login page.
     */
    public void logout() {
        // The server session ends first; local flags and caches are reset after it.
        DeviceManager.logout();
        SharedPrefsUtils.put(this, "autoLogin", false);
        // Cleared so no group states from this account remain for the next login.
        switchStateCache.clear();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.dalvevio.superapp.LOGOUT"));
    }

    /**
     * The phone's own parameter values (server hosts and ports), under the device parameter keys.
     */
    public static class ParamTable {
        /**
         * Concurrent, so reads and writes from different threads need no extra locking.
         */
        private final Map<Integer, byte[]> values = new ConcurrentHashMap<>();

        public byte[] get(int key) {
            return values.get(key);
        }

        public void setString(int key, String value) {
            // Stored as exactly 32 bytes, zero-padded or truncated, in DEFAULT_CODE_TYPE encoding.
            values.put(key, ByteUtils.stringToBytes(value, 32));
        }

        public void setShort(int key, short value) {
            // Stored as two bytes, low byte first.
            values.put(key, ByteUtils.shortToBytes(value));
        }
    }
}
