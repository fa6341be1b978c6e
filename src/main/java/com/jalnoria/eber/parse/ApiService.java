package com.jalnoria.eber.parse;

import com.jalnoria.eber.models.responsemodels.CancelTripResponse;
import com.jalnoria.eber.models.responsemodels.CreateTripResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.SettingsDetailsResponse;
import com.jalnoria.eber.models.responsemodels.TripResponse;
import com.jalnoria.eber.models.responsemodels.TypesResponse;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The one Retrofit interface of the app API. Bodies are JSON text made by ApiHelper.toJsonBody.
 */
public interface ApiService {

    @POST("userapi/get_setting_detail")
    Call<SettingsDetailsResponse> getSettings(@Body RequestBody body);

    @POST("userapi/update_device_token")
    Call<IsSuccessResponse> updateDeviceToken(@Body RequestBody body);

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
}
