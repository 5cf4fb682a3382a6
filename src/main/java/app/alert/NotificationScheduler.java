package app.alert;

import android.content.Context;

public class NotificationScheduler {

    public static void schedule(Context context) {
        // ボーナス通知
        LocalPushScheduler.rescheduleAll(context);
        // 5分タイマー (クイック起動通知の更新)
        TimerAlarmScheduler.startFiveMinuteTimer(context);
    }
}
