/*
 * Drives a staged series of bonus notifications from a daily repeating alarm. Each step cancels
 * the pending alarm and checks the stored push count and the time since the last push. When the
 * stage's wait has passed, it picks four unowned stamps, saves them, shows a notification and logs
 * it, then arms the next check one day later. The push count and the last push time live in
 * Preferences. The saved stamp list is written by saveStampIds and read back by loadBonusStamps in
 * the same comma-separated form.
 */
package app.alert;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import common.AlarmHelper;
import common.Analytics;
import org.garvivo.android.ossanbattery.R;
import org.garvivo.android.ossanbattery.receiver.LocalPushAlarmReceiver;

public class LocalPushScheduler {

    /**
     * Cancels by rebuilding an equal PendingIntent, so it matches the alarm set by
     * scheduleNextDayAlarm only while both go through createBonusPendingIntent.
     */
    public static void cancelBonusAlarm(Context context) {
        AlarmHelper helper = new AlarmHelper(context);
        PendingIntent pending = createBonusPendingIntent(context);
        helper.cancelAlarm(pending);
    }

    /**
     * Returns exactly four ids or null. It returns null when the saved string does not split into
     * four parts or when any part is not an integer; for example "3,7,9,12" gives [3, 7, 9, 12],
     * while "3,7,9" gives null.
     */
    public static List<Integer> loadBonusStamps() {
        List<Integer> stampIds = new ArrayList<>();

        String arrayString = Preferences.getInstance().getBonusStampIds();
        String[] array = arrayString.split(",");
        if (array.length == 4) {
            for (int i = 0; i < 4; i++) {
                try {
                    int stampId = Integer.parseInt(array[i]);
                    stampIds.add(stampId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        else {
            return null;
        }

        return stampIds;
    }

    /**
     * ボーナス通知アラーム設定用PendingIntent生成
     * @param context Context
     * @return PendingIntent
     */
    public static PendingIntent createBonusPendingIntent(Context context) {
        Intent intent = new Intent(context, LocalPushAlarmReceiver.class);
        // Request code 0, the receiver class and this action together identify the alarm, so
        // scheduling and cancelling must build the intent the same way.
        intent.setAction("org.garvivo.android.ossanbattery.alarm.BOUNS_NOTIFICATION");
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 保存されている基準時刻からN日経過したかをチェック
     * @param days チェックしたい日数
     * @return N日以上経過している場合はtrue, それ以外はfalse
     */
    private static boolean isDaysElapsed(int days) {
        long now = System.currentTimeMillis();
        long oldTime = Preferences.getInstance().getLastLocalPushTime();
        // The long cast keeps the product from overflowing int: 28 days is 2,419,200,000 ms, above
        // Integer.MAX_VALUE. Math.abs means a stored time in the future also counts by its
        // distance from now.
        if (Math.abs(now - oldTime) >= (long)days * 24 * 60 * 60 * 1000) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Both log helpers send the same "local_push_N" label and differ only in the event category.
     */
    public static void logDialogPush(int count) {
        String label = "local_push_" + count;
        Analytics.getInstance().logEvent("dialog", label);
    }
    public static void logNotificationPush(int count) {
        String label = "local_push_" + count;
        Analytics.getInstance().logEvent("notification", label);
    }

    /**
     * Does nothing when fewer than four items are unowned; then neither the saved stamp list nor
     * the last push time changes. The count it logs is the one the caller has already stored, so
     * it is the new stage.
     */
    private static void sendBonusNotification(Context context, int title_id, int text_id) {
        WidgetItemRegistry registry = WidgetItemRegistry.getInstance();
        List<Integer> stampIds = registry.pickUnownedStamps();
        if (stampIds != null) {
            saveStampIds(stampIds);

            List<Integer> iconIds = new ArrayList<>();
            // pickUnownedStamps returns exactly four indices when it does not return null, so
            // get(0) to get(3) stay in range.
            iconIds.add(registry.getIconId(stampIds.get(0)));
            iconIds.add(registry.getIconId(stampIds.get(1)));
            iconIds.add(registry.getIconId(stampIds.get(2)));
            iconIds.add(registry.getIconId(stampIds.get(3)));

            NotificationHelper.showBonusNotification(
                    context, "action_local_push_bouns", title_id, text_id, iconIds);
            // This timestamp is the base that isDaysElapsed measures the next stage from.
            Preferences.getInstance().setLastLocalPushTime(System.currentTimeMillis());

            int count = Preferences.getInstance().getLocalPushCount();
            logNotificationPush(count);
        }
    }

    /**
     * Cancels any pending bonus alarm and arms a fresh one a day out, without sending anything.
     */
    public static void rescheduleAll(Context context) {
        // ボーナス通知
        LocalPushScheduler.cancelBonusAlarm(context);
        // 進行用アラーム
        LocalPushScheduler.scheduleNextDayAlarm(context);
    }

    /**
     * The stored count moves through the stages 0, 1, 3, 7, 14, 28, then steps of 15. The count is
     * written before sending, so it advances even when sendBonusNotification finds too few unowned
     * stamps. At 28 it waits until 43 days have passed since the last push and then stores 43; the
     * next wait is 58 days.
     */
    public static void advanceLocalPush(Context context) {
        LocalPushScheduler.cancelBonusAlarm(context);

        int current = Preferences.getInstance().getLocalPushCount();
        // Stage 0 sends without any time check.
        if (current == 0) {
            // 1回目は1日後に必ず表示
            Preferences.getInstance().setLocalPushCount(1);
            sendBonusNotification(context,
                    R.string.notification_1day_title, R.string.notification_1day_text);
        }
        else if (current == 1) {
            // その3日後に表示
            if (isDaysElapsed(3)) {
                Preferences.getInstance().setLocalPushCount(3);
                sendBonusNotification(context,
                        R.string.notification_local_push_title, R.string.notification_local_push_text);
            }
        }
        else if (current == 3) {
            // その7日後に表示
            if (isDaysElapsed(7)) {
                Preferences.getInstance().setLocalPushCount(7);
                sendBonusNotification(context,
                        R.string.notification_local_push_title, R.string.notification_local_push_text);
            }
        }
        else if (current == 7) {
            // その14日後に表示
            if (isDaysElapsed(14)) {
                Preferences.getInstance().setLocalPushCount(14);
                sendBonusNotification(context,
                        R.string.notification_local_push_title, R.string.notification_local_push_text);
            }
        }
        else if (current == 14) {
            // その28日後に表示
            if (isDaysElapsed(28)) {
                Preferences.getInstance().setLocalPushCount(28);
                sendBonusNotification(context,
                        R.string.notification_local_push_title, R.string.notification_local_push_text);
            }
        }
        else if (current >= 28) {
            // 以降はカウントを15ずつ増やす
            if (isDaysElapsed(current + 15)) {
                Preferences.getInstance().setLocalPushCount(current + 15);
                sendBonusNotification(context,
                        R.string.notification_local_push_title, R.string.notification_local_push_text);
            }
        }
        else {
            // 想定外のカウントでは次回アラームをセットしない
            return;
        }

        // Reached for every listed stage, whether or not a push was sent, so the one-day check
        // keeps repeating. Counts outside the stages, such as 2 or a negative value, returned
        // above and stop the chain.
        scheduleNextDayAlarm(context);
    }

    /**
     * Joins the ids with commas and no trailing comma, e.g. [3, 7, 9, 12] becomes "3,7,9,12", the
     * format loadBonusStamps parses.
     */
    private static void saveStampIds(List<Integer> stampIds) {
        int size = stampIds.size();
        StringBuilder sb = new StringBuilder();
        for (int i=0; i < size; i++) {
            sb.append(stampIds.get(i));
            if (i != size - 1) {
                sb.append(",");
            }
        }
        Preferences.getInstance().setBonusStampIds(sb.toString());
    }

    /**
     * 進行用アラームセット
     * @param context Context
     */
    public static void scheduleNextDayAlarm(Context context) {
        long now = System.currentTimeMillis();
        // 86,400,000 ms fits in an int, so this product needs no long cast.
        long next = now + 24 * 60 * 60 * 1000;   // 1日後

        AlarmHelper helper = new AlarmHelper(context);
        PendingIntent pending = createBonusPendingIntent(context);
        helper.setAlarm(AlarmManager.RTC_WAKEUP, next, pending);
    }
}
