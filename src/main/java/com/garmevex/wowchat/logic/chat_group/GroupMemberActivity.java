/*
 * Shows a letter-indexed list of people and acts on the user's choice, in one of six modes read
 * from the launching intent. The flow runs in order: readIntentParams sets the mode, group id and
 * owner flag, then initViews builds the title bar and list for that mode. loadData takes friends
 * from the local roster in modes 0 and 4, or the group's members from the server in modes 1, 2, 3
 * and 5, and showLoadedData turns that result into sorted rows. Selection is stored on each
 * GroupMemberEntity, so the rows, the complete button count and the submit tasks all read the same
 * flags.
 */
package com.garmevex.wowchat.logic.chat_group;

import android.app.Activity;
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
import com.selsatec.android.widget.ImageCacheConfig;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.android.widget.ProgressAsyncTask;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.cache.dto.GroupMember4Cache;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.chatserver_dto_bean.UserAvatarEntity;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.database.AvatarUpdateDao;
import com.garmevex.wowchat.database.GroupMemberDao;
import com.garmevex.wowchat.util.BroadcastUtils;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.util.DensityUtils;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.logic.chat_friend.quick_actionbar.ui.QuickIndexBar;
import com.garmevex.wowchat.logic.chat_group.bean.GroupMemberElementForQuickActionEntity;
import com.garmevex.wowchat.logic.chat_group.gesture.GroupMessageUtil;
import com.garmevex.wowchat.logic.chat_group.storage.GroupCache;
import com.garmevex.wowchat.logic.repost.RepostEntity;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.garmevex.wowchat.utils.avatar.AvatarUtils;
import com.garmevex.wowchat.utils.view.CustomConfirmDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One activity serves every mode by branching on mode in initViews, loadData, showLoadedData and
 * the complete button listener. A new mode must be added to each of these switches, or it will
 * show an empty list.
 */
public class GroupMemberActivity extends DataLoadableActivity {

    /**
     * 界面模式：0-新建群，1-查看/删除群成员，2-邀请新的群成员，3-转让群主，4-选择转发的好友，5-@群成员
     */
    private int mode = -1;
    /**
     * The group the screen works on, taken from the intent. Server modes use it as the query key,
     * and toGroupMember stamps it onto each friend converted from the roster.
     */
    private String groupId = null;
    /**
     * Comes from the intent. In mode 1 it decides between a read-only view and delete mode. It is
     * cleared after a successful ownership transfer.
     */
    private boolean isGroupOwner = false;
    /**
     * When true, rows show checkboxes and a tap toggles selection. When false, a row tap does
     * something only in mode 5.
     */
    private boolean isMultiSelect = true;
    /**
     * Set only in mode 3. It makes a row tap clear every other selection first, so at most one
     * member is ever chosen.
     */
    private boolean isTransferMode = false;
    /**
     * 标题栏右侧的完成按钮
     */
    private TextView completeButton = null;
    /**
     * Log tag used by every AppLogger call in this activity and its inner tasks.
     */
    private static final String TAG = GroupMemberActivity.class.getSimpleName();
    /**
     * Rows are added and sorted in showLoadedData. The adapter's own field is initialised from
     * this list, so it must exist before the adapter is built; initViews ensures that.
     */
    private ArrayListObservable<GroupMemberElementForQuickActionEntity> memberList = null;
    /**
     * Letter strip on the side of the list. Its listener in bindListeners scrolls to the first row
     * for the chosen letter.
     */
    private QuickIndexBar quickIndexBar;
    private RecyclerView recyclerView;
    private TextView centerTipView;
    /**
     * Root view whose background applyThemeColors replaces when a theme colour is set.
     */
    private View rootLayout;
    /**
     * Shown in place of contentFrame when the loaded list is empty.
     */
    private LinearLayout noInviteLayout;
    private GroupMemberAdapter adapter;
    /**
     * Made visible only in mode 5. Its click listener consumes taps and does nothing.
     */
    private RelativeLayout searchLayout;
    private FrameLayout contentFrame;
    /**
     * Group store taken in initViews. After a successful add or remove, the submit task updates
     * this store's cached member list for groupId.
     */
    private GroupCache groupProvider;

    /**
     * Converts one roster friend into an unselected GroupMemberEntity tied to the current groupId,
     * copying uid, nickname and avatar file name. A null input gives null, and every caller skips
     * null results.
     */
    private GroupMemberEntity toGroupMember(RosterElementEntity rosterElementEntity) {
        if (rosterElementEntity != null) {
            GroupMemberEntity m = new GroupMemberEntity();
            m.setG_id(groupId);
            m.setUser_uid(rosterElementEntity.getUser_uid());
            m.setNickname(rosterElementEntity.getNickname());
            m.setSelected(false);// 选择
            m.setUser_uid(rosterElementEntity.getUser_uid());
            m.setUserAvatarFileName(rosterElementEntity.getUserAvatarFileName());
            return m;
        }
        return null;
    }

    /**
     * Writes the parsed member list to the local member table. Any failure is logged and swallowed
     * so the list still shows, and errors while closing are ignored. Modes 1, 3 and 5 call it
     * before removing the current user, so the stored list still includes that user.
     */
    private void saveMembers(ArrayList<GroupMemberEntity> members) {

        GroupMemberDao gmd = null;
        try {
            gmd = GroupMemberDao.getInstance(this);

            // The DAO is opened before the bulk insert and always closed in the finally block,
            // even when the insert throws.
            gmd.open();
            gmd.insertAll(members);
        } catch (Exception e) {
            AppLogger.verboseThrowable(TAG, e);
        } finally {
            try {
                if (gmd != null) {
                    gmd.close();
                }
            } catch (Exception eee) {
            }
        }
    }

    /**
     * 获取选中的群成员
     *
     * @return 选中的群成员列表
     */
    private ArrayList<GroupMemberEntity> getSelectedMembers() {
        // Walks the adapter's rows in display order, so the result follows the on-screen sort.
        // Operations 1 and 2 call it again in onPostExecuteImpl and rely on the selection being
        // unchanged since the request was sent.
        ArrayList<GroupMemberEntity> selectedMembers = new ArrayList<>();
        for (GroupMemberElementForQuickActionEntity groupMemberElementEntity : adapter.getDataList()) {
            GroupMemberEntity ge = groupMemberElementEntity.getGroupMemberEntity();
            if (ge.isSelected()) {
                selectedMembers.add(ge);
            }
        }
        return selectedMembers;
    }

    /**
     * Builds uid and nickname pairs for each selected row. In mode 4 these are handed back to the
     * caller under "select_friends".
     */
    private ArrayList<RepostEntity> getSelectedRepostEntities() {
        ArrayList<RepostEntity> selectedMembers = new ArrayList<>();
        for (GroupMemberElementForQuickActionEntity groupMemberElementEntity : adapter.getDataList()) {
            GroupMemberEntity ge = groupMemberElementEntity.getGroupMemberEntity();
            if (ge.isSelected()) {
                RepostEntity repostEntity = new RepostEntity();
                repostEntity.setUserId(ge.getUser_uid());
                repostEntity.setUserName(ge.getNickname());
                selectedMembers.add(repostEntity);
            }
        }
        return selectedMembers;
    }

    /**
     * Each selected member becomes a raw three-element list in a fixed order: group id, uid,
     * nickname. For example, two selected members give a list of two such lists. The remove and
     * add server calls receive exactly this layout.
     */
    private ArrayList<ArrayList> getSelectedMemberInfoLists() {
        ArrayList<ArrayList> selectedMembers = new ArrayList<>();
        for (GroupMemberElementForQuickActionEntity groupMemberElementEntity : adapter.getDataList()) {
            GroupMemberEntity ge = groupMemberElementEntity.getGroupMemberEntity();
            if (ge.isSelected()) {
                ArrayList<String> list = new ArrayList<String>();
                list.add(ge.getG_id()); // 第1个元素为gid
                list.add(ge.getUser_uid());// 第2个元素为：成员的uid
                list.add(ge.getNickname());// 第3个元素为：成员的nickname
                selectedMembers.add(list);
            }
        }
        return selectedMembers;
    }

    /**
     * 转让给某群成员时，调用此方法
     *
     * @return 第一个选中的群成员，没有则为null
     */
    private GroupMemberEntity getSelectedMember() {
        // Returns the first selected row in display order, or null if none is selected. In
        // transfer mode a tap clears all other selections, so this is the only selected member.
        GroupMemberEntity selectedMember = null;
        for (GroupMemberElementForQuickActionEntity groupMemberElementEntity : adapter.getDataList()) {
            GroupMemberEntity ge = groupMemberElementEntity.getGroupMemberEntity();
            if (ge.isSelected()) {
                selectedMember = ge;
                break;
            }
        }
        return selectedMember;
    }

    /**
     * 更新右边完成按钮的文本（增加已经选择的人数）
     */
    private void refreshCompleteButton() {
        // For example, three selected gives the button text followed by "(3)". Zero disables the
        // button and restores the plain text.
        int selectedCount = getSelectedCount();
        // Mode 1 labels the button as delete; every other mode labels it as complete. The count
        // suffix below is added to whichever label is chosen.
        int labelRes = mode == 1 ? R.string.wc_delete : R.string.wc_general_complete;
        if (selectedCount > 0) {
            completeButton.setEnabled(true);
            // The title bar text is rewritten on every call. completeButton is the same view that
            // getRightGeneralButton returned in initViews, so enabling it affects the button being
            // relabelled.
            getCustomeTitleBar().setRightButton(getResources().getString(labelRes) + "(" + selectedCount + ")", null);
        } else {
            completeButton.setEnabled(false);
            getCustomeTitleBar().setRightButton(getResources().getString(labelRes), null);
        }
    }

    /**
     * Shows the large letter overlay while a finger is on the index bar. onLetterReleased hides it
     * again.
     */
    protected void showCenterTip(String tip) {
        centerTipView.setVisibility(View.VISIBLE);
        centerTipView.setText(tip);
    }

    /**
     * The returned object's value feeds showLoadedData. Roster modes return a ready list of
     * GroupMemberEntity, and server modes return whatever queryGroupMembers gives, which
     * showLoadedData casts to String. An unknown mode returns an empty DataFromServer with no code
     * set.
     */
    @Override
    protected DataFromServer loadData(String... params) {
        DataFromServer ret = new DataFromServer();
        switch (mode) {
            case 0:
                // No server call is made in this mode, so the success code is set here by hand.
                ret.setCode("000000");//本地加载，直接拿到好友列表
                ArrayList<GroupMemberEntity> friendMembers = new ArrayList<GroupMemberEntity>();

                // 加载好友列表
                HashMapObservable<RosterElementEntity> rosterData = AppConfig.getInstance().getImSession().getFriendSessionStore().getRosterData(this, false);
                // A null or empty roster leaves the list empty, which later shows the no-invite
                // layout.
                if (rosterData != null && rosterData.getDataMap().size() > 0) {
                    for (Map.Entry<String, RosterElementEntity> entry : rosterData.getDataMap().entrySet()) {
                        RosterElementEntity rem = entry.getValue();
                        GroupMemberEntity m = toGroupMember(rem);
                        if (m != null) {
                            friendMembers.add(m);
                        }
                    }
                }
                ret.setReturnValue(friendMembers);
                break;
            case 1:
            case 2:
            case 3:
            case 5:
                // Modes 1, 2, 3 and 5 all need the group's current member list from the server.
                // Each mode filters that list differently in showLoadedData.
                ret = ServerApi.queryGroupMembers(groupId);
                break;
            case 4:
                // Loads the same roster as mode 0. The difference is in showLoadedData: mode 4
                // does not remove the current user from the list.
                ret.setCode("000000");//本地加载，直接拿到好友列表
                ArrayList<GroupMemberEntity> repostArrayList = new ArrayList<>();

                // 加载好友列表
                HashMapObservable<RosterElementEntity> fl = AppConfig.getInstance().getImSession().getFriendSessionStore().getRosterData(this, false);
                if (fl != null && fl.getDataMap().size() > 0) {
                    for (Map.Entry<String, RosterElementEntity> entry : fl.getDataMap().entrySet()) {
                        RosterElementEntity rem = entry.getValue();
                        GroupMemberEntity m = toGroupMember(rem);
                        if (m != null) {
                            repostArrayList.add(m);
                        }
                    }
                }
                ret.setReturnValue(repostArrayList);
                break;
            // Any other mode value leaves ret untouched.
            default:
                break;
        }
        return ret;
    }

    @Override
    protected void showLoadedData(Object result) {
        ArrayList<GroupMemberEntity> mems = new ArrayList<>();

        switch (mode) {
            case 0:// 新建群
                // Mode 0 receives the list built in loadData, then drops the current user so
                // nobody can pick themself for a new group.
                mems = (ArrayList<GroupMemberEntity>) result;
                RosterElementEntity self = AppConfig.getInstance().getImSession().getLocalUserInfo();
                for (GroupMemberEntity m : mems) {
                    if (self.getUser_uid().equals(m.getUser_uid())) {
                        // Only the first matching entry is removed. The break leaves the for-each
                        // before the iterator advances again, which avoids a
                        // ConcurrentModificationException.
                        mems.remove(m);
                        break;
                    }
                }
                break;
            case 4:
                mems = (ArrayList<GroupMemberEntity>) result;
                break;
            case 2:// 邀请新群成员：所有朋友列表减去群成员
                // Invite mode lists every friend who is not already in the group, comparing by
                // uid.
                mems = new ArrayList<GroupMemberEntity>();
                if (result != null) {
                    ArrayList<GroupMemberEntity> groupMembers = ServerApi.parseGroupMembers((String) result);
                    if (groupMembers == null) groupMembers = new ArrayList<GroupMemberEntity>();

                    // For each friend, the inner loop scans the members and adds the friend only
                    // on reaching the last index without a match. For example, with members A, B
                    // and C: friend D passes i=0, 1 and 2 and is added at i=2; friend B breaks at
                    // i=1 and is skipped.
                    for (Map.Entry<String, RosterElementEntity> entry : AppConfig.getInstance().getImSession().getFriendSessionStore().getRosterData(this, false).getDataMap().entrySet()) {
                        RosterElementEntity rem = entry.getValue();

                        for (int i = 0; i < groupMembers.size(); i++) {

                            // Elements parsed as GroupMemberEntity are read here through the
                            // GroupMember4Cache type, and only the uid is compared.
                            GroupMember4Cache mem = groupMembers.get(i);

                            // A friend with an empty uid leaves the inner loop on its first pass,
                            // so that friend is never offered.
                            if (TextUtils.isEmpty(rem.getUser_uid())) {
                                break;
                            }
                            boolean found = rem.getUser_uid().equals(mem.getUser_uid());

                            if (found) {
                                // 已是群成员，不加入可邀请列表
                                AppLogger.info(TAG, "[i=" + i + "]A正在匹配friend.getUser_uid()=" + rem.getUser_uid() + "，member.getUser_uid()=" + mem.getUser_uid() + "， 匹配了吗？" + found);
                                break;
                            } else {
                                AppLogger.info(TAG, "[i=" + i + "]B正在匹配friend.getUser_uid()=" + rem.getUser_uid() + "，member.getUser_uid()=" + mem.getUser_uid() + "， 匹配了吗？" + found);
                            }
                            // Reaching the last index without a break means no member matched, so
                            // the friend becomes an invitable row.
                            if (i == groupMembers.size() - 1) {
                                GroupMemberEntity m = toGroupMember(rem);
                                if (m != null) {
                                    mems.add(m);
                                }
                            }
                        }
                    }
                }
                break;
            case 3:// 转让给某群成员
            case 1:// 查看/删除群成员
                // Transfer and view/delete share one path: parse the members, save them all
                // locally, then hide the current user so they cannot delete themself or transfer
                // ownership to themself.
                RosterElementEntity self11 = AppConfig.getInstance().getImSession().getLocalUserInfo();//先拿到自己的信息
                if (self11 != null) {
                    ArrayList<GroupMemberEntity> groupMembers = ServerApi.parseGroupMembers((String) result);
                    if (groupMembers == null) groupMembers = new ArrayList<GroupMemberEntity>();
                    saveMembers(groupMembers);

                    if (groupMembers.size() > 0) {
                        // The index is found first and removed after the loop, so the list is
                        // never changed while it is being iterated. Only the first entry with the
                        // user's uid is removed.
                        int findedIndexForDelete = -1;
                        for (int start = 0; start < groupMembers.size(); start++) {
                            GroupMemberEntity m = groupMembers.get(start);
                            if (self11.getUser_uid().equals(m.getUser_uid())) {
                                findedIndexForDelete = start;
                                break;
                            }
                        }
                        // 列表中不显示自己
                        if (findedIndexForDelete != -1) {
                            groupMembers.remove(findedIndexForDelete);
                        }
                    }
                    mems = groupMembers;
                } else {
                    // With no local user info there is nothing to filter against, so an empty list
                    // is shown and the no-invite layout appears.
                    mems = new ArrayList<GroupMemberEntity>();//self == null时列表为空
                }
                break;
            case 5:// @群成员
                // The @-mention mode uses the same parse, save and hide-self steps as modes 1 and
                // 3.
                RosterElementEntity self12 = AppConfig.getInstance().getImSession().getLocalUserInfo();//先拿到自己的信息
                if (self12 != null) {
                    ArrayList<GroupMemberEntity> groupMembers = ServerApi.parseGroupMembers((String) result);
                    if (groupMembers == null) groupMembers = new ArrayList<GroupMemberEntity>();
                    saveMembers(groupMembers);

                    if (groupMembers.size() > 0) {
                        int findedIndexForDelete = -1;
                        for (int start = 0; start < groupMembers.size(); start++) {
                            GroupMemberEntity m = groupMembers.get(start);
                            if (self12.getUser_uid().equals(m.getUser_uid())) {
                                findedIndexForDelete = start;
                                break;
                            }
                        }
                        // 列表中不显示自己
                        if (findedIndexForDelete != -1) {
                            groupMembers.remove(findedIndexForDelete);
                        }
                    }
                    mems = groupMembers;
                } else {
                    mems = new ArrayList<GroupMemberEntity>();//self == null时列表为空
                }
                break;
        }

        // Each entity is wrapped in a row type that carries pinyin. Collections.sort requires the
        // wrapper to be Comparable, and both the index bar and the section letters depend on the
        // resulting order.
        for (GroupMemberEntity entity : mems) {
            memberList.getDataList().add(new GroupMemberElementForQuickActionEntity(entity));
        }
        Collections.sort(memberList.getDataList());
        // The empty state is decided by this load's mems, not by the total size of memberList.
        if (mems.size() == 0) {
            noInviteLayout.setVisibility(View.VISIBLE);
            contentFrame.setVisibility(View.GONE);
        } else {
            noInviteLayout.setVisibility(View.GONE);
            contentFrame.setVisibility(View.VISIBLE);
        }

        //刷新adapter
        adapter.setDataList(memberList.getDataList());
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void readIntentParams() {
        // parseMemberExtras returns a positional list: index 0 is the mode as an Integer, 1 the
        // group id, 2 the owner flag as a Boolean. A wrong type fails the cast, and a null Integer
        // or Boolean fails on unboxing. initViews and loadData switch on mode, so these fields
        // must be set before they run.
        ArrayList<Object> arrayList = ActivityIntents.parseMemberExtras(getIntent());
        mode = (Integer) arrayList.get(0);
        groupId = (String) arrayList.get(1);
        isGroupOwner = (Boolean) arrayList.get(2);

        // Logs the three intent values at error level, so they appear even when lower log levels
        // are filtered out.
        AppLogger.error(TAG, "【群成员查看】Intent传进来的参数：usedForForInit=" + mode + ", gidForInit=" + groupId + ", isGroupOwnerForInit=" + isGroupOwner);
    }


    @Override
    protected void bindListeners() {
        // The complete button does something different per mode. Each branch reads the current
        // selection only when the button is tapped.
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode == 0) {
                    // Creating a group needs at least one selected friend; with none, a warning
                    // toast is shown instead.
                    if (getSelectedMembers().size() > 0) {
                        // 创建群任务
                        new CreateGroupTask().execute();
                    } else {
                        MessageDialog.showToast(GroupMemberActivity.this, mActivity.getResources().getString(R.string.wc_str_group_select_join_chat_friend), MessageDialog.TipType.WARN);
                    }
                } else if (mode == 1) {
                    // Non-owners have this button hidden in initViews. This check also ignores the
                    // tap if it is reached anyway.
                    if (isGroupOwner) {
                        // 群主删除选中的群成员
                        ArrayList<ArrayList> list = getSelectedMemberInfoLists();
                        if (list != null && list.size() > 0) {
                            // Task parameters are the operation code, followed by the
                            // three-element info lists that the server call expects.
                            new SubmitGroupMemberTask().execute(1, list);
                        }
                    }
                } else if (mode == 2) {
                    // 群成员邀请
                    ArrayList<ArrayList> list = getSelectedMemberInfoLists();
                    if (list != null && list.size() > 0) {
                        new SubmitGroupMemberTask().execute(2, list);
                    }
                } else if (mode == 3) {
                    // 转让给某个群成员
                    new SubmitGroupMemberTask().execute(3);
                } else if (mode == 4) {//转发到其他地方
                    // With one recipient, the confirm text names them; otherwise it shows the
                    // count. For example, three selected friends fill the count placeholder with
                    // 3.
                    final ArrayList<RepostEntity> selectedMembers = getSelectedRepostEntities();

                    String textMessage = "";
                    if (selectedMembers.size() == 1) {
                        textMessage = MessageFormat.format(mActivity.getResources().getString(R.string.wc_str_sure_msg_send_to_friend), selectedMembers.get(0).getUserName());
                    } else {
                        textMessage = MessageFormat.format(mActivity.getResources().getString(R.string.wc_str_sure_msg_send_someone), selectedMembers.size());
                    }
                    // Confirming returns the selected friends under "select_friends" with
                    // RESULT_OK and closes the screen. Cancelling only dismisses the dialog.
                    CustomConfirmDialog customConfirmDialog = CustomConfirmDialog.showConfirmDialog(mActivity, $$(R.string.wc_chat_message_transmit_title), textMessage, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.putExtra("select_friends", selectedMembers);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //空实现
                        }
                    });
                    // The yes button is relabelled after the dialog is shown, replacing its
                    // default text.
                    customConfirmDialog.getBtnYes().setText($$(R.string.wc_chat_message_transmit_btn));
                    customConfirmDialog.setTvColor();
                }
            }
        });

        quickIndexBar.setListener(new QuickIndexBar.OnLetterChangeListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Finds the first row whose pinyin starts with the chosen letter. For example, if
                // rows 0 to 4 start with A and row 5 with B, choosing B scrolls to position 5, or
                // 6 when a header view shifts every row down by one. If no row matches, the list
                // does not scroll.
                showCenterTip(letter);
                for (int i = 0; i < memberList.getDataList().size(); i++) {
                    String char_pinyin = "" + memberList.getDataList().get(i).getPinyin().charAt(0);
                    if (TextUtils.equals(letter, char_pinyin)) {
                        recyclerView.getLayoutManager().scrollToPosition(adapter.getHeaderView() != null ? i + 1 : i);
                        break;
                    }
                }
            }

            @Override
            public void onLetterReleased() {
                centerTipView.setVisibility(View.GONE);
            }
        });
        // Consumes taps on the search bar without acting on them.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void initViews() {
        // Set before the title bar is first looked up below.
        customeTitleBarResId = R.id.wc_groupchat_groupmember_list_view_titleBar;
        setContentView(R.layout.wc_groupchat_groupmember_list);

        groupProvider = AppConfig.getInstance().getImSession().getGroupStore();
        // Default right button text. The mode switch later may replace it, and
        // refreshCompleteButton rewrites it after each selection.
        getCustomeTitleBar().setRightButton(getResources().getString(R.string.wc_general_complete), null);
        getCustomeTitleBar().getLeftBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Gives the right button a 15 dp right margin, converted to pixels for the current screen
        // density.
        MessageDialog.setMargins(getCustomeTitleBar().getRightGeneralButton(), 0, 0, DensityUtils.dip2px(GroupMemberActivity.this, 15.0F), 0);
        completeButton = getCustomeTitleBar().getRightGeneralButton();
        // Stays disabled until refreshCompleteButton sees at least one selection.
        completeButton.setEnabled(false);
        rootLayout = findViewById(R.id.wc_groupchat_groupmember_main);
        recyclerView = (RecyclerView) findViewById(R.id.wc_groupchat_groupmember_list_rv);
        // Created before the adapter because the adapter's dataList field initialiser reads
        // memberList.getDataList().
        if (memberList == null) {
            memberList = new ArrayListObservable<GroupMemberElementForQuickActionEntity>();
        }
        //创建适配器
        adapter = new GroupMemberAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        quickIndexBar = (QuickIndexBar) findViewById(R.id.wc_quick_index_bar);
        centerTipView = (TextView) findViewById(R.id.tv_center);
        noInviteLayout = (LinearLayout) findViewById(R.id.wc_groupmember_no_invite_member);
        searchLayout = (RelativeLayout) findViewById(R.id.wc_groupmember_rl_search);
        contentFrame = (FrameLayout) findViewById(R.id.wc_groupchat_groupmember_list_contentMainFL);
        // Sets the title and selection style per mode. Modes 2 and 3 keep the default
        // multi-select, so their checkboxes show.
        switch (mode) {
            case 0:
                getCustomeTitleBar().setMainTitle(getResources().getString(R.string.wc_str_group_select_member_title));
                isMultiSelect = true;
                break;
            case 2:
                getCustomeTitleBar().setMainTitle(getResources().getString(R.string.wc_str_group_select_member_title));
                break;
            case 1:
                // Non-owners get a read-only list: the complete button is hidden and there are no
                // checkboxes. The title is set with setTitle rather than through the custom title
                // bar.
                if (!isGroupOwner) {
                    setTitle(getResources().getString(R.string.wc_str_group_view_member));
                    completeButton.setVisibility(View.GONE);
                    isMultiSelect = false;
                } else {
                    getCustomeTitleBar().setRightButton(getResources().getString(R.string.wc_delete), null);
                    getCustomeTitleBar().setMainTitle(getResources().getString(R.string.wc_str_group_delete_member));
                    isMultiSelect = true;
                }
                break;
            case 3:
                getCustomeTitleBar().setMainTitle(getResources().getString(R.string.wc_str_group_info_transfer_manager));
                // Checkboxes stay visible. The row click handler uses this flag to allow only a
                // single choice.
                isTransferMode = true;
                break;
            case 5:
                getCustomeTitleBar().setMainTitle(getResources().getString(R.string.wc_str_group_search_title_at));
                // The @-mention mode blanks the right button and hides checkboxes. Picking a
                // person is done by tapping a row, which returns the result at once.
                getCustomeTitleBar().setRightButton("", null);
                isMultiSelect = false;
                searchLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                getCustomeTitleBar().setMainTitle(getResources().getString(R.string.wc_str_group_select_member_title));
                isMultiSelect = true;
                break;
        }
        // Applied last so it overrides the layout defaults set above.
        applyThemeColors();

    }

    /**
     * Counts selected rows across the adapter's whole list, not just the visible rows.
     * refreshCompleteButton calls it after every tap.
     */
    public int getSelectedCount() {
        int length = 0;
        for (GroupMemberElementForQuickActionEntity groupMemberElementEntity : adapter.getDataList()) {
            GroupMemberEntity ge = groupMemberElementEntity.getGroupMemberEntity();
            if (ge.isSelected()) {
                length++;
            }
        }
        return length;
    }

    public void applyThemeColors() {
        // A value of 0 means no theme colour is configured, so the layout's own background is
        // kept.
        int depColor = ThemeColorLayout.livenessRootColor;
        if (depColor != 0) {
            rootLayout.setBackgroundColor(depColor);
        }

        // A custom back icon, when provided, is shown and replaces the default one.
        if (ThemeColorLayout.livenessChatBackDrawable != null) {
            getCustomeTitleBar().getLeftBtnBack().setVisibility(View.VISIBLE);
            getCustomeTitleBar().getLeftBtnBack().setImageDrawable(ThemeColorLayout.livenessChatBackDrawable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK for request code 1 is passed on under the same two keys the mode 5 row tap
        // uses, and then this screen closes. Other request codes and cancelled results are
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Intent intent = new Intent();
                    intent.putExtra("__selectPersonName__", data.getStringExtra("__selectPersonName__"));
                    intent.putExtra("__selectPersonId__", data.getStringExtra("__selectPersonId__"));
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        // Each bind reads remark names and avatar update times from the stores again, so redrawing
        // on resume picks up changes made on other screens.
        super.onResume();
        //刷新adapter
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends one group change to the server and applies it locally on success. Parameter 0 is the
     * operation (1 remove, 2 invite, 3 transfer ownership), and operations 1 and 2 also need
     * parameter 1, the info lists.
     */
    protected class SubmitGroupMemberTask extends ProgressAsyncTask<Object, Integer, DataFromServer> {
        /**
         * Kept as a field because onPostExecuteImpl branches on the same operation that
         * doInBackground received.
         */
        private int operation = 0;
        private RosterElementEntity myRoster = null;

        public SubmitGroupMemberTask() {
            super(GroupMemberActivity.this, GroupMemberActivity.this.$$(R.string.wc_general_submitting));
            // The local user is captured once, when the task is constructed. All three operations
            // send this user's uid and nickname as the actor.
            myRoster = AppConfig.getInstance().getImSession().getLocalUserInfo();
        }

        private void finishActivity() {
            GroupMemberActivity.this.finish();
        }

        /**
         * Adjusts the cached member count, treating a missing or unparsable count as 1 and never
         * going below 1. For example, "5" with offset -2 gives 3, and "2" with offset -3 gives -1,
         * clamped to 1. The new count is also set as this activity's result.
         */
        private void updateMemberCount(String gid, int offset) {
            GroupEntity ge = AppConfig.getInstance().getImSession().getGroupStore().findGroup(GroupMemberActivity.this, gid);
            if (ge != null) {//新增成员就加；删除成员就减（成员数量最少为1）
                int newGroupMemberCount = CommonUtils.getIntValue(ge.getG_member_count(), 1) + offset;
                newGroupMemberCount = newGroupMemberCount < 1 ? 1 : newGroupMemberCount;
                ge.setG_member_count("" + newGroupMemberCount);

                Intent data = new Intent();
                data.putExtra("__currentGroupMemberCount__", ge.getG_member_count());
                setResult(RESULT_OK, data);
            }
        }

        @Override
        protected DataFromServer doInBackground(Object... s) {
            // Parameter 0 must be an Integer. A different type fails the cast.
            operation = ((Integer) s[0]).intValue();
            if (operation == 1) {
                // Removal needs the group to be in the local store, because its name is sent with
                // the request. Without it, or without a local user, the request falls through to
                // code 999999.
                GroupEntity ge = AppConfig.getInstance().getImSession().getGroupStore().findGroup(context, groupId);
                if (ge != null) {
                    if (myRoster != null) {
                        // 向服务器请求进行踢群成员
                        return ServerApi.removeGroupMembers(myRoster.getUser_uid(), myRoster.getNickname()
                                , groupId, ge.getG_name(), (ArrayList) s[1]);
                    }
                }
            } else if (operation == 2) {
                if (myRoster != null) {
                    // Invitation needs only the local user, the group id and the info lists.
                    return ServerApi.addGroupMembers(myRoster.getUser_uid(), myRoster.getNickname(), groupId, (ArrayList) s[1], "");
                }
            } else if (operation == 3) {//将群拥有者转让给其他成员
                GroupMemberEntity gme = getSelectedMember();
                GroupEntity ge = AppConfig.getInstance().getImSession().getGroupStore().findGroup(context, groupId);
                AppLogger.info(TAG, "【转让群主-DEBUG-A】gme=" + gme + ", ge=" + ge + ", GroupsProvider.sie=" + AppConfig.getInstance().getImSession().getGroupStore().getGroupCount());
                // A transfer is sent only when a member is selected and the group is known
                // locally. Otherwise the fallback code below is returned.
                if (gme != null && ge != null) {
                    AppLogger.debug(TAG, "【转让群主-DEBUG-B】HTTP请求已经提交了！！！");
                    return ServerApi.submitTransferOwner(myRoster.getUser_uid(), myRoster.getNickname()
                            , gme.getUser_uid(), GroupCache.preferNonEmpty(gme.getNickname(), gme.getNickname_ingroup()), groupId, ge.getG_name());
                }
            }

            // Returned whenever an operation's preconditions are not met, so no request is sent.
            DataFromServer dfs = new DataFromServer();
            dfs.setCode("999999");
            return dfs;
        }

        @Override
        protected void onPostExecuteErrorImpl(DataFromServer result) {
            // The server message is shown only when it is non-empty; otherwise the error passes
            // silently.
            if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                MessageDialog.showToast(GroupMemberActivity.this, result.getMessage(), MessageDialog.TipType.FAIL);
            }
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            // The result is read as a string. "1" means success, and for a transfer, "2" and "3"
            // choose specific failure messages; any other value gets the generic failure text.
            String resultStr = (String) result;
            boolean updateSucess = "1".equals(resultStr);
            String tip = $$(updateSucess ? R.string.user_info_update_success : R.string.wc_general_faild);
            AppLogger.debug(TAG, "【转让群主-DEBUG-C】进onPostExecuteImpl里了，updateSucess=" + updateSucess + "， result=" + result);
            if (updateSucess) {
                // After a removal, the count drops by the number selected and the cached member
                // list loses those members. The system notification and broadcast are sent only if
                // the group is still in the store.
                if (operation == 1) {
                    // 群成员删除成功时的处理
                    ArrayList<GroupMemberEntity> list = getSelectedMembers();

                    updateMemberCount(groupId, -list.size());
                    groupProvider.getGroupMembers(groupId).removeList(list, true);

                    GroupEntity ge = AppConfig.getInstance().getImSession().getGroupStore().findGroup(GroupMemberActivity.this, groupId);
                    if (ge != null) {
                        GroupMessageUtil.notifyMembersKicked(GroupMemberActivity.this, list, groupId, ge.getG_name());
                        BroadcastUtils.sendGroupInfoChanged(GroupMemberActivity.this, groupId);
                    }
                } else if (operation == 3) {
                    //转让群主权限成功时的处理
                    GroupMemberEntity gme = getSelectedMember();
                    AppLogger.debug(TAG, "【转让群主-DEBUG-D】transferTo=" + gme);
                    if (gme != null) {
                        GroupEntity ge = AppConfig.getInstance().getImSession().getGroupStore().findGroup(GroupMemberActivity.this, groupId);
                        AppLogger.debug(TAG, "【转让群主-DEBUG-E】ge=" + ge);
                        if (ge != null) {
                            ge.setG_owner_user_uid(gme.getUser_uid());
                            RosterElementEntity re = AppConfig.getInstance().getImSession().getFriendSessionStore().getFriendInfoByUid(gme.getUser_uid());
                            // The owner's display name prefers the friend's remark name when it is
                            // non-empty, and otherwise falls back to the member's nickname.
                            ge.setG_owner_name((re != null && !TextUtils.isEmpty(re.getRemarkName())) ? re.getRemarkName() : GroupCache.preferNonEmpty(gme.getNickname(), gme.getNickname_ingroup()));
                            // This user is no longer owner, so isGroupOwner is cleared to match.
                            isGroupOwner = false;
                            tip = MessageFormat.format(mActivity.getResources().getString(R.string.wc_str_group_admin_limits_transfer_somebody), ge.getG_owner_name());

                            GroupMessageUtil.notifyGroupTransferred(GroupMemberActivity.this, ge.getG_owner_name(), groupId, ge.getG_name());

                            // The updated group entity becomes the result, replacing any result
                            // set earlier in this activity.
                            Intent data = new Intent();
                            data.putExtra("__updatedGroupInfo__", ge);
                            setResult(RESULT_OK, data);

                            finishActivity();
                            AppLogger.debug(TAG, "【转让群主-DEBUG-F】activityFinish了！");
                        }
                    }
                } else if (operation == 2) {
                    // 群成员添加成功时的处理
                    tip = mActivity.getResources().getString(R.string.wc_str_invite_the_successful);

                    ArrayList<GroupMemberEntity> list = getSelectedMembers();

                    // Mirrors the removal branch: the count rises by the number invited and the
                    // cached member list gains them.
                    updateMemberCount(groupId, +list.size());
                    groupProvider.getGroupMembers(groupId).addList(list, true);

                    GroupEntity ge = AppConfig.getInstance().getImSession().getGroupStore().findGroup(GroupMemberActivity.this, groupId);
                    if (ge != null) {
                        GroupMessageUtil.notifyMembersAdded(GroupMemberActivity.this, list, groupId, ge.getG_name());
                        BroadcastUtils.sendGroupInfoChanged(GroupMemberActivity.this, groupId);
                    }
                }
            } else {//失败
                // Only a transfer has specific failure messages; removals and invites keep the
                // generic failure tip.
                if (operation == 3) {
                    if ("2".equals(resultStr)) {
                        tip = mActivity.getResources().getString(R.string.wc_str_group_admin_transfer_not_admin);
                    } else if ("3".equals(resultStr)) {
                        GroupMemberEntity gme = getSelectedMember();
                        if (gme != null) {
                            tip = GroupCache.preferNonEmpty(gme.getNickname(), gme.getNickname_ingroup()) + mActivity.getResources().getString(R.string.wc_str_group_admin_transfer_not_inner);
                        }
                    }
                }
            }
            // On success, an OK toast is shown and the screen closes. On failure, a warning is
            // shown and the screen stays open so the user can try again.
            if (updateSucess) {
                MessageDialog.showToast(GroupMemberActivity.this, tip, MessageDialog.TipType.OK);
                finishActivity();
            } else {
                MessageDialog.showToast(GroupMemberActivity.this, tip, MessageDialog.TipType.WARN);
            }
        }
    }

    /**
     * Creates a new group from the friends selected in mode 0. On success it stores the group,
     * opens its chat and closes this screen.
     */
    private class CreateGroupTask extends ProgressAsyncTask<String, Integer, DataFromServer> {

        private RosterElementEntity myRoster = null;

        public CreateGroupTask() {
            super(GroupMemberActivity.this, GroupMemberActivity.this.$$(R.string.wc_general_submitting));
            myRoster = AppConfig.getInstance().getImSession().getLocalUserInfo();
        }

        /**
         * 返回选中的成员列表，如果needWithMine参数值为true，则把当前用户的信息也加到列表中
         *
         * @param needWithMine 是否加上自己
         * @return 选中的成员列表
         */
        private ArrayList<GroupMemberEntity> getMembersWithSelf(boolean needWithMine) {
            // The current user is appended only when at least one friend is selected and local
            // user info exists. For example, two selected friends give three members sent to the
            // server. The appended entry carries no group id.
            ArrayList<GroupMemberEntity> memsIncludeMeself = getSelectedMembers();
            if (needWithMine && myRoster != null && memsIncludeMeself.size() > 0) {
                GroupMemberEntity entity = new GroupMemberEntity();
                entity.setNickname(myRoster.getNickname());
                entity.setUser_uid(myRoster.getUser_uid());
                entity.setUserAvatarFileName(myRoster.getUserAvatarFileName());
                memsIncludeMeself.add(entity);// 加上自己
            }
            return memsIncludeMeself;
        }

        @Override
        protected DataFromServer doInBackground(String... params) {
            // Sends the selected friends plus the creator as the initial member list.
            return ServerApi.createGroup(myRoster.getUser_uid(), myRoster.getNickname(), getMembersWithSelf(true), "1");
        }

        @Override
        protected void onPostExecuteErrorImpl(DataFromServer result) {
            if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                MessageDialog.showToast(GroupMemberActivity.this, result.getMessage(), MessageDialog.TipType.FAIL);
            }
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            // A null result does nothing. A result that cannot be parsed into a group shows an
            // error dialog and keeps the screen open.
            if (result != null) {
                GroupEntity ge = ServerApi.parseGroupEntity((String) result);
                if (ge == null) {
                    CustomConfirmDialog.showConfirmDialog(
                            mActivity,
                            $$(R.string.wc_general_error),
                            $$(R.string.wc_str_group_creat_failed_please_try_again_later),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //空实现
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //空实现
                                }
                            }
                    ).setTvColor();
                    return;
                }
                //保存群信息
                AppConfig.getInstance().getImSession().getGroupStore().addGroup(context, ge);

                MessageDialog.showToast(GroupMemberActivity.this, mActivity.getResources().getString(R.string.wc_str_group_creat_successfully), MessageDialog.TipType.OK);
                // The join notification lists only the invited friends, because false leaves the
                // creator out.
                GroupMessageUtil.notifyMembersAdded(GroupMemberActivity.this, getMembersWithSelf(false), ge.getG_id(), ge.getG_name());

                Activity activity = GroupMemberActivity.this;
                // Opens the new group's chat, then closes this screen with RESULT_OK.
                Intent intentGroup = ActivityIntents.createGroupChatIntentWithType(activity, ge.getG_id(), ge.getG_name(), "1");
                activity.startActivity(intentGroup);
                setResult(RESULT_OK);
                finish();
            }

        }
    }

    /**
     * Adapter with optional header and footer rows. View type 0 is the header, 1 the footer and 2
     * a member row. Each member row's position is shifted by one when a header exists.
     */
    class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.MemberViewHolder> {
        private LayoutInflater inflater;
        private View headerView, footerView;
        /**
         * Initialised from memberList when the adapter is built, and replaced by setDataList.
         */
        private List<GroupMemberElementForQuickActionEntity> dataList = memberList.getDataList();

        public GroupMemberAdapter(Context c) {
            inflater = LayoutInflater.from(c);
            new ImageCacheConfig(AvatarUtils.getAvatarDir(c) + "/");
        }

        public View getHeaderView() {
            return headerView;
        }

        /**
         * Clears every row's selection flag. It is used only in transfer mode, so a new tap leaves
         * a single selected member.
         */
        private void clearSelection() {
            for (GroupMemberElementForQuickActionEntity element : getDataList()) {
                element.getGroupMemberEntity().setSelected(false);
            }
        }

        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Header and footer rows reuse their fixed views instead of inflating the member
            // layout.
            if (headerView != null && viewType == 0) {
                return new MemberViewHolder(headerView);
            }
            if (footerView != null && viewType == 1) {
                return new MemberViewHolder(footerView);
            }
            View holder = inflater.inflate(R.layout.wc_item_group_member_new, viewGroup, false);
            return new MemberViewHolder(holder);
        }

        @Override
        public void onBindViewHolder(final MemberViewHolder holder, int position) {
            int type = getItemViewType(position);
            // Header and footer rows have no member data to bind.
            if (type == 0) {
                return;
            }
            if (type == 1) {
                return;
            }
            if (type == 2) {//正常的item
                //如果有头，则获取实际的位置
                if (getHeaderView() != null) {
                    // Subtracting one maps the adapter position to an index in dataList when a
                    // header occupies position 0.
                    position--;
                }
                GroupMemberElementForQuickActionEntity elementEntity = dataList.get(position);
                final GroupMemberEntity groupMemberEntity = elementEntity.getGroupMemberEntity();
                // The section letter is shown only when the first pinyin character differs from
                // the previous row's, and row 0 always shows it. For example, rows "li", "liu" and
                // "wang" show L, nothing, W.
                String currentPinyin = "" + elementEntity.getPinyin().charAt(0);
                String previousPinyin = position == 0 ? null : "" + dataList.get(position - 1).getPinyin().charAt(0);
                String shownPinyin = currentPinyin;

                if (TextUtils.equals(currentPinyin, previousPinyin)) {//和上一个索引相同,则不显示索引
                    shownPinyin = null;
                }
                holder.indexView.setVisibility(shownPinyin == null ? View.GONE : View.VISIBLE);
                holder.indexView.setText(currentPinyin);
                // Display name priority is the friend's remark name, then the in-group nickname,
                // then the account nickname.
                RosterElementEntity rei = AppConfig.getInstance().getImSession().getFriendSessionStore().getFriendInfoByUid(groupMemberEntity.getUser_uid());
                if (rei != null && !TextUtils.isEmpty(rei.getRemarkName())) {
                    holder.nicknameView.setText(rei.getRemarkName());
                } else {
                    holder.nicknameView.setText(!TextUtils.isEmpty(groupMemberEntity.getNickname_ingroup()) ? groupMemberEntity.getNickname_ingroup() : groupMemberEntity.getNickname());
                }
                holder.flagNumView.setVisibility(View.GONE);
                // Holders are recycled, so the default avatar is set first, before any load
                // starts.
                holder.avatarView.setImageResource(R.drawable.wc_head_avatar);
                // The checkbox only mirrors the stored flag. Selection changes through the row
                // tap, not through the checkbox.
                holder.checkBox.setChecked(groupMemberEntity.isSelected());

                if (isMultiSelect) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
                // 下载群成员头像 begin
                if (!CommonUtils.isStringEmpty(groupMemberEntity.getUserAvatarFileName(), true)) {
                    String url = AvatarUtils.getAvatarUrl(mActivity, groupMemberEntity.getUser_uid());
                    UserAvatarEntity ue = AvatarUpdateDao.getInstance(mActivity).getAvatar(groupMemberEntity.getUser_uid());
                    long updateTime = -1;
                    if (ue != null && ue.getUpdateTime() != -1) {
                        updateTime = ue.getUpdateTime();
                    }
                    ImageLoader.loadAvatar(mActivity, holder.avatarView, R.drawable.wc_head_avatar, R.drawable.wc_head_avatar, url, true, updateTime);
                }
                // 下载群成员头像 end
                holder.goToChatLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Multi-select rows toggle their own flag, except in transfer mode, which
                        // forces this row to selected after clearing all others.
                        if (isMultiSelect) {
                            boolean isSelect;
                            if (isTransferMode) {
                                // 转让模式只能单选
                                clearSelection();
                                isSelect = true;
                            } else {
                                isSelect = !groupMemberEntity.isSelected();
                            }
                            groupMemberEntity.setSelected(isSelect);
                            refreshCompleteButton();
                            // The whole list is redrawn because clearSelection may have unchecked
                            // rows other than this one.
                            notifyDataSetChanged();
                        } else {
                            // In single-select modes, only mode 5 acts: it returns the tapped
                            // member's name and uid and closes the screen.
                            if (mode == 5) {
                                Intent intent = new Intent();
                                intent.putExtra("__selectPersonName__", !TextUtils.isEmpty(groupMemberEntity.getNickname_ingroup()) ? groupMemberEntity.getNickname_ingroup() : groupMemberEntity.getNickname());
                                intent.putExtra("__selectPersonId__", groupMemberEntity.getUser_uid());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                });
            }
        }

        public void setDataList(ArrayList<GroupMemberElementForQuickActionEntity> dataList) {
            // Replaces the list the adapter reads from and redraws. Later changes to that same
            // list need another notify call.
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        public List<GroupMemberElementForQuickActionEntity> getDataList() {
            return dataList;
        }

        @Override
        public int getItemCount() {
            // Adds one row for each of the header and footer that exists. For example, 10 members
            // with a header and no footer give 11.
            return headerView == null && footerView == null ?
                    dataList.size() : headerView == null && footerView != null ?
                    dataList.size() + 1 : headerView != null && footerView == null ?
                    dataList.size() + 1 : dataList.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The header takes position 0 and the footer the last position. Every other position
            // is a member row.
            if (headerView != null && position == 0) {
                return 0;
            }
            if (footerView != null && position == getItemCount() - 1) {
                return 1;
            }
            return 2;
        }

        /**
         * Holds the row views looked up once per inflation. A non-zero theme item colour tints the
         * name and section letter.
         */
        public class MemberViewHolder extends RecyclerView.ViewHolder {
            ViewGroup goToChatLayout = null;
            TextView nicknameView = null;
            ImageView avatarView = null;
            TextView flagNumView = null;
            TextView indexView = null;
            CheckBox checkBox = null;

            public MemberViewHolder(View itemView) {
                super(itemView);
                goToChatLayout = (ViewGroup) itemView.findViewById(R.id.wc_item_group_member_gotochatFL);
                nicknameView = (TextView) itemView.findViewById(R.id.wc_item_group_member_nicknameView);
                TextView statusView = (TextView) itemView.findViewById(R.id.wc_item_group_member_statusView);
                ImageView statusImageView = (ImageView) itemView.findViewById(R.id.wc_item_group_member_statusImageView);
                avatarView = (ImageView) itemView.findViewById(R.id.wc_item_group_member_avatarView);
                TextView mailView = (TextView) itemView.findViewById(R.id.wc_item_group_member_mailView);
                flagNumView = (TextView) itemView.findViewById(R.id.wc_item_group_member_flagNumView);
                indexView = (TextView) itemView.findViewById(R.id.wc_item_group_member_tv_index);
                checkBox = (CheckBox) itemView.findViewById(R.id.wc_item_group_member_roster_list_checkbox);
                if (ThemeColorLayout.livenessItemTitleColor != 0) {
                    nicknameView.setTextColor(ThemeColorLayout.livenessItemTitleColor);
                    indexView.setTextColor(ThemeColorLayout.livenessItemTitleColor);
                }
            }

        }
    }
}
