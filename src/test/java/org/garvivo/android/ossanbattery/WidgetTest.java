package org.garvivo.android.ossanbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.alert.BatteryEventHandler;
import app.alert.BatteryState;
import app.alert.Preferences;
import app.alert.WidgetItemRegistry;
import org.garvivo.android.ossanbattery.activity.WidgetDesginActivity;
import org.garvivo.android.ossanbattery.provider.BatteryWidgetProvider1_1;
import org.garvivo.android.ossanbattery.provider.BatteryWidgetProvider2_2;

/** Home-screen widgets. */
public class WidgetTest extends AppTestBase {
    private final WidgetItemRegistry registry = WidgetItemRegistry.getInstance();

    private ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(app));
    }

    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void widgetTapOpensItsDesignScreenAndTheChosenDesignIsDrawn() throws Exception {
        Preferences.getInstance().setPolicyAccepted(true);
        BatteryEventHandler.handleBatteryChanged(app, battery(57, BatteryManager.BATTERY_STATUS_DISCHARGING));
        int id = widgets().createWidget(BatteryWidgetProvider2_2.class, R.layout.widget_battery_2_2);
        View widget = widgets().getViewFor(id);
        assertEquals("57%", ((TextView) widget.findViewById(R.id.TextWidgetBattery)).getText().toString());
        assertEquals(registry.getIconId(0), drawableOf(widget.findViewById(R.id.ImageWidgetIcon)));

        // the battery redraws every widget
        BatteryEventHandler.handleBatteryChanged(app, battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("80%", ((TextView) widgets().getViewFor(id).findViewById(R.id.TextWidgetBattery)).getText().toString());

        widget.findViewById(R.id.LayoutWidgetBattery).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(id, ContentUris.parseId(tap.getData()));
        assertFalse(tap.getBooleanExtra("is_big", true));
        Activity main = launch(tap);
        click(main, R.id.LayoutWidget);
        Activity design = launch(nextStarted(main));
        assertTrue(design instanceof WidgetDesginActivity);

        click(design, R.id.LayoutWidgetItem03);
        assertTrue(shows(latestDialog().getWindow().getDecorView(), design.getString(R.string.dialog_cannot_select)));
        assertEquals(0, Preferences.getInstance().getWidgetItem(id));

        click(design, R.id.LayoutWidgetItem02);
        assertEquals(1, Preferences.getInstance().getWidgetItem(id));
        assertEquals(registry.getIconId(1), drawableOf(widgets().getViewFor(id).findViewById(R.id.ImageWidgetIcon)));

        // without a widget, an unlocked design shows the error dialog
        Activity plainMain = startMain(null);
        click(plainMain, R.id.LayoutWidget);
        Activity noWidget = launch(nextStarted(plainMain));
        click(noWidget, R.id.LayoutWidgetItem02);
        assertTrue(shows(latestDialog().getWindow().getDecorView(), design.getString(R.string.dialog_widget_error)));

        // the pin menu asks the launcher for a battery widget
        widgets().setRequestPinAppWidgetSupported(true);
        ComponentName provider = new ComponentName(app, BatteryWidgetProvider2_2.class);
        int before = AppWidgetManager.getInstance(app).getAppWidgetIds(provider).length;
        click(plainMain, R.id.LayoutPinAppWidget);
        assertEquals(before + 1, AppWidgetManager.getInstance(app).getAppWidgetIds(provider).length);
    }

    @Test
    public void aNewProcessDrawsTheLastBatteryLevelWithoutPostingAnything() {
        BatteryState.level = 0;
        app.sendStickyBroadcast(battery(63, BatteryManager.BATTERY_STATUS_DISCHARGING));
        app.onCreate();
        int id = widgets().createWidget(BatteryWidgetProvider2_2.class, R.layout.widget_battery_2_2);
        assertEquals("63%", ((TextView) widgets().getViewFor(id).findViewById(R.id.TextWidgetBattery)).getText().toString());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void prefChangedRedrawsOnlyThatWidget() {
        int big = widgets().createWidget(BatteryWidgetProvider1_1.class, R.layout.widget_battery_1_1);
        int other = widgets().createWidget(BatteryWidgetProvider1_1.class, R.layout.widget_battery_1_1);
        Preferences.getInstance().setWidgetItem(big, 1);
        Preferences.getInstance().setWidgetItem(other, 1);

        app.sendBroadcast(new Intent(app, BatteryWidgetProvider1_1.class)
                .setAction(BatteryWidgetProvider2_2.ACTION_PREF_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, big));
        idle();
        assertEquals(registry.getIconId(1), drawableOf(widgets().getViewFor(big).findViewById(R.id.ImageWidgetIcon)));
        assertEquals(registry.getIconId(0), drawableOf(widgets().getViewFor(other).findViewById(R.id.ImageWidgetIcon)));

        widgets().getViewFor(big).findViewById(R.id.LayoutWidgetBattery).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("is_big", false));
    }
}
