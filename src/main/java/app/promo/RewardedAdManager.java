package app.promo;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdManager {
    public interface RewardedAdCallback {
        public void onAdLoaded();
        public void onAdFailed();
    }
    private boolean rewardEarned = false;
    private static RewardedAdManager INSTANCE = new RewardedAdManager();
    protected RewardedAdManager() {}

    public static synchronized RewardedAdManager getInstance() {
        return INSTANCE;
    }

    private RewardedAd rewardedAd;

    public void  clearRewardEarned() {

        rewardEarned = false;

    }
    public boolean isRewardEarned() {
        return rewardEarned;
    }

    private void loadAd(Context ct, String unitId, RewardedAdCallback callback) {
        RewardedAd.load(ct, unitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                rewardedAd = null;
                callback.onAdFailed();
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                callback.onAdLoaded();
            }
        });
    }

    public void load(Context ct, RewardedAdCallback callback) {
        loadAd(ct, "YOUR_REWARDED_AD_UNIT_ID", callback);
    }

    public void setRewardEarned() {
        rewardEarned = true;

    }

    public void show(Activity a, OnUserEarnedRewardListener listener) {
        if(rewardedAd != null)
            rewardedAd.show(a, listener);
    }
}
