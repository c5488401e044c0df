/*
 * Contract for a pluggable video player: it creates its own view, binds media to it, and drives
 * prepare, play, pause, reset and release on views handed back as Object.
 */
package app.player;

import android.content.Context;
import android.view.View;

import app.listener.MediaPlayerListener;

import com.luck.picture.lib.entity.LocalMedia;

public interface VideoPlayerAdapter {

    /**
     * add MediaPlayerListener
     */
    void addListener(MediaPlayerListener listener);

    /**
     * remove MediaPlayerListener, or all listeners when null
     */
    void removeListener(MediaPlayerListener listener);
    /**
     * The view returned here is the object later passed to every Object parameter.
     */
    View createView(Context context);
    void bind(Object view, LocalMedia media);
    void prepare(Object view);
    void play(Object view);
    void pause(Object view);
    void reset(Object view);
    void release(Object view);
    boolean isPlaying(Object view);
}
