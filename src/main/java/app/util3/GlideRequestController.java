/*
 * Pauses and resumes the hosting activity's Glide requests when the gallery's scroll listener
 * signals scrolling or flinging, as set by the two flags.
 */
package app.util3;

public class GlideRequestController extends cn.finalteam.galleryfinal.PauseOnScrollListener {

    public GlideRequestController(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }

    @Override
    public void pause() {
        com.bumptech.glide.Glide.with(getActivity()).pauseRequests();
    }

    @Override
    public void resume() {
        com.bumptech.glide.Glide.with(getActivity()).resumeRequests();
    }

}
