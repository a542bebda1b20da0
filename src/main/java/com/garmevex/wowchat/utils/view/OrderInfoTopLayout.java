/*
 * Shows the order amount, unit price and total money in a bar inflated from its own layout. When a
 * theme colour is set it tints the three texts, and setData fills them from an OrderInfoBean.
 */
package com.garmevex.wowchat.utils.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevex.wowchat.R;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.garmevex.wowchat.sdkinfo.bean.OrderInfoBean;

/**
 * description：聊天界面顶部显示的订单信息控件
 */
public class OrderInfoTopLayout extends RelativeLayout implements View.OnClickListener {

    private TextView mTvOrderAccount;
    private TextView mTvOrderUnitPrice;
    private TextView mTvOrderMoney;

    public OrderInfoTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as the root, so init can then find the three text views with
        // findViewById.
        inflater.inflate(R.layout.wc_chatting_order_info_top, this);
        init();
    }

    public void init() {
        mTvOrderAccount = (TextView) findViewById(R.id.wc_order_account);
        mTvOrderUnitPrice = (TextView) findViewById(R.id.wc_tv_order_unitprice);
        mTvOrderMoney = (TextView) findViewById(R.id.wc_tv_order_money);

        // 0 means no theme colour is set, so the layout's own text colours are kept.
        if (ThemeColorLayout.livenessChatTopOrderInfoColor != 0) {
            mTvOrderAccount.setTextColor(ThemeColorLayout.livenessChatTopOrderInfoColor);
            mTvOrderUnitPrice.setTextColor(ThemeColorLayout.livenessChatTopOrderInfoColor);
            mTvOrderMoney.setTextColor(ThemeColorLayout.livenessChatTopOrderInfoColor);
        }

    }



    @Override
    public void onClick(View v) {
    }

    public void setData(OrderInfoBean orderInfoBean) {
        // A null bean leaves the current texts untouched; a null or empty field is shown as an
        // empty string.
        if (orderInfoBean != null) {
            mTvOrderAccount.setText(TextUtils.isEmpty(orderInfoBean.getOrderAmount()) ? "" : orderInfoBean.getOrderAmount());
            mTvOrderUnitPrice.setText(TextUtils.isEmpty(orderInfoBean.getOrderUnitPrice()) ? "" : orderInfoBean.getOrderUnitPrice());
            mTvOrderMoney.setText(TextUtils.isEmpty(orderInfoBean.getOrderMoney()) ? "" : orderInfoBean.getOrderMoney());
        }
    }


}
