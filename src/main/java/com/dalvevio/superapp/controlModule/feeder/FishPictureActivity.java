/*
 * Full-screen swipeable image gallery: the "IMAGES" string list from the intent feeds an
 * ImagePagerAdapter on a HackyViewPager, which opens at the "INDEX" position (0 when absent).
 */
package com.dalvevio.superapp.controlModule.feeder;

import android.os.Bundle;
import android.view.WindowManager;

import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.HackyViewPager;

import gallery.ImagePagerAdapter;

public class FishPictureActivity extends BaseCompatActivity {
    HackyViewPager viewPager;
    ImagePagerAdapter adapter;
    int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the window is
        // created without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(2131492967);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        index = getIntent().getIntExtra("INDEX", 0);
        viewPager = (HackyViewPager) findViewById(2131297303);
        adapter = new ImagePagerAdapter(getSupportFragmentManager(), getIntent().getStringArrayListExtra("IMAGES"));
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);

    }
}
