/*
 * Checks how DataLoadingAsyncTask routes a finished result. run builds a Robolectric activity and
 * wraps a fixed result in an anonymous task whose two callbacks record into the done and failed
 * lists. It then executes the task and drains the main looper so the callback has run before any
 * assertion. A DataFromServer with code 000000 puts its returnValue in done, one with code 999999
 * puts itself in failed, and null reaches done unchanged. JUnit creates a fresh instance for each
 * test, so both lists start empty.
 */
package com.selsatec.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selsatec.framework.dto.DataFromServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A task's result goes to onPostExecuteImpl (a success's returnValue, or any other result) or to
 * onPostExecuteErrorImpl (a failed reply).
 */
@RunWith(RobolectricTestRunner.class)
public class DataLoadingAsyncTaskTest {

    /**
     * Each list holds what reached one callback, in arrival order, so get(0) is the first call.
     */
    private final List<Object> done = new ArrayList<>();
    private final List<DataFromServer> failed = new ArrayList<>();

    private void run(final Object result) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DataLoadingAsyncTask<Void, Void, Object> task = new DataLoadingAsyncTask<Void, Void, Object>(activity, "loading") {
            @Override
            protected Object doInBackground(Void... params) {
                // The same object is returned whatever it is, so the task's routing alone decides
                // which list receives it.
                return result;
            }

            @Override
            protected void onPostExecuteImpl(Object r) {
                done.add(r);
            }

            @Override
            protected void onPostExecuteErrorImpl(DataFromServer r) {
                failed.add(r);
            }
        };
        task.execute();
        // get only waits for doInBackground to return. The post-execute callback is queued on the
        // main looper, so without the idle below neither list would be filled yet.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void successfulReplyHandsOnItsReturnValue() throws Exception {
        DataFromServer dfs = new DataFromServer();
        dfs.setCode("000000");
        dfs.setReturnValue("1");
        run(dfs);
        assertEquals("1", done.get(0));
        assertEquals(0, failed.size());
    }

    @Test
    public void failedReplyGoesToTheErrorCallback() throws Exception {
        DataFromServer dfs = new DataFromServer();
        dfs.setCode("999999");
        run(dfs);
        assertSame(dfs, failed.get(0));
        assertEquals(0, done.size());
    }

    @Test
    public void otherResultsAndNullPassThrough() throws Exception {
        run(null);
        assertEquals(1, done.size());
        assertNull(done.get(0));
    }
}
