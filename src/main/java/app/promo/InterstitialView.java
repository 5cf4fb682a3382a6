package app.promo;

import android.app.Activity;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.Scheduler;

import org.garvivo.android.ossanbattery.R;

class InterstitialView implements Scheduler.ContentCallback {
    final InterstitialAd ad;
    final Activity activity;
    final ImageView imageView;
    final TextView textView;
    final boolean finishOnClick;
    InterstitialView(final InterstitialAd ad,
                     final Activity activity,
                     final ImageView imageView,
                     final TextView textView,
                     final boolean finishOnClick) {
        this.ad = ad;
        this.activity = activity;
        this.imageView = imageView;
        this.textView = textView;
        this.finishOnClick = finishOnClick;
    }
    public boolean onPrepare() {
        ad.load(activity.getApplicationContext());
        return true;
    }

    public void onReady() {
        if(ad.bitmap == null) {
            imageView.setImageResource(R.drawable.st_01);
        }
        else {
            imageView.setImageBitmap(ad.bitmap);
        }
        textView.setText(Html.fromHtml("<u>" + ad.textRows[1] + "</u>"));
        textView.setOnClickListener(new InterstitialClickListener(this));
    }
}
