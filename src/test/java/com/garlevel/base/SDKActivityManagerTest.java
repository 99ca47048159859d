/*
 * Checks SDKActivityManager's activity count: one before any activity is added, two after adding
 * two set-up activities, one after finishing one of them outside the manager, and zero after
 * `finishAllActivity`.
 */
package com.garlevel.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKActivityManagerTest {

    @Test
    public void countsLiveActivitiesAndFinishesThemAll() {
        SDKActivityManager manager = new SDKActivityManager();
        assertEquals(1, manager.getActivitysNum());

        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        manager.addActivity(first);
        manager.addActivity(second);
        assertEquals(2, manager.getActivitysNum());
        // Finishing an activity outside the manager still lowers the count, so `getActivitysNum`
        // is expected to skip finishing activities rather than count calls to `addActivity`.
        second.finish();
        assertEquals(1, manager.getActivitysNum());

        manager.finishAllActivity();
        assertEquals(0, manager.getActivitysNum());
    }
}
