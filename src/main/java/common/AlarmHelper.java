package common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

public class AlarmHelper {
    private final AlarmManager alarmManager;

    public AlarmHelper(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void setAlarm(int type, long time, PendingIntent pending) {
        alarmManager.set(type, time, pending);
    }

    public void cancelAlarm(PendingIntent pending) {
        alarmManager.cancel(pending);
    }
}
