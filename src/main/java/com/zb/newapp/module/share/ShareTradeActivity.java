/*
 * Share screen for a trading pair. loadShareData copies a ShareTradeBean from the intent into
 * string fields. createContentView renders those fields with a QR code into the shared card.
 * initApp packages them as a chat plugin message that links to the pair's trade screen. Every
 * field starts as "--", so until loadShareData runs, the card and message carry that placeholder.
 */
package com.zb.newapp.module.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.entity.ShareTradeBean;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.BitmapUtil;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.NumberFormatter;
import com.zb.newapp.util.SettingsManager;
import com.garmevex.wowchat.logic.pluginlist.MsgPluginMBean;
import com.garmevex.wowchat.logic.pluginlist.MsgTransBean;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

public class ShareTradeActivity extends ShareBaseActivity {

    /**
     * Marks a missing value; loadShareData also compares against it to decide whether the pair can
     * be split.
     */
    private String placeholder = "--";

    private String transPair = placeholder;
    private String currencyType = placeholder;
    private String exchangeType = placeholder;
    private String unitPrice = placeholder;
    private String legalUnitPrice = placeholder;
    private String iconUrl = placeholder;
    private String riseRate = placeholder;
    private String high24h = placeholder;
    private String low24h = placeholder;
    private String vol24h = placeholder;

    @Override
    public MsgPluginMBean initApp() {
        // Price details become the message data as JSON; the field names follow the bean's own
        // setter spelling.
        MsgTransBean transBean = new MsgTransBean();
        transBean.setCurrenryType(currencyType);
        transBean.setExchangeType(exchangeType);
        transBean.setIconUrl(iconUrl);
        transBean.setUnitPrice(unitPrice);
        transBean.setLegalUnitPrice(legalUnitPrice);
        transBean.setRiseRate(riseRate);

        MsgPluginMBean bean = new MsgPluginMBean();
        bean.setTemplateId("open_template_id_002");
        bean.setData(new Gson().toJson(transBean));
        HashMap<String, String> params = new HashMap<>();
        params.put("currenryType", currencyType);
        params.put("exchangeType", exchangeType);
        // Currency and exchange go into the URL as a JSON object query, so the pair BTC/USDT
        // yields both keys set to BTC and USDT.
        bean.setUrl("native://tradeCurrency?" + new JSONObject(params));
        return bean;
    }

    @Override
    public View createContentView() {
        View view = View.inflate(this, R.layout.activity_share_trade, null);
        TextView tvTransPair = view.findViewById(R.id.tv_trans_pair);
        TextView tvPrice = view.findViewById(R.id.tv_price);
        TextView tvRate = view.findViewById(R.id.tv_rate);
        TextView tv24High = view.findViewById(R.id.tv_24_high);
        TextView tv24Low = view.findViewById(R.id.tv_24_low);
        TextView tv24Vol = view.findViewById(R.id.tv_24_vol);
        ImageView ivTradeQr = view.findViewById(R.id.iv_share_trade_qr);
        TextView tvZbWeb2 = view.findViewById(R.id.iv_zb_web_site2);
        // Site domain shown on the card, lower-cased.
        tvZbWeb2.setText(SettingsManager.getInstance().getVisitBaseDomain().toLowerCase());

        tvTransPair.setText(transPair);
        tvPrice.setText(unitPrice);
        tvRate.setText(NumberFormatter.formatPercent(riseRate));

        tv24High.setText(getResources().getString(R.string.str_trade_24_high, high24h));
        tv24Low.setText(getResources().getString(R.string.str_trade_24_low, low24h));
        tv24Vol.setText(getResources().getString(R.string.str_trade_24_vol, vol24h));

        LogUtil.d("ShareTradeActivity", "qrCodeUrl = " + getQrCodeUrl());

        // QR code of the URL set in loadShareData, 120 dp square with the logo bitmap, then
        // rounded with a 4 dp corner; requireNonNull makes a failed QR build fail here.
        Bitmap qrCodeBitmap = BitmapUtil.createQrCode(getQrCodeUrl(), AppUtils.dp2px(context, 120), AppUtils.dp2px(context, 120),
                BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_zb_logo_white));

        qrCodeBitmap = BitmapUtil.toRoundCorner(Objects.requireNonNull(qrCodeBitmap), AppUtils.dp2px(context, 4));

        ivTradeQr.setImageBitmap(qrCodeBitmap);
        return view;
    }

    @Override
    public void loadShareData() {
        ShareTradeBean bean = (ShareTradeBean) getIntent().getSerializableExtra("EXTRA_PARAMS_BEAN");
        transPair = bean.getTransPair();
        // The pair is split on "/", so "BTC/USDT" gives currency BTC and exchange USDT; the
        // placeholder pair leaves both as "--".
        if (!transPair.equals(placeholder)) {
            String[] split = transPair.split("/");
            currencyType = split[0];
            exchangeType = split[1];
        }
        unitPrice = bean.getUnitPrice();
        legalUnitPrice = bean.getLegalUnitPrice();
        iconUrl = bean.getIconUrl();
        riseRate = bean.getRiseRate();
        high24h = bean.getHigh();
        low24h = bean.getLow();
        vol24h = bean.getVol();
        // The QR code points at the app download link, not at the pair.
        setQrCodeUrl(SettingsManager.getInstance().getAppDownloadUrl());
    }
}
