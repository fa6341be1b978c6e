/*
 * A chat message with its text, a sender type and a read flag. TYPE_RIDER and TYPE_DRIVER name the
 * two values the type field takes.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A chat message under the Firebase node tripId/userId. Type 10 is written by the rider, 11 by the
 * driver; is_read is set once the other side has seen it.
 */
public class Message {

    public static final int TYPE_RIDER = 10;
    public static final int TYPE_DRIVER = 11;

    @SerializedName("message")
    private String message;
    @SerializedName("type")
    private int type;
    @SerializedName("is_read")
    private boolean isRead;

    /**
     * Empty constructor, so a deserializer can create the instance before it fills the fields.
     */
    public Message() {
    }

    /**
     * Builds an outgoing message. isRead keeps its default false, so every new message starts
     * unread.
     */
    public Message(String message, int type) {
        this.message = message;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public boolean isIs_read() {
        return isRead;
    }
}
