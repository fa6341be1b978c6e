/*
 * Gateway id and display name. The setters let an entry be built in code as well as read from the
 * server's id and name keys.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

/** A way to pay offered for a trip; id 1 is cash. */
public class PaymentGateway {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
