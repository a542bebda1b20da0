/*
 * Abstract base for trading-page fragments that holds the pair and exchange codes and maps the app
 * theme mode onto a K-line theme style. pairCode and exchangeCode start from the inherited
 * emptyText, and getSymbolKey joins them into one lowercase key.
 */
package com.zb.newapp.module.trans;

import com.zb.newapp.base.fragment.BaseFragment;
import com.zb.newapp.util.SettingsManager;

/**
 * 交易页面基类Fragment
 */
public abstract class TransBaseFragment extends BaseFragment {
    /**
     * 默认交易对
     */
    protected String defaultPair = emptyText;
    /**
     * 待处理的值
     */
    protected String pendingValue = null;
    /**
     * 交易对
     */
    protected String pairCode = emptyText;
    /**
     * 交易所
     */
    protected String exchangeCode = emptyText;
    /**
     * 默认空占位符
     */
    protected String emptyPlaceholder = "----";

    /**
     * Theme mode 0 selects K-line style 1, and any other mode selects style 2.
     */
    protected void registerAndApplyTheme() {
        if ((SettingsManager.getInstance().getThemeMode() == 0)) {
            SettingsManager.getInstance().setKlineThemeStyle(1);
        } else {
            SettingsManager.getInstance().setKlineThemeStyle(2);
        }
    }
    /**
     * 获取交易对标识（小写拼接）
     */
    public String getSymbolKey() {
        // Pair comes first, then exchange, with no separator: "ABC_XYZ" and "Q" give "abc_xyzq".
        return pairCode.toLowerCase() + exchangeCode.toLowerCase();
    }
}
