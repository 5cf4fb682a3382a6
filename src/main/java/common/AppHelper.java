package common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.Settings;

import java.util.Locale;
import java.util.Random;

import org.garvivo.android.ossanbattery.R;

public class AppHelper {
    private static final String NEWS_URL = "https://vendor.example/news/";
    private static final String DEVELOPER_PAGE_URL = "market://dev?id=YOUR_DEVELOPER_ID";

    private static final Random random = new Random();

    /**
     * 0 から count - 1 のうち exclude 以外をランダムに選ぶ
     */
    public static int pickIndex(int count, int exclude) {
        int index;
        do {
            index = random.nextInt(count);
        } while (index == exclude && count > 1);
        return index;
    }

    public static boolean isJapanese() {
        return Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static String getReferrerParam(Context context) {
        return context.getPackageName();
    }

    public static int readAutoRotation(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 開けるアプリが無い場合は何もしない
        }
    }

    public static void openAlarmClock(Activity activity) {
        try {
            activity.startActivity(new Intent(AlarmClock.ACTION_SHOW_ALARMS));
        } catch (ActivityNotFoundException e) {
            // 時計アプリが無い場合は何もしない
        }
    }

    public static void openGameApp(Activity activity) {
        openUrl(activity, DEVELOPER_PAGE_URL);
    }

    public static void openNewsPage(Activity activity) {
        openUrl(activity, NEWS_URL);
    }

    public static void openStoreReview(Activity activity, String packageName) {
        openUrl(activity, "market://details?id=" + packageName);
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
