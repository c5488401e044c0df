/*
 * Holds the protocol string charset and the app ID shared by the program, and derives the
 * fixed-length short app ID from that ID.
 */
package com.dalvevio.common.constant;

/**
 * 应用常量：字符集与应用ID（DeviceManager.setAppId 在启动时写入 APPID）。
 */
public final class AppConstant {

    // 协议中字符串的编码
    public static final String DEFAULT_CODE_TYPE = "UTF-8";

    // 短appId的长度（登录与0x1F01报文中占8字节）
    private static final int SHORT_APP_ID_LENGTH = 8;

    // 32字节应用ID；真实值不在代码中，用 SuperApplication 所给的占位值
    public static String APPID = "YOUR_APP_ID";

    private AppConstant() {
    }

    public static String getAPPID() {
        return APPID;
    }

    /**
     * 短appId：APPID 的前8个字符，不足8个时以 '0' 补齐。
     */
    public static String getShortAppID() {
        // A null APPID counts as empty, and APPID is read again on each call, so "abc12" gives
        // "abc12000" and "ABCDEFGHIJ" is cut to "ABCDEFGH".
        StringBuilder shortAppId = new StringBuilder(APPID == null ? "" : APPID);
        while (shortAppId.length() < SHORT_APP_ID_LENGTH) {
            shortAppId.append('0');
        }
        return shortAppId.substring(0, SHORT_APP_ID_LENGTH);
    }
}
