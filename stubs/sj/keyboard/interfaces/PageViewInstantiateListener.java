// Stand-in for XhsEmoticonsKeyboard's interfaces.PageViewInstantiateListener (see widget/FuncLayout.java).
package sj.keyboard.interfaces;

import android.view.View;
import android.view.ViewGroup;

public interface PageViewInstantiateListener<T> {
    View instantiateItem(ViewGroup container, int position, T pageEntity);
}
