/*
 * Shows and changes five audio stream volumes (ring, notification, media, voice call, alarm) and
 * the ringer mode. onCreate calls setupViews, which reads each stream's current and maximum level
 * from AudioManager into a seek bar and a "current/max" label, then attaches one listener per bar.
 * Each listener caches the latest progress and writes it to AudioManager only when the touch ends.
 * A radio group switches between silent, vibrate and normal. On Android M and later, leaving
 * silent goes through ensureNotificationPolicyAccess, and so does entering it from another mode;
 * updateRingerMode puts the radios and bar states back in line with the mode the system reports.
 */
package org.garvivo.android.ossanbattery.activity;

import base.BaseActivity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.promo.AdBannerLoader;

import org.garvivo.android.ossanbattery.R;

public class VolumeActivity extends BaseActivity {

    /**
     * Returns true when a ringer change involving silent mode may go ahead. If access is missing,
     * it opens the system notification policy access settings, shows a toast and returns false at
     * once. The caller must then treat the request as not granted and restore its UI, and the user
     * has to try again after granting.
     */
    private boolean ensureNotificationPolicyAccess() {
        // Notification policy access only exists from Android M, so older releases need no grant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager.isNotificationPolicyAccessGranted()) {
            return true;
        }

        startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
        Toast.makeText(this, R.string.permission_request, Toast.LENGTH_LONG).show();
        return false;
    }

    private void setupViews() {
        setContentView(R.layout.activity_volume);

        findViewById(R.id.ImageBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Declared final so the listeners below can capture it; every bar reads and writes its
        // stream through this one AudioManager.
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // 着信音量
        int ringStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        // Each stream has its own maximum, so each bar's range comes from its own stream; e.g. a
        // current level of 5 with a maximum of 7 gives a bar of 0..7 set to 5 and the label "5/7".
        final int ringStreamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);

        final SeekBar ringSeekBar = findViewById(R.id.SeekBarVolumeRing);
        ringSeekBar.setMax(ringStreamMaxVolume);
        ringSeekBar.setProgress(ringStreamVolume);
        final TextView ringText = findViewById(R.id.TextVolumeRing);
        ringText.setText(ringStreamVolume + "/" + ringStreamMaxVolume);

        // 通知音量
        int nfStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        final int nfStreamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);

        final SeekBar nfSeekBar = findViewById(R.id.SeekBarVolumeNotification);
        nfSeekBar.setMax(nfStreamMaxVolume);
        nfSeekBar.setProgress(nfStreamVolume);
        final TextView nfText = findViewById(R.id.TextVolumeNotification);
        nfText.setText(nfStreamVolume + "/" + nfStreamMaxVolume);

        ringSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Starts at the bar's initial progress, so a touch that ends without moving writes
            // back the same level. onProgressChanged also fires for setProgress calls made in
            // code, which keeps this cache in step when the notification listener or the ringer
            // mode handler moves this bar.
            private int progress = ringSeekBar.getProgress();

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ringText.setText(progress + "/" + ringStreamMaxVolume);
                // FLAG_PLAY_SOUND plays a sample at the new level. Afterwards the notification
                // stream is read again, so its bar and label show whatever level the system now
                // reports for it after the ring change.
                audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, AudioManager.FLAG_PLAY_SOUND);
                int nfStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                nfText.setText(nfStreamVolume + "/" + nfStreamMaxVolume);
                nfSeekBar.setProgress(nfStreamVolume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }
        });

        nfSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Mirrors the ring listener: after writing the notification level, it re-reads the
            // ring stream and moves the ring bar to the reported value.
            private int progress = nfSeekBar.getProgress();

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                nfText.setText(progress + "/" + nfStreamMaxVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, AudioManager.FLAG_PLAY_SOUND);
                int ringStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                ringText.setText(ringStreamVolume + "/" + ringStreamMaxVolume);
                ringSeekBar.setProgress(ringStreamVolume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }
        });

        // メディア音量
        int mediaStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        final int mediaStreamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        final SeekBar mediaSeekBar = findViewById(R.id.SeekBarVolumeMusic);
        mediaSeekBar.setMax(mediaStreamMaxVolume);
        mediaSeekBar.setProgress(mediaStreamVolume);
        final TextView mediaText = findViewById(R.id.TextVolumeMusic);
        mediaText.setText(mediaStreamVolume + "/" + mediaStreamMaxVolume);

        mediaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            private int progress = mediaSeekBar.getProgress();

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mediaText.setText(progress + "/" + mediaStreamMaxVolume);
                // The media, voice call and alarm listeners write only their own stream and leave
                // the other bars unchanged.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }
        });

        // 通話音量
        int callStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        final int callStreamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        final SeekBar callSeekBar = findViewById(R.id.SeekBarVolumeCall);
        callSeekBar.setMax(callStreamMaxVolume);
        callSeekBar.setProgress(callStreamVolume);
        final TextView callText = findViewById(R.id.TextVolumeCall);
        callText.setText(callStreamVolume + "/" + callStreamMaxVolume);

        callSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            private int progress = callSeekBar.getProgress();

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                callText.setText(progress + "/" + callStreamMaxVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, AudioManager.FLAG_PLAY_SOUND);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }
        });

        // アラーム音量
        int alarmStreamVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        final int alarmStreamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        final SeekBar alarmSeekBar = findViewById(R.id.SeekBarVolumeAlarm);
        alarmSeekBar.setMax(alarmStreamMaxVolume);
        alarmSeekBar.setProgress(alarmStreamVolume);
        final TextView alarmText = findViewById(R.id.TextVolumeAlarm);
        alarmText.setText(alarmStreamVolume + "/" + alarmStreamMaxVolume);

        alarmSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            private int progress = alarmSeekBar.getProgress();

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                alarmText.setText(progress + "/" + alarmStreamMaxVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress, AudioManager.FLAG_PLAY_SOUND);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }
        });

        // 着信音の設定
        final RadioGroup rg = findViewById(R.id.RadioGroup);

        // Runs before the listener is attached, so the check it makes on the radio group only sets
        // the initial selection and does not trigger the mode-changing handler below.
        updateRingerMode(audioManager, ringSeekBar, nfSeekBar);

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int buttonId) {
                // Reads the mode before any change, since both the permission prompt and the
                // revert depend on whether the device is currently silent.
                boolean silent = audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
                // Short-circuit order means access is only requested when a non-silent button is
                // chosen while the mode is silent. On refusal, updateRingerMode re-checks the
                // button for the real mode. RadioGroup.check fires this listener again when the
                // checked button changes, so the handler then runs with RadioSilent while already
                // silent and zeros the bars without prompting.
                if (buttonId != R.id.RadioSilent && silent && !ensureNotificationPolicyAccess()) {
                    // サイレントの解除にもアクセス権が要る
                    updateRingerMode(audioManager, ringSeekBar, nfSeekBar);
                } else if (buttonId == R.id.RadioSilent) {
                    // 音量を０にする
                    if (silent || ensureNotificationPolicyAccess()) {
                        // Reached when the mode is already silent, which needs no new grant, or
                        // once access is granted. The bars are disabled and shown at 0 while
                        // silent; otherwise the else branch puts the radios back to the real mode.
                        ringSeekBar.setEnabled(false);
                        nfSeekBar.setEnabled(false);
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        ringSeekBar.setProgress(0);
                        nfSeekBar.setProgress(0);
                        ringText.setText("0/" + ringStreamMaxVolume);
                        nfText.setText("0/" + nfStreamMaxVolume);
                    } else  {
                        updateRingerMode(audioManager, ringSeekBar, nfSeekBar);
                    }
                } else if (buttonId == R.id.RadioManner) {
                    // Vibrate mode is set without the access check. It likewise disables the ring
                    // and notification bars and shows them at 0, then gives a 250 ms vibration as
                    // feedback.
                    ringSeekBar.setEnabled(false);
                    nfSeekBar.setEnabled(false);
                    // 音量０にしてバイブレーション。
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    ringSeekBar.setProgress(0);
                    nfSeekBar.setProgress(0);
                    ringText.setText("0/" + ringStreamMaxVolume);
                    nfText.setText("0/" + nfStreamMaxVolume);

                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

                    // 1/4秒だけ震えるようにします。
                    vibrator.vibrate(250L);
                } else {
                    ringSeekBar.setEnabled(true);
                    nfSeekBar.setEnabled(true);

                    // 通常モードに戻して現在の音量を表示
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    // The levels are read back after switching to normal rather than reusing the
                    // zeros shown before, so the bars show whatever the streams now report.
                    int ringVol = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                    int nfVol = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                    ringSeekBar.setProgress(ringVol);
                    nfSeekBar.setProgress(nfVol);
                    ringText.setText(ringVol + "/" + ringStreamMaxVolume);
                    nfText.setText(nfVol + "/" + nfStreamMaxVolume);
                }
            }
        });
    }

    /**
     * Syncs the radio selection and the enabled state of the ring and notification bars with
     * AudioManager's current ringer mode, treating any mode other than silent or vibrate as
     * normal. It leaves bar progress and labels untouched.
     */
    private void updateRingerMode(AudioManager audioManager, SeekBar ringSeekBar, SeekBar nfSeekBar) {
        int ringerMode = audioManager.getRingerMode();
        final RadioGroup rg = findViewById(R.id.RadioGroup);

        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            ringSeekBar.setEnabled(false);
            nfSeekBar.setEnabled(false);
            rg.check(R.id.RadioSilent);
        } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            ringSeekBar.setEnabled(false);
            nfSeekBar.setEnabled(false);
            rg.check(R.id.RadioManner);
        } else {
            ringSeekBar.setEnabled(true);
            nfSeekBar.setEnabled(true);
            rg.check(R.id.RadioNormal);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupViews sets the content view, so it must run before anything looks up views.
        setupViews();

        new AdBannerLoader(this).loadBanner();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
