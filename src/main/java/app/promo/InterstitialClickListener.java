package app.promo;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import common.AppHelper;

class InterstitialClickListener implements View.OnClickListener {
    final InterstitialView interstitialView;
    InterstitialClickListener(final InterstitialView interstitialView) {
        this.interstitialView = interstitialView;
    }

    public void onClick(final View v) {
        if (TextUtils.equals(interstitialView.ad.textRows[0], "app")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                final String referrer = AppHelper.getReferrerParam(interstitialView.activity.getApplicationContext());
                intent.setData(Uri.parse("market://details?id=" + interstitialView.ad.textRows[2] + "&referrer=textad_" + referrer));
                interstitialView.activity.startActivity(intent);
            } catch (Exception ex) {

            }
        } else if (TextUtils.equals(interstitialView.ad.textRows[0], "url")) {
            AppHelper.openUrl(interstitialView.activity.getApplicationContext(), interstitialView.ad.textRows[2]);
        }

        if(interstitialView.finishOnClick)
            interstitialView.activity.finish();
    }
}
