package com.jalnoria.eber.parse;

import com.jalnoria.eber.models.responsemodels.CountryDetailResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.SettingsDetailsResponse;
import com.jalnoria.eber.models.responsemodels.UserDataResponse;
import com.jalnoria.eber.models.responsemodels.VerificationResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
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

    // accounts
    @GET("userapi/get_country_list")
    Call<CountryDetailResponse> getCountries();

    @POST("userapi/verification")
    Call<VerificationResponse> verification(@Body RequestBody body);

    @POST("userapi/verify_otp")
    Call<IsSuccessResponse> verifyOtp(@Body RequestBody body);

    @Multipart
    @POST("userapi/register")
    Call<UserDataResponse> register(@Part MultipartBody.Part picture, @PartMap Map<String, RequestBody> fields);

    @POST("userapi/login")
    Call<UserDataResponse> login(@Body RequestBody body);

    @POST("userapi/forgot_password")
    Call<IsSuccessResponse> forgotPassword(@Body RequestBody body);
}
