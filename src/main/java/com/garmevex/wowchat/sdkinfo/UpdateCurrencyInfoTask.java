/*
 * Sends a currency-info update to the server on a background task. A failed request that carries a
 * non-empty server message shows that message in a failure dialog; a successful String result
 * raises no dialog and no callback.
 */
package com.garmevex.wowchat.sdkinfo;

import android.content.Context;
import android.text.TextUtils;

import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.data.cache.ServerApi;

public class UpdateCurrencyInfoTask extends DataLoadingAsyncTask<Object, Void, DataFromServer> {
    public UpdateCurrencyInfoTask(Context context) {
        super(context, false);
    }

    @Override
    protected DataFromServer doInBackground(Object... objects) {
        // The two arguments go to ServerApi.updateCurrencyInfo in the order given. Both must be
        // Strings or null, since any other type throws ClassCastException, and fewer than two
        // arguments throws ArrayIndexOutOfBoundsException.
        return ServerApi.updateCurrencyInfo((String) objects[0],(String) objects[1]);
    }

    @Override
    protected void onPostExecuteImpl(Object result) {
        if (result != null) {
            if (result instanceof String) {
                String server_result = (String) result;
                // The result code is compared but not acted upon
                "000000".equals(server_result);
            }
        }
    }

    @Override
    protected void onPostExecuteErrorImpl(DataFromServer server_result) {
        if (server_result != null) {
            String msg = server_result.getMessage();
            // The dialog appears only for a non-empty message; a null result or a blank message
            // ends quietly.
            if (!TextUtils.isEmpty(msg)) {
                MessageDialog.makeText(context, server_result.getMessage(), MessageDialog.TipType.FAIL).show();
            }
        }
    }
}
