/*
 * Adds, lists, shares and deletes emergency contacts on their screen. After each change it checks
 * the server through the same contact call the trip screen's SOS uses, so the stored record
 * matches what SOS would read. Each missing field shows its own toast and adds nothing.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import al.speedtaxi.app.R;

import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.models.datamodels.EmergencyContact;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class EmergencyContactActivityTest extends ProfileTest {

    /** What the trip screen's SOS reads: the same call and keys as TripFragment.getEmergencyContacts. */
    private List<EmergencyContact> contactsForSos() {
        // Checked exceptions are rethrown as AssertionError, so this can run inside waitFor
        // lambdas.
        try {
            JSONObject json = new JSONObject().put("user_id", userId).put("token", token);
            return ApiHelper.getRetrofit().create(ApiService.class).getEmergencyContacts(ApiHelper.toJsonBody(json))
                    .execute().body().getEmergencyContacts();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void contactsAreAddedListedSharedAndDeletedAndSosFindsThem() {
        EmergencyContactActivity screen = Robolectric.buildActivity(EmergencyContactActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcvEmergencyContact);
        EditText name = screen.findViewById(R.id.etContactName);
        // The name is checked before the number. With either one empty, only a toast appears.
        screen.findViewById(R.id.btnAddContact).performClick();
        assertEquals("Please enter the contact's name.", ShadowToast.getTextOfLatestToast());
        name.setText("Mum");
        screen.findViewById(R.id.btnAddContact).performClick();
        assertEquals("Please enter the contact's phone number.", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.etContactNumber)).setText("+44 7700 900123");
        screen.findViewById(R.id.btnAddContact).performClick();
        // The row appears after the server confirms; the name box is then emptied for the next
        // entry.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Mum", text(list, 0, R.id.tvContactName));
        assertEquals("+44 7700 900123", text(list, 0, R.id.tvContactNumber));
        assertEquals("", name.getText().toString());

        // Flipping the switch sends the share setting. The test polls the server until the contact
        // reads 1 and the switch stays checked.
        list.getChildAt(0).findViewById(R.id.switchShareDetails).performClick();
        waitFor(() -> contactsForSos().get(0).getIsAlwaysShareRideDetail() == 1);
        assertEquals("Mum", contactsForSos().get(0).getName());
        assertTrue(((SwitchCompat) list.getChildAt(0).findViewById(R.id.switchShareDetails)).isChecked());

        // Delete removes the row and the server record, so SOS finds no contacts.
        list.getChildAt(0).findViewById(R.id.ivDeleteContact).performClick();
        waitFor(() -> list.getChildCount() == 0);
        assertEquals(0, contactsForSos().size());
    }
}
