package org.garvivo.android.ossanbattery.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import app.alert.BatteryState;
import app.alert.Preferences;
import app.alert.WidgetItemRegistry;

import org.garvivo.android.ossanbattery.R;
import org.garvivo.android.ossanbattery.activity.MainActivity;

/**
 * バッテリーウィジェット: 選ばれたデザインと残量を表示する
 */
public class BatteryWidgetProvider2_2 extends AppWidgetProvider {
    public static final String ACTION_PREF_CHANGED = "org.garvivo.android.ossanbattery.action.PREF_CHANGED";

    protected int getLayoutId() {
        return R.layout.widget_battery_2_2;
    }

    protected boolean isBig() {
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if (ACTION_PREF_CHANGED.equals(intent.getAction())) {
            // デザインが変わったウィジェットだけ描き直す
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, manager, appWidgetId);
        }
    }

    /**
     * このプロバイダーの全ウィジェットを描き直す
     */
    public void updateAll(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, getClass())));
    }

    private void updateWidget(Context context, AppWidgetManager manager, int appWidgetId) {
        int item = Preferences.getInstance().getWidgetItem(appWidgetId);
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
        views.setImageViewResource(R.id.ImageWidgetIcon, WidgetItemRegistry.getInstance().getIconId(item));
        views.setTextViewText(R.id.TextWidgetBattery, BatteryState.level + "%");

        // タップで MainActivity を開く (データの末尾がウィジェットID)
        Intent intent = new Intent(context, MainActivity.class);
        intent.setData(ContentUris.withAppendedId(Uri.parse("ossanbattery://widget"), appWidgetId));
        intent.putExtra("is_big", isBig());
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.LayoutWidgetBattery, pending);

        manager.updateAppWidget(appWidgetId, views);
    }
}
