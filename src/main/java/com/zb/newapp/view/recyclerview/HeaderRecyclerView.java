/*
 * Wraps whatever adapter it is given in a FooterAdapter that lists the wrapped items first and
 * then one row per footer view. The wrapper forwards the wrapped adapter's change notices
 * unchanged. addFooterView and removeFooterView post their own insert and remove notices at the
 * footer's position. Footers added before an adapter is set appear once setAdapter wraps one.
 */
package com.zb.newapp.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that shows footer views after the items of the adapter it is given.
 */
public class HeaderRecyclerView extends RecyclerView {
    /**
     * The footer at index i gets view type TYPE_FOOTER_BASE + i. onCreateViewHolder subtracts the
     * base to find the view.
     */
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    /**
     * The order here is the display order below the items.
     */
    private final List<View> footerViews = new ArrayList<>();
    private FooterAdapter footerAdapter;

    public HeaderRecyclerView(@NonNull Context context) {
        super(context);
    }

    public HeaderRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (footerAdapter != null) {
            // Detaches the old wrapper from its wrapped adapter, so that adapter's later changes
            // no longer reach a wrapper that is no longer shown.
            footerAdapter.inner.unregisterAdapterDataObserver(footerAdapter.observer);
        }
        footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(footerAdapter);
    }

    /**
     * A view already shown as a footer is not added twice.
     */
    public void addFooterView(View view) {
        if (footerViews.contains(view)) {
            return;
        }
        footerViews.add(view);
        if (footerAdapter != null) {
            // The view is already in the list, so the last position is the new footer: 10 items
            // and no footers give a count of 11 and an insert at 10.
            footerAdapter.notifyItemInserted(footerAdapter.getItemCount() - 1);
        }
    }

    public void removeFooterView(View view) {
        int index = footerViews.indexOf(view);
        if (index < 0) {
            return;
        }
        footerViews.remove(index);
        if (footerAdapter != null) {
            // The list has already shrunk, but the position uses the footer's old index: with 10
            // items, removing footer 1 removes position 11.
            footerAdapter.notifyItemRemoved(footerAdapter.inner.getItemCount() + index);
        }
    }

    public int getFootersCount() {
        return footerViews.size();
    }

    private class FooterAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> inner;
        /**
         * Kept so setAdapter can unregister it.
         */
        private AdapterDataObserver observer;

        @SuppressWarnings("unchecked")
        FooterAdapter(Adapter adapter) {
            inner = adapter;
            // 内部 adapter 的变化原样转发，footer 总在其后，位置不变
            inner.registerAdapterDataObserver(observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // Moves are reported as a full refresh rather than as a move.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + footerViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            int innerCount = inner.getItemCount();
            // Example: with 10 items, position 12 is footer 2 and gets TYPE_FOOTER_BASE + 2.
            return position < innerCount ? inner.getItemViewType(position) : TYPE_FOOTER_BASE + position - innerCount;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int footerIndex = viewType - TYPE_FOOTER_BASE;
            if (footerIndex >= 0 && footerIndex < footerViews.size()) {
                View footer = footerViews.get(footerIndex);
                // A view may have only one parent, so the footer leaves its old one before a
                // holder wraps it.
                if (footer.getParent() instanceof ViewGroup) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                // ViewHolder is abstract, hence the empty anonymous subclass.
                ViewHolder holder = new ViewHolder(footer) {
                };
                // Not recyclable, so the footer view is not pooled and handed to another position.
                holder.setIsRecyclable(false);
                return holder;
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Footer rows need no binding; their views are shown as they are.
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position, payloads);
            }
        }
    }
}
