/*
 * Shows a popup advert over an activity once its picture has downloaded. The constructor picks at
 * most one valid, still-remindable advert and starts loading its popup picture. Each finished load
 * calls tryShowDialog, which waits until every chosen picture is loaded before it builds the
 * dialog and banner. The dialog then appears 300 ms later if the activity is still valid. The
 * close button with the no-remind row ticked, or tapping a single-page picture, marks the advert
 * so it is not offered again, and images filled by the banner are recycled on dismiss.
 */
package com.zb.newapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zb.newapp.R;
import com.zb.newapp.dao.AdvertDao;
import com.zb.newapp.entity.Advert;
import com.zb.newapp.module.login.SplashAdvert;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.SchemeJumpUtils;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.view.advertView.AdvertBannerView;
import com.zb.newapp.view.advertView.AdvertHolder;
import com.zb.newapp.view.advertView.AdvertHolderCreator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AdvertDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private AdvertBannerView bannerView;
    private ArrayList<Advert> adverts;
    private AdvertDao advertManager = AdvertDao.getInstance();
    private RelativeLayout noRemindLayout;
    private Dialog dialog;
    private View dialogView;
    /**
     * Image views filled by the banner holders; recycled and emptied in onDismiss.
     */
    private HashSet<ImageView> imageViews = new HashSet<>();
    private boolean pending = false;
    private boolean needsShow = false;
    private Activity activity;

    public AdvertDialog(Activity activity) {
        this.activity = activity;
        initAdverts();
        if (!pending) {
            needsShow = true;
            // Any pending scheme jump is handled at once, without waiting for the advert images.
            SchemeJumpUtils.handlePendingJump(activity);
        } else if (needsShow) {
            SchemeJumpUtils.handlePendingJump(activity);
            needsShow = false;
            SettingsManager.getInstance().putString(SchemeJumpUtils.jumpInfoKey, "");
        }
    }

    public static AdvertDialog create(Activity activity) {
        return new AdvertDialog(activity);
    }

    private void tryShowDialog() {
        // Nothing to show when no advert was chosen, and a call while the dialog is already up
        // does nothing.
        if (adverts == null || adverts.size() <= 0 || isDialogShowing()) {
            return;
        }
        // Every chosen picture must be loaded first; an unloaded one ends this call, and that
        // picture's own load callback calls back in later.
        for (Advert advert : adverts) {
            if (!advert.isImageLoaded) {
                needsShow = true;
                return;
            }
        }
        createDialog();
        setupBanner();
        //清除跳转标志
        SettingsManager.getInstance().putString(SchemeJumpUtils.jumpInfoKey, "");
    }

    @Override
    public void onClick(View view) {
        // Closing with the no-remind row ticked marks the first advert, the only one initAdverts
        // can choose, so it is not shown again.
        if (view.getId() == R.id.img_close) {
            if (noRemindLayout.isSelected())
                setNotRemind(adverts.get(0));
            dismissDialog();
        } else if (view.getId() == R.id.rl_advert_no_remind) {
            if (noRemindLayout.isSelected()) {
                noRemindLayout.setSelected(false);
            } else {
                noRemindLayout.setSelected(true);
            }
        }
    }

    private void setNotRemind(Advert advert) {
        advertManager.updateRemindState(advert, true);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Frees the pictures shown in this dialog; clearing the set drops the references so a
        // later dialog starts with none.
        AppUtils.recycleImages(imageViews.toArray(new ImageView[]{}));
        imageViews.clear();
    }

    private void dismissDialog() {
        try {
            // dialog stays null until the pictures load, so closing before then does nothing; any
            // exception from dismissing is only logged.
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            AppUtils.logDebugError(e);
        }
    }

    private void initAdverts() {
        // Valid adverts from the DAO; none at all leaves adverts null, so tryShowDialog never
        // builds a dialog.
        List<Advert> documents = advertManager.queryValid(false, true);
        if (documents == null
                || documents.isEmpty()) {
            needsShow = true;
            return;
        }
        // Only the first five results are checked, and the loop stops at the first one not marked
        // no-remind, so adverts holds zero or one entry; if all five are marked, nothing is shown.
        final int count = Math.min(documents.size(), 5);
        adverts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (!documents.get(i).isNotRemind()) {
                adverts.add(documents.get(i));
                break;
            }
        }
        if (adverts.size() > 0) {
            for (final Advert advert : adverts) {
                // Saved language 1 uses the popup picture; any other saved language uses the
                // English picture.
                String url = ChangeLanguageHelper.getSavedLanguage() == 1 ? advert.getPopupPic() : advert.getEnPopupPic();
                Glide.with(activity)
                        .load(url)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                // Glide only preloads the picture here; reaching onResourceReady
                                // flags this advert so tryShowDialog can proceed.
                                advert.isImageLoaded = true;
                                tryShowDialog();
                            }
                        });
            }
        }
    }

    private void setupBanner() {
        // The card is 80% of the screen width and 4/3 of that in height: a 1080 px wide screen
        // gives 864 by 1152 px.
        int cardWidth = (int) (AppUtils.getScreenWidth() * 0.8f);
        //设置卡片宽高比为3:4
        View view11 = findView(R.id.card_view);
        ViewGroup.LayoutParams layoutParams = view11.getLayoutParams();
        layoutParams.width = cardWidth;
        layoutParams.height = (int) (cardWidth * (4.0f / 3.0f));
        view11.setLayoutParams(layoutParams);
        // findView reads from dialogView, so createDialog must have run before this.
        bannerView = findView(R.id.ad_banner);

        bannerView.setPages(adverts, new AdvertHolderCreator<AdvertItemHolder>() {
            @Override
            public AdvertItemHolder createHolder() {
                return new AdvertItemHolder();
            }
        });
        //延迟显示弹窗
        NavigationHelper.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may finish during the 300 ms delay, in which case showing is
                // skipped; scrolling starts only after the dialog is shown.
                if (AppUtils.isActivityInvalid(activity)) {
                    return;
                }
                dialog.show();
                startBannerScroll();
            }
        }, 300);
    }

    private void createDialog() {
        // Builds the dialog, routes the close button and the no-remind row to onClick, and routes
        // dismissal to onDismiss for image recycling.
        dialog = new Dialog(activity, R.style.Custom_Progress);
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_advertisement, null);
        findView(R.id.img_close).setOnClickListener(this);
        noRemindLayout = findView(R.id.rl_advert_no_remind);
        noRemindLayout.setSelected(false);
        noRemindLayout.setOnClickListener(this);
        dialog.setContentView(dialogView);
        // Outside touches are ignored, which leaves the close button as the on-screen way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(this);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.dimAmount = 0.4f;
        attributes.gravity = Gravity.CENTER;

        // The window spans the full screen height and 80% of the width, matching the card width
        // set in setupBanner, with a 40% dim behind it.
        attributes.height = AppUtils.getScreenHeight();
        attributes.width = (int) (AppUtils.getScreenWidth() * 0.8f);
        window.setAttributes(attributes);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    private boolean isDialogShowing() {
        return dialog != null
                && dialog.isShowing();
    }

    private final <T extends View> T findView(int id) {
        // Unchecked cast: the type the caller expects must match the view with this id, or a
        // ClassCastException is thrown at the call site.
        return (T) dialogView.findViewById(id);
    }

    private void startBannerScroll() {
        try {
            // Errors from starting the banner are logged rather than thrown into the delayed task.
            if (bannerView != null)
                bannerView.startTurning();
        } catch (Exception e) {
            AppUtils.logDebugError(e);
        }
    }

    /**
     * Builds and fills one banner page for an advert, using the same language rule as initAdverts.
     */
    private class AdvertItemHolder implements AdvertHolder<Advert> {
        private ImageView imageView;
        private View itemView;

        @Override
        public View createView(Context context) {
            itemView = LayoutInflater.from(context).inflate(R.layout.layout_advert_item, null);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            return itemView;
        }

        @Override
        public void updateUI(Context context, final int position, final Advert advert) {
            String url = ChangeLanguageHelper.getSavedLanguage() == 1 ? advert.getPopupPic() : advert.getEnPopupPic();
            Glide.with(context).load(url).into(imageView);
            // Registers the view so onDismiss can recycle its picture; the set ignores repeats
            // when a page is filled again.
            imageViews.add(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SplashAdvert.openAdvertDetail(activity, advert);
                    // With a single page, tapping the picture also marks the advert no-remind and
                    // closes the dialog; with two or more pages the dialog stays open.
                    if (bannerView.getSize() < 2) {
                        setNotRemind(advert);
                        dismissDialog();
                    }
                }
            });
        }
    }
}
