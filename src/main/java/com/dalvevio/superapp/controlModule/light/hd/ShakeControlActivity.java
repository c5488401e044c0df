package com.dalvevio.superapp.controlModule.light.hd;

import com.dalvevio.superapp.commonModule.BaseControlActivity;

/**
 * The shake control screen of a light, opened from LightControlActivity's mode menu (which then
 * closes) with the device under "OgeCommonDeviceModel". Callers name only the class; the screen's
 * layout and content are not in the tree, so it holds the device and its connection
 * (BaseControlActivity) and shows nothing yet.
 */
public class ShakeControlActivity extends BaseControlActivity {
}
