/*
 * Abstract lazy-loading base for trade-type fragments. It holds the pair and exchange codes and a
 * TradeType enum, and maps the theme mode to a K-line style the same way TransBaseFragment does.
 */
package com.zb.newapp.module.trans;

import com.zb.newapp.base.fragment.BaseLazyLoadFragment;
import com.zb.newapp.util.SettingsManager;

/**
 * 交易页面类型基类
 */
public abstract class TransTypeFragment extends BaseLazyLoadFragment {
    /**
     * 默认key
     */
    protected String defaultKey = emptyText;
    /**
     * 待处理的key
     */
    protected String pendingKey = null;
    /**
     * 交易对
     */
    protected String pairCode = emptyText;
    /**
     * 交易所
     */
    protected String exchangeCode = emptyText;
    /**
     * 默认的-占位符
     */
    protected String emptyPlaceholder = "----";

    /**
     * 交易类型
     */
    public enum TradeType {
        /**
         * Four trade kinds; the order of declaration fixes each constant's ordinal.
         */
        SPOT, LEVER, DYNAMIC, OTC
    }

    /**
     * Theme mode 0 sets K-line style 1, and every other mode sets style 2.
     */
    protected void registerAndApplyTheme() {
        if ((SettingsManager.getInstance().getThemeMode() == 0)) {
            SettingsManager.getInstance().setKlineThemeStyle(1);
        } else {
            SettingsManager.getInstance().setKlineThemeStyle(2);
        }
    }

    /**
     * 获得key（小写拼接）
     */
    public String getPairKey() {
        // Lowercased pair followed by lowercased exchange, with no separator: "ABC_XYZ" and "Q"
        // give "abc_xyzq".
        return pairCode.toLowerCase() + exchangeCode.toLowerCase();
    }
}
