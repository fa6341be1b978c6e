// Stand-in for the Places SDK (com.google.android.libraries.places.api.net.PlacesClient), which
// talks to Google's server and is not served here. Places.createClient gives the implementation,
// which answers from the places registered with Places.addPlace.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

/**
 * Declares only two of the real client's calls.
 */
public interface PlacesClient {

    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
