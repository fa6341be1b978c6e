// Stand-in for the PayPal checkout SDK (com.paypal.checkout). PayPal is billing: the real SDK
// opens PayPal's own pages and servers, which cannot work here. See PayPalCheckout.java.
package com.paypal.checkout.order;

import com.paypal.checkout.createorder.OrderIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Order {

    private final OrderIntent intent;
    private final List<PurchaseUnit> purchaseUnitList;

    private Order(OrderIntent intent, List<PurchaseUnit> purchaseUnitList) {
        this.intent = intent;
        this.purchaseUnitList = Collections.unmodifiableList(new ArrayList<>(purchaseUnitList));
    }

    public OrderIntent getIntent() {
        return intent;
    }

    public List<PurchaseUnit> getPurchaseUnitList() {
        return purchaseUnitList;
    }

    public static final class Builder {
        private OrderIntent intent = OrderIntent.CAPTURE;
        private List<PurchaseUnit> purchaseUnitList = new ArrayList<>();

        public Builder intent(OrderIntent intent) {
            this.intent = intent;
            return this;
        }

        public Builder purchaseUnitList(List<PurchaseUnit> purchaseUnitList) {
            this.purchaseUnitList = purchaseUnitList;
            return this;
        }

        public Order build() {
            return new Order(intent, purchaseUnitList);
        }
    }
}
