package app.util3;

public class GlideRequestController extends cn.finalteam.galleryfinal.e_2 {

    /**
     * Both pause flags are passed to the superclass unchanged.
     */
    public GlideRequestController(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }

    @Override
    public void b() {
        com.bumptech.glide.Glide.with(a()).pauseRequests();
    }

    @Override
    public void c() {
        com.bumptech.glide.Glide.with(a()).resumeRequests();
    }

}
