/*
 * Runnable that the list screen's timer posts to re-query the activity's timings.
 */
package com.dalvevio.superapp.controlModule.hybrid.curtain

class RefreshRunnable(private val activity: HybridCurtainForTwoRoadTimingListActivity) :
    Runnable {
    override fun run() {
        activity.requestTimingList()
    }
}
