/*
 * Three no-argument player events: ready, finished and failed.
 */
package app.listener;

/** Events of a video player, told by app.player.VideoPlayerAdapter. */
public interface MediaPlayerListener {
    void onPlayerReady();

    void onPlayerEnd();

    void onPlayerError();
}
