/*
 * Turns an Android content or file Uri into a filesystem path string. getPath checks by reflection
 * on DocumentsContract whether the Uri is a document Uri on API 19 and up; documents from the
 * external storage, downloads and media providers each get their own mapping, downloads and media
 * being resolved through getDataColumn's query of the DATA column. Other content Uris are queried
 * directly, file Uris return their own path and any other Uri yields null. getFile wraps the path
 * in a File and returns null when that fails.
 */
package com.zb.newapp.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.selsatec.epc.common.util.ReflectHelper;

import java.io.File;

public class UriPathUtils {

    private static final String TAG = "w0";

    public static String getPath(Context context, Uri uri) {
        String filePath = null;
        boolean sdkVersionWithKitKat = Build.VERSION.SDK_INT >= 19;                            //4.4及以上系统使用这个方法处理
        // ReflectHelper yields null when the class is not found, in which case the document branch
        // is skipped and only the scheme checks apply.
        Class documentsContractClass= ReflectHelper.getClass("android.provider.DocumentsContract");

        if (sdkVersionWithKitKat && documentsContractClass != null && (Boolean) ReflectHelper.invokeMethod(documentsContractClass, documentsContractClass, "isDocumentUri", new Class[]{Context.class, Uri.class}, new Object[]{context,uri})) {
            if(isExternalStorageDocument(uri)){   //ExternalStorageProvider
                String docId = getDocumentId(documentsContractClass,uri);
                // A document id such as "primary:DCIM/a.jpg" splits into type "primary" and
                // "DCIM/a.jpg", which is appended to the external storage directory; any other
                // volume type leaves the path null.
                String[] split = docId.split(":");
                String type = split[0];
                if("primary".equalsIgnoreCase(type))      //primary表示主存储空间
                    filePath = Environment.getExternalStorageDirectory() + File.separator + split[1];
            }
            else if(isDownloadsDocument(uri)) {  //DownloadsProvider
                String id = getDocumentId(documentsContractClass,uri);
                // A "raw:" id carries the path itself, e.g. "raw:/storage/x.pdf" gives
                // "/storage/x.pdf".
                if (id != null && id.startsWith("raw:")) {
                    filePath = id.substring(4);
                } else {
                    try {
                        // Other ids are parsed as numbers and appended to the public downloads
                        // Uri; a non-numeric id throws NumberFormatException, which is logged and
                        // leaves the path null.
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id).longValue());
                        filePath =  getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        LogUtil.logError(TAG, e.getMessage(), e);
                    }
                }
            }
            else  if(isMediaDocument(uri)){
                String docId = getDocumentId(documentsContractClass,uri);
                // An id such as "image:42" selects the images table and queries the row with _ID
                // 42; an unrecognised type leaves docUri null.
                String[] split = docId.split(":");
                String type = split[0];
                Uri docUri = null;
                if ("image".equals(type))
                    docUri =  MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                else if ("video".equals(type))
                    docUri =  MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                else if ("audio".equals(type))
                    docUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                // The _ID column name is shared by the MediaStore tables, so the images constant
                // also serves video and audio.
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = new String[] {split[1]};
                filePath =  getDataColumn(context, docUri, selection, selectionArgs);
            }
        }
        else if("content".equalsIgnoreCase(uri.getScheme()))             // 如果是 content 类型的 Uri
            filePath = getDataColumn(context, uri, null, null);
        else if("file".equalsIgnoreCase(uri.getScheme()))                //如果是 file 类型的 Uri,直接获取对应的路径
            filePath = uri.getPath();
        return filePath;
    }

    public static File getFile(Context context, Uri uri){
        File file = null;
        try{
            String path = getPath(context, uri);
            // A null path makes the File constructor throw, which is caught here, so an unresolved
            // Uri gives a null File.
            file = new File(path);
        }catch(Exception e){
            LogUtil.logError(TAG, e.getMessage(), e);

        }
        return file;
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

   /**
    * Calls DocumentsContract.getDocumentId by reflection and returns its String result.
    */
   private static String getDocumentId(Class documentsContractClass, Uri uri){
       return (String) ReflectHelper.invokeMethod(documentsContractClass,documentsContractClass, "getDocumentId", new Class[]{Uri.class}, new Object[]{uri});
   }

    /**
     * 通过 uri 和 selection 来获取真实的文件路径
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs){
        Cursor cursor = null;
        // The DATA column holds the file path of a MediaStore row.
        String column = MediaStore.Images.Media.DATA;                      //  MediaStore:android提供的用于多媒体存储的API
        String[] projection = { column };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,null);
            // Only the first row is read; a null cursor or empty result gives null.
            if (cursor != null && cursor.moveToFirst()) {
                // Throws if the provider has no such column; that exception reaches the caller,
                // since only the finally block handles cleanup here.
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        }finally {
            if (cursor != null)
                cursor.close();                                             //关闭游标，防止内存泄露
        }
        return null;
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }
}
