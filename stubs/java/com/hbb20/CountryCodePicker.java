// Stand-in for CountryCodePicker (the library is not served here): picks a country calling code and judges the registered number's length.
package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends TextView {

    // region, calling code, fewest and most digits of the national number (without a leading 0)
    private static final String COUNTRY_TABLE =
            "GB,44,9,10;IE,353,7,9;US,1,10,10;CA,1,10,10;FR,33,9,9;DE,49,6,11;ES,34,9,9;IT,39,6,11;"
            + "NL,31,9,9;BE,32,8,9;PT,351,9,9;CH,41,9,9;AT,43,4,13;SE,46,7,9;NO,47,8,8;DK,45,8,8;"
            + "FI,358,5,12;PL,48,9,9;CZ,420,9,9;SK,421,9,9;GR,30,10,10;HU,36,8,9;RO,40,9,9;BG,359,8,9;"
            + "HR,385,8,9;SI,386,8,8;EE,372,7,8;LV,371,8,8;LT,370,8,8;IS,354,7,7;LU,352,4,11;MT,356,8,8;"
            + "CY,357,8,8;AU,61,9,9;NZ,64,8,10;ZA,27,9,9;IN,91,10,10;CN,86,11,11;JP,81,10,10;KR,82,9,10;"
            + "SG,65,8,8;HK,852,8,8;AE,971,9,9;SA,966,9,9;IL,972,9,9;TR,90,10,10;RU,7,10,10;UA,380,9,9;"
            + "BR,55,10,11;MX,52,10,10;AR,54,10,10;CL,56,9,9;CO,57,10,10;NG,234,10,10;KE,254,9,9;"
            + "EG,20,10,10;MY,60,9,10;TH,66,9,9;PH,63,10,10;ID,62,9,12;PK,92,10,10";

    private static List<Country> countries;

    private Country selectedCountry;
    private EditText carrierNumberEditText;
    private PhoneNumberValidityChangeListener validityChangeListener;
    private Boolean reportedValidity;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Country country = findByRegion(Locale.getDefault().getCountry());
        selectCountry(country != null ? country : findByRegion("GB"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryDialog();
            }
        });
    }

    public void registerCarrierNumberEditText(EditText editText) {
        carrierNumberEditText = editText;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                reportValidity(false);
            }
        });
        reportValidity(false);
    }

    /**
     * The listener is told the current validity at once (when a number field is registered) and
     * again each time it changes.
     */
    public void setPhoneNumberValidityChangeListener(PhoneNumberValidityChangeListener listener) {
        validityChangeListener = listener;
        reportValidity(true);
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + selectedCountry.code;
    }

    /**
     * True when the registered field holds a number of a plausible length for the selected country;
     * one leading trunk 0 is allowed ("07700900123" for +44).
     */
    public boolean isValidFullNumber() {
        if (carrierNumberEditText == null) {
            return false;
        }
        // Only the digit count is compared with the selected country's range. The library judges
        // validity with libphonenumber, so numbers of the right length but an invalid pattern pass
        // here.
        String digits = carrierNumberEditText.getText().toString().replaceAll("[^0-9]", "");
        if (isPlausible(digits)) {
            return true;
        }
        return digits.startsWith("0") && isPlausible(digits.substring(1));
    }

    /**
     * Takes a number with its calling code ("+447700900123" or "00447700900123"): selects the
     * country of that code and puts the rest into the registered field. A number without a code goes
     * into the field as it is.
     */
    public void setFullNumber(String fullNumber) {
        if (fullNumber == null) {
            return;
        }
        String trimmed = fullNumber.trim();
        String number = trimmed;
        if (trimmed.startsWith("+") || trimmed.startsWith("00")) {
            String digits = trimmed.replaceAll("[^0-9]", "");
            if (trimmed.startsWith("00")) {
                digits = digits.substring(2);
            }
            Country match = null;
            for (Country country : getCountries()) {
                if (digits.startsWith(country.code)
                        && (match == null || country.code.length() > match.code.length()
                        || (country == selectedCountry && country.code.equals(match.code)))) {
                    match = country;
                }
            }
            if (match != null) {
                selectCountry(match);
                number = digits.substring(match.code.length());
            }
        }
        if (carrierNumberEditText != null) {
            carrierNumberEditText.setText(number);
        }
        reportValidity(false);
    }

    private boolean isPlausible(String digits) {
        return digits.length() >= selectedCountry.minDigits && digits.length() <= selectedCountry.maxDigits;
    }

    private void reportValidity(boolean always) {
        if (validityChangeListener == null || carrierNumberEditText == null) {
            return;
        }
        boolean valid = isValidFullNumber();
        if (always || reportedValidity == null || reportedValidity != valid) {
            reportedValidity = valid;
            validityChangeListener.onValidityChanged(valid);
        }
    }

    private void selectCountry(Country country) {
        selectedCountry = country;
        setText(country.flag() + " +" + country.code);
    }

    private void showCountryDialog() {
        final List<Country> sorted = new ArrayList<>(getCountries());
        Collections.sort(sorted, new Comparator<Country>() {
            @Override
            public int compare(Country a, Country b) {
                return a.name().compareToIgnoreCase(b.name());
            }
        });
        String[] items = new String[sorted.size()];
        for (int i = 0; i < items.length; i++) {
            Country country = sorted.get(i);
            items[i] = country.flag() + "  " + country.name() + " (+" + country.code + ")";
        }
        // A plain list dialog with no search box, unlike the library's own picker dialog, which
        // has one.
        new AlertDialog.Builder(getContext())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectCountry(sorted.get(which));
                        reportValidity(false);
                    }
                })
                .show();
    }

    private static Country findByRegion(String region) {
        for (Country country : getCountries()) {
            if (country.region.equalsIgnoreCase(region)) {
                return country;
            }
        }
        return null;
    }

    private static synchronized List<Country> getCountries() {
        if (countries == null) {
            countries = new ArrayList<>();
            for (String row : COUNTRY_TABLE.split(";")) {
                String[] fields = row.split(",");
                countries.add(new Country(fields[0], fields[1], Integer.parseInt(fields[2]), Integer.parseInt(fields[3])));
            }
        }
        return countries;
    }

    public interface PhoneNumberValidityChangeListener {
        void onValidityChanged(boolean isValidNumber);
    }

    private static class Country {
        final String region;
        final String code;
        final int minDigits;
        final int maxDigits;

        Country(String region, String code, int minDigits, int maxDigits) {
            this.region = region;
            this.code = code;
            this.minDigits = minDigits;
            this.maxDigits = maxDigits;
        }

        String name() {
            return new Locale("", region).getDisplayCountry();
        }

        String flag() {
            return new String(Character.toChars(0x1F1E6 + region.charAt(0) - 'A'))
                    + new String(Character.toChars(0x1F1E6 + region.charAt(1) - 'A'));
        }
    }
}
