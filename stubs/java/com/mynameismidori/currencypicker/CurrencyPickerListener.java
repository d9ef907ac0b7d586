// Stand-in for currency-picker-android's CurrencyPickerListener (the library is not served here): told which currency was picked.
package com.mynameismidori.currencypicker;

public interface CurrencyPickerListener {

    void onSelectCurrency(String name, String code, String symbol, int flagDrawableResID);
}
