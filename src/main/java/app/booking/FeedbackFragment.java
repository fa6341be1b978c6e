/*
 * Runs the post-trip feedback screen: trip time and distance, the driver's name and photo, a
 * rating bar, a comment box, a favourite toggle and, when the trip allows it, tip presets with a
 * free-text tip. Done needs a nonzero rating; a positive tip is charged first through payTip,
 * whose PaymentCallback may go through a hosted page, PayPal, Stripe or an extra-parameter dialog
 * before ending in submitReview. A successful review or Cancel sets setIsProviderAccepted(2) and
 * then, unless the "isReview" preference is true, runs the Play in-app review flow before
 * returning to the map and clearing the current trip. Favourite add and remove calls keep the
 * CurrentTrip flag and the heart icon in step.
 */
package app.booking;

import al.speedtaxi.app.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.bumptech.glide.Glide;

import utils.ApiConstants;
import utils.AppLog;
import utils.AppUtils;

import com.jalnoria.eber.BaseActivity;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.components.VerifyPaymentDialog;
import com.jalnoria.eber.models.responsemodels.CardsResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;
import com.jalnoria.eber.parse.ParseContent;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.StripeIntent;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackFragment extends BaseBookingFragment {

	private MyFontTextView tvTripTime, tvTripDistance, tvDriverName, tvGiveTipYourDriver;
	private ImageView ivDriverImage,ivFavourites;
	private RatingBar ratingBar;
	private MyFontEdittextView etComment;
	private MyFontButton btnFeedBackDone, btnFeedBackCancel;
	/**
	 * Created in onViewCreated, together with the review request, so the task may already be
	 * complete when Cancel or a successful review attaches its listener; a completed task still
	 * calls a newly added listener.
	 */
	private ReviewManager reviewManager;
	private Task<ReviewInfo> reviewInfoTask;
	private LinearLayout llFavourites, llTip;
	private TextView tvFive, tvTen, tvFifteen, tvTwenty, tvTwentyFive;
	private EditText etTip;
	/**
	 * Built from the trip's currency code; setupTipOptions takes its symbol for the preset labels
	 * and does nothing when it has no currency, leaving the tip views with their layout
	 * visibility.
	 */
	private NumberFormat currencyFormat;



	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		currencyFormat = drawerActivity.currencyHelper.getCurrencyFormat(CurrentTrip.getInstance().getCurrencyCode());
		drawerActivity.setToolbarBackground(true, R.drawable.toolbar_bg_rounded, R.dimen.toolbar_elevation);
		drawerActivity.resetToolbar();
		// Stores in preferences that the feedback screen is open.
		drawerActivity.preferenceHelper.setFeedbackScreenOpen(true);
		drawerActivity.setTitleOnToolBar(drawerActivity.getResources().getString(R.string.text_feed_back));
		// Time and distance both use the price number format, followed by a space and their unit
		// text.
		tvTripTime.setText(drawerActivity.parseContent.priceFormat.format(CurrentTrip.getInstance().getTotalTime()) + " "
				+ drawerActivity.getResources().getString(R.string.text_unit_mins));
		tvTripDistance.setText(drawerActivity.parseContent.priceFormat.format(CurrentTrip.getInstance()
				.getTotalDistance())
				+ " " + AppUtils.getDistanceUnit(drawerActivity, CurrentTrip.getInstance().getUnit()));
		// Done and Cancel go to onClick, which also receives taps on the tip presets.
		btnFeedBackDone.setOnClickListener(this);
		btnFeedBackCancel.setOnClickListener(this);

		// The provider photo is loaded at 200 by 200, with the placeholder shown while loading and
		// on any load error.
		Glide.with(drawerActivity)
				.load(drawerActivity.currentTrip.getProviderProfileImage()).override(200, 200)
				.placeholder(R.drawable.ub__user_placeholder).error(R.drawable.ub__user_placeholder).dontAnimate()
				.into(ivDriverImage);
		tvDriverName.setText(drawerActivity.currentTrip.getProviderFirstName()
				+ " "
				+ drawerActivity.currentTrip.getProviderLastName());
		// reviewInfoTask is obtained here, before any click can reach it from Cancel or from a successful
		// review.
		reviewManager = ReviewManagerFactory.create(drawerActivity);
		reviewInfoTask = reviewManager.requestReviewFlow();
		// Shows the current favourite state before any toggle can change it.
		updateFavouriteIcon();
		// The toggle picks add or remove from the CurrentTrip flag, so each tap asks the server
		// for the opposite of the present state.
		llFavourites.setOnClickListener(clickedView -> onFavouriteClick(clickedView));
		// Runs last, after currencyFormat is set and the tip views are bound in onCreateView.
		setupTipOptions();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only finds the views; onViewCreated fills them, so these fields must be bound before it
		// runs.
		View feedBackView = inflater.inflate(R.layout.fragment_feedback, container, false);
		tvTripDistance = feedBackView.findViewById(R.id.tvTripDistance);
		tvTripTime = feedBackView.findViewById(R.id.tvTripTime);
		tvGiveTipYourDriver = feedBackView.findViewById(R.id.tvGiveTipYourDriver);
		ivDriverImage = feedBackView.findViewById(R.id.ivDriverImage);
		etComment = feedBackView.findViewById(R.id.etComment);
		ratingBar = feedBackView.findViewById(R.id.ratingBar);
		tvDriverName = feedBackView.findViewById(R.id.tvDriverFullName);
		btnFeedBackDone = feedBackView.findViewById(R.id.btnFeedBackDone);
		btnFeedBackCancel = feedBackView.findViewById(R.id.btnFeedBackCancel);
		ivFavourites=feedBackView.findViewById(R.id.ivFavourites);
		llFavourites = feedBackView.findViewById(R.id.llFavourite);
		llTip = feedBackView.findViewById(R.id.llTip);
		tvFive = feedBackView.findViewById(R.id.tvFive);
		tvTen = feedBackView.findViewById(R.id.tvTen);
		tvFifteen = feedBackView.findViewById(R.id.tvFifteen);
		tvTwenty = feedBackView.findViewById(R.id.tvTwenty);
		tvTwentyFive = feedBackView.findViewById(R.id.tvTwentyFive);
		etTip = feedBackView.findViewById(R.id.etTip);
		return feedBackView;
	}

	@Override
	public void onClick(View view) {
		// One handler serves Done, Cancel and the five tip presets; a preset hits neither case and
		// only reaches fillTipFromView below.
		switch (view.getId()) {
			case R.id.btnFeedBackDone:
				// A zero rating blocks both tip and review and only shows a prompt.
				if (ratingBar.getRating() != 0) {
					// A tip text that parses above zero is charged first, and the review follows
					// only after the payment succeeds; empty, non-numeric, zero or negative text
					// goes straight to the review. For example "5" pays 5.0, while "0" or "abc"
					// submits the review.
					if (isValidTip(etTip.getText().toString())) {
						payTip(Double.parseDouble(etTip.getText().toString()));
					} else {
						submitReview();
					}
				} else {
					AppUtils.showMessage(drawerActivity.getResources().getString(
							R.string.msg_give_ratting), drawerActivity);
				}
				break;
			case R.id.btnFeedBackCancel:
				// The same flag is set after a successful review, so both ways off this screen
				// leave the trip in the same state.
				drawerActivity.currentTrip.setIsProviderAccepted(2);
				// While "isReview" is false, leaving goes through the reviewInfoTask chain first. Home is
				// shown and the trip is cleared only when the fragment is still attached.
				if (!drawerActivity.preferenceHelper.getBoolean("isReview")) {
					reviewInfoTask.addOnCompleteListener(task -> onReviewTaskDone(task));
				} else if (isAdded()) {
					drawerActivity.goToMapFragment();
					drawerActivity.currentTrip.clear();
				}
				break;
		}

		// Runs for every click; only a view with a nonzero integer tag copies that value into the
		// tip box, so tapping the 10 preset sets the text to "10".
		fillTipFromView(view);
	}

	/**
	 * Posts the rating and comment for the stored trip. On success it leaves through the same
	 * isReview branch as Cancel; on a server error or network failure it stays, so Done can be
	 * pressed again. Called from Done and at the end of every tip payment path.
	 */
	final void submitReview() {

		AppUtils.showProgressDialog(drawerActivity);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", drawerActivity.preferenceHelper.getUserId());
			jsonObject.put("trip_id", drawerActivity.preferenceHelper.getTripId());
			jsonObject.put("review", etComment.getText().toString());
			// The rating is the bar's float value, for example 4.0 for four stars.
			jsonObject.put("rating", ratingBar.getRating());
			jsonObject.put("token", drawerActivity.preferenceHelper.getSessionToken());
			ApiHelper.getRetrofit()
					.create(ApiService.class)
					.giveFeedback(ApiHelper.toJsonBody(jsonObject))
					.enqueue(new Callback<IsSuccessResponse>() {
						@Override
						public void onFailure(
								Call<IsSuccessResponse> call, Throwable t) {
							AppLog.logError(FeedbackFragment.class.getSimpleName(), t);
							AppUtils.hideProgressDialog();
							AppUtils.showErrorMessage(t.getMessage(), getActivity());
						}

						@Override
						public void onResponse(
								Call<IsSuccessResponse> call,
								Response<IsSuccessResponse> response) {
							AppUtils.hideProgressDialog();
							// When isResponseValid rejects the response, nothing further happens
							// here.
							if (ParseContent.getInstance().isResponseValid(response)) {
								if (response.body().isSuccess()) {
									drawerActivity.currentTrip.setIsProviderAccepted(2);
									// While "isReview" is false the exit waits for the review
									// request; once it is true the screen leaves at once.
									if (!drawerActivity.preferenceHelper.getBoolean("isReview")) {
										reviewInfoTask.addOnCompleteListener(task -> onReviewTaskDone(task));
									} else if (isAdded()) {
										drawerActivity.goToMapFragment();
										drawerActivity.currentTrip.clear();
									}
								} else {
									// An unsuccessful review keeps the user on this screen, with a
									// toast for the server's error code.
									AppUtils.showErrorToast(response.body().getErrorCode(), drawerActivity);
								}
							}
						}
					});
		} catch (JSONException e) {
			AppLog.handleException("FeedbackFragment", e);
		}
	}

	/**
	 * Continues the exit once the review request completes. Success opens the Play review UI and
	 * leaves the exit to onReviewSaved; failure stores isReview as false, so the next exit tries
	 * again, and leaves at once if the fragment is still attached.
	 */
	private void onReviewTaskDone(Task<ReviewInfo> task) {
		if (task.isSuccessful()) {
			ReviewInfo reviewInfo = task.getResult();
			reviewManager
					.launchReviewFlow(drawerActivity, reviewInfo)
					.addOnCompleteListener(reviewTask -> onReviewSaved(reviewTask));
		} else {

			drawerActivity.preferenceHelper.putBoolean("isReview", false);
			ReviewException error = (ReviewException) task.getException();
			error.getErrorCode();
			if (isAdded()) {
				drawerActivity.goToMapFragment();
				drawerActivity.currentTrip.clear();
			}
		}
	}

	/**
	 * Runs when the review UI finishes; the task's outcome is not read. It stores isReview as
	 * true, so later exits skip the review flow, then returns to the map.
	 */
	private void onReviewSaved(Task<Void> task) {
		drawerActivity.preferenceHelper.putBoolean("isReview", true);
		// These tasks can finish after the fragment has been detached; in that case there is no
		// navigation and the trip is not cleared.
		if (isAdded()) {
			drawerActivity.goToMapFragment();
			drawerActivity.currentTrip.clear();
		}
	}

	private void onFavouriteClick(View view) {
		// The provider id is read from CurrentTrip each time, so the call always targets the trip
		// shown on this screen.
		if (CurrentTrip.getInstance().isFavouriteProvider()) {
			removeFavouriteProvider(CurrentTrip.getInstance().getProviderId());
		} else {
			addFavouriteProvider(CurrentTrip.getInstance().getProviderId());
		}
	}

	/**
	 * Tips are offered only when the trip allows a tip, its payment mode is not 1 and it is not an
	 * open ride; otherwise the heading, the preset row and the input are all hidden.
	 */
	private void setupTipOptions() {
		if (CurrentTrip.getInstance().isTip() && CurrentTrip.getInstance().getPaymentMode() != 1 && !CurrentTrip.getInstance().isOpenRide()) {
			if (currencyFormat.getCurrency() != null) {

				// Each preset shows the currency symbol followed by the whole amount, so a "$"
				// symbol with 15 gives "$15", and stores that integer as its tag for
				// fillTipFromView.
				tvFive.setText(String.format(Locale.ENGLISH, "%s%d", currencyFormat.getCurrency().getSymbol(), 5));
				tvFive.setTag(5);
				tvTen.setText(String.format(Locale.getDefault(), "%s%d", currencyFormat.getCurrency().getSymbol(), 10));
				tvTen.setTag(10);
				tvFifteen.setText(String.format(Locale.getDefault(), "%s%d", currencyFormat.getCurrency().getSymbol(), 15));
				tvFifteen.setTag(15);
				tvTwenty.setText(String.format(Locale.getDefault(), "%s%d", currencyFormat.getCurrency().getSymbol(), 20));
				tvTwenty.setTag(20);
				tvTwentyFive.setText(String.format(Locale.getDefault(), "%s%d", currencyFormat.getCurrency().getSymbol(), 25));
				tvTwentyFive.setTag(25);

				// The presets send clicks to this fragment's onClick, and the row and input are
				// shown only after the labels are set.
				tvFive.setOnClickListener(this);
				tvTen.setOnClickListener(this);
				tvFifteen.setOnClickListener(this);
				tvTwenty.setOnClickListener(this);
				tvTwentyFive.setOnClickListener(this);
				llTip.setVisibility(View.VISIBLE);
				etTip.setVisibility(View.VISIBLE);
			}
		} else {
			tvGiveTipYourDriver.setVisibility(View.GONE);
			llTip.setVisibility(View.GONE);
			etTip.setVisibility(View.GONE);
		}
	}

	/**
	 * The cast expects any tag on a clicked view to be an Integer, as the presets set it; a zero
	 * tag or a trip without tips leaves the text unchanged.
	 */
	private void fillTipFromView(View view) {
		if (view.getTag() != null) {
			int tip = (int) (view.getTag());
			if (tip != 0) {
				if (CurrentTrip.getInstance().isTip()) {

					etTip.setText(String.valueOf(view.getTag()));
				}
			}
		}
	}

	/**
	 * Asks the payments endpoint to charge the tip for the stored trip with type 10 and both tip
	 * flags set. PaymentCallback keeps the amount and picks the next step from the response; the
	 * progress dialog stays up until one of those steps hides it.
	 */
	private void payTip(double amount) {
		AppUtils.showProgressDialog(drawerActivity);
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("type", 10);
			jsonObject.put("amount", amount);
			jsonObject.put("trip_id", drawerActivity.preferenceHelper.getTripId());
			jsonObject.put("user_id", drawerActivity.preferenceHelper.getUserId());
			jsonObject.put("token", drawerActivity.preferenceHelper.getSessionToken());
			jsonObject.put("is_payment_for_tip", true);
			jsonObject.put("is_tip", true);
			ApiService apiService = ApiHelper.buildRetrofit(ApiConstants.PAYMENTS_URL).create(ApiService.class);
			Call<CardsResponse> call = apiService
					.retryPayment(ApiHelper.toJsonBody(jsonObject));
			call.enqueue(new PaymentCallback(this, amount));
		} catch (JSONException e) {
			AppLog.handleException("ViewPaymentActivity", e);
		}

	}


	/**
	 * The result comes from etTip's current text: true only for a number that parses above zero,
	 * so "2.5" is true and "", "-1" or "x" are false.
	 */
	private boolean isValidTip(String tipText) {
		try {
			double tip = Double.parseDouble(etTip.getText().toString());
			return tip > 0;
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	/**
	 * Asks the user for the value the gateway named in requiredParam, together with the server's
	 * reference; on confirm the dialog closes and its map of entries goes to initiatePayment.
	 */
	final void showRequiredParamDialog(String requiredParam, String reference) {
			new VerifyPaymentDialog(requireContext(), requiredParam, reference) {
				@Override
				public void onVerifyRequest(HashMap hashMap) {
					dismiss();
					initiatePayment(hashMap);
				}
			}.show();
	}

	/**
	 * Adds user, token, trip, type 10 and gateway type 11 to the dialog's map and posts it to the
	 * payments endpoint. Success submits the review, a further required parameter opens the dialog
	 * again, and any other failure shows the most specific message available.
	 */
	private void initiatePayment(HashMap<String, Object> hashMap) {

		hashMap.put("user_id", drawerActivity.preferenceHelper.getUserId());
		hashMap.put("token", drawerActivity.preferenceHelper.getSessionToken());
		hashMap.put("type", 10);
		hashMap.put("payment_gateway_type", 11);
		hashMap.put("trip_id", drawerActivity.preferenceHelper.getTripId());
		AppUtils.showProgressDialog(drawerActivity);
		ApiService apiService = ApiHelper.buildRetrofit(ApiConstants.PAYMENTS_URL).create(ApiService.class);
		Call<CardsResponse> call = apiService.postPayment(hashMap);
		call.enqueue(new Callback<CardsResponse>() {

			@Override
			public void onFailure(Call<CardsResponse> call, Throwable t) {
				AppLog.logError(FeedbackFragment.class.getSimpleName(), t);
				AppUtils.hideProgressDialog();
				AppUtils.showErrorMessage(t.getMessage(), getActivity());
			}

			@Override
			public void onResponse(
					Call<CardsResponse> call, Response<CardsResponse> response) {
				AppUtils.hideProgressDialog();
				if (ParseContent.getInstance().isResponseValid(response)) {
					CardsResponse cardsResponse = response.body();
					if (cardsResponse.isSuccess()) {
						submitReview();
					} else {
						// Messages are chosen in order: error, then errorMessage, then a toast for
						// the error code.
						if (TextUtils.isEmpty(cardsResponse.getRequiredParam())) {
							if (!TextUtils.isEmpty(cardsResponse.getError())) {
								AppUtils.showMessage(cardsResponse.getError(), drawerActivity);
							} else if (!TextUtils.isEmpty(cardsResponse.getErrorMessage())) {
								AppUtils.showMessage(cardsResponse.getErrorMessage(), drawerActivity);
							} else {
								AppUtils.showErrorToast(cardsResponse.getErrorCode(), drawerActivity);
							}
						} else {
							showRequiredParamDialog(cardsResponse.getRequiredParam(), cardsResponse.getReference());
						}
					}
				}
			}

		});
	}

	/**
	 * Confirms a finished gateway payment with the server and, on success, submits the review.
	 * Gateway 14 also sends the amount, the order id as payment_intent_id, the payer id as card_id
	 * and a fixed last_four; any other type, such as the 0 passed after Stripe succeeds, sends
	 * only user, trip and token.
	 */
	final void sendPayment(String paymentAmount, String orderId, String userId, int paymentGatewayType) {
		AppUtils.showProgressDialog(drawerActivity);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", drawerActivity.preferenceHelper.getUserId());
			jsonObject.put("trip_id", drawerActivity.preferenceHelper.getTripId());
			jsonObject.put("token", drawerActivity.preferenceHelper.getSessionToken());
			// 14: PayPal
			if (paymentGatewayType == 14) {
				jsonObject.put("amount", paymentAmount);
				jsonObject.put("payment_gateway_type", paymentGatewayType);
				jsonObject.put("payment_intent_id", orderId);
				jsonObject.put("card_id", userId);
				jsonObject.put("last_four", "paypal");

			}
			ApiHelper.getRetrofit()
					.create(ApiService.class)
					.confirmPayment(ApiHelper.toJsonBody(jsonObject))
					.enqueue(new Callback<IsSuccessResponse>() {
						@Override
						public void onFailure(
								Call<IsSuccessResponse> call, Throwable t) {
							AppLog.logError(FeedbackFragment.class.getSimpleName(), t);
							AppUtils.showErrorMessage(t.getMessage(), getActivity());
						}

						@Override
						public void onResponse(
								Call<IsSuccessResponse> call,
								Response<IsSuccessResponse> response) {
							AppUtils.hideProgressDialog();
							if (ParseContent.getInstance().isResponseValid(response)) {
								if (response.body().isSuccess()) {
									// On success the server's message is shown before the review
									// is sent.
									AppUtils.showMessage(response.body().getMessage(), drawerActivity);
									submitReview();
								} else {
									AppUtils.showErrorToast(response.body().getErrorCode(), drawerActivity);
								}
							}
						}
					});
		} catch (JSONException e) {
			AppLog.handleException("FeedbackFragment", e);
		}
	}

	/**
	 * Marks the trip's provider as a favourite on the server; the local flag and icon change only
	 * after success, so a failed call leaves the screen as it was.
	 */
	private void addFavouriteProvider(String providerId) {
		AppUtils.showProgressDialog(drawerActivity);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id",
					drawerActivity.preferenceHelper.getUserId());
			jsonObject.put("token", drawerActivity.preferenceHelper.getSessionToken());
			jsonObject.put("provider_id", providerId);
			ApiHelper.getRetrofit()
					.create(ApiService.class)
					.setFavouriteProvider(ApiHelper.toJsonBody(jsonObject))
					.enqueue(new Callback<IsSuccessResponse>() {
						@Override
						public void onResponse(
								Call<IsSuccessResponse> call,
								Response<IsSuccessResponse> response) {
							AppUtils.hideProgressDialog();
							if (ParseContent.getInstance().isResponseValid(response)) {
								if (response.body().isSuccess()) {
									CurrentTrip.getInstance().setFavouriteProvider(true);
									updateFavouriteIcon();
									AppUtils.showMessage(
											response.body().getMessage(),
											drawerActivity);
								} else {
									AppUtils.showErrorToast(response.body().getErrorCode(), drawerActivity);
								}
							}
						}

						@Override
						public void onFailure(
								Call<IsSuccessResponse> call, Throwable t) {
							// A network failure here only logs and hides progress, with no message
							// to the user.
							AppLog.logError(FeedbackFragment.class.getSimpleName(), t);
							AppUtils.hideProgressDialog();
						}
					});
		} catch (JSONException e) {
			AppLog.handleException("FeedbackFragment", e);
		}
	}

	/**
	 * Clears the favourite on the server and, after success, resets the local flag and icon;
	 * unlike adding, success shows no message and a network failure shows its error.
	 */
	private void removeFavouriteProvider(String providerId) {
		AppUtils.showProgressDialog(drawerActivity);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id",
					drawerActivity.preferenceHelper.getUserId());
			jsonObject.put("token", drawerActivity.preferenceHelper.getSessionToken());
			jsonObject.put("provider_id", providerId);
			ApiHelper.getRetrofit()
					.create(ApiService.class)
					.removeFavouriteProvider(ApiHelper.toJsonBody(jsonObject))
					.enqueue(new Callback<IsSuccessResponse>() {
						@Override
						public void onResponse(
								Call<IsSuccessResponse> call,
								Response<IsSuccessResponse> response) {
							AppUtils.hideProgressDialog();
							if (ParseContent.getInstance().isResponseValid(response)) {
								if (response.body().isSuccess()) {

									CurrentTrip.getInstance().setFavouriteProvider(false);
									updateFavouriteIcon();
								} else {
									AppUtils.showErrorToast(response.body().getErrorCode(), drawerActivity);
								}
							}
						}

						@Override
						public void onFailure(
								Call<IsSuccessResponse> call, Throwable t) {
							AppLog.logError(FeedbackFragment.class.getSimpleName(), t);
							AppUtils.hideProgressDialog();
							AppUtils.showErrorMessage(t.getMessage(), getActivity());
						}
					});
		} catch (JSONException e) {
			AppLog.handleException("FeedbackFragment", e);
		}
	}

	/**
	 * Shows the filled icon when the provider is a favourite and the outline icon otherwise.
	 */
	private void updateFavouriteIcon() {
		if (CurrentTrip.getInstance().isFavouriteProvider()) {
			ivFavourites.setImageDrawable(AppCompatResources.getDrawable(drawerActivity, R.drawable.ic_favorite_fill
			));
		} else {
			ivFavourites.setImageDrawable(AppCompatResources.getDrawable(drawerActivity, R.drawable.ic_favorite_strock));
		}

	}

	/**
	 * Handles the results of the two hosted payment pages started by PaymentCallback, request
	 * codes 334 and 335, in the same way: OK submits the review and anything else shows a cancel
	 * message. Every result is then also passed to Stripe when a Stripe instance exists.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 334) {
			if (resultCode == Activity.RESULT_OK) {
				submitReview();
			} else {
				AppUtils.showMessage(getString(R.string.error_payment_cancel), drawerActivity);
			}
		} else if (requestCode == 335) {
			if (resultCode == Activity.RESULT_OK) {
				submitReview();
			} else {
				AppUtils.showMessage(getString(R.string.error_payment_cancel), drawerActivity);
			}
		}
		// Handle the result of stripe.confirmPayment
		Stripe stripe = BaseActivity.stripe;
		if (stripe != null) {
			stripe.onPaymentResult(requestCode, data, new ApiResultCallback<PaymentIntentResult>() {
				@Override
				public void onSuccess(PaymentIntentResult result) {
					// Only a succeeded intent goes on to sendPayment, with gateway type 0 and null
					// values; the other listed statuses hide progress and show a message, and any
					// other status does nothing.
					StripeIntent.Status status = result.getIntent().getStatus();
					if (status == StripeIntent.Status.Succeeded) {
						sendPayment(null, null, null, 0);
					} else if (status == StripeIntent.Status.Canceled) {
						AppUtils.hideProgressDialog();
						AppUtils.showMessage(getString(R.string.error_payment_cancel), drawerActivity);
					} else if (status == StripeIntent.Status.Processing) {
						AppUtils.hideProgressDialog();
						AppUtils.showMessage(getString(R.string.error_payment_processing), drawerActivity);
					} else if (status == StripeIntent.Status.RequiresPaymentMethod) {
						AppUtils.hideProgressDialog();
						AppUtils.showMessage(getString(R.string.error_payment_auth), drawerActivity);
					}
				}

				@Override
				public void onError(Exception e) {
					// A Stripe error hides progress and shows the exception's message, leaving the
					// user on this screen.
					AppUtils.hideProgressDialog();
					AppUtils.showMessage(e.getMessage(), drawerActivity);
				}
			});
		}


	}
}
