/*
 * Centralises screen navigation. Each method builds an explicit Intent for one destination,
 * attaches extras under string keys, and starts it from the given Context or Activity. Launches
 * started for a result use fixed request codes (86, 49374, 99) that the caller's onActivityResult
 * must match. Flutter pages open through builder intents whose initial route combines a route name
 * and a parameter string. Some methods write to SettingsManager or WeakObjectCache before
 * launching, some show popups or dialogs directly, and two post work to the main thread.
 */
package com.zb.newapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zb.newapp.R;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.base.activity.FlutterDialogActivity;
import com.zb.newapp.base.activity.MyFlutterActivity;
import com.zb.newapp.base.activity.MyFlutterFragmentActivity;
import com.zb.newapp.base.activity.WebActivity;
import com.zb.newapp.base.activity.ZAppHomeActiviity;
import com.zb.newapp.base.activity.ZAppWebActivity;
import com.zb.newapp.entity.CommonValueBean;
import com.zb.newapp.entity.ShareTradeBean;
import com.zb.newapp.entity.ZAppAppDetail;
import com.zb.newapp.module.community.CommunityWebActivity;
import com.zb.newapp.module.liveness.LiveauthResultActivity;
import com.zb.newapp.module.liveness.LivenessGuideActivity;
import com.zb.newapp.module.login.BindPhoneActivity;
import com.zb.newapp.module.login.CountryActivity;
import com.zb.newapp.module.login.ForgotPwdActivity;
import com.zb.newapp.module.login.LoginActivity;
import com.zb.newapp.module.login.LoginConfirmActivity;
import com.zb.newapp.module.login.RegisterActivity;
import com.zb.newapp.module.login.RegisterConfirmActivity;
import com.zb.newapp.module.market.editcollect.MarketEditCollectActivity;
import com.zb.newapp.module.scan.LoginOrPayActivity;
import com.zb.newapp.module.scan.ScanActivity;
import com.zb.newapp.module.search.SearchActivity;
import com.zb.newapp.module.share.ShareAppActivity;
import com.zb.newapp.module.share.ShareCommonActivity;
import com.zb.newapp.module.share.ShareDialog;
import com.zb.newapp.module.share.ShareHotChatActivity;
import com.zb.newapp.module.share.ShareImageActivity;
import com.zb.newapp.module.share.ShareNewsActivity;
import com.zb.newapp.module.share.ShareTradeActivity;
import com.zb.newapp.module.share.ShareWxPacketDialog;
import com.zb.newapp.module.share.ShareZAppActivity;
import com.zb.newapp.module.trade.TradeFragment;
import com.zb.newapp.module.trans.depth.DepthFullMainFragment;
import com.zb.newapp.module.trans.kline.detail.second_new.KLineDetailNewActivity;
import com.zb.newapp.module.trans.kline.full.KLineFullActivity;
import com.zb.newapp.view.popupview.SetFundPasswdPopupView;

/**
 * 页面跳转辅助类，统一管理App页面间的跳转
 */

public class NavigationHelper {


    /**
     * 打开登录界面
     */
    public static void startLoginActivity(Context mContext) {
        mContext.startActivity(new Intent(mContext, LoginActivity.class));
    }

    public static void startLoginAndResetJumpFlag(Context context){
        // Stores false under "IS_JUMP_MAIM" before launching, so anything that reads the flag
        // afterwards sees false.
        SettingsManager.getInstance().putBoolean("IS_JUMP_MAIM", false);
        context.startActivity(new Intent(context,LoginActivity.class));
    }

    public static void startZAppHomeActivity(Context mContext) {
        mContext.startActivity(new Intent(mContext, ZAppHomeActiviity.class));
    }

    /**
     * 打开注册确认界面
     */
    public static void startRegisterConfirmForResult(Activity activity,Bundle bundle) {
        // Bundle entries are merged into the top-level extras. The outcome reaches
        // activity.onActivityResult with request code 86.
        Intent intent = new Intent(activity, RegisterConfirmActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 86);
    }

    /**
     * 打开注册界面
     */
    public static void startRegisterActivity(Activity activity) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        // "type" is sent as the string "1", not as an int.
        intent.putExtra("type", "1");
        activity.startActivity(intent);
    }

    public static void startWebActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, WebActivity.class);
        // Merges the bundle into top-level extras, which is the form startOnlineService fills in.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Theme mode 0 picks the light background and text colours, and any other mode picks the night
     * ones. Cancel only dismisses the popup. The settings button opens the Flutter route
     * "UserCenter/FoundPassword" with empty params and then dismisses.
     */
    public static void showSetFundPasswordPopup(final Activity activity) {

        final SetFundPasswdPopupView popup = new SetFundPasswdPopupView(activity);
        if(SettingsManager.getInstance().getThemeMode() == 0){
            popup.findViewById(R.id.popup_layout).setBackground(activity.getDrawable(R.drawable.popup_stroke_circle_light));
            ((TextView)popup.findViewById(R.id.tv_lever_title)).setTextColor(activity.getResources().getColor(R.color.custom_attr_secondary_keyword_txt_color_light));
            ((TextView)popup.findViewById(R.id.tv_tip_message)).setTextColor(activity.getResources().getColor(R.color.custom_attr_secondary_keyword_txt_color_light));

        }else {
            popup.findViewById(R.id.popup_layout).setBackground(activity.getDrawable(R.drawable.popup_stroke_circle_night));
            ((TextView)popup.findViewById(R.id.tv_lever_title)).setTextColor(activity.getResources().getColor(R.color.custom_attr_secondary_keyword_txt_color_night));
            ((TextView)popup.findViewById(R.id.tv_tip_message)).setTextColor(activity.getResources().getColor(R.color.custom_attr_secondary_keyword_txt_color_night));
        }
        popup.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
        popup.findViewById(R.id.tv_got_to_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFlutterActivityPage(activity, "UserCenter/FoundPassword", "");
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
        popup.showPopupWindow();
    }


    /**
     * 打开绑定手机界面
     */
    public static void startBindPhoneActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        // A null bundle is accepted here, and the intent then carries no extras; the two liveness
        // starters behave the same way.
        if(null != bundle){
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void startMainActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, MainActivity.class);
        // The bundle is nested under the single key "bundle" instead of being merged, so
        // MainActivity has to read it with getBundleExtra("bundle").
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    public static void startCommunityWebActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CommunityWebActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startOnlineService(Activity activity){
        // Fills the title from resources, the URL from SettingsManager and type "1", then reuses
        // startWebActivity, so the keys match what WebActivity receives there.
        Bundle bundle = new Bundle();
        bundle.putString("title", activity.getResources().getString(R.string.user_online_service));
        bundle.putString("url", SettingsManager.getInstance().getOnlineServiceUrl());
        bundle.putString("type", "1");
        startWebActivity(activity,bundle);
    }

    public static void startFlutterFragmentPage(Context context, String routeName,String params){
        // Differs from startFlutterActivityPage only in the host: the intent comes from
        // buildFlutterFragmentIntent.
        context.startActivity(buildFlutterFragmentIntent(context,routeName,params));
    }

    public static void startScanForResult(Activity activity){
        // The scan result returns to the caller's onActivityResult with request code 49374.
        activity.startActivityForResult(new Intent(activity, ScanActivity.class),
                49374);
    }

    public static void startLoginConfirmActivity(Activity activity,Bundle bundle) {
        Intent intent = new Intent(activity, LoginConfirmActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void startForgotPasswordActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ForgotPwdActivity.class));
    }

    public static void startHotChatActivity(Context context, Bundle bundle) {
        Intent shareIntent = new Intent(context, ShareHotChatActivity.class);
        // Nested under "__bundle__", like startMainActivity, rather than merged into the extras.
        shareIntent.putExtra("__bundle__", bundle);
        context.startActivity(shareIntent);
    }

    public static void startMarketEditCollectActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MarketEditCollectActivity.class));
    }

    public static void startFlutterActivityPage(Context context,String routeName,String params){
        context.startActivity(buildFlutterActivityIntent(context,routeName,params));
    }

    public static void startCountryPickerActivity(Context context,int type){
        Intent intent = new Intent(context, CountryActivity.class);
        // Here "type" is an int extra, unlike the string "type" used by the register and web
        // screens.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static Intent buildFlutterFragmentIntent(Context context,String routeName,String param){
        // The builder targets MyFlutterFragmentActivity, and the initial route comes from its
        // buildRoute with routeName and param.
        return MyFlutterFragmentActivity.newEngineIntentBuilder(MyFlutterFragmentActivity.class)
                        .initialRoute(MyFlutterFragmentActivity.buildRoute(routeName,param)).build(context);
    }

    /**
    * 以透明背景的对话框形式打开Flutter页面
    * */
    public static void startFlutterDialogPage(Context context, String routeName, String param) {
        // Reuses MyFlutterActivity's builder and route format but targets FlutterDialogActivity.
        // The context must be an Activity, because it is cast to one to turn off the transition
        // animation after launch.
        Intent intent = MyFlutterActivity.newEngineIntentBuilder(FlutterDialogActivity.class).initialRoute(MyFlutterActivity.buildRoute(routeName,param)).build(context);
        // Requests a transparent Flutter background so the screen underneath stays visible around
        // the dialog.
        intent.putExtra("background_mode", "transparent");
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.no_anim,R.anim.no_anim);
    }

    public static void startLivenessResultActivity(Context mContext, Bundle bundle){
        Intent intent = new Intent(mContext, LiveauthResultActivity.class);
        if(null != bundle){
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
    }

    public static void showSearchMarket(final Activity activity, final String type, String entrustType) {
        // Does nothing when MainActivity.getInstance() returns null.
        if (MainActivity.getInstance() != null) {
            final String entrustTypeFinal;
            if (null == entrustType) {
                // A null entrustType is forwarded as the literal string "null", not as null.
                entrustTypeFinal = "null";
            } else {
                entrustTypeFinal = entrustType;
            }
            LogUtil.log("UIHelper" ,"showSearchMarket-type:" + type + "-entrustType:" + entrustTypeFinal);
            // Only these four values are written to "SEARCH_TYPE", and any other type leaves the
            // previous value in place. type must be non-null, since equals is called on it.
            if (type.equals("SEARCH_SELECT_PAIR")) {
                SettingsManager.getInstance().putString("SEARCH_TYPE", "SEARCH_SELECT_PAIR");
            } else if (type.equals("SEARCH_KLINE_NEW")) {
                SettingsManager.getInstance().putString("SEARCH_TYPE", "SEARCH_KLINE_NEW");
            } else if (type.equals("SEARCH_KLINE_NEW_RESULT")) {
                SettingsManager.getInstance().putString("SEARCH_TYPE", "SEARCH_KLINE_NEW_RESULT");
            } else if (type.equals("SEARCH_FOR_RESULT")) {
                SettingsManager.getInstance().putString("SEARCH_TYPE", "SEARCH_FOR_RESULT");
            }
            // The launch runs 50 ms later on the application's main handler, after SEARCH_TYPE is
            // written. "SEARCH_KLINE_NEW_RESULT" starts for a result with categories shown,
            // "SEARCH_FOR_RESULT" starts for a result with categories hidden, and any other type
            // does a plain start. The keyboard is never shown.
            MyApplication.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (type.equals("SEARCH_KLINE_NEW_RESULT")) {
                        startSearchActivity(activity, false, entrustTypeFinal, true, false);
                    } else if (type.equals("SEARCH_FOR_RESULT")) {
                        startSearchActivity(activity, false, entrustTypeFinal, true, true);
                    } else {
                        startSearchActivity(activity, false, entrustTypeFinal, false, false);
                    }
                }
            }, 50);

        }
    }

    /**
     * Launches nothing. It sets the activity's result to an intent carrying SYMBOL and
     * KLINE_ENTRUST_TYPE, which reaches whoever started this activity for a result once it
     * finishes.
     */
    public static void setKLineDetailResult(Activity activity,String symbol, DepthFullMainFragment.MarketType marketType) {
        Intent intent = new Intent(activity, KLineDetailNewActivity.class);
        intent.putExtra("SYMBOL", symbol);
        intent.putExtra("KLINE_ENTRUST_TYPE", marketType);
        activity.setResult(Activity.RESULT_OK, intent);
    }

    public static void startShareImageActivity(Activity activity, String imageBase64) {
        Intent intent = new Intent(activity, ShareImageActivity.class);
        intent.putExtra("imageBase64",imageBase64);
        activity.startActivity(intent);
    }

    public static void showShareWxPacketDialog(Activity activity, String url, String image) {
        ShareWxPacketDialog.ShareContent content = new ShareWxPacketDialog.ShareContent();
        // image is used as the content's imagePath and url as its link.
        content.imagePath = image;
        content.linkUrl = url;
        ShareWxPacketDialog dialog = new ShareWxPacketDialog(activity,content);
        dialog.show();
    }
    public static void startLivenessGuideActivity(Context mContext, Bundle bundle){
        Intent intent = new Intent(mContext, LivenessGuideActivity.class);
        if(null != bundle){
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
    }

    public static void startLoginOrPayActivity(Activity activity,Bundle bundle){
        Intent intent = new Intent(activity, LoginOrPayActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static Intent buildFlutterActivityIntent(Context context, String routeName, String param) {
        return MyFlutterActivity.newEngineIntentBuilder(MyFlutterActivity.class)
                .initialRoute(MyFlutterActivity.buildRoute(routeName,param)).build(context);
    }

    public static void startShareNewsActivity(Context context, String __title__, String __content__, String __type__, String __time__, String __jumperURL__, String __subtitle__, String __iconUrl__){
        Intent intent = new Intent(context, ShareNewsActivity.class);
        intent.putExtra("__title__", __title__);
        // The content body does not go into the intent. It is stored in WeakObjectCache under
        // "shareNewsContent", where ShareNewsActivity has to look it up. The other six fields
        // travel as extras keyed by their parameter names.
        WeakObjectCache.getInstance().put("shareNewsContent", __content__);
        intent.putExtra("__type__", __type__);
        intent.putExtra("__time__", __time__);
        intent.putExtra("__jumperURL__", __jumperURL__);
        intent.putExtra("__subtitle__", __subtitle__);
        intent.putExtra("__iconUrl__", __iconUrl__);
        context.startActivity(intent);
    }


    public static void startShareAppActivity(Activity activity) {
        // A null activity returns without launching.
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, ShareAppActivity.class);
        activity.startActivity(intent);
    }

    public static void startSearchActivity(Activity activity, boolean showKeyboard,String type, boolean startForResult, boolean hideCategory) {
        Intent marketIntent;
        marketIntent = new Intent(activity, SearchActivity.class);
        // Uses the key constants from SearchActivity. With startForResult, the result returns with
        // request code 99.
        marketIntent.putExtra(SearchActivity.showKeyboardKey, showKeyboard);
        marketIntent.putExtra(SearchActivity.hideCategoryKey, hideCategory);
        marketIntent.putExtra("SEARCH_ENTRUST_TYPE",type);

        if (startForResult) {
            activity.startActivityForResult(marketIntent, 99);
        } else {
            activity.startActivity(marketIntent);
        }
    }


    public static void showShareDialog(Activity activity, String filePath) {
        ShareDialog.ShareParams params = new ShareDialog.ShareParams();
        // filePath becomes the shared image path, and the dialog is shown right away on the given
        // activity.
        params.imagePath = filePath;
        ShareDialog dialog = new ShareDialog(activity,params);
        dialog.show();
    }



    public static void startShareTradeActivity(Activity activity, ShareTradeBean shareTradeBean) {
        Intent intent = new Intent(activity, ShareTradeActivity.class);
        // The bean goes under "EXTRA_PARAMS_BEAN", the same key startShareCommonActivity uses for
        // CommonValueBean. putExtra only accepts it if the type is Parcelable or Serializable.
        intent.putExtra("EXTRA_PARAMS_BEAN", shareTradeBean);
        activity.startActivity(intent);
    }

    public static void startShareCommonActivity(Context context, CommonValueBean commonValueBean, String inviteCode) {
        Intent intent = new Intent(context, ShareCommonActivity.class);
        intent.putExtra("EXTRA_PARAMS_BEAN", commonValueBean);
        intent.putExtra("EXTRA_PARAMS_INVITE_CODE", inviteCode);
        context.startActivity(intent);
    }

    public static void startZAppWebActivity(Context context, ZAppAppDetail data, String pageParams){
        Intent intent=new Intent(context, ZAppWebActivity.class);
        // "appInfo" is the same key startShareZAppActivity uses for the app detail.
        intent.putExtra("appInfo", data);
        intent.putExtra("pageParams", pageParams);
        context.startActivity(intent);
    }

    public static void startShareZAppActivity(Context context, ZAppAppDetail data){
        Intent intent=new Intent(context, ShareZAppActivity.class);
        intent.putExtra("appInfo", data);
        context.startActivity(intent);
    }

    public static void runOnMainThread(Runnable task){
        // Creates a new Handler on the main looper for each call. post always queues the task, so
        // even on the main thread it runs after the current message, not inline.
        new Handler(Looper.getMainLooper()).post(task);
    }

    // 延迟小于100ms时直接post到主线程
    public static void runOnMainThreadDelayed(Runnable task,long delayMillis){
        // For example, a 50 ms delay is posted at once with no delay, while 100 ms is posted with
        // a 100 ms delay.
        if(delayMillis < 100L){
            runOnMainThread(task);
        }else{
            new Handler(Looper.getMainLooper()).postDelayed(task,delayMillis);
        }
    }

//图表
    public static void startKLineDetailActivity(Context context,String pairLeft,String pairRight, TradeFragment.TradeType entrustType){
        Intent intent = new Intent(context, KLineDetailNewActivity.class);
        intent.putExtra("KLINE_TRANS_PAIR_LEFT", pairLeft);
        intent.putExtra("KLINE_TRANS_PAIR_RIGHT", pairRight);
        // Here KLINE_ENTRUST_TYPE holds a TradeFragment.TradeType, but setKLineDetailResult puts a
        // DepthFullMainFragment.MarketType under the same key.
        intent.putExtra("KLINE_ENTRUST_TYPE",entrustType);
        context.startActivity(intent);
    }

    public static void startKLineFullActivity(Activity activity,String jumpType,String pairLeft,String pairRight){
        Intent klineFullIntent = new Intent(activity, KLineFullActivity.class);
        // The pair parts use the same keys as startKLineDetailActivity, with jumpType added under
        // "KLINE_JUMP_TYPE".
        klineFullIntent.putExtra("KLINE_JUMP_TYPE", jumpType);
        klineFullIntent.putExtra("KLINE_TRANS_PAIR_LEFT", pairLeft);
        klineFullIntent.putExtra("KLINE_TRANS_PAIR_RIGHT", pairRight);
        activity.startActivity(klineFullIntent);
    }

    // 调用方使用的其他名称

    public static void openDepthPage(Activity activity, String symbol, DepthFullMainFragment.PageType pageType) {
        // Maps the PageType to the MarketType constant with the same name through valueOf; a name
        // with no MarketType match throws IllegalArgumentException. Nothing is launched, because
        // only the activity's result is set.
        setKLineDetailResult(activity, symbol, DepthFullMainFragment.MarketType.valueOf(pageType.name()));
    }
}
