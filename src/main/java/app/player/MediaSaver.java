/*
 * Contract for saving media at a URL with its MIME type, reporting the result through a callback.
 */
package app.player;

import android.content.Context;

import app.listener.SaveCallback;

public interface MediaSaver {
    void save(Context context, String mimeType, String url, SaveCallback callback);
}
