/*
 * Checks that CallTimer resumes from an elapsed time given as hours, minutes and seconds. Started
 * at 0, 59, 59, it first shows 59:59, then 01:00:00 as the hour rolls over, and shows the hour
 * field only from then on. After stop, two more idle seconds add nothing, so exactly three strings
 * are recorded.
 */
package com.selsatec.android.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The floating call window's timer goes on from the elapsed call time, once a second, until stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTimerTest {

    @Test
    public void countsOnFromTheElapsedTimeUntilStopped() {
        final List<String> shown = new ArrayList<>();
        CallTimer timer = new CallTimer(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onTimeUpdate(String time) {
                shown.add(time);
            }
        };
        timer.start(new int[]{0, 59, 59});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        timer.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("[59:59, 01:00:00, 01:00:01]", shown.toString());
    }
}
