package com.jalnoria.eber.parse;

import com.jalnoria.eber.models.responsemodels.CancellationReasonResponse;
import com.jalnoria.eber.models.responsemodels.CardsResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.PromoListResponse;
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

    // trip screen and payments

    @POST("userapi/get_card_list")
    Call<CardsResponse> getCards(@Body RequestBody body);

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
}
