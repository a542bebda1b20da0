/*
 * Computes balance totals as decimal strings from locally stored DAO records for the online user.
 * Spot holdings come from AssetsDao per coin; cross-margin figures combine two CrossLeverAssetsDao
 * entries, one per coin; isolated-margin figures read one LeverDao entry keyed by both coins
 * joined in upper case. Each method starts from "0" and keeps it when a coin is empty, a record is
 * missing or a needed field is not a valid decimal; any exception is logged and the result reached
 * so far is returned. Sums are taken over doubles with NumberUtil.add and rounded with
 * NumberUtil2.setScale.
 */
package com.zb.newapp.util;

import android.text.TextUtils;

import com.zb.newapp.dao.AssetsDao;
import com.zb.newapp.dao.CrossLeverAssetsDao;
import com.zb.newapp.dao.LeverDao;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.CrossLeverEntity;
import com.zb.newapp.entity.LeverEntity;

public class UserAssetsUtils {

    /**
     * 获取用户现货资产（available + frozen）
     *
     * @param coin 币种
     * @param scale 精度
     */
    public static String getUserAssetsTotal(String coin, int scale) {
        String result = "0";
        try {
            if (!TextUtils.isEmpty(coin)) {
                // The coin is upper-cased before lookup; with no balance record, available and
                // frozen both default to "0", so the total becomes a scaled zero.
                String account = AssetsDao.getInstance().getBalance(UserInfoDao.getInstance().getOnlineUserId(), coin.toUpperCase()) != null ? AssetsDao.getInstance().getBalance(UserInfoDao.getInstance().getOnlineUserId(), coin.toUpperCase()).getAvailable() : "0";
                String freeze = AssetsDao.getInstance().getBalance(UserInfoDao.getInstance().getOnlineUserId(), coin.toUpperCase()) != null ? AssetsDao.getInstance().getBalance(UserInfoDao.getInstance().getOnlineUserId(), coin.toUpperCase()).getFrozen() : "0";

                // If either part is not a valid decimal the result stays "0" rather than a partial
                // sum; e.g. available "1.5" and frozen "0.25" add to 1.75 before scaling.
                if (DecimalUtils.isValidDecimal(account) && DecimalUtils.isValidDecimal(freeze)) {
                    result = NumberUtil2.setScale(NumberUtil.add(Double.parseDouble(account), Double.parseDouble(freeze)), scale);
                }
            }
        } catch (Exception e) {
            LogUtil.logError("UserAssetsUtils", "getUserAssetsTotal-ERROR:" + e.getMessage());
        }
        return result;
    }

    /**
     * 获取全仓【币A+币B】的 缓存可用 与 资产估值
     *
     * @param coinA 币种A
     * @param coinB 币种B
     */
    public static String getCrossLeverAssetsTotal(String coinA, String coinB) {
        String result = "0";
        try {
            if (!TextUtils.isEmpty(coinA) && !TextUtils.isEmpty(coinB)) {
                // Each coin's entry is fetched separately, and both must exist or the result stays
                // "0".
                CrossLeverEntity crossLeverEntityA = CrossLeverAssetsDao.getInstance().findEntity(UserInfoDao.getInstance().getOnlineUserId(), coinA.toUpperCase());
                CrossLeverEntity crossLeverEntityB = CrossLeverAssetsDao.getInstance().findEntity(UserInfoDao.getInstance().getOnlineUserId(), coinB.toUpperCase());

                if (crossLeverEntityA != null && crossLeverEntityB != null) {
                    String availableSum = "0";
                    String freeze = "0";
                    // If either amount is invalid, availableSum stays "0" while frozen amounts may
                    // still count, so the total can be the frozen sum alone; e.g. amounts "1" and
                    // "2" with frozen "0.5" and "0" give 3 + 0.5 = 3.5, scaled to 8 places.
                    if (DecimalUtils.isValidDecimal(crossLeverEntityA.getAmount()) && DecimalUtils.isValidDecimal(crossLeverEntityB.getAmount())) {
                        availableSum = NumberUtil.add(Double.parseDouble(crossLeverEntityA.getAmount()), Double.parseDouble(crossLeverEntityB.getAmount()));
                        availableSum = NumberUtil2.setScale(availableSum, 8);
                    }
                    if (DecimalUtils.isValidDecimal(crossLeverEntityA.getFreeze()) && DecimalUtils.isValidDecimal(crossLeverEntityB.getFreeze())) {
                        freeze = NumberUtil.add(Double.parseDouble(crossLeverEntityA.getFreeze()), Double.parseDouble(crossLeverEntityB.getFreeze()));
                        freeze = NumberUtil2.setScale(freeze, 8);
                    }
                    // Both parts are already scaled strings, so this check passes unless the
                    // scaling produced an invalid value.
                    if (DecimalUtils.isValidDecimal(availableSum) && DecimalUtils.isValidDecimal(freeze)) {
                        result = NumberUtil.add(Double.parseDouble(availableSum), Double.parseDouble(freeze));
                        result = NumberUtil2.setScale(result, 8);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError("UserAssetsUtils", "getCrossLeverAssetsTotal-ERROR:" + e.getMessage());
        }
        return result;
    }

    /**
     * 获取逐仓【币A+币B】的 负债
     *
     * @param coinA 币种A
     * @param coinB 币种B
     */
    public static String getIsolatedLeverAssetsLoan(String coinA, String coinB) {
        String result = "0";
        try {
            if (!TextUtils.isEmpty(coinA) && !TextUtils.isEmpty(coinB)) {
                // The key joins both coins upper-cased, e.g. "btc" and "usdt" give "BTCUSDT".
                LeverEntity leverEntity = LeverDao.getInstance().queryByUserIdAndKey(UserInfoDao.getInstance().getOnlineUserId(), coinA.toUpperCase() + coinB.toUpperCase());
                // Both loan fields must be valid decimals; their sum, scaled to 8 places, is the
                // result.
                if (leverEntity != null && DecimalUtils.isValidDecimal(leverEntity.getcLoanIn()) && DecimalUtils.isValidDecimal(leverEntity.getfLoanIn())) {
                    result = NumberUtil.add(Double.parseDouble(leverEntity.getcLoanIn()), Double.parseDouble(leverEntity.getfLoanIn()));
                    result = NumberUtil2.setScale(result, 8);
                }
            }

        } catch (Exception e) {
            LogUtil.logError("UserAssetsUtils", "getIsolatedLeverAssetsLoan-ERROR:" + e.getMessage());
        }
        return result;
    }

    /**
     * 获取逐仓【币A+币B】的 缓存可用 与 资产估值
     *
     * @param coinA 币种A
     * @param coinB 币种B
     */
    public static String getIsolatedLeverAssetsTotal(String coinA, String coinB) {
        String result = "0";
        try {
            if (!TextUtils.isEmpty(coinA) && !TextUtils.isEmpty(coinB)) {
                LeverEntity leverEntity = LeverDao.getInstance().queryByUserIdAndKey(UserInfoDao.getInstance().getOnlineUserId(), coinA.toUpperCase() + coinB.toUpperCase());
                if (leverEntity != null) {
                    String availableSum = "0";
                    String freeze = "0";
                    // The two available fields are summed; if either is invalid this part stays
                    // "0" and only the frozen sum can reach the result.
                    if (DecimalUtils.isValidDecimal(leverEntity.getcAvailable()) && DecimalUtils.isValidDecimal(leverEntity.getfAvailable())) {
                        availableSum = NumberUtil.add(Double.parseDouble(leverEntity.getcAvailable()), Double.parseDouble(leverEntity.getfAvailable()));
                        availableSum = NumberUtil2.setScale(availableSum, 8);
                    }
                    if (DecimalUtils.isValidDecimal(leverEntity.getcFreeze()) && DecimalUtils.isValidDecimal(leverEntity.getfFreeze())) {
                        // Frozen fields follow the same rule: both valid or this part stays "0".
                        freeze = NumberUtil.add(Double.parseDouble(leverEntity.getcFreeze()), Double.parseDouble(leverEntity.getfFreeze()));
                        freeze = NumberUtil2.setScale(freeze, 8);
                    }
                    if (DecimalUtils.isValidDecimal(availableSum) && DecimalUtils.isValidDecimal(freeze)) {
                        result = NumberUtil.add(Double.parseDouble(availableSum), Double.parseDouble(freeze));
                        result = NumberUtil2.setScale(result, 8);
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.logError("UserAssetsUtils", "getIsolatedLeverAssetsTotal-ERROR:" + e.getMessage());
        }
        return result;
    }

    /**
     * 获取全仓【币A+币B】的 负债
     *
     * @param coinA 币种A
     * @param coinB 币种B
     */
    public static String getCrossLeverAssetsLoan(String coinA, String coinB) {
        String result = "0";
        try {
            if (!TextUtils.isEmpty(coinA) && !TextUtils.isEmpty(coinB)) {
                CrossLeverEntity crossLeverEntityA = CrossLeverAssetsDao.getInstance().findEntity(UserInfoDao.getInstance().getOnlineUserId(), coinA.toUpperCase());
                CrossLeverEntity crossLeverEntityB = CrossLeverAssetsDao.getInstance().findEntity(UserInfoDao.getInstance().getOnlineUserId(), coinB.toUpperCase());
                // Both entries must exist with valid loan fields; otherwise the result stays "0".
                if (crossLeverEntityA != null && crossLeverEntityB != null && DecimalUtils.isValidDecimal(crossLeverEntityA.getLoanIn()) && DecimalUtils.isValidDecimal(crossLeverEntityB.getLoanIn())) {
                    // The two coins' loans are added, e.g. "0.1" and "0.2" give 0.3 before scaling
                    // to 8 places.
                    result = NumberUtil.add(Double.parseDouble(crossLeverEntityA.getLoanIn()), Double.parseDouble(crossLeverEntityB.getLoanIn()));
                    result = NumberUtil2.setScale(result, 8);
                }
            }
        } catch (Exception e) {
            LogUtil.logError("UserAssetsUtils", "getCrossLeverAssetsLoan-ERROR:" + e.getMessage());
        }
        return result;
    }
}
