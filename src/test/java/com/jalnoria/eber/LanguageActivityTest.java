/*
 * Checks that the language screen lists two languages and that the stored language starts as "en".
 * Tapping the second row must store "sq" as the language code and finish the screen, and a push
 * posted afterwards must be shown in that language.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import al.speedtaxi.app.R;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import utils.PreferenceStore;

public class LanguageActivityTest extends ProfileTest {

    @Test
    public void listShowsTheLanguagesAndATapStoresTheChosenOneAsTheAppLanguage() {
        LanguageActivity screen = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcvLanguage);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("English", text(list, 0, R.id.tvItemCityName));
        assertEquals("Shqip", text(list, 1, R.id.tvItemCityName));
        assertEquals("en", PreferenceStore.getInstance(app).getLanguage());
        tapRow(list, 1);
        assertEquals("sq", PreferenceStore.getInstance(app).getLanguageCode());
        assertTrue(screen.isFinishing());
        // The push proves the chosen language reaches notification text, not just the stored
        // preference.
        push("209");
        assertEquals("Udhëtimi juaj ka përfunduar.", notificationText());
    }
}
