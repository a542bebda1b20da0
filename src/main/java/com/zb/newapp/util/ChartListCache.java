/*
 * Sorts a list of K-line entries in place by ascending time, using Long.compare so that large time
 * values can't overflow the way a subtraction would.
 */
package com.zb.newapp.util;

import com.garmevex.exchange.klinechart.KLineEntry;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChartListCache {

    public static void sortByTime(List<KLineEntry> mData) {
        Collections.sort(mData, new Comparator<KLineEntry>() {
            @Override
            public int compare(KLineEntry o1, KLineEntry o2) {
                // Any pair that includes a null entry compares as equal.
                if(o1 != null && o2 != null){
                    return Long.compare(o1.getTime(),o2.getTime());
                }
                return 0;
            }
        });
    }
}
