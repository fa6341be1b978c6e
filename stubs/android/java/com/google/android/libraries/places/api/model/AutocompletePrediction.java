// Stand-in for the Places SDK (com.google.android.libraries.places.api.model.AutocompletePrediction),
// which talks to Google's server and is not served here. One suggestion for the typed text: the
// primary text is the place name, the secondary text its address, the full text both joined by
// ", ". The parts that matched the typed text get the given CharacterStyle (none when it is null).
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.ArrayList;
import java.util.List;

public final class AutocompletePrediction {

    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    private final List<int[]> primaryMatches;
    private final List<int[]> secondaryMatches;

    /**
     * Made by the stand-in PlacesClient. The match lists hold {start, end} character ranges of
     * the primary and secondary texts.
     */
    public AutocompletePrediction(String placeId, String primaryText, String secondaryText,
            List<int[]> primaryMatches, List<int[]> secondaryMatches) {
        this.placeId = placeId;
        this.primaryText = primaryText == null ? "" : primaryText;
        this.secondaryText = secondaryText == null ? "" : secondaryText;
        this.primaryMatches = new ArrayList<>(primaryMatches);
        this.secondaryMatches = new ArrayList<>(secondaryMatches);
    }

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        return styled(primaryText, primaryMatches, matchStyle);
    }

    public SpannableString getSecondaryText(CharacterStyle matchStyle) {
        return styled(secondaryText, secondaryMatches, matchStyle);
    }

    public SpannableString getFullText(CharacterStyle matchStyle) {
        if (secondaryText.isEmpty()) {
            return getPrimaryText(matchStyle);
        }
        String full = primaryText + ", " + secondaryText;
        SpannableString text = styled(full, primaryMatches, matchStyle);
        if (matchStyle != null) {
            int offset = primaryText.length() + 2;
            for (int[] range : secondaryMatches) {
                text.setSpan(CharacterStyle.wrap(matchStyle), range[0] + offset, range[1] + offset,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    private static SpannableString styled(String text, List<int[]> matches, CharacterStyle style) {
        SpannableString spannable = new SpannableString(text);
        if (style != null) {
            for (int[] range : matches) {
                spannable.setSpan(CharacterStyle.wrap(style), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    @Override
    public String toString() {
        return "AutocompletePrediction{" + placeId + ", " + primaryText + ", " + secondaryText + "}";
    }
}
