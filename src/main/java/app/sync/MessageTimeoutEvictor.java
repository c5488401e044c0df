/*
 * Runs an endless polling loop that scans the shared request registry and evicts requests whose
 * wait has run out. Asynchronous requests are dropped after a fixed 6000 ms. Other unanswered
 * requests are dropped once their own timeout passes, after being marked timed out and having
 * their callbacks queued on TaskRunner. Keys are collected during the scan and removed afterwards,
 * so the map is not changed while it is iterated.
 */
package app.sync;

import android.os.SystemClock;

import app.util.TaskRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.server.dispatch.RequestRegistry;
import dalvevio.request.Request;

public class MessageTimeoutEvictor implements Runnable {
  public static final SimpleDateFormat TIME_FORMAT =
      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss sss");
  private TaskRunner executor = TaskRunner.getInstance();

  public MessageTimeoutEvictor() {}

  @Override
  public void run() {
    // The loop never exits, so run occupies its thread for good. An empty registry is rechecked
    // every 2 s, and a non-empty one is scanned after a 1 s pause.
    while (true) {
      // 当队列中没有消息时，进入休眠状态
      if (RequestRegistry.getRequestMap().size() == 0) {
        SystemClock.sleep(2000);
        continue;
      }
      try {
        SystemClock.sleep(1000);
        // 创建一个列表，用于存储超时的消息流水号
        List timeoutList = new ArrayList<>();
        // 遍历消息队列
        for (Map.Entry entry :
            (Set<Map.Entry>) RequestRegistry.getRequestMap().entrySet()) {
          // 获取消息流水号
          short sequence = (Short) entry.getKey();
          // 获取请求信息
          Request request = (Request) entry.getValue();

          // 1. 需要异步返回，发送时间超过6000ms则移除
          if (request.isAsyncResponse()) {
            // Example: a request sent at 10,000 ms and checked at 16,001 ms gives 6001 > 6000, so
            // it is evicted; at exactly 6000 ms it survives one more pass. No callback fires on
            // this branch.
            if (System.currentTimeMillis() - request.getSendTime() > 6000) {
              new StringBuilder()
                  .append("evictMessagRunnable 1超时的流水号=")
                  .append(sequence)
                  .append("; cmd=0x")
                  .append(Integer.toHexString(request.getCommand()))
                  .append("request.getSendTime()=")
                  .append(
                      TIME_FORMAT.format(new Date(request.getSendTime())))
                  .append("request.getTimeouts()=")
                  .append(request.getTimeouts());
              timeoutList.add(sequence);
            }
          } else if (!request.isResponse()) {
            // 2. 未收到回复，且发送时间超过超时时间，做超时回调并移除
            if (System.currentTimeMillis() - request.getSendTime() > request.getTimeouts()) {
              new StringBuilder()
                  .append("evictMessagRunnable  2超时的流水号=")
                  .append(sequence)
                  .append("; cmd=0x")
                  .append(Integer.toHexString(request.getCommand()))
                  .append("request.getSendTime()=")
                  .append(
                      TIME_FORMAT.format(new Date(request.getSendTime())))
                  .append("request.getTimeouts()=")
                  .append(request.getTimeouts());
              // The flags are set before the callback is queued, so the callback sees a request
              // already marked as timed out and answered.
              request.setTimeout(true);
              request.setResponse(true);
              request.setAsyncResponseFlag(true);

              timeoutList.add(sequence);

              notifyTimeout(request);
            }
          }
        }
        // 遍历超时列表
        for (int i = 0; i < timeoutList.size(); i++) {
          // Removal runs in a second pass over the collected keys, after iteration of the entry
          // set has ended.
          short s = (Short) timeoutList.get(i);

          new StringBuilder()
              .append("evictMessagRunnable 128 超时的流水号=")
              .append(s)
              .append("; cmd=0x")
              .append(
                  Integer.toHexString(
                      RequestRegistry.getRequest(
                              s)
                          .getCommand()));
          //  从消息队列中移除超时消息
          RequestRegistry.removeRequest((Short) timeoutList.get(i));
        }
      } catch (Exception ex) {
        // Any exception, such as a failed cast, is printed and the loop continues with its next
        // pass instead of ending the thread.
        ex.printStackTrace();
      }
    }
  }

  /**
   * 通知超时
   *
   * @param info 超时信息
   */
  private void notifyTimeout(Request info) {
    // The callback runs on TaskRunner rather than on the evictor thread, so a slow handler does
    // not delay later scans. after is called only when the request needs an async response.
    executor.execute(
        new Runnable() {
          @Override
          public void run() {
            try {
              if (info != null && info.getCallback() != null) {
                info.getCallback().timeout(info);
                if (info.isNeedAsyncResponse()) {
                  info.getCallback().after(info);
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
  }
}
