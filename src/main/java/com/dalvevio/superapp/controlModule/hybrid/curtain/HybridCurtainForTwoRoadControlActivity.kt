/*
 * Drives the control screen for a two-branch hybrid curtain device. initData creates the presenter
 * and the goto handler. onPostInit then casts the device to the two-branch model, shows branch 1
 * and refreshes the view, so initData must run first or the controller!! there throws. Status
 * reaches hybridModel by two paths: onDeviceUpdated parses 0x0402_01 reports, and the TCP response
 * listener parses a map with a device name and status bytes. Both paths skip updates within 1500
 * ms of lastReportTime and refresh the presenter only while the screen is not paused. Calibration
 * results come back through onActivityResult and mark the calibrated branch in both the local
 * model and the DeviceManager.
 */
package com.dalvevio.superapp.controlModule.hybrid.curtain

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.dalvevio.api.DeviceManager
import com.dalvevio.data.model.OgeCommonDeviceModel
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadModel
import com.dalvevio.data.model.OgeSwitchReviseModel
import com.dalvevio.service.DeviceTcpConnectService
import com.dalvevio.superapp.R
import com.dalvevio.superapp.commonModule.BaseControlActivityWithDataBinding
import com.dalvevio.superapp.controlModule.hybrid.curtain.view.CurtainGotoEventHandel
import app.databinding.CurtainBaseBinding
import app.curtain.HybridCurtainTwoRoadPresenter
import app.statusbar.StatusBarDarkMode

class HybridCurtainForTwoRoadControlActivity :
    BaseControlActivityWithDataBinding<CurtainBaseBinding>() {



    /**
     * Stays null until initListenerOnce runs from onConnected; initControls and onResume register
     * it only when it is non-null.
     */
    var reportListener: DeviceTcpConnectService.ResponseListener? = null
    /**
     * Both dialog flags are reset to false on every onResume.
     */
    var calibrationDialogShown1 = false
    var calibrationDialogShown2 = false

    lateinit var hybridModel: OgeHybridCurtainTwoRoadModel

    /**
     * Both report paths drop an update when 1500 ms or less has passed since this time; for
     * example, with lastReportTime 10 000 and now 11 000, the difference of 1 000 means the update
     * is dropped, while at 0 the check always passes.
     */
    var lastReportTime: Long = 0

    /**
     * onActivityResult acts only on results returned with this code and RESULT_OK.
     */
    val requestCode = 0x10
    private val tag: String = HybridCurtainForTwoRoadControlActivity::class.java.simpleName

    private var paused = false

    /**
     * While true, onDeviceUpdated discards incoming models.
     */
    private var isLoading = false


    /**
     * Creates the presenter and goto handler only if the binding has none yet, then initialises
     * the goto view and wires the navigation bar's back and right-icon actions.
     */
    private fun initControls() {
        if (viewBinding.controller == null) {
            viewBinding.controller = HybridCurtainTwoRoadPresenter(this,viewBinding)
        }
        if (viewBinding.gotoHandler == null) {
            viewBinding.gotoHandler = CurtainGotoEventHandel(this, viewBinding)
        }
        viewBinding.gotoHandler?.initView()
        if (viewBinding.controller == null) {
            viewBinding.controller = HybridCurtainTwoRoadPresenter(this,viewBinding)
        }

        viewBinding.navigationBar.setOnNavBackListener { finishOnNavBack(this) }

        viewBinding.navigationBar.setOnDrawableRightClickListener { view: View? ->
            onLeftIconClick(
                this,
                view
            )
        }

                // valueText is visible only for onLineState 2, which is the value onDeviceOffline
                // writes.
                if (device.onLineState == 2) {
                    viewBinding.valueText.visibility = View.VISIBLE
                } else {
                    viewBinding.valueText.visibility = View.GONE
                }
        viewBinding.controller?.bindActionBarListeners()

        // Registers the report listener with the service only if onConnected has already created
        // it.
        reportListener?.let { tcpConnectService.setListener(it) };

    }

    private fun finishOnNavBack(activity: HybridCurtainForTwoRoadControlActivity) {
        activity.finish()
    }

    private fun onLeftIconClick(activity: HybridCurtainForTwoRoadControlActivity, view: View?) {
        activity.viewBinding.controller?.openSettings()
    }

    override fun onDeviceOffline() {
        // Marks the model with onLineState 2 and redraws the curtain status from it.
        hybridModel.onLineState = 2
        viewBinding.controller?.refreshCurtainStatus(hybridModel)
    }

    override fun initData(context: Context?) {
        StatusBarDarkMode.setDarkMode(currentActivity)
        initControls()
    }

    override fun onPostInit(context: Context?) {
        // The cast throws if the base class's device is not a two-branch curtain model.
        hybridModel = device as OgeHybridCurtainTwoRoadModel
                if (hybridModel.onLineState == 2) {
                    viewBinding.valueText.visibility = View.VISIBLE
                } else {
                    viewBinding.valueText.visibility = View.GONE
                }
                // The screen always opens on branch 1.
                viewBinding.controller!!.switchBranch(1)
                viewBinding.controller!!.refreshView(hybridModel)
    }

    private var loadedScenes: List<Any?>? = null


    /**
     * The scene list is kept in loadedScenes, and branch names are updated on the UI thread.
     */
    override fun onScenesLoaded(list: List<Any?>?) {
        loadedScenes = list

        runOnUiThread { updateDeviceList(list, this) }
    }

    private fun updateDeviceList(list: List<Any?>?, activity: HybridCurtainForTwoRoadControlActivity) {
        // Branch names change only when the list has exactly two entries, one per branch; the
        // entries are cast to OgeSwitchReviseModel without checking.
        if (list != null && list.size == 2) {
            activity.viewBinding.controller?.refreshBranchNames(list as List<OgeSwitchReviseModel>)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((requestCode == this.requestCode) and (resultCode == Activity.RESULT_OK)) {
            // The presenter's animation state is reset for every matching result, even one that
            // carries no model.
            viewBinding.controller?.resetAnimating()
            if ((data != null) and (data?.getSerializableExtra("OgeCommonDeviceModel") != null)) {
                // The cast throws if the returned extra is not a two-branch model.
                var newModel = data?.getSerializableExtra("OgeCommonDeviceModel") as OgeHybridCurtainTwoRoadModel
                // The calibrated flag is written both to this screen's model and to the
                // DeviceManager's entry with the same device id; the cast throws if the manager
                // returns null.
                var device = DeviceManager.getInstance().getDevice(hybridModel.deviceID) as OgeHybridCurtainTwoRoadModel
                var branch = data!!.getIntExtra("branch", 1)
                // The branch comes from the calibration screen's result, defaulting to 1; branch 2 is
                // marked only when the returned model's updateBranch is 2.
                if (branch == 1) {
                    hybridModel.calibrationState1 = 1
                    device.calibrationState1 = 1
                } else if (newModel.updateBranch == 2) {
                    hybridModel.calibrationState2 = 1
                    device.calibrationState2 = 1
                }

                DeviceManager.getInstance().getDevice(hybridModel.deviceID)

                var calibrationCmdType = hybridModel.cmdTypeOf0x0402
                var switchState1 = hybridModel.switchState1
                var calibrationState1 = hybridModel.calibrationState1
                var outwardSwitchingState1 = hybridModel.outwardSwitchingState1
                var inwardSwitchState1 = hybridModel.inwardSwitchState1
                var switchState2 = hybridModel.switchState2
                var calibrationState2 = hybridModel.calibrationState2
                var outwardSwitchingState2 = hybridModel.outwardSwitchingState2
                var inwardSwitchState2 = hybridModel.inwardSwitchState2

                var statusSummary = "校准完：${calibrationCmdType}" +
                        "\n 1路打开百分比：${switchState1}" +
                        "\n 1路校准：${calibrationState1}" +
                        "\n 1路向外开关状态：${outwardSwitchingState1}" +
                        "\n 1路向内开关状态：${inwardSwitchState1}" +
                        "\n 2路打开百分比：${switchState2}" +
                        "\n 2路校准：${calibrationState2}" +
                        "\n 2路向外开关状态：${outwardSwitchingState2}" +
                        "\n 2路向内开关状态：${inwardSwitchState2}"
                // Redraws from this screen's model, which now carries the new calibration flag.
                viewBinding.controller?.refreshCurtainStatus(this.hybridModel)

            }
        }
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false
        // The presenter and goto handler are created again only if the binding lost them; the
        // navigation actions are rebound on every resume.
        if (viewBinding.controller == null) {
            viewBinding.controller = HybridCurtainTwoRoadPresenter(this,viewBinding)
        }
        if (viewBinding.gotoHandler == null) {
            viewBinding.gotoHandler = CurtainGotoEventHandel(this, viewBinding)
        }

        viewBinding.navigationBar.setOnNavBackListener {
            closeOnNavBack(
                this
            )
        }
        viewBinding.navigationBar.setOnDrawableRightClickListener { view: View? ->
            onRightClickTap(
                this,
                view
            )
        }

        calibrationDialogShown1 = false
        calibrationDialogShown2 = false


        // The calibration screen also calls setListener on the service, so this screen registers
        // its own listener again on return.
        reportListener?.let { tcpConnectService?.setListener(it) }
    }

    private fun closeOnNavBack(activity: HybridCurtainForTwoRoadControlActivity) {
        activity.finish()
    }

    private fun onRightClickTap(activity: HybridCurtainForTwoRoadControlActivity, view: View?) {
        activity.viewBinding.controller?.openSettings()
    }

    override fun onDeviceUpdated(model: OgeCommonDeviceModel?) {
        if (model == null) {
            return
        }

        // Models arriving while loading or paused are discarded and are not applied later.
        if (isLoading) {
            return;
        }

        if (paused) {
            return;
        }

        if (model.deviceID == hybridModel.deviceID) {
            // For example, if lastReportTime is 0, the elapsed time is the current clock value, so
            // the report is parsed.
            var reportTime = System.currentTimeMillis() - lastReportTime
            if (reportTime > 1500) {
                // The cast throws if a model with the same device id is not a two-branch curtain
                // model.
                hybridModel.parse0402_01Report(model as OgeHybridCurtainTwoRoadModel)
                runOnUiThread { refreshCurtainView() }
            }

        }

    }

    private fun initListenerOnce() {
        // Each TCP response is cast to a string-keyed map, and the cast throws if a response has
        // any other type.
        reportListener =
            DeviceTcpConnectService.ResponseListener { response: Any? ->
                @Suppress("UNCHECKED_CAST") val map = response as Map<String?, Any?>
                onReportReceived(
                    this@HybridCurtainForTwoRoadControlActivity,
                    map
                )
            }

    }

    private fun onReportReceived(
        activity: HybridCurtainForTwoRoadControlActivity,
        map: Map<String?, Any?>?
    ) {
        // This is the same 1500 ms window that onDeviceUpdated uses; after it, a further 6000 ms
        // guard applies to lastLocalDataTime.
        if ((System.currentTimeMillis() - activity.lastReportTime) > 1500) {
            // a report arriving shortly after local data is ignored
            if (activity.hybridModel.lastLocalDataTime != 0L &&
                System.currentTimeMillis() - activity.hybridModel.lastLocalDataTime < 6000
            ) {
                return
            }
            // A missing "device_name" or "status" key yields null; the status bytes are parsed
            // only when present.
            val deviceName = map?.get("device_name") as String?
            val workStatus = map?.get("status") as ByteArray?
            activity.hybridModel.cmdTypeOf0x0402 = null
            activity.hybridModel.deviceName = deviceName
            if (workStatus != null) {
                activity.hybridModel.parseWorkStatus(workStatus)
            }
            activity.hybridModel.update(activity.device.id)
            // The redraw is posted to the UI handler and is skipped if the screen has paused by
            // the time it runs.
            activity.uiHandler.post {
                refreshCurtainViewOnUi(activity)
            }
        }
    }


    /**
     * Same pause check as refreshCurtainView, but it reads the model through the activity passed
     * in, for use from the listener callback.
     */
    private fun refreshCurtainViewOnUi(activity: HybridCurtainForTwoRoadControlActivity) {
        if (activity.paused) return
        activity.viewBinding.controller?.refreshCurtainStatus(activity.hybridModel)
    }

    private fun refreshCurtainView() {
        if (this.paused) return
        viewBinding.controller?.refreshCurtainStatus(this.hybridModel)
    }

    fun initCallbacks() {
        // On connection the device is synced first, then the listener is built and registered, so
        // reportListener is non-null before setListener is called.
        listener = object : BaseControlActivityWithDataBinding.ServiceConnectionCallbacks {
            override fun onDisconnected() {
            }

            override fun onConnected() {
                syncDevice()
                initListenerOnce()
                // Assumes tcpConnectService is available once onConnected fires; the !! throws otherwise.
                tcpConnectService!!.setListener(
                    reportListener
                )
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.curtains_base
    }


    /**
     * Only installs the service callbacks; the controls are built later, in initData.
     */
    override fun initView(context: Context?) {
        initCallbacks()
    }
}
