/*
 * Computes MD5 digests and renders them as hex; toHex and byteToHex build two lowercase digits per
 * byte, which both md5 methods then upper-case.
 */
package app.util;

import com.dalvevio.common.constant.AppConstant;

import java.security.MessageDigest;

public abstract class Md5Utils {
    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    public static String md5String(String str){
        String ret = null;
        try {
            ret = new String(str);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The text is encoded with AppConstant.DEFAULT_CODE_TYPE, so the same text under
            // another charset gives a different hash.
            ret = toHex(md5.digest(ret.getBytes(AppConstant.DEFAULT_CODE_TYPE)));
        } catch (Exception e) {
        }
        return ret.toUpperCase();
    }

    public static String md5Bytes(byte[] bytes){
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // On failure this returns an empty string instead of a hash.
            return toHex(md5.digest(bytes)).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            return  "";
        }
    }

    public static String toHex(byte[] bytes){
        StringBuffer ret = new StringBuffer();

        for (int i = 0; i < bytes.length; i++){
            ret.append(byteToHex(bytes[i]));
        }
        return ret.toString();
    }

    private static String byteToHex(byte bt){
        int n = bt;
        // Java bytes are signed, so adding 256 maps -1 to 255, which splits into 15 and 15 and
        // gives "ff".
        if (n < 0)
            n += 256;

        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }
}
