package org.garvivo.android.ossanbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import app.alert.LocalPushScheduler;
import app.alert.Preferences;
import app.alert.WidgetItemRegistry;
import org.garvivo.android.ossanbattery.activity.BatteryGachaActivity;
import org.garvivo.android.ossanbattery.receiver.LocalPushAlarmReceiver;

/** The bonus push. */
public class BonusPushTest extends AppTestBase {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Preferences prefs = Preferences.getInstance();

    private Notification fire(ScheduledAlarm alarm) {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        notifications.cancelAll();
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        idle();
        return shadowOf(notifications).getNotification(300);
    }

    @Test
    public void bonusAlarmPostsOnItsDaysAndItsTapUnlocksADesign() throws Exception {
        startMain(null);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        ScheduledAlarm bonus = QuickLaunchTest.alarmFor(alarms, LocalPushAlarmReceiver.class);
        assertEquals(System.currentTimeMillis() + DAY, bonus.triggerAtTime, 5000L);

        assertNotNull(fire(bonus));
        assertEquals(1, prefs.getLocalPushCount());
        List<Integer> stamps = LocalPushScheduler.loadBonusStamps();
        assertEquals(4, stamps.size());
        for (int stamp : stamps) {
            assertFalse(WidgetItemRegistry.getInstance().isEnabled(stamp));
        }

        assertNull(fire(bonus));
        prefs.setLastLocalPushTime(System.currentTimeMillis() - 3 * DAY - 60000L);
        Notification third = fire(bonus);
        assertEquals(3, prefs.getLocalPushCount());

        prefs.setFirstGachaPending(false);
        Activity main = launch(shadowOf(third.contentIntent).getSavedIntent());
        int first = LocalPushScheduler.loadBonusStamps().get(0);
        assertTrue(WidgetItemRegistry.getInstance().isEnabled(first));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ImageBadgeWidget).getVisibility());
        View dialog = latestDialog().getWindow().getDecorView();
        assertEquals(main.getString(R.string.dialog_bouns_title),
                ((TextView) dialog.findViewById(R.id.TextBonusTitle)).getText().toString());

        click(dialog, R.id.ButtonGacha);
        assertEquals(3, prefs.getStarCount());
        assertEquals(BatteryGachaActivity.class.getName(), startedClass(main));
    }

    @Test
    public void advanceLocalPushWaitsForEachStep() {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        long now = System.currentTimeMillis();
        int[][] steps = {
                // count, days since the last push, count after
                {3, 6, 3}, {3, 7, 7}, {7, 13, 7}, {7, 14, 14}, {14, 28, 28}, {28, 42, 28}, {28, 43, 43}, {43, 58, 58},
        };
        for (int[] step : steps) {
            prefs.setLocalPushCount(step[0]);
            prefs.setLastLocalPushTime(now - step[1] * DAY - 60000L);
            notifications.cancelAll();
            LocalPushScheduler.advanceLocalPush(app);
            assertEquals(step[2], prefs.getLocalPushCount());
            assertEquals(step[0] != step[2], shadowOf(notifications).getNotification(300) != null);
        }

        // an unknown count stops the alarm
        prefs.setLocalPushCount(2);
        LocalPushScheduler.advanceLocalPush(app);
        assertNull(QuickLaunchTest.alarmFor(app.getSystemService(AlarmManager.class), LocalPushAlarmReceiver.class));
    }
}
