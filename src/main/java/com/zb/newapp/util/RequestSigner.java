/*
 * Holds the fields of a signed request (app id, a timestamp in seconds, a random nonce, a
 * signature and an image) and the helpers that such a request needs: Base64 encoding of a file,
 * MD5 hex digests, a key-sorted signature over the parameters, and JPEG compression of large
 * images into temporary files in the cache directory. The two-argument constructor fills the
 * timestamp and nonce; buildParams copies the fields into the shared params map, and
 * buildSignature turns a map and an app key into an uppercase MD5 string.
 */
package com.zb.newapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.zb.newapp.app.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class RequestSigner {

    /**
     * Each buildParams call writes into this same map and returns it, so entries that callers have
     * put stay alongside the five fields.
     */
    public final Map<String, String> params = new HashMap<>();

    private int appId;// 应用标识
    private int timeStamp;// 请求时间戳（秒级）
    private String nonceStr;// 随机字符串

    private String sign;// 请求包签名

    private String image;// 图像 Base64 数据，需要 urlencode

    static {
        // 格式化结果未被使用
        formatDate(new Date(), "yyyyMMddHHmmssss");
    }

    public RequestSigner() {}

    /**
     * 将文件编码为Base64字符串
     * @param file 文件
     * @return Base64字符串
     */
    public static String encodeFileToBase64(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // The buffer is sized from file.length() cast to int and filled by a single read; the
            // stream is closed here and again in finally, where a second close has no effect. Any
            // exception, including a missing file, gives null.
            byte[] buffer = new byte[(int) file.length()];
            fis.read(buffer);
            fis.close();
            return Base64.encodeToString(buffer, Base64.NO_WRAP);
        } catch (Exception e) {
            AppUtils.logDebugError(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    AppUtils.logDebugError(e);
                }
            }
        }
        return null;
    }

    private boolean checkFileExists(File file) {
        if (file.exists()) {
            return true;
        }
        Log.i("ImageCompress", "\"" + file.getAbsolutePath() + "\"," + "文件不存.");
        return false;
    }

    /**
     * 获取当前时间戳
     * @return
     */
    public static int getCurrentTimestamp() {
        // Milliseconds are divided down to whole seconds and parsed back from their decimal
        // string; for example, 5,432 ms gives 5.
        return Integer.valueOf(String.valueOf(System.currentTimeMillis()/1000));
    }

    /**
     * 构造参数对象，生成 nonce_str、time_stamp 字段
     * @param appId  应用标识
     * @param imagePath  图片路径
     */
    public RequestSigner(int appId, String imagePath) {

        this.appId = appId;
        this.timeStamp = getCurrentTimestamp();
        this.nonceStr = generateNonceStr();
        this.sign = "";
        this.image = imagePath;
    }

    /**
     * 生成随机字符串
     * 非空且长度不超过 32 字节
     * @return
     */
    public String generateNonceStr() {
        // UUID.toString gives 36 characters with four hyphens, and removing them leaves 32
        // lowercase hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成md5字符串
        for (int i = 0; i < bytes.length; i++) {
            md5str.append(byteToHex(bytes[i]));
        }
        return md5str.toString();
    }

    private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

    private static String byteToHex(byte b) {
        // Java bytes are signed, so a negative byte is shifted into 0..255 first; for example, -1
        // becomes 255, which splits into 15 and 15 and yields "ff".
        int n = b;
        if (n < 0) {
            n = 256 + n;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    public static String md5(String orignal, String charsetname) {
        String resultString = null;
        try {
            resultString = new String(orignal);
            // Each digest byte becomes two lowercase hex characters, so a successful call returns
            // 32 characters; with no charset name the platform default encoding is used.
            MessageDigest md = MessageDigest.getInstance("MD5");
            if (charsetname == null || "".equals(charsetname)) {
                resultString = bytesToHex(md.digest(resultString.getBytes()));
            } else {
                resultString = bytesToHex(md.digest(resultString.getBytes(charsetname)));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return resultString;
    }


    public File compressImage(String imagePath) { //最大上传1m
        // The limit is 1,048,576 bytes (1024 × 1024).
        return compressImageToSize(imagePath,1024 * 1024);
    }

    /**
     * 压缩图片到指定大小
     * @param imagePath 图片路径
     */
    public File compressImageToSize(String imagePath, int sizeToCompress) {
        File file = new File(imagePath);
        if (!checkFileExists(file)) {
            return null;
        }
        long fileSize = file.length();
        // A file below the limit is returned as it is, with no copy made.
        if (fileSize >= sizeToCompress) {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inPreferredConfig = Bitmap.Config.RGB_565; // 降低图片从ARGB888到RGB565

            // The first decode reads only the dimensions into outWidth and outHeight and allocates
            // no pixels.
            op.inJustDecodeBounds = true;
            Bitmap bmp = BitmapFactory.decodeFile(imagePath, op); // 此时返回bm为空

            int origHeight = op.outHeight;
            int origWidth = op.outWidth;

            // 图片比例：文件大小比例开根号
            double factor = Math.sqrt((float) fileSize / sizeToCompress);
            op.outHeight = (int) (origHeight / factor);
            op.outWidth = (int) (origWidth / factor);

            // inSampleSize：将图片二次采样
            op.inSampleSize = (int) (factor + 0.5);

            op.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFile(imagePath, op);
            if (bmp == null) {
                return null;
            }

            int quality = 80;
            // The compressed JPEG goes into a new temp file at quality 80, and the method returns
            // null if that file can't be created.
            File tempFile = createTempImageFile();
            if (tempFile == null) {
                bmp.recycle();
                return null;
            }
            file = new File(tempFile.getPath());
            try {
                FileOutputStream baos = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 释放Bitmap
            if (!bmp.isRecycled()) {
                bmp.recycle();
            } else {
                File targetFile = new File(createTempImageFile().getPath());
                copyFile(file, targetFile);
                file = targetFile;
            }
        }
        return file;
    }

    /**
     * copy file.
     *
     * @param src file source.
     * @param dst file target.
     */
    private void copyFile(File src, File dst) {
        // Copies the whole source with one channel transfer, and closes both channels in finally;
        // an IOException is only printed.
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Create temp file.
     */
    public File createTempImageFile() {
        File file = getTempDirectory();
        File tempFile = null;
        try {
            // The name is tempFilePrefix, then a random part, then ".jpg"; deleteOnExit removes
            // the file when the VM exits normally, and a failed creation returns null.
            tempFile = File.createTempFile(tempFilePrefix, ".jpg", file);
            tempFile.deleteOnExit();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tempFile != null) {
            Log.i("ImageCompress", "temp file path: " + tempFile.getAbsolutePath());
        }
        return tempFile;
    }

    /**
     * Fixed when the class loads, to the minute of that moment, so every temp file created in the
     * process shares one prefix.
     */
    private static final String tempFilePrefix = "temp" + formatDate(new Date(), "_yyyy_MM_dd_HHmm");
    private File getTempDirectory() {
        // Files go under the app's cache directory, in "Temps". The directory is created on
        // first use.
        String tempPath = MyApplication.getInstance().getCacheDir().getAbsolutePath() +
                File.separator + "Temps" + File.separator;
        File file = new File(tempPath);
        // mkdirs creates any missing parent directories as well.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public Map<String, String> buildParams() {
        // The numbers become strings by concatenation with an empty string.
        params.put("app_id", "" + appId);
        params.put("time_stamp", "" + timeStamp);
        params.put("nonce_str", nonceStr);
        params.put("sign", sign);
        params.put("image", image);

        return params;
    }

    @Override
    public String toString() {
        return "TencentAiVehicleLicenseParam{" +
                "appId=" + appId +
                ", timeStamp=" + timeStamp +
                ", nonceStr='" + nonceStr + '\'' +
                ", sign='" + sign + '\'' +
                ", image='" + image + '}';
    }

    /**
     * 格式化日期.
     * @param date date
     * @param pattern pattern
     * @return
     */
    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            // A null date gives null, and a null or empty pattern falls back to the full date-time
            // pattern; a new SimpleDateFormat is made on each call with the default locale and
            // time zone.
            return null;
        }
        if (pattern == null || pattern.length() == 0) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * 产生签名
     * API密钥 AppKey
     * @param params
     * @return
     */
    public String buildSignature(Map<String, String> params, String appKey) {
        // Null or empty input gives an empty signature, and appKey is not used.
        if (params == null || params.isEmpty()) {
            return "";
        }

        // Copying into a TreeMap orders the keys by natural string order and leaves the caller's
        // map unchanged.
        params = sortMap(params);
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        StringBuilder stringBuilder = new StringBuilder();
        int count = 0;
        for (Map.Entry<String, String> entry : entrySet) {
            String val = entry.getValue().toString();
            // An empty value drops its key as well; for example, {b=2, a=1, c=} with app key K
            // gives "a=1&b=2&app_key=K" before hashing.
            if (TextUtils.isEmpty(val)) {
                continue;
            }
            // The one-argument URLEncoder.encode uses the platform default charset and turns
            // spaces into "+".
            val = URLEncoder.encode(val);
            val = String.format("%s=%s", entry.getKey(), val);

            if (count > 0) {
                stringBuilder.append("&");
            }
            stringBuilder.append(val);
            count++;
        }
        // The app key goes last and is not URL-encoded; if every value was skipped, the string
        // starts with "&app_key=".
        stringBuilder.append("&app_key=" + appKey);
        // The digest is taken over the UTF-8 bytes and uppercased, giving 32 hex characters.
        return md5(stringBuilder.toString().trim(), "utf-8").toUpperCase();
    }

    public static Map<String, String> sortMap(Map<String, String> map) {
        // Returns null for null or empty input, a case that buildSignature returns early on before
        // it calls here.
        if (map == null || map.isEmpty()) {
            return null;
        }

        Map<String, String> treeMap = new TreeMap<>();
        treeMap.putAll(map);
        return treeMap;
    }

}
