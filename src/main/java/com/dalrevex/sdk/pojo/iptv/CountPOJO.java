/*
 * Keeps rolling windows of integer samples and reports the minimum, maximum, average or sum over
 * them. addDF and addTS keep the newest 600 values each, and addTSTotal keeps the newest 15,
 * dropping the oldest once a window is full. The getters only read these windows and return 0 when
 * one is empty. The public counters are never touched by these methods.
 */
package com.dalrevex.sdk.pojo.iptv;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Queue;

public class CountPOJO {
    private Queue<Integer> df = new ArrayDeque<>();
    private Queue<Integer> ts = new ArrayDeque<>();
    public int tsTotalPackageCount;
    private Queue<Integer> tsTotal = new ArrayDeque<>();
    public int tsTotalLost;
    public int count;

    public void addDF(int value) {
        // At 600 samples the oldest is removed before adding, so the 601st add evicts the first
        // value and the size stays at 600.
        if (df.size() == 600) {
            df.poll();
        }
        df.add(value);
    }

    public int getMaxDF() {
        if (df.peek() == null)
            return 0;
        return Collections.max(df);
    }

    public int getMinDF() {
        if (df.peek() == null)
            return 0;
        return Collections.min(df);
    }

    public int getAvgDF() {
        return getAvg(df);
    }

    /**
     * Integer division truncates toward zero, so samples 3 and 4 give 7 / 2 = 3.
     */
    private int getAvg(Queue<Integer> queue) {
        int sum = 0;
        int size = queue.size();
        if (size == 0)
            return 0;
        for (Integer item : queue) {
            sum += item;
        }
        return sum / size;
    }

    public void addTS(int value) {
        if (ts.size() == 600) {
            ts.poll();
        }
        ts.add(value);
    }

    public int getMinTS() {
        if (ts.peek() == null)
            return 0;
        return Collections.min(ts);
    }

    public int getMaxTS() {
        if (ts.peek() == null)
            return 0;
        return Collections.max(ts);
    }

    public int getAvgTS() {
        return getAvg(ts);
    }

    public void addTSTotal(int value) {
        if (tsTotal.size() == 15) {
            tsTotal.poll();
        }
        tsTotal.add(value);
    }

    /**
     * Returns the sum of the last 15 values passed to addTSTotal, not an average, and never reads
     * or writes the public field tsTotalLost.
     */
    public int getTSTotalLost() {
        int sum = 0;
        int size = tsTotal.size();
        if (size == 0)
            return 0;
        for (Integer item : tsTotal) {
            sum += item;
        }
        return sum;
    }

}
