/*
 * Shows and edits one group chat's details: name, in-group nickname, notice, mute switch, a grid
 * of members, and actions to clear history or leave. readIntentExtras supplies the GroupEntity and
 * an identifier that initViews and bindListeners then rely on. initViews ties the member grid to a
 * member observable held in the session's group cache, renders the entity through onDataLoaded,
 * and fills the grid from the local database when that cache is empty. Clicks open sub-screens
 * under distinct request codes, and onActivityResult folds their results back into groupEntity,
 * the group cache and the screen through refreshAll. Mute and leave requests run in
 * GroupActionTask, whose result updates the caches and may finish the screen with a result code.
 */
package com.garmevex.wowchat.logic.chat_group;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.ImageLoader;
import com.selsatec.android.widget.CommonItemView;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.android.widget.ProgressAsyncTask;
import com.selsatec.epc.common.util.CommonUtils;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.ImSession;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.chatserver_dto_bean.UserAvatarEntity;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.database.AvatarUpdateDao;
import com.garmevex.wowchat.database.GroupMemberDao;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.logic.alarm.AlarmsProvider;
import com.garmevex.wowchat.logic.chat_friend.meta.AtMsgMeta;
import com.garmevex.wowchat.logic.chat_friend.support.ChatHistoryCache;
import com.garmevex.wowchat.logic.chat_group.gesture.GroupChatSender;
import com.garmevex.wowchat.logic.chat_group.storage.GroupCache;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.utils.avatar.AvatarUtils;
import com.garmevex.wowchat.utils.view.CustomConfirmDialog;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

/**
 * 群聊信息页面
 */
public class GroupInfoActivity extends DataLoadableActivity implements OnClickListener {
    private static String TAG = com.garmevex.wowchat.logic.chat_group.GroupInfoActivity.class.getSimpleName();
    private TextView noticeTitleText;
    /**
     * 群头像
     */
    private ImageView groupAvatarView;
    /**
     * 群组名称UI容器
     */
    private ViewGroup groupNameItem;
    /**
     * 群组名称
     */
    private TextView groupNameText;
    private Button exitButton;
    private TextView noticeText;
    private CommonItemView nicknameItem;
    /**
     * Created in initMemberGrid over the member observable's data list, so bindListeners,
     * refreshMembers and onActivityResult can only use it after initViews has run.
     */
    MemberGridAdapter memberAdapter;
    private RecyclerView memberGrid;
    private TextView morePeopleText;
    private TextView groupNameHintText;
    private CommonItemView msgToneItem;
    private CommonItemView manageGroupItem;
    private ImageView groupNameArrow;
    private ImageView noticeArrow;
    /**
     * The session's group store, taken from ImSession in initViews; it holds the per-group member
     * observables and persists group changes through updateGroup.
     */
    private GroupCache groupManager;
    private View groupNameDivider;
    private View divider1;
    private View divider2;
    private ViewGroup showMoreMembersBtn;
    private CommonItemView qrcodeItem;
    private ViewGroup noticeItem;
    private CommonItemView clearHistoryItem;
    private View rootView;
    /**
     * 成员Observable
     */
    private ArrayListObservable<GroupMemberEntity> memberObservable;
    // 群成员数量超过此值时显示"显示更多成员"按钮
    private int visibleMemberLimit;
    /**
     * Set from the intent in readIntentExtras and replaced wholesale when the manage screen
     * returns an updated group; every request, click and refresh in this screen reads the group
     * id, owner and fields from here.
     */
    private GroupEntity groupEntity = null;
    /**
     * Kept in a field so onDestroy can detach the same instance from the shared member observable.
     */
    private Observer memberObserver = null;
    /**
     * Set only by the send callback after a notice change; when true, both back paths return
     * result code 903 to the caller.
     */
    private boolean groupInfoChanged = false;
    /**
     * Filled from the second intent extra and handed to the member adapter's setMode; the "0"
     * default only applies if readIntentExtras never runs.
     */
    private String selfIdentifier = "0";

    /**
     * 判断当前登录用户是否是群主
     *
     * @return true表示当前用户是群主，否则不是
     */
    private boolean isOwner() {
        // Compares the group's owner uid with the logged-in user through GroupCache, so the answer
        // follows groupEntity and changes when that field is replaced.
        return GroupCache.isCurrentUser(groupEntity.getG_owner_user_uid());
    }

    /**
     * 刷新成员列表数据
     *
     * @param groupMemberList
     */
    private void refreshMembers(ArrayList<GroupMemberEntity> groupMemberList) {
        // A null list leaves the grid and the "more" button untouched; fetchMembers returns null
        // whenever the cache already holds members, so that call then changes nothing.
        if (groupMemberList != null) {
            //如果群成员数量大于能显示的控制值，则显示"显示更多成员"按钮
            showMoreMembersBtn.setVisibility(groupMemberList.size() > visibleMemberLimit ? View.VISIBLE : View.GONE);

            //更新数据
            memberObservable.getDataList().clear();
            // The list is cleared and refilled in place rather than replaced, keeping the data
            // list that the adapter was built on in line with the observable.
            memberObservable.getDataList().addAll(groupMemberList);
            // 更新群组成员列表缓存
            groupManager.putGroupMembers(groupEntity.getG_id(), memberObservable);

            // The adapter is told directly because editing the data list by itself does not make
            // the observable notify its observers.
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 保存获取到的服务器群成员数据到本地数据库缓存中
     *
     * @param groupMemberList 要保存到本地缓存的群成员列表
     */
    private void saveMembers(final ArrayList<GroupMemberEntity> groupMemberList) {
        // Opens the member DAO, inserts the whole list and always closes it; a failing insert is
        // only logged, and a failing close is ignored, so the screen carries on either way.
        GroupMemberDao dao = null;
        try {
            dao = GroupMemberDao.getInstance(this);
            dao.open();
            dao.insertAll(groupMemberList);
        } catch (Exception e) {
            AppLogger.verboseThrowable(TAG, e);
        } finally {
            if (dao != null) {
                try {
                    dao.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 初始化群成员表格及其数据观察者
     */
    private void initMemberGrid() {
        //【注意】首先定义"成员Observable"对象，后续所有跟群成员显示相关的操作，都必须完全基于此对象引用的更改
        memberObserver = new Observer() {
            // Runs whenever the shared member observable notifies, for example when other code
            // updates this group's members, and redraws the grid from the same list.
            @Override
            public void update(Observable o, Object arg) {
                memberAdapter.notifyDataSetChanged();
            }
        };
        // The observable comes from the session-wide group cache and outlives this activity, which
        // is why onDestroy must remove the observer again.
        this.memberObservable = groupManager.getGroupMembers(groupEntity.getG_id());
        memberObservable.addObserver(memberObserver);
        //设置表格布局管理器
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false);
        memberGrid.setLayoutManager(layoutManager);
        // The grid uses five columns; the adapter gets the observable's data list, the group and
        // the value 10, and later refreshes depend on that data list being edited in place.
        memberAdapter = new MemberGridAdapter(this, memberObservable.getDataList(), groupEntity, 10);
        //设置"管理"模式
        memberAdapter.setMode(selfIdentifier);
        memberGrid.setAdapter(memberAdapter);
    }

    @Override
    protected void initViews() {
        // The title bar id is set before setContentView so the base class can find the custom
        // title bar that the back buttons and title text use below.
        customeTitleBarResId = R.id.wc_groupchat_groupinfo_title_bar;
        setContentView(R.layout.wc_activity_groupchat_info);
        // Must come before initMemberGrid and fetchMembers, which both read member lists from this
        // store.
        groupManager = AppConfig.getInstance().getImSession().getGroupStore();
        rootView = findViewById(R.id.wc_groupchat_info_MainLL);
        // 昵称
        nicknameItem = (CommonItemView) findViewById(R.id.wc_groupchat_info_btn_modify_nickname);
        // 群名称
        groupNameItem = (ViewGroup) findViewById(R.id.wc_groupchat_info_btn_modify_groupname);
        groupNameText = (TextView) findViewById(R.id.wc_groupchat_info_tv_group_name);
        // 设置群消息免打扰
        msgToneItem = (CommonItemView) findViewById(R.id.wc_groupchat_info_radio_msg_tone);
        groupNameHintText = (TextView) findViewById(R.id.wc_groupchat_info_tv_group_name_hint);
        noticeTitleText = (TextView) findViewById(R.id.wc_groupchat_groupinfo_notice_title);
        // 公告
        noticeText = (TextView) findViewById(R.id.wc_groupchat_groupinfo_tv_notice);
        groupAvatarView = (ImageView) findViewById(R.id.wc_groupchat_info_iv_group_avator);
        // 按钮
        this.exitButton = (Button) findViewById(R.id.wc_groupchat_info_invite_btn_dismiss);
        // 管理群组
        this.manageGroupItem = (CommonItemView) findViewById(R.id.wc_groupchat_info_btn_manage_group);
        // 更多成员
        showMoreMembersBtn = (ViewGroup) findViewById(R.id.wc_btn_show_more_members);
        morePeopleText = (TextView) findViewById(R.id.wc_groupchat_info_tv_more_people);
        noticeItem = (ViewGroup) findViewById(R.id.wc_groupchat_info_btn_group_notice);
        // 群二维码
        this.qrcodeItem = (CommonItemView) findViewById(R.id.wc_groupchat_info_btn_group_qrcode);
        //清空聊天记录
        this.clearHistoryItem = (CommonItemView) findViewById(R.id.wc_groupchat_groupinfo_btn_clear_history);
        groupNameDivider = findViewById(R.id.wc_groupchat_info_v_divider_group_name);
        divider1 = findViewById(R.id.wc_groupchat_info_v_divider_line1);
        divider2 = findViewById(R.id.wc_groupchat_info_v_divider_line2);
        groupNameArrow = (ImageView) findViewById(R.id.wc_groupchat_info_groupname_arrow);
        noticeArrow = (ImageView) findViewById(R.id.wc_groupchat_info_notice_arrow);
        // 事件绑定
        qrcodeItem.setOnClickListener(this);
        // Only the QR code item gets its listener here; the other items get theirs in
        // bindListeners, and onClick returns early for this one.
        qrcodeItem.setContentImage(getDrawable(R.drawable.icon_qrcode_grey));

        memberGrid = (RecyclerView) findViewById(R.id.wc_groupchat_info_grid_group_member);
        //初始化群成员表格
        this.initMemberGrid();
        // 只有群主才显示群管理入口
        updateManageVisibility();

        //返回按钮事件
        View.OnClickListener backBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed: 903 is returned only after a notice message was
                // sent, otherwise the result is left as is.
                if (groupInfoChanged)
                    setResult(903);
                com.garmevex.wowchat.logic.chat_group.GroupInfoActivity.this.finish();
            }
        };
        // Both the text button and the back icon of the title bar share one listener, so either
        // ends the screen with the same result.
        getCustomeTitleBar().getLeftGeneralButton().setOnClickListener(backBtnListener);
        getCustomeTitleBar().getLeftBtnBack().setOnClickListener(backBtnListener);

        //数据渲染
        this.onDataLoaded(this.groupEntity);
        //加载最新的群头像
        String imageUrlHeader = AvatarUtils.getAvatarUrl(this, groupEntity.getG_id());
        // The stored update time of the group avatar is passed to ImageLoader, or -1 when there is
        // no record for this group id.
        UserAvatarEntity userEntity = AvatarUpdateDao.getInstance(mActivity).findAvatar(groupEntity.getG_id());
        long lastModifiedTo = -1;
        if (userEntity != null) {
            lastModifiedTo = userEntity.getUpdateTime() == -1 ? -1 : userEntity.getUpdateTime();
        }
        // The same default group icon is used as both placeholder and fallback image while the
        // avatar URL loads.
        ImageLoader.display(mActivity, groupAvatarView,
                R.drawable.groupchat_groups_icon_default, R.drawable.
                        groupchat_groups_icon_default, imageUrlHeader, true, lastModifiedTo);

        //从本地缓存加载群成员并刷新显示
        refreshMembers(fetchMembers());
        // Applied last so theme colors override whatever the layout and earlier steps set.
        applyThemeColors();
    }

    /**
     * Each theme setting is applied only when it is non-zero or non-null, so 0 or null means keep
     * the layout's own style; one divider color is shared by all three divider views.
     */
    public void applyThemeColors() {

        if (ThemeColorLayout.livenessRootColor != 0) {
            rootView.setBackgroundColor(ThemeColorLayout.livenessRootColor);
        }
        if (ThemeColorLayout.livenessChatTitleColor != 0) {
            getCustomeTitleBar().getLeftGeneralButton().setTextColor(ThemeColorLayout.livenessChatTitleColor);
        }
        if (ThemeColorLayout.livenessChatBackDrawable != null) {
            getCustomeTitleBar().getLeftBtnBack().setVisibility(View.VISIBLE);
            getCustomeTitleBar().getLeftBtnBack().setImageDrawable(ThemeColorLayout.livenessChatBackDrawable);
        }

        if (ThemeColorLayout.livenessItemDividerColor != 0) {
            groupNameDivider.setBackgroundColor(ThemeColorLayout.livenessItemDividerColor);
            divider1.setBackgroundColor(ThemeColorLayout.livenessItemDividerColor);
            divider2.setBackgroundColor(ThemeColorLayout.livenessItemDividerColor);
        }
        if (ThemeColorLayout.livenessItemTitleColor != 0) {
            noticeTitleText.setTextColor(ThemeColorLayout.livenessItemTitleColor);
            groupNameHintText.setTextColor(ThemeColorLayout.livenessItemTitleColor);
            nicknameItem.getTitleView().setTextColor(ThemeColorLayout.livenessItemTitleColor);
            msgToneItem.getTitleView().setTextColor(ThemeColorLayout.livenessItemTitleColor);
            clearHistoryItem.getTitleView().setTextColor(ThemeColorLayout.livenessItemTitleColor);
            morePeopleText.setTextColor(ThemeColorLayout.livenessItemTitleColor);
        }
        if (ThemeColorLayout.livenessNextArrowDrawable != null) {
            groupNameArrow.setImageDrawable(ThemeColorLayout.livenessNextArrowDrawable);
            noticeArrow.setImageDrawable(ThemeColorLayout.livenessNextArrowDrawable);
        }


    }

    /**
     * 更新权限(群管理应该有的)相关UI的显示
     */
    private void updateManageVisibility() {
        // 只有群主有权限
        manageGroupItem.setVisibility(isOwner() ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新全部界面(即重新初始化)
     */
    private void refreshAll() {
        // Rechecks ownership first, since groupEntity may have just been replaced, then re-renders
        // the header fields and member limit from the current entity.
        updateManageVisibility();
        this.onDataLoaded(groupEntity);
    }

    /**
     * 群成员缓存为空时从本地数据库加载群成员
     *
     * @return 从本地数据库加载的群成员列表，未加载时为null
     */
    private ArrayList<GroupMemberEntity> fetchMembers() {
        // Loads from the database only when the cache has an observable for this group that holds
        // no members; otherwise it returns null and the caller skips the refresh.
        ArrayListObservable<GroupMemberEntity> cachedMembers = groupManager.getGroupMembers(groupEntity.getG_id());
        // 如果群成员缓存list为空从本地数据库中读取成员
        if (cachedMembers != null && groupManager.getGroupMembers(groupEntity.getG_id()).size() < 1) {
            GroupMemberDao groupMemberDao = null;
            ArrayList<GroupMemberEntity> dataList = null;
            try {
                groupMemberDao = GroupMemberDao.getInstance(this);
                groupMemberDao.open();
                dataList = groupMemberDao.findByGroupId(groupEntity.getG_id());
                // The loaded rows are also pushed into the cached observable, with false passed as
                // putDataList's second argument, before being returned.
                groupManager.getGroupMembers(groupEntity.getG_id()).putDataList(dataList, false);
            } catch (Exception e) {
                AppLogger.debug(TAG, e.getMessage());
            } finally {
                if (groupMemberDao != null) {
                    try {
                        groupMemberDao.close();
                    } catch (Exception e) {
                    }
                }
            }
            // Null here means the database read threw, and refreshMembers then leaves the grid
            // empty.
            return dataList;
        }
        return null;
    }

    /**
     * 事件处理
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        int requestCode;
        // Each branch picks an intent and a request code; branches that need no sub-screen return
        // early, so only the chosen intents reach startActivityForResult. The codes match the
        // cases in onActivityResult.
        int resId = v.getId();
        if (resId == R.id.wc_groupchat_info_btn_modify_nickname) {// 群内昵称
            intent = ActivityIntents.createModifyNickNameIntent(this, GroupCache
                    .parseUserName(this, groupEntity.getNickname_ingroup()), groupEntity.getG_id());
            requestCode = 4;
        } else if (resId == R.id.wc_groupchat_info_btn_manage_group) {
            // 跳转群管理
            intent = ActivityIntents.createGroupIntentForClass(this,
                    GroupManageActivity.class, groupEntity);
            requestCode = 3;
        } else if (resId == R.id.wc_groupchat_info_btn_modify_groupname) {// 修改群名称（注：只有群主才有权限）
            // The click listener is bound for everyone, so the owner check lives here; non-owners
            // get no reaction.
            if (!isOwner()) return; // 如果不是群主，则不能执行群名称点击操作
            intent = ActivityIntents.createModifyGroupNameIntent(this,
                    groupEntity.getG_name(), groupEntity.getG_id());
            requestCode = 5;
        } else if (resId == R.id.wc_btn_show_more_members) {// 显示更多
            // 显示更多成员
            intent = ActivityIntents.createGroupIntentForClass(this,
                    GroupMoreMemberActivity.class, groupEntity);
            requestCode = 7;
        } else if (resId == R.id.wc_groupchat_info_btn_group_notice) {// 群公告
            intent = ActivityIntents.createGroupIntentForClass(this,
                    GroupNoticeActivity.class, groupEntity);
            requestCode = 6;
        } else if (resId == R.id.wc_groupchat_info_btn_group_qrcode) {//群二维码
            // The QR code item has a click listener but this branch returns without doing
            // anything.
            return;
        } else if (resId == R.id.wc_groupchat_groupinfo_btn_clear_history) {//清空聊天记录
            CustomConfirmDialog.showConfirmDialog(this,
                    $$(R.string.wc_asset_wxts),
                    $$(R.string.wc_str_group_clean_hint_message),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The group's entry in the alarm list is found by group id; when there
                            // is none the index is negative and only the chat history is cleared.
                            AlarmsProvider alarmProvider = AppConfig.getInstance().getImSession().getAlarmsProvider();
                            int index = alarmProvider.indexOf(groupEntity.getG_id());
                            if (index >= 0) {
                                // 更新内存数据
                                AlarmsProvider.AlarmMessageDto alarm = alarmProvider.getAlarmList().get(index);
                                // Blanking the entry's text updates the in-memory list through
                                // set(index, alarm, true) and then the database row through
                                // updateAlarm, so both show the cleared state.
                                alarm.setMsgContent("");
                                alarmProvider.getAlarmList().set(index, alarm, true);
                                // 更新数据库数据
                                alarmProvider.updateAlarm(GroupInfoActivity.this, groupEntity.getG_id(), alarm, true);
                            }
                            // Message history comes from the session's group manager, a separate
                            // object from the groupManager field, which is the group store.
                            ChatHistoryCache hisCache = AppConfig.getInstance().getImSession().getGroupManager();
                            hisCache.clearMessages(GroupInfoActivity.this, groupEntity.getG_id(), true);
                            MessageDialog.show(GroupInfoActivity.this, $$(R.string.wc_str_group_clean_successful), MessageDialog.TipType.OK);
                        }
                    },
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setTvColor();
            // The confirm dialog does its work in its own callback, so this branch returns instead
            // of starting an activity.
            return;
        } else {
            return;
        }

        // Request codes 3 to 7 come from the branches above; codes 1 and 2 come from the member
        // adapter's add and ban listeners in bindListeners.
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected DataFromServer requestData(String... params) {
        // Asks the server for the current member list of this group by its id.
        return ServerApi.queryGroupMembers(groupEntity.getG_id());
    }

    @Override
    protected void bindListeners() {
        //昵称
        this.nicknameItem.setOnClickListener(this);
        //群名称
        this.groupNameItem.setOnClickListener(this);
        //管理群组
        this.manageGroupItem.setOnClickListener(this);
        //显示更多成员
        this.showMoreMembersBtn.setOnClickListener(this);
        //群公告
        this.noticeItem.setOnClickListener(this);
        //清空聊天记录
        this.clearHistoryItem.setOnClickListener(this);
        // 添加成员
        this.memberAdapter.setAddClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the member screen with 2 as both mode and request code, passing whether
                // the current user owns the group; onActivityResult handles codes 1 and 2 the same
                // way.
                startActivityForResult(
                        ActivityIntents.createGroupMemberIntent(GroupInfoActivity.this,
                                2,
                                groupEntity.getG_id(), GroupCache.isCurrentUser(groupEntity.getG_owner_user_uid())),
                        2);
            }
        });
        // 删除成员
        this.memberAdapter.setBanClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the add listener but with 1 as mode and request code.
                startActivityForResult(ActivityIntents.createGroupMemberIntent(
                        GroupInfoActivity.this,
                        1,
                        groupEntity.getG_id(), GroupCache.isCurrentUser(groupEntity.getG_owner_user_uid())),
                        1);
            }
        });
        // 消息免打扰
        msgToneItem.setRightRadioBtnListener(new OnCheckedChangeListener() {
            // Each toggle starts a task with the new checked state; GroupActionTask stores that
            // state on groupEntity before calling the server and flips it back if the call fails.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 群消息静音
                new GroupActionTask().execute(
                        GroupActionTask.ACTION_SET_MUTE, isChecked);
            }
        });
        // 删除并退出
        exitButton.setOnClickListener(new OnClickListener() {
            // Leaving happens only after the user confirms; the cancel listener does nothing and
            // just closes the dialog.
            @Override
            public void onClick(View v) {
                // 确认后退出群
                CustomConfirmDialog.showConfirmDialog(mActivity,
                        $$(R.string.wc_asset_wxts),
                        $$(R.string.wc_str_group_exit_hint_message),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 退出群
                                new GroupActionTask().execute(GroupActionTask.ACTION_LEAVE);
                            }
                        },
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).setTvColor();
            }
        });
    }

    @Override
    protected void onDataFetched(DataFromServer data) {

    }

    @Override
    protected void onDataLoaded(Object data) {
        // 参数为群组信息时更新群详情界面
        if (data != null && data instanceof GroupEntity) {
            // This local shadows the field; isOwner below still reads the field, which is the same
            // object when called from initViews and refreshAll.
            GroupEntity groupEntity = (GroupEntity) data;
            // 更新群组名称
            this.groupNameText.setText(groupEntity.getG_name());
            //更新群内昵称
            this.nicknameItem.setContentText(GroupCache.parseUserName(this, groupEntity.getNickname_ingroup()));
            // 设置消息免打扰
            this.msgToneItem.setRightRadioBtnChecked(groupEntity.isGroupMsgMute());
            // 填充公告
            boolean isEmptyNotice = CommonUtils.isStringEmpty(groupEntity.getG_notice(), true);
            // The notice falls back to a placeholder when empty; the title shows the member count,
            // and the visible limit becomes 8 for the owner and 9 otherwise, so with 9 members the
            // owner sees the "more" button (9 > 8) and other members do not.
            noticeText.setText(isEmptyNotice ? $$(R.string.wc_str_group_info_notice_placeholder) : groupEntity.getG_notice());
            //改变标题（显示数量）
            getCustomeTitleBar().setMainTitle(MessageFormat.format($$(R.string.wc_str_group_info_group_chat_msg_title), groupEntity.getG_member_count()));
            //刷新群成员显示个数限制
            this.visibleMemberLimit = isOwner() ? 8 : 9;
        } else if (data != null && data instanceof String) {
            //如果参数类型是String表示刷新群成员，则重新构建
            ArrayList<GroupMemberEntity> memberList = ServerApi.parseGroupMembers((String) data);
            //更新数据绑定
            this.refreshMembers(memberList);
            //缓存最新的群成员列表到本地
            this.saveMembers(memberList);
        } else {
            // Any other data, including null, only shows a prompt dialog; nothing on screen
            // changes.
            final CustomConfirmDialog confirmDialog = CustomConfirmDialog.showConfirmDialog(mActivity,
                    $$(R.string.wc_general_prompt),
                    $$(R.string.wc_str_group_info_param_abnormal_try_again),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, null
            );
            confirmDialog.setTvColor();
        }

    }

    @Override
    protected void readIntentExtras() {
        // The extras list is expected to hold the GroupEntity at index 0 and the identifier string
        // at index 1; initViews reads groupEntity, so this must run before it.
        ArrayList<Object> datas = ActivityIntents.parseGroupInfoExtras(getIntent());
        //1、解析传递过来的数据
        this.groupEntity = (GroupEntity) datas.get(0);
        // The in-group nickname is run through parseUserName once here, and the UI runs it through
        // again when displaying it.
        this.selfIdentifier = (String) datas.get(1);
        // 解析群内昵称
        this.groupEntity.setNickname_ingroup(GroupCache.parseUserName(this, groupEntity.getNickname_ingroup()));

    }

    /**
     * <p>获取到Activity返回的数据，进行处理</p>
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String value;

        // Every case acts only on RESULT_OK and reads its own string extra from data, which is
        // assumed non-null whenever the result is OK.
        switch (requestCode) {
            // 添加或删除成员的返回
            case 1:
            case 2:
                // The member screens return the new member count as a string, which only updates
                // the entity and the header; the member grid itself is not rebuilt here.
                if (resultCode == Activity.RESULT_OK) {
                    value = data.getStringExtra("__currentGroupMemberCount__");
                    groupEntity.setG_member_count(value);
                    this.refreshAll();
                }
                break;
            //群内昵称--返回
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    value = data.getStringExtra("__currentNickNameInGroup__");
                    // 将group缓存的成员Observable里面对应的成员的昵称改一下以便 UI实时刷新
                    int changeIndex = 0;
                    // Finds the first member whose in-group nickname or plain nickname equals the
                    // old in-group nickname and renames it; if none matches, changeIndex stays 0
                    // and item 0 is redrawn.
                    for (int i = 0; i < memberObservable.getDataList().size(); i++) {
                        if (groupEntity.getNickname_ingroup().equals(memberObservable.getDataList().get(i).getNickname_ingroup())
                                || groupEntity.getNickname_ingroup().equals(memberObservable.getDataList().get(i).getNickname())) {
                            changeIndex = i;
                            memberObservable.getDataList().get(i).setNickname_ingroup(value);
                            break;
                        }
                    }
                    // The entity is updated after the search, because the search compares against
                    // the old nickname still stored here.
                    groupEntity.setNickname_ingroup(value);
                    // Persists the new nickname through the group store so other screens reading
                    // the cache see it.
                    AppConfig.getInstance().getImSession().getGroupStore().updateGroup(GroupInfoActivity.this, groupEntity);
                    refreshAll();
                    // Only the changed grid cell is redrawn; refreshAll above updates only the
                    // header fields.
                    memberAdapter.notifyItemChanged(changeIndex);
                }
                break;
            //群信息管理--返回
            case 3:
                //如果有数据返回
                if (resultCode == Activity.RESULT_OK) {
                    // The manage screen returns the whole group; without that extra this returns
                    // before refreshing and keeps the old entity.
                    GroupEntity updatedGroup = (GroupEntity) data.getSerializableExtra("__updatedGroupInfo__");
                    if (updatedGroup == null) {
                        return;
                    }
                    // Replacing the field changes what isOwner, later requests and every click
                    // branch use from now on.
                    groupEntity = updatedGroup;
                    //重新请求新的数据
                    this.refreshAll();
                }
                break;
            case 5:
                if (resultCode == Activity.RESULT_OK) {//修改群名
                    // The new name is stored on the entity, saved to the group store, then shown
                    // by refreshAll.
                    String groupName = data.getStringExtra("__currentGroupNameInGroup__");
                    groupEntity.setG_name(groupName);
                    AppConfig.getInstance().getImSession().getGroupStore().updateGroup(GroupInfoActivity.this, groupEntity);
                    //重新请求新的数据
                    this.refreshAll();
                }
                break;
            case 6:
                if (resultCode == Activity.RESULT_OK) {//修改群公告
                    // Along with the notice text, the updater's uid, nickname and a
                    // minute-resolution local timestamp are recorded on the entity.
                    String notice = data.getStringExtra("__currentGroupNotice__");
                    groupEntity.setG_notice(notice);
                    RosterElementEntity self = AppConfig.getInstance().getImSession().getLocalUserInfo();
                    groupEntity.setG_notice_updateuid(self.getUser_uid());
                    groupEntity.setG_notice_updatenick(self.getNickname());
                    groupEntity.setG_notice_updatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                    // The broadcast text is the at-all label, a newline, then the notice passed
                    // through truncString with a limit of 450.
                    String message = $$(R.string.wc_str_group_info_at_all) + '\n' + CommonUtils.truncString(notice, 450);
                    AtMsgMeta meta = new AtMsgMeta();
                    meta.setMsg(message);
                    // The value "-1" is placed in the message metadata's at field, and the
                    // metadata is sent as JSON.
                    meta.setAt("-1");
                    // Sent with a fingerprint; groupInfoChanged is set only when the sender calls
                    // back, so a result of 903 depends on that callback firing.
                    GroupChatSender.sendFingerprintedMessage(GroupInfoActivity.this, groupEntity.getG_id(), new Gson().toJson(meta), new Observer() {
                        @Override
                        public void update(Observable o, Object arg) {
                            groupInfoChanged = true;
                        }
                    });
                    // No break follows, so after refreshing, this case continues into default and
                    // is logged like any unknown request code.
                    refreshAll();
                }
                // 继续执行default分支记录日志
            default:
                // Unhandled request codes and the notice case both reach this log line.
                AppLogger.verbose(TAG, "!!! onActivityResult-> requestCode=" + requestCode);
                break;
            // Placed after default but still matched by value; it handles the same member-count
            // extra as codes 1 and 2.
            case 7://查看更多成员--返回
                if (resultCode == Activity.RESULT_OK) {
                    value = data.getStringExtra("__currentGroupMemberCount__");
                    groupEntity.setG_member_count(value);
                    this.refreshAll();
                }
                break;
        }
    }


    /**
     * Runs one group action off the main thread behind a progress dialog; the action code comes
     * from execute's first argument and is kept for onPostExecuteImpl.
     */
    protected class GroupActionTask extends ProgressAsyncTask<Object, Integer, DataFromServer> {
        /**
         * Leave, disband and mute are the action codes that onPostExecuteImpl checks; execute is
         * only called with leave and mute here.
         */
        private final static int ACTION_LEAVE = 3;
        private final static int ACTION_DISBAND = 4;
        private final static int ACTION_SET_MUTE = 5;
        /**
         * Stays 0 until doInBackground reads params[0]; the post-execute branches compare against
         * it.
         */
        private int action = 0;
        private RosterElementEntity selfRoster = null;

        public GroupActionTask() {
            super(GroupInfoActivity.this, GroupInfoActivity.this.$$(R.string.wc_general_submitting));
            // The logged-in user's roster entry supplies the uid and nickname for the leave
            // request.
            this.selfRoster = AppConfig.getInstance().getImSession().getLocalUserInfo();
        }

        @Override
        protected DataFromServer doInBackground(Object... params) {
            // params[0] must be an Integer action code; for mute, params[1] must be a Boolean.
            action = (Integer) params[0];
            if (action == ACTION_LEAVE) {
                // The leave request carries one inner list holding the group id, user uid and
                // nickname, next to the same values passed as separate arguments.
                ArrayList<ArrayList> gIds = new ArrayList<>();
                ArrayList<String> ids = new ArrayList<>();
                ids.add(groupEntity.getG_id());
                ids.add(selfRoster.getUser_uid());
                ids.add(selfRoster.getNickname());
                gIds.add(ids);
                // For mute, the entity's flag is set to the new value first and the setter's
                // return value is what is sent to the server.
                return ServerApi.leaveGroup(selfRoster.getUser_uid(), selfRoster.getNickname(), groupEntity.getG_id(), groupEntity.getG_name(), gIds);
            } else if (action == ACTION_SET_MUTE) {
                // 设置群信息免打扰
                return ServerApi.updateGroupMsgMute(groupEntity.getG_id(),
                        groupEntity.setGroupMsgMute((Boolean) params[1]));
            }
            // Any other action code returns an empty result with code "999999" without calling the
            // server.
            DataFromServer d = new DataFromServer();
            d.setCode("999999");
            return d;
        }

        @Override
        protected void onPostExecuteErrorImpl(DataFromServer dataFromServer) {
            // Error results show a failure dialog only when the server gave a non-empty message;
            // otherwise nothing is shown.
            if (dataFromServer != null && !TextUtils.isEmpty(dataFromServer.getMessage())) {
                MessageDialog.show(GroupInfoActivity.this, dataFromServer.getMessage(), MessageDialog.TipType.FAIL);
            }
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            // The result is compared with "1" as a string, so any other value, including null,
            // counts as failure.
            boolean isSuccess = "1".equals((String) result);
            // 显示某某操作完成！
            String message = $$(isSuccess ? R.string.user_info_update_success : R.string.wc_general_faild);
            //如果是解散群或退群操作，则需要将其从历史列表类移除
            if (isSuccess) {
                // For leave or disband, the group's alarm entry is removed and the group is
                // removed from the store by its index before the cached group is updated.
                if (action == ACTION_DISBAND || action == ACTION_LEAVE) {
                    ImSession imSession = AppConfig.getInstance().getImSession();
                    imSession.getAlarmsProvider().removeAlarm(groupEntity.getG_id());
                    imSession.getGroupStore().removeGroupAt(context, imSession.getGroupStore()
                            .indexOfGroupId(groupEntity.getG_id()), true);
                }
                // Runs for every successful action, so the store gets the entity as the task left
                // it.
                AppConfig.getInstance().getImSession().getGroupStore().updateGroup(context, groupEntity);
                // 刷新UI
                refreshAll();
                if (action == ACTION_DISBAND) {
                    // After a disband the screen ends with result code 901, and after a leave with
                    // 902, so the caller can react.
                    message = context.getResources().getString(R.string.wc_str_group_disbanded_successful);
                    //然后退出导航窗口
                    setResult(901);
                    finishActivity();
                } else if (action == ACTION_LEAVE) {
                    message = context.getResources().getString(R.string.wc_str_group_info_leaved);
                    setResult(902);
                    finishActivity();
                }
            } else {
                // For a failed disband, a result of "2" picks a message saying the user is not the
                // owner; other failures keep the generic failure text.
                if (action == ACTION_DISBAND && "2".equals((String) result)) {
                    // 群主不是你无权解散
                    message = context.getResources().getString(R.string.wc_str_group_admin_disbanded_not_admin);
                }
            }
            // This runs whether or not the server accepted the change. If the server did not accept
            // it, the mute flag set on groupEntity in doInBackground is put back before caching.
            if (action == ACTION_SET_MUTE) {
                if (!isSuccess) {
                    groupEntity.setGroupMsgMute(!groupEntity.isGroupMsgMute());
                }
                // 缓存消息免打扰属性
                GroupCache groupStore = AppConfig.getInstance().getImSession().getGroupStore();
                groupStore.updateGroup(GroupInfoActivity.this, groupEntity);
            }
            // A dialog is shown for success and failure alike, with an OK or a warning style.
            if (message != null)
                MessageDialog.show(GroupInfoActivity.this, message, isSuccess ? MessageDialog.TipType.OK : MessageDialog.TipType.WARN);
        }

        /**
         * 结束此Activity
         */
        private void finishActivity() {
            // Ends the outer activity, not the task.
            com.garmevex.wowchat.logic.chat_group.GroupInfoActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches from the session-wide member observable so it no longer calls into this
        // destroyed screen's adapter.
        if (memberObservable != null && memberObserver != null) {
            memberObservable.deleteObserver(memberObserver);
        }
        super.onDestroy();
    }

    /**
     * 返回时如群信息有变更则设置结果码
     */
    @Override
    public void onBackPressed() {
        // Mirrors the title bar back buttons so the hardware back key returns the same result
        // code.
        if (groupInfoChanged)
            setResult(903);
        super.onBackPressed();
    }
}
