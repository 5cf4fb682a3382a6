package org.garvivo.android.ossanbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.android.gms.ads.AdView;

import app.alert.Preferences;

/** J12: banners, the text ad, the promo dialog and the upgrade dialog. */
public class PromotionTest extends AppTestBase {
    private final Preferences prefs = Preferences.getInstance();

    private void install(String packageName) {
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    private String textAd(Activity main) throws InterruptedException {
        TextView text = main.findViewById(R.id.TextRecommend);
        idleUntil(() -> text.getText().length() > 0);
        return text.getText().toString();
    }

    @Test
    public void textAdShowsTheFirstUsableRowElseTheDefault() throws Exception {
        install("com.example.installed");
        prefs.putString("pref_key_interstitial_str", "broken row\n"
                + "app,Installed app,com.example.installed,\n"
                + "url,Our site,dropped,https://site.example/page,\n"
                + "url,Second,https://second.example,");
        Activity main = startMain(null);
        assertEquals("Our site", textAd(main));
        click(main, R.id.TextRecommend);
        assertEquals("https://site.example/page", shadowOf(app).getNextStartedActivity().getDataString());
        ViewGroup banner = main.findViewById(R.id.LayoutAd);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        prefs.putString("pref_key_interstitial_str", "");
        assertEquals("[Ad] Developer app list", textAd(startMain(null)));
    }

    @Test
    public void promoDialogShowsFromTheFourthLaunchOnceForEachId() throws Exception {
        prefs.putLong("pref_peron_get_time", System.currentTimeMillis());
        prefs.putString("pref_peron", "5###com.example.new###-###-###新しいアプリ###Try our new app");
        prefs.putInt("pref_peron_launch_count", 2);
        startMain(null);
        idleUntil(() -> prefs.getInt("pref_peron_launch_count", 0) == 3);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        startMain(null);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Try our new app", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        startMain(null);
        idleUntil(() -> false);
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // nor for a new id of an app that is installed
        install("com.example.installed");
        prefs.putString("pref_peron", "6###com.example.installed###-###-###-###Installed app");
        startMain(null);
        idleUntil(() -> prefs.getInt("pref_peroned_id", 0) == 6);
        idle();
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void upgradeActionShowsTheUpgradeDialog() throws Exception {
        startMain("action_upgrade_notify");
        assertNotNull(latestDialog().findViewById(R.id.ButtonClose));
    }
}
