/*
 * Shows one device's curtain control records for a chosen month as a paged, pull-to-refresh list.
 * setupAdapter must run first: it wires the refresh layout to refresh and loadMore, sets month and
 * year from today, and creates the adapter over dataList, which the other members depend on.
 * refresh, loadMore, prevMonth and nextMonth change the paging and month state, then call
 * loadRecords. loadRecords requests one page for that month, and its success callback appends,
 * deduplicates and re-sorts the rows. The loading flag blocks overlapping requests and is cleared
 * in each callback and when no token is present.
 */
package curtain.calibration

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import app.databinding.RefreshListBinding
import app.jsbridge.BasePresenter
import app.server.ServerConfig
import app.server.ServiceNodeType
import com.bumptech.glide.Glide
import com.dalvevio.api.ApiSettings
import com.dalvevio.api.DeviceManager
import com.dalvevio.api.OperationCallback
import com.dalvevio.api.SeeTimeHttpSmartSDK
import com.dalvevio.data.bean.HybridCurtainControlRecordShowBean
import com.dalvevio.data.response.HybridCurtainControlRecordResponse
import com.dalvevio.superapp.R
import com.dalvevio.superapp.controlModule.hybrid.curtainOne.HybridCurtainOneControlRecordActivity
import com.dalvevio.uilib.RoundImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import records.RecordDeduplicator
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder
import util.CircleImageTransform
import com.scwang.smartrefresh.layout.api.RefreshLayout
import android.app.ProgressDialog
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CurtainRecordPresenter(activity: HybridCurtainOneControlRecordActivity, binding: RefreshListBinding) :
    BasePresenter<HybridCurtainOneControlRecordActivity, RefreshListBinding>(activity, binding) {

    /**
     * Assigned once in setupAdapter and handed to the adapter there; afterwards it is only cleared
     * or refilled in place, so the adapter keeps seeing the same list object.
     */
    lateinit var dataList: ArrayList<HybridCurtainControlRecordShowBean>
    lateinit var mItemCommonAdapter: CommonAdapter<HybridCurtainControlRecordShowBean>
    /**
     * One-based page number sent with each request; every reset path sets it back to 1.
     */
    private var pageIndex = 1
    private var pageSize = 20
    /**
     * Row total reported by the latest response for the shown month; 0 means either no response
     * yet or an empty month.
     */
    var total = 0
    /**
     * Sum of the currentCount values returned since the last reset, compared with total to decide
     * whether more pages exist.
     */
    var loadedCount = 0

    private lateinit var monthList: Array<String>
    /**
     * One-based month (1 to 12) used both to index monthList and to build the request dates; the
     * initial 1 is replaced in initCurrentDate.
     */
    private var month = 1
    private var year = 1
    /**
     * Start of the shown month; afterTime is the first day of the following month, and both are
     * rewritten by each loadRecords call.
     */
    lateinit var beforeTime: Date
    private lateinit var afterTime: Date
    /**
     * Set while a request is outstanding; refresh, loadMore, prevMonth and nextMonth do nothing
     * while it is true.
     */
    var loading = false
    var loadingDialog: ProgressDialog? = null

    /**
     * Formats the current time as dash-separated fields and splits it, so index 0 is the year and
     * index 1 the one-based month. A month field of "03" becomes 3 and selects monthList[2], so
     * the month array needs at least 12 entries.
     */
    private fun initCurrentDate() {
        val endDate = Date()
        val dateText = SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.getDefault()).format(endDate)
        val endDateArray = dateText.split("-".toRegex()).toTypedArray()
        monthList = bindedView.resources.getStringArray(R.array.month)
        binding.statusText.text = endDateArray[0]
        binding.subtitleText.text = (monthList)[endDateArray[1].toInt() - 1]
        month = endDateArray[1].toInt()
        year = endDateArray[0].toInt()
    }

    /**
     * Reloads page 1 of the month already shown. The list is emptied before the request, and the
     * adapter is only notified when the response arrives.
     */
    fun refresh() {
        if (!loading) {
            loading = true
            pageIndex = 1
            total = 0
            loadedCount = 0
            dataList.clear()
            try {
                loadRecords()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun loadMore() {
        if (!loading) {
            // The total != 0 check stops the guard from firing before the first response, when
            // both counters are still 0.
            if (total != 0 && loadedCount == total) {
                binding.refreshLayout.finishLoadMoreWithNoMoreData()
                return
            }
            loading = true
            // The page number only advances once the current page has arrived and while the pages
            // fetched so far cover fewer rows than the total; with a page size of 20 and a total
            // of 45, pages 2 and 3 are requested and then the index stays at 3.
            if (pageSize * pageIndex < total && loadedCount >= pageSize * pageIndex) {
                pageIndex++
            }
            try {
                loadRecords()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setupAdapter() {
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                // The layout's own indicator is ended at once; progress is shown by the dialog
                // that loadRecords opens for non-virtual devices.
                refreshLayout!!.finishLoadMore()
                loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout?) {
                refreshLayout!!.finishRefresh()
                refresh()
            }
        })
        // Load-more stays off until a successful response turns it on when loadedCount is below
        // total.
        binding.refreshLayout.setEnableLoadMore(false)
        // Must run before any load, because loadRecords builds its date range from the month and
        // year set here.
        initCurrentDate()
        dataList = ArrayList()
        mItemCommonAdapter = object : CommonAdapter<HybridCurtainControlRecordShowBean>(
            bindedView,
            R.layout.item_open_close_record,
            dataList
        ) {
            // Draws the timeline connectors: the first row hides leftLineView, the last row hides
            // lineView, and a single row hides both. With three rows, position 0 shows only
            // lineView, position 1 shows both and position 2 shows only leftLineView.
            override fun convert(holder: ViewHolder?, t: HybridCurtainControlRecordShowBean?, position: Int) {
                super.convert(holder, t, position)
                try {
                    if (dataList.size == 1) {
                        holder?.getView(R.id.leftLineView) as TextView?
                        holder!!.setVisible(R.id.leftLineView, false)
                        holder.setVisible(R.id.lineView, false)
                    } else {
                        holder!!.setVisible(R.id.leftLineView, position != 0)
                        holder.setVisible(R.id.lineView, position != dataList.size - 1)
                    }
                    if (t != null) {
                        // The avatar is loaded only for a non-null URL, with the same drawable
                        // used as placeholder and error image and a circular transform applied.
                        val imgUrl = t.getImgUrl()
                        if (imgUrl != null && holder != null) {
                            val roundImageView: RoundImageView? = holder.getView(R.id.imageView) as RoundImageView?
                            if (roundImageView != null) {
                                Glide.with(bindedView)
                                    .load(imgUrl)
                                    .placeholder(R.drawable.social_man_on)
                                    .error(R.drawable.social_man_on)
                                    .transform(CircleImageTransform(bindedView))
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .dontAnimate()
                                    .into(roundImageView)
                            }
                        }
                    }
                    holder?.setText(R.id.tv_name, if ((t != null)) (t.getUserName()) else null)
                    holder?.setText(R.id.tv_time, t?.time)
                    // Default label, kept for rows whose radio value is 0 or below.
                    var name = "Close "
                    if (t != null && holder != null) {
                        // A positive radio value selects the open styling with white text and a
                        // percentage label, so radio 60 gives "Open 60%". Otherwise the row uses
                        // record_text_color and keeps "Close ".
                        if (t.getRadio() > 0) {
                            holder.setImageResource(R.id.imageViewIc, R.drawable.one_curtain_open)

                            holder.setImageResource(R.id.iv_state, R.drawable.list_left_ic)
                            holder.setImageResource(R.id.imageViewIc, R.drawable.shutter_opened)
                            holder.setTextColor(R.id.tv_switch, Color.WHITE)
                            holder.setTextColor(R.id.tv_name, Color.WHITE)
                            holder.setTextColor(R.id.tv_time, Color.WHITE)
                            name = "Open " + t.getRadio() + "%"
                        } else {
                            holder.setImageResource(R.id.iv_state, R.drawable.list_left_ic_6)
                            holder.setImageResource(R.id.imageViewIc, R.drawable.one_curtain_off)

                            holder.setTextColor(R.id.tv_switch, bindedView.resources.getColor(R.color.record_text_color))
                            holder.setTextColor(R.id.tv_name, bindedView.resources.getColor(R.color.record_text_color))
                            (holder.getView(R.id.tv_time) as TextView)
                                .setTextColor(bindedView.resources.getColor(R.color.record_text_color))
                        }
                        // In legacy version mode the label gets the record's total switch count
                        // appended.
                        if (ApiSettings.legacyVersionMode) {
                            name = "$name 开关次数: ${t.getTotalSwitchCount()}"
                        }
                        holder.setText(R.id.tv_switch, name)
                    } else if (t != null) {
                        if (t.getRadio() > 0) {
                            name = "Close " + t.getRadio() + "%"
                        }
                        holder!!.setText(R.id.tv_switch, name)
                        holder.setImageResource(R.id.imageViewIc, R.drawable.one_curtain_off)
                        holder.setImageResource(R.id.iv_state, R.drawable.list_left_ic_6)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        binding.listView.setAdapter(mItemCommonAdapter)
    }

    /**
     * Steps the shown month back and reloads page 1; loading is set inside loadRecords rather than
     * here. The subtitle changes immediately, but the list is redrawn only when the response
     * arrives.
     */
    fun prevMonth() {
        if (!loading) {
            // Stepping back from January wraps the shown month to December of the year before.
            if (month > 1)
                month--
            else {
                month = 12
                year--
            }
            binding.subtitleText.text = (monthList)[month - 1]
            pageIndex = 1
            dataList.clear()
            total = 0
            loadedCount = 0
            loadRecords()
        }
    }

    /**
     * Same as prevMonth but forward, setting loading itself before the reload.
     */
    fun nextMonth() {
        if (!loading) {
            loading = true
            // Stepping forward from December wraps the shown month to January of the next year.
            if (month < 12)
                month++
            else {
                month = 1
                year++
            }
            binding.subtitleText.text = (monthList)[month - 1]
            pageIndex = 1
            dataList.clear()
            total = 0
            loadedCount = 0
            loadRecords()
        }
    }

    /**
     * Creates the dialog lazily on first use and reuses it afterwards. It can be dismissed with
     * back but not by touching outside it.
     */
    fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog(bindedView)
            loadingDialog?.setCancelable(true)
            loadingDialog?.setCanceledOnTouchOutside(false)
            loadingDialog?.setMessage(bindedView.getString(R.string.waitMsg))
            loadingDialog?.show()
        } else {
            loadingDialog?.show()
        }
    }

    /**
     * Virtual devices get no progress dialog. The range runs from the first of the shown month to
     * the first of the next month, so month 12 of year Y gives Y-12-01 and (Y+1)-1-01. If parsing
     * fails, the bound stays at the current time.
     */
    fun loadRecords() {
        if (bindedView.device.isVirtualDevice) {
        } else {
            showLoadingDialog()
        }
        var beforeTimeDate = Date()
        var afterTimeDate = Date()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Next month, rolled over to January of the following year below when it passes 12.
        var monthTmp = month + 1
        var yearTmp = year
        try {
            beforeTimeDate = dateFormat.parse("" + yearTmp + "-" + month + "-" + "01")
            try {
                if (monthTmp > 12) {
                    monthTmp = 1
                    yearTmp += 1
                }
                afterTimeDate = dateFormat.parse("" + yearTmp + "-" + monthTmp + "-" + "01")
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        beforeTime = beforeTimeDate
        afterTime = afterTimeDate
        // Set before the token check; with no token the flag is cleared, the dialog closed and no
        // request is sent.
        loading = true
        if (DeviceManager.getInstance().token == null) {
            loading = false
            if (loadingDialog != null) {
                loadingDialog?.dismiss()
            }
            return
        }
        // Asks for page pageIndex of pageSize rows between beforeTime and afterTime for the device
        // ID held by the activity.
        SeeTimeHttpSmartSDK.getHybridCurtainRecordItems(
            bindedView,
            ServerConfig.getFullUrl(ServiceNodeType.PAPI,
                ServerConfig.hybridSwitchRecordPath),
            bindedView.twoRoadModel.deviceID,
            beforeTime,
            afterTime,
            pageSize,
            pageIndex,
            object : OperationCallback<HybridCurtainControlRecordResponse> {
                // On failure only the flag and dialog are reset; the list keeps whatever the
                // caller left in it, which is empty after a reset.
                override fun onFailure(code: Int, message: String) {
                    loading = false
                    loadingDialog?.dismiss()
                }

                override fun onSuccess(response: HybridCurtainControlRecordResponse) {
                    try {
                        if (loadingDialog != null) loadingDialog?.dismiss()
                        binding.toolbarLayout.setVisibility(View.GONE)
                        total = response.getTotal()
                        // An empty month shows toolbarLayout as the empty view, hides the list and
                        // disables load-more.
                        if (total == 0) {
                            dataList.clear()
                            total = 0
                            binding.toolbarLayout.setVisibility(View.VISIBLE)
                            binding.listView.setVisibility(View.GONE)
                            loading = false
                            binding.refreshLayout.setEnableLoadMore(false)
                            mItemCommonAdapter.notifyDataSetChanged()
                        } else {
                            binding.toolbarLayout.setVisibility(View.GONE)
                            binding.listView.setVisibility(View.VISIBLE)
                            // Adds the count reported by the server, before deduplication. For a
                            // total of 45 and pages of 20, 20 and 5, load-more stays enabled until
                            // the third page brings loadedCount to 45.
                            loadedCount += response.currentCount
                            binding.refreshLayout.setEnableLoadMore(loadedCount < total)
                            loading = false
                            dataList.addAll(response.items)

                            // 去重
                            RecordDeduplicator.INSTANCE.distinctCurtainRecords(dataList).let { dataList.clear(); dataList.addAll(it) }

                            // Re-sorts every accumulated row, not just the new page: by actionTime
                            // ascending, then totalSwitchCount, and an open record ahead of a
                            // closed one when both match. The reverse that follows puts the newest
                            // and highest counts first and turns that open-first order around.
                            dataList.sortWith { o1, o2 ->
                                if (o1.actionTime != o2.actionTime) {
                                    return@sortWith o1.actionTime.compareTo(o2.actionTime)
                                }
                                if (o1.totalSwitchCount != o2.totalSwitchCount) {
                                    return@sortWith o1.totalSwitchCount - o2.totalSwitchCount
                                }
                                if (o1.isOpen && !o2.isOpen) {
                                    return@sortWith -1
                                }
                                0
                            }
                            dataList.reverse()
                            mItemCommonAdapter.notifyDataSetChanged()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    fun finishActivity() {
        // Closes the host activity.
        bindedView.finish()
    }
}
