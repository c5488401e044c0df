/*
 * Lets the user create or edit a scheduled power on or off action for an infrared fan appliance: a
 * time of day, a set of repeat days and an on or off choice. onCreate reads the device models and
 * any existing timing from the intent, binds them to the pickers and day toggles, and loads the
 * appliance's IR code set, first from preferences and then from the network. That code set gives
 * saveTiming the "power" or "poweroff" command string. The click handlers edit one shared timing
 * object in place until it is saved. Saving either returns the timing through the result intent or
 * sends it with DeviceManager.handleIrTiming, deleting also uses handleIrTiming, and a success
 * closes the screen.
 */
package com.dalvevio.superapp.deviceModule.ir.timing;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.api.OperationCallback;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.data.bean.BaseIRCodeResultBean;
import com.dalvevio.data.bean.GetInfraredCodeSetInfoBean;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeIrApplianceTiming;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivity;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import app.util.SharedPrefsUtils;
import dalvevio.request.ResponseInfo;
import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseCallback;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.util3.ToastUtil;

import org.simple.eventbus.EventBus;

/**
 * Keeps the edited timing, the device models and the parsed IR commands as fields so the click
 * handlers and network callbacks all work on the same state.
 */
public class IRFanAddTimingActivity extends BaseCompatActivity {
    NavigationBar navigationBar;
    TextView powerOnText;
    TextView powerOffText;
    TextView repeatText;
    TextView dayView1;
    TextView dayView2;
    TextView dayView3;
    TextView dayView4;
    TextView dayView5;
    TextView dayView6;
    TextView dayView7;
    NumberPickerView hourPicker;
    NumberPickerView minutePicker;
    Button deleteButton;
    RelativeLayout sectionLayout1;
    RelativeLayout sectionLayout2;



    /**
     * Bit mask for each day view index: dayViews[i] is shown selected when every bit of
     * repeatBits[i] is set in the timing's repeat byte.
     */
    private byte[] repeatBits = {(byte) 0x80, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40};
    private int[] dayNameResIds = {R.string.select_four, R.string.all, R.string.select_all, R.string.reverse, R.string.weekday, R.string.selectSunday, R.string.weekend,};
    /**
     * Each entry is the bitwise complement of repeatBits at the same index, so ANDing with it
     * clears only that day's bit; both arrays must stay index-aligned with dayViews.
     */
    private byte[] clearMasks = {0x7F, (byte) 0xFD, (byte) 0xFB, (byte) 0xF7, (byte) 0xEF, (byte) 0xDF, (byte) 0xBF,};
    private TextView[] dayViews = new TextView[7];
    private TextView[] timeLabels = new TextView[4];
    /**
     * Pulls the 24-hour hour and minute out of a Date as two-digit strings, which are parsed to
     * int for the pickers; for example 09:05 gives 9 and 5.
     */
    SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
    SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());
    /**
     * Decides which command saveTiming looks up and which action byte it stores: true gives 0x01
     * and false gives 0x00.
     */
    boolean powerOnSelected = true;

    /**
     * Maps a command name to its IR command string. It stays empty until a cached or fetched code
     * set has been parsed, and until then saveTiming shows the selectOnOrOff toast and stops.
     */
    private Map parsedCommands = new HashMap();
    RequestCallback commandCallback;
    private OgeSwitchModel switchModel;
    OgeIrApplianceTiming timing;
    OgeIRDeviceModel irDeviceModel;
    OgeInfraredCodeSet codeSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBar(R.layout.activity_add_fan_timing);
        findViews();
        bindClickListeners();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        EventBus.getDefault().register(this);

        // initFromIntent must run after findViews because it writes to navigationBar and
        // deleteButton and binds the pickers; loadCodeSet needs the irDeviceModel that
        // initFromIntent sets.
        initFromIntent();
        loadCodeSet();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    private void initFromIntent() {
        switchModel = (OgeSwitchModel) this.getIntent().getSerializableExtra("OgeCommonDeviceModel");
        timing = (OgeIrApplianceTiming) this.getIntent().getSerializableExtra("OgeCommonTiming");
        irDeviceModel = (OgeIRDeviceModel) this.getIntent().getSerializableExtra("OgeIRDeviceModel");

        // With no timing in the intent the screen is in add mode: a new timing starts enabled with
        // an empty repeat byte, and the delete button is hidden.
        if (timing == null) {
            this.navigationBar.setText(this.getString(R.string.add_timing));
            timing = new OgeIrApplianceTiming();
            timing.setEnabled(1);
            timing.setPeriod((byte) 0);
            timing.setDeviceId(switchModel.getDeviceID());
            timing.setLastModifyUser(DeviceManager.getInstance().getUserId());
            deleteButton.setVisibility(View.GONE);
        } else {
            this.navigationBar.setText(this.getString(R.string.edit_timing));
            deleteButton.setVisibility(View.VISIBLE);
            // In edit mode the power choice is restored from the first action byte, so the stored
            // action struct must hold at least one byte.
            powerOnSelected = timing.getActionStruct()[0] == (byte) 0x01;
        }

        // Set in both modes so the timing targets the appliance that was passed in; saveTiming
        // sets it again before sending.
        timing.setApplicanceID(irDeviceModel.getApplianceID());

        // dayViews must be filled before bindTiming, which reads these entries and attaches
        // listeners to them.
        dayViews[0] = dayView1;
        dayViews[1] = dayView2;
        dayViews[2] = dayView3;
        dayViews[3] = dayView4;
        dayViews[4] = dayView5;
        dayViews[5] = dayView6;
        dayViews[6] = dayView7;
        bindTiming(timing);

        // Shared by the add and update requests sent from saveTiming. A success closes the screen,
        // and after hides the progress dialog shown in before.
        commandCallback = new ResponseCallback() {
            @Override
            public void before(RequestInfo requestInfo) {
                super.before(requestInfo);
                showProgressDialogRes(R.string.add_loading);
            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                super.error(requestInfo, response);
                // Only error code 130 produces a message here; other codes show nothing beyond
                // what the base callback does.
                if (response.getCode() == 130) {
                    ToastUtil.showToast(IRFanAddTimingActivity.this
                            .getString(R.string.ADDTimingFaild)+IRFanAddTimingActivity.this
                            .getString(R.string.errorMessage130));
                }
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                ToastUtil.showToast(R.string.ADDTimeOut);
            }

            @Override
            public void after(RequestInfo requestInfo) {
                dismissProgressDialog();
            }


            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                IRFanAddTimingActivity.this.finish();

            }
        };


    }

      /**
       * Every view looked up here must exist in activity_add_fan_timing, because later code calls
       * methods on these fields without null checks.
       */
      private void findViews() {

        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        powerOnText = (TextView) findViewById(R.id.power_on_text);

        powerOffText = (TextView) findViewById(R.id.power_off_text);


    repeatText = (TextView) findViewById(R.id.repeat_text);
    dayView1 = (TextView) findViewById(R.id.ir_fan_timing_day_1);
    dayView2 = (TextView) findViewById(R.id.ir_fan_timing_day_2);
    dayView3 = (TextView) findViewById(R.id.ir_fan_timing_day_3);
    dayView4 = (TextView) findViewById(R.id.ir_fan_timing_day_4);
    dayView5 = (TextView) findViewById(R.id.ir_fan_timing_day_5);
    dayView6 = (TextView) findViewById(R.id.ir_fan_timing_day_6);
    dayView7 = (TextView) findViewById(R.id.ir_fan_timing_day_7);
    hourPicker = (NumberPickerView) findViewById(R.id.ir_fan_timing_hour_picker);
    minutePicker = (NumberPickerView) findViewById(R.id.ir_fan_timing_minute_picker);
    deleteButton = (Button) findViewById(R.id.delete_button);
    sectionLayout1 = (RelativeLayout) findViewById(R.id.section1);
    sectionLayout2 = (RelativeLayout) findViewById(R.id.section2);
}

        /**
         * Refreshes the code set in two steps: a stored detail response, if there is one, is
         * parsed at once, and the network result replaces it when it arrives. The preference key
         * comes from getSpKey on the request, so it follows the ID, version and compress style set
         * just above.
         */
        private void requestCodeSet() {
        GetInfraredCodeSetInfoBean requestParams = new GetInfraredCodeSetInfoBean();
        requestParams.setCodeSetID(irDeviceModel.getCodesetID());
        requestParams.setCodeSetVersion("");
        requestParams.setCompressStyle(1);
        String response = (String) SharedPrefsUtils.get(currentActivity, "IR_GET_CODESET_DETAIL" + requestParams.getSpKey(), "");
        if (!TextUtils.isEmpty(response)) {
            parseCachedCodeSet(response);
        }
        SeeTimeHttpSmartSDK.getInfraredCodeSetDetail(requestParams, new OperationCallback() {
            @Override
            public void onSuccess(Object response) {
                BaseIRCodeResultBean result = (BaseIRCodeResultBean) response;
                handleCodeSetResult(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure any commands loaded earlier stay in use.
                Toast.makeText(IRFanAddTimingActivity.this, R.string.getInfraredCodeFailure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Applies only a response with error code 0 and non-null data. A malformed string is caught
     * and logged, so the network request that follows is still made.
     */
    private void parseCachedCodeSet(String response) {
        try {
            Type type = new TypeToken<BaseIRCodeResultBean<OgeInfraredCodeSet>>() {
            }.getType();
            BaseIRCodeResultBean<OgeInfraredCodeSet> result =
                new Gson().fromJson(response, type);

            if (result.getErrorCode()==0&&result.getData()!=null)
            {
                handleCodeSetResult(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the cached and the network paths end here. The code set is stored under IR_CODE_KEY
     * plus its ID, the key loadCodeSet reads on the next visit, and its commands replace
     * parsedCommands.
     */
    private void handleCodeSetResult(BaseIRCodeResultBean result) {
        try {
            codeSet = (OgeInfraredCodeSet) result.getData();
            if (codeSet != null) {
                SharedPrefsUtils.put(IRFanAddTimingActivity.this, "IR_CODE_KEY" + codeSet.getCodeSetID(), new Gson().toJson(codeSet));
                parsedCommands = codeSet.parseDetailCommands();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the code set stored by handleCodeSetResult on an earlier visit, so commands are ready
     * before any network reply, then calls requestCodeSet to refresh them.
     */
    private void loadCodeSet() {
        Type type;
        String thirdWindCodeStr = (String) SharedPrefsUtils.get(this, "IR_CODE_KEY" + irDeviceModel.getCodesetID(), "");
        type = new TypeToken<OgeInfraredCodeSet>() {
        }.getType();
        if (!TextUtils.isEmpty(thirdWindCodeStr)) {
            codeSet = (OgeInfraredCodeSet) (new Gson().fromJson(thirdWindCodeStr, type));
            parsedCommands = codeSet.parseDetailCommands();
        }
        requestCodeSet();
    }

    /**
     * Marks each day view selected when its bit is set in the repeat byte and rebuilds the summary
     * label; it is called after every toggle so the views follow the byte.
     */
    private void refreshRepeatDisplay(OgeCommonTiming timing) {
        for (int i = 0; i < dayViews.length; i++) {
            if ((timing.getRepeatByte() & repeatBits[i]) == repeatBits[i]) {
                dayViews[i].setSelected(true);
            } else {
                dayViews[i].setSelected(false);
            }
        }
        repeatText.setText(getString(R.string.repeat) + timing.getRepeatString(dayView1));
    }

    private void bindTiming(final OgeIrApplianceTiming timing) {
        // An execute time under 1000 counts as unset, so the pickers start at the current time;
        // otherwise they show the stored time.
        if (timing.getExecuteTime() < 1000) {
            Date date = new Date();
            int hour = Integer.parseInt(hourFormat.format(date));
            int minute = Integer.parseInt(minuteFormat.format(date));
            hourPicker.setPickedIndexRelativeToRaw(hour);
            minutePicker.setPickedIndexRelativeToRaw(minute);
        } else {
            Date executeTimeDate = timing.getExecuteTimeDate();
            int hour = Integer.parseInt(hourFormat.format(executeTimeDate));
            int minute = Integer.parseInt(minuteFormat.format(executeTimeDate));
            hourPicker.setPickedIndexRelativeToRaw(hour);
            minutePicker.setPickedIndexRelativeToRaw(minute);
        }
        refreshRepeatDisplay(timing);
        updatePowerSelection();
        for (int i = 0; i < dayViews.length; i++) {
            final int dayIndex = i;
            dayViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap flips that day's bit. With repeat byte 0x06, tapping index 1 finds
                    // 0x02 set and ANDs with 0xFD, giving 0x04; tapping index 3 next finds 0x08
                    // clear and ORs it in, giving 0x0C.
                    if ((timing.getRepeatByte() & repeatBits[dayIndex]) == repeatBits[dayIndex]) {
                        timing.setPeriod((byte) (timing.getRepeatByte() & clearMasks[dayIndex]));
                    } else {
                        timing.setPeriod((byte) (timing.getRepeatByte() | repeatBits[dayIndex]));
                    }

                    refreshRepeatDisplay(timing);

                }
            });

        }

        // The two power labels work as a radio pair, and updatePowerSelection keeps exactly one of
        // them selected.
        powerOnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                powerOnSelected = true;
                updatePowerSelection();

            }
        });

        powerOffText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                powerOnSelected = false;
                updatePowerSelection();
            }
        });

        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An exception thrown while building or sending the timing is logged, and the
                // screen stays open.
                try {
                    saveTiming();


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });
    }

    /**
     * Copies the picker time and the power choice into the shared timing, finds the IR command for
     * that choice, then returns the timing to the caller or sends it. The action is stored twice:
     * as a one-byte action struct, which initFromIntent reads back in edit mode, and as a content
     * string ending in the command. Each length field is set from the value beside it.
     */
    private void saveTiming() {
        timing.setExecuteTime(OgeCommonTiming.timeToDate(hourPicker.getValue(), minutePicker.getValue()));
        timing.setApplicanceID(irDeviceModel.getApplianceID());
        timing.setActionStruct(new byte[]{(byte) (powerOnSelected ? 0x01 : 0x00)});
        timing.setActionStructLength((short) 1);
        timing.setActionDesp("");
        timing.setActionDespLength((short) 0);
        timing.setApplicanceType((byte) 2);
        String power = null;
        if (powerOnSelected) {
            power = (String) parsedCommands.get("power");
        } else {
            power = (String) parsedCommands.get("poweroff");
            if (TextUtils.isEmpty(power)) {
                power = (String) parsedCommands.get("power");

            }
        }
        // Only null stops the save here; an empty command string passes this check and is saved.
        if (power == null) {
            Toast.makeText(currentActivity, getString(R.string.selectOnOrOff), Toast.LENGTH_SHORT).show();
            return;
        }
        timing.setActionContent("1_0_" + power);
        // The length is the content's char count, including the fixed prefix.
        timing.setActionContentLength((short) timing.getActionContent().length());

        //虚拟设备
        if(switchModel.isVirtualDevice()){
            // For a virtual device the timing is returned to the caller through the result intent,
            // and no request is sent through the device manager.
            Intent intent=getIntent();
            intent.putExtra("OgeCommonTiming",timing);
            setResult(RESULT_OK,intent);
            this.finish();
            return;
        }
        // A serial of -1 selects operation 0 and any other serial selects operation 2;
        // deleteTiming uses 1.
        if (timing.getSerial() == -1) {
            DeviceManager.handleIrTiming(switchModel, 0, timing, commandCallback);
        } else {
            DeviceManager.handleIrTiming(switchModel, 2, timing, commandCallback);
        }
    }

    private void updatePowerSelection() {
        // Both labels are always set, so switching the choice also clears the other label's
        // selected state.
        powerOnText.setSelected(powerOnSelected);
        powerOffText.setSelected(!powerOnSelected);
    }

    /**
     * Dispatches clicks by view ID, and only the delete button has a case.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.delete_button:
                deleteTiming();
                break;

        }
    }

    private void bindClickListeners() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
    }

    /**
     * Sends the shared timing with operation 1 and its own callback. Unlike commandCallback, it
     * shows the failure toast for every error code, and on success it shows a confirmation before
     * finishing.
     */
    public void deleteTiming() {
        DeviceManager.handleIrTiming(switchModel, 1, timing, new ResponseCallback() {
            @Override
            public void after(RequestInfo requestInfo) {
                super.after(requestInfo);
                dismissProgressDialog();
            }

            @Override
            public void before(RequestInfo requestInfo) {
                super.before(requestInfo);
                showProgressDialogRes(R.string.add_loading);
            }

            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                super.error(requestInfo, response);
                Toast.makeText(currentActivity, R.string.ADDTimingFaild, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                super.success(requestInfo, response);
                Toast.makeText(currentActivity, R.string.deleteIRTimingSuccessfully, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                Toast.makeText(currentActivity, R.string.ADDTimeOut, Toast.LENGTH_SHORT).show();
            }
        });
    }




}
