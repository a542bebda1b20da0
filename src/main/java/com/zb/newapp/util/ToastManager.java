/*
 * Shows CustomToast messages through one shared slot: each method cancels the toast stored in
 * currentToast, replaces it with a new CustomToast and shows that one. A null context returns
 * before the old toast is touched, and any exception goes to LogUtil.error instead of propagating.
 * The methods differ in how the text is obtained and in the numeric argument (1 or 1000), listener
 * or subtext passed to CustomToast.
 */
package com.zb.newapp.util;

import android.content.Context;

import com.zb.newapp.view.CustomToast;

/**
 * 为方便统一显示Toast的行为,封装了一个工具类;
 * 显示新的Toast前会先取消上一个
 */
public class ToastManager {
    /**
     * Public and static, so a toast opened from one screen is cancelled by the next call from any
     * other.
     */
    public static CustomToast currentToast;
    public static void showToast(Context context,String msg){
        if (context == null) {
            return;
        }
        try{
            if (currentToast != null)
                currentToast.cancel();
            // If the constructor throws, currentToast keeps the old toast, which has already been
            // cancelled.
            currentToast = new CustomToast(context,msg,1);
            currentToast.show();
        }catch (Exception e){
            LogUtil.error("ToastManager",e.getMessage());
        }
    }
    public static void showLongToast(Context context, CharSequence text) {
        if (context == null) {
            return;
        }
        try {
            if (currentToast != null)
                currentToast.cancel();
            // A null text throws NullPointerException on toString after the previous toast was
            // cancelled, so nothing is shown.
            currentToast = new CustomToast(context, text.toString(), 1000);
            currentToast.show();
        } catch (Exception e) {
            LogUtil.error("ToastManager", e.getMessage());
        }
    }
    public static void showResToast(Context context,int resId){
        if (context == null) {
            return;
        }
        try{
            if (currentToast != null)
                currentToast.cancel();
            // An unknown resId makes getString throw Resources.NotFoundException, which the catch
            // logs.
            currentToast = new CustomToast(context,context.getResources().getString(resId),1000);
            currentToast.show();
        }catch (Exception e){
            LogUtil.error("ToastManager",e.getMessage());
        }
    }
    
    public static void showToastWithListener(Context context,CharSequence text, CustomToast.ToastType listener){
    	if (context == null) {
            return;
        }
    	
        try{
            if (currentToast != null)
                currentToast.cancel();
            currentToast = new CustomToast(context,text.toString(),1000, listener);
            currentToast.show();
        }catch (Exception e){
            LogUtil.error("ToastManager",e.getMessage());
        }
    }
    
    public static void showToastSequence(Context context,CharSequence text ){
    	if (context == null) {
            return;
        }
    	
        try{
            if (currentToast != null)
                currentToast.cancel();
            currentToast = new CustomToast(context,text.toString(),1);
            currentToast.show();
        }catch (Exception e){
            LogUtil.error("ToastManager",e.getMessage());
        }
    }
    
    public static void showTitledToast(Context context,CharSequence text, CharSequence subtext, CustomToast.ToastType listener ){
    	if (context == null) {
            return;
        }
    	
        try{
            if (currentToast != null)
                currentToast.cancel();
            // Either text or subtext being null ends in the catch block with no toast showing.
            currentToast = new CustomToast(context,text.toString(), subtext.toString(),1, listener);
            currentToast.show();
        }catch (Exception e){
            LogUtil.error("ToastManager",e.getMessage());
        }
    }
}
