package com.dalvevio.superapp.controlModule.light.pair;

import com.dalvevio.superapp.commonModule.BaseControlActivity;

/**
 * The button/cover pairing screen of a light (subtypes 225 and 161), opened from
 * LightControlActivity and DeviceSettingActivity with the device under "OgeCommonDeviceModel".
 * Callers name only the class; the screen's layout and content are not in the tree, so it holds
 * the device and its connection (BaseControlActivity) and shows nothing yet.
 */
public class PairSettingActivity extends BaseControlActivity {
}
