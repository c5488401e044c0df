/*
 * Callback that receives a replying Device with the sent and received SearchParams.
 */
package app.device.callback;

import device.Device;
import search.SearchParams;

public interface DeviceSearchCallback {
	/*收到设备的回复*/
	void onSearchResult(Device device,SearchParams sentParam, SearchParams receiveParam);

}
