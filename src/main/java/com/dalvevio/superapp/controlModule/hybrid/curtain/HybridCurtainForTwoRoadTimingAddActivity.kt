/*
 * Screen for adding or editing a timed schedule on a two-road hybrid curtain device. It reads the
 * device and an optional existing timing from the launching intent, and builds a default timing
 * when none was passed. The screen then hands that timing to HybridCurtainTwoRoadTimingPresenter
 * to render and save. EventBus registration happens in initView and is undone in onDestroy.
 */
package com.dalvevio.superapp.controlModule.hybrid.curtain

import android.content.Context
import android.view.View
import android.widget.TextView
import app.curtain.HybridCurtainTwoRoadTimingPresenter
import app.databinding.AbstractLightSettingBinding
import app.statusbar.StatusBarDarkMode
import com.dalvevio.api.DeviceManager
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadModel
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadTiming
import com.dalvevio.superapp.R
import com.dalvevio.superapp.commonModule.BaseCompatActivityWithDataBinding
import org.simple.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Locale

class HybridCurtainForTwoRoadTimingAddActivity :  BaseCompatActivityWithDataBinding<AbstractLightSettingBinding>() {

    /**
     * Assigned only in loadArguments, from the "OgeCommonDeviceModel" extra.
     */
    lateinit var device: OgeHybridCurtainTwoRoadModel
    /**
     * Null until loadArguments runs; a null extra there means add mode. Readable from outside but
     * only set inside this class.
     */
    var timing: OgeHybridCurtainTwoRoadTiming? = null
        private set
    /**
     * One single-bit mask per weekday, indexed in the order of the inline labels (Sunday first);
     * or-ing an entry sets that day's bit.
     */
    val repeatDayMasks = byteArrayOf(
        (0x80).toByte(), //周日
        (0x02).toByte(), //周一
        (0x04).toByte(), //周二
        (0x08).toByte(), //周三
        (0x10).toByte(), //周四
        (0x20).toByte(), //周五
        (0x40).toByte()  //周六
    )

    /**
     * Each entry is the bitwise complement of the repeatDayMasks entry at the same index, so and-ing
     * it clears only that weekday's bit.
     */
    val repeatDayClearMasks = byteArrayOf(
        (0x7F).toByte(), //周日
        (0xFD).toByte(), //周一
        (0xFB).toByte(), //周二
        (0xF7).toByte(), //周三
        (0xEF).toByte(), //周四
        (0xDF).toByte(), //周五
        (0xBF).toByte()  //周六
    )

    /**
     * Seven slots, indexed like the two mask arrays.
     */
    private var dayViews = arrayOfNulls<TextView>(7) //记录天数选项
    val hourDateFormat = SimpleDateFormat("HH", Locale.getDefault())
    val minuteDateFormat = SimpleDateFormat("mm", Locale.getDefault())

    override fun getLayoutId(): Int {
        return R.layout.options_cct_style_2_activity
    }

    override fun initView(context: Context) {
        setTransparentStatusBar()
        StatusBarDarkMode.setDarkMode(this)
        setStatusBarColorRes(R.color.theme1)
        this.supportActionBar?.hide()
        // Pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        loadArguments()
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initData(context: Context) {
    }

    private fun loadArguments() {
        try {
            device = this.intent.getSerializableExtra("OgeCommonDeviceModel") as OgeHybridCurtainTwoRoadModel
            if (this.intent.getSerializableExtra("OgeCommonTiming") != null) {
                timing = this.intent.getSerializableExtra("OgeCommonTiming") as OgeHybridCurtainTwoRoadTiming
            }
            // Creates a presenter only when the binding has none, so an existing presenter is not
            // replaced.
            if (dataBinding.presenter == null) {
                dataBinding.presenter =
                    HybridCurtainTwoRoadTimingPresenter(this, dataBinding)
            }
            dataBinding.navigationBar.setOnDrawableRightClickListener { v ->
                dataBinding.presenter!!.saveTiming()
            }
            dataBinding.navigationBar.setOnNavBackListener { finish() }

            // No incoming timing selects add mode, which gets a fresh timing tied to this device
            // with the confirm button hidden. Edit mode keeps the passed timing and shows the
            // button.
            if (timing == null) {
                dataBinding.navigationBar.setText(getString(R.string.ADD_TIMING)) // 添加定时
                timing = OgeHybridCurtainTwoRoadTiming()
                timing!!.setEnabled(1)
                // 默认为打开
                timing!!.setSwitchState(100)
                timing!!.setSpeed(1)
                timing!!.setPeriod(0)
                timing!!.setDeviceId(device.getDeviceID())
                timing!!.setLastModifyDate(DeviceManager.getInstance().getUserId())
                dataBinding.confirmButton.visibility = View.GONE
            } else {
                dataBinding.navigationBar.setText(getString(R.string.modification_timing)) // 修改定时
                dataBinding.confirmButton.visibility = View.VISIBLE
            }
            // By this point timing is non-null in both modes, so the presenter can render repeat
            // days, time, branch and switch state from it.
            dataBinding.presenter!!.showRepeatDays(timing!!)
            dataBinding.presenter!!.showExecuteTime(timing!!)
            // 选中对应的路数
            dataBinding.presenter!!.selectBranch(timing!!.branch)
            dataBinding.presenter!!.showSwitchState(timing!!)
            // 更新定时状态
            dataBinding.presenter!!.updateSwitchState(timing!!.getSwitchState())
            // The same switch state goes to both calls, so this one starts from the timing's own
            // value.
            dataBinding.presenter!!.setLastSwitchState(timing!!.getSwitchState())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
