/*
 * Runs the app's whole reminder cycle once and prints each stage to standard output. Between
 * leaving and returning it lists every scheduled alarm with its request code and id, fires the
 * earliest one by hand, and lists the notifications that firing posted.
 */
package com.renvaren.robbery;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The README's start: opens and leaves MainActivity under Robolectric, plays the alarm clock for
 * the earliest alarm, and prints what the app scheduled and posted. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // Pausing after setup is what makes MainActivity schedule the series, so the alarm list is
        // read only after this call.
        app.pause();
        AlarmManager alarms = (AlarmManager) app.get().getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) app.get().getSystemService(Context.NOTIFICATION_SERVICE);
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        System.out.println("Left the app: " + scheduled.size() + " alarms set");
        // Formats with the JVM default zone and locale, so the printed times are local wall-clock
        // times.
        SimpleDateFormat format = new SimpleDateFormat("EEE yyyy-MM-dd HH:mm");
        for (ScheduledAlarm alarm : scheduled) {
            System.out.println("  " + format.format(new Date(alarm.getTriggerAtMs()))
                    + "  request code " + shadowOf(alarm.operation).getRequestCode()
                    + "  id " + shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1));
        }
        // The alarm with the smallest trigger time, which is the one a real device would deliver
        // first.
        ScheduledAlarm first = shadowOf(alarms).peekNextScheduledAlarm();
        System.out.println("The alarm clock fires " + format.format(new Date(first.getTriggerAtMs())));
        // Sending the PendingIntent only queues the broadcast. Idling the main looper afterwards
        // is what actually runs the receiver, and without it no notification would be listed.
        first.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        for (StatusBarNotification posted : notifications.getActiveNotifications()) {
            Notification n = posted.getNotification();
            System.out.println("  posted #" + posted.getId() + " \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + "\": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Resuming should cancel both the remaining alarms and the posted notification, so both
        // counts are expected to print as zero.
        app.resume();
        System.out.println("Back in the app: " + shadowOf(alarms).getScheduledAlarms().size() + " alarms, "
                + shadowOf(notifications).getAllNotifications().size() + " notifications");
    }
}
