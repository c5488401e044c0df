/*
 * Subclasses BaseControlActivity and only forwards onCreate to it, adding no behavior of its own.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.os.Bundle;

import com.dalvevio.superapp.commonModule.BaseControlActivity;

public class BaseAddIRDeviceActivity extends BaseControlActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
