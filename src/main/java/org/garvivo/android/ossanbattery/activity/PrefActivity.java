/*
 * Settings screen that flips the sound and vibration flags held by the shared Preferences
 * singleton and opens other screens and actions. setupViews binds the two check boxes and six rows
 * to a single SettingClickListener, which plays the click sound and then dispatches on the clicked
 * view's id. The check boxes start from the stored flags, and a click toggles the stored flag
 * instead of reading the box, so box and flag agree as long as only this screen changes them.
 */
package org.garvivo.android.ossanbattery.activity;

import base.BaseActivity;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import app.alert.Preferences;

import app.promo.AdBannerLoader;

import common.AlertDialogBuilder;
import common.AppHelper;

import org.garvivo.android.ossanbattery.R;

public class PrefActivity extends BaseActivity {
    private void showBanner() {
    	AdBannerLoader loader = new AdBannerLoader(this);
    	loader.loadBanner();
    }

    /**
     * Any failure to start the live wallpaper chooser, such as no activity handling that action,
     * is swallowed, so the click then does nothing.
     */
    private void openWallpaperChooser() {
		try {
			final Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(intent);
		} catch (Exception e) {
		}
	}
    
    /**
     * Shows the license layout in a dialog whose back button plays the click sound and closes it.
     */
    @SuppressLint("InflateParams")
	private void showLicenseDialog() {
    	// カスタマイズされたレイアウトデータをViewとして読み込みます。
    	final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_license, null);
    	
        final AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setView(dialogView);
        dialog.show();
        
        dialogView.findViewById(R.id.ButtonBack).setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		playClickSound();
        		dialog.cancel();
        	}
        });
    }
    
    private void openNews() {
		AppHelper.openNewsPage(this);
	}

    /**
     * Opens WebActivity with the page address and the translated title passed as extras keyed
     * extra_url and extra_url_title.
     */
    private void openPrivacyPolicy() {
		final Intent intent = new Intent(getApplicationContext(), WebActivity.class);
		intent.putExtra("extra_url", "https://vendor.example/privacy/policy.html");
		intent.putExtra("extra_url_title", getString(R.string.privacy_policy));
		startActivity(intent);
	}
    
    /**
     * The store review page is chosen by this app's own package name.
     */
    private void openReview() {
		AppHelper.openStoreReview(this, getApplicationContext().getPackageName());
	}
    
    private void share() {
		AppHelper.shareApp(this);
	}
    
    /**
     * Flips the stored flag; the check box has already changed its own state on the click, so both
     * end up matching.
     */
    private void toggleSound() {
        if(Preferences.getInstance().isSoundEnabled()) {
        	Preferences.getInstance().setSoundEnabled(false);
        } else {
        	Preferences.getInstance().setSoundEnabled(true);
        }
    }

    private void toggleVibration() {
        if(Preferences.getInstance().isVibrationEnabled()) {
        	Preferences.getInstance().setVibrationEnabled(false);
        } else {
        	Preferences.getInstance().setVibrationEnabled(true);
        }
    }

    private void setupViews() {
        setContentView(R.layout.activity_pref);
        
        findViewById(R.id.ImageBack).setOnClickListener(new OnClickListener() {
            public void onClick(View button) {
                finish();
            }
        });
        
        // One listener instance serves all eight views and tells them apart by id.
        final SettingClickListener settingClickListener = new SettingClickListener();

        final CheckBox vibrationBox = findViewById(R.id.ToggleVibration);
        vibrationBox.setOnClickListener(settingClickListener);
        // setChecked does not fire an OnClickListener, so setting the initial state here does not
        // toggle the preference.
        vibrationBox.setChecked(Preferences.getInstance().isVibrationEnabled());

        final CheckBox soundBox = findViewById(R.id.ToggleSound);
        soundBox.setOnClickListener(settingClickListener);
        soundBox.setChecked(Preferences.getInstance().isSoundEnabled());

        findViewById(R.id.LayoutLWP).setOnClickListener(settingClickListener);
        findViewById(R.id.LayoutReview).setOnClickListener(settingClickListener);
        findViewById(R.id.LayoutShare).setOnClickListener(settingClickListener);
        findViewById(R.id.LayoutNews).setOnClickListener(settingClickListener);
        findViewById(R.id.LayoutLisence).setOnClickListener(settingClickListener);
        findViewById(R.id.LayoutPolicy).setOnClickListener(settingClickListener);
	}

    /**
     * Every branch plays the click sound before its action; a view id not listed is ignored.
     */
    private class SettingClickListener implements OnClickListener {
	    public void onClick(View button) {
			final int id = button.getId();
			
			if (id == R.id.ToggleVibration) {
		    	playClickSound();
				
				toggleVibration();
			} else if (id == R.id.ToggleSound) {
		    	playClickSound();
				
				toggleSound();
			} else if (id == R.id.LayoutLWP) {
		    	playClickSound();
				
				openWallpaperChooser();
			} else if (id == R.id.LayoutReview) {
		    	playClickSound();
			    
			    openReview();
			} else if (id == R.id.LayoutShare) {
		    	playClickSound();
			    
			    share();
			} else if (id == R.id.LayoutNews) {
		    	playClickSound();
			    
			    openNews();
			} else if (id == R.id.LayoutLisence) {
		    	playClickSound();
			    
			    showLicenseDialog();
			} else if (id == R.id.LayoutPolicy) {
		    	playClickSound();
			    
			    openPrivacyPolicy();
			}
	    }
	}
    
    private void refresh() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();
        
        showBanner();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        refresh();
    }
}
