/*
 * An OkHttp interceptor whose intercept hands the chain's current request on untouched and returns
 * whatever response the rest of the chain produces.
 */
package com.jalnoria.eber.parse;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * First interceptor of every client. No caller shows a header of its own beyond device_id (added
 * by ApiHelper), so it passes the request on unchanged.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
