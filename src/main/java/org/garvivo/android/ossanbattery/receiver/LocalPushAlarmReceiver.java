package org.garvivo.android.ossanbattery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.alert.LocalPushScheduler;

/**
 * ボーナス通知アラーム (BOUNS_NOTIFICATION)
 */
public class LocalPushAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LocalPushScheduler.advanceLocalPush(context);
    }
}
