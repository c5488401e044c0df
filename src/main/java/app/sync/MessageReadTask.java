/*
 * Builds a message-fetch packet and sends it over the device connection as a synchronous,
 * non-local request. Because run does nothing, sending happens only when sendPing is called
 * directly.
 */
package app.sync;

import com.dalvevio.api.DeviceManager;
import com.dalvevio.data.assembly.ServerDatagramFactory;

import dalvevio.request.Request;
import dalvevio.request.RequestBuilder;
import dalvevio.request.RequestInfo;
import dalvevio.request.ResponseInfo;
import dalvevio.request.ResponseCallback;

public class MessageReadTask implements Runnable {
  private boolean sent = false;
  private int sequence;

  public MessageReadTask(int seqNo) {
    this.sequence = seqNo;
  }

  public void sendPing() {
    byte[] packet =
        ServerDatagramFactory.buildMessageFetchPacket(10);

    Request request =
        new RequestBuilder()
            .parseData(packet)
            .setLocal(false)
            .setAsyncResponse(false)
            .setResponseCallback(
                new ResponseCallback() {
                  @Override
                  public void success(RequestInfo requestInfo, ResponseInfo response) {}
                })
            .build();
    DeviceManager.getConnection().sendRequest(request);
  }

  @Override
  public void run() {}
}
