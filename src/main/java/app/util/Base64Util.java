/*
 * Thin static wrappers over android.util.Base64: decode always uses DEFAULT flags, while
 * encodeToString passes the caller's flags through.
 */
package app.util;

import android.text.TextUtils;
import android.util.Base64;

/**
 * Base64 编解码（android.util.Base64）
 */
public final class Base64Util {

    private Base64Util() {
    }

    /**
     * 空串解为空数组
     */
    public static byte[] decode(String text) {
        if (TextUtils.isEmpty(text)) {
            return new byte[0];
        }
        // Input that is not valid Base64 makes Base64.decode throw an IllegalArgumentException.
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String encodeToString(byte[] bytes, int flags) {
        return Base64.encodeToString(bytes, flags);
    }
}
