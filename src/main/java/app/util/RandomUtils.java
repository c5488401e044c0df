/*
 * Builds random strings from a 62-entry alphabet: a static block fills CHARS with digits, then
 * lowercase, then uppercase letters, and randomString draws each character independently from it.
 */
package app.util;

import java.util.Random;

public abstract class RandomUtils {

    /**
     * Public and mutable, so any change to an entry changes what randomString can produce; the
     * size must stay 62 to match nextInt(62).
     */
    public static String[] CHARS = new String[62];
    static {
        // Index order is 0-9 at 0..9, a-z at 10..35 and A-Z at 36..61.
        CHARS[0] = "0";
        CHARS[1] = "1";
        CHARS[2] = "2";
        CHARS[3] = "3";
        CHARS[4] = "4";
        CHARS[5] = "5";
        CHARS[6] = "6";
        CHARS[7] = "7";
        CHARS[8] = "8";
        CHARS[9] = "9";
        CHARS[10] = "a";
        CHARS[11] = "b";
        CHARS[12] = "c";
        CHARS[13] = "d";
        CHARS[14] = "e";
        CHARS[15] = "f";
        CHARS[16] = "g";
        CHARS[17] = "h";
        CHARS[18] = "i";
        CHARS[19] = "j";
        CHARS[20] = "k";
        CHARS[21] = "l";
        CHARS[22] = "m";
        CHARS[23] = "n";
        CHARS[24] = "o";
        CHARS[25] = "p";
        CHARS[26] = "q";
        CHARS[27] = "r";
        CHARS[28] = "s";
        CHARS[29] = "t";
        CHARS[30] = "u";
        CHARS[31] = "v";
        CHARS[32] = "w";
        CHARS[33] = "x";
        CHARS[34] = "y";
        CHARS[35] = "z";
        CHARS[36] = "A";
        CHARS[37] = "B";
        CHARS[38] = "C";
        CHARS[39] = "D";
        CHARS[40] = "E";
        CHARS[41] = "F";
        CHARS[42] = "G";
        CHARS[43] = "H";
        CHARS[44] = "I";
        CHARS[45] = "J";
        CHARS[46] = "K";
        CHARS[47] = "L";
        CHARS[48] = "M";
        CHARS[49] = "N";
        CHARS[50] = "O";
        CHARS[51] = "P";
        CHARS[52] = "Q";
        CHARS[53] = "R";
        CHARS[54] = "S";
        CHARS[55] = "T";
        CHARS[56] = "U";
        CHARS[57] = "V";
        CHARS[58] = "W";
        CHARS[59] = "X";
        CHARS[60] = "Y";
        CHARS[61] = "Z";
    }

    /**
     * 获取指定长度的随机字符串
     */
    public static String randomString(int length) {
        // A new Random is made on each call; a length of zero or less returns "".
        Random random = new Random();
        String ret = "";
        for (int i = 0; i < length; i++) {
            // nextInt(62) gives 0..61 with each index equally likely, so every entry of CHARS can
            // be chosen.
            int randomIndex = random.nextInt(62);
            ret += CHARS[randomIndex];
        }
        return ret;
    }
}
