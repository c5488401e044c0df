// Stand-in for PictureSelector v3 (io.github.lucksiege:pictureselector, not served on Maven Central):
// the screen that hosts the selector; it shows the app's selector screen (gallery.SelectorFragment), which
// closes this screen when the request is answered.
package com.luck.picture.lib.basic;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import gallery.SelectorFragment;

public class PictureSelectorSupporterActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, SelectorFragment.newInstance(), SelectorFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }
}
