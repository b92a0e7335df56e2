// Stand-in for the countrypicker library: a dialog listing countries with their calling codes.
package com.sahooz.library.countrypicker;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the countries of Country.load (name and +code) under a search field that filters by name,
 * pinyin or calling code. Picking one hands it to the callback and closes the dialog.
 */
public class CountryPickerFragment extends DialogFragment {
    private PickCountryCallback callback;
    private final List<Country> all = new ArrayList<>();
    private final List<Country> shown = new ArrayList<>();
    private ArrayAdapter<Country> adapter;

    public static CountryPickerFragment newInstance(PickCountryCallback callback) {
        CountryPickerFragment fragment = new CountryPickerFragment();
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            all.addAll(Country.getAll(requireContext()));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the country list", e);
        }
        shown.addAll(all);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(requireContext());
        search.setSingleLine(true);
        search.setHint("Search");
        root.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView list = new ListView(requireContext());
        // Each row shows only the text of Country.toString, the name and the calling code. The
        // library's picker rows also show the country's flag.
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, shown);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Country country = shown.get(position);
            dismiss();
            if (callback != null) callback.onPick(country);
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString().trim());
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.7f);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
    }

    private void filter(String query) {
        String upper = query.toUpperCase(Locale.ROOT);
        String digits = query.startsWith("+") ? query.substring(1) : query;
        shown.clear();
        for (Country country : all) {
            if (query.isEmpty() || country.name.toUpperCase(Locale.ROOT).contains(upper)
                    || country.pinyin.startsWith(upper)
                    || (!digits.isEmpty() && String.valueOf(country.code).startsWith(digits))) {
                shown.add(country);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
