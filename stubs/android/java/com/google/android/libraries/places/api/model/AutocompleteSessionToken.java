// Stand-in for the Places SDK (com.google.android.libraries.places), which is not served here.
// A session token groups the requests of one address search; each instance is one session.
package com.google.android.libraries.places.api.model;

public final class AutocompleteSessionToken {

    private AutocompleteSessionToken() {
    }

    /**
     * Unlike the SDK token, which wraps a random UUID, this one holds no value and is told apart
     * only by identity.
     */
    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
