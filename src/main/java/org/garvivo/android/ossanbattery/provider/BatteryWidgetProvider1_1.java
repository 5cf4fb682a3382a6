package org.garvivo.android.ossanbattery.provider;

import org.garvivo.android.ossanbattery.R;

/**
 * 大きいデザインのバッテリーウィジェット (is_big)
 */
public class BatteryWidgetProvider1_1 extends BatteryWidgetProvider2_2 {

    @Override
    protected int getLayoutId() {
        return R.layout.widget_battery_1_1;
    }

    @Override
    protected boolean isBig() {
        return true;
    }
}
