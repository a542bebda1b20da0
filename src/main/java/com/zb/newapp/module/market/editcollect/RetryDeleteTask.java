/*
 * When run, calls deleteCollect again on the callback's activity with the same set.
 */
package com.zb.newapp.module.market.editcollect;

class RetryDeleteTask implements Runnable {
    final DeleteResultCallback callback;

    RetryDeleteTask(DeleteResultCallback callback){
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.deleteCollect(callback.set);
    }
}
