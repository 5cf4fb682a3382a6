package common;

import android.util.Log;

/**
 * イベント記録。解析サービスは無いので Android のログに書く
 */
public class Analytics {
    private static final String TAG = "Analytics";

    private static Analytics instance = new Analytics();

    protected Analytics() {
    }

    public static synchronized Analytics getInstance() {
        return instance;
    }

    public void logEvent(String category, String label) {
        Log.i(TAG, "event " + category + " " + label);
    }

    public void logImpression(String category, String label) {
        Log.i(TAG, "impression " + category + " " + label);
    }

    public void logClick(String category, String label) {
        Log.i(TAG, "click " + category + " " + label);
    }
}
