/*
 * Shows a caller-supplied HTML string full screen, under an action bar titled with a
 * caller-supplied title. getIntent packs both values into the launching Intent as extras, and
 * onCreate reads them back: the title goes to the action bar and the HTML goes into the WebView.
 * The action bar's up arrow behaves like the back key.
 */
package com.nordator.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.nordator.android.R;

public class DisplayHtmlActivity extends NordatorActionbarActivity {
	WebView webView;

	public static final String EXTRA_TITLE = "title;";
	public static final String EXTRA_CONTENT = "content";

	public static Intent getIntent(Context context, String title, String html) {
		Intent intent = new Intent(context, DisplayHtmlActivity.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_CONTENT, html);
		return intent;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		getSupportActionBar().setTitle(getIntent().getStringExtra(EXTRA_TITLE));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);

		webView = (WebView) findViewById(R.id.webview);

		String html = getIntent().getStringExtra(EXTRA_CONTENT);
		// The HTML is given as a string with a null base URL, so the page is rendered from the
		// extra alone and nothing is fetched to build it.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The up arrow goes back to the previous screen in the stack rather than
				// navigating to a declared parent activity.
				super.onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
