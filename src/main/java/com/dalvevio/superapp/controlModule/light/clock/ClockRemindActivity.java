/*
 * Edits a light timing's alarm reminder: its on/off switch, how many times it reminds (one to
 * three) and the interval between reminders in steps of five minutes. The timing arrives as the
 * serializable "timing" extra. The switch icon and the radio buttons are set from it, and
 * listeners write each change back into it. The navigation bar's right-hand button returns the
 * edited timing under "SET_TIMING" with RESULT_OK.
 */
package com.dalvevio.superapp.controlModule.light.clock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.dalvevio.data.model.OgeLightTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;

public class ClockRemindActivity extends BaseControlActivity {
    NavigationBar navigationBar;
    ImageView remindSwitchIcon;
    RadioGroup remindTimesGroup;
    RadioGroup intervalGroup;
    private OgeLightTiming timing;

    private void bindViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navi_bar_crv);
        remindSwitchIcon = (ImageView) findViewById(R.id.imgv_crv_switch);
        remindTimesGroup = (RadioGroup) findViewById(R.id.rg_crv_times);
        intervalGroup = (RadioGroup) findViewById(R.id.rg_crv_interval);

    }

    /**
     * The position in this array plus one is the reminder count stored in the timing.
     */
    private int[] remindIds = new int[]{
            R.id.rb_crv_once,
            R.id.rb_crv_twice,
            R.id.rb_crv_three_times
    };

    /**
     * The position in this array plus one, times five, is the interval stored in the timing. For
     * example, position 2 gives 15.
     */
    private int[] intervalIds = new int[]{
            R.id.rb_crv_interval_five_minute,
            R.id.rb_crv_interval_ten_minute,
            R.id.rb_crv_interval_fifteen_minute,
            R.id.rb_crv_interval_twenty_minute,
            R.id.rb_crv_interval_twenty_five_minute,
            R.id.rb_crv_interval_thirty_minute
    };

    /**
     * Returns the position of value in the array, or 0 when it is absent. That fallback maps to
     * the first button.
     */
    private int indexOfValue(int[] list, int value) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] == value)
                return i;
        }
        return 0;
    }

    private void setupViews() {
        setupNavigationBar(navigationBar);
        remindSwitchIcon.setImageDrawable(timing.getAlarmRemindSwitch() == 1 ? ContextCompat.getDrawable(this, R.drawable.clock_remind_opened) : ContextCompat.getDrawable(this, R.drawable.clock_remind_closed));

        // A count outside 1 to 3 is reset to 1 in the timing, and the first button is checked.
        int times = timing.getAlarmRemindTimes() - 1;
        if (times < 0 || times > 2) {
            timing.setAlarmRemindTimes(1);
            times = 0;
        }

        ((RadioButton) remindTimesGroup.getChildAt(times)).setChecked(true);

        // Uses integer division. An interval of 15 gives index 2, the third button. An interval of
        // 12 gives index 1, and the stored 12 is kept because it passes the range check. Values
        // that fall outside index 0 to 5 are reset to 5.
        int interval = timing.getAlarmInterval() / 5 - 1;
        if (interval < 0 || interval > 5) {
            timing.setAlarmInterval(5);
            interval = 0;
        }

        ((RadioButton) intervalGroup.getChildAt(interval)).setChecked(true);

        // These listeners are attached after the initial setChecked calls, so the setup above does
        // not write back into the timing.
        remindTimesGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int checkedIndex = indexOfValue(remindIds, i);

                timing.setAlarmRemindTimes(checkedIndex + 1);
            }
        });

        intervalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                int checkedIndex = indexOfValue(intervalIds, i);

                timing.setAlarmInterval((checkedIndex + 1) * 5);
            }
        });

        remindSwitchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between 0 and 1. Any value other than 0 becomes 0.
                timing.setAlarmRemindSwitch(timing.getAlarmRemindSwitch() == 0 ? 1 : 0);
                remindSwitchIcon.setImageDrawable(timing.getAlarmRemindSwitch() == 1 ? ContextCompat.getDrawable(currentActivity, R.drawable.clock_remind_opened) : ContextCompat.getDrawable(currentActivity, R.drawable.clock_remind_closed));
            }
        });
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent result = new Intent();
                // The edited timing object itself is returned to the caller.
                result.putExtra("SET_TIMING", timing);
                setResult(RESULT_OK, result);
                timing.toString();
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithStatusBar(R.layout.activity_clock_remind);
        bindViews();
        timing = (OgeLightTiming) getIntent().getSerializableExtra("timing");
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
