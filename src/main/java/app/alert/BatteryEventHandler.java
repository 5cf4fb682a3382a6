package app.alert;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import org.garvivo.android.ossanbattery.provider.BatteryWidgetProvider1_1;
import org.garvivo.android.ossanbattery.provider.BatteryWidgetProvider2_2;

public class BatteryEventHandler {

    /**
     * ACTION_BATTERY_CHANGED を受けて状態を保存し、通知とウィジェットを更新する
     */
    public static void handleBatteryChanged(Context context, Intent intent) {
        store(intent);

        NotificationHelper.showQuickLaunchNotification(context);
        new BatteryWidgetProvider1_1().updateAll(context);
        new BatteryWidgetProvider2_2().updateAll(context);
    }

    private static void store(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        BatteryState.level = Math.max(0, Math.min(100, level * 100 / scale));
        BatteryState.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                BatteryManager.BATTERY_STATUS_UNKNOWN);
    }

    /**
     * sticky な ACTION_BATTERY_CHANGED を状態に読み込むだけ (通知もウィジェットも描き直さない)
     */
    public static Intent load(Context context) {
        Intent intent = context.getApplicationContext().registerReceiver(
                null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null) {
            store(intent);
        }
        return intent;
    }

    /**
     * sticky な ACTION_BATTERY_CHANGED から更新する
     */
    public static void refresh(Context context) {
        Intent intent = load(context);
        if (intent != null) {
            handleBatteryChanged(context, intent);
        }
    }
}
