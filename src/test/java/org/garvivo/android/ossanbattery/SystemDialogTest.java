package org.garvivo.android.ossanbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.media.AudioManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;

import org.garvivo.android.ossanbattery.activity.BrightnessActivity;
import org.garvivo.android.ossanbattery.activity.VolumeActivity;

/** The system dialog and its screens. */
public class SystemDialogTest extends AppTestBase {

    private void allowWriteSettings(boolean allowed) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** A touch that leaves the slider where it was: its value stays. */
    private static void touchWithoutMoving(SeekBar slider) {
        shadowOf(slider).getOnSeekBarChangeListener().onStartTrackingTouch(slider);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
    }

    @Test
    public void brightnessNeedsWriteSettingsAndStoresTheSleepTimeout() throws Exception {
        Activity main = startMain(null);
        allowWriteSettings(false);
        click(main, R.id.LayoutSystem);
        View dialog = latestDialog().getWindow().getDecorView();
        click(dialog, R.id.LayoutBrightness);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, nextStarted(main).getAction());
        assertNull(nextStarted(main));

        allowWriteSettings(true);
        click(dialog, R.id.LayoutAutoRotation);
        assertEquals(1, Settings.System.getInt(main.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(main.getString(R.string.activity_main_btn_auto_rotation),
                ((TextView) dialog.findViewById(R.id.TextAutoRotation)).getText().toString());
        click(dialog, R.id.LayoutBrightness);
        assertEquals(BrightnessActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        Settings.System.putInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        Activity brightness = launch(BrightnessActivity.class);
        touchWithoutMoving(brightness.findViewById(R.id.SeekBarBrightness));
        assertEquals(200, Settings.System.getInt(main.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        click(brightness, R.id.ButtonSleepTimeout);
        click(latestDialog().getWindow().getDecorView(), R.id.LayoutItem03);
        assertEquals(45000, Settings.System.getInt(brightness.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals("45 seconds", ((TextView) brightness.findViewById(R.id.TextSleepTimeout)).getText().toString());

        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Activity volume = launch(VolumeActivity.class);
        touchWithoutMoving(volume.findViewById(R.id.SeekBarVolumeMusic));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // leaving silent asks for the notification policy access first
        click(volume, R.id.RadioManner);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, nextStarted(volume).getAction());
        assertNull(nextStarted(volume));
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        click(volume, R.id.RadioManner);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }
}
