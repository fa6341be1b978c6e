/*
 * Shows countries in rows and narrows them with a text filter. Binding and counting always read
 * filteredList, which starts as the full list and is swapped for each filter result. Each query is
 * matched against every country, not against the previous result.
 */
package adapter;

import al.speedtaxi.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.models.datamodels.Country;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Country rows (name and phone code); the filter keeps the countries whose name or phone code
 * contains the typed text.
 */
public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryViewHolder> implements Filterable {

    private final ArrayList<Country> countries;
    private ArrayList<Country> filteredList;

    public CountryCodeAdapter(ArrayList<Country> countries) {
        // A null list becomes an empty one, so counting and filtering never see null.
        this.countries = countries == null ? new ArrayList<>() : countries;
        // This is the same reference, not a copy, until the first filter result replaces it.
        filteredList = this.countries;
    }

    /**
     * RecyclerView positions index this list, so callers resolve a tapped row through it rather
     * than through the full list.
     */
    public ArrayList<Country> getFilteredList() {
        return filteredList;
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CountryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_country_code, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        Country country = filteredList.get(position);
        holder.name.setText(country.getCountryName());
        holder.phoneCode.setText(country.getCountryPhoneCode());
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The query is trimmed and lower-cased with Locale.ROOT, so matching does not
                // depend on the device language. An empty query matches every country, since any
                // string contains it. Example: " Al " becomes "al", which matches the name
                // "Italy".
                String query = constraint.toString().trim().toLowerCase(Locale.ROOT);
                ArrayList<Country> matches = new ArrayList<>();
                for (Country country : countries) {
                    if (country.getCountryName().toLowerCase(Locale.ROOT).contains(query)
                            || country.getCountryPhoneCode().contains(query)) {
                        matches.add(country);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter delivers the result here on the main thread after performFiltering ran in
                // the background, so the list swap and refresh happen where the RecyclerView
                // reads.
                filteredList = (ArrayList<Country>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class CountryViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView phoneCode;

        CountryViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvCountryName);
            phoneCode = itemView.findViewById(R.id.tvCountryPhoneCode);
        }
    }
}
