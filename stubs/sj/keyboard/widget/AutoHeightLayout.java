// Stand-in for XhsEmoticonsKeyboard's widget.AutoHeightLayout (see FuncLayout.java): watches the
// window's visible frame; when the soft keyboard takes the bottom of the screen it calls
// OnSoftPop(keyboard height) (and onSoftKeyboardHeightChanged when that height changed), and
// OnSoftClose when it goes away.
package sj.keyboard.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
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
