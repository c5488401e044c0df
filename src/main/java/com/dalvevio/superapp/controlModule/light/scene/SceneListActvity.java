package com.dalvevio.superapp.controlModule.light.scene;

import com.dalvevio.superapp.commonModule.BaseControlActivity;

/**
 * The light scene list (its entries open SceneSettingActivity), opened from LightSettingActivity
 * and DeviceSettingActivity with the device under "OgeCommonDeviceModel". Callers name only the
 * class; the screen's layout and content are not in the tree, so it holds the device and its
 * connection (BaseControlActivity) and shows nothing yet.
 */
public class SceneListActvity extends BaseControlActivity {
}
