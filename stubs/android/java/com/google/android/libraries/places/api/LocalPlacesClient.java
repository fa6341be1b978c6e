// Stand-in for the Places SDK's client (com.google.android.libraries.places), which talks to
// Google's server and is not served here. It searches the places registered with Places.addPlace:
// a place matches when every word of the typed text starts a word of its name or address
// (case-insensitive). Places inside a rectangular location bias come first, then the others by
// distance from the bias centre; at most five predictions. Empty text gives none. fetchPlace
// answers a registered id with the requested fields, and fails for an unknown id.
package com.google.android.libraries.places.api;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.LocationBias;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class LocalPlacesClient implements PlacesClient {

    private static final int MAX_PREDICTIONS = 5;

    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
            FindAutocompletePredictionsRequest request) {
        List<String> terms = words(request.getQuery());
        List<Places.Entry> found = new ArrayList<>();
        if (!terms.isEmpty()) {
            for (Places.Entry entry : Places.snapshot()) {
                if (inCountries(entry, request.getCountries()) && matchesAll(entry, terms)) {
                    found.add(entry);
                }
            }
        }
        LocationBias bias = request.getLocationBias();
        if (bias instanceof RectangularBounds) {
            RectangularBounds rect = (RectangularBounds) bias;
            LatLngBounds box = new LatLngBounds(rect.getSouthwest(), rect.getNortheast());
            LatLng centre = box.getCenter();
            // A stable sort: inside the box first, then nearer the centre.
            found.sort(Comparator.comparing((Places.Entry e) -> !box.contains(e.latLng))
                    .thenComparingDouble(e -> distanceSquared(e.latLng, centre)));
        }
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (Places.Entry entry : found.subList(0, Math.min(MAX_PREDICTIONS, found.size()))) {
            predictions.add(new AutocompletePrediction(entry.id, entry.name, entry.address,
                    matchRanges(entry.name, terms), matchRanges(entry.address, terms)));
        }
        // The task is already complete when it is returned, unlike the SDK's, which completes only
        // after the server replies.
        return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(predictions));
    }

    @Override
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (Places.Entry entry : Places.snapshot()) {
            if (entry.id.equals(request.getPlaceId())) {
                List<Place.Field> fields = request.getPlaceFields();
                // Only ID, NAME, ADDRESS and LAT_LNG can be filled here; any other requested field
                // is never set, while the service fills every requested field the place has.
                Place place = Place.builder()
                        .setId(fields.contains(Place.Field.ID) ? entry.id : null)
                        .setName(fields.contains(Place.Field.NAME) ? entry.name : null)
                        .setAddress(fields.contains(Place.Field.ADDRESS) ? entry.address : null)
                        .setLatLng(fields.contains(Place.Field.LAT_LNG) ? entry.latLng : null)
                        .build();
                return Tasks.forResult(FetchPlaceResponse.newInstance(place));
            }
        }
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR,
                "NOT_FOUND: no place with id " + request.getPlaceId())));
    }

    private static boolean inCountries(Places.Entry entry, List<String> countries) {
        if (countries.isEmpty() || entry.countryCode == null) {
            return true;
        }
        for (String country : countries) {
            if (country.equalsIgnoreCase(entry.countryCode)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesAll(Places.Entry entry, List<String> terms) {
        List<String> placeWords = words(entry.name + " " + entry.address);
        for (String term : terms) {
            boolean matched = false;
            for (String word : placeWords) {
                if (word.startsWith(term)) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                return false;
            }
        }
        return true;
    }

    /** {start, end} of each word of text that starts with one of the terms, for the term's length. */
    private static List<int[]> matchRanges(String text, List<String> terms) {
        List<int[]> ranges = new ArrayList<>();
        String lower = lower(text);
        int i = 0;
        while (i < lower.length()) {
            if (!Character.isLetterOrDigit(lower.charAt(i))) {
                i++;
                continue;
            }
            int end = i;
            while (end < lower.length() && Character.isLetterOrDigit(lower.charAt(end))) {
                end++;
            }
            String word = lower.substring(i, end);
            int longest = 0;
            for (String term : terms) {
                if (word.startsWith(term)) {
                    longest = Math.max(longest, term.length());
                }
            }
            if (longest > 0) {
                ranges.add(new int[] {i, i + longest});
            }
            i = end;
        }
        return ranges;
    }

    private static List<String> words(String text) {
        if (text == null) {
            return Collections.emptyList();
        }
        List<String> words = new ArrayList<>();
        for (String word : lower(text).split("[^\\p{L}\\p{Nd}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    /** Lower case char by char, so offsets stay those of the original text. */
    private static String lower(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static double distanceSquared(LatLng a, LatLng b) {
        double dLat = a.latitude - b.latitude;
        double dLng = (a.longitude - b.longitude) * Math.cos(Math.toRadians((a.latitude + b.latitude) / 2.0));
        return dLat * dLat + dLng * dLng;
    }
}
