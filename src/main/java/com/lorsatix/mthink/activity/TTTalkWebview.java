/*
 * Opens one page in a WebView under a title bar whose left button closes the screen and whose
 * right button is hidden. Callers go through open(), which packs the title and url into intent
 * extras. onCreate reads them back, turns a url with the custom single log-on scheme into a server
 * address that carries the stored ticket, and loads the result.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorsatix.mthink.hit.R;
import com.lorsatix.mthink.log.AppLog;
import com.lorsatix.mthink.settings.AppSettings;

/**
 * Shows one page in a WebView under the title bar. A "mthinkslo://" link opens the server's
 * single log-on page for the rest of the link, with the ticket that util.AppUtils.runSlo stored.
 */
public class TTTalkWebview extends FragmentActivity implements View.OnClickListener {
	static final String EXTRA_TITLE = "title";
	static final String EXTRA_URL = "url";
	/**
	 * Matched with startsWith, so the prefix must appear exactly in this lower case.
	 */
	static final String SLO_SCHEME = "mthinkslo://";
	
	WebView webView;
	
	public static void open(final Activity activity, final String title, final String url) {
		activity.startActivity(intent(activity, TTTalkWebview.class, title, url));
	}
	
	/**
	 * Takes the screen class so a subclass of this activity can be started with the same two
	 * extras.
	 */
	static Intent intent(final Activity activity, final Class<? extends TTTalkWebview> screen, final String title,
			final String url) {
		final Intent intent = new Intent(activity, screen);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_URL, url);
		return intent;
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		((TextView) findViewById(R.id.title_title_text)).setText(getIntent().getStringExtra(EXTRA_TITLE));
		findViewById(R.id.title_left_button).setOnClickListener(this);
		findViewById(R.id.title_right_button).setVisibility(View.GONE);
		
		String url = getIntent().getStringExtra(EXTRA_URL);
		if (url.startsWith(SLO_SCHEME)) {
			final AppSettings settings = AppSettings.getInstance(this);
			url = settings.getServerUrl() + "/slo/" + url.substring(SLO_SCHEME.length())
					+ "?ticket=" + Uri.encode(settings.getSloTicket());
		}
		AppLog.debug("TTTalkWebview", "onCreate - url=" + url);
		webView = findViewById(R.id.webview);
		// Links inside the page stay in this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
	
	@Override
	public void onClick(final View v) {
		// The left title button is the only view given this listener, so any click here closes the
		// screen.
		finish();
	}
}
