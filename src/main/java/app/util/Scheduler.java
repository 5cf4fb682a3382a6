package app.util;

import android.os.Handler;
import android.os.Looper;

public class Scheduler {

    public interface ContentCallback {
        /** バックグラウンドで準備する。true なら onReady を呼ぶ */
        boolean onPrepare();

        /** メインスレッドで表示する */
        void onReady();
    }

    public static void schedule(final ContentCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                if (callback.onPrepare()) {
                    post(new Runnable() {
                        public void run() {
                            callback.onReady();
                        }
                    });
                }
            }
        }).start();
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
