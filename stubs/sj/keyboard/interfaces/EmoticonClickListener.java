// Stand-in for XhsEmoticonsKeyboard's interfaces.EmoticonClickListener (see widget/FuncLayout.java).
package sj.keyboard.interfaces;

public interface EmoticonClickListener<T> {
    void onEmoticonClick(T o, int actionType, boolean isDelBtn);
}
