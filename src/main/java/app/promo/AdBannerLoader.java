package app.promo;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import org.garvivo.android.ossanbattery.R;

public class AdBannerLoader {
    private Activity activity;
    public AdBannerLoader(Activity activity) {
        this.activity = activity;
    }

    public static AdSize getAdaptiveSize(Activity a) {
        Display display = a.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(a, adWidth);
    }

    public void loadBanner() {
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        LinearLayout parent = activity.findViewById(R.id.LayoutAd);
        AdView adView = new AdView(activity);
        adView.setAdUnitId("YOUR_ANCHORED_BANNER_AD_UNIT_ID");
        parent.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdaptiveSize(activity);

        parent.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)parent.getLayoutParams();
        lp.height = adSize.getHeightInPixels(activity.getApplicationContext());
        parent.setLayoutParams(lp);

        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }
}
