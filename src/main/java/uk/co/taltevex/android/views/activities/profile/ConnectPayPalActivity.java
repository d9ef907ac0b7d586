package uk.co.taltevex.android.views.activities.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.OKHTTPClient;
import uk.co.taltevex.android.profileactions.PayPalLinkAction;
import uk.co.taltevex.android.profileactions.PayPalLinker;
import uk.co.taltevex.android.views.BaseActivity;
import uk.co.taltevex.android.views.custom.LoadingView;

/**
 * Lets the user log in with PayPal in a web view. The code PayPal returns to the redirect page is
 * linked to the account through PayPalLinkAction. It returns RESULT_OK with the linked PayPal email
 * under "DATA", or RESULT_CANCELED when PayPal returns without a code.
 */
public class ConnectPayPalActivity extends BaseActivity implements ProfileMessageView {

	private static final String REDIRECT_PATH = "/paypal/return";
	private static final String CONNECT_URL = "https://www.paypal.example/connect?flowEntry=static&scope=openid%20email"
			+ "&redirect_uri=https%3A%2F%2Fapi.exampleapp.example%2Fpaypal%2Freturn";

	private LoadingView loadingView;
	private PayPalLinker linker;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connect_paypal_layout);
		setupToolbar(getString(R.string.connect_paypal));

		loadingView = (LoadingView) findViewById(R.id.loading);
		linker = new PayPalLinkAction(this);

		WebView webView = (WebView) findViewById(R.id.connect_paypal_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				if (!REDIRECT_PATH.equals(uri.getPath())) {
					return false;
				}
				String code = uri.getQueryParameter("code");
				if (code != null) {
					loadingView.show();
					linker.linkPayPal(code);
				} else {
					setResult(Activity.RESULT_CANCELED);
					finish();
				}
				return true;
			}
		});
		webView.loadUrl(OKHTTPClient.toBackend(CONNECT_URL));
	}

	@Override
	protected void onDestroy() {
		linker.dispose();
		super.onDestroy();
	}

	/**
	 * Called with the linked PayPal email once the stored token holds the new profile.
	 */
	@Override
	public void showMessage(String message) {
		loadingView.hide();
		Intent returnIntent = new Intent();
		returnIntent.putExtra("DATA", message);
		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public void showError(String message) {
		loadingView.hide();
		showErrorDialog(message);
	}

	@Override
	public Context getContext() {
		return this;
	}
}
