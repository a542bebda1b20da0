/*
 * Base AsyncTask whose result handler runs inside a catch. Subclasses put their UI-thread result
 * handling in onPostExecuteToCatch. Any Exception it throws is logged rather than propagated,
 * while Errors still propagate. A subclass that overrides onPostExecute itself bypasses this
 * catch.
 */
package com.garmevex.wowchat.data.cache;

import android.os.AsyncTask;

import com.garmevex.wowchat.util.DensityUtils;

/**
 * 结果处理不会让应用崩溃的AsyncTask：onPostExecuteToCatch里抛出的异常被捕获并记录。
 */
public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @Override
    protected void onPostExecute(Result result) {
        try {
            onPostExecuteToCatch(result);
        } catch (Exception e) {
            DensityUtils.logException(e);
        }
    }

    /**
     * 在UI线程处理doInBackground的结果。
     */
    protected abstract void onPostExecuteToCatch(Result result);
}
