/*
 * Holds nothing: the constructor takes a context and keeps no state.
 */
package utils;

import android.content.Context;

/** The trip screen makes one for its context; nothing in the app calls it further. */
public class ImageHelper {

    public ImageHelper(Context context) {
    }
}
