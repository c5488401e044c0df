/*
 * Batches device-to-user relation changes and applies them to local storage and the device manager
 * on one background thread. enqueueDeviceState keeps only the latest action for each device ID and
 * line number key, then starts a fixed-delay job. Every 300 ms, flushPending drains the pending
 * map and saves or removes each relation. It notifies a device-list change once if any step asked
 * for one, and shuts the scheduler down when no new task arrived during the pass.
 */
package app.sync;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import android.util.Pair;

public class NotifyType {
  // 任务动作类型：移除设备与用户关系
  public static int ACTION_DELETE = 1;

  // 任务动作类型：保存设备与用户关系
  public static int ACTION_SAVE = 2;

  private final String tag = "DeviceWorkStateNotifierTask";

  // 待处理任务并发安全Map（key: deviceID + lineNo, value: (Device, actionType)）
  private final ConcurrentHashMap pendingTasks = new ConcurrentHashMap();

  // 定时执行器，单线程
  private ScheduledExecutorService scheduler =
      Executors.newSingleThreadScheduledExecutor();

  /**
   * The field is volatile so enqueueDeviceState can read it without the lock; the synchronized
   * start and stop methods do the real check and change.
   */
  private volatile boolean running = false;

  // 构造函数
  public NotifyType() {}

  // 保存或更新设备与用户关系
  public static boolean saveDeviceUser(OgeCommonDeviceModel device) {
    int deviceId = device.getDeviceID();

    // A device not yet known locally is stored, registered and always triggers a refresh. For a
    // known device, the result of copy0x01343 decides whether a refresh is needed.
    OgeCommonDeviceModel localDevice = DeviceManager.getInstance().getDevice(deviceId);
    boolean isNeedNotifyRefresh = false;

    if (localDevice == null) {
      device.saveOrUpdate("deviceID=?", String.valueOf(deviceId));
      DeviceManager.getInstance().addDevice(device);

      isNeedNotifyRefresh = true;
    } else {
      isNeedNotifyRefresh = OgeCommonDeviceModel.copy0x01343(localDevice, device);
    }

    // 获取当前用户ID
    int currentUserId = DeviceManager.getInstance().getUserId();
    // 查询设备和用户关系表是否存在
    OgeDeviceOfUser deviceOfUser =
        OgeDeviceOfUser.findByDeviceAndUid(deviceId, currentUserId);
    // A missing relation row also forces a refresh, and so does a changed decrypted password; the
    // password is compared only for an existing row.
    if (deviceOfUser == null) {
      deviceOfUser = new OgeDeviceOfUser();
      isNeedNotifyRefresh = true;
    } else {
      if (!device.getPasswrodDecrypt().equals(deviceOfUser.getPasswrodDecrypt())) {
        isNeedNotifyRefresh = true;
      }
    }

    // 设置设备和用户模型属性
    deviceOfUser.setUserId(currentUserId);
    deviceOfUser.setDeviceId(deviceId);
    deviceOfUser.setUserType(device.getDeviceUserType());
    deviceOfUser.setUpload(true);

    // 根据用户类型来对应保存密码
    if (device.getDeviceUserType() == 1) {
      // User type 1 stores the manager password through setPasswrod, and every other type stores
      // the normal password, so each call writes only one of the two.
      deviceOfUser.setPasswrod(device.getDeviceManagerPsw());
    } else {
      deviceOfUser.setPasswordNomal(device.getDevicePsw());
    }

    // 保存或更新设备和用户
    if (deviceOfUser.getId() == 0) {
      // An id of 0 is treated as an unsaved row and inserted; any other id updates the existing
      // row.
      deviceOfUser.save();
    } else {
      deviceOfUser.update(deviceOfUser.getId());
    }

    return isNeedNotifyRefresh;
  }

  // 删除设备与用户关系
  public static boolean deleteDeviceUser(int deviceId) {
    // Deletes the current user's relation row and removes the device from the manager, each only
    // if it is found. It returns false in every case, so this method never asks for a refresh.
    int uid = DeviceManager.getInstance().getUserId();
    // 查询设备和用户关系表
    OgeDeviceOfUser bean =
        OgeDeviceOfUser.findByDeviceAndUid(deviceId, uid);
    OgeCommonDeviceModel deviceModel = DeviceManager.getInstance().getDevice(deviceId);

    if (bean != null) {
      bean.delete();
    }

    if (deviceModel != null) {
      // 移除设备
      DeviceManager.getInstance().removeDevice(deviceModel);
    }
    return false;
  }

  // 移除设备与用户关系
  public static boolean removeDeviceRelation(OgeCommonDeviceModel ogeCommonDeviceModel) {
    // 查询设备和用户关系
    OgeDeviceOfUser deviceOfUser =
        OgeDeviceOfUser.findByDeviceAndUid(
            ogeCommonDeviceModel.getDeviceID(), DeviceManager.getInstance().getUserId());
    boolean isNeedNotifyRefresh = false;

    // The relation is removed only for line number 0 when a row exists; otherwise nothing changes
    // and the method returns false.
    if ((deviceOfUser != null) && ogeCommonDeviceModel.getLineNo() == 0) {
      // 删除设备和用户关系记录
      deviceOfUser.delete();
      new StringBuilder()
          .append("0x130D 用户设备关系移除通知  设备：")
          .append(ogeCommonDeviceModel.getDeviceName())
          .append(" did: ")
          .append(ogeCommonDeviceModel.getDeviceID());
      DeviceManager.getInstance().removeDevice(ogeCommonDeviceModel);

      isNeedNotifyRefresh = true;
    }
    return isNeedNotifyRefresh;
  }

  // 处理缓存队列中的任务
  private void flushPending() {
    // 获取当前缓存任务的副本
    Map cachedTasks = new HashMap<>();
    // 清空缓存队列
    for (Object k : pendingTasks.keySet()) {
      // remove hands back the value and clears the key in one step. A value put for that key
      // afterwards stays in the map for the next pass, and a null result is skipped.
      Object v = pendingTasks.remove(k);
      if (v != null) cachedTasks.put(k, v);
    }
    // 标记是否需要刷新设备列表
    boolean shouldRefresh = false;

    // 遍历缓存任务
    for (Map.Entry entry : (Set<Map.Entry>) cachedTasks.entrySet()) {
      String key = (String) entry.getKey();
      Pair task = (Pair) entry.getValue();

      // Any action other than ACTION_DELETE is treated as a save. Because |= evaluates the call
      // every time, later tasks still run after one of them asks for a refresh.
      if (((Integer) task.second).intValue() == ACTION_DELETE) {
        // 移除设备关系，并标记是否需要刷新
        shouldRefresh |= removeDeviceRelation((OgeCommonDeviceModel) task.first);
      } else {
        // 保存设备用户信息，并标记是否需要刷新
        shouldRefresh |= saveDeviceUser((OgeCommonDeviceModel) task.first);
      }
    }

    // 如果需要刷新设备列表，则通知设备列表变化
    if (shouldRefresh) {
      DeviceManager.getInstance().notifyDeviceListChanged();
    }
    // 如果任务队列为空，则停止调度器
    if (pendingTasks.isEmpty()) {
      // If enqueues arrived during this pass, the map is not empty and the job keeps running for
      // another 300 ms round.
      stopScheduler();
    }
  }

  // 启动调度器（如果未启动）
  private synchronized void startScheduler() {
    // 如果已经在运行，则直接返回
    if (running) return;
    // 标记为运行状态
    running = true;
    // 已关闭的执行器不能再调度任务，需重新创建
    if (scheduler.isShutdown()) {
      scheduler = Executors.newSingleThreadScheduledExecutor();
    }
    // 调度定时任务，每隔固定时间执行一次
    // 使用Lambda表达式调用flushPending方法
    scheduler.scheduleWithFixedDelay(
        () -> flushPending(), 0L, 300L, TimeUnit.MILLISECONDS);
  }

  // 停止调度器
  private synchronized void stopScheduler() {
    // 如果未运行，则直接返回
    if (!running) return;
    // 标记为未运行状态
    running = false;
    // 关闭调度器
    scheduler.shutdownNow();
  }

  // 加入待处理任务
  public void enqueueDeviceState(OgeCommonDeviceModel model, int actionType) {
    // 生成缓存键
    String cacheKey = "" + model.getDeviceID() + model.getLineNo();

    // 将设备信息和动作类型成对存储到ConcurrentHashMap中
    pendingTasks.put(
        cacheKey, new Pair(model, actionType));

    // 如果未运行，则启动调度器
    if (!running) {
      // The unlocked check is only a shortcut. startScheduler checks running again under its lock,
      // so two callers racing here still schedule the job only once.
      startScheduler();
    }
  }
}
