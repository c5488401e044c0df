/*
 * Lets the user pick the hour, minute and repeat weekdays of a scene timer and hands the edited
 * scene back to the caller. onCreate inflates the layout and binds the views before initListeners
 * reads the OgeUserSceneModel from the launching intent and sets the title. initTimeAndRepeat then
 * seeds the pickers and wires the day toggles. Each day tap flips one bit of the model's repeat
 * byte in place and redraws the labels. The right navigation button copies the picked time into
 * the same model, returns it under the "OgeUserSceneModel" extra with RESULT_OK and finishes.
 */
package com.dalvevio.superapp.deviceModule.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeUserSceneModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.simple.eventbus.EventBus;

import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

public class SceneAddTimingActivity extends BaseCompatActivity {
    NavigationBar navigationBar;
    TextView repeatLabel;
    TextView dayLabel1;
    TextView dayLabel2;
    TextView dayLabel3;
    TextView dayLabel4;
    TextView dayLabel5;
    TextView dayLabel6;
    TextView dayLabel7;
    NumberPickerView hourPicker;
    NumberPickerView minutePicker;
    RelativeLayout optionLayout;
    Button optionButton;

    /**
     * Scene read from the launching intent; day taps and saveAndReturn both change this one
     * object, which is then sent back as the result, so it must be non-null before initListeners
     * reads its execute time.
     */
    private OgeUserSceneModel sceneModel;
    /**
     * Bit mask for each weekday, in the same order as dayNameResIds and dayViews: index 0 is
     * Monday and uses 0x02, through Sunday at index 6 with 0x80, as OgeUserSceneModel defines
     * them, so bit 0x01 is never set or read here.
     */
    private byte[] repeatMasks = new byte[]{
            (byte) 0x02,
            (byte) 0x04,
            (byte) 0x08,
            (byte) 0x10,
            (byte) 0x20,
            (byte) 0x40,
            (byte) 0x80
    };
    private int[] dayNameResIds = new int[]{
            R.string.Mon,
            R.string.TUE,
            R.string.WED,
            R.string.THU,
            R.string.FRI,
            R.string.SAT,
            R.string.SUN
    };
    /**
     * Bitwise complement of each repeatMasks entry, so ANDing keeps every bit except that day's;
     * for Monday, ~0x02 cast to a byte is 0xFD.
     */
    private byte[] clearMasks = new byte[]{
            (byte) ~0x02,
            (byte) ~0x04,
            (byte) ~0x08,
            (byte) ~0x10,
            (byte) ~0x20,
            (byte) ~0x40,
            (byte) ~0x80
    };
    /**
     * Starts as seven nulls and is replaced in initListeners by the bound labels; its length of 7
     * is what the loops use to index the two mask arrays.
     */
    private TextView[] dayViews = new TextView[7];
    RequestCallback callback;
    /**
     * "HH" gives a 24-hour value from 00 to 23 and "mm" gives 00 to 59; both are parsed to ints
     * and used directly as picker positions.
     */
    SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
    SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());


    private void initListeners() {
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndReturn();
            }
        });
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });

        optionLayout.setVisibility(View.GONE);
        optionButton.setVisibility(View.GONE);
        // The cast expects the caller to have put an OgeUserSceneModel under this key; with no
        // such extra, sceneModel is null and the next line throws.
        sceneModel = (OgeUserSceneModel) getIntent().getSerializableExtra("OgeUserSceneModel");
        // An execute time of 0 means the scene has no time yet, so the title reads as adding
        // rather than editing.
        if (sceneModel.getExecuteTime() == 0) {
            navigationBar.setText(R.string.add_time);
        } else {
            navigationBar.setText(R.string.edit_time);
        }

        // Must run after initViews so the labels are non-null; the Monday to Sunday order lines
        // each view up with the mask at the same index.
        dayViews = new TextView[]{
                dayLabel1,
                dayLabel2,
                dayLabel3,
                dayLabel4,
                dayLabel5,
                dayLabel6,
                dayLabel7
        };

        // Needs dayViews filled, because it attaches a click listener to every entry.
        initTimeAndRepeat(sceneModel);


        // Dismisses the progress dialog when a request ends and closes the screen when it
        // succeeds.
        callback = new ResponseCallback() {

            @Override
            public void after(RequestInfo requestInfo) {
                dismissProgressDialog();
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                finish();
            }
        };
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        repeatLabel = (TextView) findViewById(R.id.repeatLabel);
        dayLabel1 = (TextView) findViewById(R.id.dayLabel1);
        dayLabel2 = (TextView) findViewById(R.id.dayLabel2);
        dayLabel3 = (TextView) findViewById(R.id.dayLabel3);
        dayLabel4 = (TextView) findViewById(R.id.dayLabel4);
        dayLabel5 = (TextView) findViewById(R.id.dayLabel5);
        dayLabel6 = (TextView) findViewById(R.id.dayLabel6);
        dayLabel7 = (TextView) findViewById(R.id.dayLabel7);
        hourPicker = (NumberPickerView) findViewById(R.id.hourPicker);
        minutePicker = (NumberPickerView) findViewById(R.id.minutePicker);
        optionLayout = (RelativeLayout) findViewById(R.id.optionLayout);
        optionButton = (Button) findViewById(R.id.optionButton);
    }

    /**
     * Marks dayViews[i] selected when every bit of repeatMasks[i] is set in the repeat byte; a
     * byte of 0x82 selects Monday (0x02) and Sunday (0x80) only, then the summary label is rebuilt
     * from the same byte.
     */
    private void refreshRepeatDays(OgeUserSceneModel scene) {
        for (int i = 0; i < dayViews.length; i++) {
            if ((scene.getRepeatByte() & repeatMasks[i]) == repeatMasks[i]) {
                dayViews[i].setSelected(true);
            } else {
                dayViews[i].setSelected(false);
            }
        }
        repeatLabel.setText(getString(R.string.repeat) + scene.getRepeatString(dayLabel1));
    }

    private void initTimeAndRepeat(final OgeUserSceneModel scene) {
        // With no stored time, the current time seeds the pickers and is also written into the
        // model, so its execute time is no longer 0 after this call; at 14:05 the pickers get 14
        // and 5.
        if (scene.getExecuteTime() == 0) {
            // 没有定时时间,使用当前时间初始化
            Date now = new Date();
            int hour = Integer.parseInt(hourFormat.format(now));
            int minute = Integer.parseInt(minuteFormat.format(now));
            hourPicker.setPickedIndexRelativeToRaw(hour);
            minutePicker.setPickedIndexRelativeToRaw(minute);
            scene.setExecuteTime(now);
        } else {
            // 有定时时间, 直接用定时时间初始化
            Date time = scene.getExecuteTimeDate();
            int hour = Integer.parseInt(hourFormat.format(time));
            int minute = Integer.parseInt(minuteFormat.format(time));
            hourPicker.setPickedIndexRelativeToRaw(hour);
            minutePicker.setPickedIndexRelativeToRaw(minute);
        }

        refreshRepeatDays(scene);
        // The loop index is copied into a final local because the anonymous listener can only
        // capture a final variable; each listener keeps its own day.
        for (int i = 0; i < dayViews.length; i++) {
            final int index = i;
            dayViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the day's bit is set, AND with the clear mask turns it off; otherwise OR
                    // turns it on. With a byte of 0x82 and Monday tapped, 0x82 & 0xFD gives 0x80.
                    if ((scene.getRepeatByte() & repeatMasks[index]) == repeatMasks[index]) {
                        // 选中的取消选中
                        scene.setPeriod((byte) (scene.getRepeatByte() & clearMasks[index]));
                    } else {
                        // 没选中的选中
                        scene.setPeriod((byte) (scene.getRepeatByte() | repeatMasks[index]));
                    }
                    // Redraws after every toggle so the selected states and the summary text
                    // follow the new byte.
                    refreshRepeatDays(scene);
                }
            });
        }
    }

    /**
     * The repeat byte was already changed by the day taps, so only the time is written here; the
     * launching intent is reused to carry the result back.
     */
    private void saveAndReturn() {
        Intent intent = getIntent();
        // Builds the Date from the current picker values, so scrolling the pickers only counts
        // once the save button is pressed.
        Date date = OgeCommonTiming.timeToDate(hourPicker.getValue(), minutePicker.getValue());
        sceneModel.setExecuteTime(date);
        intent.putExtra("OgeUserSceneModel", sceneModel);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, or Android throws, so this
        // comes before setContentWithStatusBar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBar(R.layout.activity_scene_add_timing);
        // Views are bound before initListeners, which reads these fields and sets up the pickers
        // and day labels.
        initViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Registration is paired with the unregister in onDestroy so the bus drops this activity
        // once it is destroyed.
        EventBus.getDefault().register(this);
        initListeners();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
