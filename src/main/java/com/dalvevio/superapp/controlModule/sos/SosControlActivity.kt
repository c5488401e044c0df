/*
 * Runs the control screen for an SOS device, backed by a SosModel view model that initData obtains
 * from ViewModelProvider and binds. Observers turn alarmActive into an icon and state text, and
 * batteryLevel into a battery icon and a low-battery label. Device data reaches the view model by
 * two paths: reports passed to onDeviceUpdated, and TCP payloads handled by a listener that is
 * created and registered on connect. Name and online changes also go through the view model. The
 * settings and record screens receive the current device under the "OgeCommonDeviceModel" extra.
 */
package com.dalvevio.superapp.controlModule.sos

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.dalvevio.data.model.OgeCommonDeviceModel
import com.dalvevio.data.model.OgeSosModel
import com.dalvevio.service.DeviceTcpConnectService
import com.dalvevio.superapp.commonModule.BaseControlActivityWithDataBinding
import com.dalvevio.superapp.controlModule.settings.DeviceSettingActivity
import app.databinding.SosControlBinding
import app.util.ByteUtils
import app.sos.records.SosModel
import java.io.Serializable
import com.dalvevio.superapp.R

class SosControlActivity : BaseControlActivityWithDataBinding<SosControlBinding>() {

    private lateinit var viewModel: SosModel
    /**
     * Stamped when the status listener is created. updateSosStatus pushes parsed data to the view
     * model only after more than 1500 ms since then. For example, if the listener is created at
     * t=2000, a payload at t=3000 is parsed but not pushed, while one at t=3600 is pushed.
     */
    private var lastStatusTime: Long = 0L
    /**
     * Null until initStatusListener runs, so initData registers it only if it already exists.
     */
    private var statusListener: DeviceTcpConnectService.ResponseListener? = null
    private val tag: String = "SosControlActivity"

    override fun initData(context: Context) {
        this.viewModel = ViewModelProvider(this).get(SosModel::class.java)
        this.binding.setSosModel(this.viewModel)
        this.binding.setActivity(this)
        this.binding.setControlHandler(RecordNavigator(this))

        this.viewModel.alarmActive.observe(this) { alarmState ->
            if (alarmState) {
                Glide.with(this@SosControlActivity).load(2131231393).into(binding.imageOne)
            } else {
                val iconRes = if (alarmState) 2131231392 else 2131231394
                Glide.with(this@SosControlActivity).load(iconRes).into(binding.imageOne)
            }
            val statusText = if (alarmState) getString(R.string.sos_state_alarm) else getString(R.string.sos_state_normal)
            binding.labelThree.text = statusText
        }

        // Thresholds are checked from the top down. For example, 85 picks the first icon, 50 the
        // third (>=40), and 20 the fourth (>=20).
        this.viewModel.batteryLevel.observe(this) { batteryLevel ->
            val iconRes = if (batteryLevel >= 80) 2131231387
            else if (batteryLevel >= 60) 2131231391
            else if (batteryLevel >= 40) 2131231390
            else if (batteryLevel >= 20) 2131231389
            else 2131231388
            binding.imageTwo.setBackgroundResource(iconRes)
            // The low-battery label shows at 20 or below; 21 hides it.
            binding.labelOne.visibility = if (batteryLevel > 20) View.GONE else View.VISIBLE
        }

        binding.navigationBar.setOnNavBackListener {
            finishOnBack(this@SosControlActivity)
        }
        binding.navigationBar.setOnDrawableRightClickListener { v ->
            openSettings(this@SosControlActivity, v)
        }

        this.viewModel.device.observe(this) {
        }

        if (this.tcpConnectService != null && this.statusListener != null) {
            this.tcpConnectService!!.setListener(this.statusListener)
        }

        // The cast throws if device is not an OgeSosModel. The model is handed to the view model
        // before the connection callbacks are set.
        val sosModel = this.device as OgeSosModel
        this.viewModel.updateModel(sosModel)
        setupCallbacks(this.device)
    }

    override fun onDeviceUpdated(commonDeviceModel: OgeCommonDeviceModel?) {
        super.onDeviceUpdated(commonDeviceModel)
        if (commonDeviceModel != null) {
            // The isInitialized check lets a report that arrives before initData assigns viewModel
            // fall through without throwing.
            val currentDevice = if (this::viewModel.isInitialized) this.viewModel.device.value else null
            // A report is applied only once the screen holds its device, when the device ID matches it and the
            // report is an OgeSosModel. Anything else is ignored.
            if (currentDevice != null && commonDeviceModel.deviceID == currentDevice.deviceID && commonDeviceModel is OgeSosModel) {
                val sosReport = commonDeviceModel
                // The report is parsed against itself and then pushed whole into the view model.
                sosReport.parse0402_01Report(sosReport)
                this.viewModel.updateModel(sosReport)
                val deviceName = sosReport.deviceName
                val statusHex = ByteUtils.bytesToHexString(sosReport.workStatus)
                StringBuilder().append("设备名：").append(deviceName).append("  设备状态：").append(statusHex)
            }
        }
    }

    fun setupCallbacks(model: OgeCommonDeviceModel) {
        val activitySelf = this
        this.listener = object : BaseControlActivityWithDataBinding.ServiceConnectionCallbacks {
            // The order matters: initStatusListener must run before setListener, or
            // currentStatusListener() would still return null.
            override fun onConnected() {
                activitySelf.syncDevice()
                activitySelf.initStatusListener(model)
                activitySelf.tcpConnectService!!.setListener(activitySelf.currentStatusListener())
            }

            override fun onDisconnected() {
            }
        }
    }

    fun initStatusListener(model: OgeCommonDeviceModel) {
        statusListener = DeviceTcpConnectService.ResponseListener { payload ->
            updateSosStatus(model, this, payload as Map<*, *>)
        }
        lastStatusTime = System.currentTimeMillis()
    }

    fun currentStatusListener(): DeviceTcpConnectService.ResponseListener? {
        return statusListener
    }

    /**
     * The name is overwritten even with null, and status is parsed only when present. The cast to
     * OgeSosModel throws if the model passed to initStatusListener is another type.
     */
    private fun updateSosStatus(deviceModel: OgeCommonDeviceModel, activity: SosControlActivity, payload: Map<*, *>) {
        val deviceName = payload["device_name"] as String?
        val status = payload["status"] as ByteArray?
        deviceModel.deviceName = deviceName
        if (status != null) {
            deviceModel.parseWorkStatus(status)
        }
        deviceModel.update(activity.device.id)
        val statusHex = ByteUtils.bytesToHexString(status)
        StringBuilder().append("解析0301的数据 -- sos ").append(statusHex)
        if (System.currentTimeMillis() - activity.lastStatusTime > 1500) {
            activity.viewModel.updateModel(deviceModel as OgeSosModel)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView(context: Context) {
    }

    override fun getLayoutId(): Int = R.layout.activity_sos_control

    private fun finishOnBack(activity: SosControlActivity) {
        activity.finish()
    }

    /**
     * Ignored when newName is null or when the view model holds no device yet.
     */
    override fun onDeviceNameChanged(newName: String?) {
        super.onDeviceNameChanged(newName)
        if (newName != null) {
            val sosModel = this.viewModel.device.value
            if (sosModel != null) {
                sosModel.deviceName = newName
                this.viewModel.updateModel(sosModel)
            }
        }
    }

    override fun onOnlineStatusChanged(isOnline: Boolean) {
        super.onOnlineStatusChanged(isOnline)
        // The inverse of isOnline is posted, so mutableOnline true means offline, which matches
        // the true that onDeviceOffline posts. postValue lets either call run off the main thread.
        this.viewModel.mutableOnline.postValue(!isOnline)
    }

    override fun onDeviceOffline() {
        super.onDeviceOffline()
        this.viewModel.mutableOnline.postValue(true)
    }

    override fun onScenesLoaded(groups: List<*>?) {
        super.onScenesLoaded(groups)
    }

    private fun openSettings(activity: SosControlActivity, v: View) {
        val intent = Intent(activity, DeviceSettingActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Passes null when the view model has no device; a non-null device that is not
        // Serializable would throw ClassCastException here.
        intent.putExtra("OgeCommonDeviceModel", activity.viewModel.device.value as Serializable?)
        activity.startActivity(intent)
    }

    /**
     * Bound as the control handler in initData. openRecords reads the outer viewModel, not the
     * activity it was constructed with.
     */
    inner class RecordNavigator(private val activity: SosControlActivity) {
        fun openRecords() {
            val intent = Intent(activity, SosControlRecordActivity::class.java)
            intent.putExtra("OgeCommonDeviceModel", viewModel.device.value as Serializable?)
            this@SosControlActivity.startActivity(intent)
        }
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
