/*
 * Builds and shares a red-packet poster, and forwards news-share fields from Flutter to native
 * screens. The poster helper draws onto a copy of a language-specific background: a bordered box,
 * the packet remark, a validity line, a QR code of the packet id and a scan hint. It then saves
 * the bitmap and returns the file path, which goShareWxPacket passes to the share dialog with the
 * id. goToShare only reads the arguments, formats an optional creation time and starts the share
 * activity.
 */
package com.zb.newapp.util.flutter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.zb.newapp.R;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.BitmapUtil;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.ConfigUtils;
import com.zb.newapp.util.ImageUtils;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.NavigationHelper;

import io.flutter.plugin.common.MethodChannel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 原生分享处理类
 */

public class NativeShare {


    private static  String getShareWxPacketQR(Context context, String QRContent, String packetEndTime, String packetRemark){
        // The QR code is square, 88dp on each side, with the white logo placed over it.
        int qrContentWidth = AppUtils.dp2px(context, 88.0F);
        Bitmap bitmap = BitmapUtil.createQrCode(QRContent, qrContentWidth, qrContentWidth, BitmapFactory.decodeResource(context.getResources(),R.mipmap.icon_zb_logo_white));
        //海报背景位图
        Bitmap shareBitmap = BitmapFactory.decodeResource(context.getResources(),
                ChangeLanguageHelper.getSavedLanguage() == 1 ? R.mipmap.zb_packet_poster_bg : R.mipmap.zb_packet_poster_bg_en);
        // The canvas matches the background's size, so every position below is a fraction of these
        // pixel dimensions.
        int mBitmapW = shareBitmap.getWidth();
        int mBitmapH = shareBitmap.getHeight();
        Bitmap urlQRBitmap = Bitmap.createBitmap(mBitmapW, mBitmapH, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(urlQRBitmap);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Rect geRect = new Rect(0, 0, mBitmapW, mBitmapH);
        Rect wrRect = new Rect(0, 0, mBitmapW, mBitmapH);
        canvas.drawBitmap(shareBitmap, geRect, wrRect, paint);

        // The same colour is used for the box border and the validity text.
        int lineLightColor = context.getResources().getColor(R.color.zb_packet_by_the_time);
        // 有效期文字，未传截止时间时默认为一天后
        String validityTime = context.getResources().getString(R.string.str_packet_get_end_time)  + AppUtils.formatTime(!TextUtils.isEmpty(packetEndTime) ? Long.parseLong(packetEndTime) : System.currentTimeMillis() + 24 * 60 * 60 * 1000);

        // 长方形矩形框
        Paint rectBoxPaint = new Paint();
        rectBoxPaint.setStrokeWidth(1);//设置画笔宽度
        rectBoxPaint.setStyle(Paint.Style.STROKE);//设置空心
        rectBoxPaint.setColor(lineLightColor);//设置画笔颜色
        int rectBoxHeight = 90;
        // The box spans 16% to 84% of the width, starts at 70% of the height and is 80 raw pixels
        // tall. For a 1000x2000 background it runs from (160,1400) to (840,1480).
        RectF rectBox = new RectF((int) (mBitmapW * 0.16), (int) (mBitmapH * 0.7), (int) (mBitmapW - mBitmapW * 0.16), (int) (mBitmapH * 0.7) + rectBoxHeight - 10);
        canvas.drawRoundRect(rectBox,  (int) (mBitmapW * 0.5), (int) (mBitmapH * 0.71), rectBoxPaint);

        //标题 - 红包备注
        Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        titlePaint.setTextSize(AppUtils.dp2px(context, 34.0F));
        titlePaint.setTextAlign(Paint.Align.CENTER); // 以文字的中心
        titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        titlePaint.setColor(context.getResources().getColor(R.color.zb_packet_by_custom_title));
        String remarkContent = packetRemark;
        // packetRemark must be non-null. A remark longer than 8 characters keeps its first 8 plus
        // "...", so a 10-character remark is drawn as 11 characters.
        if(packetRemark.length() > 8){
            remarkContent =  packetRemark.substring(0, 8) + "...";
        }

        // With centre alignment, x is the text's midpoint, and y is its baseline at 12% of the
        // height.
        canvas.drawText(remarkContent, (int) (mBitmapW * 0.5), (float) (mBitmapH * 0.12),
                titlePaint);

        //有效期文字
        Paint periodPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        periodPaint.setTextSize(AppUtils.dp2px(context, 16.0F));
        periodPaint.setTextAlign(Paint.Align.CENTER);
        periodPaint.setColor(lineLightColor);
        //垂直居中
        Paint.FontMetrics time_fontmetrics = periodPaint.getFontMetrics();
        float time_top = time_fontmetrics.top;//该字体上边框到baseline的距离


        float time_bottom = time_fontmetrics.bottom;//该字体下边框到baseline的距离
        // Shifting the baseline by half the text height minus the descent centres the text in the
        // box. With top -40 and bottom 10, the baseline is centerY + (50/2 - 10) = centerY + 15.
        float time_baseY = rectBox.centerY() + ((time_bottom - time_top) / 2 - time_bottom);//得到baseline的Y
        canvas.drawText(validityTime, rectBox.centerX(),time_baseY , periodPaint);

        //绘制二维码
        int qrContentOriginY = (int) (mBitmapH * 0.83) ;
        // Subtracting half the QR width centres the code horizontally; its top edge sits at 83% of
        // the height.
        canvas.drawBitmap(bitmap, (int) (mBitmapW * 0.5) - qrContentWidth / 2, qrContentOriginY, paint);

        //底部说明提示文字
        String scanHint = context.getResources().getString(R.string.str_packet_get_by_scan);
        // periodPaint is reused for the hint, so it keeps the 16dp size and centre alignment and
        // only changes colour.
        periodPaint.setColor(context.getResources().getColor(R.color.zb_color_666666));
        canvas.drawText(scanHint, rectBox.centerX(), (int) (mBitmapH * 0.97), periodPaint);

        canvas.save();
        canvas.restore();


        //文件保存本地
        return ImageUtils.saveBitmapToPictures(context,urlQRBitmap, false);


    }

    /**
     * 显示微信红包二维码的分享界面
     */
    public static void goShareWxPacket(Context context, HashMap<String, Object> args, MethodChannel.Result result) {

        // rpId becomes both the QR content and the id handed to the dialog.
        String rpId = (String) args.get("rpId");
        // packetEndTime must be null, empty or a decimal epoch-millisecond string; other text
        // makes Long.parseLong throw NumberFormatException.
        String packetEndTime = (String) args.get("packetEndTime");
        String packetRemark = (String) args.get("desc");
        String filePath =  getShareWxPacketQR(context, rpId, packetEndTime, packetRemark);
        // The context must be an Activity for this cast to succeed.
        NavigationHelper.showShareWxPacketDialog((Activity) context, rpId, filePath);
    }

    /**
     * 打开分享界面
     *
     * @param context 上下文
     * @param args    参数
     * @param result  flutter返回结果
     */
    public static void goToShare(Context context, HashMap<String, Object> args, MethodChannel.Result result) {
        String title = (String) args.get("title");
        String content = (String) args.get("content");
        String type = (String) args.get("type");
        String jumperURL = (String) args.get("jumperURL");
        String subtitle = (String) args.get("subtitle");
        String iconUrl = (String) args.get("iconUrl");
        String time = "";
        // time stays empty unless createTime is present and is a Long; any other type, such as an
        // Integer, is ignored.
        if (args.containsKey("createTime")) {
            Object createTimeObj = args.get("createTime");
            if (createTimeObj instanceof Long) {
                Date createTime = new Date((Long) createTimeObj);
                time = ConfigUtils.formatDate(createTime, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US));
            }
        }
        LogUtil.printLog(content);
        NavigationHelper.startShareNewsActivity(context, title, content, type, time, jumperURL, subtitle, iconUrl);
    }


}
