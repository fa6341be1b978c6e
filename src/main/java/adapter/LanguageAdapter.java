package adapter;

import al.speedtaxi.app.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.components.MyFontTextView;

/**
 * Lists language names in the order of the language_name resource array; the adapter position is
 * the array index.
 */
public class LanguageAdapter extends RecyclerView.Adapter {

    private final TypedArray languageNames;

    public LanguageAdapter(Context context) {

        // Load names of languages from the resources array (XML)
        languageNames = context.getResources().obtainTypedArray(R.array.language_name);
    }

    /**
     * Binds the language name to the item view at the given position.
     */
    public void bindLanguage(LanguageViewHolder holder, int position) {
        holder.nameView.setText(languageNames.getString(position));
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the layout for the item
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_city_name, parent, false);

        return new LanguageViewHolder(view);
    }

    @Override
    public int getItemCount() {

        // Total number of languages
        return languageNames.length();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Bind data to the view holder
        bindLanguage((LanguageViewHolder) holder, position);
    }

    /**
     * ViewHolder class to hold references to views for each item.
     */
    protected static class LanguageViewHolder extends RecyclerView.ViewHolder {

        MyFontTextView nameView;

        public LanguageViewHolder(View itemView) {
            super(itemView);

            // Initialize views
            nameView = itemView.findViewById(R.id.tvItemCityName);
        }
    }
}
