/*
 * Decrypts Base64 text with AES in ECB mode with PKCS7 padding, using a key string obtained from
 * NativeApis. The text is decoded to bytes, decrypted with the key's default-charset bytes, and
 * turned back into a string with the platform default charset. Any failure on the way gives an
 * empty string.
 */
package app.util;

import com.dalvevio.data.NativeApis;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public abstract class NativeAesDecrypter {
    private static final Object algorithm = "AES";

    public static String decrypt(String target) {
        try {
            byte[] raw = Base64Util.decode(target);
            // The key is fetched from native code on every call rather than cached.
            byte[] bytes = decryptBytes(raw, NativeApis.getStringFromNative());
            // A null result from decryptBytes makes this throw, so a failed decryption also ends
            // in the empty string below.
            return new String(bytes);
        } catch (Exception e) {
            algorithm.toString();
            new StringBuilder().append("手机解密系统出错-----原文=").append(target);
        }
        return "";
    }

    private static byte[] decryptBytes(byte[] target, String passwordString) {

        // 获取原始密钥字节
        byte[] rawPassword = toKeyBytes(passwordString);

        try {
            // 产生秘密密钥
            SecretKey key = new SecretKeySpec(rawPassword, "AES");

            // 创建密码器
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");

            // 设置为解密模式
            cipher.init(Cipher.DECRYPT_MODE, key);

            // 执行解密操作
            byte[] result = cipher.doFinal(target);
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        // Reached only after one of the caught exceptions.
        return null;
    }

    /**
     * 密码为空时返回24字节的零数组
     */
    private static byte[] toKeyBytes(String passwordString) {
        byte[] rawPassword = null;
        if (passwordString != null) {
            rawPassword = passwordString.getBytes();
        } else {
            rawPassword = new byte[24];
        }
        return rawPassword;
    }

}
