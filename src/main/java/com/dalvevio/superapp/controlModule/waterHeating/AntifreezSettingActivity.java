/*
 * Edits a water heater's antifreeze settings: the master switch, the mode (0 or 1), the on/off
 * temperature ranges and which heating tubes are used. The model arrives as the
 * "OgeCommonDeviceModel" intent extra, is shown at once, then refreshed field by field from
 * DeviceManager.queryAntifreezing. Temperature and tube rows open sub-pages with request code 3, 4
 * or 6, and onActivityResult replaces the model with the one they return. The switch state lives
 * only on its view until the navigation bar's right button copies it into the model and
 * uploadModel sends it, finishing the page on success.
 */
package com.dalvevio.superapp.controlModule.waterHeating;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseControlActivity;
import com.dalvevio.uilib.NavigationBar;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 防冻设置页面
 */
public class AntifreezSettingActivity extends BaseControlActivity {

	NavigationBar navigationBar;

	TextView fixedModeOption;

	TextView antifreezeModeOption;

	ImageView antifreezeIcon;

	TextView modeTitle;

	ImageView fixedModeIcon;

	TextView roomTempText;

	TextView waterTempText;

	TextView freezeSwitch;

	LinearLayout roomTempLayout;

	LinearLayout waterTempLayout;

	TextView heatingTubeText;

	/**
	 * Cleared and rebuilt by every refreshHeatingTubeText call.
	 */
	private List heatingTubeNames = new ArrayList<>();

	/**
	 * Shared by every method; onActivityResult swaps in the returned object, while fetchModel
	 * copies values into the existing one.
	 */
	private OgeWaterHeatingModel model;


	private void initData() {
		model = (OgeWaterHeatingModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");

		navigationBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
			@Override
			public void onNavBack() {
				finish();
			}
		});
		// The right-hand nav button is the save action: the switch's selected state becomes 1 or 0
		// on the model just before upload, since tapping the switch only changes the view.
		navigationBar.setOnDrawableRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				model.setFreezIsEnable(freezeSwitch.isSelected() ? 1 : 0);
				AntifreezSettingActivity.this.uploadModel(model);
			}
		});
		// Views are first filled from the intent's model so the page is not blank while the device
		// query runs; fetchModel redraws them when the device answers.
		refreshViews();
		fetchModel();
	}
	private void initViews() {
		navigationBar = findViewById(R.id.navigation_bar);
		heatingTubeText = findViewById(R.id.tube_num_select);
		fixedModeOption = findViewById(R.id.btn_fixed_mode);
		fixedModeIcon = findViewById(R.id.icon_fixed_mode);
		antifreezeModeOption = findViewById(R.id.btn_anti_freeze_mode);
		antifreezeIcon = findViewById(R.id.icon_anti_freeze);
		roomTempText = findViewById(R.id.tv_anti_freeze_ambient_temp);
		waterTempText = findViewById(R.id.tv_anti_freeze_water_out_temp);
		freezeSwitch = findViewById(R.id.btn_freeze_switch);
		roomTempLayout = findViewById(R.id.rl_ambient_temp_setting);
		waterTempLayout = findViewById(R.id.rl_water_out_temp_setting);
		modeTitle = findViewById(R.id.tv_mode_title);
	}

	private void bindClickListeners() {
		findViewById(R.id.heating_tube_select_l).setOnClickListener(v -> onViewClicked(v));
		fixedModeOption.setOnClickListener(v -> onViewClicked(v));
		antifreezeModeOption.setOnClickListener(v -> onViewClicked(v));
		freezeSwitch.setOnClickListener(v -> onViewClicked(v));
		waterTempLayout.setOnClickListener(v -> onViewClicked(v));
		roomTempLayout.setOnClickListener(v -> onViewClicked(v));
	}

	/**
	 * The request code is also stored on the model as its intent type before the model goes into
	 * the intent, so the sub-page receives it with the data; the same code comes back in
	 * onActivityResult.
	 */
	private void openSettingActivity(Class activityClass, int requestCode) {
		model.setIntentType(requestCode);
		Intent intent = new Intent(this, activityClass);
		intent.putExtra("OgeCommonDeviceModel", model);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * A tube is listed when its bit is clear: heatingData 0x3C has only bits 0 and 1 clear, giving
	 * "P1、P2", while 0 lists all six names. Bits 6 and 7 are not looked at.
	 */
	private void refreshHeatingTubeText() {
		StringBuilder sb = new StringBuilder();
		byte heatingData = model.getHeatingData();
		heatingTubeNames.clear();
		if ((heatingData & 0x01) != 0x01) heatingTubeNames.add("P1");
		if ((heatingData & 0x02) != 0x02) heatingTubeNames.add("P2");
		if ((heatingData & 0x04) != 0x04) heatingTubeNames.add("P3");
		if ((heatingData & 0x08) != 0x08) heatingTubeNames.add("P4");
		if ((heatingData & 0x10) != 0x10) heatingTubeNames.add("备用");
		if ((heatingData & 0x20) != 0x20) heatingTubeNames.add("备用");

		if (heatingTubeNames != null && heatingTubeNames.size() > 0) {
			// Names are joined with "、", with no separator after the last; with no names the text
			// is emptied.
			for (int i = 0; i < heatingTubeNames.size(); i++) {
				if (i + 1 == heatingTubeNames.size()) {
					sb.append((String) heatingTubeNames.get(i));
				} else {
					sb.append((String) heatingTubeNames.get(i));
					sb.append("、");
				}
			}
			heatingTubeText.setText(sb);
		} else {
			heatingTubeText.setText("");
		}
	}

	/**
	 * Redraws the switch, the mode views and the tube text from the model; any non-zero switch
	 * value shows as selected.
	 */
	private void refreshViews() {
		// 防冻总开关
		if (model.getFreezIsEnable() == 0) {
			freezeSwitch.setSelected(false);
		} else {
			freezeSwitch.setSelected(true);
		}

		refreshModeViews();
		refreshHeatingTubeText();
	}

	/**
	 * Mode 0 shows both the room and water rows using the plain power-on/off temperatures, and
	 * mode 1 shows only the water row using the antifreezing variants. Any other value hides the
	 * mode title, both rows and both check icons, and deselects both options.
	 */
	private void refreshModeViews() {
		// 防冻模式
		if (model.getFreezeProofingMode() == 0) {
			modeTitle.setVisibility(View.VISIBLE);

			fixedModeOption.setSelected(true);
			fixedModeIcon.setVisibility(View.VISIBLE);

			antifreezeModeOption.setSelected(false);
			antifreezeIcon.setVisibility(View.GONE);

			roomTempLayout.setVisibility(View.VISIBLE);
			// Stored temperatures are shown divided by 10, so a stored 250 is displayed as 25
			// before the ℃ sign.
			roomTempText.setText(getString(R.string.anti_freeze_room_temp_open) + " " + model.getPowerOnRoomTemperature() / 10 + "℃"
					                     + " ~ " + getString(R.string.anti_freeze_room_temp_close) + " " + model.getPowerOffRoomTemperature() / 10 + "℃");

			waterTempLayout.setVisibility(View.VISIBLE);
			waterTempText.setText(getString(R.string.anti_freeze_water_out_temp_open) + " " + model.getPowerOnWaterTemperature() / 10 + "℃"
					                      + " ~ " + getString(R.string.anti_freeze_water_out_temp_close) + " " + model.getPowerOffWaterTemperature() / 10 + "℃");

		} else if (model.getFreezeProofingMode() == 1) {
			modeTitle.setVisibility(View.VISIBLE);

			antifreezeModeOption.setSelected(true);
			antifreezeIcon.setVisibility(View.VISIBLE);

			fixedModeOption.setSelected(false);
			fixedModeIcon.setVisibility(View.GONE);

			waterTempLayout.setVisibility(View.VISIBLE);
			roomTempLayout.setVisibility(View.GONE);
			waterTempText.setText(getString(R.string.anti_freeze_water_out_temp_open) + " "
					                      + (model.getAntifreezingPowerOnWaterTemperature() / 10) + "℃" + " ~ "
					                      + getString(R.string.anti_freeze_water_out_temp_close)
					                      + (model.getAntifreezingPowerOffWaterTemperature() / 10) + "℃");

		} else {
			fixedModeOption.setSelected(false);
			fixedModeIcon.setVisibility(View.GONE);
			waterTempLayout.setVisibility(View.GONE);
			modeTitle.setVisibility(View.GONE);

			antifreezeModeOption.setSelected(false);
			antifreezeIcon.setVisibility(View.GONE);
			roomTempLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 3 and 4 come from the temperature page and 6 from the tube page; resultCode is not
		// checked, so whenever data is returned its model replaces the current one, and null data
		// keeps the old model.
		if (requestCode == 3) {
			if (data != null) {
				model = (OgeWaterHeatingModel) data.getSerializableExtra("OgeCommonDeviceModel");
				refreshModeViews();
			}
		} else if (requestCode == 4) {
			if (data != null) {
				model = (OgeWaterHeatingModel) data.getSerializableExtra("OgeCommonDeviceModel");
				refreshModeViews();
			}
		} else if (requestCode == 6) {
			if (data != null) {
				model = (OgeWaterHeatingModel) data.getSerializableExtra("OgeCommonDeviceModel");
				// Only the tube text is redrawn here, and codes 3 and 4 redraw only the mode
				// views; the switch view keeps its state in every case.
				refreshHeatingTubeText();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithStatusBar(R.layout.activity_water_heating_anti_freeze_setting);
		// Views must be found before listeners are bound and before initData, which uses
		// navigationBar and fills the views.
		initViews();
		bindClickListeners();
		initData();
	}

	public void onViewClicked(View view) {
		int id = view.getId();
		if (id == R.id.btn_fixed_mode) {
			// Tapping the already selected mode does nothing; a change updates only the model and
			// views locally and reaches the device on save.
			if (model.getFreezeProofingMode() != 0) {
				model.setFreezeProofingMode(0);

				refreshModeViews();
			}
		} else if (id == R.id.btn_anti_freeze_mode) {
			if (model.getFreezeProofingMode() != 1) {
				model.setFreezeProofingMode(1);
				refreshModeViews();
			}
		} else if (id == R.id.btn_freeze_switch) {
			// Only the view's selected state flips; the model gets it when saving.
			if (freezeSwitch.isSelected()) {
				freezeSwitch.setSelected(false);
			} else {
				freezeSwitch.setSelected(true);
			}
		} else if (id == R.id.rl_water_out_temp_setting) {
			// In mode 0 the water row opens under code 3, the same as the ambient row, while any
			// other mode uses code 4.
			if (model.getFreezeProofingMode() == 0) {
				openSettingActivity(TemperatureSettingActivity.class, 3);
			} else {
				openSettingActivity(TemperatureSettingActivity.class, 4);
			}
		} else if (id == R.id.rl_ambient_temp_setting) {
			openSettingActivity(TemperatureSettingActivity.class, 3);
		} else if (id == R.id.heating_tube_select_l) {
			openSettingActivity(HeatingTubeSelectActivity.class, 6);
		}
	}

	private void fetchModel() {
		DeviceManager.queryAntifreezing(model, new ResponseCallback() {
			@Override
			public void success(RequestInfo requestInfo, ResponseInfo response) {
				// Nine fields are copied onto the existing model instead of replacing it, so other
				// fields, such as the intent type, keep their values.
				OgeWaterHeatingModel dmodel = (OgeWaterHeatingModel) response.getResult();
				model.setFreezIsEnable(dmodel.getFreezIsEnable());
				model.setFreezeProofingMode(dmodel.getFreezeProofingMode());
				model.setPowerOnRoomTemperature(dmodel.getPowerOnRoomTemperature());
				model.setPowerOffRoomTemperature(dmodel.getPowerOffRoomTemperature());
				model.setAntifreezingPowerOnWaterTemperature(dmodel.getAntifreezingPowerOnWaterTemperature());
				model.setAntifreezingPowerOffWaterTemperature(dmodel.getAntifreezingPowerOffWaterTemperature());
				model.setPowerOnWaterTemperature(dmodel.getPowerOnWaterTemperature());
				model.setPowerOffWaterTemperature(dmodel.getPowerOffWaterTemperature());
				model.setHeatingData(dmodel.getHeatingData());
				refreshViews();
			}

			// Errors are ignored, leaving the intent's values on screen.
			@Override
			public void error(RequestInfo requestInfo, ResponseInfo response) {}

			@Override
			public void timeout(RequestInfo requestInfo) {
				super.timeout(requestInfo);
			}
		});
	}

	private void uploadModel(OgeWaterHeatingModel model) {
		// A progress dialog covers the request from before to after; only success closes the page,
		// so after an error the user stays on it and can save again.
		DeviceManager.setAntifreezing(model, new ResponseCallback() {
			@Override
			public void after(RequestInfo requestInfo) {
				super.after(requestInfo);
				dismissProgressDialog();
			}

			@Override
			public void before(RequestInfo requestInfo) {
				super.before(requestInfo);
				showProgressDialogRes(R.string.common_operating);
			}

			@Override
			public void error(RequestInfo requestInfo, ResponseInfo response) {
				super.error(requestInfo, response);
			}

			@Override
			public void success(RequestInfo requestInfo, ResponseInfo response) {
				finish();
			}
		});
	}
}
