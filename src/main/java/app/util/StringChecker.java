/*
 * Checks string content with regular expressions or simple tests; every check except
 * containsChinese returns false for null input.
 */
package app.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class StringChecker {
    // 判断字符串中是否包含中文
    public static boolean containsChinese(String str) {
        // Matches one character from U+4E00 to U+9FA5; find succeeds on the first such character
        // anywhere in str.
        String regex = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);

        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * 判断str是否全是数字
     */
    public static boolean isNumeric(String str) {
        boolean ret = false;

        try {
            Pattern pattern = Pattern.compile("^[0-9]*");
            Matcher isNum = pattern.matcher(str);
            // matches needs the whole string to fit, so "12a" is false; the pattern allows zero
            // digits, so "" is true.
            ret = isNum.matches();
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * 判断str是否全是数字
     */
    public static boolean isAllDigits(String str) {
        boolean ret = false;

        try {
            Pattern pattern = Pattern.compile("^[0-9]*");
            Matcher isNum = pattern.matcher(str);
            ret = isNum.matches();
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * 判断str是否为至少5位的数字
     */
    public static boolean isQqNumber(String str) {
        boolean ret = false;

        try {
            // Five or more digits and nothing else: "1234" is false, "12345" is true.
            Pattern pattern = Pattern.compile("^[0-9]{5,}$");
            Matcher matcher = pattern.matcher(str);
            ret = matcher.matches();
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * 邮箱
     */
    public static boolean isEmail(String str) {
        // 先简单判断
        return !TextUtils.isEmpty(str) && str.contains("@");
    }

}
