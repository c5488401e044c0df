/*
 * Reuses the parent's whole setup with two changes: the bar is hidden after the parent has filled
 * it, and the page gets a JsBridge, under the same window name, in place of SuperJsInterface.
 */
package com.dalvevio.superapp.commonModule;

import android.os.Bundle;
import android.view.View;

import app.jsbridge.JsBridge;

/**
 * Web page screen without the title bar; the page talks to the app through JsBridge.
 */
public class BaseH5NoTitleActivity extends BaseH5Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigationBar.setVisibility(View.GONE);
    }

    @Override
    protected Object createJsInterface() {
        return new JsBridge(this, webView, uiHandler);
    }
}
