/*
 * Runs the calibration screen for one branch of a two-branch hybrid curtain device. onCreate
 * inflates the layout, then reads the device model, branch, open and close times and branch name
 * from the intent, and hands them to a TwoRoadCalibrationPresenter. When the service connects, the
 * screen syncs the device and registers a TCP response listener. Status changes whose 0x0402
 * subtype is "ReportParser0x0402_03" are parsed into hybridModel, and the presenter's calibration
 * state is updated on the UI handler. That update happens only while the screen is not paused and
 * only when the reported branch is the one being calibrated.
 */
package com.dalvevio.superapp.controlModule.hybrid.curtain

import android.os.Bundle
import com.dalvevio.data.model.OgeCommonDeviceModel
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadModel
import com.dalvevio.service.DeviceTcpConnectService
import com.dalvevio.superapp.commonModule.BaseControlActivity
import app.databinding.SettingBaseBinding
import app.curtain.TwoRoadCalibrationPresenter

class HybridCurtainForTwoRoadCalibrationActivity : BaseControlActivity() {
    private val tag = "HybridCurtainCalibrationActivity"

    lateinit var binding: SettingBaseBinding

    lateinit var hybridModel: OgeHybridCurtainTwoRoadModel

    /**
     * Read from the intent with a default of 1 and copied into hybridModel.updateBranch, which
     * reportCalibrationResult compares against each report's calibrationBranch.
     */
    var branch = 0
    /**
     * Set once, when the activity object is constructed; onReportReceived measures elapsed time
     * from it.
     */
    var startTime: Long = System.currentTimeMillis()
    var branchName = ""

    /**
     * True between onPause and onResume; reportCalibrationResult returns early while it is set,
     * and a report dropped this way is not replayed on resume.
     */
    private var paused = false

    /**
     * Stays null until onConnected calls initReportListener, so onResume registers it again only
     * once the service has connected at least once.
     */
    var reportListener: DeviceTcpConnectService.ResponseListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingBaseBinding.inflate(layoutInflater)
        setContentWithStatusBarView(binding.root)
        // Must come after binding is assigned, because readIntentExtras builds the presenter with
        // that binding.
        readIntentExtras()
        initLifecycleCallback()
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false
        // The control screen also passes its own listener to setListener, so this screen registers
        // its listener again each time it comes back to the foreground.
        reportListener?.let { tcpConnectService?.setListener(it) }
    }

    private fun readIntentExtras() {
        // The cast throws if the extra is missing or is a different model type.
        hybridModel = intent.getSerializableExtra("OgeCommonDeviceModel") as OgeHybridCurtainTwoRoadModel
        branch = intent.getIntExtra("branch", 1)
        hybridModel.updateBranch = branch
        // Both times default to 0 when the extra is absent and are passed to the presenter
        // unchanged.
        var maxTimeOpen = intent.getIntExtra("maxTimeOpen", 0)
        var maxTimeClose = intent.getIntExtra("maxTimeClose", 0)
        // toString() on a missing extra yields the text "null" rather than a null reference.
        branchName = intent.getStringExtra("branchName").toString()
        // The presenter is created only once per binding, so bindModel always reaches the same
        // instance.
        if (binding.settingController == null) {
            binding.settingController = TwoRoadCalibrationPresenter(this, binding)
        }
        binding.settingController?.bindModel(maxTimeOpen, maxTimeClose, hybridModel)
    }

    override fun onDeviceStatusChanged(model: OgeCommonDeviceModel?) {
        super.onDeviceStatusChanged(model)
        // Ignores null models and reports from any other device.
        if (model != null && model.deviceID == this.hybridModel.deviceID) {
            if (model is OgeHybridCurtainTwoRoadModel) {

                var calibrationCmdType = model.cmdTypeOf0x0402
                var calibrationBranch = model.calibrationBranch
                var calibrationState = model.calibrationState

                var statusSummary = "${calibrationCmdType}  校准分路：${calibrationBranch} calibrationState: $calibrationState"

                // Only the "ReportParser0x0402_03" subtype is handled; reports of any other 0x0402
                // subtype pass through without effect.
                when (model.cmdTypeOf0x0402) {
                    "ReportParser0x0402_03" -> {
                        // The report is merged into this screen's own hybridModel, so
                        // reportCalibrationResult reads the merged values rather than the incoming
                        // model.
                        hybridModel.parse0402_03Report(model)
                        uiHandler.post {
                            reportCalibrationResult(this@HybridCurtainForTwoRoadCalibrationActivity)
                        }
                    }
                }
            }
        }
    }

    private fun reportCalibrationResult(activity: HybridCurtainForTwoRoadCalibrationActivity) {
        if (activity.paused) return

        var branch = activity.hybridModel.updateBranch
        // For example, when calibrating branch 2 (updateBranch 2), a report for calibrationBranch
        // 1 leaves the presenter untouched.
        if (branch == activity.hybridModel.calibrationBranch) {
            var calibrationCmdType = activity.hybridModel.cmdTypeOf0x0402
            var calibrationBranch = activity.hybridModel.calibrationBranch
            var calibrationState = activity.hybridModel.calibrationState
            var switchState1 = activity.hybridModel.switchState1
            var calibrationState1 = activity.hybridModel.calibrationState1
            var outwardSwitchingState1 = activity.hybridModel.outwardSwitchingState1
            var inwardSwitchState1 = activity.hybridModel.inwardSwitchState1
            var switchState2 = activity.hybridModel.switchState2
            var calibrationState2 = activity.hybridModel.calibrationState2
            var outwardSwitchingState2 = activity.hybridModel.outwardSwitchingState2
            var inwardSwitchState2 = activity.hybridModel.inwardSwitchState2

            var statusSummary = "校准完：${calibrationCmdType}" +
                    "\n 校准分路：${calibrationBranch}" +
                    "\n 校准状态：${calibrationState}" +
                    "\n 1路打开百分比：${switchState1}" +
                    "\n 1路校准：${calibrationState1}" +
                    "\n 1路向外开关状态：${outwardSwitchingState1}" +
                    "\n 1路向内开关状态：${inwardSwitchState1}" +
                    "\n 2路打开百分比：${switchState2}" +
                    "\n 2路校准：${calibrationState2}" +
                    "\n 2路向外开关状态：${outwardSwitchingState2}" +
                    "\n 2路向内开关状态：${inwardSwitchState2}"

            activity.binding.settingController?.updateCalibrationState(activity.hybridModel)
        }
    }

    fun initLifecycleCallback() {
        // Registers the base class's connection callback; onConnected syncs the device first, then
        // builds the listener and registers it, and the !! throws if the service is still null.
        listener = object : BaseControlActivity.ServiceConnectionListener {
            override fun onDisconnected() {

            }

            override fun onConnected() {
                syncDevice()

                initReportListener()
                tcpConnectService!!.setListener(reportListener)
            }
        }
    }

    fun initReportListener() {
        // Every TCP response is cast to a string-keyed map, and the cast throws if a response has
        // any other type.
        reportListener = DeviceTcpConnectService.ResponseListener {
            @Suppress("UNCHECKED_CAST")
            var map: Map<String?, Any?> = it as Map<String?, Any?>
            onReportReceived(this@HybridCurtainForTwoRoadCalibrationActivity, map)
        }
    }

    private fun onReportReceived(
        activity: HybridCurtainForTwoRoadCalibrationActivity,
        map: Map<String?, Any?>?
    ) {
        var nowTime = System.currentTimeMillis()
        nowTime - activity.startTime
    }

}
