package org.garvivo.android.ossanbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.alert.Preferences;
import app.alert.WidgetItemRegistry;
import org.garvivo.android.ossanbattery.activity.BatteryGachaActivity;
import org.garvivo.android.ossanbattery.activity.MainActivity;
import org.garvivo.android.ossanbattery.activity.WidgetDesginActivity;

/** Stars and gacha, the reward, and the draw's rules. */
public class GachaTest extends AppTestBase {
    private final Preferences prefs = Preferences.getInstance();

    @Test
    public void starsRefillAndTheGachaSpendsOneToUnlockADesign() throws Exception {
        prefs.setStarCount(1);
        prefs.setLastUpdateTime(System.currentTimeMillis() - 12 * 60 * 1000L);
        Activity main = startMain(null);
        assertEquals(3, prefs.getStarCount());
        assertEquals(2 * 60 * 1000L, prefs.getStarRemainder(), 1000L);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ImageStar3).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ImageStar4).getVisibility());

        // the first tap only explains the gacha
        click(main, R.id.LayoutGacha);
        assertNotNull(latestDialog().findViewById(R.id.ButtonClose));
        assertEquals(3, prefs.getStarCount());
        assertNull(nextStarted(main));
        latestDialog().cancel();

        click(main, R.id.LayoutGacha);
        assertEquals(2, prefs.getStarCount());
        Intent gacha = nextStarted(main);
        assertEquals(BatteryGachaActivity.class.getName(), gacha.getComponent().getClassName());

        // draw until a design comes out (a miss leaves every design as it was)
        WidgetItemRegistry registry = WidgetItemRegistry.getInstance();
        int won = -1;
        for (int i = 0; i < 50 && won < 0; i++) {
            Activity result = launch(gacha);
            for (int item = 2; item < 17; item++) {
                if (registry.isEnabled(item)) {
                    won = item;
                }
            }
            String title = ((TextView) result.findViewById(R.id.TextGachaResult)).getText().toString();
            assertEquals(won < 0 ? result.getString(R.string.gacha_miss) : result.getString(registry.getTitleId(won)), title);
        }
        assertTrue(won >= 2);

        Activity design = launch(WidgetDesginActivity.class);
        int[] images = {R.id.ImageWidgetItem03, R.id.ImageWidgetItem04, R.id.ImageWidgetItem05, R.id.ImageWidgetItem06,
                R.id.ImageWidgetItem07, R.id.ImageWidgetItem08, R.id.ImageWidgetItem09, R.id.ImageWidgetItem10,
                R.id.ImageWidgetItem11, R.id.ImageWidgetItem12, R.id.ImageWidgetItem13, R.id.ImageWidgetItem14,
                R.id.ImageWidgetItem15, R.id.ImageWidgetItem16, R.id.ImageWidgetItem17};
        assertEquals(registry.getIconId(won), drawableOf(design.findViewById(images[won - 2])));
    }

    @Test
    public void aGachaLaunchSpendsOneStarThoughTheScreenIsRecreated() {
        prefs.setPolicyAccepted(true);
        prefs.setFirstGachaPending(false);
        prefs.setStarCount(2);
        prefs.setLastUpdateTime(System.currentTimeMillis());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).setAction("action_quick_gacha")).setup();
        assertEquals(1, prefs.getStarCount());
        controller.recreate();
        assertEquals(1, prefs.getStarCount());
    }

    @Test
    public void withNoStarTheNotEnoughStarDialogShows() throws Exception {
        prefs.setFirstGachaPending(false);
        prefs.setStarCount(0);
        prefs.setLastUpdateTime(System.currentTimeMillis());
        prefs.setLastRewardTime(System.currentTimeMillis());
        Activity main = startMain(null);

        click(main, R.id.LayoutGacha);
        assertNotNull(latestDialog().findViewById(R.id.ButtonClose));
        assertNull(nextStarted(main));
        assertEquals(0, prefs.getStarCount());
    }

    @Test
    public void rewardAdGivesFourStarsAndTheDialogOnReturn() throws Exception {
        prefs.setPolicyAccepted(true);
        prefs.setStarCount(0);
        prefs.setLastUpdateTime(System.currentTimeMillis());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(R.drawable.btn_reward, main.findViewById(R.id.ImageGacha).getTag());

        click(main, R.id.LayoutGacha);
        assertEquals(4, prefs.getStarCount());

        controller.pause().resume();
        Dialog dialog = latestDialog();
        assertEquals(main.getString(R.string.reward_rewarded_meesage),
                ((TextView) dialog.findViewById(R.id.TextMessage)).getText().toString());
        assertEquals(R.drawable.btn_gachya, main.findViewById(R.id.ImageGacha).getTag());
    }

    @Test
    public void drawFollowsItsOddsAndAnOwnedDesignIsAMiss() {
        WidgetItemRegistry registry = WidgetItemRegistry.getInstance();
        int[] counts = new int[18];
        int draws = 36000;
        for (int i = 0; i < draws; i++) {
            counts[registry.pickRandomStamp() + 1]++;
        }
        // out of 360: design 2 has 21, design 3 10, design 4 70, designs 5-16 10 each, a miss 139
        assertEquals(0, counts[0 + 1] + counts[1 + 1]);
        assertEquals(draws * 21 / 360, counts[2 + 1], 300);
        assertEquals(draws * 10 / 360, counts[3 + 1], 200);
        assertEquals(draws * 70 / 360, counts[4 + 1], 500);
        for (int item = 5; item < 17; item++) {
            assertEquals(draws * 10 / 360, counts[item + 1], 200);
        }
        assertEquals(draws * 139 / 360, counts[0], 700);

        for (int item = 2; item < 17; item++) {
            registry.enable(item);
        }
        for (int i = 0; i < 1000; i++) {
            assertEquals(-1, registry.pickRandomStamp());
        }
    }
}
