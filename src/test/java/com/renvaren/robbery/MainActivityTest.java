/*
 * Drives MainActivity through Robolectric's lifecycle and checks the AlarmManager shadow,
 * expecting that leaving the screen leaves nine alarms scheduled and that returning clears every
 * one.
 */
package com.renvaren.robbery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void leavingTheAppSchedulesTheSeriesAndComingBackCancelsIt() {
        // setup() runs create, start and resume, so pause() here is the step that leaves the app
        // and triggers the scheduling.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup().pause();
        AlarmManager alarms = (AlarmManager) app.get().getSystemService(Context.ALARM_SERVICE);
        assertEquals(9, shadowOf(alarms).getScheduledAlarms().size());

        app.resume();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }
}
