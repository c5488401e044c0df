/*
 * Runs a device control screen that keeps one model object in step with the device and redraws
 * through a control presenter and a menu presenter bound to the layout. The base class's `device`
 * is cast to that model, and the model is then updated along two paths. Maps pushed by the TCP
 * service are parsed in the listener installed on connect. Reports delivered to `onDeviceUpdated`
 * are parsed there. Both paths post their redraw to `uiHandler`, which `onPostInit` assigns, so it
 * must have run before either path fires. Both paths share `paused`, the base class's
 * `lastRefreshTime` and `lastReportTime`, which together drop updates arriving within 1500 ms of a
 * refresh or an accepted report.
 */
package com.dalvevio.superapp.controlModule.hybrid.dimmingTwo

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.Toast
import app.databinding.LightMoveSceneBinding
import app.hybrid.dimmingtwo.HybridTouchDimmingTwoControlPresenter
import app.hybrid.dimmingtwo.HybridTouchDimmingTwoMenuPresenter
import app.statusbar.StatusBarDarkMode
import app.util.ByteUtils
import com.dalvevio.api.DeviceManager
import com.dalvevio.data.model.OgeCommonDeviceModel
import com.dalvevio.data.model.OgeHybridTouchDimmingTwoModel
import com.dalvevio.service.DeviceTcpConnectService
import com.dalvevio.superapp.R
import com.dalvevio.superapp.commonModule.BaseControlActivityWithDataBinding

/**
 * The generic argument ties `binding` to the light_move_scene layout that `getLayoutId` returns.
 */
class HybridTouchDimmingTwoControlActivity :
    BaseControlActivityWithDataBinding<LightMoveSceneBinding>() {

    private val tag = "HybridTouchDimmingTwoControlActivity"

    /**
     * Assigned in `initData` by casting `device`, so any earlier access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sw08Model: OgeHybridTouchDimmingTwoModel
    lateinit var handler: Handler

    private var paused = false
    /**
     * While true, `onDeviceUpdated` ignores every report.
     */
    private var reportLocked = false
    /**
     * Stamped on each accepted report; for example, after a report at t=10000 a push at 11000 is
     * dropped (1000 < 1500), and one at 11600 is parsed.
     */
    var lastReportTime: Long = 0
        private set

    /**
     * State 2 is what `onResume` and `initView` treat as offline when showing the disconnected
     * banner; the safe call skips the redraw while no control presenter is bound.
     */
    override fun onDeviceOffline() {
        this.sw08Model.onLineState = 2
        binding.handler?.refreshView(sw08Model)
    }

    /**
     * Presenters are created only when absent, so repeated calls keep the existing ones; the
     * service listener is then installed.
     */
    override fun initView(context: Context) {

        if (binding.handler == null) {
            binding.handler = HybridTouchDimmingTwoControlPresenter(this,binding)
        }

        if (binding.presenter == null) {
            binding.presenter = HybridTouchDimmingTwoMenuPresenter(
                this,
                binding
            )
        }
        initCallback()
    }

    /**
     * The cast throws ClassCastException when `device` is any other model type.
     */
    override fun initData(context: Context) {
        StatusBarDarkMode.setDarkMode(currentActivity)
        this.handler = Handler(Looper.getMainLooper())
        this.sw08Model = this.device as OgeHybridTouchDimmingTwoModel
        this.initView()
    }


    override fun getLayoutId(): Int {
        return R.layout.light_move_scene
    }


    /**
     * `finish()` does not return, so after a type mismatch the code below still assigns
     * `uiHandler`.
     */
    override fun onPostInit(context: Context) {
        try {
            if (device !is com.dalvevio.data.model.OgeHybridTouchDimmingTwoModel) {
                Toast.makeText(
                    this,
                    "The generated entity class is of the wrong type",
                    Toast.LENGTH_LONG
                ).show()
                this.finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            this.finish()
        }

        // Main-looper handler; both update paths post to it, so redraws run on the UI thread.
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
     * The callbacks go to the base class's `listener`; on connect the device is synced first, then
     * the service listener is attached.
     */
    private fun initCallback() {
        listener = object : ServiceConnectionCallbacks {

            override fun onConnected() {
                callBaseRefresh()
                serviceOf().setListener { data ->
                    // Ignore pushed status shortly after a refresh or a device report
                    if (!isPausedOf() && System.currentTimeMillis() - lastRefreshTime > 1500
                        && System.currentTimeMillis() - lastReportTime > 1500
                    ) {
                        // A push must be a map, or the cast throws; a missing "status" leaves the
                        // work state as it was, but a missing "device_name" still overwrites the
                        // name with null.
                        val status = (data as Map<*, *>)["status"] as ByteArray?
                        val deviceName = (data as Map<*, *>)["device_name"] as String?
                        sw08Model.deviceName = deviceName
                        if (status != null) sw08Model.parseWorkStatus(status)
                        sw08Model.update(device.id)
                        // Looks up the `DeviceManager` instance with the same ID and passes this
                        // screen's model to its `parse0402_01Report`; the cast throws if that
                        // entry is another type.
                        val deviceModel = DeviceManager.getInstance()
                            .getDevice(sw08Model.deviceID) as OgeHybridTouchDimmingTwoModel
                        sw08Model.let { deviceModel.parse0402_01Report(it) }
                        val time = System.currentTimeMillis()
                        val message = "解析0301的数据 -- 混合调光sw05：" +
                                sw08Model.currentPower + "  " + ByteUtils.bytesToString(
                            status
                        )
                        val need = System.currentTimeMillis() - time
                        val costMessage = "log花费的时间：$need"
                        // Posting moves the redraw onto the main looper, whatever thread the
                        // service calls back on.
                        handlerOf().post { refreshStatus() }
                    }
                }
            }

            // Checks pause and the refresh window again at run time, because either can change
            // between posting and running.
            private fun refreshStatus() {
                if (!isPausedOf() && System.currentTimeMillis() - lastRefreshTime > 1500) {
                    binding.handler?.refreshView(sw08Model)
                }
            }

            override fun onDisconnected() {

            }
        }
    }

    /**
     * A null list makes `!!` throw NullPointerException, which is caught, so null and empty lists
     * both show nothing.
     */
    override fun onScenesLoaded(mDataset: List<*>?) {
        try {
            if (mDataset?.size!! > 0) {
                binding.handler?.showDeviceNames(mDataset)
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
     * Presenters may be missing after recreation, so they are rebuilt before the redraw; the
     * banner is then matched to the current state.
     */
    override fun onResume() {
        super.onResume()
        paused = false
        if (binding.handler == null) {
            binding.handler = HybridTouchDimmingTwoControlPresenter(this,binding)
        }
        if (binding.presenter == null) {
            binding.presenter = HybridTouchDimmingTwoMenuPresenter(this,binding)
        }
        binding.handler?.refreshView(sw08Model)
        // The disconnected banner follows the online state on every resume.
        if (sw08Model.onLineState == 2) {
            binding.tvDisconnectToDevice.visibility = View.VISIBLE
        } else {
            binding.tvDisconnectToDevice.visibility = View.GONE
        }
    }


    /**
     * Accepts a report only when unlocked, not paused, for this device's ID and more than 1500 ms
     * after the last refresh; stamping `lastReportTime` makes the push listener skip the next 1500
     * ms.
     */
    override fun onDeviceUpdated(commonDeviceModel: OgeCommonDeviceModel) {
        if (!reportLocked && !paused) {
            if (commonDeviceModel.deviceID == this.sw08Model.deviceID && System.currentTimeMillis() - lastRefreshTime > 1500) {
                this.sw08Model.parse0402_01Report(commonDeviceModel as OgeHybridTouchDimmingTwoModel)
                lastReportTime = System.currentTimeMillis()
                uiHandler.post {
                    reportPowerStatus()
                }
            }
        }

    }


    /**
     * Wires the back arrow to close the screen and the right icon to the presenter's settings,
     * builds the menu, and sets the banner from the online state.
     */
    private fun initView() {
        if (binding.handler == null) {
            binding.handler = HybridTouchDimmingTwoControlPresenter(this,binding)
        }

        if (binding.presenter == null) {
            binding.presenter = HybridTouchDimmingTwoMenuPresenter(
                this,
                binding
            )
        }

        binding.navigationBar.setOnNavBackListener {
            finish()
        }

        binding.navigationBar.setOnDrawableRightClickListener {
            binding.handler?.openSettings()
        }
        binding.presenter?.setupMenu()
        this.handler = Handler(Looper.getMainLooper())
        if (binding.handler == null) {
            binding.handler = HybridTouchDimmingTwoControlPresenter(this,binding)
        }

        binding.navigationBar.setOnDrawableRightClickListener {
            binding.handler?.openSettings()
        }
        if (sw08Model.onLineState == 2) {
            binding.tvDisconnectToDevice.visibility = View.VISIBLE
        } else {
            binding.tvDisconnectToDevice.visibility = View.GONE
        }
    }




    /**
     * Rechecks pause and the refresh window, since it runs later on `uiHandler`.
     */
    private fun reportPowerStatus() {
        if (!paused && System.currentTimeMillis() - lastRefreshTime > 1500) {
            binding.handler?.refreshView(sw08Model)
            val totalPower: Long = sw08Model.totalPower
            val curpower: Int = sw08Model.currentPower
            val data: String = ByteUtils.bytesToString(sw08Model.switchState)
            val message = "$totalPower curpower: $curpower  $data"
        }
    }

    /**
     * Delegates to the base class's `syncDevice`.
     */
    private fun callBaseRefresh() {
        val that = this
        that.syncDevice()
    }

    private fun handlerOf(): Handler {
        return uiHandler
    }

    private fun serviceOf(): DeviceTcpConnectService {
        return tcpConnectService
    }

    private fun isPausedOf(): Boolean {
        return paused
    }

    /**
     * Public read-only view of `paused` for code outside this class.
     */
    fun isPaused(): Boolean {
        return paused
    }


}
