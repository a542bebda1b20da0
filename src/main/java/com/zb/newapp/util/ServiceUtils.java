/*
 * Reports whether a service whose class name equals className is among the running services
 * ActivityManager lists, checking at most 1000 entries. An empty or null name, or an empty list,
 * gives false; recent Android releases list only the caller's own services.
 */
package com.zb.newapp.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ServiceUtils {
    //判断服务是否启动,context上下文对象 ，className服务的name
    public static boolean isServiceRunning(Context context, String className) {

        boolean isRunning = false;

        if(TextUtils.isEmpty(className)){
            return false;
        }

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        if(activityManager != null) {
            List<ActivityManager.RunningServiceInfo> serviceList =
                    activityManager.getRunningServices(1000);

            if (!(serviceList.size()>0)) {
                return false;
            }

            for (int i=0; i<serviceList.size(); i++) {
                // Exact, case-sensitive match; the first hit ends the loop.
                if (serviceList.get(i).service.getClassName().equals(className)) {
                    isRunning = true;
                    break;
                }
            }
        }

        return isRunning;
    }
}
