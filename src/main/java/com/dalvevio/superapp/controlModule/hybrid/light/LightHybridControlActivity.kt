/*
 * Runs a device control screen that keeps one model in step with the device, redrawing through an
 * event handler and a menu bound to the layout. Updates arrive two ways: maps pushed by the TCP
 * service listener installed on connect, and reports passed to `onDeviceUpdated`. Each path posts
 * its redraw to `uiHandler`. `lastUpdateTime` and `lastReportTime` are shared timestamps that
 * suppress updates within 1500 ms. While the screen is resumed, a `Timer` runs `StatusUpdater` on
 * the UI thread every 3 s, and `StatusUpdater` reads `lastReportTime` and the online state to show
 * or hide the offline label.
 */
package com.dalvevio.superapp.controlModule.hybrid.light

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import app.databinding.ListScreenBinding
import app.light.hybrid.LightHybridEventHandler
import app.light.hybrid.LightHybridMenu
import app.util.ByteUtils
import com.dalvevio.data.model.OgeCommonDeviceModel
import com.dalvevio.data.model.OgeLightHybridModel
import com.dalvevio.service.DeviceTcpConnectService
import com.dalvevio.superapp.R
import com.dalvevio.superapp.commonModule.BaseControlActivityWithDataBinding
import java.util.Timer
import java.util.TimerTask

class LightHybridControlActivity : BaseControlActivityWithDataBinding<ListScreenBinding>() {

    private val tag = "LightHybridActivity"

    lateinit var lightHybridModel: OgeLightHybridModel
    lateinit var handler: Handler

    private var paused = false
    private var reportLocked = false
    /**
     * Created in each `onResume` and cancelled in `onPause`; a cancelled Timer cannot be
     * rescheduled, so every resume builds a new one.
     */
    private lateinit var timer: Timer
    /**
     * Starts at construction time and is not changed in this class, so during the first 1500 ms
     * after construction the listener, `onDeviceUpdated`, `refreshStatus` and `reportStatus` all
     * skip their work.
     */
    var lastUpdateTime = System.currentTimeMillis()
    /**
     * Stamped by each push, whether parsed or not, and by each accepted report; `StatusUpdater`
     * shows the offline label once 10000 ms pass without a stamp, and starting at construction
     * time gives the device those 10 s.
     */
    var lastReportTime = System.currentTimeMillis()


    /**
     * State 2 is what `onPostInit` and `StatusUpdater` treat as offline.
     */
    override fun onDeviceOffline() {
        this.lightHybridModel.onLineState = 2
        binding.handler?.refreshAll(lightHybridModel)
    }

    /**
     * Creates the event handler and menu only when absent, then installs the service callbacks.
     */
    override fun initView(context: Context) {
        if (binding.handler == null) {
            binding.handler = LightHybridEventHandler(this,binding)
        }

        if (binding.dataB == null) {
            binding.dataB = LightHybridMenu(this,binding)
        }
        initCallback()
    }

    /**
     * The cast throws ClassCastException for any other device type.
     */
    override fun initData(context: Context) {
        this.lightHybridModel = this.device as OgeLightHybridModel
        this.handler = Handler(Looper.getMainLooper())
        this.initView()
    }


    override fun getLayoutId() = R.layout.list_screen


    /**
     * Any exception here, such as reading the model before `initData` assigned it, is printed and
     * closes the screen; `finish()` does not return, so `uiHandler` is still assigned.
     */
    override fun onPostInit(context: Context) {
        try {
            if (device !is OgeLightHybridModel) {
                Toast.makeText(
                    this,
                    "The generated entity class is of the wrong type",
                    Toast.LENGTH_LONG
                ).show()
                this.finish()
            }

            if (lightHybridModel.onLineState == 2) {
                binding.labelP.visibility = View.VISIBLE
            } else {
                binding.labelP.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
            this.finish()
        }

        // Main-looper handler that both update paths post their redraws to.
        uiHandler = MessageHandler(Looper.getMainLooper())
    }

    private fun initCallback() {
        listener = object : ServiceConnectionCallbacks {

            override fun onConnected() {
                callBaseRefresh()

                // A push is parsed only when not paused and more than 1500 ms after both the last
                // update and the last report.
                serviceOf().setListener { data ->
                    // Ignore pushed status shortly after an update or a device report
                    if (!isPausedOf() && System.currentTimeMillis() - lastUpdateTime > 1500 && System.currentTimeMillis() - lastReportTime > 1500) {
                        // The map cast throws for any other payload; a null status keeps the old
                        // work state.
                        val status = (data as Map<*, *>)["status"] as ByteArray?
                        val deviceName = (data as Map<*, *>)["device_name"] as String?
                        lightHybridModel.deviceName = deviceName
                        if (status != null) lightHybridModel.parseWorkStatus(status)
                        lightHybridModel.update(device.id)

                        val time = System.currentTimeMillis()
                        val message = "解析0301的数据 -- 混合调光sw05："+lightHybridModel.speed2+"  "+ByteUtils.bytesToString(status)
                        handlerOf().post { refreshStatus() }
                    }
                    // Runs for every push, so each push restarts the report window: with pushes at
                    // 0, 1000 and 2000 ms, only the first can pass, because each later one comes
                    // 1000 ms after the previous.
                    lastReportTime = System.currentTimeMillis()
                }
            }

            // Repeats the pause and update checks when the posted redraw actually runs.
            private fun refreshStatus() {
                if (!isPausedOf() && System.currentTimeMillis() - lastUpdateTime > 1500) {
                    binding.handler?.refreshAll(lightHybridModel)
                }
            }

            override fun onDisconnected() {

            }
        }
    }

    /**
     * A null list throws on `!!` and is caught, so null and empty lists both show nothing.
     */
    override fun onScenesLoaded(mDataset: List<*>?) {
        try {
            if (mDataset?.size!! > 0) {
                binding.handler?.showApplianceNames(mDataset)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancelling stops the 3 s label checks while the screen is hidden.
     */
    override fun onPause() {
        super.onPause()
        paused = true
        timer.cancel()
    }

    override fun onResume() {
        super.onResume()
        paused = false
        if (binding.handler == null) {
            binding.handler = LightHybridEventHandler(this,binding)
        }

        if (binding.dataB == null) {
            binding.dataB = LightHybridMenu(
                this,binding
            )
        }
        binding.handler?.refreshAll(lightHybridModel)
        // Named non-daemon timer thread; a delay of 0 runs the first check at once.
        timer = Timer("timeList", false)
        // Re-check the online label every 3 seconds
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // `TimerTask` runs on the timer's thread, so the view work is moved onto the UI
                // thread.
                runOnUiThread(StatusUpdater(this@LightHybridControlActivity))
            }
        }, 0, 3000)
    }


    /**
     * Stamps the report time before parsing, so `StatusUpdater` sees the device as alive even if
     * the redraw is later skipped.
     */
    override fun onDeviceUpdated(commonDeviceModel: OgeCommonDeviceModel) {
        if (!reportLocked && !paused) {
            if (commonDeviceModel.deviceID == lightHybridModel.deviceID && System.currentTimeMillis() - lastUpdateTime > 1500) {
                lastReportTime = System.currentTimeMillis()
                lightHybridModel.parse0402_01Report(commonDeviceModel as OgeLightHybridModel)
                uiHandler.post {
                    reportStatus()
                }
            }
        }
    }


    /**
     * Wires the back arrow to close the screen and the right icon to device settings, then builds
     * the menu grid.
     */
    private fun initView() {
        if (binding.handler == null) {
            binding.handler = LightHybridEventHandler(this,binding)
        }

        if (binding.dataB == null) {
            binding.dataB = LightHybridMenu(this,binding)
        }

        binding.navigationBar.setOnNavBackListener {
            finish()
        }

        binding.navigationBar.setOnDrawableRightClickListener {
            binding.handler?.openDeviceSettings()
        }

        binding.dataB?.setupMenuGrid()

        this.handler = Handler(Looper.getMainLooper())
        if (binding.handler == null) {
            binding.handler = LightHybridEventHandler(this,binding)
        }
        binding.navigationBar.setOnDrawableRightClickListener {
            binding.handler?.openDeviceSettings()
        }
    }


    /**
     * Runs on `uiHandler` and checks pause and the update window again before redrawing.
     */
    private fun reportStatus() {
        if (!paused && System.currentTimeMillis() - lastUpdateTime > 1500) {
            binding.handler?.refreshAll(lightHybridModel)
            val name=lightHybridModel.deviceName
            val status: String = ByteUtils.bytesToString(lightHybridModel.switchState)
            val message = "设备名：$name  设备状态：$status"
        }
    }


    private fun callBaseRefresh() {
        syncDevice()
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
     * Public read-only view of `paused` for other classes.
     */
    fun isPaused(): Boolean {
        return paused
    }
}
