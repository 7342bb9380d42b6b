/*
 * Keeps a process-wide registry of activities through soft references, so registration alone does
 * not hold them in memory. It has two separate stores: a map keyed by each activity's toString,
 * used by size and finishAll(), and lists grouped under caller-chosen keys, used by
 * finishAll(key). Entries are not removed when an activity is collected; they go only through
 * removeActivity or the finishAll methods.
 */
package com.sylelio.testspeed.common;

import android.app.Activity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 使用 SoftReference 实现 Activity管理
 */
public class MyActivityManager {
    private static MyActivityManager activityManager = null;

    private final HashMap<String, SoftReference<Activity>> taskMap = new HashMap<String, SoftReference<Activity>>();
    private final HashMap<String, ArrayList<SoftReference<Activity>>> taskMapKeys = new HashMap<String, ArrayList<SoftReference<Activity>>>();

    public static final String ZERO_BUY = "ZERO_BUY";
    public static final String EXCHANGE = "EXCHANGE";
    public static final String LOGIN = "LOGIN";


    /**
     * Created lazily; after finishAll() sets it to null, the next call builds a new, empty
     * manager.
     */
    public static MyActivityManager getInstance() {
        if (activityManager == null) {
            activityManager = new MyActivityManager();
        }

        return activityManager;
    }

    public final void putActivity(Activity activity) {
        // The same instance gives the same key while its toString is unchanged, so registering it
        // twice keeps one entry and removeActivity(Activity) finds it again.
        taskMap.put(activity.toString(), new SoftReference<Activity>(activity));
    }

    /**
     * Appends to the key's list, creating the list on first use; duplicates are kept, so one
     * activity can appear twice under a key.
     */
    public final void putActivity(String key, Activity activity) {
        if (taskMapKeys.containsKey(key)) {
            taskMapKeys.get(key).add(new SoftReference<Activity>(activity));
        } else {
            ArrayList<SoftReference<Activity>> list = new ArrayList<SoftReference<Activity>>();
            list.add(new SoftReference<Activity>(activity));
            taskMapKeys.put(key, list);
        }
    }

    /**
     * Drops the whole group for the key without finishing its activities.
     */
    public final void removeActivity(String key) {
        if (taskMapKeys.containsKey(key)) {
            taskMapKeys.remove(key);
        }
    }

    public final void removeActivity(Activity activity) {
        taskMap.remove(activity.toString());
    }

    /**
     * Number of registered activities still alive.
     */
    public final int size() {
        int size = 0;
        for (SoftReference<Activity> ref : taskMap.values()) {
            if (ref.get() != null) {
                size++;
            }
        }
        return size;
    }

    /**
     * Finishes each live activity in the toString map, clears the map and discards the singleton;
     * activities registered only under a key are not finished.
     */
    public final void finishAll() {
        try {
            Set<Map.Entry<String, SoftReference<Activity>>> entrySet = taskMap
                    .entrySet();
            for (Map.Entry<String, SoftReference<Activity>> entry : entrySet) {
                Activity activity = entry.getValue().get();
                if (activity != null) {
                    activity.finish();
                }
            }
            taskMap.clear();
            activityManager = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes each live activity grouped under key, then drops that group through the singleton;
     * other groups stay, and an unknown key does nothing.
     */
    public final void finishAll(String key) {
        if (!taskMapKeys.isEmpty()) {
            if (taskMapKeys.containsKey(key)) {
                try {
                    Set<Map.Entry<String, ArrayList<SoftReference<Activity>>>> entrySet = taskMapKeys
                            .entrySet();
                    for (Map.Entry<String, ArrayList<SoftReference<Activity>>> entry : entrySet
                            ) {
                        String clazz = entry.getKey();
                        if (key.equals(clazz)) {
                            List<SoftReference<Activity>> list = entry.getValue();
                            if (list != null) {
                                try {
                                    for (SoftReference<Activity> sr : list) {
                                        Activity activity = sr.get();
                                        if (activity != null) {
                                            activity.finish();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            activityManager.removeActivity(key);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
