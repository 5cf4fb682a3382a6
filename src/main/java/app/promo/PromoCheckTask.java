package app.promo;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateUtils;

import common.AppHelper;
import app.util.Scheduler;

class PromoCheckTask implements Runnable {
    final PromoNotifier notifier;
    final Activity activity;
    String message;
    String appId;

    PromoCheckTask(final PromoNotifier notifier, final Activity activity) {
        this.notifier = notifier;
        this.activity = activity;
        this.message = "";
        this.appId = "";
    }

    private boolean shouldShow(final String text, final Activity activity) {
        if(text == null)
            return false;

        // Six fields separated by "###": id, package, ..., Japanese message, other message
        final String fields[] = TextUtils.split(text, "###");
        if(fields == null || fields.length != 6)
            return false;

        final int id = PromoNotifier.parseIntOr(fields[0], -1);
        if(id <= notifier.settings.getInt("pref_peroned_id", 0))
            return false;

        notifier.settings.putInt("pref_peroned_id", id);

        if(!AppHelper.isAppInstalled(activity, fields[1])) {
            message = AppHelper.isJapanese() ? fields[4] : fields[5];
            appId = fields[1];
            return true;
        }

        return false;
    }

    public void run() {


        boolean shouldShow = false;
        final int count = notifier.settings.getInt("pref_peron_launch_count", 0);
        if (count < 3) {
            notifier.settings.putInt("pref_peron_launch_count", count + 1);
        }
        else {
            //Preferenceから取得
            final long lastFetchTime = notifier.settings.getLong("pref_peron_get_time", 0);
            final long now = System.currentTimeMillis();

            String text = "";

            final long delta = Math.abs(lastFetchTime - now);
            if (delta > DateUtils.DAY_IN_MILLIS) {
                notifier.settings.putLong("pref_peron_get_time", now);

                String pkgname = activity.getPackageName();
                pkgname = pkgname.substring(pkgname.lastIndexOf(".") + 1);
                text = notifier.fetchText(PromoServer.url("notification_ad/" + pkgname + ".txt"));

                notifier.settings.putString("pref_peron", text);
            } else {
                //Preferenceから取得
                text = notifier.settings.getString("pref_peron", "");
            }
            shouldShow = shouldShow(text, activity);
        }

        if(shouldShow) {
            Scheduler.post(new ShowDialogTask(this));
        }
    }
}
