/*
 * Static helpers for an Android app covering persisted per-day marks and input histories, number
 * and date formatting, display-unit conversion, logging, clipboard and keyboard access, EventBus
 * wiring and device MAC address lookup. Persistent values go through SettingsManager as string
 * entries under keys built here, such as class name plus today's date, "GlideCache_" plus a URL,
 * or an EditText's tag or id. Debug text flows through logDebug into logLongDebug, which writes
 * only when isDebuggable reports a debuggable build. getDeviceMacAddress chains the private MAC
 * readers and keeps the first result that passes isValidMacAddress. Across calls the class shares
 * lastCallTime and the DATE_TIME_FORMAT instance.
 */
package com.zb.newapp.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.net.TokenValidator;
import com.zb.newapp.view.CustomToast;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.math.BigDecimal;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AppUtils {
    /**
     * Shared formatter used by formatTime; its seconds field is removed afterwards by
     * formatDateString.
     */
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static String SEPARATOR = ",";

    /**
     * Stores the key as its own value so that isClassMarked only has to test for a non-empty
     * entry; because the key carries today's date, the mark stops matching on the next day.
     */
    public static void markClassShown(Class clazz) {
        String key = getClassKey(clazz);
        SettingsManager.getInstance().putString(key, key);
    }

    public static boolean isClassMarked(Class clazz) {
        String key = getClassKey(clazz);
        String mark = SettingsManager.getInstance().getString(key, "");
        return !TextUtils.isEmpty(mark);
    }

    /**
     * The key is the simple class name with the yyyy-MM-dd date appended, so each class gets a
     * fresh key every day, while entries from earlier days stay in storage.
     */
    public static String getClassKey(Class clazz) {
        return clazz.getSimpleName() + AppUtils.getTodayDate();
    }

    public static String getTodayDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date());
    }

    /**
     * Adding 0.5 before truncation rounds positive results to the nearest pixel; with density
     * 2.75, 10dp gives 27.5 + 0.5 = 28.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Keeps a comma-terminated list with the newest entry first and no duplicates, stored under
     * the key from getEditTextKey.
     */
    public static void saveEditTextHistory(EditText editText) {
        try {
            // A null view or blank trimmed text ends the call without touching storage.
            String text = editText == null ? null : editText.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            String appendText = text + SEPARATOR;
            String key = getEditTextKey(editText);

            String allHistoryText = SettingsManager.getInstance().getString(key, "");
            // Prefixing a separator lets every entry, including the first, be matched as ",text,"
            // and dropped before re-adding. For stored "b,a," and text "a", ",b,a," becomes ",b,"
            // and then "b,", so "a,b," is saved.
            allHistoryText = (SEPARATOR + allHistoryText).replace(SEPARATOR + appendText, SEPARATOR)
                    .substring(SEPARATOR.length());

            SettingsManager.getInstance().putString(key, appendText + allHistoryText);
        } catch (Exception e) {
            logObjectError(editText, e);
        }
    }

    /**
     * Builds a new map with String.valueOf of each value; a null value becomes the text "null",
     * and a null map gives an empty map.
     */
    public static Map<String, String> toStringMap(Map<String, Object> map) {
        Map<String, String> stringMap = new HashMap<>();
        if (map == null) {
            return stringMap;
        }

        Set<String> keySet = map.keySet();
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()) {
            String key = it.next();
            String value = String.valueOf(map.get(key));
            stringMap.put(key, value);
        }
        return stringMap;
    }

    /**
     * A String tag takes precedence over the view id, so views sharing an id keep separate
     * histories only when they are tagged differently.
     */
    public static String getEditTextKey(EditText editText) {
        Object tag = editText.getTag();
        if (editText.getTag() == null || !(tag instanceof String)) {
            return getAutoCompleteKey(editText.getId());
        }
        return String.valueOf(tag);
    }

    /**
     * The downloads run on one new thread because Glide's submit(...).get() blocks until the file
     * is ready. URLs are handled in order, and a failure is logged without stopping the remaining
     * ones.
     */
    public static void preloadImages(final String... urls) {
        if (urls == null) return;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    try {
                        if (!isGlideCacheExists(url)) {
                            File cacheFile = Glide.with(getApplication())
                                    .download(url)
                                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                    .get();
                            // Records the cached file path so that isGlideCacheExists can skip
                            // this URL on later calls.
                            SettingsManager.getInstance().putString("GlideCache_" + url, cacheFile.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        logDebugError(e);
                    }
                }

            }
        });
        t.start();
    }

    /**
     * A saved path only counts when its file is still on disk, so a URL whose cached file was
     * deleted gets downloaded again.
     */
    public static boolean isGlideCacheExists(String url) {
        String savedPath = SettingsManager.getInstance().getString("GlideCache_" + url, "");
        if (TextUtils.isEmpty(savedPath)) {
            return false;
        }
        File file = new File(savedPath);
        return file.exists();
    }
    public static String getAutoCompleteKey(int id) {
        return String.valueOf("AutoCompleteEditText_" + id);
    }

    /**
     * The object's class name becomes the log tag, so the object must be non-null.
     */
    public static void logObjectError(Object object, Exception e) {
        Log.e(object.getClass().getSimpleName(), e.getMessage(), e);
    }

    public static void logContextError(Context context, Exception e) {
        if (context != null) {
            Log.e(context.getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Recycles the bitmap held by each BitmapDrawable, skipping bitmaps that are already recycled
     * and drawables of other kinds.
     */
    public static void recycleImages(ImageView... imageViews)
    {
        try {
            if (imageViews != null && imageViews.length != 0) {
                for (ImageView imageView : imageViews) {
                    try {
                        Drawable d = imageView.getDrawable();
                        if (d != null && d instanceof BitmapDrawable) {
                            BitmapDrawable bd = (BitmapDrawable) d;
                            Bitmap bmp = bd.getBitmap();
                            if (bmp != null && !bmp.isRecycled()) {
                                bmp.recycle();
                            }
                        }
                    } catch (Exception e) {
                        logDebugError(e);
                    } catch (Throwable e2) {
                        logDebugError(new Exception("recycleImageView error"));
                    }
                }
                // A garbage collection is requested only after a non-empty array has been
                // processed.
                System.gc();
            }
        } catch (Exception e) {
            logDebugError(e);
        }
    }

    /**
     * Returns 0 for null or unparsable text; BigDecimal also accepts exponent forms, so "1e3"
     * gives 1000.0.
     */
    public static double parseDoubleSafe(String numStr)
    {
        double result = 0;
        try {
            result = new BigDecimal(numStr).doubleValue();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Truncates to 8 decimals and prints at least 2 of them: "1.234567891" gives "1.23456789", "5"
     * gives "5.00", and invalid text gives "0.00".
     */
    public static String formatTrimDecimal(String doubleStr) {
        final String DEFAULT_RESULT = "0.00";
        String result = DEFAULT_RESULT;
        try {
            BigDecimal valueDecimal = new BigDecimal(doubleStr);
            int significantNum = 8;
            valueDecimal = valueDecimal.setScale(significantNum, BigDecimal.ROUND_DOWN);
            DecimalFormat df = new DecimalFormat("0.00######");
            result = df.format(valueDecimal.doubleValue());
        }
        catch (Exception ex)
        {
        }
        return result;
    }

    /**
     * Multiplies the two decimals and formats the product through formatWithScale. An empty first
     * value, an empty or invalid second value, or a product of zero or less yields "0.00". For
     * "2.5", "4" and precision 2 the product 10.0 prints as "10".
     */
    public static String multiplyAndFormat(String defaultValue, String newValue, int precision) {
        String defaultPrice = "0.00";
        try {

            String defaultVal = defaultValue;
            if (TextUtils.isEmpty(defaultValue)) {
                defaultVal = "0";
            }
            BigDecimal defaultDecimal = new BigDecimal(defaultVal);
            BigDecimal newDecimal = new BigDecimal(newValue);
            double multiplyValue = defaultDecimal.multiply(newDecimal).doubleValue();
            if (TextUtils.isEmpty(defaultValue) || TextUtils.isEmpty(newValue) || multiplyValue <= 0) {
                return defaultPrice;
            }
            String multiplyValueText = String.valueOf(multiplyValue);
            return formatWithScale(multiplyValueText, precision);
        } catch (Exception e) {
            logDebugError(e);
        }
        return defaultPrice;
    }

    /**
     * A negative scale forces at least two decimal places.
     */
    public static String formatWithScale(String oldValue, int scale) {
        String defaultPrice = "0.00";
        try {
            BigDecimal valueDecimal = new BigDecimal(oldValue);
            DecimalFormat df = null;

            // Positive scale n builds "0." followed by n optional digits, so scale 4 gives
            // "0.####". Negative scale -n builds "0.00" followed by n-2 optional digits, so -4
            // gives "0.00##". Scale 0 keeps "0.#", but setScale then leaves no fraction.
            String formatStr = "0.#";
            if (scale < 0) {
                scale = Math.abs(scale);
                formatStr = "0.00";
                for (int i = 2; i > 0 && i < scale; i++) {
                    formatStr += "#";
                }
            } else {
                for (int i = 1; i > 0 && i < scale; i++) {
                    formatStr += "#";
                }
            }

            // ROUND_FLOOR rounds toward negative infinity, so "3.14159" at scale 4 becomes 3.1415
            // and "-1.234" at scale 2 becomes -1.24.
            valueDecimal = valueDecimal.setScale(scale, BigDecimal.ROUND_FLOOR);
            df = new DecimalFormat(formatStr);
            return df.format(valueDecimal.doubleValue());
        } catch (Exception e) {

        }
        return defaultPrice;
    }

    public static String maskString(String oldString, int leftRetain, int rightRetain)
    {
        return maskStringWith(oldString, leftRetain, rightRetain, "*");
    }

    /**
     * Precondition: the string must be non-null and non-empty, otherwise charAt throws.
     */
    public static boolean startsWithDigit(String str) {
        char first = str.charAt(0);
        return Character.isDigit(first);
    }

    public static boolean isDebuggable() {
        boolean result = false;
        try {
            // The flag is read on every call, and logLongDebug calls this method for each message.
            result = (0 != (getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            logDebugError(e);
        }
        return result;
    }

    public static void logFormatted(String format, Object... args)
    {
        // String.format uses the default locale, so numeric arguments may be printed with
        // locale-specific separators.
        String text = String.format(format, args);
        logDebug(text);
    }

    public static int getColorValue(int colorId)
    {
        try {
            return getApplication().getResources().getColor(colorId);
        } catch (Exception e) {
            logError("zb_debug", e);
        }
        // Black is the fallback when the id cannot be resolved or no application instance is
        // available.
        return Color.BLACK;
    }

    public static String getFormattedString(int formatId, Object... args)
    {
        String result = "";
        try {
            result = getApplication().getResources().getString(formatId, args);
        } catch (Exception e) {
            logError("zb_debug", e);
        }
        return result;
    }

    /**
     * Zero is treated as "no time" and gives an empty string rather than the epoch.
     */
    public static String formatTime(long millis)
    {
        if (millis == 0) {
            return "";
        }
        String text = DATE_TIME_FORMAT.format(new Date(millis));
        return formatDateString(text);
    }

    /**
     * Only strings containing a colon, meaning they carry a time, are rewritten to minute
     * precision; date-only strings pass through unchanged.
     */
    public static String formatDateString(String str) {
        if (str.contains(":")) {
            str = reformatDate(str, "yyyy-MM-dd HH:mm");
        }
        return str;
    }

    public static String reformatDate(String text, String newFormat)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat(newFormat);
        try {
            // parse reads from the start and ignores trailing text, so a "yyyy-MM-dd HH:mm:ss"
            // string parses up to the minutes and is printed without seconds. Text that does not
            // parse is returned as given.
            Date newDate = dateFormat.parse(text);
            return dateFormat.format(newDate);
        } catch (Exception e) {
            Log.e("zb_debug", e.getMessage(), e);
        }
        return text;
    }

    /**
     * The view must hold focus before the input method will show a keyboard for it. The toggle
     * call is a second request to show it, made only when the first one is not accepted.
     */
    public static void showSoftInput(Activity activity, EditText editText)
    {
        try {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!imm.showSoftInput(editText, InputMethodManager.HIDE_NOT_ALWAYS)) {
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        } catch (Exception e) {
            logDebug("hideSoftInput error");
        }
    }

    public static void hideSoftInput(Activity activity)
    {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // When no view has focus, getCurrentFocus returns null, and the resulting exception is
            // caught and logged, so nothing is hidden.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (Exception ex) {
            logDebug("hideSoftInput error");
        }
    }

    public static String getAndroidId(Context context)
    {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Replaces each character from index leftRetain up to length - rightRetain with mask. For
     * "13812345678" with 3 and 4, indices 3 to 6 are masked, giving "138****5678". When leftRetain
     * + rightRetain reaches the length, everything from leftRetain onward is masked, so "abcdef"
     * with 2 and 4 gives "ab****".
     */
    public static String maskStringWith(String oldString, int leftRetain, int rightRetain, String mask)
    {
        try {
            // Strings no longer than the left part come back unchanged; a null string throws, is
            // caught below and is returned as null.
            if (oldString.length() <= leftRetain) {
                return oldString;
            }
            int maskStart = leftRetain;
            int length = oldString.length();
            int maskEnd = maskStart + rightRetain >= length ? Integer.MAX_VALUE : Math.max(0, length - rightRetain);
            StringBuilder newStringBuffer = new StringBuilder();

            for (int i = 0; i < length; i++) {
                char c = oldString.charAt(i);
                if (i >= maskStart && i < maskEnd) {
                    newStringBuffer.append(mask);
                } else {
                    newStringBuffer.append(c);
                }
            }
            return newStringBuffer.toString();
        }
        catch (Exception e)
        {
            logDebugError(e);
        }
        return oldString;
    }

    public static void copyToClipboard(String text, Context context)
    {
        try {
            ClipboardManager myClipboard;
            myClipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The text is trimmed before copying, and the success toast appears only when the copy
            // call did not throw.
            myClipboard.setText(text.trim());
            ToastManager.showToastWithListener(context, context.getResources().getString(R.string.user_fzcg), CustomToast.ToastType.success);
        } catch (Exception e) {

        }
    }

    public static String getClipboardText(Context context)
    {
        try {
            ClipboardManager myClipboard;
            myClipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            String text = myClipboard.getText() != null ? myClipboard.getText().toString().trim() : "";
            // An empty clipboard shows a hint toast and still returns the empty string.
            if (text.equals("")) {
                ToastManager.showResToast(context, R.string.user_ztsb);
            }
            return text;
        }
        catch (Exception ex) {
        }
        return "";
    }

    public static Application getApplication()
    {
        return MyApplication.getInstance();
    }

    public static long getMillisDaysAgo(int daysAgo)
    {
        // 24 * 3600 is multiplied by daysAgo in int arithmetic before the 1000L widens the result
        // to long, so daysAgo must stay at or below 24855 to avoid int overflow; 7 days gives
        // 604,800,000 ms.
        return System.currentTimeMillis() - daysAgo * 24 * 3600 * 1000L;
    }

    /**
     * Timestamp of the last accepted call, shared by every caller of isRapidRepeat.
     */
    private static long lastCallTime;
    /**
     * A call counts as rapid when it comes within the interval after the last accepted call, and a
     * rapid call does not move that baseline. With 500 ms, calls at t, t+300 and t+600 return
     * false, true and false, and t+600 becomes the new baseline. A zero or negative gap, such as
     * the same millisecond or a clock moved back, is treated as not rapid.
     */
    public static boolean isRapidRepeat(int intervalInMills) {
        boolean isRapid;
        long nowTime = System.currentTimeMillis();
        long timeInterval = nowTime - lastCallTime;
        if (0 < timeInterval && timeInterval < intervalInMills) {
            isRapid = true;
        } else {
            lastCallTime = nowTime;
            isRapid = false;
        }
        return isRapid;
    }

    public static int getScreenHeight() {
        return getApplication().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    public static void logError(String key, Exception ex)
    {
        Log.e(key, ex.getMessage(), ex);
    }

    public static void logDebug(CharSequence text) {
        logLongDebug("zb_debug", "" + text);
    }

    public static void logDebugError(Exception ex) {
        logError("zb_debug", ex);
    }

    /**
     * Logs in chunks so that long texts are not cut off by the log buffer; only in debuggable builds.
     */
    public static void logLongDebug(String tag, String text)
    {
        if (!AppUtils.isDebuggable()) {
            return;
        }
        // The chunk size shrinks by the tag length; for "zb_debug" (8 characters) it is 1993, so a
        // 5000-character text is logged as 1993, 1993 and 1014 characters.
        int MAX_LENGTH = 2001;
        int tagLength = tag.length();
        int len = MAX_LENGTH - tagLength;
        if (text.length() <= len) {
            Log.d(tag, text);
            return;
        }
        String partialText = text;
        while (partialText.length() > len) {
            Log.d(tag, partialText.substring(0, len));
            partialText = partialText.substring(len);
        }
        Log.d(tag, partialText);
    }

    public static void postEvent(Object event)
    {
        EventBus eventBus = null;
        try {
            eventBus = EventBus.getDefault();
            // Sticky posting keeps the latest event of each type, so subscribers registered later
            // with sticky handling still receive it.
            eventBus.postSticky(event);
        } catch (Exception e) {
            logError("zb_debug", e);
        }
    }

    /**
     * Accepts any 17-character string, the length of six two-character groups joined by five
     * separators, other than "02:00:00:00:00:00"; the characters themselves are not checked to be
     * hex.
     */
    public static boolean isValidMacAddress(String macAddress) {
        try {
            return !TextUtils.isEmpty(macAddress) && macAddress.length() == 17
                    && !TextUtils.equals("02:00:00:00:00:00", macAddress);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 在小于6.0（api 23）的系统中通过WifiManager获取mac地址
     */
    private static String getMacFromWifiManager()
    {
        try {
            String macAddress = null;
            WifiManager wifiMan = (WifiManager) getApplication()
                    .getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiMan == null) {
                return macAddress;
            }

            WifiInfo wifiInfo = null;
            try {
                wifiInfo = wifiMan.getConnectionInfo();
            } catch (Exception ex) {
            }
            if (wifiInfo == null) {
                return macAddress;
            }
            // The result is upper-cased for consistency with the interface-based readers, which
            // print uppercase hex; a null address is returned as null.
            String rawMac = wifiInfo.getMacAddress();
            if (!TextUtils.isEmpty(rawMac)) {
                rawMac = rawMac.toUpperCase(Locale.ENGLISH);
            }
            return rawMac;

        } catch (Exception e) {
            logDebug("getMacDefault error");
        }
        return null;
    }

    private static String getMacFromSysFile()
    {
        BufferedReader ret = null;
        try {
            File fl = new File("/sys/class/net/wlan0/address");
            ret = new BufferedReader(new FileReader(fl));
            // Returns the first line of the file, with its line break removed, as is; the reader
            // is closed in finally on both success and failure.
            return ret.readLine();
        } catch (Exception e) {
            logDebug("getMacAddressFormWifiAddress error");
            return null;
        } finally {
            if (ret != null) {
                try {
                    ret.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Uses the first interface whose name matches wlan0 ignoring case. It returns "" when that
     * interface has no hardware address, which isValidMacAddress rejects, and null when no such
     * interface exists.
     */
    private static String getMacFromWlan0Interface()
    {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for(NetworkInterface intf : interfaces)
            {
                String interfaceName = intf.getName();
                if(!interfaceName.equalsIgnoreCase("wlan0")) continue;

                byte[] mac = intf.getHardwareAddress();
                if(mac  ==null) return "";

                StringBuilder buf = new StringBuilder();
                // %02X on a Byte prints its unsigned value, so each byte becomes two uppercase hex
                // digits with a trailing colon; the last colon is removed next.
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        }
        catch (Exception ex)
        {
            logDebug("getMacFromHardware error");
        }
        return null;
    }

    public static String getWlanMacAddress() {
        String strMacAddr = null;
        try {
            // If no wlan0 interface exists, getByName returns null, and the resulting exception
            // switches to the WifiManager fallback, whose address is returned without case
            // changes.
            byte[] b = NetworkInterface.getByName("wlan0").getHardwareAddress();
            StringBuilder buf = new StringBuilder();
            for (byte aB : b) {
                buf.append(String.format("%02X:", aB));
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            strMacAddr = buf.toString();
        } catch (Exception ex) {
            WifiManager wifiMan = (WifiManager) getApplication()
                    .getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            try {
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                strMacAddr = wifiInfo.getMacAddress();
            } catch (Exception ex2) {
            }

        }
        return strMacAddr;
    }

    /**
     * Unlike the other readers, this one walks every interface, skips those without an address and
     * keeps the last one named exactly "wlan0"; it returns null when none matches.
     */
    private static String getMacFromNetworkInterfaces()
    {
        try {
            String macAddress = null;
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while(en.hasMoreElements()) {
                NetworkInterface nwInterface = en.nextElement();

                //获取硬件地址
                byte[] mac = nwInterface.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                String iMac = buf.toString();
                String interfaceName = nwInterface.getName();
                if (interfaceName.equals("wlan0")) {
                    macAddress = iMac;
                }
            }
            return macAddress;
        } catch (Exception e) {
            logDebug("getMacAddressFormWifiAddress2 error");
        }
        return null;
    }

    /**
     * Readers are tried in order: WifiManager below API 23, the sysfs file on API 23 exactly, then
     * the wlan0 interface and getWlanMacAddress on all versions. The first result that passes
     * isValidMacAddress is returned. The final network-interface scan is returned without
     * validation, so the result may still be null or a rejected value.
     */
    public static String getDeviceMacAddress()
    {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                String value = getMacFromWifiManager();
                if (isValidMacAddress(value)) {
                    return value;
                }
            }
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                String value = getMacFromSysFile();
                if (isValidMacAddress(value)) {
                    return value;
                }
            }
            String value = getMacFromWlan0Interface();
            if (isValidMacAddress(value)) {
                return value;
            }
            String mac = getWlanMacAddress();
            if (isValidMacAddress(mac))
            {
                return mac;
            }
            return getMacFromNetworkInterfaces();
        } catch (Exception e) {
            logDebug("getMacAddress error");
        }
        return null;
    }

    public static boolean isFlagEnabled()
    {
        try {
            // True only when TokenValidator accepts the online user from UserInfoDao; any
            // exception is logged and treated as false.
            return TokenValidator.isTokenValid(UserInfoDao.getInstance().getOnlineUser());
        } catch (Exception e) {
            logError("zb_debug", e);
        }
        return false;
    }

    public static boolean isWeChatInstalled(Context context) {
        final String WE_CHAT_PACKAGE = "com.tencent.mm";
        // Scans the installed packages with flags 0 for an exact name match against the constant;
        // a null list means false.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                String packageName = packageInfo.packageName;
                if (packageName.equals(WE_CHAT_PACKAGE)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes one "key:..., value:..." line per entry through logDebug, so output appears only in
     * debuggable builds; a null bundle is caught and logged.
     */
    public static void logBundle(Bundle bundle) {
        try {
            StringBuilder sb = new StringBuilder();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                sb.append("\n");
                sb.append("key").append(":").append(key).append(", ").append("value").append(":").append(value);
            }
            logDebug(sb.toString());
        } catch (Exception e) {
            logDebugError(e);
        }
    }

    public static void updateResourceConfig(Configuration config, DisplayMetrics metrics)
    {
        try {
            Resources resources = getApplication().getResources();
            // Only the application-level Resources object is updated; each activity's own
            // resources are not touched by this call.
            resources.updateConfiguration(config, metrics);
        } catch (Exception e) {
            logDebugError(e);
        }
    }

    /**
     * Returns true when the activity is null, finishing or already destroyed.
     */
    public static boolean isActivityInvalid(Activity activity)
    {
        try {
            if (activity != null && !activity.isFinishing()) {
                // Before API 17, where isDestroyed is unavailable, a non-null activity that is not
                // finishing counts as valid.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
            }
        } catch (Exception e) {
            logDebugError(e);
        }
        return true;
    }

    public static boolean isModeActive()
    {
        return ChangeLanguageHelper.getSavedLanguage() == 2;
    }

    public static void registerEventBus(Object object)
    {
        EventBus eventBus = null;
        try {
            eventBus = EventBus.getDefault();
            // Registering an already registered subscriber makes EventBus throw, so repeated calls
            // from the same object become no-ops.
            if (!eventBus.isRegistered(object)) {
                eventBus.register(object);
            }
        } catch (Exception e) {
            logError("zb_debug", e);
        }
    }

    public static void unregisterEventBus(Object object)
    {
        EventBus eventBus = null;
        try {
            eventBus = EventBus.getDefault();
            // Exceptions from unregistering are only logged, so this can be called whether or not
            // the object is registered.
            eventBus.unregister(object);


        } catch (Exception e) {
            logError("zb_debug", e);
        }
    }
}
