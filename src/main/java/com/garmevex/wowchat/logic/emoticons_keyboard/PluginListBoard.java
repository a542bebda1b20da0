/*
 * Shows PluginBean entries as a vertical list. The constructor inflates the layout and finds the
 * RecyclerView. setupList creates the PluginAdapter once with a click listener and attaches it
 * using a LinearLayoutManager. Each row shows the plugin name, tinted by the theme colour when one
 * is set, and an icon loaded by Glide. Tapping a row reports the bean with EmoticonType.PLUGIN.
 */
package com.garmevex.wowchat.logic.emoticons_keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.logic.emoticons_keyboard.common.EmoticonType;
import com.garmevex.wowchat.logic.pluginlist.PluginBean;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;

import java.util.ArrayList;

import sj.keyboard.interfaces.EmoticonClickListener;

public class PluginListBoard {
    private Context context;
    public View boardView;
    private RecyclerView pluginRecycler;
    private PluginAdapter adapter;

    private ArrayList<PluginBean> plugins;

    public PluginListBoard(Context context, ArrayList<PluginBean> plugins) {
        this.context = context;
        this.plugins = plugins;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        boardView = createView(inflater);
    }

    public View createView(LayoutInflater inflater)
    {
        // Inflated with no parent, so the caller attaches boardView.
        View view = inflater.inflate(R.layout.wc_layout_plus_helplist_vertical_board, null);
        pluginRecycler = (RecyclerView) view.findViewById(R.id.wc_view_func_help_vertical_rv);

        return view;
    }

    public void setupList(EmoticonClickListener onEmoticonClickListener)
    {
        // The adapter is built only once. A listener passed on a later call is ignored.
        if (null == adapter) {
            adapter = new PluginAdapter(context, plugins, onEmoticonClickListener);
        }

        // A new LinearLayoutManager is created on every call, while the adapter stays the same.
        pluginRecycler.setLayoutManager(new LinearLayoutManager(context));
        pluginRecycler.setAdapter(adapter);
    }

    class PluginAdapter extends RecyclerView.Adapter<PluginAdapter.PluginViewHolder> {
        private Context context = null;
        private EmoticonClickListener clickListener = null;
        private ArrayList<PluginBean> plugins = null;

        public PluginAdapter(Context context, ArrayList<PluginBean> plugins, EmoticonClickListener clickListener) {
            this.context = context;
            this.plugins = plugins;
            this.clickListener = clickListener;
        }

        /**
         * 从ViewHolder的构造方法出发，其实就是获取item的View
         */
        @Override
        public PluginViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent supplies layout params, and attachToRoot is false because the
            // RecyclerView adds the row view itself.
            View layout = LayoutInflater.from(context).inflate(R.layout.wc_layout_plus_helplist_vertical_item, parent, false);

            return new PluginViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(PluginViewHolder holder, int position) {
            // When plugins is null, getItemCount returns 0, so this branch only guards against a
            // direct call.
            if (null != plugins) {
                final PluginBean bean = plugins.get(position);
                if (null != holder.nameView) {
                    // The title colour is also set in the holder constructor. Setting it again
                    // here keeps rebound rows consistent.
                    if (ThemeColorLayout.livenessItemTitleColor != 0) {
                        holder.nameView.setTextColor(ThemeColorLayout.livenessItemTitleColor);
                    }
                    holder.nameView.setText(bean.getPluginName());
                }

                if (null != holder.iconView) {
                    // centerCrop scales the icon to fill the image view and crops the overflow.
                    RequestOptions options = new RequestOptions().centerCrop();
                    Glide.with(holder.iconView.getContext()) //设置上下文，添加Glide管理
                            .load(bean.getIconUrl()) //url地址或者资源id，也可以是uri对象
                            .apply(options) //设置加载选项
                            .into(holder.iconView);//设置要加载到的imageview
                }

                //可添加点击监听事件：单击item时的动作
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The bean is captured per bind, so a recycled row reports whichever bean
                        // was bound to it last.
                        if (null != clickListener) {
                            clickListener.onEmoticonClick(bean, EmoticonType.PLUGIN, false);

                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            if(null != plugins){
                return plugins.size();
            }

            return 0;
        }

        public class PluginViewHolder extends RecyclerView.ViewHolder {
            TextView nameView = null;
            ImageView iconView = null;

            public PluginViewHolder(View view) {
                super(view);
                nameView = (TextView) view.findViewById(R.id.wc_layout_plus_helplist_item_name);
                iconView = (ImageView) view.findViewById(R.id.wc_layout_plus_helplist_item_icon);
                // Applied once when the holder is created. A colour of 0 leaves the layout's text
                // colour unchanged.
                if (ThemeColorLayout.livenessItemTitleColor != 0) {
                    nameView.setTextColor(ThemeColorLayout.livenessItemTitleColor);
                }
            }
        }
    }
}
