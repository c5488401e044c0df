/*
 * Hosts the seek_bar layout through the data-binding base activity, typed to SeekBarBinding.
 * getLayoutId supplies the layout, and the data, view and layout-ready hooks and onCreate add
 * nothing beyond the base class setup.
 */
package com.dalvevio.superapp.controlModule.curtains.twoWay;

import android.content.Context;
import android.os.Bundle;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.commonModule.BaseCompatActivityWithDataBinding;

import app.databinding.SeekBarBinding;

public class TwoWayCurtainsActivity extends BaseCompatActivityWithDataBinding<SeekBarBinding> {


    @Override
    protected int getLayoutId() {
        return R.layout.seek_bar;
    }

    @Override
    public void initData(Context context) {

    }

    @Override
    public void initView(Context context) {


    }

    @Override
    public void onLayoutReady(Context context) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }



}
