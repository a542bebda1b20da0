// Stand-in for XhsEmoticonsKeyboard's widget.AutoHeightLayout (see FuncLayout.java): watches the
// window's visible frame; when the soft keyboard takes the bottom of the screen it calls
// OnSoftPop(keyboard height) (and onSoftKeyboardHeightChanged when that height changed), and
// OnSoftClose when it goes away. A child added after the bar the keyboard inflates (the screen's
// content, given inside it in XML) lies above the bar, and the bar at the bottom.
package sj.keyboard.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public abstract class AutoHeightLayout extends RelativeLayout {
    private boolean softKeyboardPop;
    private int softKeyboardHeight;

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            getWindowVisibleDisplayFrame(visible);
            int screenHeight = getRootView().getHeight();
            int keyboardHeight = screenHeight - visible.bottom;
            boolean pop = keyboardHeight > screenHeight / 4;
            if (pop) {
                softKeyboardPop = true;
                OnSoftPop(keyboardHeight);
            } else if (softKeyboardPop) {
                softKeyboardPop = false;
                OnSoftClose();
            }
        });
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (getChildCount() == 2) {
            View bar = getChildAt(0);
            if (bar.getId() == NO_ID) {
                bar.setId(generateViewId());
            }
            ((LayoutParams) bar.getLayoutParams()).addRule(ALIGN_PARENT_BOTTOM);
            ((LayoutParams) child.getLayoutParams()).addRule(ABOVE, bar.getId());
        }
    }

    public abstract void onSoftKeyboardHeightChanged(int height);

    public boolean isSoftKeyboardPop() {
        return softKeyboardPop;
    }

    public void OnSoftPop(int height) {
        if (softKeyboardHeight != height) {
            softKeyboardHeight = height;
            onSoftKeyboardHeightChanged(height);
        }
    }

    public void OnSoftClose() {
    }
}
