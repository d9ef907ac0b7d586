/*
 * Watches each navigation in the login WebView and closes the screen when a URL looks like a
 * profile page, returning its single path segment as the username. All other pages load normally.
 */
package uk.co.taltevex.android.views.activities.profile.social;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.views.BaseActivity;

/**
 * Instagram sign-in in a WebView. Once signed in, Instagram opens the user's own page
 * (instagram.com/<username>/), whose username goes back to the caller as "instagramUsername".
 */
public class InstagramLoginActivity extends BaseActivity {

	private static final String LOGIN_URL = "https://www.instagram.com/accounts/login/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instagram_login_layout);
		setupToolbar(getString(R.string.instagram_label));

		WebView webView = (WebView) findViewById(R.id.instagram_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				if (uri.getHost() != null && uri.getHost().endsWith("instagram.com") && uri.getPathSegments().size() == 1
						&& !uri.getPathSegments().get(0).equals("accounts")) {
					setResult(RESULT_OK, new Intent().putExtra("instagramUsername", uri.getPathSegments().get(0)));
					finish();
					// Returning true stops the WebView from loading the profile page.
					return true;
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				findViewById(R.id.loading).setVisibility(View.GONE);
			}
		});
		webView.loadUrl(LOGIN_URL);
	}
}
