/*
 * Decides whether the splash screen shows a stored full-screen advert, runs a four-second skip
 * countdown over it, then opens the main activity and finishes the splash. checkAndShow builds the
 * instance, which binds the views and registers itself as their click listener, then requests
 * notices and calls showAdvert, which reads only what AdvertDao already holds. Advert entries in
 * the notice response are filtered by time window and remind state, saved, and their full-screen
 * images preloaded. The timer ending, a skip tap and an advert tap all go through the countdown's
 * onFinish, whose flag makes leaving happen once. openAdvertDetail opens either a web link or a
 * Flutter detail page.
 */
package com.zb.newapp.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.dao.AdvertDao;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.Advert;
import com.zb.newapp.entity.Notice;
import com.zb.newapp.entity.NoticeResult;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.SchemeJumpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SplashAdvert implements View.OnClickListener {
    private Activity activity;
    /**
     * Set only by showAdvert once an advert is actually displayed; onClick reads it when the image
     * is tapped.
     */
    private Advert advert;
    /**
     * Stays null until startCountDown runs; finishCountDown uses that to choose between running
     * onFinish and leaving directly.
     */
    private CountDownTimer countDownTimer;
    private AdvertDao advertRepository = AdvertDao.getInstance();
    private TextView skipText;
    private ImageView advertImage;
    private View advertLayout;
    private View guideLayout;


    public SplashAdvert(Activity activity){
        this.activity = activity;
        bindViews();
    }

    private void startCountDown(){
        // Counts down 4000 ms in 1000 ms steps; the shown seconds are truncated by integer
        // division, so 2500 ms left displays 2.
        this.countDownTimer = new CountDownTimer(4000, 1000) {
            // onFinish is reached both from the timer and from finishCountDown, and the timer is
            // not cancelled, so this flag stops a second leaveSplash and stops later ticks from
            // overwriting the loading text.
            private boolean finished = false;
            @Override
            public void onTick(long millisUntilFinished) {
                if(!finished) {
                    int seconds = (int) (millisUntilFinished / 1000);
                    skipText.setText(AppUtils.getFormattedString(R.string.hint_splash_skip, seconds));
                }
            }

            @Override
            public void onFinish() {
                if(!finished) {
                    skipText.setText(R.string.hint_splash_skip_loading);
                    // Listeners are removed so taps after this point cannot trigger another finish
                    // or open the detail page.
                    skipText.setOnClickListener(null);
                    advertImage.setOnClickListener(null);
                    this.finished = true;
                    // Pairs with the isClassMarked check at the top of showAdvert, which returns
                    // false once the mark is set.
                    AppUtils.markClassShown(SplashAdvert.this.getClass());
                    leaveSplash();
                }
            }
        };
        this.countDownTimer.start();
    }


    private void finishCountDown(){
        if(this.countDownTimer!=null){
            this.countDownTimer.onFinish();
        }else {
            leaveSplash();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks repeated within the window checked by isRapidRepeat(600) are ignored.
        if(AppUtils.isRapidRepeat(600)) return;
        if(v == this.advertImage){
            // Tapping an advert without a detail page does nothing and the countdown keeps
            // running.
            if(this.advert.isHasDetailPage()) {
                // Leaving first starts the main activity and finishes the splash; the detail page
                // is started afterwards, so it opens above the main activity.
                this.finishCountDown();
                openAdvertDetail(this.activity, this.advert);
            }
        }else if(v == this.skipText){
            this.finishCountDown();
        }
    }


    /**
     * Takes a raw List and hands it to the typed method unchecked, so every element must be an
     * Advert.
     */
    static void cacheAdverts(List adverts){
        SplashAdvert.cacheFullScreenImages(adverts);
    }

    private static void cacheFullScreenImages(List<Advert> adverts){
        // An empty list skips the database update and image preloading, but the market refresh
        // message below is still sent.
        if(adverts.size()>0){
            // The set drops duplicate URLs so each image is preloaded once; only network URLs of
            // adverts marked for full screen are added.
            HashSet<String> fullSetImages = new HashSet<>();
            // Every advert in the list is stored, including those not shown in full screen.
            AdvertDao.getInstance().updateAll(adverts);
            for(Advert advert : adverts){
                if(advert.isShowInFullScreen()){
                    if(URLUtil.isNetworkUrl(advert.getFullScreenPic()))
                        fullSetImages.add(advert.getFullScreenPic());
                }
            }

            //预热广告全屏图片
            String[] fullScreenImages = fullSetImages.toArray(new String[0]);
            AppUtils.preloadImages(fullScreenImages);
        }
        MessageHub.sendMarketRefresh();
    }

    private void leaveSplash(){
        Intent intent = activity.getIntent();
        if(intent.getData()!=null){
            String host = intent.getData().getHost();
        }
        // The main activity is started before this activity finishes.
        NavigationHelper.startMainActivity(activity, null);
        activity.finish();
    }

    /**
     * Any exception while binding views, requesting or showing is logged and the method returns
     * false, the same result as when no advert is shown.
     */
    public static boolean checkAndShow(Activity activity) {
        try {
            SplashAdvert splashAdvert = new SplashAdvert(activity);
            // The request is only started here; showAdvert below does not wait for it and uses the
            // adverts already stored.
            fetchNotices(activity);
            return splashAdvert.showAdvert();
        }catch (Exception e){
            AppUtils.logDebugError(e);
        }
        return false;
    }

    public boolean showAdvert(){
        if(AppUtils.isClassMarked(SplashAdvert.class)) return false;

        Advert fullScreeAdvert = this.advertRepository.findFullScreenAdvert();
        if(fullScreeAdvert == null) return false;
        // The preload is requested whether or not the image is cached; the advert is displayed
        // only when isGlideCacheExists already reports the image cached, otherwise false is
        // returned.
        AppUtils.preloadImages(fullScreeAdvert.getFullScreenPic());
        if(AppUtils.isGlideCacheExists(fullScreeAdvert.getFullScreenPic())){
            this.advert = fullScreeAdvert;
            this.advertRepository.updateRemindState(fullScreeAdvert, false);
            guideLayout.setVisibility(View.GONE);
            advertLayout.setVisibility(View.VISIBLE);
            // Starts at 3 so the label matches the seconds value before the first tick arrives.
            skipText.setText(AppUtils.getFormattedString(R.string.hint_splash_skip, 3));
            Glide.with(this.activity).load(this.advert.getFullScreenPic()).into(advertImage);
            this.startCountDown();
            return true;
        }
        return false;
    }


    private static void fetchNotices(Activity activity){
        TypedCallback<NoticeResult> callback = new TypedCallback<NoticeResult>() {
            @Override
            public void onNext(NoticeResult data) {
                try {
                    // With a null list nothing is stored and cacheAdverts is not called, so no
                    // market refresh is sent.
                    if(data.getNotifyList()!=null) {
                        List<Advert> cacheToDb = new ArrayList<>();
                        long currentTime = System.currentTimeMillis();
                        for (Notice notice : data.getNotifyList()) {
                            // Show time is inclusive and off time exclusive: with showTime 1000
                            // and offTime 2000, currentTime 1000 is kept and 2000 is dropped.
                            if (notice.isAdvert() && currentTime >= notice.getShowTime() && currentTime < notice.getOffTime()) {
                                Advert advert = notice.getAdvert();
                                Advert localAdvert = AdvertDao.getInstance().getById(advert.getId());
                                // An advert whose stored copy is flagged not-remind is skipped and
                                // not saved again; every other advert is saved with the flag reset
                                // to false.
                                if (localAdvert == null || !localAdvert.isNotRemind()) {
                                    advert.setNotRemind(false);
                                } else {
                                    continue;
                                }
                                cacheToDb.add(advert);
                            }
                        }
                        // Called even when no advert passed the filter; an empty list then only
                        // sends the market refresh.
                        cacheAdverts(cacheToDb);
                    }
                }catch (Exception e){
                    AppUtils.logDebugError(e);
                }
            }

            // Request errors are ignored, leaving stored adverts unchanged.
            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("type", "3001");
        params.put("pageSize", String.valueOf(0));
        params.put("modeType","1");
        params.put("time", String.valueOf(Advert.get30DaysAgo()));
        // getOnlineUser() is dereferenced directly, so it must return a user whenever this flag is
        // enabled.
        if(AppUtils.isFlagEnabled()){
            params.put("userId",UserInfoDao.getInstance().getOnlineUser().getUserId());
        }
        ProgressSubscriber subscriber = new ProgressSubscriber(callback, activity, false, false);
        HttpMethods.createSessionInstance().getMapData(subscriber, params);
    }


    /**
     * Web mode is checked first; an advert with neither web mode nor detail content opens nothing.
     */
    public static void openAdvertDetail(Context context, Advert advert ){
        try {
            if(advert.isOpenWeb()) {
                String jumpUrl;
                // Language id 1 selects the primary URL; any other id selects the English one.
                if (1 == ChangeLanguageHelper.getLanguageId()) {
                    jumpUrl = advert.getDetailPageUrl();
                } else {
                    jumpUrl = advert.getEnDetailPageUrl();
                }
                SchemeJumpUtils.handleJumpUrl(context, jumpUrl);
            }else if(advert.isOpenDetailContent()){
                Notice notice = null;
                // Uses the advert's parent notice when present, otherwise builds one from the
                // advert fields with notice type TYPE_ADVERT.
                if(advert.parent!=null){
                    notice = advert.parent;
                }else{
                    notice = new Notice();
                    notice.setId(advert.getId());
                    notice.setNoticeType(Notice.TYPE_ADVERT);
                    notice.setTitle(advert.getTitle());
                    notice.setCreateTime(advert.getCreateTime());
                    String content;
                    // Same language rule as for the URL: id 1 takes the primary content, any other
                    // id the English content.
                    if (1 == ChangeLanguageHelper.getLanguageId()) {
                        content = advert.getDetailPageContent();
                    } else {
                        content = advert.getEnDetailPageContent();
                    }
                    notice.setContent(content);
                }
                // The notice is wrapped under the key "item", giving JSON of the form {"item":
                // {...}}, and activity notices go to the activity page while all others go to the
                // notice page.
                Map params = new HashMap();
                params.put("item", notice);
                String data = new Gson().toJson(params);
                if(notice.isActivity()){
                    NavigationHelper.startFlutterActivityPage(context, "Community/ActDetail", data);
                }else {
                    NavigationHelper.startFlutterActivityPage(context, "Community/NoticeDetail", data);
                }
            }
        }catch (Exception e){
            AppUtils.logDebugError(e);
        }
    }

    /**
     * The four views must exist in the activity's layout; both the image and the skip text get
     * this object as click listener at construction, before any advert is shown.
     */
    private void bindViews(){
        this.advertLayout = this.activity.findViewById(R.id.llayout_advert);
        this.guideLayout = this.activity.findViewById(R.id.ll_guide);
        this.advertImage = (ImageView)this.activity.findViewById(R.id.img_advert);
        this.skipText = (TextView)this.activity.findViewById(R.id.txt_skip);
        this.advertImage.setOnClickListener(this);
        this.skipText.setOnClickListener(this);
    }

}
