// Stand-in for XhsEmoticonsKeyboard's widget.FuncLayout (com.github.w446108264:XhsEmoticonsKeyboard,
// not served): the panels below a chat input, one per key, at most one shown. Showing a panel
// tells the keyboard listeners it popped (with the height last given by updateHeight); hiding all
// tells them it closed. Toggling the shown panel's key hides it and opens the soft keyboard.
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class FuncLayout extends LinearLayout {
    public static final int DEF_KEY = Integer.MIN_VALUE;

    private final SparseArray<View> funcViews = new SparseArray<>();
    private final List<OnFuncKeyBoardListener> keyBoardListeners = new ArrayList<>();
    private OnFuncChangeListener funcChangeListener;
    private int currentFuncKey = DEF_KEY;
    private int height;

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addFuncView(int key, View view) {
        if (funcViews.get(key) != null) {
            return;
        }
        funcViews.put(key, view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setVisibility(GONE);
    }

    public void hideAllFuncView() {
        for (int i = 0; i < funcViews.size(); i++) {
            funcViews.valueAt(i).setVisibility(GONE);
        }
        currentFuncKey = DEF_KEY;
        setVisibility(false);
    }

    public void toggleFuncView(int key, boolean isSoftKeyboardPop, EditText editText) {
        if (currentFuncKey == key) {
            hideAllFuncView();
            EmoticonsKeyboardUtils.openSoftKeyboard(editText);
            return;
        }
        if (isSoftKeyboardPop) {
            EmoticonsKeyboardUtils.closeSoftKeyboard(getContext());
        }
        showFuncView(key);
    }

    public void showFuncView(int key) {
        if (funcViews.get(key) == null) {
            return;
        }
        for (int i = 0; i < funcViews.size(); i++) {
            funcViews.valueAt(i).setVisibility(funcViews.keyAt(i) == key ? VISIBLE : GONE);
        }
        currentFuncKey = key;
        setVisibility(true);
        if (funcChangeListener != null) {
            funcChangeListener.onFuncChange(key);
        }
    }

    public int getCurrentFuncKey() {
        return currentFuncKey;
    }

    public void updateHeight(int height) {
        this.height = height;
    }

    public boolean isOnlyShowSoftKeyboard() {
        return currentFuncKey == DEF_KEY;
    }

    public void setVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
        for (OnFuncKeyBoardListener l : keyBoardListeners) {
            if (visible) {
                l.OnFuncPop(height);
            } else {
                l.OnFuncClose();
            }
        }
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener l) {
        keyBoardListeners.add(l);
    }

    public void setOnFuncChangeListener(OnFuncChangeListener listener) {
        funcChangeListener = listener;
    }

    public interface OnFuncKeyBoardListener {
        void OnFuncPop(int height);

        void OnFuncClose();
    }

    public interface OnFuncChangeListener {
        void onFuncChange(int key);
    }
}
