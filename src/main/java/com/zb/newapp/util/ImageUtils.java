/*
 * Image helpers for an Android app: they snapshot a view into a bitmap, decode files into
 * downscaled or mutable bitmaps, build file paths, and write bitmaps as JPEG into app folders or
 * the system gallery. Folder creation and JPEG writing go through FileUtils, so path helpers such
 * as createFileInDir or generateScreenshotPath prepare the folder that a later save call writes
 * into. Decoding and saving touch the file system on the calling thread. The exception is
 * saveBitmapAsync, which waits until it is subscribed to.
 */
package com.zb.newapp.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.zb.newapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {

    /**
     * Prefix for every screenshot name built by generateScreenshotPath; it is public and not
     * final, so a change here affects all later paths.
     */
    public static String filePrefix = "ZBApp_";

    /**
     * Measures with UNSPECIFIED specs so the view takes its natural size, lays it out at that
     * size, then returns the bitmap held in the view's drawing cache.
     */
    public static Bitmap captureView(View v) {

        // 根据参数测量View的大小
        v.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED));
        // 指定View的大小和位置
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        // 保证View能画出来
        v.buildDrawingCache();
        // 获取View的截图
        return v.getDrawingCache();
    }

    /**
     * 从路径中生成bitmap 会执行读取文件的操作 需要放在线程中执行
     * 优化之后的方法，能尽量压缩图片大小，规避OOM，增强稳定性
     *
     * @param path 图片路径
     *
     * @return 图片生成的bitmap
     */
    public static Bitmap decodeSampledBitmap(String path) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置解析选项 值为true的inJustDecodeBounds可以在解析的时候避免内存分配，
        options.inJustDecodeBounds = true;
        // 然后解析方法返回一个null的bitmap，
        // 但是设置了 outWidth, outHeight, outMimeType字段的值。
        BitmapFactory.decodeFile(path, options);
        // 设置为false，根据上面计算得出的inSampleSize来解析bitmap数据
        options.inJustDecodeBounds = false;
        // Bounds for the longer side: 480 when the image is landscape, 800 when it is portrait.
        float width = 480f;
        float height = 800f;
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;

        // 首先根据宽来决定缩略图的大小
        int widthFactor;
        // 在根据高计算大小
        int heightFactor;
        // Only the longer side decides the factor, truncated to an int; e.g. a 2000x1000 image
        // gives (int)(2000/480)=4, and a 1000x2000 image gives (int)(2000/800)=2. Square images
        // and images within bounds fall to the last branch and decode at full size.
        if (bitmapWidth > bitmapHeight && bitmapWidth > width) {
            widthFactor = (int) (bitmapWidth / width);
            options.inSampleSize = widthFactor > 0 ? widthFactor : 1;

        } else if (bitmapWidth < bitmapHeight && bitmapHeight > height) {
            heightFactor = (int) (options.outHeight / height);
            options.inSampleSize = heightFactor > 0 ? heightFactor : 1;
        } else {
            options.inSampleSize = 1;
        }
        // This second decode allocates the pixels, using the sample size chosen above; it returns
        // null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 生成一张可修改的Bitmap
     *
     * @param path
     *
     * @return 文件不存在或解析失败时为null
     */
    public static Bitmap decodeMutableBitmap(String path) {
        // A missing file or any decode exception yields null; inMutable lets the caller draw on
        // the result with a Canvas.
        Bitmap src = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                src = BitmapFactory.decodeFile(path, options);
            }
        } catch (Exception e) {
        }

        return src;
    }

    /**
     * 生成截图路径（得到一个图片的文件地址）
     *
     * @return 保存路径
     */
    public static String generateScreenshotPath() {
        // The timestamp has one-second resolution, so two calls within the same second produce the
        // same path.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA);
        // The folder sits under the shared public Pictures directory and is created before the
        // path is returned.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
                "/ZB/Screenshots/");
        FileUtils.createDirectories(dir);
        return dir.getAbsolutePath() + "/" + filePrefix + sdf.format(new Date()) + ".jpg";
    }

    /**
     * 建立相应的子目录，然后在子目录下创建对应的文件，返回文件路径
     * @param context 上下文
     * @param dirName 子目录名
     * @param fileName 文件名
     * @return 文件路径
     */
    public static String createFileInDir(Context context, String dirName, String fileName) {
        // An existing file is left as it is; if creation fails the error is only logged and the
        // path is still returned.
        File dir = new File(FileUtils.getFilesDirPath(context, dirName));
        FileUtils.createDirectories(dir);
        String path = dir.getAbsolutePath() + "/" + fileName;
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                AppUtils.logDebugError(e);
            }
        }
        return path;
    }

    /**
     * 异步方式保存该bitmap到sd卡
     *
     * @param path   文件保存路径(预先建立好文件夹)
     * @param bitmap 保存的bitmap对象
     *
     * @return 异步的保存结果 true为保存成功 false为保存失败
     */
    public static io.reactivex.Observable<Boolean> saveBitmapAsync(final String path, final Bitmap bitmap) {
        // Nothing is written until subscription, and every subscription writes the file again; the
        // save runs on the subscriber's thread, emits the boolean from saveBitmapAsJpeg, then
        // completes.
        return io.reactivex.Observable.create(emitter -> {
            emitter.onNext(FileUtils.saveBitmapAsJpeg(bitmap, new File(path)));
            emitter.onComplete();
        });
    }

    /**
     * Returns the target path whether or not the JPEG write succeeded, since the result of
     * saveBitmapAsJpeg is ignored.
     */
    public static String saveBitmapToDir(Context context, Bitmap bitmap, String dirName, String fileName) {
        File dir = new File(FileUtils.getFilesDirPath(context, dirName));
        FileUtils.createDirectories(dir);
        String path = dir.getAbsolutePath() + "/" + fileName;
        File file = new File(path);
        FileUtils.createDirectories(file);
        FileUtils.saveBitmapAsJpeg(bitmap, file);
        return path;
    }

    //方法1：保存bitmap到相册
    public static void insertImageToGallery(Context context, File file, boolean delete) {
        // The delete flag only controls whether a success or failure toast appears; the media-scan
        // broadcast below is sent in both cases.
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);
            if (delete) {
                ToastManager.showLongToast(context, context.getResources().getString(R.string.share_save_success));
            }
        } catch (FileNotFoundException e) {
            if (delete) {
                ToastManager.showLongToast(context, context.getResources().getString(R.string.share_save_failed));
            }
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .fromFile(file)));
    }

    //方法2：保存bitmap到相册
    public static String saveBitmapToPictures(Context context, Bitmap bitmap, boolean delete) {
        String saveDir = FileUtils.getFilesDirPath(context, "ZB");
        // 保存图片的目录名
        File dirFile = new File(saveDir);
        // mkdir creates only the last folder level, so this depends on the parent of the path from
        // getFilesDirPath already existing.
        if (!dirFile.exists()) {          //如果不存在  就创建目录
            dirFile.mkdir();
        }
        // The name is the current time in milliseconds plus .jpg.
        String sb = System.currentTimeMillis() + ".jpg";
        File file = new File(dirFile, sb);
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(file);
            // 保存bitmap至本地
            boolean isOk = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut);        //压缩质量60
            fOut.flush();
            fOut.close();
            // The gallery insert runs even when compress reported failure; in that case the method
            // still returns an empty string.
            insertImageToGallery(context, file,delete);
            if (isOk) {
                return file.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty string, not null, signals failure.
        return "";
    }

    /**
     * 该方法只适用于在子线程中使用 项目中的图片资源生成bitmap
     *
     * @param path    文件路径
     * @param options 参数
     *
     * @return 图片的bitmap 解析失败为null
     */
    public static Bitmap decodeFileSafely(String path, BitmapFactory.Options options) throws Exception{
        // Rethrows any decode exception; a file that decodes to nothing yields null instead.
        Bitmap src = null;
        try {
            src = BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            throw e;
        }
        return src;
    }
}
