/*
 * Handles the outcome of a member removal: on success it shows an OK tip, drops the member from
 * the management screen's shared memberList, sets that screen's dataChanged flag and rebuilds the
 * big-shot list for role 2 or the manager list for role 3; on failure it shows a failure tip.
 */
package com.garmevex.wowchat.logic.chat_group;

import com.selsatec.android.widget.MessageDialog;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestIsSucListener;

import java.util.ArrayList;

/**
 * 删除成员结果处理监听器
 */
class DeleteMemberResultListener implements OnRequestIsSucListener {
    /**
     * Supplies the screen, the removed member and that member's role.
     */
    final RemoveMemberListener listener;

    //构造器
    DeleteMemberResultListener(RemoveMemberListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(boolean isSuc) {
        if (isSuc) {
            MessageDialog.show(listener.activity.mActivity, listener.activity.getResources().getString(R.string.wc_str_hot_delete_successful), MessageDialog.TipType.OK);

            //维护当前中成员的角色信息
            listener.activity.memberList.remove(listener.entity);
            listener.activity.dataChanged = true;
            ArrayList<GroupMemberEntity> list = listener.activity.memberList;
            // The rebuild runs only while at least one member remains; a role other than 2 or 3
            // rebuilds neither list.
            if(list!=null && list.size()>0)
            {
                if(listener.role == 2){//大咖
                    listener.activity.refreshBigShotList();
                }
                else if(listener.role == 3){//管理员
                    listener.activity.refreshManagerList();
                }
            }
        }
        else {
            MessageDialog.show(listener.activity.mActivity, listener.activity.getResources().getString(R.string.wc_str_hot_delete_failed), MessageDialog.TipType.FAIL);
        }
    }
}
