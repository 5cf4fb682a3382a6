package org.garvivo.android.ossanbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.garvivo.android.ossanbattery.activity.AppActivity;
import org.garvivo.android.ossanbattery.activity.FlashLightActivity;
import org.garvivo.android.ossanbattery.calc.Calculator;

/** The tools dialog and its screens. */
public class ToolsTest extends AppTestBase {
    private static final String MEMO = "org.garvivo.android.ossanmemo";

    private View openTools(Activity main) {
        click(main, R.id.LayoutTools);
        return latestDialog().getWindow().getDecorView();
    }

    private void installMemoApp() throws Exception {
        ComponentName memo = new ComponentName(MEMO, MEMO + ".MemoActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(memo);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(memo, filter);
    }

    private String press(Activity calc, int... ids) {
        for (int id : ids) {
            click(calc, id);
        }
        return ((TextView) calc.findViewById(R.id.TextDisplay)).getText().toString();
    }

    @Test
    public void toolsOpenAppsCalculatorFlashlightAndMemo() throws Exception {
        Activity main = startMain(null);

        click(openTools(main), R.id.LayoutMemo);
        click(latestDialog().getWindow().getDecorView(), R.id.ButtonYes);
        assertEquals("market://details?id=" + MEMO + "&referrer=" + app.getPackageName(),
                nextStarted(main).getDataString());

        installMemoApp();
        click(openTools(main), R.id.LayoutMemo);
        assertEquals(MEMO, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        click(openTools(main), R.id.LayoutApp);
        Activity apps = launch(nextStarted(main));
        assertTrue(apps instanceof AppActivity);
        ListView list = apps.findViewById(R.id.ListApp);
        int memo = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains("MemoActivity")) {
                memo = i;
            }
        }
        list.performItemClick(null, memo, memo);
        Intent info = nextStarted(apps);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:" + MEMO, info.getDataString());

        click(openTools(main), R.id.LayoutCalc);
        Activity calc = launch(nextStarted(main));
        assertTrue(calc instanceof Calculator);
        assertEquals("15.5", press(calc, R.id.Button1, R.id.Button2, R.id.ButtonPlus,
                R.id.Button3, R.id.ButtonPoint, R.id.Button5, R.id.ButtonEqual));

        click(openTools(main), R.id.LayoutFlashLight);
        Intent open = nextStarted(main);
        assertEquals(FlashLightActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<FlashLightActivity> flashScreen = Robolectric.buildActivity(FlashLightActivity.class, open).setup();
        Activity flash = flashScreen.get();
        click(flash, R.id.ImageFlashLight);
        assertTrue(Arrays.asList(shadowOf(flash).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        assertEquals(R.drawable.btn_flash_switch_off, drawableOf(flash.findViewById(R.id.ImageFlashLight)));
        // denied once: asks again; denied for good: opens the app's settings
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        click(flash, R.id.ImageFlashLight);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(flash).getAction());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        click(flash, R.id.ImageFlashLight);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted(flash).getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(flash, R.id.ImageFlashLight);
        assertEquals(R.drawable.btn_flash_switch_on, drawableOf(flash.findViewById(R.id.ImageFlashLight)));
        // leaving the screen turns the torch off: one tap turns it on again
        flashScreen.pause().resume();
        assertEquals(R.drawable.btn_flash_switch_off, drawableOf(flash.findViewById(R.id.ImageFlashLight)));
        click(flash, R.id.ImageFlashLight);
        assertEquals(R.drawable.btn_flash_switch_on, drawableOf(flash.findViewById(R.id.ImageFlashLight)));
        click(flash, R.id.ImageFlashLight);
        assertEquals(R.drawable.btn_flash_switch_off, drawableOf(flash.findViewById(R.id.ImageFlashLight)));
        assertSoundsReleased();
    }

    @Test
    public void calculatorChainsOperatorsAndIgnoresAnEmptyEquals() throws Exception {
        Activity calc = launch(Calculator.class);
        assertEquals("0", press(calc, R.id.ButtonEqual));
        assertEquals("3", press(calc, R.id.Button9, R.id.ButtonMinus, R.id.Button4, R.id.ButtonMultiply,
                R.id.Button3, R.id.ButtonDivide, R.id.Button5, R.id.ButtonEqual));
        // = with nothing entered leaves the result
        assertEquals("3", press(calc, R.id.ButtonEqual));
        assertEquals("0.5", press(calc, R.id.ButtonClear, R.id.Button1, R.id.ButtonDivide, R.id.Button2, R.id.ButtonEqual));
        assertEquals(calc.getString(R.string.calc_error),
                press(calc, R.id.Button7, R.id.ButtonDivide, R.id.Button0, R.id.ButtonEqual));
    }
}
