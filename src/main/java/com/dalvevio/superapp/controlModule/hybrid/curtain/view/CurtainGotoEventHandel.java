/*
 * Builds the six-entry grid menu for the two-branch curtain screen and turns taps on it into
 * actions. initView creates the MenuItem list and installs a MenuGridLayoutManager and a
 * GotoMenuAdapter on the binding's listView. The adapter calls back into handleMenuItem with the
 * tapped item. handleMenuItem compares the item's display name with four string resources to route
 * the tap to the controller held by the CurtainBaseBinding. Otherwise it starts the item's target
 * activity, with the device and both branch labels as extras.
 */
package com.dalvevio.superapp.controlModule.hybrid.curtain.view;

import android.content.Context;
import android.content.Intent;

import com.dalvevio.superapp.R;
import com.dalvevio.superapp.controlModule.hybrid.curtain.HybridCurtainForTwoRoadControlActivity;
import com.dalvevio.superapp.controlModule.hybrid.curtain.HybridCurtainForTwoRoadControlRecordActivity;
import com.dalvevio.superapp.controlModule.hybrid.curtain.HybridCurtainForTwoRoadTimingListActivity;
import com.dalvevio.superapp.deviceModule.ir.MenuItem;

import app.curtain.HybridCurtainTwoRoadPresenter;

import java.util.ArrayList;
import java.util.List;

import app.jsbridge.BasePresenter;

import app.databinding.CurtainBaseBinding;

public class CurtainGotoEventHandel extends BasePresenter {
    public CurtainGotoEventHandel(HybridCurtainForTwoRoadControlActivity activity,
                                  CurtainBaseBinding viewBinding) {
        super(activity, viewBinding);
    }


    /**
     * List order fixes grid positions 0 to 5. Only positions 3 and 4 carry a target activity, so
     * the other four act only through the name checks in handleMenuItem.
     */
    private List buildMenuItems(Context context) {
        List list = new ArrayList();
        list.add(new MenuItem(context.getString(R.string.lan1000357),R.drawable.curtain_open));
        list.add(new MenuItem(context.getString(R.string.lan1000356),R.drawable.curtain_stop));
        list.add(new MenuItem(context.getString(R.string.lan1000358),R.drawable.curtain_close));

        MenuItem menuItem = new MenuItem(context.getString(R.string.lan1000359), R.drawable.curtain_cron_icon);
        menuItem.setTargetActivity(HybridCurtainForTwoRoadTimingListActivity.class);
        list.add(menuItem);


        MenuItem menuHistoryItem = new MenuItem(context.getString(R.string.operation_record), R.drawable.popup_operation_record);
        menuHistoryItem.setTargetActivity(HybridCurtainForTwoRoadControlRecordActivity.class);
        list.add(menuHistoryItem);

        // No target activity is set here, so this entry works only through the lan1000360 name
        // check, which calls onCurtainIconClick.
        list.add(new MenuItem(context.getString(R.string.lan1000360), R.drawable.curtain_calibration_icon));
        return list;
    }


    /**
     * Routing compares text, so items must be built from the same resources as these checks.
     * Branches are tried in order and the first equal name wins. Each controller branch does
     * nothing when the binding or its controller is null.
     */
    void handleMenuItem(MenuItem menuItem) {
        if (menuItem.getName().equals(getContext().getString(R.string.lan1000357))) {
            CurtainBaseBinding binding = (CurtainBaseBinding) getView();
            if (binding != null) {
                HybridCurtainTwoRoadPresenter PRE = binding.getController();
                if (PRE != null) {
                    PRE.onStartClick();
                }
            }

        } else if (menuItem.getName().equals(getContext().getString(R.string.lan1000356))) {
            CurtainBaseBinding binding = (CurtainBaseBinding) getView();
            if (binding != null) {
                HybridCurtainTwoRoadPresenter PRE = binding.getController();
                if (PRE != null) {
                    PRE.onStopClick();
                }
            }
        } else if (menuItem.getName().equals(getContext().getString(R.string.lan1000358))) {
            CurtainBaseBinding binding = (CurtainBaseBinding) getView();
            if (binding != null) {
                HybridCurtainTwoRoadPresenter PRE = binding.getController();
                if (PRE != null) {
                    PRE.onCloseClick();
                }
            }
        } else if (menuItem.getName().equals(getContext().getString(R.string.lan1000360))) {
            CurtainBaseBinding binding = (CurtainBaseBinding) getView();
            if (binding != null) {
                HybridCurtainTwoRoadPresenter PRE = binding.getController();
                if (PRE != null) {
                    PRE.onCurtainIconClick();
                }
            }
        } else if (menuItem.getTargetActivity() != null) {
            // For example, tapping position 3 gives the timing-list item: its name fails all four
            // checks, so HybridCurtainForTwoRoadTimingListActivity is started here.
            Intent intent = new Intent((Context) getActivity(), menuItem.getTargetActivity());
            intent.putExtra("fenmevan", true);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target to the front and
            // finishes the activities above it, instead of stacking a duplicate.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            HybridCurtainForTwoRoadControlActivity activity = (HybridCurtainForTwoRoadControlActivity) getActivity();
            intent.putExtra("OgeCommonDeviceModel", activity != null ? activity.device : null);

            CurtainBaseBinding binding = (CurtainBaseBinding) getView();
            // The branch labels are read from the on-screen radio texts. Either extra is null when
            // the binding or that radio is missing.
            intent.putExtra("branchName1", binding != null && binding.firstRadio != null ? binding.firstRadio.getText() : null);
            binding = (CurtainBaseBinding) getView();
            intent.putExtra("branchName2", binding != null && binding.secondRadio != null ? binding.secondRadio.getText() : null);
            if (getActivity() != null) {
                ((Context) getActivity()).startActivity(intent);
            }
        }


    }


    /**
     * 初始化界面
     */
    public final void initView() {
        // initView casts getView to CurtainBaseBinding without a null check, so the binding given
        // to the constructor must still be present.
        Context context = getContext();
        List menuItems = buildMenuItems(context);
        MenuGridLayoutManager layoutManager = new MenuGridLayoutManager(getContext());
        ((CurtainBaseBinding) getView()).listView.setLayoutManager(layoutManager);
        GotoMenuAdapter adapter = new GotoMenuAdapter(menuItems, this, getContext());
        ((CurtainBaseBinding) getView()).listView.setAdapter(adapter);
    }
}
