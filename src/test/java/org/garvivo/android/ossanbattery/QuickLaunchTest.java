package org.garvivo.android.ossanbattery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import org.garvivo.android.ossanbattery.activity.FlashLightActivity;
import org.garvivo.android.ossanbattery.activity.MainActivity;
import org.garvivo.android.ossanbattery.calc.Calculator;
import org.garvivo.android.ossanbattery.receiver.QuickLaunchReceiver;
import org.garvivo.android.ossanbattery.receiver.TimerReceiver;

/** The quick-launch notification and its five-minute timer. */
public class QuickLaunchTest extends AppTestBase {

    static ScheduledAlarm alarmFor(AlarmManager alarms, Class<?> receiver) {
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void timerPostsTheNotificationWhoseButtonsOpenTheTools() throws Exception {
        app.sendStickyBroadcast(battery(42, BatteryManager.BATTERY_STATUS_DISCHARGING));
        startMain(null);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        ScheduledAlarm timer = alarmFor(alarms, TimerReceiver.class);
        assertEquals(System.currentTimeMillis() + 5 * 60 * 1000L, timer.triggerAtTime, 5000L);

        notifications.cancelAll();
        app.getSystemService(AlarmManager.class).cancel(timer.operation);
        app.sendBroadcast(shadowOf(timer.operation).getSavedIntent());
        idle();
        Notification notification = shadowOf(notifications).getNotification(1);
        View collapsed = notification.contentView.apply(app, null);
        assertEquals("42%", ((TextView) collapsed.findViewById(R.id.TextBattery)).getText().toString());
        assertEquals(timer.operation, alarmFor(alarms, TimerReceiver.class).operation);

        collapsed.findViewById(R.id.LayoutCalc).performClick();
        Intent calc = shadowOf(app).getNextStartedActivity();
        assertEquals("action_quick_calc", calc.getAction());
        assertEquals(Calculator.class.getName(), startedClass(launch(calc)));

        // before Android 12 the buttons go through QuickLaunchReceiver
        app.sendBroadcast(new Intent(app, QuickLaunchReceiver.class).setAction("action_quick_flashlight"));
        idle();
        Intent flash = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), flash.getComponent().getClassName());
        assertEquals(FlashLightActivity.class.getName(), startedClass(launch(flash)));
    }
}
