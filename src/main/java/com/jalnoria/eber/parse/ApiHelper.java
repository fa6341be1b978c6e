/*
 * Builds and caches the Retrofit client that the app's API calls go through, plus helpers that
 * turn JSON, text and image files into OkHttp request bodies. Every client it builds adds a
 * device_id header from the static deviceId to each request and posts callbacks to the main
 * thread. getRetrofit lazily builds the shared client on ApiConstants.BASE_URL, setBaseUrl
 * replaces it with one on another URL, and setDeviceId drops it so the next getRetrofit call
 * builds it again. The Gson instance is also created lazily and shared by toJsonArray and getGson.
 */
package com.jalnoria.eber.parse;

import al.speedtaxi.app.R;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import utils.AppLog;
import utils.ApiConstants;

import com.google.gson.Gson;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public abstract class ApiHelper {
    private static final String LOG_TAG = "ApiHelper";
    private static final MediaType MULTIPART_MEDIA_TYPE =
            MediaType.parse("multipart/form-data");
    private static final MediaType ANY_MEDIA_TYPE = MediaType.parse("placeholder/*");
    private static Retrofit retrofit = null;
    /**
     * Callbacks run on the main thread, as the screens they update need, whatever VM runs the app.
     */
    private static final Handler MAIN_THREAD = new Handler(Looper.getMainLooper());


    private static String deviceId;
    private static Gson gson;

    /**
     * Serialises the object to a Gson tree and reparses its text as an org.json array, returning
     * null if that reparse fails. Gson's getAsJsonArray throws IllegalStateException when the
     * object does not serialise to an array.
     */
    public static JSONArray toJsonArray(Object object) {
        if (gson == null) {
            gson = new Gson();
        }
        try {
            return new JSONArray(String.valueOf(gson.toJsonTree(object).getAsJsonArray()));
        } catch (JSONException e) {
            AppLog.logException(LOG_TAG, e);
        }
        return null;
    }

    public static void setBaseUrl(String baseUrl) {
        retrofit = buildRetrofit(baseUrl);
    }

    /**
     * Uses 60 s connect and 50 s read and write timeouts. Unlike getRetrofit, it registers only
     * the Gson converter and no scalars converter.
     */
    public static Retrofit buildRetrofit(String baseUrl){
        HeaderInterceptor headerInterceptor = new HeaderInterceptor();
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(50, TimeUnit.SECONDS)
                .writeTimeout(50, TimeUnit.SECONDS)
                .addInterceptor(headerInterceptor)
                .addInterceptor((Interceptor.Chain it) -> attachDeviceId(it))
                .build();

        return new Retrofit.Builder()
                .client(client)
                .callbackExecutor(MAIN_THREAD::post)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build();
    }

    /**
     * Ignores null and logs anything close throws instead of rethrowing it.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable e) {
            AppLog.logError(LOG_TAG, e);
        }
    }

    public static Retrofit getRetrofit() {
        // Rebuilds only while retrofit is null, which is at start and after each setDeviceId call.
        // That reset also discards a client set by setBaseUrl, so the next client uses
        // ApiConstants.BASE_URL.
        if (retrofit == null) {
            HeaderInterceptor headerInterceptor = new HeaderInterceptor();
            OkHttpClient client = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(50, TimeUnit.SECONDS)
                    .writeTimeout(50, TimeUnit.SECONDS)
                    .addInterceptor(headerInterceptor)
                    .addInterceptor((Interceptor.Chain it) -> attachDeviceIdToBase(it))
                    .build();

            retrofit = new Retrofit.Builder()
                    .client(client)
                    .callbackExecutor(MAIN_THREAD::post)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(ApiConstants.BASE_URL)
                    .build();
        }
        return retrofit;
    }

    public static Gson getGson(){
        if(gson == null){
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Reads the static deviceId as each request is sent, so a changed id also reaches clients
     * built before the change.
     */
    private static Response attachDeviceId(Interceptor.Chain chain) throws IOException
    {
        Request originalRequest = chain.request();
        Request newRequest = originalRequest
                .newBuilder()
                .addHeader("device_id", deviceId)
                .build();

        return chain.proceed(newRequest);
    }
    private static Response attachDeviceIdToBase(Interceptor.Chain chain) throws IOException
    {
        Request originalRequest = chain.request();
        Request newRequest = originalRequest
                .newBuilder()
                .addHeader("device_id", deviceId)
                .build();
        return chain.proceed(newRequest);
    }


    public static RequestBody toJsonBody(JSONObject jsonObject) {
        return RequestBody.create(jsonObject.toString(), MULTIPART_MEDIA_TYPE);
    }

    /**
     * Wraps the file at path as a form-data part under partKey and uses the app name as the part's
     * file name. A null path makes new File throw, which is logged, and requireNonNull then throws
     * NullPointerException.
     */
    public static MultipartBody.Part createImagePart(Context context,String path, String partKey) {
        File file = null;
        try {
            file = new File(path);
        } catch (NullPointerException ex) {
            AppLog.logException(LOG_TAG, ex);
        }
        RequestBody requestFile = RequestBody
                .create(Objects.requireNonNull(file), ANY_MEDIA_TYPE);
        return MultipartBody.Part.createFormData(partKey,
                context.getResources().getString(R.string.app_name), requestFile);
    }

    public static RequestBody toTextBody(Object value) {
        return RequestBody.create(String.valueOf(value), MULTIPART_MEDIA_TYPE);
    }
    public static void setDeviceId(String id) {
        deviceId = id;
        retrofit = null;
    }

}
