/*
 * Reports whether the device has an active, connected network, using MyApplication's application
 * context.
 */
package com.zb.newapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zb.newapp.app.MyApplication;

public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // The active network must be non-null and connected, and must also be in the CONNECTED
        // state or be Wi-Fi. A missing ConnectivityManager also gives false.
        return networkInfo != null && networkInfo.isConnected() && (networkInfo.getState() == NetworkInfo.State.CONNECTED || networkInfo.getType()
                == ConnectivityManager.TYPE_WIFI);
    }

}
