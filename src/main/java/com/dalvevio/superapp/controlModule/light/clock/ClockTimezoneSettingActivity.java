package com.dalvevio.superapp.controlModule.light.clock;

import com.dalvevio.superapp.commonModule.BaseControlActivity;

/**
 * The time zone screen of a device, opened from DeviceSettingActivity's time zone row with the
 * device under "OgeCommonDeviceModel". Callers name only the class; the screen's layout and
 * content are not in the tree, so it holds the device and its connection (BaseControlActivity) and
 * shows nothing yet.
 */
public class ClockTimezoneSettingActivity extends BaseControlActivity {
}
