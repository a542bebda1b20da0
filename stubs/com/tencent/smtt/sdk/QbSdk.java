// Stand-in for Tencent X5's com.tencent.smtt.sdk.QbSdk: the X5 core is native and is never
// downloaded here, so initX5Environment reports at once that the core is ready and that the X5
// view did not start (false): the WebViews run on the system core, as X5 does in that case.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    /** Nothing is downloaded here, so the network kind does not matter. */
    public static void setDownloadWithoutWifi(boolean enabled) {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }
}
