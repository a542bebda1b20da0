/*
 * Single-line, centered, end-ellipsized pager title whose horizontal padding is a dp value that
 * initView converts to pixels. The two apply methods replace that dp value with one chosen from
 * the screen's density, size and tablet flag, then rerun initView to set it, so padding changes
 * take effect only through them. The four content getters give the indicator the text's drawn box,
 * and the selected and normal colors are applied as whole steps when the selection changes.
 */
package com.zb.newapp.view.indicator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.LogUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

/**
 * By default onDeselected(index, total) sets normalColor, onSelected(index, total) sets
 * selectedColor, and the fractional callbacks do nothing.
 */
@SuppressLint("AppCompatCustomView")
public class MySimplePagerTitleView extends TextView implements IMeasurablePagerTitleView {

    /**
     * Both colors start at 0 (transparent) until set; onSelected and onDeselected apply them as
     * they are.
     */
    protected int normalColor;
    protected int selectedColor;
    /**
     * Kept unconverted; initView converts it with UIUtil.dip2px before use.
     */
    protected float padding=15;

    public MySimplePagerTitleView(Context context) {
        super(context, null);
        initView(context);
    }

    /**
     * Can run more than once; each call reapplies the current padding field to the left and right
     * sides and leaves top and bottom at 0.
     */
    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        int padding = net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, this.padding);
        setSingleLine();
        setPadding(padding, 0, padding, 0);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Picks a padding from the first matching size bucket, with tablet buckets kept apart from
     * phone ones, then applies it. The stored value k/dp/pp equals 3k/dp², and initView multiplies
     * it by the density again, giving about 3k/dp pixels: exactly k at density 3. A 1080x1920
     * phone therefore gets 25px.
     */
    public void applyTransDensityPadding(Activity activity) {

        float dp = DensityUtil.getDensity(activity);
        float width = DensityUtil.getScreenWidth(activity);
        float height = DensityUtil.getScreenHeight(activity);

        // A zero density would divide by zero below, so 3 is assumed instead.
        if (dp==0.0f){
            dp=3.0f;
        }

        float pp = dp/3.0f;


        // Buckets are tested in order and the first match wins, so a 1080x2200 tablet takes the
        // 2400-height bucket.
        if (DensityUtil.isTablet(activity)){
            if (width<=600&&height<=1000) {
               /* 540 960*/
                padding= 4.2f/dp/pp;
            }else if (width<=800&&height<=1400){
               /* 720 1280*/
                padding= 4.2f/dp/pp;
            } else if (width<=1080&&height<=2000){
                /*1080 1920*/
                padding= 10f/dp/pp;
            }else if (width<=1080&&height<=2400){
                /*1080 2160*/
                padding= 15f/dp/pp;
            }else if (width<=1500&&height<=2600){
                padding= 20f/dp/pp;
            } else {//不属于以上尺寸
                padding= 15f/dp/pp;
            }
        }else {
            // A 1080x2200 phone stops at the 2400-height bucket before the 1200-wide bucket is
            // tested.
            if (width<=600&&height<=1000) {
               /* 540 960*/
                padding= 8f/dp/pp;
            }else if (width<=800&&height<=1400){
               /* 720 1280*/
                padding= 10.5f/dp/pp;
            } else if (width<=1080&&height<=2100){
                /*1080 1920*/
                padding= 25f/dp/pp;
            }else if (width<=1080&&height<=2400){
                /*1080 2160*/
                padding= 26.5f/dp/pp;
            }else if (width<=1200&&height<=2200){
                /*1200 2134*/
                padding= 25.5f/dp/pp;
            }else if (width<=1600&&height<=3200){
                padding= 43f/dp/pp;
            } else {//不属于以上尺寸
                LogUtil.log("MySimplePagerTitleView","density-其他");
                padding= 35f/dp/pp;
            }
        }


        LogUtil.log("MySimplePagerTitleView","getTransDensityOrSettingPadding-paddingValue:"+ padding);
        initView(activity);
        this.invalidate();

    }

    /**
     * Bottom and top are the view's vertical center plus and minus half the font height (bottom
     * minus top metrics), measured within the view rather than in parent coordinates: a 90px view
     * with 40px text gives 25 and 65.
     */
    @Override
    public int getContentBottom() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        return (int) (getHeight() / 2 + textHeight / 2);
    }

    /**
     * Centers the measured ink width of the current text on the view's middle, offset by getLeft
     * so the result is in the parent's coordinates: left 100, width 200 and 60px text give 170,
     * and getContentRight gives 230.
     */
    @Override
    public int getContentLeft() {
        Rect bound = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        int contentWidth = bound.width();
        return getLeft() + getWidth() / 2 - contentWidth / 2;
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        int contentWidth = bound.width();
        return getLeft() + getWidth() / 2 + contentWidth / 2;
    }

    /**
     * Mirror of getContentBottom that subtracts the half height instead of adding it.
     */
    @Override
    public int getContentTop() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        return (int) (getHeight() / 2 - textHeight / 2);
    }

    public int getNormalColor() {
        return normalColor;
    }

    /**
     * Returns the dp value before conversion; after an apply call this is the computed value
     * rather than 15.
     */
    public float getPadding() {
        return padding;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * Same flow as applyTransDensityPadding, with its own constants and bucket edges; a 1080x1920
     * phone gets 27.5 here instead of 25, so about 27.5px at density 3.
     */
    public void applyDensityPadding(Activity activity) {

        float dp = DensityUtil.getDensity(activity);
        float width = DensityUtil.getScreenWidth(activity);
        float height = DensityUtil.getScreenHeight(activity);

        if (dp==0.0f){
            dp=3.0f;
        }

        float pp = dp/3.0f;


        if (DensityUtil.isTablet(activity)){
            if (width<=600&&height<=1000) {
               /* 540 960*/
                padding= 3.8f/dp/pp;
            }else if (width<=800&&height<=1400){
               /* 720 1280*/
                padding= 3.8f/dp/pp;
            } else if (width<=1080&&height<=2100){
                /*1080 1920*/
                padding= 10.5f/dp/pp;
            }else if (width<=1080&&height<=2400){
                /*1080 2160*/
                padding= 15.5f/dp/pp;
            }else if (width<=1200&&height<=2200){
                padding= 12.5f/dp/pp;
            }else if (width<=1600&&height<=3200){
                padding= 20f/dp/pp;
            } else {//不属于以上尺寸
                padding= 15f/dp/pp;
            }
        }else {
            if (width<=600&&height<=1000) {
               /* 540 960*/
                padding= 8.5f/dp/pp;
            }else if (width<=800&&height<=1400){
               /* 720 1280*/
                padding= 11f/dp/pp;
            } else if (width<=1080&&height<=2100){
                /*1080 1920*/
                padding= 27.5f/dp/pp;
            }else if (width<=1080&&height<=2400){
                /*1080 2160*/
                padding= 29.5f/dp/pp;
            }else if (width<=1200&&height<=2200){
                /*1200 2134*/
                padding= 28.5f/dp/pp;
            }else if (width<=1600&&height<=3200){
                padding= 49f/dp/pp;
            } else {//不属于以上尺寸
                LogUtil.log("MySimplePagerTitleView","density-其他");
                padding= 38f/dp/pp;
            }
        }


        LogUtil.log("MySimplePagerTitleView","getDensityOrSettingPadding-paddingValue:"+ padding);
        initView(activity);
        this.invalidate();

    }


    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }


}
