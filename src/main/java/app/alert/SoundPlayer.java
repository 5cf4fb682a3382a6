/*
 * Plays short sound effects and holds one separate player for the gacha sound. The static play
 * methods and playSound each create a one-time MediaPlayer that stops and releases itself when
 * playback completes. The gacha player lives in the singleton's field: startGachaSound prepares it
 * without starting it, resume starts it, restartGachaSound swaps in a fresh one, and release frees
 * it.
 */
package app.alert;

import android.content.Context;
import android.media.MediaPlayer;

import org.garvivo.android.ossanbattery.R;

public class SoundPlayer {
    /**
     * Only the gacha player is kept here; one-time players are never stored, so nothing else can
     * stop them early.
     */
    private MediaPlayer player = null;

    private static SoundPlayer instance = new SoundPlayer();

    protected SoundPlayer() {
    }

    public static synchronized SoundPlayer getInstance() {
        return instance;
    }

    public static void playSwitchOffSound(Context context) {
        MediaPlayer player = MediaPlayer.create(context, R.raw.tm2_switch001);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion (MediaPlayer mp) {
                mp.stop();
                mp.release();
            }
        });
        player.start();
    }

    public static void playSwitchOnSound(Context context) {
        MediaPlayer player = MediaPlayer.create(context, R.raw.tm2_switch000);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion (MediaPlayer mp) {
                mp.stop();
                mp.release();
            }
        });
        player.start();
    }

    /**
     * Frees any previous gacha player first so that two never exist at once. The new player is
     * prepared but stays silent until resume.
     */
    public void startGachaSound(Context context) {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        player = MediaPlayer.create(context, R.raw.gacha_start);
    }

    public void playSound(Context context, int res_id) {
        MediaPlayer player = MediaPlayer.create(context, res_id);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion (MediaPlayer mp) {
                mp.stop();
                mp.release();
            }
        });
        player.start();
    }

    public void resume() {
        if (player != null) {
            player.start();
        }
    }

    /**
     * Does nothing when no gacha player exists, so it cannot create one before startGachaSound;
     * the replacement is again left unstarted.
     */
    public void restartGachaSound(Context context) {
        if (player != null) {

            player.stop();
            player.release();

            player = MediaPlayer.create(context, R.raw.gacha_start);
        }
    }

    /**
     * Stops only if playing, then releases and nulls the field, so later resume or restart calls
     * do nothing until startGachaSound.
     */
    public void release() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }
}
