package com.garmevex.wowchat.logic.chat_group;

import android.view.View;

import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.logic.chat_group.task.UpdateGroupNameTask;

/**
 * 确认撤销热聊群成员的管理员（role 3）或大咖（role 2）身份：提交后由DeleteMemberResultListener处理结果。
 */
class RemoveMemberListener implements View.OnClickListener {
    final HotChatManageActivity activity;
    final GroupMemberEntity entity;
    final int role;

    RemoveMemberListener(HotChatManageActivity activity, GroupMemberEntity entity, int role) {
        this.activity = activity;
        this.entity = entity;
        this.role = role;
    }

    @Override
    public void onClick(View v) {
        // The same request that MemberInfoActivity sends to add the role, with "0" to take it away.
        new UpdateGroupNameTask(activity, new DeleteMemberResultListener(this))
                .execute(activity.groupInfo.getG_id(), String.valueOf(role), entity.getUser_uid(), "0");
    }
}
