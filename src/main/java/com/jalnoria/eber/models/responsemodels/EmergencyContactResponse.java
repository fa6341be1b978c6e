/*
 * Gson target for a reply that lists emergency contacts next to the shared status fields.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.jalnoria.eber.models.datamodels.EmergencyContact;

import java.util.List;

public class EmergencyContactResponse extends IsSuccessResponse {

    @SerializedName("emergency_contact_data")
    private List<EmergencyContact> emergencyContacts;

    /**
     * Returns null, not an empty list, when the reply has no emergency_contact_data key.
     */
    public List<EmergencyContact> getEmergencyContacts() {
        return emergencyContacts;
    }
}
