package com.zb.newapp.view;

import androidx.fragment.app.Fragment;

public interface FragmentResultListener {
    /**
     * Called with a fragment and the result code reported for it.
     */
    void onResult(Fragment fragment, int resultCode);
}
