/*
 * Keeps every open web window in the order it was opened, in one process-wide list reached through
 * a lazily created singleton. Windows add themselves when created and remove themselves when
 * destroyed, so the first entry is the root and the last is the newest.
 */
package com.elberio.cfnet;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： web窗口管理，按打开顺序保存
 */
public class ActivityManager {

    /**
     * Public and static so a test can set it to null, and the next run then starts with an empty
     * list.
     */
    public static ActivityManager manager;
    private final List<Activity> activityList = new ArrayList<>();  //打开的窗口

    private ActivityManager() {

    }

    /**
     * Created on the first call and reused until the field is reset.
     */
    public static ActivityManager getInstance() {
        if (manager == null) {
            manager = new ActivityManager();
        }
        return manager;
    }

    public void add(Activity activity) {
        activityList.add(activity);
    }

    public void remove(Activity activity) {
        // Removes the first matching entry; removing a window that was never added changes
        // nothing.
        activityList.remove(activity);
    }

    /**
     * 根窗口（最先打开的），没有窗口时为null
     */
    public Activity findFirstActivity() {
        return activityList.isEmpty() ? null : activityList.get(0);
    }

    /**
     * 最后打开的窗口，没有窗口时为null
     */
    public Activity findLastActivity() {
        return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
    }

    /**
     * 是否只有一个窗口
     */
    public boolean isSingle() {
        // Two windows give false, and so does an empty list.
        return activityList.size() == 1;
    }
}
