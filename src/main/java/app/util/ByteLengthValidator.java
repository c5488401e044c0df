/*
 * Checks a string's encoded byte length against a fixed limit.
 */
package app.util;

import android.text.TextUtils;

import com.dalvevio.common.constant.AppConstant;

import java.io.UnsupportedEncodingException;

/**
 * 无论是中文还是英文, 字节长度不能超过32
 *
 */
public abstract class ByteLengthValidator {
    /**
     * 判断字符串是否满足长度
     */
    public static boolean isValidLength(String value) {
        // Null or empty input is rejected outright rather than treated as short enough.
        if (TextUtils.isEmpty(value)) return false;


        try {
            // The count is of encoded bytes, so with a multi-byte encoding far fewer than 32
            // characters can exceed it.
            int length = value.getBytes(AppConstant.DEFAULT_CODE_TYPE).length;
            return length <= 32;


        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // Reached only when the encoding is unsupported, which is reported as invalid.
        return false;
    }


}
