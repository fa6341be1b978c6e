package com.jalnoria.eber.parse;

import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.SettingsDetailsResponse;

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
}
