/*
 * Loads one month of curtain control records for a two-branch device, page by page, into a
 * pull-to-refresh list. initListeners must run before anything else. It sets up the refresh and
 * load-more callbacks, reads the current year and month, and creates the list and adapter that
 * every later call uses. refresh, loadNextPage, previousMonth and nextMonth reset or advance the
 * page index, counters or month, then call loadRecords. That method requests the month's range
 * from the server, and its success callback appends the page, merges duplicates, sorts newest
 * first and redraws. isLoading is set while a request is in flight and makes those four entry
 * points return early; the callbacks and the missing-token path clear it.
 */
package app.curtain

import android.app.ProgressDialog
import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import app.jsbridge.BasePresenter

import com.bumptech.glide.load.engine.DiskCacheStrategy

import com.bumptech.glide.Glide
import com.dalvevio.api.ApiSettings
import com.dalvevio.api.DeviceManager
import com.dalvevio.api.OperationCallback
import com.dalvevio.api.SeeTimeHttpSmartSDK
import com.dalvevio.data.bean.HybridCurtainControlRecordShowBean
import com.dalvevio.data.response.HybridCurtainControlRecordResponse
import com.dalvevio.superapp.R
import com.dalvevio.superapp.controlModule.hybrid.curtain.HybridCurtainForTwoRoadControlRecordActivity
import com.dalvevio.uilib.RoundImageView

import app.databinding.RecyclerRefreshBinding

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import records.RecordDeduplicator

import com.scwang.smartrefresh.layout.api.RefreshLayout

import app.server.ServerConfig
import app.server.ServiceNodeType

import util.CircleImageTransform

class CurtainRecordPresenter(activity: HybridCurtainForTwoRoadControlRecordActivity, binding: RecyclerRefreshBinding): BasePresenter<HybridCurtainForTwoRoadControlRecordActivity, RecyclerRefreshBinding>(activity, binding) {

    lateinit var dataList: ArrayList<HybridCurtainControlRecordShowBean>
    lateinit var mItemCommonAdapter: CommonAdapter<HybridCurtainControlRecordShowBean>
    /**
     * Records asked for per request, used both as the request size and in the page-advance
     * arithmetic of loadNextPage.
     */
    private var pageSize_ck: Int = 20
    private var month: Int = 1
    private var year: Int = 1
    /**
     * Both counters start at 0. totalCount_ck is replaced by each response's total, and
     * currentCount_ck adds each response's currentCount until refresh or a month change resets
     * both.
     */
    var totalCount_ck: Int = 0
    var currentCount_ck: Int = 0
    private var pageIndex_ck: Int = 1
    private lateinit var monthList: Array<String>
    var isLoading: Boolean = false
    var progressDialog: ProgressDialog? = null
    lateinit var beforeTime: Date
    private lateinit var afterTime: Date

    private fun initDate() {
        val dt = Date()
        // Formatting then splitting on "-" yields year, month, day, hour and minute as strings. A
        // month part of "03" becomes 3 and selects monthList[2].
        val dStr = SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.getDefault()).format(dt)

        val stringSplitter = Regex("-")
        val date = stringSplitter.split(dStr, 0).toTypedArray()
        monthList = bindedView.resources.getStringArray(R.array.month)
        // countText shows the year and emptyText the month name; previousMonth and nextMonth later
        // update only emptyText.
        binding.countText.text = date[0]
        binding.emptyText.text = monthList[date[1].toInt()-1]
        month = date[1].toInt()
        year = date[0].toInt()
    }
    fun loadNextPage(){
        // A request is already running, so this call is dropped rather than queued.
        if (isLoading){
            return
        }
        // The zero check keeps paging open before the first response. Once the known total has
        // been counted in full, the layout shows its no-more-data state and nothing is requested.
        if (totalCount_ck!=0 && currentCount_ck == totalCount_ck){
            binding.refreshLayout.finishLoadMoreWithNoMoreData()
            return
        }
        isLoading = true
        // The page only moves forward once the current page has arrived and while more records
        // remain: with 20 per page and 45 in total, page 1 becomes 2 (20 < 45) and page 2 becomes
        // 3 (40 < 45). Page 3 stays at 3 (60 > 45), so the last page is asked for again.
        if(pageSize_ck * pageIndex_ck < totalCount_ck && currentCount_ck >= pageSize_ck * pageIndex_ck){
            pageIndex_ck++
        }

        // Exceptions thrown while the request is being built are only logged. If one escapes
        // before a callback is registered, isLoading stays true.
        try {
            loadRecords()
        }catch (e:Exception){
            e.printStackTrace()
        }

    }
    /**
     * Starts again from page 1 with empty counters and an empty list, so the success callback
     * appends onto nothing.
     */
    fun refresh(){
        if (isLoading){
            return
        }
        isLoading = true
        pageIndex_ck = 1
        totalCount_ck = 0
        currentCount_ck = 0
        dataList.clear()
        try {
            loadRecords()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    fun  loadRecords() {
        // No progress dialog is shown for a virtual device; the dismiss calls below are then
        // no-ops while progressDialog is still null.
        if (!bindedView.device.isVirtualDevice()) {
            showProgress()
        }
        var beforeMonth = month+1
        var beforeDate = Date()
        var afterDate = Date()
        var year_temp = year
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Query range: first day of the selected month up to the first day of the following month
        try {
            beforeDate = dateFormat.parse("$year_temp-$month-01") as Date
            // December rolls over, so month 12 of year Y gives an end date of Y+1, month 1, day 1.
            // year_temp keeps the year field itself unchanged.
            if (beforeMonth > 12) {

                year_temp += 1
                beforeMonth = 1

            }
            afterDate = dateFormat.parse("$year_temp-$beforeMonth-01") as Date
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        beforeTime = beforeDate
        afterTime = afterDate

        isLoading = true
        // Without a token no request is sent. isLoading is cleared and the dialog dismissed, so
        // later refresh or paging is not blocked.
        DeviceManager.getInstance().token ?: run {
            isLoading = false
            progressDialog?.dismiss()
            return
        }
        // The device ID comes from the activity's twoRoadModel. The range, page size and current
        // page index are those computed above.
        SeeTimeHttpSmartSDK.getHybridCurtainRecordWithIndex(bindedView, ServerConfig.getFullUrl(
            ServiceNodeType.PAPI,
            ServerConfig.hybridSwitchRecordPath
        ),bindedView.twoRoadModel.deviceID,beforeTime,afterTime,pageSize_ck,pageIndex_ck,object : OperationCallback<HybridCurtainControlRecordResponse> {
            // On failure the list and counters stay as they were; only the loading flag and the
            // dialog are reset.
            override fun onFailure(code: Int, message: String) {
                isLoading = false
                progressDialog?.dismiss()
            }


            override fun onSuccess(response: HybridCurtainControlRecordResponse) {
                try {
                    progressDialog?.let {
                        progressDialog?.dismiss()
                    }
                    binding.toolbar.visibility = View.GONE

                    totalCount_ck = response.total
                    // A zero total shows the empty state: toolbar visible, list hidden and
                    // load-more disabled. It returns before any items are appended.
                    if (totalCount_ck == 0) {
                        dataList.clear()
                        totalCount_ck = 0
                        binding.toolbar.visibility = View.VISIBLE
                        binding.recyclerView.visibility = View.GONE
                        isLoading = false
                        binding.refreshLayout.setEnableLoadMore(false)
                        mItemCommonAdapter.notifyDataSetChanged()
                        return
                    } else {
                        binding.toolbar.visibility = View.GONE
                        binding.recyclerView.visibility = View.VISIBLE
                    }
                    // Load-more stays enabled while fewer records have arrived than the total.
                    // With a total of 45, pages of 20, 20 and 5 bring the count to 45 and disable
                    // it.
                    currentCount_ck += response.currentCount
                    binding.refreshLayout.setEnableLoadMore(currentCount_ck < totalCount_ck)
                    isLoading = false
                    dataList.addAll(response.items)
                    // The merged result is written back into the same list object that was passed
                    // to the adapter, instead of being assigned to dataList.
                    RecordDeduplicator.INSTANCE.distinctCurtainRecords(dataList).let { dataList.clear(); dataList.addAll(it) }

                    // Sort ascending, then reverse so the latest records come first
                    dataList.sortWith(RecordTimeComparator)
                    dataList.reverse()
                    mItemCommonAdapter.notifyDataSetChanged()
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }

        })
    }

    fun closeActivity(){
        bindedView.finish()
    }

    fun initListeners(){
        binding.refreshLayout.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            // The layout's own load-more indicator is closed at once; the progress dialog from
            // loadRecords shows the wait instead.
            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                refreshLayout!!.finishLoadMore()
                loadNextPage()
            }

            override fun onRefresh(refreshLayout: RefreshLayout?) {
                // The pull-to-refresh indicator is closed immediately, as with load-more, and
                // refresh does the actual reload.
                refreshLayout!!.finishRefresh()
                refresh()
            }

        })
        // Load-more starts disabled and is only turned on by a successful response that reports
        // more records than received.
        binding.refreshLayout.setEnableLoadMore(false)
        initDate()
        // dataList and the adapter are lateinit, so refresh, paging, month changes and the success
        // callback all depend on this assignment having run.
        dataList = arrayListOf()
        mItemCommonAdapter = object : CommonAdapter<HybridCurtainControlRecordShowBean>(
            bindedView,
            R.layout.recycler_hybrid_switch_control_record_item, dataList
        ) {
            override fun convert(
                holder: ViewHolder?,
                t: HybridCurtainControlRecordShowBean?,
                position: Int
            ) {
                super.convert(holder, t, position)
                try {
                    // With one row, both the top and bottom views are hidden. Otherwise the first
                    // row hides its top view and the last row hides its bottom view.
                    if (dataList.size == 1) {
                        holder?.getView(R.id.view_top) as TextView?
                        holder!!.setVisible(R.id.view_top, false)
                        holder.setVisible(R.id.view_bottom, false)
                    } else {
                        holder!!.setVisible(R.id.view_top, position != 0)
                        holder.setVisible(R.id.view_bottom, position != dataList.size - 1)
                    }

                    t?.imgUrl?.let { imgUrl ->
                        holder?.let { itemHolder ->
                            (itemHolder.getView(R.id.img_avatar) as RoundImageView?)?.let { imgView ->
                                Glide.with(bindedView).load(imgUrl)
                                    .placeholder(R.drawable.img_default_avator)
                                    .error(R.drawable.img_default_avator)
                                    .transform(CircleImageTransform(bindedView))
                                    .diskCacheStrategy(
                                        DiskCacheStrategy.AUTOMATIC
                                    ).dontAnimate()
                                    .into(imgView)
                            }
                        }
                    }

                    holder?.setText(R.id.text2_who, t?.userName)
                    holder?.setText(R.id.text3_when, t?.time)
                    // A switchNumber of 1 selects branchName1; any other value, including a null
                    // item, selects branchName2.
                    val name =
                        if (t?.switchNumber == 1) bindedView.branchName1 else bindedView.branchName2
                    // A null item throws here, and the catch below only logs it, leaving the row
                    // partly bound.
                    if (t!!.isOpen) {
                        var str: String
                        holder?.let { h ->
                            if (t.radio > 0) {
                                str = name + " Open " + t.radio + "%"
                                h.setImageResource(R.id.img_switch_state, R.drawable.power_on)
                                h.setImageResource(R.id.iv_item, R.drawable.icon_relay_item_open)
                                h.setTextColor(R.id.text2_what, Color.WHITE)
                                h.setTextColor(R.id.text2_who, Color.WHITE)
                                h.setTextColor(R.id.text3_when, Color.WHITE)
                            } else {
                                str = name + " Close " + ""
                                h.setImageResource(R.id.img_switch_state, R.drawable.power_off)
                                h.setImageResource(R.id.iv_item, R.drawable.icon_relay_item_close)
                                h.setTextColor(R.id.text2_what, bindedView.resources.getColor(R.color.gray2))
                                h.setTextColor(R.id.text2_who, bindedView.resources.getColor(R.color.gray2))
                                (h.getView(R.id.text3_when) as TextView).setTextColor(bindedView.resources.getColor(R.color.gray2))
                            }
                            // Debug mode also shows the switch count and the record index
                            if (ApiSettings.legacyVersionMode){
                                h.setText(R.id.text2_what, "${str} ${t.totalSwitchCount} index ${t.jsonIndex}")
                            }else{
                                h.setText(R.id.text2_what, str)
                            }
                        }
                    } else {
                        var str: String
                        // A closed record keeps its percentage when radio is above 0, for example
                        // the branch name followed by Close 30%.
                        str = if (t.radio > 0) {
                            "$name Close ${t.radio}%"
                        } else {
                            "$name Close "
                        }

                        holder?.let { h ->
                            h.setImageResource(R.id.img_switch_state, R.drawable.power_off)
                            h.setImageResource(R.id.iv_item, R.drawable.icon_relay_item_close)
                            h.setTextColor(R.id.text2_what, bindedView.resources.getColor(R.color.gray2))
                            h.setTextColor(R.id.text2_who, bindedView.resources.getColor(R.color.gray2))
                            (h.getView(R.id.text3_when) as TextView).setTextColor(
                                bindedView.resources.getColor(
                                    R.color.gray2
                                )
                            )
                            // Same extended text as in the open branch above.
                            if (ApiSettings.legacyVersionMode){
                                h.setText(R.id.text2_what, "${str} ${t.totalSwitchCount} index ${t.jsonIndex}")
                            }else{
                                h.setText(R.id.text2_what, str)
                            }
                        }
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }

        }
        binding.recyclerView.setAdapter(mItemCommonAdapter)
    }
    /**
     * Moves back one month and reloads from page 1. January wraps to December, and the year field
     * moves back by one.
     */
    fun previousMonth(){
        if (isLoading) return
        if (month > 1) {
            month--
        } else {
            month = 12
            year--
        }
        // monthList is indexed by month - 1, so month has to stay within 1 to 12, which the wrap
        // above keeps.
        binding.emptyText.setText(monthList[month-1])
        pageIndex_ck = 1
        dataList.clear()
        totalCount_ck = 0
        currentCount_ck = 0
        loadRecords()
    }

    /**
     * Moves forward one month. December wraps to January of the next year. Apart from
     * setting isLoading first, it resets and reloads like previousMonth.
     */
    fun nextMonth(){
        if (isLoading) return
        isLoading = true
        if (month < 12) {
            month++
        } else {
            month = 1
            year++
        }
        binding.emptyText.setText(monthList[month-1])
        pageIndex_ck = 1
        dataList.clear()
        totalCount_ck = 0
        currentCount_ck = 0
        loadRecords()
    }
    fun showProgress() {

        // The dialog is built once and then reused. The back key can cancel it, but touches
        // outside it cannot.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(bindedView)
            progressDialog?.setCancelable(true)
            progressDialog?.setCanceledOnTouchOutside(false)
            progressDialog?.setMessage(bindedView.getString(R.string.control_record_load_data))
            progressDialog?.show()
        } else {

            progressDialog?.show()
        }
    }
}
