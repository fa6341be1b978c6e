/*
 * Shows a title-less, full-width dialog whose autocomplete field gets its suggestions from an
 * AutocompleteAdapter and starts out filled with the current address. When current is non-null,
 * the adapter's location bias is a square box reaching BIAS_DEGREES on each side of that point,
 * and the country code from the address singleton narrows the results further. Tapping a row first
 * reads that row's full text. The dialog then asks the adapter for the place and, only inside that
 * callback, calls onAddressSelected and dismisses, so the subclass gets the text and the position
 * together.
 */
package com.jalnoria.eber.components;

import al.speedtaxi.app.R;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.jalnoria.eber.models.singleton.AddressUtilsEber;

import adapter.AutocompleteAdapter;

/**
 * Address search by Places autocomplete, biased to about 10 km around the current point. Picking a
 * suggestion fetches its place and hands its text and position to onAddressSelected with the
 * address type given (1 pickup, 2 destination).
 */
public abstract class AddressEditorDialog extends Dialog {

    /**
     * Half-width of the bias box in degrees: a current point of 10.0, 20.0 gives a box from 9.9,
     * 19.9 to 10.1, 20.1.
     */
    private static final double BIAS_DEGREES = 0.1;

    public AddressEditorDialog(Context context, LatLng current, String currentAddress, int addressType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_address_editor);
        AutoCompleteTextView addressView = findViewById(R.id.acAddress);
        AutocompleteAdapter adapter = new AutocompleteAdapter(context);
        if (current != null) {
            adapter.setLocationBias(RectangularBounds.newInstance(
                    new LatLng(current.latitude - BIAS_DEGREES, current.longitude - BIAS_DEGREES),
                    new LatLng(current.latitude + BIAS_DEGREES, current.longitude + BIAS_DEGREES)));
        }
        // The country code is read from the singleton each time the dialog is built.
        adapter.setCountry(AddressUtilsEber.getInstance().getCountryCode());
        addressView.setAdapter(adapter);
        // Passing false turns off filtering, so filling in the old address does not open the
        // suggestion list.
        addressView.setText(currentAddress, false);
        addressView.setOnItemClickListener((parent, view, position, id) -> {
            // The text comes from the tapped suggestion, not from what is typed in the field.
            String address = adapter.getItem(position).getFullText(null).toString();
            adapter.fetchPlace(adapter.getPlaceIdAt(position), response -> {
                onAddressSelected(address, response.getPlace().getLatLng(), addressType);
                dismiss();
            });
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    public abstract void onAddressSelected(String address, LatLng latLng, int addressType);
}
