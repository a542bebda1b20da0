/*
 * Runs the share flow: share shows a loading dialog, works out the user's invite code, and then
 * opens the share screen with the given content. A flag stored in SettingsManager picks the path:
 * while it is true, the agent status is fetched first through AgentStatusCallback, which may chain
 * to AgentFlagCallback and InviteCodeRetryCallback; otherwise the invite code is requested at
 * once. The paths end in onAgentResolved, which rewrites the flag from the code and opens the
 * screen, or in dismissLoading alone for code "1003". shareTrade builds share content from a trade
 * entry and hands it to share.
 */
package com.zb.newapp.util;

import android.app.Activity;
import android.text.TextUtils;

import com.zb.newapp.R;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.entity.CommonValueBean;
import com.zb.newapp.entity.EntrustTrade;
import com.zb.newapp.entity.HttpResult;
import com.zb.newapp.entity.InviteBean;
import com.zb.newapp.network.HttpResultCallback;
import com.zb.newapp.network.HttpResultSubscriber;
import com.zb.newapp.network.LoadingHandler;
import com.zb.newapp.network.ProgressSubscriber2;
import com.zb.newapp.net.HttpMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDialogManager {

    private static ShareDialogManager instance;

    /**
     * Only one loading dialog is tracked, so overlapping share calls use this one field, and
     * showLoading closes the previous dialog first.
     */
    private LoadingHandler loadingHandler;

    public static ShareDialogManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new ShareDialogManager();
        }
    }

    //分享
    public void share(Activity mContext, CommonValueBean commonValueBean) {
        // Shown before any request; the callbacks close it through dismissLoading, either directly
        // or through onAgentResolved.
        showLoading(mContext);

        //合伙人
        boolean isNoAgent = SettingsManager.getInstance().getBoolean(SettingsManager.isUserAgentIsNoAgentFlagKey, true);

        // An unset flag reads as true, so the first share asks for the agent status.
        if (isNoAgent) {
            HttpMethods.createSessionInstance().getSecureCallback(new HttpResultSubscriber(new AgentStatusCallback(this, mContext, commonValueBean), mContext, false, false));
        } else {
            //已经获取合伙人状态-并且已成为合伙人，直接获取邀请码
            LogUtil.log("ShareUtil", "已经获取合伙人状态-并且已成为合伙人，直接获取邀请码");
            HttpMethods.createSessionInstance().getSecureNoParam(new ProgressSubscriber2(new HttpResultCallback<InviteBean>() {
                @Override
                public void onResult(HttpResult<InviteBean> result) {
                    // Same handling as InviteCodeCallback: "1000" supplies the code, "1003" only
                    // closes the loading dialog, and any other code opens the share screen with an
                    // empty code.
                    final String inviteCode = result.getResMsg().getCode().equals("1000") ? result.getDatas().getCode() : "";
                    if (!result.getResMsg().getCode().equals("1003")) {
                        onAgentResolved(mContext, commonValueBean, inviteCode);
                    } else {
                        dismissLoading();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    onAgentResolved(mContext, commonValueBean, "");
                }
            }, mContext, false, false));
        }
    }

    public void shareTrade(Activity activity, EntrustTrade transactionBillBean) {

        String stockName = transactionBillBean.getCurrencyType();
        String currencyType = transactionBillBean.getExchangeType();

        String title = stockName + "/" + currencyType;
        // The stored decimal count for the pair is parsed as an int and used to format both
        // prices; a non-numeric value throws NumberFormatException.
        int bixdian = Integer.parseInt(TransPairsDao.getInstance().getExchangeBixDianOrDefault(stockName, currencyType));

        String sellTitle = transactionBillBean.getDirection();

        List<Map> items = new ArrayList<>();
        String tempCurrencyType = currencyType;
        // A quote currency of QC, in any case, is shown as CNY in the profit label.
        if (null != tempCurrencyType && tempCurrencyType.toUpperCase().equals("QC")) {
            tempCurrencyType = "CNY";
        }

        String mainValue = "--";
        // mainValue stays "--" for a null or invalid floating value, and a value equal to zero,
        // such as "0.000", is shown as "0".
        if (transactionBillBean.getFloating() != null && DecimalUtils.isValidDecimal(transactionBillBean.getFloating())) {
            if (Double.parseDouble(transactionBillBean.getFloating()) == 0) {
                mainValue = "0";
            } else {
                mainValue = transactionBillBean.getFloating();
            }
        }

        // The two price rows are added only when both prices are present and valid; otherwise the
        // item list stays empty.
        if (transactionBillBean.getTradePrice() != null && transactionBillBean.getCurrentPrice() != null && DecimalUtils.isValidDecimal(transactionBillBean.getTradePrice()) && DecimalUtils.isValidDecimal(transactionBillBean.getCurrentPrice())) {
            String buyPrice = NumberUtil2.formatDouble(Double.parseDouble(transactionBillBean.getTradePrice()), bixdian);
            String nowPrice = NumberUtil2.formatDouble(Double.parseDouble(transactionBillBean.getCurrentPrice()), bixdian);

            Map<String, String> map = new HashMap<>();
            map.put("title", activity.getResources().getString(R.string.str_trade_floating_share_buy_price));
            map.put("value", buyPrice);
            items.add(map);

            Map<String, String> currentPriceItem = new HashMap<>();
            currentPriceItem.put("title", activity.getResources().getString(R.string.str_trade_floating_share_current_price));
            currentPriceItem.put("value", nowPrice);
            items.add(currentPriceItem);
        }


        CommonValueBean commonValueBean = new CommonValueBean();
        commonValueBean.setTitle(title);  //标题
        commonValueBean.setSubTitle(sellTitle);  //子标题
        commonValueBean.setMainValue(mainValue);  //收益写上
        commonValueBean.setSubValue(tempCurrencyType); //收益币种
        commonValueBean.setItems(items);
        commonValueBean.setBgImageName("share_floating_bg"); //图片资源名称

        // Goes through the singleton rather than this, which is the same object whenever this
        // instance came from getInstance.
        ShareDialogManager.getInstance().share(activity, commonValueBean);

    }

    private void showLoading(android.app.Activity mContext) {
        dismissLoading();
        loadingHandler = new LoadingHandler(mContext, null, false);
        loadingHandler.obtainMessage(1).sendToTarget();
    }

    final void dismissLoading() {
        if (null != loadingHandler) {
            loadingHandler.obtainMessage(2).sendToTarget();
            // Cleared after the message is sent, so a second call does nothing until showLoading
            // creates a new handler.
            loadingHandler = null;
        }
    }

    final void onAgentResolved(Activity mContext, CommonValueBean commonValueBean, String inviteCode) {
        // A null or empty invite code stores true and a non-empty one stores false, so the next
        // share skips the status request only after a code was obtained.
        if (TextUtils.isEmpty(inviteCode)) {
            SettingsManager.getInstance().putBoolean(SettingsManager.isUserAgentIsNoAgentFlagKey, true);
        } else {
            SettingsManager.getInstance().putBoolean(SettingsManager.isUserAgentIsNoAgentFlagKey, false);
        }
        dismissLoading();
        // The share screen opens even with an empty code.
        NavigationHelper.startShareCommonActivity(mContext, commonValueBean, inviteCode);
    }
}
