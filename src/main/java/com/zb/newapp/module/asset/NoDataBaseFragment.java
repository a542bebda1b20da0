/*
 * Placeholder fragment that inflates fragment_no_data and gives its root LinearLayout a background
 * from the current theme. The viewLayout field is filled by NoDataBaseFragment_ViewBinding, and
 * the theme background is applied each time onHide is called.
 */
package com.zb.newapp.module.asset;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.zb.newapp.R;
import com.zb.newapp.base.fragment.BaseFragment;
import com.zb.newapp.util.theme.ThemeHelper;

/**
 * 无数据时展示的占位 Fragment
 */
public class NoDataBaseFragment extends BaseFragment {

    /**
     * Left package-private so NoDataBaseFragment_ViewBinding can assign it directly; it stays null
     * until that binding runs.
     */
    LinearLayout viewLayout;

    /**
     * Does nothing until both the host activity and the bound layout exist, so an early onHide
     * cannot dereference null.
     */
    private void registerAndApplyTheme() {
            if (activity != null) {
                ThemeHelper themeHelper = ThemeHelper
                    .getInstance(activity);
                //背景颜色跟随主题
                if (viewLayout != null) {
                    themeHelper.applyBackground(viewLayout, R.attr.custom_attr_theme_color);
                }
            }

    }

    /**
     * The arguments Bundle is empty; it is attached so getArguments() returns a Bundle instead of
     * null.
     */
    public static NoDataBaseFragment newInstance() {
        Bundle args = new Bundle();

        NoDataBaseFragment fragment = new NoDataBaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onLoadData(Bundle bundle) {
        super.onLoadData(bundle);

    }

    @Override
    public void onHide() {
        registerAndApplyTheme();
    }

    @Override
    protected void initView() {
        super.initView();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_no_data;
    }

}
