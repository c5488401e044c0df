// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector, not served on Maven Central):
// style value checks.
package com.luck.picture.lib.utils;

public final class StyleUtils {
    private StyleUtils() {
    }

    /** A colour or resource value of 0 means "not set". */
    public static boolean checkStyleValidity(int value) {
        return value != 0;
    }
}
