package org.garvivo.android.ossanbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.CheckBox;

import org.junit.Test;

import app.alert.Preferences;
import org.garvivo.android.ossanbattery.activity.PrefActivity;
import org.garvivo.android.ossanbattery.activity.WebActivity;

/** The settings screen. */
public class SettingsTest extends AppTestBase {

    @Test
    public void soundToggleIsStoredAndShownAgainAndTheDialogsOpen() throws Exception {
        Activity pref = launch(PrefActivity.class);
        CheckBox sound = pref.findViewById(R.id.ToggleSound);
        assertTrue(sound.isChecked());

        click(pref, R.id.ToggleSound);
        assertFalse(Preferences.getInstance().isSoundEnabled());
        assertFalse(((CheckBox) launch(PrefActivity.class).findViewById(R.id.ToggleSound)).isChecked());

        click(pref, R.id.LayoutLisence);
        assertNotNull(latestDialog().findViewById(R.id.ButtonBack));

        click(pref, R.id.LayoutPolicy);
        Intent web = nextStarted(pref);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://vendor.example/privacy/policy.html", web.getStringExtra("extra_url"));
    }

    @Test
    public void clicksVibrateOnlyWhenVibrationIsOn() throws Exception {
        Preferences.getInstance().setVibrationEnabled(false);
        Activity pref = launch(PrefActivity.class);
        Vibrator vibrator = pref.getSystemService(Vibrator.class);

        click(pref, R.id.LayoutLisence);
        assertEquals(0, shadowOf(vibrator).getMilliseconds());

        // turning it on vibrates from the next click
        click(pref, R.id.ToggleVibration);
        assertTrue(Preferences.getInstance().isVibrationEnabled());
        click(pref, R.id.LayoutLisence);
        assertTrue(shadowOf(vibrator).getMilliseconds() > 0);
    }
}
