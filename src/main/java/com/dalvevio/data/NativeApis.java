package com.dalvevio.data;

import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.common.constant.ProtocolHeader;

/**
 * 提供jni调用方法
 */
public class NativeApis {

    static {
        // Only Exception is caught, so a missing library (UnsatisfiedLinkError, an Error) still
        // fails class loading and is not swallowed here.
        try {
            System.loadLibrary("native-datagram-lib");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态口令构造
     *
     * @param shortAppId 短appId
     * @param sourceMac  原始获取的MAC地址数组
     * @return 动态口令，shortAppId为空或出错时返回空数组
     */
    public static byte[] getLoginDynamicCode(String shortAppId, byte[] sourceMac) {
        // Null appId returns an empty array instead of calling native code, so callers must handle
        // a zero-length code.
        if (shortAppId == null) return new byte[0];
        try {
            // The length passed is the char count, not the encoded byte count; the two differ once
            // the appId has multi-byte characters.
            return loginDynamicCode(shortAppId.getBytes(AppConstant.DEFAULT_CODE_TYPE), sourceMac, shortAppId.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any encoding or native failure also ends here with an empty array.
        return new byte[0];
    }

    /**
     * 测试调用原生
     */
    public static native String getStringFromNative();

    /**
     * 动态口令构造
     *
     * @param shortAppId 短appId
     * @param sourceMac  原始获取的MAC地址数组
     * @param length     短appId的长度
     * @return 返回动态口令
     */
    public static native byte[] loginDynamicCode(byte[] shortAppId, byte[] sourceMac, int length);

    /**
     * 数据包头解析到jni头信息
     *
     * @param datagram 接收到的数据包
     * @param head     jni头信息
     * @param key      对应的key秘钥
     */
    public static native int disassemblyPackage(byte[] datagram, ProtocolHeader head, byte[] key);

    /**
     * 组包
     *
     * @param head       头信息
     * @param plainBytes 数据
     * @param key        设备秘钥
     * @return 组装后的数据包
     */
    public static native byte[] assemblyPackage(ProtocolHeader head, byte[] plainBytes, byte[] key);

    /**
     * 加密
     *
     * @param input 需要加密的输入数据
     * @return 输出数据
     */
    public static native byte[] aesEncode(byte[] input);

    /**
     * 解密
     *
     * @param input 需要解密的输入数据
     * @return 输出数据
     */
    public static native byte[] aesDecode(byte[] input);
}
