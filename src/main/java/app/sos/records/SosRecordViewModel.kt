/*
 * Loads a device's SOS records one calendar month and one page at a time and exposes them, with
 * the month and year labels and the busy, empty and more-available flags, as LiveData.
 * setMonthList must run first: it seeds month and year from today and fills the lateinit month
 * names that the month navigation reads. previousMonth, nextMonth, reset and nextPage each return
 * at once unless busy reads false; otherwise they set busy, adjust the paging state and call
 * loadRecords. loadRecords computes the month's date range on the IO dispatcher and hands
 * RecordCallback to the SDK. The callback merges, deduplicates and orders the rows newest first,
 * then posts them and clears busy.
 */
package app.sos.records

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dalvevio.api.DeviceManager
import com.dalvevio.api.OperationCallback
import com.dalvevio.api.SeeTimeHttpSmartSDK
import com.dalvevio.data.bean.SosControlRecordResponse
import com.dalvevio.data.model.OgeSosModel

import records.RecordDeduplicator

import kotlinx.coroutines.launch

import kotlinx.coroutines.Dispatchers

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class SosRecordViewModel : ViewModel() {
    private val deviceName: MutableLiveData<String> = MutableLiveData<String>("")
    private val online: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    private val sosModel = MutableLiveData<OgeSosModel>(OgeSosModel())
    private val empty = MutableLiveData<Boolean>(false)
    private val busy = MutableLiveData<Boolean>(false)
    private val hasMore = MutableLiveData<Boolean>(false)

    /**
     * pageIndex starts at 1; month runs 1 to 12, and month and year hold 1 until setMonthList
     * replaces them with today's values.
     */
    private var pageIndex = 1
    private var pageSize = 20
    private var month = 1
    private var year = 1
    private lateinit var monthList: Array<String>
    /**
     * loadRecords sets both bounds: the first day of the selected month and the first day of the
     * month after.
     */
    lateinit var beforeTime: Date
    private lateinit var afterTime: Date

    private val monthLabel = MutableLiveData<String>("May")
    private val yearLabel = MutableLiveData<Int>(2024)
    /**
     * loadedCount adds up each response's currentCount, while totalCount is replaced by the
     * server's figure on every success.
     */
    private var loadedCount = 0
    private var totalCount = 0

    /**
     * No initial value is set, so clear() on it does nothing until the callback has posted a list.
     */
    private val records = MutableLiveData<ArrayList<SosControlRecordResponse.ResultBean.RecordBean>>()

    fun loadRecords() {
        val token = DeviceManager.getInstance().token
        if (token == null) {
            // Callers set busy before calling, so this clears it when no token is available.
            finishLoading()
            return
        }
        // The load runs on Dispatchers.IO; busy is still set inside this coroutine, so it reads
        // true only after the launch runs.
        viewModelScope.launch(Dispatchers.IO) {
            val model = sosModel.value ?: return@launch
            var startDate = Date()
            var endDate = Date()

            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            // For year 2024 and month 12, followingMonth is 13, so nextYear becomes 2025 and
            // nextMonth stays 1, which gives the range 2024-12-01 to 2025-1-01.
            val followingMonth = month + 1
            var nextMonth = 1
            var nextYear = year

            try {
                startDate = dateFormat.parse("$year-$month-01") as Date
                // wrap around to January of the next year
                if (followingMonth > 12) {
                    nextYear = year + 1
                } else {
                    nextMonth = followingMonth
                }
                endDate = dateFormat.parse("$nextYear-$nextMonth-01") as Date
            } catch (e: ParseException) {
                // If parsing fails, the bounds keep the current time for both dates.
                e.printStackTrace()
            }

            beforeTime = startDate
            afterTime = endDate

            startLoading()
            SeeTimeHttpSmartSDK.getSosSwitchRecord(
                model.deviceID,
                beforeTime,
                afterTime,
                pageSize,
                pageIndex,
                RecordCallback(this@SosRecordViewModel)
            )
        }
    }

    fun getSosModel(): LiveData<OgeSosModel> = sosModel

    fun getDeviceName(): LiveData<String> = deviceName

    fun getBusy(): LiveData<Boolean> = busy

    fun getHasMore(): LiveData<Boolean> = hasMore

    fun getRecords(): LiveData<ArrayList<SosControlRecordResponse.ResultBean.RecordBean>> = records

    fun getLoadedCount(): Int = loadedCount

    fun setMonthList(months: Array<String>) {
        monthList = months
        val currentTimeStr = SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.getDefault()).format(Date())
        // Splitting "2024-05-17-09-30" on "-" gives index 0 "2024" and index 1 "05", so month is 5
        // and the label is monthList[4].
        val dateParts = currentTimeStr.split(Regex("-")).toTypedArray()
        month = dateParts[1].toInt()
        year = dateParts[0].toInt()
        monthLabel.postValue(monthList[month - 1])
        yearLabel.postValue(year)
    }

    fun updateDevice(model: OgeSosModel) {
        online.postValue(model.onLineState != 3 && model.onLineState != 1)
        deviceName.postValue(model.deviceName)
        sosModel.postValue(model)
    }

    fun getTotalCount(): Int = totalCount

    fun setTotalCount(count: Int) {
        totalCount = count
    }

    fun setLoadedCount(count: Int) {
        loadedCount = count
    }

    fun startLoading() {
        busy.postValue(true)
    }

    fun finishLoading() {
        busy.postValue(false)
    }

    fun previousMonth() {
        // Both null and true return here, and a postValue only shows up in value after it has been
        // dispatched to the main thread.
        if (busy.value != false) return

        startLoading()
        if (month > 1) {
            month--
        } else {
            month = 12
            year--
            yearLabel.postValue(year)
        }

        monthLabel.postValue(monthList[month - 1])
        // The callback appends to the list and adds to loadedCount, so both must be emptied before
        // a different month loads.
        loadedCount = 0
        totalCount = 0
        pageIndex = 1
        records.value?.clear()
        loadRecords()
    }

    fun nextMonth() {
        if (busy.value != false) return

        startLoading()
        if (month < 12) {
            month++
        } else {
            month = 1
            year++
            yearLabel.postValue(year)
        }

        monthLabel.postValue(monthList[month - 1])
        loadedCount = 0
        totalCount = 0
        pageIndex = 1
        records.value?.clear()
        loadRecords()
    }

    fun reset() {
        if (busy.value != false) return

        startLoading()
        pageIndex = 1
        totalCount = 0
        loadedCount = 0
        // reset reloads page 1 of the same month and leaves month and year unchanged.
        records.value?.clear()
        try {
            loadRecords()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun nextPage() {
        if (busy.value != false) return

        startLoading()
        // The page advances only once the current page has arrived and while records remain: page
        // 2 of size 20 with 45 in total moves to page 3, while 40 in total reloads page 2.
        if (pageIndex * pageSize < totalCount && loadedCount >= pageIndex * pageSize) {
            pageIndex++
        }
        try {
            loadRecords()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getYearLabel(): LiveData<Int> = yearLabel

    fun getMonthLabel(): LiveData<String> = monthLabel

    fun getEmpty(): LiveData<Boolean> = empty

    class RecordCallback(private val viewModel: SosRecordViewModel) :
        OperationCallback<SosControlRecordResponse> {
        override fun onSuccess(response: SosControlRecordResponse) {
            try {
                viewModel.totalCount = response.data.totalCount
                // A zero total marks the month empty and clears the list in place, without posting
                // it again.
                if (viewModel.totalCount == 0) {
                    viewModel.totalCount = 0
                    viewModel.empty.postValue(true)
                    viewModel.records.value?.clear()
                    viewModel.hasMore.postValue(false)
                } else {
                    viewModel.empty.postValue(false)
                    // With 20 loaded, another page of 20 and a total of 45, loadedCount becomes 40
                    // and hasMore stays true.
                    viewModel.loadedCount += response.data.currentCount
                    viewModel.hasMore.postValue(viewModel.loadedCount < viewModel.totalCount)

                    var currentList = viewModel.records.value ?: ArrayList()
                    currentList.addAll(response.data.rows)

                    // Pages can overlap, for example when nextPage reloads the same page, so the
                    // merged list is deduplicated before ordering.
                    currentList = RecordDeduplicator.INSTANCE.distinctSosRecords(currentList)

                    currentList.sortWith { o1, o2 -> RecordComparator.compare(o1, o2) }

                    // The comparator sorts from oldest to newest, so reversing the list puts the
                    // newest record first.
                    currentList.reverse()

                    val indexedRecords = ArrayList<SosControlRecordResponse.ResultBean.RecordBean>()
                    currentList.forEachIndexed { _, record ->
                        indexedRecords.add(record)
                    }
                    viewModel.records.postValue(currentList)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // This runs even when handling the response threw, so busy is cleared after every
            // success.
            viewModel.finishLoading()
        }

        override fun onFailure(errorCode: Int, message: String) {
            // A failure leaves the list and both counts as they were and only clears busy.
            viewModel.finishLoading()
        }

        private object RecordComparator : Comparator<SosControlRecordResponse.ResultBean.RecordBean> {
            override fun compare(
                o1: SosControlRecordResponse.ResultBean.RecordBean,
                o2: SosControlRecordResponse.ResultBean.RecordBean
            ): Int {
                // compareValues orders null before any value, and eventTime ties are broken by
                // totalCount.
                return if (o1.eventTime != o2.eventTime) {
                    compareValues(o1.eventTime, o2.eventTime)
                } else {
                    compareValues(o1.totalCount, o2.totalCount)
                }
            }
        }
    }
}
