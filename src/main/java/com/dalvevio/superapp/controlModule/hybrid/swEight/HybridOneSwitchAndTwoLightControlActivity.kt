/*
 * Runs the control screen for a hybrid device held as an OgeHybridSw08Model, binding a
 * ControlPresenter and a HybridMenuPresenter to the data binding and showing a disconnect banner
 * when onLineState is 2. Status reaches sw08Model by two paths: payload maps from the TCP service
 * listener that is registered on connect, and reports passed to onDeviceUpdated. Both paths write
 * into sw08Model and then post refreshAll through uiHandler, which onPostInit assigns. Both paths
 * drop updates while paused or within 1500 ms of lastRefreshTime. TCP payloads also wait 1500 ms
 * after the last onDeviceUpdated report, whose time is kept in lastReportTime.
 */
package com.dalvevio.superapp.controlModule.hybrid.swEight

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.Toast
import com.dalvevio.data.model.OgeCommonDeviceModel
import com.dalvevio.data.model.OgeHybridSw08Model
import com.dalvevio.data.model.OgeSwitchReviseModel
import com.dalvevio.superapp.commonModule.BaseControlActivityWithDataBinding
import app.databinding.ActivityHybridOneSwitchAndTwoLightBinding
import app.ui.hybrid.ControlPresenter
import app.ui.hybrid.HybridMenuPresenter
import app.statusbar.StatusBarDarkMode
import app.util.ByteUtils
import com.dalvevio.superapp.R

class HybridOneSwitchAndTwoLightControlActivity : BaseControlActivityWithDataBinding<ActivityHybridOneSwitchAndTwoLightBinding>() {

    lateinit var handler: Handler
    /**
     * When true, onDeviceUpdated drops every report; the TCP payload path does not check it.
     */
    private var ignoreUpdates: Boolean = false
    /**
     * Set when onDeviceUpdated applies a report. For example, if a report lands at t=10000,
     * handleStatusUpdate drops TCP payloads until after t=11500.
     */
    private var lastReportTime: Long = 0
    lateinit var sw08Model: OgeHybridSw08Model
    private val tag: String = "HybridOneSwitchAndTwoLightActivity"
    /**
     * Set by onPause and cleared by onResume; every refresh path checks it before touching
     * sw08Model or the view.
     */
    private var paused: Boolean = false

    private fun setupControls() {
        // The cast throws ClassCastException if device is any other model type.
        sw08Model = this.device as OgeHybridSw08Model
        // A presenter is created only when the binding has none, so repeated setup keeps the
        // instances already bound.
        if (this.binding.viewModel == null) {
            this.binding.setViewModel(ControlPresenter(this, this.binding))
        }

        if (this.binding.presenter == null) {
            this.binding.setPresenter(HybridMenuPresenter(this, this.binding))
        }

        val activitySelf = this
        this.binding.sectionOneLayout.setOnNavBackListener {
            activitySelf.finish()
        }
        this.binding.sectionOneLayout.setOnDrawableRightClickListener { view ->
            activitySelf.binding.viewModel?.openDeviceSettings()
        }
        this.binding.presenter?.showMenu()
        this.handler = Handler(Looper.getMainLooper())

        if (this.binding.viewModel == null) {
            this.binding.setViewModel(ControlPresenter(this, this.binding))
        }
        this.binding.sectionOneLayout.setOnDrawableRightClickListener { view ->
            activitySelf.binding.viewModel?.openDeviceSettings()
        }
        // Only the value 2 shows the disconnect banner; any other onLineState hides it.
        if (sw08Model.onLineState == 2) {
            this.binding.tvDisconnectToDevice.visibility = View.VISIBLE
        } else {
            this.binding.tvDisconnectToDevice.visibility = View.GONE
        }
    }

    /**
     * The callbacks take effect only once the base class calls onConnected, which syncs the device
     * and then routes every TCP payload into handleStatusUpdate.
     */
    fun setupCallbacks() {
        val activitySelf = this
        this.listener = object : BaseControlActivityWithDataBinding.ServiceConnectionCallbacks {
            private fun handleStatusUpdate(activity: HybridOneSwitchAndTwoLightControlActivity, payload: Map<*, *>) {
                // Each of the three gates must pass. For example, with lastRefreshTime=5000 and
                // now=6000 the gap is 1000, so the payload is dropped; at now=6600 it passes if
                // lastReportTime is also more than 1500 ms old.
                if (!activity.paused && System.currentTimeMillis() - activity.lastRefreshTime > 1500 && System.currentTimeMillis() - activity.lastReportTimeMillis() > 1500) {
                    // Missing keys give null. deviceName is overwritten even when it is null, but
                    // status bytes are parsed only when present.
                    val deviceName = payload["device_name"] as String?
                    val status = payload["status"] as ByteArray?
                    activity.sw08Model.deviceName = deviceName
                    if (status != null) {
                        activity.sw08Model.parseWorkStatus(status)
                    }
                    activity.sw08Model.update(activity.device.id)

                    val startTime = System.currentTimeMillis()
                    val currentPower = activity.sw08Model.currentPower
                    val statusHex = ByteUtils.bytesToHexString(status)
                    StringBuilder().append("解析0301的数据 -- 混合调光sw05：").append(currentPower).append("  ").append(statusHex)
                    val elapsed = System.currentTimeMillis() - startTime
                    StringBuilder().append("log花费的时间：").append(elapsed)
                    // The refresh is posted to the main-looper uiHandler, and refreshStatusOnUi
                    // repeats the pause and 1500 ms check because either can change before the
                    // runnable runs.
                    activity.uiHandler.post { refreshStatusOnUi(activity) }
                }
            }

            private fun refreshStatusOnUi(activity: HybridOneSwitchAndTwoLightControlActivity) {
                if (!activity.paused && System.currentTimeMillis() - activity.lastRefreshTime > 1500) {
                    activity.binding.viewModel?.refreshAll(activity.sw08Model)
                }
            }

            override fun onConnected() {
                activitySelf.syncDevice()
                // The !! throws if no service is bound when onConnected fires.
                activitySelf.tcpConnectService!!.setListener { payload ->
                    handleStatusUpdate(activitySelf, payload as Map<*, *>)
                }
            }

            override fun onDisconnected() {
            }
        }
    }

    fun isPaused(): Boolean {
        return paused
    }

    fun lastReportTimeMillis(): Long {
        return lastReportTime
    }

    /**
     * Sets the same value 2 that the banner checks, then refreshes without the pause or 1500 ms
     * gates.
     */
    override fun onDeviceOffline() {
        sw08Model.onLineState = 2
        this.binding.viewModel?.refreshAll(sw08Model)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_hybrid_one_switch_and_two_light
    }

    override fun initView(context: Context) {
        if (this.binding.viewModel == null) {
            this.binding.setViewModel(ControlPresenter(this, this.binding))
        }
        if (this.binding.presenter == null) {
            this.binding.setPresenter(HybridMenuPresenter(this, this.binding))
        }
        setupCallbacks()
    }

    override fun initData(context: Context) {
        StatusBarDarkMode.setDarkMode(this.currentActivity)
        this.handler = Handler(Looper.getMainLooper())
        setupControls()
    }

    override fun onPostInit(context: Context) {
        try {
            // finish() does not return from this method, so uiHandler is still assigned after a
            // wrong-type toast.
            if (this.device !is OgeHybridSw08Model) {
                Toast.makeText(this, "The generated entity class is of the wrong type", Toast.LENGTH_LONG).show()
                this.finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            this.finish()
        }

        uiHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 999) {
                    sw08Model.deviceName
                }
            }
        }
    }

    /**
     * A null list makes !! throw; the exception is caught and printed. An empty list is skipped.
     * The cast to List<OgeSwitchReviseModel> is unchecked, so a wrong element type fails only
     * inside refreshBranchNames.
     */
    override fun onScenesLoaded(groups: List<*>?) {
        try {
            if (groups!!.size > 0) {
                this.binding.viewModel?.refreshBranchNames(groups as List<OgeSwitchReviseModel>)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    /**
     * Unlike the status paths, this refresh ignores lastRefreshTime and always runs.
     */
    override fun onResume() {
        super.onResume()
        paused = false
        if (this.binding.viewModel == null) {
            this.binding.setViewModel(ControlPresenter(this, this.binding))
        }
        if (this.binding.presenter == null) {
            this.binding.setPresenter(HybridMenuPresenter(this, this.binding))
        }
        this.binding.viewModel?.refreshAll(sw08Model)
        // On resume the disconnect banner follows onLineState.
        if (sw08Model.onLineState == 2) {
            this.binding.tvDisconnectToDevice.visibility = View.VISIBLE
        } else {
            this.binding.tvDisconnectToDevice.visibility = View.GONE
        }
    }

    override fun onDeviceUpdated(commonDeviceModel: OgeCommonDeviceModel) {
        // Reports for other device IDs, or reports arriving within 1500 ms of lastRefreshTime, are
        // ignored. After the ID matches, the cast throws if the report is not an
        // OgeHybridSw08Model.
        if (!ignoreUpdates && !paused && commonDeviceModel.deviceID == sw08Model.deviceID && System.currentTimeMillis() - lastRefreshTime > 1500) {
            sw08Model.parse0402_01Report(commonDeviceModel as OgeHybridSw08Model)
            // Recording this time holds off TCP payloads in handleStatusUpdate for the next 1500
            // ms.
            lastReportTime = System.currentTimeMillis()
            uiHandler.post(object : Runnable {
                override fun run() {
                    if (!paused && System.currentTimeMillis() - lastRefreshTime > 1500) {
                        binding.viewModel?.refreshAll(sw08Model)
                    }
                }
            })
        }
    }
}
