/*
 * Builds Retrofit clients for several server base URLs and wraps each backend call in a method
 * that prepares parameters, sends the request and hands the reply to a subscriber. A static getter
 * writes the shared baseUrl field and then calls a private constructor. The constructor reads that
 * field, may replace the host with one stored in settings, and builds the OkHttp client, the
 * Retrofit object and the ApiService proxy. Each call method builds a parameter map and passes it
 * through addCommonParams or signParams. Most then map the reply through one of the inner result
 * functions and subscribe with the network work on the io scheduler and delivery on the Android
 * main thread. Every one of those result functions posts logoutOnExpired on a "1003" code, and of
 * them only DataUnwrapper turns a code other than "1000" into an error.
 */
package com.zb.newapp.net;

import android.app.Activity;
import android.content.Context;

import com.zb.newapp.app.MyApplication;
import com.zb.newapp.config.AppConfig2;
import com.zb.newapp.config.UrlConfig;
import com.zb.newapp.dao.UserInfoDao;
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
import com.zb.newapp.entity.KycResult;
import com.zb.newapp.entity.LeverResult;
import com.zb.newapp.entity.ListVersionResult;
import com.zb.newapp.entity.LoanInfoResult;
import com.zb.newapp.entity.LoginResult;
import com.zb.newapp.entity.MarketDataListResult;
import com.zb.newapp.entity.MarketDepth;
import com.zb.newapp.entity.ObjectResult;
import com.zb.newapp.entity.RecommendationInfo;
import com.zb.newapp.entity.ResMsg;
import com.zb.newapp.entity.VersionResult;
import com.zb.newapp.entity.VideoAuth;
import com.zb.newapp.network.GenericProgressSubscriber;
import com.zb.newapp.network.HttpResultSubscriber;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.ProgressSubscriber2;
import com.zb.newapp.network.ResMsgProgressSubscriber;
import com.zb.newapp.util.AppVersion;
import com.zb.newapp.util.Base64Utils;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.Md5Utils;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.RsaUtils;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ToastManager;

import java.security.PublicKey;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class HttpMethods {
    /**
     * Every getter and both constructors share this field. A getter writes the server address
     * here, and the constructor reads it and may rewrite it with the host from settings. After
     * construction it holds the URL the newest instance was built with. Write it only under the
     * class lock and right before calling a constructor, so that no other getter changes it
     * between the write and the read.
     */
    public static String baseUrl = "";//服务器地址
    //Retrofit 负责管理HTTP请求API以及执行
    private Retrofit retrofit;
    //单利对象
    private static HttpMethods mainInstance;
    private static HttpMethods altInstance;
    /**
     * getInstanceFor replaces this instance on each call and resetInstances clears it. It is never
     * handed back from a cache.
     */
    private static HttpMethods marketInstance;
    /**
     * getKycInstance replaces this instance on each call, and resetInstances does not touch it.
     */
    private static HttpMethods kycInstance;
    /**
     * getInstanceForUrl replaces this instance on each call, and resetInstances does not touch it.
     */
    private static HttpMethods urlInstance;
    private static HttpMethods tertiaryInstance;
    private static HttpMethods sessionInstance;
    /**
     * getInstance builds this instance lazily over the session URL, and it is kept until
     * resetInstances clears it.
     */
    private static HttpMethods cachedInstance;
    private static HttpMethods reserveInstance;
    private static HttpMethods spareInstance;
    //api服务
    private ApiService service;


    /**
     * Passes the whole HttpResult through unchanged, so the ProgressSubscriber2 downstream reads
     * the code and message itself. A failing code never makes it throw, and its only side effect
     * is the logout posted on "1003". Because it implements the raw Function type, the cast below
     * throws ClassCastException if the stream carries anything other than an HttpResult.
     */
    private class ResultFilter<T> implements Function {
        @Override
        public Object apply(Object value) throws Exception {
            HttpResult<T> result = (HttpResult<T>) value;
            return checkResult(result);
        }

        public HttpResult<T> checkResult(HttpResult<T> result) throws ApiException {
            // 获取返回的code码判断是否请求成功
            String code = result.getResMsg().getCode();

            String msg = result.getResMsg().getMessage();
            final String method = result.getResMsg().getMethod();

            //code=1003 token过期
            if ("1003".equals(code)) {
                // This mapper runs on the io scheduler, so the logout is only posted to the UI
                // thread. The result is still returned and delivered to the subscriber.
                logoutOnExpired();//失败立即退出
            }

            //code=1000 成功
            if ("1000".equals(code)) {
                //成功
            }
            //返回结果的整个result对象
            return result;
        }
    }

    /**
     * Reduces the reply to its ResMsg, so a ResMsgProgressSubscriber gets only the code, message
     * and method, and the data part is dropped. No code makes it throw. Only checkVideoAuth uses
     * it, and it behaves the same as ResMsgHandler.
     */
    private class ResMsgMapper implements Function<HttpResult, ResMsg> {
        @Override
        public ResMsg apply(HttpResult result) throws ApiException {
            // 获取返回的code码判断是否请求成功
            String code = result.getResMsg().getCode();
            String msg = result.getResMsg().getMessage();
            final String method = result.getResMsg().getMethod();

            //code=1003 失败立即退出
            if ("1003".equals(code)) {
                logoutOnExpired();//token过期
            }
            //code=1000 成功
            if ("1000".equals(code)) {
                //成功
            } else {
                //失败
            }
            //仅获取 result 中的resMsg 对象
            return result.getResMsg();
        }
    }

    /**
     * Posts a logout on "1003" and then returns the ResMsg whatever the code is. Success and
     * failure both travel to the subscriber's normal callback, so the subscriber has to inspect
     * the code itself.
     */
    private class ResMsgHandler implements Function<HttpResult, ResMsg> {
        @Override
        public ResMsg apply(HttpResult result) throws ApiException {
            // 获取返回的code码判断是否请求成功
            String code = result.getResMsg().getCode();//获取状态码
            String msg = result.getResMsg().getMessage();//获取描述
            final String method = result.getResMsg().getMethod();
            //code=1003 失败立即退出
            if ("1003".equals(code)) {
                logoutOnExpired();//token过期处理
            }
            //code=1000 成功
            if ("1000".equals(code)) {
                //成功回调
            } else {
                //失败回调
            }
            //仅获取 result 中的resMsg 对象
            return result.getResMsg();
        }
    }

    // 解析Request返回的数据
    private class DataUnwrapper<T> implements Function<HttpResult<T>, T> {//HttpResult-request返回的数据   T--泛型类

        /**
         * Unwraps the data part for ProgressSubscriber callers; the apply method below shows how
         * the code is checked.
         */
        public DataUnwrapper() {
        }

        /**
         * On code "1000" it may show the server message as a toast (see notifyCodeSent) and
         * returns getDatas(). Any other code throws ApiException, and that includes "1003" after
         * the logout has been posted. The exception message is the server message, two
         * underscores, then the method name: a message "bad" from method "login" gives
         * "bad__login". The thrown exception reaches the subscriber's error callback.
         */
        @Override
        public T apply(HttpResult<T> result) throws ApiException {
            // 获取返回的code码判断是否请求成功
            String code = result.getResMsg().getCode();

            String msg = result.getResMsg().getMessage();
            final String method = result.getResMsg().getMethod();

            if ("1003".equals(code)) {
                logoutOnExpired();//token过期处理
            }

            if ("1000".equals(code)) {
                //成功回调
                notifyCodeSent(method, msg);
            } else {
                //失败
                throw new ApiException(msg + "__" + method);
            }
            // If the server sends a successful reply with null datas, this returns null. RxJava 2
            // does not accept null from a map function and raises a NullPointerException, which
            // the subscriber receives as an error.
            return result.getDatas();//仅获取result对象的data
        }
    }

    //token 过期时直接退出
    public static void logoutOnExpired() {
        // The whole body sits inside the try, so any failure while reading the activity list or
        // posting the work is swallowed and the calling mapper carries on.
        try {
            //获取当前 Activities 展示列表的数量
            int count = MyApplication.getInstance().getActivityCount();
            // With no activity on screen there is nothing to post to, and the logout is skipped
            // entirely.
            if (count > 0) {
                Activity activity = MyApplication.getInstance().getTopActivity();
                (activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The UI runnable works in this order: clear the stored login, send the
                        // retry message, clear the in-memory user info, then open the login
                        // screen. The login screen starts from whatever activity is on top when
                        // the runnable runs, because the top activity is read again here.
                        UserInfoDao.getInstance().logoutAll();
                        MessageHub.sendRetry();
                        MyApplication.getInstance().clearUserInfo();
                        NavigationHelper.startLoginActivity((Context) MyApplication.getInstance().getTopActivity());
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    //接口为 sendCode 时提示服务器返回的信息
    private void notifyCodeSent(String apiName, String message) {
        // Only DataUnwrapper calls this, and only on success. It shows the server message as a
        // long toast when the method name equals sendCode ignoring case: "SENDCODE" matches and
        // "sendCodeV2" does not.
        final String method = apiName;
        final String msg = message;
        // The try covers only reading the top activity and posting the runnable. The comparison
        // and the toast run later on the UI thread.
        try {
            Activity activity = MyApplication.getInstance().getTopActivity();
            (activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The names in this one-element array decide which method replies show a
                    // toast.
                    String[] apiList = new String[1];
                    apiList[0] = "sendCode";
                    for (String api : apiList) {
                        if (api.toLowerCase().equals(method.toLowerCase())) {
                            ToastManager.showLongToast(MyApplication.getInstance(), msg);
                        }
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    //得到单例HttpMethods对象
    public static HttpMethods getMainInstance() {
        // The double-checked creation holds the class lock, the same lock resetInstances holds.
        // Once set, later calls return the cached instance without reading the environment again.
        if (mainInstance == null) {
            synchronized (HttpMethods.class) {
                if (mainInstance == null) {
                    // The field is assigned before the constructor runs because the constructor
                    // reads baseUrl. Afterwards baseUrl holds the URL with the host already
                    // rewritten.
                    baseUrl = MyApplication.getEnv().getMainUrl();
                    mainInstance = new HttpMethods();
                }
            }
        }

        return mainInstance;
    }

    //得到另一个单例HttpMethods对象
    public static HttpMethods getAltInstance() {
        // Rebuilt after resetInstances, reading the current alt URL.
        if (altInstance == null) {
            synchronized (HttpMethods.class) {
                if (altInstance == null) {
                    // Same sequence as the main getter, using the alt URL.
                    baseUrl = MyApplication.getEnv().getAltUrl();
                    altInstance = new HttpMethods();

                }
            }
        }
        return altInstance;
    }

    //得到第三个单例HttpMethods对象
    public static HttpMethods getTertiaryInstance() {
        // Rebuilt after resetInstances, reading the current tertiary URL.
        if (tertiaryInstance == null) {
            synchronized (HttpMethods.class) {
                if (tertiaryInstance == null) {
                    baseUrl = MyApplication.getEnv().getTertiaryUrl();
                    tertiaryInstance = new HttpMethods();

                }
            }
        }
        return tertiaryInstance;
    }

    //清除缓存的单例对象
    public static synchronized void resetInstances() {
        // Clears the session, market, tertiary, alt, reserve, spare and cached references, while
        // mainInstance, kycInstance and urlInstance stay set. Callers that already hold an
        // instance keep using its old client. Only later getter calls build new clients on the
        // current environment URLs.
        if (sessionInstance != null) {
            sessionInstance = null;
        }
        if (marketInstance != null) {
            marketInstance = null;
        }
        if (tertiaryInstance != null) {
            tertiaryInstance = null;
        }
        if (altInstance != null) {
            altInstance = null;
        }
        if (reserveInstance != null) {
            reserveInstance = null;
        }
        if (spareInstance != null) {
            spareInstance = null;
        }
        if (cachedInstance != null) {
            cachedInstance = null;
        }
    }

    //构造方法私有
    //解析baseUrl
    //得到OkHttpClient
    //创建Retrofit对象
    private HttpMethods(boolean isAddHeader) {
        // Only getInstanceForUrl calls this constructor, and it passes false. In that case baseUrl
        // is used exactly as given and the client is built with a null subdomain. With true it
        // follows the same host rewrite as the no-argument constructor.
        String defaultSubdomain = null;
        if (isAddHeader) {

            int start = baseUrl.indexOf("://");
            String baseUrltemp = baseUrl.substring(start + 3);
            defaultSubdomain = baseUrltemp.substring(0, baseUrltemp.indexOf("."));
            String path = baseUrltemp.substring(baseUrltemp.indexOf("/"));
            int index = baseUrl.indexOf("://");
            if ("vip".equals(defaultSubdomain)) {
                defaultSubdomain = "vip";
            } else if ("trans".equals(defaultSubdomain)) {
                defaultSubdomain = "trans";
            } else if ("ticker".equals(defaultSubdomain)) {
                defaultSubdomain = "ticker";
            } else if ("als".equals(defaultSubdomain)) {
                defaultSubdomain = "als";
            } else if ("news".equals(defaultSubdomain)) {
                defaultSubdomain = "news";
            } else if ("newgrid".equals(defaultSubdomain)) {
                defaultSubdomain = "newgrid";
            } else if ("upush".equals(defaultSubdomain)) {
                defaultSubdomain = "upush";
            } else if ("strategy".equals(defaultSubdomain)) {
                defaultSubdomain = "strategy";
            } else if ("www".equals(defaultSubdomain)) {
                defaultSubdomain = "www";
            } else if ("web".equals(defaultSubdomain)) {
                defaultSubdomain = "web";
            } else if ("s".equals(defaultSubdomain)) {
                defaultSubdomain = "s";
            } else if ("zfile".equals(defaultSubdomain)) {
                defaultSubdomain = "zfile";
            } else if ("img1".equals(defaultSubdomain)) {
                defaultSubdomain = "img1";
            } else if ("futures".equals(defaultSubdomain)) {
                defaultSubdomain = "futures";
            } else if ("gw".equals(defaultSubdomain)) {
                defaultSubdomain = "gw";
            } else if ("dist".equals(defaultSubdomain)) {
                defaultSubdomain = "dist";
            } else {
                defaultSubdomain = null;
            }
            if (defaultSubdomain != null) {
                baseUrl = baseUrl.substring(0, index).concat("://").concat(SettingsManager.getInstance().getString(defaultSubdomain, defaultSubdomain + "." + AppConfig2.getDomain())).concat(path);
            }

        }

        // createClient receives the recognized subdomain, or null when the first label was not in
        // the list or the rewrite was turned off.
        OkHttpClient client = HttpUtil.createClient(defaultSubdomain);
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.addConverterFactory(GsonConverterFactory.create());//entity解析工厂
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // Retrofit's builder rejects a base URL whose path does not end in a slash, so every URL
        // set before construction must end in one.
        builder.baseUrl(baseUrl);
        builder.client(client);
        retrofit = builder.build();

        // The call methods use only this service proxy. Each instance has its own proxy, bound to
        // that instance's base URL.
        service = retrofit.create(ApiService.class);
    }


    private HttpMethods() {

        // Example: for a baseUrl whose text after "://" is "vip.host/api/", index points at "://",
        // baseUrltemp is "vip.host/api/", the subdomain is "vip" and path is "/api/". A URL with
        // no dot or no slash after the scheme makes substring throw
        // StringIndexOutOfBoundsException, so every base URL needs both.
        int index = baseUrl.indexOf("://");
        String baseUrltemp = baseUrl.substring(index + 3);
        String defaultSubdomain = baseUrltemp.substring(0, baseUrltemp.indexOf("."));
        String path = baseUrltemp.substring(baseUrltemp.indexOf("/"));

        // The chain keeps the first label only when it is one of the listed names and sets it to
        // null otherwise. Each branch reassigns the value it just matched, so the chain works as
        // an allow-list.
        if ("vip".equals(defaultSubdomain)) {
            defaultSubdomain = "vip";
        } else if ("trans".equals(defaultSubdomain)) {
            defaultSubdomain = "trans";
        } else if ("ticker".equals(defaultSubdomain)) {
            defaultSubdomain = "ticker";
        } else if ("als".equals(defaultSubdomain)) {
            defaultSubdomain = "als";
        } else if ("news".equals(defaultSubdomain)) {
            defaultSubdomain = "news";
        } else if ("newgrid".equals(defaultSubdomain)) {
            defaultSubdomain = "newgrid";
        } else if ("upush".equals(defaultSubdomain)) {
            defaultSubdomain = "upush";
        } else if ("strategy".equals(defaultSubdomain)) {
            defaultSubdomain = "strategy";
        } else if ("www".equals(defaultSubdomain)) {
            defaultSubdomain = "www";
        } else if ("web".equals(defaultSubdomain)) {
            defaultSubdomain = "web";
        } else if ("s".equals(defaultSubdomain)) {
            defaultSubdomain = "s";
        } else if ("zfile".equals(defaultSubdomain)) {
            defaultSubdomain = "zfile";
        } else if ("img1".equals(defaultSubdomain)) {
            defaultSubdomain = "img1";
        } else if ("futures".equals(defaultSubdomain)) {
            defaultSubdomain = "futures";
        } else if ("gw".equals(defaultSubdomain)) {
            defaultSubdomain = "gw";
        } else if ("dist".equals(defaultSubdomain)) {
            defaultSubdomain = "dist";
        } else {
            defaultSubdomain = null;
        }
        if (defaultSubdomain != null) {
            // The new host is the settings value stored under the subdomain key. If nothing is
            // stored, it defaults to the subdomain, a dot and AppConfig2.getDomain(), while the
            // scheme and path are kept. For "vip" with nothing stored, the host becomes "vip."
            // plus the domain. The rest of the original host after its first label is always
            // dropped.
            baseUrl = baseUrl.substring(0, index).concat("://").concat(SettingsManager.getInstance().getString(defaultSubdomain, defaultSubdomain + "." + AppConfig2.getDomain())).concat(path);
        }
        OkHttpClient client = HttpUtil.createClient(defaultSubdomain);
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.baseUrl(baseUrl);
        builder.client(client);
        retrofit = builder.build();//retrofit初始化创建代理
        service = retrofit.create(ApiService.class);//service初始化
    }

    //添加公共参数并签名, 不加密
    public static Map<String, String> addCommonParams(Map<String, String> params) {
        // Same fields and signature as signParams, but no field is encrypted.
        return signParams(params, false);
    }

    //添加公共参数并签名, encrypt 为 true 时用RSA公钥加密敏感字段
    public static Map<String, String> signParams(Map<String, String> params, boolean encrypt) {
        // Works on a sorted copy, so the caller's map is not changed. Keys are visited in
        // ascending string order, and that order fixes the signature source.
        Map<String, String> sortedParams = new TreeMap<>(params);
        Map<String, String> signedParams = new TreeMap<>();
        // The common fields are added after the copy is made, so they overwrite any caller value
        // with the same key. lang, osType, appKey and appVersion always come from the app.
        sortedParams.put("lang", "" + ChangeLanguageHelper.getLanguageCode());
        sortedParams.put("osType", AppConfig2.OsType.android.getValue());
        sortedParams.put("appKey", MyApplication.getEnv().getAppKey());
        sortedParams.put("appVersion", AppVersion.create(MyApplication.getInstance()).getVersionName());
        // token and userId are filled in only when the caller left the key out. A key the caller
        // supplied wins, even when its value is null.
        if (!params.containsKey("token")) {
            sortedParams.put("token", UserInfoDao.getInstance().getOnlineToken());
        }
        if (!params.containsKey("userId")) {
            // The stored userId is added only when it is neither null nor empty. Otherwise the
            // request carries no userId unless the caller gave one.
            if (UserInfoDao.getInstance().getOnlineUserId() != null && !UserInfoDao.getInstance().getOnlineUserId().equals("")) {
                sortedParams.put("userId", UserInfoDao.getInstance().getOnlineUserId());
            } else {
                for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
                    if (entry.getKey().equals("userId")) {
                        sortedParams.put("userId", entry.getValue());
                    }
                }
            }
        }
        //需要加密的字段
        String[] encryptKeys = {"cardId", "msgCode", "loginPwd", "oldgCode", "googleCode", "safePwd", "encryptNumber",
                "encryptEmail", "dynamicCode", "password", "newPassword", "oldPassword", "oldSafePwd", "newSafePwd"};
        // signSource joins each key and value with no separator. A null value appears as the text
        // "null" through string concatenation.
        String signSource = "";
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            // Each entry is copied into the output first, and an encrypted value replaces it
            // below.
            signedParams.put(entry.getKey(), entry.getValue());
            String value = entry.getValue();
            // Only names in encryptKeys with non-empty values are encrypted. Each such value is
            // RSA-encrypted with the environment public key and then Base64-encoded.
            if (encrypt) {
                for (String key : encryptKeys) {
                    if (entry.getKey().equals(key) && entry.getValue() != null && entry.getValue() != "null"
                            && entry.getValue() != "" && !entry.getValue().equals("")) {
                        try {
                            // The public key is parsed again for every field that is encrypted.
                            PublicKey publicKey = RsaUtils.parsePublicKey(MyApplication.getEnv().getRsaPublicKey());
                            value = Base64Utils.encode(RsaUtils.encryptWithPublicKey(entry.getValue().getBytes(), publicKey));
                            signedParams.put(entry.getKey(), value);
                        } catch (Exception e) {
                            // If parsing or encryption fails, the stack trace is printed and the
                            // field keeps its plain value, both in the request and in the
                            // signature.
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The signature covers the value actually sent, so an encrypted field is signed in its
            // Base64 form.
            signSource = signSource + entry.getKey() + value;
        }
        // Example: with entries a=1 and b=2 the source is "a1b2". The sign is then the lowercase
        // MD5 of appSecret, followed by the lowercase MD5 of "a1b2", followed by appKey. The sign
        // key is added after the loop, so it is not part of its own source.
        signedParams.put("sign",
                Md5Utils.md5((MyApplication.getEnv().getAppSecret() + Md5Utils.md5(signSource.getBytes()).toLowerCase() + MyApplication.getEnv().getAppKey()).getBytes())
                        .toLowerCase());
        // Returns a new TreeMap, so the request keys go out in sorted order with sign among them.
        return signedParams;
    }


    public void getQuery(ProgressSubscriber subscriber, Map<String, String> params) {
        // Sends the caller's map, signed without encryption, to the price-warn endpoint and
        // delivers only the data part.
        Observable observable = this.service.getPriceWarn(addCommonParams(params)).map(new DataUnwrapper());
        this.subscribeData(observable, subscriber);
    }

    public void getLeverList(ProgressSubscriber<LeverResult> subscriber) {

        Map<String, String> params = new HashMap();
        // No caller fields here, so the request carries only the common fields and the signature.
        Observable observable = this.service.getLeverFunds(addCommonParams(params)).map(new DataUnwrapper());
        this.subscribeData(observable, (ProgressSubscriber) subscriber);
    }

    public void postTokenId(ResMsgProgressSubscriber subscriber, String tokenId) {

        Map<String, String> params = new HashMap();
        // token and userId are set explicitly, so signParams keeps these values even when they
        // are null.
        params.put("token", UserInfoDao.getInstance().getOnlineToken());
        params.put("userId", UserInfoDao.getInstance().getOnlineUserId());
        params.put("id", tokenId);
        // Encryption is on, but none of token, userId or id is in the encrypted list, so all three
        // are sent as plain text.
        Observable observable = this.service.rollbackLoan(signParams(params, true)).map(new ResMsgHandler());
        this.subscribeError(observable, subscriber);
    }

    public void submitVideoAuth(ResMsgProgressSubscriber subscriber, Map<String, String> map) {

        // Sends the caller's map to the video identity endpoint and hands back only the ResMsg.
        Observable observable = this.service.submitVideoIdentityAuth(addCommonParams(map)).map(new ResMsgHandler());
        this.subscribeError(observable, subscriber);
    }

    public void postQuery(ResMsgProgressSubscriber subscriber, Map<String, String> map) {

        // Goes to userSendCode through ResMsgHandler, so no sendCode toast is shown; that toast
        // comes only from DataUnwrapper.
        Observable observable = this.service.userSendCode(addCommonParams(map)).map(new ResMsgHandler());
        this.subscribeError(observable, subscriber);
    }

    public void getMarketData(ProgressSubscriber<MarketDataListResult> subscriber, String area) {

        Map<String, String> params = new HashMap();
        params.put("area", area);
        // There is no result mapper here, so the raw HttpResult reaches the subscriber with no
        // code check and no logout on "1003".
        Observable observable = this.service.getTickersByArea(addCommonParams(params));
        this.subscribeData(observable, (ProgressSubscriber) subscriber);
    }

    public void getMarketByName(ProgressSubscriber<MarketDataListResult> subscriber, String marketName) {

        Map<String, String> params = new HashMap();
        params.put("market", marketName);
        // Same raw delivery as getMarketData, filtered by the market field instead of area.
        Observable observable = this.service.getTickers(addCommonParams(params));
        this.subscribeData(observable, (ProgressSubscriber) subscriber);
    }

    public void getEntrustList(ProgressSubscriber2<DoEntrustBean> subscriber, List<String> value, boolean isreal, boolean type) {

        List<String> keys;
        // The two flags reduce to one choice: type true picks the entrust type keys and type false
        // picks the entrust keys, whatever isreal is. The values list must follow the order of the
        // chosen key list, because zipToMap pairs them by position.
        if (isreal && type) {
            keys = UrlConfig.getEntrustTypeParams();
        } else if (isreal && !type) {
            keys = UrlConfig.getEntrustParams();
        } else if (type && !isreal) {
            keys = UrlConfig.getEntrustTypeParams();
        } else {
            keys = UrlConfig.getEntrustParams();
        }

        Map<String, String> params = zipToMap(keys, value);
        // ResultFilter is used here, so a failing code reaches the subscriber inside the
        // HttpResult rather than as an error.
        Observable observable = this.service.doEntrust(signParams(params, true)).map(new ResultFilter());
        this.subscribeResult(observable, subscriber);
    }

    public void getEntrustListAlt(ProgressSubscriber2<DoEntrustBean> subscriber, List<String> value, boolean isreal, boolean type) {

        List<String> keys;
        if (isreal && type) {
            keys = UrlConfig.getEntrustTypeParams();
        } else if (isreal && !type) {
            keys = UrlConfig.getEntrustParams();
        } else if (type && !isreal) {
            keys = UrlConfig.getEntrustTypeParams();
        } else {
            keys = UrlConfig.getEntrustParams();
        }
        Map<String, String> params = zipToMap(keys, value);
        // Same key choice as getEntrustList, sent to the new plan entrust endpoint.
        Observable observable = this.service.newPlanEntrust(signParams(params, true)).map(new ResultFilter());
        this.subscribeResult(observable, subscriber);
    }

    public static synchronized HttpMethods getInstanceFor(String baseUrl) {

        // Builds a new instance on every call, under the class lock. The parameter hides the
        // static field and is only a lookup key for getUrlFor; HttpMethods.baseUrl receives the
        // looked-up URL.
        HttpMethods.baseUrl = MyApplication.getEnv().getUrlFor(baseUrl);
        marketInstance = new HttpMethods();
        return marketInstance;
    }

    public void getPlanEntrustRecord(ProgressSubscriber<EntrustPlanTradeResult> subscriber, List<String> value) {

        List<String> keys = UrlConfig.getEntrustRecordParams();
        Map<String, String> params = zipToMap(keys, value);
        // The map is logged before the common fields are added, so the log shows only the zipped
        // caller values.
        LogUtil.d("HttpMethods", "getPlanEntrustRecord-param:" + params.toString());
        Observable observable = this.service.getPlanEntrustRecord(addCommonParams(params)).map(new DataUnwrapper());
        this.subscribeData(observable, (ProgressSubscriber) subscriber);
    }

    public void getLimitEntrustRecord(ProgressSubscriber<EntrustTradeResult> subscriber, List<String> value) {

        List<String> keys = UrlConfig.getEntrustRecordParams();
        Map<String, String> params = zipToMap(keys, value);
        LogUtil.d("HttpMethods", "getLimitEntrustRecord-param:" + params.toString());
        // Same key list as the plan record call, sent to the limit entrust record endpoint, with
        // the data part delivered as EntrustTradeResult.
        Observable observable = this.service.getEntrustRecord(addCommonParams(params)).map(new DataUnwrapper());
        this.subscribeData(observable, (ProgressSubscriber) subscriber);
    }

    public void cancelPlanEntrust(ResMsgProgressSubscriber subscriber, List<String> value) {

        List<String> keys = UrlConfig.getCancelPlanEntrustParams();
        Map<String, String> params = zipToMap(keys, value);
        // The values must match the order of the cancel-plan key list, and the reply is reduced to
        // its ResMsg.
        Observable observable = this.service.cancelPlanEntrust(addCommonParams(params)).map(new ResMsgHandler());
        this.subscribeError(observable, subscriber);
    }

    public void getNotice(ProgressSubscriber<LoginResult> subscriber) {

        Map<String, String> params = new HashMap();
        // Requests getUserAssets with only the common fields and delivers the data part typed as
        // LoginResult.
        Observable observable = this.service.getUserAssets(addCommonParams(params)).map(new DataUnwrapper());
        this.subscribeData(observable, (ProgressSubscriber) subscriber);
    }

    public void getVideoAuth(ProgressSubscriber<VideoAuth.VideoQuestion> subscriber, Map<String, String> map) {

        // The caller's map goes out with common fields added, and the question data part comes
        // back.
        Observable observable = this.service.getVideoQuestion(addCommonParams(map)).map(new DataUnwrapper());
        this.subscribeData(observable, (ProgressSubscriber) subscriber);
    }

    public void checkVideoAuth(ResMsgProgressSubscriber subscriber, Map<String, String> map) {

        // This is the only call that uses ResMsgMapper.
        Observable observable = this.service.checkVideoQuestion(addCommonParams(map)).map(new ResMsgMapper());
        this.subscribeError(observable, subscriber);
    }


    public void getTokenInfo(ResMsgProgressSubscriber subscriber, String ts) {
        Map<String, String> map = new HashMap();
        // Explicit token and userId are kept as given by signParams, even when null.
        map.put("token", UserInfoDao.getInstance().getOnlineToken());
        map.put("userId", UserInfoDao.getInstance().getOnlineUserId());
        map.put("id", ts);
        // Goes to rollbackExpress, with the ts argument carried in the id field.
        Observable observable = this.service.rollbackExpress(signParams(map, true)).map(new ResMsgHandler());
        subscribeError(observable, subscriber);
    }

    public void getLoginInfo(ProgressSubscriber<LoginResult> subscriber) {

        Map<String, String> map = new HashMap();
        // Uses the user info endpoint; getLoginStatus below uses the fund asset endpoint with the
        // same subscriber type.
        Observable observable = this.service.getUserInfo(addCommonParams(map)).map(new DataUnwrapper());
        subscribeData(observable, subscriber);
    }

    public void getLoginStatus(ProgressSubscriber<LoginResult> subscriber) {

        Map<String, String> map = new HashMap();
        Observable observable = this.service.getFundAsset(addCommonParams(map)).map(new DataUnwrapper());
        subscribeData(observable, subscriber);
    }

    public void postRegistration(ResMsgProgressSubscriber subscriber, String registrationid) {

        Map<String, String> map = new HashMap();
        map.put("registrationID", registrationid);
        // The registration id is sent under the key "registrationID", with exactly that
        // capitalization.
        Observable observable = this.service.setRegistrationID(addCommonParams(map)).map(new ResMsgHandler());
        subscribeError(observable, subscriber);
    }

    public void postUid(ProgressSubscriber<HttpResult<ObjectResult>> subscriber, String uid, String type, String token) {

        Map<String, String> map = new HashMap();
        map.put("uid", uid);
        map.put("type", type);
        map.put("qrcode", token);
        // The token argument is sent under qrcode. No mapper unwraps the reply, which is why the
        // subscriber is typed for the whole HttpResult.
        Observable observable = this.service.loginByQrcode(addCommonParams(map));
        subscribeData(observable, subscriber);
    }

    public void postAmountCoins(ResMsgProgressSubscriber subscriber, String amountCoins, String currentAmountCoins) {

        Map<String, String> map = new HashMap();
        map.put("amount", amountCoins);
        map.put("coins", currentAmountCoins);
        // amount and coins carry the two strings as given to the cross batch transfer-out
        // endpoint; transferToCross below sends the same fields to the transfer-in endpoint.
        Observable observable = this.service.doTransferOutCrossBatch(addCommonParams(map)).map(new ResMsgHandler());
        subscribeError(observable, subscriber);
    }

    public void transferToCross(ResMsgProgressSubscriber subscriber, String amountCoins, String currentAmountCoins) {

        Map<String, String> map = new HashMap();
        map.put("amount", amountCoins);
        map.put("coins", currentAmountCoins);
        Observable observable = this.service.doTransferInCrossBatch(addCommonParams(map)).map(new ResMsgHandler());
        subscribeError(observable, subscriber);
    }

    public void postCurrency(ResMsgProgressSubscriber subscriber, String currency, String exchange) {

        Map<String, String> map = new HashMap();
        map.put("amount", currency);
        map.put("coins", exchange);
        // currency goes into amount and exchange goes into coins, for the cross batch repay
        // endpoint.
        Observable observable = this.service.doCrossBatchRepay(addCommonParams(map)).map(new ResMsgHandler());
        subscribeError(observable, subscriber);
    }


    public void postMarketName(ResMsgProgressSubscriber subscriber, String cny) {

        Map<String, String> map = new HashMap();
        map.put("marketName", cny);
        // The cny argument is sent as marketName to the repay-all endpoint.
        Observable observable = this.service.doAllRepay(addCommonParams(map)).map(new ResMsgHandler());
        subscribeError(observable, subscriber);
    }

    public void getObjectInfo(ProgressSubscriber<ObjectResult> subscriber) {

        Map<String, String> map = new HashMap();
        // Only common fields are sent, and the data part is delivered as ObjectResult.
        Observable observable = this.service.getUserOpenId(addCommonParams(map)).map(new DataUnwrapper());
        subscribeData(observable, subscriber);
    }

    public void getVersion(ProgressSubscriber<VersionResult> subscriber) {

        Map<String, String> map = new HashMap();
        // Requests the system config and delivers its data part as VersionResult.
        Observable observable = this.service.getSysConfig(addCommonParams(map)).map(new DataUnwrapper());
        subscribeData(observable, subscriber);
    }

    public void getDataCallback(ResMsgProgressSubscriber subscriber) {

        Map<String, String> map = new HashMap();
        // An empty map signed with encryption on. No field is in the encrypted list, so nothing is
        // actually encrypted.
        Observable observable = this.service.doAgent(signParams(map, true)).map(new ResMsgHandler());
        subscribeError(observable, subscriber);
    }

    public void getSecureCallback(HttpResultSubscriber subscriber) {

        Map<String, String> map = new HashMap();
        Observable observable = this.service.getAgentInfo(signParams(map, true)).map(new ResultFilter());
        // subscribeResMsg hands the full HttpResult from ResultFilter to an HttpResultSubscriber.
        subscribeResMsg(observable, subscriber);
    }

    public void getAppData(ProgressSubscriber subscriber, Map<String, String> map) {

        // The caller's map goes out with common fields added, and the token data part comes back.
        Observable observable = this.service.generateZappToken(addCommonParams(map)).map(new DataUnwrapper());
        subscribeData(observable, subscriber);
    }

    //将参数和从接口获取的参数名拼装成map key-values
    public Map<String, String> zipToMap(List<String> key, List<String> values) {
        //解析参数
        Map<String, String> params = new HashMap();
        // Pairs keys with values by position. Keys [a, b, c] with values [1, 2] give {a=1, b=2}:
        // the lookup for c throws, and the exception is printed and skipped. Extra values are
        // ignored, a repeated key keeps its later value, and a null values list makes every lookup
        // fail, which gives an empty map.
        int index = 0;
        for (String k : key) {
            try {
                String value = values.get(index);
                params.put(k, value);
                // index advances only after a successful lookup, so once one lookup runs past the
                // end of the list, every later key fails too.
                index++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    public void getPriceWarnList(ProgressSubscriber subscriber) {

        Map<String, String> map = new HashMap();
        // Only common fields are sent, and the data part of the price warning list is delivered.
        Observable observable = this.service.getPriceWarnList(addCommonParams(map)).map(new DataUnwrapper());
        subscribeData(observable, subscriber);
    }

    public void getDnsIp(ProgressSubscriber<AppDnsIpResult> subscriber, Map<String, String> params) {
        // params is sent as given, with no common fields, no signature and no mapper, so the
        // subscriber gets the raw reply.
        Observable observable = this.service.getDnsIp(params);
        subscribeData(observable, subscriber);
    }

    public void submitLoginMap(ProgressSubscriber2<LoginResult> subscriber, Map<String, String> map) {

        // Same register endpoint as login, but ResultFilter is used here, so a failing code comes
        // back inside the result instead of as an error.
        Observable observable = this.service.register(signParams(map, true)).map(new ResultFilter());
        subscribeResult(observable, subscriber);
    }

    public void getLoanInfo(ProgressSubscriber2<HttpResult<LoanInfoResult>> subscriber, String marketName) {

        Map<String, String> map = new HashMap();
        // token and userId are set explicitly, so addCommonParams keeps them even when they are
        // null; marketName comes from the argument.
        map.put("token", UserInfoDao.getInstance().getOnlineToken());
        map.put("userId", UserInfoDao.getInstance().getOnlineUserId());
        map.put("marketName", marketName);
        Observable observable = this.service.loanInfo(addCommonParams(map)).map(new ResultFilter());
        subscribeResult(observable, subscriber);
    }

    public void submitMap(ProgressSubscriber2 subscriber, Map<String, String> map) {

        // Signed with encryption, and the full HttpResult is delivered from the file token
        // endpoint.
        Observable observable = this.service.getFileToken(signParams(map, true)).map(new ResultFilter());
        subscribeResult(observable, subscriber);
    }

    public void postMap(ResMsgProgressSubscriber subscriber, Map<String, String> map) {

        // Records the caller's map and hands back only the ResMsg.
        Observable observable = this.service.recordMacAddr(addCommonParams(map)).map(new ResMsgHandler());
        subscribeError(observable, subscriber);
    }

    public void postMapAlt(ResMsgProgressSubscriber subscriber, Map<String, String> map) {

        // Hits the same getNotifyNew endpoint as getMapData, but this call delivers the ResMsg and
        // getMapData delivers the data part.
        Observable observable = this.service.getNotifyNew(addCommonParams(map)).map(new ResMsgHandler());
        subscribeError(observable, subscriber);
    }

    public void postList(ResMsgProgressSubscriber subscriber, List<String> value) {

        List<String> keys = UrlConfig.getPostListParams();
        // The values must follow the order of the post-list key list, and the request goes to
        // cancelEntrust.
        Map<String, String> params = zipToMap(keys, value);
        Observable observable = this.service.cancelEntrust(addCommonParams(params)).map(new ResMsgHandler());
        subscribeError(observable, subscriber);
    }

    public void getMapData(ProgressSubscriber subscriber, Map<String, String> map) {

        Observable observable = this.service.getNotifyNew(addCommonParams(map)).map(new DataUnwrapper());
        subscribeData(observable, subscriber);
    }


    public void submitMapC(ProgressSubscriber2 subscriber, Map<String, String> map) {

        // Sends the caller's map, signed with encryption, to the WeChat binding endpoint and
        // delivers the full HttpResult.
        Observable observable = this.service.bindWeChat(signParams(map, true)).map(new ResultFilter());
        subscribeResult(observable, subscriber);
    }

    public void getSecureResult(ProgressSubscriber2<LoginResult> subscriber, Map<String, String> map) {

        // Signed with encryption and sent to checkReady, and the full HttpResult is delivered.
        Observable observable = this.service.checkReady(signParams(map, true)).map(new ResultFilter());
        this.subscribeResult(observable, (ProgressSubscriber2) subscriber);
    }


    public void loginSecure(ProgressSubscriber2<LoginResult> subscriber, Map<String, String> map) {

        // Calls the sendCode endpoint through ResultFilter, so no toast is shown here; the caller
        // reads the message from the result.
        Observable observable = this.service.sendCode(signParams(map, true)).map(new ResultFilter());
        this.subscribeResult(observable, (ProgressSubscriber2) subscriber);
    }

    public void getLoginSecure(ProgressSubscriber2<LoginResult> subscriber, Map<String, String> map) {

        // Signed with encryption and sent to the loginV2 endpoint, and the whole result is
        // delivered.
        Observable observable = this.service.loginV2(signParams(map, true)).map(new ResultFilter());
        this.subscribeResult(observable, (ProgressSubscriber2) subscriber);
    }

    public void getSecureNoParam(ProgressSubscriber2 subscriber) {

        Map<String, String> map = new HashMap();
        // Only common fields, signed, are sent to the invitations endpoint.
        Observable observable = this.service.getInvitations(signParams(map, true)).map(new ResultFilter());
        this.subscribeResult(observable, subscriber);
    }

    public void getSecureMap(ProgressSubscriber2 subscriber, Map<String, String> map) {

        // The caller's map, signed with encryption, goes to the Telegram binding endpoint.
        Observable observable = this.service.bindTelegram(signParams(map, true)).map(new ResultFilter());
        this.subscribeResult(observable, subscriber);
    }

    public void getKycResult(ProgressSubscriber2<HttpResult<KycResult>> subscriber, Map<String, String> map) {

        // Signed with encryption; the subscriber is typed for the HttpResult wrapper because
        // ResultFilter does not unwrap it.
        Observable observable = this.service.kycRequest(signParams(map, true)).map(new ResultFilter());
        this.subscribeResult(observable, (ProgressSubscriber2) subscriber);
    }


    public void getIdentityAuth(ProgressSubscriber<IdentityAuthResult> subscriber, Map<String, String> map) {

        // Signed without encryption, and the face id token data part is delivered.
        Observable observable = this.service.getFaceIdToken(addCommonParams(map)).map(new DataUnwrapper());
        this.subscribeData(observable, (ProgressSubscriber) subscriber);
    }

    // 得到KYCApi单例对象
    public static synchronized HttpMethods getKycInstance() {
        // The URL always starts with the vip subdomain, so the constructor then swaps the host for
        // the stored vip value or the vip default built from the same domain. A new instance is
        // built on every call.
        baseUrl = MyApplication.getEnv().getUrlPrefix() + "vip." + AppConfig2.getDomain() + "/api/m/kyc/V1_0/";
        kycInstance = new HttpMethods();
        return kycInstance;
    }

    public void uploadFile(ProgressSubscriber2<HttpResult<FileParamResult>> subscriber, Map<String, String> map) {

        // Signed without encryption and sent to the upload token endpoint, and the whole result is
        // delivered.
        Observable observable = this.service.uploadToken(addCommonParams(map)).map(new ResultFilter());
        this.subscribeResult(observable, (ProgressSubscriber2) subscriber);
    }

    // 得到urlApi单例对象
    public static synchronized HttpMethods getInstanceForUrl(String Url) {
        // Url is used exactly as given, with no host rewrite and a null subdomain for the client,
        // and it must still end in a slash.
        baseUrl = Url;
        urlInstance = new HttpMethods(false);
        return urlInstance;
    }

    // 得到sessionApi单例对象
    public static synchronized HttpMethods createSessionInstance() {
        // Builds a new instance on each call, unlike getInstance, which caches one over the same
        // session URL.
        baseUrl = MyApplication.getEnv().getSessionUrl();
        sessionInstance = new HttpMethods();
        return sessionInstance;
    }

    public void login(ProgressSubscriber<LoginResult> subscriber, List<String> value) {

        List<String> keys = UrlConfig.getLoginParams();
        Map<String, String> params = zipToMap(keys, value);
        // The values are paired with the login key list and sent to register, signed with
        // encryption. Through DataUnwrapper a failing code arrives as an ApiException.
        Observable observable = this.service.register(signParams(params, true)).map(new DataUnwrapper());
        subscribeData(observable, subscriber);
    }

    public void loginWithResult(ProgressSubscriber2<LoginResult> subscriber, Map<String, String> map) {

        // Signed with encryption and sent to the WeChat login endpoint, and the full result is
        // delivered.
        Observable observable = this.service.weChatLogin(signParams(map, true)).map(new ResultFilter());
        subscribeResult(observable, subscriber);
    }

    public void submitSecure(ProgressSubscriber2<LoginResult> subscriber, Map<String, String> map) {

        // Signed with encryption and sent to the Telegram login endpoint, and the full result is
        // delivered.
        Observable observable = this.service.telegramLogin(signParams(map, true)).map(new ResultFilter());
        subscribeResult(observable, subscriber);
    }

    public void postExpress(ResMsgProgressSubscriber subscriber, boolean isOpen) {

        Map<String, String> map = new HashMap();
        map.put("token", UserInfoDao.getInstance().getOnlineToken());
        map.put("userId", UserInfoDao.getInstance().getOnlineUserId());
        // String.valueOf turns the flag into "true" or "false". token and userId are set
        // explicitly, so signParams keeps them even when they are null.
        map.put("enableExpress", String.valueOf(isOpen));
        Observable observable = this.service.setExpressState(signParams(map, true)).map(new ResMsgHandler());
        this.subscribeError(observable, subscriber);
    }

    public void postRepay(ResMsgProgressSubscriber subscriber, boolean isOpen) {

        Map<String, String> map = new HashMap();
        map.put("token", UserInfoDao.getInstance().getOnlineToken());
        map.put("userId", UserInfoDao.getInstance().getOnlineUserId());
        // Same shape as postExpress, sent under enableRepay to the repay state endpoint.
        map.put("enableRepay", String.valueOf(isOpen));
        Observable observable = this.service.setRepayState(signParams(map, true)).map(new ResMsgHandler());
        this.subscribeError(observable, subscriber);
    }

    public void getCrossLeverInfo(ProgressSubscriber<CrossLeverBean> subscriber) {

        Map<String, String> map = new HashMap();
        // Only common fields are sent, and the assets data part is delivered as CrossLeverBean.
        Observable observable = this.service.getAssets(addCommonParams(map)).map(new DataUnwrapper());
        this.subscribeData(observable, (ProgressSubscriber) subscriber);
    }

    public void getBanner(ProgressSubscriber<BannerResult> subscriber) {

        Map<String, String> map = new HashMap();
        // userId is set explicitly, so addCommonParams keeps a null value, which is signed as the
        // text "null". No mapper is used, so the raw reply comes back.
        map.put("userId", UserInfoDao.getInstance().getOnlineUserId());
        Observable observable = this.service.getBanners(addCommonParams(map));
        this.subscribeData(observable, (ProgressSubscriber) subscriber);
    }

    public void getAppVersion(ProgressSubscriber<AppVersionResult> subscriber) {

        Map<String, String> map = new HashMap();
        // Fixed client and appType values are sent along with the common fields.
        map.put("client", "android");
        map.put("appType", "3");
        Observable observable = this.service.updateAppVersion(addCommonParams(map)).map(new DataUnwrapper());
        this.subscribeData(observable, (ProgressSubscriber) subscriber);
    }

    public void postBatchCancelPlan(ResMsgProgressSubscriber subscriber, String type, String currencyType) {

        Map<String, String> map = new HashMap();
        // The argument named type fills currencyType, the argument named currencyType fills
        // exchangeType, and type is always "3".
        map.put("currencyType", type);
        map.put("exchangeType", currencyType);
        map.put("type", "3");
        Observable observable = this.service.cancelBatchPlanEntrust(addCommonParams(map)).map(new ResMsgHandler());
        subscribeError(observable, subscriber);
    }

    public void postCurrencyAlt(ResMsgProgressSubscriber subscriber, String type, String currencyType) {

        Map<String, String> map = new HashMap();
        map.put("currencyType", type);
        map.put("exchangeType", currencyType);
        map.put("type", "3");
        // Same fields as postBatchCancelPlan, sent to the batch cancel entrust endpoint.
        Observable observable = this.service.doBatchCancelEntrust(addCommonParams(map)).map(new ResMsgHandler());
        subscribeError(observable, subscriber);
    }


    public void getChartData(ProgressSubscriber<ChartData> subscriber, List<String> value) {

        List<String> keys = UrlConfig.getChartDataParams();
        // The values must follow the order of the chart key list, and the chart data part is
        // returned.
        Map<String, String> params = zipToMap(keys, value);
        Observable observable = this.service.getIndexMarketChart(addCommonParams(params)).map(new DataUnwrapper());
        subscribeData(observable, subscriber);
    }

    public void getKline(ProgressSubscriber<CapitalFlow.Kline> subscriber, List<String> value) {

        List<String> keys = UrlConfig.getKlineParams();
        // The values are paired by position with the kline key list.
        Map<String, String> params = zipToMap(keys, value);
        Observable observable = this.service.getKline(addCommonParams(params)).map(new DataUnwrapper());
        subscribeData(observable, subscriber);
    }

    public void getCapitalFlow(ProgressSubscriber<LoginResult> subscriber, List<String> values) {

        List<String> keys = UrlConfig.getCapitalFlowParams();
        Map<String, String> params = zipToMap(keys, values);
        // The values are paired with the capital-flow key list and sent, signed with encryption,
        // to the changePassword endpoint. Any key in the encrypted list is RSA-encrypted, and the
        // data part is delivered as LoginResult.
        Observable observable = this.service.changePassword(signParams(params, true)).map(new DataUnwrapper());
        this.subscribeData(observable, (ProgressSubscriber) subscriber);
    }

    public void getBigRecord(ProgressSubscriber<CapitalFlow.BigRecord> subscriber, List<String> values) {

        List<String> keys = UrlConfig.getBigRecordParams();
        Map<String, String> params = zipToMap(keys, values);
        // The values are paired with the big-record key list, signed without encryption, and the
        // data part is unwrapped.
        Observable observable = this.service.getBigRecord(addCommonParams(params)).map(new DataUnwrapper());
        this.subscribeData(observable, (ProgressSubscriber) subscriber);
    }

    public void getFundDistribution(ProgressSubscriber<CapitalFlow.FundDistribute> subscriber, List<String> values) {
        List<String> keys = UrlConfig.getFundDistributionParams();
        Map<String, String> params = zipToMap(keys, values);
        // The values are paired with the fund distribution key list, and the data part is
        // unwrapped.
        Observable observable = this.service.getFundDistribute(addCommonParams(params)).map(new DataUnwrapper());
        this.subscribeData(observable, (ProgressSubscriber) subscriber);
    }

    public void getHistoryFunds(ProgressSubscriber<CapitalFlow.HistoryFunds> subscriber, List<String> values) {

        List<String> keys = UrlConfig.getHistoryFundsParams();
        Map<String, String> params = zipToMap(keys, values);
        // The values are paired with the history funds key list, and the data part is unwrapped.
        Observable observable = this.service.getHistoryFunds(addCommonParams(params)).map(new DataUnwrapper());
        this.subscribeData(observable, (ProgressSubscriber) subscriber);
    }

    public void postMarketStatus(ResMsgProgressSubscriber subscriber, String marketName, String isThird, String number) {

        Map<String, String> map = new HashMap();
        map.put("marketName", marketName);
        map.put("isThird", isThird);
        // The number argument is sent as status.
        map.put("status", number);
        Observable observable = this.service.doEditUserMarket(addCommonParams(map)).map(new ResMsgHandler());
        this.subscribeError(observable, subscriber);
    }

    public void postMarketAmount(ResMsgProgressSubscriber subscriber, String marketName, String amount, String coins) {

        Map<String, String> params = new HashMap();
        params.put("amount", amount);
        params.put("coins", coins);
        params.put("marketName", marketName);
        // Sends to the lever batch transfer-out endpoint; transferToIsolated below sends the same
        // three fields to the transfer-in endpoint.
        Observable observable = this.service.doTransferOutLeverBatch(addCommonParams(params)).map(new ResMsgHandler());
        this.subscribeError(observable, subscriber);
    }

    public void transferToIsolated(ResMsgProgressSubscriber subscriber, String marketName, String amount, String coins) {

        Map<String, String> params = new HashMap();
        params.put("amount", amount);
        params.put("coins", coins);
        params.put("marketName", marketName);
        Observable observable = this.service.doTransferInLeverBatch(addCommonParams(params)).map(new ResMsgHandler());
        this.subscribeError(observable, subscriber);
    }

    public void getMarketList(ProgressSubscriber<ListVersionResult> subscriber) {

        Map<String, String> map = new HashMap();
        // Only common fields are sent, and the market list data part is returned.
        Observable observable = this.service.getMarketList(addCommonParams(map)).map(new DataUnwrapper());
        this.subscribeData(observable, (ProgressSubscriber) subscriber);
    }

    public void getPlatformSet(ProgressSubscriber<ListVersionResult> subscriber, String string) {

        Map<String, String> map = new HashMap();
        // The caller's version string is sent, and the data part is returned as ListVersionResult.
        map.put("version", string);
        Observable observable = this.service.getPlatformSet(addCommonParams(map)).map(new DataUnwrapper());
        this.subscribeData(observable, (ProgressSubscriber) subscriber);
    }

    public void getNewAllPairsV3(ProgressSubscriber<ListVersionResult> subscriber, String string) {

        Map<String, String> map = new HashMap();
        // canSearchHidden is always "1", sent along with the version string.
        map.put("canSearchHidden", "1");
        map.put("version", string);
        Observable observable = this.service.getAllPairs(addCommonParams(map)).map(new DataUnwrapper());
        this.subscribeData(observable, (ProgressSubscriber) subscriber);
    }

    public void getCurrencyData(ProgressSubscriber<ListVersionResult> subscriber, String string) {

        Map<String, String> map = new HashMap();
        map.put("version", string);
        // version is the only caller field, sent to the currency data endpoint.
        Observable observable = this.service.getCurrencyData(addCommonParams(map)).map(new DataUnwrapper());
        this.subscribeData(observable, (ProgressSubscriber) subscriber);
    }

    public void getCountryList(ProgressSubscriber<ListVersionResult> subscriber, String string) {

        Map<String, String> map = new HashMap();
        map.put("version", string);
        // version is the only caller field, sent to the countries endpoint.
        Observable observable = this.service.getCountries(addCommonParams(map)).map(new DataUnwrapper());
        this.subscribeData(observable, (ProgressSubscriber) subscriber);
    }

    public void requestPlatformSet(GenericProgressSubscriber<ListVersionResult> subscriber, String string) {

        Map<String, String> map = new HashMap();
        map.put("version", string);
        // The same request as getPlatformSet, delivered to a GenericProgressSubscriber.
        Observable observable = this.service.getPlatformSet(addCommonParams(map)).map(new DataUnwrapper());
        // subscribeList accepts the GenericProgressSubscriber type.
        this.subscribeList(observable, subscriber);
    }

    public void getRecommendation(ProgressSubscriber<RecommendationInfo> subscriber) {

        Map<String, String> map = new HashMap();
        // Only common fields are sent, and the recommendation data part is delivered.
        Observable observable = this.service.getRecommendation(addCommonParams(map)).map(new DataUnwrapper());
        this.subscribeData(observable, (ProgressSubscriber) subscriber);
    }

    public void getIndexPrice(ProgressSubscriber<IndexPriceBean> subscriber, List<String> value) {

        List<String> keys = UrlConfig.getIndexPriceParams();
        Map<String, String> params = zipToMap(keys, value);
        // The values are paired with the index price key list, and the data part is delivered.
        Observable observable = this.service.getIndexPrice(addCommonParams(params)).map(new DataUnwrapper());
        this.subscribeData(observable, (ProgressSubscriber) subscriber);
    }

    public void getHistory(ProgressSubscriber<HistoryBean> subscriber, List<String> value) {
        List<String> keys = UrlConfig.getHistoryParams();
        Map<String, String> params = zipToMap(keys, value);
        // No mapper is used, so the raw last-trades reply reaches the subscriber without a code
        // check.
        Observable observable = this.service.getLastTrades(addCommonParams(params));
        this.subscribeData(observable, (ProgressSubscriber) subscriber);
    }

    public void getHomeData(ProgressSubscriber subscriber) {

        Map<String, String> map = new HashMap();
        // Requests the SMS config endpoint and delivers its data part.
        Observable observable = this.service.getSmsConfig(addCommonParams(map)).map(new DataUnwrapper());
        this.subscribeData(observable, subscriber);
    }

    public void getDepth(ProgressSubscriber<MarketDepth> subscriber, List<String> value, boolean isReal) {

        // isReal selects which depth key list the values are paired with.
        List<String> keys = UrlConfig.getDepthParams(isReal);
        Map<String, String> params = zipToMap(keys, value);
        Observable observable = this.service.getMarketDepth(addCommonParams(params)).map(new DataUnwrapper());
        subscribeData(observable, subscriber);
    }


    private <T> void subscribeData(Observable<T> observable, ProgressSubscriber<T> subscriber) {
        // All five subscribe helpers chain the same schedulers. The request and the mappers run on
        // the io scheduler, disposal also happens there, and the subscriber's callbacks run on the
        // Android main thread. The helpers differ only in the subscriber type they accept.
        observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    private <T> void subscribeList(Observable<T> observable,
                                   GenericProgressSubscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    private <T> void subscribeResult(Observable<HttpResult<T>> observable, ProgressSubscriber2<T> subscriber) {
        observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    private void subscribeError(Observable observable, ResMsgProgressSubscriber subscriber) {

        // Takes a raw Observable, so any mapped stream can be handed to a ResMsgProgressSubscriber
        // without a compile-time type check.
        observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    private <T> void subscribeResMsg(Observable<HttpResult<T>> observable, HttpResultSubscriber<T> subscriber) {
        // Delivers the unwrapped HttpResult from ResultFilter to an HttpResultSubscriber.
        observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    // 调用方使用的其他名称

    public static HttpMethods getInstance() {
        // Cached like the main instance, over the session URL; resetInstances clears it.
        if (cachedInstance == null) {
            synchronized (HttpMethods.class) {
                if (cachedInstance == null) {
                    baseUrl = MyApplication.getEnv().getSessionUrl();
                    cachedInstance = new HttpMethods();
                }
            }
        }
        return cachedInstance;
    }

    public void submitSecureA(ProgressSubscriber2 subscriber, Map<String, String> map) {
        // Sends the caller's map, signed with encryption, to cancelOrder and delivers the full
        // result.
        Observable observable = this.service.cancelOrder(signParams(map, true)).map(new ResultFilter());
        subscribeResult(observable, subscriber);
    }

    public void postWithErrorCallback(ResMsgProgressSubscriber subscriber, Map<String, String> map) {
        // Signed without encryption and sent to the set-price-warning endpoint; only the ResMsg
        // comes back.
        Observable observable = this.service.setPriceWarn(addCommonParams(map)).map(new ResMsgHandler());
        this.subscribeError(observable, subscriber);
    }
}
