/*
 * A bottom sheet with three actions on one stored IR code set: send it to the device, open a
 * learning screen for it, or cancel. Each button goes through onActionClick, which switches on the
 * view id. Sending passes the codesets of the given Result0x040601 to
 * DeviceManager.sendIrOriginData and shows a toast on timeout or error. Learning picks a config
 * activity by applianceType, so setApplianceType must run before that button is tapped. Dragging
 * the sheet hidden dismisses it.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.report.plug.Result0x040601;
import com.dalvevio.superapp.R;

import java.util.Arrays;

import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;
import app.util3.ToastUtil;

/**
 * 功能：发送红外数据的底部弹窗
 */
public class IrControlBottomSheet extends BottomSheetDialog {

    private OgeSwitchModel device;
    /**
     * Used for the toasts and for startActivityForResult, so the learning screen's result goes to
     * this activity rather than to the dialog's context.
     */
    public Activity activity;
    Result0x040601 result;
    /**
     * Defaults to 7, so without a call to setApplianceType the learn button opens
     * ACConfigSignalActivity.
     */
    private int applianceType = 7;

    public IrControlBottomSheet(@NonNull Context context, Activity activity, OgeSwitchModel device, Result0x040601 result) {
        super(context);
        this.activity = activity;
        this.result = result;
        this.device = device;
        // Views are inflated and wired in the constructor, so the sheet is fully built before show
        // is called.
        setupView(context);
    }

    private void bindClicks() {
        findViewById(R.id.iv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick(v);
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick(v);
            }
        });
        findViewById(R.id.btn_learn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick(v);
            }
        });
    }

    private void setupView(Context context) {
        // Inflating with a null parent drops the root view's layout params; the sheet's container
        // decides its size.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_bottom_sheet, null);
        setContentView(contentView);
        // bindClicks must run after setContentView, because findViewById only searches content
        // that is already installed.
        bindClicks();
        // design_bottom_sheet is the material library's container for the sheet content; making it
        // transparent lets the layout's own background and shape show.
        getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);

        final BottomSheetBehavior behavior = BottomSheetBehavior.from(getWindow().findViewById(R.id.design_bottom_sheet));
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // After dismissing, the sheet is set back to collapsed so that showing the same
                // dialog again opens it collapsed instead of leaving it hidden.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss();
                    // 隐藏后恢复为折叠状态
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
    }

    public void onActionClick(View v) {
        switch (v.getId()) {
            case R.id.iv_send:
                new StringBuilder().append("测试对话框发送的红外数据=").append(Arrays.toString(result.getCodesets()));
                // Only timeout and error give feedback, through toasts on the activity; a
                // successful response does nothing here.
                DeviceManager.sendIrOriginData(device, 0, result.getCodesets(), null, new ResponseCallback() {
                            @Override
                            public void success(RequestInfo requestInfo, ResponseInfo response) {

                            }

                            @Override
                            public void timeout(RequestInfo requestInfo) {
                                ToastUtil.show(activity, R.string.DEVICE_Rcosentpspfdp);
                            }

                            @Override
                            public void error(RequestInfo requestInfo, ResponseInfo response) {
                                ToastUtil.show(activity, R.string.DEVICE_Rcosentpfdpfffxrqfdccddqwyc);
                            }
                        }
                );
                break;
            case R.id.btn_learn:
                Intent intent;
                // 7 为空调，1、2 为电视类，其余为风扇
                if (applianceType == 7) {
                    intent = new Intent(getContext(), ACConfigSignalActivity.class);
                } else if (applianceType == 2 || applianceType == 1) {
                    intent = new Intent(getContext(), TVConfigSignalActivity.class);
                } else {
                    intent = new Intent(getContext(), FANConfigSignalActivity.class);
                }
                // The extra keys, including the spelling "applicanceType", must match the keys the
                // receiving activities read.
                intent.putExtra("Result0x040601", result);
                intent.putExtra("OgeCommonDeviceModel", device);
                intent.putExtra("applicanceType", applianceType);
                // The result comes back to the activity's onActivityResult with request code 99,
                // and the sheet dismisses itself right after the launch.
                activity.startActivityForResult(intent, 99);
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Picks the learning screen for the next learn tap: 2 opens TVConfigSignalActivity, and 5
     * opens FANConfigSignalActivity.
     */
    public void setApplianceType(int i) {
        this.applianceType = i;
    }
}
