package com.zb.newapp.module.market.editcollect;

import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.ResMsg;
import com.zb.newapp.network.ResMsgNextCallback;
import com.zb.newapp.util.NavigationHelper;

/**
 * Handles the server reply to a delete request for one set.
 */
class DeleteResultCallback implements ResMsgNextCallback {
    final MarketEditCollectActivity activity;
    final PlatformSet set;
    DeleteResultCallback(MarketEditCollectActivity activity,PlatformSet set){
        this.activity = activity;
        this.set = set;
    }


    @Override
    public void onNext(ResMsg resMsg) {
        // Any code other than "1000" resends the same delete after 1500 ms. This repeats until
        // "1000" comes back, the screen is closing or deleteCollect's checks stop it.
        if(!"1000".equals(resMsg.getCode()) && !activity.isFinishing()){
            NavigationHelper.runOnMainThreadDelayed(new RetryDeleteTask(this),1500);
        }
    }
}
