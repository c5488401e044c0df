/*
 * Lets the user set a plug's power limit and, where the device supports it, an overload alarm
 * threshold. loadSettings reads the maximum power limit, the current power limit and, if
 * supported, the overload alarm in one readParams call, then fills both inputs. Values go to and
 * from the device multiplied by 1000. Each save button checks its input against the limits last
 * read and writes one parameter, closing the screen once the write succeeds. onCreate binds views
 * before the click listeners and loadSettings use them, and registers with EventBus, which
 * onDestroy undoes.
 */
package com.dalvevio.superapp.controlModule.switchSingle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ByteUtils;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;

import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import constants.PlugParamKeys;

import org.simple.eventbus.EventBus;

public class PlugProtectedActivity extends BaseControlActivity {
    /**
     * Upper bound for both inputs, in on-screen units; 3500 applies only until the device's own
     * maximum arrives.
     */
    long maxPowerLimit = 3500;
    RequestCallback queryCallback;
    RequestCallback saveCallback;
    EditText overloadInput;
    Button overloadSaveButton;
    EditText powerLimitInput;
    Button powerLimitSaveButton;
    TextView overloadTitle;
    RelativeLayout overloadContainer;
    RelativeLayout alarmPanel;
    NavigationBar navBar;
    TextView footerText;
    TextView powerRangeText;
    /**
     * Both values are held in on-screen units, that is, the device value divided by 1000.
     */
    private long overloadValue = 0;
    private long powerLimitValue = 0;

    private void bindViews() {
        navBar = (NavigationBar) findViewById(R.id.navBar);
        alarmPanel = (RelativeLayout) findViewById(R.id.alarmPanel);
        overloadInput = (EditText) findViewById(R.id.overloadInput);
        overloadSaveButton = (Button) findViewById(R.id.overloadSaveButton);
        powerLimitInput = (EditText) findViewById(R.id.powerLimitInput);
        powerLimitSaveButton = (Button) findViewById(R.id.powerLimitSaveButton);
        overloadTitle = (TextView) findViewById(R.id.overloadTitle);
        overloadContainer = (RelativeLayout) findViewById(R.id.overloadContainer);
        footerText = (TextView) findViewById(R.id.footerText);
        powerRangeText = (TextView) findViewById(R.id.powerRangeText);
    }
    private void bindClickListeners() {
        overloadSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        powerLimitSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
    }

    private void loadSettings() {

        navBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                // Both keyboards are closed before finishing so neither stays open over the
                // previous screen.
                closeInputMethod(overloadInput);
                closeInputMethod(powerLimitInput);
                finish();
            }
        });

        queryCallback = new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                Map<Integer, byte[]> retMap = (Map<Integer, byte[]>) response.getResult();
                if (retMap == null) {
                    return;
                }
                // The overload alarm is read only when supported; otherwise overloadValue stays 0.
                if (device.isOverloadAlarmSupport()) {
                    byte[] value = retMap.get(PlugParamKeys.OVERLOAD_ALARM);
                    long longValue = ByteUtils.fromLongBytes(value);
                    // Integer division truncates; for example, a device value of 2,500,600 shows
                    // as 2500.
                    overloadValue = longValue / 1000;
                }
                byte[] value = retMap.get(PlugParamKeys.MAX_POWER_LIMIT);
                long longValue = ByteUtils.fromLongBytes(value);
                maxPowerLimit = longValue / 1000;

                value = retMap.get(PlugParamKeys.POWER_LIMIT);
                longValue = ByteUtils.fromLongBytes(value);
                powerLimitValue = longValue / 1000;
                powerLimitInput.setHint(String.format(getString(R.string.value_descr), maxPowerLimit));
                powerLimitInput.setText(powerLimitValue + "");
                powerRangeText.setText("(0 - " + maxPowerLimit + "W)");

                // The overload hint also uses maxPowerLimit as its bound.
                overloadInput.setHint(String.format(getString(R.string.value_descr), maxPowerLimit));
                overloadInput.setText(overloadValue + "");
            }
        };
        saveCallback = new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                closeInputMethod(overloadInput);
                closeInputMethod(powerLimitInput);
            }
        };

        // Maximum and current power limit are always requested; the overload key is added only for
        // devices that support it.
        List<Integer> keys = new ArrayList<Integer>();
        keys.add(PlugParamKeys.MAX_POWER_LIMIT);
        keys.add(PlugParamKeys.POWER_LIMIT);
        if (device.isOverloadAlarmSupport()) {
            keys.add(PlugParamKeys.OVERLOAD_ALARM);
        } else {
            // Without overload support, the alarm panel, title and container are hidden, leaving
            // only the power limit controls.
            alarmPanel.setVisibility(View.GONE);
            overloadTitle.setVisibility(View.GONE);
            overloadContainer.setVisibility(View.GONE);
        }

        DeviceManager.readParams(device, keys, queryCallback);
    }

    private void saveOverloadAlarm() {
        try {
            hideKeyboard();
            // Non-numeric text makes parseInt throw, and the catch below swallows it with no
            // message.
            String valueStr = overloadInput.getText().toString();
            if (TextUtils.isEmpty(valueStr)) {
                Toast.makeText(currentActivity, R.string.partySceneCountHint, Toast.LENGTH_SHORT).show();
                return;
            }
            int value = Integer.parseInt(valueStr);
            // The accepted range is 1 to maxPowerLimit inclusive; 0, negatives and values above
            // the maximum are refused.
            if (value > maxPowerLimit || value <= 0) {
                showMessageRes(R.string.reviseFail);
                return;
            }
            // The alarm must also not exceed powerLimitValue, the power limit last read from the
            // device, not the text in the other field. For example, with a limit of 2500, an alarm
            // of 3000 is refused.
            if (value > powerLimitValue) {
                showMessageRes(R.string.reviseFail);
                return;
            }

            List<Integer> keys = new ArrayList<>();
            keys.add(PlugParamKeys.OVERLOAD_ALARM);

            List<byte[]> params = new ArrayList<byte[]>();
            // Written as 8 bytes holding value × 1000; for example, 2000 becomes 2,000,000.
            params.add(ByteUtils.toLongBytes(value * 1000, 8));
            // before and after show and hide a loading dialog around the request; only success
            // closes the screen.
            DeviceManager.writeParams(device, keys, params, new ResponseCallback() {
                @Override
                public void success(RequestInfo request, ResponseInfo response) {
                    finish();
                }

                @Override
                public void before(RequestInfo request) {
                    showLoadingMessage();
                }

                @Override
                public void after(RequestInfo request) {
                    dismissProgressDialogOnUi();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void savePowerLimit() {
        try {
            hideKeyboard();
            String valueStr = powerLimitInput.getText().toString();
            if (TextUtils.isEmpty(valueStr)) {
                Toast.makeText(currentActivity, R.string.partySceneCountHint, Toast.LENGTH_SHORT).show();
                return;
            }
            int value = Integer.parseInt(valueStr);
            // The power limit is checked only against maxPowerLimit, not against the current
            // overload alarm.
            if (value > maxPowerLimit || value <= 0) {
                showMessageRes(R.string.reviseFail);
                return;
            }

            List<Integer> keys = new ArrayList<>();
            keys.add(PlugParamKeys.POWER_LIMIT);

            List<byte[]> params = new ArrayList<byte[]>();
            // For example, 2500 is sent as 2,500,000 in 8 bytes.
            params.add(ByteUtils.toLongBytes(value * 1000L, 8));
            DeviceManager.writeParams(device, keys, params, new ResponseCallback() {
                @Override
                public void success(RequestInfo request, ResponseInfo response) {
                    finish();
                }

                @Override
                public void before(RequestInfo request) {
                    showLoadingMessage();
                }

                @Override
                public void after(RequestInfo request) {
                    dismissProgressDialogOnUi();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        try {
            if (device == null) {
                finish();
            }
            setContentWithStatusBar(R.layout.activity_plug_protected);
            bindViews();
            bindClickListeners();
            // Registration here is paired with the unregister in onDestroy.
            EventBus.getDefault().register(this);
            if (getSupportActionBar() != null) getSupportActionBar().hide();
            loadSettings();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onViewClicked(View view) {
        // The save action is chosen by the id of the clicked button.
        switch (view.getId()) {
            case R.id.overloadSaveButton:
                saveOverloadAlarm();
                break;
            case R.id.powerLimitSaveButton:
                savePowerLimit();
                break;
        }
    }

}
