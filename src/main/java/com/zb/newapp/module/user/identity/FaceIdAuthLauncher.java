/*
 * Starts FaceID identity verification by asking the server for a verification page address. When
 * the reply has an address, the page opens in FaceIdH5LiteWebViewActivity and any error text is
 * shown as a toast. When it has none, the error text, or a generic failure string, is shown in a
 * confirm dialog.
 */
package com.zb.newapp.module.user.identity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zb.newapp.R;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.network.OnNextCallback;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.entity.IdentityAuthResult;
import com.zb.newapp.module.user.FaceIdH5LiteWebViewActivity;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.view.popup.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 身份认证（FaceID）启动辅助
 */
public class FaceIdAuthLauncher {

    /**
     * True only for status 2 or 9; every other value, including 0 and negatives, gives false.
     */
    public static boolean isRetryableStatus(int faceIdStatus) {
        return faceIdStatus == 2 || faceIdStatus == 9;
    }

    public static void startFaceIdAuth(Activity hostActivity) {
        Map<String, String> par = new HashMap<>();
        // Sent as "false" on every request.
        par.put("useHtml", "false");

        ProgressSubscriber<IdentityAuthResult> subscriber = new ProgressSubscriber<IdentityAuthResult>(
                new OnNextCallback<IdentityAuthResult>() {
                    @Override
                    public void onNext(IdentityAuthResult identityAuthResult) {
                        // An empty or null url means no page can be opened, so the user gets a
                        // blocking dialog instead of a web view.
                        if (TextUtils.isEmpty(identityAuthResult.getUrl())) {
                            if (!TextUtils.isEmpty(identityAuthResult.getError_message())) {
                                ConfirmDialog.showMessage(hostActivity, identityAuthResult.getError_message());
                            } else {
                                ConfirmDialog.showMessage(hostActivity,
                                        hostActivity.getResources().getString(R.string.toast_safety_identification_get_faceidtoken_failed));
                            }
                        } else {
                            Intent webIntent = new Intent(hostActivity, FaceIdH5LiteWebViewActivity.class);
                            webIntent.putExtra("url", identityAuthResult.getUrl());
                            hostActivity.startActivity(webIntent);
                            // An error message may come with a valid url; it is shown as a
                            // non-blocking toast on top of the newly opened page.
                            if (!TextUtils.isEmpty(identityAuthResult.getError_message())) {
                                ToastManager.showLongToast(hostActivity, identityAuthResult.getError_message());
                            }
                        }
                        // When started from the web view itself, that screen closes once a new
                        // web view has been opened.
                        if (!TextUtils.isEmpty(identityAuthResult.getUrl())
                                && hostActivity instanceof FaceIdH5LiteWebViewActivity) {
                            hostActivity.finish();
                        }
                    }
                },
                hostActivity);

        // The subscriber is bound to hostActivity, which is also used for every dialog, toast and
        // launch above.
        HttpMethods.createSessionInstance().getIdentityAuth(subscriber, par);
    }
}
