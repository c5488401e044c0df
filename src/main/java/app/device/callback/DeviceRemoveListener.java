package app.device.callback;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * The refresh layout's pull-down listener under the name its callers use.
 */
public interface DeviceRemoveListener extends OnRefreshListener {

}
