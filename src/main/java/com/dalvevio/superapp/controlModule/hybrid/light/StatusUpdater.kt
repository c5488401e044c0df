package com.dalvevio.superapp.controlModule.hybrid.light

import android.view.View
import com.dalvevio.superapp.R

/**
 * Run on the UI thread every 3 seconds while the light screen is resumed.
 */
internal class StatusUpdater(private val activity: LightHybridControlActivity) : Runnable {

    // Shows the offline label when no report came for 10 seconds or the device is offline
    override fun run() {
        // No pushed status or report for 10000 ms counts as offline, even if the online state says
        // otherwise.
        if (System.currentTimeMillis() - activity.lastReportTime > 10000
            || activity.lightHybridModel.onLineState == 2) {
            activity.viewBinding.labelP.text=activity.getString(R.string.offline)
            activity.viewBinding.labelP.visibility = View.VISIBLE

        }else{
            activity.viewBinding.labelP.visibility =View.GONE
        }
    }
}
