/*
 * Fills and wires a menu overlay inside ZAppWebActivity for one app described by a ZAppAppDetail.
 * initViews must run after the activity's layout is inflated, because it looks up every view by id
 * before setting the margin, click listeners, name and icons. onClick then handles the two
 * buttons: one asks the activity to show its exit dialog, the other opens a Flutter page with the
 * app's details serialized as JSON.
 */
package com.zb.newapp.bridge;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.base.activity.ZAppWebActivity;
import com.zb.newapp.entity.ZAppAppDetail;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.NavigationHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Z-App菜单显示辅助类
 */
public class ZAppMenuHelper implements View.OnClickListener {

    /**
     * Host of the menu views, and also the target for the exit dialog and the Flutter navigation.
     */
    private ZAppWebActivity activity;
    /**
     * Source of the name and icon, each shown twice, and of the JSON sent to the exchange page.
     */
    private ZAppAppDetail appDetail;

    // 菜单视图
    private LinearLayout menuLayout;
    private TextView backToHomeButton;
    private TextView exchangeButton;
    private ImageView appIconView;
    private TextView appNameView;
    private ImageView listIconView;
    private TextView listNameView;

    public ZAppMenuHelper(ZAppWebActivity activity, ZAppAppDetail appDetail) {
        this.activity = activity;
        this.appDetail = appDetail;
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        // Each lookup returns null if the id is missing from the current layout, and the calls
        // below would then throw.
        menuLayout = activity.findViewById(R.id.rl_zb_menu);
        backToHomeButton = activity.findViewById(R.id.btn_back_to_home);
        exchangeButton = activity.findViewById(R.id.btn_go_to_exchange);
        appIconView = activity.findViewById(R.id.iv_zapp_icon);
        appNameView = activity.findViewById(R.id.tv_zapp_name);
        listIconView = activity.findViewById(R.id.iv_zapp_list_icon);
        listNameView = activity.findViewById(R.id.tv_zapp_list_name);

        // 菜单右边距为屏幕宽度的1/4
        FrameLayout.LayoutParams backgroudLayoutParams =
            (FrameLayout.LayoutParams) menuLayout.getLayoutParams();
        // Integer division: on a screen 1080 pixels wide, the menu's right margin becomes 270
        // pixels. The cast assumes the menu's parent is a FrameLayout.
        backgroudLayoutParams.rightMargin = AppUtils.getScreenWidth() / 4;
        menuLayout.setLayoutParams(backgroudLayoutParams);

        // 设置点击事件
        backToHomeButton.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);

        // 设置应用信息
        appNameView.setText(appDetail.getName());
        // The same name and icon go into both the header and the list entry; RoundedCorners takes
        // its radius in pixels, 5 here.
        Glide.with(activity)
                .load(appDetail.getIcon())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
                .into(appIconView);

        listNameView.setText(appDetail.getName());
        Glide.with(activity)
                .load(appDetail.getIcon())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
                .into(listIconView);
    }

    @Override
    public void onClick(View view) {
        // Clicks arrive only from the two buttons registered in initViews.
        switch (view.getId()) {
            case R.id.btn_back_to_home:
                activity.showExitDialog();
                break;

            case R.id.btn_go_to_exchange:
                JSONObject object = new JSONObject();
                try {
                    // Gson serializes the whole detail object, and the text is reparsed so that it
                    // nests as an object, giving {"appInfo":{...}}; if that fails, the empty {} is
                    // sent.
                    object.put("appInfo", new JSONObject(new Gson().toJson(appDetail)));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // The route and the JSON argument go to the Flutter page as a single string
                // payload.
                NavigationHelper.startFlutterActivityPage(activity, "Community/ZAppExchangeMall", object.toString());
                break;
        }
    }

    public void reset() {
    }
}
