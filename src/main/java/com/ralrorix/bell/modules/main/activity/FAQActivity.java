package com.ralrorix.bell.modules.main.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.best.ringtone.R;
import com.ralrorix.bell.activity.BaseActivity;

/**
 * Shows the page of the "url" extra under the title of the "title" extra.
 */
public class FAQActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		setTitle(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
