/*
 * Abstract AppCompat base that forwards runtime permission results to EasyPermissions and handles
 * request code 12. initPermission asks for external storage write and phone state. Its
 * AfterPermissionGranted(12) annotation makes EasyPermissions call it again once both are granted,
 * at which point it only logs. If code 12 is denied and any permission is permanently refused, a
 * settings dialog is shown; the dialog is built once and reused.
 */
package com.zb.newapp.base.activity;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.zb.newapp.R;
import com.zb.newapp.util.LogUtil;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class EasyPermissionActivity extends AppCompatActivity implements
        EasyPermissions.RationaleCallbacks, EasyPermissions.PermissionCallbacks {

    /**
     * Simple name of the runtime subclass, so the logs name the concrete screen.
     */
    private String tag = EasyPermissionActivity.this.getClass().getSimpleName().intern();
    /**
     * Built lazily on the first permanent denial and kept for later ones.
     */
    private AppSettingsDialog settingsDialog;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                              @NonNull String[] permissions,
                                              @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // This forwarding drives the granted, denied and rationale callbacks and the annotated
        // method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode,
                                     List<String> perms) {
        LogUtil.debug(tag, "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode,
                                    List<String> perms) {
        LogUtil.debug(tag, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // Other request codes are only logged.
        if (requestCode == 12) {
            // The system no longer prompts for a permanently refused permission, so only the app
            // settings screen can grant it.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                if (settingsDialog == null) {
                    AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
                    builder.setTitle(R.string.permission_warming);
                    builder.setRationale(R.string.permission_content);
                    builder.setPositiveButton(R.string.permission_goto_setting);
                    builder.setNegativeButton(R.string.permission_skip);
                    settingsDialog = builder.build();
                }
                settingsDialog.show();
            }
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        LogUtil.debug(tag, "onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        LogUtil.debug(tag, "onRationaleDenied:" + requestCode);
    }

    @AfterPermissionGranted(12)
    public void initPermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(this,
                perms)) {
            LogUtil.debug(tag, "permission is ok");
        } else {
            LogUtil.debug(tag, "缺少相应permission");
            EasyPermissions.requestPermissions(this,
                    getString(R.string.permission_content),
                    12, perms);
        }
    }
}
