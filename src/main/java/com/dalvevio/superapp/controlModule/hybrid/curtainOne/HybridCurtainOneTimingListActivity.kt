/*
 * Shows a curtain device's timing entries in a pull-to-refresh list and lets the user add, edit,
 * delete and enable or disable them. initData wires the navigation bar, the refresh layout, the
 * adapter and one shared response callback. Queries, toggles and deletes all report back through
 * that callback, which replaces itemList and switches between the list and the empty container.
 * While the screen is visible, a Timer re-queries every 3 seconds. The add/edit screen result and
 * an event-bus message also replace the list. onResume uses the callback assigned in initData, so
 * initData must run first.
 */
package com.dalvevio.superapp.controlModule.hybrid.curtainOne

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import app.databinding.ActivityHybridCurtainOneTimingListBinding
import app.ui.dialog.StyledActionSheet

import com.dalvevio.api.DeviceManager
import com.dalvevio.data.model.OgeCommonTiming
import com.dalvevio.data.model.OgeHybridCurtainOneModel
import com.dalvevio.data.model.OgeHybridCurtainOneTiming
import com.dalvevio.superapp.R
import com.dalvevio.superapp.commonModule.BaseControlActivityWithDataBinding
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import dalvevio.request.RequestCallback
import dalvevio.request.RequestInfo
import dalvevio.request.ResponseInfo
import dalvevio.request.ResponseCallback


import com.scwang.smartrefresh.layout.api.RefreshLayout

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

import org.simple.eventbus.Subscriber
import org.simple.eventbus.ThreadMode

class HybridCurtainOneTimingListActivity : BaseControlActivityWithDataBinding<ActivityHybridCurtainOneTimingListBinding>() {
    private lateinit var mItemCommonAdapter: CommonAdapter<OgeHybridCurtainOneTiming>
    private lateinit var itemList: ArrayList<OgeHybridCurtainOneTiming>
    private lateinit var queryTimingResonseCallback: RequestCallback
    private lateinit var curtainModel: OgeHybridCurtainOneModel
    /**
     * Set in onResume and cleared by the next before() call, so only that first request shows the
     * progress dialog.
     */
    private var resumed = false
    /**
     * A cancelled Timer cannot be rescheduled, so onResume builds a new one each time and onPause
     * cancels it.
     */
    private lateinit var timer: Timer

    override fun getLayoutId() = R.layout.refresh_list2


    override fun initView(context: Context) {}

    override fun initData(context: Context) {
        // Callers must put the model under this key; a missing or differently typed extra makes
        // the cast throw.
        curtainModel = intent.getSerializableExtra("OgeCommonDeviceModel") as OgeHybridCurtainOneModel

        viewBinding.navigationBar.setOnDrawableRightClickListener {
            onAddTimingClick(it)
        }
        viewBinding.navigationBar.setOnNavBackListener {
            onBackClick()
        }
        viewBinding.refreshLayout.setEnableLoadMore(false)
        viewBinding.refreshLayout.setOnRefreshListener {
            onRefresh(it)
        }
        itemList = ArrayList()
        mItemCommonAdapter = object : CommonAdapter<OgeHybridCurtainOneTiming>(
            this,
            R.layout.plug_time_task_list_item, itemList
        ) {
            @SuppressLint("NotifyDataSetChanged")
            private fun toggleEnabled(item: OgeHybridCurtainOneTiming, activity: HybridCurtainOneTimingListActivity, view: android.view.View) {
                // The change is made on a copy, so the shown row stays as it is until the device's
                // reply refreshes the list through the shared callback.
                val newTiming = item.clone()
                // Flips the flag as an int. For example, a row with enabled true is sent as 0.
                newTiming.setEnabled(if (!item.enabled) 1 else 0)
                // Virtual devices get no command here; the shown row is changed and redrawn.
                if (activity.curtainModel.isVirtualDevice) {
                    item.setEnabled(if (newTiming.enabled) 1 else 0)
                    activity.mItemCommonAdapter.notifyDataSetChanged()
                } else {
                    // The toggle uses action code 2, while the delete branch below passes 1. The
                    // reply reaches queryTimingResonseCallback like a query result.
                    DeviceManager.handleTiming(
                        activity.curtainModel,
                        2,
                        newTiming,
                        activity.queryTimingResonseCallback
                    )
                }
            }

            @SuppressLint("SetTextI18n")
            private fun bindItem(holder: ViewHolder, itemData: OgeHybridCurtainOneTiming, position: Int) {
                try {
                    // Reads from itemList by position rather than from itemData; both come from
                    // the same list that backs the adapter.
                    val item = itemList[position]
                    // The 24-hour pattern turns a time of 7:05 PM into "19:05".
                    val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
                    holder.setText(R.id.item_task_time, sdf.format(item.executeTimeDate))
                    // A nonzero switchState shows the "on" title and the percentage, for example
                    // 40 becomes "40%". Zero hides the percentage, which must be done explicitly
                    // because row views are recycled.
                    if (item.switchState != 0) {
                        holder.setText(R.id.title_tv, resources.getString(R.string.curtains_on))
                        val percentageTv = holder.getView<TextView>(R.id.percentage_tv)
                        percentageTv.visibility = android.view.View.VISIBLE
                        holder.setText(R.id.percentage_tv, "${item.switchState}%")
                    } else {
                        holder.setText(R.id.title_tv, resources.getString(R.string.curtains_off))
                        val percentageTv = holder.getView<TextView>(R.id.percentage_tv)
                        percentageTv.visibility = android.view.View.GONE
                    }
                    holder.setText(R.id.item_task_desc, item.getRepeatString(viewBinding.recyclerView))
                    holder.setImageResource(
                        R.id.plug_task_switch_iv,
                        if (item.enabled) R.drawable.svg_switch_on else R.drawable.svg_switch_off
                    )
                    // The listener is set again on every bind so a recycled row toggles the item
                    // it now shows.
                    holder.setOnClickListener(R.id.plug_task_switch_iv) { view ->
                        toggleEnabled(item, this@HybridCurtainOneTimingListActivity, view)
                    }
                } catch (e: Exception) {
                    // A failure during binding is only printed, so the row may keep values from
                    // its previous item.
                    e.printStackTrace()
                }
            }

            override fun convert(holder: ViewHolder, itemData: OgeHybridCurtainOneTiming, position: Int) {
                bindItem(holder, itemData, position)
            }
        }
        mItemCommonAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: android.view.View, holder: RecyclerView.ViewHolder, position: Int) {
                // Editing passes the existing timing under the same request code 8194 as adding,
                // so onActivityResult handles both the same way.
                val i = Intent(this@HybridCurtainOneTimingListActivity, HybridCurtainOneTimingAddActivity::class.java)
                i.putExtra("OgeCommonDeviceModel", curtainModel)
                i.putExtra("OgeCommonTiming", itemList[position] as Serializable)
                startActivityForResult(i, 8194)
            }

            // Returning true consumes the long press, so the plain click handler does not also
            // open the editor.
            override fun onItemLongClick(view: android.view.View, holder: RecyclerView.ViewHolder, position: Int): Boolean {
                val actionSheet = StyledActionSheet(
                    this@HybridCurtainOneTimingListActivity,
                    intArrayOf(R.string.delete, R.string.cancel)
                )
                // Only index 0 sends a delete; any other index does nothing.
                actionSheet.setListener { index ->
                    when (index) {
                        // The position is the one captured at the long press; if a poll reorders
                        // itemList before the user picks, a different row is deleted.
                        0 -> DeviceManager.handleTiming(curtainModel, 1, itemList[position] as OgeCommonTiming, queryTimingResonseCallback)
                        else -> {}
                    }
                }
                actionSheet.show()
                return true
            }
        })
        viewBinding.recyclerView.adapter = mItemCommonAdapter

        // One callback serves queries, toggles and deletes; before and after bracket each request
        // with the progress dialog.
        queryTimingResonseCallback = object : ResponseCallback() {
            override fun after(c: RequestInfo?) {
                super.after(c)
                // Runs after every request, even when before() showed no dialog.
                dismissProgressDialog()
            }

            override fun before(c: RequestInfo?) {
                super.before(c)
                // the progress dialog is only shown for the first query after resuming
                if (resumed) {
                    resumed = false
                    showProgressDialog(R.string.loading, false)
                }
            }

            override fun success(c: RequestInfo?, d: ResponseInfo?) {
                super.success(c, d)
                // Assumes the response carries a non-null list of timings; a null response throws
                // here.
                val data = d!!.getResult() as ArrayList<OgeHybridCurtainOneTiming>
                itemList.clear()
                itemList.addAll(data)
                // An empty result hides the list and shows the container placeholder instead.
                if (itemList.size > 0) {
                    viewBinding.recyclerView.visibility = android.view.View.VISIBLE
                    viewBinding.container.visibility = android.view.View.GONE
                } else {
                    viewBinding.recyclerView.visibility = android.view.View.GONE
                    viewBinding.container.visibility = android.view.View.VISIBLE
                }
                mItemCommonAdapter.notifyDataSetChanged()
                syncDeviceTime()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results leave the list as it is. For virtual devices the returned list is also
        // ignored.
        if (resultCode != RESULT_OK) return
        if (curtainModel.isVirtualDevice) return
        when (requestCode) {
            8194 -> {
                // The add/edit screen must return the full list under "mTimingList"; it replaces
                // all rows.
                val list = data!!.getSerializableExtra("mTimingList") as ArrayList<OgeHybridCurtainOneTiming>
                itemList.clear()
                itemList.addAll(list)
                mItemCommonAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops polling while the screen is hidden, so no queries run in the background.
        timer.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Set before the query so that query's before() shows the loading dialog.
        resumed = true
        queryTimingList()
        // re-query the timing list every 3 seconds while visible
        timer = Timer("timeList", false)
        // The first periodic run comes 3000 ms after resume, then every 3000 ms. TimerTask runs on
        // the timer's own thread, so the refresh is posted to the UI thread, where the adapter and
        // views may be touched.
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                this@HybridCurtainOneTimingListActivity.runOnUiThread(RefreshRunnable(this@HybridCurtainOneTimingListActivity))
            }
        }, 3000L, 3000L)
    }

    /**
     * Holds the activity only to call queryTimingList on the UI thread.
     */
    private class RefreshRunnable(private val activity: HybridCurtainOneTimingListActivity) : Runnable {
        override fun run() {
            activity.queryTimingList()
        }
    }

    private fun queryTimingList() {
        DeviceManager.queryTiming(device, queryTimingResonseCallback)
    }

    private fun onAddTimingClick(v: android.view.View) {
        // At most 8 entries: with 7 rows adding is allowed, with 8 a toast shows the limit
        // instead.
        if (itemList.size < 8) {
            val i = Intent(this, HybridCurtainOneTimingAddActivity::class.java)
            i.putExtra("OgeCommonDeviceModel", curtainModel)
            startActivityForResult(i, 8194)
        } else {
            Toast.makeText(this, String.format(getString(R.string.TimerView_TimeCountMax_Tip), 8), Toast.LENGTH_SHORT).show()
        }
    }

    private fun onBackClick() {
        finish()
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // The spinner is closed at once rather than when the response arrives.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        queryTimingList()
    }

    @SuppressLint("NotifyDataSetChanged")
    @Subscriber(tag = "PLUG_EVENT_TAG_0x0402_0x02", mode = ThreadMode.MAIN)
    fun receiver0x0402(list: ArrayList<OgeHybridCurtainOneTiming>?) {
        runOnUiThread {
            updateTimingList(list)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateTimingList(list: ArrayList<OgeHybridCurtainOneTiming>?) {
        itemList.clear()
        // A null list throws here; null entries inside the list are skipped.
        list!!.forEach {
            if (it != null) {
                itemList.add(it)
            }
        }
        mItemCommonAdapter.notifyDataSetChanged()
        syncDeviceTime()
    }

    companion object {
        private val TAG = HybridCurtainOneTimingListActivity::class.java.simpleName
    }
}
