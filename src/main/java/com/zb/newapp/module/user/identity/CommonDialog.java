/*
 * A centred, full-width dialog that pages through caller-supplied views with a ViewPager and a
 * BezierBannerDot indicator. The constructor inflates the layout, finds the views, configures the
 * window and then binds the adapter; setupPager needs the pager found by findViews, so that order
 * matters. setPages swaps the pages in the same list the adapter holds and reattaches the
 * indicator. onClick routes the yes and no button ids to optional listeners and always dismisses.
 */
package com.zb.newapp.module.user.identity;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.zb.newapp.R;
import com.zb.newapp.view.BezierBannerDot;
import com.zb.newapp.view.pager.ViewListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用弹窗
 */

public class CommonDialog implements View.OnClickListener{

    ViewPager pager;


    private BezierBannerDot bannerDot;
    private Dialog dialog;
    private View contentView;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    /**
     * Passed by reference to the adapter in setupPager, so setPages edits this list in place
     * rather than replacing it.
     */
    private List<View> pages = new ArrayList<>();


    private ViewListPagerAdapter pagerAdapter;

    public CommonDialog( Context context) {
        // Uses the Custom_Progress theme; the window attributes are adjusted in setupDialog after
        // the content is set.
        dialog = new Dialog(context, R.style.Custom_Progress);

        contentView = LayoutInflater.from(context).inflate(R.layout.layout_common, null);
        findViews();
        setupDialog();
        setupPager();
    }

    private void setupPager(){
        if(pages == null) pages = new ArrayList<>();
        pagerAdapter = new ViewListPagerAdapter(pages);
        pager.setAdapter(pagerAdapter);
        bannerDot.attachToViewPager(pager);
    }

    private void setupDialog() {
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);

        // Centred, with a light dim of 0.2 behind it, full screen width and height sized to the
        // content. The attributes are written back with setAttributes so the window applies them.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    private void findViews() {
        bannerDot = (BezierBannerDot)contentView.findViewById(R.id.bd);
        pager = (ViewPager) contentView.findViewById(R.id.view_pager);
    }

    /**
     * Copies the given views into the adapter's own list, so later changes to the caller's list do
     * not reach the pager until this is called again. The indicator is reattached so its dot count
     * follows the new page count.
     */
    public void setPages(List<View> pages){
        this.pages.clear();
        this.pages.addAll(pages);
        pagerAdapter.notifyDataSetChanged();
        bannerDot.attachToViewPager(pager);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewPager getPager(){
        return pager;
    }

    public CommonDialog show() {
        if (dialog != null) dialog.show();
        return this;
    }

    /**
     * Runs the matching listener, if one is set, before dismissing, so a listener still sees the
     * dialog open. Other view ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_no:
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.btn_yes:
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                dismiss();
                break;
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
