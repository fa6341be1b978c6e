// Stand-in for the Places SDK (com.google.android.libraries.places.api.model.LocationBias), which
// is not served here. An area whose places come first among the predictions.
package com.google.android.libraries.places.api.model;

public interface LocationBias {
}
