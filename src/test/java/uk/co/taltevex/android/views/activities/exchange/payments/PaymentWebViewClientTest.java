/*
 * Checks that the payment web client ends the page only for the URL with the done path. For that
 * URL it returns true, tells the listener to hide once and loads about:blank into the WebView,
 * while a cancel URL passes through without hiding. The listener counts its callbacks in two
 * fields, so the asserts can read how often each one fired.
 */
package uk.co.taltevex.android.views.activities.exchange.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentWebViewClientTest {

    private int shown;
    private int hidden;

    private final PaymentWebListener listener = new PaymentWebListener() {
        @Override public void showWebView() { shown++; }
        @Override public void hideWebView() { hidden++; }
    };

    @Test
    public void onlyTheDoneUrlEndsThePaymentPage() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        PaymentWebViewClient client = new PaymentWebViewClient(listener, "http://pay/start", "/payment/done");

        assertFalse(client.shouldOverrideUrlLoading(webView, "http://pay/payment/cancel?id=1"));
        assertEquals(0, hidden);

        assertTrue(client.shouldOverrideUrlLoading(webView, "http://pay/payment/done?id=1"));
        assertEquals(1, hidden);
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());

        // Of these three finished pages, one of which is the about:blank page loaded by the done
        // URL, exactly one must count as a show.
        client.onPageFinished(webView, "http://pay/start");
        client.onPageFinished(webView, "http://pay/next");
        client.onPageFinished(webView, "about:blank");
        assertEquals(1, shown);
    }
}
