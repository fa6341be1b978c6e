/*
 * Runnable that runs one Places autocomplete query for the text captured when it was scheduled.
 * Bounds, country and the trip's session token are read at run time. On success it replaces the
 * adapter's predictions with those that have address text and notifies the adapter; failures are
 * only logged.
 */
package adapter;

import utils.AppLog;

import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;

import java.util.ArrayList;

class PredictionsRequestTask implements Runnable {

  final AutocompleteAdapter adapter;
  final CharSequence query;

  PredictionsRequestTask(AutocompleteAdapter adapter, CharSequence query) {
    this.adapter = adapter;
    this.query = query;
  }

  private void onPredictionsResponse(FindAutocompletePredictionsResponse response) {
    adapter.predictions.clear();
    ArrayList<AutocompletePrediction> list = new ArrayList<>();
    // Skip predictions that have no secondary (address) text
    for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
      // Example: a prediction whose secondary text is "" is dropped, so a response of three
      // predictions with one such entry leaves two in the list.
      if (!prediction.getSecondaryText(null).toString().isEmpty())
        list.add(prediction);
    }
    adapter.predictions.addAll(list);
    adapter.notifyDataSetChanged();
  }

  private static void logError(Exception exception) {
    AppLog.handleException("AutoComplete", exception);
  }

  @Override
  public void run() {
    FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
        .setLocationBias(adapter.bounds)
        .setCountry(adapter.country)
        .setSessionToken(CurrentTrip.getInstance().getAutocompleteSessionToken())
        .setQuery(query.toString())
        .build();
    adapter.placesClient.findAutocompletePredictions(request)
        .addOnSuccessListener((response -> onPredictionsResponse(response)))
        .addOnFailureListener((exception -> logError(exception)));
  }
}
