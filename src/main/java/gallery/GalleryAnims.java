/*
 * Holds one constant that the screen opening the selector passes as its exit animation.
 */
package gallery;

/** Animations of the screen that opens the selector. */
public final class GalleryAnims {
    /** The opening screen stays still (no animation) while the selector slides in over it. */
    public static final int exitAnim = 0;

    private GalleryAnims() {
    }
}
