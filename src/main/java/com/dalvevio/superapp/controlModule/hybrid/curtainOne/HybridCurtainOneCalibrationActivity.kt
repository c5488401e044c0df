/*
 * Shows the calibration panel for a hybrid one-way curtain. It reads the device model and the open
 * and close max times from the launching intent and hands them to a CalibrationPresenter held in
 * the layout binding. Status updates that reach onDeviceStatusChanged are dropped unless they
 * match this device's ID and model type, and only "ReportParser0x0402_03" reports are merged into
 * hybridModel. Each merged report is posted to the UI thread, where notifyCalibrationComplete
 * shows the presenter's calibration dialog. A TCP response listener is built once the service
 * connects and is registered again on every resume, and the paused flag keeps the dialog from
 * opening while the activity is in the background.
 */
package com.dalvevio.superapp.controlModule.hybrid.curtainOne

import android.os.Bundle
import com.dalvevio.data.model.OgeCommonDeviceModel
import com.dalvevio.data.model.OgeHybridCurtainOneModel
import com.dalvevio.service.DeviceTcpConnectService
import com.dalvevio.superapp.commonModule.BaseControlActivity
import app.databinding.ControlPanelBinding
import curtain.calibration.CalibrationPresenter

class HybridCurtainOneCalibrationActivity : BaseControlActivity() {

    lateinit var binding: ControlPanelBinding
    lateinit var hybridModel: OgeHybridCurtainOneModel
    /**
     * Stays null until createReportListener runs from onConnected, so onResume registers nothing
     * before the first connection.
     */
    var reportListener: DeviceTcpConnectService.ResponseListener? = null
        private set
    /**
     * Written by onPause and onResume and read later on the UI thread inside
     * notifyCalibrationComplete, so a report that is merged while paused never opens a dialog.
     */
    private var paused = false

    /**
     * Set to 1 in loadIntentData and copied into the model; a report whose calibrationBranch is 2
     * therefore never reaches the dialog.
     */
    var updateBranch = 0
        private set

    private val tag: String = "HybridCurtainOneCalibrationActivity"

    /**
     * Taken when the activity object is constructed; onTcpReport measures elapsed time from it.
     */
    var startTime: Long = System.currentTimeMillis()

    override fun onDeviceStatusChanged(baseModel: OgeCommonDeviceModel?) {
        // This calls onDeviceUpdated, not onDeviceStatusChanged, so the base class runs its
        // update handling and not this override again.
        super.onDeviceUpdated(baseModel)

        if (baseModel == null) {
            return
        }

        // Updates for any device other than the one this screen was opened with return here,
        // before the type check and the cast.
        if (baseModel.deviceID != hybridModel.deviceID) {
            return
        }

        if (baseModel !is OgeHybridCurtainOneModel) {
            return
        }

        val m = baseModel as OgeHybridCurtainOneModel
        val cmdType = m.cmdTypeOf0x0402
        val calibrationBranch = m.calibrationBranch
        val calibrationState = m.calibrationState

        "$cmdType  校准分路：$calibrationBranch calibrationState: $calibrationState"

        // parse0402_03Report must run before the post, because the posted code reads the merged
        // calibrationBranch and calibrationState fields.
        if (m.cmdTypeOf0x0402 == "ReportParser0x0402_03") {
            hybridModel.parse0402_03Report(m)
            // The paused and branch checks run when the UI thread handles this post, not when the
            // report arrived.
            uiHandler.post { notifyCalibrationComplete(this) }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ControlPanelBinding.inflate(layoutInflater)
        setContentWithStatusBarView(binding.root)

        // loadIntentData assigns binding.presenter, so it needs the binding inflated above.
        // setupServiceCallback only installs the connection callback; the report listener is built
        // later, in onConnected.
        loadIntentData()
        setupServiceCallback()
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false

        // Each resume puts this activity's listener back on the service; nothing happens while the
        // service or the listener is still null.
        tcpConnectService?.let { service ->
            reportListener?.let { service.setListener(it) }
        }
    }

    private fun loadIntentData() {
        // A missing extra, or an extra of another type, makes this cast throw.
        hybridModel = intent.getSerializableExtra("OgeCommonDeviceModel") as OgeHybridCurtainOneModel
        updateBranch = 1
        hybridModel.updateBranch = updateBranch

        // Both times default to 0 when the intent does not carry them.
        val maxTimeOpen = intent.getIntExtra("maxTimeOpen", 0)
        val maxTimeClose = intent.getIntExtra("maxTimeClose", 0)

        // The presenter is created only once per binding, and initData then receives the times and
        // the model in every case.
        if (binding.presenter == null) {
            binding.presenter = CalibrationPresenter(this, binding)
        }
        binding.presenter?.initData(maxTimeOpen, maxTimeClose, hybridModel)
    }

    companion object {

        /**
         * The activity is passed explicitly because this function lives in the companion and has
         * no receiver of its own.
         */
        private fun notifyCalibrationComplete(activity: HybridCurtainOneCalibrationActivity) {
            if (activity.paused) return

            if (activity.hybridModel.updateBranch != activity.hybridModel.calibrationBranch) {
                return
            }
            val result = buildString {
                append("校准完：").append(activity.hybridModel.cmdTypeOf0x0402).append("\n")
                append(" 校准分路：").append(activity.hybridModel.calibrationBranch).append("\n")
                append(" 校准状态：").append(activity.hybridModel.calibrationState).append("\n")
                append(" 1路打开百分比：").append(activity.hybridModel.switchState1).append("\n")
                append(" 1路校准：").append(activity.hybridModel.calibrationState1).append("\n")
                append(" 1路向外开关状态：").append(activity.hybridModel.outwardSwitchingState1).append("\n")
                append(" 1路向内开关状态：").append(activity.hybridModel.inwardSwitchState1).append("\n")
            }

            activity.binding.presenter?.showCalibrationDialog(activity.hybridModel);
        }

        /**
         * Computes the time since startTime for each TCP response; the map's contents are not
         * read.
         */
        private fun onTcpReport(activity: HybridCurtainOneCalibrationActivity, map: Map<*, *>) {
            val currentTime = System.currentTimeMillis()
            val duration = currentTime - activity.startTime
        }
    }

    /**
     * In onConnected, createReportListener has to run before setListener, otherwise setListener
     * would receive null.
     */
    fun setupServiceCallback() {
        listener = object : BaseControlActivity.ServiceConnectionListener {
            override fun onDisconnected() {

            }

            override fun onConnected() {
                syncDevice()
                createReportListener()

                tcpConnectService.setListener(reportListener)
            }
        }
    }

    fun createReportListener() {
        reportListener = object : DeviceTcpConnectService.ResponseListener {
            // The response is cast to Map without a check, so any other payload type throws here.
            override fun onResponse(`object`: Any?) {
                onTcpReport(this@HybridCurtainOneCalibrationActivity, `object` as Map<*, *>)
            }
        }
    }
}
