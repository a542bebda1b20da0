/*
 * Shows a group's members as a RecyclerView grid of avatar and name cells. When isOwner holds, or
 * the local user's in-group member type passes check 3, it appends an add-member cell and then a
 * remove-member cell. getItemCount decides how many cells exist, and onBindViewHolder gives each
 * cell its role by comparing its position with that same count, so the two must agree on the extra
 * cells. Tapping a member's avatar works only for whitelist level "1". It fetches that member's
 * record with SubmitGroupTask and opens the member info screen, where mode "4" selects the
 * hot-chat source type.
 */
package com.garmevex.wowchat.logic.chat_group;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.ImageLoader;
import com.selsatec.android.widget.ImageCacheConfig;
import com.selsatec.epc.common.util.CommonUtils;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.chatserver_dto_bean.UserAvatarEntity;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.database.AvatarUpdateDao;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.logic.chat_group.bean.EnumFromWhereType;
import com.garmevex.wowchat.logic.chat_group.bean.EnumMemberType;
import com.garmevex.wowchat.logic.chat_group.task.SubmitGroupTask;
import com.garmevex.wowchat.logic.chat_group.storage.GroupCache;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestResultListener;
import com.garmevex.wowchat.utils.avatar.AvatarUtils;

import java.util.ArrayList;

/**
 * 群成员的列表
 *
 */
public class MemberGridAdapter extends RecyclerView.Adapter<MemberGridAdapter.MemberViewHolder>
{
    private Activity context;
    private ArrayList<GroupMemberEntity> members;
    private View.OnClickListener addClickListener;
    private View.OnClickListener banClickListener;
    private int maxCount;
    /**
     * Compared only with "4" in the click handler, where it picks HOTCHAT_GROUP_MEMBER_INFO over
     * GROUP_CHAT_MEMBER_INFO as the source type of the opened screen.
     */
    private String mode = "0";
    private GroupEntity group;
    /** 是否是群主 */
    private boolean isOwner;
    /**
     * Read once here; the click handler compares its uid to choose the own-profile screen, and
     * binding reads its whitelist level.
     */
    private RosterElementEntity currentUser;

    public MemberGridAdapter(Activity context, ArrayList<GroupMemberEntity> members,GroupEntity group,int maxCount)
    {
        this.members = members;
        this.context = context;
        new ImageCacheConfig(AvatarUtils.getAvatarDir(this.context) + "/");
        currentUser = AppConfig.getInstance().getImSession().getLocalUserInfo();
        this.group = group;
        // Computed once, so group must be non-null here, and a later change of owner is not seen
        // until a new adapter is built.
        this.isOwner = GroupCache.isCurrentUser(group.getG_owner_user_uid());
        this.maxCount = maxCount;
    }

    @Override public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wc_item_grid_group_member,parent,false);
        return new MemberViewHolder(v);
    }

    public void setAddClickListener(View.OnClickListener addClickListener)
    {
        this.addClickListener = addClickListener;
    }

    @Override public void onBindViewHolder(MemberViewHolder holder, int position)
    {
        // This is the capped count, so when maxCount applies the two action cells still take the
        // last two visible positions instead of being cut off. Example: 5 members, owner, maxCount
        // 6 gives a count of 6; positions 0 to 3 show members, 4 is add, 5 is remove, and the
        // fifth member is not shown.
        int itemCount = getItemCount();
        // 群主和管理员可以添加删除群成员
        if(position==itemCount-1&&(isOwner||EnumMemberType.checkShiftOperation(group.getMemberTypeInGroup(),3)))
        {
            holder.avatarView.setImageResource(R.drawable.wc_icon_delete_group_member);
            holder.nameView.setText(R.string.label_wc_member_info_group_dismiss);

            if(banClickListener==null)
                return;

            holder.avatarView.setOnClickListener(banClickListener);
        }
        else if((position==itemCount-2&&(isOwner||EnumMemberType.checkShiftOperation(group.getMemberTypeInGroup(),3))))
        {
            holder.avatarView.setImageResource(R.drawable.wc_icon_add_group_member);
            holder.nameView.setText(R.string.wc_str_group_add_member);

            if(addClickListener==null)
                return;

            holder.avatarView.setOnClickListener(addClickListener);
        }
        else
        {
            // Positions reaching here are below members.size(). Without action cells the count
            // never exceeds that size, and with them the last two positions are taken first.
            GroupMemberEntity ge = members.get(position);
            if(ge==null)
                return;
            if(!CommonUtils.isStringEmpty(ge.getUserAvatarFileName(), true))
            {
                String fullPath = AvatarUtils.getAvatarUrl(context, ge.getUser_uid());

                // -1 is kept when the DAO has no record or itself holds -1; the value goes to
                // ImageLoader along with the avatar URL.
                long updateTime = -1;
                UserAvatarEntity uae = AvatarUpdateDao.getInstance(context).findAvatar(ge.getUser_uid());
                if(uae != null && uae.getUpdateTime() != -1)
                    updateTime = uae.getUpdateTime();

                ImageLoader.loadImage(context, holder.avatarView, R.drawable.wc_head_avatar, R.drawable.wc_head_avatar,
                        fullPath,
                        true,
                        updateTime);
            }
            else
            {
                holder.avatarView.setImageResource(R.drawable.wc_head_avatar);
            }

            //优先显示备注名，没有才显示群昵称或昵称
            RosterElementEntity friendEntity = AppConfig.getInstance().getImSession().getFriendSessionStore().getFriendInfoByUid(ge.getUser_uid());
            String name = "";
            if(friendEntity != null && !TextUtils.isEmpty(friendEntity.getRemarkName()))
            {
                name = friendEntity.getRemarkName();
            }
            else{
                name = TextUtils.isEmpty(ge.getNickname_ingroup())?ge.getNickname():ge.getNickname_ingroup();
            }

            holder.nameView.setText(name);

            //白名单用户可点击头像查看成员资料
            if("1".equals(currentUser.getWhitelistLevel()))
            {
                // Each holder owns one listener, and its position is reset on every bind so a
                // recycled holder points at the member it now shows.
                holder.clickListener.setPosition(position);
                holder.avatarView.setOnClickListener(holder.clickListener);
            }
            else
            {
                // Cleared so a recycled holder does not keep a listener from an earlier bind.
                holder.avatarView.setOnClickListener(null);
            }
        }
    }

    public void setMode(String mode)
    {
        this.mode = mode;
    }

    /**
     * The members given replace those of the list held, which the caller may still hold; passing
     * that same list keeps its members. It does not notify the view of the change.
     */
    public void setMembers(ArrayList<GroupMemberEntity> members)
    {
        // Copying first is what lets the held list itself be passed, since clearing it would
        // otherwise empty the argument before addAll reads it.
        ArrayList<GroupMemberEntity> given = new ArrayList<GroupMemberEntity>(members);
        this.members.clear();
        this.members.addAll(given);
    }

    public void setBanClickListener(View.OnClickListener banClickListener)
    {
        this.banClickListener = banClickListener;
    }

    @Override public int getItemCount()
    {
        // 如果群成员没有，直接返回０
        if(members.size()==0)
            return 0;

        // This runs after the empty test, so an empty list shows no add or remove cells, even for
        // the owner.
        int count = (isOwner||EnumMemberType.checkShiftOperation(group.getMemberTypeInGroup(),3))?members.size()+2:members.size();
        // 如果设置了最多显示数量，总数不超过该值
        if(maxCount>0 &&count>maxCount)
            return maxCount;
        return count;
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder
    {
        ImageView avatarView;
        TextView nameView;
        MemberClickListener clickListener;

        public MemberViewHolder(View itemView)
        {
            super(itemView);
            avatarView = (ImageView)itemView.findViewById(R.id.wc_item_grid_group_member_iv_avator);
            nameView = (TextView)itemView.findViewById(R.id.wc_item_grid_group_member_tv_name);
            clickListener = new MemberClickListener();
        }

        private class MemberClickListener implements View.OnClickListener
        {
            private int position = 0;

            public void setPosition(int position)
            {
                this.position = position;
            }

            @Override public void onClick(View v)
            {
                // position is the one stored at the last bind, and it matches members only while
                // the list has not changed since that bind.
                String sourceUserUid = members.get(position).getUser_uid();

                // Tapping one's own cell opens the local friend info screen without a server call.
                if(currentUser != null && currentUser.getUser_uid().equals(sourceUserUid))
                {
                    context.startActivity(ActivityIntents.createFriendInfoIntent(context,currentUser));
                }
                else{
                    SubmitGroupTask sgt = new SubmitGroupTask(context, new OnRequestResultListener()
                    {
                        @Override public void onResult(boolean flag, Object result)
                        {
                            if (flag)
                            {
                                // A successful call whose result is "0" opens nothing; any other
                                // result is parsed as a member list and its first entry is shown.
                                if ("0".equals(result))
                                    return;

                                GroupMemberEntity member = ServerApi.parseGroupMembers((String)result).get(0);

                                if ("4".equals(mode))
                                {
                                    context.startActivity(ActivityIntents.createMemberInfoIntent(context,member , EnumFromWhereType.HOTCHAT_GROUP_MEMBER_INFO,group));
                                }
                                else
                                    context.startActivity(ActivityIntents.createMemberInfoIntent(context,member , EnumFromWhereType.GROUP_CHAT_MEMBER_INFO,group));
                            }
                        }
                    });
                    // Arguments are the group id, the tapped member's uid and an empty string; the
                    // result arrives in the listener above.
                    sgt.execute(group.getG_id(), sourceUserUid, "");
                }
            }
        }
    }
}
