package app.device.callback;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * The refresh layout's pull-up (load more) listener under the name its callers use.
 */
public interface DeviceAddListener extends OnLoadMoreListener {

}
