/*
 * Passes a PayPal checkout approval back to the feedback screen. On approval it sends
 * FeedbackFragment.sendPayment the tip amount held by its PaymentCallback, the order id, the payer
 * id and the gateway type from the kept payment response. Cancelling does nothing.
 */
package app.booking;

import utils.PayPalHelper;

import com.jalnoria.eber.models.responsemodels.CardsResponse;
import com.paypal.checkout.approve.ApprovalData;

import retrofit2.Response;

class ApprovalListener implements PayPalHelper.ApprovalCallback {
        final PaymentCallback paymentCallback;
        final Response<CardsResponse> response;

        ApprovalListener(PaymentCallback paymentCallback, Response<CardsResponse> response) {
            this.paymentCallback = paymentCallback;
            this.response = response;
        }

        @Override
        public void onApprove(ApprovalData data) {
            // Without approval data or a payer, no confirmation is sent and the screen stays as it
            // is.
            if (data != null && data.getPayer() != null) {
                paymentCallback.feedbackFragment.sendPayment(String.valueOf(paymentCallback.amount), data.getOrderId(),
                        data.getPayer().getUserId(), response.body().getPaymentGatewayType());
            }
        }

        @Override
        public void onCancel() {

        }
    }
