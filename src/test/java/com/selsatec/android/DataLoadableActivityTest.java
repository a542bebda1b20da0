/*
 * Runs a DataLoadableActivity subclass that records, in a shared static list, each hook it
 * reaches, and then checks the order of those hooks. requestData returns a reply whose code comes
 * from the static field, so each test sets code before starting. With 000000 the reply's value
 * reaches showLoadedData. With 100001 that hook is skipped, and a toast shows the reply's message
 * instead. onLoadFinished is reached in both cases.
 */
package com.selsatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selsatec.framework.dto.DataFromServer;
import com.zb.newapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * On start the screen reads its intent, builds its views, queries in the background and shows what
 * came back, whichever of the step names a screen overrides; a failed reply shows its message.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLoadableActivityTest {

    /**
     * Static so that the Screen, which Robolectric creates itself without arguments, can read the
     * code and write the steps the tests set and check.
     */
    static String code = "000000";
    static final List<String> steps = new ArrayList<>();

    public static class Screen extends DataLoadableActivity {
        @Override
        protected void readIntentParams() {
            steps.add("intent");
        }

        @Override
        protected void initViews() {
            setContentView(new FrameLayout(this));
            steps.add("views");
        }

        @Override
        protected void bindListeners() {
            steps.add("listeners");
        }

        @Override
        protected DataFromServer requestData(String... params) {
            DataFromServer dfs = new DataFromServer();
            dfs.setCode(code);
            dfs.setReturnValue("members");
            dfs.setMessage("no permission");
            return dfs;
        }

        @Override
        protected void showLoadedData(Object result) {
            steps.add("show " + result);
        }

        @Override
        protected void onLoadFinished() {
            steps.add("finished");
        }
    }

    private void start() throws Exception {
        steps.clear();
        Robolectric.buildActivity(Screen.class).setup();
        // Polls up to 200 times, 10 ms apart, so about two seconds at most. It idles the main
        // looper each round so the background query's result can be delivered, and it stops as
        // soon as "finished" is recorded.
        for (int i = 0; i < 200 && !steps.contains("finished"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadedDataIsShownAfterTheViewsAreBuilt() throws Exception {
        code = "000000";
        start();
        assertEquals("[intent, views, listeners, show members, finished]", steps.toString());
    }

    @Test
    public void failedReplyShowsItsMessageInsteadOfData() throws Exception {
        code = "100001";
        start();
        assertEquals("[intent, views, listeners, finished]", steps.toString());
        TextView hint = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_hint);
        assertTrue(hint.getText().toString().contains("no permission"));
    }
}
