/*
 * Lets the user reorder, pin to the top, swipe away and multi-select delete their collected
 * markets. The list comes from CollectionDao and is shown in a RecyclerView, where
 * CollectDragCallback turns gestures into adapter calls. Each edit is saved at once through
 * savePlatformSets or deleteBySymbol, and each deletion is also posted by deleteCollect. A failed
 * post retries through DeleteResultCallback and RetryDeleteTask. The activity and its adapter
 * share one platformSets list and one selectedSets set. initView looks views up with findViewById,
 * so the layout set in startLockScreen must already be in place.
 */
package com.zb.newapp.module.market.editcollect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.zb.newapp.R;
import com.zb.newapp.base.activity.BaseActivity;
import com.zb.newapp.dao.CollectionDao;
import com.zb.newapp.entity.Collection;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.module.market.manager.WrapContentLinearLayoutManager;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.network.ResMsgProgressSubscriber;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.StatusBarUtils;
import com.zb.newapp.view.popup.ConfirmDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class MarketEditCollectActivity extends BaseActivity implements View.OnClickListener,CollectEditView {

    /**
     * Works on the list it is given, which is the activity's platformSets instance. A change made
     * through sets or through platformSets affects both.
     */
    protected class CollectListAdapter extends RecyclerView.Adapter<CollectListAdapter.CollectItemViewHolder> implements DragSwipeAdapter {
        @Override
        public int getItemCount() {
            return sets.size();
        }

        @Override
        public void onBindViewHolder(final CollectItemViewHolder holder, final int position) {
            // A null or invalid entry returns before anything on the holder is set.
            final PlatformSet set = sets.get(position);
            if(set!=null && !set.isValid()){
                return;
            }
            if(set==null){
                return;
            }
            holder.currencyName.setText(set.getCurrencyType() + "/" + set.getExchangeType());
            // The checkbox is set from selectedSets on every bind because holders are recycled
            // between rows.
            holder.checkBox.setChecked(selectedSets.contains(set));
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox checkBox = (CheckBox) view;
                    if (checkBox.isChecked()) {
                        selectedSets.add(set);
                    } else {
                        selectedSets.remove(set);
                    }
                    // The select-all box shows whether every entry is selected. With three rows
                    // and two selected it is unchecked, and checking the third checks it.
                    checkAllBox.setChecked(selectedSets.containsAll(platformSets));
                }
            });

            holder.goTopButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The row's current adapter position is used. Anything already at index 0, or
                    // with the same market name as the first row, is ignored.
                    if(!set.isValid()){
                        return;
                    }
                    if (holder.getAdapterPosition() == 0 || set.getMarketName().equals(sets.get(0).getMarketName())) {
                        return;
                    }
                    // The entry moves to index 0 of the shared list and the new order is saved.
                    // For example, pinning C in [A, B, C] gives [C, A, B].
                    platformSets.remove(set);
                    platformSets.add(0, set);
                    collectManager.savePlatformSets(platformSets);
                    scheduleRefresh();
                }
            });
            holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Action 0 is ACTION_DOWN, so touching the handle starts a drag at once,
                    // without a long press. Returning false lets the event keep going to other
                    // handlers.
                    if (MotionEventCompat.getActionMasked(event) == 0) {
                        startDrag(holder);
                    }
                    return false;
                }
            });
            ((RequestBuilder) Glide.with(context).load(set.getCurrencyData().newIconUrl64())
                    .placeholder(R.mipmap.icon_logo_default))
                    .into(holder.marketIcon);
        }

        @Override
        public CollectItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_edit_collect_market_list_item, parent, false);
            return new CollectItemViewHolder(itemView);
        }

        /**
         * The same list object as platformSets, so adapter positions are indexes into it.
         */
        private ArrayList<PlatformSet> sets;

        public CollectListAdapter(ArrayList<PlatformSet> sets) {
            this.sets = sets;
        }

        /**
         * Rebinds every row and calls MessageHub.sendTick 300 ms later on the main thread.
         */
        private void scheduleRefresh(){
            NavigationHelper.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                    MessageHub.sendTick();
                }
            },300);
        }
        /**
         * The index is read before removing so notifyItemRemoved gets the row's old position.
         */
        public void removeSet(PlatformSet set){
            int index = platformSets.indexOf(set);
            platformSets.remove(index);
            notifyItemRemoved(index);
        }
        /**
         * Each call swaps only the two given positions and saves right away. A drag from 0 to 2
         * passing row 1 turns [A, B, C] into [B, A, C], then into [B, C, A]. Any exception is
         * logged and dropped, and true is still returned.
         */
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            if (fromPosition == toPosition) {
                return true;
            }
            try {
                Collections.swap(platformSets, fromPosition, toPosition);
                collectManager.savePlatformSets(platformSets);
                notifyItemMoved(fromPosition, toPosition);
                findViewById(R.id.tv_no_ts).setVisibility(platformSets.isEmpty()?View.VISIBLE:View.GONE);
                MessageHub.sendTick();
            }catch (Exception e){
                AppUtils.logDebugError(e);
            }
            return true;
        }

        @Override
        public void onItemDismiss(int position) {
            // The swiped row is removed from the list, the screen and the selection, then deleted
            // through CollectionDao and on the server.
            PlatformSet set = platformSets.remove(position);
            selectedSets.remove(set);
            notifyItemRemoved(position);
            collectManager.deleteBySymbol(set.getSymbol());
            deleteCollect(set);
        }

        /**
         * Looks up the row's child views once, when the holder is created.
         */
        public class CollectItemViewHolder extends RecyclerView.ViewHolder {
            public final CheckBox checkBox;
            public final TextView currencyName;
            public final ImageView marketIcon;
            public final ImageView goTopButton;
            public final ImageView dragHandle;

            public CollectItemViewHolder(View liteView) {
                super(liteView);
                checkBox = liteView.findViewById(R.id.checkbox);
                currencyName = liteView.findViewById(R.id.tv_currency_name);
                marketIcon = (ImageView) liteView.findViewById(R.id.img_market_type);
                goTopButton = (ImageView) liteView.findViewById(R.id.img_go_top);
                dragHandle = (ImageView) liteView.findViewById(R.id.img_drag);
            }
        }

    }

    private CollectListAdapter adapter;
    private CheckBox checkAllBox;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Rows ticked for bulk delete. Membership depends on PlatformSet's equals and hashCode.
     */
    private HashSet<PlatformSet> selectedSets = new HashSet<PlatformSet>();
    /**
     * The shown and saved order of collected markets. initApp refills it in place, so the
     * adapter's reference stays valid.
     */
    private ArrayList<PlatformSet> platformSets = new ArrayList<PlatformSet>();
    private CollectionDao collectManager = CollectionDao.getInstance();


    /**
     * Data is loaded before the adapter is built, so the first layout already has rows.
     * itemTouchHelper is set here, and startDrag needs it.
     */
    private void initRecyclerView() {
        initApp();
        adapter = new CollectListAdapter(platformSets);
        RecyclerView listView = (RecyclerView) findViewById(R.id.recycler_view);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        listView.setAdapter(this.adapter);
        ItemTouchHelper.Callback callback = new CollectDragCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(listView);
    }


    /**
     * The click has already flipped the box, so its new state says whether to add or remove every
     * entry. Then all rows are rebound.
     */
    private void toggleSelectAll() {
        if (checkAllBox.isChecked()) {
            selectedSets.addAll(platformSets);
        } else {
            selectedSets.removeAll(platformSets);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when nothing is ticked. Otherwise a confirm dialog asks first, and its cancel
     * action does nothing.
     */
    private void deleteChecked() {
        if (selectedSets.size() > 0) {
            ConfirmDialog.showDialog(this, getString(R.string.label_price_collection_delect_ask), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each ticked set is removed from the list and the screen, deleted in
                    // CollectionDao and posted as a delete to the server.
                    for (PlatformSet set : selectedSets) {
                        adapter.removeSet(set);
                        platformSets.remove(set);
                        collectManager.deleteBySymbol(set.getSymbol());
                        deleteCollect(set);
                    }
                    // The selection is cleared after the loop, so the set is not changed while it
                    // is being walked.
                    selectedSets.clear();
                    checkAllBox.setChecked(false);
                    if(adapter!=null){
                        adapter.scheduleRefresh();
                    }
                    findViewById(R.id.tv_no_ts).setVisibility(platformSets.isEmpty()?View.VISIBLE:View.GONE);
                    MessageHub.sendTick();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).applyTheme();
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.img_head_back).setOnClickListener(this);
        findViewById(R.id.iv_edit_collect_save).setOnClickListener(this);
        findViewById(R.id.tv_delete_checked).setOnClickListener(this);
        checkAllBox = (CheckBox) findViewById(R.id.checkbox_all);
        checkAllBox.setOnClickListener(this);
        initRecyclerView();
    }

    @Override
    protected void startLockScreen() {
        setContentView(R.layout.activity_market_edit_collect);
    }

    /**
     * Each collected symbol is read from CollectionDao, and the HashSet drops repeats: symbols a,
     * a, b become {a, b}. The matching PlatformSets replace the list's contents, the result is
     * saved back, and the empty-state label is updated.
     */
    public void initApp() {
        platformSets.clear();
        List<Collection> collections = collectManager.findAll();
        HashSet<String> collectionSet = new HashSet<String>();
        for (Collection collection : collections) {
            collectionSet.add(collection.getSymbol());
        }
        List<PlatformSet> AllSets = collectManager.findPlatformSets(collectionSet.toArray(new String[0]));
        platformSets.addAll(AllSets);
        collectManager.savePlatformSets(platformSets);
        findViewById(R.id.tv_no_ts).setVisibility(platformSets.isEmpty()?View.VISIBLE:View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Back and save both just close the screen, since every edit has already been saved as
            // it happened.
            case R.id.img_head_back:
            case R.id.iv_edit_collect_save:
                finish();
                break;
            case R.id.checkbox_all:
                toggleSelectAll();
                break;
            case R.id.tv_delete_checked:
                deleteChecked();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme mode 0 gets setDarkMode, and any other value gets resetDarkMode. Both branches log
        // which one ran.
        if (SettingsManager.getInstance().getThemeMode() == 0) {
            LogUtil.log("MarketEditCollectActivity","日间模式");
            StatusBarUtils.setDarkMode(this);
        } else {
            LogUtil.log("MarketEditCollectActivity","夜间模式");
            StatusBarUtils.resetDarkMode(this);
        }
    }

    /**
     * Null or invalid sets are skipped, and nothing is sent while AppUtils.isFlagEnabled is false.
     * The result goes to DeleteResultCallback, which can schedule this method again for the same
     * set.
     */
    void deleteCollect(PlatformSet set) {
        if(set!=null && !set.isValid()){
            return;
        }
        if(set==null){
            return;
        }
        if(!AppUtils.isFlagEnabled()){
            return;
        }
        ResMsgProgressSubscriber subscriber = new ResMsgProgressSubscriber(new DeleteResultCallback(this, set), this, false, false);
        HttpMethods.createSessionInstance().postMarketStatus(subscriber, set.getMarketName(), set.getIsThird(), "2");

    }


    /**
     * Only works after initRecyclerView has created itemTouchHelper.
     */
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }


}
