/*
 * Wraps the PayPal checkout library. initialize writes the library-wide checkout config from
 * stored settings. startCheckout registers the current callback and opens an order for one amount
 * in the currency chosen at creation. The config is set on PayPalCheckout as a whole, so the most
 * recent initialize applies to every later checkout.
 */
package utils;

import android.app.Activity;
import android.app.Application;

import com.paypal.checkout.PayPalCheckout;
import com.paypal.checkout.approve.ApprovalData;
import com.paypal.checkout.config.CheckoutConfig;
import com.paypal.checkout.config.Environment;
import com.paypal.checkout.createorder.CurrencyCode;
import com.paypal.checkout.createorder.OrderIntent;
import com.paypal.checkout.order.Amount;
import com.paypal.checkout.order.Order;
import com.paypal.checkout.order.PurchaseUnit;

import java.util.Collections;

/**
 * PayPal checkout of one amount with the admin's PayPal client id and environment: create,
 * initialize, setApprovalCallback, then startCheckout(amount). The callback hears the approval
 * (order id and payer) or the cancel.
 */
public class PayPalHelper {

    public interface ApprovalCallback {
        void onApprove(ApprovalData data);

        void onCancel();
    }

    private final Application application;
    private final CurrencyCode currencyCode;
    private ApprovalCallback approvalCallback;

    private PayPalHelper(Application application, CurrencyCode currencyCode) {
        this.application = application;
        this.currencyCode = currencyCode;
    }

    public static PayPalHelper create(Application application, Activity activity, CurrencyCode currencyCode) {
        return new PayPalHelper(application, currencyCode);
    }

    public void initialize() {
        PreferenceStore preferences = PreferenceStore.getInstance(application);
        // Any environment other than "live", in any letter case and including a missing one,
        // selects SANDBOX.
        PayPalCheckout.setConfig(new CheckoutConfig(application, preferences.getPaypalClientId(),
                "live".equalsIgnoreCase(preferences.getPaypalEnvironment()) ? Environment.LIVE : Environment.SANDBOX,
                currencyCode));
    }

    public void setApprovalCallback(ApprovalCallback approvalCallback) {
        this.approvalCallback = approvalCallback;
    }

    /** The amount as text, e.g. "12.5". */
    public void startCheckout(String amount) {
        // The callback is read once, here, so a later setApprovalCallback does not reach the
        // callbacks already registered. It must be set before this call, because the method
        // reference callback::onCancel throws at once on a null callback.
        ApprovalCallback callback = approvalCallback;
        PayPalCheckout.registerCallbacks(approval -> callback.onApprove(approval.getData()), callback::onCancel);
        // The order captures payment on approval and holds a single purchase unit, so the whole
        // amount is one line.
        PayPalCheckout.startCheckout(actions -> actions.create(new Order.Builder()
                .intent(OrderIntent.CAPTURE)
                .purchaseUnitList(Collections.singletonList(new PurchaseUnit.Builder()
                        .amount(new Amount.Builder().currencyCode(currencyCode).value(amount).build())
                        .build()))
                .build(), null));
    }
}
