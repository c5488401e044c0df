/*
 * Edits a delay in seconds with separate minute and second pickers. The starting value comes from
 * the DELAY_TIME extra and is split into minutes and remaining seconds for the pickers. The right
 * navigation button writes minutes * 60 + seconds back into the launching intent and returns it
 * with RESULT_OK. For example, 125 shows as 2 and 5, and picking 3 and 10 returns 190.
 */
package com.dalvevio.superapp.deviceModule.scene;

import android.os.Bundle;
import android.view.View;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

public class TaskAddCustomDelayActivity extends BaseCompatActivity {

    NavigationBar navigationBar;
    NumberPickerView minutePicker;
    NumberPickerView secondPicker;

    private int delayTime = 0;

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        minutePicker = (NumberPickerView) findViewById(R.id.minutePicker);
        secondPicker = (NumberPickerView) findViewById(R.id.secondPicker);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_task_add_custom_delay);
        initViews();
        initDelayPickers();
    }

    private void initDelayPickers() {
        // A missing extra defaults to 0, so both pickers start at position 0.
        delayTime = getIntent().getIntExtra("DELAY_TIME", 0);
        setupNavigationBar(navigationBar);
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("分钟=").append(minutePicker.getValue()).append(" 秒钟=").append(secondPicker.getValue());
                // The total replaces the incoming DELAY_TIME on the same intent, so the caller
                // reads it back under the same key.
                getIntent().putExtra("DELAY_TIME", minutePicker.getValue() * 60 + secondPicker.getValue());
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });

        // Integer division gives whole minutes and the remainder gives the seconds, so 59 maps to
        // 0 minutes and 59 seconds.
        int m = delayTime / 60;
        int s = delayTime % 60;
        minutePicker.setPickedIndexRelativeToRaw(m);
        secondPicker.setPickedIndexRelativeToRaw(s);
    }
}
