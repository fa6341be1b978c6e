/*
 * Gson target for a reply that lists notifications under the notifications key beside the shared
 * status fields; the list is null when the key is missing.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.jalnoria.eber.models.datamodels.Notifications;

import java.util.List;

public class NotificationResponse extends IsSuccessResponse {

    @SerializedName("notifications")
    private List<Notifications> notifications;

    public List<Notifications> getNotifications() {
        return notifications;
    }
}
