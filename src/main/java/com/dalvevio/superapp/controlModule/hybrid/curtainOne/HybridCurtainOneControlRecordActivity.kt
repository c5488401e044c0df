/*
 * Shows a refreshable list of curtain records. onCreate inflates the layout, sets it as content
 * over a transparent color, and then calls initRecordView. That method reads the device model from
 * the intent and creates a CurtainRecordPresenter, calling setupAdapter and then loadRecords on
 * it. The presenter is dropped from the binding in onDestroy.
 */
package com.dalvevio.superapp.controlModule.hybrid.curtainOne

import android.os.Bundle
import com.dalvevio.data.model.OgeHybridCurtainOneModel
import com.dalvevio.superapp.R
import com.dalvevio.superapp.commonModule.BaseControlActivity
import app.databinding.RefreshListBinding
import curtain.calibration.CurtainRecordPresenter

class HybridCurtainOneControlRecordActivity : BaseControlActivity() {

    lateinit var twoRoadModel: OgeHybridCurtainOneModel
    lateinit var binding: RefreshListBinding

    fun initRecordView() {
        // A missing extra, or one of another type, makes this cast throw.
        twoRoadModel = intent.getSerializableExtra("OgeCommonDeviceModel") as OgeHybridCurtainOneModel

        if (binding.presenter == null) {
            binding.presenter = CurtainRecordPresenter(this, binding)
        }

        // The !! calls rely on the presenter being set just above.
        binding.presenter!!.setupAdapter()
        binding.presenter!!.loadRecords()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RefreshListBinding.inflate(layoutInflater)
        setContentViewWithColor(binding.getRoot(), R.color.transparent)
        initRecordView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the binding's presenter when the activity is destroyed.
        if (binding.presenter != null) {
            binding.presenter = null
        }
    }
}
