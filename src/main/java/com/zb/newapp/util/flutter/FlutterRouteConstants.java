/*
 * Holds the route strings native code uses to open Flutter pages, written as module/page. Some are
 * joined from a module prefix and a page name; the others are full literals.
 */
package com.zb.newapp.util.flutter;

/**
 * flutter 路由常量管理
 */
public class FlutterRouteConstants {

    /**
     * The package-private constants are only building blocks; callers outside the package use the
     * public combined routes.
     */
    public static class Route {

        //===================类型==================================
        /**
         * 模块类型
         */
        static final String FLUTTER_MODULE_FINANCE = "Finance/";

        //======================flutter特有路由===============================
        //=====================转账===========================
        static final String FLUTTER_PAGE_TRANSFER = "Transfer";

        /**
         * Joined at compile time: "Finance/" + "Transfer" gives "Finance/Transfer".
         */
        public static final String FLUTTER_FINANCE_TRANSFER = FLUTTER_MODULE_FINANCE + FLUTTER_PAGE_TRANSFER;

        //=====================充值===========================

        static final String FLUTTER_PAGE_TOP_UP = "TopUp";
        /**
         * Gives "Finance/TopUp".
         */
        public static final String FLUTTER_FINANCE_TOP_UP = FLUTTER_MODULE_FINANCE + FLUTTER_PAGE_TOP_UP;

        //====================提币=====================
        static final String FLUTTER_PAGE_EXTRACT = "Extract";
        /**
         * Gives "Finance/Extract".
         */
        public static final String FLUTTER_FINANCE_EXTRACT = FLUTTER_MODULE_FINANCE + FLUTTER_PAGE_EXTRACT;

        //=================交易明细==========================
        public static final String FLUTTER_TRADE_ENTRUST = "Trade/Entrust";

        //================用户中心-我的================================
        //用户中心-我的
        public static final String FLUTTER_USER_CENTER_HOME = "UserCenter/Home";
        //用户中心-更多设置
        public static final String FLUTTER_USER_CENTER_MORE_SETTING = "UserCenter/MoreSetting";
        //用户中心-安全设置
        public static final String FLUTTER_USER_CENTER_SAFE_SETTING = "UserCenter/SafeSetting";
        //用户中心-支持
        public static final String FLUTTER_USER_CENTER_SUPPORTED = "UserCenter/Supported";
        //用户中心-认证
        public static final String FLUTTER_USER_CENTER_CERTIFICATION = "KYC/KYCTransitionPage";

        //================组合理财================================
        //组合理财-现货币币
        public static final String FLUTTER_PAGE_FINANCE_COMBINATION_EXCHANGE = "FinanceCombinationExchange";
        /**
         * Uses the literal "Finance/" instead of FLUTTER_MODULE_FINANCE, with the same result:
         * "Finance/FinanceCombinationExchange".
         */
        public static final String FLUTTER_FINANCE_FINANCE_COMBINATION_EXCHANGE = "Finance/" + FLUTTER_PAGE_FINANCE_COMBINATION_EXCHANGE;
        //组合理财-逐仓杠杆
        public static final String FLUTTER_PAGE_FINANCE_COMBINATION_ISOLATED_LEVER = "FinanceCombinationIsolatedLever";
        /**
         * Gives "Finance/FinanceCombinationIsolatedLever".
         */
        public static final String FLUTTER_FINANCE_FINANCE_COMBINATION_ISOLATED_LEVER = "Finance/" + FLUTTER_PAGE_FINANCE_COMBINATION_ISOLATED_LEVER;
        //组合理财-全仓杠杆
        public static final String FLUTTER_PAGE_FINANCE_COMBINATION_CROSS_LEVER = "FinanceCombinationCrossLever";
        /**
         * Gives "Finance/FinanceCombinationCrossLever".
         */
        public static final String FLUTTER_FINANCE_FINANCE_COMBINATION_CROSS_LEVER = "Finance/" + FLUTTER_PAGE_FINANCE_COMBINATION_CROSS_LEVER;


        //==================================＝＝＝＝原生-flutter API＝＝＝＝＝＝================================

        //获取Flutter方法回调的接口
        public static final String FLUTTER_API_GET_PAGES = "Navigator/getFlutterMethodCallBack";


        //=======================otc===================================
        public static final String FLUTTER_OTC_HOME = "Otc/Home";//otc首页
    }


}
