// Stand-in for XhsEmoticonsKeyboard's data.PageEntity (see widget/FuncLayout.java): one page of a
// page set; its view comes from its PageViewInstantiateListener and is kept as its root view.
package sj.keyboard.data;

import android.view.View;
import android.view.ViewGroup;

import sj.keyboard.interfaces.PageViewInstantiateListener;

public class PageEntity<T extends PageEntity> implements PageViewInstantiateListener<T> {
    protected View mRootView;
    protected PageViewInstantiateListener<T> mPageViewInstantiateListener;

    public View getRootView() {
        return mRootView;
    }

    public void setRootView(View rootView) {
        mRootView = rootView;
    }

    public void setIPageViewInstantiateItem(PageViewInstantiateListener<T> listener) {
        mPageViewInstantiateListener = listener;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position, T pageEntity) {
        if (mPageViewInstantiateListener != null) {
            return mPageViewInstantiateListener.instantiateItem(container, position, pageEntity);
        }
        return getRootView();
    }
}
