/*
 * Lets the user pick people from a sorted, letter-indexed list and then acts on the choice
 * according to the integer mode read from the launching intent. The modes are: creating a group
 * from friends, removing or inviting members, handing the group to another member, choosing repost
 * recipients, or returning one member for an @ mention. queryData loads either friends from the
 * local roster or members from the server. refreshToView turns that result into
 * GroupMemberElementForQuickActionEntity rows in dataList and hands them to the adapter; selection
 * flags stored on each GroupMemberEntity then drive the confirm button and the final action.
 * Server writes run in CreateGroupTask or TransferTask, which update the group cache, send group
 * notices and set the activity result before finishing. initViews switches on usedFor and reads
 * group, so it depends on initDataFromIntent having filled them first.
 */
package com.garmevex.wowchat.logic.chat_group;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.HashMapObservable;
import com.selsatec.android.ImageLoader;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.chatserver_dto_bean.UserAvatarEntity;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.database.AvatarUpdateDao;
import com.garmevex.wowchat.database.GroupMemberDao;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.logic.chat_friend.quick_actionbar.ui.QuickIndexBar;
import com.garmevex.wowchat.logic.chat_group.bean.EnumMemberType;
import com.garmevex.wowchat.logic.chat_group.bean.GroupMemberElementForQuickActionEntity;
import com.garmevex.wowchat.logic.chat_group.gesture.GroupMessageUtil;
import com.garmevex.wowchat.logic.chat_group.storage.GroupCache;
import com.garmevex.wowchat.logic.repost.RepostEntity;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.util.BroadcastUtils;
import com.garmevex.wowchat.util.DensityUtils;
import com.garmevex.wowchat.utils.avatar.AvatarUtils;
import com.garmevex.wowchat.utils.view.CustomConfirmDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
* 群成员选择界面，按 usedFor 区分用途：
* <ul>
* <li>0: 选择好友新建群聊</li>
* <li>1: 删除群成员（非群主/管理员时仅查看）</li>
* <li>2: 邀请好友入群</li>
* <li>3: 转让群主</li>
* <li>4: 选择转发消息的好友</li>
* <li>5: @群成员</li>
* </ul>
 */
public class HotChatTransferActivity extends DataLoadableActivity
{
    /**
     * Log tag shared by the activity and both inner tasks.
     */
    private static final String TAG = HotChatTransferActivity.class.getSimpleName();
    /** The main view. */
    private View mainView;
    /** the button of confirm  */
    private TextView confirmButton = null;
    
    /**
     * Holds the displayed rows; after refreshToView its item list is the same list object as
     * dataList's, and every selection query (count, first selected, selected lists) reads from it.
     */
    private GroupMemberAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Side letter bar; touching a letter scrolls the list to the first row whose pinyin starts
     * with that letter.
     */
    private QuickIndexBar quickIndexBar;
    /**
     * Large letter overlay, shown while a letter on the index bar is touched and hidden when the
     * finger is released.
     */
    private TextView centerText;
    /**
     * Empty-state view; refreshToView shows it and hides contentLayout when no row survives
     * filtering.
     */
    private LinearLayout noMemberLayout;
    // list
    private ArrayListObservable<GroupMemberElementForQuickActionEntity> dataList = null;
    /** 
     * 通过本成员变量，来区分HotChatTransferActivity的行为 <br>  
     */
    private int usedFor = -1;
    /** 当前操作的群 */
    private GroupEntity group = null;
    /** 转让群主时从服务器取得的群成员列表 */
    private ArrayList<GroupMemberEntity> members;
    /**
     * When true, tapping a row changes its selection and check boxes are shown; when false (mode 5
     * and the read-only member list of mode 1) a tap either returns the member in mode 5 or does
     * nothing.
     */
    private boolean multiSelect = true;   // is multi select
    /**
     * Only has an effect while multiSelect is also true: each tap then clears all other rows
     * first, so at most one row is selected. Mode 3 is the only mode that sets it.
     */
    private boolean singleSelect = false; // is single select
    // current login user
    private RosterElementEntity currentUser;
    /**
     * Group cache from the IM session; after a successful removal or invitation its member list
     * for the current group is edited directly.
     */
    private GroupCache chatGroupStore;
    /**
     * Search entry, made visible only in mode 5; its click listener does nothing.
     */
    private RelativeLayout searchLayout;
    private FrameLayout contentLayout;

    /**
     * Turns a roster entry into an unselected member row stamped with the current group's id, so
     * group must be non-null even in the friend-based modes. A null user yields null, which every
     * caller skips.
     */
    private GroupMemberEntity convertToGroupMember(RosterElementEntity user)
    {
        GroupMemberEntity m = null;

        if(user != null)
        {
            m = new GroupMemberEntity();
            m.setG_id(group.getG_id());
            m.setUser_uid(user.getUser_uid());
            m.setNickname(user.getNickname());
            m.setSelected(false);
            m.setUser_uid(user.getUser_uid());
            m.setUserAvatarFileName(user.getUserAvatarFileName());
        }

        return  m;
    }

    /**
    * 保存成员.
    */
    private void  saveGroupMembers(ArrayList<GroupMemberEntity> members)
    {
        // Declared outside the try block so the finally clause can close whatever instance was
        // obtained.
        GroupMemberDao memberDAO = null;
        try
        {
            // save to db
            memberDAO = GroupMemberDao.getInstance(this);
            memberDAO.open();

            // Writes the whole list fetched from the server into the local member table.
            memberDAO.insertAll(members);
        }
        catch (Exception e)
        {
            // A failed save is only logged; refreshToView still shows the server list.
            AppLogger.verboseThrowable(TAG, e);
        }
        finally
        {
            if(memberDAO != null)
            {
                try
                {
                    // Errors on close are swallowed so they cannot hide the list or replace an
                    // earlier exception.
                    memberDAO.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
    * 得到选中的{@link GroupMemberEntity}.，如果用户有选择的话.
    */
    private ArrayList<GroupMemberEntity> getSelectedMembers()
    {
        // Walks the adapter rows in display order and collects members whose selected flag is set.
        // The result is an empty list, never null, when nothing is selected.
        ArrayList<GroupMemberEntity> selectedMembers = new ArrayList<>();

        Collection<GroupMemberElementForQuickActionEntity> values = adapter.getItems();
        for (GroupMemberElementForQuickActionEntity obj: values)
        {
            GroupMemberEntity me = obj.getGroupMemberEntity();
            if(me.isSelected())
            {
                selectedMembers.add(me);
            }
        }

        return selectedMembers;
    }

    /**
     * Maps each selected row, in display order, to a repost target that carries only user id and
     * nickname; in mode 4 the resulting list becomes the select_friends result extra.
     */
    private ArrayList<RepostEntity> getSelectedRepostEntities()
    {
        ArrayList<RepostEntity> list = new ArrayList<>();

        Collection<GroupMemberElementForQuickActionEntity> values = adapter.getItems();
        for (GroupMemberElementForQuickActionEntity obj: values)
        {
            GroupMemberEntity me = obj.getGroupMemberEntity();
            if(me.isSelected())
            {
                RepostEntity repostEntity = new RepostEntity();
                repostEntity.setUserId(me.getUser_uid());
                repostEntity.setUserName(me.getNickname());
                list.add(repostEntity);
            }
        }

        return list;
    }

    /**
    * 得到选中的{@link GroupMemberEntity}.，如果用户有选择的话.
    * 
    * the ArrayList is: gId, userId, name
    */
    private ArrayList<ArrayList> getSelectedMemberInfoLists()
    {
        // Each inner list holds exactly three values in a fixed order (group id, user id,
        // nickname) and is passed as is to the remove or add server call in TransferTask. Rows
        // built from the roster carry the current group's id from convertToGroupMember.
        ArrayList<ArrayList> selectedMemberInfoLists = new ArrayList<>();

        Collection<GroupMemberElementForQuickActionEntity> values = adapter.getItems();
        for (GroupMemberElementForQuickActionEntity obj : values)
        {
            GroupMemberEntity me = obj.getGroupMemberEntity();
            if (me.isSelected())
            {
                // gid、 userId、 userName三要素
                ArrayList memberInfos = new ArrayList();
                memberInfos.add(me.getG_id());
                memberInfos.add(me.getUser_uid());
                memberInfos.add(me.getNickname());

                selectedMemberInfoLists.add(memberInfos);
            }
        }

        return selectedMemberInfoLists;
    }

    /**
    * 得到第一个选中的{@link GroupMemberEntity}，没有选中时返回null.
    */
    private GroupMemberEntity getFirstSelectedMember()
    {
        // Returns the first selected row in display order and stops there; in mode 3, single
        // selection makes it the only selected one.
        GroupMemberEntity me = null;

        Collection<GroupMemberElementForQuickActionEntity> values = adapter.getItems();
        for (GroupMemberElementForQuickActionEntity obj : values)
        {
            GroupMemberEntity tempME = obj.getGroupMemberEntity();
            if (tempME.isSelected())
            {
                me = tempME;
                break;
            }
        }
        
        return me;
    }

    /**
     * Rewrites the title-bar right button after every tap. Mode 1 uses the delete label and the
     * others use the complete label, with the count appended when something is selected: two
     * selected rows in mode 1 give the delete label followed by (2). With zero selected, the
     * button is disabled and shows the bare label.
     */
    private void refreshConfirmButton()
    {
        int selectedCount = getSelectedCount();
        String label = getResources().getString(usedFor == 1 ? R.string.wc_delete : R.string.wc_general_complete);
        if(selectedCount > 0)
        {
            confirmButton.setEnabled(true);
            getCustomeTitleBar().setRightButton((label+"("+selectedCount+")"), null);
        }
        else
        {
            confirmButton.setEnabled(false);
            getCustomeTitleBar().setRightButton((label), null);
        }
    }
    
    /**
     * Called for every letter change from the index bar; onLetterReleased hides the overlay again.
     */
    protected void showCenterText(String letter) {
        centerText.setVisibility(View.VISIBLE);
        centerText.setText(letter);
    }

    /**
    * {@inheritDoc}
    */
    @Override
    protected DataFromServer queryData(String... params)
    {
        // Modes 0 and 4 make no request: the code is set to 000000 and the converted friend list
        // itself becomes the return value. The server branches replace dfs entirely, and
        // refreshToView reads their payload as a JSON string. That is why inData is cast
        // differently per mode.
        DataFromServer dfs = new DataFromServer();

        if(usedFor == 0 || usedFor == 4)
        {
            //获取好友列表
            dfs.setCode("000000");
            ArrayList<GroupMemberEntity> members = new ArrayList<GroupMemberEntity>();
            // Reads the friend roster held by the session; an absent or empty roster leaves the
            // list empty rather than failing.
            HashMapObservable<RosterElementEntity> result = AppConfig.getInstance().getImSession().getFriendSessionStore().getRosterData(this, false);
            if (result != null && result.getDataMap().size() > 0)
            {
                //把好友列表转换成群聊好友
                for (Map.Entry<String, RosterElementEntity> entry : result.getDataMap().entrySet())
                {
                    GroupMemberEntity gme = convertToGroupMember(entry.getValue());
                    if(gme != null)
                    {
                        members.add(gme);
                    }
                }
            }
            dfs.setReturnValue(members);
        }
        else if(usedFor == 1 || usedFor == 2 || usedFor == 5)
        {
            //从服务器获取群成员列表
            dfs = ServerApi.queryGroupMembers(this.group.getG_id());
        }
        else if(usedFor == 3)
        {
            //从服务器获取群成员列表
            dfs = ServerApi.queryGroupMembersForTransfer(this.group.getG_id());
        }

        // Any mode outside 0 to 5 returns the fresh, empty DataFromServer.
        return dfs;
    }
    
    /**
    * {@inheritDoc}
    */
    @Override
    protected void refreshToView(Object inData)
    {
        // Starts empty, so a mode without a matching branch, or mode 1 or 5 with no logged-in
        // user, ends with the empty layout.
        ArrayList<GroupMemberEntity> members = new ArrayList<GroupMemberEntity>();

        if(usedFor == 0)
        {
            //获取好友列表 inData
            members = (ArrayList<GroupMemberEntity>)inData;

            if(currentUser != null)
            {
                for (GroupMemberEntity me : members)
                {
                    // Drops the current user from the friend list, because
                    // CreateGroupTask.buildMemberList adds the creator separately. Breaking right
                    // after the remove keeps the for-each from continuing over the changed list.
                    if(currentUser.getUser_uid().equals(me.getUser_uid()))
                    {
                        members.remove(me);

                        break;
                    }
                }
            }
        }
        else if(usedFor == 4)
        {
            //获取好友列表 inData
            members = (ArrayList<GroupMemberEntity>)inData;
        }
        else if(usedFor == 2)
        {
            //inData为群成员列表，excludeMembers为要筛选掉的数据
            members = new ArrayList<>();
            if(inData != null)
            {
                // In mode 2, inData is the JSON of the group's current members; they are the ones
                // excluded from the invitable friends.
                String excludeJson = (String)inData;
                ArrayList<GroupMemberEntity> excludeMembers = ServerApi.parseGroupMembers(excludeJson);
                if(excludeMembers == null) excludeMembers = new ArrayList<GroupMemberEntity>();

                HashMapObservable<RosterElementEntity> sourceMapData = AppConfig.getInstance().getImSession().getFriendSessionStore().getRosterData(this, false);

                // Keeps a friend only when it matches no current member. The inner loop breaks on
                // the first match, and the friend is converted and added only on reaching the last
                // index without a match. For members A and B, friend C fails at j=0 and j=1 and is
                // added at the last index; friend A matches at j=0 and is dropped. A friend with
                // an empty user id is skipped.
                for (Map.Entry<String, RosterElementEntity> rosterItem : sourceMapData.getDataMap().entrySet())
                {
                    RosterElementEntity friend = rosterItem.getValue();
                    //好友列表为总共数据，excludeMembers为要筛选掉的数据
                    for (int j = 0; j < excludeMembers.size(); j++)
                    {
                        GroupMemberEntity member = excludeMembers.get(j);

                        if(TextUtils.isEmpty(friend.getUser_uid()))
                        {
                            break;
                        }
                        else
                        {
                            boolean isEqual = friend.getUser_uid().equals(member.getUser_uid());
                            if (isEqual)
                            {
                                AppLogger.info(TAG, "[i=" + j + "]A正在匹配friend.getUser_uid()=" + friend.getUser_uid() + "，member.getUser_uid()="+member.getUser_uid()+"， 匹配了吗？" + isEqual);

                                break;
                            }
                            else
                            {
                                AppLogger.info(TAG, "[i=" + j + "]B正在匹配friend.getUser_uid()=" + friend.getUser_uid() + "，member.getUser_uid()="+member.getUser_uid()+"， 匹配了吗？" + isEqual);

                                // 完全匹配不上
                                if(j == (excludeMembers.size() - 1))
                                {
                                    GroupMemberEntity gme = convertToGroupMember(rosterItem.getValue());
                                    if(gme != null)
                                    {
                                        members.add(gme);
                                    }

                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        else if(usedFor == 3)
        {
            // 这是服务器返回数据就是群成员数据
            if(currentUser != null)
            {
                // The full parsed list is kept in the field so that a successful transfer can
                // later update both owners' roles in it and return it to the caller.
                this.members = ServerApi.parseGroupMembers((String)inData);
                if(this.members == null) this.members = new ArrayList<GroupMemberEntity>();
                if(this.members.size() > 0)
                {
                    members = new ArrayList<>();
                    // 提出指定type的群成员出来
                    for(GroupMemberEntity me : this.members)
                    {
                        // Only members whose type passes the check with argument 3 become
                        // candidates.
                        if(EnumMemberType.checkShiftOperation(me.getMemberType(), 3))
                        {
                            members.add(me);
                        }
                    }

                    // This loop has no break, so if the current user appeared twice the last index
                    // would be removed. Removing the viewer's own row means they cannot pick
                    // themselves.
                    int currentIndex = -1;
                    for (int j = 0; j < members.size(); j++)
                    {
                        GroupMemberEntity gm = members.get(j);
                        if (currentUser.getUser_uid().equals(gm.getUser_uid()))
                        {
                            currentIndex = j;
                        }
                    }
                    if(currentIndex != -1 && members.size() > 0)
                    {
                        // 对自己的操作隐藏
                        members.remove(currentIndex);
                    }
                }
            }
        }
        else if((usedFor == 1 || usedFor == 5) && currentUser != null)
        {
            // 从响应内容获取群成员列表
            String jsonArrayStrFromServer = (String)inData;
            //从服务器转换来的
            ArrayList<GroupMemberEntity> membersFromServer = ServerApi.parseGroupMembers(jsonArrayStrFromServer);
            if(membersFromServer == null) membersFromServer = new ArrayList<GroupMemberEntity>();
            // Saved before the viewer's own row is removed, so the database copy keeps the
            // complete member list.
            saveGroupMembers(membersFromServer);

            if(membersFromServer.size() > 0)
            {
                members = membersFromServer;
                // Stops at the first row matching the current user; that row is hidden from both
                // delete and @ selection.
                int currentIndex = -1;
                for (int i = 0; i < members.size(); i++)
                {
                    GroupMemberEntity gm = members.get(i);
                    if (currentUser.getUser_uid().equals(gm.getUser_uid()))
                    {
                        currentIndex = i;
                        break;
                    }
                }
                if(currentIndex != -1)
                {
                    // 对自己的操作隐藏
                    members.remove(currentIndex);
                }
            }
        }

        // Rows are appended to dataList, whose list the adapter shares, and then sorted by the
        // ordering defined on GroupMemberElementForQuickActionEntity. Both the index-bar scroll
        // and the section letters in onBindViewHolder rely on this order.
        for (GroupMemberEntity membere : members)
        {
            // 此处处理成需要的排序数据
            GroupMemberElementForQuickActionEntity obj = new GroupMemberElementForQuickActionEntity(membere);
            dataList.getDataList().add(obj);
        }
        // 按拼音排序
        Collections.sort(dataList.getDataList());

        //没有群成员时只显示空布局
        if(members.size() == 0)
        {
            // The empty layout is chosen from members and not from dataList, so it reflects only
            // what this load produced.
            noMemberLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
        else
        {
            noMemberLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
        // Points the adapter at dataList's list and redraws; selection flags live on the member
        // objects, so they start false for converted friends.
        adapter.setItems(dataList.getDataList());
        adapter.notifyDataSetChanged();
    }
    
    /**
    * {@inheritDoc}
    */
    @Override
    protected void initDataFromIntent()
    {
        // init all dto
        usedFor = getIntent().getIntExtra("__usedFor__", 0);
        // The mode falls back to 0 when the __usedFor__ extra is absent. The group arrives as a
        // serialized GroupEntity and is dereferenced by every mode, including friend conversion in
        // modes 0 and 4.
        group = (GroupEntity) getIntent().getSerializableExtra("__groupInfo__");
        // May be null; refreshToView then skips the filters that need it, and modes 1 and 5 show
        // nothing.
        currentUser = AppConfig.getInstance().getImSession().getLocalUserInfo();
    }
    
    /**
    * {@inheritDoc}
    */
    @Override
    protected void initListeners()
    {
        // Dispatches the title-bar confirm button by mode; refreshConfirmButton keeps it disabled
        // until at least one row is selected.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(usedFor == 0)
                {
                    ArrayList<GroupMemberEntity> selectedMembers = getSelectedMembers();
                    // Creating a group needs at least one picked friend; otherwise only a warning
                    // tip is shown.
                    if(selectedMembers.size() > 0)
                    {
                        new CreateGroupTask().execute();
                    }
                    else
                    {
                        MessageDialog.showTip(HotChatTransferActivity.this, mActivity.getResources().getString(R.string.wc_str_group_select_join_chat_friend), MessageDialog.TipType.WARN);
                    }
                }
                else if(usedFor == 1)
                {
                    // 自己是群主或管理员才允许
                    if(EnumMemberType.checkShiftOperation(group.getMemberTypeInGroup(), 0)
                        || EnumMemberType.checkShiftOperation(group.getMemberTypeInGroup(), 3))
                    {
                        // Reached only when the viewer passes the same role check that initViews
                        // uses to decide whether the button stays visible. Other viewers get no
                        // action.
                        ArrayList<ArrayList> userInfos = getSelectedMemberInfoLists();
                        if(userInfos != null && userInfos.size() > 0)
                        {
                            // The first task parameter selects the server call and the second
                            // carries the three-value info lists.
                            new TransferTask().execute(1, userInfos);
                        }
                    }
                }
                else if(usedFor == 2)
                {
                    ArrayList<ArrayList> userInfos = getSelectedMemberInfoLists();
                    if(userInfos != null && userInfos.size() > 0)
                    {
                        // Invitation sends the selected friends' info lists with action 2 and
                        // needs no role check here.
                        new TransferTask().execute(2, userInfos);
                    }
                }
                else if(usedFor == 3)
                {
                    // The button can only be clicked after a row was selected, so single selection
                    // gives exactly one target here.
                    final GroupMemberEntity target = getFirstSelectedMember();
                    CustomConfirmDialog ccd = CustomConfirmDialog.showConfirmDialog(HotChatTransferActivity.this.mActivity
                            , $$(R.string.wc_asset_wxts)
                            , MessageFormat.format($$(R.string.wc_str_sure_transfer_other), target.getNickname())
                            , new View.OnClickListener(){

                                @Override
                                public void onClick(View v)
                                {
                                    // The transfer starts only from the dialog's confirm button;
                                    // the cancel listener does nothing, so the screen stays as it
                                    // was.
                                    new TransferTask().execute(3, target);
                                }
                            }
                            , new View.OnClickListener(){

                                @Override
                                public void onClick(View v)
                                {
                                }
                            });
                    // Applies the dialog's text colors after it is shown.
                    ccd.setTvColor();
                }
                else if (usedFor == 4) {
                    final ArrayList<RepostEntity> repostList = getSelectedRepostEntities();
                    String tips;
                    // With exactly one recipient the prompt names that friend; otherwise it shows
                    // the number of recipients, for example 3.
                    if (repostList.size() == 1) {
                        tips = MessageFormat.format(mActivity.getResources().getString(R.string.wc_str_sure_msg_send_to_friend),
                            repostList.get(0).getUserName());
                    } else {
                        tips = MessageFormat.format(mActivity.getResources().getString(R.string.wc_str_sure_msg_send_someone),
                            repostList.size());
                    }
                    CustomConfirmDialog ccd = CustomConfirmDialog.showConfirmDialog(mActivity,
                        $$(R.string.wc_chat_message_transmit_title),
                        tips,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Mode 4 makes no server call: the chosen recipients go back to
                                // the caller in the result intent and the screen closes.
                                Intent data = new Intent();
                                data.putExtra("select_friends", repostList);
                                setResult(RESULT_OK, data);
                                finish();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    // Replaces the default confirm label with the transmit wording for this
                    // dialog.
                    ccd.getBtnYes().setText($$(R.string.wc_chat_message_transmit_btn));
                    ccd.setTvColor();
                }
            }
        });

        quickIndexBar.setListener(new QuickIndexBar.OnLetterChangeListener() {
            @Override
            public void onLetterChanged(String letter) {
                // 根据拿到的字母,显示列表索引或者Item位置
                showCenterText(letter);

                for (int i = 0; i < dataList.getDataList().size(); i++) {
                    // 获取到每一个首字母
                    String s = ""+dataList.getDataList().get(i).getPinyin().charAt(0);
                    if (TextUtils.equals(letter, ""+s)) {
                        // 匹配成功,列表滚动到该项位置
                        recyclerView.getLayoutManager().scrollToPosition(adapter.getHeaderView() != null ? i + 1 : i);
                        // 找到了列表索引就结束循环
                        break;
                    }
                }
            }

            //手指离开字母表方法
            @Override
            public void onLetterReleased() {
                //当手指离开字母表时,隐藏中间字母图标
                centerText.setVisibility(View.GONE);
            }
        });

        // The listener consumes taps on the search area without doing anything.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    
    /**
    * {@inheritDoc}
    */
    @Override
    protected void initViews()
    {
        customeTitleBarResId = R.id.wc_groupchat_groupmember_list_view_titleBar;

        setContentView(R.layout.wc_groupchat_groupmember_list);

        chatGroupStore = AppConfig.getInstance().getImSession().getGroupStore();
        getCustomeTitleBar().setRightButton(getResources().getString(R.string.wc_general_complete), null);
        getCustomeTitleBar().getLeftBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MessageDialog.setMargins(getCustomeTitleBar().getRightGeneralButton(), 0, 0, DensityUtils.dip2px(this, 15), 0);
        // The confirm button is the title bar's right button, shifted 15 dp from the right edge
        // and disabled until a selection exists.
        this.confirmButton = getCustomeTitleBar().getRightGeneralButton();
        this.confirmButton.setEnabled(false);
        mainView = this.findViewById(R.id.wc_groupchat_groupmember_main);
        recyclerView = this.findViewById(R.id.wc_groupchat_groupmember_list_rv);

        // 初始化数据list
        if(dataList == null){
            dataList = new ArrayListObservable<>();
        }

        // dataList must already exist at this point, because the adapter's field initializer reads
        // dataList.getDataList() during construction.
        adapter = new GroupMemberAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        quickIndexBar = this.findViewById(R.id.wc_quick_index_bar);
        centerText = this.findViewById(R.id.tv_center);
        noMemberLayout = this.findViewById(R.id.wc_groupmember_no_invite_member);
        searchLayout = this.findViewById(R.id.wc_groupmember_rl_search);
        contentLayout = this.findViewById(R.id.wc_groupchat_groupmember_list_contentMainFL);

        // Modes 2 and 3 keep the default multiSelect of true; mode 3 adds singleSelect so that
        // only one new owner can be chosen.
        switch (usedFor)
        {
            case 0:
                // 1.新建群第一步选择成员进入该界面
                getCustomeTitleBar().setMainTitle(getResources().getString(R.string.wc_str_group_select_member_title));

                multiSelect = true;

                break;
            case 1:
                //如果自己是管理者的话就可以操作群成员
                if(EnumMemberType.checkShiftOperation(group.getMemberTypeInGroup(), 0)
                        || EnumMemberType.checkShiftOperation(group.getMemberTypeInGroup(), 3))
                {
                    // Managing viewers see the delete label right away, and refreshConfirmButton
                    // later adds the count to it.
                    getCustomeTitleBar().setRightButton(getResources().getString(R.string.wc_delete), null);

                    getCustomeTitleBar().setMainTitle(getResources().getString(R.string.wc_str_group_delete_member));
                    multiSelect = true;
                }
                else
                {
                    // Viewers who fail the role check get a read-only list: the confirm button is
                    // hidden and check boxes are turned off through multiSelect.
                    setTitle(getResources().getString(R.string.wc_str_group_view_member));
                    confirmButton.setVisibility(View.GONE);

                    multiSelect = false;
                }
                break;
            case 3:
                getCustomeTitleBar().setMainTitle(getResources().getString(R.string.wc_str_group_info_transfer_manager));

                singleSelect = true;

                break;
            case 4:
                getCustomeTitleBar().setMainTitle(getResources().getString(R.string.wc_str_group_select_member_title));

                multiSelect = true;

                break;
            case 2:
                getCustomeTitleBar().setMainTitle(getResources().getString(R.string.wc_str_group_select_member_title));

                break;
            case 5:
                getCustomeTitleBar().setMainTitle(getResources().getString(R.string.wc_str_group_search_title_at));
                // Mode 5 blanks the right button, because a tap on a row returns the chosen member
                // at once.
                getCustomeTitleBar().setRightButton("", null);

                multiSelect = false;
                searchLayout.setVisibility(View.VISIBLE);

                break;
        }

        // Applied last, so theme colors override the layout defaults set above.
        applyThemeColors();
    }
    
    /**
    * 获得选中的联系人的数量.
    */
    public int getSelectedCount()
    {
        // Counts selected rows across the whole adapter list, including rows that are off screen.
        int selectedCount = 0;
        Collection<GroupMemberElementForQuickActionEntity> values = adapter.getItems();
        for (GroupMemberElementForQuickActionEntity obj : values)
        {
            GroupMemberEntity me = obj.getGroupMemberEntity();
            if (me.isSelected())
            {
                selectedCount ++;
            }
        }

        return selectedCount;
    }

    /**
    * 应用主题色.
    */
    public void applyThemeColors()
    {
        // A value of 0 means no theme color is configured, and the layout background is kept.
        if(ThemeColorLayout.livenessRootColor != 0)
        {
            mainView.setBackgroundColor(ThemeColorLayout.livenessRootColor);
        }

        // A null drawable leaves the default back button untouched.
        if(ThemeColorLayout.livenessChatBackDrawable != null)
        {
            getCustomeTitleBar().getLeftBtnBack().setVisibility(View.VISIBLE);
            getCustomeTitleBar().getLeftBtnBack().setImageDrawable(ThemeColorLayout.livenessChatBackDrawable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes on the picked person's name and id when a result for request code 1 comes back
        // OK, then closes this screen with the same extras.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Intent result = new Intent();
            result.putExtra("__selectPersonName__", data.getStringExtra("__selectPersonName__"));
            result.putExtra("__selectPersonId__", data.getStringExtra("__selectPersonId__"));
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
    * {@inheritDoc}
    */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Rebinds the visible rows on return, so friend remarks and avatars changed elsewhere are
        // shown again.
        adapter.notifyDataSetChanged();
    }

    private class CreateGroupTask extends DataLoadingAsyncTask<String, Integer, DataFromServer>
    {
        /**
         * Captured on the UI thread at construction; doInBackground dereferences it without a null
         * check.
         */
        private RosterElementEntity currentUser = null;

        public CreateGroupTask()
        {
            super(HotChatTransferActivity.this, $$(R.string.wc_general_submitting));
            currentUser = AppConfig.getInstance().getImSession().getLocalUserInfo();
        }

        private ArrayList<GroupMemberEntity> buildMemberList(boolean isCreateGroup)
        {
            ArrayList<GroupMemberEntity> groupMembers = getSelectedMembers();
            // With isCreateGroup true, the creator is appended after the picked friends, and only
            // when at least one friend was picked. With false, the list is just the picked
            // friends, which is used for the join notice.
            if(isCreateGroup && currentUser != null && groupMembers.size() > 0)
            {
                //建群时把自己也加入群成员列表
                GroupMemberEntity gme = new GroupMemberEntity();
                gme.setNickname(currentUser.getNickname());
                gme.setUser_uid(currentUser.getUser_uid());
                gme.setUserAvatarFileName(currentUser.getUserAvatarFileName());
                groupMembers.add(gme);
            }
            return  groupMembers;
        }

        /**
        * {@inheritDoc}
        */
        @Override
        protected DataFromServer doInBackground(String... params)
        {
            // Submits the creator's id, nickname and the full member list, creator included.
            return ServerApi.createGroup(currentUser.getUser_uid(), currentUser.getNickname(), buildMemberList(true), "1");
        }
 
        /**
        * {@inheritDoc}
        */
        @Override
        protected void onPostExecuteErrorImpl(DataFromServer result)
        {
            // Shows the server's message only when one was sent; otherwise the failure passes
            // silently.
            if(result != null && !TextUtils.isEmpty(result.getMessage()))
            {
                MessageDialog.showTip(HotChatTransferActivity.this, result.getMessage(), MessageDialog.TipType.FAIL);
            }
        }

        /**
        * {@inheritDoc}
        */
        @Override
        protected void onPostExecuteImpl(Object retValue)
        {
            if (retValue != null)
            {
                // The success payload is the new group's JSON; a parse result of null is treated
                // as a failed creation.
                String jsonListStr = (String)retValue;
                GroupEntity ge = ServerApi.parseGroupEntity(jsonListStr);

                if(ge != null)
                {
                    // 把新建的群放入缓存
                    AppConfig.getInstance().getImSession().getGroupStore().addGroup(context, ge);
                    // 创建群成功
                    MessageDialog.showTip(HotChatTransferActivity.this, mActivity.getResources().getString(R.string.wc_str_group_creat_successfully), MessageDialog.TipType.OK);

                    // Rebuilds the selection without the creator, so the notice lists only the
                    // invited friends.
                    GroupMessageUtil.notifyMembersAdded(HotChatTransferActivity.this, buildMemberList(false), ge.getG_id(), ge.getG_name());

                    // Opens the new group's chat, reports OK to the caller and closes the picker.
                    startActivity(ActivityIntents.createGroupChatIntentWithType(HotChatTransferActivity.this, ge.getG_id(), ge.getG_name(), "1"));
                    setResult(RESULT_OK);
                    finish();
                }
                else
                {
                    // Both dialog buttons only dismiss, leaving the selection intact so the user
                    // can submit again.
                    CustomConfirmDialog ccd = CustomConfirmDialog.showConfirmDialog(HotChatTransferActivity.this.mActivity
                            , $$(R.string.wc_general_error)
                            , $$(R.string.wc_str_group_creat_failed_please_try_again_later)
                            , new View.OnClickListener(){

                                @Override
                                public void onClick(View v)
                                {
                                }
                            }
                            , new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                        }
                    });
                    ccd.setTvColor();
                }
            }
        }
    }

    /**
     * Runs one of three server calls chosen by the first task parameter: 1 removes the selected
     * members, 2 adds them, and 3 hands ownership to one member. The action is kept in a field
     * because onPostExecuteImpl branches on it after the background work ends.
     */
    protected class TransferTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer> {
        private int action = 0; // 1 for kick off; 2 for add member; 3 for transfer
        private RosterElementEntity currentUser = null;

        public TransferTask() {
            super(HotChatTransferActivity.this, $$(R.string.wc_general_submitting));
            currentUser = AppConfig.getInstance().getImSession().getLocalUserInfo();
        }
 
        @Override
        protected DataFromServer doInBackground(Object... params) {
            // The second parameter is a list of three-value info lists for actions 1 and 2, and a
            // single GroupMemberEntity for action 3.
            action = (int) params[0];
            if (action == 1) {
                // kick off
                GroupEntity ge = AppConfig.getInstance().getImSession().getGroupStore().findGroup(context, group.getG_id());
                if (ge != null && currentUser != null) {
                    return ServerApi.removeGroupMembers(currentUser.getUser_uid(),
                        currentUser.getNickname(), group.getG_id(),
                        ge.getG_name(),
                        (ArrayList<ArrayList>) params[1]);
                }
            } else if (action == 2) {
                // add member
                if (currentUser != null) {
                    return ServerApi.addGroupMembers(currentUser.getUser_uid(),
                        currentUser.getNickname(), group.getG_id(),
                        (ArrayList<ArrayList>) params[1], "");
                }
            } else if (action == 3) {
                // transfer
                GroupMemberEntity selectedUser = (GroupMemberEntity) params[1];
                GroupEntity ge = AppConfig.getInstance().getImSession().getGroupStore().findGroup(context, group.getG_id());
                AppLogger.info(TAG, "【转让群主-DEBUG-A】gme=" + selectedUser + ", ge=" + ge + ", GroupsProvider.sie=" + AppConfig.getInstance().getImSession().getGroupStore().getGroupCount());
                if (selectedUser != null && ge != null) {
                    AppLogger.debug(TAG, "【转让群主-DEBUG-B】HTTP请求已经提交了！！！");
                    return ServerApi.submitTransferOwner(currentUser.getUser_uid(),
                            currentUser.getNickname(),
                            selectedUser.getUser_uid(),
                            GroupCache.preferNonEmpty(selectedUser.getNickname(), selectedUser.getNickname_ingroup()),
                            group.getG_id(),
                            ge.getG_name()
                    );
                }
            }

            // Reached when a branch's precondition fails (group not cached, no logged-in user, no
            // target) or the action is unknown. It returns code 999999 without contacting the
            // server.
            DataFromServer dfs = new DataFromServer();
            dfs.setCode("999999");

            return dfs;
        }

        private void finishActivity() {
            finish();
        }
        
        // 更新本地缓存中的群成员个数，并把新个数返回给上一界面
        private void updateGroupMemberCount(String gid, int changeTo) {
            // Adjusts the cached count and reports the new value back through the result intent. A
            // stored count of 10 with changeTo -3 gives 7; a stored 2 with changeTo -5 gives -3,
            // which is raised to 1.
            GroupEntity ge = AppConfig.getInstance().getImSession().getGroupStore().findGroup(HotChatTransferActivity.this, gid);
            if (ge != null) {
                int newCount = CommonUtils.getIntValue(ge.getG_member_count(), 1) + changeTo;
                String currentCount = newCount + "";
                if (newCount < 1)
                    currentCount = "1";
                ge.setG_member_count(currentCount);

                Intent result = new Intent();
                result.putExtra("__currentGroupMemberCount__", currentCount);
                setResult(RESULT_OK, result);
            }
        }

        @Override
        protected void onPostExecuteErrorImpl(DataFromServer result) {
            if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                MessageDialog.showTip(HotChatTransferActivity.this, result.getMessage(), MessageDialog.TipType.FAIL);
            }
        }

        @Override
        protected void onPostExecuteImpl(Object retValue) {
            // The success payload is a status string: only 1 counts as success. For action 3,
            // codes 2 and 3 select specific failure messages, and anything else keeps the generic
            // failure text.
            String errCode = (String)retValue;
            boolean updateSucess = "1".equals(errCode);
            String msg = $$(updateSucess ? R.string.user_info_update_success : R.string.wc_general_faild);
            AppLogger.debug(TAG, "【转让群主-DEBUG-C】进onPostExecuteImpl里了，updateSucess=" + updateSucess + "， result=" + retValue);

            if (updateSucess) {
                if (action == 1) {
                    // 群主与管理员踢人一处入口
                    ArrayList<GroupMemberEntity> deletedList = getSelectedMembers();

                    // 更新群员个数
                    updateGroupMemberCount(group.getG_id(), -deletedList.size());

                    // 从缓存中移除被删除的成员
                    chatGroupStore.getGroupMembers(group.getG_id()).removeList(deletedList, true);

                    GroupEntity ge = AppConfig.getInstance().getImSession().getGroupStore().findGroup(HotChatTransferActivity.this, group.getG_id());
                    if (ge != null) {
                        // 发送通知
                        GroupMessageUtil.notifyMembersKicked(HotChatTransferActivity.this, deletedList, group.getG_id(), ge.getG_name());
                        BroadcastUtils.sendGroupInfoChanged(HotChatTransferActivity.this, group.getG_id());
                    }
                } else if (action == 3) {
                    final GroupMemberEntity transferTo = getFirstSelectedMember();
                    AppLogger.debug(TAG, "【转让群主-DEBUG-D】transferTo=" + transferTo);
                    if (transferTo != null) {
                        // 客户端用新的群主替换旧的群主值
                        GroupEntity ge = AppConfig.getInstance().getImSession().getGroupStore().findGroup(HotChatTransferActivity.this, group.getG_id());
                        AppLogger.debug(TAG, "【转让群主-DEBUG-E】ge=" + ge);
                        if (ge != null) {
                            // 1.设置群主ID
                            ge.setG_owner_user_uid(transferTo.getUser_uid());
                            // 2.设置群主名：是好友且有备注时优先显示备注
                            RosterElementEntity transferToFriend = AppConfig.getInstance().getImSession().getFriendSessionStore().getFriendInfoByUid(transferTo.getUser_uid());
                            String newRoleName = "";
                            if(transferToFriend != null && !TextUtils.isEmpty(transferToFriend.getRemarkName())){
                                newRoleName = transferToFriend.getRemarkName();
                            }else{
                                newRoleName = GroupCache.preferNonEmpty(transferTo.getNickname(), transferTo.getNickname_ingroup());
                            }
                            ge.setG_owner_name(newRoleName);
                            // The success text is replaced with a message naming the new owner.
                            msg = MessageFormat.format(mActivity.getResources().getString(R.string.wc_str_group_admin_limits_transfer_somebody), ge.getG_owner_name());

                            // 变更群主发送通知
                            GroupMessageUtil.notifyGroupTransferred(HotChatTransferActivity.this, ge.getG_owner_name(), group.getG_id(), ge.getG_name());

                            // 返回更改后的群信息给群管理页
                            Intent result = new Intent();
                            result.putExtra("__updatedGroupInfo__", ge);

                            // Walks the full member list saved in refreshToView for mode 3 and
                            // changes only two entries, the former owner and the new owner;
                            // everyone else is skipped by continue.
                            for(GroupMemberEntity gme : members){
                                int newGroupMemberType;
                                if(gme.getUser_uid().equals(currentUser.getUser_uid())){
                                    // 原群主修改身份为成员
                                    newGroupMemberType = EnumMemberType.setShiftOperationForMul(new int[]{4});
                                }else if(gme.getUser_uid().equals(transferTo.getUser_uid())){
                                    // 现群主修改身份为群主
                                    newGroupMemberType = EnumMemberType.setShiftOperationForMul(new int[]{0});
                                }else{
                                    continue;
                                }

                                gme.setMemberType(String.valueOf(newGroupMemberType));
                            }
                            // The updated cached group and member list go back to the group
                            // management screen in one intent.
                            result.putExtra("__updatedManagerList__", members);
                            setResult(RESULT_OK, result);

                            // Closes the screen here; the generic success tip below then runs as
                            // well.
                            finishActivity();
                            AppLogger.debug(TAG, "【转让群主-DEBUG-F】activityFinish了！");
                        }
                    }
                }else if(action == 2){
                    // 添加群成员成功
                    msg = HotChatTransferActivity.this.mActivity.getResources().getString(R.string.wc_str_invite_the_successful);

                    // The invited friends are the current selection, which is used for the count,
                    // the cache and the join notice.
                    ArrayList<GroupMemberEntity> selectedMembers = getSelectedMembers();
                    // 同步更新群成员个数
                    updateGroupMemberCount(group.getG_id(), selectedMembers.size());
                    // Adds the invitees to the cached member list, so the member screen updates
                    // without another fetch.
                    chatGroupStore.getGroupMembers(group.getG_id()).addList(selectedMembers, true);

                    // 发送入群通知
                    GroupEntity ge = AppConfig.getInstance().getImSession().getGroupStore().findGroup(HotChatTransferActivity.this, group.getG_id());
                    if (ge != null) {
                        // 发送通知
                        GroupMessageUtil.notifyMembersAdded(HotChatTransferActivity.this, selectedMembers, group.getG_id(), ge.getG_name());
                        BroadcastUtils.sendGroupInfoChanged(HotChatTransferActivity.this, group.getG_id());
                    }
                }
            } else {
                if(action == 3){
                    // Code 2 and code 3 only occur as transfer-specific replies; code 3 puts the
                    // target's name in front of the not-a-member message.
                    if("2".equals(errCode)){
                        msg = HotChatTransferActivity.this.mActivity.getResources().getString(R.string.wc_str_group_admin_transfer_not_admin);
                    }else if("3".equals(errCode)){
                        GroupMemberEntity transferTo = getFirstSelectedMember();
                        if(transferTo != null){
                            msg = GroupCache.preferNonEmpty(transferTo.getNickname(), transferTo.getNickname_ingroup())
                                    + HotChatTransferActivity.this.mActivity.getResources().getString(R.string.wc_str_group_admin_transfer_not_inner);
                        }
                    }
                }

            }

            // Success closes the screen after a tip; failure keeps it open with a warning so the
            // user can retry.
            if(updateSucess){
                MessageDialog.showTip(HotChatTransferActivity.this, msg, MessageDialog.TipType.OK);
                finishActivity();
            }else{
                MessageDialog.showTip(HotChatTransferActivity.this, msg, MessageDialog.TipType.WARN);
            }
        }
    }

    /**
     * Binds sorted member rows and supports optional header and footer views: view type 0 is the
     * header, 1 the footer, and 2 a member row. Member positions shift by one when a header is
     * set.
     */
    class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.MemberViewHolder> {
        // LayoutInflater 用于在视图中构建布局
        private LayoutInflater inflater;
        /**
         * Starts out sharing dataList's list object, so selection queries work before setItems is
         * first called.
         */
        private List<GroupMemberElementForQuickActionEntity> items = HotChatTransferActivity.this.dataList.getDataList();
        private View headerView;
        private View footerView;

        public GroupMemberAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Used in single-select mode so that a tap leaves exactly one selected row.
         */
        private void clearSelection() {
            for (GroupMemberElementForQuickActionEntity item : getItems()) {
                item.getGroupMemberEntity().setSelected(false);
            }
        }

        public View getHeaderView() {
            return headerView;
        }

        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 运行时灵活设定adapter中列表的样式（头布局、footer布局、Item布局）
            if (headerView != null && viewType == 0) {
                // Header and footer reuse the same holder class; their item lookups return null
                // when those views lack the ids.
                return new MemberViewHolder(headerView);
            }
            if (footerView != null && viewType == 1) {
                return new MemberViewHolder(footerView);
            }
            View view = inflater.inflate(R.layout.wc_item_group_member_new, parent, false);
            return new MemberViewHolder(view);
        }

        // 更新成员的状态和信息
        @Override
        public void onBindViewHolder(MemberViewHolder holder, int position) {
            // Only member rows are bound; header and footer keep their own content.
            if (getItemViewType(position) == 2) {
                if (getHeaderView() != null) {
                    // Turns the adapter position back into a list index when a header occupies
                    // position 0.
                    position = position - 1;
                }
                GroupMemberElementForQuickActionEntity itemEntity = items.get(position);
                final GroupMemberEntity me = itemEntity.getGroupMemberEntity();
                String currentLetter = "" + itemEntity.getPinyin().charAt(0);
                String indexText = currentLetter;
                // 检查前一项的索引字母是否和当前字母相同，如果相同则不显示当前字母索引
                if (position != 0) {
                    // A section letter is shown only on the first row of each letter: for rows
                    // starting a, a and b, the letter appears on rows 0 and 2 and is hidden on row
                    // 1.
                    String previousLetter = "" + items.get(position - 1).getPinyin().charAt(0);
                    if (TextUtils.equals(previousLetter, currentLetter)) {
                        indexText = null;
                    }
                }
                holder.indexView.setVisibility(indexText == null ? View.GONE : View.VISIBLE);
                // The text is set even when hidden, so a recycled view never keeps another row's
                // letter.
                holder.indexView.setText(currentLetter);

                //查看是否是好友，拿到备注
                RosterElementEntity friend = AppConfig.getInstance().getImSession().getFriendSessionStore().getFriendInfoByUid(me.getUser_uid());
                // The display name prefers the friend remark, then the group nickname, then the
                // plain nickname.
                if(friend != null && !TextUtils.isEmpty(friend.getRemarkName())){
                    holder.nicknameView.setText(friend.getRemarkName());
                }else if(!TextUtils.isEmpty(me.getNickname_ingroup())){
                    holder.nicknameView.setText(me.getNickname_ingroup());
                }else{
                    holder.nicknameView.setText(me.getNickname());
                }

                holder.flagNumView.setVisibility(View.GONE);
                // The default avatar is set first, so a recycled row does not show the previous
                // person's picture when this member has no avatar file.
                holder.avatarView.setImageResource(R.drawable.wc_head_avatar);
                // 根据 selected 属性来设置当前 item 的选择状态
                holder.checkBox.setChecked(me.isSelected());
                // Check boxes follow multiSelect and reflect the selected flag stored on the
                // member object, which is kept across rebinds.
                if (multiSelect) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }

                // A remote avatar is loaded only when the member has an avatar file name. The
                // stored update time, or -1 when none is recorded, is passed to the loader
                // together with the URL.
                if (!CommonUtils.isStringEmpty(me.getUserAvatarFileName(), true)) {
                    final String userId = me.getUser_uid();
                    String imageUri = AvatarUtils.getAvatarUrl(mActivity, userId);
                    UserAvatarEntity userAvatarEntity = AvatarUpdateDao.getInstance(mActivity).getAvatar(userId);
                    long updateTime = (userAvatarEntity != null && userAvatarEntity.getUpdateTime() != -1)
                            ? userAvatarEntity.getUpdateTime() : -1L;
                    ImageLoader.loadAvatar(mActivity, holder.avatarView, R.drawable.wc_head_avatar, R.drawable.wc_head_avatar, imageUri, true, updateTime);
                }

                holder.goToChatLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In selection modes, a tap toggles the row, or clears all others first
                        // when single select is on. It then refreshes the confirm button and
                        // redraws so every check box matches.
                        if (multiSelect) {
                            if (!singleSelect) {
                                me.setSelected(!me.isSelected());
                            } else {
                                clearSelection();
                                me.setSelected(true);
                            }
                            refreshConfirmButton();
                            notifyDataSetChanged();
                        } else if (usedFor == 5) {
                            Intent result = new Intent();
                            String selectName = !TextUtils.isEmpty(me.getNickname_ingroup()) ? me.getNickname_ingroup() : me.getNickname();
                            result.putExtra("__selectPersonName__", selectName);
                            result.putExtra("__selectPersonId__", me.getUser_uid());
                            setResult(RESULT_OK, result);
                            finish();
                        }
                    }
                });
            }
        }

        // 更新items
        public void setItems(ArrayList<GroupMemberElementForQuickActionEntity> items) {
            // Replaces the backing list; refreshToView passes dataList's list, so both keep
            // pointing at the same object.
            this.items = items;
            this.notifyDataSetChanged();
        }

        // 得到items
        public List<GroupMemberElementForQuickActionEntity> getItems() {
            return items;
        }

        @Override
        public int getItemCount() {
            // The count adds one slot each for a header and a footer: five members with only a
            // header give six positions, and with both views they give seven.
            if (headerView == null && footerView == null) {
                return items.size();
            } else if (headerView == null && footerView != null) {
                return items.size() + 1;
            } else if (headerView != null && footerView == null) {
                return items.size() + 1;
            } else {
                return items.size() + 2;
            }
        }

        // 在不同的条件下返回不同的 ViewType
        @Override
        public int getItemViewType(int position) {
            // The footer is checked against the last position, so it always comes after every
            // member row.
            if (headerView != null && position == 0) {
                return 0;
            }
            if (footerView != null && position == getItemCount() - 1) {
                return 1;
            }
            return 2;
        }

        public class MemberViewHolder extends RecyclerView.ViewHolder {
            ViewGroup goToChatLayout = null;
            TextView nicknameView = null;
            ImageView avatarView = null;
            TextView flagNumView = null;
            TextView indexView = null;
            CheckBox checkBox = null;

            public MemberViewHolder(View view) {
                // 通过 findViewById 获取子视图控件
                super(view);

                goToChatLayout = (ViewGroup) view.findViewById(R.id.wc_item_group_member_gotochatFL);
                nicknameView = (TextView) view.findViewById( R.id.wc_item_group_member_nicknameView);
                // 以下控件暂未使用
                TextView statusView = (TextView) view.findViewById(R.id.wc_item_group_member_statusView);
                ImageView statusImageView = (ImageView) view.findViewById(R.id.wc_item_group_member_statusImageView);

                avatarView = (ImageView) view.findViewById( R.id.wc_item_group_member_avatarView);
                TextView mailView = (TextView) view.findViewById(R.id.wc_item_group_member_mailView);
                flagNumView = (TextView) view.findViewById(R.id.wc_item_group_member_flagNumView);
                indexView = (TextView) view.findViewById(R.id.wc_item_group_member_tv_index);
                checkBox = (CheckBox) view.findViewById(R.id.wc_item_group_member_roster_list_checkbox);

                // 设置颜色
                if (ThemeColorLayout.livenessItemTitleColor != 0) {
                    nicknameView.setTextColor(ThemeColorLayout.livenessItemTitleColor);
                    indexView.setTextColor(ThemeColorLayout.livenessItemTitleColor);
                }
            }
        }
    }
}
