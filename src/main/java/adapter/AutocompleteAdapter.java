/*
 * Feeds Google Places autocomplete predictions to a filterable dropdown list. Each filter pass
 * posts a delayed PredictionsRequestTask carrying the typed text and reports an empty result, so
 * publishResults clears the shared predictions list. The task later refills that list and notifies
 * the adapter itself. getView shows each prediction's primary and secondary text. fetchPlace turns
 * a chosen prediction's id into its id, name and coordinates under the same session token as the
 * search. Bounds and country set through the setters are read when the task runs, not when it is
 * scheduled.
 */
package adapter;

import al.speedtaxi.app.R;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import utils.PreferenceStore;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AutocompleteAdapter extends BaseAdapter implements Filterable {

  /**
   * Passed to getPrimaryText and getSecondaryText, which apply it to the parts of the text that
   * match the query, so matches show in bold.
   */
  private final CharacterStyle boldStyle = new StyleSpan(Typeface.BOLD);
  private final LayoutInflater inflater;
  final PlacesClient placesClient;
  /**
   * Shared with PredictionsRequestTask, which fills it on a successful response; publishResults
   * clears it; getCount, getItem and getView read it.
   */
  final ArrayList<AutocompletePrediction> predictions;
  private final List<Place.Field> placeFields;
  /**
   * Read by each request task when it runs; a null value is passed to the request builder as is.
   */
  RectangularBounds bounds;
  String country;

  private static class ViewHolder {
    MyFontTextView placeName, placeAddress;
  }

  public AutocompleteAdapter(Context context) {
    // Places may be initialized only once per process, so a second adapter reuses the first setup
    // and its API key.
    if (!Places.isInitialized()) {
      Places.initialize(context, PreferenceStore.getInstance(context).getPlacesApiKey());
    }
    inflater = (LayoutInflater) context.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
    this.placesClient = Places.createClient(context);
    predictions = new ArrayList<>();
    placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);
  }

  /**
   * Captures the query now and runs the request 500 ms later; the list is emptied when the filter
   * publishes, on the UI thread that reads it.
   */
  private void scheduleSearch(CharSequence query) {
    // A Handler created with no argument binds to the calling thread's Looper, so the task runs on
    // that thread 500 ms later; each call posts its own task.
    final Handler handler = new Handler();
    final Runnable apiTask = new PredictionsRequestTask(this, query);
    handler.postDelayed(apiTask, 500);
  }

  public void fetchPlace(String placeId, OnSuccessListener<FetchPlaceResponse> placeFetchCallback) {
    // Uses the trip's autocomplete session token so this fetch belongs to the same session as the
    // prediction requests.
    FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields)
        .setSessionToken(CurrentTrip.getInstance()
            .getAutocompleteSessionToken())
        .build();
    placesClient.fetchPlace(request).addOnSuccessListener(placeFetchCallback);
  }

  @Override
  public int getCount() {
    return predictions.size();
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      public CharSequence convertResultToString(Object resultValue) {
        if (resultValue instanceof AutocompletePrediction) {
          // Null style gives the plain full text, which the text field shows once a suggestion is
          // picked.
          return ((AutocompletePrediction) resultValue).getFullText(null);
        } else {
          return super.convertResultToString(resultValue);
        }
      }

      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        // A null constraint posts no request and returns an empty FilterResults with count 0.
        if (constraint != null) {
          scheduleSearch((constraint));
          // Reports the list as empty: publishResults clears it; the task refills it and notifies
          // the adapter itself.
          filterResults.values = predictions;
          filterResults.count = 0;
        }
        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        if (constraint != null) {
          // Cleared only for a non-null constraint, so a null one leaves the previous predictions
          // in place.
          predictions.clear();
        }
        // performFiltering always reports count 0, so this takes the invalidate branch; the list
        // reappears when the task calls notifyDataSetChanged.
        if (results != null && results.count > 0) {
          notifyDataSetChanged();
        } else {
          notifyDataSetInvalidated();
        }
      }
    };
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row is
    // first inflated.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.item_autocomplete_list, parent, false);
      holder = new ViewHolder();
      holder.placeName = convertView.findViewById(R.id.tvPlaceName);
      holder.placeAddress = convertView.findViewById(R.id.tvPlaceAddress);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    // Position must be below predictions.size(), or get throws IndexOutOfBoundsException.
    AutocompletePrediction item = getItem(position);
    holder.placeName.setText(item.getPrimaryText(boldStyle));
    holder.placeAddress.setText(item.getSecondaryText(boldStyle));
    return convertView;
  }

  @Override
  public AutocompletePrediction getItem(int position) {
    return predictions.get(position);
  }

  public String getPlaceIdAt(int pos) {
    // An empty list returns "" instead of throwing; when the list is not empty, pos must still be
    // in range.
    if (predictions != null && !predictions.isEmpty()) {
      return predictions.get(pos).getPlaceId();
    }
    return "";
  }

  public void setLocationBias(RectangularBounds bounds) {
    this.bounds = bounds;
  }

  public void setCountry(String country) {
    this.country = country;
  }
}
