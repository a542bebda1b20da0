// Stand-in for base-adapter-helper's BaseAdapterHelper (see QuickAdapter.java): one row's view and
// its child views by id; setImageUrl loads with Glide.
package com.joanzapata.android;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class BaseAdapterHelper {
    private final Context context;
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    BaseAdapterHelper(Context context, View convertView) {
        this.context = context;
        this.convertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getView() {
        return convertView;
    }

    public BaseAdapterHelper setText(int viewId, String value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public BaseAdapterHelper setImageUrl(int viewId, String imageUrl) {
        ImageView view = getView(viewId);
        Glide.with(context).load(imageUrl).into(view);
        return this;
    }
}
