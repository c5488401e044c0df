// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector, not served on Maven Central):
// file size text.
package com.luck.picture.lib.utils;

import java.util.Locale;

public final class PictureFileUtils {
    private PictureFileUtils() {
    }

    /** Bytes as B, KB, MB or GB with up to two decimals, e.g. 1536 gives "1.5KB". */
    public static String formatFileSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        String text = String.format(Locale.US, "%.2f", value).replaceAll("\\.?0+$", "");
        return text + units[unit];
    }
}
