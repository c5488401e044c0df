/*
 * Inflates the fan-control layout as the content view and adds no state, listeners or behavior of
 * its own.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import com.dalvevio.superapp.R;

public class IRFanControlActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irfan_control);
    }
}
