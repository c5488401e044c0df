/*
 * Screen for adding or editing a scheduled timing of a device. Data reaches it through intent
 * extras, and a PanelControl helper bound to the layout displays and saves the timing. initView
 * styles the status bar, registers with the EventBus and then loads the extras. onDestroy
 * unregisters the EventBus registration made in initView.
 */
package com.dalvevio.superapp.controlModule.hybrid.curtainOne

import android.content.Context
import android.view.View
import android.widget.TextView
import app.databinding.PanelControlBinding
import app.statusbar.StatusBarDarkMode
import com.dalvevio.api.DeviceManager
import com.dalvevio.data.model.OgeHybridCurtainOneModel
import com.dalvevio.data.model.OgeHybridCurtainOneTiming
import com.dalvevio.superapp.R
import com.dalvevio.superapp.commonModule.BaseCompatActivityWithDataBinding
import curtain.calibration.PanelControl
import java.text.SimpleDateFormat
import java.util.Locale
import org.simple.eventbus.EventBus

class HybridCurtainOneTimingAddActivity : BaseCompatActivityWithDataBinding<PanelControlBinding>() {
    lateinit var device: OgeHybridCurtainOneModel

    var timing: OgeHybridCurtainOneTiming? = null
        private set

    // Per-weekday bit masks: OR to set a day, AND to clear it
    val weekSetMasks = byteArrayOf(
        0x80.toByte(),
        0x02.toByte(),
        0x04.toByte(),
        0x08.toByte(),
        0x10.toByte(),
        0x20.toByte(),
        0x40.toByte()
    )

    val weekClearMasks = byteArrayOf(
        0x7F.toByte(),
        0xFD.toByte(),
        0xFB.toByte(),
        0xF7.toByte(),
        0xEF.toByte(),
        0xDF.toByte(),
        0xBF.toByte()
    )

    /**
     * Seven slots, one per weekday, all null until filled.
     */
    private var weekViews = arrayOfNulls<TextView>(7)

    /**
     * Format a time as a two-digit 24-hour hour and a two-digit minute in the default locale.
     */
    val hourDateFormat = SimpleDateFormat("HH", Locale.getDefault())
    val minuteDateFormat = SimpleDateFormat("mm", Locale.getDefault())

    private fun loadIntentData() {
        try {
            // If this extra is missing or of another type, the cast throws, and the catch below
            // skips the rest of setup.
            device = intent.getSerializableExtra("OgeCommonDeviceModel") as OgeHybridCurtainOneModel
            // A timing extra means edit mode; its absence means add mode.
            if (intent.getSerializableExtra("OgeCommonTiming") != null) {
                timing = intent.getSerializableExtra("OgeCommonTiming") as OgeHybridCurtainOneTiming
            }
            // The helper is created only once, so a second call reuses the existing panel.
            if (dataBinding.panelData == null) dataBinding.panelData = PanelControl(this, dataBinding)
            dataBinding.navigationBar.setOnDrawableRightClickListener {
                // The right-hand icon of the navigation bar saves through the panel.
                dataBinding.panelData!!.saveTiming()
            }
            dataBinding.navigationBar.setOnNavBackListener { finish() }
            // A new timing starts enabled, with switch state 100, speed 1, period 0 and this
            // device's ID; the action button is hidden until the timing exists.
            if (timing == null) {
                dataBinding.navigationBar.setText(getString(R.string.timingAdd))
                timing = OgeHybridCurtainOneTiming()
                timing!!.setEnabled(1)
                timing?.switchState = 100
                timing?.speed = 1
                timing?.period = 0
                timing?.deviceId = device.deviceID
                timing?.lastModifyDate = DeviceManager.getInstance().getUserId()
                dataBinding.actionButton.visibility = View.GONE
            } else {
                dataBinding.navigationBar.setText(getString(R.string.timingModify))
                dataBinding.actionButton.visibility = View.VISIBLE
            }

            // The repeat days, execute time and switch state are all shown from the same timing
            // object, so an edit through any one of them is visible through the others.
            dataBinding.panelData!!.showRepeatDays(timing!!)
            dataBinding.panelData!!.showExecuteTime(timing!!)
            dataBinding.panelData!!.showSwitchState(timing!!)

            // Seeding both the current and last switch state from the timing makes them equal
            // before any user change.
            dataBinding.panelData!!.updateSwitchState(timing!!.switchState)
            dataBinding.panelData!!.setLastSwitchState(timing!!.switchState)

        } catch (e: Exception) {
            // Any failure is only printed, so the screen may stay partly set up.
            e.printStackTrace()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.panel_control
    }

    /**
     * Left empty because all loading happens in initView.
     */
    override fun initData(context: Context) {
    }

    override fun initView(context: Context) {
        setTransparentStatusBar()
        StatusBarDarkMode.setDarkMode(this)
        setStatusBarColorRes(R.color.color_main_control_bg)
        supportActionBar?.hide()
        // Must be balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this)
        loadIntentData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


}
