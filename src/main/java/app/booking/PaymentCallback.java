/*
 * Routes the tip-payment response from payTip to its next step. A successful response goes, in
 * order, to a hosted HTML form, an authorization URL, PayPal checkout for gateway 14, a direct
 * review when no payment method comes back, or Stripe confirmation of the returned payment method.
 * An unsuccessful one either shows an error or asks for a required parameter. The fragment and
 * amount are kept so that later steps, including ApprovalListener, can call back into the
 * fragment.
 */
package app.booking;

import android.content.Intent;
import android.text.TextUtils;

import utils.AppLog;
import utils.AppUtils;
import utils.PayPalHelper;

import com.jalnoria.eber.BaseActivity;
import com.jalnoria.eber.PayStackPaymentActivity;
import com.jalnoria.eber.PaymentActivity;
import com.jalnoria.eber.models.responsemodels.CardsResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.paypal.checkout.createorder.CurrencyCode;
import com.stripe.android.model.ConfirmPaymentIntentParams;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PaymentCallback implements Callback<CardsResponse> {
    final FeedbackFragment feedbackFragment;
    final double amount;

    PaymentCallback(FeedbackFragment feedbackFragment, double amount) {

        this.feedbackFragment = feedbackFragment;
        this.amount = amount;
    }

    @Override
    public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
        if (feedbackFragment.drawerActivity.parseContent.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                // The branches are exclusive and checked in order, so a response with both an HTML
                // form and an authorization URL opens only the form, under request code 334, which
                // onActivityResult matches.
                if (!TextUtils.isEmpty(response.body().getHtmlForm())) {
                    AppUtils.hideProgressDialog();
                    Intent intent = new Intent(feedbackFragment.drawerActivity, PayStackPaymentActivity.class);
                    intent.putExtra("payu_html", response.body().getHtmlForm());
                    feedbackFragment.startActivityForResult(intent, 334);
                } else if (!TextUtils.isEmpty(response.body().getAuthorizationUrl())) {
                    AppUtils.hideProgressDialog();
                    Intent intent = new Intent(feedbackFragment.drawerActivity, PayStackPaymentActivity.class);
                    intent.putExtra("authorization_url", response.body().getAuthorizationUrl());
                    feedbackFragment.startActivityForResult(intent, 335);
                } else if (response.body().getPaymentGatewayType() == 14) {
                    AppUtils.hideProgressDialog();
                    // The PayPal currency comes from the trip's currency code through
                    // CurrencyCode.valueOf, which throws IllegalArgumentException for a code that
                    // is not in that enum.
                    PayPalHelper ppClient = PayPalHelper.create(feedbackFragment.drawerActivity.getApplication(), feedbackFragment.drawerActivity, CurrencyCode.valueOf(CurrentTrip.getInstance().getCurrencyCode()));
                    ppClient.initialize();
                    // The listener keeps this callback and the response, so approval can reach
                    // sendPayment with the amount and gateway type.
                    ppClient.setApprovalCallback(new ApprovalListener(this, response));
                    ppClient.startCheckout(String.valueOf(amount));
                } else if (TextUtils.isEmpty(response.body().getPaymentMethod())) {
                    feedbackFragment.submitReview();
                } else {
                    // Stripe confirmation reports back through FeedbackFragment.onActivityResult;
                    // without a Stripe instance the review is sent straight away.
                    if (BaseActivity.stripe != null) {
                        ConfirmPaymentIntentParams params = ConfirmPaymentIntentParams.createWithPaymentMethodId(response.body().getPaymentMethod(), response.body().getClientSecret());
                        BaseActivity.stripe.confirmPayment(feedbackFragment, params);
                    } else {
                        feedbackFragment.submitReview();
                    }
                }
            } else {
                AppUtils.hideProgressDialog();
                // A required parameter takes priority over error text, and error text takes
                // priority over the error-code toast.
                if (TextUtils.isEmpty(response.body().getRequiredParam())) {
                    AppUtils.hideProgressDialog();
                    if (TextUtils.isEmpty(response.body().getError())) {
                        AppUtils
                                .showErrorToast(response.body().getErrorCode(), feedbackFragment.drawerActivity);
                    } else {
                        AppUtils.showMessage(response.body().getError(), feedbackFragment.drawerActivity);
                    }
                } else {
                    feedbackFragment.showRequiredParamDialog(response.body().getRequiredParam(), response.body().getReference());
                }

            }

        }
    }

    @Override
    public void onFailure(Call<CardsResponse> call, Throwable t) {
        // A network failure hides progress and shows the throwable's message; the user stays on
        // the feedback screen and can press Done again.
        AppUtils.hideProgressDialog();
        AppLog.logError(PaymentActivity.class.getSimpleName(), t);
        AppUtils.showErrorMessage(t.getMessage(), feedbackFragment.getActivity());
    }
}
