/*
 * Builds the six-entry grid menu for the single-channel curtain screen and routes taps on it.
 * initView creates the items and installs MenuGridLayoutManager and CurtainOneMenuAdapter on the
 * CurtainScreenBinding's recyclerView. Taps come back to handleMenuItem, which matches four names
 * to calls on the HybridCurtainOneControlHandler from binding.getCurtainData(). The timing-list
 * and record entries start their target activities with only the device attached, and no branch
 * labels.
 */
package com.dalvevio.superapp.controlModule.hybrid.curtainOne.view;

import android.content.Context;
import android.content.Intent;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.hybrid.curtainOne.HybridCurtainOneControlActivity;
import com.dalvevio.superapp.controlModule.hybrid.curtainOne.HybridCurtainOneControlRecordActivity;
import com.dalvevio.superapp.controlModule.hybrid.curtainOne.HybridCurtainOneTimingListActivity;
import com.dalvevio.superapp.deviceModule.ir.MenuItem;

import curtain.calibration.HybridCurtainOneControlHandler;

import java.util.ArrayList;
import java.util.List;

import app.jsbridge.BasePresenter;

import app.databinding.CurtainScreenBinding;

public class CurtainOneGotoEventHandel extends BasePresenter {
    public CurtainOneGotoEventHandel(HybridCurtainOneControlActivity activity,
                                     CurtainScreenBinding viewBinding) {
        super(activity, viewBinding);
    }


    /**
     * List order fixes grid positions 0 to 5. Only positions 3 and 4 have a target activity, so
     * the rest act only through the name checks in handleMenuItem.
     */
    private List buildMenuItems(Context context) {
        List list = new ArrayList();
        list.add(new MenuItem(context.getString(R.string.lan1000357),R.drawable.curtain_open));
        list.add(new MenuItem(context.getString(R.string.lan1000356),R.drawable.curtain_stop));
        list.add(new MenuItem(context.getString(R.string.lan1000358),R.drawable.curtain_close));

        MenuItem menuItem = new MenuItem(context.getString(R.string.lan1000359), R.drawable.curtain_cron_icon);
        menuItem.setTargetActivity(HybridCurtainOneTimingListActivity.class);
        list.add(menuItem);


        MenuItem menuHistoryItem = new MenuItem(context.getString(R.string.operation_record), R.drawable.popup_operation_record);
        menuHistoryItem.setTargetActivity(HybridCurtainOneControlRecordActivity.class);
        list.add(menuHistoryItem);

        // This entry has no target activity, so it works only through the lan1000360 check, which
        // calls onCalibrateClick.
        list.add(new MenuItem(context.getString(R.string.lan1000360), R.drawable.curtain_calibration_icon));
        return list;
    }


    /**
     * Names are compared as text, and the first equal branch wins. A null binding or handler makes
     * a controller branch do nothing.
     */
    void handleMenuItem(MenuItem menuItem) {
        if (menuItem.getName().equals(getContext().getString(R.string.lan1000357))) {
            CurtainScreenBinding binding = (CurtainScreenBinding) getView();
            if (binding != null) {
                HybridCurtainOneControlHandler PRE = binding.getCurtainData();
                if (PRE != null) {
                    PRE.onStartClick();
                }
            }

        } else if (menuItem.getName().equals(getContext().getString(R.string.lan1000356))) {
            CurtainScreenBinding binding = (CurtainScreenBinding) getView();
            if (binding != null) {
                HybridCurtainOneControlHandler PRE = binding.getCurtainData();
                if (PRE != null) {
                    // Here the lan1000356 entry calls onPauseClick on the handler.
                    PRE.onPauseClick();
                }
            }
        } else if (menuItem.getName().equals(getContext().getString(R.string.lan1000358))) {
            CurtainScreenBinding binding = (CurtainScreenBinding) getView();
            if (binding != null) {
                HybridCurtainOneControlHandler PRE = binding.getCurtainData();
                if (PRE != null) {
                    PRE.onCloseClick();
                }
            }
        } else if (menuItem.getName().equals(getContext().getString(R.string.lan1000360))) {
            CurtainScreenBinding binding = (CurtainScreenBinding) getView();
            if (binding != null) {
                HybridCurtainOneControlHandler PRE = binding.getCurtainData();
                if (PRE != null) {
                    PRE.onCalibrateClick();
                }
            }
        } else if (menuItem.getTargetActivity() != null) {
            // For example, position 4 gives the record item: no name check matches, so
            // HybridCurtainOneControlRecordActivity is started.
            Intent intent = new Intent((Context) getActivity(), menuItem.getTargetActivity());
            intent.putExtra("fenmevan", true);
            // CLEAR_TOP reuses an existing instance of the target in the task and finishes the
            // activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            HybridCurtainOneControlActivity activity = (HybridCurtainOneControlActivity) getActivity();
            // The hosting activity's device travels under "OgeCommonDeviceModel", or null when no
            // activity is attached.
            intent.putExtra("OgeCommonDeviceModel", activity != null ? activity.device : null);

            // The intent is dropped when no activity is attached.
            if (getActivity() != null) {
                ((Context) getActivity()).startActivity(intent);
            }
        }


    }


    /**
     * 初始化界面
     */
    public final void initView() {
        Context context = getContext();
        List menuItems = buildMenuItems(context);
        MenuGridLayoutManager layoutManager = new MenuGridLayoutManager(getContext());
        ((CurtainScreenBinding) getView()).recyclerView.setLayoutManager(layoutManager);
        // The hosting activity is passed as the adapter's Context, cast to the type the
        // constructor accepted.
        CurtainOneMenuAdapter adapter = new CurtainOneMenuAdapter(menuItems, this, (HybridCurtainOneControlActivity) getActivity());
        ((CurtainScreenBinding) getView()).recyclerView.setAdapter(adapter);
    }
}
