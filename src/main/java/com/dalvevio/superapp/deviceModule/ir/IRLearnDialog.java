/*
 * Shows a bottom sheet while the switch device learns an infrared code, and waits on the EventBus
 * for the report tagged "ReportParser0x0406_01". The constructor registers the dialog with the
 * EventBus, and the dismiss listener unregisters it, so an instance hears reports only until it is
 * closed. When a report arrives while the sheet is showing, the dialog opens an
 * IrControlBottomSheet with that report and the chosen learn type, then dismisses itself. The stop
 * button dismisses the sheet and asks DeviceManager to stop infrared receiving.
 */
package com.dalvevio.superapp.deviceModule.ir;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.report.plug.Result0x040601;
import com.dalvevio.superapp.R;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class IRLearnDialog extends BottomSheetDialog {
    private ImageView icon;
    private TextView statusText;
    Button stopButton;

    private Activity activity;
    private OgeSwitchModel switchModel;

    public IRLearnDialog(Context context, Activity activity, OgeSwitchModel switchModel) {
        super(context);
        this.activity = activity;
        this.switchModel = switchModel;
        initView(context);
        // Registration happens before the dialog is shown, so reports can arrive early;
        // receiverIRLearnReport drops them with its isShowing check.
        EventBus.getDefault().register(this);
        // Dialog keeps one OnDismissListener, so a caller setting its own would replace this one
        // and leave the dialog registered.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().unregister(IRLearnDialog.this);
            }
        });
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.bottomsheet_ir_learn, null);
        setContentView(view);
        bindViews(view);
        bindListeners();
        Window window = getWindow();
        // Clears the Material sheet container's background so only the inflated layout's own
        // background is drawn.
        window.findViewById(com.google.android.material.R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent);
        // These two views are exposed through getIcon and getStatusText so callers can change the
        // learning display.
        icon = (ImageView) view.findViewById(R.id.icon);
        statusText = (TextView) view.findViewById(R.id.statusText);
        final BottomSheetBehavior behavior = BottomSheetBehavior
                .from( window.findViewById(com.google.android.material.R.id.design_bottom_sheet));
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Dragging the sheet fully down closes the dialog; the behavior is then set back
                // to collapsed so its state is not left at hidden.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // on hidden
                    dismiss();
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
    }

    @Subscriber(tag = "ReportParser0x0406_01")
    public void receiverIRLearnReport(Object o) {
        // A report that arrives while the sheet is not showing is ignored, and the dialog stays
        // registered.
        if (!isShowing()) {
            return;
        }
        new StringBuilder().append("receiverIRLearnReport=").append(o.toString()).append("dialog").append(this)
                .append("是否在显示中:").append(isShowing());
        // Unregistering first means a second report cannot reach this instance and open a second
        // control sheet.
        EventBus.getDefault().unregister(this);
        // The payload is cast to Result0x040601, so a subscriber of any other type under this tag
        // would throw ClassCastException here.
        IrControlBottomSheet irControlBottomSheet = new IrControlBottomSheet(getContext(), activity, switchModel, (Result0x040601) o);
        // learnType is 7 unless setLearnType was called before the report arrived.
        irControlBottomSheet.setApplianceType(learnType);
        irControlBottomSheet.show();
        dismiss();
    }

    /**
     * 取消学习
     */
    public void cancelLearn() {
        // Dismissing first also unregisters through the dismiss listener, so a report that arrives
        // after stop is not delivered; the stop request's callback only defers to the base
        // behaviour and shows nothing.
        dismiss();
        DeviceManager.stopIrReceive(switchModel, new dalvevio.request.ResponseCallback() {
            @Override
            public void error(dalvevio.request.RequestInfo info, final dalvevio.request.ResponseInfo response) {
                super.error(info, response);
            }

            @Override
            public void success(dalvevio.request.RequestInfo info, final dalvevio.request.ResponseInfo response) {
                super.success(info, response);
            }

            @Override
            public void timeout(dalvevio.request.RequestInfo info) {
                super.timeout(info);
            }
        });
    }

    private void bindViews(View view) {
        stopButton = (Button) view.findViewById(R.id.stop);
    }

    private void bindListeners() {
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelLearn();
            }
        });
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getStatusText() {
        return statusText;
    }

    /**
     * Appliance type passed to the control sheet when a report arrives; set it before the report
     * comes in.
     */
    private int learnType = 7;

    public void setLearnType(int learnType) {
        this.learnType = learnType;
    }
}
