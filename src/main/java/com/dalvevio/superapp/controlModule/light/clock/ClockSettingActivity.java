package com.dalvevio.superapp.controlModule.light.clock;

import com.dalvevio.superapp.commonModule.BaseControlActivity;

/**
 * The loop-timer screen of a light (subtype 3), opened from LightSettingActivity and
 * DeviceSettingActivity with the device under "OgeCommonDeviceModel". Callers name only the class;
 * the screen's layout and content are not in the tree, so it holds the device and its connection
 * (BaseControlActivity) and shows nothing yet.
 */
public class ClockSettingActivity extends BaseControlActivity {
}
