/*
 * Decrypts AES-GCM data, with the text of a nonce serving as the GCM IV and a fixed string serving
 * as the key. Callers that hold the nonce as a number go through decryptGcm, which turns it into
 * its decimal text first.
 */
package app.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class GcmCipher {


    public static byte[] decryptGcmWithNonce(byte[] bytes, String nonce) {
        try {
            // 获取原始密钥字节
            byte[] keyBytes = toKeyBytes("AES_KEY_16_BYTES");
            // The key bytes come from toKeyBytes, which encodes the fixed string with the
            // platform's default charset.
            SecretKey key = new SecretKeySpec(keyBytes, "AES");

            byte[] aad = nonce.getBytes(StandardCharsets.UTF_8);

            // 设置解密参数
            int macBitSize = 128; // 消息认证码长度位
            // The nonce's UTF-8 bytes become the IV passed in the spec, so sender and receiver
            // must use the same nonce text byte for byte.
            GCMParameterSpec spec = new GCMParameterSpec(macBitSize, aad); // 初始向量

            // 创建密码器
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding"); //AES/GCM/NoPadding

            // 设置为解密模式
            cipher.init(Cipher.DECRYPT_MODE, key, spec);

            // 执行解密操作
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, including a tag mismatch, returns an empty array rather than null.
            return new byte[0];
        }
    }

    public static byte[] decryptGcm(byte[] bytes, int nonce) {
        // For example, nonce 42 becomes the string "42", and its two bytes are used as the IV.
        return decryptGcmWithNonce(bytes, String.valueOf(nonce));
    }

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
