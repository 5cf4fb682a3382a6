/*
 * Runs a repeating five-minute check through a single alarm that is rearmed each time. Starting or
 * restarting cancels the pending alarm, calls BatteryEventHandler.refresh at once, then arms the
 * next alarm five minutes out. The timer PendingIntent is rebuilt identically in each place so
 * that cancelling matches the armed alarm.
 */
package app.alert;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import common.AlarmHelper;
import org.garvivo.android.ossanbattery.receiver.TimerReceiver;

public class TimerAlarmScheduler {

    public static void cancelTimerAlarm(Context context) {
        AlarmHelper helper = new AlarmHelper(context);
        PendingIntent pending = createTimerPendingIntent(context);
        helper.cancelAlarm(pending);
    }

    /**
     * Uses request code 0 like the bonus alarm, but the different receiver and action keep the two
     * PendingIntents apart.
     */
    public static PendingIntent createTimerPendingIntent(Context context) {
        Intent intent = new Intent(context, TimerReceiver.class);
        intent.setAction("org.garvivo.android.ossanbattery.alarm.FIVE_MINUTES_TIMER");
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 5分アラームを再開する
     * タイミングはアラームを次回セットするように
     *
     * @param context Context
     */
    public static void restartFiveMinuteTimer(Context context) {
        // Same steps as startFiveMinuteTimer: it cancels first so only one alarm is pending,
        // refreshes now, then arms the next alarm.
        cancelTimerAlarm(context);
        BatteryEventHandler.refresh(context);
        scheduleNextTimerAlarm(context);
    }

    /**
     * 5分アラームを開始する
     * タイミングはアラームを次回セットするように
     *
     * @param context Context
     */
    public static void startFiveMinuteTimer(Context context) {
        cancelTimerAlarm(context);
        BatteryEventHandler.refresh(context);
        scheduleNextTimerAlarm(context);
    }

    public static void scheduleNextTimerAlarm(Context context) {
        long now = System.currentTimeMillis();
        // 5 * 60 * 1000 is 300,000 ms.
        long next = now + 5 * 60 * 1000;    // 5分後

        AlarmHelper helper = new AlarmHelper(context);
        PendingIntent pending = createTimerPendingIntent(context);
        helper.setAlarm(AlarmManager.RTC_WAKEUP, next, pending);
    }
}
