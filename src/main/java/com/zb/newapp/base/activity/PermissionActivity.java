/*
 * Base activity that handles runtime-permission results for request code 12. It gathers the denied
 * permissions. On M and above, if any denied one no longer allows a rationale prompt, it shows a
 * dialog that cannot be cancelled and that offers the app's settings page. When everything was
 * granted, it hides that dialog and calls onAllPermissionsGranted, which subclasses can override.
 * Code 11 is ignored, and every other code goes to the superclass.
 */
package com.zb.newapp.base.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zb.newapp.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionActivity extends AppCompatActivity {
    /**
     * Created lazily on the first showDialog and reused afterwards.
     */
    private AlertDialog dialog;

    static {
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};
    }

    private void hideDialog() {
        if (dialog == null)
            return;
        // hide keeps the dialog object, so a later showDialog shows it again without rebuilding
        // it.
        dialog.hide();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        Log.d("onRequestResult","申请权限回调");
        switch (requestCode) {
            case 11:
                break;
            case 12:
                // An empty result array, as when the request is interrupted, leads to no action at
                // all.
                if (grantResults.length > 0) {
                    //新建集合，判断有无权限
                    List<String> deniedPermissions = new ArrayList<>();
                    // permissions and grantResults are parallel arrays: index i in each refers to
                    // the same permission.
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            String permission = permissions[i];
                            //被拒绝的危险权限
                            deniedPermissions.add(permission);
                            Log.d("RuntimePermissionDemo", "Denied Permission: " + permissions[i]);
                        }
                    }
                    if (deniedPermissions.size() > 0) {
                        //被拒绝了
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            List<String> needShowDialogPermissions = new ArrayList<>();
                            for (int i = 0; i < deniedPermissions.size(); i++) {
                                String deniedPermission = deniedPermissions.get(i);
                                // After a denial, a false rationale check means the system will
                                // not ask again, so only the settings page can grant the
                                // permission.
                                if (!shouldShowRequestPermissionRationale(deniedPermission)) {
                                    //用户勾选了禁止后不在弹出
                                    needShowDialogPermissions.add(deniedPermission);
                                    Log.d("RuntimePermissionDemo", "needShow: " + deniedPermission);
                                }
                            }
                            // If every denied permission can still be asked for again, no dialog
                            // is shown and no callback runs.
                            if (needShowDialogPermissions.size() > 0) {
                                //允许弹窗
                                showDialog();
                            }
                        }
                    } else {
                        //通过了
                        hideDialog();
                        onAllPermissionsGranted();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void showDialog() {
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.permission_warming);
            builder.setMessage(R.string.permission_content);
            // Skipping only dismisses the dialog; subclasses get no notification.
            builder.setNegativeButton(R.string.permission_skip, (dialogInterface, i) -> dialogInterface.dismiss());
            builder.setPositiveButton(R.string.permission_goto_setting, (dialogInterface, i) -> openAppSettings());
            // Cannot be cancelled, so the user must pick one of the two buttons.
            builder.setCancelable(false);
            dialog = builder.create();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI with this app's package name opens this app's details page in system
        // settings.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }
    /**
     * Hook that runs only when every result for code 12 is granted. The default just logs.
     */
    protected void onAllPermissionsGranted() {
        Log.d("RuntimePermissionDemo", "已经全部授权");
    }

}
