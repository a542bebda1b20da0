// Stand-in for SmartRefreshLayout 1.x's api.DefaultRefreshInitializer (see ../SmartRefreshLayout.java).
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshInitializer {
    void initialize(Context context, RefreshLayout layout);
}
