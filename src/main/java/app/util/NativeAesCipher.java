/*
 * Handles AES with 32-byte keys and blocks of 16 bytes, either in Java with a key the caller
 * supplies or through NativeApis for encryption and decryption. Input to decryption must already
 * be a whole number of 16-byte blocks, because no padding is stripped. Zero padding is removed by
 * trimming the decoded text instead. Every failure is printed and returned as null.
 */
package app.util;

import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.data.NativeApis;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密
 * 基于Native的AES加密
 */
public abstract class NativeAesCipher {
    private static final String charset = AppConstant.DEFAULT_CODE_TYPE;


    /**
     * Pads a string with zero bytes to exactly 32 bytes; for example, "abc" becomes its three
     * bytes followed by 29 zeros.
     */
    public static byte[] toAes256Key(String s) throws UnsupportedEncodingException {
        // A string of exactly 32 characters is encoded with the app's default code type and
        // returned as is, whatever its byte length.
        if (s.length() == 32) {
            return s.getBytes(AppConstant.DEFAULT_CODE_TYPE);
        }

        byte[] bytes = s.getBytes();
        // Strings longer than 32 characters are rejected with IllegalArgumentException.
        if (s.length() >= 32) {
            throw new IllegalArgumentException("名为长度不符要求");
        }
        byte[] strings = new byte[32];

        for (int i = 0; i < s.length(); i++) {
            strings[i] = bytes[i];
        }

        return strings;
    }

    /**
     * aes解密
     * @param key 秘钥
     */
    public static String decryptWithKey(byte[] encryptedByteBody, byte[] key) {


        try {
            //密文长度不是16的倍数
            if (encryptedByteBody.length % 16 != 0) {
                // Thrown inside the try, so it ends up as a null return rather than reaching the
                // caller.
                throw new IllegalArgumentException("aes 解密是数据需为16的倍数");
            }

            // 转换为AES专用密钥
            SecretKeySpec keySpec = toSecretKey(key);


            // 解密
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            // NoPadding means the plaintext length equals the ciphertext length, with any filler
            // bytes left in place.
            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            byte[] cipherBytes = cipher.doFinal(encryptedByteBody);

            // trim removes every leading and trailing character at or below a space, which
            // includes the zero bytes used as padding.
            String strReturn = new String(cipherBytes, charset).trim();
            return strReturn;
        } catch (Exception e) {
            System.out.println("AES解密失败" + e);
        }
        return null;


    }


    public static String decryptNative(byte[] encryptedByteBody) {
        try {
            //密文长度不是16的倍数
            if (encryptedByteBody.length % 16 != 0) {
                throw new IllegalArgumentException("aes 解密是数据需为16的倍数");
            }

            byte[] cipherBytes = NativeApis.aesDecode(encryptedByteBody);

            String strReturn = new String(cipherBytes, charset).trim();
            return strReturn;
        } catch (Exception e) {
            System.out.println("AES解密失败" + e);
        }
        return null;
    }


    public static byte[] encryptNative(String contentStr) {
        try {
            // The content itself is zero-padded to 32 bytes by toAes256Key before being handed to
            // the native encoder, so content of 32 or more characters fails as described there.
            byte[] cipherBytes = NativeApis.aesEncode(toAes256Key(contentStr));

            return cipherBytes;
        } catch (Exception e) {
            System.out.println("AES加密失败" + e);
        }
        return null;
    }

    private static SecretKeySpec toSecretKey(byte[] keyBytes) throws Exception {
        // 1.check keyBytes's length
        if (keyBytes.length != 32)
            throw new Exception("加密的keySize错误!");
        // Only 32-byte keys pass, so this path always uses AES-256.
        return new SecretKeySpec(keyBytes, "AES");
    }
}
