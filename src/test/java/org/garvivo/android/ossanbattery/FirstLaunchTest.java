package org.garvivo.android.ossanbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;

import org.garvivo.android.ossanbattery.activity.MainActivity;
import org.garvivo.android.ossanbattery.activity.PolicyActivity;
import org.garvivo.android.ossanbattery.activity.WebActivity;

/** The policy screen comes first, until it is accepted. */
public class FirstLaunchTest extends AppTestBase {

    @Test
    public void policyIsShownUntilAcceptedThenMainOpensDirectly() throws Exception {
        Activity main = launch(MainActivity.class);
        assertTrue(main.isFinishing());
        Intent policyIntent = nextStarted(main);
        assertEquals(PolicyActivity.class.getName(), policyIntent.getComponent().getClassName());

        Activity policy = launch(policyIntent);
        click(policy, R.id.TextPolicyLink);
        Intent webIntent = nextStarted(policy);
        Activity web = launch(webIntent);
        assertEquals("User data policy", ((TextView) web.findViewById(R.id.TextTitle)).getText().toString());
        assertEquals("https://vendor.example/privacy/userdata_policy_en.html",
                shadowOf((WebView) web.findViewById(R.id.WebContent)).getLastLoadedUrl());

        click(policy, R.id.LayoutButton);
        assertTrue(policy.isFinishing());
        Activity next = launch(nextStarted(policy));
        assertFalse(next.isFinishing());
        assertTrue(next instanceof MainActivity);

        // the next launch opens the main screen directly
        assertFalse(launch(MainActivity.class).isFinishing());
    }
}
