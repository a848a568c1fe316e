/*
 * Tests MyReceiver's scheduling, posting and cancelling against Robolectric's AlarmManager and
 * NotificationManager shadows. Scheduling times are checked in two local times of day by swapping
 * the JVM default zone for a fixed offset, which restoreZone puts back after each test. Alarms are
 * matched to their expected evening through each PendingIntent's request code.
 */
package com.renvaren.robbery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPendingIntent;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    private static final long MINUTE = 60_000L, DAY = 1440 * MINUTE;
    /**
     * Captured before any test runs, because setLocalTime replaces the JVM-wide default and a
     * leftover zone would shift later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Context context = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Picks a fixed-offset default zone in which it is now the given minute of the day. */
    private static void setLocalTime(int minuteOfDay) {
        // Minutes since the epoch modulo 1440 give the current UTC minute of day, and the ±720
        // shift keeps the offset within -12:00..+11:59. For example, at 08:00 UTC with a target of
        // 600: 600 - 480 + 720 = 840, and 840 - 720 = +120 minutes, so local time reads 10:00.
        int offset = (int) Math.floorMod(minuteOfDay - System.currentTimeMillis() / MINUTE + 720, 1440L) - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset * 60)));
    }

    @Test
    public void addSchedulesNineEveningsFromTodayOrFromTomorrowAfterSeven() {
        // Indexed by request code: alarm i is expected days[i] days after the first evening, so
        // daily for four evenings and then weekly.
        int[] days = {0, 1, 2, 3, 6, 13, 20, 27, 34};
        // Runs once before and once after 19:00, so that both choices of the first evening are
        // covered.
        for (int localTime : new int[]{10 * 60, 21 * 60}) {
            setLocalTime(localTime);
            MyReceiver.add(context);
            // Adding twice must still leave nine alarms, so a repeated add replaces the earlier
            // alarms rather than stacking them. The second pass of the loop relies on this as
            // well.
            MyReceiver.add(context);

            List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
            assertEquals(9, scheduled.size());
            // Local midnight today, moved one day later when the current time is past 19:00. For
            // example, at 21:00 the first evening is tomorrow.
            long firstDay = LocalDate.now(ZoneId.systemDefault()).atStartOfDay(ZoneId.systemDefault())
                    .toInstant().toEpochMilli() + (localTime > 19 * 60 ? DAY : 0);
            for (ScheduledAlarm alarm : scheduled) {
                ShadowPendingIntent operation = shadowOf(alarm.operation);
                int i = operation.getRequestCode();
                // Each alarm may fall anywhere from 19:00 to 19:54 on its evening, so only that
                // window is asserted rather than an exact time.
                long late = alarm.getTriggerAtMs() - (firstDay + days[i] * DAY + 19 * 60 * MINUTE);
                assertTrue("alarm " + i + " is " + late + " ms after 19:00", late >= 0 && late <= 54 * MINUTE);
                assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
                Intent broadcast = operation.getSavedIntent();
                assertEquals(MyReceiver.class.getName(), broadcast.getComponent().getClassName());
                assertEquals(MainActivity.class.getName(), broadcast.getAction());
                int id = broadcast.getIntExtra("id", -1);
                // The first four alarms must carry an id from 0 to 3, and the later five an id
                // from 4 to 7.
                assertTrue("alarm " + i + " has id " + id, i < 4 ? id >= 0 && id < 4 : id >= 4 && id < 8);
            }
        }
    }

    @Test
    public void onReceivePostsTheTextOfItsIdAndEmptyTextOutsideTheTexts() {
        // The notification is looked up by the same number as the extra, so the id doubles as the
        // notification id.
        new MyReceiver().onReceive(context, new Intent().putExtra("id", 6));
        // Id 8 is past the texts that are checked, and its notification must still be posted with
        // empty text.
        new MyReceiver().onReceive(context, new Intent().putExtra("id", 8));

        Notification posted = shadowOf(notifications).getNotification(6);
        assertEquals("Robbery.io", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MyReceiver.textArr[6], posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Robbery.io", posted.getChannelId());
        assertEquals(R.drawable.app_push_icon, posted.getSmallIcon().getResId());
        assertEquals(0xff33a4e5, posted.color);
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(posted.contentIntent).isActivityIntent());
        assertEquals("", shadowOf(notifications).getNotification(8).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void cancelAllRemovesTheAlarmsAndThePostedReminders() {
        MyReceiver.add(context);
        new MyReceiver().onReceive(context, new Intent().putExtra("id", 1));

        MyReceiver.cancelAll(context);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
