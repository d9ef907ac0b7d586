/*
 * Shows the seller the buyer, the formatted amount and the PayPal email, then sends the accept or
 * decline request through an AcceptOfferPresenter. onCreate reads the extras into fields, and
 * refreshView builds the text and chooses between the accept button and a PayPal linking button. A
 * successful return from ConnectPayPalActivity runs refreshView again. The presenter is replaced
 * in every onResume and disposed in onPause, and its callbacks handleExchangeData and showError
 * end the loading state that acceptOffer starts.
 */
package uk.co.taltevex.android.views.activities.exchange.offers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Currency;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.actions.presenters.AcceptOfferPresenter;
import uk.co.taltevex.android.data.repository.model.exchange.ExchangeData;
import uk.co.taltevex.android.data.repository.model.exchange.Link;
import uk.co.taltevex.android.data.repository.model.exchange.Offer;
import uk.co.taltevex.android.data.repository.model.profile.Private;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.BaseActivity;
import uk.co.taltevex.android.views.activities.exchange.ExchangeDialogs;
import uk.co.taltevex.android.views.activities.profile.ConnectPayPalActivity;
import uk.co.taltevex.android.views.custom.LoadingView;

/**
 * Lets the seller accept an offer, or decline it when a "declineLink" extra is given. It needs the
 * "DATA" (Offer) and "link" extras. It returns RESULT_OK with the resulting ExchangeData under
 * "DATA", or RESULT_CANCELED from the cancel button.
 */
public class OfferAcceptActivity extends BaseActivity implements OffersView {

    @BindView(R.id.offer_accept_info_text)
    protected TextView infoText;
    @BindView(R.id.accept_offer_button)
    protected Button acceptOfferButton;
    @BindView(R.id.update_paypal_button)
    protected Button linkPayPalButton;
    @BindView(R.id.decline_offer_button)
    protected Button declineOfferButton;
    @BindView(R.id.cancel_button)
    protected Button cancelButton;
    @BindView(R.id.loading)
    protected LoadingView loadingView;

    /**
     * Recreated on each resume; the button listeners read this field at click time, so they use
     * the current instance.
     */
    private AcceptOfferPresenter presenter;

    private Offer offer;
    private Link link;
    /**
     * Optional; when present the decline button is shown and sends it.
     */
    private Link declineLink;
    private String buyerName;
    /**
     * Price text formatted once in onCreate and reused by every refreshView.
     */
    private String amountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.offer_accept_layout);

        ButterKnife.bind(this);

        setupToolbar(getString(R.string.accept_offer));

        setupCancelButton();

        // Both the offer and the accept link are required; without either, only an error dialog is
        // shown and no presenter is made here.
        if(getIntent().hasExtra("DATA") && getIntent().hasExtra("link")) {
            Bundle bundle = getIntent().getExtras();
            offer = bundle.getParcelable("DATA");
            link = bundle.getParcelable("link");
            // declineLink is read without a hasExtra check, so it is null when that extra is
            // absent.
            declineLink = bundle.getParcelable("declineLink");

            // format the amount text in the correct currency and style
            amountText = Helpers.formatPrice(Double.parseDouble(offer.getAmount()), Currency.getInstance(offer.getCurrency()));

            // get the buyers name if we have it
            buyerName = null;
            // The buyer name stays null when the offer has no buyer profile.
            if (offer.getBuyerProfile() != null) {
                buyerName = Helpers.joinNames(offer.getBuyerProfile().getFirstName(), offer.getBuyerProfile().getLastName());
            }

            // refreshView runs before the presenter exists; it only sets text and listeners, and
            // the presenter is read only when a button is pressed.
            refreshView();

            presenter = new AcceptOfferPresenter(this);

            if (declineLink != null) showDeclineButton();

        } else {
            showErrorDialog(getString(R.string.generic_error_message));
        }
    }

    /**
     * Called at creation and after PayPal linking succeeds, so the info text and the choice
     * between accepting and linking reflect a newly linked account.
     */
    private void refreshView() {

        // format info text highlighting the buyer's name, amount and PayPal email
        setInfoText(buyerName, amountText, getPayPalEmail());

        // show the accept button if the user has a paypal account
        // otherwise switch this button to allow linking of a paypal account
        if (Helpers.hasPayPalAccount(getContext())) {
            showAcceptButton();
        } else {
            showLinkPayPalButton();
        }
    }

    /**
     * The accept and link buttons share one slot, and exactly one of them is visible after each
     * refresh.
     */
    private void showAcceptButton() {
        acceptOfferButton.setVisibility(View.VISIBLE);
        linkPayPalButton.setVisibility(View.GONE);

        acceptOfferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptOffer();
            }
        });
    }

    private void showLinkPayPalButton() {
        acceptOfferButton.setVisibility(View.GONE);
        linkPayPalButton.setVisibility(View.VISIBLE);

        linkPayPalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPayPalLinking();
            }
        });
    }

    /**
     * Confirming the decline dialog sends declineLink through the same acceptOffer call that
     * accepting uses.
     */
    private void showDeclineButton() {
        declineOfferButton.setVisibility(View.VISIBLE);

        declineOfferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExchangeDialogs.showDeclineOfferDialog(OfferAcceptActivity.this, presenter, declineLink, offer);
            }
        });
    }

    @Override
    protected void onResume() {
        // A fresh presenter is made on every resume because onPause disposes the previous one;
        // this also replaces the one made in onCreate.
        presenter = new AcceptOfferPresenter(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (presenter != null) presenter.dispose();
        super.onPause();
    }

    // get the users PayPal email if they have one
    private String getPayPalEmail() {
        String email = null;
        // Follows the stored token down to the private profile; a null email selects the info text
        // variant that asks for PayPal.
        Private privateProfile = Helpers.getToken(getContext()).getData().getProfile().getPrivate();
        if (privateProfile.getVerifiedPayPalAccount() != null) {
            email = privateProfile.getVerifiedPayPalAccount().getEmail();
        }
        return email;
    }

    private void setupCancelButton() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void acceptOffer() {
        // With no connectivity nothing is sent and the loading view stays hidden; otherwise it
        // stays up until handleExchangeData or showError hides it.
        if (updateConnectivity()) {
            loadingView.show();
            presenter.acceptOffer(link, offer);
        } else {
            showErrorDialog(getString(R.string.no_internet_error_message));
        }
    }

    @Override
    public Context getContext() {
        // Returns the application context, which refreshView passes to the PayPal check and
        // getPayPalEmail passes to the token lookup.
        return getApplicationContext();
    }

    @Override
    public void handleExchangeData(ExchangeData data) {
        // The ExchangeData goes back to the caller under "DATA", the same key used for the
        // incoming offer.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("DATA", data);
        setResult(Activity.RESULT_OK, returnIntent);
        loadingView.hide();
        finish();
    }

    @Override
    public void showError(String error) {
        loadingView.hide();
        showErrorDialog(error);
    }

    // set the info text adding the correct values.
    private void setInfoText(String buyerName, String amountText, String paypalEmail) {
        // Each value passed to highlightMatches is styled where it appears in the formatted text;
        // the email is included only when it exists, together with the string resource that has a
        // slot for it.
        if (paypalEmail != null) {

            String info = String.format(getString(R.string.offer_accept_info_text), buyerName, amountText, paypalEmail);
            SpannableStringBuilder stringBuilder = Helpers.highlightMatches(info, paypalEmail, buyerName, amountText);
            infoText.setText(stringBuilder);
        } else {

            String info = String.format(getString(R.string.offer_accept_info_text_paypal_needed), buyerName, amountText);
            SpannableStringBuilder stringBuilder = Helpers.highlightMatches(info, buyerName, amountText);
            infoText.setText(stringBuilder);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle navigation back
        switch (item.getItemId()) {
            case android.R.id.home:
                hideKeyboard();
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void startPayPalLinking() {
        // Request code 88 is matched in onActivityResult; any other result, including a cancelled
        // linking, leaves the view as it was.
        startActivityForResult(new Intent(OfferAcceptActivity.this, ConnectPayPalActivity.class), 88);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 88 && resultCode == Activity.RESULT_OK) {
            refreshView();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
