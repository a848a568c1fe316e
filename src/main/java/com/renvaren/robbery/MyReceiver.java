/*
 * Schedules and shows the game's re-engagement notifications. add registers one wake-up alarm for
 * each entry of days, and each alarm is a broadcast back to this receiver that carries a random
 * text index in the "id" extra. onReceive turns that index into a notification that opens
 * MainActivity. cancelAll clears the shown notifications and cancels the alarms by rebuilding
 * matching broadcasts through makePendingIntent, so it relies on add using the same request codes
 * 0 to days.length - 1, action and component. todayZero supplies the local midnight that every
 * alarm time is counted from.
 */
package com.renvaren.robbery;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class MyReceiver extends BroadcastReceiver {
    /**
     * Notification texts, indexed by the "id" extra. add picks 0 to 3 for the first four alarms
     * and 4 to 7 for the later ones, so the array needs at least eight entries.
     */
    public static String[] textArr = new String[]{
            "Tap\u00a0here\u00a0to\u00a0play\u00a0the\u00a0interesting\u00a0challenge\u00a0and\u00a0have\u00a0fun!",
            "The\u00a0interesting\u00a0challenge\u00a0is\u00a0waiting\u00a0for\u00a0you!",
            "Come back and try the interesting challenge!",
            "Hey,\u00a0haven\u2019t\u00a0you\u00a0played\u00a0the\u00a0new challenge\u00a0today?",
            "Knock knock! Here is Robbery.io with lots of interesting challenges!",
            "Whatever the weather is, Robbery.io is always waiting here!",
            "Play Robbery.io and have a wonderful time!",
            "It\u2019s\u00a0been\u00a0a\u00a0long\u00a0time!\u00a0Come\u00a0back\u00a0and\u00a0play\u00a0all the\u00a0challenge unlocked!",
    };

    /**
     * Day offsets from the start day, one alarm per entry. An entry's index is also its
     * PendingIntent request code, so add and cancelAll must loop over this same array.
     */
    static int[] days = new int[]{0, 1, 2, 3, 6, 13, 20, 27, 34};

    /**
     * Channel id and name used from Android O on, plus the accent colour applied on Lollipop and
     * later.
     */
    String channelID = "Robbery.io";
    String channelName = "Robbery.io Daily";
    String ColorStr = "#33a4e5";

    /**
     * Returns the epoch milliseconds of 00:00:00.000 today in the device's default time zone, the
     * base for every alarm time.
     */
    static long todayZero() {
        //当前日期
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date());
        //时
        instance.set(Calendar.HOUR_OF_DAY, 0);
        //分
        instance.set(Calendar.MINUTE,0);
        //秒
        instance.set(Calendar.SECOND,0);
        //毫秒
        instance.set(Calendar.MILLISECOND,0);

        return instance.getTime().getTime();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Notification", "on receive " + intent);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String appName = context.getResources().getString(R.string.app_name);
        String text = "";
        // From Android O a notification must belong to a channel. Creating the channel again with
        // the same id on each broadcast does not make duplicates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(context, channelID);
            // Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so all of them
            // reuse one PendingIntent that opens MainActivity.
            Intent mainIntent = new Intent(context, MainActivity.class).setAction(MainActivity.class.getName());

            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                pendingIntent =
                        PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            else
                pendingIntent =
                        PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT );
            // A missing extra gives 0. An index outside textArr leaves text empty, but the
            // notification is still posted. The index also serves as the notification id, so a new
            // notification with the same text replaces the one already shown.
            int id = intent.getIntExtra("id", 0);
            if (id >= 0 && id < textArr.length) text = textArr[id];
            builder.setSmallIcon(R.drawable.app_push_icon)
                    .setLargeIcon(getBitmapFromDrawable(context.getResources().getDrawable(R.drawable.app_icon)))  //设置大图标
                    .setContentIntent(pendingIntent)  //点击之后进行跳转
                    .setContentTitle(appName)  //设置标题
                    .setContentText(text) //设置内容
                    .setColor(Color.parseColor(ColorStr));

            notificationManager.notify(id, builder.build()); //设置通知的唯一标识id
            Log.i("Notification", "state1 " + id);
        }
        else {
            // Below O there is no channel, and the compat builder posts directly.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            Intent mainIntent = new Intent(context, MainActivity.class);

            PendingIntent pendingIntent;
            // Here the M check matters: FLAG_IMMUTABLE exists only from Android M, so older
            // versions pass FLAG_UPDATE_CURRENT alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                pendingIntent =
                        PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            else
                pendingIntent =
                        PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT );

            int id = intent.getIntExtra("id", 0);
            if (id >= 0 && id < textArr.length) text = textArr[id];

            // Lollipop and later get the push icon, the large icon and the colour. Older versions
            // fall back to the app icon as the small icon, with no large icon or colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.drawable.app_push_icon)
                        .setLargeIcon(getBitmapFromDrawable(context.getResources().getDrawable(R.drawable.app_icon)))
                        .setContentIntent(pendingIntent)
                        .setContentTitle(appName)
                        .setContentText(text)
                        .setColor(Color.parseColor(ColorStr));
                Log.i("Notification", "state2 " + id);
                notificationManager.notify(id, builder.build());
            }
            else{
                builder.setSmallIcon(R.drawable.app_icon)
                       .setContentIntent(pendingIntent)
                       .setContentTitle(appName)
                       .setContentText(text);
                Log.i("Notification", "state3" + id);
                notificationManager.notify(id, builder.build());
            }
        }

        Log.i("Notification", "onReceive" + text);
    }

    /**
     * Registers one alarm per days entry, each at about 19:00 local time on today plus days[i].
     * Any exception is caught and printed, and alarms already set before it stay in place.
     */
    public static void add(Context context) {
        try {
            Random rnd = new Random();
            long today= todayZero();
            // AlarmManager对象,注意这里并不是new一个对象，由系统提供实例
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            long now = System.currentTimeMillis();
            int offset = 0;
            // 已过19点则从明天开始
            if (now > todayZero() + 19 * 3600 * 1000) offset = 1;
            for (int i = 0; i < days.length; i++) {

                // 单位为0.1小时：第days[i]天的19:00起，随机延后0~54分钟
                long time = today + ((days[i] + offset) * 24 * 10 + 190 + rnd.nextInt(10)) * 3600 * 100L;
                Log.i("Notification", MyReceiver.class.getName());
                Intent intent = new Intent(context, MyReceiver.class).setAction(MainActivity.class.getName());
                // The first four alarms (days 0 to 3) draw texts 0 to 3, and the later alarms draw
                // texts 4 to 7.
                if (i < 4) {
                    intent.putExtra("id", rnd.nextInt(4));
                }
                else {
                    intent.putExtra("id", rnd.nextInt(4) + 4);
                }

                // PendingIntent对象
                PendingIntent pi;

                // Request code i keeps the nine PendingIntents distinct. Calling add again reuses
                // them with FLAG_UPDATE_CURRENT, so set replaces the earlier alarms instead of
                // adding more.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    pi = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                else
                    pi = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                Log.i("Notification", "sdk " + Build.VERSION.SDK_INT);
                // 使用AlarmManager.RTC_WAKEUP按绝对时间触发并唤醒手机
                manager.set(AlarmManager.RTC_WAKEUP, time, pi);
                Log.i("Notification", "send notify id=" + i + "  Notification Time : " + new Date(time));
            }
            Log.i("Notification", "alarm manager " + manager.toString());

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every notification the app is showing, then cancels each scheduled alarm. Exceptions
     * are printed and swallowed.
     */
    public static void cancelAll(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            int i;
            for (i = 0; i < days.length; i++){

                // AlarmManager finds an alarm by its PendingIntent, which compares request code,
                // action and component but not extras. The rebuilt intent for index i therefore
                // matches the alarm add set for i.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    manager.cancel(makePendingIntent(context, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                else
                    manager.cancel(makePendingIntent(context, i, PendingIntent.FLAG_UPDATE_CURRENT));
                Log.i("Notification", "cancel notify id="+i);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same broadcast that add schedules, with request code id. Its extra differs from
     * add's random text index, but extras do not affect matching.
     */
    public static PendingIntent makePendingIntent(Context context, int id, int flag) {

        return PendingIntent.getBroadcast(context, id, new Intent(context, MyReceiver.class).setAction(MainActivity.class.getName()).putExtra("id", id), flag);
    }

    /**
     * Draws the drawable at its intrinsic size into an ARGB_8888 bitmap, because setLargeIcon
     * needs a Bitmap and this works for any Drawable type.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        final Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }
}
