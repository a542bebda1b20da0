// Stand-in for SmartRefreshLayout 1.x's constant.RefreshState (see ../SmartRefreshLayout.java).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, PullUpToLoad, ReleaseToRefresh, ReleaseToLoad, Refreshing, Loading, RefreshFinish, LoadFinish
}
