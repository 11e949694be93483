package com.jalvano.chebaoapp.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the open activities: BaseActivity adds each one when it is created and removes it when
 * it is destroyed, so screens can be closed by class from anywhere.
 */
public class AppManager {

    /**
     * Holds strong references, so an activity that is never removed stays in memory. Only the
     * main-thread activity callbacks change it.
     */
    private static final List<Activity> activityStack = new ArrayList<Activity>();

    /** Pushes an activity on top of the stack. */
    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** Drops an activity from the stack without finishing it. */
    public static void removeActivity(Activity activity) {
        // Removing an activity that is not on the stack does nothing.
        activityStack.remove(activity);
    }

    /** The activity on top of the stack, or null when the stack is empty. */
    public static Activity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        // The last added entry: the most recently created activity that is still open.
        return activityStack.get(activityStack.size() - 1);
    }

    /** Whether an activity of this class is open. */
    public static boolean inActivityStack(Class<?> cls) {
        for (Activity activity : activityStack) {
            // Only an exact class match counts; a subclass of cls does not.
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /** Finishes every open activity of this class and drops it from the stack. */
    public static void finishActivity(Class<?> cls) {
        // Loops over a copy because entries are removed during the loop. Removing them from the
        // list being iterated would throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                // Dropped before finish(), so the later removeActivity from onDestroy finds
                // nothing to remove.
                activity.finish();
            }
        }
    }

    /** Finishes every open activity except those of the given (main) class. */
    public static void finishNoMainActivity(Class<?> mainCls) {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (!activity.getClass().equals(mainCls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /** Finishes every open activity and ends the process. */
    public static void appExit() {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
