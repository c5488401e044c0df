package app.listener;

/** Told by app.player.MediaSaver where a saved media file ended up. */
public interface SaveCallback {
}
