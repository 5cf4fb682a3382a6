package app.promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.alert.Preferences;

import common.Analytics;
import common.AppHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.garvivo.android.ossanbattery.R;

public class PromoNotifier {

    Preferences settings = null;

    public PromoNotifier() {
        settings = Preferences.getInstance();
    }

    /**
     * URLに接続して、テキストを読み出します
     */
    final String fetchText(final String url)
    {
        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
        }
        catch(MalformedURLException ex) {
            ex.printStackTrace();
            return null;
        }
        catch(IOException ex) {
            ex.printStackTrace();
            return null;
        }
        catch(Exception ex) {
            ex.printStackTrace();
            return null;
        }

        String str = null;
        try {
            str = readStream(connection.getInputStream()).trim();
        }
        catch(IllegalStateException ex) {
            return null;
        }
        catch(IOException ex) {
            return null;
        }
        return str;
    }

    /**
     * InputStreamをStringに変換します
     */
    private static String readStream(InputStream stream) throws IOException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder builder = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");

            }
        }
        finally {
            reader.close();
        }

        return builder.toString();
    }

    static int parseIntOr(final String v, final int def) {
        try {
            return Integer.parseInt(v);
        }
        catch(Exception e) {
            return def;
        }
    }

    final void showDialog(final Activity activity, final String message, final String appId) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(R.string.app_name);
        dialog.setIcon(R.drawable.st_01);
        dialog.setCancelable(false);

        dialog.setMessage(message);

        String ok = "Download";
        String cancel = "Cancel";

        if(AppHelper.isJapanese()) {
            ok = "ダウンロード";
            cancel = "キャンセル";
        }

        dialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which){
                Analytics.getInstance().logClick("button", "peron_dl");
                try {
                    String referrer = AppHelper.getReferrerParam(activity.getApplicationContext());
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId + "&referrer=peron_" + referrer));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                }
                catch (ActivityNotFoundException e) { //GooglePlayストアアプリが見つからない場合
                }
            }
        });
        dialog.setNegativeButton(cancel, null);
        dialog.show();

        Analytics.getInstance().logImpression("dialog", "peron");
    }

    public void checkNotification(final Activity activity) {
        final Thread t = new Thread(new PromoCheckTask(this, activity));
        t.start();
    }
}
