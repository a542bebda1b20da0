/*
 * Manages a hot-chat group's owner, managers and big shots from one shared memberList. The list
 * starts from the intent extras, is replaced by server data, and is filtered by member-type checks
 * into two single-column lists through refreshManagerList and refreshBigShotList. Long-pressing a
 * row asks to remove that member, and DeleteMemberResultListener applies the removal result to
 * memberList. Transferring ownership and adding managers or big shots open other screens with
 * request codes 3, 4 and 5, whose results onActivityResult merges back. Each such change sets
 * dataChanged, which decides whether leaving returns the list and group info to the caller.
 */
package com.garmevex.wowchat.logic.chat_group;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.CommonItemView;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.logic.chat_group.bean.EnumFromWhereType;
import com.garmevex.wowchat.logic.chat_group.bean.EnumMemberType;
import com.garmevex.wowchat.logic.chat_group.gesture.RecyclerItemClickListener;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.utils.view.CustomConfirmDialog;

import java.text.MessageFormat;
import java.util.ArrayList;

public class HotChatManageActivity extends DataLoadableActivity implements View.OnClickListener{

    private View mainView ;
    private TextView managerTitleView ;
    private TextView bigShotTitleView ;
    private RecyclerView managerRecycler;
    private RecyclerView bigShotRecycler;
    private View dividerView ;
    private CommonItemView transferCreatorItem;
    private CommonItemView addManagerItem;
    private CommonItemView addBigShotItem;

    private GroupMemberAdapter managerAdapter;
    private GroupMemberAdapter bigShotAdapter;

    /**
     * Holds the combined members of all roles. It is package-private so DeleteMemberResultListener
     * can remove from it, and both refresh methods iterate it, so it must be non-null before
     * either runs.
     */
    ArrayList<GroupMemberEntity> memberList;
    GroupEntity groupInfo = null;
    /**
     * Set by any removal, addition or transfer; only when true does leaving the screen return
     * RESULT_OK with memberList and groupInfo.
     */
    boolean dataChanged = false;

    @Override
    protected void readIntentExtras() {
        groupInfo = (GroupEntity) getIntent().getSerializableExtra("__groupInfo__");
        // Read under the same key that onBackPressed and the back button use for the returned
        // list, so the caller gets its data back under one key; an absent extra leaves memberList
        // null.
        memberList = (ArrayList<GroupMemberEntity>) getIntent().getSerializableExtra("__groupMangersAndBigshots__");
    }

    @Override
    protected DataFromServer requestData(String... params) {
        // Relies on groupInfo having already been read from the intent.
        return ServerApi.queryGroupManagersAndBigshots(groupInfo.getG_id());
    }

    @Override
    protected void onDataLoaded(Object data) {
        // Only a String response is parsed. The held list is replaced and both lists are rebuilt
        // only when the parsed list has entries; a screen that holds none yet gets an empty list.
        if(data!=null && data instanceof String)
        {
            ArrayList<GroupMemberEntity> memberlist = ServerApi.parseGroupMembers((String)data);
            if(memberlist!=null && memberlist.size()>0)
            {
                memberList = memberlist;
                refreshManagerList();
                refreshBigShotList();
            }
            else if(memberList == null)
                memberList = new ArrayList<GroupMemberEntity>();
        }
    }

    @Override
    protected void initViews() {
        customeTitleBarResId = R.id.wc_topicchat_managegroup_title_bar;
        setContentView(R.layout.wc_activity_hotchat_manage_group);
        getCustomeTitleBar().setMainTitle(getString(R.string.wc_str_manage_hotchat));

        mainView = findViewById(R.id.wc_topicchat_managegroup_main);
        managerTitleView = (TextView) findViewById( R.id.wc_topicchat_manage_tv_manager_title);
        bigShotTitleView = (TextView) findViewById( R.id.wc_topicchat_manage_tv_big_shots);
        managerRecycler = (RecyclerView) findViewById(R.id.wc_topicchat_manage_rv_managers);
        bigShotRecycler = (RecyclerView) findViewById( R.id.wc_topicchat_manage_rv_big_shots);
        transferCreatorItem = (CommonItemView) findViewById(R.id.wc_topicchat_manage_tv_transfer_creator);
        addManagerItem = (CommonItemView) findViewById( R.id.wc_topicchat_manage_tv_manager_add);
        addBigShotItem = (CommonItemView) findViewById(R.id.wc_hotchat_manage_civ_bigshot_add);
        dividerView = findViewById( R.id.wc_topicchat_manage_v_divider_line);

        addManagerItem.setTitleViewImage(getResources().getDrawable(R.drawable.wc_add_admin));
        addBigShotItem.setTitleViewImage(getResources().getDrawable(R.drawable.wc_add_admin));
        transferCreatorItem.setTitleViewImage(getResources().getDrawable(R.drawable.wc_transfer_creators));

        getCustomeTitleBar().getLeftBtnBack().setOnClickListener(this);

        applyTheme();

        // A span count of 1 with vertical orientation makes each grid a plain one-column list.
        GridLayoutManager managerManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        GridLayoutManager bigShotManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        managerRecycler.setLayoutManager(managerManager);
        bigShotRecycler.setLayoutManager(bigShotManager);
        // Both adapters start empty and are filled only by the refresh methods, which replace
        // their contents as a whole.
        managerAdapter =  new GroupMemberAdapter(this, new ArrayList<GroupMemberEntity>(), groupInfo, EnumFromWhereType.HOTCHAT_GROUP_MANAGE_SHOW_ADMIN);
        bigShotAdapter =  new GroupMemberAdapter(this, new ArrayList<GroupMemberEntity>(), groupInfo, EnumFromWhereType.HOTCHAT_GROUP_MANAGE_SHOW_BIGSHOT);
        managerRecycler.setAdapter(managerAdapter);
        bigShotRecycler.setAdapter(bigShotAdapter);
    }

    /**
     * Each theme value is applied only when set (a non-zero color or a non-null drawable), so
     * unset values keep the layout's own styling.
     */
    public void applyTheme(){
        if(ThemeColorLayout.livenessItemTitleColor!=0){//标题颜色
            managerTitleView.setTextColor(ThemeColorLayout.livenessItemTitleColor);
            bigShotTitleView.setTextColor(ThemeColorLayout.livenessItemTitleColor);
        }

        if(ThemeColorLayout.livenessRootColor !=0){
            mainView.setBackgroundColor(ThemeColorLayout.livenessRootColor);
        }



        if(ThemeColorLayout.livenessChatBackDrawable !=null){
            getCustomeTitleBar().getLeftBtnBack().setVisibility(View.VISIBLE);
            getCustomeTitleBar().getLeftBtnBack().setImageDrawable(ThemeColorLayout.livenessChatBackDrawable);
        }
        if(ThemeColorLayout.livenessItemDividerColor != 0){//分割线颜色
            dividerView.setBackgroundColor(ThemeColorLayout.livenessItemDividerColor);
        }

    }
    @Override
    protected void bindListeners() {
        transferCreatorItem.setOnClickListener(this);
        addManagerItem.setOnClickListener(this);
        addBigShotItem.setOnClickListener(this);

        //管理员列表
        managerRecycler.addOnItemTouchListener(new RecyclerItemClickListener(managerRecycler) {
            @Override
            public void onItemLongPress(RecyclerView.ViewHolder vh) {
                // The row index comes from the view holder's own position field and indexes the
                // list last handed to the manager adapter.
                int position = ((GroupMemberAdapter.GroupMemberViewHolder) vh).position;
                GroupMemberEntity memberEntity = managerAdapter.getMembers().get(position);
                // A long press on the owner, whom refreshManagerList puts first, is ignored, so
                // only managers reach the confirm dialog.
                if(memberEntity.getUser_uid().equals(groupInfo.getG_owner_user_uid())){//如果是群主自己
                    return;
                }
                confirmRemoveMember(3, memberEntity);//删除管理员
            }
        });

        //大咖列表
        bigShotRecycler.addOnItemTouchListener(new RecyclerItemClickListener(bigShotRecycler) {
            @Override
            public void onItemLongPress(RecyclerView.ViewHolder vh){
                int position = ((GroupMemberAdapter.GroupMemberViewHolder)vh).position;
                GroupMemberEntity memberEntity = bigShotAdapter.getMembers().get(position);
                // Big-shot rows have no owner check; any of them can be offered for removal with
                // role 2.
                confirmRemoveMember(2, memberEntity);//删除大咖
            }
        });
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data){
        // Any result other than RESULT_OK, such as a cancel, leaves the list and the group
        // untouched.
        if(resultCode != RESULT_OK){
            return;
        }
        switch (requestCode){
            //转让群
            case 3:
                GroupEntity newGroupInfo = (GroupEntity) data.getSerializableExtra("__updatedGroupInfo__");
                ArrayList<GroupMemberEntity> newMemberList = (ArrayList<GroupMemberEntity>) data.getSerializableExtra("__updatedManagerList__");

                // The returned list replaces memberList only if it has entries, and the group info
                // is replaced only if present, so a partial result keeps the rest of the current
                // state.
                if(newMemberList!=null && newMemberList.size()>0){
                    memberList = newMemberList;
                    refreshManagerList();
                }
                if(newGroupInfo!=null){
                    groupInfo = newGroupInfo;
                }
                dataChanged = true;
                //带回修改后的数据并关闭
                Intent resultIntent = new Intent();
                resultIntent.putExtra("__updatedGroupInfo__", groupInfo);
                resultIntent.putExtra("__groupMangersAndBigshots__", memberList);
                setResult(RESULT_OK,resultIntent);
                finish();
                break;

            // 群管理员管理
            case 4:
                ArrayList<GroupMemberEntity> addNewAdmin = (ArrayList<GroupMemberEntity>) data.getSerializableExtra("__addManagerList__");
                // The new managers are appended to the combined list, and the manager list is then
                // rebuilt from it.
                memberList.addAll(addNewAdmin);
                if(memberList!=null && memberList.size()>0)
                {
                    refreshManagerList();
                }
                dataChanged = true;
                break;

            // 热聊大咖管理
            case 5:
                ArrayList<GroupMemberEntity> addBigshot = (ArrayList<GroupMemberEntity>) data.getSerializableExtra("__addManagerList__");
                // Both add cases read the same "__addManagerList__" key; here the appended entries
                // feed the big-shot list.
                memberList.addAll(addBigshot);
                if(memberList!=null && memberList.size()>0)
                {
                    refreshBigShotList();
                }
                dataChanged = true;
                break;
        }
    }

    /**
     * 刷新群管理列表
     */
    final void refreshManagerList(){
        // The adapter receives a newly built list rather than memberList itself.
        ArrayList<GroupMemberEntity> memberList4Admin = new ArrayList<GroupMemberEntity>();

        GroupMemberEntity groupCreatorAsAdmin = null;
        for(GroupMemberEntity entity : memberList){
            // An entry that passes the owner check (0) is held aside and skipped, so it is not
            // added again if it also passes the manager check (3); if several entries pass, the
            // last one seen is kept.
            if(EnumMemberType.checkShiftOperation(entity.getMemberType(), 0)){//群主
            	groupCreatorAsAdmin= entity;
            	continue;
            }
            if(EnumMemberType.checkShiftOperation(entity.getMemberType(), 3)){//管理员
                memberList4Admin.add(entity);
            }
        }
        if(groupCreatorAsAdmin != null){//最顶层显示群主
        	// Example: memberList [A manager, O owner, B big shot, C manager] yields [O, A, C].
        	memberList4Admin.add(0, groupCreatorAsAdmin);
        }

        managerAdapter.replaceMembers(memberList4Admin);
        // notifyDataSetChanged redraws every row because the whole list was swapped.
        managerAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新大咖管理列表
     */
    final void refreshBigShotList(){
        ArrayList<GroupMemberEntity> memberList4BigShot = new ArrayList<GroupMemberEntity>();
        for(GroupMemberEntity entity : memberList){
            // Keeps memberList order and has no owner special case, so any entry that passes the
            // big-shot check (2), the owner included, is listed.
            if(EnumMemberType.checkShiftOperation(entity.getMemberType(), 2)){//大咖
                memberList4BigShot.add(entity);
            }
        }

        bigShotAdapter.replaceMembers(memberList4BigShot);
        bigShotAdapter.notifyDataSetChanged();
    }


    /**
     * 确认是否移除群成员
     * @param role 角色，目前有管理（3）和大咖（2）。
     */
    public void confirmRemoveMember(int role, GroupMemberEntity entity){
        // The nickname is formatted into the confirm text. Confirming hands the screen, the member
        // and the role to RemoveMemberListener, while the cancel listener does nothing.
        CustomConfirmDialog dialog = CustomConfirmDialog.showConfirmDialog(this.mActivity, $$(R.string.wc_asset_wxts), MessageFormat.format($$(R.string.wc_str_remove_the_manager), entity.getNickname()) , new RemoveMemberListener(this, entity, role), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.setTvColor() ;
    }

    @Override
    public void onBackPressed() {
        // Without changes no result is set here, so the caller sees whatever result was already
        // set, which is RESULT_CANCELED by default.
        if(dataChanged)
        {
            Intent intent = new Intent();
            intent.putExtra("__groupMangersAndBigshots__", memberList);
            intent.putExtra("__updatedGroupInfo__", groupInfo);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // isStart is cleared for the back button and for unknown ids, so startActivityForResult
        // runs only with an intent built by one of the three launch branches.
        boolean isStart = true;
        // Overwritten with 3, 4 or 5 to match the cases in onActivityResult; the initial 1 never
        // reaches startActivityForResult.
        int resultiocde =1;
        Intent intent = null;
        int id = v.getId();
        if (id == R.id.wc_navbar_iv_title_back) {
            isStart = false;
            // Mirrors onBackPressed: the data goes back only if something changed.
            if(dataChanged){
                intent = new Intent();
                intent.putExtra("__groupMangersAndBigshots__", memberList);
                intent.putExtra("__updatedGroupInfo__", groupInfo);
                setResult(RESULT_OK, intent);
            }
            finish();
        } else if (id == R.id.wc_topicchat_manage_tv_transfer_creator) {
            intent = ActivityIntents.createHotChatTransferIntent(HotChatManageActivity.this, 3, groupInfo);
            resultiocde = 3;
        } else if (id == R.id.wc_topicchat_manage_tv_manager_add) {
            intent = ActivityIntents.createHotChatSearchIdIntent(HotChatManageActivity.this, groupInfo,EnumFromWhereType.HOTCHAT_GROUP_ADD_MANAGER);                resultiocde = 4;
        } else if (id == R.id.wc_hotchat_manage_civ_bigshot_add) {
            intent = ActivityIntents.createHotChatSearchIdIntent(HotChatManageActivity.this, groupInfo,EnumFromWhereType.HOTCHAT_GROUP_ADD_BIGSHOT);                resultiocde = 5;
        } else {
            isStart = false;
        }
        if(isStart){
            startActivityForResult(intent, resultiocde);
        }
    }
}
