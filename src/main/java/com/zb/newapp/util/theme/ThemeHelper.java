/*
 * Reads attributes from the given Context's theme and puts the resolved colours and drawables onto
 * views. Each lookup opens a one-entry TypedArray for the attribute and recycles it in finally,
 * and any exception falls back to a default. applyAttr chooses what to set from the view's type.
 * applyBackground chooses between colour and drawable by asking the theme what type the attribute
 * resolves to. Every factory method returns a new instance, so nothing is cached between calls.
 */
package com.zb.newapp.util.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Applies the current theme's attributes (R.attr.custom_attr_*) to views: an attribute that
 * holds a colour gives a colour, one that holds a drawable gives the drawable.
 */
public class ThemeHelper {

    /**
     * Every lookup reads this context's theme, so pass a context that carries the theme whose
     * values you want.
     */
    protected final Context context;

    protected ThemeHelper(Context context) {
        this.context = context;
    }

    /**
     * Always builds a new helper; from, create and get all delegate here.
     */
    public static ThemeHelper getInstance(Context context) {
        return new ThemeHelper(context);
    }

    public static ThemeHelper from(Context context) {
        return getInstance(context);
    }

    public static ThemeHelper create(Context context) {
        return getInstance(context);
    }

    public static ThemeHelper get(Context context) {
        return getInstance(context);
    }

    /**
     * Falls back to 0, which is fully transparent, so a missing attribute makes a colour invisible
     * instead of failing.
     */
    public int getColor(int attr) {
        return getColor(attr, 0);
    }

    /**
     * Returns defaultColor when the theme does not define the attribute or when reading it as a
     * colour throws, for example because it holds something other than a colour.
     */
    public int getColor(int attr, int defaultColor) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, defaultColor);
        } catch (Exception e) {
            return defaultColor;
        } finally {
            array.recycle();
        }
    }

    public int getAttrColor(int attr) {
        return getColor(attr, 0);
    }

    public Drawable getDrawable(int attr) {
        return getDrawable(attr, null);
    }

    /**
     * When the TypedArray gives a null drawable, as it does for an attribute the theme does not
     * define, the method returns defaultDrawable.
     */
    public Drawable getDrawable(int attr, Drawable defaultDrawable) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            Drawable drawable = array.getDrawable(0);
            return drawable != null ? drawable : defaultDrawable;
        } catch (Exception e) {
            return defaultDrawable;
        } finally {
            array.recycle();
        }
    }

    /**
     * Returns null on any failure, and callers take null to mean the view is left unchanged; a
     * plain colour value yields a single-colour ColorStateList.
     */
    private ColorStateList getColorStateList(int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColorStateList(0);
        } catch (Exception e) {
            return null;
        } finally {
            array.recycle();
        }
    }

    /**
     * resolveAttribute with resolveRefs true follows references, so an attribute that points at a
     * plain colour resource counts as a colour. An attribute that points at a drawable or a colour
     * selector file does not count, and applyBackground sends it to getDrawable.
     */
    private boolean isColor(int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
    }

    /**
     * Views that are not TextViews are ignored, and so is null, because instanceof is false for
     * null.
     */
    public void applyTextColor(View view, int attr) {
        if (view instanceof TextView) {
            ColorStateList colors = getColorStateList(attr);
            if (colors != null) {
                ((TextView) view).setTextColor(colors);
            }
        }
    }

    /** A colour attribute sets the background colour; a drawable attribute sets the background drawable. */
    public void applyBackground(View view, int attr) {
        if (view == null) {
            return;
        }
        // For example, an attribute that resolves to an opaque red ARGB value goes to
        // setBackgroundColor, while one that resolves to a shape drawable goes to setBackground.
        if (isColor(attr)) {
            view.setBackgroundColor(getColor(attr));
        } else {
            Drawable drawable = getDrawable(attr);
            // If no drawable is found, the view keeps its current background.
            if (drawable != null) {
                view.setBackground(drawable);
            }
        }
    }

    public void applyImageAttr(View view, int attr) {
        if (view instanceof ImageView) {
            Drawable drawable = getDrawable(attr);
            if (drawable != null) {
                ((ImageView) view).setImageDrawable(drawable);
            }
        }
    }

    /** Image for an ImageView, text colour for a TextView, background for any other view. */
    public void applyAttr(View view, int attr) {
        // Buttons and EditTexts are TextViews, so this method gives them a text colour and never a
        // background; a null view reaches applyBackground, which returns early.
        if (view instanceof ImageView) {
            applyImageAttr(view, attr);
        } else if (view instanceof TextView) {
            applyTextColor(view, attr);
        } else {
            applyBackground(view, attr);
        }
    }
}
