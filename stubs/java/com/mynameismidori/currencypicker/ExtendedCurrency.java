// Stand-in for currency-picker-android's ExtendedCurrency (the library is not served here): the currencies java.util.Currency knows.
package com.mynameismidori.currencypicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class ExtendedCurrency {

    private final String code;
    private final String name;
    private final String symbol;

    private ExtendedCurrency(String code, String name, String symbol) {
        this.code = code;
        this.name = name;
        this.symbol = symbol;
    }

    /**
     * Every available currency, sorted by English name; symbols are the English ones ("£", "$", "€").
     */
    public static List<ExtendedCurrency> getAllCurrencies() {
        // This stub builds the list from java.util.Currency at run time. The library instead
        // returns its own fixed table of currencies, which includes flag images; this stub carries
        // no flags.
        List<ExtendedCurrency> currencies = new ArrayList<>();
        for (Currency currency : Currency.getAvailableCurrencies()) {
            currencies.add(new ExtendedCurrency(currency.getCurrencyCode(),
                    currency.getDisplayName(Locale.ENGLISH), currency.getSymbol(Locale.ENGLISH)));
        }
        Collections.sort(currencies, new Comparator<ExtendedCurrency>() {
            @Override
            public int compare(ExtendedCurrency a, ExtendedCurrency b) {
                return a.name.compareToIgnoreCase(b.name);
            }
        });
        return currencies;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }
}
