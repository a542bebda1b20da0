package com.zb.newapp.net;

import com.zb.newapp.entity.AgentInfo;
import com.zb.newapp.entity.AppDnsIpResult;
import com.zb.newapp.entity.AppVersionResult;
import com.zb.newapp.entity.BannerResult;
import com.zb.newapp.entity.CapitalFlow;
import com.zb.newapp.entity.ChartData;
import com.zb.newapp.entity.CrossLeverBean;
import com.zb.newapp.entity.DoEntrustBean;
import com.zb.newapp.entity.EntrustPlanTradeResult;
import com.zb.newapp.entity.EntrustTradeResult;
import com.zb.newapp.entity.FileParamResult;
import com.zb.newapp.entity.HistoryBean;
import com.zb.newapp.entity.HttpResult;
import com.zb.newapp.entity.IdentityAuthResult;
import com.zb.newapp.entity.IndexPriceBean;
import com.zb.newapp.entity.InviteBean;
import com.zb.newapp.entity.KycResult;
import com.zb.newapp.entity.LeverResult;
import com.zb.newapp.entity.ListVersionResult;
import com.zb.newapp.entity.LiveAuthResult;
import com.zb.newapp.entity.LoanInfoResult;
import com.zb.newapp.entity.LoginResult;
import com.zb.newapp.entity.MarketDataListResult;
import com.zb.newapp.entity.MarketDepth;
import com.zb.newapp.entity.NoticeResult;
import com.zb.newapp.entity.ObjectResult;
import com.zb.newapp.entity.PriceRemindingResult;
import com.zb.newapp.entity.RecommendationInfo;
import com.zb.newapp.entity.ResMsg;
import com.zb.newapp.entity.VersionResult;
import com.zb.newapp.entity.VideoAuth;

import f.a.i_2;

import j.r.c_2;
import j.r.d_2;
import j.r.e_2;
import j.r.l;
import j.r.r;

import java.util.Map;

/**
 * Every call takes one String map of parameters. The path string, not the method name, names the
 * endpoint, and some differ: getAllPairs uses getNewAllPairsV3, checkReady uses ready,
 * changePassword uses changePwdV2, register uses registerV2, rollbackExpress uses
 * rollback4Express.
 */
public interface ApiService {

    /**
     * getBanners, getTickers, getTickersByArea, getLastTrades and getDnsIp return their own result
     * types, not HttpResult, so code written for HttpResult replies cannot take them.
     */
    @l("getBanners")
    i_2<BannerResult> getBanners(@r Map<String, String> params);

    @l("cancelPlanEntrust")
    i_2<HttpResult<ResMsg>> cancelPlanEntrust(@r Map<String, String> params);

    @l("getUserOpenId")
    i_2<HttpResult<ObjectResult>> getUserOpenId(@r Map<String, String> params);

    @l("getBigRecord")
    i_2<HttpResult<CapitalFlow.BigRecord>> getBigRecord(@r Map<String, String> params);

    @l("setRepayState")
    i_2<HttpResult<ResMsg>> setRepayState(@r Map<String, String> params);

    @l("getTickers")
    i_2<MarketDataListResult> getTickers(@r Map<String, String> params);

    @l("getCurrencyData")
    i_2<HttpResult<ListVersionResult>> getCurrencyData(@r Map<String, String> params);

    @l("ready")
    i_2<HttpResult<String>> checkReady(@r Map<String, String> params);

    @l("setExpressState")
    i_2<HttpResult<ResMsg>> setExpressState(@r Map<String, String> params);

    @l("doTransferOutLeverBatch")
    i_2<HttpResult<ResMsg>>  doTransferOutLeverBatch(@r Map<String, String> params);

    /**
     * getPriceWarn, getPriceWarnList and getSmsConfig all parse into PriceRemindingResult.
     */
    @l("getPriceWarn")
    i_2<HttpResult<PriceRemindingResult>> getPriceWarn(@r Map<String, String> params);

    @l("assets")
    i_2<HttpResult<CrossLeverBean>> getAssets(@r Map<String, String> params);



    @l("rollback4Express")
    i_2<HttpResult<ResMsg>> rollbackExpress(@r Map<String, String> params);

    @l("setPriceWarn")
    i_2<HttpResult<ResMsg>> setPriceWarn(@r Map<String, String> params);

    @l("newPlanEntrust")
    i_2<HttpResult<DoEntrustBean>> newPlanEntrust(@r Map<String, String> params);

    @l("getMarketList")
    i_2<HttpResult<ListVersionResult>> getMarketList(@r Map<String, String> params);

    @l("userSendCode")
    i_2<HttpResult<ResMsg>> userSendCode(@r Map<String, String> params);

    /**
     * loginV2, bindWeChat, loginByQrcode, changePassword, bindTelegram, register, telegramLogin
     * and weChatLogin are the only calls marked d_2 and passing params under c_2. All others pass
     * params under r. Keep both annotations together when adding a call of this kind.
     */
    @d_2
    @l("loginV2")
    i_2<HttpResult<LoginResult>> loginV2(@c_2 Map<String, String> params);

    @l("getNewAllPairsV3")
    i_2<HttpResult<ListVersionResult>> getAllPairs(@r Map<String, String> params);

    @l("getIndexPrice")
    i_2<HttpResult<IndexPriceBean>> getIndexPrice(@r Map<String, String> params);

    @l("uploadToken")
    i_2<HttpResult<FileParamResult>> uploadToken(@r Map<String, String> parmas);

    @l("getPriceWarnList")
    i_2<HttpResult<PriceRemindingResult>> getPriceWarnList(@r Map<String, String> params);

    @l("getLastTrades")
    i_2<HistoryBean> getLastTrades(@r Map<String, String> params);

    @l("doAgent")
    i_2<HttpResult<ResMsg>> doAgent(@r Map<String, String> params);

    @l("doTransferInCrossBatch")
    i_2<HttpResult<ResMsg>> doTransferInCrossBatch(@r Map<String, String> params);

    @d_2
    @l("doBindWeChat")
    i_2<HttpResult<LoginResult>> bindWeChat(@c_2 Map<String, String> params);

    @l("getPlatformSet")
    i_2<HttpResult<ListVersionResult>> getPlatformSet(@r Map<String, String> params);

    /**
     * Returns plain String data, unlike cancelEntrust, which returns ResMsg.
     */
    @l("cancel")
    i_2<HttpResult<String>> cancelOrder(@r Map<String, String> parmas);

    @l("getAgentInfo")
    i_2<HttpResult<AgentInfo>> getAgentInfo(@r Map<String, String> parmas);

    @l("getNotifyNew")
    i_2<HttpResult<NoticeResult>> getNotifyNew(@r Map<String, String> parmas);

    @l("getRecommendation")
    i_2<HttpResult<RecommendationInfo>> getRecommendation(@r Map<String, String> parmas);

    @l("cancelEntrust")
    i_2<HttpResult<ResMsg>> cancelEntrust(@r Map<String, String> parmas);

    @l("getTickersByArea")
    i_2<MarketDataListResult> getTickersByArea(@r Map<String, String> parmas);

    @l("getSysConfig")
    i_2<HttpResult<VersionResult>> getSysConfig(@r Map<String, String> parmas);

    @l("getFaceIdToken")
    i_2<HttpResult<IdentityAuthResult>> getFaceIdToken(@r Map<String, String> parmas);

    @d_2
    @l("loginByQrcode")
    i_2<HttpResult<ObjectResult>> loginByQrcode(@c_2 Map<String, String> parmas);

    @l("doEditUserMarket")
    i_2<HttpResult<ResMsg>> doEditUserMarket(@r Map<String, String> parmas);

    @l("marketDepth")
    i_2<HttpResult<MarketDepth>> getMarketDepth(@r Map<String, String> params);

    @l("doTransferInLeverBatch")
    i_2<HttpResult<ResMsg>> doTransferInLeverBatch(@r Map<String, String> params);


    @d_2
    @l("changePwdV2")
    i_2<HttpResult<LoginResult>> changePassword(@c_2 Map<String, String> params);

    @l("recordMacAddr")
    i_2<HttpResult<ResMsg>> recordMacAddr(@r Map<String, String> params);

    @l("indexMarketChart")
    i_2<HttpResult<ChartData>> getIndexMarketChart(@r Map<String, String> params);

    /**
     * getFundAsset, getUserAssets, getUserInfo and sendCode also parse into LoginResult, so a
     * change to LoginResult affects all of them.
     */
    @l("getFundAsset")
    i_2<HttpResult<LoginResult>> getFundAsset(@r Map<String, String> params);

    @l("kycRequest")
    i_2<HttpResult<KycResult>> kycRequest(@r Map<String, String> params);

    @d_2
    @l("doBindTelegram")
    i_2<HttpResult<LoginResult>> bindTelegram(@c_2 Map<String, String> params);

    @l("getFileToken")
    i_2<HttpResult<LiveAuthResult>> getFileToken(@r Map<String, String> params);
    @l("doBatchCancelEntrust")
    i_2<HttpResult<ResMsg>> doBatchCancelEntrust(@r Map<String, String> params);

    /**
     * The only call declared with e_2 rather than l.
     */
    @e_2("get")
    i_2<AppDnsIpResult> getDnsIp(@r Map<String, String> params);

    @l("getKline")
    i_2<HttpResult<CapitalFlow.Kline>> getKline(@r Map<String,String> params);

    @d_2
    @l("registerV2")
    i_2<HttpResult<LoginResult>> register(@c_2 Map<String, String> params);

    @l("getSmsConfig")
    i_2<HttpResult<PriceRemindingResult>> getSmsConfig(@r Map<String,String> params);

    @l("doAllRepay")
    i_2<HttpResult<ResMsg>> doAllRepay(@r Map<String,String> params);

    @l("getCountries")
    i_2<HttpResult<ListVersionResult>> getCountries(@r Map<String,String> params);

    @l("getUserAssets")
    i_2<HttpResult<LoginResult>> getUserAssets(@r Map<String,String> params);

    @l("getLeverFunds")
    i_2<HttpResult<LeverResult>> getLeverFunds(@r Map<String,String> params);

    @l("loanInfo")
    i_2<HttpResult<LoanInfoResult>> loanInfo(@r Map<String,String> params);

    @l("getHistoryFunds")
    i_2<HttpResult<CapitalFlow.HistoryFunds>> getHistoryFunds(@r Map<String,String> params);

    @l("doTransfeOutCrossBatch")
    i_2<HttpResult<ResMsg>> doTransferOutCrossBatch(@r Map<String,String> params);

    @l("queryVideoQuestion")
    i_2<HttpResult<VideoAuth.VideoQuestion>> getVideoQuestion(@r Map<String,String> params);

    @l("getUserInfo")
    i_2<HttpResult<LoginResult>> getUserInfo(@r Map<String,String> params);

    @l("getEntrustRecord")
    i_2<HttpResult<EntrustTradeResult>> getEntrustRecord(@r Map<String,String> params);

    @l("getInvitations")
    i_2<HttpResult<InviteBean>> getInvitations(@r Map<String,String> params);

    @l("updateAppVersion")
    i_2<HttpResult<AppVersionResult>> updateAppVersion(@r Map<String,String> params);

    /**
     * Same path as getEntrustRecord. The two differ only in the type the reply is parsed into.
     */
    @l("getEntrustRecord")
    i_2<HttpResult<EntrustPlanTradeResult>> getPlanEntrustRecord(@r Map<String,String> params);

    @l("rollbackLoan")
    i_2<HttpResult<ResMsg>> rollbackLoan(@r Map<String,String> params);

    @d_2
    @l("telegramLogin")
    i_2<HttpResult<LoginResult>> telegramLogin(@c_2 Map<String, String> params);

    @d_2
    @l("weChatLogin")
    i_2<HttpResult<LoginResult>> weChatLogin(@c_2 Map<String, String> params);

    /**
     * Raw HttpResult, so the reply's data has no declared type.
     */
    @l("setRegistrationID")
    i_2<HttpResult> setRegistrationID(@r Map<String,String> params);

    @l("cancelBatchPlanEntrust")
    i_2<HttpResult<ResMsg>> cancelBatchPlanEntrust(@r Map<String,String> params);

    /**
     * The data arrives as an untyped Map.
     */
    @l("generateZappToken")
    i_2<HttpResult<Map>> generateZappToken(@r Map<String,String> params);

    @l("doCrossBatchRepay")
    i_2<HttpResult<ResMsg>> doCrossBatchRepay(@r Map<String,String> params);

    @l("submitVideoIdentityAuth")
    i_2<HttpResult<ResMsg>> submitVideoIdentityAuth(@r Map<String,String> params);

    /**
     * Same path as getVideoQuestion, but the reply is parsed as ResMsg instead of VideoQuestion.
     */
    @l("queryVideoQuestion")
    i_2<HttpResult<ResMsg>> checkVideoQuestion(@r Map<String,String> params);

    @l("sendCode")
    i_2<HttpResult<LoginResult>> sendCode(@r Map<String, String> params);

    @l("doEntrust")
    i_2<HttpResult<DoEntrustBean>> doEntrust(@r Map<String,String> params);

    @l("getFundDistribute")
    i_2<HttpResult<CapitalFlow.FundDistribute>> getFundDistribute(@r Map<String,String> params);

}
