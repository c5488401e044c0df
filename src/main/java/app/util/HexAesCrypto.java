/*
 * Encrypts and decrypts with AES in ECB mode with PKCS5 padding, using fixed key strings, and
 * converts between bytes and uppercase hex text. The string pair encryptHex/decryptHex uses one
 * key and hex text, while encryptData/decryptData work on raw bytes with another key, so data must
 * be decrypted through the partner of the method that encrypted it. Failures come back as empty
 * strings or null arrays instead of exceptions.
 */
package app.util;

import com.dalvevio.common.constant.AppConstant;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public abstract class HexAesCrypto {
    public static String decryptHex(String src) {
        try {

            // The hex text is expected to be what encryptHex produced.
            byte[] bytes = hexToBytes(src);

            byte[] bytes1 = decryptAes(bytes, "AES_KEY_24_BYTES_PADDING");
            // If decryptAes returned null, this throws and the catch below turns it into an empty
            // result.
            return new String(bytes1);
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuilder().append("手机解密系统出错-----原文=").append(src);
        }
        return "";
    }

    public static byte[] decryptData(byte[] bytes) {
        // Returns null when decryption fails, for example on bad padding or a length that is not a
        // whole number of blocks.
        byte[] bytes1 = HexAesCrypto.decryptAes(bytes, "AES_KEY_16_BYTES");
        return bytes1;
    }

    private static byte[] decryptAes(byte[] target, String passwordString) {

        // 获取原始密钥字节
        byte[] rawPassword = toKeyBytes(passwordString);

        try {
            // 产生秘密密钥
            SecretKey key = new SecretKeySpec(rawPassword, "AES");

            // 创建密码器
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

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

    public static String encryptHex(String text) {
        // Returns null from encryptString on failure would make toHexString throw, so this method
        // expects encryption to succeed.
        return toHexString(encryptString(text, "AES_KEY_24_BYTES_PADDING"));
    }

    public static byte[] encryptData(byte[] bytes) {
        return encryptBytes(bytes, "AES_KEY_16_BYTES");
    }

    private static byte[] encryptString(String data, String passwordString) {

        // 获取原始密钥字节
        byte[] rawPassword = toKeyBytes(passwordString);

        try {
            // 产生秘密密钥
            SecretKey key = new SecretKeySpec(rawPassword, "AES");

            // 创建密码器
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");


            // The text is encoded with the app's default code type before encryption, while
            // decryptHex rebuilds text with the platform default charset.
            byte[] byteContent = data.getBytes(AppConstant.DEFAULT_CODE_TYPE);
            // 初始化
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // 执行加密操作
            byte[] result = cipher.doFinal(byteContent);
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static byte[] encryptBytes(byte[] data, String passwordString) {

        // 获取原始密钥字节
        byte[] rawPassword = toKeyBytes(passwordString);

        try {
            // 产生秘密密钥
            SecretKey key = new SecretKeySpec(rawPassword, "AES");

            // 创建密码器
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            // 初始化
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // 执行加密操作
            byte[] result = cipher.doFinal(data);
            return result;
        } catch (NoSuchAlgorithmException e) {
            // Failures here build a message but neither log nor rethrow it; the caller only sees
            // the null below.
            new StringBuilder().append("NoSuchAlgorithmException ").append(e.getMessage());
        } catch (NoSuchPaddingException e) {
            new StringBuilder().append("NoSuchPaddingException ").append(e.getMessage());
        } catch (InvalidKeyException e) {
            new StringBuilder().append("InvalidKeyException ").append(e.getMessage());
        } catch (IllegalBlockSizeException e) {
            new StringBuilder().append("IllegalBlockSizeException ").append(e.getMessage());
        } catch (BadPaddingException e) {
            new StringBuilder().append("BadPaddingException ").append(e.getMessage());
        }

        return null;
    }


    public static String toHexString(byte[] bs) {

        //用于接收转换结果
        StringBuffer sb = new StringBuffer();
        // Each byte becomes exactly two characters, so the output is twice the input length.
        for (int i = 0; i < bs.length; i++) {
            //将每个字节与0xff进行与运算，然后转化成16进制的字符串

            int end = 0xff;

            // Masking with 0xff turns a negative byte into 0 to 255; byte -1 becomes 255, printed
            // as "ff".
            String s = Integer.toHexString(bs[i] & end);


            // Single-digit values are left-padded, so byte 10 gives "0A" rather than "A".
            if (s.length() == 1) {
                s = "0" + s;
            }
            sb.append(s.toUpperCase());
        }
        //得到最终结果
        return sb.toString();
    }

    public static byte[] hexToBytes(String s) {

        // Empty input returns null rather than an empty array.
        if (s.length() < 1) {
            return null;
        } else {
            // Length is halved with integer division, so an odd trailing character is ignored.
            byte[] bytes = new byte[s.length() / 2];
            for (int i = 0; i < s.length() / 2; i++) {

                int start = i * 2;

                int end = i * 2 + 1;

                // The first digit of each pair is the high nibble; for "A0", 10 × 16 = 160, which
                // the byte cast stores as -96.
                byte height = (byte) (Integer.parseInt(s.substring(start, end), 16) * 16);

                int start1 = i * 2 + 1;

                int end1 = i * 2 + 2;

                byte low = (byte) (Integer.parseInt(s.substring(start1, end1), 16));

                // The nibbles are summed; for "1F", 16 + 15 = 31, and for "A0", -96 + 0 gives the
                // byte 0xA0.
                bytes[i] = (byte) (height + low);

            }
            return bytes;
        }
    }
}
