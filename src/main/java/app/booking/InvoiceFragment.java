/*
 * Loads the current trip's invoice from the server, shows it, and runs the payment steps that
 * follow from its payment status. Each fetchInvoice response updates drawerActivity.currentTrip
 * and fills the views. For non-cash trips it then either keeps a blocking payment overlay up, or
 * starts retryPayment on a failed charge, or closes the overlay. retryPayment chooses one route by
 * which response fields are set: a page launched for a result, PayPal checkout, a refetch, or a
 * Stripe confirmation whose outcome returns through onActivityResult. Failed charges open one
 * shared PaymentOptionsDialog offering retry, a new card, or wallet/cash, while socket trip
 * updates refetch the invoice and the toolbar done button confirms it and moves to feedback.
 */
package app.booking;

import al.speedtaxi.app.R;

import adapter.CircularProgressListener;
import adapter.InvoiceAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.BaseActivity;
import com.jalnoria.eber.MainDrawerActivity;
import com.jalnoria.eber.PayStackPaymentActivity;
import com.jalnoria.eber.PaymentActivity;
import com.jalnoria.eber.components.CustomCircularProgressView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.components.MyFontTextViewMedium;
import com.jalnoria.eber.components.PaymentOptionsDialog;
import com.jalnoria.eber.components.VerifyPaymentDialog;
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.Provider;
import com.jalnoria.eber.models.datamodels.Trip;
import com.jalnoria.eber.models.datamodels.TripDetailOnSocket;
import com.jalnoria.eber.models.responsemodels.CardsResponse;
import com.jalnoria.eber.models.responsemodels.GetOpenRideDetailResponse;
import com.jalnoria.eber.models.responsemodels.InvoiceResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;
import com.jalnoria.eber.parse.ParseContent;
import com.paypal.checkout.approve.ApprovalData;
import com.paypal.checkout.createorder.CurrencyCode;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.StripeIntent;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ApiConstants;
import utils.AppLog;
import utils.AppUtils;
import utils.PayPalHelper;
import utils.SocketManager;

/**
 * Registered as the activity's trip socket listener in onCreate, so onTripDetail can start a
 * refetch at any time while the fragment is visible.
 */
public class InvoiceFragment extends BaseBookingFragment implements MainDrawerActivity.TripSocketListener {


    /**
     * View references assigned in onCreateView; bindInvoice writes to all of them, so a response
     * must not be bound before they are set.
     */
    private ImageView paymentImage;
    private TextView paymentWithLabel;
    private TextView invoiceNumber;
    private MyFontTextViewMedium tripTypeText;
    private MyFontTextView minFareText;
    private TextView distanceText;
    private TextView tripTimeText;
    private TextView totalText;
    private MyFontTextView taxiMeterText;
    private TextView totalLabel;
    private TextView payInfoText;
    private RecyclerView invoiceList;

    /**
     * This fragment's own progress dialog, used only by fetchInvoice through showProgressDialog
     * and hideProgress. It is separate from the dialog that AppUtils.showProgressDialog and
     * hideProgressDialog manage.
     */
    private Dialog progressDialog;
    private CustomCircularProgressView progressView;
    /**
     * Built in onViewCreated from the CurrentTrip currency code. bindInvoice and formatTripTotal
     * format every money amount with it.
     */
    private NumberFormat currencyFormat;

    /**
     * Launchers are created as field initializers because AndroidX requires
     * registerForActivityResult before the fragment is created. This one opens the card screen
     * from the failed dialog, and its result always reopens that dialog.
     */
    private final ActivityResultLauncher paymentLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onAddCardResult);
    /**
     * Opens PayStackPaymentActivity with the HTML form from retryPayment. Only a result other than
     * RESULT_OK is handled, in onPayuResult.
     */
    private final ActivityResultLauncher payuLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onPayuResult);
    /**
     * Opens PayStackPaymentActivity with an authorization URL from retryPayment. Its non-OK result
     * reopens the failed dialog with the add-card option.
     */
    private final ActivityResultLauncher authorizationLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onAuthorizationResult);

    /**
     * At most one failed-payment dialog is kept. showPaymentFailedDialog builds a new one only
     * when this is null or not showing.
     */
    private PaymentOptionsDialog paymentFailedDialog;
    /**
     * Full-height, non-cancelable overlay shown while a non-cash payment is in progress. It lives
     * across fetches until dismissProcessDialog runs.
     */
    private Dialog processDialog;

    /**
     * The reference is cleared only when the dialog was showing and the activity is not finishing.
     * Otherwise it is kept, and the next showPaymentFailedDialog still rebuilds it because
     * isShowing is false.
     */
    private void dismissPaymentFailedDialog() {
        if (paymentFailedDialog != null && paymentFailedDialog.isShowing() && !drawerActivity.isFinishing()) {
            paymentFailedDialog.dismiss();
            paymentFailedDialog = null;
        }
    }

    /**
     * Asks the server to charge the trip again and follows whatever route the reply selects.
     * isForRetry is true when the user taps pay again in the failed dialog, and false when
     * fetchInvoice retries on its own after status 2. Branches are tested in a fixed order, so a
     * reply that carries both an HTML form and an authorization URL takes only the HTML form
     * route.
     */
    private void retryPayment(boolean isForRetry) {
        // This AppUtils dialog stays up on the Stripe branch until onActivityResult's callbacks or
        // confirmPaymentIntent hide it. On the payment-status-1 branch, fetchInvoice's first line
        // closes it.
        AppUtils.showProgressDialog(drawerActivity);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", 10);
            jsonObject.put("trip_id", drawerActivity.preferenceHelper.getTripId());
            jsonObject.put("user_id", drawerActivity.preferenceHelper.getUserId());
            jsonObject.put("token", drawerActivity.preferenceHelper.getToken());
            jsonObject.put("is_trip", true);
            jsonObject.put("is_for_retry", isForRetry);
            Call<CardsResponse> responseCall = ApiHelper.buildRetrofit(ApiConstants.BASE_URL).create(ApiService.class).retryPayment(ApiHelper.toJsonBody(jsonObject));

            responseCall.enqueue(new Callback<CardsResponse>() {
                @Override
                public void onResponse(@NotNull Call<CardsResponse> call, @NotNull Response<CardsResponse> response) {
                    if (drawerActivity.parseContent.isResponseValid(response)) {
                        // Objects.requireNonNull throws NullPointerException if a valid response
                        // has no body.
                        if (Objects.requireNonNull(response.body()).isSuccess()) {
                            // A successful reply with a non-empty error takes none of the branches
                            // below; only the error message at the end of this method is shown.
                            if (TextUtils.isEmpty(response.body().getError())) {
                                if (!TextUtils.isEmpty(response.body().getHtmlForm())) {
                                    AppUtils.hideProgressDialog();
                                    Intent intent = new Intent(drawerActivity, PayStackPaymentActivity.class);
                                    intent.putExtra("payu_html", response.body().getHtmlForm());
                                    payuLauncher.launch(intent);
                                } else if (response.body().getMessage() != null && response.body().getMessage().equals("109")) {
                                    dismissPaymentFailedDialog();
                                    AppUtils.showMessage(response.body().getMessage(), drawerActivity);
                                    AppUtils.hideProgressDialog();
                                } else if (!TextUtils.isEmpty(response.body().getAuthorizationUrl())) {
                                    AppUtils.hideProgressDialog();
                                    Intent intent = new Intent(drawerActivity, PayStackPaymentActivity.class);
                                    intent.putExtra("authorization_url", response.body().getAuthorizationUrl());
                                    authorizationLauncher.launch(intent);
                                } else if (response.body().getPaymentGatewayType() == 14) {
                                    // gateway type 14 is paid through PayPal checkout
                                    AppUtils.hideProgressDialog();
                                    // CurrencyCode.valueOf throws IllegalArgumentException when
                                    // the trip's currency code is not the exact name of one of
                                    // that enum's constants.
                                    PayPalHelper payPalPayment = PayPalHelper.create(drawerActivity.getApplication(), drawerActivity, CurrencyCode.valueOf(CurrentTrip.getInstance().getCurrencyCode()));
                                    payPalPayment.initialize();
                                    payPalPayment.setApprovalCallback(new PayPalHelper.ApprovalCallback() {
                                        @Override
                                        public void onApprove(ApprovalData approvalData) {
                                            // An approval without a payer sends nothing. Otherwise
                                            // the order id and the payer's user id reach
                                            // confirmPaymentIntent, which sends them as
                                            // payment_intent_id and card_id for gateway 14.
                                            if (approvalData != null && approvalData.getPayer() != null) {
                                                confirmPaymentIntent(approvalData.getOrderId(), approvalData.getPayer().getUserId(), response.body().getPaymentGatewayType());
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            // Cancelling checkout reopens the failed dialog
                                            // without the add-card button.
                                            showPaymentFailedDialog(false);
                                        }
                                    });
                                    // The amount comes from currentTrip, so it is the total stored by
                                    // the most recent fetchInvoice.
                                    payPalPayment.startCheckout(String.valueOf(drawerActivity.currentTrip.getTotal()));
                                } else if (response.body().getPaymentStatus() == 1) {
                                    // Status 1 refetches the invoice, so the screen and the
                                    // process dialog follow the server's updated trip state.
                                    fetchInvoice();
                                } else if (BaseActivity.stripe == null || TextUtils.isEmpty(response.body().getPaymentMethod())
                                        || TextUtils.isEmpty(response.body().getClientSecret())) {
                                    AppUtils.hideProgressDialog();
                                    AppUtils.showMessage(getString(R.string.msg_stripe_not_added), requireContext());
                                } else {
                                    ConfirmPaymentIntentParams confirmPaymentIntentParams = ConfirmPaymentIntentParams.createWithPaymentMethodId(
                                            response.body().getPaymentMethod(),
                                            response.body().getClientSecret());
                                    // The confirmation result comes back through onActivityResult,
                                    // where stripe.onPaymentResult turns it into onSuccess or
                                    // onError.
                                    BaseActivity.stripe.confirmPayment(InvoiceFragment.this, confirmPaymentIntentParams);
                                }
                            }

                        } else {
                            // An unsuccessful reply with no required parameter opens the failed
                            // dialog with card options. Otherwise the verify dialog asks for that
                            // parameter, together with the reference.
                            AppUtils.hideProgressDialog();
                            if (TextUtils.isEmpty(response.body().getRequiredParam())) {
                                showPaymentFailedDialog(true);
                            } else {
                                showRequiredParamDialog(response.body().getRequiredParam(), response.body().getReference());
                            }
                        }

                        // Runs for both success and failure, so any non-empty error text is shown
                        // in addition to whichever branch ran above.
                        if (!TextUtils.isEmpty(response.body().getError())) {
                            AppUtils.showMessage(response.body().getError(), drawerActivity);
                        }

                    }
                }

                @Override
                public void onFailure(@NotNull Call<CardsResponse> call, @NotNull Throwable t) {
                    // A network failure shows the error but opens no failed dialog, so the user is
                    // not offered a retry here.
                    AppUtils.hideProgressDialog();
                    AppLog.logError(TAG, t);
                    AppUtils.showErrorMessage(t.getMessage(), getActivity());
                }

            });


        } catch (JSONException e) {
            AppLog.logException("ViewPaymentActivity", e);
        }

    }

    /**
     * Fetches the trip invoice and binds it. The AppUtils dialog is hidden first; for example,
     * when called from retryPayment's status-1 branch, the dialog shown at the start of the retry
     * closes here and only this fragment's own dialog remains.
     */
    private void fetchInvoice() {
        AppUtils.hideProgressDialog();
        showProgressDialog(drawerActivity);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("trip_id", drawerActivity.preferenceHelper.getTripId());
            jsonObject.put("token", drawerActivity.preferenceHelper.getToken());
            jsonObject.put("user_id", drawerActivity.preferenceHelper.getUserId());

            ApiHelper.getRetrofit().create(ApiService.class).getInvoice(ApiHelper
                    .toJsonBody(jsonObject))
                    .enqueue(new Callback<InvoiceResponse>() {
                        @Override
                        public void onResponse(@NotNull Call<InvoiceResponse> call, @NotNull Response<InvoiceResponse> response) {
                            // Hidden before the validity check, so an invalid response also clears
                            // the fragment's progress dialog.
                            hideProgress();
                            if (ParseContent.getInstance().isResponseValid(response)) {
                                if (Objects.requireNonNull(response.body()).isSuccess()) {
                                    Trip trip = response.body().getTrip();
                                    // currentTrip is updated before binding. retryPayment and the
                                    // PayPal amount read these values afterwards.
                                    drawerActivity.currentTrip.setPaymentMode(trip.getPaymentMode());
                                    drawerActivity.currentTrip.setTotal(trip.getTotal());
                                    drawerActivity.currentTrip.setOpenRide(trip.isOpenRide());
                                    // Trip service data is passed as the CityType used for
                                    // minimum-fare text and the invoice rows. providerDetail feeds
                                    // the provider name and picture stored in CurrentTrip.
                                    bindInvoice(trip, response.body().getTripService(),
                                            response.body().getProviderDetail());

                                    // Mode 0 is the non-cash branch; bindInvoice treats mode 1 as
                                    // cash. Status 0 leaves the non-cancelable process dialog up.
                                    // It closes only when a later fetch, such as one from
                                    // onTripDetail, takes another branch.
                                    if (trip.getPaymentStatus() == 0 && trip.getPaymentMode() == 0) {
                                        showPaymentProcessDialog(drawerActivity);
                                    } else if ((trip.getPaymentStatus() == 2) && (trip.getPaymentMode() == 0)) {
                                        dismissProcessDialog();
                                        retryPayment(false);
                                    } else {
                                        dismissProcessDialog();
                                    }


                                } else {
                                    // An unsuccessful invoice reply shows the error-code toast and
                                    // binds nothing, so views keep their previous or hidden state.
                                    AppUtils.showErrorToast(response.body().getErrorCode(), drawerActivity);
                                }

                            }
                        }

                        @Override
                        public void onFailure(@NotNull Call<InvoiceResponse> call, @NotNull Throwable t) {
                            // The fragment's progress dialog is cleared on a network failure too,
                            // so it never stays up without a pending request.
                            AppLog.logError(InvoiceFragment.class.getSimpleName(), t);
                            hideProgress();
                            AppUtils.showErrorMessage(t.getMessage(), getActivity());
                        }

                    });
        } catch (JSONException e) {
            AppLog.logException("InvoiceFragment", e);
        }
    }

    /**
     * Keeps the reference after dismissing. showPaymentProcessDialog builds a fresh dialog
     * whenever this one is no longer showing.
     */
    private void dismissProcessDialog() {
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
    }

    /**
     * The result code is not read. Returning from the card screen in any way reopens the failed
     * dialog with card options so the user can retry with the new card.
     */
    private void onAddCardResult(ActivityResult result) {
        showPaymentFailedDialog(true);
    }

    /**
     * On RESULT_OK nothing happens here. Any other code reopens the failed dialog without the
     * add-card button and shows the cancel message.
     */
    private void onPayuResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK) {
            showPaymentFailedDialog(false);
            AppUtils.showMessage(getString(R.string.error_payment_cancel), drawerActivity);
        }
    }

    /**
     * Same handling as onPayuResult, except the reopened dialog offers the add-card button.
     */
    private void onAuthorizationResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK) {
            showPaymentFailedDialog(true);
            AppUtils.showMessage(getString(R.string.error_payment_cancel), drawerActivity);
        }
    }

    /**
     * Bound to the toolbar's done button in onViewCreated.
     */
    private void onDoneClicked(View view) {
        confirmInvoice();
    }

    /**
     * useCard chooses both the failure message and whether the add-card button gets a label; it is
     * passed as null otherwise. Example: useCard false with getPaymentCash() returning 1 gives the
     * msg_payment_failed_for_payu text, no add-card label, and a pay-by-cash button. Wallet and
     * cash both call sendCashPaymentRequest.
     */
    private void showPaymentFailedDialog(boolean useCard) {
        // Skipped while a dialog is already showing, so repeated failures do not stack dialogs.
        if (paymentFailedDialog == null || !paymentFailedDialog.isShowing()) {
            paymentFailedDialog = new PaymentOptionsDialog(drawerActivity,
                    drawerActivity.getResources().getString(R.string.text_payment_failed),
                    drawerActivity.getResources().getString(useCard ? R.string.msg_payment_failed : R.string.msg_payment_failed_for_payu),
                    drawerActivity.getResources().getString(R.string.text_pay_agin),
                    useCard ? drawerActivity.getResources().getString(R.string.text_add_new_card) : null,
                    drawerActivity.preferenceHelper.getPaymentCash() == 0 ?
                            drawerActivity.getString(R.string.text_pay_by_wallet) :
                            drawerActivity.getResources().getString(R.string.text_pay_by_cash)) {
                @Override
                public void onAddNewCard() {
                    // Each button first closes this dialog and clears the reference, so the next
                    // failure builds a new one.
                    dismissPaymentFailedDialog();
                    Intent intent = new Intent(drawerActivity, PaymentActivity.class);
                    intent.putExtra("is_from_invoice", true);
                    paymentLauncher.launch(intent);
                }

                @Override
                public void onPayWithWalletOrCash() {
                    dismissPaymentFailedDialog();
                    sendCashPaymentRequest();
                }

                @Override
                public void onRetryPayment() {
                    dismissPaymentFailedDialog();
                    retryPayment(true);
                }
            };
            // Not shown while the activity is finishing. The reference stays set, but isShowing is
            // false, so a later call builds a new dialog.
            if (!drawerActivity.isFinishing()) {
                paymentFailedDialog.show();
            }
        }
    }

    /**
     * Collects the parameter the server asks for and hands the resulting map to sendPaymentParams.
     * That method can reopen this dialog when the server asks for another parameter.
     */
    private void showRequiredParamDialog(String requiredParam, String reference) {
        VerifyPaymentDialog verifyDialog = new VerifyPaymentDialog(requireContext(),
                requiredParam, reference) {
            @Override
            public void onVerifyRequest(HashMap requestHashMap) {
                dismiss();
                sendPaymentParams(requestHashMap);
            }
        };
        verifyDialog.show();
    }

    /**
     * Asks the server to settle the trip by wallet or cash. Success only shows the returned
     * message; the invoice is not refetched here, so the screen changes only through a later
     * fetch.
     */
    private void sendCashPaymentRequest() {
        AppUtils.showProgressDialog(drawerActivity);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", 10);
            jsonObject.put("trip_id", drawerActivity.preferenceHelper.getTripId());
            jsonObject.put("user_id", drawerActivity.preferenceHelper.getUserId());
            jsonObject.put("token", drawerActivity.preferenceHelper.getToken());
            Call<IsSuccessResponse> responseCall = ApiHelper.getRetrofit().create(ApiService.class).payByCash(ApiHelper.toJsonBody(jsonObject));

            responseCall.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(@NotNull Call<IsSuccessResponse> call, @NotNull Response<IsSuccessResponse> response) {
                    AppUtils.hideProgressDialog();
                    if (drawerActivity.parseContent.isResponseValid(response)) {
                        if (Objects.requireNonNull(response.body()).isSuccess()) {
                            AppUtils.showMessage(response.body().getMessage(), drawerActivity);
                        } else {
                            AppUtils.showErrorToast(response.body().getErrorCode(),drawerActivity);
                        }
                    }
                }

                @Override
                public void onFailure(@NotNull Call<IsSuccessResponse> call, @NotNull Throwable t) {
                    AppUtils.hideProgressDialog();
                    AppLog.logError(TAG, t);
                    AppUtils.showErrorMessage(t.getMessage(), getActivity());
                }
            });

        } catch (JSONException e) {
            AppLog.logException("ViewPaymentActivity", e);
        }
    }

    /**
     * Sends a payment confirmation for the trip. It is called with null ids and type 0 after a
     * Stripe intent succeeds, and with the PayPal order and payer ids for type 14. Only type 14
     * adds the gateway fields, so a Stripe confirmation carries just type, trip, user and token.
     */
    private void confirmPaymentIntent(String paymentIntentId, String cardToken, int paymentGatewayType) {
        AppUtils.showProgressDialog(drawerActivity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 10);
            jsonObject.put("trip_id", drawerActivity.preferenceHelper.getTripId());
            jsonObject.put("user_id", drawerActivity.preferenceHelper.getUserId());
            jsonObject.put("token", drawerActivity.preferenceHelper.getToken());
            // PayPal approvals send the order id and payer id
            if (paymentGatewayType == 14) {
                jsonObject.put("payment_gateway_type", paymentGatewayType);
                jsonObject.put("payment_intent_id", paymentIntentId);
                jsonObject.put("card_id", cardToken);
                jsonObject.put("last_four", "paypal");

            }

            ApiHelper.getRetrofit().create(ApiService.class).confirmPayment(ApiHelper.toJsonBody(jsonObject)).enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(@NotNull Call<IsSuccessResponse> call, @NotNull Response<IsSuccessResponse> response) {
                    // The AppUtils dialog is hidden only inside the valid-response branch. A
                    // successful reply shows nothing further.
                    if (drawerActivity.parseContent.isResponseValid(response)) {
                        AppUtils.hideProgressDialog();
                        if (!Objects.requireNonNull(response.body()).isSuccess()) {
                            AppUtils.showErrorToast(response.body().getErrorCode(), drawerActivity);
                        }
                    }
                }

                @Override
                public void onFailure(@NotNull Call<IsSuccessResponse> call, @NotNull Throwable t) {
                    AppUtils.hideProgressDialog();
                    AppLog.logError(TAG, t);
                    AppUtils.showErrorMessage(t.getMessage(), getActivity());
                }


            });

        } catch (JSONException e) {
            AppLog.logException("ViewPaymentActivity", e);
        }
    }

    /**
     * Adds credentials and fixed type and gateway values to the caller's map, which is changed in
     * place. HashMap.put replaces values, so these keys override any the verify dialog put under
     * the same names.
     */
    private void sendPaymentParams(HashMap requestHashMap) {
        AppUtils.showProgressDialog(drawerActivity);
        requestHashMap.put("user_id", drawerActivity.preferenceHelper
                .getUserId());
        requestHashMap.put("token", drawerActivity.preferenceHelper
                .getToken());
        requestHashMap.put("type", 10);
        requestHashMap.put("payment_gateway_type", 11);
        requestHashMap.put("trip_id", drawerActivity.preferenceHelper
                .getTripId());
        ApiHelper.buildRetrofit(ApiConstants.BASE_URL).create(ApiService.class).postPayment(requestHashMap).enqueue(new Callback<CardsResponse>() {
            @Override
            public void onResponse(@NotNull Call<CardsResponse> call, @NotNull Response<CardsResponse> response) {
                AppUtils.hideProgressDialog();
                if (ParseContent.getInstance().isResponseValid(response)) {
                    if (!Objects.requireNonNull(response.body()).isSuccess()) {
                        // Another required parameter reopens the verify dialog. Otherwise the
                        // first non-empty of error, then errorMessage, is shown, falling back to
                        // the error-code toast, and the failed dialog follows with card options.
                        if (!TextUtils.isEmpty(response.body().getRequiredParam())) {
                            showRequiredParamDialog(response.body().getRequiredParam(), response.body().getReference());
                        } else {
                            if (!TextUtils.isEmpty(response.body().getError())) {
                                AppUtils.showMessage(response.body().getError(), drawerActivity);
                            } else if (!TextUtils.isEmpty(response.body().getErrorMessage())) {
                                AppUtils.showMessage(response.body().getErrorMessage(), drawerActivity);
                            } else {
                                AppUtils.showErrorToast(response.body().getErrorCode(), drawerActivity);
                            }
                            showPaymentFailedDialog(true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<CardsResponse> call, @NotNull Throwable t) {
                AppLog.logError(FeedbackFragment.class.getSimpleName(), t);
                AppUtils.hideProgressDialog();
                AppUtils.showErrorMessage(t.getMessage(), getActivity());
            }
        });
    }

    /**
     * Fills the invoice views from one trip and copies time, distance, unit and provider details
     * into the CurrentTrip singleton, plus the favourite flag into currentTrip. Trip types 11, 12
     * and 13, or a fixed fare, show the final total and invoice rows; any other trip shows a
     * minimum–maximum estimate and estimate rows.
     */
    private void bindInvoice(Trip trip, CityType cityType, Provider providerDetail) {
        String distanceUnit = AppUtils.getDistanceUnit(drawerActivity, trip.getUnit());
        int tripType = trip.getTripType();
        drawerActivity.currentTrip.setFavouriteProvider(trip.isFavouriteProvider());

        // Shown only when the minimum fare was used and the trip type is 0. No branch here hides
        // it again, so once shown it stays visible on later binds.
        if (trip.getIsMinFareUsed() == 1 && trip.getTripType() == 0) {
            minFareText.setVisibility(View.VISIBLE);
            minFareText.setText(String.format("%s %s %s", drawerActivity.getResources().getString(R.string.start_min_fare), currencyFormat.format(cityType.getMinFare()), drawerActivity.getResources().getString(R.string.text_applied)));

        }
        // Mode 1 shows the cash icon and label; any other mode shows the card icon and label. An
        // open ride overrides this at the end.
        if (trip.getPaymentMode() == 1) {
            paymentImage.setImageDrawable(AppCompatResources.getDrawable(drawerActivity, R.drawable.cash));
            paymentWithLabel.setText(drawerActivity.getResources().getString(R.string.text_payment_with_cash));
        } else {
            paymentImage.setImageDrawable(AppCompatResources.getDrawable(drawerActivity, R.drawable.card));
            paymentWithLabel.setText(drawerActivity.getResources().getString(R.string.text_payment_with_card));
        }

        invoiceNumber.setText(trip.getInvoiceNumber());
        // Distance and time use ParseContent's priceFormat rather than currencyFormat, followed by
        // a unit word.
        distanceText.setText(String.format("%s %s", ParseContent.getInstance().priceFormat.format(trip.getTotalDistance()), distanceUnit));
        tripTimeText.setText(String.format("%s %s", ParseContent.getInstance().priceFormat.format((trip.getTotalTime())), drawerActivity.getResources().getString(R.string.text_unit_mins)));

        boolean isPackageBind = false;
        totalText.setTypeface(null, Typeface.BOLD);

        // Example: a total of 30 with two split-payment users gives usersLength 3 and a share of
        // 10. A null list leaves the divisor at 1, and an empty list gives 1 as well.
        if (trip.getPaymentMode() == 1) {
            // cash total is shared between the rider and any split-payment users
            int usersLength = 1;
            if (trip.getSplitPaymentUsers() != null) {
                usersLength = trip.getSplitPaymentUsers().size() + 1;
            }
            double splitTotal = trip.getTotal() / usersLength;
            // Fixed-price cash trips show the exact per-person amount and hide the taxi meter
            // text. Other cash trips show a generic pay-in-cash message and leave the meter text
            // untouched.
            if (trip.isFixedFare() || tripType == 11 || tripType == 13 || trip.getTripType() == 12) {
                payInfoText.setText(String.format(drawerActivity.getResources().getString(R.string.text_you_have_to_pay), currencyFormat.format(splitTotal)));
                payInfoText.setVisibility(View.VISIBLE);
                taxiMeterText.setVisibility(View.GONE);
            } else {
                payInfoText.setText(drawerActivity.getResources().getString(R.string.text_you_have_to_pay_this_cash));
                payInfoText.setVisibility(View.VISIBLE);
            }
        }
        // The total and its label start hidden in onViewCreated and appear from the first bind
        // onwards.
        totalText.setVisibility(View.VISIBLE);
        totalLabel.setVisibility(View.VISIBLE);
        // Cast to int, so a fractional time such as 12.7 is stored as 12.
        CurrentTrip.getInstance().setTotalTime((int) trip.getTotalTime());
        CurrentTrip.getInstance().setTotalDistance(trip.getTotalDistance());
        CurrentTrip.getInstance().setUnit(trip.getUnit());
        CurrentTrip.getInstance().setProviderFirstName(providerDetail.getFirstName());
        CurrentTrip.getInstance().setProviderLastName(providerDetail.getLastName());
        CurrentTrip.getInstance().setProviderProfileImage(providerDetail.getPicture());
        // isPackageBind records whether a final price was shown, which decides between invoice
        // rows and estimate rows below.
        switch (tripType) {
            case 11:
            case 12:
            case 13:

                totalText.setText(formatTripTotal(trip));
                tripTypeText.setVisibility(View.VISIBLE);
                tripTypeText.setText(drawerActivity.getResources().getString(R.string.text_fixed_price));
                isPackageBind = true;
                break;

            default:
                if (trip.isFixedFare()) {
                    totalText.setText(formatTripTotal(trip));
                    tripTypeText.setVisibility(View.VISIBLE);
                    tripTypeText.setText(drawerActivity.getResources().getString(R.string.text_fixed_price));
                    isPackageBind = true;

                } else {
                    // Non-fixed trips show the estimate range, for example "min - max" formatted
                    // in the trip currency, and the trip-type label is hidden.
                    String estFareMin = currencyFormat.format(trip.getMin_estimated_fare());
                    String estFareMax = currencyFormat.format(trip.getMax_estimated_fare());
                    totalText.setText(estFareMin + " - " + estFareMax);
                    tripTypeText.setVisibility(View.GONE);

                }
                break;
        }
        // Each bind installs a new adapter. The layout manager was already set in onViewCreated.
        if (invoiceList != null) {
            if (isPackageBind) {
                invoiceList.setAdapter(new InvoiceAdapter(drawerActivity.parseContent.buildInvoiceItems(drawerActivity, trip, cityType, currencyFormat)));
            } else {
                invoiceList.setAdapter(new InvoiceAdapter(drawerActivity.parseContent.buildEstimateItems(drawerActivity, trip, cityType, currencyFormat)));
            }
        }
        // An open ride always shows the open-ride label and the cash icon and label, whatever the
        // payment mode or trip type chose above.
        if (trip.isOpenRide()) {
            if (!TextUtils.isEmpty(tripTypeText.getText().toString().trim())) {
                tripTypeText.getText().toString();
            }
            tripTypeText.setText(drawerActivity.getResources().getString(R.string.open_ride));
            paymentImage.setImageDrawable(AppCompatResources.getDrawable(drawerActivity, R.drawable.cash));
            paymentWithLabel.setText(drawerActivity.getResources().getString(R.string.text_payment_with_cash));
        }
    }

    /**
     * For an open ride, returns the share of the user whose id matches the stored user id. If the
     * trip is not an open ride, or no entry matches, it falls back to the full trip total.
     */
    private String formatTripTotal(Trip trip) {
        if (trip.isOpenRide()) {
            for (GetOpenRideDetailResponse.UserDetails userDetails : trip.getUserDetails()) {
                if (userDetails.getUserId().equals(drawerActivity.preferenceHelper.getUserId())) {
                    return currencyFormat.format(userDetails.getTotal());
                }
            }
        }
        return currencyFormat.format(trip.getTotal());
    }

    /**
     * Returns early when the overlay is already showing, so repeated status-0 fetches keep a
     * single dialog. It cannot be cancelled by the user and stays up until dismissProcessDialog
     * runs.
     */
    private void showPaymentProcessDialog(Context context) {
        if (null != processDialog && processDialog.isShowing()) {
            return;
        }
        processDialog = new Dialog(context);
        processDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        processDialog.setContentView(R.layout.payment_process);
        processDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        processDialog.setCancelable(false);
        WindowManager.LayoutParams params = processDialog.getWindow()
                .getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        processDialog.getWindow().setAttributes(params);
        processDialog.show();
    }

    /**
     * Confirms the trip's invoice and, on success, moves to the feedback screen. The isAdded check
     * skips navigation when the reply arrives after the fragment has been detached.
     */
    private void confirmInvoice() {
        AppUtils.showProgressDialog(drawerActivity);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("user_id", drawerActivity.preferenceHelper.getUserId());
            jsonObject.put("token", drawerActivity.preferenceHelper.getToken());
            jsonObject.put("trip_id", drawerActivity.preferenceHelper.getTripId());
            Call<IsSuccessResponse> call = ApiHelper.getRetrofit().create(ApiService.class).confirmTrip(ApiHelper.toJsonBody(jsonObject));
            call.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(@NotNull Call<IsSuccessResponse> call, @NotNull Response<IsSuccessResponse> response) {
                    AppUtils.hideProgressDialog();
                    if (ParseContent.getInstance().isResponseValid(response)) {
                        if (Objects.requireNonNull(response.body()).isSuccess()) {
                            if (isAdded()) {
                                drawerActivity.goToFeedbackFragment();
                            }
                        } else {
                            AppUtils.showErrorToast(response.body().getErrorCode(), drawerActivity);
                        }
                    }
                }

                @Override
                public void onFailure(@NotNull Call<IsSuccessResponse> call, @NotNull Throwable t) {
                    AppLog.logError(InvoiceFragment.class.getSimpleName(), t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), getActivity());
                }


            });
        } catch (JSONException e) {
            AppLog.logException("InvoiceFragment", e);
        }
    }

    /**
     * Dismisses only once both the dialog and its progress view have been created by
     * showProgressDialog. Any exception from dismiss is logged rather than thrown.
     */
    public void hideProgress() {
        try {
            if (progressDialog != null && progressView != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            AppLog.logException(TAG, e);
        }
    }

    /**
     * The context must be an AppCompatActivity, since the cast would otherwise throw
     * ClassCastException. No dialog is shown while that activity is finishing, and an
     * already-showing dialog is reused.
     */
    public void showProgressDialog(Context context) {

        if (!((AppCompatActivity) context).isFinishing()) {

            if (null != progressDialog && progressDialog.isShowing()) {
                return;
            }
            progressDialog = new Dialog(context);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            progressDialog.setContentView(R.layout.circuler_progerss_bar_two);
            progressDialog.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressView = (CustomCircularProgressView) progressDialog
                    .findViewById(R.id.ivProgressBarTwo);

            // The listener callbacks are empty; the animation runs until hideProgress dismisses
            // the dialog.
            progressView.setProgressListener(new CircularProgressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(float progress) {

                }

                @Override
                public void onStop(float progress) {

                }

                @Override
                public void onFinished(boolean isSuccess) {

                }
            });
            progressView.startAnimation();
            progressDialog.setCancelable(false);
            WindowManager.LayoutParams params = progressDialog.getWindow()
                    .getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            progressDialog.getWindow().setAttributes(params);
            // A dim amount of 0 leaves the screen behind the transparent, full-height dialog
            // undarkened.
            progressDialog.getWindow().setDimAmount(0);
            progressDialog.show();
        }
    }

    /**
     * Refetches only for updated trips and only while the fragment is visible, so updates that
     * arrive before the view exists or while it is hidden are ignored.
     */
    @Override
    public void onTripDetail(TripDetailOnSocket tripDetail) {
        if (tripDetail.isTripUpdated()) {
            if (isVisible()) {
                fetchInvoice();
            }
        }
    }

    /**
     * Required by the base fragment; this screen handles its done button through onDoneClicked
     * instead.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before any view exists, so socket updates can arrive before
        // the first bind. onTripDetail checks visibility before fetching.
        drawerActivity.setTripSocketListener(this);
    }

    /**
     * The invoice request is queued before inflation. bindInvoice reads the views assigned below
     * and currencyFormat from onViewCreated, so its response must be handled only after both have
     * run.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fetchInvoice();
        View view = inflater.inflate(R.layout.fragment_invoice, container, false);

        paymentImage = view.findViewById(R.id.ivPaymentImage);
        paymentWithLabel = view.findViewById(R.id.tvPaymentWith);
        invoiceNumber = view.findViewById(R.id.tvInvoiceNumber);
        tripTypeText = view.findViewById(R.id.tvInvoiceTripType);
        minFareText = view.findViewById(R.id.tvInvoiceMinFareApplied);
        distanceText = view.findViewById(R.id.tvInvoiceDistance);
        tripTimeText = view.findViewById(R.id.tvInvoiceTripTime);
        totalText = view.findViewById(R.id.tvInvoiceTotal);
        taxiMeterText = view.findViewById(R.id.tvTaxiMeter);
        totalLabel = view.findViewById(R.id.tvTotalText);
        payInfoText = view.findViewById(R.id.tvInvoicePayInfo);
        invoiceList = view.findViewById(R.id.rcvInvoice);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The socket is connected on every start so trip updates keep reaching onTripDetail.
        SocketManager.getInstance().connect();
    }

    /**
     * Hides the total, its label and the pay info until the first bind, then sets up the toolbar
     * with the done button that calls confirmInvoice.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built from the singleton's currency code, so the trip currency must be set before this
        // view is created.
        currencyFormat = drawerActivity.currencyHelper.getCurrencyFormat(CurrentTrip.getInstance().getCurrencyCode());
        totalLabel.setVisibility(View.GONE);
        totalText.setVisibility(View.GONE);
        payInfoText.setVisibility(View.GONE);
        drawerActivity.setToolbarBackground(false, R.color.color_white, 0);
        drawerActivity.resetToolbar();
        drawerActivity.setTitleOnToolBar(drawerActivity.getResources().getString(R.string.text_invoice));
        drawerActivity.setToolbarRightButton(AppCompatResources.getDrawable(drawerActivity, R.drawable.ic_done_black_24dp), this::onDoneClicked);
        drawerActivity.toolbar.setBackground(ResourcesCompat.getDrawable(drawerActivity.getResources(), R.drawable.selector_round_rect_shape_blue, null));
        invoiceList.setLayoutManager(new LinearLayoutManager(drawerActivity));
        invoiceList.setNestedScrollingEnabled(false);
    }

    /**
     * Routes activity results to Stripe's onPaymentResult; when BaseActivity.stripe is null,
     * results are ignored here. A succeeded intent is confirmed with the server, while an error or
     * any other status reopens the failed dialog with card options.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Stripe stripe = BaseActivity.stripe;
        if (stripe != null) {
            stripe.onPaymentResult(requestCode, data, new ApiResultCallback<PaymentIntentResult>() {
                @Override
                public void onSuccess(@NotNull PaymentIntentResult paymentIntentResult) {
                    onPaymentIntentResult(paymentIntentResult);
                }

                @Override
                public void onError(@NotNull Exception e) {
                    AppUtils.hideProgressDialog();
                    AppUtils.showMessage(e.getMessage(), drawerActivity);
                    showPaymentFailedDialog(true);
                }

                private void onPaymentIntentResult(@NonNull PaymentIntentResult result) {
                    // Only StripeIntent.Status.Succeeded counts as paid. Any other status, such as
                    // one needing further action, is treated as a failure.
                    if (result.getIntent().getStatus() == StripeIntent.Status.Succeeded) {
                        confirmPaymentIntent(null, null, 0);
                    } else {
                        AppUtils.hideProgressDialog();
                        showPaymentFailedDialog(true);
                    }
                }
            });
        }
    }
}
