/*
 * Used by FuncMenuBoard's grid pages. Each bindView call themes one cell, picks its icon and label
 * from the bean's type code, and attaches an ItemClickListener. That listener reports back through
 * this binder's listener field. The FuncMenuBoard argument to the constructor is not kept.
 */
package com.garmevex.wowchat.logic.emoticons_keyboard;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevex.wowchat.R;
import com.garmevex.wowchat.logic.emoticons_keyboard.core.adapter.EmoticonViewHolder;
import com.garmevex.wowchat.logic.emoticons_keyboard.core.interfaces.ViewBinder;
import com.garmevex.wowchat.logic.pluginlist.MenuPlusBean;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;

import sj.keyboard.interfaces.EmoticonClickListener;

/**
 * Fills a grid cell from a MenuPlusBean: the themed background, an icon and its word chosen by type
 * code, and a click listener.
 */
class MenuItemBinder implements ViewBinder<Object>
{
    /**
     * Read by ItemClickListener at click time and may be null.
     */
    final EmoticonClickListener listener;

    MenuItemBinder(FuncMenuBoard self, EmoticonClickListener onEmoticonClickListener) {
        this.listener = onEmoticonClickListener;
    }

    @Override
    public void bindView(
            int itemType,
            final ViewGroup parent,
            final EmoticonViewHolder itemHolder,
            final Object itemData,
            final boolean isDelBtn)
    {
        // Data that is not a MenuPlusBean throws a ClassCastException here. A null item returns
        // early, leaving the cell without a click listener.
        final MenuPlusBean eb = (MenuPlusBean) itemData;
        if (eb == null) {
            return;
        }

        // A theme colour of 0 means none is configured, and the layout's own background stays. The
        // cell background must be a GradientDrawable for the cast to succeed.
        if (0 != ThemeColorLayout.livenessMenuItemBgColor) {
            GradientDrawable gradiDraw = (GradientDrawable) itemHolder.background.getBackground();
            gradiDraw.setColor(ThemeColorLayout.livenessMenuItemBgColor);
        }
        // Without an icon view, the icon and label are both skipped, but the click listener is
        // still attached.
        if (itemHolder.icon != null) {
            // Types not listed below leave the icon unchanged and show no word.
            int name = 0;
            if (12 == eb.getType()) {
                // 发送红包
                itemHolder.icon.setImageResource(R.drawable.wc_icon_keyboard_redpacket);
                name = R.string.wc_str_menu_red_packet;
            } else if (4 == eb.getType()) {
                // 拍照
                itemHolder.icon.setImageResource(R.drawable.wc_icon_keyboard_camera);
                name = R.string.wc_str_menu_camera;
            } else if ( 3 == eb.getType()) {
                // 相册
                itemHolder.icon.setImageResource(R.drawable.wc_icon_keyboard_album);
                name = R.string.scan_from_album;
            } else if (13 == eb.getType()) {
                // 发起视频
                itemHolder.icon.setImageResource(R.drawable.wc_icon_keyboard_video);
                name = R.string.video;
            } else if (2 == eb.getType()) {
                // 常用语
                itemHolder.icon.setImageResource(R.drawable.wc_icon_keyboard_helplist);
                name = R.string.wc_str_menu_helplist;
            } else if (14 == eb.getType()) {
                // 发起红包
                itemHolder.icon.setImageResource(R.drawable.wc_icon_keyboard_multi_redpacket);
                name = R.string.wc_str_menu_multi_red_packet;
            } else if (9 == eb.getType()) {
                // 语音通话
                itemHolder.icon.setImageResource(R.drawable.wc_icon_keyboard_voice_call);
                name = R.string.notification_real_time_chat_request_info_title;
            }
            // A name of 0 means no type matched. In that case the label view is not touched at
            // all.
            if (name != 0) {
                TextView nameView = (TextView) itemHolder.root.findViewById(R.id.wc_item_emoticon_name);
                nameView.setText(name);
                nameView.setVisibility(View.VISIBLE);
            }
        }
        // Attached even when the icon step was skipped, so every non-null bean is clickable.
        itemHolder.root.setOnClickListener(new ItemClickListener(this, eb, isDelBtn));
    }
}
