/*
 * Reads the installed package's version name and code from the PackageManager, using a Context
 * kept in a static field. create must run before either getter because both getters read that
 * field. When the lookup fails, each getter prints the stack trace and returns null or 0 instead
 * of throwing.
 */
package com.zb.newapp.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersion {

    /**
     * Shared by every instance, so a later call to create replaces the context for all existing
     * instances as well.
     */
    public static Context appContext;

    /**
     * Stores the context and creates a new instance
     *
     * @param context application context
     */
    public static AppVersion create(Context context) {
        appContext = context;
        return new AppVersion();
    }

    /**
     * @return app version name
     */
    public synchronized String getVersionName() {

        try {
            PackageManager packageManager = appContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return app version code
     */
    public synchronized int getVersionCode() {

        try {
            PackageManager packageManager = appContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(appContext.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


}
