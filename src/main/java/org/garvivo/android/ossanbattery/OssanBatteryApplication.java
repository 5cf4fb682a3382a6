package org.garvivo.android.ossanbattery;

import android.app.Application;

import app.alert.BatteryEventHandler;
import app.alert.Preferences;
import app.alert.WidgetItemRegistry;

public class OssanBatteryApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // 設定はアクティビティやレシーバーより先に使われる
        Preferences.init(this);
        WidgetItemRegistry.getInstance().loadItems();
        // 新しいプロセスのウィジェットが 0% を描かないよう、最後のバッテリー状態を読んでおく
        BatteryEventHandler.load(this);
    }
}
