/*
 * Fills a looping banner pager with one image page per banner entry, shows one indicator dot per
 * entry, and advances the pager every three seconds. The pages come from the base adapter, which
 * wraps the list with a copy of the last entry in front and a copy of the first at the end.
 * createView is called for each of those pages from inside the base constructor. init must be
 * called after construction: it builds the dots, sets the adapter again, starts the timer, and
 * installs a listener that moves the lit dot and pauses the timer while the user drags. Tapping a
 * page opens its jump URL if it has one.
 */
package com.zb.newapp.module.market.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zb.newapp.R;
import com.zb.newapp.entity.BannerItemBean;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.SchemeJumpUtils;
import com.zb.newapp.util.SettingsManager;

import java.util.ArrayList;

public class BannerAdapter extends BaseBannerAdapter<BannerItemBean> {

    private LinearLayout pointLayout;
    private AutoScrollHandler handler;
    /**
     * Index of the lit dot, counted over the real entries, so it runs from 0 to pageCount - 1.
     */
    private int currentPosition = 0;

    public BannerAdapter(Activity activity, ArrayList<BannerItemBean> jumpUrlSrcUrls, ViewPager viewPager, LinearLayout pointLayout) {
        super(activity, jumpUrlSrcUrls, viewPager);
        this.pointLayout = pointLayout;
    }

    /**
     * Only valid after init, which creates the handler; this cancels any pending timed advance.
     */
    public void stopAutoScroll() {
        handler.removeMessages(0);
    }

    public void init() {
        handler = new AutoScrollHandler();
        pointLayout.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = AppUtils.dp2px(activity, 2);
        layoutParams.rightMargin = AppUtils.dp2px(activity, 2);
        // One dot per real entry, not per padded page; all start disabled, and the enabled state
        // marks the current one.
        for (int i = 0; i < pageCount; i++) {
            ImageView view = new ImageView(activity);
            view.setImageResource(R.drawable.banner_point_bg);
            view.setLayoutParams(layoutParams);
            view.setEnabled(false);
            pointLayout.addView(view);
        }
        viewPager.setAdapter(this);
        if (pointLayout.getChildAt(currentPosition) != null) {
            pointLayout.getChildAt(currentPosition).setEnabled(true);
        }

        // A single entry hides the dots but keeps their space in the layout.
        if (pageCount == 1) {
            pointLayout.setVisibility(View.INVISIBLE);
        } else {
            pointLayout.setVisibility(View.VISIBLE);
        }

        // With 3 entries there are 5 pages, so the modulus is 5: item 0 moves to 1, the first real
        // entry, and item 4 wraps to 0.
        int pos = (viewPager.getCurrentItem() + 1) % (pageCount + 2);
        viewPager.setCurrentItem(pos, true);
        startAutoScroll(AutoScrollHandler.SCROLL_DELAYED);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                //把position复原为内容本身position
                position = (position - 1) % pageCount;
                // Maps a page to its dot. With 3 entries: page 1 gives 0, page 3 gives 2, the
                // trailing copy at page 4 gives (4 - 1) % 3 = 0, and the leading copy at page 0
                // gives -1 % 3 = -1 in Java, clamped here to 0.
                if (position < 0) {
                    position = 0;
                }
                // The new dot is lit before the old one is turned off; when both are the same dot,
                // the old dot is left alone, so it stays lit.
                pointLayout.getChildAt(position).setEnabled(true);
                if (position != currentPosition && pointLayout != null && pointLayout.getChildAt(currentPosition) != null) {
                    pointLayout.getChildAt(currentPosition).setEnabled(false);
                }
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // State 0 is idle, so the timer restarts from a full delay; state 1 is
                    // dragging, so any pending advance is removed and the page does not move under
                    // the finger.
                    case 0:
                        startAutoScroll(AutoScrollHandler.SCROLL_DELAYED);
                        break;
                    case 1:
                        handler.removeMessages(0);
                        handler.sendEmptyMessage(1);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    @Override
    protected View createView(BannerItemBean entity) {
        View view = activity.getLayoutInflater().inflate(R.layout.item_home_banner, null);
        ImageView iv = view.findViewById(R.id.iv_banner_content);
        // Theme mode 0 uses the white-mode image, and any other mode uses the plain source image;
        // an empty URL falls back to a bundled image chosen by whether the saved language is 1.
        if (SettingsManager.getInstance().getThemeMode() == 0) {
            if (!TextUtils.isEmpty(entity.getWhiteModeSrcUrl())) {
                loadImage(iv, entity.getWhiteModeSrcUrl());
            } else {
                if (1 == ChangeLanguageHelper.getSavedLanguage()) {
                    iv.setImageResource(R.mipmap.icon_banner_light_zh_default);
                } else {
                    iv.setImageResource(R.mipmap.icon_banner_light_en_default);
                }
            }
        } else {
            if (!TextUtils.isEmpty(entity.getSrcUrl())) {
                loadImage(iv, entity.getSrcUrl());
            } else {
                if (1 == ChangeLanguageHelper.getSavedLanguage()) {
                    iv.setImageResource(R.mipmap.icon_banner_night_zh_default);
                } else {
                    iv.setImageResource(R.mipmap.icon_banner_night_en_default);
                }
            }

        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An entry without a jump URL makes the tap do nothing.
                if (TextUtils.isEmpty(entity.getJumpUrl())) {
                    return;
                }
                SchemeJumpUtils.handleJumpUrl(activity, entity.getJumpUrl());
            }
        });
        return view;
    }

    private void loadImage(ImageView imageView, String url) {
        // The same bundled image serves as placeholder, load-error image and null-URL fallback;
        // DiskCacheStrategy.ALL caches both the fetched data and the cropped result.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.icon_banner_night_zh_default)
                .error(R.mipmap.icon_banner_night_zh_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fallback(R.mipmap.icon_banner_night_zh_default);
        Glide.with(activity).load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        LogUtil.log("banner", "url加载出错：" + e.getMessage());
                        // Returning false lets Glide go on to show the error image after the
                        // failure is logged.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the loaded image into the view as usual.
                        return false;
                    }
                })
                .apply(options).into(imageView);
    }


    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that runs init, which
     * must have one.
     */
    private class AutoScrollHandler extends Handler {

        /**
         * Delay between automatic page advances, in milliseconds.
         */
        private static final long SCROLL_DELAYED = 3000;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 advances one page and schedules the next 0, forming a loop that runs until
            // message 0 is removed.
            if (msg.what == 0) {
                //定时加一操作
                int pos = (viewPager.getCurrentItem() + 1) % (pageCount + 2);
                viewPager.setCurrentItem(pos, true);
                startAutoScroll(SCROLL_DELAYED);
            }
        }
    }

    /**
     * Removing before sending keeps at most one pending advance; without it, each restart would
     * add another chain and the pages would move faster.
     */
    void startAutoScroll(long delayed) {
        //当需要再次开启自动滚动时，先把之前的都停掉
        handler.removeMessages(0);
        //再调动发送信息
        handler.sendEmptyMessageDelayed(0, delayed);
    }


}
