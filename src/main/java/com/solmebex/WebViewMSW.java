/*
 * Opens a bundled HTML details page from the app's assets in a WebView when the activity is
 * created, and does nothing else.
 */
package com.solmebex;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class WebViewMSW extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_msw);

		WebView webView = (WebView) findViewById(R.id.web_view);

		webView.loadUrl("file:///android_asset/my_sight_words_details.html");
	}

}
