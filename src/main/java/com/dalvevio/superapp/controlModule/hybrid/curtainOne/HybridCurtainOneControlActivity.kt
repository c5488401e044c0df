/*
 * Drives the control screen of a hybrid one-way curtain through handlers stored in the
 * data-binding layout: curtainData draws the state and opens settings, and gotoHandler handles
 * navigation. State arrives on two paths. onDeviceUpdated merges 0x0402_01 reports, and a TCP
 * response listener parses the device name and work-status bytes from a map. Both paths drop
 * reports that come within 1500 ms of lastCommandTime, and the TCP path also gives way to local
 * data younger than 6000 ms. A result with request code 16 and RESULT_OK marks channel 1 as
 * calibrated. The paused and reportLocked flags suppress updates, and paused also skips redraws
 * that were already posted.
 */
package com.dalvevio.superapp.controlModule.hybrid.curtainOne

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.dalvevio.api.DeviceManager
import com.dalvevio.data.model.OgeCommonDeviceModel
import com.dalvevio.data.model.OgeHybridCurtainOneModel
import com.dalvevio.service.DeviceTcpConnectService
import com.dalvevio.superapp.commonModule.BaseControlActivityWithDataBinding
import com.dalvevio.superapp.controlModule.hybrid.curtainOne.view.CurtainOneGotoEventHandel
import app.databinding.CurtainScreenBinding
import curtain.calibration.HybridCurtainOneControlHandler
import app.statusbar.StatusBarDarkMode
import com.dalvevio.superapp.R

class HybridCurtainOneControlActivity : BaseControlActivityWithDataBinding<CurtainScreenBinding>() {

    lateinit var hybridModel: OgeHybridCurtainOneModel
    /**
     * While true, onDeviceUpdated ignores every update.
     */
    private var reportLocked = false
    private var paused = false
    /**
     * Both update paths compare against this value. If it holds 10 000, a report at 11 200 (a 1200
     * ms gap) is dropped and one at 11 600 (a 1600 ms gap) is applied.
     */
    var lastCommandTime: Long = 0
    var needsRefresh = false
    var reportListener: DeviceTcpConnectService.ResponseListener? = null
        private set
    private val tag = HybridCurtainOneControlActivity::class.java.simpleName

    override fun onDeviceOffline() {
        // online state 2 means offline
        hybridModel.onLineState = 2
        viewBinding.curtainData?.refreshState(hybridModel)
    }

    override fun initData(context: Context?) {
        StatusBarDarkMode.setDarkMode(currentActivity)
        setupBindings()
    }

    override fun onPostInit(context: Context?) {
        // hybridModel is lateinit and is first set here. onDeviceOffline, onDeviceUpdated or the
        // TCP listener would throw if they ran before this line.
        hybridModel = device as OgeHybridCurtainOneModel
        if (hybridModel.onLineState == 2) {
            viewBinding.offlineTip.visibility = View.VISIBLE
        } else {
            viewBinding.offlineTip.visibility = View.GONE
        }
        // The !! relies on setupBindings having already put curtainData into the binding.
        viewBinding.curtainData!!.bindModel(hybridModel)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only results for this activity's requestCode of 16 that came back with RESULT_OK are
        // handled.
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK) {
            return
        }

        // The loading image is reset even when the result carries no model.
        viewBinding?.curtainData?.resetImageLoading()

        // Without the model extra, neither the model nor the screen changes any further.
        val newModel = data?.getSerializableExtra("OgeCommonDeviceModel") ?: return

        val m = newModel as OgeHybridCurtainOneModel
        val managedModel = DeviceManager.getInstance().getDevice(hybridModel.deviceID) as OgeHybridCurtainOneModel
        // The flag goes on both this screen's copy and DeviceManager's instance, so reads from
        // either see channel 1 as calibrated. The getDevice cast above throws if DeviceManager has
        // no matching hybrid model.
        hybridModel.calibrationState1 = 1
        managedModel.calibrationState1 = 1

        val hybrid = DeviceManager.getInstance().getDevice(hybridModel.deviceID)

        val result = buildString {
            append("校准完：").append(hybridModel.cmdTypeOf0x0402).append("\n")
            append(" 1路打开百分比：").append(hybridModel.switchState1).append("\n")
            append(" 1路校准：").append(hybridModel.calibrationState1).append("\n")
            append(" 1路向外开关状态：").append(hybridModel.outwardSwitchingState1).append("\n")
            append(" 1路向内开关状态：").append(hybridModel.inwardSwitchState1).append("\n")
        }

        viewBinding.curtainData?.refreshState(hybridModel)

    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false

        // Recreates the handlers if the binding lost them, and then reattaches the navigation
        // listeners, just as setupBindings does.
        if (viewBinding.curtainData == null) {
            viewBinding.curtainData = HybridCurtainOneControlHandler(this, viewBinding)
        }

        if (viewBinding.gotoHandler == null) {
            viewBinding.gotoHandler = CurtainOneGotoEventHandel(this, viewBinding)
        }

        viewBinding.navigationBar.setOnNavBackListener { finish() }
        viewBinding.navigationBar.setOnDrawableRightClickListener { _ ->
            viewBinding?.curtainData?.openSettings()
        }

        needsRefresh = false

        tcpConnectService?.let { service ->
            reportListener?.let { service.setListener(it) }
        }
    }

    val requestCode = 16

    override fun onDeviceUpdated(baseModel: OgeCommonDeviceModel?) {
        // Null updates, updates for other devices, and any update arriving while locked or paused
        // are dropped.
        if (baseModel == null || reportLocked || paused || baseModel.deviceID != hybridModel.deviceID) {
            return
        }

        val timeDiff = System.currentTimeMillis() - lastCommandTime
        if (timeDiff > 1500L) {

            // The cast throws if an update with this device's ID is not an
            // OgeHybridCurtainOneModel.
            val m = baseModel as OgeHybridCurtainOneModel

            hybridModel.parse0402_01Report(m)
            runOnUiThread {
                // paused can change between the post and its run, so it is checked again here.
                if (paused) return@runOnUiThread

                val result = buildString {
                    append("本地设备名称：").append(hybridModel.deviceName).append("\n")
                    append("校准完：").append(hybridModel.cmdTypeOf0x0402).append("\n")
                    append(" 1路打开百分比：").append(hybridModel.switchState1).append("\n")
                    append(" 1路校准：").append(hybridModel.calibrationState1).append("\n")
                    append(" 1路向外开关状态：").append(hybridModel.outwardSwitchingState1).append("\n")
                    append(" 1路向内开关状态：").append(hybridModel.inwardSwitchState1).append("\n")
                }

                viewBinding.curtainData?.refreshState(hybridModel)
            }
        }
    }

    private fun createReportListener() {
        reportListener = object : DeviceTcpConnectService.ResponseListener {
            override fun onResponse(response: Any?) {
                // The response must be a Map; any other type throws.
                val data = response as Map<*, *>
                val timeDiff = System.currentTimeMillis() - lastCommandTime

                if (timeDiff > 1500L) {
                    // recent local data takes precedence over the remote report
                    if (hybridModel.lastLocalDataTime != 0L &&
                        System.currentTimeMillis() - hybridModel.lastLocalDataTime < 6000
                    ) {
                        return
                    }
                    // Either key may be missing, which yields null; a null status skips
                    // parseWorkStatus.
                    val deviceName = data["device_name"] as String?
                    val status = data["status"] as ByteArray?

                    hybridModel.cmdTypeOf0x0402 = null
                    // cmdTypeOf0x0402 is cleared above, so this report does not carry the last
                    // 0x0402 subtype. The name is overwritten even when it is null.
                    hybridModel.deviceName = deviceName

                    if (status != null) {
                        hybridModel.parseWorkStatus(status)
                    }

                    hybridModel.update(device.id)
                    // The redraw is skipped if the activity is paused when this post runs.
                    uiHandler.post {
                        val result = buildString {
                            append("远程设备名称：").append(hybridModel.deviceName).append("\n")
                            append("校准完：").append(hybridModel.cmdTypeOf0x0402).append("\n")
                            append(" 1路打开百分比：").append(hybridModel.switchState1).append("\n")
                            append(" 1路校准：").append(hybridModel.calibrationState1).append("\n")
                            append(" 1路向外开关状态：").append(hybridModel.outwardSwitchingState1).append("\n")
                            append(" 1路向内开关状态：").append(hybridModel.inwardSwitchState1).append("\n")
                        }

                        if (!paused) {
                            viewBinding.curtainData?.refreshState(hybridModel)
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates any missing handlers, runs gotoHandler.initView, and sets the navigation callbacks.
     * It then shows or hides the offline tip, binds the action bar, and registers the report
     * listener only if one already exists.
     */
    private fun setupBindings() {
        if (viewBinding.curtainData == null) {
            viewBinding.curtainData = HybridCurtainOneControlHandler(this, viewBinding)
        }

        if (viewBinding.gotoHandler == null) {
            viewBinding.gotoHandler = CurtainOneGotoEventHandel(this, viewBinding)
        }
        viewBinding.gotoHandler?.initView()

        if (viewBinding.curtainData == null) {
            viewBinding.curtainData = HybridCurtainOneControlHandler(this, viewBinding)
        }

        viewBinding.navigationBar.setOnNavBackListener { finish() }
        viewBinding.navigationBar.setOnDrawableRightClickListener { _ -> viewBinding.curtainData?.openSettings() }

        // Uses the base class's device, because hybridModel is assigned only in onPostInit.
        if (device.onLineState == 2) {
            viewBinding.offlineTip.visibility = View.VISIBLE
        } else {
            viewBinding.offlineTip.visibility = View.GONE
        }

        viewBinding.curtainData?.bindActionBar()
        // Before a connection, reportListener is null and nothing is registered; onConnected
        // registers it instead.
        reportListener?.let { tcpConnectService.setListener(it) }
    }

    fun setupCallback() {
        // In onConnected, syncDevice runs first, then the listener is built, and only then is it
        // handed to setListener, so the service never receives a null listener from here.
        listener = object : BaseControlActivityWithDataBinding.ServiceConnectionCallbacks {
            override fun onDisconnected() {

            }

            override fun onConnected() {
                syncDevice()
                createReportListener()
                tcpConnectService.setListener(reportListener)
            }
        }
    }

    /**
     * Only installs the service connection callback; the bindings are set up in initData.
     */
    override fun initView(context: Context?) {
        setupCallback()
    }

    override fun getLayoutId(): Int = R.layout.activity_hybrid_curtain_one
}
