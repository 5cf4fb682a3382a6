package app.promo;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.alert.Preferences;

import common.Analytics;
import app.util.Scheduler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class InterstitialAd {
    String[] textRows = null;
    Bitmap bitmap = null;

    private static boolean isAppInstalled(final Context ct, final String pkgName) {
        Intent intent = ct.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent != null) {
            // インテントがnullじゃないから少なくともアプリはインストールされている
            return true;
        } else {
            return false;
        }
    }

    private static boolean isJapan() {
        return Locale.JAPAN.equals(Locale.getDefault());
    }

    private static boolean isKorea() {
        return Locale.KOREA.equals(Locale.getDefault()) ||
               Locale.KOREA.getLanguage().equals(Locale.getDefault().getLanguage());
    }

    private static boolean isTaiwan() {
        return Locale.TAIWAN.equals(Locale.getDefault()) ||
                Locale.TAIWAN.getLanguage().equals(Locale.getDefault().getLanguage());
    }

    private static boolean isThai() {
        final String language = Locale.getDefault().getLanguage();
        return "th".equals(language) || "TH".equals(language);
    }

    private static String getSettingsUrl() {
        if(isJapan())
            return PromoServer.url("battery_popup/setting2.txt");
        if(isKorea())
            return PromoServer.url("battery_popup_ko/setting.txt");
        if(isTaiwan())
            return PromoServer.url("battery_popup_tw/setting.txt");
        if(isThai())
            return PromoServer.url("battery_popup_th/setting.txt");
        return PromoServer.url("battery_popup_en/setting.txt");
    }

    private static String fetchRemoteText()
    {
        HttpURLConnection connection = null;

        try {
            URL url = new URL(getSettingsUrl());
            connection = (HttpURLConnection) url.openConnection();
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
        }
        catch(IOException ex) {
        }
        return str;
    }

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

    private static String getCacheDir(final Context ct) {
        return ct.getFilesDir().getAbsolutePath() + "/interstitial";
    }

    private static String getCachedFile(final Context ct, final String name) {
        return getCacheDir(ct) + "/" + name;
    }



    private static boolean isCached(final Context ct, final String name) {
        final String dir = getCacheDir(ct);
        File f = new File(dir);
        if(!f.isDirectory()) {
            f.mkdir();
        }

        f = new File(getCachedFile(ct, name));
        if(f.exists())
            return true;
        else
            return false;
    }

    private static Bitmap loadCachedBitmap(final Context ct, final String name) {
        final File file = new File(getCachedFile(ct, name));
        FileInputStream fi = null;
        Bitmap result = null;
        try {
            fi = new FileInputStream(file);
            result = BitmapFactory.decodeStream(fi);
        }
        catch(FileNotFoundException ex) {
            result = null;
        }
        finally {
            if(fi != null) {
                try {
                    fi.close();
                } catch (IOException ex) {

                }
            }
        }

        return result;
    }

    private static Bitmap downloadBitmap(final Context ct, final String src, final String name) {
        InputStream in = null;
        Bitmap bmp = null;

        try {
            // リモートの画像をロード
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            in = connection.getInputStream();

            // InputStreamをBitmapに変換
            bmp = BitmapFactory.decodeStream(in);
        }
        catch(Exception e) {
            bmp = null;
        }
        finally {
            if(in != null) {
                try {
                    in.close();
                }
                catch(IOException ex) {

                }
            }
        }
        if(bmp != null) {
            File f = new File(getCachedFile(ct, name));
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(f);
                if(!bmp.compress(Bitmap.CompressFormat.PNG, 100, out))
                    f.delete();
            }
            catch (Exception e) {

            } finally {
                try {
                    if(out != null)
                        out.close();
                } catch (IOException e) {

                }
            }
        }

        return bmp;
    }

    private void loadDefaultRows() {
        textRows = new String[4];
        textRows[0] = "url";
        if(isJapan()) {
            textRows[1] = "開発者のアプリ一覧-Ad";
        }
        else if(isKorea()) {
            textRows[1] = "개발자의 앱-Ad";
        }
        else if(isTaiwan()) {
            textRows[1] = "開發者應用列表-Ad";
        }
        else if(isThai()) {
            textRows[1] = "รายชื่อแอพสำหรับนักพัฒนา-Ad";
        }
        else {
            textRows[1] = "[Ad] Developer app list";
        }
        textRows[2] = "https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID";
        textRows[3] = "";
        Analytics.getInstance().logImpression("text_ad", "default");
    }

    private void applyRow(final Context ct, final String[] row, final int index) {
        textRows = row;
        // The image file is named after the last path segment of the image URL
        final String segments[] = textRows[3].split("/");
        if(segments != null) {
            final String fileName = segments[segments.length - 1];
            if(isCached(ct, fileName)){
                bitmap = loadCachedBitmap(ct, fileName);
            }
            else {
                bitmap = downloadBitmap(ct, textRows[3], fileName);
            }
        }
        Analytics.getInstance().logImpression("text_ad", "index_" + index);
    }

    private String[] parseRow(final String row) {
        String columns[] = TextUtils.split(row, ",");
        if(columns == null)
            return null;
        // A five-column row drops its third column
        if(columns.length == 5) {
            return new String[] {columns[0], columns[1], columns[3], columns[4]};
        }
        else if(columns.length == 4)
            return columns;
        return null;
    }

    public void load(final Context context) {
        long lastFetchTime = Preferences.getInstance().getLong("pref_key_last_interstitial_time", 0);
        final long now = System.currentTimeMillis();
        final long delta = Math.abs(now - lastFetchTime);
        if(delta > AlarmManager.INTERVAL_HALF_DAY) {
            final String text = fetchRemoteText();
            if(text != null) {
                Preferences.getInstance().putLong("pref_key_last_interstitial_time", now);
                Preferences.getInstance().putString("pref_key_interstitial_str", text);
            }
        }

        final String rows[] = TextUtils.split(Preferences.getInstance().getString("pref_key_interstitial_str", ""), "\n");
        boolean assigned = false;

        if(rows != null && rows.length != 0) {
            for (int i = 0; i < rows.length; i++) {
                final String row[] = parseRow(rows[i]);
                if (row == null)
                    continue;

                if (TextUtils.equals(row[0], "app") && isAppInstalled(context, row[2])) {
                    continue;
                }

                applyRow(context, row, i);
                assigned = true;
                break;
            }
        }
        if(!assigned) {
            loadDefaultRows();
        }
    }

    public void bind(final Activity activity, final ImageView imgView, final TextView txtView, final boolean finishOnClick) {
        Scheduler.schedule(new InterstitialView(this, activity, imgView, txtView, finishOnClick));
    }
}
