// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh:SmartRefreshLayout, not served on Maven Central):
// the states a pull-to-refresh / pull-up-to-load layout passes through.
package com.scwang.smartrefresh.layout.constant;

/**
 * The library has more states than these, such as the canceled, released and two-level ones.
 */
public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish,
    PullUpToLoad, ReleaseToLoad, Loading, LoadFinish
}
