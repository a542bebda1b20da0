/*
 * Forwards a grid cell click to the listener held by its MenuItemBinder, passing the bean, the
 * bean's type code and the flag given at bind time.
 */
package com.garmevex.wowchat.logic.emoticons_keyboard;

import android.view.View;

import com.garmevex.wowchat.logic.pluginlist.MenuPlusBean;

class ItemClickListener implements View.OnClickListener {
    final MenuItemBinder binder;
    final MenuPlusBean menuBean;
    final boolean selected;

    ItemClickListener(MenuItemBinder muneItem, MenuPlusBean eb, boolean isDelBtn) {
        this.binder = muneItem;
        this.menuBean = eb;
        this.selected = isDelBtn;
    }

    @Override
    public void onClick(View v) {
        // The listener is read when the click happens. If it is null, the click is dropped.
        if (this.binder.listener != null) {
            this.binder.listener.onEmoticonClick(this.menuBean, this.menuBean.getType(), this.selected);
        }
    }
}
