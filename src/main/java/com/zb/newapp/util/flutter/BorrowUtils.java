/*
 * Answers a Flutter query for a trading pair's notice rate. It finds the visible platform setting
 * for the currencyType/exchangeType pair, takes the TransPairs record for that setting's symbol,
 * and formats the stored rate times 100 with no decimal places. For example, "0.15" is sent as 15
 * formatted by NumberUtil2. A missing argument, a missing or invalid setting, or a null or invalid
 * rate all return the placeholder "--%".
 */
package com.zb.newapp.util.flutter;

import android.content.Context;

import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.TransPairs;
import com.zb.newapp.util.DecimalUtils;
import com.zb.newapp.util.NumberUtil2;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

/**
 * flutter借贷相关接口
 */
public class BorrowUtils {
    public static void getNoticeRate(final Context context, HashMap<String, String> args, final MethodChannel.Result result) {
        // This placeholder is the reply for every path that does not reach the formatting step.
        String noticeRateStr = "--%";
        String currencyType = args.get("currencyType");
        String exchangeType = args.get("exchangeType");
        if (currencyType != null && exchangeType != null) {
            PlatformSet platformSet = PlatformSetDao.getInstance().findVisiblePlatformSet(currencyType, exchangeType);
            if (platformSet != null) {
                if (platformSet.isValid()) {
                    TransPairs transPairs = TransPairsDao.getInstance().getTransPairs(platformSet.getSymbol());
                    // The null check runs before isValidDecimal, and only a valid decimal reaches
                    // parseDouble.
                    if (transPairs.getNoticeRate() == null || !DecimalUtils.isValidDecimal(transPairs.getNoticeRate())) {
                        noticeRateStr = "--%";
                    } else {
                        noticeRateStr = NumberUtil2.formatDouble(Double.parseDouble(transPairs.getNoticeRate()) * 100, 0);
                    }
                }
            }
        }
        result.success(noticeRateStr);
    }
}
