/*
 * Shows the control records of a two-branch curtain. onCreate inflates a RecyclerRefreshBinding on
 * a white background, then reads the device model and both branch names from the intent. It
 * creates a CurtainRecordPresenter once as the binding's viewModel, wires its listeners and loads
 * the records. onDestroy clears that viewModel from the binding.
 */
package com.dalvevio.superapp.controlModule.hybrid.curtain

import com.dalvevio.superapp.R;
import android.content.Context
import android.os.Bundle
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadModel
import com.dalvevio.superapp.commonModule.BaseControlActivity
import app.databinding.RecyclerRefreshBinding
import app.curtain.CurtainRecordPresenter

class HybridCurtainForTwoRoadControlRecordActivity : BaseControlActivity() {

    lateinit var twoRoadModel: OgeHybridCurtainTwoRoadModel
    /**
     * These default branch names are always replaced in setupFromIntent; a missing extra becomes
     * the text "null".
     */
    var branchName1 = "curtain 1"
    var branchName2 = "curtain 2"

    lateinit var binding: RecyclerRefreshBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RecyclerRefreshBinding.inflate(layoutInflater)
        setContentViewWithColor(binding.root, R.color.white)
        setupFromIntent(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (binding.viewModel != null) {
            binding.viewModel = null
        }
    }

    fun setupFromIntent(context: Context?) {
        // The cast throws if the extra is missing or is not a two-branch curtain model.
        twoRoadModel = intent.getSerializableExtra("OgeCommonDeviceModel") as OgeHybridCurtainTwoRoadModel
        branchName1 = intent.getStringExtra("branchName1").toString()
        branchName2 = intent.getStringExtra("branchName2").toString()
        if (binding.viewModel == null) {
            binding.viewModel = CurtainRecordPresenter(this, binding)
        }
        binding.viewModel!!.initListeners()
        binding.viewModel!!.loadRecords()
    }
}
