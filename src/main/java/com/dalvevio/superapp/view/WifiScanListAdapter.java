/*
 * Makes WifiListAdapter available under a second type name; construction needs a non-null Context,
 * passed straight to the parent.
 */
package com.dalvevio.superapp.view;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Adds nothing to WifiListAdapter except a constructor that passes the context.
 */
public class WifiScanListAdapter extends WifiListAdapter {
    public WifiScanListAdapter(@NonNull Context context) {
        super(context);
    }
}
