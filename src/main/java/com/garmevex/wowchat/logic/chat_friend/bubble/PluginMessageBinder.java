/*
 * Fills a chat bubble's views from a plugin message according to its template id.
 * "open_template_id_001" carries a title, description, background colour and icon.
 * "open_template_id_002" carries a currency pair, prices, an icon and a coloured rise rate. The
 * bean's data string is parsed with Gson into the matching data class. A null bean or any other
 * template id leaves the holder untouched.
 */
package com.garmevex.wowchat.logic.chat_friend.bubble;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsatec.android.ImageLoader;
import com.google.gson.Gson;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.logic.pluginlist.MsgDataBean;
import com.garmevex.wowchat.logic.pluginlist.MsgPluginMBean;
import com.garmevex.wowchat.logic.pluginlist.MsgTransBean;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.garmevex.wowchat.util.PrefsStore;

public class PluginMessageBinder {

    private static void loadIcon(Activity context, ImageView cover, String pid, String url) {
        if(!TextUtils.isEmpty(url)){
            if(pid.startsWith("native://hotchat")){
                ImageLoader.loadImage(context, cover, R.drawable.wc_group_head, R.drawable.wc_group_head, url, true);
            }else{
                ImageLoader.loadImage(context, cover, R.drawable.wc_icon_share_link_default, R.drawable.wc_icon_share_link_default, url, true);
            }
        }else{
            cover.setImageResource(R.drawable.wc_icon_share_link_default);
        }
    }

    public static void bindPluginMessage(Activity context, MsgPluginMBean bean, MsgViewBinder.ViewHolder holder){
        if(bean != null){
            if("open_template_id_001".equals(bean.getTemplateId())){
                MsgDataBean dataBean = new Gson().fromJson(bean.getData(), MsgDataBean.class);
                holder.subText.setText(dataBean.getTitle());
                ((TextView)holder.contentView).setText(dataBean.getDesc());

                // A colour Color.parseColor rejects leaves the background as it was. The background
                // must be a GradientDrawable.
                if(!TextUtils.isEmpty(dataBean.getBgColor())){
                    try {
                        ((GradientDrawable)holder.contentLayout.getBackground()).setColor(Color.parseColor(dataBean.getBgColor()));
                    }catch (IllegalArgumentException e){
                    }
                }
                // The bean's url serves as the pid that chooses the placeholder icon.
                loadIcon(context, holder.pluginIcon, bean.getUrl(), dataBean.getIconUrl());
            }else if("open_template_id_002".equals(bean.getTemplateId())){
                MsgTransBean transBean = new Gson().fromJson(bean.getData(), MsgTransBean.class);
                // The two type values are joined with a slash, so values A and B show as "A/B".
                holder.subText.setText(transBean.getCurrenryType() + "/" + transBean.getExchangeType());
                ((TextView)holder.contentView).setText(transBean.getUnitPrice());
                holder.legalUnitPriceText.setText(transBean.getLegalUnitPrice());

                loadIcon(context, holder.pluginIcon, bean.getUrl(), transBean.getIconUrl());

                // An unparseable rise rate returns before riseRateText is set, so its text and colour
                // are left as they were.
                float f;
                try {
                    f = Float.parseFloat(transBean.getRiseRate());
                }catch (Exception e){
                    return;
                }
                // A positive rate gets a "+" prefix; any other value is shown as given. So "2.5"
                // becomes "+2.5%", "-1.2" becomes "-1.2%", and "0" becomes "0%" in the falling
                // colour. Theme mode 1 colours rises red and falls green, and any other mode
                // reverses that. A theme colour of 0 leaves the current text colour in place.
                String rate = "";
                int mode = PrefsStore.getTickerThemeStyle(context.getApplicationContext());
                if(f > 0){
                    rate = "+" + transBean.getRiseRate() + "%";
                    if(mode == 1){
                        int c = ThemeColorLayout.livenessTradeRedTextColor;
                        if(c == 0 ){}else{
                            holder.riseRateText.setTextColor(c);
                        }
                    }else{
                        int c = ThemeColorLayout.livenessTradeGreenTextColor;
                        if(c == 0 ){}else{
                            holder.riseRateText.setTextColor(c);
                        }
                    }
                }else{
                    rate = transBean.getRiseRate() + "%";
                    if(mode == 1){
                        int c = ThemeColorLayout.livenessTradeGreenTextColor;

                        if(c == 0 ){}else{
                            holder.riseRateText.setTextColor(c);
                        }
                    }else{
                        int c = ThemeColorLayout.livenessTradeRedTextColor;
                        if(c == 0 ){}else{
                            holder.riseRateText.setTextColor(c);
                        }
                    }
                }
                holder.riseRateText.setText(rate);
            }
        }
    }
}
