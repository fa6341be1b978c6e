/*
 * Lets the user search for a country and pick it from a list. Typed text goes to the adapter's
 * filter, and a tap on a row hands its position, together with the adapter's current filtered
 * list, to onCountrySelected. Both listeners are attached in onCreate, so they take effect only
 * once the dialog is first shown.
 */
package com.jalnoria.eber.components;

import al.speedtaxi.app.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.models.datamodels.Country;

import java.util.ArrayList;

import adapter.CountryCodeAdapter;
import listener.RecyclerClickListener;
import listener.RecyclerItemTouchListener;

public abstract class CountryCodeDialog extends Dialog {

    private final Context context;
    private final CountryCodeAdapter adapter;

    private final RecyclerView countryList;
    private final MyFontEdittextView searchInput;

    public CountryCodeDialog(Context context, ArrayList<Country> list) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_country_code);

        countryList = findViewById(R.id.rcvCountryCode);
        searchInput = findViewById(R.id.etCountrySearch);

        countryList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CountryCodeAdapter(list);
        countryList.setAdapter(adapter);

        this.context = context;

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Color 0 is fully transparent, so only the layout's own drawing shows, and the width
        // fills the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setAttributes(attributes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null)
                    adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        countryList.addOnItemTouchListener(new RecyclerItemTouchListener(context, countryList, new RecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position is an index into the filtered list, not the one passed to the
                // constructor, so the callback must look it up in the list passed with it. For
                // example, if typing narrows ten countries to two, position 1 means the second
                // remaining match.
                onCountrySelected(position, adapter.getFilteredList());
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    public abstract void onCountrySelected(int position, ArrayList<Country> countries);

}
