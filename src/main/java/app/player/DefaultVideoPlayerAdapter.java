/*
 * Drives a MediaPlayerView through the VideoPlayerAdapter interface: each Object-typed interface
 * method casts its view to MediaPlayerView and forwards to a typed helper. prepare attaches
 * prepared, completion and error callbacks to the view's player, and bind then sets the surface
 * z-order and looping and starts loading the media path. play, pause and isPlaying act on the
 * player only when the view already has one. Listeners live in one shared copy-on-write list, so
 * callbacks can walk it while listeners are added or removed. Reset and release do the same thing:
 * they release the view.
 */
package app.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import app.listener.MediaPlayerListener;
import app.picker.MediaPaths;
import app.picker.SelectorManager;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.widget.MediaPlayerView;

import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultVideoPlayerAdapter implements VideoPlayerAdapter {
    /**
     * A copy-on-write list lets callback loops run while listeners are added or removed without a
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    @Override
    public void addListener(MediaPlayerListener listener) {
        // Registering the same listener twice has no effect, so each listener is notified once per
        // event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(MediaPlayerListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        } else {
            listeners.clear();
        }
    }

    public boolean isViewPlaying(MediaPlayerView mediaPlayerView) {
        MediaPlayer mPlayer = mediaPlayerView.getMediaPlayer();
        return mPlayer != null && mPlayer.isPlaying();
    }

    public void pauseView(MediaPlayerView mediaPlayerView) {
        MediaPlayer mPlayer = mediaPlayerView.getMediaPlayer();
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public void attachListeners(MediaPlayerView mediaPlayerView) {
        // initMediaPlayer creates the player that bindMedia later fetches with getMediaPlayer and
        // calls setLooping on without a null check, so prepare must run before bind.
        MediaPlayer mPlayer = mediaPlayerView.initMediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts as soon as preparation ends, and listeners are told only after
                // start has been called.
                mp.start();
                for (int i = 0; i < listeners.size(); i++) {
                    MediaPlayerListener playerListener = (MediaPlayerListener) listeners.get(i);
                    playerListener.onPlayerReady();
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is reset to idle before listeners hear onPlayerEnd, and the canvas is
                // cleared last.
                mp.reset();
                for (Object listener : listeners) {
                    MediaPlayerListener playerListener = (MediaPlayerListener) listener;
                    playerListener.onPlayerEnd();
                }
                mediaPlayerView.clearCanvas();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                for (int i = 0; i < listeners.size(); i++) {
                    MediaPlayerListener playerListener = (MediaPlayerListener) listeners.get(i);
                    playerListener.onPlayerError();
                }
                // Returning false marks the error as unhandled, so MediaPlayer also calls the
                // completion callback and listeners receive onPlayerError and then onPlayerEnd.
                return false;
            }
        });
    }

    public void startView(MediaPlayerView mediaPlayerView) {
        MediaPlayer mPlayer = mediaPlayerView.getMediaPlayer();
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    public void bindMedia(final MediaPlayerView mediaPlayerView, LocalMedia media) {
        String path = media.getAvailablePath();
        MediaPlayer mPlayer = mediaPlayerView.getMediaPlayer();
        // Whether the surface draws on top of the window is decided from the media path alone.
        mediaPlayerView.getSurfaceView().setZOrderOnTop(MediaPaths.drawsOnTop(path));
        // Looping comes from the shared selector configuration, not from the media item.
        mPlayer.setLooping(SelectorManager.getInstance().getConfig().loopVideo);
        mediaPlayerView.start(path);
    }

    @Override
    public void bind(Object view, LocalMedia media) {
        bindMedia(((MediaPlayerView) view), media);
    }

    @Override
    public View createView(Context context) {
        return new MediaPlayerView(context);
    }

    @Override
    public void prepare(Object view) {
        attachListeners(((MediaPlayerView) view));
    }

    @Override
    public void play(Object view) {
        startView(((MediaPlayerView) view));
    }

    @Override
    public void pause(Object view) {
        pauseView(((MediaPlayerView) view));
    }

    @Override
    public void reset(Object view) {
        resetView(((MediaPlayerView) view));
    }

    @Override
    public void release(Object view) {
        releaseView(((MediaPlayerView) view));
    }

    @Override
    public boolean isPlaying(Object view) {
        return isViewPlaying(((MediaPlayerView) view));
    }

    public void releaseView(MediaPlayerView mediaPlayerView) {
        mediaPlayerView.release();
    }

    public void resetView(MediaPlayerView mediaPlayerView) {
        // A reset fully releases the view, exactly as releaseView does.
        mediaPlayerView.release();
    }
}
