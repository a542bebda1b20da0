/*
 * Uploads the device MAC address to the server from a background start, sending it again while the
 * reply code is not "1000". start checks the activity and a feature flag, resets the retry counter
 * and spawns a thread. uploadMacAddress reads the address, then builds and posts the request on
 * the main thread, and its callback may call uploadMacAddress again. retryCount is the state
 * shared by start and every callback of one run.
 */
package com.zb.newapp.util;

import android.app.Activity;
import android.text.TextUtils;

import com.zb.newapp.entity.ResMsg;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.network.ResMsgNextCallback;
import com.zb.newapp.network.ResMsgProgressSubscriber;

import java.util.HashMap;
import java.util.Map;

public class MacAddressUploader {

    private Activity activity;

    private int retryCount = 0;

    public MacAddressUploader(Activity activity) {
        this.activity = activity;
    }

    private void uploadMacAddress() {
        final String macAddress = AppUtils.getDeviceMacAddress();
        if (TextUtils.isEmpty(macAddress)) {
            return;
        }

        NavigationHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("macAddr", macAddress);

                ResMsgNextCallback callback = new ResMsgNextCallback() {

                    @Override
                    public void onNext(ResMsg resModel) {
                        try {
                            // Counted before the check, so replies one to three each allow another
                            // upload; a run sends at most four requests, and the fourth reply
                            // stops it.
                            retryCount++;
                            // retry up to three times until the server answers with code 1000
                            if (!"1000".equals(resModel.getCode()) && retryCount <= 3) {
                                uploadMacAddress();
                            }
                        } catch (Exception e) {
                            AppUtils.logDebugError(e);
                        }
                    }

                };

                HttpMethods.createSessionInstance().postMap(new ResMsgProgressSubscriber(callback, activity, false, false), params);
            }
        });
    }

    public void start() {
        if (AppUtils.isActivityInvalid(activity)) {
            return;
        }

        if (!AppUtils.isFlagEnabled()) {
            return;
        }

        retryCount = 0;

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    uploadMacAddress();
                } catch (Exception e) {
                    AppUtils.logDebugError(e);
                }
            }

        }).start();
    }
}
