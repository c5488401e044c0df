/*
 * Shows one plug's on/off look, an offline marker and its current power split into single-digit
 * views, and switches the plug from the power button. onCreate lays out the screen and calls the
 * base class setup hooks. onResume and onDeviceUpdated both refresh through updateStatusViews and
 * updateTimers; onDeviceUpdated first parses the device's report into switchModel. toggleSwitch
 * flips a virtual device locally and otherwise sends a control request whose success callback sets
 * the state from the request tag.
 */
package com.dalvevio.superapp.controlModule.switchSingle;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.R;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

import org.simple.eventbus.EventBus;

public class PlugControlActivity
        extends BasePlugControlActivity {
  public PlugControlActivity() {}
  
  @Override
  public void onDeviceOffline() {
    try {
      // A visible tvOnlineState marks the device as offline. Exceptions here are printed, not
      // rethrown.
      this.tvOnlineState.setVisibility(View.VISIBLE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  @Override
  public void onDeviceOnline() {
    try {
      this.tvOnlineState.setVisibility(View.GONE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // It must be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setupStatusBar();
    setContentView(R.layout.plug_activity_plug_control);
    bindViewClicks();

    if (getSupportActionBar() != null) {
      getSupportActionBar().hide();
    }
    // Any exception during registration or view setup is printed, and the activity stays open.
    try {
      EventBus.getDefault().register(this);
      initViews();
      setupStatusListener();
      updateControls();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    updateStatusViews();
    updateTimers();
    if (device.isVirtualDevice()) {
      return;
    }
    if (device == null) {
      finish();
      return;
    }
    // The title is set again on every resume, so it tracks the device's current name.
    navigationBar.setText(device.getDeviceName());
  }
  
  private long lastClickTime = 0L;
  
  public void onViewClick(View view) {
    switch (view.getId()) {
      case R.id.power_btn: 
        // Ignore clicks that follow the previous one within 200 ms
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < 200L) {
          return;
        }
        lastClickTime = clickTime;
        toggleSwitch();
        break;
    }
  }
  
  @Override
  protected void updateStatusViews() {
    // The on look appears only when channel 0 reads 1 and the online state is not 2; otherwise the
    // off look hides the meter value, info and icon. A meter attribute of 1 then hides the meter
    // value and info even when the plug is on.
    if ((switchModel.getSwitchStateByIndex(0) == 1) && (switchModel.getOnLineState() != 2)) {
      layoutPanel.setBackgroundColor(getResources().getColor(R.color.switch_single_control_bg));
      tvMeterValue.setVisibility(View.VISIBLE);
      layoutInfo.setVisibility(View.VISIBLE);
      ivIcon.setVisibility(View.VISIBLE);
      ivBackground.setImageResource(R.drawable.img_switch2_on);
    } else {
      layoutPanel.setBackgroundColor(getResources().getColor(R.color.device_list_bg));
      tvMeterValue.setVisibility(View.GONE);
      layoutInfo.setVisibility(View.GONE);
      ivIcon.setVisibility(View.GONE);
      ivBackground.setImageResource(R.drawable.img_switch2_off);
    }
    if (switchModel.getMeterAttr() == 1) {
      tvMeterValue.setVisibility(View.GONE);
      layoutInfo.setVisibility(View.GONE);
    }
  }
  
  @Override
  protected void updateTimers() {
    // Power is currentPower divided by 1000, shown as four integer digits and then two decimals.
    // For example, 12340 gives 12.34, so "0012" fills the first four views, and "0.34" supplies
    // "3" and "4" from its chars 2 and 3.
    double power = switchModel.getCurrentPower() * 1.0D / 1e3D;
    String powerValueStr = String.format("%04d", new Object[] { Integer.valueOf(
        (int) (switchModel.getCurrentPower() * 1.0D / 1e3D)) });
    String rightDotValueStr = String.format("%.2f", new Object[] { Double.valueOf(power - 
        (int) (switchModel.getCurrentPower() * 1.0D / 1e3D)) });
    tvStatus.setText(powerValueStr.charAt(0) + "");
    tvPower.setText(powerValueStr.charAt(1) + "");
    tvVoltage.setText(powerValueStr.charAt(2) + "");
    tvCurrent.setText(powerValueStr.charAt(3) + "");
    tvSubtitle.setText(rightDotValueStr.charAt(2) + "");
    tvExtra.setText(rightDotValueStr.charAt(3) + "");
  }
  
  protected void toggleSwitch() {
    // A virtual device sends no request: the state flips in the model and the view redraws.
    if (device.isVirtualDevice()) {
      switchModel.setSwitchState(!switchModel.isSwitchState());
      updateStatusViews();
      return;
    }
    ResponseCallback switchCallback = new ResponseCallback() {
      @Override
      public void success(RequestInfo requestInfo, ResponseInfo response) {
        // Only a true result changes the model. The request tag is read as an Integer, where 1
        // means on.
        if (((Boolean) response.getResult()).booleanValue()) {
          int switchOnOff = ((Integer) requestInfo.getTag()).intValue();
          switchModel.setSwitchState(switchOnOff == 1);
          updateStatusViews();
          notifyDeviceUpdated();
        }
      }
    };
    switchModel.copy().setSwitchState(!switchModel.isSwitchState());
    DeviceManager.controlSwitch(switchModel, switchCallback);
  }
  
  @Override
  public void onDeviceUpdated(OgeCommonDeviceModel reportedDevice) {
    // Reports that are null, not switch reports, or for another device ID are ignored. A matching
    // report is parsed into switchModel, and all views redraw.
    if ((reportedDevice == null) || (!(reportedDevice instanceof OgeSwitchModel))) {
      return;
    }
    if (reportedDevice.getDeviceID() != switchModel.getDeviceID()) {
      return;
    }
    if (reportedDevice.getDeviceID() == switchModel.getDeviceID()) {
      switchModel.parse0402_01Report(reportedDevice.getReportStates());
      updateStatusViews();
      updateTimers();
      notifyDeviceUpdated();
    }
  }
  
  /**
   * Routes the power button to onViewClick, which applies the 200 ms debounce.
   */
  private void bindViewClicks() {
    findViewById(R.id.power_btn).setOnClickListener(
        (view) -> onViewClick(view)
    );
  }
  
  @Override
  protected void initViews()
  {
    super.initViews();
  }

  @Override
  protected void updateControls() {}
}
