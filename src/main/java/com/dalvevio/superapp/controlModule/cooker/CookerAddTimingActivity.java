/*
 * Screen for creating or editing one cooker timing. onCreate binds views, then initData either
 * builds a new OgeCookerTiming or uses the one passed in, and fills the hour and minute pickers
 * and the mode tabs. A cooker type of 0 means normal mode and any other value means recipe mode.
 * Recipe mode shows a RecipeBean taken from the recipe picker or built from the timing. saveTiming
 * writes the pickers and recipe back into the timing, then returns it to the caller for a virtual
 * device or sends it through DeviceManager.handleTiming.
 */
package com.dalvevio.superapp.controlModule.cooker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.HttpResponse.cooker.RecipeBean;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.data.model.OgeCookerTiming;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import dalvevio.request.RequestCallback;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.util3.ToastUtil;

import org.simple.eventbus.EventBus;

public class CookerAddTimingActivity extends BaseControlActivity {

    /**
     * Used only to read the current hour and minute as numbers when a timing has no stored execute
     * time.
     */
    SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
    SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());
    NavigationBar navigationBar;
    TextView recipeModeText;
    TextView normalModeText;
    NumberPickerView hourPicker;
    NumberPickerView minutePicker;
    Button saveButton;
    TextView recipeNameText;
    TextView durationText;
    TextView temperatureText;
    TextView cookTypeText;
    RelativeLayout recipeLayout;
    LinearLayout emptyHint;
    /**
     * Set to false in initData when an existing timing was passed in.
     */
    private boolean isNewTiming = true;
    /**
     * Device passed in the intent; it gives the device id, the normal-mode temperature and
     * duration, and the virtual-device check.
     */
    private OgeCookerModel cookerDevice;
    RequestCallback requestCallback;
    private RecipeBean selectedRecipe;
    /**
     * Holds the recipe set aside when the user switches to normal mode, so switching back to
     * recipe mode restores it.
     */
    private RecipeBean pendingRecipe;
    /**
     * Cast from the inherited device; only its temperature display type is read, in
     * refreshRecipeView.
     */
    private OgeCookerModel cookerModel;
    private OgeCookerTiming timing;
    private void initData() {
        cookerDevice = (OgeCookerModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        timing = (OgeCookerTiming) getIntent().getSerializableExtra("OgeCommonTiming");
        // No timing in the intent means a new one: enabled, period 0, cooker type 3 (so recipe
        // mode), and the delete button hidden.
        if (null == timing) {
            navigationBar.setText(getString(R.string.add_timing));
            timing = new OgeCookerTiming();
            timing.setEnabled(1);
            timing.setPeriod(0);
            timing.setDeviceId(cookerDevice.getDeviceID());
            timing.setLastModifyUser(DeviceManager.getInstance().getUserId());
            timing.setCookerType(3);
            saveButton.setVisibility(View.GONE);
        } else {
            navigationBar.setText((getString(R.string.edit_timing)));
            saveButton.setVisibility(View.VISIBLE);
            isNewTiming = false;
        }
        bindTiming(timing);
        // Shared by add and update requests: after() always dismisses the progress dialog, success
        // closes the screen, and timeout shows a toast.
        requestCallback = new ResponseCallback() {
            @Override
            public void timeout(RequestInfo request) {
                super.timeout(request);
                ToastUtil.showResource(R.string.operation_fail_connect_timeout);
            }

            @Override
            public void after(RequestInfo request) {
                dismissProgressDialog();
            }

            @Override
            public void before(RequestInfo request) {
                super.before(request);
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                finish();
            }
        };

        // A non-zero type builds the shown recipe from the timing's stored name, duration and
        // temperature.
        if (timing.getCookerType() == 0) {
            selectedRecipe = null;
        } else {
            createRecipeFromTiming();
        }
        refreshRecipeView();
    }
    private void findViews() {
        navigationBar = (NavigationBar) findViewById(R.id.nav_bar);
        recipeModeText = (TextView) findViewById(R.id.tv_recipe_mode);
        normalModeText = (TextView) findViewById(R.id.tv_normal_mode);
        hourPicker = (NumberPickerView) findViewById(R.id.npv_hours);
        minutePicker = (NumberPickerView) findViewById(R.id.npv_minutes);
        saveButton = (Button) findViewById(R.id.bt_save);
        recipeNameText = (TextView) findViewById(R.id.tv_recipeName);
        durationText = (TextView) findViewById(R.id.tv_heating_duration);
        temperatureText = (TextView) findViewById(R.id.tv_heating_temperature);
        cookTypeText = (TextView) findViewById(R.id.tv_cooker_type);
        recipeLayout = (RelativeLayout) findViewById(R.id.layout_recipe);
        emptyHint = (LinearLayout) findViewById(R.id.layout_empty_hint);
    }
    private void setListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bt_save button deletes the timing; saving goes through the navigation bar's
                // right drawable instead.
                deleteTiming();
            }
        });
        recipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRecipeSelect();
            }
        });
    }
    private void bindTiming(final OgeCookerTiming timing) {
        // Execute times below 1000 are treated as unset, so the pickers start at the current hour
        // and minute.
        if (timing.getExecuteTime() < 1000) {
            Date date = new Date();
            int hour = Integer.parseInt(hourFormat.format(date));
            int minute = Integer.parseInt(minuteFormat.format(date));
            hourPicker.setPickedIndexRelativeToRaw(hour);
            minutePicker.setPickedIndexRelativeToRaw(minute);
        } else {
            Date date = timing.getExecuteTimeDate();
            int hour = Integer.parseInt(hourFormat.format(date));
            int minute = Integer.parseInt(minuteFormat.format(date));
            hourPicker.setPickedIndexRelativeToRaw(hour);
            minutePicker.setPickedIndexRelativeToRaw(minute);
        }
        // The two mode tabs are exclusive: any non-zero cooker type selects the recipe tab.
        recipeModeText.setSelected(timing.getCookerType() != 0);
        normalModeText.setSelected(timing.getCookerType() == 0);
        recipeModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recipeLayout.setVisibility(View.VISIBLE);
                normalModeText.setSelected(false);
                recipeModeText.setSelected(true);
                // Recipe mode sets type 2 here; saveTiming later replaces it with the chosen
                // recipe's cook type.
                timing.setCookerType(2);
                if (pendingRecipe != null) {
                    selectedRecipe = pendingRecipe;
                }
                if (selectedRecipe == null) {//创建默认recipe
                    createRecipeFromTiming();
                }
            }
        });
        normalModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recipeLayout.setVisibility(View.GONE);
                recipeModeText.setSelected(false);
                normalModeText.setSelected(true);
                timing.setCookerType(0);
                // The recipe is set aside rather than dropped, so going back to recipe mode
                // restores the user's choice.
                pendingRecipe = selectedRecipe;
                selectedRecipe = null;
            }
        });
        // The recipe panel follows the tab chosen above, so it is hidden for normal-mode timings.
        recipeLayout.setVisibility(recipeModeText.isSelected() ? View.VISIBLE : View.GONE);
        navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveTiming();
            }
        });
        navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBack() {
                finish();
            }
        });
    }
    private void refreshRecipeView() {
        if (null == selectedRecipe) {
            recipeNameText.setText("");
            durationText.setText("");
            temperatureText.setText("");
            cookTypeText.setText("");
        } else {
            recipeNameText.setText(selectedRecipe.getCookerRecipeName());
            durationText.setText(selectedRecipe.getDuration() + "分钟");
            // Display type 1 shows Celsius; any other value converts the stored Celsius value with
            // C2F and shows F.
            int temperatureDisplayType = cookerModel.getTemperatureDisplayType();
            if (temperatureDisplayType == 1) {
                temperatureText.setText(selectedRecipe.getTemperature() + "°C");
            } else {
                temperatureText.setText(OgeCookerModel.C2F(selectedRecipe.getTemperature()) + "F");
            }
            cookTypeText.setText(OgeCookerModel.getCookeTypeText(this,selectedRecipe.getCookType()));
            //检查菜谱是否有效 水温和时长有任何一个为0都无效
            boolean invalid = selectedRecipe.getTemperature() == 0 || selectedRecipe.getDuration() == 0;
            emptyHint.setVisibility(invalid ? View.INVISIBLE : View.VISIBLE);
        }

    }
    private void createRecipeFromTiming() {
        selectedRecipe = new RecipeBean();
        selectedRecipe.setCookerRecipeName(timing.getTimingName());
        selectedRecipe.setDuration(timing.getHeatingDurationTime());
        // Timings store temperature times ten and recipes store whole degrees, e.g. 650 in the
        // timing becomes 65 here; saveTiming multiplies by 10 again.
        selectedRecipe.setTemperature(timing.getHeatingTemperature() / 10);
        selectedRecipe.setCookType(timing.getCookerType());
    }
    private void saveTiming() {
        // Recipe mode requires a recipe with a non-zero temperature; otherwise the user is asked
        // to pick one and nothing is saved.
        if (timing.getCookerType() != 0) {
            if (selectedRecipe == null || selectedRecipe.getTemperature() == 0) {
                ToastUtil.showText("请选择菜谱");
                return;
            }
            timing.setHeatingTemperature(selectedRecipe.getTemperature() * 10);
            timing.setHeatingDurationTime(selectedRecipe.getDuration());
            timing.setTimingName(selectedRecipe.getCookerRecipeName());
            // The saved cooker type comes from the recipe, so it may differ from the 2 set when
            // the recipe tab was clicked.
            timing.setCookerType(selectedRecipe.getCookType());
        } else {
            // Normal mode copies the device's current temperature and duration as they are, with
            // no times-ten step.
            timing.setHeatingDurationTime(cookerDevice.getHeatingDurationTime());
            timing.setHeatingTemperature(cookerDevice.getHeatingTemperature());
        }
        timing.setExecuteTime(OgeCommonTiming.timeToDate(hourPicker.getValue(), minutePicker.getValue()));
        // Virtual devices skip the network: the timing goes back to the caller as a result extra
        // and the screen closes.
        if (cookerDevice.isVirtualDevice()) {
            Intent intent = getIntent();
            intent.putExtra("OgeCommonTiming", timing);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // A serial of -1 means the device has no record of the timing, so action 0 adds it;
        // otherwise action 2 updates it.
        if (timing.getSerial() == -1) {//this timing has no serial,need add new. 新增
            DeviceManager.handleTiming(cookerDevice, 0, timing, requestCallback);
        } else {//set had this timing on device side.update 修改
            DeviceManager.handleTiming(cookerDevice, 2, timing, requestCallback);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 matches the request code used in openRecipeSelect; a cancelled picker leaves the
        // current recipe as it was.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            selectedRecipe = (RecipeBean) data.getSerializableExtra("RecipeBean");
            refreshRecipeView();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentWithStatusBar(R.layout.activity_kf_cooker_add_timing);
        findViews();
        setListeners();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Registered before the null-device check; onDestroy unregisters it even when the screen
        // finishes early.
        EventBus.getDefault().register(this);
        // With no device, onDeviceRemoved is called and the screen closes before initData, so
        // timing and cookerModel stay unset.
        if (null == device) {
            onDeviceRemoved(device);
            finish();
            return;
        }
        cookerModel = (OgeCookerModel) device;
        initData();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A RecipeBean can also come in through a new intent; it replaces the selection the same
        // way a picker result does.
        selectedRecipe = (RecipeBean) intent.getSerializableExtra("RecipeBean");
        refreshRecipeView();
    }
    public void openRecipeSelect() {
        Intent intent = new Intent(this, CookerRecipeSelectActivity.class);
        intent.putExtra("OgeCommonDeviceModel", device);
        intent.putExtra("OgeCookerTiming", timing);
        startActivityForResult(intent, 1000);
    }
    public void deleteTiming() {
        // Sends action 1 for this timing with its own callback: toasts on error and timeout, and
        // closes the screen on success.
        DeviceManager.handleTiming(cookerDevice, 1, timing, new ResponseCallback() {
            @Override
            public void error(RequestInfo requestInfo, ResponseInfo response) {
                super.error(requestInfo, response);
                Toast.makeText(currentActivity, R.string.operation_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(RequestInfo requestInfo, ResponseInfo response) {
                super.success(requestInfo, response);
                Toast.makeText(currentActivity, R.string.operation_success, Toast.LENGTH_SHORT).show();
                finish();
            }
            @Override
            public void timeout(RequestInfo requestInfo) {
                super.timeout(requestInfo);
                Toast.makeText(currentActivity, R.string.operation_fail_connect_timeout, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void after(RequestInfo requestInfo) {
                super.after(requestInfo);
            }

            @Override
            public void before(RequestInfo requestInfo) {
                super.before(requestInfo);
            }
        });
    }
}
