/*
 * Loads devices for the device screen on IO coroutines and reports the outcome through a callback.
 * loadGroupDevices starts the group fetch and the summary fetch together. A lazy deferred waits on
 * the summary, rebuilds deviceListNos from its ordered ID list, then loads those devices, and it
 * starts only after the group result has been awaited. loadDevices reloads a given list directly.
 * Both paths pass the shared lastUpdateTimes map, which recordUpdateTime fills, and both reset
 * loadStartTime when they end.
 */
package app.device

import android.content.Context
import androidx.lifecycle.ViewModel
import dalvevio.request.Response
import com.dalvevio.api.DeviceManager
import com.dalvevio.data.model.OgeCommonDeviceModel
import com.dalvevio.data.model.OgeUserGroupModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * DeviceFragment 的 ViewModel
 * 整合分组摘要 + 设备列表加载
 */
class DeviceFragmentViewModel : ViewModel() {

    private val TAG = "DeviceFragmentViewModel"

    // 回调
    var callback: DeviceListCallback? = null

    /**
     * Set only by loadGroupDevices and reset to 0 at the end of both load paths, on success or
     * failure.
     */
    var loadStartTime = 0L  // 本次刷新开始时间
    private var lastListUpdateTime = 0L   // 上次列表刷新时间

    private var groupModels = mutableListOf<OgeUserGroupModel>()
    private var currentGroupModel: OgeUserGroupModel? = null
    lateinit var context: Context

    /**
     * 设备排序表：<设备ID，序号>
     * */
    val deviceListNos = mutableMapOf<Int, Int>()
    /**
     * Drops the device's stored position. A device with no entry is left unchanged, so repeating
     * the call has no effect.
     */
    fun removeDevice(device: OgeCommonDeviceModel){
            if (deviceListNos.containsKey(device.deviceID)) {
                deviceListNos.remove(device.deviceID)
            }
    }

    /**
     * 设备更新时间表
     * */
    val lastUpdateTimes = mutableMapOf<Int, Long>()

    /**
     * 加载指定分组的设备列表
     *
     * 分组与摘要请求并发启动，设备加载在等待分组结果后启动，并依赖摘要返回的排序。
     *
     * @param context 上下文
     * @param mGroupModels 分组列表
     * @param mCurrentGroupModel 当前分组
     */
    fun loadGroupDevices(
        context: Context,
        mGroupModels: MutableList<OgeUserGroupModel>,
        mCurrentGroupModel: OgeUserGroupModel
    ) {
        this.groupModels = mGroupModels
        this.currentGroupModel = mCurrentGroupModel
        this.context = context

        // The callback methods are invoked from this IO coroutine, not from the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                loadStartTime = System.currentTimeMillis()
                val GROUP_CMD = async {
                    DeviceSync.fetchUserGroups(context, mGroupModels)
                }

                val GET_ALL_EQUIPMENT_CMD = async {
                    DeviceSync.fetchDeviceSummary(false)
                }


                // Lazy, so device loading begins only when it is awaited after the group result.
                // It needs the summary's ID order, so it awaits the summary first.
                val GET_DEVICE_CMD = async(start = CoroutineStart.LAZY) deferred@{
                    val response = GET_ALL_EQUIPMENT_CMD.await()

                    // 摘要失败或为空时透传 code，并按 flag 设置结果
                    if (response.code != 0 || (response.result as List<Int>).size == 0) {
                        // On a failed summary or an empty ID list, the reply keeps the summary's
                        // code. If state is present, result is true exactly when state equals "1".
                        val reply = Response()
                        reply.code = response.code

                        if (response.state != null)
                            reply.result = response.state.equals("1")
                        return@deferred reply
                    }

                    // Cleared before refilling so that IDs missing from the new summary lose their
                    // old position. The position is the list index: a summary of [42, 7] gives
                    // 42→0 and 7→1.
                    deviceListNos.clear()
                    var logTxt = "0x130A返回的排序 \n"
                    (response.result as List<Int>).forEachIndexed { id, deviceId ->
                        logTxt += "did: $deviceId: $id \n"
                        deviceListNos[deviceId] = id
                    }
                    // Its Response becomes the deferred's value. It receives the ordered IDs along
                    // with the shared lastUpdateTimes map.
                    DeviceSync.loadDevicesByGroup(
                        response.result as List<Int>,
                        lastUpdateTimes,
                        false,
                        false
                    )
                }

                // Awaited first. Its Boolean result is combined with the device result below.
                val response = GROUP_CMD.await()

                // 先等待分组结果，再启动并等待设备加载
                val response2 = GET_DEVICE_CMD.await()

                // Only the device load's code chooses between success and error. The isUpdate flag
                // is the OR of both Boolean results, so false and true give true.
                if (response2.code == 0) {
                    when {
                        ((response.result as Boolean) or (response2.result as Boolean)) -> callback?.onDevicesLoaded(
                            DeviceManager.getInstance().devices,
                            true
                        )

                        else -> callback?.onDevicesLoaded(
                            DeviceManager.getInstance().devices,
                            false
                        )
                    }
                } else {
                    callback?.onError(response2.code)
                }

            } catch (e: Exception) {
                // Any exception, including a failed result cast, is reported as code -1.
                e.printStackTrace()
                callback?.onError(-1)
            }
            // Reached after success and after error alike, because exceptions are caught above.
            clearLoadStartTime()
        }
    }


    /**
     * 直接加载设备列表
     *
     * @param list 设备列表
     * @param isLoadMore 是否加载更多
     */
    fun loadDevices(list: List<OgeCommonDeviceModel>, isLoadMore: Boolean) {
        // Recorded before the load starts, on the caller's thread.
        lastListUpdateTime = System.currentTimeMillis()

        // IDs are taken before the coroutine starts, so later changes to the list do not affect
        // this load.
        val deviceIds = list.map { it.deviceID }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = async {
                    // isLoadMore is passed as isPull. The remaining parameters use their defaults.
                    DeviceSync.loadDevicesByGroup(deviceIds, lastUpdateTimes, isPull = isLoadMore)
                }.await()
                if (response.code == 0) {

                    // The Boolean result becomes the isUpdate flag passed to the callback.
                    if (response.result as Boolean) {
                        callback?.onDevicesLoaded(
                            DeviceManager.getInstance().devices,
                            true
                        )
                    } else {
                        callback?.onDevicesLoaded(
                            DeviceManager.getInstance().devices,
                            false
                        )
                    }
                } else {
                    callback?.onError(response.code)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                callback?.onError(-1)
            }
            clearLoadStartTime()
        }
    }


    /**
     * 用设备排序表给设备列表赋值
     * */
    fun applyDeviceListNos(list: MutableList<OgeCommonDeviceModel>) {
        // Devices without an entry in deviceListNos keep their current deviceListNo.
        list.forEach {
            if (deviceListNos.containsKey(it.deviceID)) {
                it.deviceListNo = deviceListNos[it.deviceID]!!
            }
        }
    }

    /**
     * 记录设备更新时间
     * */
    fun recordUpdateTime(device: OgeCommonDeviceModel) {
        // Overwrites any earlier time stored for the same device ID.
        lastUpdateTimes[device.deviceID] = System.currentTimeMillis()
    }

    /**
     * 清除加载开始时间
     * */
    private fun clearLoadStartTime() {
        loadStartTime = 0L
    }

    /**
     * onDevicesLoaded always receives DeviceManager's shared devices list. onError gets a nonzero
     * response code, or -1 for an exception.
     */
    interface DeviceListCallback {
        fun onDevicesLoaded(devices: MutableList<OgeCommonDeviceModel>, isUpdate: Boolean)
        fun onError(code: Int)
    }
}
