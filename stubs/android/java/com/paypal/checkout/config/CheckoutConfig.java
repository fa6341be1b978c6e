// Stand-in for the PayPal checkout SDK (com.paypal.checkout). PayPal is billing: the real SDK
// opens PayPal's own pages and servers, which cannot work here. See PayPalCheckout.java.
package com.paypal.checkout.config;

import android.app.Application;

import com.paypal.checkout.createorder.CurrencyCode;

public final class CheckoutConfig {

    private final Application application;
    private final String clientId;
    private final Environment environment;
    private final CurrencyCode currencyCode;

    public CheckoutConfig(Application application, String clientId, Environment environment, CurrencyCode currencyCode) {
        this.application = application;
        this.clientId = clientId;
        this.environment = environment;
        this.currencyCode = currencyCode;
    }

    public Application getApplication() {
        return application;
    }

    public String getClientId() {
        return clientId;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public CurrencyCode getCurrencyCode() {
        return currencyCode;
    }
}
