/*
 * Declares every HTTP call the app makes as Retrofit methods, which a Retrofit instance turns into
 * Call objects. Nothing is sent until a caller runs execute or enqueue on the returned Call, and
 * each Call runs only once. Paths have no leading slash, so they resolve against the base URL the
 * Retrofit was built with: ApiConstants.BASE_URL for the userapi paths and
 * ApiConfig.GOOGLE_BASE_URL for the two Google calls. Almost every method posts one prebuilt
 * RequestBody and gets a typed reply parsed by the converter. The exceptions are register
 * (multipart), postPayment (a map the converter serializes) and the Google calls, which send a
 * query map, one URL-encoded parameter per entry, and return raw bytes.
 */
package com.jalnoria.eber.parse;

import com.jalnoria.eber.models.responsemodels.GetOpenRideDetailResponse;
import com.jalnoria.eber.models.responsemodels.GetOpenRideListResponse;
import com.jalnoria.eber.models.responsemodels.CountryDetailResponse;
import com.jalnoria.eber.models.responsemodels.CancelTripResponse;
import com.jalnoria.eber.models.responsemodels.CreateTripResponse;
import com.jalnoria.eber.models.responsemodels.CancellationReasonResponse;
import com.jalnoria.eber.models.responsemodels.CardsResponse;
import com.jalnoria.eber.models.responsemodels.ETAResponse;
import com.jalnoria.eber.models.responsemodels.EmergencyContactResponse;
import com.jalnoria.eber.models.responsemodels.FavouriteDriverResponse;
import com.jalnoria.eber.models.responsemodels.InvoiceResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.NotificationResponse;
import com.jalnoria.eber.models.responsemodels.PromoListResponse;
import com.jalnoria.eber.models.responsemodels.PromoResponse;
import com.jalnoria.eber.models.responsemodels.ProviderDetailResponse;
import com.jalnoria.eber.models.responsemodels.SchedulesTripResponse;
import com.jalnoria.eber.models.responsemodels.SearchUseForPaymentSplitResponse;
import com.jalnoria.eber.models.responsemodels.SettingsDetailsResponse;
import com.jalnoria.eber.models.responsemodels.TripHistoryDetailResponse;
import com.jalnoria.eber.models.responsemodels.TripHistoryResponse;
import com.jalnoria.eber.models.responsemodels.TripPathResponse;
import com.jalnoria.eber.models.responsemodels.TripResponse;
import com.jalnoria.eber.models.responsemodels.TypesResponse;
import com.jalnoria.eber.models.responsemodels.UpdateDestinationResponse;
import com.jalnoria.eber.models.responsemodels.UserDataResponse;
import com.jalnoria.eber.models.responsemodels.VerificationResponse;
import com.jalnoria.eber.models.responsemodels.WalletHistoryResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * The one Retrofit interface of the app API. Bodies are JSON text made by ApiHelper.toJsonBody.
 */
public interface ApiService {

    @POST("userapi/get_setting_detail")
    Call<SettingsDetailsResponse> getSettings(@Body RequestBody body);

    @POST("userapi/update_device_token")
    Call<IsSuccessResponse> updateDeviceToken(@Body RequestBody body);

    // open rides

    @POST("userapi/get_open_ride_list")
    Call<GetOpenRideListResponse> getOpenRideList(@Body RequestBody body);

    /**
     * Open-ride list and open-ride detail each parse into their own reply class, while submitting
     * an open-ride payment reuses the shared IsSuccessResponse.
     */
    @POST("userapi/get_open_ride_detail")
    Call<GetOpenRideDetailResponse> getOpenRideDetails(@Body RequestBody body);

    @POST("userapi/submit_open_ride_payment")
    Call<IsSuccessResponse> submitOpenRidePayment(@Body RequestBody body);

    @POST("userapi/get_trip_path")
    Call<TripPathResponse> getTripPath(@Body RequestBody body);

    /** Google Directions, on a Retrofit built for ApiConfig.GOOGLE_BASE_URL. */
    @GET("directions/json")
    Call<ResponseBody> getGoogleDirection(@QueryMap Map<String, String> params);
    // profile: wallet history, notifications, favourite drivers, emergency contacts

    @POST("userapi/get_wallet_history")
    Call<WalletHistoryResponse> getWalletHistory(@Body RequestBody body);

    @POST("userapi/get_notifications")
    Call<NotificationResponse> getNotifications(@Body RequestBody body);

    /**
     * Searching for and listing favourite drivers share FavouriteDriverResponse, so both replies
     * arrive in one shape and can go through the same handling.
     */
    @POST("userapi/search_favourite_driver")
    Call<FavouriteDriverResponse> searchFavouriteDriver(@Body RequestBody body);

    @POST("userapi/get_favourite_drivers")
    Call<FavouriteDriverResponse> getFavouriteDrivers(@Body RequestBody body);

    @POST("userapi/set_favourite_provider")
    Call<IsSuccessResponse> setFavouriteProvider(@Body RequestBody body);

    @POST("userapi/remove_favourite_provider")
    Call<IsSuccessResponse> removeFavouriteProvider(@Body RequestBody body);

    @POST("userapi/get_emergency_contacts")
    Call<EmergencyContactResponse> getEmergencyContacts(@Body RequestBody body);

    @POST("userapi/add_emergency_contact")
    Call<IsSuccessResponse> addEmergencyContact(@Body RequestBody body);

    @POST("userapi/update_emergency_contact")
    Call<IsSuccessResponse> updateEmergencyContact(@Body RequestBody body);

    @POST("userapi/delete_emergency_contact")
    Call<IsSuccessResponse> deleteEmergencyContact(@Body RequestBody body);

    // accounts
    @GET("userapi/get_country_list")
    Call<CountryDetailResponse> getCountries();

    /**
     * verification parses into VerificationResponse while verify_otp uses IsSuccessResponse; they
     * are separate requests, each with a body built by its caller.
     */
    @POST("userapi/verification")
    Call<VerificationResponse> verification(@Body RequestBody body);

    @POST("userapi/verify_otp")
    Call<IsSuccessResponse> verifyOtp(@Body RequestBody body);

    @Multipart
    @POST("userapi/register")
    Call<UserDataResponse> register(@Part MultipartBody.Part picture, @PartMap Map<String, RequestBody> fields);

    /**
     * login and register both parse into UserDataResponse, so the rider's data arrives in one
     * shape whichever way the account is entered.
     */
    @POST("userapi/login")
    Call<UserDataResponse> login(@Body RequestBody body);

    @POST("userapi/forgot_password")
    Call<IsSuccessResponse> forgotPassword(@Body RequestBody body);

    // home and booking
    @POST("userapi/get_trip_status")
    Call<TripResponse> getTripStatus(@Body RequestBody body);

    @POST("userapi/get_vehicle_types")
    Call<TypesResponse> getVehicleTypes(@Body RequestBody body);

    @POST("userapi/create_trip")
    Call<CreateTripResponse> createTrip(@Body RequestBody body);

    @POST("userapi/cancel_trip")
    Call<CancelTripResponse> cancelTrip(@Body RequestBody body);

    @POST("userapi/accept_bid")
    Call<IsSuccessResponse> acceptBid(@Body RequestBody body);

    @POST("userapi/reject_bid")
    Call<IsSuccessResponse> rejectBid(@Body RequestBody body);

    // trip screen and payments

    @POST("userapi/get_card_list")
    Call<CardsResponse> getCards(@Body RequestBody body);

    /**
     * Adding, deleting and selecting a card, and also retrying or posting a payment, all parse
     * into CardsResponse, the same class as the card list reply.
     */
    @POST("userapi/add_card")
    Call<CardsResponse> addCard(@Body RequestBody body);

    @POST("userapi/delete_card")
    Call<CardsResponse> deleteCard(@Body RequestBody body);

    @POST("userapi/card_selection")
    Call<CardsResponse> selectCard(@Body RequestBody body);

    @POST("userapi/get_promo_codes")
    Call<PromoListResponse> getPromoCodes(@Body RequestBody body);

    @POST("userapi/get_cancellation_reasons")
    Call<CancellationReasonResponse> getCancellationReasons(@Body RequestBody body);

    // bookings
    @POST("userapi/get_scheduled_trips")
    Call<SchedulesTripResponse> getScheduledTrips(@Body RequestBody body);

    /**
     * Cancelling an open ride parses into CancelTripResponse, the same reply class as cancelTrip,
     * though it goes to its own path.
     */
    @POST("userapi/cancel_open_ride")
    Call<CancelTripResponse> cancelOpenRide(@Body RequestBody body);

    // history
    @POST("userapi/get_trip_history")
    Call<TripHistoryResponse> getTripHistory(@Body RequestBody body);

    /**
     * Trip history and open-ride history differ only in path; both parse into TripHistoryResponse.
     */
    @POST("userapi/get_open_ride_history")
    Call<TripHistoryResponse> getOpenRideHistory(@Body RequestBody body);

    @POST("userapi/get_trip_history_detail")
    Call<TripHistoryDetailResponse> getTripHistoryDetail(@Body RequestBody body);

    /** The rider rates the driver of an ended trip (history and the feedback screen). */
    @POST("userapi/rating")
    Call<IsSuccessResponse> giveFeedback(@Body RequestBody body);

    // split payment
    @POST("userapi/search_user_for_split_payment")
    Call<SearchUseForPaymentSplitResponse> searchSplitUser(@Body RequestBody body);

    @POST("userapi/send_split_payment_request")
    Call<IsSuccessResponse> sendSplitRequest(@Body RequestBody body);

    @POST("userapi/remove_split_payment_request")
    Call<IsSuccessResponse> removeSplitUser(@Body RequestBody body);

    // trip payments
    @POST("userapi/pay_payment")
    Call<CardsResponse> retryPayment(@Body RequestBody body);

    /**
     * Unlike pay_payment, this confirmation parses into IsSuccessResponse rather than
     * CardsResponse.
     */
    @POST("userapi/pay_stripe_intent_payment")
    Call<IsSuccessResponse> confirmPayment(@Body RequestBody body);

    /**
     * Takes a HashMap instead of a RequestBody, so the Retrofit converter serializes it in place
     * of ApiHelper.toJsonBody. Every value must be a type that converter can write.
     */
    @POST("userapi/pay_with_required_param")
    Call<CardsResponse> postPayment(@Body HashMap<String, Object> body);

    // invoice
    @POST("userapi/get_invoice")
    Call<InvoiceResponse> getInvoice(@Body RequestBody body);

    @POST("userapi/pay_by_other_payment_mode")
    Call<IsSuccessResponse> payByCash(@Body RequestBody body);

    @POST("userapi/user_confirm_trip")
    Call<IsSuccessResponse> confirmTrip(@Body RequestBody body);

    // trip screen
    @POST("userapi/get_provider_detail")
    Call<ProviderDetailResponse> getProviderDetail(@Body RequestBody body);

    @POST("userapi/set_destination")
    Call<UpdateDestinationResponse> setDestination(@Body RequestBody body);

    @POST("userapi/set_trip_path")
    Call<IsSuccessResponse> setTripPath(@Body RequestBody body);

    @POST("userapi/get_eta_fare")
    Call<ETAResponse> getEtaFare(@Body RequestBody body);

    @POST("userapi/change_payment_type")
    Call<IsSuccessResponse> changePaymentType(@Body RequestBody body);

    @POST("userapi/apply_promo_code")
    Call<PromoResponse> applyPromo(@Body RequestBody body);

    @POST("userapi/remove_promo_code")
    Call<IsSuccessResponse> removePromo(@Body RequestBody body);

    @POST("userapi/call_provider")
    Call<IsSuccessResponse> callProvider(@Body RequestBody body);

    @POST("userapi/send_sos")
    Call<IsSuccessResponse> sendSosMessage(@Body RequestBody body);

    /** Google Distance Matrix, on a Retrofit built for ApiConfig.GOOGLE_BASE_URL. */
    @GET("distancematrix/json")
    Call<ResponseBody> getDistanceMatrix(@QueryMap Map<String, String> params);
}
