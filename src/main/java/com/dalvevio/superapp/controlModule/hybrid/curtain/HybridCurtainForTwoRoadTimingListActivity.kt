/*
 * Shows the timings stored on a two-branch hybrid curtain device and lets the user add, edit,
 * toggle or delete them. Three sources replace the shared itemList in place and then redraw it:
 * the query callback, an event-bus subscriber, and the result returned by the add/edit screen.
 * While the screen is resumed, a Timer re-queries every three seconds through RefreshRunnable, and
 * onPause cancels that Timer. Everything here relies on initData having set device, itemList, the
 * adapter and the callback that queryTimingList uses.
 */
package com.dalvevio.superapp.controlModule.hybrid.curtain

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import dalvevio.request.RequestCallback
import dalvevio.request.RequestInfo
import dalvevio.request.ResponseInfo
import dalvevio.request.ResponseCallback
import com.dalvevio.api.DeviceManager
import com.dalvevio.data.model.OgeCommonTiming
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadModel
import com.dalvevio.data.model.OgeHybridCurtainTwoRoadTiming
import com.dalvevio.superapp.R
import com.dalvevio.superapp.commonModule.BaseControlActivityWithDataBinding
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import app.databinding.NavRecyclerBinding
import app.ui.dialog.StyledActionSheet
import org.simple.eventbus.Subscriber
import org.simple.eventbus.ThreadMode
import com.scwang.smartrefresh.layout.api.RefreshLayout
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class HybridCurtainForTwoRoadTimingListActivity :
    BaseControlActivityWithDataBinding<NavRecyclerBinding>() {
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, so the adapter
     * keeps seeing the same list.
     */
    private lateinit var itemList: ArrayList<OgeHybridCurtainTwoRoadTiming>
    private lateinit var device: OgeHybridCurtainTwoRoadModel
    private lateinit var timer: Timer

    /**
     * Labels for branches 1 and 2; initData replaces them from the launching intent, and they are
     * passed on to the add/edit screen.
     */
    private var branchName1 : String = "curtain 1"
    private var branchName2 : String = "curtain 2"

    override fun getLayoutId(): Int {
        return R.layout.nav_recycler
    }

    override fun initView(context: Context) {}

    /**
     * Event-bus handler that replaces the list with the posted timings, redraws and calls
     * syncDeviceTime; a null list throws at the !!.
     */
    @Subscriber(tag = "PLUG_EVENT_TAG_0x0402_0x02", mode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    fun receiver0x0402(timingList: ArrayList<OgeHybridCurtainTwoRoadTiming>?) {
        runOnUiThread {
            itemList.clear()
            for (timing in timingList!!) {
                // Null entries are skipped, so itemList may end up shorter than the posted list.
                timing?.let {
                    itemList.add(it)
                }
            }
            mItemCommonAdapter.notifyDataSetChanged()
            syncDeviceTime()
        }
    }

    override fun initData(context: Context) {
        device =
            intent.getSerializableExtra("OgeCommonDeviceModel") as OgeHybridCurtainTwoRoadModel
        // If the extra is missing, toString() on null yields the text "null" rather than keeping
        // the default label.
        branchName1 = intent.getStringExtra("branchName1").toString()
        branchName2 = intent.getStringExtra("branchName2").toString()
        viewBinding.navigationBar.setOnDrawableRightClickListener { view: View? ->
            if (itemList.size < 8) {
                val intent = Intent(this, HybridCurtainForTwoRoadTimingAddActivity::class.java)
                intent.putExtra("branchName1", branchName1)
                intent.putExtra("branchName2", branchName2)
                intent.putExtra("OgeCommonDeviceModel", device)
                // Same request code as the edit path, so onActivityResult handles a result from
                // either path the same way.
                startActivityForResult(intent, 8194)
            } else {
                val title = String.format(
                    getString(R.string.TimerView_TimeCountMax_Tip),
                    8
                )
                Toast.makeText(this, title, Toast.LENGTH_SHORT).show()
            }
        }
        viewBinding.navigationBar.setOnNavBackListener { finish() }
        viewBinding.refreshLayout.setEnableLoadMore(false)
        viewBinding.refreshLayout.setOnRefreshListener { refreshlayout: RefreshLayout ->
            refreshlayout.finishRefresh()
            refreshlayout.finishLoadMore()
            queryTimingList()
        }
        itemList = ArrayList<OgeHybridCurtainTwoRoadTiming>()
        mItemCommonAdapter =
            object : CommonAdapter<OgeHybridCurtainTwoRoadTiming>(
                this@HybridCurtainForTwoRoadTimingListActivity,
                R.layout.item_two_plug_timing,
                itemList as List<OgeHybridCurtainTwoRoadTiming?>?
            ) {
                override fun convert(holder: ViewHolder, t: OgeHybridCurtainTwoRoadTiming, position: Int) {
                    try {
                        // Reads the row from itemList by position instead of using t; both come
                        // from the adapter's list.
                        val item = itemList[position]

                        val simpleDateFormat = SimpleDateFormat(
                            "HH:mm",
                            Locale.getDefault()
                        )
                        val time: String = simpleDateFormat.format(item.executeTimeDate)
                        holder.setText(R.id.timing_time, time)
                        // Branch 0 shows "Total", branch 1 the first name, and any other value the
                        // second name.
                        val branchStr = when (item.branch) {
                            0 -> {
                                "Total"
                            }
                            1 -> {
                                branchName1
                            }
                            else -> {
                                branchName2
                            }
                        }
                        holder.setText(R.id.timing_name, branchStr)
                        // Any nonzero switchState counts as on, and its value is shown as a
                        // percent, e.g. 60 shows "60%"; zero shows the closed state and hides the
                        // task text.
                        if (item.switchState != 0) {
                            holder.setText(R.id.timing_state, resources.getString(R.string.timing_state_on))
                            holder.getView<TextView>(R.id.timing_task).visibility = View.VISIBLE
                            holder.setText(
                                R.id.timing_task,
                                item.switchState.toString() + "%"
                            )
                        } else {
                            holder.setText(R.id.timing_state, resources.getString(R.string.timing_state_close))
                            holder.getView<TextView>(R.id.timing_task).visibility = View.GONE
                        }
                        val repeatString = item.getRepeatString(viewBinding.recyclerView)
                        holder.setText(
                            R.id.tv_repeat,
                            repeatString
                        )
                        holder.setImageResource(
                            R.id.timing_switch,
                            if (item.enabled) R.mipmap.device_timing_on else R.mipmap.device_timing_off
                        )
                        holder.setOnClickListener(R.id.timing_switch) { v ->
                            val timingToConfig: OgeCommonTiming = item.clone()
                            // The request carries timingToConfig with enabled inverted; for a real
                            // device the row itself is only updated when the callback delivers a
                            // new list.
                            timingToConfig.setEnabled(if (!item.enabled) 1 else 0)
                            // For a virtual device no request is sent; the row is changed and
                            // redrawn.
                            if (device.isVirtualDevice) {
                                item.setEnabled(if (timingToConfig.enabled) 1 else 0)
                                mItemCommonAdapter.notifyDataSetChanged()
                            } else {
                                // The reply goes to the shared callback, whose success replaces
                                // the whole list.
                                DeviceManager.handleTiming(
                                    device,
                                    2,
                                    timingToConfig,
                                    queryTimingResonseCallback
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Errors while binding a row are only printed, leaving that row filled as
                        // far as binding got.
                        e.printStackTrace()
                    }
                }
            }
        mItemCommonAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // Tapping a row opens the same add screen with that timing attached, for editing.
                val intent = Intent(
                    this@HybridCurtainForTwoRoadTimingListActivity,
                    HybridCurtainForTwoRoadTimingAddActivity::class.java
                )
                intent.putExtra("OgeCommonDeviceModel", device)
                intent.putExtra("OgeCommonTiming", itemList[position] as Serializable)
                intent.putExtra("branchName1", branchName1)
                intent.putExtra("branchName2", branchName2)
                startActivityForResult(intent, 8194)
            }

            override fun onItemLongClick(
                view: View?,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ): Boolean {
                // Long press offers delete or cancel; only index 0 sends a request, and returning
                // true consumes the press.
                val styledActionSheet =
                    StyledActionSheet(
                        currentActivity,
                        intArrayOf(
                            R.string.common_delete,
                            R.string.common_cancel
                        )
                    )
                styledActionSheet.setListener { index ->
                    if (index == 0) {
                        val timing = itemList[position] as OgeCommonTiming
                        DeviceManager.handleTiming(
                            device,
                            1,
                            timing,
                            queryTimingResonseCallback
                        )
                    }
                }
                styledActionSheet.show()
                return true
            }
        })
        viewBinding.recyclerView.setAdapter(mItemCommonAdapter)
        // Assigned at the end of initData; row clicks and queryTimingList read it, so they must
        // not run before this point.
        queryTimingResonseCallback =
            object : ResponseCallback() {
                override fun after(requestInfo: RequestInfo?) {
                    super.after(requestInfo)
                    dismissProgressDialog()
                }

                override fun before(requestInfo: RequestInfo?) {
                    super.before(requestInfo)
                    // showLoading is set to true only in onResume, so only the first request after
                    // resuming shows the dialog; the three-second polls run without it.
                    if (showLoading) {
                        showLoading = false
                        showProgressDialog(R.string.common_loading_msg, false)
                    }
                }

                override fun success(
                    request: RequestInfo?,
                    response: ResponseInfo?
                ) {
                    super.success(request, response)
                    // The response data is cast unchecked to the timing list; an empty list hides
                    // the recycler and shows the empty layout.
                    val list =
                        response!!.data as ArrayList<OgeHybridCurtainTwoRoadTiming>
                    val size = list.size
                    Log.d(TAG, "定时列表查询: $size")
                    itemList.clear()
                    itemList.addAll(list)
                    if (itemList.size > 0) {
                        viewBinding.recyclerView.visibility = View.VISIBLE
                        viewBinding.emptyLayout.visibility = View.GONE
                    } else {
                        viewBinding.recyclerView.visibility = View.GONE
                        viewBinding.emptyLayout.visibility = View.VISIBLE
                    }
                    mItemCommonAdapter.notifyDataSetChanged()
                    syncDeviceTime()
                }
            }
    }

    private lateinit var queryTimingResonseCallback: RequestCallback
    private lateinit var mItemCommonAdapter: CommonAdapter<OgeHybridCurtainTwoRoadTiming>
    private var showLoading = false
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for a real device replaces the list with the "mTimingList" extra; for
        // a virtual device nothing is replaced.
        if (resultCode != RESULT_OK) {
            return
        }
        if (device.isVirtualDevice) {
            return
        }
        if (requestCode == 8194) {
            val timingList = data!!.getSerializableExtra("mTimingList") as ArrayList<OgeHybridCurtainTwoRoadTiming>
            itemList.clear()
            itemList.addAll(timingList)
            mItemCommonAdapter.notifyDataSetChanged()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops polling; a cancelled Timer cannot be scheduled again, so onResume creates a new
        // one each time.
        timer.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Makes the first query after resuming show the loading dialog.
        showLoading = true
        queryTimingList()
        //定时刷新，间隔3s
        timer = Timer("timeList", false)
        // The first run comes after 3000 ms, then every 3000 ms; the timer thread hands the query
        // to the main thread through RefreshRunnable.
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                runOnUiThread(RefreshRunnable(this@HybridCurtainForTwoRoadTimingListActivity))
            }
        }, 3000L, 3000L)
    }

    private fun queryTimingList() {
        // Results arrive in queryTimingResonseCallback, which replaces itemList and redraws.
        DeviceManager.queryTiming(device, queryTimingResonseCallback)
    }

    /**
     * 查询定时
     */
    fun requestTimingList() {
        // Public wrapper, so RefreshRunnable can trigger the private query.
        queryTimingList()
    }

    companion object {
        private val TAG = HybridCurtainForTwoRoadTimingListActivity::class.java.simpleName
    }
}
