package com.zb.newapp.view.advertView;

import android.content.Context;
import android.view.View;

/**
 * Makes and fills the view of one page of an {@link AdvertBannerView}.
 */
public interface AdvertHolder<T> {
    View createView(Context context);

    void updateUI(Context context, int position, T data);
}
