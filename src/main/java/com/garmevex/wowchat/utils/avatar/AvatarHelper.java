/*
 * Runs the avatar change across the host activity's callbacks. The constructor binds the click,
 * which opens the gallery or asks for storage permission; the activity has to forward
 * onRequestPermissionsResult and onActivityResult here so the codes are matched. For a picked
 * image, a background thread reads it into memory, posts it as multipart form data with OkHttp,
 * and after a 2xx reply records the time through AvatarUpdateDao.
 */
package com.garmevex.wowchat.utils.avatar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.database.AvatarUpdateDao;
import com.garmevex.wowchat.util.DensityUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 更换头像：点击头像区域从系统相册选一张图片，上传到AppConfig.userAvatarUploadUrl作为自己的新头像
 * （multipart表单：user_uid、file），成功后记下头像更新时间以刷新各处的头像缓存。
 */
public class AvatarHelper {

    /**
     * Results are matched only by these codes, so the hosting activity must not use 1001 or 1002
     * for other requests.
     */
    public static final int REQUEST_CODE_PICK = 1001;
    public static final int REQUEST_CODE_PERMISSION = 1002;

    private final Activity activity;

    public AvatarHelper(Activity activity, View avatarLayout) {
        this.activity = activity;
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    openGallery();
                else
                    activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
            }
        });
    }

    private void openGallery() {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_PICK);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, matching the single permission requested; a
        // denial does nothing.
        if (requestCode == REQUEST_CODE_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            openGallery();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes, cancelled picks and results without a content Uri.
        if (requestCode != REQUEST_CODE_PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
            return;
        final RosterElementEntity localUser = AppConfig.getInstance().getImSession().getLocalUserInfo();
        // Without a logged-in user there is no uid for the form, so the upload is skipped.
        if (localUser == null)
            return;
        final Uri imageUri = data.getData();
        // Keeps stream and network work off the main thread; nothing is posted back to the UI when
        // the thread finishes.
        new Thread() {
            @Override
            public void run() {
                try (InputStream in = activity.getContentResolver().openInputStream(imageUri)) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    int len;
                    while ((len = in.read(chunk)) != -1)
                        buffer.write(chunk, 0, len);
                    // The whole image is held in memory and sent as is, without resizing.
                    byte[] image = buffer.toByteArray();
                    RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("user_uid", localUser.getUser_uid())
                            .addFormDataPart("file", "avatar.jpg", RequestBody.create(MediaType.parse("image/jpeg"), image))
                            .build();
                    Request request = new Request.Builder().url(AppConfig.userAvatarUploadUrl).post(body).build();
                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        // Only a 2xx status counts; the response body is not read.
                        if (response.isSuccessful())
                            AvatarUpdateDao.getInstance(activity).saveAvatar(localUser.getUser_uid(), System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    // Any failure, whether reading or network, is only logged; the user gets no
                    // feedback.
                    DensityUtils.logException(e);
                }
            }
        }.start();
    }
}
