package app.device.callback;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * The refresh layout's pull-down and pull-up listener in one object.
 */
public interface DeviceChangeListener extends DeviceRemoveListener, DeviceAddListener, OnRefreshLoadMoreListener {

}
