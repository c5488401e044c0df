/*
 * Feeds a ViewPager with one ImageFragment per entry in the list. Each fragment receives its
 * address in its arguments bundle under "IMAGE" and loads it with Glide into an ImageView fitted
 * to the page. The list is kept as passed, not copied, so changes to it show once the pager is
 * notified.
 */
package gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through a list of image addresses (URLs or file paths), one full-screen image per page.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    private final List<String> images;

    public ImagePagerAdapter(FragmentManager fragmentManager, List<String> images) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed; the state
        // adapter destroys pages that go off screen and keeps their saved state.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.images = images == null ? new ArrayList<String>() : images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The address goes in the arguments, not a constructor, so the system can recreate the
        // fragment with it.
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString("IMAGE", images.get(position));
        fragment.setArguments(args);
        return fragment;
    }

    /** One page: the image fitted into the screen. */
    public static class ImageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(inflater.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Glide.with(this) ties the load to this fragment's lifecycle, so the load ends when
            // the page is destroyed.
            Glide.with(this).load(getArguments().getString("IMAGE")).into(imageView);
            return imageView;
        }
    }
}
