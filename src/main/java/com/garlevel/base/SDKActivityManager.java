/*
 * Keeps a process-wide list of activities so they can all be finished together. getInstance
 * returns the single shared manager. Each added activity is held through a WeakReference, so the
 * list never keeps a collected activity alive. finishAllActivity finishes every still-reachable
 * entry and empties the list, and getActivitysNum counts reachable entries that are not already
 * finishing.
 */
package com.garlevel.base;

import android.app.Activity;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ListIterator;
import java.util.Stack;

/**
 * activity管理
 *
 */
public class SDKActivityManager {

  /**
   * Created lazily by the first addActivity, so it is null until an activity has been added.
   */
  private Stack<WeakReference<Activity>> mActivityStack;

  /**
   * The instance is built when this holder class is first loaded, on the first getInstance call,
   * and the JVM makes that class initialisation run once.
   */
  private static class SDKActivityManagerHolder {
    private static final SDKActivityManager INSTANCE = new SDKActivityManager();
  }

  SDKActivityManager() {

  }

  public static SDKActivityManager getInstance() {
    return SDKActivityManagerHolder.INSTANCE;
  }

  public void addActivity(Activity activity) {
    if (mActivityStack == null) {
      mActivityStack = new Stack<WeakReference<Activity>>();
    }
    // No duplicate check: adding the same activity twice stores two entries, and both are counted.
    mActivityStack.add(new WeakReference<Activity>(activity));
  }

  public void finishAllActivity() {
    if (mActivityStack != null) {
      try {
        for (ListIterator<WeakReference<Activity>> iterator =
                     mActivityStack.listIterator(); iterator.hasNext(); ) {
          Activity activity = iterator.next().get();
          if (null != activity)
            activity.finish();
          // Every entry is removed, whether or not its activity was already collected, so the list
          // is empty afterwards.
          iterator.remove();
        }
      } catch (Exception e) {
        // An exception stops the loop, leaving the remaining entries in the list.
        Log.e("SDKActivityManager", e.getMessage());
      }

    }
  }

  public int getActivitysNum() {
    if (mActivityStack != null) {
      int nums = 0;
      try {
        for (ListIterator<WeakReference<Activity>> iterator =
                     mActivityStack.listIterator(); iterator.hasNext(); ) {
          Activity activity = iterator.next().get();
          // Collected activities and ones already finishing are not counted.
          if (null != activity && !activity.isFinishing())
            nums++;
        }
      } catch (Exception e) {
        Log.e("SDKActivityManager", e.getMessage());
      }
      return nums;
    }
    // Returns 1 before any activity was ever added, yet 0 once the list exists and all entries are
    // gone or finishing.
    return 1;
  }
}
