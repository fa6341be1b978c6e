package com.jalnoria.eber.parse;

import com.jalnoria.eber.models.responsemodels.GetOpenRideDetailResponse;
import com.jalnoria.eber.models.responsemodels.GetOpenRideListResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.SettingsDetailsResponse;
import com.jalnoria.eber.models.responsemodels.TripPathResponse;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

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

    @POST("userapi/get_open_ride_detail")
    Call<GetOpenRideDetailResponse> getOpenRideDetails(@Body RequestBody body);

    @POST("userapi/submit_open_ride_payment")
    Call<IsSuccessResponse> submitOpenRidePayment(@Body RequestBody body);

    @POST("userapi/get_trip_path")
    Call<TripPathResponse> getTripPath(@Body RequestBody body);

    /** Google Directions, on a Retrofit built for ApiConfig.GOOGLE_BASE_URL. */
    @GET("directions/json")
    Call<ResponseBody> getGoogleDirection(@QueryMap Map<String, String> params);
}
