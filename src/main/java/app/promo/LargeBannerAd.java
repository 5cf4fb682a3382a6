package app.promo;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.garvivo.android.ossanbattery.R;

public class LargeBannerAd {
    private Activity activity;
    private int layoutId;
    public LargeBannerAd(Activity activity) {
        this.activity = activity;
        layoutId = R.id.LayoutAd;
    }

    public void reload() {
        loadAd();
    }

    public void loadAd() {

        LinearLayout layout = activity.findViewById(layoutId);
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.LARGE_BANNER);
        adView.setAdUnitId("YOUR_LARGE_BANNER_AD_UNIT_ID");

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        layout.addView(adView);
    }
}
