package app.promo;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import common.Analytics;

public class InlineBannerAd {
    private AdView adView = null;
    private Activity activity = null;

    public InlineBannerAd(Activity activity) {
        this.activity = activity;
    }

    private AdSize createAdSize(final int adMaxHeight) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getInlineAdaptiveBannerAdSize(adWidth, adMaxHeight);
    }

    private void loadAdUnit(final String unitId) {
        adView = new AdView(activity);
        adView.setAdSize(createAdSize(300));
        adView.setAdUnitId(unitId);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }

    public void load() {
        loadAdUnit("YOUR_INLINE_BANNER_AD_UNIT_ID");
    }

    public void attach(final LinearLayout layout) {
        if(adView != null) {

            layout.addView(adView);
            Analytics.getInstance().logImpression("rectangle_ad", "ADMOB");
        }
    }
}
