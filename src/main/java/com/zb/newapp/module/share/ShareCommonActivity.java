/*
 * Shares a summary card described by a CommonValueBean from the intent. loadShareData copies the
 * bean's texts, rows and background name plus the invite code, and builds a register URL carrying
 * that code as the QR content. createContentView then fills the texts, colours the main value by
 * sign and colour style, adds one row per item, picks the background mipmap by name and draws an
 * 80dp QR code.
 */
package com.zb.newapp.module.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zb.newapp.R;
import com.zb.newapp.entity.CommonValueBean;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.BitmapUtil;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.SettingsManager;
import com.garmevex.wowchat.logic.pluginlist.MsgPluginMBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ShareCommonActivity extends ShareBaseActivity {

    private String bgImageName;
    private String inviteCode;
    /**
     * '--' fills title and values until loadShareData replaces them with the bean's values.
     */
    private String placeholderText = "--";
    private String title = placeholderText;
    private String subTitle = placeholderText;
    private String mainValue = placeholderText;
    private String subValue = placeholderText;
    /**
     * Each map needs non-null "title" and "value" entries; addInfoRows shows them with toString.
     */
    private List<Map> items = new ArrayList<>();

    /**
     * 转发为截图，不转发为图文链接
     */
    @Override
    public boolean shouldRepostAsLink() {
        // False sends the saved screenshot to chat, so initApp's null is never used.
        return false;
    }

    @Override
    public MsgPluginMBean initApp() {
        return null;
    }

    /**
     * Adds one horizontal row per item map, title at 14sp then a bold value at 16sp, 38dp apart,
     * each row with a 6dp top margin. The same params objects serve every row, since all rows use
     * identical values. Row ids are the indexes, so two items give ids 0 and 1; an empty list adds
     * nothing, and a missing key throws NullPointerException.
     */
    private void addInfoRows(LinearLayout layout) {
        LinearLayout.LayoutParams lPChildLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lPChildLayout.setMargins(0, DensityUtil.dp2px(this, 6.0F), 0, 0);
        lPChildLayout.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rightParams.setMargins(DensityUtil.dp2px(this, 38.0F), 0, 0, 0);

        for (int i = 0; i < items.size(); i++) {
            LinearLayout layoutItem = new LinearLayout(this);
            layoutItem.setLayoutParams(lPChildLayout);
            layoutItem.setOrientation(LinearLayout.HORIZONTAL);

            TextView tvTitle = new TextView(this);
            tvTitle.setTextSize(14.0f);
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvTitle.setSingleLine(true);
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);
            tvTitle.setTextColor(getResources().getColor(R.color.zb_color_white));
            tvTitle.setLayoutParams(leftParams);
            tvTitle.setText(Objects.requireNonNull(items.get(i).get("title")).toString());

            TextView tvValue = new TextView(this);
            tvValue.setTextSize(16.0f);
            tvValue.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvValue.setSingleLine(true);
            tvValue.setEllipsize(TextUtils.TruncateAt.END);
            tvValue.setTextColor(getResources().getColor(R.color.zb_color_white));
            tvValue.setLayoutParams(rightParams);
            tvValue.setText(Objects.requireNonNull(items.get(i).get("value")).toString());

            layoutItem.setId(i);
            layoutItem.addView(tvTitle);
            layoutItem.addView(tvValue);
            layout.addView(layoutItem);
        }
    }

    @Override
    public View createContentView() {
        View v = View.inflate(this, R.layout.activity_share_common, null);
        FrameLayout frameLayoutBg = v.findViewById(R.id.fl_share_bg);
        TextView tvTitle = v.findViewById(R.id.tv_title);
        TextView tvSubTitle = v.findViewById(R.id.tv_sub_title);
        TextView tvMainValue = v.findViewById(R.id.tv_main_value);
        TextView tvSubValue = v.findViewById(R.id.tv_sub_value);
        TextView tvInviteCode = v.findViewById(R.id.tv_invite_code);
        LinearLayout llCenterContent = v.findViewById(R.id.ll_center_content);
        ImageView imageView = v.findViewById(R.id.iv_share_qr);
        TextView ivZbWebSite2 = v.findViewById(R.id.iv_zb_web_site2);
        // toLowerCase uses the default locale.
        ivZbWebSite2.setText(SettingsManager.getInstance().getWebSite().toLowerCase());
        //设置内容布局居中显示
        setContentGravity(Gravity.CENTER);

        //设置主数据颜色，颜色根据涨跌设置
        if (SettingsManager.getInstance().getColorStyle() == 1) {
            if (this.mainValue != null && this.mainValue.contains("+")) {
                tvMainValue.setTextColor(context.getResources().getColor(R.color.zb_color_red));
            } else if (this.mainValue != null && this.mainValue.contains("-")) {
                tvMainValue.setTextColor(context.getResources().getColor(R.color.zb_color_green));
            } else {
                tvMainValue.setTextColor(context.getResources().getColor(R.color.zb_color_white));
            }
        } else {
            if (this.mainValue != null && this.mainValue.contains("+")) {
                tvMainValue.setTextColor(context.getResources().getColor(R.color.zb_color_green));
            } else if (this.mainValue != null && this.mainValue.contains("-")) {
                tvMainValue.setTextColor(context.getResources().getColor(R.color.zb_color_red));
            } else {
                tvMainValue.setTextColor(context.getResources().getColor(R.color.zb_color_white));
            }
        }

        tvTitle.setText(title);
        tvSubTitle.setText(subTitle);
        tvMainValue.setText(this.mainValue);
        tvSubValue.setText(subValue);
        // A missing invite code extra leaves null here; TextView shows null text as empty.
        tvInviteCode.setText(inviteCode);
        addInfoRows(llCenterContent);

        try {
            // An unknown name gives id 0. The color_4f5f8e fallback applies then, or when the
            // lookup or setter throws.
            int bgResId = getMipmapId(this,bgImageName);
            if (bgResId != 0) {
                frameLayoutBg.setBackgroundResource(bgResId);
            } else {
                frameLayoutBg.setBackgroundColor(getResources().getColor(R.color.color_4f5f8e));
            }
        } catch (Exception e) {
            frameLayoutBg.setBackgroundColor(getResources().getColor(R.color.color_4f5f8e));
        }
        LogUtil.log("ShareCommonActivity","inviteCode:"+inviteCode);
        LogUtil.log("ShareCommonActivity","codeUrl:"+getQrCodeUrl());

        // 80dp square with the logo bitmap given to createQrCode; corners are rounded by 4dp, and
        // requireNonNull throws if no bitmap comes back.
        Bitmap qrCode = BitmapUtil.createQrCode(getQrCodeUrl(), AppUtils.dp2px(context, 80.0F),
                AppUtils.dp2px(context, 80.0F), BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_zb_logo_white));
        qrCode = BitmapUtil.toRoundCorner(Objects.requireNonNull(qrCode), AppUtils.dp2px(context, 4.0F));
        imageView.setImageBitmap(qrCode);
        return v;
    }


    @Override
    public void loadShareData() {
        // The bean extra must be present and a CommonValueBean, else the cast throws
        // ClassCastException or the next line a NullPointerException.
        CommonValueBean bean = (CommonValueBean)getIntent().getSerializableExtra("EXTRA_PARAMS_BEAN");
        this.title = bean.getTitle();
        this.subTitle = bean.getSubTitle();
        this.mainValue = bean.getMainValue();
        this.subValue = bean.getSubValue();
        // The list replaces the empty default, so a bean with null items makes addInfoRows throw
        // on size().
        this.items = bean.getItems();
        this.bgImageName = bean.getBgImageName();
        this.inviteCode = getIntent().getStringExtra("EXTRA_PARAMS_INVITE_CODE");
        //二维码内容
        String url;
        // Only saved language 1 gets the /cn path; every other value, including the 13 and 4 that
        // ShareAppActivity checks, uses /en. With code ABC the URL is the base URL plus
        // /en/register?ref=ABC.
        if (1 == ChangeLanguageHelper.getSavedLanguage()) {
            url = SettingsManager.getInstance().getBaseUrl() + "/cn/register?ref=" + inviteCode;
        } else {
            url = SettingsManager.getInstance().getBaseUrl() + "/en/register?ref=" + inviteCode;
        }
        setQrCodeUrl(url);
    }
}
