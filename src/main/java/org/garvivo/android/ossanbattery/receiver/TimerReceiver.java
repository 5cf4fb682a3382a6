package org.garvivo.android.ossanbattery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.alert.TimerAlarmScheduler;

/**
 * 5分タイマー (FIVE_MINUTES_TIMER)
 */
public class TimerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TimerAlarmScheduler.restartFiveMinuteTimer(context);
    }
}
