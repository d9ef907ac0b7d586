/*
 * Shows one of four web pages (FAQ, privacy, about, terms) in a WebView, chosen by an int passed
 * in the "DATA" intent extra, and sets a matching toolbar title. For the about page it also sets a
 * flag and invalidates the options menu, so that onCreateOptionsMenu inflates a menu with a
 * version label and a third-party notices entry, which opens a licenses dialog. When there are no
 * extras, the WebView is set up but no page or title is loaded.
 */
package uk.co.taltevex.android.views.activities.settings;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.views.BaseActivity;

public class SettingsPageActivity extends BaseActivity {


    boolean showAboutMenu = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout_view);

        WebView myWebView = findViewById(R.id.settings_webview);

        // Cache and history are cleared each time the screen is created, so the page is fetched
        // again rather than served from earlier visits.
        myWebView.clearCache(true);
        myWebView.clearHistory();

        WebSettings webViewSettings = myWebView.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from API 21, so older devices keep their default
            // behaviour.
            webViewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webViewSettings.setJavaScriptEnabled(true);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null || bundle.isEmpty())
            return;

        // An id that matches none of the cases leaves the WebView blank and skips setupToolbar.
        int pageId = bundle.getInt("DATA");

        switch (pageId) {
            case R.id.settings_faqs:
                setupToolbar(getString(R.string.settings_drawer_faqs));
                myWebView.loadUrl("https://www.eventsapp.example/embed/faq.html");
                break;
            case R.id.settings_privacy:
                setupToolbar(getString(R.string.settings_drawer_privacy));
                myWebView.loadUrl("https://www.eventsapp.example/embed/privacy.html");
                break;
            case R.id.settings_about:
                setupToolbar(getString(R.string.settings_drawer_about));
                // The flag must be set before the menu is invalidated, so that the rebuilt menu
                // sees it when onCreateOptionsMenu runs again.
                showAboutMenu = true;
                android.support.v4.app.ActivityCompat.invalidateOptionsMenu(this);
                myWebView.loadUrl("https://www.eventsapp.example/embed/about.html");
                break;
            case R.id.settings_t_and_cs:
                setupToolbar(getString(R.string.settings_drawer_t_and_cs));
                myWebView.loadUrl("https://www.eventsapp.example/embed/legal.html");
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (showAboutMenu) {
            getMenuInflater().inflate(R.menu.menu_about, menu);

            MenuItem item = menu.findItem(R.id.about_version);
            // The version label is a fixed string set at runtime, replacing whatever title the
            // menu resource gives this item.
            item.setTitle("2.2.5(55)");
        }

        // Returning true lets the menu be shown even when nothing was inflated, which leaves it
        // empty for pages other than about.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.about_third_party:
                showThirdPartyNotices();
                break;
        }

        // Every item, including the notices entry, is also passed to the base class, so its
        // handling still runs.
        return super.onOptionsItemSelected(item);
    }

    public void showThirdPartyNotices() {
        // Notices come from a raw resource and include this app's own license, with the full
        // license texts left out.
        new de.psdev.licensesdialog.LicensesDialog.Builder(this)
                .setNotices(R.raw.notices)
                .setIncludeOwnLicense(true)
                .setShowFullLicenseText(false)
                .setTitle(R.string.third_party_software)
                .setDividerColorId(R.color.vibeTiger)
                .build().show();
    }

}
