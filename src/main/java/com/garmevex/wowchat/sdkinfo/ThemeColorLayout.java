/*
 * Holds theme values, colour ints and drawables, as mutable static fields that any code can read
 * or assign. Nothing here sets them, so until assigned, each int is 0 and each Drawable is null.
 */
package com.garmevex.wowchat.sdkinfo;

import android.graphics.drawable.Drawable;

/**
 * All fields are static and non-final, so there is one shared copy per process and any assignment
 * is seen by every later reader.
 */
public class ThemeColorLayout {
    public static int livenessInfoFrameBgColor;

    public static int livenessRootColor;
    public static int livenessUnreadBgSolidColor;
    public static int livenessUnreadBgLineColor;

    public static Drawable livenessChatBackDrawable;
    public static int livenessChatTitleColor;
    public static int livenessChatTopLineColor;
    public static int livenessSecondaryTitleColor;
    public static int livenessChatTopOrderInfoColor;
    public static int livenessChatMiddleTimeColor;
    public static int livenessTextColor999999;

    public static int livenessMenuItemBgColor;
    public static Drawable livenessShareDrawable;
    public static Drawable livenessMoreInfoDrawable;
    public static int livenessItemTitleColor;
    public static int livenessItemDividerColor;
    public static Drawable livenessNextArrowDrawable;
    public static int livenessBottomRootColor;
    public static int livenessTradeGreenTextColor;
    public static int livenessTradeRedTextColor;
    public static int livenessGotoNextPageBgColor;
    public static int livenessContentLayoutLeftColor;
    public static int livenessContentLayoutRightColor;
    public static int livenessContentTxtLeftColor;
    public static int livenessContentTxtRightColor;
    public static int livenessEtInputBoxBgColor;
    public static int livenessEtInputBoxTxtColor;

}
