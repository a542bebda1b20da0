/*
 * Resolves app storage paths, writes bitmaps and byte arrays to files, creates directory chains,
 * and turns content or file URIs into filesystem paths. The path helpers share one rule. They use
 * the app's external files directory when external storage is mounted or not removable, and
 * otherwise a same-named path under the internal files directory. URI resolution runs from
 * getPathFromUri to getRealPathFromUri, which sorts document URIs by authority and passes provider
 * lookups to getDataColumn to read the "_data" column.
 */
package com.zb.newapp.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.selsatec.epc.common.util.ReflectHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    // 路径分隔符
    public static final String SP_SLASH = File.separator;
    /**
     * 获取指定名称文件夹的绝对路径
     *
     * @param context 上下文
     * @param dirName 文件夹名称
     * @return 返回指定名称文件夹的绝对路径
     */
    public static String getFilesDirPath(Context context, String dirName) {
        // The external branch passes dirName to getExternalFilesDir as a subfolder name, while the
        // internal branch only joins the name onto the files directory path.
        String file = (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) ?
                context.getExternalFilesDir(dirName).getAbsolutePath() : context.getFilesDir().getAbsolutePath() + File.separator + dirName;
        return file;
    }

    /**
     * Builds a path for fileName directly inside the storage root without creating anything. For
     * example, "a.bin" gives "<external files dir>/a.bin", or "<files dir>/a.bin" when storage is
     * unmounted and removable.
     */
    public static String getFilePath(Context context,String fileName){
        return (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) ?
                context.getExternalFilesDir("").getAbsolutePath() + File.separator + fileName : context.getFilesDir().getAbsolutePath() + File.separator + fileName;
    }

    public static File getOrCreateDirectory(Context mContext, String path){
        String filePath = (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) ?
                mContext.getExternalFilesDir("").getAbsolutePath() + File.separator + path + File.separator : mContext.getFilesDir().getAbsolutePath() + File.separator + path + File.separator;

        File file = new File(filePath);
        if (!file.exists()) {
            // mkdirs also creates any missing parents, so a nested path such as "a/b" is handled
            // in one call.
            file.mkdirs();
        }
        return file;
    }

    /**
     * 以JPEG格式保存Bitmap
     * @param dstBitmap 原始bitmap
     * @param filepath 文件保存路径
     */
    public static boolean saveBitmapAsJpeg(Bitmap dstBitmap, File filepath)
    {
        if (filepath.exists()) {
            filepath.delete();
        }
        boolean result = false;
        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(filepath);// 声明输出流,用来保存本地文件
            // Quality 90 on the 0–100 scale. The result stays false if opening, compressing or
            // flushing throws, because the exception is handed to ExceptionHandler.handle rather
            // than rethrown.
            result = dstBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        }
        catch (Exception e)
        {
            ExceptionHandler.handle(e);
        }
        finally
        {
            // Runs after an exception too, so the stream is released; closeQuietly discards errors
            // from this second close.
            closeQuietly(out);
        }
        return result;
    }

    private static void closeQuietly(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Works like saveBitmapAsJpeg, but the caller picks the format and quality and no file is
     * deleted first; opening the stream truncates an existing file.
     */
    public static boolean saveBitmapWithFormat(Bitmap dstBitmap, File filepath, Bitmap.CompressFormat format, int quality){
        boolean result = false;
        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(filepath);// 声明输出流,用来保存本地文件
            result = dstBitmap.compress(format, quality, out);
            out.flush();
            out.close();
        }
        catch (Exception e)
        {
            ExceptionHandler.handle(e);
        }
        finally
        {
            closeQuietly(out);
        }
        return result;
    }

    /**
     * Any exception from resolution, such as a malformed document id or a missing _data column, is
     * logged and becomes a null result.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        try{
            path = getRealPathFromUri(context, uri);
        }catch (Exception e){
            Log.e(TAG,e.getMessage(),e);
        }
        return path;
    }

    /**
     * Comparing from the constant side means a null authority gives false instead of throwing.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri
                .getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }


    /**
     * Writes to the getFilePath location and replaces its contents. If bytes is null, the file is
     * still created when absent, but nothing is written and an existing file keeps its old data.
     * I/O errors are only printed.
     */
    public static void writeBytesToFile(Context context, String fileName, byte[] bytes){
        File savedFile = new File(FileUtils.getFilePath(context,fileName));
        if (!savedFile.exists()) {
            try {
                savedFile.createNewFile();
            } catch (IOException e1) {
                ExceptionHandler.handle(e1);
            }
        }
        if (bytes == null) {
            return;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(savedFile);
            fos.write(bytes, 0, bytes.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Recurses up to the highest missing ancestor, then calls mkdir on each level on the way back
     * down. For example, with only /a present, /a/b/c creates /a/b and then /a/b/c.
     */
    public static void createDirectories(File file)
    {
        if (file == null)
        {
            return;
        }

        if (!file.getParentFile().exists())
        {
            createDirectories(file.getParentFile());
        }
        file.mkdir();
    }

    /**
     * Document URIs (API 19+) are matched by authority first. Otherwise a content scheme queries
     * the provider and a file scheme returns its path. Anything else, including an
     * external-storage document on a non-"primary" volume, gives null.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // When the reflective class lookup returns null, the document branch is skipped and only
        // the scheme checks apply.
        Class cls = ReflectHelper.getClass("android.provider.DocumentsContract");
        if (sdkVersion >= 19 && cls != null && (boolean)ReflectHelper.invokeMethod(cls,cls,"isDocumentUri",new Class[]{Context.class,Uri.class},new Object[]{context,uri})) { // api >= 19
            if (isExternalStorageDocument(uri)) {
                String docId = getDocumentId(cls,uri);
                // An id like "primary:DCIM/pic.jpg" splits into the volume "primary" and
                // "DCIM/pic.jpg", which gives the external storage directory plus "/DCIM/pic.jpg".
                String[] split = docId.split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + SP_SLASH + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                String id = getDocumentId(cls,uri);
                return getDataColumn(context, ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id)), null, null);
            } else if (isMediaDocument(uri)) {
                String docId = getDocumentId(cls,uri);
                // An id like "image:42" selects the images collection and queries the row whose
                // _id is "42".
                String[] split = docId.split(":");
                String type = split[0];

                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[] {
                        split[1]
                });
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDocumentId(Class<?> cls,Uri uri){
        return (String)ReflectHelper.invokeMethod(cls,cls,"getDocumentId",new Class[]{Uri.class},new Object[]{uri});
    }

    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {
                column
        };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // An empty result leaves moveToFirst false and returns null. The finally block closes
            // the cursor on every path, including when getColumnIndexOrThrow throws.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
}
