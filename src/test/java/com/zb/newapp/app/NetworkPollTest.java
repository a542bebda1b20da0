package com.zb.newapp.app;

import static org.junit.Assert.assertEquals;

import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.module.market.AppUnderTest;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sun.misc.Unsafe;

/**
 * The network poll that MainActivity schedules on resume (every 60 s) checks the server; a
 * successful check reloads the market data, a failed one makes the poll run every 10 s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class NetworkPollTest {

    @Test
    public void successfulCheckReloadsPairsAndFailureSpeedsThePollUp() throws Exception {
        AppUnderTest app = new AppUnderTest();
        MainActivity main = (MainActivity) app.launch();
        TimerTask poll = scheduledTask(main);
        assertEquals(60000, periodOf(poll));
        // the pairs table left empty, as after a start whose pairs request failed
        TransPairsDao.getInstance().clearTransPairsData();
        // the Timer's thread has already made the first, skipped run: this is the one 60 s later
        poll.run();
        AppUnderTest.run(5);
        assertEquals(3, TransPairsDao.getInstance().getAllTransPairs().size());

        app.server.stop();
        poll.run();
        AppUnderTest.run(5);
        assertEquals(10000, periodOf(scheduledTask(main)));
    }

    /** The task on MainActivity's network timer (java.util.Timer keeps it in its queue's heap, from index 1). */
    private static TimerTask scheduledTask(MainActivity main) throws Exception {
        Field timer = MainActivity.class.getDeclaredField("networkTimer");
        timer.setAccessible(true);
        Object queue = read(timer.get(main), Timer.class, "queue");
        return ((TimerTask[]) read(queue, queue.getClass(), "queue"))[1];
    }

    /** The period the task was scheduled with (Timer.schedule keeps a fixed-delay period negated). */
    private static long periodOf(TimerTask task) throws Exception {
        return -unsafe().getLong(task, unsafe().objectFieldOffset(TimerTask.class.getDeclaredField("period")));
    }

    /** java.util does not open its fields to reflection. */
    private static Object read(Object object, Class<?> type, String name) throws Exception {
        return unsafe().getObject(object, unsafe().objectFieldOffset(type.getDeclaredField(name)));
    }

    private static Unsafe unsafe() throws Exception {
        Field field = Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        return (Unsafe) field.get(null);
    }
}
