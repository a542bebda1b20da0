/*
 * Share screen for an app detail entry. loadShareData reads a ZAppAppDetail from the intent extra
 * "appInfo". createContentView renders the entry's name, remark and a QR code. initApp turns the
 * entry into a chat plugin link message. Both initApp and createContentView dereference appDetail,
 * so loadShareData must run before them.
 */
package com.zb.newapp.module.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.entity.ZAppAppDetail;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.BitmapUtil;
import com.zb.newapp.util.SettingsManager;
import com.garmevex.wowchat.logic.pluginlist.MsgDataBean;
import com.garmevex.wowchat.logic.pluginlist.MsgPluginMBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ShareZAppActivity extends ShareBaseActivity {


    /**
     * Null until loadShareData reads it from the intent.
     */
    private ZAppAppDetail appDetail;

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public MsgPluginMBean initApp() {
        Map<String, String> map = new HashMap<>();
        // appId goes into the in-app route as a JSON object query, so appId 42 gives the route
        // followed by {"appId":"42"}.
        map.put("appId", String.valueOf(appDetail.getAppId()));

        MsgPluginMBean bean = new MsgPluginMBean();
        bean.setTemplateId("open_template_id_001");
        bean.setUrl("flutter://Community/ZAppDetail?"+new Gson().toJson(map));

        // The chat card shows name and desc, while the rendered page shows name and remark.
        MsgDataBean dataBean = new MsgDataBean();
        dataBean.setTitle(appDetail.getName());
        dataBean.setDesc(appDetail.getDesc());
        dataBean.setIconUrl(appDetail.getIcon());

        bean.setData(new Gson().toJson(dataBean));
        return bean;
    }

    @Override
    public View createContentView() {
        View view = View.inflate(this, R.layout.activity_share_zapp, null);
        TextView tvZappName = view.findViewById(R.id.tv_zapp_name);
        TextView tvZappDetailInfo = view.findViewById(R.id.tv_zapp_detail_info);
        ImageView ivZappShareQr = view.findViewById(R.id.iv_zapp_share_qr);
        TextView tvZbWeb2 = view.findViewById(R.id.iv_zb_web_site2);
        tvZbWeb2.setText("www."+SettingsManager.getInstance().getVisitBaseDomain().toLowerCase());

        tvZappName.setText(appDetail.getName());
        tvZappDetailInfo.setText(appDetail.getRemark());

        Map<String, String> map = new HashMap<>();
        map.put("appId", String.valueOf(appDetail.getAppId()));

        // The QR target is built here from the app id: a web share page carrying the same in-app
        // route as initApp. It is written to the inherited field directly, just before
        // getQrCodeUrl reads it.
        qrCodeUrl = "https://share.example/h5/#/zApp?flutter://Community/ZAppDetail?"+new Gson().toJson(map);
        Bitmap qrCodeBitmap = BitmapUtil.createQrCode(getQrCodeUrl(),AppUtils.dp2px(context,120) , AppUtils.dp2px(context,120),
                BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_zb_logo_white));

        // Corners are rounded by 4 dp; requireNonNull fails here if the QR build returned null.
        qrCodeBitmap = BitmapUtil.toRoundCorner(Objects.requireNonNull(qrCodeBitmap), AppUtils.dp2px(context, 4));

        ivZappShareQr.setImageBitmap(qrCodeBitmap);
        return view;
    }

    @Override
    public void loadShareData() {
        appDetail = (ZAppAppDetail) getIntent().getSerializableExtra("appInfo");
    }
}
