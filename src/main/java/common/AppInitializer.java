package common;

import android.app.Activity;

import app.alert.NotificationHelper;

public class AppInitializer {

    public static void initialize(Activity activity) {
        // 通知を出す前にチャンネルを作る
        NotificationHelper.createNotificationChannels(activity);
    }
}
