/*
 * Shows a pull-to-refresh, paged list of SOS alarm records for the device passed in the launching
 * intent. onCreate inflates the binding and obtains SosRecordViewModel. It binds the view model
 * and a ClickHandler into the layout, registers every observer and listener, and only then hands
 * the device to the view model. Refresh resets the list, load-more asks for the next page, and the
 * records LiveData drives the adapter.
 */
package com.dalvevio.superapp.controlModule.sos

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.dalvevio.data.bean.SosControlRecordResponse
import com.dalvevio.data.model.OgeSosModel
import com.dalvevio.superapp.R
import com.dalvevio.superapp.commonModule.BaseControlActivity
import app.databinding.SosRecordBinding
import com.scwang.smartrefresh.layout.api.RefreshLayout
import app.sos.records.SosRecordViewModel

class SosControlRecordActivity : BaseControlActivity() {

    lateinit var binding: SosRecordBinding
    private lateinit var viewModel: SosRecordViewModel
    private lateinit var itemAdapter: CommonAdapter<SosControlRecordResponse.ResultBean.RecordBean>


    private fun initDeviceModel() {
        @Suppress("DEPRECATION")
        val deviceModel = intent.getSerializableExtra("OgeCommonDeviceModel") as OgeSosModel
        viewModel.updateDevice(deviceModel)
        // The month names come from resources so the view model can label the month it is showing.
        viewModel.setMonthList(resources.getStringArray(R.array.month))
    }

    private fun observeViewModel() {
        viewModel.getDeviceName().observe(this) {

        }
        viewModel.getEmpty().observe(this) { empty ->
            binding.loadingLayout.visibility = if (empty) View.VISIBLE else View.GONE
            binding.recordList.visibility = if (empty) View.GONE else View.VISIBLE
        }
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                // The spinner is dismissed at once rather than when new data arrives.
                refreshLayout!!.finishRefresh()
                // Pull-to-refresh restarts the list from scratch through reset.
                viewModel.reset()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                refreshLayout!!.finishLoadMore()
                // Load-more pages forward: it stops only when busy, the total is known (nonzero)
                // and every record is already loaded; otherwise it asks for the next page.
                if (viewModel.getBusy().value == true && viewModel.getTotalCount() != 0 && viewModel.getLoadedCount() == viewModel.getTotalCount()) {
                    binding.refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    viewModel.nextPage()
                }
            }
        })
        viewModel.getBusy().observe(this) { busy ->
            binding.containerLayout.visibility = if (busy) View.VISIBLE else View.GONE
        }
        viewModel.getSosModel().observe(this){sosModel->
            if (sosModel.deviceID!=0){
                viewModel.reset()
            }
        }
        setupRecordList()
    }

    private fun setupRecordList() {
        @Suppress("UNCHECKED_CAST")
        val items = viewModel.getRecords().value as ArrayList<SosControlRecordResponse.ResultBean.RecordBean>?
        itemAdapter = object : CommonAdapter<SosControlRecordResponse.ResultBean.RecordBean>(this, R.layout.sos_notification_record_item, items) {
            override fun convert(holder: ViewHolder?, modle: SosControlRecordResponse.ResultBean.RecordBean?, pos: Int) {
                super.convert(holder, modle, pos)
                try {
                    modle?.apply {
                        // Each row reads time, device name, then a phrase; for example, switchType
                        // 1 gives "<time> <name> alarm activated.", and any other value gives
                        // "alarm acknowledged.".
                        var strItem = this.timeShow + " " + viewModel.getSosModel().value?.deviceName
                        strItem += " " + if (modle.switchType == 1) {
                            "alarm activated."
                        } else {
                            "alarm acknowledged."
                        }
                        holder?.setText(R.id.sos_item, strItem)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        binding.recordList.adapter = itemAdapter
        viewModel.getRecords().observe(this){
            binding?.refreshLayout?.apply {
                // Load-more is enabled only when hasMore is exactly true, so a null value disables
                // it.
                setEnableLoadMore(viewModel.getHasMore().value == true)
            }
            itemAdapter?.setData(it)
            itemAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The layout calls these handlers; the secondary and tertiary actions move the shown month
     * back and forward.
     */
    inner class ClickHandler {

        fun onBackClick() {
            finish()
        }

        fun onSecondaryClick() {
            viewModel.previousMonth()
        }

        fun onTertiaryClick() {
            viewModel.nextMonth()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SosRecordBinding.inflate(layoutInflater)
        viewModel = ViewModelProvider(this)[SosRecordViewModel::class.java]
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        binding.handler = ClickHandler()
        setContentViewWithColor(binding.root, R.color.main_home_bg)
        observeViewModel()
        initDeviceModel()
    }
}
