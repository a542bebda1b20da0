/*
 * Connects a Flutter method channel to the Android gallery picker, the camera, the video recorder,
 * the system crop screen and a JPEG recompressor. onMethodCall stores the pending Dart result,
 * resets the temp path and starts an intent. The activity-result listener registered in
 * onAttachedToActivity matches the request code and replies through processResult. Camera and
 * gallery picks may chain into a crop request. The crop result returns either the temp file path
 * or, on API 30+, a file in public Pictures that is registered with MediaStore. The result, the
 * crop flag and the temp and crop paths live in shared fields, so only one request at a time is
 * tracked.
 */
package com.zb.newapp.util.flutter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.selsatec.epc.common.file.FileHelper;
import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.FileUtils;
import com.zb.newapp.util.ImageUtils;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.util.UriPathUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;

/**
 * 选择图片
 */
public class ImgPickerHandler implements MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {

    /**
     * The Dart side must open a MethodChannel with this exact name for its calls to reach
     * onMethodCall.
     */
    private static final String ZB_PERMISSIONS_CHANNEL = "com.zb.newapp/image_picker";//选择图片

    /**
     * These request codes tell the shared activity-result listener which flow finished. For these
     * codes a cancelled result is also consumed, with a null reply, so it is not passed on to
     * other listeners.
     */
    private static final int CODE_IMAGE_FROM_CAMERRA = 155;
    private static final int CODE_IMAGE_FROM_GALLERY = 156;
    private static final int CODE_CROP_BIG_PICTURE = 157;
    private static final int CODE_VIDEO = 158;

    private Activity mActivity;
    /**
     * This is only overwritten when a call carries "isNeedTailor", so a call without that argument
     * reuses the previous call's choice.
     */
    private boolean mIsNeedCrop = false; //是否需要裁剪
    /**
     * This holds the reply for the most recent call. processResult answers it once and clears it,
     * but getCompressionImg answers it directly and leaves it set.
     */
    private MethodChannel.Result mResult;
    /**
     * onMethodCall sets this to null on every call, and getTempImageFileLocation fills it lazily.
     * The camera launch and its later result therefore resolve to the same file.
     */
    private String _tempImageFileLocation = null;

    private String _mCropImgPath = null;//SDK_INT >= 30时，裁剪后生成的路径
    private String _mFileName = null;//SDK_INT >= 30时，图片filename

    private static final String TAG = "ImgPickerHandler";

    /**
     * 压缩图片并返回保存路径
     */
    private void getCompressionImg(String filePath, int quality) {
        // The image is decoded at full size, because inJustDecodeBounds is false. An exception is
        // only logged and leaves bitmap null, so a missing or undecodable filePath is answered
        // with null.
        Bitmap bitmap = null;
        try{
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            bitmap = ImageUtils.decodeFileSafely(filePath, options);
        }catch (Exception e){
            AppUtils.logDebugError(e);
        }
        if (bitmap == null) {
            mResult.success(null);
            return;
        }
        // The output goes to a ".images" folder and is named after the current milliseconds. For
        // example, quality 80 writes a JPEG at quality 80 there and replies with its path, or with
        // null if saving fails.
        String path = FileUtils.getFilesDirPath(mActivity, ".images") + "/" + System.currentTimeMillis() + ".jpg";
        boolean isSuccess = FileUtils.saveBitmapWithFormat(bitmap, new File(path), Bitmap.CompressFormat.JPEG, quality);
        if (isSuccess) {
            mResult.success(path);
        } else {
            mResult.success(null);
        }
    }

    /**
     * 获取图片保存目录：SD卡不可用时保存到内部存储，SDK_INT >= 30且需要裁剪时保存到公共图片目录，否则保存到应用本身的外部文件目录
     */
    private String getPicSavedDir() {
        String state = Environment.getExternalStorageState();
        String walletpictureFileAbPath = "";
        // The internal sandbox is used only when external storage is both unmounted and removable.
        // Unmounted but non-removable storage still takes the else branch.
        if (!Environment.MEDIA_MOUNTED.equals(state) && Environment.isExternalStorageRemovable()) {
            //SD卡不可用,内部存储沙盒
            walletpictureFileAbPath = mActivity.getFilesDir().getAbsolutePath() + File.separator + ".images";
        } else {//SD卡可用
            //大于等于30以后的手机需要进行适配（保存到公共目录）
            if (mIsNeedCrop && Build.VERSION.SDK_INT >= 30) {//需要裁剪(保存到SDcard)
                // With crop on API 30+, the temp file lands in public Pictures. getSDK30PictureUri
                // then builds its crop file from the same folder and _mFileName, so both resolve
                // to one path.
                walletpictureFileAbPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            } else {
                walletpictureFileAbPath = mActivity.getExternalFilesDir(".images").getAbsolutePath();
            }
        }
        return walletpictureFileAbPath;
    }

    /**
     * SDK_INT >= 30的手机，获取照片Uri
     */
    private Uri getSDK30PictureUri() {
        // Precondition: _mFileName was already set by getTempImageFileLocation. This creates that
        // file name under public Pictures and registers it with MediaStore, so the cropper gets a
        // content Uri to write into.
        //保存照片的文件目录
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        //保存裁剪照片的file
        File cropFile = new File(dir.getAbsolutePath() + File.separator + _mFileName);

        try {
            // When getTempImageFileLocation has already created the temp file here (the crop case
            // on API 30+), the file exists and nothing new is created.
            if (!cropFile.exists()) {
                cropFile.createNewFile();
            }
        } catch (Exception e) {
            AppUtils.logDebugError(e);
        }
        // On API 30+ this path is what the CODE_CROP_BIG_PICTURE result sends back to Dart.
        _mCropImgPath = cropFile.getAbsolutePath();

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, _mCropImgPath);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, _mFileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");

        // The content Uri returned by insert becomes the crop EXTRA_OUTPUT. If insert returns
        // null, that null is passed on unchanged.
        return ImgPickerHandler.this.mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The path is computed only once per method call, and later calls ignore fileHz. For example,
     * after takePhoto creates "<millis>.jpg", the result listener's call with ".jpg" returns that
     * same path. A gallery pick first creates its path inside the listener.
     */
    private String getTempImageFileLocation(String fileHz) {
        try {
            if (_tempImageFileLocation == null) {
                //获取本地用户的图片临时存储路径
                String msgPictureFileAbPath = getPicSavedDir();
                File walletpictureFile = new File(msgPictureFileAbPath);
                if (!walletpictureFile.exists()) {
                    walletpictureFile.mkdirs();
                }
                _mFileName = System.currentTimeMillis() + fileHz;
                _tempImageFileLocation = walletpictureFile.getAbsolutePath() + "/" + _mFileName;

                //SDK_INT >= 30 特殊处理
                if (Build.VERSION.SDK_INT >= 30) {
                    File tempFile = new File(_tempImageFileLocation);
                    if (!tempFile.exists()) {
                        boolean isSuccess = tempFile.createNewFile();
                        if (isSuccess) {
                            _tempImageFileLocation = tempFile.getAbsolutePath();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are logged, not thrown. The result is null if the failure came before the
            // path was assigned, and the computed path otherwise.
            Log.e(TAG, "【Pic】读取本地用户的图片临时存储路径时出错了，" + e.getMessage(), e);
        }

        Log.d(TAG, "【Pic】正在获取本地用户的图片临时存储路径：" + _tempImageFileLocation);
        return _tempImageFileLocation;
    }

    private Uri getTempImageFileUri(String fileHz) {
        String imageFileUriStr = getTempImageFileLocation(fileHz);
        if (imageFileUriStr != null) {
            return Uri.parse("file://" + imageFileUriStr);
        }
        return null;
    }

    /**
     * The authority is "<package>.fileprovider". It must match a FileProvider declared for a path
     * that covers filePath, otherwise getUriForFile throws IllegalArgumentException.
     */
    private Uri getFileProviderUri(String filePath) {
        String packageName = MyApplication.getInstance().getPackageName();
        return FileProvider.getUriForFile(mActivity, packageName + ".fileprovider", new File(filePath));
    }

    /**
     * This replies at most once per stored result. A second call, or a call after
     * getCompressionImg already answered and mResult was replaced, only affects whatever result is
     * currently held.
     */
    private void processResult(String filePath) {
        if (mResult == null) {
            return;
        }
        mResult.success(filePath);
        mResult = null;
    }

    /**
     * 剪切图片 适配SDK_INT >= 30
     *
     * @param uri
     */
    private void startPhotoCrop(Uri uri, Uri cropUri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // These grants let the crop app read the source Uri (a FileProvider or content Uri) and
        // write to cropUri.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX and aspectY of 1 ask for a square crop. outputX and outputY are not put into the
        // intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        //不返回图片数据
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);

        // Because return-data is false, the cropped image is delivered only through this output
        // Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * 选择图片
     */
    public void choosePhoto(Activity activity, int requestCode) {
        Intent photoPickerIntent = new Intent();
        if (Build.VERSION.SDK_INT >= 30) {
            photoPickerIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        }
        photoPickerIntent.setType("image/*");
        activity.startActivityForResult(photoPickerIntent, requestCode);
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        // The channel is bound to this instance, so every call on it shares the fields above.
        MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), ZB_PERMISSIONS_CHANNEL);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {

    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // mActivity is set here and again on reattach; every picker and result path depends on it.
        mActivity = binding.getActivity();
        binding.addActivityResultListener(new PluginRegistry.ActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {


                // Only RESULT_OK is handled per flow here. Other result codes fall to the last
                // branch.
                if (resultCode == Activity.RESULT_OK) {
                    Uri imageFileUri = null;

                    if (requestCode == CODE_VIDEO) {
                        // This returns the cached ".mp4" path that getVideoFromCamera created
                        // before launching the recorder, because the lazy path is not rebuilt.
                        imageFileUri = getTempImageFileUri(".mp4");
                        File file = UriPathUtils.getFile(mActivity, imageFileUri);
                        processResult(file.getAbsolutePath());
                        return true;
                    }

                    // For the camera and crop results this returns the cached path. For a gallery
                    // result it creates a new one here. A null path shows a toast and returns
                    // false without replying to Dart.
                    imageFileUri = getTempImageFileUri(".jpg");
                    if (imageFileUri == null || _tempImageFileLocation == null) {
                        ToastManager.showLongToast(mActivity, mActivity.getResources().getString(R.string.str_picker_image_sdcar_error));
                        return false;
                    }

                    Uri originalPhotoForChoose = null;
                    if (requestCode == CODE_IMAGE_FROM_CAMERRA) {
                        if (mIsNeedCrop) {
                            // Camera plus crop works like this. Before API 24, both input and
                            // output are the file Uri. On API 24–29, both are the FileProvider
                            // Uri, so the crop overwrites the photo. On API 30+, the output is the
                            // MediaStore Uri from getSDK30PictureUri.
                            Uri uri = imageFileUri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = getFileProviderUri(_tempImageFileLocation);
                            }
                            Uri cropUri = uri;
                            if (Build.VERSION.SDK_INT >= 30) {
                                cropUri = getSDK30PictureUri();
                            }
                            ImgPickerHandler.this.startPhotoCrop(uri, cropUri, 200, 200, CODE_CROP_BIG_PICTURE);
                        } else {
                            // If the camera returned a thumbnail in the "data" extra, it is saved
                            // over the temp file at quality 100. Otherwise the full photo is
                            // expected at EXTRA_OUTPUT. Either way the temp path is returned.
                            if (data != null) {
                                Bundle extras = data.getExtras();
                                if (extras != null) {
                                    Bitmap bitmap = (Bitmap) extras.get("data");
                                    if (bitmap != null) {
                                        FileUtils.saveBitmapWithFormat(bitmap, new File(_tempImageFileLocation), Bitmap.CompressFormat.JPEG, 100);
                                    }
                                }
                            }
                            ImgPickerHandler.this.processResult(_tempImageFileLocation);
                        }
                        return true;
                    } else if (requestCode == CODE_IMAGE_FROM_GALLERY) {
                        if (data != null && data.getData() != null) {
                            Uri originalUri = data.getData();
                            // Without crop, the picked Uri is resolved to a path and returned. An
                            // empty path replies null to Dart.
                            if (!mIsNeedCrop) {
                                String path = FileUtils.getPathFromUri(ImgPickerHandler.this.mActivity.getApplicationContext(), originalUri);
                                if (TextUtils.isEmpty(path)) {
                                    ImgPickerHandler.this.processResult(null);
                                    return false;
                                }
                                ImgPickerHandler.this.processResult(path);
                                return true;
                            }
                            // With crop, the picked image is first copied into the temp file. An
                            // unresolvable source file or a failed copy ends in a null reply at
                            // copySuccess.
                            originalPhotoForChoose = originalUri;
                            File actualImageFile = UriPathUtils.getFile(ImgPickerHandler.this.mActivity, originalPhotoForChoose);
                            File imageFile = new File(_tempImageFileLocation);
                            boolean copySuccess = false;
                            if (actualImageFile != null) {
                                try {
                                    copySuccess = FileHelper.copyFile(actualImageFile, imageFile);
                                } catch (Exception e) {
                                    Log.e(TAG, e.getMessage(), e);
                                }
                                if (copySuccess) {
                                    Log.d(ImgPickerHandler.TAG, "【ChangeAvatar】CHOOSE_BIG_PICTURE2: data = " + data + ",originalPhotoForChoose=" + originalPhotoForChoose);
                                    if (originalPhotoForChoose != null) {
                                        // Before API 24, the copy's file Uri is both input and
                                        // output. On API 24–29, the copy's FileProvider Uri is
                                        // both. On API 30+, the crop reads the original picked Uri
                                        // and writes to the new MediaStore entry.
                                        Uri cropUri = imageFileUri;
                                        Uri uri = imageFileUri;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = getFileProviderUri(_tempImageFileLocation);
                                            cropUri = uri;
                                        }
                                        if (Build.VERSION.SDK_INT >= 30) {
                                            cropUri = getSDK30PictureUri();
                                            uri = originalPhotoForChoose;
                                        }
                                        ImgPickerHandler.this.startPhotoCrop(uri, cropUri, 200, 200, CODE_CROP_BIG_PICTURE);
                                    }
                                }
                            }
                            if (!copySuccess) {
                                ImgPickerHandler.this.processResult(null);
                            }
                        } else {
                            ImgPickerHandler.this.processResult(null);
                        }
                    } else if (requestCode == CODE_CROP_BIG_PICTURE) {
                        //SDK_INT >= 30手机的路径单独处理
                        if (Build.VERSION.SDK_INT >= 30) {
                            ImgPickerHandler.this.processResult(_mCropImgPath);
                        } else {
                            ImgPickerHandler.this.processResult(_tempImageFileLocation);
                        }

                    }
                } else if (requestCode == CODE_IMAGE_FROM_CAMERRA || requestCode == CODE_IMAGE_FROM_GALLERY
                        || requestCode == CODE_CROP_BIG_PICTURE || requestCode == CODE_VIDEO) {
                    ImgPickerHandler.this.processResult(null);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Clearing mActivity here means a result that arrives during a configuration change,
        // before reattachment, runs without an activity.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // Reattaching stores the new activity and registers the result listener on the new
        // binding.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        mActivity = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // The value is cast straight to boolean, so Dart must send a bool for "isNeedTailor".
        if (call.hasArgument("isNeedTailor")) {
            mIsNeedCrop = (boolean) call.argument("isNeedTailor");
        }
        // The stored result is replaced on every call. Any previous result still pending is not
        // answered from here.
        mResult = result;
        // Resetting the path gives each call a fresh timestamped file name.
        _tempImageFileLocation = null;
        switch (call.method) {
            case "getImageFromGallery":
                choosePhoto(mActivity, CODE_IMAGE_FROM_GALLERY);
                break;
            case "getCompressionImg":
                String filePath = call.hasArgument("filePath") ? (String) call.argument("filePath") : null;
                // A missing filePath becomes null, and a missing quality defaults to 100. A
                // non-integer quality fails the cast.
                int quality = call.hasArgument("quality") ? (int) call.argument("quality") : 100;
                getCompressionImg(filePath, quality);
                break;
            case "getImageFromCamera":
                // 调用系统相机
                takePhoto(mActivity, CODE_IMAGE_FROM_CAMERRA, getTempImageFileUri(".jpg"));
                break;
            case "getVideoFromCamera":
                // 调用系统相机 访问视频
                Intent intentVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // If no app can record video, nothing is launched and no reply is sent.
                if (intentVideo.resolveActivity(mActivity.getPackageManager()) != null) {
                    intentVideo.putExtra("camerasensortype", 2);
                    Uri videoUri = getTempImageFileUri(".mp4");
                    if (videoUri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        videoUri = getFileProviderUri(_tempImageFileLocation);
                    }
                    intentVideo.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                    intentVideo.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    mActivity.startActivityForResult(intentVideo, CODE_VIDEO);
                }
                break;
            default:
                // mResult and the temp path have already been reset by the time an unknown method
                // reaches here.
                result.notImplemented();
        }

    }


    /***
     * 调用系统相机
     * @param mActivity
     * @param bkCode
     * @param uriToBeSave 照片存储路径
     */
    public void takePhoto(Activity mActivity, int bkCode, Uri uriToBeSave) {
        // Precondition: _tempImageFileLocation must already be set, because on API 24+ uriToBeSave
        // is used only for this null check and the output comes from that field. The activity
        // parameter shadows the field of the same name.
        if (uriToBeSave == null) {
            Log.e(TAG, "uriToBeSave is null!");
            return;
        }
        Intent ittCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ittCamera.putExtra(MediaStore.EXTRA_OUTPUT, getFileProviderUri(_tempImageFileLocation));
        } else {
            ittCamera.putExtra(MediaStore.EXTRA_OUTPUT, uriToBeSave);
        }
        ittCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(ittCamera, bkCode);
    }
}
