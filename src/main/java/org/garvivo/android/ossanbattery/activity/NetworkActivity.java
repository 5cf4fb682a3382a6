/*
 * Shows a network screen whose rows open the system Wi-Fi, Bluetooth and location settings pages,
 * with a back control that closes it. onCreate builds the views and click handlers first, then
 * loads an ad banner.
 */
package org.garvivo.android.ossanbattery.activity;

import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import app.promo.AdBannerLoader;

import org.garvivo.android.ossanbattery.R;

public class NetworkActivity extends BaseActivity {
    private void setupViews() {
        // The layout must be set before the findViewById calls below, or they return null and
        // attaching listeners fails.
        setContentView(R.layout.activity_network);
        
        findViewById(R.id.ImageBack).setOnClickListener(new OnClickListener() {
            public void onClick(View button) {
                finish();
            }
        });
        
        findViewById(R.id.LayoutWifi).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
				// resolveActivity returns null when no installed app handles the settings action.
				// Skipping startActivity in that case avoids an ActivityNotFoundException, so the
				// tap does nothing.
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				}
			}
		});
        
        findViewById(R.id.LayoutBluetooth).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				playClickSound();
				
				final Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				}
			}
		});

        findViewById(R.id.LayoutLocation).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				playClickSound();
				
				final Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				}
			}
		});
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();
        
        // Runs once per creation, after the layout and listeners are in place.
        new AdBannerLoader(this).loadBanner();
    }
}
