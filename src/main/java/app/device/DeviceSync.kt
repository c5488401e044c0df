/*
 * Keeps the locally stored devices, the per-user device records and the device groups in line with
 * what the server returns. fetchDeviceSummary yields the user's device ids; loadDevicesByGroup
 * takes an id list and fetches details in batches through fetchDeviceDetails. It then applies the
 * merged result to storage and to DeviceManager through syncDevices or updateDevices, and
 * fetchUserGroups does the same for groups through syncUserGroups. The three suspending entry
 * points wrap callback requests in suspendCancellableCoroutine and answer with a Response carrying
 * a code and either an id list or a Boolean refresh flag. DeviceManager's singleton holds the
 * shared in-memory device list and current user id that every step reads.
 */
package app.device

import com.dalvevio.superapp.R;
import android.content.Context
import app.sync.NotifyType
import com.dalvevio.api.DeviceManager
import com.dalvevio.data.model.OgeCommonDeviceModel
import com.dalvevio.data.model.OgeDeviceOfUser
import com.dalvevio.data.model.OgeUserGroupModel
import com.dalvevio.data.parser.DataParserError
import com.dalvevio.data.response.DeviceGroupResponse
import dalvevio.request.RequestInfo
import dalvevio.request.ResponseInfo
import dalvevio.request.Response
import dalvevio.request.ResponseCallback
import dalvevio.request.ResultCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.litepal.crud.DataSupport
import kotlin.coroutines.resume

/**
 * All behaviour sits in the companion object, so it is reached through the class name without an
 * instance.
 */
abstract class DeviceSync {
    companion object{

        /**
         * 新增设备同步
         */
        private fun syncDevices(list: List<OgeCommonDeviceModel>): Boolean = syncDevices(list, list)

        /**
         * list is what gets written locally, while serverList only decides which local devices
         * count as gone from the server; the one-argument overload passes the same list for both.
         * The return value is true when anything visible changed, so callers can decide whether to
         * redraw.
         */
        private fun syncDevices(list: List<OgeCommonDeviceModel>, serverList: List<OgeCommonDeviceModel>): Boolean {
            var isRefresh = false
            val t1 = System.currentTimeMillis()

            try {
                val localList = DeviceManager.getInstance().devices
                // An empty server list means the user has no devices on the server, so every
                // uploaded or unlinked local device is removed first.
                if (serverList.isEmpty()) {
                    isRefresh = removeStaleDevices()
                }
                // A local device missing from serverList is deleted from storage and from
                // DeviceManager only when it has no user record or its record is marked uploaded;
                // a device whose record is not yet uploaded is kept.
                localList.indices.forEach { index ->
                    if (findDeviceById(serverList, localList[index].deviceID) == null) {
                        val of = OgeDeviceOfUser.findByDeviceAndUid(
                            localList[index].deviceID,
                            DeviceManager.getInstance().userId
                        )
                        if (of == null || of.isUpload) {
                            localList[index].delete()
                            DeviceManager.getInstance().removeDevice(localList[index])
                            isRefresh = true
                        }
                    }
                }
                // Each device in list is either merged into the existing in-memory model or stored
                // as new, and afterwards its user record is created or refreshed.
                for (serverDevice in list) {
                    val deviceId = serverDevice.deviceID
                    val userID: Int = DeviceManager.getInstance().userId
                    val localDevice = DeviceManager.getInstance().getDevice(deviceId)
                    if (localDevice != null) {
                        // The reset version is only compared when the name did not trigger a
                        // refresh. For example, server name "Hall" against local "Lobby" sets the
                        // flag at once, while equal names with server resetVersion 3 and local 2
                        // set it here.
                        if (serverDevice.deviceName != null && serverDevice.deviceName != localDevice!!.deviceName) {
                            isRefresh = true
                        }else if(serverDevice.resetVersion > localDevice!!.resetVersion){
                            isRefresh = true
                        }
                        // copy0x01343 works on the in-memory model held by DeviceManager, and a
                        // true result also marks the sync as needing a refresh.
                        if (OgeCommonDeviceModel.copy0x01343(
                                localDevice!!,
                                serverDevice
                            )
                        ) {
                            isRefresh = true
                        }
                    } else {
                        // saveOrUpdate with the "deviceID=?" condition updates a stored row with
                        // the same device id or inserts a new one, so a device already on disk but
                        // not in memory is not duplicated.
                        serverDevice.saveOrUpdate("deviceID=?", deviceId.toString())
                        DeviceManager.getInstance().addDevice(serverDevice)
                        isRefresh = true
                    }
                    // The user record links the current user id to this device id; a missing one
                    // is created fresh and gets id 0 until it is saved.
                    var of = OgeDeviceOfUser.findByDeviceAndUid(deviceId, userID)
                    if (of == null) {
                        of = OgeDeviceOfUser()
                    } else {
                        // A changed password only counts as a refresh on an existing record; a
                        // brand-new record has no previous password to compare.
                        if (serverDevice.passwrodDecrypt != of.passwrodDecrypt) {
                            isRefresh = true
                        }
                    }
                    of.userId = userID
                    of.deviceId = deviceId
                    of.userType = serverDevice.deviceUserType
                    of.isUpload = true
                    // User type 1 stores the manager password directly, while every other type
                    // goes through setPasswordNomal with the normal device password.
                    if (serverDevice.deviceUserType == 1) {
                        of.passwrod = serverDevice.deviceManagerPsw
                    } else {
                        of.setPasswordNomal(serverDevice.devicePsw)
                    }
                    // Id 0 means the record has never been stored, so it is inserted; otherwise
                    // the row with that id is updated.
                    if (of.id == 0) {
                        of.save()
                    } else {
                        of.update(of.id)
                    }
                }
            } catch (e: Exception) {
                // Any exception ends the pass early; the flag keeps whatever was set before the
                // failure and is still returned.
                e.printStackTrace()
            }
            return isRefresh
        }

        /**
         * 设备更新同步(不做删除操作)
         */
        private fun updateDevices(list: List<OgeCommonDeviceModel>): Boolean {
            // Applies the same merge as the second half of syncDevices but never removes local
            // devices, so devices absent from this list survive a pull or handshake sync.
            var isRefresh = false

            try {
                for (serverDevice in list) {
                    val deviceId = serverDevice.deviceID
                    val userID: Int = DeviceManager.getInstance().userId
                    val localDevice = DeviceManager.getInstance().getDevice(deviceId)
                    if (localDevice != null) {
                        if (serverDevice.deviceName != null && serverDevice.deviceName != localDevice!!.deviceName) {
                            isRefresh = true
                        }else if(serverDevice.resetVersion > localDevice!!.resetVersion){
                            isRefresh = true
                        }
                        if (OgeCommonDeviceModel.copy0x01343(
                                localDevice!!,
                                serverDevice
                            )
                        ) {
                            isRefresh = true
                        }
                    } else {
                        serverDevice.saveOrUpdate("deviceID=?", deviceId.toString())
                        DeviceManager.getInstance().addDevice(serverDevice)
                        isRefresh = true
                    }
                    var of = OgeDeviceOfUser.findByDeviceAndUid(deviceId, userID)
                    if (of == null) {
                        of = OgeDeviceOfUser()
                    } else {
                        if (serverDevice.passwrodDecrypt != of.passwrodDecrypt) {
                            isRefresh = true
                        }
                    }
                    of.userId = userID
                    of.deviceId = deviceId
                    of.userType = serverDevice.deviceUserType
                    of.isUpload = true
                    if (serverDevice.deviceUserType == 1) {
                        of.passwrod = serverDevice.deviceManagerPsw
                    } else {
                        of.setPasswordNomal(serverDevice.devicePsw)
                    }
                    if (of.id == 0) {
                        of.save()
                    } else {
                        of.update(of.id)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return isRefresh
        }

        /**
         * 移除本地设备
         * 未上传的设备保留，不删除
         *
         * @return 本地有设备或有设备被移除时为 true
         */
        private fun removeStaleDevices(): Boolean {
            // Returns true whenever the local list is non-empty, even if every device is kept
            // because its user record is not yet uploaded.
            var isRefresh = false
            // 获取本地所有设备
            val localList = DeviceManager.getInstance().devices
            if (localList != null && !localList.isEmpty()) {
                isRefresh = true
            }

            // Same keep rule as in syncDevices: only devices with no user record or an uploaded
            // one are deleted from storage and from DeviceManager.
            localList.indices.forEach { index ->
                val of = OgeDeviceOfUser.findByDeviceAndUid(
                    localList[index].deviceID,
                    DeviceManager.getInstance().userId
                )
                // 仅删除已上传或无关联的设备
                if (of == null || of.isUpload) {
                    localList[index].delete()
                    DeviceManager.getInstance().removeDevice(localList[index])
                    isRefresh = true
                }
            }
            return isRefresh
        }


        /**
         * 更新设备组
         * @param localList 本地缓存的设备组
         */
        private fun syncUserGroups(
            localList: MutableList<OgeUserGroupModel>,
            serverList: List<OgeUserGroupModel>,
            context: Context
        ): Boolean {
            // connect becomes the return value and also decides whether the caller's localList is
            // rebuilt from serverList. localList is changed in place, so the caller's list object
            // is updated directly.
            var connect = false
            try {
                // This group collects every device whose groupID matches no server group and is
                // appended to the list at the end.
                val allGroup = OgeUserGroupModel(0, DeviceManager.getInstance().userId, 0,context.getString(R.string.group_default))
                // An empty server list with exactly one local entry leaves the list as it is.
                if (serverList.isEmpty() && localList.size == 1) {
                    connect = false
                } else if ((serverList.isEmpty() || localList.size < 1 || serverList.size == localList.size - 1)
                    && !(serverList.isEmpty() && localList.size > 1)
                ) {
                    // Reached when the sizes suggest the same groups plus one extra local entry
                    // (for example 3 local against 2 server), or when the local list is empty. A
                    // refresh is then needed only if some pair with the same groupId differs in
                    // sortNum or, for non-zero ids, in groupName. Any other size combination, such
                    // as an empty server list against 3 local groups, falls to the else branch and
                    // always rebuilds.
                    var ange = false
                    // The labelled run lets the nested forEach loops stop at the first differing
                    // pair, since one difference is enough.
                    run breaking@{
                        localList.indices.forEach { localIndex ->
                            serverList.indices.forEach { serverIndex ->
                                if (serverList[serverIndex].groupId == localList[localIndex].groupId
                                    && ((serverList[serverIndex].groupId != 0 && localList[localIndex].groupId != 0
                                            && serverList[serverIndex].groupName != localList[localIndex].groupName) || serverList[serverIndex].sortNum != localList[localIndex].sortNum)
                                ) {
                                    ange = true
                                    return@breaking
                                }
                            }
                        }
                    }
                    connect = ange
                } else {
                    connect = true
                }
                // The rebuild puts the server group objects into localList and then hangs each
                // device from DeviceManager onto every group whose groupId equals the device's
                // groupID.
                if (connect) {
                    localList.clear()
                    localList.addAll(serverList)
                    val devices = DeviceManager.getInstance().devices
                    devices.indices.forEach { deviceIndex ->
                        var isGroup = false
                        localList.indices.forEach { localIndex ->
                            if (localList[localIndex].groupId == devices[deviceIndex].groupID) {
                                isGroup = true
                                localList[localIndex].deviceModels?.add(devices[deviceIndex])
                            }
                        }
                        // A device that matched no server group is collected in the fallback group
                        // instead.
                        if (!isGroup) {
                            allGroup.deviceModels.add(devices[deviceIndex])
                        }
                    }
                }
                // contains relies on OgeUserGroupModel's equality, so the fallback group is
                // appended when no equal element is already in the list, including when no rebuild
                // happened.
                if (!localList.contains(allGroup)) {
                    localList.add(allGroup)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return connect
        }
        /**
         * 按设备ID查找设备
         */
        fun findDeviceById(models: List<OgeCommonDeviceModel>, deviceId: Int): OgeCommonDeviceModel? {
            // Linear scan that returns the first model with the given id, or null when none
            // matches or the list is empty.
            models.indices.forEach { index ->
                if (deviceId == models[index].deviceID) {
                    return models[index]
                }
            }
            return null
        }

        /**
         * 翻页查询设备详情 按分组
         * @return suspendCancellableCoroutine
         */
        suspend fun loadDevicesByGroup(
            allDevices: List<Int>,
            refreshTimeMap: Map<Int, Long> = mutableMapOf(),
            isPull: Boolean = false,
            isHandShake: Boolean = false
        ): Response = suspendCancellableCoroutine { cancellableContinuation ->
            val t1 = System.currentTimeMillis()
            // The work runs on the IO dispatcher in its own scope, and the continuation is resumed
            // from there exactly once through the isActive checks.
            CoroutineScope(Dispatchers.IO).launch {
                val requestLists = ArrayList<List<Int>>()

                // 分批
                val listSize = allDevices.size
                // Ids are split into batches of 20. For example, 45 ids give two full batches of
                // 20 and one batch holding the last 5.
                val pageSize = 20

                val totalPage = listSize / pageSize
                for (i in 0 until totalPage) {
                    // subList returns views of allDevices, so the id list must not be changed
                    // while the batches are in use.
                    val subAll = allDevices.subList(i * pageSize, (i * pageSize) + pageSize)
                    requestLists.add(subAll)
                }
                val leavePage = listSize % pageSize
                if (leavePage != 0) {
                    val subAll = allDevices.subList(listSize - leavePage, listSize)
                    requestLists.add(subAll)
                }

                val resDevices = ArrayList<OgeCommonDeviceModel>()
                var index = requestLists.size
                val deferredList = ArrayList<Deferred<Response>>()
                // All batch requests are started at once, each in its own async block, and are
                // only awaited afterwards.
                for (i in 0 until requestLists.size) {
                    val asyncDeferred = CoroutineScope(Dispatchers.IO).async {
                        index -= 1
                        fetchDeviceDetails(requestLists[i], index)
                    }
                    deferredList.add(asyncDeferred)
                }

                var t2 = System.currentTimeMillis()

                val deleteDeviceDids = ArrayList<Int>()//新增被删除的设备
                var errorCode = 0
                try {
                    // Results are awaited in batch order; the first batch with a non-zero code
                    // cancels the rest, and its code becomes the reply.
                    for (item in deferredList) {
                        val awaitResp3 = item.await()
                        //检测错误码 不为0 则执行协程取消
                        if (awaitResp3.code == 0) {
                            val list = awaitResp3.result as Collection<OgeCommonDeviceModel>
                            resDevices.addAll(list)
                            if (!awaitResp3.deleteDeviceDids.isNullOrEmpty()) {
                                deleteDeviceDids.addAll(awaitResp3.deleteDeviceDids)
                            }
                        } else {
                            // Cancelling the outstanding requests stops further batch replies once
                            // the overall result is already known to be an error.
                            deferredList.forEach { liItem ->
                                if (liItem.isActive) liItem.cancel()
                            }
                            deferredList.clear()
                            errorCode = awaitResp3.code
                            break
                        }
                    }

                    // An error reply carries only the code and no result, so callers must check
                    // the code before reading result as a Boolean.
                    if (errorCode != 0) {
                        if (cancellableContinuation.isActive) {
                            val reply = Response()
                            reply.code = errorCode
                            cancellableContinuation.resume(reply)
                        }
                        return@launch
                    }


                    t2 = System.currentTimeMillis()
                    //通知设备被删除
                    deleteDeviceDids.forEach {
                        // Devices the server reported as deleted are announced before local
                        // storage is touched.
                        NotifyType.deleteDeviceUser(it)
                    }

                    // refreshTimeMap maps a device id to the time in milliseconds of its last
                    // refresh. A device refreshed less than 6000 ms ago is left out of the list
                    // applied below, while devices without an entry always pass. For example, a
                    // device refreshed 4 s ago is skipped and one refreshed 7 s ago is kept.
                    val duplicateRemoveList = ArrayList<OgeCommonDeviceModel>()
                    //去除刷新间隔之内的数据
                    resDevices.forEach {
                        if (refreshTimeMap.containsKey(it.deviceID)) {
                            val switchRefresh = it.isSwitchState
                            val ecliped = System.currentTimeMillis() - refreshTimeMap.getValue(it.deviceID)
                        }
                        if (refreshTimeMap.containsKey(it.deviceID) && System.currentTimeMillis() - refreshTimeMap.getValue(it.deviceID) < 6000L) {
                            //在刷新间隔之内
                        } else {//没有刷新时间记录或者在比较差值后大于间隔的数据
                            duplicateRemoveList.add(it)
                        }
                    }
                    val processList:List<OgeCommonDeviceModel> = duplicateRemoveList.toList()
                    var isRefresh = if (!isPull && !isHandShake) {
                        // The list passed here is already filtered by refresh time; the unfiltered
                        // list decides which local devices are absent from the server.
                        syncDevices(processList, resDevices)
                    } else {
                        updateDevices(processList)
                    }

                    // During a handshake a server-side deletion forces a refresh even when the
                    // update pass changed nothing locally.
                    if (!isRefresh && isHandShake && deleteDeviceDids.size != 0) {
                        //有删除 刷新页面
                        isRefresh = true
                    }


                    // On success the reply's result is the Boolean refresh flag from the sync
                    // step.
                    if (cancellableContinuation.isActive) {
                        t2 = System.currentTimeMillis()
                        val reply = Response()
                        reply.setCode(0)
                        reply.result = isRefresh
                        cancellableContinuation.resume(reply)
                    }
                } catch (e: Exception) {
                    // Any exception while awaiting or syncing cancels the remaining batches and
                    // answers with code 110.
                    deferredList.forEach { liItem ->
                        if (liItem.isActive) liItem.cancel()
                    }
                    deferredList.clear()
                    if (cancellableContinuation.isActive) {
                        val reply = Response()
                        reply.setCode(110)
                        cancellableContinuation.resume(reply)
                    }
                }
            }
        }


        /**
         * 设备详情查询
         * @return suspendCancellableCoroutine
         */
        private suspend fun fetchDeviceDetails(
            requestInfo: List<Int>, index: Int
        ): Response = suspendCancellableCoroutine { cancellableContinuation ->
            DeviceManager.requestDeviceDetails(
                requestInfo,
                object : ResponseCallback() {
                    // An error callback resumes with the response's code, or -1 when there is no
                    // response.
                    override fun error(requestInfo: RequestInfo?, response: ResponseInfo?) {
                        super.error(requestInfo, response)
                        // An error callback without a response is reported as -1.
                        val errorCode = response?.getCode() ?: -1
                        val errorMessage = DataParserError.getErrorString(errorCode)
                        if (cancellableContinuation.isActive) {
                            val reply = Response()
                            reply.setCode(errorCode)
                            cancellableContinuation.resume(reply)
                        }
                    }

                    override fun success(requestInfo: RequestInfo?, response: ResponseInfo?) {
                        super.success(requestInfo, response)
                        // Only a response with code 0 and non-null data builds a device reply;
                        // every other case falls through to the fallback resume at the end.
                        if (response != null) {
                            if (response.code == 0) {
                                if (response.data != null) {
                                    //设备详情处理
                                    //这里有可能是零包(代表没有该设备)
                                    val reqDeviceDids = ArrayList<Int>()//请求的设备did集合
                                    // The request's tag is read as the list of device ids that
                                    // were asked for, and response devices are keyed by device id
                                    // so that missing ids can be found.
                                    val resDevices = LinkedHashMap<Int, OgeCommonDeviceModel>()//响应的设备，按did
                                    val deleteDeviceDids = ArrayList<Int>()//被删除的设备did集合
                                    var tmpLogStr = ""
                                    (requestInfo?.tag as List<Int>).forEach {
                                        reqDeviceDids.add(it)
                                    }
                                    val list =
                                        response.data as MutableList<OgeCommonDeviceModel>?
                                    list.orEmpty().forEach {
                                        val deviceName = it.deviceName
                                        val did = it.getDeviceID()
                                        tmpLogStr = tmpLogStr + "设备名 " + deviceName + " did: " + did + " \n"
                                        resDevices[it.deviceID] = it
                                    }
                                    //请求和响应不一致的 判断服务端是否被删除
                                    reqDeviceDids.minus(resDevices.keys.toSet()).forEach {
                                        // Every requested id absent from the response goes through
                                        // this check, and ids for which the check does not hold
                                        // are returned as deleted. For example, requesting 5, 7
                                        // and 9 and receiving 5 and 9 sends only 7 through it.
                                        val findDevice = DeviceManager.getInstance().getDevice(it)
                                        val resDevice = resDevices[it]
                                        val jud = findDevice != null
                                                && resDevice != null
                                                && findDevice.resetVersion > resDevice.resetVersion
                                        if (jud) {
                                            //本地设备版本较新，不视为删除
                                        } else {
                                            deleteDeviceDids.add(it)
                                        }
                                    }
                                    val list2 =
                                        resDevices.values.toList()
                                    // The reply carries the received devices in response order
                                    // together with the deleted ids that loadDevicesByGroup
                                    // collects.
                                    val reply = Response()
                                    reply.result = list2
                                    reply.code = response.code
                                    reply.setDeleteDeviceDids(deleteDeviceDids)
                                    reply.setState(ResultCode.fromCode(response.code))
                                    if (cancellableContinuation.isActive) {
                                        cancellableContinuation.resume(reply)
                                    }

                                }
                            }
                        }
                        // After a successful reply the continuation is no longer active, so this
                        // resume only runs on the paths that did not answer above, using the
                        // response code or -1.
                        if (cancellableContinuation.isActive) {
                            val reply = Response()
                            reply.setCode(response?.code ?: -1)
                            cancellableContinuation.resume(reply)
                        }
                    }

                    // A timeout answers with code 112 instead of leaving the caller suspended.
                    override fun timeout(requestInfo: RequestInfo?) {
                        super.timeout(requestInfo)
                        if (cancellableContinuation.isActive) {
                            val reply = Response()
                            reply.setCode(112)
                            cancellableContinuation.resume(reply)
                        }
                    }
                })
        }

        /**
         * 同步所有设备
         */
        suspend fun fetchDeviceSummary(isPull: Boolean): Response = suspendCancellableCoroutine { cancellableContinuation ->
            DeviceManager.requestDeviceSummary(object : ResponseCallback() {
                // Error callbacks answer with the server's code and only when a response object is
                // present.
                override fun error(requestInfo: RequestInfo?, response: ResponseInfo?) {
                    super.error(requestInfo, response)
                    if (cancellableContinuation.isActive ) {
                        if (response != null) {
                            val liner = Response()
                            liner.setCode(response.getCode())
                            cancellableContinuation.resume(liner)
                        }
                    }
                }

                override fun success(requestInfo: RequestInfo?, response: ResponseInfo?) {
                    super.success(requestInfo, response)
                    // Success with data yields the device ids from the summary as the result and
                    // leaves the device details to a later detail request.
                    if (response != null && response.code == 0 && response.data != null) {
                        val groupResponse = response.data as DeviceGroupResponse
                        if (groupResponse.getBeanList() != null) {
                            if (cancellableContinuation.isActive) {
                                val idList = ArrayList<Int>()
                                groupResponse.beanList.forEach {
                                    idList.add(it.deviceID)
                                }
                                val liner = Response()

                                // When this is not a pull and the server lists no devices, stale
                                // local devices are removed here, and the state "1" or "0" tells
                                // whether that made a visible difference.
                                if (!isPull && groupResponse.getBeanList().size == 0) {
                                    liner.setState(if (removeStaleDevices()) "1" else "0")
                                }

                                liner.result = idList
                                //不处理设备信息 转到详情

                                if (cancellableContinuation.isActive) {
                                    cancellableContinuation.resume(liner)
                                }
                            }
                        }
                    }else{
                        // A success callback without code 0 or without data is answered with the
                        // response code.
                        if (cancellableContinuation.isActive && response != null) {
                            val liner = Response()
                            liner.setCode(response.getCode())
                            cancellableContinuation.resume(liner)
                        }
                    }
                }
            })
        }

        /**
         * 设备分组查询
         * @return suspendCancellableCoroutine
         */
        suspend fun fetchUserGroups(context: Context, localGroups: MutableList<OgeUserGroupModel>): Response = suspendCancellableCoroutine { cancellableContinuation ->
            DeviceManager.requestUserGroups(object : ResponseCallback() {
                override fun before(request: RequestInfo) {
                    super.before(request)
                }

                // A failed group request answers with the response code, or -1 when no response
                // arrived.
                override fun error(requestInfo: RequestInfo?, response: ResponseInfo?) {
                    super.error(requestInfo, response)
                    val liner = Response()
                    liner.setCode(if (response == null) -1 else response.getCode())
                    cancellableContinuation.resume(liner)
                }

                override fun success(requestInfo: RequestInfo?, response: ResponseInfo?) {
                    super.success(requestInfo, response)
                    if (response != null) {
                        try {
                            if (response.getData() != null) {
                                // The group sync runs on the IO dispatcher and resumes the caller
                                // from there with the refresh flag as the result.
                                CoroutineScope(Dispatchers.IO).launch {
                                    val serverGroups =
                                        response.getData() as MutableList<OgeUserGroupModel>
                                    // The stored groups of the current user are deleted before the
                                    // server groups are saved, so storage afterwards holds only
                                    // the groups from this response.
                                    OgeUserGroupModel.deleteGroupsByUserId(DeviceManager.getInstance().userId)
                                    //更新分组信息
                                    val isDataUpdate =
                                        syncUserGroups(localGroups, serverGroups, context)
                                    // The server group objects are saved after syncUserGroups has
                                    // hung devices on them, because those same objects are now
                                    // also in the caller's list.
                                    DataSupport.saveAll(serverGroups)

                                    val liner = Response()
                                    liner.result = isDataUpdate

                                    cancellableContinuation.resume(liner)
                                }
                            }
                        } catch (e: Exception) {
                            // An exception thrown while starting the group sync answers with the
                            // response code.
                            val liner = Response()
                            liner.setCode(response.getCode())
                            cancellableContinuation.resume(liner)
                        }

                    }
                }

                // As with the other requests, a timeout answers with code 112.
                override fun timeout(requestInfo: RequestInfo?) {
                    super.timeout(requestInfo)
                    if (cancellableContinuation.isActive) {
                        val liner = Response()
                        liner.setCode(112)
                        cancellableContinuation.resume(liner)
                    }

                }
            })
        }


    }
}
