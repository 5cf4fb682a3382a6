package org.garvivo.android.ossanbattery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: launches the manifest's launcher activity as the system does,
 * follows the screens it opens and prints what is on screen. Not part of the test suite.
 * Extends AppTestBase for its sounds, which the menu's taps play.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = follow(null, launch);
        // -Dtap=LayoutButton,...: taps each named view on the screen in front, as a user goes on
        for (String id : System.getProperty("tap", "").split(",")) {
            if (!id.isEmpty()) {
                click(activity, activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
                System.out.println("Tapped " + id);
                AppTestBase.idleUntil(() -> false);
                activity = follow(activity, AppTestBase.nextStarted(activity));
                AppTestBase.idleUntil(() -> false);
            }
        }
        print(activity.getWindow().getDecorView(), "");
    }

    /** Starts each screen in turn while the one before finishes; returns the one in front. */
    private static Activity follow(Activity activity, Intent launch) throws ClassNotFoundException {
        while (launch != null && launch.getComponent() != null) {
            activity = AppTestBase.launch(launch);
            System.out.println("Started " + activity.getClass().getSimpleName()
                    + (activity.isFinishing() ? " (finished)" : ""));
            launch = activity.isFinishing() ? AppTestBase.nextStarted(activity) : null;
        }
        return activity;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), id.isEmpty() ? indent : indent + "  ");
            }
        }
    }
}
