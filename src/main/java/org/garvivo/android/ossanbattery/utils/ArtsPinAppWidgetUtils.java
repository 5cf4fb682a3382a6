package org.garvivo.android.ossanbattery.utils;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

import org.garvivo.android.ossanbattery.provider.BatteryWidgetProvider2_2;

public class ArtsPinAppWidgetUtils {

    /**
     * ランチャーにバッテリーウィジェットの追加を依頼する
     */
    public static void requestPinAppWidget(Activity activity) {
        AppWidgetManager manager = activity.getSystemService(AppWidgetManager.class);
        if (manager != null && manager.isRequestPinAppWidgetSupported()) {
            manager.requestPinAppWidget(new ComponentName(activity, BatteryWidgetProvider2_2.class), null, null);
        }
    }
}
