/*
 * Reads a text file from the app's assets into one string.
 */
package app.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public abstract class AssetReader {
    public static String readAssetText(Context context, String fileName) {
        String Result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(
                    context.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            // readLine drops the line breaks and nothing puts them back, so a file holding "a",
            // newline, "b" comes back as "ab".
            while ((line = bufReader.readLine()) != null)
                Result += line;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing asset, yields an empty string, which callers cannot
            // tell apart from an empty file.
            return "";
        }
        return Result;
    }
}
