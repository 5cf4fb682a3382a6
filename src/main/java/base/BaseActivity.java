package base;

import android.app.Activity;
import android.os.Vibrator;

import app.alert.Preferences;
import app.alert.SoundPlayer;

import org.garvivo.android.ossanbattery.R;

public class BaseActivity extends Activity {

    /**
     * ボタンのクリック音 (サウンド設定) と短い振動 (バイブレーション設定)
     */
    protected void playClickSound() {
        if (Preferences.getInstance().isSoundEnabled()) {
            SoundPlayer.getInstance().playSound(getApplicationContext(), R.raw.se_click);
        }
        if (Preferences.getInstance().isVibrationEnabled()) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(30L);
        }
    }
}
