/*
 * Stores Java-serialized objects in shared preferences as text: saveObject serializes to bytes,
 * bytesToHex turns them into an uppercase hex string and SharedPrefsUtils saves it under the key;
 * loadObject reads the string back, hexToBytes rebuilds the bytes and an ObjectInputStream
 * restores the object.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public abstract class SerializeUtils {
    /**
     * 十六进制字符串转byte数组
     */
    public static byte[] hexToBytes(String str) {

        // Upper-casing first lets lowercase digits such as "1f" parse; an odd length or any
        // non-hex character returns null.
        str = str.toUpperCase().trim();
        if (str.length() % 2 != 0) {
            return null;
        }

        byte[] ret = new byte[str.length() / 2];
        for (int i = 0; i < str.length(); i++) {
            int high = str.charAt(i);
            if (high >= '0' && high <= '9') {
                high = high - '0';
            } else if (high >= 'A' && high <= 'F') {
                high = high - 'A' + 10;
            } else {
                return null;
            }
            high = high * 16;

            // Each pass consumes two characters, so after this step i is odd and i / 2 is the byte
            // index: "1F" gives 1*16 + 15 = 31, and "FF" gives 255, stored as byte -1.
            i++;

            int low = str.charAt(i);
            if (low >= '0' && low <= '9') {
                low = low - '0';
            } else if (low >= 'A' && low <= 'F') {
                low = low - 'A' + 10;
            } else {
                return null;
            }
            int total = high + low;
            ret[i / 2] = (byte) total;
        }
        return ret;

    }

    // Parse byte[] to HEX String
    public static String bytesToHex(byte[] bytes) {

        if (bytes == null) {
            return null;
        }
        if (bytes.length == 0) {
            return "";
        }


        final StringBuffer returnStr = new StringBuffer(bytes.length);
        String tempStr;

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a signed byte into 0..255; a single-digit result is padded,
            // so 0x0A becomes "0A".
            tempStr = Integer.toHexString(bytes[i] & 0x000000FF);

            if (tempStr.length() < 2) {
                returnStr.append(0);
            }
            returnStr.append(tempStr.toUpperCase());
        }

        return returnStr.toString();
    }


    public static Object loadObject(Context context, String key) {
        try {
            String hexStr = (String) SharedPrefsUtils.get(context, key, "");
            // A missing key or an empty stored string returns null; deserialization errors are
            // printed and also return null.
            if (TextUtils.isEmpty(hexStr)) {
                return null;
            }
            byte[] bytes = hexToBytes(hexStr);

            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
            return objectInputStream.readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static void saveObject(Context context, String key, Object object) {
        try {

            if (object == null) {
                SharedPrefsUtils.put(context, key, "");
            }

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
            // The object and everything it references must be serializable; otherwise writeObject
            // throws, the exception is printed and the stored value is left as it was.
            objectOutputStream.writeObject(object);
            SharedPrefsUtils.put(context, key, bytesToHex(outputStream.toByteArray()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
