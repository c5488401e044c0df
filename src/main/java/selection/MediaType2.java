package selection;

/** Choose modes (the selector's media types: 0 all, 1 image, 2 video, 3 audio) that change what a request offers. */
public final class MediaType2 {
    private static final int IMAGE = 1;
    private static final int VIDEO = 2;
    private static final int AUDIO = 3;

    private MediaType2() {
    }

    public static int ofImage() {
        return IMAGE;
    }

    public static int ofVideo() {
        return VIDEO;
    }

    public static int ofAudio() {
        return AUDIO;
    }

    /** Audio is picked from a list: it has no camera and needs no image engine. */
    public static int noCameraMode() {
        return AUDIO;
    }

    /** Audio is listed in one page. */
    public static int noPagingMode() {
        return AUDIO;
    }
}
