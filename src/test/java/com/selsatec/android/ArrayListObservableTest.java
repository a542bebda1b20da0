/*
 * Exercises ArrayListObservable, a list that tells its java.util.Observer instances only of
 * changes made with the notify flag set to true. The argument passed to update can be cast both to
 * UpdateEvent, for the type, and to ChangeEvent, for the element. The second test checks that
 * putDataList swaps the whole contents. It also checks that a loop over an earlier getDataList
 * result is not disturbed when another thread replaces the list.
 */
package com.selsatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Observers hear each change they are told of, as an event every caller's cast accepts.
 */
public class ArrayListObservableTest {

    @Test
    public void notifiedAddReachesObserversAsUpdateEvent() {
        ArrayListObservable<String> list = new ArrayListObservable<>();
        final List<Object> heard = new ArrayList<>();
        list.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                heard.add(arg);
            }
        });
        // Added without notifying, so the observer hears nothing; "loud" then goes in at index 0,
        // giving [loud, quiet] and exactly one event.
        list.add("quiet", false);
        list.add(0, "loud", true, ArrayListObservable.UpdateType.unknow);

        assertEquals(Arrays.asList("loud", "quiet"), list.getDataList());
        assertEquals(1, heard.size());
        ArrayListObservable.UpdateEvent<?> event = (ArrayListObservable.UpdateEvent<?>) heard.get(0);
        assertEquals(ArrayListObservable.UpdateType.unknow, event.getType());
        assertSame("loud", ((ArrayListObservable.ChangeEvent<?>) event).getData());
    }

    @Test
    public void putDataListReplacesTheContents() throws InterruptedException {
        ArrayListObservable<String> list = new ArrayListObservable<>();
        list.add("old", false);
        list.putDataList(new ArrayList<>(Arrays.asList("a", "b")), false);
        assertEquals(Arrays.asList("a", "b"), list.getDataList());
        assertEquals("b", list.remove(1, false));
        assertEquals(1, list.size());

        // a group loader thread replaces the list while an observer on the main thread walks it
        List<String> walked = new ArrayList<>();
        for (String group : list.getDataList()) {
            Thread loader = new Thread(() -> list.putDataList(new ArrayList<>(Arrays.asList("c", "d")), false));
            loader.start();
            // join lets the replacement finish before the loop goes on; the walk still yields only
            // "a", so the loop keeps reading the list it started with.
            loader.join();
            walked.add(group);
        }
        assertEquals(Arrays.asList("a"), walked);
        assertEquals(Arrays.asList("c", "d"), list.getDataList());
    }
}
