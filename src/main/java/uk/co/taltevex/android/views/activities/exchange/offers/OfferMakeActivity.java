/*
 * Lets a buyer type an offer amount and send it for a listing through a MakeOfferPresenter, then
 * returns the resulting ExchangeData to the caller. An input filter rejects keystrokes that would
 * leave the amount outside the allowed format, and the validator checks the same pattern on
 * submit. submitOffer adds empty and lone-point checks before calling the presenter and logging an
 * analytics event. Presenter responses arrive in handleExchangeData, which ignores some states,
 * shows a one-time confirmation for an updated offer, and otherwise finishes with RESULT_OK.
 */
package uk.co.taltevex.android.views.activities.exchange.offers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.android.gms.analytics.HitBuilders;

import java.util.Currency;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.actions.presenters.MakeOfferPresenter;
import uk.co.taltevex.android.analytics.GoogleAnalyticsTracker;
import uk.co.taltevex.android.data.repository.model.exchange.ExchangeData;
import uk.co.taltevex.android.data.repository.model.exchange.Link;
import uk.co.taltevex.android.data.repository.model.listings.AskingPrice;
import uk.co.taltevex.android.data.repository.model.listings.FaceValue;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.BaseActivity;
import uk.co.taltevex.android.views.custom.LoadingView;

public class OfferMakeActivity extends BaseActivity implements OffersListView {

    @BindView(R.id.offer_title)
    protected TextView offerTitle;
    @BindView(R.id.offer_amount_edittext)
    protected EditText amountEditText;
    @BindView(R.id.scroll_view)
    protected ScrollView scrollView;
    @BindView(R.id.confirm_offer_button)
    protected Button confirmButton;
    @BindView(R.id.offer_currency)
    protected TextView currencyTextView;
    @BindView(R.id.loading)
    protected LoadingView loadingView;

    private AwesomeValidation validator;

    private Link link;
    private MakeOfferPresenter presenter;

    /**
     * Set when the confirmation dialog opens, so repeated B_UPDATE_AN_OFFER responses show it only
     * once.
     */
    private boolean offerConfirmed = false;

    private String listingId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_make_layout);

        ButterKnife.bind(this);

        // The listeners set here use the validator, which setupValidation creates next; the order
        // works because the validator is only read when the user submits.
        setupConfirmButton();

        setupValidation();

        // Without both extras no presenter is made, and submitOffer later reports a generic error
        // instead of sending.
        if(getIntent().hasExtra("link") && getIntent().hasExtra("listingId")) {
            Bundle bundle = getIntent().getExtras();
            link = bundle.getParcelable("link");
            listingId = bundle.getString("listingId");
            presenter = new MakeOfferPresenter(this, listingId);
            // The asking price and face value extras are optional and may be null.
            showPriceHint((AskingPrice) bundle.getParcelable("price"), (FaceValue) bundle.getParcelable("faceValue"));
        } else {
            showError(getString(R.string.generic_error_message));
        }

        setupToolbar("");

        // The link title becomes the screen heading; when the extras are missing, the title is
        // left as the layout sets it.
        if (link != null) offerTitle.setText(link.getTitle());

    }

    @Override
    protected void applyBrandColor() {
        Helpers.tintStatusBar(this, R.color.activity_background);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null)
            presenter.dispose();
        super.onDestroy();
    }

    private void showPriceHint(AskingPrice minimumPrice, FaceValue faceValue)
    {
        // With no asking price, neither the currency symbol nor the hint is set. With no face
        // value, only the currency symbol is set.
        if (minimumPrice != null) {
            Currency priceCurrency = Currency.getInstance(minimumPrice.getCurrencyCode());
            currencyTextView.setText(priceCurrency.getSymbol());
            if (faceValue == null) return;

            Currency faceValueCurrency = Currency.getInstance(faceValue.getCurrencyCode());
            String faceValueAmount = Helpers.formatPrice(Double.valueOf(faceValue.getAmount()), faceValueCurrency);

            String priceAmount = Helpers.formatPrice(Double.valueOf(minimumPrice.getAmount()), priceCurrency);
            // offer_hint receives the asking price first and the face value second, each formatted
            // with its own currency.
            amountEditText.setHint(String.format(getString(R.string.offer_hint), priceAmount, faceValueAmount));
        }
    }

    private void submitOffer(String amount) {

        // A null presenter means the required extras were missing.
        if (presenter == null) {
            showError(getString(R.string.generic_error_message));
            return;
        }
        if (updateConnectivity()) {
            // The amount pattern accepts an empty string and a lone ".", so both are caught here
            // rather than by the validator.
            if (!amount.isEmpty() && !amount.equals(".")) {
                // showError and showConfirmationDialog hide the loading view that is shown just
                // after this call.
                presenter.makeOffer(link, amount);

                hideKeyboard();
                loadingView.show();

                // The analytics value is the whole-number part of the amount, for example "12.57"
                // is sent as 12.
                GoogleAnalyticsTracker.getInstance().getTracker()
                        .send(new HitBuilders.EventBuilder()
                                .setCategory(getString(R.string.GA_button_press))
                                .setAction(getString(R.string.GA_make_offer))
                                .setLabel(listingId)
                                .setValue(Double.valueOf(amount).longValue())
                                .build());
            } else {
                amountEditText.setError(getString(R.string.validation_error_no_amount));
            }
        } else {
            showErrorDialog(getString(R.string.no_internet_error_message));
        }
    }

    private void setupConfirmButton() {
        setupAmountField();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validator.validate()) {
                    submitOffer(amountEditText.getText().toString());
                }
            }
        });
    }

    private void setupAmountField() {

        // Rebuilds the text as it would look after the edit and keeps the edit only if the whole
        // result matches the amount pattern.
        InputFilter decimalFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                StringBuilder builder = new StringBuilder(dest);
                builder.replace(dstart, dend, source.subSequence(start, end).toString());
                String newVal = builder.toString();

                // Allows an optional whole part of one to six digits with no leading zero, then an
                // optional point with up to two decimals: "12.57" passes, "12.578" and "0" fail,
                // and the empty string passes.
                Pattern pattern = Pattern.compile("(([1-9]{1})([0-9]{0,5})?)?(\\.[0-9]{0,2})?");
                Matcher matcher = pattern.matcher(newVal);

                if(!matcher.matches()){
                    // A failing deletion (empty source) returns the removed characters so the
                    // deletion is undone, for example deleting the "1" of "10" would leave "0" and
                    // is refused; a failing insertion returns an empty string and is dropped.
                    if (source.length() == 0) {
                        return dest.subSequence(dstart, dend);
                    }
                    return "";
                }

                // Null tells the framework to keep the edit as typed.
                return null;
            }
        };

        amountEditText.setFilters(new InputFilter[]{decimalFilter});

        amountEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's done action submits the same way as the confirm button and
                // consumes the event even when validation fails.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (validator.validate()) {
                        submitOffer(amountEditText.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });

        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit clears earlier validation errors and keeps the field scrolled into
                // view and focused.
                validator.clear();
                scrollView.fullScroll(View.FOCUS_DOWN);
                amountEditText.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        amountEditText.requestFocus();
    }

    private void setupValidation() {
        validator = new AwesomeValidation(ValidationStyle.UNDERLABEL);
        validator.setContext(this);

        // Uses the same pattern as the input filter, so the check on submit enforces the same
        // format as the filter does while typing.
        validator.addValidation(amountEditText, "(([1-9]{1})([0-9]{0,5})?)?(\\.[0-9]{0,2})?",
                getString(R.string.make_offer_regex_fail));
    }

    @Override
    public void showError(String error) {
        loadingView.hide();
        showErrorDialog(error);
    }

    public void showConfirmationDialog(final ExchangeData data) {
        // The flag is set before the dialog opens so a later B_UPDATE_AN_OFFER response does not
        // open a second one; the dialog is not cancelable, and its OK button finishes with the
        // data.
        offerConfirmed = true;
        loadingView.hide();
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.offer_confirmed_title)
                .setMessage(R.string.offer_confirmed_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finishWithResult(data);
                    }
                })
                .show();
    }

    @Override
    public void handleExchangeData(ExchangeData data) {
        // The states listed first are ignored and leave the screen open; B_UPDATE_AN_OFFER waits
        // for the user to acknowledge; any other state finishes right away.
        switch (data.getState().getName()) {
            case B_MAKE_AN_OFFER_BUYER_CANCELLED_SALE:
            case B_MAKE_AN_OFFER_INIT:
            case B_MAKE_AN_OFFER_CANCELLED:
            case B_MAKE_AN_OFFER_REJECTED:
            case B_MAKE_AN_OFFER_SELLER_CANCELLED_SALE:
                // do nothing
                break;

            case B_UPDATE_AN_OFFER:
                if (!offerConfirmed) showConfirmationDialog(data);
                break;

            default:
                finishWithResult(data);
                break;
        }
    }

    private void finishWithResult(ExchangeData data) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("DATA", data);
        setResult(android.app.Activity.RESULT_OK, returnIntent);
        finish();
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

    @Override
    public Context getContext() {
        // Returns the activity itself, which showConfirmationDialog uses to build its AlertDialog.
        return this;
    }

}
