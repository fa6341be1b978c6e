/*
 * The reply for listing cards and for card payments, extending IsSuccessResponse. Which fields are
 * filled depends on the outcome, and every absent one stays null or 0, so a reader checks
 * paymentStatus and the specific fields before acting on any of them.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.jalnoria.eber.models.datamodels.Card;

import java.util.List;

/**
 * The saved cards, or the outcome of a payment: paid (payment_status 1), a web page to pay on
 * (html_form or authorization_url), PayPal (gateway 14), a Stripe confirmation (payment_method,
 * client_secret) or one more value the gateway asks for (required_param, reference).
 */
public class CardsResponse extends IsSuccessResponse {

    /**
     * The singular card key holds the whole list, stored under the plural name cards.
     */
    @SerializedName("card")
    private List<Card> cards;
    @SerializedName("payment_status")
    private int paymentStatus;
    /**
     * error and errorMessage are separate string keys, and either may be set without the other.
     */
    @SerializedName("error")
    private String error;
    @SerializedName("error_message")
    private String errorMessage;
    /**
     * htmlForm is raw markup text and authorizationUrl a plain string. This class holds both
     * without checking which one is set.
     */
    @SerializedName("html_form")
    private String htmlForm;
    @SerializedName("authorization_url")
    private String authorizationUrl;
    /**
     * An int gateway number, 0 when the key is absent.
     */
    @SerializedName("payment_gateway_type")
    private int paymentGatewayType;
    @SerializedName("payment_method")
    private String paymentMethod;
    @SerializedName("client_secret")
    private String clientSecret;
    /**
     * Both are plain strings, and each is null unless the payment stopped for one more value.
     */
    @SerializedName("required_param")
    private String requiredParam;
    @SerializedName("reference")
    private String reference;

    public List<Card> getCards() {
        return cards;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public String getError() {
        return error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getHtmlForm() {
        return htmlForm;
    }

    public String getAuthorizationUrl() {
        return authorizationUrl;
    }

    public int getPaymentGatewayType() {
        return paymentGatewayType;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getRequiredParam() {
        return requiredParam;
    }

    public String getReference() {
        return reference;
    }
}
