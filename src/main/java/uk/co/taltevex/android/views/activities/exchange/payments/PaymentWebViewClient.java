/*
 * Watches navigation in the payment WebView. The first real page to finish reveals the view, and
 * any URL matching doneRegex hides it and stops that load.
 */
package uk.co.taltevex.android.views.activities.exchange.payments;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaymentWebViewClient extends WebViewClient {

    private String doneRegex;
    private PaymentWebListener listener;
    private String url;
    /**
     * Ensures showWebView fires only once, although every page load calls onPageFinished.
     */
    private boolean pageLoaded = false;

    PaymentWebViewClient(PaymentWebListener listener, String url, String doneRegex) {
        this.listener = listener;
        this.url = url;
        this.doneRegex = doneRegex;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // find() matches anywhere in the URL, so a doneRegex of "/done" matches
        // ".../done?token=1". Returning true keeps the WebView from loading that URL, and
        // about:blank replaces the page.
        Pattern pattern = Pattern.compile(doneRegex);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            listener.hideWebView();
            view.clearView();
            view.loadUrl("about:blank");
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView webView, String requestedUrl) {
        super.onPageFinished(webView, requestedUrl);
        // about:blank is excluded so the blank page loaded after the done URL doesn't reveal the
        // view.
        if (!requestedUrl.equals("about:blank") && !pageLoaded) {
            pageLoaded = true;
            listener.showWebView();
        }
    }
}
