/*
 * Gives each brand a one-character index tag and sorts brands by tag, then by their normalised
 * name. fillPinyin or markHot must run before sortByIndex, because its comparator reads every
 * brand's tag.
 */
package util;

import android.text.TextUtils;

import com.dalvevio.data.model.OgeBrandModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A–Z index tags for the IR brand list. A brand is filed under the first letter of its sort name
 * (the server's latin/pinyin spelling), or of its English name when the sort name is empty; a name
 * that does not start with a latin letter, and every hot brand, is filed under "#", the first entry
 * of the side bar's "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".
 */
public class BrandIndexUtil {

    public static void fillPinyin(List<OgeBrandModel> brands) {
        for (OgeBrandModel brand : brands) {
            String name = sortKey(brand);
            // An empty key, as when a brand has no names, files under "#"; a key such as "9
            // SERIES" also files there because '9' is outside A to Z.
            char first = name.isEmpty() ? '#' : name.charAt(0);
            brand.setIndexTag(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
        }
    }

    public static void markHot(List<OgeBrandModel> brands) {
        for (OgeBrandModel brand : brands) {
            brand.setIndexTag("#");
        }
    }

    /**
     * Orders by tag in side-bar order ("#" sorts before the letters), then by name within a tag.
     */
    public static void sortByIndex(List<OgeBrandModel> brands) {
        Collections.sort(brands, new Comparator<OgeBrandModel>() {
            @Override
            public int compare(OgeBrandModel a, OgeBrandModel b) {
                // Plain string comparison puts "#" (0x23) before "A" (0x41), which matches the
                // order of the side bar.
                int byTag = a.getIndexTag().compareTo(b.getIndexTag());
                return byTag != 0 ? byTag : sortKey(a).compareTo(sortKey(b));
            }
        });
    }

    private static String sortKey(OgeBrandModel brand) {
        String name = TextUtils.isEmpty(brand.getSortName()) ? brand.getEnglishName() : brand.getSortName();
        // Trimmed and upper-cased with the root locale, so " qiu" and "Qiu" both key as "QIU" and
        // take the tag "Q" whatever the device language.
        return name == null ? "" : name.trim().toUpperCase(Locale.ROOT);
    }
}
