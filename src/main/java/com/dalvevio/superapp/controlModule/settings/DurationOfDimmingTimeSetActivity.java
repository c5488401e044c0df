/*
 * Lets the user pick a dimming duration from five fixed values shown as radio options. It reads
 * the stored value from the device when the screen opens and writes the chosen one back on save.
 * onCreate inflates the binding, then initViews fills the value list and picks the parameter id by
 * device type, then queryDimmingTime reads that id and checks the matching option. Pressing the
 * navigation bar's right button writes the selected value under setType, and the screen closes
 * once the write succeeds.
 */
package com.dalvevio.superapp.controlModule.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.OgeHybridSw08Model;
import com.dalvevio.data.model.OgeHybridTouchDimmingTwoModel;
import com.dalvevio.data.model.OgeLightHybridModel;
import com.dalvevio.data.model.OgeLightPanelModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.databinding.RadioSettingBinding;
import app.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DurationOfDimmingTimeSetActivity extends BaseControlActivity {
    private RadioSettingBinding binding;
    private long duration;
    // parameter ids of the dimming duration
    private final int defaultType = 0x0C0F;
    private final int panelType = 0x0C0E;
    private int currentType = 0;
    private int queryType = 0;
    private int setType = 0;
    private OgeDeviceOfUser deviceOfUser;

    /**
     * Option values in radio order: index i here is the value for the i-th child of optionGroup,
     * so this list and the layout's option order must stay aligned.
     */
    private List dimmingTimes;

    private void initViews() {
        dimmingTimes = new ArrayList();
        dimmingTimes.add(1000);
        dimmingTimes.add(1500);
        dimmingTimes.add(2000);
        dimmingTimes.add(2500);
        dimmingTimes.add(3000);


        binding.navigationBar.setOnNavBackListener(this::finish);
        binding.navigationBar.setOnDrawableRightClickListener(this::onRightClick);
        // Panel models use panelType for the current, read and write ids and also retitle the bar;
        // every other device uses defaultType for all three.
        if (device instanceof OgeLightPanelModel) {
            currentType = panelType;
            queryType = panelType;
            setType = panelType;
            binding.navigationBar.setText(R.string.dimming_time);
        } else {
            currentType = defaultType;
            queryType = defaultType;
            setType = defaultType;
        }

    }

    private void queryDimmingTime() {
        List paramQuery = new ArrayList<>();
        paramQuery.add(queryType);
        DeviceManager.readParams(device, paramQuery, new ResponseCallback() {
            @Override
            public void success(RequestInfo request, ResponseInfo response) {
                super.success(request, response);
                try {
                    Map<Integer, byte[]> maps = (Map<Integer, byte[]>) response.getData();
                    // A missing map, a missing entry or an empty byte array returns early and
                    // leaves no option checked.
                    if (maps == null || maps.get(queryType) == null) {
                        return;
                    }
                    if (Objects.requireNonNull(maps.get(queryType)).length == 0) {
                        return;
                    }
                    duration = ByteUtils.bytesToLong(maps.get(queryType));
                    // A zero or unlisted value also leaves nothing checked; e.g. a stored 2000
                    // matches index 2, so the third child of optionGroup is checked.
                    if (duration != 0) {
                        // check the option matching the stored duration
                        for (int i = 0; i < dimmingTimes.size(); i++) {
                            if (duration == (int) dimmingTimes.get(i)) {
                                binding.optionGroup.clearCheck();
                                int id = binding.optionGroup.getChildAt(i).getId();
                                binding.optionGroup.check(id);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //点击保存按钮.
    private void onRightClick(View v) {
        // Devices of any other model type get no save and no feedback when the button is pressed.
        if (device instanceof OgeHybridSw08Model || device instanceof OgeLightHybridModel || device instanceof OgeLightPanelModel || device instanceof OgeHybridTouchDimmingTwoModel) {
            saveDimmingTime();
        }
    }

    //保存设置后的褪黑时间
    private void saveDimmingTime() {
        try {
            int selected = -1;
            // Finds the index of the checked child; with nothing checked, getCheckedRadioButtonId
            // returns -1, no child matches, selected stays -1 and a toast asks for a new choice.
            for (int i = 0; i < binding.optionGroup.getChildCount(); i++) {
                if (binding.optionGroup.getCheckedRadioButtonId() == binding.optionGroup.getChildAt(i).getId()) {
                    selected = i;
                }
            }
            if (selected == -1) {
                Toast.makeText(DurationOfDimmingTimeSetActivity.this, "Please select again", Toast.LENGTH_LONG).show();
                return;
            }
            List paramQuery = new ArrayList<>();
            paramQuery.add(setType);
            List paramValues = new ArrayList<>();
            // The value is packed into two bytes, which holds the largest listed value, 3000; e.g.
            // choosing the fourth option writes 2500.
            paramValues.add(ByteUtils.intToBytes((int) dimmingTimes.get(selected), 2));
            DeviceManager.writeParams(device, paramQuery, paramValues, new ResponseCallback() {

                @Override
                public void before(RequestInfo request) {
                    showLoadingMessage();
                }

                // The screen closes only on success; otherwise it stays open, and the progress
                // dialog is dismissed in after either way.
                @Override
                public void success(RequestInfo request, ResponseInfo response) {
                    finish();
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
        binding = RadioSettingBinding.inflate(getLayoutInflater());
        setContentViewConditional(binding.getRoot(), true);
        // initViews must run before the query because it sets queryType and fills dimmingTimes,
        // and the response callback reads both.
        initViews();
        deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(device.getDeviceID(), DeviceManager.getInstance().getUserId());
        queryDimmingTime();
    }

}
