/*
 * Lists the user's groups, lets the user tick some, and when opened with use_type 1 confirms the
 * picks and returns them to the caller under "select_groups". initViews builds the title bar,
 * recycler and adapter, and reads useType, which initDataFromIntent takes from the intent.
 * queryData wraps the session's group store groups in a DataFromServer, and showData drops groups
 * of type "2" before handing the rest to the adapter or showing the empty layout. Selection state
 * lives on the GroupEntity objects themselves through setSelected. getSelectedCount,
 * getSelectedEntries and the title button read that state, and onDestroy clears it.
 */
package com.garmevex.wowchat.logic.chat_group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.ImageLoader;
import com.selsatec.android.widget.ImageCacheConfig;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.UserAvatarEntity;
import com.garmevex.wowchat.database.AvatarUpdateDao;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.logic.repost.RepostEntity;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.garmevex.wowchat.util.DensityUtils;
import com.garmevex.wowchat.utils.avatar.AvatarUtils;
import com.garmevex.wowchat.utils.view.CustomConfirmDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class GroupSelectActivity extends DataLoadableActivity {
    private RecyclerView recyclerView;
    private GroupAdapter adapter;
    private TextView confirmButton = null;
    private LinearLayout noGroupLayout;
    private FrameLayout contentLayout;
    /**
     * The adapter's field initializer reads this list, so it must be non-null before GroupAdapter
     * is constructed.
     */
    private ArrayListObservable<GroupEntity> groupList = null;
    private View mainView;
    /**
     * Stays -1 when the intent has no "use_type" extra; only the value 1 makes the complete button
     * do anything.
     */
    private int useType = -1;
    /**
     * While true, rows show their checkbox and a tap changes selection; while false, taps are
     * ignored and checkboxes are hidden.
     */
    private boolean selectable = true;
    /**
     * When false, each tap toggles its row. When true, a tap clears every other row and selects
     * only the tapped one.
     */
    private boolean singleSelect = false;

    /**
     * Relabels the complete button with the count; for example, two ticked groups show the
     * complete string followed by "(2)". With none ticked, the plain label returns and the button
     * is disabled.
     */
    private void updateConfirmButton() {
        int s = getSelectedCount();
        if (s > 0) {
            confirmButton.setEnabled(true);
            getCustomeTitleBar().setRightButton(getResources().getString(R.string.wc_general_complete)+"("+s+")", null);
        } else {
            confirmButton.setEnabled(false);
            getCustomeTitleBar().setRightButton(getResources().getString(R.string.wc_general_complete), null);
        }
    }

    @Override
    protected DataFromServer queryData(String... params) {
        // 获取群组信息;
        DataFromServer result = new DataFromServer();
        // The result is built locally from the session's group store instead of through a network
        // call, with the fixed code "000000".
        result.setCode("000000");
        result.setReturnValue(AppConfig.getInstance().getImSession().getGroupStore()
                .getGroups(this, false));
        return result;
    }

    @Override
    protected void showData(Object datas) {
        // datas must be an ArrayListObservable of GroupEntity. A fresh groupList replaces the old
        // one on each call, so an observer added earlier stays on the previous list.
        ArrayListObservable<GroupEntity> temp = (ArrayListObservable<GroupEntity>) datas;
        groupList = new ArrayListObservable<>();
        for (GroupEntity groupEntity : temp.getDataList()) {
            //跳过类型为2的群
            if ("2".equals(groupEntity.getGroup_type())) {
                continue;
            }
            groupList.add(groupEntity, false);
        }
        // For example, three groups with one of type "2" leave two rows and the list is shown. If
        // every group is type "2", the no-group layout appears instead.
        if (groupList != null && groupList.getDataList().size() >= 1) {
            //如果有数据就显示内容，没数据显示没有群组的布局;
            contentLayout.setVisibility(View.VISIBLE);
            noGroupLayout.setVisibility(View.GONE);
            // Later changes to the new list redraw all rows through this observer.
            Observer observer = new Observer() {
                public void update(Observable observable, Object data) {
                    adapter.notifyDataSetChanged();
                }
            }; groupList.addObserver(observer);

            // Points the adapter at the new list's data, replacing the list it captured at
            // construction.
            adapter.setItems(groupList.getDataList());
            adapter.notifyDataSetChanged();
        } else {
            //如果有数据就显示内容，没数据显示没有群组的布局;
            contentLayout.setVisibility(View.GONE);
            noGroupLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initDataFromIntent() {
        useType = getIntent().getIntExtra("use_type", -1);
    }

    @Override
    protected void initListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only use type 1 has a confirm action; for any other value the click does
                // nothing.
                if (useType == 1) {
                    ArrayList<RepostEntity> selected = getSelectedEntries();

                    String alertMsg;
                    // A single pick is named in the message by its group name; several picks are
                    // described by their count, for example 3.
                    if (selected.size() == 1) {
                        alertMsg = MessageFormat.format(
                                mActivity.getResources().getString(R.string.wc_str_sure_msg_send_to_friend), selected.get(0).getUserName());
                    } else {
                        alertMsg = MessageFormat.format(
                                mActivity.getResources().getString(R.string.wc_str_sure_msg_send_someone), selected.size());
                    }
                    CustomConfirmDialog confirmDialog = CustomConfirmDialog.showConfirmDialog(mActivity, $$(R.string.wc_chat_message_transmit_title),
                            alertMsg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    // Each RepostEntity carries the group id as userId and the
                                    // group name as userName, as built by getSelectedEntries.
                                    intent.putExtra("select_groups", selected);
                                    GroupSelectActivity.this.setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });

                    confirmDialog.getBtnYes().setText($$(R.string.wc_chat_message_transmit_btn));

                    confirmDialog.setTvColor();
                }

            }
        });
    }

    @Override
    protected void initViews() {
        customeTitleBarResId = R.id.wc_select_group_list_view_titleBar;
        setContentView(R.layout.wc_activity_select_group);
        getCustomeTitleBar().setRightButton(getResources().getString(R.string.wc_general_complete), null);

        //返回
        this.getCustomeTitleBar().getLeftBtnBack().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Adds 15dp, converted to pixels, as right padding on the title bar's right button.
        MessageDialog.setViewPadding(this.getCustomeTitleBar().getRightGeneralButton(),
                0, 0, DensityUtils.dip2px(this, 15.0F), 0);
        // The confirm button is the title bar's right button and starts disabled until something
        // is selected.
        confirmButton = this.getCustomeTitleBar().getRightGeneralButton();
        confirmButton.setEnabled(false);
        mainView = findViewById(R.id.wc_select_group_main);
        recyclerView = (RecyclerView) findViewById(R.id.wc_select_group_list_rv);

        // This guarantees the non-null groupList that GroupAdapter's items initializer needs on
        // the next step.
        if (groupList == null) {
            groupList = new ArrayListObservable<GroupEntity>();
        }
        adapter = new GroupAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        //无群聊布局
        noGroupLayout = (LinearLayout) findViewById(R.id.wc_no_group_layout);
        //群列表内容布局
        contentLayout = (FrameLayout) findViewById(R.id.wc_select_group_list_contentMainFL);
        if (useType == 1) {
            // The title is set here only for use type 1; selectable is already true by default.
            getCustomeTitleBar().setMainTitle("选择群聊");
            selectable = true;
        }

        applyThemeColor();
    }

    /**
     * Counts over the adapter's current items; for example, five rows with two ticked give 2.
     */
    public int getSelectedCount() {
        int c = 0;
        for (GroupEntity item : adapter.getItems()) {
            if (item.isSelected()) {
                c++;
            }
        }
        return c;
    }

    /**
     * Builds the result in adapter order, mapping only the selected groups.
     */
    public ArrayList<RepostEntity> getSelectedEntries() {
        ArrayList<RepostEntity> selected = new ArrayList<RepostEntity>();
        for (GroupEntity item : adapter.getItems()) {
            if (item.isSelected()) {
                RepostEntity e = new RepostEntity();
                e.setUserId(item.getG_id());
                e.setUserName(item.getG_name());
                selected.add(e);
            }
        }
        return selected;
    }

    /**
     * The adapter uses view type 0 for a header at position 0 and type 1 for a footer at the last
     * position; all other rows are type 2 and map to items.
     */
    class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {
        private LayoutInflater inflater;
        private View footerView;
        private View headerView;
        /**
         * Set from groupList when the adapter is constructed; setItems replaces it later.
         */
        private List<GroupEntity> items = groupList.getDataList();

        public GroupAdapter(Context ctx) {
            this.inflater = LayoutInflater.from(ctx);

            new ImageCacheConfig(AvatarUtils.getAvatarDir(ctx) + "/");
        }

        /**
         * Resets the flag on every item. It is used by single-select taps and by onDestroy.
         */
        private void clearSelection() {
            for (GroupEntity i : getItems()) {
                i.setSelected(false);
            }
        }

        public class GroupViewHolder extends RecyclerView.ViewHolder {
            ViewGroup chatContainer;
            TextView nameView;
            CheckBox checkBox;
            ImageView avatarView;

            public GroupViewHolder(View itemView) {
                super(itemView);
                chatContainer = (ViewGroup) itemView.findViewById(R.id.wc_item_group_list_gotochatFL);
                nameView = (TextView) itemView.findViewById(R.id.wc_item_group_list_nicknameView);
                avatarView = (ImageView) itemView.findViewById(R.id.wc_item_group_list_avatarView);
                checkBox = (CheckBox) itemView.findViewById(R.id.wc_item_group_list_checkbox);
                // The theme title color is applied once, when a holder is created, so recycled
                // rows keep it.
                int color = ThemeColorLayout.livenessItemTitleColor;
                if (color != 0) {
                    nameView.setTextColor(color);
                }
            }
        }

        public View getHeaderView(){
            return headerView;
        }


        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (headerView != null && viewType == 0) {
                return new GroupViewHolder(headerView);
            }
            if (footerView != null && viewType == 1) {
                return new GroupViewHolder(footerView);
            }
            View view = inflater.inflate(R.layout.wc_item_group_list, parent, false);
            return new GroupViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            // Only group rows are bound; header and footer views are left as they are. With a
            // header, position 3 maps to item index 2.
            int viewType = getItemViewType(position);
            if (viewType == 2) {
                if (getHeaderView() != null) {
                    position -= 1;
                }
                final GroupEntity group = getItems().get(position);

                holder.nameView.setText(group.getG_name());

                // The default icon is reset before the load, so a recycled row doesn't briefly
                // show another group's avatar.
                holder.avatarView.setImageResource(R.drawable.groupchat_groups_icon_default);

                holder.checkBox.setChecked(group.isSelected());
                holder.checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);

                String twoDimensionalCodePath = AvatarUtils.getAvatarUrl(mActivity, group.getG_id());
                //查询更新时间
                UserAvatarEntity executeQueryAvatarByName = AvatarUpdateDao.getInstance(mActivity).findAvatar(group.getG_id());
                // Same rule as elsewhere: -1 unless a stored avatar record has a real update time.
                long updateTime = -1;
                if (executeQueryAvatarByName != null && executeQueryAvatarByName.getUpdateTime() != -1) {
                    updateTime = executeQueryAvatarByName.getUpdateTime();
                }
                ImageLoader.display(mActivity, holder.avatarView, R.drawable.groupchat_groups_icon_default,
                        R.drawable.groupchat_groups_icon_default, twoDimensionalCodePath, true, updateTime);

                holder.chatContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (selectable) {
                            if(singleSelect == false) {
                                group.setSelected(!group.isSelected());
                            }else{
                                clearSelection();
                                group.setSelected(true);
                            }

                            // After a tap, the count label is refreshed and every row is redrawn,
                            // so rows cleared by clearSelection also untick.
                            updateConfirmButton();
                            GroupAdapter.this.notifyDataSetChanged();
                        }
                    }
                });
            }
        }

        public void setItems(ArrayList<GroupEntity> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public List<GroupEntity> getItems() {
            return this.items;
        }

        @Override
        public int getItemCount() {
            // For example, four groups with only a header give 5 rows, and with both a header and
            // a footer give 6.
            if (headerView == null && footerView == null) {
                return items.size();
            }
            if (headerView == null && footerView != null) {
                return items.size() + 1;
            }
            if (headerView != null && footerView == null) {
                return items.size() + 1;
            }
            return items.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (headerView != null && position == 0) {
                return 0;
            }
            if (footerView != null && position == getItemCount() - 1) {
                return 1;
            }
            return 2;
        }
    }

    /**
     * 应用主题颜色
     */
    public void applyThemeColor() {
        // Only the background and the back icon are themed here; a color of 0 or a null drawable
        // keeps the layout defaults.
        int color = ThemeColorLayout.livenessRootColor;
        if (color != 0) {    //背景颜色
            mainView.setBackgroundColor(color);
        }

        Drawable backDrawable = ThemeColorLayout.livenessChatBackDrawable;
        if (backDrawable != null) {    //返回按钮图标
            getCustomeTitleBar().getLeftBtnBack().setVisibility(View.VISIBLE);
            getCustomeTitleBar().getLeftBtnBack().setImageDrawable(backDrawable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the selected flags on the GroupEntity objects so they are not left set after the
        // screen closes. This relies on adapter having been created in initViews.
        adapter.clearSelection();
    }
}
