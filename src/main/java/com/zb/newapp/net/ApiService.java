/*
 * Declares the app's remote endpoints as a Retrofit interface: each method maps one relative path
 * to a call whose reply is decoded into the named entity type and handed back through an RxJava
 * Observable. Callers build a map of string parameters and pass it in. Most calls put that map in
 * the URL query string of a POST, and a few send it as a form-encoded body. Most replies come
 * wrapped in HttpResult with a typed payload, but five calls return their own result type
 * directly. The base URL, converter and call adapter come from the Retrofit instance that creates
 * this interface.
 */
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

import io.reactivex.Observable;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import java.util.Map;

/**
 * Because the methods return Observable, the Retrofit instance must be built with an RxJava 2 call
 * adapter. No request is sent until the Observable is subscribed.
 */
public interface ApiService {

    /**
     * Returns BannerResult itself rather than an HttpResult, so callers read it without
     * unwrapping. getTickers, getLastTrades, getTickersByArea and getDnsIp are built the same way.
     */
    @POST("getBanners")
    Observable<BannerResult> getBanners(@QueryMap Map<String, String> params);

    @POST("cancelPlanEntrust")
    Observable<HttpResult<ResMsg>> cancelPlanEntrust(@QueryMap Map<String, String> params);

    @POST("getUserOpenId")
    Observable<HttpResult<ObjectResult>> getUserOpenId(@QueryMap Map<String, String> params);

    /**
     * The payload type is the nested CapitalFlow.BigRecord. getKline, getHistoryFunds and
     * getFundDistribute also use types nested in CapitalFlow.
     */
    @POST("getBigRecord")
    Observable<HttpResult<CapitalFlow.BigRecord>> getBigRecord(@QueryMap Map<String, String> params);

    @POST("setRepayState")
    Observable<HttpResult<ResMsg>> setRepayState(@QueryMap Map<String, String> params);

    @POST("getTickers")
    Observable<MarketDataListResult> getTickers(@QueryMap Map<String, String> params);

    @POST("getCurrencyData")
    Observable<HttpResult<ListVersionResult>> getCurrencyData(@QueryMap Map<String, String> params);

    /**
     * The server path is ready, while the Java name is checkReady. The payload is decoded as a
     * plain String, not an entity.
     */
    @POST("ready")
    Observable<HttpResult<String>> checkReady(@QueryMap Map<String, String> params);

    @POST("setExpressState")
    Observable<HttpResult<ResMsg>> setExpressState(@QueryMap Map<String, String> params);

    @POST("doTransferOutLeverBatch")
    Observable<HttpResult<ResMsg>>  doTransferOutLeverBatch(@QueryMap Map<String, String> params);

    @POST("getPriceWarn")
    Observable<HttpResult<PriceRemindingResult>> getPriceWarn(@QueryMap Map<String, String> params);

    /**
     * The path assets is exposed as getAssets, and its payload is decoded into CrossLeverBean.
     */
    @POST("assets")
    Observable<HttpResult<CrossLeverBean>> getAssets(@QueryMap Map<String, String> params);



    /**
     * The server path is rollback4Express, while the Java name is rollbackExpress. Only the path
     * string reaches the server.
     */
    @POST("rollback4Express")
    Observable<HttpResult<ResMsg>> rollbackExpress(@QueryMap Map<String, String> params);

    @POST("setPriceWarn")
    Observable<HttpResult<ResMsg>> setPriceWarn(@QueryMap Map<String, String> params);

    /**
     * Plan orders and ordinary orders (doEntrust) share DoEntrustBean as their reply type.
     */
    @POST("newPlanEntrust")
    Observable<HttpResult<DoEntrustBean>> newPlanEntrust(@QueryMap Map<String, String> params);

    /**
     * getMarketList, getCurrencyData, getAllPairs, getPlatformSet and getCountries all decode into
     * ListVersionResult, so that type must hold the fields of each of these replies.
     */
    @POST("getMarketList")
    Observable<HttpResult<ListVersionResult>> getMarketList(@QueryMap Map<String, String> params);

    @POST("userSendCode")
    Observable<HttpResult<ResMsg>> userSendCode(@QueryMap Map<String, String> params);

    /**
     * loginV2, bindWeChat, loginByQrcode, changePassword, bindTelegram, register, telegramLogin
     * and weChatLogin are the only calls marked @FormUrlEncoded and passing params under @FieldMap.
     * All others pass params under @QueryMap. Keep both annotations together when adding a call of
     * this kind.
     */
    @FormUrlEncoded
    @POST("loginV2")
    Observable<HttpResult<LoginResult>> loginV2(@FieldMap Map<String, String> params);

    /**
     * The path getNewAllPairsV3 sits behind the shorter method name getAllPairs. Renaming the
     * method leaves the request unchanged.
     */
    @POST("getNewAllPairsV3")
    Observable<HttpResult<ListVersionResult>> getAllPairs(@QueryMap Map<String, String> params);

    @POST("getIndexPrice")
    Observable<HttpResult<IndexPriceBean>> getIndexPrice(@QueryMap Map<String, String> params);

    @POST("uploadToken")
    Observable<HttpResult<FileParamResult>> uploadToken(@QueryMap Map<String, String> parmas);

    @POST("getPriceWarnList")
    Observable<HttpResult<PriceRemindingResult>> getPriceWarnList(@QueryMap Map<String, String> params);

    @POST("getLastTrades")
    Observable<HistoryBean> getLastTrades(@QueryMap Map<String, String> params);

    @POST("doAgent")
    Observable<HttpResult<ResMsg>> doAgent(@QueryMap Map<String, String> params);

    @POST("doTransferInCrossBatch")
    Observable<HttpResult<ResMsg>> doTransferInCrossBatch(@QueryMap Map<String, String> params);

    /**
     * This call is form-encoded, so the map travels in the POST body rather than the URL. The
     * reply is decoded into LoginResult, the same type used by the login calls.
     */
    @FormUrlEncoded
    @POST("doBindWeChat")
    Observable<HttpResult<LoginResult>> bindWeChat(@FieldMap Map<String, String> params);

    @POST("getPlatformSet")
    Observable<HttpResult<ListVersionResult>> getPlatformSet(@QueryMap Map<String, String> params);

    /**
     * The path cancel returns a String payload. cancelEntrust and cancelPlanEntrust use their own
     * paths and return ResMsg.
     */
    @POST("cancel")
    Observable<HttpResult<String>> cancelOrder(@QueryMap Map<String, String> parmas);

    @POST("getAgentInfo")
    Observable<HttpResult<AgentInfo>> getAgentInfo(@QueryMap Map<String, String> parmas);

    @POST("getNotifyNew")
    Observable<HttpResult<NoticeResult>> getNotifyNew(@QueryMap Map<String, String> parmas);

    @POST("getRecommendation")
    Observable<HttpResult<RecommendationInfo>> getRecommendation(@QueryMap Map<String, String> parmas);

    @POST("cancelEntrust")
    Observable<HttpResult<ResMsg>> cancelEntrust(@QueryMap Map<String, String> parmas);

    @POST("getTickersByArea")
    Observable<MarketDataListResult> getTickersByArea(@QueryMap Map<String, String> parmas);

    @POST("getSysConfig")
    Observable<HttpResult<VersionResult>> getSysConfig(@QueryMap Map<String, String> parmas);

    @POST("getFaceIdToken")
    Observable<HttpResult<IdentityAuthResult>> getFaceIdToken(@QueryMap Map<String, String> parmas);

    /**
     * Unlike the other form-encoded login calls, this one decodes its payload into ObjectResult
     * rather than LoginResult.
     */
    @FormUrlEncoded
    @POST("loginByQrcode")
    Observable<HttpResult<ObjectResult>> loginByQrcode(@FieldMap Map<String, String> parmas);

    @POST("doEditUserMarket")
    Observable<HttpResult<ResMsg>> doEditUserMarket(@QueryMap Map<String, String> parmas);

    @POST("marketDepth")
    Observable<HttpResult<MarketDepth>> getMarketDepth(@QueryMap Map<String, String> params);

    @POST("doTransferInLeverBatch")
    Observable<HttpResult<ResMsg>> doTransferInLeverBatch(@QueryMap Map<String, String> params);


    /**
     * The server path is changePwdV2. A successful reply is decoded into LoginResult.
     */
    @FormUrlEncoded
    @POST("changePwdV2")
    Observable<HttpResult<LoginResult>> changePassword(@FieldMap Map<String, String> params);

    @POST("recordMacAddr")
    Observable<HttpResult<ResMsg>> recordMacAddr(@QueryMap Map<String, String> params);

    @POST("indexMarketChart")
    Observable<HttpResult<ChartData>> getIndexMarketChart(@QueryMap Map<String, String> params);

    /**
     * getFundAsset, getUserAssets, getUserInfo and sendCode also decode into LoginResult, so that
     * one type serves several different replies.
     */
    @POST("getFundAsset")
    Observable<HttpResult<LoginResult>> getFundAsset(@QueryMap Map<String, String> params);

    @POST("kycRequest")
    Observable<HttpResult<KycResult>> kycRequest(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("doBindTelegram")
    Observable<HttpResult<LoginResult>> bindTelegram(@FieldMap Map<String, String> params);

    /**
     * Both getFileToken and uploadToken fetch upload credentials, but they decode into different
     * types: LiveAuthResult and FileParamResult.
     */
    @POST("getFileToken")
    Observable<HttpResult<LiveAuthResult>> getFileToken(@QueryMap Map<String, String> params);
    @POST("doBatchCancelEntrust")
    Observable<HttpResult<ResMsg>> doBatchCancelEntrust(@QueryMap Map<String, String> params);

    /**
     * The only call declared with @GET rather than @POST.
     */
    @GET("get")
    Observable<AppDnsIpResult> getDnsIp(@QueryMap Map<String, String> params);

    @POST("getKline")
    Observable<HttpResult<CapitalFlow.Kline>> getKline(@QueryMap Map<String,String> params);

    /**
     * The server path is registerV2. The call is form-encoded like the other login-style calls.
     */
    @FormUrlEncoded
    @POST("registerV2")
    Observable<HttpResult<LoginResult>> register(@FieldMap Map<String, String> params);

    @POST("getSmsConfig")
    Observable<HttpResult<PriceRemindingResult>> getSmsConfig(@QueryMap Map<String,String> params);

    @POST("doAllRepay")
    Observable<HttpResult<ResMsg>> doAllRepay(@QueryMap Map<String,String> params);

    @POST("getCountries")
    Observable<HttpResult<ListVersionResult>> getCountries(@QueryMap Map<String,String> params);

    @POST("getUserAssets")
    Observable<HttpResult<LoginResult>> getUserAssets(@QueryMap Map<String,String> params);

    @POST("getLeverFunds")
    Observable<HttpResult<LeverResult>> getLeverFunds(@QueryMap Map<String,String> params);

    @POST("loanInfo")
    Observable<HttpResult<LoanInfoResult>> loanInfo(@QueryMap Map<String,String> params);

    @POST("getHistoryFunds")
    Observable<HttpResult<CapitalFlow.HistoryFunds>> getHistoryFunds(@QueryMap Map<String,String> params);

    @POST("doTransfeOutCrossBatch")
    Observable<HttpResult<ResMsg>> doTransferOutCrossBatch(@QueryMap Map<String,String> params);

    /**
     * The path queryVideoQuestion is declared twice: here with a VideoAuth.VideoQuestion payload
     * and below in checkVideoQuestion with ResMsg. Retrofit decodes the reply into the type of
     * whichever method is called.
     */
    @POST("queryVideoQuestion")
    Observable<HttpResult<VideoAuth.VideoQuestion>> getVideoQuestion(@QueryMap Map<String,String> params);

    @POST("getUserInfo")
    Observable<HttpResult<LoginResult>> getUserInfo(@QueryMap Map<String,String> params);

    /**
     * The path getEntrustRecord is also declared by getPlanEntrustRecord, with
     * EntrustPlanTradeResult instead of EntrustTradeResult. The server reply is decoded into the
     * type of the method that was called.
     */
    @POST("getEntrustRecord")
    Observable<HttpResult<EntrustTradeResult>> getEntrustRecord(@QueryMap Map<String,String> params);

    @POST("getInvitations")
    Observable<HttpResult<InviteBean>> getInvitations(@QueryMap Map<String,String> params);

    @POST("updateAppVersion")
    Observable<HttpResult<AppVersionResult>> updateAppVersion(@QueryMap Map<String,String> params);

    @POST("getEntrustRecord")
    Observable<HttpResult<EntrustPlanTradeResult>> getPlanEntrustRecord(@QueryMap Map<String,String> params);

    @POST("rollbackLoan")
    Observable<HttpResult<ResMsg>> rollbackLoan(@QueryMap Map<String,String> params);

    @FormUrlEncoded
    @POST("telegramLogin")
    Observable<HttpResult<LoginResult>> telegramLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("weChatLogin")
    Observable<HttpResult<LoginResult>> weChatLogin(@FieldMap Map<String, String> params);

    /**
     * Raw HttpResult with no type argument, so callers get no typed payload from this call.
     */
    @POST("setRegistrationID")
    Observable<HttpResult> setRegistrationID(@QueryMap Map<String,String> params);

    @POST("cancelBatchPlanEntrust")
    Observable<HttpResult<ResMsg>> cancelBatchPlanEntrust(@QueryMap Map<String,String> params);

    /**
     * The payload is a generic Map rather than an entity, so callers read its fields by key.
     */
    @POST("generateZappToken")
    Observable<HttpResult<Map>> generateZappToken(@QueryMap Map<String,String> params);

    /**
     * Batch repay and transfer calls such as doAllRepay and the doTransfer…Batch methods all reply
     * with ResMsg. Their results are read from that message rather than from a data entity.
     */
    @POST("doCrossBatchRepay")
    Observable<HttpResult<ResMsg>> doCrossBatchRepay(@QueryMap Map<String,String> params);

    @POST("submitVideoIdentityAuth")
    Observable<HttpResult<ResMsg>> submitVideoIdentityAuth(@QueryMap Map<String,String> params);

    @POST("queryVideoQuestion")
    Observable<HttpResult<ResMsg>> checkVideoQuestion(@QueryMap Map<String,String> params);

    @POST("sendCode")
    Observable<HttpResult<LoginResult>> sendCode(@QueryMap Map<String, String> params);

    @POST("doEntrust")
    Observable<HttpResult<DoEntrustBean>> doEntrust(@QueryMap Map<String,String> params);

    @POST("getFundDistribute")
    Observable<HttpResult<CapitalFlow.FundDistribute>> getFundDistribute(@QueryMap Map<String,String> params);

}
