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

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.android.gms.ads.AdView;

import app.alert.Preferences;
import org.garvivo.android.ossanbattery.activity.MainActivity;

/** Banners, the text ad, the promo dialog and the upgrade dialog. */
public class PromotionTest extends AppTestBase {
    private final Preferences prefs = Preferences.getInstance();
    private HttpServer server;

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

    /** MainActivity after the policy was accepted, fetching from the promotion server's stand-in. */
    private Activity startFetching() throws ClassNotFoundException {
        prefs.setPolicyAccepted(true);
        return launch(MainActivity.class);
    }

    @Before
    public void servePromoServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            Path file = Paths.get("stubs/promo-server", exchange.getRequestURI().getPath());
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("promo.server", "http://localhost:" + server.getAddress().getPort() + "/lite/");
    }

    @After
    public void stopPromoServerStandIn() {
        System.clearProperty("promo.server");
        server.stop(0);
    }

    @Test
    public void textAdShowsTheFirstUsableFetchedRowElseTheDefault() throws Exception {
        String served = System.getProperty("promo.server");
        System.setProperty("promo.server", served + "nothing/");
        assertEquals("[Ad] Developer app list", textAd(startFetching()));

        System.setProperty("promo.server", served);
        assertEquals("[Ad] Example Memo", textAd(startFetching()));

        // the fetched rows are cached: an installed app's row gives way to the next one
        install("com.example.memo");
        Activity main = startFetching();
        assertEquals("[Ad] Battery care tips", textAd(main));
        click(main, R.id.TextRecommend);
        assertEquals("https://example.com/battery-tips", shadowOf(app).getNextStartedActivity().getDataString());
        ViewGroup banner = main.findViewById(R.id.LayoutAd);
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void promoDialogShowsFromTheFourthLaunchOnceForEachId() throws Exception {
        prefs.putInt("pref_peron_launch_count", 2);
        startFetching();
        idleUntil(() -> prefs.getInt("pref_peron_launch_count", 0) == 3);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        startFetching();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Try our new app", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        startFetching();
        idleUntil(() -> false);
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // nor for an app that is installed
        install("com.example.promo");
        prefs.putInt("pref_peroned_id", 0);
        startFetching();
        idleUntil(() -> prefs.getInt("pref_peroned_id", 0) == 1);
        idle();
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void upgradeActionShowsTheUpgradeDialog() throws Exception {
        startMain("action_upgrade_notify");
        assertNotNull(latestDialog().findViewById(R.id.ButtonClose));
    }
}
