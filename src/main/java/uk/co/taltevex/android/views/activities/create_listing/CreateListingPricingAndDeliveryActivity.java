/*
 * Collects a ticket listing's face value, asking price, quantity and delivery method as the second
 * step of listing creation, then either opens the next step or ends this screen. onCreate binds
 * the views, installs the amount filters and fills the fields from the listing held by the base
 * activity, taking each currency from a stored price or from the device locale. While the screen
 * is resumed, text changes in either price field re-check whether continue is enabled, and those
 * subscriptions are disposed on pause. On continue, the getters read the fields back into the
 * listing's data object.
 */
package uk.co.taltevex.android.views.activities.create_listing;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.analytics.AnalyticsHelper;
import uk.co.taltevex.android.data.repository.model.listing.CreateListingPOJO;
import uk.co.taltevex.android.data.repository.model.listing.Delivery;
import uk.co.taltevex.android.data.repository.model.listings.AskingPrice;
import uk.co.taltevex.android.data.repository.model.listings.FaceValue;
import uk.co.taltevex.android.data.repository.model.listings.Price;
import uk.co.taltevex.android.utils.Helpers;

public class CreateListingPricingAndDeliveryActivity extends BaseListingActivity {

    @BindView(R.id.quantity_edit_text)
    protected EditText quantityEditText;

    @BindView(R.id.face_value_edit_text)
    protected EditText faceValueEditText;

    @BindView(R.id.asking_price_edit_text)
    protected EditText askingPriceEditText;

    @BindView(R.id.delivery_type_radio_group)
    protected RadioGroup deliveryTypeRadioGroup;

    @BindView(R.id.face_value_currency)
    protected TextView faceValueCurrency;

    @BindView(R.id.asking_price_currency)
    protected TextView askingPriceCurrency;

    @BindView(R.id.continue_button)
    protected Button continueButton;

    /**
     * Recreated on every resume because a disposed CompositeDisposable cannot hold new
     * subscriptions; it stays null until the first onResume.
     */
    protected CompositeDisposable compositeDisposable;

    /**
     * These are the currency codes sent with the prices. The picker dialogs and
     * populateFromListing overwrite them, and every branch of populateFromListing sets both, so
     * the "GBP" defaults do not survive onCreate.
     */
    private String faceValueCurrencyCode = "GBP";
    private String askingPriceCurrencyCode = "GBP";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_listing_pricing_and_delivery);
        ButterKnife.bind(this);

        updateContinueButton(continueButton);
        showStep(2);

        // Filters are installed before populateFromListing, so text set from stored amounts goes
        // through the same filter as typed input.
        setupAmountFilters();
        populateFromListing();

        // One screen-view hit is sent per activity creation, so a recreated activity counts again.
        com.google.android.gms.analytics.Tracker tracker = AnalyticsHelper.getInstance().getTracker();
        tracker.setScreenName(getString(R.string.GA_create_listing_screen_name_pricing_and_delivery));
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // RxTextView.textChanges emits the field's current text on subscription, so the continue
        // button's state is recomputed straight away on each resume, not only after the next edit.
        subscribeToInputChanges();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume: the text listeners exist only while the screen is in the
        // foreground.
        Helpers.disposeQuietly(compositeDisposable);
    }

    /**
     * Without a listing or its data, both currencies come from the default locale. With data, each
     * price field independently takes its stored amount and currency, or falls back to the locale
     * currency, and quantity and delivery are restored from the data.
     */
    private void populateFromListing() {

        Currency currency;
        try {
            // For example, a US default locale yields USD, which becomes the code for any price
            // field with no stored value.
            currency = Currency.getInstance(Locale.getDefault());
        } catch (IllegalArgumentException ex) {
            // default locale has no supported currency
            currency = Currency.getInstance(Locale.UK);
        }

        if (listing != null && listing.getCreateListingPOJO() != null) {
            CreateListingPOJO data = listing.getCreateListingPOJO();

            if (data.getAskingPrice() != null) {
                Price askingPrice =  data.getAskingPrice();
                bindPriceField(askingPrice, askingPriceEditText, askingPriceCurrency);
                askingPriceCurrencyCode = askingPrice.getCurrencyCode();
            } else {
                askingPriceCurrencyCode = currency.getCurrencyCode();
                askingPriceCurrency.setText(currency.getSymbol());
            }

            if (data.getFaceValue() != null) {
                Price faceValue =  data.getFaceValue();
                bindPriceField(faceValue, faceValueEditText, faceValueCurrency);
                faceValueCurrencyCode = faceValue.getCurrencyCode();
            } else {
                faceValueCurrencyCode = currency.getCurrencyCode();
                faceValueCurrency.setText(currency.getSymbol());
            }

            // Written as plain digits so getTicketQuantity can parse it back when the counter
            // buttons are pressed.
            quantityEditText.setText(String.valueOf(data.getTicketQuantity()));
            selectDelivery(data.getDelivery());

        } else {
            faceValueCurrencyCode = currency.getCurrencyCode();
            faceValueCurrency.setText(currency.getSymbol());
            askingPriceCurrencyCode = currency.getCurrencyCode();
            askingPriceCurrency.setText(currency.getSymbol());
        }
    }

    /**
     * Formats with two decimals and a dot separator regardless of locale, matching both the filter
     * pattern and Double.parseDouble in the getters. For example, 12.5 becomes "12.50", and 0.5
     * becomes ".50" because the "#" part drops a zero integer part. The symbol comes from the
     * currency picker library's list, and the label is left unchanged when the code is not found
     * there.
     */
    private void bindPriceField(Price price, EditText editText, TextView currencyLabel) {
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        editText.setText(df.format(price.getAmount()));
        com.mynameismidori.currencypicker.ExtendedCurrency currency = findCurrency(price.getCurrencyCode());
        if (currency != null) {
            currencyLabel.setText(currency.getSymbol());
        }
    }

    /**
     * Linear search over the library's currency list after upper-casing the code with Locale.ROOT,
     * so "gbp" and "GBP" both match; returns null when nothing matches.
     */
    private static com.mynameismidori.currencypicker.ExtendedCurrency findCurrency(String lowerCaseCode) {
        List<com.mynameismidori.currencypicker.ExtendedCurrency> currencies = com.mynameismidori.currencypicker.ExtendedCurrency.getAllCurrencies();
        String upperCaseCode = lowerCaseCode.toUpperCase(Locale.ROOT);
        for (com.mynameismidori.currencypicker.ExtendedCurrency currency : currencies) {
            if (currency.getCode().equals(upperCaseCode)) {
                return currency;
            }
        }
        return null;
    }

    private void subscribeToInputChanges() {
        this.compositeDisposable = new CompositeDisposable();
        // One consumer is shared by both subscriptions; it ignores the emitted text and re-checks
        // the whole form.
        Consumer<CharSequence> inputChangeConsumer = new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                updateContinueButton();
            }
        };
        this.compositeDisposable.add(com.jakewharton.rxbinding2.widget.RxTextView.textChanges(askingPriceEditText).subscribe(inputChangeConsumer));
        this.compositeDisposable.add(com.jakewharton.rxbinding2.widget.RxTextView.textChanges(faceValueEditText).subscribe(inputChangeConsumer));
    }

    @OnClick(R.id.continue_button)
    public void nextScreen() {

        // Stops unless both price fields contain a digit.
        if (!isFormValid(true)) {
            return;
        }

        // Past the check, both price texts hold at least one digit, so the getters below parse
        // text and do not return null; "5." parses to 5.0 and ".5" to 0.5.
        hideKeyboard();

        // Values are written into the listing's existing data object, and that same listing is
        // what the next step receives as "DATA".
        CreateListingPOJO data = listing.getCreateListingPOJO();
        data.setDelivery(getDelivery());
        data.setAskingPrice(getAskingPrice());
        data.setFaceValue(getFaceValue());
        data.setTicketQuantity(getTicketQuantity());

        if (!isUpdating()) {
            Intent create_listingActivityIntent = new Intent(CreateListingPricingAndDeliveryActivity.this, CreateListingOptionalInformationActivity.class);
            create_listingActivityIntent.putExtra("DATA", listing);
            // Request code 52 identifies the optional-information step's result when it comes back
            // to this activity.
            startActivityForResult(create_listingActivityIntent, 52);
        } else {
            finishWithResult();
        }

    }

    private void setupAmountFilters() {

        // The edit is applied to a copy of the current text and the whole would-be text is
        // matched, so a paste is accepted or refused as a unit. Typing "7" into "123456" gives
        // seven integer digits and is dropped, and typing "5" after "12.34" gives three decimals
        // and is dropped. A leading "0" is refused because the integer part must start with 1-9,
        // so amounts under one are entered as ".50".
        InputFilter amountFilter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                StringBuilder builder = new StringBuilder(dest);
                builder.replace(dstart, dend, source
                        .subSequence(start, end).toString());
                if (!builder.toString().matches(
                        // from 1 to 999999, then decimal point, 0 to 2 decimal places
                        "(([1-9]{1})([0-9]{0,5})?)?(\\.[0-9]{0,2})?")) {

                    /* Return empty string to remove character */
                    if (source.length() == 0) {
                        // For a deletion that would leave invalid text, returning the removed span
                        // puts it back, so the deletion is cancelled. For example, deleting "1"
                        // from "10" would leave "0", so the "1" is restored.
                        return dest.subSequence(dstart, dend);
                    }
                    // An insertion that breaks the pattern has its new characters dropped.
                    return "";
                }
                // Null keeps the edit as typed.
                return null;
            }

        };

        // One filter instance serves both fields; it holds no state between calls.
        askingPriceEditText.setFilters(new InputFilter[]{amountFilter});
        faceValueEditText.setFilters(new InputFilter[]{amountFilter});
    }

    private void updateContinueButton() {
        // Called from each text-change emission of either price field.
        setButtonEnabled(this.continueButton, isFormValid(false));
    }

    /**
     * Valid only when both prices contain a digit. Quantity always yields a number and delivery
     * always maps to a value.
     */
    private Boolean isFormValid(boolean highlightErrors) {

        boolean valid = true;

        // Removing dots first makes "" and "." both count as empty, so a lone "." that
        // Double.parseDouble would reject keeps the form invalid.
        if (faceValueEditText.getText().toString().replace(".", "").isEmpty()) {
            valid = false;
        }

        if (askingPriceEditText.getText().toString().replace(".", "").isEmpty()) {
            valid = false;
        }

        return valid;
    }

    //region Getters and setters
    public FaceValue getFaceValue() {

        // Text here has already passed the amount filter, so it is digits with at most one dot and
        // two decimals; empty text yields null.
        if (!faceValueEditText.getText().toString().isEmpty()) {
            double amount = Double.parseDouble(faceValueEditText.getText().toString());
            return new FaceValue(amount, faceValueCurrencyCode);
        } else {
            return null;
        }

    }

    public AskingPrice getAskingPrice() {

        if (!askingPriceEditText.getText().toString().isEmpty()) {
            double amount = Double.parseDouble(askingPriceEditText.getText().toString());
            return new AskingPrice(amount, askingPriceCurrencyCode);
        } else {
            return null;
        }

    }

    public Delivery getDelivery() {
        // Any id other than the two mapped buttons, including -1 when nothing is checked, gives
        // EITHER.
        switch (deliveryTypeRadioGroup.getCheckedRadioButtonId()) {
            case R.id.collection:
                return Delivery.MEET;
            case R.id.delivery:
                return Delivery.POST;
            default:
                return Delivery.EITHER;
        }
    }

    public void selectDelivery(Delivery delivery) {
        // Inverse of getDelivery: any value other than MEET or POST checks the "either" button.
        switch (delivery) {
            case MEET:
                deliveryTypeRadioGroup.check(R.id.collection);
                break;
            case POST:
                deliveryTypeRadioGroup.check(R.id.delivery);
                break;
            default:
                deliveryTypeRadioGroup.check(R.id.either);
                break;
        }
    }
    //endregion

    @Override
    protected void onDestroy() {
        // The keyboard is hidden while the views still exist, before super.onDestroy.
        hideKeyboard();
        super.onDestroy();
    }

    @OnClick(R.id.asking_price_currency)
    protected void clickAskingPriceCurrency() {
        // Only the asking price's code and symbol change on a pick; the amount text is left as it
        // is.
        final com.mynameismidori.currencypicker.CurrencyPicker picker = com.mynameismidori.currencypicker.CurrencyPicker.newInstance("Select Currency");

        // listen for currency picks
        picker.setListener(new com.mynameismidori.currencypicker.CurrencyPickerListener() {
            @Override
            public void onSelectCurrency(String name, String code, String symbol, int flagDrawableResID) {
                askingPriceCurrency.setText(symbol);
                askingPriceCurrencyCode = code;
                picker.dismiss();
            }
        });

        // shows dialog tagged "CURRENCY_PICKER"
        picker.show(getSupportFragmentManager(), "CURRENCY_PICKER");
    }

    @OnClick(R.id.face_value_currency)
    protected void clickFaceValueCurrency() {
        final com.mynameismidori.currencypicker.CurrencyPicker picker = com.mynameismidori.currencypicker.CurrencyPicker.newInstance("Select Currency");

        // listen for currency picks
        picker.setListener(new com.mynameismidori.currencypicker.CurrencyPickerListener() {
            @Override
            public void onSelectCurrency(String name, String code, String symbol, int flagDrawableResID) {
                faceValueCurrency.setText(symbol);
                faceValueCurrencyCode = code;
                picker.dismiss();
            }
        });

        // shows dialog tagged "CURRENCY_PICKER"
        picker.show(getSupportFragmentManager(), "CURRENCY_PICKER");
    }

    @OnClick(R.id.increment)
    public void increment() {
        int val = getTicketQuantity();
        // The counter is capped at 6. Text "6" stays "6", while empty text reads as 1 and becomes
        // "2".
        if (val < 6) {
            val++;
            quantityEditText.setText(String.valueOf(val));
        }
    }

    @OnClick(R.id.decrement)
    public void decrement() {
        int val = getTicketQuantity();
        // Floor of 1: at "1" the text is left unchanged.
        if (val > 1) {
            val--;
            quantityEditText.setText(String.valueOf(val));
        }
    }

    /**
     * Any text that is not a whole number, including empty text, reads as 1, so increment and
     * decrement always start from a usable value.
     */
    private int getTicketQuantity() {
        int val;
        try {
            val = Integer.parseInt(quantityEditText.getText().toString());
        } catch (NumberFormatException nfe) {
            val = 1;
        }
        return val;
    }
}
