package org.garvivo.android.ossanbattery;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.provider.AlarmClock;

import org.junit.Test;

import org.garvivo.android.ossanbattery.activity.WebActivity;

/** The menu's links. */
public class MenuTest extends AppTestBase {

    @Test
    public void menuOpensAlarmClockUserDataPolicyAndStore() throws Exception {
        Activity main = startMain(null);

        click(main, R.id.LayoutAlarm);
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, nextStarted(main).getAction());

        click(main, R.id.LayoutUserData);
        Intent web = nextStarted(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://policy.example/privacy/userdata_policy_en.html", web.getStringExtra("extra_url"));

        click(main, R.id.LayoutGame);
        Intent store = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
    }
}
