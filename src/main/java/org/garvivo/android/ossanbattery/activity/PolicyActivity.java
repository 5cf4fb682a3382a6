/*
 * Gates the app behind a data policy screen. The accept button stores acceptance in Preferences
 * and moves on to MainActivity. The screen finishes itself on any pause, unless the pause came
 * from opening the policy page, which policyOpened marks and onResume clears.
 */
package org.garvivo.android.ossanbattery.activity;

import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import app.alert.Preferences;

import common.AppHelper;

import org.garvivo.android.ossanbattery.R;

public class PolicyActivity extends BaseActivity {
	private boolean policyOpened = false;

    private void setupViews() {
        setContentView(R.layout.activity_policy);

        findViewById(R.id.TextPolicyLink).setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			final Intent intent = new Intent(getApplicationContext(), WebActivity.class);
    			// Picks the Japanese or English policy page from AppHelper.isJapanese and passes
    			// it under extra_url.
    			intent.putExtra("extra_url", AppHelper.isJapanese() ? "https://vendor.example/privacy/userdata_policy_ja.html" : "https://vendor.example/privacy/userdata_policy_en.html");
    			intent.putExtra("extra_url_title", getString(R.string.userdate_policy));
    			startActivity(intent);
    			
    			// This is set in the click handler, before the new activity pauses this one, so
    			// the following onPause sees true and keeps the screen.
    			policyOpened = true;
    		}
    	});
        
        findViewById(R.id.LayoutButton).setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			Preferences.getInstance().setPolicyAccepted(true);
    			
    			final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
    			startActivity(intent);
    			
    			finish();
    		}
    	});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        // Any pause that is not caused by the policy link, such as leaving for another app, closes
        // this screen.
        if (!policyOpened) {
        	finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is reset after returning from the policy page, so a later pause finishes the
        // screen again.
        policyOpened = false;
    }
}
