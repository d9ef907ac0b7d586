// Stand-in for currency-picker-android's CurrencyPicker (the library is not served here): a dialog listing currencies, with a search box.
package com.mynameismidori.currencypicker;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CurrencyPicker extends DialogFragment {

    private static final String ARG_TITLE = "dialogTitle";

    private CurrencyPickerListener listener;
    private final List<ExtendedCurrency> allCurrencies = ExtendedCurrency.getAllCurrencies();
    private final List<ExtendedCurrency> shownCurrencies = new ArrayList<>(allCurrencies);

    public static CurrencyPicker newInstance(String dialogTitle) {
        CurrencyPicker picker = new CurrencyPicker();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, dialogTitle);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CurrencyPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        if (getDialog() != null && getArguments() != null) {
            getDialog().setTitle(getArguments().getString(ARG_TITLE));
        }
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding / 2, padding, 0);

        EditText search = new EditText(context);
        search.setHint("Search");
        search.setSingleLine(true);
        root.addView(search, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ListView list = new ListView(context);
        final CurrencyAdapter adapter = new CurrencyAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ExtendedCurrency currency = shownCurrencies.get(position);
                if (listener != null) {
                    // In the library the last argument is the flag's drawable resource id. This
                    // stub always passes 0, and its rows show no flag.
                    listener.onSelectCurrency(currency.getName(), currency.getCode(), currency.getSymbol(), 0);
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().trim().toLowerCase(Locale.ENGLISH);
                shownCurrencies.clear();
                for (ExtendedCurrency currency : allCurrencies) {
                    if (currency.getName().toLowerCase(Locale.ENGLISH).contains(query)
                            || currency.getCode().toLowerCase(Locale.ENGLISH).contains(query)) {
                        shownCurrencies.add(currency);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        return root;
    }

    private class CurrencyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shownCurrencies.size();
        }

        @Override
        public Object getItem(int position) {
            return shownCurrencies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            ExtendedCurrency currency = shownCurrencies.get(position);
            row.setText(currency.getCode() + "  " + currency.getName() + " (" + currency.getSymbol() + ")");
            return row;
        }
    }
}
