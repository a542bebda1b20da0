/*
 * Extends PopupWindow with builder-set size, focus mode, enter and exit animation, and background
 * dimming. Dimming works by animating the alpha of the host Activity window. showDropDown stores
 * the anchor, the gravity codes and the offsets in fields. It measures the content, converts the
 * gravity codes into offsets with computeX and computeY, and shows the popup either as a drop-down
 * or at absolute window coordinates. A one-shot global layout listener then reads the real
 * laid-out size and, for drop-downs, repositions the popup with it. dismiss restores the window
 * alpha and detaches that listener.
 */
package com.zb.newapp.view.popup;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.core.widget.PopupWindowCompat;

import com.zb.newapp.util.LogUtil;

public class MyPopupWindow extends PopupWindow {
    private Context context;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private float backgroundAlpha = 1.0f;
    private boolean focusable = true;
    private int enterDuration = 100;
    private int exitDuration = 100;
    private boolean animated = true;
    /**
     * -1 means no custom style, so apply leaves the platform default animation in place.
     */
    private int animationStyle = -1;

    private View contentView;
    private View anchorView;
    private int offsetX;
    private int offsetY;
    /**
     * True when the popup was last shown through showAtLocation. The layout listener then only
     * records the size and does not reposition.
     */
    private boolean atLocation = true;
    /**
     * The defaults are code 2 vertically and code 1 horizontally, which puts the popup below the
     * anchor and to its left.
     */
    private int verticalGravity = 2, horizontalGravity = 1;

    /**
     * Runs on the first layout after showing, once the content has its real size. That size can
     * differ from the pre-show measurement, for example when it was measured UNSPECIFIED. The
     * listener then removes itself in both branches, so it fires at most once per show.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            //在onGlobalLayout()中获取真实的width和height
            width = getContentView().getWidth();
            height = getContentView().getHeight();
            if (atLocation) {
                removeLayoutListener();
                return;
            }
            updatePosition(width, height, anchorView, verticalGravity, horizontalGravity, offsetX, offsetY);
            removeLayoutListener();
        }
    };

    public MyPopupWindow(Context context) {
        this(context, null);
    }

    public MyPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * WRAP_CONTENT becomes UNSPECIFIED so the content picks its own size. Any other value becomes
     * EXACTLY.
     */
    private static int getMeasureMode(int param) {
        if (param == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.UNSPECIFIED;
        } else {
            return View.MeasureSpec.EXACTLY;
        }
    }

    /**
     * The size comes from the size bits of the value, so a positive pixel width such as 300 passes
     * through as EXACTLY 300.
     */
    private static int toMeasureSpec(int param) {
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(param), getMeasureMode(param));
    }

    /**
     * The content view is set first because setFocusableMode calls getContentView on it.
     */
    public void apply() {
        setContentView(contentView);
        setHeight(height);
        setWidth(width);
        setFocusableMode(focusable);
        if (animationStyle != -1) {
            setAnimationStyle(animationStyle);
        }
    }

    /**
     * The window alpha is restored after the popup closes, animated when enabled. The layout
     * listener is removed in case no layout pass ran while the popup was showing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (animated) {
            animateOut();
        } else {
            setBackgroundAlpha(1.0f);
        }
        removeLayoutListener();
    }

    /**
     * Fades the Activity window from the dim value back to 1.0 over exitDuration ms. Nothing is
     * animated when no dimming was configured.
     */
    private void animateOut() {
        if (backgroundAlpha >= 1.0f) {
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(backgroundAlpha, 1.0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (Float) valueAnimator.getAnimatedValue();
                setBackgroundAlpha(alpha);
            }
        });
        valueAnimator.setDuration(exitDuration).start();
    }

    /**
     * When focusable is false, the popup still takes focus but does not close on outside touches.
     * A back key on the content view dismisses it through the key listener, and outside touches
     * are swallowed by the interceptor.
     */
    private void setFocusableMode(boolean focusable) {
        if (!focusable) {
            setFocusable(true);
            setOutsideTouchable(false);
            setBackgroundDrawable(null);
            getContentView().setFocusable(true);
            getContentView().setFocusableInTouchMode(true);
            getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
            // A down event outside 0..width-1 by 0..height-1 is consumed, as is ACTION_OUTSIDE.
            // width and height hold the builder values until the layout listener overwrites them
            // with the real size.
            setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();
                    if ((event.getAction() == MotionEvent.ACTION_DOWN)
                            && ((x < 0) || (x >= width) || (y < 0)
                            || (y >= height))) {
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        return true;
                    }
                    return false;
                }
            });
        } else {
            // A transparent, non-null background together with outside-touchable lets a tap
            // outside dismiss the popup.
            setFocusable(true);
            setOutsideTouchable(true);
            setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }

    public void showDropDown(View anchor, int verticalGravity, int horizontalGravity) {
        showDropDown(anchor, verticalGravity, horizontalGravity, true);
    }

    /**
     * 用于在anchor view周围显示popup。
     *
     * @param verticalGravity   垂直对齐方式   (0:与anchor view垂直居中，1:在anchor view上方，2:在anchor view下方，
     *                          3:与anchor view顶部对齐，4:与anchor view底部对齐)
     * @param horizontalGravity 水平对齐方式，（0：与anchor view水平居中，1：在anchor view左侧，2：在anchor view右侧，
     *                          3：与anchor view左侧对齐，4：与anchor view右侧对齐）
     * @param xoff              表示想要在水平方向偏移多少像素
     * @param yoff              表示想要在垂直方向偏移多少像素
     */
    public void showDropDown(View anchor, int verticalGravity, int horizontalGravity, int xoff, int yoff) {
        showDropDown(anchor, Gravity.NO_GRAVITY, verticalGravity, horizontalGravity, xoff, yoff, true);
    }

    public void showDropDown(View anchor, int verticalGravity, int horizontalGravity, boolean isClip) {
        showDropDown(anchor, Gravity.NO_GRAVITY, verticalGravity, horizontalGravity, 0, 0, isClip);
    }

    /**
     * Offsets from computeX and computeY are measured from the anchor's bottom-left corner, which
     * is where a drop-down lands with zero offset. The dim animation starts before showing, and
     * the layout listener is attached before showing so it catches the first layout.
     */
    public void showDropDown(View anchor, int gravity, int verticalGravity, int horizontalGravity, int xoff, int yoff, boolean isClip) {
        atLocation = false;
        this.anchorView = anchor;
        this.offsetX = xoff;
        this.offsetY = yoff;
        this.verticalGravity = verticalGravity;
        this.horizontalGravity = horizontalGravity;
        if (animated) {
            animateIn();
        } else {
            setBackgroundAlpha(backgroundAlpha);
        }
        View contentView = getContentView();
        addLayoutListener(contentView);
        setClippingEnabled(isClip);
        // The measurement uses the width and height set by apply, so WRAP_CONTENT dimensions
        // measure unconstrained.
        contentView.measure(toMeasureSpec(getWidth()), toMeasureSpec(getHeight()));
        int contentViewWidth = contentView.getMeasuredWidth();
        int contentViewHeight = contentView.getMeasuredHeight();
        // Without clipping, the popup is placed by absolute window coordinates. Adding the
        // anchor's window position plus its height moves the origin to the anchor's bottom-left,
        // so the same gravity arithmetic applies.
        if (!isClip) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            xoff += location[0];
            yoff += location[1] + anchor.getHeight();
        }
        int popupY = computeY(anchor, verticalGravity, contentViewHeight, yoff);
        int popupX = computeX(anchor, horizontalGravity, contentViewWidth, xoff);
        if (isClip) {
            LogUtil.log("MyPopupWindow", "showAsDropDown:-anchorView：" + anchor + "-x：" + popupX + "-y：" + popupY);
            PopupWindowCompat.showAsDropDown(this, anchor, popupX, popupY, 0);
        } else {
            // The showAtLocation override sets atLocation back to true and stores the computed
            // coordinates, so the layout listener will not reposition this popup.
            showAtLocation(anchor, gravity, popupX, popupY);
        }
    }

    /**
     * Returns yOff minus a shift from the anchor's bottom edge. Code 2 and any unknown code keep
     * the popup below. For an anchor 40 px high and content 100 px high, code 0 shifts by
     * 50+20=70, putting the top 30 px above the anchor top, so both centers line up. Code 1 shifts
     * by 140 so the popup sits above. Code 3 shifts by 40 to align tops, and code 4 shifts by 100
     * to align bottoms.
     */
    private int computeY(View anchor, int verticalGravity, int contentViewHeight, int yOff) {
        int defaultY = 0;
        switch (verticalGravity) {
            case 0:
                defaultY = (contentViewHeight / 2 + anchor.getHeight() / 2);
                break;
            case 1:
                defaultY = contentViewHeight + anchor.getHeight();
                break;
            case 3:
                defaultY = anchor.getHeight();
                break;
            case 4:
                defaultY = contentViewHeight;
                break;
        }
        return yOff - defaultY;
    }

    /**
     * Returns xOff plus a shift from the anchor's left edge. Code 0 centers, code 1 places the
     * popup left of the anchor, code 2 right of it, code 3 aligns left edges and code 4 aligns
     * right edges. Unknown codes add 0. For an anchor 80 px wide and content 120 px wide, code 0
     * gives 40-60=-20.
     */
    private int computeX(View anchor, int horizontalGravity, int contentViewWidth, int xOff) {
        int defaultX = 0;
        switch (horizontalGravity) {
            case 0:
                defaultX = anchor.getWidth() / 2 - contentViewWidth / 2;
                break;
            case 1:
                defaultX = -contentViewWidth;
                break;
            case 2:
                defaultX = anchor.getWidth();
                break;
            case 3:
                break;
            case 4:
                defaultX = anchor.getWidth() - contentViewWidth;
                break;
        }
        return xOff + defaultX;
    }

    /**
     * Recomputes the offsets with the laid-out size and applies them through PopupWindow.update
     * relative to the anchor.
     */
    private void updatePosition(int popupWidth, int popupHeight, View anchor, int verticalGravity, int horizontalGravity, int xOff, int yOff) {
        int popupY = computeY(anchor, verticalGravity, popupHeight, yOff);
        int popupX = computeX(anchor, horizontalGravity, popupWidth, xOff);
        update(anchor, popupX, popupY, popupWidth, popupHeight);
    }

    /**
     * Records the parent and the raw coordinates, then attaches the layout listener so the real
     * size is captured even though no repositioning follows.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        LogUtil.log("MyPopupWindow", "showAtLocation:-gravity：" + gravity + "-x：" + x + "-y：" + y);
        atLocation = true;
        this.anchorView = parent;
        this.offsetX = x;
        this.offsetY = y;
        addLayoutListener(getContentView());
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Build version 16 is where removeOnGlobalLayoutListener replaced the older method name.
     */
    private void removeLayoutListener() {
        if (getContentView() != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                getContentView().getViewTreeObserver()
                        .removeOnGlobalLayoutListener(layoutListener);
            } else {
                getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }
        }
    }

    private void addLayoutListener(View findView) {
        findView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void animateIn() {
        if (backgroundAlpha >= 1.0f) {
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, backgroundAlpha);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alpha = (Float) valueAnimator.getAnimatedValue();
                setBackgroundAlpha(alpha);
            }
        });
        valueAnimator.setDuration(enterDuration).start();
    }

    /**
     * This changes the whole Activity window's transparency, not a dim layer. It does nothing when
     * the context is not an Activity, as can happen with the public constructors.
     */
    private void setBackgroundAlpha(float alpha) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.alpha = alpha;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Setters only write fields, and build() applies them. Calling create requires an Activity,
     * which makes the dimming effective.
     */
    public static class Builder {
        private MyPopupWindow popup;

        private Builder(Activity context, View contentView) {
            this.popup = new MyPopupWindow(context);
            this.popup.context = context;
            this.popup.contentView = contentView;
        }

        public static Builder create(Activity context, View contentView) {
            return new Builder(context, contentView);
        }

        public Builder setAnimated(boolean animated) {
            this.popup.animated = animated;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.popup.width = width;
            this.popup.height = height;
            return this;
        }

        public Builder setAnimationStyle(int animStyle) {
            this.popup.animationStyle = animStyle;
            return this;
        }

        /**
         * The value becomes the target Activity window alpha. For example, 0.5 fades the window
         * from 1.0 to 0.5 on show, and any value of 1.0 or more turns dimming off.
         */
        public Builder setDimAmount(float amount) {
            this.popup.backgroundAlpha = amount;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.popup.focusable = focusable;
            return this;
        }

        public MyPopupWindow build() {
            this.popup.apply();
            return this.popup;
        }
    }
}
