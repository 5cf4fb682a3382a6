package org.garvivo.android.ossanbattery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.garvivo.android.ossanbattery.activity.MainActivity;

/**
 * Android 12 より前のクイック起動通知のボタン: 同じアクションで MainActivity を開く
 */
public class QuickLaunchReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launch = new Intent(context, MainActivity.class);
        launch.setAction(intent.getAction());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }
}
