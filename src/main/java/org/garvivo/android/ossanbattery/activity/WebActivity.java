/*
 * Shows a page in a WebView under a title bar. onCreate reads the URL and title from the extra_url
 * and extra_url_title extras, builds the views, then loads the page, and onDestroy stops and tears
 * down the WebView.
 */
package org.garvivo.android.ossanbattery.activity;

import base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.garvivo.android.ossanbattery.R;

public class WebActivity extends BaseActivity {

	private WebView webView;

	private void setupViews(String title) {
		setContentView(R.layout.activity_web);

		webView = findViewById(R.id.WebContent);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load each followed link itself instead of
				// handing it to another app.
				return false;
			}
		});
		((TextView) findViewById(R.id.TextTitle)).setText(title);

		findViewById(R.id.ImageBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playClickSound();
				finish();
			}
		});
	}

	private void loadUrl(String url) {
		webView.loadUrl(url);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = this.getIntent();
		if (intent != null) {
			String url = intent.getStringExtra("extra_url");
			String title = intent.getStringExtra("extra_url_title");

			setupViews(title);
			loadUrl(url);
		}
	}

	@Override
	protected void onDestroy() {
		// webView stays null when onCreate got no intent, so teardown is skipped then.
		if (webView != null) {
			webView.stopLoading();
			webView.clearCache(true);
			webView.destroy();
		}
		super.onDestroy();
	}
}
